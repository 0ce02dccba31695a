/*
 * Shows a pie chart built from JSON carried in the launching intent, under a toolbar whose back
 * button can reopen MotherActivity. onCreate runs a fixed order. bindChart finds the chart view,
 * readIntentExtras fills chartData, setupChart styles the chart and calls loadChartData, and
 * setupToolbar sets the title from chartData. loadChartData parses the JSON into pieChartModel,
 * turns each item into one slice and possibly one color, and hands the resulting data set to the
 * chart. Menu items toggle drawing options and start animations on that same chart, and the tap
 * callbacks only log.
 */
package com.application.ui.charts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.application.ui.activity.BaseFontActivity;
import com.application.ui.activity.MotherActivity;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PieChartModel;
import unnamed.ChartInfo;
import unnamed.PieItem;
import unnamed.ActivityUtils;
import unnamed.Logger;

public class PieChartActivity extends BaseFontActivity implements OnChartValueSelectedListener {

	public Toolbar toolbar;
	public AppCompatTextView toolbarTitle;
	public ImageView backButton;
	public String moduleId = "-1";
	public boolean fromNotification = false;
	/**
	 * Starts as an empty ChartInfo so that setupToolbar and loadChartData have an object to read
	 * when the intent has no "ChartData" extra. loadChartData also checks for null, which covers a
	 * null extra.
	 */
	public ChartInfo chartData = new ChartInfo();
	public PieChart chart;
	public PieChartModel pieChartModel = new PieChartModel();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_piechart);
		// bindChart must run first because setupChart dereferences chart. readIntentExtras must
		// come before setupChart because loadChartData, called from inside it, reads chartData.
		bindChart();
		readIntentExtras();
		setupChart();
		setupToolbar();
	}


	 public final void setupChart() {
		 chart.setUsePercentValues(false);
		 chart.getDescription().setEnabled(false);
		 chart.setExtraOffsets(5, 10, 5, 5);
		 chart.setDragDecelerationFrictionCoef(0.95f);
		 chart.setCenterText("");
		 chart.setDrawHoleEnabled(true);
		 chart.setHoleColor(Color.WHITE);
		 chart.setTransparentCircleColor(Color.WHITE);
		 chart.setTransparentCircleAlpha(110);
		 // Both radii are percentages of the pie radius, so a 58 hole inside a 61 circle leaves a
		 // thin band with alpha 110 around the hole.
		 chart.setHoleRadius(58f);
		 chart.setTransparentCircleRadius(61f);
		 chart.setDrawCenterText(false);
		 chart.setRotationAngle(0);
		 chart.setRotationEnabled(true);
		 chart.setHighlightPerTapEnabled(true);
		 chart.setOnChartValueSelectedListener(this);
		 loadChartData();
		 // Runs right after loadChartData has set the data, so the 1400 ms animation plays on the
		 // loaded slices.
		 chart.animateY(1400, Easing.EaseInOutQuad);
		 Legend l = chart.getLegend();
		 l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		 l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		 l.setOrientation(Legend.LegendOrientation.VERTICAL);
		 l.setDrawInside(false);
		 l.setXEntrySpace(7f);
		 l.setYEntrySpace(0f);
		 l.setYOffset(0f);
		 chart.setEntryLabelColor(Color.WHITE);
		 chart.setEntryLabelTypeface(primaryTypeface);
		 chart.setEntryLabelTextSize(12f);
	}

	/**
	 * Static accessor that the back-button listener uses to read the flag from the enclosing
	 * instance.
	 */
	public static boolean isFromNotification(PieChartActivity instance) {
		return instance.fromNotification;
	}

	public final void readIntentExtras() {
		 // Any failure while reading the extras is logged. Fields already assigned keep their
		 // values, and later fields keep their defaults.
		 try {
			 Intent intent = getIntent();
			 if (intent != null) {
				 if (intent.hasExtra("moduleId")) {
					 moduleId = intent.getStringExtra("moduleId");
				 }
				 if (intent.hasExtra("isFromNotification")) {
					 fromNotification = intent.getBooleanExtra("isFromNotification", false);
				 }
				 if (intent.hasExtra("ChartData")) {
					 chartData = (ChartInfo)intent.getSerializableExtra("ChartData");
				 }
			 }
		 } catch (Exception e) {
			 Logger.logException(TAG, e);
		 }
	}

	public final void setupToolbar() {
		 try {
			 toolbar = findViewById(R.id.toolbarLayout);
			 toolbarTitle = findViewById(R.id.toolbarTitleTv);
			 backButton = findViewById(R.id.toolbarBackIv);
			 backButton.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 // Finishes first. If the screen was opened from a notification, it then
					 // starts MotherActivity and passes the flag on, which is always true on that
					 // branch.
					 finish();
					 ActivityUtils.afterFinish(PieChartActivity.this);
					 if (isFromNotification(PieChartActivity.this)) {
						 Intent intent = new Intent(PieChartActivity.this, MotherActivity.class);
						 intent.putExtra("isFromNotification", isFromNotification(PieChartActivity.this));
						 startActivity(intent);
					 }
				 }
			 });
			 toolbarTitle.setText(chartData.getTitle());
			 setSupportActionBar(toolbar);
		 } catch (Exception e) {
			 Logger.logException(TAG, e);
		 }
	}

	public final void bindChart() {
		 chart = findViewById(R.id.chart1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pie, menu);
		return true;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.actionToggleValues: {
				// Data is null when chartData or its JSON was null, because loadChartData then
				// never calls setData.
				if (chart.getData() == null)
					break;
				for (IPieDataSet set : chart.getData().getDataSets())
					set.setDrawValues(!set.isDrawValuesEnabled());

				chart.invalidate();
				break;
			}
			case R.id.actionToggleIcons: {
				if (chart.getData() == null)
					break;
				for (IPieDataSet set : chart.getData().getDataSets())
					set.setDrawIcons(!set.isDrawIconsEnabled());

				chart.invalidate();
				break;
			}
			case R.id.actionToggleHole: {
				if (chart.isDrawHoleEnabled())
					chart.setDrawHoleEnabled(false);
				else
					chart.setDrawHoleEnabled(true);
				chart.invalidate();
				break;
			}
			case R.id.actionDrawCenter: {
				if (chart.isDrawCenterTextEnabled())
					chart.setDrawCenterText(false);
				else
					chart.setDrawCenterText(true);
				chart.invalidate();
				break;
			}
			case R.id.actionToggleXVals: {

				chart.setDrawEntryLabels(!chart.isDrawEntryLabelsEnabled());
				chart.invalidate();
				break;
			}
			case R.id.actionSave: {
				// The file name is "title" followed by the current time in milliseconds.
				chart.saveToPath("title" + System.currentTimeMillis(), "");
				break;
			}
			case R.id.animateX: {
				chart.animateX(1400);
				break;
			}
			case R.id.animateY: {
				chart.animateY(1400);
				break;
			}
			case R.id.animateXY: {
				chart.animateXY(1400, 1400);
				break;
			}
			case R.id.actionToggleSpin: {
				// Turns one full circle in 1000 ms, from the current angle to 360 degrees past it,
				// so the chart ends where it began.
				chart.spin(1000, chart.getRotationAngle(), chart.getRotationAngle() + 360, Easing.EaseInOutCubic);
				break;
			}
			case R.id.actionTogglePercent:
				chart.setUsePercentValues(!chart.isUsePercentValuesEnabled());
				chart.invalidate();
				break;
		}

		return true;
	}

	public final void loadChartData() {
		 // With no chart data or no JSON, nothing is set and the chart stays empty.
		 if (chartData != null && chartData.getJson() != null) {
			 // Malformed JSON, or a root that is not an object, throws here. Nothing in this
			 // method catches it.
			 JsonObject chartDataJson = JsonParser.parseString(chartData.getJson()).getAsJsonObject();

			 pieChartModel.parse(chartDataJson);

			 ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
			 List<Integer> colors = new ArrayList<>();
			 // Adds one entry per item, in item order. Colors stay aligned with slices only if
			 // every item supplies a usable color.
			 for (int i = 0; i < pieChartModel.getItems().size(); i++) {
				 PieItem data =new PieItem(pieChartModel.getItems().get(i).getAsJsonObject());
				 float value = 0;
				 // An empty value becomes 0. A non-numeric value is logged and also becomes 0.
				 if (!TextUtils.isEmpty(data.getValue())) {
					 try {
						 value = Float.parseFloat(data.getValue());
					 } catch (NumberFormatException e) {
						 Logger.logException(TAG, e);
					 }
				 }
				 entries.add(new PieEntry(value, data.getLabel()));
				 try {
					 // Strings without "#" or shorter than 7 characters are skipped. A 7-character
					 // string with invalid digits makes parseColor throw, which is caught. A
					 // skipped item shifts later colors onto earlier slices, and the library
					 // repeats the list when it is shorter than the entries.
					 if (data.getColor().contains("#") && data.getColor().length() >= 7) {
						 colors.add(Color.parseColor(data.getColor()));
					 }
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
			 }

			 PieDataSet dataSet = new PieDataSet(entries, pieChartModel.getTitle());
			 dataSet.setDrawIcons(false);
			 dataSet.setSliceSpace(2f);
			 dataSet.setIconsOffset(new MPPointF(0f, 40f));
			 dataSet.setSelectionShift(5f);
			 // The fallback palette (ColorTemplate.JOYFUL_COLORS, then COLORFUL_COLORS) is used only when no item gave a color. A
			 // partial list is not padded.
			 if (colors.size() == 0) {
				 for (int c : ColorTemplate.JOYFUL_COLORS)
					 colors.add(c);

				 for (int c : ColorTemplate.COLORFUL_COLORS)
					 colors.add(c);
			 }

			 dataSet.setColors(colors);
			 PieData data = new PieData(dataSet);
			 // Adds a percent sign to each value. Whether the number is the raw value or a share
			 // depends on the usePercentValues flag that the menu toggles.
			 data.setValueFormatter(new PercentFormatter());
			 data.setValueTextSize(11f);
			 data.setValueTextColor(Color.WHITE);
			 data.setValueTypeface(secondaryTypeface);
			 chart.setData(data);
			 // Passing null clears any highlight left over from earlier data.
			 chart.highlightValues(null);
			 chart.invalidate();
		 }
	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {
		// The entry can be null, and this guard skips logging in that case. For a pie, h.getX() is
		// the slice index.
		if (e == null)
			return;
		Logger.log("VAL SELECTED",
				"Value: " + e.getY() + ", index: " + h.getX()
						+ ", DataSet index: " + h.getDataSetIndex());
	}

	@Override
	public void onNothingSelected() {
		Logger.log("PieChart", "nothing selected");
	}


}
