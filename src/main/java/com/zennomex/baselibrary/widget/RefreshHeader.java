/*
 * Serves as a SmartRefreshLayout header that draws two centred, overlapping images which swing
 * back and forth by rotation. Pulling restarts the smaller image's loop, and onStartAnimator
 * starts both loops; each loop is an AnimatorSet replayed from its own end listener. onFinish
 * first drops those listeners so the loops cannot replay, then cancels both sets after 800 ms and
 * reports 500 ms to the layout. The sets are fields reused on every call, so each start feeds new
 * child animators into the same set.
 */
package com.zennomex.baselibrary.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennomex.baselibrary.R;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class RefreshHeader extends RelativeLayout implements com.scwang.smartrefresh.layout.api.RefreshHeader {
    private static final String TAG = "RefreshHeader";
    private Context mContext;
    private ImageView mImageView0, mImageView;
    /**
     * animatorSet0 loops the smaller image and animatorSet the larger one. They are fields so that
     * onFinish can stop what the start methods began.
     */
    private AnimatorSet animatorSet0 = new AnimatorSet();
    AnimatorSet animatorSet = new AnimatorSet();

    public RefreshHeader(Context context) {
        this(context, null);
    }

    public RefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Padding is in raw pixels, 30 above and 30 below the images.
        setPadding(0, 30, 0, 30);
        mImageView0 = new ImageView(context);
        mImageView = new ImageView(context);
        addView(mImageView0);
        addView(mImageView);
        // addView supplied RelativeLayout.LayoutParams, edited in place here: the size comes from
        // dp_20 for one image and dp_30 for the other, and both are centred in the parent.
        LayoutParams params0 = (LayoutParams) mImageView0.getLayoutParams();
        params0.height = params0.width = (int) (getResources().getDimension(R.dimen.dp_20));
        params0.addRule(CENTER_IN_PARENT);
        LayoutParams params = (LayoutParams) mImageView.getLayoutParams();
        params.height = params.width = (int) (getResources().getDimension(R.dimen.dp_30));
        params.addRule(CENTER_IN_PARENT);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {
        // Called on every drag step, so the smaller image's set is restarted again and again while
        // the user pulls.
        startView0Animator();
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        startView0Animator();
        startView1Animator();
    }

    private void startView0Animator() {
        mImageView0.setImageResource(R.drawable.loading_0);

        // One cycle turns from 0 to 270 degrees in 500 ms, then back to 0 in 400 ms, 900 ms in
        // all.
        ObjectAnimator animator0 = ObjectAnimator.ofFloat(mImageView0, "rotation", 0, 270);
        animator0.setInterpolator(new LinearInterpolator());
        animator0.setDuration(500L);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mImageView0, "rotation", 270, 0);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.setDuration(400L);

        animatorSet0.playSequentially(animator0, animator1);
        animatorSet0.start();
        // Restarting from onAnimationEnd replays the cycle until the listener is removed; the
        // identity check confirms that this set is the one that ended.
        animatorSet0.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animator == animatorSet0) {
                    animatorSet0.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void startView1Animator() {
        mImageView.setImageResource(R.drawable.loading_1);

        // The overshoot swings past 270 before settling. With a 200 ms hold at 270 and 400 ms
        // back, the cycle totals 300 + 200 + 400 = 900 ms, matching the smaller image's loop.
        ObjectAnimator animator0 = ObjectAnimator.ofFloat(mImageView, "rotation", 0, 270);
        animator0.setInterpolator(new OvershootInterpolator());
        animator0.setDuration(300L);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mImageView, "rotation", 270, 270);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.setDuration(200L);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mImageView, "rotation", 270, 0);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.setDuration(400L);

        animatorSet.playSequentially(animator0, animator2, animator1);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animator == animatorSet) {
                    animatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Listeners are removed first because AnimatorSet.cancel fires onAnimationEnd, which would
        // otherwise restart each set.
        animatorSet.removeAllListeners();
        animatorSet0.removeAllListeners();
        // The 800 ms delay lets the current cycle play on before both sets are cancelled; 500 is
        // the finish time handed back to the layout.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                animatorSet0.cancel();
                animatorSet.cancel();
            }
        }, 800);
        return 500;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }


    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
