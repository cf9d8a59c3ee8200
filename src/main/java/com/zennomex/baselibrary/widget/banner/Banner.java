/*
 * Keeps its own copy of the image strings in images, read by the adapter, the dot row and the turn
 * runnable. setImages only replaces that copy; start installs a fresh adapter, rebuilds one dot
 * per picture and schedules turn. turn advances one page and reposts itself every 3 seconds; start
 * and attaching remove any pending copy first so only one chain runs, and detaching removes it.
 * Page changes, by swipe or by turn, recolour the dots through onPageSelected.
 */
package com.zennomex.baselibrary.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennomex.baselibrary.widget.banner.listener.OnBannerListener;
import com.zennomex.baselibrary.widget.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture carousel: pages of pictures put in by the image loader, turning every 3 seconds while
 * attached, with one dot per picture (the current one white). A tap on a picture reports its
 * position to the OnBannerListener.
 */
public class Banner extends FrameLayout {

    private static final long DELAY_MILLIS = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Filled by copying, so later changes to the caller's list reach nothing until setImages and
     * start are called again.
     */
    private final List<String> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 pictures nothing turns, but the runnable still reposts itself.
            if (images.size() > 1) {
                // Wraps to 0 after the last picture, for example with 4 pictures item 3 goes to 0;
                // that jump back is made without smooth scrolling, so it does not slide across
                // every page.
                int next = (viewPager.getCurrentItem() + 1) % images.size();
                viewPager.setCurrentItem(next, next != 0);
            }
            postDelayed(this, DELAY_MILLIS);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        int padding = dp(10);
        indicator.setPadding(padding, padding, padding, padding);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    /**
     * 5 puts the dots at the left, 6 in the middle and 7 at the right of the bottom edge.
     */
    public void setIndicatorGravity(int gravity) {
        // Any other value keeps the dots centred; the cast below holds because the indicator was
        // added with this FrameLayout's LayoutParams.
        int horizontal = gravity == 5 ? Gravity.START : gravity == 7 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        indicator.requestLayout();
    }

    public Banner setImages(List<String> images) {
        this.images.clear();
        this.images.addAll(images);
        return this;
    }

    /**
     * Shows the pictures from the first one and (re)starts the turning.
     */
    public Banner start() {
        // A fresh adapter makes the pager build its pages again from the current images.
        viewPager.setAdapter(new BannerAdapter());
        indicator.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            // Each dot gets its own GradientDrawable, so showDot can recolour one without changing
            // the others.
            GradientDrawable oval = new GradientDrawable();
            oval.setShape(GradientDrawable.OVAL);
            dot.setBackground(oval);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            indicator.addView(dot, lp);
        }
        // A single picture hides the dots, in step with turn, which does not advance with fewer
        // than two.
        indicator.setVisibility(images.size() > 1 ? VISIBLE : GONE);
        // The dots are coloured here for page 0 rather than left to onPageSelected.
        showDot(0);
        // Removing first keeps a repeated start from adding a second chain that would turn pages
        // twice as fast.
        removeCallbacks(turn);
        postDelayed(turn, DELAY_MILLIS);
        return this;
    }

    private void showDot(int position) {
        // The cast holds because start gives every dot a GradientDrawable background.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((GradientDrawable) indicator.getChildAt(i).getBackground())
                    .setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
        }
    }

    private int dp(int value) {
        // Truncates toward zero, for example at density 1.5, 6 dp gives 9 px and 3 dp gives 4 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removed first because start may already have posted turn before the view was attached.
        removeCallbacks(turn);
        postDelayed(turn, DELAY_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Without a loader the page stays an empty ImageView; the loader is read as each page
            // is created.
            if (imageLoader != null) {
                imageLoader.displayImage(images.get(position), imageView);
            }
            imageView.setOnClickListener(v -> {
                if (listener != null) {
                    // position is captured for each page, so the listener gets that picture's
                    // index in images.
                    listener.OnBannerClick(position);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removing the view lets the pager create a new page for that position when it comes
            // back into range.
            container.removeView((View) object);
        }
    }
}
