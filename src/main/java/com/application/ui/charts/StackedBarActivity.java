/*
 * Shows a stacked bar chart built from JSON carried in the launching intent. onCreate calls
 * readIntentExtras, setupChart, setupAxes, loadBarData and setupToolbar in that order. Each of
 * those wraps its own work in a try, so a failing step is logged and the later steps still run.
 * setupAxes parses chartData's JSON into barChartModel, which later steps read: loadBarData takes
 * the series, colors and stack labels from it, and setupToolbar takes the title. The options menu
 * toggles drawing and interaction settings, and tapping a single bar segment logs that segment's
 * value.
 */
package com.application.ui.charts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.application.ui.activity.BaseFontActivity;
import com.application.ui.activity.MotherActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChartInfo;
import unnamed.ActivityUtils;
import unnamed.BarValues;
import unnamed.Logger;
import unnamed.BarChartModel;
import unnamed.AxisLabelFormatter;
import unnamed.BarSeries;
import unnamed.CastCheck;

public class StackedBarActivity extends BaseFontActivity implements SeekBar.OnSeekBarChangeListener, OnChartValueSelectedListener {
    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public ImageView backButton;
    public String moduleId = "-1";
    public boolean fromNotification = false;
    public ChartInfo chartData = new ChartInfo();
    public BarChart chart;
    /**
     * Filled only by setupAxes. loadBarData and setupToolbar read it, so both must run after
     * setupAxes.
     */
    public BarChartModel barChartModel = new BarChartModel();
    /**
     * Shared Gson that converts each series object in loadBarData.
     */
    public Gson converter = new Gson();

    public static boolean isFromNotification(StackedBarActivity instance) {
        return instance.fromNotification;
    }

