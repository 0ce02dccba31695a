/*
 * Shows a monthly leaderboard split into tabs, one list of ranked people per tab, with the chosen
 * month kept in mYear and mMonth (1 to 12). A background task downloads the month's JSON.
 * parseAndSaveTabs then turns each top-level entry into a LeaderBoardTab in myTabList and its
 * "Others" rows into provider rows tagged with that entry's index. Next, setupPager builds one
 * page per tab and initLoaders starts one cursor loader per tab, using the same index as loader
 * id, rank_type and page position. onLoadFinished passes each cursor to the page at that index.
 * When offline or when the request fails, the tab list can instead come from a cached JSON copy,
 * and picking a date in the dialog reloads with the new month.
 */
package com.application.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.application.beans.LanguagesKeySet;
import com.application.beans.LeaderBoardTab;
import com.application.beans.MixPanel;
import com.application.utils.ApplicationLoader;
import com.google.android.material.tabs.TabLayout;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.ApiFactory;
import unnamed.AppUtils;
import unnamed.BannerCacheContract;
import unnamed.DateHelper;
import unnamed.HttpClient2;
import unnamed.JsonArray2;
import unnamed.JsonObject;
import unnamed.LeaderBoardContract;
import unnamed.LeaderBoardFragment;
import unnamed.LeaderBoardListFragment;
import unnamed.LeaderBoardPagerAdapter;
import unnamed.LocaleContextWrapper;
import unnamed.Logger;
import unnamed.RankCursorLoader;

/**
 * Leaderboard screen implementation
 */
