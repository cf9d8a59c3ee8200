/*
 * Acts as a SmartRefreshLayout pull-to-refresh header built on one ImageView. While the user
 * drags, onPulling swaps in one of the pull_down frames according to the drag percent.
 * onStateChanged shows the first frame on PullDownToRefresh, plays an arrow-up AnimationDrawable
 * on ReleaseToRefresh and a refreshing AnimationDrawable on Refreshing, and onFinish stops both.
 * The two AnimationDrawable fields are assigned only in the ReleaseToRefresh and Refreshing
 * branches. The Refreshing branch and onFinish therefore rely on those states having been reached
 * first.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennomex.baselibrary.R;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class PullRefreshHeader extends LinearLayout implements com.scwang.smartrefresh.layout.api.RefreshHeader {

    /**
     * Set when the Refreshing state begins, as the drawable just placed on mImageView, cast to
     * AnimationDrawable.
     */
    private AnimationDrawable refreshingAnim;
    private AnimationDrawable refreshUP;//刷新箭头向上动画
    private Context mContext;
    private ImageView mImageView;//刷新图标

    public PullRefreshHeader(Context context) {
        this(context, null);
    }

    public PullRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflates into this layout itself, so the returned view is this header and the icon
        // lookup searches within it.
        View inflate = View.inflate(context, R.layout.widget_custom_refresh_header_a, this);
        mImageView = inflate.findViewById(R.id.iv_refresh_header);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header slide in along with the content instead of stretching or
        // staying fixed.
        return SpinnerStyle.Translate;
    }


    /**
     * onPulling swaps frames only while this is false.
     */
    boolean isStarted = false;

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }


    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }


    @Override
    public void onPulling(float percent, int offset, int headerHeight, int extendHeight) {


        // Applies only strictly between 0 and 1; at or past the full header height the frame is
        // left unchanged for the release animation.
        if (percent > 0 && percent < 1 && !isStarted) {
            // Tenths of the drag distance pick the frame. Example: percent 0.37 gives 37 / 10 =
            // 3.7, truncated to 3, so pull_down_4 shows; percent 0.05 gives 0 and pull_down_1.
            int index = (int) (percent * 100 / 10);

            switch (index) {
                case 0:
                    mImageView.setImageResource(R.drawable.pull_down_1);
                    break;
                case 1:
                    mImageView.setImageResource(R.drawable.pull_down_2);
                    break;
                case 2:
                    mImageView.setImageResource(R.drawable.pull_down_3);
                    break;
                case 3:
                    mImageView.setImageResource(R.drawable.pull_down_4);
                    break;
                case 4:
                    mImageView.setImageResource(R.drawable.pull_down_5);
                    break;
                case 5:
                    mImageView.setImageResource(R.drawable.pull_down_6);
                    break;
                case 6:
                    mImageView.setImageResource(R.drawable.pull_down_7);
                    break;
                case 7:
                    mImageView.setImageResource(R.drawable.pull_down_8);
                    break;
                case 8:
                    mImageView.setImageResource(R.drawable.pull_down_9);
                    break;
                case 9:
                    mImageView.setImageResource(R.drawable.pull_down_10);
                    break;
                case 10:
                    mImageView.setImageResource(R.drawable.pull_down_11);
                    break;
            }
        }
    }

    @Override
    public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int headerHeight, int extendHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int headerHeight, int extendHeight) {

    }

    /**
     * Returning 0 means the layout waits no extra time for a finish animation before collapsing.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // 动画停止
        if (refreshingAnim.isRunning())
            refreshingAnim.stop();
        if (refreshUP.isRunning())
            refreshUP.stop();

        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh:
                // Shows the first frame each time the state becomes PullDownToRefresh, including
                // after the user backs off from ReleaseToRefresh.
                mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pull_down_1));
                break;
            case Refreshing:
                // 动画结束 改变Drawable
                if (refreshUP.isRunning())
                    refreshUP.stop();

                // Setting the drawable and then reading it back from the view gives the exact
                // instance to start now and stop later.
                mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.anim_pull_refreshing_a));
                refreshingAnim = (AnimationDrawable) this.mImageView.getDrawable();
                //播放动画
                refreshingAnim.start();
                break;
            case ReleaseToRefresh:
                // 松开刷新
                mImageView.setImageResource(R.drawable.anim_pull_refreshing_up_a);
                // Kept so that the Refreshing branch and onFinish can stop this up-arrow
                // animation.
                refreshUP = (AnimationDrawable) this.mImageView.getDrawable();
                refreshUP.start(); //动画开始


                break;
        }
    }
}
