/*
 * Splits its height into one equal slot per entry of LETTERS and keeps in choose the index of the
 * letter under the finger, or -1 when none is held. onTouchEvent maps the touch to a slot, updates
 * choose and calls the listener, and onDraw paints the chosen letter in the main colour. Every
 * touch event is consumed, so the view keeps the gesture after ACTION_DOWN.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zennomex.baselibrary.R;

/**
 * Vertical A–Z and # index. The letter under the finger is reported as selected when touched
 * and each time the finger slides onto another one (which is also reported as changed); lifting
 * the finger reports the last one as released.
 */
public class SideBarView extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int choose = -1;
    private LetterSelectListener listener;

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterSelectListen(LetterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (24 * getResources().getDisplayMetrics().density);
        // Width becomes exactly 24 dp, or the parent's limit when that is exact or smaller; height
        // follows the parent's spec.
        super.onMeasure(MeasureSpec.makeMeasureSpec(resolveSize(width, widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? ContextCompat.getColor(getContext(), R.color.main_color) : Color.parseColor("#FF9B9B9B"));
            // The baseline sits half of slot plus text size below the slot top, for example 20 px
            // slots and 36 px text put the first baseline at 28 px.
            canvas.drawText(LETTERS[i], getWidth() / 2f, slot * i + (slot + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped to 0..26, so a finger dragged above or below the view still picks A or #; for
        // example y 100 in a 540 px view gives slot 5, F.
        int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / getHeight() * LETTERS.length)));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index == choose) {
                    return true;
                }
                // choose is already set only when moving between letters, so a gesture's first
                // letter is reported only as selected.
                boolean moved = choose >= 0;
                choose = index;
                if (listener != null) {
                    if (moved) {
                        listener.onLetterChanged(LETTERS[index]);
                    }
                    listener.onLetterSelected(LETTERS[index]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null && choose >= 0) {
                    listener.onLetterReleased(LETTERS[choose]);
                }
                // Reset to -1 so the next ACTION_DOWN counts as a fresh selection and the redraw
                // clears the highlight.
                choose = -1;
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    public interface LetterSelectListener {
        void onLetterSelected(String letter);

        void onLetterChanged(String letter);

        void onLetterReleased(String letter);
    }
}
