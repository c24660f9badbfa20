/*
 * A single-choice filter list that drops down below an anchor view. The constructor inflates the
 * screen layout, binds a FilterAdapter to its RecyclerView, and sets up a full-width window with a
 * translucent backdrop that dismisses on tap. Callers load rows with setData. After a dismissal
 * they read getIndex for the chosen row and getList for the check flags. Choosing a row marks it
 * as the only checked row, records its position and closes the window, which fires the caller's
 * dismiss listener.
 */
package com.android.service.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.service.R;
import com.android.service.adapter.FilterAdapter;
import com.android.service.model.FilterBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class ShowBuweiPop extends PopupWindow {
    private Activity mContext;
    private View mMenuView;

    public RecyclerView recyclerView;
    /**
     * Position of the chosen row in the adapter data, or -1 when no row is chosen.
     */
    private int index = -1;

    /**
     * Stores only the number and leaves the rows' check flags untouched. A caller restoring a
     * choice must keep both in step.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the list the adapter holds, so check flags changed by a tap show up here.
     */
    public List<FilterBean> getList() {
        return filterAdapter.getData();
    }

    public void setData(List<FilterBean> list) {
        filterAdapter.setNewData(list);
    }

    public ShowBuweiPop(final Activity context, OnDismissListener dismissListener) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popu_choose_screen, null);
        mMenuView.findViewById(R.id.viewRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        recyclerView = mMenuView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts without rows until setData supplies them.
        filterAdapter = new FilterAdapter(R.layout.item_filter, null);
        recyclerView.setAdapter(filterAdapter);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popwin_anim_style);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x66000000);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        filterAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Example: rows 0 to 2, with row 1 checked, and the user taps row 2. Rows 0 and 1
                // are cleared, row 2 becomes checked, setNewData redraws, and index becomes 2.
                // Tapping a row that is already checked keeps it checked and skips the redraw.
                List<FilterBean> filterList = filterAdapter.getData();
                for (int i = 0; i < filterList.size(); i++) {
                    if (i != position) {
                        filterList.get(i).setCheck(false);
                    }
                }
                if (!filterList.get(position).isCheck()) {
                    filterList.get(position).setCheck(!filterList.get(position).isCheck());
                    filterAdapter.setNewData(filterList);
                }
                if (filterList.get(position).isCheck()) {
                    index = position;
                } else {
                    index = -1;
                }
                dismiss();
            }
        });
        // Every dismissal, whether from an item tap, a backdrop tap or any other cause, calls the
        // caller's listener, which must not be null.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissListener.onDismiss();
            }
        });
    }

    private FilterAdapter filterAdapter;

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Example: on a 1920-pixel-tall screen with the anchor's visible bottom at 400, the
            // height becomes 1520, so the list fills the screen from the anchor down. Below API 24
            // the MATCH_PARENT height set in the constructor stays.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
