/*
 * Shows the points rules as a list grouped by tag, backed by a local content-provider table that
 * is filled from a network response. At startup, onCreate binds the views, and loadPointsOrFetch
 * either builds the list from cached rows or requests the data; a silent refresh request is always
 * started as well. A successful response goes to parseAndStorePoints, which rewrites the points
 * table and its JSON cache row, and then scheduleDelayedUpdate reloads the rows and rebuilds the
 * adapter. The shared pointsList holds a "header" entry for each tag followed by that tag's
 * "label" entries, and the list, empty-state and spinner views are toggled so that only one of
 * them shows.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.LanguagesKeySet;
import com.application.beans.Points;
import com.application.ui.view.ProgressWheel;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.ActivityUtils;
import unnamed.ApiRequestTask;
import unnamed.AnimatedAdapter;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.BannerCacheContract;
import unnamed.DividerDecoration;
import unnamed.HeaderAdapter;
import unnamed.JsonArray2;
import unnamed.JsonObject;
import unnamed.Logger;
import unnamed.PointsAdapter;
import unnamed.PointsContract;
import unnamed.ThemeHelper;

/*==========================================================================================================================
 *
 In this activity the user can view all points.
 *
 ===========================================================================================================================
 */
public class PointsRecyclerActivity extends BaseFontActivity {


    /**
     * Used as the log tag and also passed to each ApiRequestTask.
     */
    public static final String TAG = "PointsRecyclerActivity";
    public Context context;
    public Intent intent;
    public Toolbar toolbar;
    public ImageView toolbarBack;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public FrameLayout emptyLayout;
    /**
     * Filled in place by loadPointsFromDb and passed to each new PointsAdapter; each tag adds one
     * "header" entry, followed by its "label" entries.
     */
    public ArrayList pointsList =  new ArrayList();
    /**
     * Created at most once, so repeated setupAdapter calls do not stack more dividers on the
     * RecyclerView.
     */
    public RecyclerView.ItemDecoration itemDecoration;
    public AppCompatTextView toolbarTitle;
    public AppCompatTextView emptyTitleTv;
    public AppCompatTextView emptyMessageTv;
    public AppCompatButton emptyRefreshBtn;
    public ProgressWheel progressWheel;
    public AppCompatTextView descriptionTv;
    public AppCompatTextView pointsTv;
    public LinearLayout titleLayout;
    public View dividerView ;
    /**
     * Replaced by a new instance on every setupAdapter call.
     */
    public PointsAdapter pointsAdapter;

