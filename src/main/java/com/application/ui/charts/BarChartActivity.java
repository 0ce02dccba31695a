/*
 * Draws a single-data-set bar chart from a JSON document that the launching intent carries as a
 * ChartData extra. In onCreate, setupChart binds and configures the chart, and readIntentExtras
 * copies the module id, notification flag and ChartData. loadChartData then parses the JSON
 * through BarChartDataHelper and builds the axes, legend, entries and colors, and setupToolbar
 * shows the title and wires back navigation. setupChart must come first because every later step
 * reads the chart field. readIntentExtras must precede loadChartData, or the empty default
 * ChartData would be parsed. The options menu toggles drawing features on the loaded data and
 * saves the chart as an image.
 */
package com.application.ui.charts;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.application.ui.activity.BaseFontActivity;
import com.application.ui.activity.MotherActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import unnamed.ActivityUtils;
import unnamed.BarChartDataHelper;
import unnamed.BarValueModel;
import unnamed.BarXAxisFormatter;
import unnamed.BarYAxisFormatter;
import unnamed.ChartData;
import unnamed.Logger;

/**
 * barchart plotter
 */
public class BarChartActivity extends BaseFontActivity implements OnChartValueSelectedListener {
    public BarChart chart;

    public Toolbar toolbar;
    public AppCompatTextView titleTextView;
    public ImageView backImageView;

    /**
     * Stays "-1" when the intent has no moduleId extra.
     */
    public String moduleId = "-1";
    /**
     * Read by the back button to decide whether to also start MotherActivity.
     */
    public boolean fromNotification = false;
    /**
     * Replaced by the intent's ChartData when one is present; its JSON text feeds loadChartData
     * and its title feeds setupToolbar.
     */
    public ChartData chartData = new ChartData();
    /**
     * Filled by parse in loadChartData. The axis formatters keep a reference to it, and
     * applyBarColors reads its colors afterwards.
     */
    public BarChartDataHelper dataHelper = new BarChartDataHelper();

