package com.zennomex.baselibrary.widget.banner.listener;

/**
 * Receives the position of the banner picture that was tapped.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
