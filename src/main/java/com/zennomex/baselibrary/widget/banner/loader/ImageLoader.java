package com.zennomex.baselibrary.widget.banner.loader;

import android.widget.ImageView;

/**
 * Puts the picture at a URL into one page of a Banner.
 */
public interface ImageLoader {
    void displayImage(String url, ImageView imageView);
}