public class LeaderBoardMotherActivity extends BaseFontActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public LeaderBoardPagerAdapter pagerAdapter;
    public Toolbar toolbar;
    public TabLayout tabLayout;
    /**
     * mMonth and mYear feed the request URL and every tab's "For <month> <year>" label; initViews
     * and the date listener set them, always storing the month as 1 to 12.
     */
    public int mDay = 1, mMonth, mYear;
    /**
     * Loaders are cached by position, so loaders.get(i) is the loader whose id and rank_type are
     * i; onCreateLoader relies on this order.
     */
    public ArrayList<Loader<Cursor>> loaders = new ArrayList<Loader<Cursor>>();
    /**
     * Tab descriptors in page order; index i here matches the provider rows with rank_type i and
     * the fragment at pager position i.
     */
    public ArrayList<LeaderBoardTab> myTabList = new ArrayList<LeaderBoardTab>();
    public DateHelper dateHelper;
    public static final String TAG = "LeaderBoardMotherActivity";
    /**
     * Defaults to "0" and is replaced by the "moduleId" intent extra, which is translated and sent
     * with the screen-visited analytics call.
     */
    public String moduleId = "0";
    public AppCompatTextView toolbarTitle;
    public ImageView backButton;

    // View with the progress bar
    public FrameLayout progressLayout;

    // Empty view
    public FrameLayout emptyLayout;
    public AppCompatTextView emptyTitle, emptyMessage;
    public AppCompatButton refreshButton;

    /**
     * When this receiver gets a broadcast it opens the month picker dialog; any failure is logged
     * and otherwise ignored.
     */
    public BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            try {
                dateHelper.show();
            } catch (Exception e) {
                Logger.logError(TAG, e);
            }
        }
    };

    /**
     * The three page-change callbacks are empty; the listener interface requires them, and
     * TabLayout handles tab syncing on its own.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    /**
     * Must run after myTabList is filled, because both the pages and the loader ids come from its
     * size and order.
     */
    public final void initLoaders() {
        try {

            // Initialize the view pager
            setupPager();
            // initLoader with an id the LoaderManager already holds reuses that loader without
            // calling onCreateLoader; new ids go through onCreateLoader, which queries rows with
            // rank_type equal to the id.
            for (int i = 0; i < myTabList.size(); i++) {
                getSupportLoaderManager().initLoader(i, null, this);
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Deleting the old "leaderBoard" row before inserting keeps at most one cached tab list for
     * that tag.
     */
    public final void saveTabsToCache() {
        try {
            getContentResolver().delete(BannerCacheContract.CONTENT_URI,
                    "_tag=?",
                    new String[]{"leaderBoard"});

            ContentValues contentValues = new ContentValues();
            // The serialized list is wrapped as {"data": [...]}, so loadTabsFromCache can read it
            // back through the same "data" array key used by the server response.
            contentValues.put("_json",
                    "{\"data\":" + ApiFactory.toJsonString(myTabList) + "}");
            contentValues.put("_tag", "leaderBoard");
            contentValues.put("_timeStamp",
                    System.currentTimeMillis());

            getContentResolver().insert(BannerCacheContract.CONTENT_URI,
                    contentValues);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    public final void loadTabsFromCache() {
        try {
            // json stays null when there is no cached row, so the parsing block below is skipped
            // and only the empty view is shown.
            String json = null;
            Cursor data = getContentResolver().query(
                    BannerCacheContract.CONTENT_URI, null,
                    "_tag=?",
                    new String[]{"leaderBoard"}, null);

            // Only the first matching row is read; saveTabsToCache keeps a single row per tag.
            if (data != null && data.getCount() > 0) {
                data.moveToFirst();
                json = data.getString(data
                        .getColumnIndex("_json"));
            } else {
                showEmptyView();
            }

            if (!TextUtils.isEmpty(json)) {
                JsonObject jsonObject = new JsonObject(json);
                JsonArray2 array = jsonObject.getArray("data");

                // Tabs are appended to myTabList; nothing in this method clears the list before
                // adding.
                for (int i = 0; i < array.length(); i++) {
                    try {

                        LeaderBoardTab myLeaderBoardTab = new LeaderBoardTab();
                        // If "TabName" cannot be read, the outer catch skips this entry entirely
                        // and no tab is added for it.
                        myLeaderBoardTab.setmTabName(array.getObject(i).getString(
                                "TabName"));

                        // A failure on any later field is logged here, and the tab is still added
                        // with the fields read up to that point.
                        try {

                            myLeaderBoardTab.setmEmployeeId(array.getObject(i)
                                    .getString("EmployeeID"));
                            myLeaderBoardTab.setmTitle(array.getObject(i)
                                    .getString("Title"));
                            myLeaderBoardTab.setmSubTitle(array.getObject(i)
                                    .getString("Subtitle"));
                            myLeaderBoardTab.setmRank(array.getObject(i)
                                    .getString("Ranking"));
                            myLeaderBoardTab.setmTotalPoints(array.getObject(i)
                                    .getString("TotalPoints"));
                            myLeaderBoardTab.setmEmployeeProfile(array.getObject(i)
                                    .getString("EmployeeProfilePictureURL"));
                            myLeaderBoardTab.setmNextMilestone(array.getObject(i)
                                    .getString("NextMilestone"));
                            myLeaderBoardTab.setmNextMilestonePoints(array
                                    .getObject(i).getString("NextMilestonePoints"));
                            // The label uses the month and year currently selected, not a value
                            // stored in the cache.
                            myLeaderBoardTab.setmDate("For "
                                    + DateHelper.MONTHS[mMonth] + " " + mYear);
                        } catch (Exception e) {
                            Logger.logError(TAG, e);
                        }

                        myTabList.add(myLeaderBoardTab);
                    } catch (Exception e) {
                        Logger.logError(TAG, e);
                    }
                }
            }

            if (data != null) {
                data.close();
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    // Request the leaderboard of the selected month from the server
    public String requestLeaderBoardJson() {
        String response = null;
        try {
            // The path is user id, year, then the month padded to two digits, so mMonth = 3 gives
            // "03" and 11 stays "11". On any exception null is returned and the error logged, and
            // the caller decides whether the result is usable.
            response = HttpClient2.request(
                    0,
                    "https://app.example/api/leaderboard/"
                            + ApplicationLoader.getInstance().getPreferences().getUserId() + "/"
                            + mYear + "/" + String.format("%02d", mMonth),
                    new JsonObject(), TAG, null, null);

        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        return response;
    }

    /**
     * Fetch the latest leaderboard records
     */
    public class LeaderBoardFetchTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the two one after
         * the other, so the UI thread sees the finished values.
         */
        public String response;
        public boolean success = false;
        /**
         * False for the first load from onCreate, which falls back to the cache on failure; true
         * for the refresh button and date changes, which show the empty view instead.
         */
        public boolean emptyOnFail;

        public LeaderBoardFetchTask(boolean emptyOnFail) {
            this.emptyOnFail = emptyOnFail;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request, swapping the pager for the progress view
            // so stale pages are hidden while loading.
            viewPager.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        @Override
        public Void doInBackground(Void... params) {

            try {
                response = requestLeaderBoardJson();
                // Success only means the body passes AppUtils.isValidJson; parseAndSaveTabs checks
                // the same condition again before parsing.
                success = AppUtils.isValidJson(response);

            } catch (Exception e) {
                Logger.logError(TAG, e);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Parse JSON and populate the list
            try {
                if (success) {
                    parseAndSaveTabs(response);
                } else {
                    // Fallback path: the cached tabs are shown, loaders restart over whatever rows
                    // the provider still holds, and the error text is derived from the failed
                    // response.
                    if (!emptyOnFail) {
                        loadTabsFromCache();
                        initLoaders();
                        ActivityUtils.showMessage(LeaderBoardMotherActivity.this,
                                AppUtils.getErrorMessage(response));
                    } else {
                        // An explicit reload that fails replaces the current pages with the empty
                        // view rather than keeping old data on screen.
                        showEmptyView();
                    }
                }
            } catch (Exception e) {
                Logger.logError(TAG, e);
            }
        }

    }

    // Parse the leader Board Json and save it to database
    @SuppressWarnings("deprecation")
    public void parseAndSaveTabs(String json) {

        try {

            if (AppUtils.isValidJson(json)) {

                // Expected shape: "data" is an array of entries, each with "Title" for the tab
                // name, "Self" for the user's own standing, and "Others" for the ranked rows.
                JsonObject jsonObject = new JsonObject(json);
                JsonArray2 array = jsonObject.getArray("data");

                List<ContentValues> cv = new ArrayList<ContentValues>();

                // All existing leaderboard rows are removed before parsing, so rows from a
                // previously viewed month never mix with the new one.
                getContentResolver().delete(LeaderBoardContract.CONTENT_URI, null,
                        null);

                // A failure while reading the rows stops parsing; rows read so far are still saved
                try {
                    // Clearing here keeps the server result from being appended to tabs loaded
                    // earlier, for example from the cache.
                    if (myTabList != null && myTabList.size() > 0) {
                        myTabList.clear();
                    }

                    for (int i = 0; i < array.length(); i++) {

                        // Rows of entry i are stored with rank_type i. For example, data = [{Title
                        // "A", Others [r1, r2]}, {Title "B", Others [r3]}] gives r1 and r2
                        // rank_type "0" and r3 rank_type "1", and loader 1 later queries only r3.
                        JsonArray2 jsonArray = array.getObject(i).getArray("Others");

                        for (int k = 0; k < jsonArray.length(); k++) {
                            JsonObject object = jsonArray.getObject(k);

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("name",
                                    object.getString("Title"));
                            contentValues.put(
                                    "employee_id",
                                    object.getString("EmployeeID"));
                            contentValues.put(
                                    "total_points",
                                    object.getString("TotalPoints"));
                            contentValues
                                    .put("profile_picture_url",
                                            object.getString("EmployeeProfilePictureURL"));
                            contentValues.put("store",
                                    object.getString("Subtitle"));
                            contentValues.put("rank",
                                    object.getString("Ranking"));
                            // rank_type is the only link between a row and its tab, so the order
                            // of entries in "data" decides which page shows which rows.
                            contentValues
                                    .put("rank_type",
                                            String.valueOf(i));

                            cv.add(contentValues);

                        }

                        try {
                            LeaderBoardTab myLeaderBoardTab = new LeaderBoardTab();
                            myLeaderBoardTab.setmTabName(array.getObject(i).getString(
                                    "Title"));

                            // Missing or malformed "Self" data is logged, and the tab is still
                            // added with its name and whatever fields were set before the failure.
                            try {
                                myLeaderBoardTab.setmEmployeeId(array.getObject(i)
                                        .getObject("Self").getString("EmployeeID"));
                                myLeaderBoardTab.setmTitle(array.getObject(i)
                                        .getObject("Self").getString("Title"));
                                myLeaderBoardTab.setmSubTitle(array.getObject(i)
                                        .getObject("Self").getString("Subtitle"));
                                myLeaderBoardTab.setmRank(array.getObject(i)
                                        .getObject("Self").getString("Ranking"));
                                myLeaderBoardTab.setmTotalPoints(array.getObject(i)
                                        .getObject("Self").getString("TotalPoints"));
                                myLeaderBoardTab.setmEmployeeProfile(array.getObject(i)
                                        .getObject("Self")
                                        .getString("EmployeeProfilePictureURL"));
                                myLeaderBoardTab.setmNextMilestone(array.getObject(i)
                                        .getObject("Self").getString("NextMilestone"));
                                myLeaderBoardTab.setmNextMilestonePoints(array.getObject(
                                        i).getObject("Self").getString("NextMilestonePoints"));
                                myLeaderBoardTab.setmDate("For "
                                        + DateHelper.MONTHS[mMonth] + " " + mYear);
                            } catch (Exception e) {
                                Logger.logError(TAG, e);
                            }

                            myTabList.add(myLeaderBoardTab);
                        } catch (Exception e) {
                            Logger.logError(TAG, e);
                        }
                    }
                } catch (Exception e) {
                    Logger.logError(TAG, e);
                }

                // Rows are collected first and inserted one at a time only after parsing stops;
                // with an early failure, rows from entries not yet reached are lost.
                for (ContentValues contentValues : cv) {
                    getContentResolver().insert(LeaderBoardContract.CONTENT_URI,
                            contentValues);
                }

                // Loaders start before the cache is written; both use the freshly built myTabList.
                initLoaders();
                saveTabsToCache();
            }

        } catch (Exception e) {
            Logger.logError(TAG, e);
        }

    }

    /**
     * Setup {@link ViewPager} to display the content
     */
    public final void setupPager() {
        try {
            // Each fragment gets its index as a string, its tab name and the shared tab list, so
            // it can find its own LeaderBoardTab by position.
            List myList = new ArrayList();
            List<String> mTitleList = new ArrayList<String>();

            // With no tabs the empty view is shown.
            if (myTabList != null && myTabList.size() > 0) {
                for (int i = 0; i < myTabList.size(); i++) {
                    myList.add(LeaderBoardFragment.newInstance(String.valueOf(i),
                            myTabList.get(i).getmTabName(), myTabList));
                    mTitleList.add(myTabList.get(i).getmTabName());
                }
                if (myList.size() > 0 && mTitleList.size() > 0) {
                    // A fresh adapter is built on every call so the pages match the current
                    // myTabList instead of a previous month's tabs.
                    if (pagerAdapter != null) {
                        pagerAdapter = null;

                    }
                    pagerAdapter = new LeaderBoardPagerAdapter(
                            getSupportFragmentManager(), myList, mTitleList);

                    viewPager.setAdapter(pagerAdapter);

                    viewPager.addOnPageChangeListener(this);
                    // Keeping every page alive, limit equal to the tab count, means no fragment is
                    // destroyed while its loader may still deliver a cursor to it.
                    viewPager.setOffscreenPageLimit(myTabList.size());
                    tabLayout.setupWithViewPager(viewPager);

                    tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);

                    tabLayout.setTabTextColors(Color.parseColor("#959595"),
                            Color.parseColor("#000000"));
                    // More than four tabs scroll horizontally; four or fewer share the width
                    // equally, so 5 tabs scroll and 3 fill the bar.
                    if (myTabList.size() > 4) {
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    } else {
                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                    }

                    viewPager.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                }
                // A single tab hides the tab strip, since there is nothing to switch between.
                if (myTabList != null && myTabList.size() == 1) {
                    tabLayout.setVisibility(View.GONE);
                } else {
                    tabLayout.setVisibility(View.VISIBLE);
                }
            } else {
                showEmptyView();
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }

    }

    /**
     * Init views and request leaderboard
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_leaderboard);
        initBaseActivity();

        // The intent is optional; without the extra, moduleId keeps "0" and no screen-visited
        // event is sent.
        Intent i = getIntent();
        if (i != null && i.hasExtra("moduleId")) {
            moduleId = i.getStringExtra("moduleId");

            if (MixPanel.getInstance() != null)
                MixPanel.getInstance()
                        .screenVisited(AppUtils.translate(moduleId), null, null, null);

        }

        // initViews must come first: it sets mYear, mMonth and dateHelper, which the fetch URL and
        // setListeners depend on.
        initViews();

        // false means a failed or offline first load falls back to the cached tabs instead of an
        // empty screen.
        loadLeaderBoard(false);

        setListeners();
    }

    /**
     * Initialize views
     */
    public final void initViews() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
            toolbarTitle = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            toolbarTitle.setText(AppUtils.translate("Leaderboard"));
            backButton = (ImageView) findViewById(R.id.toolbarBackIv);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            viewPager = (ViewPager) findViewById(R.id.pgr_leaderboard);

            tabLayout = (TabLayout) findViewById(R.id.tab_leaderboard);

            progressLayout = (FrameLayout) findViewById(R.id.layoutLeaderBoardProgressLayout);
            emptyLayout = (FrameLayout) findViewById(R.id.fragmentMobcastEmptyLayout);
            emptyTitle = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            emptyMessage = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            refreshButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);

            // This finds the same view as refreshButton, both using layoutEmptyRefreshBtn, and
            // sets its localized label with the string resource as fallback.
            AppCompatButton hearToButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            hearToButton.setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().getString(R.string.emptyRefresh)));

            Calendar cal = Calendar.getInstance();

            mYear = cal.get(Calendar.YEAR);
            // Calendar months run from 0, so adding 1 stores 1 to 12, the same convention the date
            // listener keeps.
            mMonth = cal.get(Calendar.MONTH) + 1;

            dateHelper = new DateHelper(this);

        } catch (Exception e) {
            Logger.logError(TAG, e);
        }

    }

    /**
     * Load leaderboard
     */
    public final void loadLeaderBoard(boolean emptyOnFail) {
        try {
            fetchLeaderBoard(emptyOnFail);

        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Create Loader
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle arg1) {
        try {
            // A loader already cached at position i is returned as is, which keeps its query on
            // rank_type i.
            if (loaders.size() > i) {
                Loader<Cursor> myLoader = loaders.get(i);
                return myLoader;
            } else {
                // A new loader selects rows whose rank_type equals the id, sorted by the "rank"
                // column. It is appended, so list position matches id only when ids are requested
                // in order from 0, as initLoaders does.
                Loader<Cursor> myLoader = new RankCursorLoader(this,
                        LeaderBoardContract.CONTENT_URI, null,
                        "rank_type=?",
                        new String[]{String.valueOf(i)},
                        "rank");
                loaders.add(myLoader);
                return myLoader;
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return null;
    }

    /**
     * Inflate menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_leaderboard, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Set listener to views and etc.
     */
    public final void setListeners() {
        try {

            refreshButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A manual refresh needs a connection; offline, only a message is shown and
                    // the current view stays as it is.
                    if (AppUtils.isNetworkAvailable()) {
                        loadLeaderBoard(true);
                    } else {
                        ActivityUtils.showMessage(
                                LeaderBoardMotherActivity.this,
                                LanguagesKeySet
                                        .getInstance()
                                        .getApp_check_your_internet_connection(
                                                getString(R.string.internet_unavailable)));
                    }
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                    ActivityUtils.animateOut(LeaderBoardMotherActivity.this);
                }
            });

            dateHelper.setOnDateSetListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    mYear = dateHelper.getSelectedYear();
                    mMonth = dateHelper.getSelectedMonth();
                    // The picker's month value is incremented to match the 1 to 12 convention; the
                    // new month and year then go into the URL and tab labels of the reload below.
                    mMonth++;

                    // true here means a failed fetch for the chosen month shows the empty view
                    // rather than the cached tabs of another month.
                    loadLeaderBoard(true);
                    Logger.logDebug(TAG, "mDay :: " + mDay + "\tmMonth:: "
                            + mMonth + "\tmYear:: " + mYear);
                }
            }, null);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Swap loader cursor with fragment list
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        try {
            // The loader id doubles as the pager position. When setupPager left pagerAdapter null,
            // for example with no tabs, the exception is caught and logged and the cursor is not
            // delivered.
            LeaderBoardListFragment fragment = (LeaderBoardListFragment) pagerAdapter
                    .getFragment(loader.getId());
            fragment.swapCursor(cursor);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Call leaderboard fetch task
     */
    public final void fetchLeaderBoard(boolean emptyOnFail) {
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        if (AppUtils.isNetworkAvailable()) {// Network available
            // Fetch server
            new LeaderBoardFetchTask(emptyOnFail).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
        } else {
            // Offline first load: show cached tabs and restart loaders over the rows the provider
            // still holds from the last successful parse.
            if (!emptyOnFail) {
                loadTabsFromCache();
                initLoaders();
            } else {
                ActivityUtils.showMessage(
                        LeaderBoardMotherActivity.this,
                        LanguagesKeySet
                                .getInstance()
                                .getApp_check_your_internet_connection(
                                        getString(R.string.internet_unavailable)));
            }
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        try {
            // The base context is wrapped for locale only when ActivityUtils enables it; otherwise
            // the given context is used unchanged.
            super.attachBaseContext(ActivityUtils.isLocaleWrapEnabled() ? LocaleContextWrapper
                    .wrap(newBase) : newBase);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Handle options item click
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            ActivityUtils.animateOut(this);
            return true;
        } else if (itemId == R.id.action_date) {
            // Opens the month picker; its listener, set in setListeners, stores the choice and
            // reloads.
            dateHelper.show();
            return true;
        } else if (itemId == R.id.action_info) {
            // Opens the points explanation screen with an enter animation and records the action
            // for analytics when the analytics instance exists.
            startActivity(new Intent(this, PointsRecyclerActivity.class));
            ActivityUtils.animateIn(this);
            if (MixPanel.getInstance() != null)
                MixPanel.getInstance().actionPerformed(
                        "Leaderboard point system open", null, null, null, "",
                        null, null, null, null, null, null, null, null, null,
                        null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Show empty view on leaderboard request fail
     */
    public final void showEmptyView() {
        try {
            progressLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

            // The title starts from the localized welcome text with a resource fallback, and a
            // non-empty welcome string replaces it; the translated word "Leaderboard" is then
            // appended after a space.
            String defEmptyTitleStr = LanguagesKeySet.getInstance().getApp_welcome(getResources().getString(R.string.emptyMobcastTitle));
            String welcomeStr = LanguagesKeySet.getInstance().getApp_welcome();
            if (!TextUtils.isEmpty(welcomeStr))
                defEmptyTitleStr = welcomeStr;
            emptyTitle.setText(defEmptyTitleStr + " " + AppUtils.translate("Leaderboard"));
            // The message uses the string resource unless the localized "section is empty" text is
            // non-empty.
            String defEmptyMessageStr = getString(R.string.this_section_empty);
            String sectionEmptyStr = LanguagesKeySet.getInstance().getApp_this_section_is_empty();
            if (!TextUtils.isEmpty(sectionEmptyStr))
                defEmptyMessageStr = sectionEmptyStr;
            emptyMessage.setText(defEmptyMessageStr);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }
}
