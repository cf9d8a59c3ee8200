/*
 * Wraps a child image in a FrameLayout and, while selected, strokes a frame of about 3dp in
 * main_color around its edge. setSelect stores the flag and asks for a redraw; dispatchDraw paints
 * the children first and the frame over them.
 */
package com.zennomex.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A pickable card background: it wraps the image and draws a frame in the main colour while
 * selected.
 */
public class ImagePikerView extends FrameLayout {

    private boolean select;
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImagePikerView(Context context) {
        this(context, null);
    }

    public ImagePikerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        // 3dp in pixels, e.g. 6px at density 2.
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(ContextCompat.getColor(context, R.color.main_color));
    }

    public void setOnclickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setSelect(boolean select) {
        this.select = select;
        // Redraw so dispatchDraw adds or drops the frame at once.
        invalidate();
    }

    public boolean isSelect() {
        return select;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the frame lies on top of the image.
        super.dispatchDraw(canvas);
        if (select) {
            // A stroke is centred on its path, so insetting by half its width keeps it inside the
            // view: with a 6px stroke the rectangle runs from 3px in and the stroke covers 0 to
            // 6px.
            float inset = framePaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, framePaint);
        }
    }
}
