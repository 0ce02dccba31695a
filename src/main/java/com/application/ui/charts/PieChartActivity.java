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
import com.github.mikephil.charting.charts.PieChart;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PieChartModel;
import unnamed.ChartInfo;
import unnamed.dp2;
import unnamed.ep2;
import unnamed.eu0;
import unnamed.PieItem;
import unnamed.gp2;
import unnamed.ActivityUtils;
import unnamed.ii2;
import unnamed.iw1;
import unnamed.Logger;
import unnamed.k10;
import unnamed.qs1;
import unnamed.rh1;
import unnamed.t22;
import unnamed.tj1;
import unnamed.ts1;
import unnamed.xr0;
import unnamed.xx;
import unnamed.zn2;

/**
 * Shows one pie chart built from the ChartInfo extra. The defaults below stay in force whenever
 * the matching extra is absent.
 */
public class PieChartActivity extends BaseFontActivity implements ii2 {

	public Toolbar toolbar;
	public AppCompatTextView toolbarTitle;
	public ImageView backButton;
	public String moduleId = "-1";
	public boolean fromNotification = false;
	public ChartInfo chartData = new ChartInfo();
	public PieChart chart;
	public PieChartModel pieChartModel = new PieChartModel();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// bindChart must run before setupChart, which dereferences chart. readIntentExtras must
		// also precede setupChart, because loadChartData reads chartData.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_piechart);
		bindChart();
		readIntentExtras();
		setupChart();
		setupToolbar();
	}


	 /**
	  * loadChartData is called midway, so the data is attached before the legend and entry-label
	  * settings below are applied.
	  */
	 public final void setupChart() {
		 chart.setUsePercentValues(false);
		 chart.getDescription().g(false);
		 chart.setExtraOffsets(5, 10, 5, 5);
		 chart.setDragDecelerationFrictionCoef(0.95f);
		 chart.setCenterText("");
		 chart.setDrawHoleEnabled(true);
		 chart.setHoleColor(Color.WHITE);
		 chart.setTransparentCircleColor(Color.WHITE);
		 chart.setTransparentCircleAlpha(110);
		 // Hole radius 58 and transparent circle radius 61 leave a 3-point translucent ring around
		 // the hole, drawn at alpha 110 of 255.
		 chart.setHoleRadius(58f);
		 chart.setTransparentCircleRadius(61f);
		 chart.setDrawCenterText(false);
		 chart.setRotationAngle(0);
		 chart.setRotationEnabled(true);
		 chart.setHighlightPerTapEnabled(true);
		 chart.setOnChartValueSelectedListener(this);
		 loadChartData();
		 chart.i(1400, xr0.d);
		 iw1 l = chart.getLegend();
		 l.P(iw1.g.TOP);
		 l.N(iw1.d.RIGHT);
		 l.O(iw1.e.VERTICAL);
		 l.I(false);
		 l.Q(7f);
		 l.R(0f);
		 l.k(0f);
		 chart.setEntryLabelColor(Color.WHITE);
		 chart.setEntryLabelTypeface(primaryTypeface);
		 chart.setEntryLabelTextSize(12f);
	}

	public static boolean isFromNotification(PieChartActivity instance) {
		return instance.fromNotification;
	}

	/**
	 * Extras are read in order, and each field keeps its default when its extra is missing. An
	 * exception stops the remaining reads and is only logged.
	 */
	public final void readIntentExtras() {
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
			 // The listener is attached before the title is read, so it stays in place even if
			 // setText throws.
			 backButton.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 finish();
					 ActivityUtils.afterFinish(PieChartActivity.this);
					 if (isFromNotification(PieChartActivity.this)) {
						 Intent intent = new Intent(PieChartActivity.this, MotherActivity.class);
						 // This is always true here, because the branch only runs for notification
						 // launches.
						 intent.putExtra("isFromNotification", isFromNotification(PieChartActivity.this));
						 startActivity(intent);
					 }
				 }
			 });
			 toolbarTitle.setText(chartData.getTitle());
			 n0(toolbar);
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



	/**
	 * Every item, known or not, returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.actionToggleValues: {
				for (tj1 set : chart.getData().i())
					set.c0(!set.Y());

				chart.invalidate();
				break;
			}
			case R.id.actionToggleIcons: {
				for (tj1 set : chart.getData().i())
					set.C(!set.i());

				chart.invalidate();
				break;
			}
			case R.id.actionToggleHole: {
				if (chart.Q())
					chart.setDrawHoleEnabled(false);
				else
					chart.setDrawHoleEnabled(true);
				chart.invalidate();
				break;
			}
			case R.id.actionDrawCenter: {
				if (chart.O())
					chart.setDrawCenterText(false);
				else
					chart.setDrawCenterText(true);
				chart.invalidate();
				break;
			}
			case R.id.actionToggleXVals: {

				chart.setDrawEntryLabels(!chart.P());
				chart.invalidate();
				break;
			}
			case R.id.actionSave: {
				// The millisecond suffix gives each save a distinct name.
				chart.A("title" + System.currentTimeMillis(), "");
				break;
			}
			case R.id.animateX: {
				chart.f(1400);
				break;
			}
			case R.id.animateY: {
				chart.h(1400);
				break;
			}
			case R.id.animateXY: {
				chart.g(1400, 1400);
				break;
			}
			case R.id.actionToggleSpin: {
				// The target angle is 360 degrees past the current rotation angle.
				chart.L(1000, chart.getRotationAngle(), chart.getRotationAngle() + 360, xr0.e);
				break;
			}
			case R.id.actionTogglePercent:
				chart.setUsePercentValues(!chart.S());
				chart.invalidate();
				break;
		}

		return true;
	}

	public final void loadChartData() {
		 // Nothing is set on the chart when chartData or its JSON is null.
		 if (chartData != null && chartData.getJson() != null) {
			 qs1 chartDataJson = ts1.e(chartData.getJson()).g();

			 pieChartModel.parse(chartDataJson);

			 ArrayList<gp2> entries = new ArrayList<gp2>();
			 List<Integer> colors = new ArrayList<>();
			 for (int i = 0; i < pieChartModel.getItems().size(); i++) {
				 PieItem data =new PieItem(pieChartModel.getItems().t(i).g());
				 float value = 0;
				 // An empty value becomes 0. A non-numeric value throws NumberFormatException out
				 // of this method.
				 if (!TextUtils.isEmpty(data.getValue())) {
					 value = Float.parseFloat(data.getValue());
				 }
				 entries.add(new gp2(value, data.getLabel()));
				 try {
					 // Only strings containing "#" with length at least 7 are tried, such as
					 // "#FF0000". A value like "#FFF" is skipped, and parse failures are printed
					 // and skipped.
					 if (data.getColor().contains("#") && data.getColor().length() >= 7) {
						 colors.add(Color.parseColor(data.getColor()));
					 }
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
			 }

			 ep2 dataSet = new ep2(entries, pieChartModel.getTitle());
			 dataSet.C(false);
			 dataSet.v0(2f);
			 dataSet.m0(new t22(0f, 40f));
			 dataSet.u0(5f);
			 // The fallback palette (k10.e, then k10.b) is used only when no item gave a color. A
			 // partial list is not padded.
			 if (colors.size() == 0) {
				 for (int c : k10.e)
					 colors.add(c);

				 for (int c : k10.b)
					 colors.add(c);
			 }

			 dataSet.k0(colors);
			 xx data = new dp2(dataSet);
			 data.x(new zn2());
			 data.z(11f);
			 data.y(Color.WHITE);
			 data.A(secondaryTypeface);
			 chart.setData(data);
			 chart.r(null);
			 chart.invalidate();
		 }
	}

	@Override
	public void I(eu0 e, rh1 h) {
		// A null entry is ignored. Otherwise the selection is only logged.
		if (e == null)
			return;
		Logger.log("VAL SELECTED",
				"Value: " + e.c() + ", index: " + h.h()
						+ ", DataSet index: " + h.d());
	}

	@Override
	public void F() {
		Logger.log("PieChart", "nothing selected");
	}


}
