// Stand-in for MPAndroidChart's PieChart (the library is not served): keeps the pie data and the
// settings it is given and draws plain slices (with value and entry labels), the hole, the centre
// text and the legend; a tap selects the slice under it, spin() turns the pie.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private CharSequence centerText = "";
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private boolean drawCenterText = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private int entryLabelColor = Color.WHITE;
    private Typeface entryLabelTypeface;
    private float entryLabelTextSize = 13f;
    private boolean drawEntryLabels = true;
    private final RectF circle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public boolean isDrawCenterTextEnabled() {
        return drawCenterText;
    }

    /**
     * The remainder keeps its sign, so -90 stays -90 here, whereas the library normalises negative
     * angles into 0 to 360 and gives 270.
     */
    public void setRotationAngle(float angle) {
        rotationAngle = angle % 360f;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    /**
     * Stored only, since this stub has no drag handling, whereas the library lets the user turn
     * the pie by dragging when rotation is enabled.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTypeface(Typeface tf) {
        entryLabelTypeface = tf;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public boolean isDrawEntryLabelsEnabled() {
        return drawEntryLabels;
    }

    /** Turns the pie from one angle to another over the given time. */
    public void spin(int durationMillis, float fromAngle, float toAngle, Easing.EasingFunction easing) {
        setRotationAngle(fromAngle);
        ValueAnimator animator = ValueAnimator.ofFloat(fromAngle, toAngle);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            setRotationAngle((Float) a.getAnimatedValue());
            invalidate();
        });
        animator.start();
    }

    private void computeCircle() {
        float w = getWidth() - extraOffsets[0] - extraOffsets[2];
        float h = getHeight() - extraOffsets[1] - extraOffsets[3] - legendHeight();
        float r = Math.max(1f, Math.min(w, h) / 2f - textPx(4f));
        float cx = extraOffsets[0] + w / 2f, cy = extraOffsets[1] + h / 2f;
        circle.set(cx - r, cy - r, cx + r, cy + r);
    }

    // ---- selection ----

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (data == null) {
            return null;
        }
        computeCircle();
        float dx = x - circle.centerX(), dy = y - circle.centerY();
        float dist = (float) Math.hypot(dx, dy);
        if (dist > circle.width() / 2f || (drawHole && dist < circle.width() / 2f * holeRadiusPercent / 100f)) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        angle = ((angle - rotationAngle) % 360f + 360f) % 360f;
        IPieDataSet set = data.getDataSet();
        float total = data.getYValueSum(), start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = total == 0f ? 0f : set.getEntryForIndex(i).getY() / total * 360f;
            if (angle >= start && angle < start + sweep) {
                return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
            }
            start += sweep;
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        int i = (int) h.getX();
        return data == null || i < 0 || i >= data.getDataSet().getEntryCount() ? null : data.getDataSet().getEntryForIndex(i);
    }

    /**
     * This stub always returns the centre of the pie, whereas the library places the marker out
     * along the middle of the selected slice.
     */
    @Override
    protected float[] getMarkerPosition(Highlight h) {
        computeCircle();
        return new float[]{circle.centerX(), circle.centerY()};
    }

    // ---- drawing ----

    @Override
    protected void drawData(Canvas canvas) {
        computeCircle();
        IPieDataSet set = data.getDataSet();
        float total = data.getYValueSum();
        float start = rotationAngle;
        float labelRadius = circle.width() / 2f * (drawHole ? (1f + holeRadiusPercent / 100f) / 2f : 0.65f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = total == 0f ? 0f : e.getY() / total * 360f * phaseY;
            paint.setColor(set.getColor(i));
            // The slice space is subtracted as degrees here, whereas the library treats it as a
            // gap width in pixels and turns it into an angle for each slice from the radius.
            canvas.drawArc(circle, start + set.getSliceSpace() / 2f, Math.max(0f, sweep - set.getSliceSpace()), true, paint);
            double mid = Math.toRadians(start + sweep / 2f);
            float lx = circle.centerX() + (float) Math.cos(mid) * labelRadius;
            float ly = circle.centerY() + (float) Math.sin(mid) * labelRadius;
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues && total != 0f ? e.getY() / total * 100f : e.getY();
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(textPx(data.getValueTextSize()));
                paint.setTypeface(data.getValueTypeface());
                canvas.drawText(data.getValueFormatter().getFormattedValue(value), lx, ly, paint);
            }
            if (drawEntryLabels && e.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(textPx(entryLabelTextSize));
                paint.setTypeface(entryLabelTypeface);
                canvas.drawText(e.getLabel(), lx, ly + paint.getTextSize(), paint);
            }
            start += sweep;
        }
        if (drawHole) {
            float r = circle.width() / 2f;
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(circle.centerX(), circle.centerY(), r * transparentCircleRadiusPercent / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(circle.centerX(), circle.centerY(), r * holeRadiusPercent / 100f, paint);
            if (drawCenterText && centerText.length() > 0) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(textPx(12f));
                canvas.drawText(centerText.toString(), circle.centerX(), circle.centerY(), paint);
            }
        }
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        IPieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            labels.add(set.getEntryForIndex(i).getLabel());
            colors.add(set.getColor(i));
        }
    }
}
