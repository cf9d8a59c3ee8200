/*
 * Opens the file named by the file_path extra, read-only, with the platform PdfRenderer when the
 * screen binds. Each page is rendered into a white bitmap as wide as the display and added to a
 * vertical container as an ImageView. A failure removes the pages added so far and shows a text
 * message instead. startActivity is the way in and supplies the extra.
 */
package com.zennomex.baselibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.widget.HeaderBar;

import java.io.File;
import java.io.IOException;

/**
 * Shows a local PDF file, every page rendered to the screen's width, one below the other.
 */
public class PdfViewerActivity extends BaseActivity {
    private static final String EXTRA_PATH = "file_path";

    public static void startActivity(Activity activity, String filePath) {
        activity.startActivity(new Intent(activity, PdfViewerActivity.class).putExtra(EXTRA_PATH, filePath));
    }

    @Override
    protected Object setLayout() {
        return R.layout.base_activity_file_viewer;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        File file = new File(getIntent().getStringExtra(EXTRA_PATH));
        ((HeaderBar) findViewById(R.id.header_bar)).setTitle(file.getName());
        LinearLayout container = findViewById(R.id.ll_container);
        TextView tvContent = findViewById(R.id.tv_content);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Counts the children already in the layout so a failure removes only the pages added
        // here: with 1 existing child and 3 pages added, removeViews(1, 3).
        int firstPage = container.getChildCount();
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            // The text hides once the file has opened; the catch below shows it again.
            tvContent.setVisibility(View.GONE);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // PdfRenderer allows one open page at a time, and try-with-resources closes each
                // page before the next opens.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Keeps the page's aspect ratio: a 595×842 page on a 1080 px wide display
                    // gives 1080 × 842 / 595 = 1528 px. Math.max keeps the height at least 1 for
                    // very wide pages.
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                    // render draws only the page's content, so the white fill supplies the
                    // background; without it blank areas stay transparent.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView imageView = new ImageView(this);
                    imageView.setAdjustViewBounds(true);
                    imageView.setImageBitmap(bitmap);
                    container.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            // The catch also covers RuntimeException, such as the SecurityException PdfRenderer
            // throws for a password-protected file, and OutOfMemoryError, since every page is a
            // full-width ARGB bitmap.
            container.removeViews(firstPage, container.getChildCount() - firstPage);
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(R.string.base_file_open_fail);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
