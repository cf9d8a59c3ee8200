/*
 * Clips the image to a circle by giving RoundAngleImageView a corner radius of half the shorter
 * side.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImageView whose picture is clipped to a circle (avatars).
 */
public class CircleImageView extends RoundAngleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getCornerRadius(int width, int height) {
        // Float division keeps half pixels: a 100×45 view gets a radius of 22.5.
        return Math.min(width, height) / 2f;
    }
}
