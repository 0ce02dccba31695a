// Stand-in for android-snowfall's SnowfallView (not served): a plain View that draws a few white
// dots falling down it, redrawn every frame while it is shown.
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws twelve white dots falling down the view, redrawn each frame while visible; unlike the
 * library, it ignores snowflake XML attributes.
 */
public class SnowfallView extends View {

    private static final int FLAKES = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long start = System.currentTimeMillis();

    public SnowfallView(Context context) {
        this(context, null);
    }

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        long elapsed = System.currentTimeMillis() - start;
        for (int i = 0; i < FLAKES; i++) {
            float x = (i * 37 % 100) / 100f * getWidth();
            float y = ((elapsed / 20f) + i * getHeight() / (float) FLAKES) % getHeight();
            canvas.drawCircle(x, y, 3 + i % 3, paint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
