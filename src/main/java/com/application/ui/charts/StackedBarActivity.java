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
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ai;
import unnamed.bh;
import unnamed.ChartInfo;
import unnamed.dh;
import unnamed.eh;
import unnamed.eu0;
import unnamed.gs1;
import unnamed.ActivityUtils;
import unnamed.BarValues;
import unnamed.ii2;
import unnamed.iw1;
import unnamed.Logger;
import unnamed.BarChartModel;
import unnamed.pd4;
import unnamed.AxisLabelFormatter;
import unnamed.qj1;
import unnamed.qs1;
import unnamed.rh1;
import unnamed.BarSeries;
import unnamed.sj3;
import unnamed.ts1;
import unnamed.vf1;
import unnamed.wd4;
import unnamed.CastCheck;
import unnamed.xx;

/**
 * The SeekBar callbacks below are all empty, so seek bar events change nothing on the chart.
 */
public class StackedBarActivity extends BaseFontActivity implements SeekBar.OnSeekBarChangeListener, ii2 {
    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public ImageView backButton;
    public String moduleId = "-1";
    public boolean fromNotification = false;
    public ChartInfo chartData = new ChartInfo();
    public BarChart chart;
    public BarChartModel barChartModel = new BarChartModel();
    public vf1 converter = new vf1();

    public static boolean isFromNotification(StackedBarActivity instance) {
        return instance.fromNotification;
    }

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

