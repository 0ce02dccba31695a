// Three dots that light up in turn while the view is shown.
package com.application.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.kotak.bemore.R;

public class LoadingDots extends View {

    private static final int DOTS = 3;
    private static final long STEP_MS = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int onColor;
    private final int offColor;
    private final float radius;

    public LoadingDots(Context context) {
        this(context, null);
    }

    public LoadingDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = ContextCompat.getColor(context, R.color.views_progress);
        offColor = ContextCompat.getColor(context, R.color.views_dot_off);
        // A 4 dp radius, converted to pixels with the screen density.
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three dots with a diameter of gap between them span five diameters; at density 2 the
        // radius is 8, giving 80 px before padding.
        int width = (int) (radius * 2 * (DOTS * 2 - 1)) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The lit dot moves on every 300 ms of uptime; at 1000 ms it is 3 % 3, the first dot.
        int lit = (int) ((SystemClock.uptimeMillis() / STEP_MS) % DOTS);
        float step = radius * 4;
        // Dot centers are two diameters apart, and the row is centered in the view's width.
        float startX = (getWidth() - step * (DOTS - 1)) / 2f;
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(i == lit ? onColor : offColor);
            canvas.drawCircle(startX + i * step, getHeight() / 2f, radius, paint);
        }
        // The animation runs by asking for a redraw on the next frame; once the view isn't shown
        // no further frame is posted.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
