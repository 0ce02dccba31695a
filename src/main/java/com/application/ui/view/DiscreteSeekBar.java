// A seek bar that shows its value, passed through a NumericTransformer, above the thumb while dragged.
package com.application.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.kotak.bemore.R;

public class DiscreteSeekBar extends AppCompatSeekBar {

    /**
     * Draws the value text centered above the thumb in the padding added by the constructor.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NumericTransformer transformer;
    /**
     * Set and cleared only by the listener installed in setOnProgressChangeListener, so without
     * that call the value never shows.
     */
    private boolean dragging;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(ContextCompat.getColor(context, R.color.views_progress));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is 12 scaled pixels, which follows the user's font size setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        // Room above the track for the value.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (textPaint.getTextSize() * 1.5f), getPaddingRight(), getPaddingBottom());
    }

    public final void setNumericTransformer(NumericTransformer transformer) {
        this.transformer = transformer;
    }

    public final void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        // SeekBar keeps one change listener, so this replaces any set before; the given listener
        // must not be null, since every callback calls it unchecked.
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                // Redraws so the value text drawn during the drag disappears once the finger
                // lifts.
                invalidate();
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    /** The text shown for a value: the transformer's string when it is enabled, else its number. */
    final String formatValue(int value) {
        if (transformer == null) {
            return String.valueOf(value);
        }
        // With a transformer that multiplies by 10 and isn't enabled, progress 5 shows as 50; when
        // enabled, its format string is shown instead.
        return transformer.isEnabled() ? transformer.format(value) : String.valueOf(transformer.transform(value));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dragging && getThumb() != null) {
            // Thumb bounds are relative to the track after the left padding, so the padding is
            // added and the thumb offset removed to get the thumb center in canvas coordinates.
            float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().centerX();
            // The text baseline sits one text size below the top, inside the extra 1.5 text sizes
            // of top padding.
            canvas.drawText(formatValue(getProgress()), x, textPaint.getTextSize(), textPaint);
        }
    }

    public interface NumericTransformer {
        int transform(int value);

        String format(int value);

        /** True to show format(value), false to show transform(value). */
        boolean isEnabled();
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }
}
