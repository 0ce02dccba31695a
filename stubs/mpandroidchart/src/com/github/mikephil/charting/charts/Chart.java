// Stand-in for MPAndroidChart's Chart (the library is not served): a View that keeps the data it is
// given, draws it plainly (subclasses draw bars or slices, this draws the legend and the marker),
// selects a value on tap, animates, and saves itself as an image.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    /**
     * Kept but never drawn by this stub, whereas the library draws the description text in a
     * corner of the chart when it is enabled.
     */
    protected final Description description = new Description();
    protected final Legend legend = new Legend();
    protected OnChartValueSelectedListener selectionListener;
    protected IMarker marker;
    protected Highlight[] highlighted;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected final float[] extraOffsets = new float[4];
    protected float dragDecelerationFrictionCoef = 0.9f;
    protected boolean highlightPerTap = true;
    protected int maxVisibleCount = 100;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        this.highlighted = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    /**
     * Stored and used as plain pixels here, whereas the library takes these offsets in dp and
     * converts them to pixels.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleCount = count;
    }

    // ---- selection ----

    /** The value under a touch point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** The entry a highlight points at. */
    protected abstract Entry getEntryForHighlight(Highlight h);

    /** Where the marker of a highlight is drawn: {x, y} in pixels. */
    protected abstract float[] getMarkerPosition(Highlight h);

    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null ? null : getEntryForHighlight(h);
        highlightValues(e == null ? null : new Highlight[]{h});
        if (callListener && selectionListener != null) {
            if (e == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(e, h);
            }
        }
    }

    /**
     * Only a finger lift is handled, with no dragging, fling or deceleration, so the friction
     * coefficient goes unused. Tapping the selected value selects it again here, whereas the
     * library's touch handling clears the selection on a second tap of the same value.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && data != null && highlightPerTap && data.isHighlightEnabled()) {
            highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()), true);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // ---- animation ----

    public void animateX(int durationMillis) {
        animateXY(durationMillis, 0, Easing.Linear);
    }

    public void animateY(int durationMillis) {
        animateXY(0, durationMillis, Easing.Linear);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animateXY(0, durationMillis, easing);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animateXY(durationMillisX, durationMillisY, Easing.Linear);
    }

    /** Grows the drawn values from nothing to full over the given times. */
    public void animateXY(final int durationX, final int durationY, final Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationX, durationY));
        animator.setInterpolator(Easing.Linear);
        animator.addUpdateListener(a -> {
            long played = a.getCurrentPlayTime();
            phaseX = durationX == 0 ? 1f : easing.getInterpolation(Math.min(1f, played / (float) durationX));
            phaseY = durationY == 0 ? 1f : easing.getInterpolation(Math.min(1f, played / (float) durationY));
            if (a.getAnimatedFraction() >= 1f) {
                phaseX = 1f;
                phaseY = 1f;
            }
            invalidate();
        });
        animator.start();
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(textPx(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawData(canvas);
        drawLegend(canvas);
        if (marker != null && highlighted != null) {
            for (Highlight h : highlighted) {
                Entry e = getEntryForHighlight(h);
                if (e != null) {
                    float[] pos = getMarkerPosition(h);
                    marker.refreshContent(e, h);
                    marker.draw(canvas, pos[0], pos[1]);
                }
            }
        }
    }

    protected abstract void drawData(Canvas canvas);

    /** Labels and colours of the legend's entries. */
    protected abstract void collectLegend(List<String> labels, List<Integer> colors);

    protected float textPx(float sp) {
        return sp * getResources().getDisplayMetrics().scaledDensity;
    }

    /** The height kept at the bottom for the legend. */
    protected float legendHeight() {
        return legend.isEnabled() ? textPx(legend.getTextSize()) * 2f : 0f;
    }

    protected void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) {
            return;
        }
        List<String> labels = new java.util.ArrayList<>();
        List<Integer> colors = new java.util.ArrayList<>();
        collectLegend(labels, colors);
        float form = textPx(legend.getFormSize());
        paint.setTextSize(textPx(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(legend.getTypeface());
        float x = textPx(4f);
        float y = getHeight() - legendHeight() / 2f;
        for (int i = 0; i < labels.size(); i++) {
            paint.setColor(colors.get(i));
            canvas.drawRect(x, y - form / 2f, x + form, y + form / 2f, paint);
            x += form + textPx(legend.getFormToTextSpace());
            paint.setColor(legend.getTextColor());
            String label = labels.get(i) == null ? "" : labels.get(i);
            canvas.drawText(label, x, y + paint.getTextSize() / 3f, paint);
            x += paint.measureText(label) + textPx(legend.getXEntrySpace());
        }
    }

    // ---- saving ----

    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    /** Saves the chart as PNG under external storage + pathOnSD, named title.png. */
    public boolean saveToPath(String title, String pathOnSD) {
        return save(new File(Environment.getExternalStorageDirectory().getPath() + pathOnSD), title + ".png",
                Bitmap.CompressFormat.PNG, 40);
    }

    /** Saves the chart as JPEG (quality 0-100) in the pictures folder of the gallery. */
    public boolean saveToGallery(String fileName, int quality) {
        // This stub only writes the JPEG into DCIM, whereas the library also adds the image to the
        // media store so the gallery lists it.
        String name = fileName.endsWith(".jpg") ? fileName : fileName + ".jpg";
        return save(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name,
                Bitmap.CompressFormat.JPEG, quality < 0 || quality > 100 ? 50 : quality);
    }

    private boolean save(File dir, String name, Bitmap.CompressFormat format, int quality) {
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                return getChartBitmap().compress(format, quality, out);
            }
        } catch (Exception e) {
            return false;
        }
    }
}
