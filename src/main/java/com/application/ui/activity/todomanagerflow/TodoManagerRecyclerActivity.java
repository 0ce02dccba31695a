package com.application.ui.activity.todomanagerflow;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.beans.LanguagesKeySet;
import com.application.beans.TodoManager;
import com.application.ui.activity.BaseFontActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.activity.SearchActivity;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.WrapLinearLayoutManager;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.ActionViewUtils;
import unnamed.ActivityUtils;
import unnamed.AnimatedAdapter;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.DividerDecoration;
import unnamed.GroupsContract;
import unnamed.HeaderAdapter;
import unnamed.HttpClient2;
import unnamed.JsonArray2;
import unnamed.JsonObject;
import unnamed.LoaderDialog;
import unnamed.Logger;
import unnamed.PostsContract;
import unnamed.TaskInfo;
import unnamed.ThemeHelper;

/**
 * Most setup steps and callbacks below catch every Exception and only log it through Logger.b, so
 * a step that throws leaves the screen in whatever state it had reached.
 */
public class TodoManagerRecyclerActivity extends BaseFontActivity {
    public Toolbar toolbar;
    public ImageView toolbarBack, refreshImage;
    public AppCompatTextView toolbarTitle, emptyTitle, emptyMessage, newBroadcastText;
    public AppCompatButton refreshButton;
    public FrameLayout emptyLayout, newAvailLayout;
    public static final String TAG = "TodoManagerRecyclerActivity";
    public ObservableRecyclerView recyclerView;
    public TodoManagerAdapter adapter;
    public Intent intent;
    public SwipeRefreshLayout swipeRefresh;
    public ArrayList todoList = new ArrayList();
    public WrapLinearLayoutManager layoutManager;
    public boolean showDivider = false;
    public Activity activity;
    public String moduleId;
    public Animation slideInAnimation, slideOutAnimation;
    public int pageNumber = 1;
    public int viewMode = 0;
    public ProgressWheel refreshProgress;
    /**
     * Time of the current tap and of the last accepted tap, in milliseconds, compared by the item
     * click handler to drop quick repeat taps.
     */
    public long lastClickTime, previousClickTime;
    public View paddingView;
    /**
     * Written by each onScrolled call from the layout manager and read only within that same call
     * to decide whether to fetch the next page.
     */
    public int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * isLoading is true while a scroll-triggered fetch may be running or after one has failed;
     * onPostExecute resets it before it looks at the result. isFromNotification comes from the
     * intent and makes every back path also start MotherActivity.
     */
    public boolean isLoading = false, isFromNotification = false;
    /**
     * Kept so that setupScrollListener can remove the previous listener before adding a new one,
     * since onResume calls setupAllListeners again.
     */
    private RecyclerView.OnScrollListener scrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_mobcast);
        applyWindowSettings();
        // Must run before initToolbar and initViews, which use moduleId for the title and for the
        // database query.
        readIntentExtras();
        initToolbar();
        // Runs before initViews, so loadFromDatabase reads the tables after the delete has been
        // requested.
        clearCachedData();
        initViews();
        viewMode = ApplicationLoader.getInstance().getPreferences().getViewMode();
        attachRefreshButton();
        refreshIfHasData();
        // Runs last so the toolbar assigned by initToolbar is available to the help tour.
        initHelpTour();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs first so the row opened in the detail screen shows its updated read, like and
            // approval state before anything else changes the list.
            refreshItemStatus();
            // Re-binds the listeners because the adapter may have been created after onCreate,
            // when setupAdapterListeners and setupScrollListener still had nothing to attach to.
            setupAllListeners();
            checkPendingRefresh();
            AppUtils.onActivityResumed(this);

            Analytics.trackScreen("Announcement List", this);
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    public final TaskInfo createTaskInfo(TodoManager todoManager) {
        TaskInfo taskInfo = new TaskInfo();
        return taskInfo;
    }

    public final void initToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
            toolbarTitle = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            // The title depends on moduleId, so readIntentExtras must already have run.
            toolbarTitle.setText(AppUtils.getModuleTitle("Announcement", moduleId));
            toolbarBack = (ImageView) findViewById(R.id.toolbarBackIv);
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    public final void initViews() {
        try {
            activity = this;
            recyclerView = (ObservableRecyclerView) findViewById(R.id.scroll_wo);
            // Inflated without a parent and handed to the adapter in setupAdapter.
            paddingView = LayoutInflater.from(activity).inflate(R.layout.padding, null);

            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            emptyLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
            emptyTitle = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            emptyMessage = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            refreshButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            ((AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn)).setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().getString(R.string.emptyRefresh)));
            newAvailLayout = (FrameLayout) findViewById(R.id.fragmentMobcastNewAvailLayout);
            newBroadcastText = (AppCompatTextView) findViewById(R.id.layoutNewBroadcastTv);

            layoutManager = new WrapLinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            // Resets the stored position so that onResume's refreshItemStatus does not act on a
            // row index left in the preferences by an earlier screen.
            ApplicationLoader.getInstance().getPreferences().setListPosition("-1");
            // Set before loadFromDatabase because its empty path calls refreshButton.performClick,
            // which needs the click listener from setupClickListeners; the adapter and scroll
            // parts do nothing yet while adapter is null.
            setupAllListeners();
            loadFromDatabase();
            setupColorScheme();
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    public final void setupAllListeners() {
        setupAdapterListeners();
        setupScrollListener();
        setupRefreshListener();
        setupClickListeners();
    }

    public final void checkPendingRefresh() {
        try {
            // The flag is cleared before reloading, so each pending request is served once even if
            // the reload then fails.
            if (ApplicationLoader.getInstance().getPreferences().isRefreshPending()) {
                ApplicationLoader.getInstance().getPreferences().setRefreshPending(false);
                // Position -1 reloads the whole module from the database and also shows the
                // new-entry banner.
                loadCachedPosts(-1, "mobcast");
            }
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    public final void refreshIfHasData() {
        try {
            // Asks for entries newer than the first one with isSilent true, so a failed request
            // shows no message to the user.
            if (todoList != null && todoList.size() > 0) startFetch(true, true, 0, true);
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    public final void refreshItemStatus() {
        try {
            // The stored value is "-1" after initViews and the index of the last tapped row after
            // a click; -1 fails the range check below, so nothing is queried. A value that does
            // not parse throws and is logged.
            int position = Integer.parseInt(ApplicationLoader.getInstance().getPreferences().getListPosition());
            if (position >= 0 && position < todoList.size()) {
                //refresh view count, isRead value, like count, isLiked value
                if (todoList != null && todoList.size() > 0) {
                    // Looks up the row by the broadcast id of the entry at that index and reads
                    // only the columns that the detail screen can change.
                    Cursor cursor = getContentResolver().query(PostsContract.CONTENT_URI, new String[] { "_broadcastid", "_isread", "_isliked", "_likecount", "_viewcount", "_isapproved", }, "_broadcastid=?", new String[] { ((TodoManager) todoList.get(position)).getBroadcastID() }, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        // Boolean.parseBoolean gives true only for "true" in any case, so null or
                        // any other text leaves isRead unchanged; the view count is set again
                        // below either way.
                        boolean isRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_isread")));
                        if (isRead) {
                            ((TodoManager) todoList.get(position)).setIsRead(String.valueOf(isRead));
                            ((TodoManager) todoList.get(position)).setViewCount(cursor.getString(cursor.getColumnIndex("_viewcount")));
                        }

                        boolean isLiked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_isliked")));
                        ((TodoManager) todoList.get(position)).setIsLiked(String.valueOf(isLiked == true ? true : false));
                        ((TodoManager) todoList.get(position)).setLikeCount(AppUtils.formatCount(cursor.getString(cursor.getColumnIndex("_likecount"))));
                        ((TodoManager) todoList.get(position)).setViewCount(AppUtils.formatCount(cursor.getString(cursor.getColumnIndex("_viewcount"))));
                        String isapproved = cursor.getString(cursor.getColumnIndex("_isapproved"));
                        ((TodoManager) todoList.get(position)).setIsApproved(isapproved);
                        // Status "2" or "3" is the same rule that parseResponse and loadFromCursor
                        // use to keep entries out of the list, so such an entry is removed here;
                        // removing the last entry switches to the empty state.
                        if (isapproved.equalsIgnoreCase("2") || isapproved.equalsIgnoreCase("3")) {
                            todoList.remove(position);
                            if (todoList.size() > 0) {
                                adapter.updateList(todoList);
                                // Notifies every row, since each entry after the removed one has
                                // moved up by one position.
                                notifyAdapterChanged(-1, true);
                            } else {
                                showEmptyState();
                            }
                        } else {
                            // Only this row changed, so only its position is notified.
                            notifyAdapterChanged(position, true);
                        }

                    }
                    if (cursor != null) cursor.close();

                }
            }
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    public final void clearCachedData() {
        try {
            // A null selection asks each provider to delete all its rows, not just those of this
            // module.
            getContentResolver().delete(PostsContract.CONTENT_URI, null, null);
            getContentResolver().delete(GroupsContract.CONTENT_URI, null, null);
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    public final void loadFromDatabase() {
        try {
            // Ordered newest first, matching the order TimestampComparator produces.
            Cursor cursor = getContentResolver().query(PostsContract.CONTENT_URI, null, "_moduleid=?", new String[] { moduleId }, "_unixtimestamp DESC");
            if (cursor != null && cursor.getCount() > 0) {
                // Both flags false: the list is cleared and rebuilt from the cursor alone.
                loadFromCursor(cursor, false, false);
                if (todoList.size() > 0) {
                    setupAdapter();
                } else {
                    // Reached when the cursor had rows but every one was filtered out by its
                    // approval status.
                    showEmptyState();
                }
            } else {
                showEmptyState();
                // Runs the refresh button's listener, which starts a fetch for entries newer than
                // the first one; with an empty list buildPostsUrl adds no suffix.
                refreshButton.performClick();
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    public final void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            try {
                // Defaults to false when the extra is absent.
                isFromNotification = intent.getBooleanExtra("isFromNotification", false);
                moduleId = intent.getStringExtra("moduleId");
            } catch (Exception e) {
                Logger.b(TAG, e);
            }
        }
    }

    /**
     * Each call starts its own PostsLoadTask on the shared thread pool, so a scroll fetch and a
     * pull refresh can run at the same time; when the network is unavailable nothing is started.
     */
    public final void startFetch(boolean isRefresh, boolean isLoadMore, int position, boolean isSilent) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                PostsLoadTask postsLoadTask = new PostsLoadTask(isRefresh, isLoadMore, position, isSilent);
                postsLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            }
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    /**
     * Runs on the background thread of PostsLoadTask. Despite the name it returns the result of
     * the request, or null on any exception. With the list newest first, load-more asks for
     * entries newer than index 0. Otherwise position -1 asks for entries older than the last one,
     * and any other position for entries older than the second-to-last one. For example, with 5
     * entries and position 20 the timestamp of index 3 is used. With too few entries no suffix is
     * added. todoList is the copy the task took on the UI thread.
     */
    public String buildPostsUrl(boolean isLoadMore, int position, ArrayList todoList) {
        try {
            String url = "https://app.example/api/broadcast/posts/" + moduleId + "/" + ApplicationLoader.getInstance().getPreferences().getUserId();
            if (isLoadMore) {
                if (todoList != null && todoList.size() > 0) {
                    url += "/" + ((TodoManager) todoList.get(0)).getUnixTimestamp() + "/newer";
                }
            } else {
                if (todoList != null) {
                    if (position == -1) {
                        if (todoList.size() > 0) {
                            url += "/" + ((TodoManager) todoList.get(todoList.size() - 1)).getUnixTimestamp() + "/older";
                        }
                    } else {
                        if (todoList.size() > 1) {
                            url += "/" + ((TodoManager) todoList.get(todoList.size() - 2)).getUnixTimestamp() + "/older";
                        }
                    }
                }
            }
            return HttpClient2.request(0, url, new JsonObject(), TAG, null, null);
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
        return null;
    }

    public class PostsLoadTask extends AsyncTask<Void, Void, Void> {
        public boolean isRefresh, isLoadMore, isSilent;
        public int position;
        public LoaderDialog progressDialog;
        public String response;
        public boolean success = false;
        public String message = "";
        private final ArrayList listSnapshot;

        public PostsLoadTask(boolean isRefresh, boolean isLoadMore, int position, boolean isSilent) {
            this.isRefresh = isRefresh;
            this.isLoadMore = isLoadMore;
            this.position = position;
            this.isSilent = isSilent;
            this.listSnapshot = todoList != null ? new ArrayList(todoList) : null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                if (todoList == null) {
                    progressDialog = new LoaderDialog(activity);
                    progressDialog.setMessage(LanguagesKeySet.getInstance().getApp_loader_refreshing(ApplicationLoader.getAppContext().getResources().getString(R.string.loadingRefresh)));
                    progressDialog.show();
                }
            } catch (Exception e) {
                Logger.b(TAG, e);
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                response = buildPostsUrl(isLoadMore, position, listSnapshot);
                // Stored in a field because onPostExecute reads it on the UI thread after this
                // method returns.
                success = AppUtils.isSuccessResponse(response);
            } catch (Exception e) {
                Logger.b(TAG, e);
                if (progressDialog != null) progressDialog.dismiss();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                // Cleared first so that a later scroll can page again; the failure branch below
                // may set it back to true.
                isLoading = false;
                if (success) {
                    // A pull refresh or refresh button fetch (isLoadMore true) passes isRefresh
                    // false and ends in loadCachedPosts(0); a scroll page (isLoadMore false)
                    // passes true and ends in loadCachedPosts(-786).
                    parseResponse(response, isLoadMore ? false : true, isSilent);
                    if (!isLoadMore) isLoading = false;
                } else {
                    if (isLoadMore) {
                        // Silent fetches, such as the one from refreshIfHasData, fail without
                        // showing a message.
                        if (!isSilent) {
                            ActivityUtils.showMessage(activity, AppUtils.getErrorMessage(response));
                        }
                    } else {
                        // A failed scroll page leaves isLoading true, so onScrolled starts no
                        // further page until another task finishes and resets it.
                        isLoading = true;
                    }
                }

                if (progressDialog != null) progressDialog.dismiss();
                if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
                // refreshImage and refreshProgress are assigned in onCreateOptionsMenu; if the
                // menu has not been created yet these calls throw and the catch logs it, after the
                // dialog and the swipe spinner have already been handled.
                refreshImage.setVisibility(View.VISIBLE);
                refreshProgress.setVisibility(View.GONE);
            } catch (Exception e) {
                Logger.b(TAG, e);
            }
        }
    }

    public void parseResponse(String response, boolean isRefresh, boolean isSilent) {
        try {
            if (AppUtils.isSuccessResponse(response)) {
                JsonObject jsonObject = new JsonObject(response);
                JsonArray2 data = jsonObject.getJsonArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JsonObject object = data.getJsonObject(i);
                    TodoManager todoManager = new TodoManager();
                    // Every returned entry is written to the database before the list filter, so
                    // entries with status "2" or "3" are still stored even though they are not
                    // listed.
                    todoManager.dataSetter(object);
                    todoManager.insertIntoDatabase(this);
                    if (!todoList.contains(todoManager) && !(todoManager.getIsApproved().equalsIgnoreCase("2") || todoManager.getIsApproved().equalsIgnoreCase("3"))) todoList.add(todoManager);
                }

                // The list is then reloaded from the database, which also merges in rows stored
                // earlier for this module.
                if (isRefresh) loadCachedPosts(-786, "mobcast");
                else loadCachedPosts(0, "mobcast");
            }
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    public final void loadFromCursor(Cursor cursor, boolean isLoadMore, boolean isSilent) {
        try {
            // Each index is looked up by the column name in quotes; that name, not the local
            // variable name, decides which setter receives the value below.
            int e_moduleId = cursor.getColumnIndex("_moduleid");
            int e_moduleTitle = cursor.getColumnIndex("_submoduleid");
            int e_title = cursor.getColumnIndex("_title");
            int e_id = cursor.getColumnIndex("_broadcastid");
            int e_groupId = cursor.getColumnIndex("_tagid");
            int e_description = cursor.getColumnIndex("_description");
            int e_by = cursor.getColumnIndex("_by");
            int e_viewCount = cursor.getColumnIndex("_viewcount");
            int e_likeCount = cursor.getColumnIndex("_likecount");
            int e_shareCount = cursor.getColumnIndex("_sharecount");
            int e_time = cursor.getColumnIndex("_senton");
            int e_timestamp = cursor.getColumnIndex("_sentdate");
            int e_roundedTime = cursor.getColumnIndex("_senttime");
            int e_broadcastType = cursor.getColumnIndex("_type");
            int e_isRead = cursor.getColumnIndex("_isread");
            int e_isLiked = cursor.getColumnIndex("_isliked");
            int e_isSharing = cursor.getColumnIndex("_issharing");
            int e_isDownloadable = cursor.getColumnIndex("_isdownloadable");
            int e_link = cursor.getColumnIndex("_link");
            int e_docType = cursor.getColumnIndex("_isexpirydateset");
            int e_fileSize = cursor.getColumnIndex("_expirydate");
            int e_projectType = cursor.getColumnIndex("_expirytime");
            int e_projectId = cursor.getColumnIndex("_istargettednotification");
            int e_viewFrom = cursor.getColumnIndex("_groupid");
            int e_openFrom = cursor.getColumnIndex("_taskcount");
            int e_synced = cursor.getColumnIndex("_grouptype");
            int e_unixTimeStamp = cursor.getColumnIndex("_unixtimestamp");
            int e_isApproved = cursor.getColumnIndex("_isapproved");
            int e_submittedBy = cursor.getColumnIndex("_submittedby");
            int e_submittedByEmpID = cursor.getColumnIndex("_submittedbyemployeeid");
            // Without isSilent the list is rebuilt from the cursor alone; with it, the rows are
            // merged into the entries already present.
            if (!isSilent) todoList.clear();

            cursor.moveToFirst();
            do {
                TodoManager todoManager = new TodoManager();
                todoManager.setModuleID(cursor.getString(e_moduleId));
                todoManager.setSubModuleID(cursor.getString(e_moduleTitle));
                todoManager.setTitle(cursor.getString(e_title));
                todoManager.setBroadcastID(cursor.getString(e_id));
                todoManager.setTagID(cursor.getString(e_groupId));
                todoManager.setDescription(cursor.getString(e_description));
                todoManager.setBy(cursor.getString(e_by));
                todoManager.setViewCount(cursor.getString(e_viewCount));
                todoManager.setLikeCount(cursor.getString(e_likeCount));
                todoManager.setShareCount(cursor.getString(e_shareCount));
                todoManager.setSentOn(cursor.getString(e_time));
                todoManager.setSentDate(cursor.getString(e_timestamp));
                todoManager.setSentTime(cursor.getString(e_roundedTime));
                todoManager.setType(cursor.getString(e_broadcastType));
                todoManager.setIsRead(cursor.getString(e_isRead));
                todoManager.setIsLiked(cursor.getString(e_isLiked));
                todoManager.setIsSharing(cursor.getString(e_isSharing));
                todoManager.setIsDownloadable(cursor.getString(e_isDownloadable));
                todoManager.setLink(cursor.getString(e_link));
                todoManager.setIsExpiryDateSet(cursor.getString(e_docType));
                todoManager.setExpiryDate(cursor.getString(e_fileSize));
                todoManager.setExpiryTime(cursor.getString(e_projectType));
                todoManager.setIsTargettedNotification(cursor.getString(e_projectId));
                todoManager.setGroupID(cursor.getString(e_viewFrom));
                todoManager.setTaskCount(cursor.getString(e_openFrom));
                todoManager.setGroupType(cursor.getString(e_synced));
                todoManager.setUnixTimestamp(cursor.getString(e_unixTimeStamp));
                String isapproved = cursor.getString(e_isApproved);
                todoManager.setIsApproved(isapproved);
                todoManager.setSubmittedBy(cursor.getString(e_submittedBy));
                todoManager.setSubmittedByEmployeeID(cursor.getString(e_submittedByEmpID));
                todoManager.setTaskInfo(createTaskInfo(todoManager));

                // Both branches skip entries already in the list and entries with status "2" or
                // "3"; isLoadMore only decides between front and back insertion.
                if (!isLoadMore) {
                    if (!todoList.contains(todoManager) && !(isapproved.equalsIgnoreCase("2") || isapproved.equalsIgnoreCase("3"))) todoList.add(todoManager);
                } else {
                    if (!todoList.contains(todoManager) && !(isapproved.equalsIgnoreCase("2") || isapproved.equalsIgnoreCase("3"))) todoList.add(0, todoManager);
                }

            } while (cursor.moveToNext());
            // Collections.sort is stable, so insertion order survives only among equal timestamps:
            // two rows at 500 inserted at the front end in reverse cursor order, and appended at
            // the back they keep cursor order.
            Collections.sort(todoList, new TimestampComparator());

        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    /**
     * Wraps the list adapter in HeaderAdapter and then AnimatedAdapter; recyclerView.getAdapter()
     * therefore returns the outer AnimatedAdapter, while the adapter field keeps the inner one
     * whose item count notifyAdapterChanged reads.
     */
    public final void setupAdapter() {
        try {
            adapter = new TodoManagerAdapter(activity, todoList, paddingView, showDivider, "mobcast");
            RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
            recyclerView.setItemAnimator(itemAnimator);
            recyclerView.setHasFixedSize(false);
            HeaderAdapter headerAdapter = new HeaderAdapter(adapter);
            AnimatedAdapter animatedAdapter = new AnimatedAdapter(headerAdapter);
            recyclerView.setAdapter(animatedAdapter);
            // The inner adapter is the divider provider, so it decides which rows get a divider.
            DividerDecoration decoration = new DividerDecoration.DividerBuilder(activity).color(AppUtils.getDividerColor()).sizeResId(R.dimen.fragment_recyclerview_divider).provider(adapter).build();
            recyclerView.addItemDecoration(decoration);
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    /**
     * Does nothing while adapter is null; setupAllListeners runs again from onResume and right
     * after loadCachedPosts first creates the adapter.
     */
    public final void setupAdapterListeners() {
        try {
            if (adapter != null) {
                adapter.setOnItemClickListener(new TodoManagerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            // Fields are read before the tap filter below; the "" prefix turns a
                            // null field into the text "null" rather than a null extra.
                            final String broadcastId = "" + ((TodoManager) todoList.get(position)).getBroadcastID();
                            final String moduleId = "" + ((TodoManager) todoList.get(position)).getSubModuleID();
                            final String TaskTitle = "" + ((TodoManager) todoList.get(position)).getTitle();
                            final String submittedByEmpId = "" + ((TodoManager) todoList.get(position)).getSubmittedByEmployeeID();
                            final String submittedByEmp = "" + ((TodoManager) todoList.get(position)).getSubmittedBy();

                            // ignore taps that come within 600 ms of the previous one
                            try {
                                // For taps at 1000, 1400 and 1650 ms, the second is dropped (400 <
                                // 600) and leaves previousClickTime at 1000, so the third passes
                                // (650 >= 600).
                                lastClickTime = System.currentTimeMillis();

                                if ((lastClickTime - previousClickTime) >= 600) {
                                    previousClickTime = lastClickTime;
                                } else {
                                    return;
                                }
                            } catch (Exception e) {
                                Logger.b(TAG, e);
                            }

                            Intent intent = new Intent(TodoManagerRecyclerActivity.this, TodoManagerDetailActivity.class);
                            intent.putExtra("category", "todo");
                            intent.putExtra("id", broadcastId);
                            intent.putExtra("moduleId", moduleId);
                            intent.putExtra("submittedbyempid", submittedByEmpId);
                            intent.putExtra("submittedbyemp", submittedByEmp);
                            intent.putExtra("tasktitle", TaskTitle);
                            // Uses the activity's own moduleId, not the entry's sub-module id that
                            // the local moduleId above holds.
                            intent.putExtra("title", AppUtils.getModuleTitle("todo", TodoManagerRecyclerActivity.this.moduleId));
                            // Stored before starting the detail screen, so that onResume's
                            // refreshItemStatus re-reads this row when the user comes back.
                            TodoManagerRecyclerActivity.this.storeListPosition(position);
                            startActivity(intent);
                            ActivityUtils.animateForward(activity);
                        } catch (Exception e) {
                            Logger.b(TAG, e);
                        }
                    }
                });
            }
            if (adapter != null) {
                adapter.setOnItemMenuClickListener(new TodoManagerAdapter.OnItemMenuClickListener() {
                    @Override
                    public void onItemMenuClick(View view, int position) {
                        onItemMenuClicked(position, view);
                    }
                });
            }
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    public final void onItemMenuClicked(int position, View view) {

    }

    public final void setupScrollListener() {
        try {
            if (adapter != null) {
                if (scrollListener != null) recyclerView.removeOnScrollListener(scrollListener);
                recyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Top edge of the first attached child; it is negative while that row is
                        // partly scrolled off, which disables pull-to-refresh, and an empty list
                        // counts as 0.
                        int topRowVerticalPosition = recyclerView == null || recyclerView.getChildCount() == 0 ? 0 : recyclerView.getChildAt(0).getTop();
                        swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        // isLoading is set before the fetch so later scroll events do not start
                        // more fetches. When offline, startFetch starts nothing and isLoading
                        // stays false. A fetch needs more than 2 entries and the last visible row
                        // reaching the adapter's item count.
                        if (!isLoading) {
                            if (todoList != null) {
                                if (todoList.size() > 2) {
                                    // With 5 rows visible starting at position 16 and 21 items in
                                    // total, 16 + 5 = 21 reaches the count, so a fetch starts.
                                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                                        isLoading = AppUtils.isNetworkAvailable();
                                        // isLoadMore false with position 20 makes buildPostsUrl
                                        // ask for entries older than the second-to-last one.
                                        startFetch(true, false, 20, false);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    public final void setupColorScheme() {
        try {
            swipeRefresh.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    public final void setupRefreshListener() {
        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Only a non-empty list fetches; the toolbar icon is replaced by the progress
                    // wheel until onPostExecute swaps them back.
                    if (todoList != null && todoList.size() > 0) {
                        refreshImage.setVisibility(View.GONE);
                        refreshProgress.setVisibility(View.VISIBLE);

                        startFetch(true, true, 0, false);
                    }
                }
            });
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    public void loadCachedPosts(int position, String type) {
        try {
            if (type.equalsIgnoreCase("mobcast")) {
                boolean isLoadMore = false;
                boolean isSilent = false;
                Cursor cursor = null;
                // -786 appends the entries older than the ones already listed
                if (position == -786) {
                    // With one entry the first and the last entry are the same, so both branches
                    // query below that entry's broadcast id; with no entries no cursor is opened
                    // and nothing changes.
                    if (todoList.size() > 1) {
                        cursor = getContentResolver().query(PostsContract.CONTENT_URI, null, "_moduleid=? AND _broadcastid<?", new String[] { moduleId, ((TodoManager) todoList.get(todoList.size() - 1)).getBroadcastID() }, "_unixtimestamp DESC");
                        isLoadMore = true;
                        isSilent = false;
                    } else if (todoList.size() > 0) {
                        cursor = getContentResolver().query(PostsContract.CONTENT_URI, null, "_moduleid=? AND _broadcastid<?", new String[] { moduleId, ((TodoManager) todoList.get(0)).getBroadcastID() }, "_unixtimestamp DESC");
                        isLoadMore = true;
                        isSilent = false;
                    } else {
                        cursor = null;
                    }
                } else {
                    cursor = getContentResolver().query(PostsContract.CONTENT_URI, null, "_moduleid=?", new String[] { moduleId }, "_unixtimestamp DESC");
                    // -1 is the reload from checkPendingRefresh; the banner is shown here even
                    // when the query returns no rows.
                    if (position == -1) {
                        isLoadMore = false;
                        isSilent = true;
                        showNewBroadcastBanner();
                    }
                }

                if (cursor != null && cursor.getCount() > 0) {
                    swipeRefresh.setEnabled(true);
                    // The spinner stays on through the one-second delay below and is stopped by
                    // the delayed runnable.
                    swipeRefresh.setRefreshing(true);
                    cursor.moveToFirst();
                    // isSilent is passed as loadFromCursor's isLoadMore and isLoadMore as its
                    // isSilent. For -786 the list is kept and the rows are appended; for -1 it is
                    // cleared and the rows are inserted at the front; for 0 it is cleared and
                    // rebuilt in cursor order.
                    loadFromCursor(cursor, isSilent, isLoadMore);
                    ActivityUtils.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.updateList(todoList);
                                notifyAdapterChanged(-1, true);
                            } else {
                                // On the first load no adapter exists yet, so it is created here
                                // and the listeners that needed it are attached.
                                setupAdapter();
                                setupAllListeners();
                            }
                            swipeRefresh.setRefreshing(false);
                            // Leaves the empty state only if it was showing, for example after the
                            // first fetch on an empty module.
                            if (recyclerView.getVisibility() == View.GONE) {
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 1000);

                }
                if (cursor != null) cursor.close();
            }
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    /**
     * Posts the notification to a Handler on the calling thread's looper, so it runs after the
     * current callback; the four branches pair position -1 or a row index with isSilent.
     */
    public final void notifyAdapterChanged(final int position, final boolean isSilent) {
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (position != -1 && isSilent) {
                            // The check uses >=, so with 10 items position 10 still passes and is
                            // notified.
                            if (recyclerView.getAdapter().getItemCount() >= position) recyclerView.getAdapter().notifyItemChanged(position);
                        } else if (position == -1 && isSilent) {
                            if (adapter == null) {
                                return;
                            }
                            recyclerView.getAdapter().notifyItemRangeChanged(0, adapter.getItemCount());
                        } else if (position != -1 && !isSilent) {
                            // Inserts are reported only for positions above 0; a new first row is
                            // not notified here.
                            if (recyclerView.getAdapter().getItemCount() >= position && position > 0) recyclerView.getAdapter().notifyItemInserted(position);
                        } else if (position == -1 && !isSilent) {
                            // An empty adapter gets no range notification.
                            if (adapter.getItemCount() <= 0) {
                                return;
                            }
                            recyclerView.getAdapter().notifyItemRangeChanged(0, adapter.getItemCount());
                        }
                    } catch (Exception e) {
                        Logger.b(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    public final void setupClickListeners() {
        try {
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same fetch as the pull refresh, but without the non-empty check, so it also
                    // works from the empty state.
                    startFetch(true, true, 0, false);
                }
            });
            toolbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen finishes first; when it was opened from a notification,
                    // MotherActivity is then started with the same flag.
                    finish();
                    ActivityUtils.animateBack(TodoManagerRecyclerActivity.this);
                    if (isFromNotification) {
                        Intent intent = new Intent(TodoManagerRecyclerActivity.this, MotherActivity.class);
                        intent.putExtra("isFromNotification", isFromNotification);
                        startActivity(intent);
                    }

                }
            });
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    public final void storeListPosition(int position) {
        try {
            // Stored as text and parsed back with Integer.parseInt in refreshItemStatus.
            ApplicationLoader.getInstance().getPreferences().setListPosition(String.valueOf(position));
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    public final void showEmptyState() {
        try {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTitle.setText(LanguagesKeySet.getInstance().getApp_welcome(getResources().getString(R.string.emptyMobcastTitle)) + " " + AppUtils.getModuleTitle("Announcement", moduleId));
            emptyMessage.setText(LanguagesKeySet.getInstance().getApp_welcome_desc(getResources().getString(R.string.emptyMobcastMessage) + " " + AppUtils.getModuleTitle("Announcement", moduleId) +
                ", it will show up here."));
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    public final void attachRefreshButton() {
        try {
            applyButtonTheme(refreshButton);
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same rule as the toolbar back button: after a notification launch the user lands in
        // MotherActivity.
        if (isFromNotification) {
            Intent intent = new Intent(this, MotherActivity.class);
            intent.putExtra("isFromNotification", isFromNotification);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mobcast, menu);

        final MenuItem item = menu.findItem(R.id.action_refresh_actionable);
        if (item != null) {
            View v = ActionViewUtils.getActionView(item);
            MaterialRippleLayout refreshLayout = (MaterialRippleLayout) v.findViewById(R.id.toolBarActionItemRefresh);
            // Held in fields so that the swipe refresh and PostsLoadTask can swap the refresh icon
            // and the progress wheel.
            refreshProgress = (ProgressWheel) v.findViewById(R.id.toolBarActionItemProgressWheel);
            refreshImage = (ImageView) v.findViewById(R.id.toolBarActionItemImageView);
            refreshLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
        case android.R.id.home:
            // Same path as the toolbar back button, including the restart of MotherActivity after
            // a notification launch.
            finish();
            ActivityUtils.animateBack(this);
            if (isFromNotification) {
                Intent intent = new Intent(this, MotherActivity.class);
                intent.putExtra("isFromNotification", isFromNotification);
                startActivity(intent);
            }
            return true;
        case R.id.action_refresh_actionable:

            return true;
        case R.id.action_search:
            Intent searchIntent = new Intent(this, SearchActivity.class);
            searchIntent.putExtra("title", AppUtils.getModuleName(moduleId));
            // Passes the module id with the filter flag so the search screen can limit results to
            // this module.
            searchIntent.putExtra("moduleFilter", true);
            searchIntent.putExtra("moduleId", moduleId);
            startActivity(searchIntent);
            ActivityUtils.animateForward(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Slides the banner in, holds it for 5000 ms after the slide-in ends, then slides it out; a
     * tap on it slides it out early and scrolls the list.
     */
    public final void showNewBroadcastBanner() {
        try {
            // Fresh animations and listeners are created on each call, so the listeners from an
            // earlier banner are not reused.
            slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_down);
            slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_up);
            newBroadcastText.setText("New " + AppUtils.getModuleTitle("Announcement", moduleId));

            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    newAvailLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    newAvailLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ActivityUtils.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            newAvailLayout.startAnimation(slideOutAnimation);
                        }
                    }, 5000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            newAvailLayout.startAnimation(slideInAnimation);
            newAvailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        newAvailLayout.startAnimation(slideOutAnimation);
                        recyclerView.smoothScrollToPosition(1);
                    } catch (Exception e) {
                        Logger.b(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }

    /**
     * Orders newest first by parsing _unixtimestamp as an int. For "100" and "200" it returns 1,
     * so the entry with 200 goes first. Equal values return 0; values that fail to parse sort last.
     */
    public class TimestampComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByTimestamp((TodoManager) o1, (TodoManager) o2);
        }

        public int compareByTimestamp(TodoManager timestamp1, TodoManager timestamp2) {
            try {
                int firstItem = parseTimestamp(timestamp1);
                int secondItem = parseTimestamp(timestamp2);
                if (firstItem < secondItem) return 1;
                else if (firstItem > secondItem) return -1;
                else return 0;
            } catch (Exception e) {
                Logger.b(TAG, e);
                return -1;
            }

        }

        private int parseTimestamp(TodoManager item) {
            try {
                // The value must fit an int, so anything above 2147483647, such as any 13-digit
                // value, fails to parse.
                return Integer.parseInt(item.getUnixTimestamp());
            } catch (Exception e) {
                Logger.b(TAG, e);
                // MIN_VALUE compares below every value that parsed, so the entry goes after them;
                // two values that both fail to parse compare equal.
                return Integer.MIN_VALUE;
            }
        }
    }

    public final void initHelpTour() {
        try {
            Activity activity = TodoManagerRecyclerActivity.this;
            // Anchored to the toolbar that initToolbar assigned earlier in onCreate.
            ThemeHelper.getInstance(activity).show(activity, activity, toolbar);
        } catch (Exception e) {
            Logger.b(TAG, e);
        }
    }
}
