/*
 * initView reads the extras, and initEvent then starts two independent jobs. The first is showPdf,
 * when the file has a path. The second is getData, when an id is present. Either job can fail
 * without affecting the other. showPdf runs renderPages on a plain background thread and switches
 * back with runOnUiThread, so pages and the pager adapter are only replaced on the UI thread.
 * getData loads the row into specificationBean and then calls changeInfo. changeInfo saves the new
 * read count and payer, and on success posts the SpecificationEvent that list screens use to
 * refresh.
 */
package com.android.service.feature.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.adapter.AdapterViewpager;
import com.android.service.base.BaseActivity;
import com.android.service.event.SpecificationEvent;
import com.android.service.model.SpecificationBean;
import com.minapp.android.sdk.database.Record;
import com.minapp.android.sdk.database.Table;
import com.minapp.android.sdk.database.query.Query;
import com.minapp.android.sdk.database.query.Where;
import com.minapp.android.sdk.storage.CloudFile;
import com.minapp.android.sdk.util.BaseCallback;
import com.minapp.android.sdk.util.PagedList;
import com.tang.user.UserInfoManager;
import com.tang.util.GsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Manual viewer: the PDF in "file" is copied into the cache, its pages are rendered to PNG files
 * and shown in the zoomable pager. With "id" a read is counted on that "instruction_books" row;
 * with "isPay" the user's phone is added to its payers.
 */
public class RemotePDFActivity extends BaseActivity {

    private static final String TAG = "RemotePDFActivity";
    private ViewPager viewpageer;
    private TextView tvIndex;
    private CloudFile file;
    private String id;
    private boolean isPay;
    /**
     * Starts empty and is replaced in one step once rendering finishes; the page counter reads its
     * size.
     */
    private List<String> pages = new ArrayList<>();
    private Table instructionBooks;
    /**
     * Set by getData just before changeInfo, which reads the current read count and payer from it.
     */
    private SpecificationBean specificationBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_show_image);
        initView();
        initEvent();
    }

    private void initView() {
        // null when the extra is missing; initEvent checks for that before any rendering starts.
        file = (CloudFile) getIntent().getSerializableExtra("file");
        id = getIntent().getStringExtra("id");
        isPay = getIntent().getBooleanExtra("isPay", false);
        instructionBooks = new Table("instruction_books");
        viewpageer = findViewById(R.id.viewpageer);
        tvIndex = findViewById(R.id.tvIndex);
        viewpageer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based and the counter is one-based; for example, the third of
                // 10 pages shows "3/10".
                tvIndex.setText((position + 1) + "/" + pages.size());
            }
        });
    }

    private void initEvent() {
        if (file == null || TextUtils.isEmpty(file.getPath())) {
            showToast("受损文件，无法查看");
        } else {
            showPdf();
        }
        // Checked separately from the file, so the read count is still updated even when the PDF
        // cannot be shown.
        if (!TextUtils.isEmpty(id)) {
            getData();
        }
    }

    private void showPdf() {
        showLoading();
        // 在子线程中下载并渲染
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure while copying, opening or rendering, including a PDF with no
                    // pages, ends up in the catch below.
                    final List<String> images = renderPages(file.getPath());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // The new list is stored before the adapter is built from it, so the
                            // page listener sees the same size as the pager.
                            pages = images;
                            viewpageer.setAdapter(new AdapterViewpager(pages));
                            tvIndex.setText("1/" + pages.size());
                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, "showPdf: " + e.getMessage(), e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            showToast("受损文件，无法查看");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Copies the PDF at path (a local file or an http address) into the cache and writes one PNG
     * per page next to it; returns the PNG paths in page order. A PDF without pages counts as
     * unreadable.
     */
    private List<String> renderPages(String path) throws Exception {
        // Named after the source, so the same manual keeps the same page files
        String key = "pdf_" + Integer.toHexString(path.hashCode());
        File pdf = new File(getCacheDir(), key + ".pdf");
        // The "http" prefix also covers "https"; any other path is opened as a local file.
        InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path);
        OutputStream out = new FileOutputStream(pdf);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Only the n bytes actually read are written. For example, a 20000-byte file is copied
            // as 8192 + 8192 + 3616 bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }

        List<String> images = new ArrayList<>();
        // The renderer owns the descriptor and closes it with itself
        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
        try {
            // PdfRenderer allows only one open page at a time, so each page is closed before the
            // next one is opened.
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Twice the page size in points, so text stays sharp when zoomed
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                // A newly created bitmap is transparent; painting it white first gives pages
                // without a background a white sheet.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                // Page files are numbered from 0, for example key_0.png and key_1.png, and are
                // written again on every open.
                File png = new File(getCacheDir(), key + "_" + i + ".png");
                OutputStream pngOut = new FileOutputStream(png);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, pngOut);
                } finally {
                    pngOut.close();
                }
                // Frees the pixel memory before the next page, because every page is drawn at four
                // times its point area.
                bitmap.recycle();
                images.add(png.getAbsolutePath());
            }
        } finally {
            renderer.close();
        }
        if (images.isEmpty()) {
            throw new IOException("PDF 没有页面");
        }
        return images;
    }

    private void getData() {
        Where where = new Where();
        where.equalTo("id", id);
        Query query = new Query();
        query.put(where);
        instructionBooks.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> objects) {
                // No matching row means nothing is counted or paid for.
                if (objects.getObjects().size() == 0) {
                    return;
                }
                String p = GsonUtil.toJsonStr(objects.getObjects().get(0)._getJson());
                specificationBean = GsonUtil.parseJson(p, SpecificationBean.class);
                changeInfo();
                Log.i(TAG, "onSuccess: " + GsonUtil.toJsonStr(objects));
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    /**
     * 访问次数 +1, and after a payment the user's phone joins the comma-separated payer list.
     */
    private void changeInfo() {
        // A record handle for the row id, with no data fetched; only the fields put on it below
        // are saved.
        Record spec = instructionBooks.fetchWithoutData(id);
        // The new count is based on the value getData loaded; for example, 5 becomes 6.
        spec.put("read", specificationBean.getRead() + 1);
        if (isPay) {
            String payer = specificationBean.getPayer();
            String phone = UserInfoManager.getInstance().getUserInfo().getPhone();
            // An empty payer list becomes just the phone; otherwise the phone is appended, so "A"
            // becomes "A,B".
            spec.put("payer", TextUtils.isEmpty(payer) ? phone : payer + "," + phone);
        }
        spec.saveInBackground(new BaseCallback<Record>() {
            @Override
            public void onSuccess(Record objects) {
                // Posted only after the save succeeds, so a refresh triggered by this event
                // fetches the updated row.
                EventBus.getDefault().post(new SpecificationEvent());
                Log.e(TAG, "onSuccess: ");
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e(TAG, "onFailure: " + throwable.getMessage());
            }
        });
    }
}
