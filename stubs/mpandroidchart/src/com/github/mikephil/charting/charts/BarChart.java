// Stand-in for MPAndroidChart's BarChart (the library is not served): keeps the bar data, axes and
// flags it is given and draws plain bars (stacked parts in their own colours), axis labels from the
// formatters, value texts and the legend; a tap selects the bar under it. Zoom and drag gestures
// are only kept as flags.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean pinchZoom;
    private boolean dragEnabled = true;
    private boolean drawGridBackground;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean autoScaleMinMax;
    private boolean highlightFullBar;
    private boolean fitBars;
    // visible value range and the content rectangle in pixels, set by computeRange()
    private float xMin, xMax, yMin, yMax;
    private final RectF content = new RectF();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public BarData getBarData() {
        return data;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    public boolean isAutoScaleMinMaxEnabled() {
        return autoScaleMinMax;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        data.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    // ---- geometry ----

    private void computeRange() {
        float half = data == null ? 0.5f : data.getBarWidth() / 2f;
        // Unlike the library, which pads x by half a bar only with setFitBars(true), this always
        // pads by at least 0.5. With width 0.85 and x from 0 to 4, fitBars gives −0.425 to 4.425;
        // without it, −0.5 to 4.5.
        float pad = fitBars ? half : Math.max(half, 0.5f);
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        // The y range always takes in zero and uses only the left axis's settings, whichever axis
        // a data set depends on. The library spans the data's own minimum and maximum.
        float minY = 0f, maxY = 0f;
        if (data != null) {
            for (IBarDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry e = set.getEntryForIndex(i);
                    minX = Math.min(minX, e.getX());
                    maxX = Math.max(maxX, e.getX());
                    minY = Math.min(minY, e.getY());
                    maxY = Math.max(maxY, e.getY());
                }
            }
        }
        if (minX > maxX) {
            minX = 0f;
            maxX = 0f;
        }
        xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : minX - pad;
        xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : maxX + pad;
        float range = Math.max(maxY - minY, 1e-3f);
        // spaceBottom applies only when data goes below zero, so an all-positive chart starts
        // exactly at 0.
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : minY - (minY < 0 ? range * axisLeft.getSpaceBottom() / 100f : 0f);
        yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : maxY + range * axisLeft.getSpaceTop() / 100f;
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        // the left margin holds the widest of the labels drawYAxis() draws
        paint.setTextSize(textPx(axisLeft.getTextSize()));
        paint.setTypeface(axisLeft.getTypeface());
        int n = axisLeft.getLabelCount();
        float labelWidth = 0f;
        for (int i = 0; i < n; i++) {
            labelWidth = Math.max(labelWidth, paint.measureText(axisLeft.getValueFormatter().getAxisLabel(yMin + (yMax - yMin) * i / (n - 1), axisLeft)));
        }
        float left = extraOffsets[0] + (axisLeft.isEnabled() ? labelWidth + textPx(6f) : textPx(4f));
        float top = extraOffsets[1] + textPx(14f);
        float right = getWidth() - extraOffsets[2] - textPx(8f);
        float bottom = getHeight() - extraOffsets[3] - legendHeight() - (xAxis.isEnabled() ? textPx(xAxis.getTextSize()) * 2f : 0f);
        content.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    private float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    public void getBarBounds(BarEntry e, RectF outputRect) {
        computeRange();
        float half = data.getBarWidth() / 2f;
        outputRect.set(px(e.getX() - half), py(Math.max(0f, e.getY())), px(e.getX() + half), py(Math.min(0f, e.getY())));
    }

    /**
     * The axis argument is ignored; positions always map through the left-axis range.
     */
    public MPPointF getPosition(Entry e, YAxis.AxisDependency axis) {
        computeRange();
        return MPPointF.getInstance(px(e.getX()), py(e.getY()));
    }

    public float getLowestVisibleX() {
        computeRange();
        return xMin;
    }

    public float getHighestVisibleX() {
        computeRange();
        return xMax;
    }

    // ---- selection ----

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (data == null) {
            return null;
        }
        computeRange();
        float half = data.getBarWidth() / 2f;
        // A tap between bars selects nothing here, where the library picks the nearest entry.
        float vx = xMin + (x - content.left) / content.width() * (xMax - xMin);
        float vy = yMin + (content.bottom - y) / content.height() * (yMax - yMin);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (vx >= e.getX() - half && vx <= e.getX() + half) {
                    int stack = -1;
                    // Parts {3, 2} with a tapped value of 4 give running sums 3 then 5, so part 1
                    // is chosen. A tap above 5 keeps the last part.
                    if (e.isStacked() && !highlightFullBar) {
                        float sum = 0f;
                        float[] vals = e.getYVals();
                        stack = vals.length - 1;
                        for (int k = 0; k < vals.length; k++) {
                            sum += vals[k];
                            if (vy <= sum) {
                                stack = k;
                                break;
                            }
                        }
                    }
                    return new Highlight(e.getX(), e.getY(), s, stack);
                }
            }
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        IBarDataSet set = data == null ? null : data.getDataSetByIndex(h.getDataSetIndex());
        if (set != null) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (set.getEntryForIndex(i).getX() == h.getX()) {
                    return set.getEntryForIndex(i);
                }
            }
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        computeRange();
        return new float[]{px(h.getX()), py(h.getY())};
    }

    // ---- drawing ----

    @Override
    protected void drawData(Canvas canvas) {
        computeRange();
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        // Only the left axis and the x axis are drawn; the right axis's settings are kept but
        // never drawn.
        drawYAxis(canvas);
        drawXAxis(canvas);
        float half = data.getBarWidth() / 2f;
        // The library also scales this limit by the zoom, which this stub lacks.
        boolean drawValues = data.getEntryCount() < maxVisibleCount;
        paint.setTextAlign(Paint.Align.CENTER);
        for (IBarDataSet set : data.getDataSets()) {
            // The animation reveals bars by count: 10 entries at phaseX 0.35 draw ceil(3.5) = 4
            // bars.
            int shown = (int) Math.ceil(set.getEntryCount() * phaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float l = px(e.getX() - half), r = px(e.getX() + half);
                if (drawBarShadow) {
                    paint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(l, content.top, r, content.bottom, paint);
                }
                if (e.isStacked()) {
                    float base = 0f;
                    float[] vals = e.getYVals();
                    for (int k = 0; k < vals.length; k++) {
                        paint.setColor(set.getColor(k));
                        canvas.drawRect(l, py((base + vals[k]) * phaseY), r, py(base * phaseY), paint);
                        base += vals[k];
                    }
                } else {
                    paint.setColor(set.getColor(i));
                    float top = py(Math.max(0f, e.getY()) * phaseY), bottom = py(Math.min(0f, e.getY()) * phaseY);
                    canvas.drawRect(l, top, r, bottom, paint);
                    if (set.getBarBorderWidth() > 0f) {
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(set.getBarBorderWidth());
                        // The border is always black here, where the library uses the data set's
                        // border colour. Stacked bars get no border at all.
                        paint.setColor(Color.BLACK);
                        canvas.drawRect(l, top, r, bottom, paint);
                        paint.setStyle(Paint.Style.FILL);
                    }
                }
                if (drawValues && set.isDrawValuesEnabled()) {
                    paint.setColor(data.getValueTextColor());
                    paint.setTextSize(textPx(data.getValueTextSize()));
                    paint.setTypeface(data.getValueTypeface());
                    float y = py(e.getY() * phaseY);
                    y = drawValueAboveBar ? y - textPx(3f) : y + paint.getTextSize() + textPx(2f);
                    canvas.drawText(data.getValueFormatter().getFormattedValue(e.getY()), (l + r) / 2f, y, paint);
                }
            }
        }
    }

    private void drawYAxis(Canvas canvas) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        paint.setTextSize(textPx(axisLeft.getTextSize()));
        paint.setTypeface(axisLeft.getTypeface());
        paint.setTextAlign(Paint.Align.RIGHT);
        int n = axisLeft.getLabelCount();
        for (int i = 0; i < n; i++) {
            // Labels are n evenly spread values from yMin to yMax, not the rounded steps the
            // library picks.
            float v = yMin + (yMax - yMin) * i / (n - 1);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, py(v), content.right, py(v), paint);
            }
            paint.setColor(axisLeft.getTextColor());
            canvas.drawText(axisLeft.getValueFormatter().getAxisLabel(v, axisLeft), content.left - textPx(3f), py(v) + paint.getTextSize() / 3f, paint);
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
    }

    private void drawXAxis(Canvas canvas) {
        paint.setColor(Color.GRAY);
        canvas.drawLine(content.left, py(Math.max(yMin, 0f)), content.right, py(Math.max(yMin, 0f)), paint);
        if (!xAxis.isEnabled()) {
            return;
        }
        paint.setTextSize(textPx(xAxis.getTextSize()));
        paint.setTypeface(xAxis.getTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        float step = Math.max(xAxis.getGranularity(), 1e-3f);
        // The axis label count is ignored; the step doubles from the granularity until at most 60
        // labels remain. A range of 200 with granularity 1 goes 1, 2, 4, giving 50 labels.
        while ((xMax - xMin) / step > 60) {
            step *= 2;
        }
        float first = (float) Math.ceil(xMin / step) * step;
        float shift = xAxis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;
        float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top - textPx(3f) : content.bottom + paint.getTextSize() + textPx(2f);
        for (float v = first; v + shift <= xMax; v += step) {
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(px(v), content.top, px(v), content.bottom, paint);
            }
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(xAxis.getValueFormatter().getAxisLabel(v, xAxis), px(v + shift), y, paint);
        }
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (IBarDataSet set : data.getDataSets()) {
            String[] stack = set.getStackLabels();
            if (stack.length > 0) {
                for (int k = 0; k < stack.length; k++) {
                    labels.add(stack[k]);
                    colors.add(set.getColor(k));
                }
            } else {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
    }
}
