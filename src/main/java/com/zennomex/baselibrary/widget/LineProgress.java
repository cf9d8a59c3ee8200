/*
 * Draws a capsule-shaped outline with a thick horizontal bar inside it whose length follows a
 * progress value from 0 to 100. onMeasure derives the two end-cap rectangles and the usable bar
 * length from the measured size. setProgress turns progress into a pixel length, and onDraw
 * strokes the outline path and then the bar with the same paint at two widths.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.utils.Utils;

public class LineProgress extends View {

    /**
     * One dp in pixels, used for the outline stroke width and as an inset so the stroke is not
     * clipped at the edges.
     */
    private int dp1 = Utils.dp2px(1);

    private Paint paint;

    private Path path = new Path();
    int width;
    int height;

    RectF rectLeft = new RectF();
    RectF rectRight = new RectF();
    int lineWidth;

    public int getProgress() {
        return progress;
    }

    private int progress;

    public LineProgress(Context context) {
        this(context, null);
    }

    public LineProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Utils.getColor(R.color.main_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(dp1);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // Each end cap is a square the size of the view's height, inset by one dp. Its arc forms a
        // semicircle at that end.
        rectLeft.left = dp1;
        rectLeft.top = dp1;
        rectLeft.right = height - dp1;
        rectLeft.bottom = height - dp1;

        rectRight.left = width - height + dp1;
        rectRight.top = dp1;
        rectRight.right = width - dp1;
        rectRight.bottom = height - dp1;

        // The bar may use the full width minus 6 dp at each side. For example, with a width of 300
        // px and 1 dp = 3 px, the bar length is 300 − 36 = 264 px.
        lineWidth = width - 12 * dp1;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Progress is stored without clamping, and the multiplication happens before the division.
        // For example, with a bar length of 264 and progress 50, the result is 13200 / 100 = 132
        // px. The bar length is read only here, so a call before the first measure gives 0 until
        // setProgress runs again.
        progressWidth = lineWidth * progress / 100;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStrokeWidth(dp1);
        path.reset();
        // The left arc runs from the bottom around to the top, the line follows the top edge, the
        // right arc runs from the top around to the bottom, and the final line returns along the
        // bottom edge, closing the capsule.
        path.addArc(rectLeft, 90, 180);
        path.lineTo(width - height, dp1);
        path.arcTo(rectRight, 270, 180);
        path.lineTo(height / 2f, height - dp1);

        canvas.drawPath(path, paint);

        // 液面
        paint.setStrokeWidth(dp1 * 5);
        // The bar starts 6 dp from the left at the vertical centre and is 5 dp thick with round
        // caps. At progress 100 it ends 6 dp from the right edge.
        canvas.drawLine(Utils.dp2px(6), height / 2, Utils.dp2px(6) + progressWidth, height / 2, paint);

    }

    int progressWidth = 0;
}
