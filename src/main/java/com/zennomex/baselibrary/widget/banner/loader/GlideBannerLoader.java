package com.zennomex.baselibrary.widget.banner.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.widget.banner.Banner;

/**
 * Loads banner pictures with Glide in the banner's context, showing the default banner picture
 * until one arrives and if it fails.
 */
public class GlideBannerLoader implements ImageLoader {

    private final Banner banner;

    public GlideBannerLoader(Banner banner) {
        this.banner = banner;
    }

    @Override
    public void displayImage(String url, ImageView imageView) {
        Glide.with(banner.getContext())
                .load(url)
                .placeholder(R.drawable.base_banner_default)
                .error(R.drawable.base_banner_default)
                .into(imageView);
    }
}
