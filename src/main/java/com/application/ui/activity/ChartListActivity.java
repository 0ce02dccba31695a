/*
 * Shows a module's list of charts. onCreate reads the module id and the notification flag from the
 * intent, binds views and the toolbar, then attaches a ChartListAdapter and starts a
 * ChartListPostsTask. The task fetches the posts feed for that module and the current user on a
 * background thread, and back on the UI thread hands a successful response to parsePosts, which
 * builds ChartItem objects, passes them to the adapter and updates the empty-state layout.
 * Refreshing from the menu or from the empty-state button repeats the same fetch, and picking a
 * chart opens a chart screen chosen by its type.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.LanguagesKeySet;
import com.application.ui.charts.BarChartActivity;
import com.application.ui.charts.BarChartActivityMultiDataset;
import com.application.ui.charts.PieChartActivity;
import com.application.ui.charts.StackedBarActivity;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import org.json.JSONObject;

import java.util.ArrayList;

import unnamed.ChartListAdapter;
import unnamed.ChartItem;
import unnamed.ActivityUtils;
import unnamed.Logger;
import unnamed.HttpClient2;
import unnamed.AppUtils;
import unnamed.LoadingDialog;

public class ChartListActivity extends BaseFontActivity {

    public static final String TAG = "ChartListActivity";
   public Toolbar toolbar;
   public AppCompatTextView toolbarTitle;
   public ImageView toolbarBack;
    public ImageView refreshImage;
    public ProgressWheel refreshProgress;

   public RecyclerView recyclerView;
   /**
    * Anchor list for paging: buildPostsUrl takes its first entry for newer requests and its last
    * or second-to-last entry for older ones, and the task's onPreExecute checks it for null.
    */
   public ArrayList posts = new ArrayList();
    public ChartListAdapter adapter;
   /**
    * Stays "-1" unless the intent carries a "moduleId" extra. It feeds the request URL, the
    * toolbar title, the empty-state text and the extras sent to the chart and search screens.
    */
   public String moduleId = "-1";

   public LinearLayout emptyLayout;
   public AppCompatTextView emptyTitle;
   public AppCompatTextView emptyMessage;
   public AppCompatButton emptyRefreshButton;

   /**
    * When true, leaving through the back key, the toolbar back icon or the matching menu branch
    * also starts MotherActivity with this flag.
    */
   public boolean fromNotification = false;

    public ChartListActivity() {
    }

    /**
     * Static bridges that let the anonymous listeners and the inner task reach instance members.
     */
    public static void refreshFromMenu(ChartListActivity callback) {
        callback.onRefresh();
    }

    public static void retryFetch(ChartListActivity callback) {
        callback.fetchPosts();
    }

    public static boolean isFromNotification(ChartListActivity callback) {
        return callback.fromNotification;
    }

    public static ArrayList getPosts(ChartListActivity callback) {
        return callback.posts;
    }

    public static String getTag() {
        return TAG;
    }

    public static void applyFeedResult(ChartListActivity callback, String jsonData, boolean isNewer, boolean isSilent) {
        callback.parsePosts(jsonData, isNewer, isSilent);
    }

    // Requests the posts feed and returns the raw response.
    public String buildPostsUrl(boolean isNewer, int pageIndex) {
        try {
            // The base URL is the module id followed by the user id from preferences. For example,
            // module "7" and user "42" end in ".../posts/7/42".
            String url = "https://app.example/api/broadcast/posts/" + moduleId + "/" + ApplicationLoader.getInstance().getPreferences().getUserId();
            // A newer request with at least one post appends the first post's id and "/newer".
            // With no posts the base URL goes out unchanged, and that is what the first fetch
            // sends, since posts starts empty.
            if (isNewer) {
                if (posts.size() > 0) {
                    url = url + "/" + ((ChartItem)posts.get(0)).getId() + "/newer";
                }
            } else if (posts != null) {
                // An older request anchors on the last post when pageIndex is -1 and on the
                // second-to-last post otherwise. If the list is too short, get throws, and the
                // catch logs the error and returns null.
                if (pageIndex != -1) {
                    url = url + "/" + ((ChartItem)posts.get(posts.size() - 2)).getId() + "/older";
                } else {
                    url = url + "/" + ((ChartItem)posts.get(posts.size() - 1)).getId() + "/older";
                }
            }

            // The raw response string is returned unparsed, so the task can judge it with
            // AppUtils.isSuccessResponse before parsePosts reads it.
            return HttpClient2.request(0, url, new JSONObject(), TAG, null, null);
        } catch (Exception e) {
            Logger.logException(TAG, e);
            return null;
        }
    }

    public final void setupOptionalViews() {
    }

    public final void afterViewBinding() {
    }

    public final void setupEmptyRefresh() {
        try {
            this.applyTheme(this.emptyRefreshButton);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    /**
     * This needs recyclerView from initViews and should follow setupLayoutManager. It resets the
     * new adapter and then starts the first fetch, so loading begins at the end of onCreate.
     */
    public final void setupAdapter() {
        this.adapter = new ChartListAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.reset();
        this.fetchPosts();
    }

    public final void setupLayoutManager() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            this.recyclerView.setLayoutManager(layoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void setClickListeners() {
        try {
            // The empty-state button retries through the same path as the menu refresh.
            this.emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ChartListActivity.retryFetch(ChartListActivity.this);
                }
            });
            // This finishes and plays the exit animation first, then opens MotherActivity only for
            // screens opened from a notification, matching onBackPressed.
            this.toolbarBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ChartListActivity.this.finish();
                    ActivityUtils.animateExit(ChartListActivity.this);
                    if (ChartListActivity.isFromNotification(ChartListActivity.this)) {
                        Intent intent = new Intent(ChartListActivity.this, MotherActivity.class);
                        intent.putExtra("isFromNotification", ChartListActivity.isFromNotification(ChartListActivity.this));
                        ChartListActivity.this.startActivity(intent);
                    }

                }
            });
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    /**
     * Every fetch from here asks for newer posts, as a non-refresh request with page 0 that is not
     * silent. THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks rather than queuing it
     * on the default serial executor.
     */
    public final void fetchPosts() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                (new ChartListActivity.ChartListPostsTask(false, true, 0, false)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null, (Void)null, (Void)null);
            } else {
                // With no network, only a toast appears and the list and empty state are left as
                // they are.
                Toast.makeText(this, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(this.getString(R.string.internet_unavailable)), 0).show();
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    /**
     * This must run before initToolbar, because the toolbar title is derived from moduleId. If the
     * bundle is missing, both fields keep their defaults.
     */
    public final void readIntentExtras() {
        try {
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                this.fromNotification = extras.getBoolean("isFromNotification", false);
                if (extras != null && extras.containsKey("moduleId")) {
                    this.moduleId = extras.getString("moduleId");
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    public final void initViews() {
        try {
            this.recyclerView = (RecyclerView)this.findViewById(R.id.chartListAct_rv);
            this.emptyLayout = (LinearLayout)this.findViewById(R.id.fragmentMobcastEmptyLayout);
            this.emptyTitle = (AppCompatTextView)this.findViewById(R.id.layoutEmptyTitleTv);
            this.emptyMessage = (AppCompatTextView)this.findViewById(R.id.layoutEmptyMessageTv);
            this.emptyRefreshButton = (AppCompatButton)this.findViewById(R.id.layoutEmptyRefreshBtn);
            // The same refresh button is looked up again here only to set its label. The
            // emptyRefresh resource string is passed to LanguagesKeySet for the text.
            AppCompatButton refreshButton = (AppCompatButton)this.findViewById(R.id.layoutEmptyRefreshBtn);
            refreshButton.setText(LanguagesKeySet.getInstance().getApp_refresh_button(this.getResources().getString(R.string.emptyRefresh)));
            this.afterViewBinding();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    public final void initToolbar() {
        try {
            this.toolbar = (Toolbar)this.findViewById(R.id.toolbarLayout);
            this.toolbarTitle = (AppCompatTextView)this.findViewById(R.id.toolbarTitleTv);
            // The title comes from AppUtils.getModuleName, so a missing moduleId extra shows
            // whatever that returns for "-1".
            this.toolbarTitle.setText(AppUtils.getModuleName(this.moduleId));
            this.toolbarBack = (ImageView)this.findViewById(R.id.toolbarBackIv);
            this.setupToolbar(this.toolbar);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    /**
     * Only a success response that has a "data" array reaches the adapter. A failed response or a
     * missing "data" key is shown as the empty state. Each array element becomes one ChartItem
     * through parse, so a data array of 3 objects gives 3 items and updateEmptyState(3) hides the
     * empty layout.
     */
    public final void parsePosts(String jsonLastPost, boolean isNewer, boolean isSilent) {
        try {
            if(AppUtils.isSuccessResponse(jsonLastPost)) {
                try {
                    JsonObject response = JsonParser.parseString(jsonLastPost).getAsJsonObject();
                    if(response.has("data")){
                        JsonArray lastPostEntries = response.get("data").getAsJsonArray();
                        ArrayList lastPosts = new ArrayList();

                        for(int i = 0; i < lastPostEntries.size(); ++i) {
                            ChartItem chartObj = new ChartItem();
                            chartObj.parse(lastPostEntries.get(i).getAsJsonObject());
                            lastPosts.add(chartObj);
                        }

                        this.adapter.setItems(lastPosts);
                        this.updateEmptyState(lastPosts.size());
                    }else{
                        this.updateEmptyState(0);
                    }
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                }
            } else {
                this.updateEmptyState(0);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    /**
     * The chart type is matched ignoring case, so "pie" and "Pie" both open PieChartActivity.
     * MultiBar, Pie, StackBar and SimpleBar map to four screens. Any other type leaves the intent
     * null and nothing opens, and a null type throws and is only logged.
     */
    public void openChart(ChartItem chartObj) {
        Intent chartIntent = null;
        try {
            if (chartObj.getChartType().equalsIgnoreCase("MultiBar")) {
                 chartIntent = new Intent(this, BarChartActivityMultiDataset.class);
            } else if (chartObj.getChartType().equalsIgnoreCase("Pie")) {
                chartIntent = new Intent(this, PieChartActivity.class);
            } else if (chartObj.getChartType().equalsIgnoreCase("StackBar")) {
                chartIntent = new Intent(this, StackedBarActivity.class);
            } else if (chartObj.getChartType().equalsIgnoreCase("SimpleBar")) {
                chartIntent = new Intent(this, BarChartActivity.class);
            }

            if(chartIntent != null){
                // The chart screen receives the whole item plus moduleId and the notification
                // flag, so it can route back home the same way.
                chartIntent.putExtra("ChartData",chartObj);
                chartIntent.putExtra("moduleId",moduleId);
                chartIntent.putExtra("isFromNotification",fromNotification);
                startActivity(chartIntent);
                ActivityUtils.animateEnter(this);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    /**
     * A size of zero or less fills the title with the welcome text plus the module name and the
     * message with the module-specific line, then changes the empty layout's visibility. A
     * positive size only changes its visibility.
     */
    public final void updateEmptyState(int dataSize) {
        if (dataSize <= 0) {
            this.emptyTitle.setText(LanguagesKeySet.getInstance().getApp_welcome(this.getResources().getString(R.string.emptyMobcastTitle)) + " " + AppUtils.getModuleName(this.moduleId));
            this.emptyMessage.setText(LanguagesKeySet.getInstance().getApp_welcome_desc(this.getResources().getString(R.string.emptyMobcastMessage) + " " + AppUtils.getModuleName(this.moduleId) + ", it will show up here."));
            this.emptyLayout.setVisibility(0);
        } else {
            this.emptyLayout.setVisibility(8);
        }

    }

    public final void onRefresh() {
        this.fetchPosts();
    }

    /**
     * The order matters: extras come before the toolbar, which uses moduleId, and views and the
     * layout manager come before setupAdapter, which starts the network fetch.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chart_list);
        this.setupActivity();
        this.readIntentExtras();
        this.initViews();
        this.initToolbar();
        this.setupOptionalViews();
        this.setupEmptyRefresh();
        this.setClickListeners();
        this.setupLayoutManager();
        this.setupAdapter();
    }

    public void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * This mirrors the toolbar back handler, so a notification launch still lands on
     * MotherActivity after this screen closes.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if(fromNotification){
            Intent intent = new Intent(this, MotherActivity.class);
            intent.putExtra("isFromNotification", fromNotification);
            startActivity(intent);
        }
    }

    /**
     * The refresh item uses a custom action view, so its click is wired by hand to onRefresh. The
     * progress wheel and image inside it are kept in fields.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_mobcast, menu);
        MenuItem refreshItem = menu.findItem(R.id.action_refresh_actionable);
        if(refreshItem != null) {
            View refreshActionView = MenuItemCompat.getActionView(refreshItem);
            MaterialRippleLayout refreshActionLayout = (MaterialRippleLayout)refreshActionView.findViewById(R.id.toolBarActionItemRefresh);
            this.refreshProgress = (ProgressWheel)refreshActionView.findViewById(R.id.toolBarActionItemProgressWheel);
            this.refreshImage = (ImageView)refreshActionView.findViewById(R.id.toolBarActionItemImageView);
            refreshActionLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ChartListActivity.refreshFromMenu(ChartListActivity.this);
                }
            });
        }

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_refresh_actionable) {
            this.onRefresh();
            return true;
        } else if (itemId == 16908332) {
            this.finish();
            ActivityUtils.animateExit(this);
            if (this.fromNotification) {
                Intent homeIntent = new Intent(this, MotherActivity.class);
                homeIntent.putExtra("isFromNotification", this.fromNotification);
                this.startActivity(homeIntent);
            }

            return true;
        } else {
            if (itemId == R.id.action_search) {
                // Search is limited to this module through "moduleFilter" set to true and the
                // current moduleId, under the "mobcast" category.
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.putExtra("category", "mobcast");
                searchIntent.putExtra("moduleFilter", true);
                searchIntent.putExtra("moduleId", this.moduleId);
                this.startActivity(searchIntent);
                ActivityUtils.animateEnter(this);
                return true;
            }

            return super.onOptionsItemSelected(item);
        }
    }

   /**
    * Runs one feed request. The background step stores the raw response and a success flag, which
    * onPostExecute then reads on the UI thread.
    */
   public class ChartListPostsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the raw response text despite its name. It is null when buildPostsUrl failed.
         */
        public String fetchPosts;
        public boolean requestSucceeded = false;
        public String message = "";
        public LoadingDialog progressDialog;
        public boolean isRefresh;
        public boolean isNewer;
        public int pageIndex;
        public boolean silent;

        public ChartListPostsTask(boolean isRefresh, boolean isNewer, int pageIndex, boolean silent) {
            this.isRefresh = isRefresh;
            this.isNewer = isNewer;
            this.pageIndex = pageIndex;
            this.silent = silent;
        }

        /**
         * Runs on the worker thread. Deciding success here means onPostExecute only reads the two
         * fields.
         */
        public Void doInBackground(Void... params) {
            try {
                this.fetchPosts = buildPostsUrl(this.isNewer, this.pageIndex);
                this.requestSucceeded = AppUtils.isSuccessResponse(this.fetchPosts);
            } catch (Exception e) {
                Logger.logException(getTag(), e);
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }
            }

            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (this.requestSucceeded) {
                    // The handler receives the inverse of isNewer, so the fetches started by
                    // fetchPosts arrive with isNewer false.
                    applyFeedResult(ChartListActivity.this, this.fetchPosts, !this.isNewer, this.silent);
                } else if (this.isNewer && !this.silent) {
                    ActivityUtils.showMessage(ChartListActivity.this, AppUtils.getErrorMessage(this.fetchPosts));
                }
            } catch (Exception e) {
                Logger.logException(getTag(), e);
            }

        }

        public void onPreExecute() {
            super.onPreExecute();

            try {
                // The loading dialog is created only when the activity's posts list is null, and
                // doInBackground dismisses it on an exception.
                if (getPosts(ChartListActivity.this) == null) {
                    this.progressDialog = new LoadingDialog(ChartListActivity.this);
                    this.progressDialog.setMessage(LanguagesKeySet.getInstance().getApp_loader_refreshing(ApplicationLoader.getAppContext().getResources().getString(R.string.loadingRefresh)));
                    this.progressDialog.show();
                }
            } catch (Exception e) {
                Logger.logException(getTag(), e);
            }

        }
    }
}
