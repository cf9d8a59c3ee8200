/*
 * Crops the picture once when the screen binds and keeps the result in a field until the header's
 * OK button writes it out. clip reads only the bounds first, picks a power-of-two sample size,
 * decodes and turns the picture upright. It then takes the centre square and scales it down to 640
 * if it is larger. A picture that can't be read gives a toast and closes the screen with no
 * result.
 */
package com.zennomex.baselibrary.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.Toast;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.utils.FileUtils;
import com.zennomex.baselibrary.widget.HeaderBar;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picture to a square for an avatar. It shows the centre square of the picture at
 * "image_path_original" (turned upright by its EXIF data); OK saves that square as a JPEG of at
 * most 640 px to "image_path_after_crop" and answers RESULT_OK.
 */
public class ClipPictureActivity extends BaseActivity {
    public static final String EXTRA_PATH_ORIGINAL = "image_path_original";
    public static final String EXTRA_PATH_AFTER_CROP = "image_path_after_crop";
    private static final int MAX_SIZE = 640;

    private Bitmap clipped;

    @Override
    protected Object setLayout() {
        return R.layout.base_activity_clip_picture;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        HeaderBar headerBar = findViewById(R.id.header_bar);
        headerBar.setTitle(R.string.base_clip_picture);
        headerBar.setTvRightText(R.string.base_ok);
        // save writes the bitmap that clip produces below.
        headerBar.setTvRightClickListener(v -> save());
        clipped = clip(getIntent().getStringExtra(EXTRA_PATH_ORIGINAL));
        if (clipped == null) {
            Toast(getString(R.string.base_file_open_fail));
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_image)).setImageBitmap(clipped);
    }

    private static Bitmap clip(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A bounds-only decode allocates no pixels, and it sets the bounds to -1 when the file
        // can't be read, so side <= 0 rejects missing and non-image files.
        int side = Math.min(options.outWidth, options.outHeight);
        if (side <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the result would still be at least 640. For a 3000 px
        // short side, 1500 and 750 pass, giving 4, and 375 stops, so the decode is about 750 px
        // and not smaller than 640.
        while (side / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Rotates the already reduced bitmap; only positive angles are applied.
        int degree = FileUtils.readPictureDegree(path);
        if (degree > 0) {
            bitmap = FileUtils.rotatingImageView(degree, bitmap);
        }
        // A 750×1000 bitmap gives size 750 at offset (0, 125), which is then scaled to 640.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        return size > MAX_SIZE ? Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true) : square;
    }

    private void save() {
        // JPEG at quality 90. RESULT_OK is set only when the write finishes without an
        // IOException; the screen closes either way, and after a failure the caller gets the
        // default cancelled result.
        try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra(EXTRA_PATH_AFTER_CROP))) {
            clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK);
        } catch (IOException e) {
            Toast(e.getMessage());
        }
        finish();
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
