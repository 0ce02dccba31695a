/*
 * Builds a scroll view holding a vertical column of page images, then shows the PDF at `path`.
 * When `path` is set, no file is there yet and `filelink` is set, it downloads first and renders
 * from the completion callback. Otherwise it renders at once. `showPages` opens the file read-only
 * and appends one screen-wide image per page to `pagesLayout`, which `onCreate` must create before
 * any render.
 */
package com.application.ui.activity;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import unnamed.FileDownloadTask;
import unnamed.Logger;

/**
 * Shows a PDF's pages one under another: the downloaded file at `path`, or, when it is not there
 * yet, the file at `filelink` (`filesize` bytes) downloaded to `path` first.
 */
public class PdfRendererActivity extends AppCompatActivity {

    public static final String TAG = "PdfRendererActivity";
    public LinearLayout pagesLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        pagesLayout = new LinearLayout(this);
        pagesLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pagesLayout);
        setContentView(scrollView);
        final String path = getIntent().getStringExtra("path");
        String link = getIntent().getStringExtra("filelink");
        // The download runs only when all three hold: a non-empty path, no file there, and a
        // non-empty link. In every other case `showPages` gets the path as it is, even when it is
        // empty or missing, and that failure is only logged.
        if (!TextUtils.isEmpty(path) && !new File(path).exists() && !TextUtils.isEmpty(link)) {
            long size = 0;
            try {
                // `String.valueOf` turns a missing extra into "null", which fails to parse. The
                // size then stays 0 and the download still starts.
                size = Long.parseLong(String.valueOf(getIntent().getStringExtra("filesize")));
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            FileDownloadTask task = new FileDownloadTask(this, true, false, link, path, 4, size, TAG);
            // The callback ignores `success` and renders whatever lies at `path` by then.
            task.setOnDownloadCompleteListener(success -> showPages(path));
            task.execute();
        } else {
            showPages(path);
        }
    }

    /** Renders every page to a bitmap as wide as the screen. */
    public final void showPages(String path) {
        // Try-with-resources closes both the descriptor and the renderer. A missing file or a bad
        // PDF is only logged, and any pages already added stay on screen.
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // Each page is closed before the next is opened, because `PdfRenderer` allows only
                // one open page at a time.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // The height keeps the page's aspect ratio at screen width, using integer
                    // division. For example, width 1080 and a 612×792 page give 1080*792/612 =
                    // 1397. `Math.max` keeps very flat pages at least 1 pixel tall.
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                    // White is painted first, because rendering draws onto the existing pixels and
                    // an unpainted page background would otherwise stay transparent.
                    bitmap.eraseColor(0xFFFFFFFF);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView pageView = new ImageView(this);
                    pageView.setAdjustViewBounds(true);
                    pageView.setImageBitmap(bitmap);
                    pagesLayout.addView(pageView);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
