/*
 * Draws one page-position dot per adapter page of a ViewPager and keeps the highlight on the
 * selected page. setViewPager rebuilds the dots from the pager's adapter count, colours them for
 * the current item, and registers the shared pageChangeListener; each later page selection
 * recolours the dots through select. Switching pagers first unregisters that listener from the
 * previous one.
 */
package com.zennomex.baselibrary.widget.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One dot per page of the pager's adapter, the current page's dot filled white and the others
 * grey. A pager without an adapter shows no dots.
 */
public class CircleIndicator extends LinearLayout {

    private ViewPager viewPager;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        // Only the previous pager is unhooked, so a pager dropped by this call stops moving the
        // dots.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        // The old dots go even when no new pager or adapter is given, which leaves the row empty.
        removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // 8dp in pixels, e.g. 16px at density 2; the margins of half that put a full dot width
        // between neighbouring dots.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // The count is read only here, so a later change in the adapter's count shows only after
        // another setViewPager call.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        select(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A fresh oval is made for every dot on each call; a position outside the dots leaves
            // all of them grey.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.GRAY);
            getChildAt(i).setBackground(dot);
        }
    }

    /**
     * A single instance, so removeOnPageChangeListener gets the same object that was added.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };
}
