package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.zennomex.baselibrary.R;

/**
 * Centred grey text shown where a list has nothing to show. It reads "no content" until setText
 * gives another text.
 */
public class EmptyView extends AppCompatTextView {

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#FF9B9B9B"));
        if (getText().length() == 0) {
            setText(R.string.widget_empty);
        }
    }
}
