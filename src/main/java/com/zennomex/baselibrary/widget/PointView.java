/*
 * Draws two concentric filled circles centred in the view and, on start(), pulses them. A shared
 * radius offset grows the outer circle and shrinks the inner one around a base radius of half of
 * centerX, which is a quarter of the width. An ObjectAnimator feeds that offset through a Property
 * wrapper into setRadius, which redraws the view. A Handler callback stops the pulse and resets it
 * three seconds after the latest start() call. onMeasure must run before the first start(),
 * because the animation's peak is read from centerX when the animator is first built.
 */
package com.zennomex.baselibrary.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;

public class PointView extends View {
    private static final String TAG = "PointView";
    private Handler handler = new Handler();
    /**
     * Posted by start(); cancels a running pulse and sets the offset back to 0, so both circles
     * return to their base size.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
                setRadius(0);
            }
        }
    };
    private ObjectAnimator animator;
    /**
     * centerX and centerY are half the measured size; radius is the animated offset added to and
     * subtracted from the base radius.
     */
    float centerX, centerY, radius;
    private Paint mPrimaryPaint, mSecondPaint;

    public PointView(Context context) {
        this(context, null);
    }

    public PointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPrimaryPaint = new Paint();
        mPrimaryPaint.setAntiAlias(true);
        mPrimaryPaint.setStyle(Paint.Style.FILL);
        mPrimaryPaint.setColor(Utils.getColor(R.color.red3));
        mSecondPaint = new Paint();
        mSecondPaint.setAntiAlias(true);
        mSecondPaint.setStyle(Paint.Style.FILL);
        mSecondPaint.setColor(Utils.getColor(R.color.red4));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = getMeasuredWidth() / 2f;
        centerY = getMeasuredHeight() / 2f;
        radius = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outer circle is drawn first so the inner one covers its middle, leaving a ring.
        // Example: width 200 gives base 50; at offset 50 the outer circle reaches 100 and the
        // inner one shrinks to 0.
        canvas.drawCircle(centerX, centerY, centerX / 2 + radius, mSecondPaint);
        canvas.drawCircle(centerX, centerY, centerX / 2 - radius, mPrimaryPaint);
    }

    public void start() {
        // Below API 21 no pulse is started at all.
        if (Build.VERSION.SDK_INT < 21) return;
        startAnimator();
        // Removing any pending stop first means the 3000 ms countdown restarts from the latest
        // call.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 3000L);
    }

    private void startAnimator() {
        if (null == animator) {
            // Built only once. The Property routes each value to the private setRadius so every
            // frame invalidates. Values run 0 to centerX/2 and back to 0 over 2000 ms, restarting
            // without end until cancelled.
            animator = ObjectAnimator.ofFloat(this, new Property<PointView, Float>(Float.class, "radius") {
                @Override
                public Float get(PointView view) {
                    return view.radius;
                }

                @Override
                public void set(PointView view, Float value) {
                    view.setRadius(value);
                }
            }, 0, centerX / 2, 0);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.RESTART);
            animator.setDuration(2000L);
            LogUtils.e(TAG, "start...1");
        }
        // Starts only when idle or paused, so repeated start() calls do not restart a pulse
        // mid-cycle.
        if (!animator.isRunning() || animator.isPaused()) {
            animator.start();
            LogUtils.e(TAG, "start...2");
        }
    }

    private void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }
}
