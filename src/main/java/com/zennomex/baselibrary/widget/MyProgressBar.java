/*
 * Slides the bar's progress property with an ObjectAnimator kept in one field, so each call
 * cancels the previous slide and starts from the current value. A value below the current one is
 * set at once, so the bar jumps back instead of sliding down. Only a slide to 100 or more gets the
 * listener that hides the bar.
 */
package com.zennomex.baselibrary.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal page-load bar. setAnimateProgress slides to the new value; at 100 the bar hides,
 * and a lower value (a new page) shows it again from there.
 */
public class MyProgressBar extends ProgressBar {

    private ObjectAnimator animator;

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setAnimateProgress(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        if (progress < getProgress()) {
            setProgress(progress);
        }
        setVisibility(VISIBLE);
        animator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
        animator.setDuration(200);
        if (progress >= 100) {
            animator.addListener(new AnimatorListenerAdapter() {
                // An animator reports end after cancel, so this flag keeps a slide to 100 that a
                // newer call cancelled from hiding the bar that call has just shown.
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        setVisibility(GONE);
                    }
                }
            });
        }
        animator.start();
    }
}