    /**
     * Reads the same extras in the same way as the pie chart screen. A failure is logged, and
     * fields keep what they held before the failure.
     */
    public final void readIntentExtras() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.hasExtra("moduleId")) {
                    this.moduleId = intent.getStringExtra("moduleId");
                }

                if (intent.hasExtra("isFromNotification")) {
                    this.fromNotification = intent.getBooleanExtra("isFromNotification", false);
                }

                if (intent.hasExtra("ChartData")) {
                    this.chartData = (ChartInfo) intent.getSerializableExtra("ChartData");
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    public final void setupToolbar() {
        try {
            this.toolbar = (Toolbar) this.findViewById(R.id.toolbarLayout);
            this.toolbarTitle = (AppCompatTextView) this.findViewById(R.id.toolbarTitleTv);
            // The title comes from the parsed model, not from chartData. This is why setupToolbar
            // runs last in onCreate.
            this.toolbarTitle.setText(this.barChartModel.getTitle());
            this.backButton = (ImageView) this.findViewById(R.id.toolbarBackIv);
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StackedBarActivity.this.finish();
                    ActivityUtils.afterFinish(StackedBarActivity.this);
                    // The flag is always true on this branch. MotherActivity receives it so it
                    // knows the user came from a notification.
                    if (isFromNotification(StackedBarActivity.this)) {
                        Intent intent = new Intent(StackedBarActivity.this, MotherActivity.class);
                        intent.putExtra("isFromNotification", StackedBarActivity.isFromNotification(StackedBarActivity.this));
                        StackedBarActivity.this.startActivity(intent);
                    }

                }
            });
            this.setSupportActionBar(this.toolbar);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    public final void setupChart() {
        try {
            // The chart is looked up here, so setupChart must run before setupAxes and
            // loadBarData, which both dereference it.
            this.chart = (BarChart)this.findViewById(R.id.chart1);
            this.chart.setOnChartValueSelectedListener(this);
            this.chart.getDescription().setEnabled(false);
            // Value labels are hidden once more entries than this are visible on screen.
            this.chart.setMaxVisibleValueCount(40);
            this.chart.setPinchZoom(false);
            this.chart.setDrawGridBackground(false);
            this.chart.setDrawBarShadow(false);
            this.chart.setDrawValueAboveBar(false);
            // With full-bar highlighting off, a tap selects one stack segment. That gives
            // onValueSelected a usable stack index.
            this.chart.setHighlightFullBarEnabled(false);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    public final void setupAxes() {
        try {
            // If chartData, its JSON, or the JSON's shape is unusable, the exception is caught
            // below. The model is then left unparsed and the axis settings that follow are
            // skipped.
            JsonObject chartDataJson = JsonParser.parseString(this.chartData.getJson()).getAsJsonObject();
            this.barChartModel.parse(chartDataJson);
            JsonArray labels = this.barChartModel.getLabels();
            AxisLabelFormatter xAxisFormatter = new AxisLabelFormatter(labels);
            YAxis leftAxis = this.chart.getAxisLeft();
            // A minimum of 0 with no bottom space makes the bars start on the axis line.
            leftAxis.setAxisMinimum(0.0F);
            leftAxis.setDrawGridLines(false);
            leftAxis.setSpaceBottom(0.0F);
            YAxis rightAxis = this.chart.getAxisRight();
            rightAxis.setEnabled(false);
            XAxis xAxis = this.chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.TOP);
            xAxis.setDrawGridLines(true);
            // X values are the series indexes 0, 1, 2 and so on. A granularity of 1 stops
            // fractional ticks between bars, so each tick maps to exactly one label.
            xAxis.setGranularity(1.0F);
            xAxis.setValueFormatter(xAxisFormatter);
            Legend l = this.chart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            l.setFormSize(8.0F);
            l.setFormToTextSpace(4.0F);
            l.setXEntrySpace(6.0F);
            // Only horizontal zooming is allowed.
            this.chart.setScaleYEnabled(false);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    public final void loadBarData() {
        try {
            ArrayList<BarEntry> values = new ArrayList<>();
            JsonArray graphSeries = this.barChartModel.getSeries();
            // Series i becomes a BarEntry at x = i, and its values form the stack. For example,
            // three series produce bars at x 0, 1 and 2.
            for (int i = 0; i < graphSeries.size(); i++) {
                JsonObject series = graphSeries.get(i).getAsJsonObject();
                values.add(new BarEntry(i, CastCheck.check(this.converter.fromJson(series, BarSeries.class)).getValues()));
            }
            // Holds the color strings and stack labels, which are shared by every bar.
            BarValues barValues = CastCheck.check(new Gson().fromJson(this.barChartModel.getValues(), BarValues.class));

            BarDataSet set = new BarDataSet(values, this.barChartModel.getTitle());
            set.setDrawIcons(false);
            // Colors are applied to stack segments in order. An empty list falls back inside
            // getColors.
            set.setColors(this.getColors(barValues));
            set.setStackLabels(this.getLabels(barValues));
            ArrayList<IBarDataSet> datasets = new ArrayList<>();
            datasets.add(set);
            BarData data = new BarData(datasets);
            // The anonymous subclass overrides nothing, so values use the base class's default
            // formatting.
            data.setValueFormatter(new ValueFormatter() { });
            data.setValueTextColor(Color.WHITE);
            this.chart.setData(data);
            this.chart.setFitBars(false);
            this.chart.invalidate();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    /**
     * Converts each color string with Color.parseColor, so two strings give a two-element array. A
     * bad string throws IllegalArgumentException, which loadBarData catches, and the chart then
     * gets no data. An empty array returns ColorTemplate.MATERIAL_COLORS instead.
     */
    public final int[] getColors(BarValues barChartData) {
        int[] colors = new int[barChartData.getColors().length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.parseColor(barChartData.getColors()[i]);
        }
        return colors.length == 0 ? ColorTemplate.MATERIAL_COLORS : colors;
    }

    /**
     * Returns the labels array as it is. The labels name the stack segments in the legend.
     */
    public final String[] getLabels(BarValues barChartData) {
        return barChartData.getLabels();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The layout must be set before the findViewById calls inside the setup methods.
            this.setContentView(R.layout.activity_barchart);
            this.readIntentExtras();
            this.setupChart();
            this.setupAxes();
            this.loadBarData();
            this.setupToolbar();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.bar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // notifyDataSetChanged makes the chart recompute its ranges with the new auto-scale
            // setting.
            case R.id.actionToggleAutoScaleMinMax:
                this.chart.setAutoScaleMinMaxEnabled(!this.chart.isAutoScaleMinMaxEnabled());
                this.chart.notifyDataSetChanged();
                return true;
            case R.id.actionSave:
                // Saves as a JPEG at quality 50. The returned boolean chooses which toast is
                // shown.
                if (this.chart.saveToGallery("title" + System.currentTimeMillis(), 50)) {
                    Toast.makeText(this.getApplicationContext(), "Saving SUCCESSFUL!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.getApplicationContext(), "Saving FAILED!", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.animateX:
                this.chart.animateX(3000);
                return true;
            case R.id.animateY:
                this.chart.animateY(3000);
                return true;
            case R.id.animateXY:
                this.chart.animateXY(3000, 3000);
                return true;
            case R.id.actionToggleValues:
                // Data is null when loadBarData failed, and in that case the toggle does nothing.
                if (this.chart.getData() == null) {
                    return true;
                }
                List<IBarDataSet> sets = this.chart.getData().getDataSets();

                for(IBarDataSet iSet : sets) {
                    // The cast holds because loadBarData adds only a BarDataSet.
                    DataSet set = (BarDataSet)iSet;
                    set.setDrawValues(!set.isDrawValuesEnabled());
                }

                this.chart.invalidate();
                return true;
            case R.id.actionToggleIcons:
                if (this.chart.getData() == null) {
                    return true;
                }
                List<IBarDataSet> sets2 = this.chart.getData().getDataSets();

                for(IBarDataSet iSet : sets2) {
                    DataSet set = (BarDataSet)iSet;
                    set.setDrawIcons(!set.isDrawIconsEnabled());
                }

                this.chart.invalidate();
                return true;
            case R.id.actionToggleHighlight:
                if (this.chart.getData() != null) {
                    // Turns tap highlighting on or off for every set in the data.
                    this.chart.getData().setHighlightEnabled(!this.chart.getData().isHighlightEnabled());
                    this.chart.invalidate();
                }

                return true;
            case R.id.actionTogglePinch:
                if (this.chart.isPinchZoomEnabled()) {
                    this.chart.setPinchZoom(false);
                } else {
                    this.chart.setPinchZoom(true);
                }

                this.chart.invalidate();
                return true;
            // Alternates between 1 and 0: a set whose border width is exactly 1.0 gets 0, and any other
            // value gets 1 (0 becomes 1, 0.5 becomes 1).
            case R.id.actionToggleBarBorders:
                if (this.chart.getData() == null) {
                    return true;
                }
                List<IBarDataSet> sets3 = this.chart.getData().getDataSets();

                for(IBarDataSet iSet : sets3) {
                    BarDataSet set = (BarDataSet)iSet;
                    float borderWidth = 1.0F;
                    if (set.getBarBorderWidth() == 1.0F) {
                        borderWidth = 0.0F;
                    }

                    set.setBarBorderWidth(borderWidth);
                }

                this.chart.invalidate();
                return true;
            default:
                // The default branch also returns true, so every menu item counts as handled.
                return true;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * A stacked entry logs the selected part's value; a plain one its y.
     */
    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {
        // The cast holds because this chart's entries are BarEntry objects. getYVals is non-null
        // for stacked entries, and the highlight's stack index then picks the tapped segment.
        BarEntry e = (BarEntry)entry;
        if (e.getYVals() != null) {
            Logger.log("VAL SELECTED", "Value: " + e.getYVals()[highlight.getStackIndex()]);
        } else {
            Logger.log("VAL SELECTED", "Value: " + e.getY());
        }

    }

    @Override
    public void onNothingSelected() {
    }
}
