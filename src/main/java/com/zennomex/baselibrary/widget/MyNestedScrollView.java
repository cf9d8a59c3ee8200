package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * NestedScrollView that can act as a plain frame: while a full-screen page fills it
 * (setFrameLayout(true)) it neither scrolls nor takes touches from its children.
 */
public class MyNestedScrollView extends NestedScrollView {

    private boolean frameLayout;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrameLayout(boolean frameLayout) {
        this.frameLayout = frameLayout;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !frameLayout && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !frameLayout && super.onTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return !frameLayout && super.onStartNestedScroll(child, target, axes, type);
    }
}
