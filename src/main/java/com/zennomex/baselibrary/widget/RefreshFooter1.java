/*
 * Serves as a SmartRefreshLayout load-more footer that centres a LoadView taken from the
 * base_loading layout. Almost every callback is empty. The only behaviour is in onFinish, which
 * stops the LoadView 100 ms later on the main thread and reports a 10 ms finish time to the
 * layout. setNoMoreData returns false, telling the layout that this footer does not respond to the
 * no-more-data state.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zennomex.baselibrary.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class RefreshFooter1 extends RelativeLayout implements RefreshFooter {
    private LoadView loadView;

    public RefreshFooter1(Context context) {
        this(context, null);
    }

    public RefreshFooter1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshFooter1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the parent but without attaching yields
        // RelativeLayout.LayoutParams, which the cast below needs; addView then attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.base_loading, this, false);
        loadView = view.findViewById(R.id.load);
        addView(view);
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        // Edits the already attached params object in place, centring the loading view in the
        // footer.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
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
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Posting to the main looper makes stop run on the UI thread, shortly after the layout
        // begins finishing.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadView.stop();
            }
        }, 100);
        return 10;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }
}
