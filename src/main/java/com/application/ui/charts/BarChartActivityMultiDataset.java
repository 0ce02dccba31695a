/*
 * Draws a grouped bar chart, with several data sets side by side at each x position, each set
 * having its own color and legend label. setupLegendAndAxes parses the intent's chart JSON into
 * MultiBarChartDataHelper and configures the legend and axes. loadChartData then builds one
 * BarDataSet per JSON set and picks bar widths from the set count. It groups the bars so each
 * group spans one x unit, starting at the helper's minimum x. The helper is the state shared
 * between these steps, and it also supplies the toolbar title.
 */
package com.application.ui.charts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.application.ui.activity.BaseFontActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.charts.custom.MyMarkerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.ChartData;
import unnamed.Logger;
import unnamed.MultiBarChartDataHelper;
import unnamed.MultiBarDataSetModel;
import unnamed.MultiBarValueModel;
import unnamed.MultiBarXAxisFormatter;

/**
 * barchart plotter
 */
public class BarChartActivityMultiDataset extends BaseFontActivity implements OnChartValueSelectedListener {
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
    public ChartData chartData = new ChartData();
    /**
     * Filled by parse in setupLegendAndAxes. setupToolbar, loadChartData and the x-axis formatter
     * all read from it afterwards.
     */
    public MultiBarChartDataHelper dataHelper = new MultiBarChartDataHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_chart_barchart);
            // Order matters here. The intent supplies chartData, setupLegendAndAxes parses it into
            // dataHelper, and only then can setupToolbar read the title and loadChartData the data
            // sets. Each step except loadChartData catches its own exceptions, so a failed step
            // lets later ones run. loadChartData runs last, so an exception from it skips nothing.
            readIntentExtras();
            setupChart();
            setupLegendAndAxes();
            setupToolbar();
            loadChartData();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Static accessor used from the anonymous back-button listener.
     */
    public static boolean isFromNotification(BarChartActivityMultiDataset obj) {
        return obj.fromNotification;
    }

    /**
     * Each set's color string goes to Color.parseColor, so an unparseable color throws before
     * setData and no data is shown.
     */
    public void loadChartData() {
        JsonArray sets = dataHelper.getDataSets();

        if (dataHelper.getLabels().size() > 0) {
            // Any existing data is cleared only when the helper has labels.
            chart.clear();
        }

        BarData data = new BarData();
        data.setValueFormatter(new LargeValueFormatter());
        data.setValueTypeface(secondaryTypeface);

        int setCount = 0;

        for (int i = 0; i < sets.size(); i++) {
            // Set to the total set count on each pass. It stays 0 when there are no sets, which
            // makes groupSpace 1.
            setCount = sets.size();

            MultiBarDataSetModel dataSet = new MultiBarDataSetModel(sets.get(i).getAsJsonObject());
            JsonArray values = dataSet.getValues();

            List<BarEntry> entries = new ArrayList<>();
            for (int j = 0; j < values.size(); j++) {
                JsonObject valueObject = values.get(j).getAsJsonObject();
                MultiBarValueModel value = new MultiBarValueModel(valueObject);
                // Each value's x and y pass straight into the entry, although groupBars below
                // moves the x positions anyway.
                entries.add(new BarEntry(value.getX(), value.getY()));
            }

            BarDataSet set = new BarDataSet(entries, dataSet.getLabel());
            set.setColor(Color.parseColor(dataSet.getColor()));

            data.addDataSet(set);
        }

        // More sets give thinner bars and gaps. Up to 4 sets use width 0.2 with 0.03 gaps, 5 to 8
        // use 0.1 and 0.015, 9 to 12 use about 0.0667 and 0.01, and more than 12 use 0.05 and
        // 0.0075.
        float barSpace = 0.03f;
        float barWidth = 0.2f;

        // adapt bar spacing
        if (setCount > 12) {
            barSpace = 0.0075f;
            barWidth = 0.05f;
        } else if (setCount > 8) {
            barSpace = 0.01f;
            barWidth = 0.06666667f;
        } else if (setCount > 4) {
            barSpace = 0.015f;
            barWidth = 0.1f;
        }

        // With 3 sets, (0.03 + 0.2) × 3 = 0.69, leaving 0.31 for the group gap. With 10 sets,
        // (0.01 + 0.0667) × 10 ≈ 0.767, leaving about 0.233.
        float groupSpace = calculateGroupSpace(barSpace, barWidth, setCount);

        // set data
        chart.setData(data);

        // specify the width each bar should have
        chart.getBarData().setBarWidth(barWidth);

        // restrict the x-axis range
        chart.getXAxis().setAxisMaximum(dataHelper.getMaxX());
        // Together with the maximum above, this limits the visible x range to the helper's minimum
        // through maximum x.
        chart.getXAxis().setAxisMinimum(dataHelper.getMinX());

        // groupBars moves the i-th entry of every set into group i, starting at minX, so each
        // entry's own x is replaced. Each group is setCount × (barSpace + barWidth) + groupSpace
        // wide, which comes to 1. The library needs at least two data sets here and throws with
        // fewer, which onCreate catches and logs.
        chart.groupBars(dataHelper.getMinX(), groupSpace, barSpace);

        chart.invalidate();
    }

    /**
     * (barSpace + barWidth) * dataSetCount + groupSpace = 1
     */
    public static float calculateGroupSpace(float barSpace, float barWidth, int setCount) {
        // With barSpace 0.015, barWidth 0.1 and 6 sets, this returns 1 − 0.115 × 6 = 0.31.
        return 1f - (barSpace + barWidth) * setCount;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Logs the selected entry and the index of the data set it belongs to.
        Logger.log(TAG, "Selected: " + e.toString() + ", dataSet: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {
        Logger.log(TAG, "Nothing selected.");
    }

    /**
     * reads intent extras
     */
    public final void readIntentExtras() {
        try {
            Intent intent = getIntent();

            // Each extra overwrites its default only when present. A ChartData extra of the wrong
            // type throws a ClassCastException, which is caught and logged.
            if (intent != null) {
                if (intent.hasExtra("moduleId")) {
                    moduleId = intent.getStringExtra("moduleId");
                }
                if (intent.hasExtra("isFromNotification")) {
                    fromNotification = intent.getBooleanExtra("isFromNotification", false);
                }
                if (intent.hasExtra("ChartData")) {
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
            // The title is read from the parsed JSON, not from ChartData's own title.
            titleTextView.setText(dataHelper.getTitle());
            backImageView = findViewById(R.id.toolbarBackIv);
            // Finishes, applies the exit transition and, when opened from a notification, also
            // starts MotherActivity with the flag passed along.
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    ActivityUtils.applyExitTransition(BarChartActivityMultiDataset.this);
                    if (isFromNotification(BarChartActivityMultiDataset.this)) {
                        Intent intent = new Intent(BarChartActivityMultiDataset.this, MotherActivity.class);
                        intent.putExtra("isFromNotification", isFromNotification(BarChartActivityMultiDataset.this));
                        startActivity(intent);
                    }
                }
            });

            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public final void setupChart() {
        try {
            chart = findViewById(R.id.chart1);
            chart.setOnChartValueSelectedListener(this);
            chart.getDescription().setEnabled(false);

            // scaling can now only be done on x- and y-axis separately
            chart.setPinchZoom(false);

            chart.setDrawBarShadow(false);
            chart.setDrawGridBackground(false);

            // The marker is inflated from custom_marker_view and drawn at the highlighted value.
            MarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
            mv.setChartView(chart); // For bounds control
            chart.setMarker(mv); // Set the marker to the chart
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public final void setupLegendAndAxes() {
        try {
            String jsonData = chartData.getChartJson();
            JsonObject jsonObject = JsonParser.parseString(jsonData).getAsJsonObject();
            // The chart JSON must be an object. A parse failure is caught below and skips all
            // legend and axis setup in this method.
            dataHelper.parse(jsonObject);

            JsonArray labels = dataHelper.getLabels();
            MultiBarXAxisFormatter xAxisFormatter = new MultiBarXAxisFormatter(labels);

            Legend l = chart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            // The legend stacks its entries vertically inside the chart's top-right corner, offset
            // 10 from the right edge.
            l.setDrawInside(true);
            l.setTypeface(secondaryTypeface);
            l.setYOffset(0f);
            l.setXOffset(10f);
            l.setYEntrySpace(0f);
            l.setTextSize(10f);

            XAxis xAxis = chart.getXAxis();
            xAxis.setTypeface(secondaryTypeface);
            xAxis.setGranularity(1f);
            xAxis.setDrawGridLines(true);
            // Centering places each label between grid lines, which puts it under the middle of a
            // group once groupBars spans one unit per group.
            xAxis.setCenterAxisLabels(true);
            xAxis.setValueFormatter(xAxisFormatter);

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setTypeface(secondaryTypeface);
            // LargeValueFormatter abbreviates large values with suffixes such as k and m.
            leftAxis.setValueFormatter(new LargeValueFormatter());
            leftAxis.setDrawGridLines(false);
            // spaceTop is a percentage of the range, so a tallest bar of 1000 over a zero base
            // puts the axis top near 1350. spaceBottom 0 adds no padding below the lowest value.
            leftAxis.setSpaceTop(35f);
            leftAxis.setSpaceBottom(0f);

            chart.getAxisRight().setEnabled(false);

            // Vertical scaling is off and setupChart turned pinch zoom off, so zooming is
            // horizontal only.
            chart.setScaleYEnabled(false);
        } catch (Exception e) {
            Logger.logException(TAG, e);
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
                chart.saveToPath("title" + System.currentTimeMillis(), "");
                return true;
            }
            case R.id.actionToggleValues: {
                // The toggle items check for loaded data first, so they do nothing when
                // loadChartData failed before setData.
                if (chart.getData() != null) {
                    for (IBarDataSet set : chart.getData().getDataSets()) {
                        IDataSet dataSet = (IDataSet) set;
                        dataSet.setDrawValues(!dataSet.isDrawValuesEnabled());
                    }
                    chart.invalidate();
                }
                break;
            }
            case R.id.actionToggleHighlight: {
                if (chart.getData() != null) {
                    ((BarData) chart.getData()).setHighlightEnabled(!((BarData) chart.getData()).isHighlightEnabled());
                    chart.invalidate();
                }
                break;
            }
            case R.id.actionTogglePinch: {
                if (chart.isPinchZoomEnabled())
                    chart.setPinchZoom(false);
                else
                    chart.setPinchZoom(true);

                chart.invalidate();
                break;
            }
            case R.id.actionToggleAutoScaleMinMax: {
                (chart).setAutoScaleMinMaxEnabled(!(chart).isAutoScaleMinMaxEnabled());
                chart.notifyDataSetChanged();
                break;
            }
            case R.id.animateX: {
                chart.animateX(3000);
                break;
            }
            case R.id.animateY: {
                chart.animateY(3000);
                break;
            }
            case R.id.animateXY: {
                chart.animateXY(3000, 3000);
                break;
            }
            case R.id.actionToggleBarBorders: {
                if (chart.getData() != null) {
                    // A border width of exactly 1 turns borders off, and any other width sets it
                    // to 1.
                    for (IBarDataSet set : chart.getData().getDataSets()) {
                        ((BarDataSet) set)
                                .setBarBorderWidth(set.getBarBorderWidth() == 1f ? 0f : 1f);
                    }

                    chart.invalidate();
                }
                break;
            }
        }

        // Reports every selection as handled, including ids no case matches.
        return true;
    }
}