    /**
     * The title comes from barChartModel, so this must run after setupAxes has parsed the JSON. If
     * parsing failed, the title is read from the unparsed model.
     */
    public final void setupToolbar() {
        try {
            this.toolbar = (Toolbar) this.findViewById(R.id.toolbarLayout);
            this.toolbarTitle = (AppCompatTextView) this.findViewById(R.id.toolbarTitleTv);
            this.toolbarTitle.setText(this.barChartModel.getTitle());
            this.backButton = (ImageView) this.findViewById(R.id.toolbarBackIv);
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StackedBarActivity.this.finish();
                    ActivityUtils.afterFinish(StackedBarActivity.this);
                    if (isFromNotification(StackedBarActivity.this)) {
                        Intent intent = new Intent(StackedBarActivity.this, MotherActivity.class);
                        intent.putExtra("isFromNotification", StackedBarActivity.isFromNotification(StackedBarActivity.this));
                        StackedBarActivity.this.startActivity(intent);
                    }

                }
            });
            this.n0(this.toolbar);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    /**
     * The chart is bound here, so this must precede setupAxes and loadBarData. The single-segment
     * highlight, rather than full-bar, matches the per-stack index used in the selection callback.
     */
    public final void setupChart() {
        try {
            this.chart = (BarChart)this.findViewById(R.id.chart1);
            this.chart.setOnChartValueSelectedListener(this);
            this.chart.getDescription().g(false);
            // MPAndroidChart stops drawing value labels once more than 40 entries are visible.
            this.chart.setMaxVisibleValueCount(40);
            this.chart.setPinchZoom(false);
            this.chart.setDrawGridBackground(false);
            this.chart.setDrawBarShadow(false);
            this.chart.setDrawValueAboveBar(false);
            this.chart.setHighlightFullBarEnabled(false);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    /**
     * This method parses the JSON into barChartModel, so loadBarData and setupToolbar depend on
     * it. A null chartData or JSON throws inside the try; the exception is logged and no axis or
     * legend setting is applied.
     */
    public final void setupAxes() {
        try {
            qs1 chartDataJson = ts1.e(this.chartData.getJson()).g();
            this.barChartModel.parse(chartDataJson);
            gs1 labels = this.barChartModel.getLabels();
            AxisLabelFormatter xAxisFormatter = new AxisLabelFormatter(labels);
            wd4 leftAxis = this.chart.getAxisLeft();
            leftAxis.I(0.0F);
            leftAxis.K(false);
            leftAxis.h0(0.0F);
            wd4 rightAxis = this.chart.getAxisRight();
            rightAxis.g(false);
            pd4 xAxis = this.chart.getXAxis();
            xAxis.U(pd4.a.TOP);
            xAxis.K(true);
            xAxis.L(1.0F);
            xAxis.Q(xAxisFormatter);
            iw1 l = this.chart.getLegend();
            l.P(iw1.g.BOTTOM);
            l.N(iw1.d.RIGHT);
            l.O(iw1.e.HORIZONTAL);
            l.I(false);
            l.L(8.0F);
            l.M(4.0F);
            l.Q(6.0F);
            // Only horizontal scaling stays enabled.
            this.chart.setScaleYEnabled(false);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    /**
     * Any exception before setData is logged, and the chart is then left without data from this
     * method.
     */
    public final void loadBarData() {
        try {
            ArrayList<eh> values = new ArrayList<>();
            gs1 graphSeries = this.barChartModel.getSeries();
            if (graphSeries.size() > 0) {
                qs1 series = graphSeries.t(0).g();
                CastCheck.check(this.converter.g(series, BarSeries.class));
                throw new NullPointerException();
            }
            CastCheck.check(new vf1().g(this.barChartModel.getValues(), BarValues.class));

            dh set = new dh(values, this.barChartModel.getTitle());
            set.C(false);
            set.l0(this.getColors(null));
            set.x0(this.getLabels(null));
            ArrayList<qj1> datasets = new ArrayList<>();
            datasets.add(set);
            xx data = new bh(datasets);
            data.x(new sj3());
            data.y(Color.WHITE);
            this.chart.setData(data);
            this.chart.setFitBars(false);
            this.chart.invalidate();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    public final int[] getColors(BarValues barChartData) {
        throw new NullPointerException();
    }

    public final String[] getLabels(BarValues barChartData) {
        throw new NullPointerException();
    }

    /**
     * Each step catches its own exceptions, so a failure in one step does not stop the later
     * steps. Only setContentView can abort the sequence.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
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
            case R.id.actionToggleAutoScaleMinMax:
                this.chart.setAutoScaleMinMaxEnabled(!this.chart.O());
                this.chart.x();
                return true;
            case R.id.actionSave:
                // The toast reports the boolean returned by the save call.
                if (this.chart.y("title" + System.currentTimeMillis(), 50)) {
                    Toast.makeText(this.getApplicationContext(), "Saving SUCCESSFUL!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.getApplicationContext(), "Saving FAILED!", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.animateX:
                this.chart.f(3000);
                return true;
            case R.id.animateY:
                this.chart.h(3000);
                return true;
            case R.id.animateXY:
                this.chart.g(3000, 3000);
                return true;
            case R.id.actionToggleValues:
                List<qj1> sets = ((bh)this.chart.getData()).i();

                for(qj1 iSet : sets) {
                    ai set = (dh)iSet;
                    set.c0(!set.Y());
                }

                this.chart.invalidate();
                return true;
            case R.id.actionToggleIcons:
                List<qj1> sets2 = ((bh)this.chart.getData()).i();

                for(qj1 iSet : sets2) {
                    ai set = (dh)iSet;
                    set.C(!set.i());
                }

                this.chart.invalidate();
                return true;
            case R.id.actionToggleHighlight:
                // The toggle is skipped while the chart holds no data.
                if (this.chart.getData() != null) {
                    ((bh)this.chart.getData()).w(!((bh)this.chart.getData()).u());
                    this.chart.invalidate();
                }

                return true;
            case R.id.actionTogglePinch:
                if (this.chart.W()) {
                    this.chart.setPinchZoom(false);
                } else {
                    this.chart.setPinchZoom(true);
                }

                this.chart.invalidate();
                return true;
            // Alternates between 1 and 0: a set reading exactly 1.0 from l() gets 0, and any other
            // value gets 1 (0 becomes 1, 0.5 becomes 1).
            case R.id.actionToggleBarBorders:
                List<qj1> sets3 = ((bh)this.chart.getData()).i();

                for(qj1 iSet : sets3) {
                    dh set = (dh)iSet;
                    float borderWidth = 1.0F;
                    if (set.l() == 1.0F) {
                        borderWidth = 0.0F;
                    }

                    set.w0(borderWidth);
                }

                this.chart.invalidate();
                return true;
            default:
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
     * When q() is non-null, it is indexed by highlight.g(). Otherwise c() is logged.
     */
    @Override
    public void I(eu0 entry, rh1 highlight) {
        eh e = (eh)entry;
        if (e.q() != null) {
            Logger.log("VAL SELECTED", "Value: " + e.q()[highlight.g()]);
        } else {
            Logger.log("VAL SELECTED", "Value: " + e.c());
        }

    }

    /**
     * Clearing the selection is ignored.
     */
    @Override
    public void F() {
    }
}
