/*
 * Draws the value of the tapped chart entry in a bubble centred above it.
 */
package com.application.ui.charts.custom;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.kotak.bemore.R;

/** The bubble over a tapped bar: the bar's value (custom_marker_view, text view tvContent). */
public class MyMarkerView extends MarkerView {

    public final TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // LargeValueFormatter shortens big values with a suffix such as k, so 1500 shows as 1.5k.
        tvContent.setText(new LargeValueFormatter().getFormattedValue(e.getY()));
        // The text is set before calling super, which measures and lays the marker out again, so
        // the bubble fits the new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moves the bubble left by half its width and up by its full height, so it sits centred
        // above the touched point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
