/*
 * Styles itself entirely after the superclass constructor, so padding, gravity and colours given
 * as XML attributes are replaced; setTipText only sets the text.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A warning strip: dark orange text on a light orange band.
 */
public class WarnView extends AppCompatTextView {

    public WarnView(Context context) {
        this(context, null);
    }

    public WarnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        // 10 dp at the sides and 5 dp above and below, for example 30 and 15 px at density 3.
        setPadding(padding, padding / 2, padding, padding / 2);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#FFFFF4E0"));
        setTextColor(Color.parseColor("#FFB35900"));
    }

    public void setTipText(String tip) {
        setText(tip);
    }
}
