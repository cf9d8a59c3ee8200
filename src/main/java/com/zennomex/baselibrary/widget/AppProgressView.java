/*
 * Draws a circular progress ring. setProgress clamps the value to 0–100 and requests a redraw.
 * onDraw paints a full grey circle, then an arc in the main colour over it whose sweep is
 * proportional to progress. The paint and progress fields are protected so a subclass can draw
 * over the ring with the same paint.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zennomex.baselibrary.R;

/**
 * Download progress of an app, 0 to 100, drawn as a ring that fills clockwise from the top in the
 * main colour over a grey track.
 */
public class AppProgressView extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    protected int progress;

    public AppProgressView(Context context) {
        this(context, null);
    }

    public AppProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3 dp wide, and onDraw reuses that width as the inset so the stroke is not
        // clipped at the view's edge.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // The ring fits the shorter side and is centred: a 200×100 view gets a 100-pixel square
        // shifted 50 px right.
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#FFE0E0E0"));
        canvas.drawOval(oval, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.main_color));
        // The arc starts at -90 degrees, the top; a progress of 25 sweeps 360 × 25 / 100 = 90
        // degrees.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
    }
}
