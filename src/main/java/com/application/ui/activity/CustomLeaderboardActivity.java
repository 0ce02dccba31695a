/*
 * Shows a leaderboard built entirely from data passed in the launching intent, with no network
 * request. onCreate runs a fixed order: readIntent fills universalData, setupToolbar and bindViews
 * look up views, and setupRecyclerView creates the adapter. After that, populateRanking and
 * populateSelf parse JSON strings from universalData into CustomLeaders objects and fill the list,
 * headers and the user's own row. The populate methods rely on the views and adapter already
 * existing, so they must run after the binding and setup steps. Missing extras fall back to the
 * field defaults.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.CustomLeaderboardData;
import com.application.beans.CustomLeaders;
import com.application.beans.Universal;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.AppUtils;
import unnamed.CustomLeaderboardAdapter;
import unnamed.Logger;

public class CustomLeaderboardActivity extends BaseFontActivity {

    /*DEBUG*/
    public static final String TAG = "CustomLeaderboardActivity";

    /*GLOBAL*/
    public Intent intent;
    /**
     * Defaults used when the intent lacks the "category" or "moduleId" extras.
     */
    public String category = "", moduleId = "-1";
    /**
     * Starts as an empty Universal so the toolbar title and populate calls have an object to read
     * when no "universal_object" extra is passed.
     */
    public Universal universalData = new Universal();
    /**
     * Reused list holding the parsed ranking rows that are handed to the adapter.
     */
    public ArrayList<CustomLeaders> leaders = new ArrayList<>();

    /*TOOLBAR*/
    public Toolbar toolbar;
    public AppCompatTextView titleText;
    public ImageView backIcon;

    /*UI*/
    public FrameLayout croutonContainer;
    public RecyclerView recyclerView;
    public CustomLeaderboardAdapter adapter;
    public AppCompatTextView campaignNameText, selfScoreText, selfRankText;
    public AppCompatTextView header1Text, header2Text, header3Text;
    /**
     * Holds the campaign image URL set in readIntent and read back in populateRanking.
     */
    public CustomLeaderboardData leaderboardData = new CustomLeaderboardData();
    public AppCompatImageView campaignImage, selfImage;
    public LinearLayout selfLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_custom_leaderboard);
        this.initBaseActivity();
        // Intent data must be read first because the toolbar title and both populate calls read
        // universalData.
        this.readIntent();
        this.setupToolbar();
        this.bindViews();
        this.setupRecyclerView();
        this.setupListeners();
        // Needs the adapter from setupRecyclerView and the header views from bindViews, or it
        // fails on null fields.
        this.populateRanking(universalData.getDataList());
        this.populateSelf(universalData.getSelfData());
        this.onPostSetup();
    }

    /**
     * Empty hook that runs after all setup is done.
     */
    public final void onPostSetup() {
    }

    /**
     * This Method Reads the intent Values
     */
    public final void readIntent() {
        intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("category")) {
                category = intent.getStringExtra("category");
            }

            if (intent.hasExtra("moduleId")) {
                moduleId = intent.getStringExtra("moduleId");
            }

            if (intent.hasExtra("universal_object")) {
                universalData = intent.getParcelableExtra("universal_object");
                // The first attached file's remote URL becomes the campaign image; an empty file
                // list leaves it unset, so populateRanking hides the image.
                if (!universalData.getmArrayListFileInfo().isEmpty()) leaderboardData.setCampaignImage(universalData.getmArrayListFileInfo().get(0).getRemoteURL());
            }
        }
    }

    /**
     * This Method Sets Up the Toolbar
     */
    public final void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        titleText = (AppCompatTextView) findViewById(R.id.lct_tv_title);
        titleText.setText(universalData.getTitle());
        backIcon = (ImageView) findViewById(R.id.lct_iv_back);
        // Registering the toolbar as the action bar lets its home item reach
        // onOptionsItemSelected.
        this.setSupportActionBar(toolbar);
    }

    /**
     * This Method Binds the Views
     */
    public final void bindViews() {
        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
        recyclerView = (RecyclerView) findViewById(R.id.rv_sample);
        campaignNameText = (AppCompatTextView) findViewById(R.id.lct_tv_campaign_name);
        selfLayout = (LinearLayout) findViewById(R.id.lct_ll_self);
        selfScoreText = (AppCompatTextView) findViewById(R.id.tv_self_score);
        selfRankText = (AppCompatTextView) findViewById(R.id.tv_self_rank);
        header1Text = (AppCompatTextView) findViewById(R.id.itemCL_header_1);
        header2Text = (AppCompatTextView) findViewById(R.id.itemCL_header_2);
        header3Text = (AppCompatTextView) findViewById(R.id.itemCL_header_3);
        campaignImage = (AppCompatImageView) findViewById(R.id.lct_iv_campaign_image);
        selfImage = (AppCompatImageView) findViewById(R.id.lct_iv_self);

        //Applying Theme
        AppUtils.applyTextTheme(selfScoreText);
        AppUtils.applyTextTheme(selfRankText);
    }

    /**
     * This Method populates the ranking list from the given JSON data
     */
    public void populateRanking(String dataString) {
        try {
            //Populating the leader data structure
            leaders.clear();

            //Configuring the Title Headers
            String header2 = universalData.getHeaderTitle2();
            // TextUtils.isEmpty treats both null and "" as empty, so the second column header is
            // hidden in either case.
            if (TextUtils.isEmpty(header2)) {
                header2Text.setVisibility(View.GONE);
            } else {
                header2Text.setVisibility(View.VISIBLE);
            }

            header1Text.setText(universalData.getHeaderTitle1());
            header2Text.setText(header2);
            header3Text.setText(universalData.getHeaderTitle3());

            // dataString must be a JSON array of objects; for example "[{...},{...}]" yields two
            // leaders. A non-array or a parse error jumps to the catch, leaving leaders empty, or
            // holding the rows parsed before a non-object element.
            JsonArray array = JsonParser.parseString(dataString).getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonObject jsonObject = array.get(i).getAsJsonObject();
                CustomLeaders leader = new CustomLeaders();
                leader.dataSetter(jsonObject);
                leaders.add(leader);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        // Placed outside the try so the adapter update and the campaign image still run when
        // parsing fails, which shows an empty list in that case.
        adapter.setData(leaders, "");
        if (!TextUtils.isEmpty(leaderboardData.getCampaignImage())) {
            Picasso.get().load(leaderboardData.getCampaignImage()).into(campaignImage);
            campaignImage.setVisibility(View.VISIBLE);
        } else {
            campaignImage.setVisibility(View.GONE);
        }

    }

    /**
     * This Function Populates the Self Layout
     */
    public final void populateSelf(String string) {
        try {
            // Hidden before parsing so the row stays hidden if parsing throws.
            selfLayout.setVisibility(View.GONE);
            CustomLeaders self = new CustomLeaders();
            JsonArray jsonArray = JsonParser.parseString(string).getAsJsonArray();
            // Only the first array element is used as the user's own entry; an empty array leaves
            // the self row hidden.
            if (jsonArray.size() > 0) {
                self.dataSetter(jsonArray.get(0).getAsJsonObject());
                // A points value of 120 is shown as "SCORE 120".
                selfScoreText.setText("SCORE " + self.getPoints());
                selfRankText.setText(self.getRank());
                if (!TextUtils.isEmpty(self.getImageUrl())) {
                    // The rounded placeholder is shown while the image loads and again if loading
                    // fails.
                    Picasso.get().load(self.getImageUrl()).placeholder(R.drawable.profile_pic_placeholder_rounded).error(R.drawable.profile_pic_placeholder_rounded).into(selfImage);
                } else {
                    selfImage.setImageResource(R.drawable.profile_pic_placeholder_rounded);
                }
            }
            // The self row is visible only when the array had at least one entry.
            selfLayout.setVisibility(((jsonArray.size() > 0) ? View.VISIBLE : View.GONE));
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * This Method Setsup the Listener for the back Button to work
     */
    public final void setupBackButton() {
        try {
            this.backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes the activity and then applies the exit animation, matching the
                    // toolbar home handling below.
                    finish();
                    ActivityUtils.applyExitTransition(CustomLeaderboardActivity.this);
                }
            });
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
    }

    /**
     * This Methods Setups the RecyclerView
     */
    public final void setupRecyclerView() {
        // A vertical LinearLayoutManager, which must be set before rows can be laid out.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CustomLeaderboardAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * This Method Setups the item click listener of the ranking list
     */
    public final void setupItemClickListener() {
        adapter.setOnItemClickListener(new CustomLeaderboardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
            }
        });
    }

    //<editor-fold desc="LISTENERS">

    /**
     * This Method Takes Care of All The Listeners for this Activity
     */
    public final void setupListeners() {
        // Both listeners need views and the adapter, so this runs after bindViews and
        // setupRecyclerView.
        setupBackButton();
        setupItemClickListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //</editor-fold>

    //<editor-fold desc="TOOLBAR MENU HANDLER">
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the action bar's home/up item; it closes the screen the same
            // way the back icon does.
            case android.R.id.home:
                this.finish();
                ActivityUtils.applyExitTransition(this);
                return true;
        }
        // Any other menu item is passed to the superclass's default handling.
        return super.onOptionsItemSelected(item);
    }
    //</editor-fold>
}
