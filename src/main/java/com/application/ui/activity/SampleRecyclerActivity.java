/*
 * Shows a fixed demo list in a RecyclerView and logs when scrolling reaches the top or bottom.
 * onCreate finds the views and sets a vertical linear layout manager. loadData then builds twelve
 * rows and attaches a SampleAdapter and a scroll listener. The adapter sits in a static field that
 * onDestroy clears.
 */
package com.application.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.SampleBean;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.Logger;
import unnamed.RecyclerScrollListener;
import unnamed.SampleAdapter;
import com.google.gson.JsonParser;

public class SampleRecyclerActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = SampleRecyclerActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of this activity.
     */
    public static SampleAdapter adapter;
    public RecyclerView recyclerView;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_recycler);
        initViews();
        // The layout manager is set before loadData attaches the adapter.
        initLayoutManager();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // The shared reference is cleared only while this instance's list still uses it, so an
        // adapter set by another instance stays in place.
        if (recyclerView != null && adapter == recyclerView.getAdapter()) {
            adapter = null;
        }
        super.onDestroy();
    }

    public final void initViews() {
        backButton = (ImageView) findViewById(R.id.lct_iv_back);
        backButton.setOnClickListener(this);
        recyclerView = ((RecyclerView) findViewById(R.id.rv_sample));
    }

    public final void loadData() {
        updateSearchAdapter2();
    }

    public final void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    public final void logScrollEdge(boolean isTop) {
        Logger.debug("Activity ", isTop ? " onTopReached called" : " onBottomReached called");
    }

    public void updateSearchAdapter2() {
        Logger.debug(TAG, "updateSearchAdapter() called. ");
        ArrayList<SampleBean> al_Sample = new ArrayList<>();
        SampleBean model = new SampleBean();
        // One bean is filled from a JSON object literal with two string fields.
        model.dataSetter(JsonParser.parseString("{\"ItemOne\":\"Hello\",\"ItemTwo\":\"Hiiii\"}").getAsJsonObject());
        // The same bean instance is added twelve times, so all rows show identical data.
        al_Sample.add(model);
        al_Sample.add(model);
        al_Sample.add(model);
        al_Sample.add(model);
        al_Sample.add(model);
        al_Sample.add(model);
        al_Sample.add(model);
        al_Sample.add(model);
        al_Sample.add(model);
        al_Sample.add(model);
        al_Sample.add(model);
        al_Sample.add(model);

        Logger.debug(TAG, " al_Sample: " + al_Sample.size());

        adapter = new SampleAdapter(SampleRecyclerActivity.this, al_Sample);
        recyclerView.setAdapter(adapter);
        // Only the edge callbacks act, and they only pass a flag to logScrollEdge.
        recyclerView.addOnScrollListener(new RecyclerScrollListener(new RecyclerScrollListener.Callback() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int itemPosition) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int itemPosition, int currentScrollState) {

            }

            @Override
            public void onBottomReached() {
                logScrollEdge(false);
            }

            @Override
            public void onTopReached() {
                logScrollEdge(true);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back image finishes the activity.
            case R.id.lct_iv_back:
                finish();
                break;

            default:
                break;
        }
    }
}
