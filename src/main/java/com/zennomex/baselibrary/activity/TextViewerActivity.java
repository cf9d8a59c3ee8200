/*
 * Reads the file named by the path extra fully into memory in 8192-byte chunks. It then decodes
 * the bytes once as UTF-8 and shows the text in a single TextView. Any IOException replaces the
 * text with a fail message.
 */
package com.zennomex.baselibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.widget.HeaderBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a local text file (read as UTF-8), titled with its name.
 */
public class TextViewerActivity extends BaseActivity {
    private static final String EXTRA_PATH = "file_path";

    public static void startActivity(Activity activity, String filePath) {
        activity.startActivity(new Intent(activity, TextViewerActivity.class).putExtra(EXTRA_PATH, filePath));
    }

    @Override
    protected Object setLayout() {
        return R.layout.base_activity_file_viewer;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // The title comes from the path alone, so it is shown even when the file cannot be opened.
        File file = new File(getIntent().getStringExtra(EXTRA_PATH));
        ((HeaderBar) findViewById(R.id.header_bar)).setTitle(file.getName());
        TextView tvContent = findViewById(R.id.tv_content);
        try (InputStream in = new FileInputStream(file)) {
            // All bytes are gathered before decoding, so a multi-byte UTF-8 character split across
            // two reads still decodes correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of file; each pass appends between 0 and 8192 bytes.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            tvContent.setText(out.toString("UTF-8"));
        } catch (IOException e) {
            // Covers a missing or unreadable file as well as a failed read; try-with-resources
            // closes the stream in either case.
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
