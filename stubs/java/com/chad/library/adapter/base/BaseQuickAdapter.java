/*
 * Provides rows for RecyclerView. onCreateViewHolder either moves the empty view into a fresh
 * FrameLayout or inflates the row layout and wires click and long-click callbacks, and
 * onBindViewHolder calls convert() for data rows only. Unlike the library's BaseQuickAdapter, it
 * has no header, footer or load-more rows.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 1.x: one layout per row, bound by convert(); keeps
 * the caller's list; an empty view as the single row while the list is empty; item click, long
 * click and child click listeners with adapter positions.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int EMPTY_VIEW = 0x00000555;

    protected Context mContext;
    private final int layoutResId;
    private List<T> data;
    private View emptyView;
    private OnRecyclerViewItemClickListener itemClickListener;
    private OnRecyclerViewItemLongClickListener itemLongClickListener;
    private OnRecyclerViewItemChildClickListener itemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(BaseViewHolder helper, T item);

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnRecyclerViewItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnRecyclerViewItemChildClickListener(OnRecyclerViewItemChildClickListener listener) {
        this.itemChildClickListener = listener;
    }

    private boolean showsEmptyView() {
        return data.isEmpty() && emptyView != null;
    }

    @Override
    public int getItemCount() {
        return showsEmptyView() ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmptyView() ? EMPTY_VIEW : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == EMPTY_VIEW) {
            // The empty view moves into a new box each time, so it never has two parents.
            FrameLayout box = new FrameLayout(mContext);
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            box.addView(emptyView);
            return new BaseViewHolder(box);
        }
        final BaseViewHolder holder = new BaseViewHolder(
                LayoutInflater.from(mContext).inflate(layoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (itemLongClickListener != null && position != RecyclerView.NO_POSITION) {
                    return itemLongClickListener.onItemLongClick(v, position);
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) != EMPTY_VIEW) {
            convert(holder, data.get(position));
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnRecyclerViewItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public interface OnRecyclerViewItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * Click listener for a view inside a row; BaseViewHolder.setOnClickListener gives it the
     * row's position, and a click goes to the adapter's child click listener.
     */
    public class OnItemChildClickListener implements View.OnClickListener {

        public int position;

        @Override
        public void onClick(View v) {
            if (itemChildClickListener != null) {
                itemChildClickListener.onItemChildClick(BaseQuickAdapter.this, v, position);
            }
        }
    }
}
