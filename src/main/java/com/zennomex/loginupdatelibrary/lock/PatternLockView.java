/*
 * Draws a square 3x3 grid of dots and records the dots a finger passes over, in order, as node
 * numbers 0-8 counted row by row. onTouchEvent starts a fresh pattern on touch down. On each move
 * it adds dots through nodeAt and select, and on lift it passes the digits as a string to the
 * OnPatternListener. onDraw paints the joining lines, a trailing line to the finger while drawing,
 * and the dots. The error colour set by setError stays until clear runs on the next touch down.
 */
package com.zennomex.loginupdatelibrary.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zennomex.loginupdatelibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码控件：按住并依次划过圆点，抬起时把经过的点（0-8，按行编号）交给监听器
 */
public class PatternLockView extends View {

    public interface OnPatternListener {
        void onPatternDetected(String pattern);
    }

    /**
     * The nodes in the order they were taken. select keeps each node at most once.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor;
    private final int errorColor = Color.parseColor("#E53935");
    private final int normalColor = Color.parseColor("#C8C8C8");
    private OnPatternListener listener;
    private boolean error;
    private boolean drawing;
    /**
     * The latest touch point, used by onDraw for the trailing line to the finger.
     */
    private float touchX, touchY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedColor = ContextCompat.getColor(context, R.color.login_page_color);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * 显示当前手势为错误，下次按下时清除
     */
    public void setError() {
        error = true;
        invalidate();
    }

    public void clear() {
        selected.clear();
        error = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller side is used for both sides, so cell(), which is taken from the width alone,
        // also fits the height.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    private float cell() {
        // For example, a width of 300 gives cells of 100, so node 4 is centred at (150, 150).
        return getWidth() / 3f;
    }

    private float centerX(int node) {
        // node % 3 is the column and node / 3 is the row. Node 5 is column 2, row 1, giving (250,
        // 150) at a width of 300.
        return cell() * (node % 3 + 0.5f);
    }

    private float centerY(int node) {
        return cell() * (node / 3 + 0.5f);
    }

    /** The node within a third of a cell of the point, or -1. */
    private int nodeAt(float x, float y) {
        for (int node = 0; node < 9; node++) {
            // A touch hits a node within a third of a cell of its centre: 33.3 px when the cell is
            // 100. That is twice the drawn dot radius of cell / 6.
            if (Math.hypot(x - centerX(node), y - centerY(node)) < cell() / 3) {
                return node;
            }
        }
        return -1;
    }

    private void select(int node) {
        // A miss (-1) or an already taken node changes nothing, so a node never appears twice.
        if (node < 0 || selected.contains(node)) {
            return;
        }
        if (!selected.isEmpty()) {
            // A line across a middle node takes it too, as on the system lock screen.
            int last = selected.get(selected.size() - 1);
            // When both the column sum and the row sum are even, the midpoint is itself a node.
            // For 0 to 8 the middle is 4, for 0 to 2 it is 1, and for 0 to 6 it is 3. For 0 to 5
            // the row sum is 1, so nothing is added.
            if ((last % 3 + node % 3) % 2 == 0 && (last / 3 + node / 3) % 2 == 0) {
                int middle = (last + node) / 2;
                if (!selected.contains(middle)) {
                    selected.add(middle);
                }
            }
        }
        selected.add(node);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touch down drops the previous path and any error colour.
                clear();
                drawing = true;
                select(nodeAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                select(nodeAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A lift that passed no dot reports nothing, and nothing is reported when no
                // listener is set.
                if (!selected.isEmpty() && listener != null) {
                    StringBuilder pattern = new StringBuilder();
                    // One digit per node, for example "01258".
                    for (int node : selected) {
                        pattern.append(node);
                    }
                    listener.onPatternDetected(pattern.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is cleared without being reported.
                drawing = false;
                clear();
                break;
            default:
                break;
        }
        invalidate();
        // Returning true for every event keeps the move and up events of the gesture coming to
        // this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot radius is a sixth of a cell and the line width a third of that radius.
        float radius = cell() / 6;
        int lineColor = error ? errorColor : selectedColor;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(lineColor);
        // Lines are drawn before the dots, so the dots cover the line ends.
        for (int i = 1; i < selected.size(); i++) {
            int a = selected.get(i - 1), b = selected.get(i);
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
        }
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
        for (int node = 0; node < 9; node++) {
            // Taken dots use the line colour, which is red after setError; the others are grey.
            paint.setColor(selected.contains(node) ? lineColor : normalColor);
            canvas.drawCircle(centerX(node), centerY(node), radius, paint);
        }
    }
}
