/*
 * A small rounded red TextView used as a count badge. The constructor sets its look and
 * FrameLayout params that pin it to the top right, and starts it hidden. setBadgeCount sets the
 * text and the visibility. setTargetView moves the badge next to a view, wrapping the target in a
 * new FrameLayout when its parent is another kind of ViewGroup, so the badge can overlap the
 * target.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Red count bubble pinned to the top right corner of a target view. A target whose parent is not
 * a FrameLayout is first wrapped in one, in its place. A count of 0 or less hides the bubble.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One dp in pixels, rounded down by the cast; every size below is a multiple of it, so at
        // density 2.75 each dp counts as 2 px.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A radius of half the 16 dp minimum height gives the badge round ends.
        background.setCornerRadius(8 * dp);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth(16 * dp);
        setMinHeight(16 * dp);
        setPadding(4 * dp, 0, 4 * dp, 0);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setVisibility(View.GONE);
    }

    public void setBadgeCount(int count) {
        // Counts above 99 show "99+"; the text is still set for 0 or less, but the badge is then
        // hidden.
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void setTargetView(View target) {
        // Detaches from any earlier parent first, since a view can have only one parent and
        // addView would throw.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // With no target, or a target that has no ViewGroup parent, the badge stays detached.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        // The wrapper takes the target's index and layout params so the parent places it where the
        // target was; the target then fills the wrapper.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added last so it draws above the target.
        container.addView(this);
    }
}
