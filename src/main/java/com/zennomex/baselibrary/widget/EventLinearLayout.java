/*
 * Forwards each touch event to the layout's own onTouchEvent before normal dispatch, so the layout
 * sees the whole gesture, including ACTION_UP, even when a child view consumes it.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 点击事件的时候调用onTouchEvent，这样onTouchEvent中的ACTION_UP的回调就会有效
 */
public class EventLinearLayout extends LinearLayout {
    private static final String TAG = "EventLinearLayout";

    public EventLinearLayout(Context context) {
        super(context);
    }

    public EventLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EventLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The result is ignored and super.dispatchTouchEvent still decides whether the event is
        // consumed. When no child handles the event, the standard dispatch calls onTouchEvent a
        // second time for the same event.
        onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
