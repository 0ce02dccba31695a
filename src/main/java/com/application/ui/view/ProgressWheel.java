// An indeterminate progress wheel: an arc that turns while the view is shown.
package com.application.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.kotak.bemore.R;

public class ProgressWheel extends View {

    private static final int DEGREES_PER_SECOND = 270;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A 3 dp stroke, with round ends on the arc.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.views_progress));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48 dp square; resolveSize lets an exact or smaller size from the parent win.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centered on the arc's path, so insetting by half its width keeps it inside
        // the view.
        float inset = paint.getStrokeWidth() / 2;
        // The arc is a square as large as the smaller padded side, centered in the view.
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        arc.set(left, top, left + side, top + side);
        // The start angle turns 270 degrees a second; at 2000 ms uptime it is 540 % 360 = 180, and
        // the arc then sweeps three quarters of the circle.
        float start = (SystemClock.uptimeMillis() * DEGREES_PER_SECOND / 1000f) % 360;
        canvas.drawArc(arc, start, 270, false, paint);
        // Keeps spinning by redrawing on the next frame only while the view is shown.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