    /**
     * Builds pointsList in two passes: first it collects the distinct tag ids in tag-priority
     * order, then it queries each tag's rows and adds a header entry followed by one entry per
     * row. For example, rows tagged A, A, B (A has the higher priority) give tagIdList [A, A, B],
     * which is reduced to [A, B], so the result is header A, A's rows, header B, B's rows.
     */
    public final void loadPointsFromDb() {
        try {
            // Cleared first, so calls made at startup and again after a delayed reload do not
            // append duplicate entries.
            if (pointsList != null) {
                pointsList.clear();
            }
            ArrayList tagIdList = new ArrayList();
            // Only the tag columns are read here; the sort order decides the order of the groups
            // on screen.
            Cursor cursor = getContentResolver().query(PointsContract.CONTENT_URI, new String[]{"_id", "_points_tag_id", "_points_tag_name", "_points_field_id"
            }, null,
                    null, "_points_tag_priority ASC, _points_tag_id ASC");
            int tagID = cursor.getColumnIndex("_points_tag_id");
            int tagName = cursor.getColumnIndex("_points_tag_name");
            // With no rows, tagIdList stays empty and pointsList is left empty, which callers
            // treat as "nothing to show".
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                        // Rows with an empty tag name are skipped. parseAndStorePoints inserts
                        // rows without a tag name and sets it only for tag ids listed under meta
                        // Tags, so rows whose tag is not listed never appear.
                        if (!TextUtils.isEmpty(cursor.getString(tagName))) {
                            tagIdList.add(cursor.getString(tagID));
                        }
                } while (cursor.moveToNext());
                // LinkedHashSet drops the repeats but keeps the first-seen order, so the priority
                // order from the query survives.
                Set withoutDuplicates = new LinkedHashSet();
                withoutDuplicates.addAll(tagIdList);
                tagIdList.clear();
                tagIdList.addAll(withoutDuplicates);
            }
            cursor.close();
            for (int j = 0; j < tagIdList.size(); j++) {
                // Each group's rows are ordered by field id.
                Cursor cursor2 = getContentResolver().query(PointsContract.CONTENT_URI, null, "_points_tag_id=?", new String[]{(String) tagIdList.get(j)}, "_points_field_id ASC");
                if (cursor2 != null) {
                    if (cursor2.getCount() > 0) {
                        cursor2.moveToFirst();
                        int tagID2 = cursor2.getColumnIndex("_points_tag_id");
                        int tagName2 = cursor2.getColumnIndex("_points_tag_name");
                        int fieldID2 = cursor2.getColumnIndex("_points_field_id");
                        int prio2 = cursor2.getColumnIndex("_points_priority");
                        int pointsLabel2 = cursor2.getColumnIndex("_points_label");
                        int fieldPoint2 = cursor2.getColumnIndex("_points_value");
                        // The header entry carries the tag name as its label and no value.
                        Points points1 = new Points();
                        points1.setmLabel(cursor2.getString(tagName2));
                        points1.setmElementType("header");
                        pointsList.add(points1);
                        do {
                            Points points = new Points();
                            // The field id serves as both the entry id and the field id.
                            points.setmId(cursor2.getString(fieldID2));
                            points.setmFieldId(cursor2.getString(fieldID2));
                            points.setmTagId((cursor2.getString(tagID)));
                            points.setmPriority(cursor2.getString(prio2));
                            points.setmLabel(cursor2.getString(pointsLabel2));
                            points.setmTagId(cursor2.getString(tagID2));
                            points.setmValue(cursor2.getString(fieldPoint2));
                            points.setmElementType("label");
                            pointsList.add(points);
                        } while (cursor2.moveToNext());
                    }
                    cursor2.close();
                }
            }
        }catch (Exception e){
            Logger.error(TAG, e);
        }
    }

    /**
     * Themes only the toolbar, so initToolbar must have run first; a failure is logged and the
     * rest of startup goes on.
     */
    public final void applyDisplayConfig() {
        try {
            ThemeHelper.getInstance(this).applyThemeToToolbarOnly(this, this, toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }
    /**
     * Uses the cache when the points table has rows and at least one of them yields a list entry.
     * Otherwise it does a visible fetch. For example, cached rows that all lack a tag name give an
     * empty list and so trigger fetchPoints(false).
     */
    public final void loadPointsOrFetch() {
        try {
            Cursor countCursor = getContentResolver().query(PointsContract.CONTENT_URI, null, null, null, null);
            if (countCursor != null && countCursor.getCount() > 0){
                loadPointsFromDb();
                if (pointsList != null && pointsList.size() > 0) {
                    setupAdapter();
                } else {
                    fetchPoints(false);
                }
            } else {
                // Nothing cached yet, fetch the points from the server
                fetchPoints(false);
            }
            // Closed only after both branches, because loadPointsFromDb opens and closes its own
            // cursors.
            if (countCursor != null){
                countCursor.close();
            }
        }catch (Exception e){
            Logger.error(TAG, e);
        }
    }

    /**
     * With isRefresh false, the spinner is shown, and a failure shows the empty state and a
     * message. With isRefresh true, the request runs silently and failures leave the screen as it
     * is.
     */
    public final void fetchPoints(final boolean isRefresh) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                if (!isRefresh) {
                    progressWheel.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
                ApiRequestTask apiRequestTask = new ApiRequestTask(this, false, "", null, "https://points.example/api/leaderboard/rules", 0, TAG);
                // Started on the AsyncTask thread pool, so it can run alongside other tasks; the
                // result arrives through the listener set just below.
                apiRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                apiRequestTask.setOnResultListener(new ApiRequestTask.ApiResultListener() {
                    @Override public void onResult(String response) {
                        try {
                            // On success, the list is not shown here; parseAndStorePoints
                            // schedules the reload that reveals it.
                            if (AppUtils.isValidResponse(response)) {
                                parseAndStorePoints(response, isRefresh);
                            } else {
                                if (!isRefresh) {
                                    showEmptyState();
                                    String errorMsg;
                                    errorMsg = AppUtils.getErrorMessage(response);
                                    ActivityUtils.showMessage(PointsRecyclerActivity.this, errorMsg);
                                }
                            }
                            // The spinner is hidden on both the success and failure paths.
                            progressWheel.setVisibility(View.GONE);
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }

                    }
                });
            } else {
                // When offline, a refresh does nothing, while a visible fetch shows the empty
                // state and a connection message.
                if(!isRefresh) {
                    showEmptyState();
                    ActivityUtils.showMessage(PointsRecyclerActivity.this, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)));
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void readIntent() {
        try {
            intent = getIntent();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Not wrapped in try, so a failure here goes to the catch in onCreate and skips the later
     * setup steps; toolbarBack must be bound before bindClickListeners runs.
     */
    public final void initToolbar() {
        toolbar =  findViewById(R.id.toolbarLayout);
        toolbarTitle =  (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
        toolbarTitle.setText(LanguagesKeySet.getInstance().getApp_leaderboard_points_system(("Points System")));
        toolbarBack =  findViewById(R.id.toolbarBackIv);
        setSupportActionBar(toolbar);

    }

    /**
     * The views must be bound before loadPointsOrFetch, because that call may reach setupAdapter,
     * fetchPoints or showEmptyState, which all touch them.
     */
    public final void initViews() {
        try {
            context = this;
            recyclerView =  findViewById(R.id.scroll_wo);
            emptyLayout = findViewById(R.id.fragmentEmptyLayout);
            emptyTitleTv = findViewById(R.id.layoutEmptyTitleTv);
            emptyMessageTv = findViewById(R.id.layoutEmptyMessageTv);
            emptyRefreshBtn = findViewById(R.id.layoutEmptyRefreshBtn);
            // Looks up the same view as emptyRefreshBtn again, only to set its localized label.
            AppCompatButton refreshBtn = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            refreshBtn.setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().getString(R.string.emptyRefresh)));
            titleLayout = (LinearLayout) findViewById(R.id.activityRecyclerPointTitleLayout);
            dividerView = (View) findViewById(R.id.activityRecyclerPointsDividerView);
            descriptionTv= (AppCompatTextView) findViewById(R.id.activityRecyclerPointTitleTv1);
            descriptionTv.setText(LanguagesKeySet.getInstance().getApp_leaderboard_description(("Description")));
            pointsTv  = (AppCompatTextView) findViewById(R.id.activityRecyclerPointTitleTv2);
            pointsTv.setText(LanguagesKeySet.getInstance().getApp_leaderboard_points(("Points")));
            progressWheel = (ProgressWheel) findViewById(R.id.activityRecyclerProgressWheel);
            // The layout manager is set before any adapter is attached.
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            loadPointsOrFetch();
            // Always starts a silent refresh, even when the cache was shown. When
            // loadPointsOrFetch already started a visible fetch, two requests run.
            fetchPoints(true);

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Stores the response, then rebuilds the points table: it inserts one row per "data" item and
     * then sets the tag name and priority from meta Tags by tag id. Both steps must finish before
     * the delayed reload reads the table. The lint suppression covers getColumnIndex calls whose
     * result is used without a -1 check.
     */
    @SuppressLint("Range")
    public void parseAndStorePoints(String json, boolean isRefresh) {
        try {
            // An invalid response returns before any cache or table write.
            if (!AppUtils.isValidResponse(json)) return;

            if (isRefresh) {
                // On a refresh with no cached row tagged "Points", nothing is written to the cache,
                // but the points table is still cleared before parsing and row inserts go ahead.
                Cursor mCursor = getContentResolver().query(BannerCacheContract.CONTENT_URI, null, "_tag=?", new String[]{"Points"}, null);
                if (mCursor != null && mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    // Nothing to store when the cache is empty or the response has not changed
                    if (TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("_json")))
                            || json.equalsIgnoreCase(mCursor.getString(mCursor.getColumnIndex("_json")))) {
                        mCursor.close();
                        return;
                    }
                    ContentValues values = new ContentValues();
                    values.put("_json", json);
                    values.put("_tag", "Points");
                    values.put("_timeStamp", System.currentTimeMillis());
                    // Replaces the JSON of the existing "Points" cache row rather than adding a
                    // new one.
                    getContentResolver().update(BannerCacheContract.CONTENT_URI, values, "_tag=?", new String[]{"Points"});
                    getContentResolver().delete(PointsContract.CONTENT_URI, null, null);
                } else {
                    getContentResolver().delete(PointsContract.CONTENT_URI, null, null);
                }
                if (mCursor != null) mCursor.close();
            } else {
                // A non-refresh call inserts a new cache row without checking whether one tagged
                // "Points" already exists, and replaces the rows a refresh may have inserted.
                ContentValues cacheValues = new ContentValues();
                cacheValues.put("_json", json);
                cacheValues.put("_tag", "Points");
                cacheValues.put("_timeStamp", System.currentTimeMillis());
                getContentResolver().insert(BannerCacheContract.CONTENT_URI, cacheValues);
                getContentResolver().delete(PointsContract.CONTENT_URI, null, null);
            }


            // Parsing runs after the table delete, so a missing "data" or "meta" key throws into
            // the outer catch and leaves the table without its old rows; in that case no reload is
            // scheduled.
            JsonObject jsonObject = new JsonObject(json);
            JsonArray2 leaderboardArray = jsonObject.getJsonArray("data");


            for (int i = 0; i < leaderboardArray.length(); i++) {
                JsonObject item = leaderboardArray.getJsonObject(i);
                ContentValues values = new ContentValues();
                // Every JSON field is stored as a string; for example, ActivityID becomes both the
                // sort key and the id used by loadPointsFromDb.
                values.put("_points_field_id", item.getString("ActivityID"));
                values.put("_points_label_activity", item.getString("ActivityName"));
                values.put("_points_label", item.getString("DisplayName"));
                values.put("_points_module_id", item.getString("ModuleID"));
                values.put("_points_action_id", item.getString("ActionID"));
                values.put("_points_value", item.getString("Points"));
                values.put("_points_tag_id", item.getString("TagID"));
                // The row is stored even when the flags cannot be read
                try {
                    // Any casing of "true" is stored as "true" and any other text as "false". If
                    // either key is missing, the columns from this block that were not yet set are
                    // left out of the row.
                    values.put("_points_is_depend_broadcast", item.getString("IsDependentOnBroadcast").equalsIgnoreCase("true") ? "true" : "false");
                    values.put("_points_is_multiple_allowed", item.getString("IsMultipleAllowed").equalsIgnoreCase("true") ? "true" : "false");
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                getContentResolver().insert(PointsContract.CONTENT_URI, values);
            }

            // A second pass: tag metadata is applied to rows that were already inserted, matched
            // by tag id.
            JsonArray2 tagArray = jsonObject.getJsonObject("meta").getJsonArray("Tags");

            for (int i = 0; i < tagArray.length(); i++) {
                JsonObject tagItem = tagArray.getJsonObject(i);
                String tagName = tagItem.getString("TagName");
                String priority = tagItem.getString("Priority");
                String tagId = tagItem.getString("TagID");
                ContentValues tagValues = new ContentValues();
                tagValues.put("_points_tag_name", tagName);
                tagValues.put("_points_tag_priority", priority);
                // Updates every row with this tag id. For example, an entry with TagID "3",
                // TagName "Daily" and Priority "1" names all rows of tag 3 and sorts them first;
                // an id with no rows updates nothing.
                getContentResolver().update(PointsContract.CONTENT_URI, tagValues, "_points_tag_id=?", new String[]{tagId});
            }
            // Scheduled only after all inserts and updates, so the reload sees the complete table.
            scheduleDelayedUpdate();

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * After 1000 ms, reloads from the database and refreshes the list. When the reload yields no
     * entries, the empty state is shown and no new request is made. Otherwise setupAdapter
     * builds a new adapter first, and the null check below sees that result. When no adapter
     * exists, listeners are bound here as well. setOnClickListener replaces any earlier listener,
     * so a repeat call adds no duplicate.
     */
    public void scheduleDelayedUpdate() {
        try {
            ActivityUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadPointsFromDb();
                        if (pointsList == null || pointsList.isEmpty()) {
                            showEmptyState();
                            return;
                        }
                        setupAdapter();
                        if (pointsAdapter != null) {
                            // A position of -1 with refresh true notifies a change over the whole
                            // range of the wrapping adapter.
                            updateAdapterItem(-1, true);
                        } else {
                            setupAdapter();
                            initListeners();
                        }
                        // Shows the list when it is still hidden, for example after the initial
                        // visible fetch; the title row is shown by setupAdapter instead.
                        if (recyclerView.getVisibility() == View.GONE) {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            progressWheel.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                }
            }, 1000L);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The refresh button runs a visible fetch, so it shows the spinner and error messages; the
     * toolbar back icon behaves like the system back key.
     */
    public final void bindClickListeners() {
        try {
            emptyRefreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetchPoints(false);
                }
            });
            toolbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }catch (Exception e){
            Logger.error(TAG, e);
        }
    }


    /**
     * Hides the list, the column-title row, the divider and the spinner together. Both texts are
     * built from localized pieces followed by the localized "Points System" name.
     */
    public final void showEmptyState() {
        try {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            emptyTitleTv.setText(LanguagesKeySet.getInstance().getApp_welcome( getResources().getString(R.string.emptyMobcastTitle))+" "+LanguagesKeySet.getInstance().getApp_leaderboard_points_system(("Points System")));
            emptyMessageTv.setText(LanguagesKeySet.getInstance().getApp_welcome_desc( getResources().getString(R.string.emptyMobcastMessage)+" "+LanguagesKeySet.getInstance().getApp_leaderboard_points_system(("Points System"))+", it will show up here."));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Styles the empty-state refresh button through the inherited styleButton, so initViews must
     * have bound it first.
     */
    public final void styleRefreshButton() {
        try {
            styleButton(emptyRefreshBtn);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }



    /**
     * Builds a new adapter chain on each call: PointsAdapter wrapped in HeaderAdapter wrapped in
     * AnimatedAdapter. recyclerView.getAdapter() therefore returns the outermost wrapper, while
     * pointsAdapter counts only the inner items.
     */
    public final void setupAdapter() {
        try {
            if (pointsAdapter != null) {
                pointsAdapter = null;
            }
            pointsAdapter = new PointsAdapter(context, pointsList);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);
            HeaderAdapter headerAdapter = new HeaderAdapter(pointsAdapter);
            AnimatedAdapter animatedAdapter = new AnimatedAdapter(headerAdapter);
            recyclerView.setAdapter(animatedAdapter);
            if (itemDecoration == null) {
                itemDecoration = new DividerDecoration.Builder(context).color(-1).sizeResId(R.dimen.fragment_recyclerview_divider).provider(pointsAdapter).build();
                recyclerView.addItemDecoration(itemDecoration);
            }
            // Switches from the spinner or empty state to the list only when the list is hidden,
            // and makes the column titles bold at the same time.
            if (recyclerView.getVisibility() == View.GONE) {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                descriptionTv.setTypeface(descriptionTv.getTypeface(), Typeface.BOLD);
                pointsTv.setTypeface(pointsTv.getTypeface(), Typeface.BOLD);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Called from onCreate, and from the delayed reload when no adapter exists.
     */
    public final void initListeners() {
        styleRefreshButton();
        bindClickListeners();
    }


    /**
     * Posts the notification to the current thread's looper, and picks the kind of notification by
     * position and refresh. For example, position 3 with refresh false and 10 items notifies an
     * insert at 3, while position 0 with refresh false notifies nothing because of the position >
     * 0 check.
     */
    public final void updateAdapterItem(final int position, final boolean refresh) {
        try {
            (new Handler()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (position != -1 && refresh) {
                            // The check uses >=, so a position equal to the item count still
                            // passes.
                            if (recyclerView.getAdapter().getItemCount() >= position) {
                                recyclerView.getAdapter().notifyItemChanged(position);
                            }
                        } else if (position == -1 && refresh) {
                            recyclerView.getAdapter().notifyItemRangeChanged(0, pointsAdapter.getItemCount());
                        } else if (position != -1 && !refresh) {
                            if (recyclerView.getAdapter().getItemCount() >= position && position > 0) {
                                recyclerView.getAdapter().notifyItemInserted(position);
                            }
                        } else if (position == -1 && !refresh) {
                            // With an empty inner adapter, no range notification is sent.
                            if (pointsAdapter.getItemCount() <= 0) {
                                return;
                            }
                            recyclerView.getAdapter().notifyItemRangeChanged(0, pointsAdapter.getItemCount());
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Calls finish after the default back handling, then applies the exit transition.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            finish();
            ActivityUtils.applyExitTransition(this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The content view must be set before any view lookup; the views are bound before
     * initListeners, which uses emptyRefreshBtn and toolbarBack.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_points);
        try {
            setupWindow();
            initToolbar();
            readIntent();
            initViews();
            applyDisplayConfig();
            initListeners();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home item takes the same path as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // The screen is tracked on every resume, not only on first creation.
            Analytics.trackScreen("Points", PointsRecyclerActivity.this);
        }catch (Exception e){
            Logger.error(TAG, e);
        }

    }
    @Override
    public void onPause() {
        super.onPause();
    }


}
