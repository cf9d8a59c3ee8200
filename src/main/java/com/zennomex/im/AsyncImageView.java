/*
 * A CircleImageView subclass that adds no behaviour; both constructors only forward the context
 * and optional XML attributes to the parent.
 */
package com.zennomex.im;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.zennomex.baselibrary.widget.CircleImageView;

public class AsyncImageView extends CircleImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