    /**
     * A single rectangle reused for every selection, so taps allocate no new RectF; getBarBounds
     * overwrites it each time.
     */
    public RectF highlightBounds = new RectF();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barchart);

        setupChart();
        readIntentExtras();
        loadChartData();

        setupToolbar();
    }

    /**
     * Static accessor used from the anonymous back-button listener.
     */
    public static boolean isFromNotification(BarChartActivity obj) {
        return obj.fromNotification;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // A null entry has no bar to measure, so nothing is logged.
        if (e == null)
            return;

        RectF bounds = highlightBounds;
        // Entries of a BarChart are BarEntry objects, so the cast holds.
        BarEntry barEntry = (BarEntry) e;

        // Fills bounds with the selected bar's rectangle in pixel coordinates.
        chart.getBarBounds(barEntry, bounds);
        // The point comes from the library's object pool, which is why it is recycled below once
        // logging is done. It is measured against the left axis, the only enabled one.
        MPPointF position = chart.getPosition(e, YAxis.AxisDependency.LEFT);

        Logger.log("bounds", "" + bounds.toString());
        Logger.log("position", "" + position.toString());
        Logger.log("x-index", "low: " + chart.getLowestVisibleX() + ", high: " + chart.getHighestVisibleX());

        // Returns the point to the pool, so position must not be used after this line.
        MPPointF.recycleInstance(position);
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Loads Chart Data Json from raw string
     */
    public final void loadChartData() {
        String jsonData = chartData.getChartJson();
        // The JSON must be an object. Malformed text or a top-level array throws here, and since
        // loadChartData does not catch it, the exception leaves onCreate.
        JsonObject jsonObject = JsonParser.parseString(jsonData).getAsJsonObject();
        dataHelper.parse(jsonObject);

        final JsonArray labels = dataHelper.getLabels();
        // The formatter keeps both the helper and its label array for turning x values into axis
        // text.
        BarXAxisFormatter xAxisFormatter = new BarXAxisFormatter(dataHelper, labels);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(secondaryTypeface);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps x labels on whole steps, so zooming in does not add labels at
        // fractional x positions between bars. setLabelCount asks for about seven labels without
        // forcing that count.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7, false);
        xAxis.setValueFormatter(xAxisFormatter);

        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis shows values, which matches the LEFT dependency used in
        // onValueSelected.
        rightAxis.setEnabled(false);

        BarYAxisFormatter custom = new BarYAxisFormatter(dataHelper);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(secondaryTypeface);
        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // spaceTop is a percentage of the axis range. The minimum is pinned at 0 while the maximum
        // follows the data, so with a tallest bar of 200 the axis tops out near 200 + 0.15 × 200 =
        // 230.
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.resetAxisMaximum();

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);

        final JsonArray values = dataHelper.getValues();
        List<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < values.size(); i++) {
            JsonObject pairObject = values.get(i).getAsJsonObject();
            BarValueModel model = new BarValueModel(pairObject);

            // Pairs with an empty or non-numeric x or y are dropped.
            if (!TextUtils.isEmpty(model.getX()) && !TextUtils.isEmpty(model.getY())) {
                try {
                    // Both strings are parsed as floats, so x "2" and y "45.5" give a bar at 2.0
                    // with height 45.5. The isEmpty check above skips the parse for empty or null
                    // strings, which would otherwise throw.
                    BarEntry barEntry = new BarEntry(Float.parseFloat(model.getX()), Float.parseFloat(model.getY()));
                    // Logs each accepted entry serialized with Gson.
                    Logger.log("barEntry ", ": " + new Gson().toJson(barEntry));
                    entries.add(barEntry);
                } catch (NumberFormatException e) {
                    Logger.logException(TAG, e);
                }
            }
        }

        // A fresh chart from the layout has no data, so the first load takes the else branch. On a
        // later call, the first set's values are swapped in place, and both the data and the chart
        // are notified so the axis ranges are recomputed. The set's label and colors stay as first
        // built.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            ((BarDataSet) chart.getData().getDataSetByIndex(0)).setValues(entries);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            BarDataSet set1;
            // The helper's label names the set in the legend.
            set1 = new BarDataSet(entries, dataHelper.getLabel());
            set1.setDrawIcons(false);

            applyBarColors(set1);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setValueTypeface(secondaryTypeface);
            // Width is in x-axis units, so with bars one x apart each bar fills 30% of the gap and
            // 70% stays empty.
            data.setBarWidth(0.3f);

            chart.setData(data);
        }
    }

    /**
     * reads intent extras
     */
    public final void readIntentExtras() {
        try {
            Intent intent = getIntent();

            // Each extra overwrites its default only when present, so a missing extra keeps the
            // initial value.
            if (intent != null) {
                if (intent.hasExtra("moduleId")) {
                    moduleId = intent.getStringExtra("moduleId");
                }
                if (intent.hasExtra("isFromNotification")) {
                    fromNotification = intent.getBooleanExtra("isFromNotification", false);
                }
                if (intent.hasExtra("ChartData")) {
                    // If the extra is not a ChartData, the ClassCastException is caught and
                    // logged, and chartData keeps its default.
                    chartData = (ChartData) intent.getSerializableExtra("ChartData");
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public final void setupToolbar() {
        try {
            toolbar = findViewById(R.id.toolbarLayout);
            titleTextView = findViewById(R.id.toolbarTitleTv);

            backImageView = findViewById(R.id.toolbarBackIv);
            // The activity finishes first and then the exit transition is applied. When it was
            // opened from a notification, MotherActivity is started with the flag passed along as
            // true.
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    ActivityUtils.applyExitTransition(BarChartActivity.this);
                    if (isFromNotification(BarChartActivity.this)) {
                        Intent intent = new Intent(BarChartActivity.this, MotherActivity.class);
                        intent.putExtra("isFromNotification", isFromNotification(BarChartActivity.this));
                        startActivity(intent);
                    }
                }
            });

            // The title comes from the ChartData object, not from the parsed JSON.
            titleTextView.setText(chartData.getTitle());

            // Making the toolbar the action bar is what shows the menu inflated in
            // onCreateOptionsMenu on it.
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public final void setupChart() {
        chart = findViewById(R.id.chart1);
        chart.setOnChartValueSelectedListener(this);

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);

        chart.getDescription().setEnabled(false);

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        chart.setMaxVisibleValueCount(60);

        chart.setPinchZoom(true);

        chart.setDragEnabled(true);
        chart.setDrawGridBackground(false);
        // With vertical scaling off, zoom gestures change only the horizontal scale.
        chart.setScaleYEnabled(false);
        chart.setScaleXEnabled(true);
    }

    /**
     * A color is accepted only if it is non-empty, contains '#' and has at least seven characters,
     * so "#FF0000" passes while "red" and "#FFF" are skipped. Color.parseColor can still throw
     * IllegalArgumentException on text like "#GGGGGG", and that is not caught here. When no entry
     * passes, or the array is missing or empty, the material template is used. The library cycles
     * colors by index, so three colors on five bars repeat as 1, 2, 3, 1, 2.
     */
    public final void applyBarColors(BarDataSet barDataSet) {
        List<Integer> colors = new ArrayList<>();

        if (dataHelper.getColors() != null && dataHelper.getColors().size() > 0) {
            JsonArray jsonArray = dataHelper.getColors();
            for (int i = 0; i < jsonArray.size(); i++) {
                String color = jsonArray.get(i).getAsString();
                if (!TextUtils.isEmpty(color) && color.contains("#") && color.length() >= 7) {
                    colors.add(Color.parseColor(color));
                }
            }

            if (colors.isEmpty()) {
                barDataSet.setColors(ColorTemplate.MATERIAL_COLORS);
            } else {
                barDataSet.setColors(colors);
            }
        } else {
            barDataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionSave: {
                // The file name includes the current time in milliseconds so saves do not collide,
                // and 50 is the JPEG quality. The toast reports the boolean result.
                if (chart.saveToGallery("title" + System.currentTimeMillis(), 50)) {
                    Toast.makeText(getApplicationContext(), "Saving SUCCESSFUL!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Saving FAILED!", Toast.LENGTH_SHORT)
                            .show();
                }
                return true;
            }

            case R.id.actionToggleValues: {
                // Flips the value labels on each data set; this assumes data has been loaded.
                for (IBarDataSet set : ((BarData) chart.getData()).getDataSets()) {
                    IDataSet dataSet = (IDataSet) set;
                    dataSet.setDrawValues(!dataSet.isDrawValuesEnabled());
                }
                chart.invalidate();
                // Every case that breaks falls through to the final return true.
                break;
            }
            case R.id.actionToggleHighlight: {
                if (chart.getData() != null) {
                    ((BarData) chart.getData()).setHighlightEnabled(!((BarData) chart.getData()).isHighlightEnabled());
                    (chart).invalidate();
                }
                break;
            }
            case R.id.actionTogglePinch: {
                if (chart.isPinchZoomEnabled())
                    chart.setPinchZoom(false);
                else
                    chart.setPinchZoom(true);

                (chart).invalidate();
                break;
            }
            case R.id.actionToggleAutoScaleMinMax: {
                (chart).setAutoScaleMinMaxEnabled(!(chart).isAutoScaleMinMaxEnabled());
                (chart).notifyDataSetChanged();
                break;
            }
            case R.id.animateX: {
                (chart).animateX(3000);
                break;
            }
            case R.id.animateY: {
                (chart).animateY(3000);
                break;
            }
            case R.id.animateXY: {
                (chart).animateXY(3000, 3000);
                break;
            }
            case R.id.actionToggleBarBorders: {
                for (IBarDataSet set : (chart).getData().getDataSets()) {
                    IBarDataSet dataSet = set;
                    ((BarDataSet) dataSet).setBarBorderWidth(
                            dataSet.getBarBorderWidth() == 1f ? 0f : 1f);
                }
                (chart).invalidate();
                break;
            }
            case R.id.actionToggleIcons: {
                for (IDataSet dataSet : (chart).getData().getDataSets()) {
                    dataSet.setDrawIcons(!dataSet.isDrawIconsEnabled());
                }
                (chart).invalidate();
                break;
            }
        }
        // Reports the selection as handled for every item id, including ids no case matches.
        return true;
    }
}
