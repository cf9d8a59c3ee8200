/*
 * Draws a vertical A–Z index and reports the letter under the finger while it is pressed or
 * dragged. Touches are handled in dispatchTouchEvent, which maps the y position to a letter index,
 * updates the highlighted index choose and redraws. onDraw lays the letters out in equal-height
 * rows and colours the chosen one. setChooseLetter sets the highlight from code without notifying
 * the listener.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public final class LetterListView extends View {

    /**
     * Index into letters of the highlighted letter; -1 means none is highlighted.
     */
    private int choose = -1;
    private boolean showBkg;
    private Paint paint = new Paint();

    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    @Override
    public boolean onTouchEvent(@Nullable MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division leaves any remainder at the bottom. For example, a height of 530 gives
        // rows of 20 px, with the last 10 px unused.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#FF9B9B9B"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            if (i == choose) {
                paint.setColor(Color.parseColor("#FF1F8CEB"));
                paint.setFakeBoldText(true);
            }

            // The letter is centred horizontally by subtracting half its measured width from the
            // view's centre.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The y value is the text baseline, placed at the bottom of row i. For example, with
            // rows of 20 px, letter 0 has its baseline at 20.
            float yPos = singleHeight * i + singleHeight ;
            paint.setTextSize(35);
            canvas.drawText(letters[i], xPos, yPos, paint);
            // The paint is reset every iteration so the highlight colour and fake bold do not
            // carry over to the next letter.
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Scales y to a row index. For example, with a height of 520 and y = 130, 130 / 520 * 26 =
        // 6.5, truncated to 6, which is "G". A y below the view gives values of 26 or more, and
        // the cast truncates toward zero.
        final int c = (int) (y / getHeight() * letters.length);

        switch (action) {
            // On release the raw index is stored without a range check and without notifying the
            // listener. Any out-of-range value matches no row in onDraw.
            case MotionEvent.ACTION_UP:
                showBkg = false;
                choose = c;
                invalidate();
                break;

            case MotionEvent.ACTION_DOWN:
                showBkg = true;
                // On DOWN and MOVE, the listener fires only when the index changes, a listener is
                // set and the index is within 0 to 25. Dragging within one row therefore reports
                // the letter once.
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < letters.length) {
                        listener.onTouchingLetterChanged(letters[c]);
                        choose = c;
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < letters.length) {
                        listener.onTouchingLetterChanged(letters[c]);
                        choose = c;
                        invalidate();
                    }
                }
                break;
        }
        // Every event is consumed, so parents and super's touch handling never see touches on this
        // view.
        return true;
    }

    public LetterListView(Context context) {
        super(context);
    }

    public LetterListView(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterListView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * A letter that isn't in the list, including null, clears the highlight. Unlike touches, this
     * does not call the listener.
     */
    public void setChooseLetter(String letter){
        choose = -1;
        for(int i = 0; i < letters.length; i++){
            if(letters[i].equals(letter)){
                choose = i;
                break;
            }
        }
        invalidate();
    }

}
