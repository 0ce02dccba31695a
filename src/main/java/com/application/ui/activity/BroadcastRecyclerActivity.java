/*
 * Shows a module's broadcast feed with unread and tag filters, plus a bottom sheet for reading and
 * posting comments on one broadcast. onCreate reads the launch extras, keeps up to 50 cached
 * broadcast IDs, binds views and then asks AsyncDbManager for broadcasts. Results come back
 * through onCompleteAction, which merges them into mBroadcasts, sorts them, hands them to the
 * adapter and starts the statistics and comment syncs. mBroadcasts is the shared list that the
 * adapter, refreshCurrentItem and the comment callbacks all read or change. Filter state lives in
 * view tags: filterLayout holds the unread flag and filterIcon holds the chosen tag IDs. Comment
 * pages are fetched on worker threads and applied on the UI thread, and a posted comment comes
 * back through CommentPostThread and CommentUiUpdater.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.beans.Actions;
import com.application.beans.BulkComment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.application.beans.CompletionListener;
import com.application.beans.DependentBroadcastID;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.MobcastComment;
import com.application.beans.SimpleItem;
import com.application.beans.Universal;
import com.application.ui.view.ObservableRecyclerView;
import com.application.utils.ApplicationLoader;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;

import unnamed.ActionReporter;
import unnamed.ActivityUtils;
import unnamed.AppUtils;
import unnamed.AsyncDbManager;
import unnamed.BroadcastCommentManager;
import unnamed.BroadcastContract;
import unnamed.BroadcastRecyclerAdapter;
import unnamed.CommentAdapter;
import unnamed.DependentBroadcastHelper;
import unnamed.DividerDecoration;
import unnamed.EndlessScrollListener;
import unnamed.HttpClient2;
import unnamed.JsonRequestBody;
import unnamed.Logger;
import unnamed.MobcastTagContract;
import unnamed.SimpleItemAdapter;
import unnamed.ThemeDialog;

public class BroadcastRecyclerActivity extends BaseFontActivity implements CompletionListener {

    /**
     * Log tag for this screen; CommentPostThread also passes it when it posts a comment from the
     * feed's sheet.
     */
    public static final String TAG = BroadcastRecyclerActivity.class.getSimpleName();

    /**
     * Both are set from launch extras and decide which of the three exits onBackPressed takes.
     */
    public boolean isFromNotification = false;
    public boolean isFromNotificationCenter = false;
    /**
     * isOnline makes onCreate delete the cached rows before the first load. isArchived is sent
     * with every fetch, and mergeBroadcasts keeps only items whose archived flag equals it.
     */
    public boolean isOnline = false,isArchived = false;
    /**
     * mTagId may hold several IDs separated by commas. loadTopBroadcastIds splits it into query
     * arguments, while mergeBroadcasts compares the whole string against each item's tag ID.
     */
    public String mTitle = "", mModuleId = "", mGroupType = "", mGroupId = "",mTagId = "";
    /**
     * Unread count kept as text. refreshCurrentItem lowers it, and onBackPressed parses it with
     * Integer.parseInt to return it to the caller, so it must always hold a whole number.
     */
    public String mUnreadCount = "0";
    /**
     * previous_unreadcount is the adapter's unread count after the last merge or refresh.
     * refreshCurrentItem compares a fresh count with it to decide whether to lower mUnreadCount.
     */
    public int previous_unreadcount = 0 ,current_unreadcount = 0;
    /**
     * The feed as shown. mergeBroadcasts adds to it and sorts it, loadBroadcasts may rebuild it,
     * and refreshCurrentItem swaps one entry; each change is pushed to broadcastAdapter with
     * setItems.
     */
    public ArrayList<Universal> mBroadcasts = new ArrayList<>();

    /**
     * Up to 50 cached rows, read in loadTopBroadcastIds before any fetch. Its first and last
     * timestamps and its joined IDs go along with every startBroadcastTask call.
     */
    public ArrayList<Universal> mBroadcastIDList = new ArrayList<>();
    /**
     * These stay empty unless at least two cached rows were found.
     */
    public String mTopUnixTimestamp = "", mBottomUnixTimestamp = "", mBroadcastIDList2String = "";

    public RecyclerView broadcastRecycler;
    /**
     * Both are read as text flags: the filter flag counts "true" or "1", and the tag-list flag
     * counts only "true", which limits mergeBroadcasts to items of mTagId.
     */
    public String mIsFilterEnabled = "false",mTagListEnabled = "false";
    /**
     * Tag selections sent to TagFilterActivity and replaced by its reply, so reopening the filter
     * starts from the last choice.
     */
    public ArrayList<Parcelable> mChildTagList = new ArrayList<>();
    public ArrayList<Parcelable> mParentTagList = new ArrayList<>();

    public RelativeLayout relativeLayout;
    public Toolbar toolbar;
    public AppBarLayout appBar;

    public AppCompatImageView closeButton,searchButton, filterIcon;
    public AppCompatTextView titleView,filterAllView,filterUnreadView;
    public LinearLayout filterLayout;
    public LinearLayout emptyLayout;
    public FrameLayout emptyContainer;
    public AppCompatTextView emptyTitleView, emptyMessageView;
    public AppCompatButton emptyRefreshButton;
    /**
     * Set in openBroadcast and loadCommentsPage; it is true once a comment page comes back empty.
     */
    public boolean isListEmpty;

    public SwipeRefreshLayout swipeRefresh;
    /**
     * Reset to 1 each time a comment sheet opens.
     */
    public int page = 1;
    public BroadcastRecyclerAdapter broadcastAdapter;

    public CommentAdapter commentAdapter;

    public final boolean unused = false;

    /**
     * A single thread, so the comment sync jobs from scheduleCommentSync run one at a time, in the
     * order they were queued.
     */
    public Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Carries the results of scheduleCommentSync back to the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Index of the data entry being handled in scheduleCommentSync's loop; the database callback
     * reads it only for logging.
     */
    public int currentIndex =0;

    public List<Universal> pendingComments = new ArrayList<>();

    public JsonArray commentsArray = new JsonArray();
    public View bottomSheetBackground;
    public LinearLayout bottomSheet;
    public LinearLayout commentSheetLayout;
    /**
     * Feed position of the broadcast last named in the locked-content dialog. It is -1 before any
     * match and keeps its old value when no entry matches.
     */
    public int selectedPosition = -1;
    public AppCompatImageView closeCommentsButton;
    public RecyclerView commentRecycler;
    public AppCompatEditText commentEditText;
    public ImageView sendCommentButton;
    public AppCompatTextView commentCountView;
    /**
     * Set in bindViews. Expanded means the comment sheet is open and collapsed means it is closed,
     * because the sheet is never hidden.
     */
    public BottomSheetBehavior bottomSheetBehavior;
    /**
     * Shown in commentCountView. It is the size of the first comment page when a sheet opens, plus
     * one for each comment posted from that sheet.
     */
    public int commentCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, which looks up every view in it.
        setContentView(R.layout.activity_recycler_broadcast);
        applyTheme();

        try {

            // Extras must be read first, because every later step uses the module, group and tag
            // IDs they fill in.
            readIntentExtras();
            // This runs before the cached rows are deleted below, so the IDs and timestamps it
            // keeps describe the cache as it was when the screen opened.
            loadTopBroadcastIds();

            // bindViews must run before the setup calls, which use its views. An exception in any
            // of these steps skips the rest of onCreate, including the first request.
            bindViews();
            setupLayoutManager();
            setupBroadcastAdapter();
            updateFilterVisibility();
            updateScreenTitle();
            setupListeners();

            setupSwipeRefresh(swipeRefresh,false);

            // For an online module with a network, the cached rows are deleted so the list fills
            // only from the fetch. A group ID takes priority: its rows are cleared, and the
            // module's rows are cleared only when no group ID is set.
            if(isOnline && AppUtils.isNetworkAvailable()) {
                if (!TextUtils.isEmpty(mGroupId)) {
                    getContentResolver().delete(BroadcastContract.CONTENT_URI, "_groupid=?", new String[]{mGroupId});
                } else if (!TextUtils.isEmpty(mModuleId)) {
                    getContentResolver().delete(BroadcastContract.CONTENT_URI, "_moduleid=?", new String[]{mModuleId});
                }
            }

            // First load, with an empty timestamp; the result arrives in onCompleteAction.
            requestBroadcasts(true,"");

            // Analytics: one extra event when the screen was opened from a push notification, then
            // the open events for the module.
            if(MixPanel.getInstance()!= null){
                if(isFromNotification) {
                    MixPanel.getInstance().actionPerformed(mModuleId + " - " + AppUtils.getModuleName(mModuleId) + " - FCM Clicked", null,null, null, "", null, null,
                            null,null, null, null, null,mModuleId + " - " + AppUtils.getModuleName(mModuleId) + " - FCM Clicked", AppUtils.getModuleName(mModuleId),null);
                }
                MixPanel.getInstance().actionPerformed(mModuleId + " - " + AppUtils.getModuleName(mModuleId) + " - Open", null,null, null, "", null, null,
                        null,null, null, null, null,mModuleId + " - " + AppUtils.getModuleName(mModuleId) + " - Open", AppUtils.getModuleName(mModuleId),null);
                MixPanel.getInstance().module_Open_event(AppUtils.getModuleName(mModuleId));
            }
        }catch (Exception e){
            Logger.error(TAG,e);
        }

    }

    @Override
    public void onDestroy() {
        // Dismisses the shared loader so it does not stay on screen after this activity is
        // destroyed.
        AppUtils.dismissLoader();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the last opened broadcast from the database, so changes made to its row while
        // the user was away show in the list.
        refreshCurrentItem();

    }

    @Override
    public void onBackPressed() {

        // Back first closes an open comment sheet; only the next press leaves the screen.
        if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBackground.setVisibility(View.GONE);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            // From the notification center, the default back handling runs. From a push
            // notification, MotherActivity is started after the default handling.
            if(isFromNotificationCenter){
                super.onBackPressed() ;
                finish();
            }else if(isFromNotification){
                super.onBackPressed() ;
                startActivity(new Intent(this, MotherActivity.class));
            }else{
                // Otherwise the caller gets the unread count back, with the launch intent reused
                // as the result. Integer.parseInt throws if mUnreadCount is not a number, and
                // nothing here catches that.
                Intent intent = getIntent();
                intent.putExtra("UnreadCount", Integer.parseInt(mUnreadCount));
                setResult(Activity.RESULT_OK, intent);
                finish();
                ActivityUtils.applyCloseTransition(BroadcastRecyclerActivity.this);
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1018 is the request code the filter icon uses when it starts TagFilterActivity.
        if (requestCode == 1018 && resultCode == Activity.RESULT_OK) {
            try {

                Bundle mBundle = data.getExtras();
                if (mBundle != null) {

                    // The returned tag lists replace the saved ones, so the next filter launch
                    // starts from this selection.
                    if (mBundle.containsKey("tag_parent_list")) {
                        mParentTagList = mBundle.getParcelableArrayList("tag_parent_list");
                    }

                    if (mBundle.containsKey("tag_child_list")) {
                        mChildTagList = mBundle.getParcelableArrayList("tag_child_list");
                    }

                }

                // Selected tag IDs are joined and kept as filterIcon's tag; for example, 3 and 9
                // become "3,9". No selection stores "0", which applyFilterState treats as no tag
                // filter and, as a default filter, answers with the "No Filters Applied" toast.
                ArrayList<String> arrayList = data.getStringArrayListExtra("tagFilter");
                if (arrayList != null && arrayList.size() > 0) {
                    String selectedIDs = StringUtils.join(arrayList, ",");
                    Logger.debug("mIds", (selectedIDs));
                    filterIcon.setTag(selectedIDs);
                    applyFilterState(true, false);
                } else {
                    Logger.debug("mIds", "0");
                    filterIcon.setTag("0");
                    applyFilterState(true, true);
                }

            } catch (Exception e) {
                try {
                    Logger.error(TAG, e);
                }catch (Exception e2){
                    Logger.error(TAG,e2);
                }
            }
        }

    }

    public final void readIntentExtras() {

        Intent intent = getIntent();
        // Each extra is read only when present; a missing one keeps the field's default, so for
        // example mUnreadCount stays "0".
        if(intent != null)
            try {

                isFromNotification = intent.getBooleanExtra("isFromNotification", false);
                Logger.debug(TAG,"isFromNotification : "+isFromNotification);

                isFromNotificationCenter = intent.getBooleanExtra("from_notification_center",false) ;
                Logger.debug(TAG,"isFromNotificationCenter : "+isFromNotificationCenter);

                isOnline = intent.getBooleanExtra("isOnline", false);
                Logger.debug(TAG,"isOnlineModule : "+ isOnline);

                isArchived = intent.getBooleanExtra("IsArchived",false);
                Logger.debug(TAG,"isArchived : "+ isArchived);

                if(intent.hasExtra("UnreadCount")) {
                    mUnreadCount = intent.getStringExtra("UnreadCount");
                    Logger.debug(TAG,"mUnreadCount : "+ mUnreadCount);
                }

                if(intent.hasExtra("title")) {
                    mTitle = intent.getStringExtra("title");
                    Logger.debug(TAG,"mTitle : "+ mTitle);
                }

                if(intent.hasExtra("moduleId")) {
                    mModuleId = intent.getStringExtra("moduleId");
                    Logger.debug(TAG,"mModuleId : "+ mModuleId);
                }

                // Course modules are always treated as online modules
                try{
                    // A module ID that is not a number is caught here, so the reads below still
                    // run.
                    if(!TextUtils.isEmpty(mModuleId)){
                        if("Course".equalsIgnoreCase(AppUtils.getModuleType(Integer.parseInt(mModuleId)))){
                            isOnline = true;
                        }
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }

                if(intent.hasExtra("groupType")) {
                    mGroupType = intent.getStringExtra("groupType");
                    Logger.debug(TAG,"mGroupType : "+ mGroupType);
                }

                if(intent.hasExtra("groupId")) {
                    mGroupId = intent.getStringExtra("groupId");
                    Logger.debug(TAG,"mGroupId : "+ mGroupId);
                }

                if(intent.hasExtra("TagID")) {
                    mTagId = intent.getStringExtra("TagID");
                    Logger.debug(TAG,"mTagId : "+ mTagId);
                }

                // Both are kept as text; updateFilterVisibility and mergeBroadcasts test that
                // text.
                if(intent.hasExtra("IsFilterEnabled")){
                    mIsFilterEnabled = intent.getStringExtra("IsFilterEnabled");
                }

                if(intent.hasExtra("IsTagListEnabled")){
                    mTagListEnabled = intent.getStringExtra("IsTagListEnabled");
                }

            }catch (Exception e){
                Logger.error(TAG,e);
            }

    }

    public final void bindViews() {

        closeButton = findViewById(R.id.broadcastAct_aiv_close);
        searchButton = findViewById(R.id.broadcastAct_aiv_search);
        titleView = findViewById(R.id.broadcastAct_tv_title);
        relativeLayout = findViewById(R.id.relativeLayout);
        toolbar = findViewById(R.id.login_toolbar);
        appBar = findViewById(R.id.app_broadcast_toolbar);
        emptyTitleView = findViewById(R.id.layoutEmptyTitleTv);
        emptyMessageView = findViewById(R.id.layoutEmptyMessageTv);
        emptyRefreshButton = findViewById(R.id.layoutEmptyRefreshBtn);
        // The label is set here from the keyed value with a fallback, then replaced further down
        // if the no-argument getter returns text.
        emptyRefreshButton.setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().getString(R.string.emptyRefresh)));
        emptyLayout = findViewById(R.id.layoutEmpty);
        emptyContainer = findViewById(R.id.fragmentEmptyLayout);
        filterAllView = findViewById(R.id.layoutFilterAll);
        filterUnreadView = findViewById(R.id.layoutFilterUnread);
        filterIcon = findViewById(R.id.layoutFilterIv);
        filterLayout = findViewById(R.id.app_broadcast_filter);
        broadcastRecycler = findViewById(R.id.broadcastAct_recycler);
        swipeRefresh = findViewById(R.id.broadcastAct_swipeRefresh);

        bottomSheetBackground = findViewById(R.id.bottom_sheet_background);
        bottomSheet = findViewById(R.id.bottom_sheet);
        commentSheetLayout = findViewById(R.id.mobcast_bottomsheet_ll);

        closeCommentsButton = findViewById(R.id.iv_close_comments_bottomsheet);

        commentEditText = findViewById(R.id.item_comment_et_comment);
        commentEditText.setHint(LanguagesKeySet.getInstance().getApp_discussion_forum_type_your_comment("Type your comment"));

        sendCommentButton = findViewById(R.id.item_comment_iv_send);

        commentCountView = findViewById(R.id.tv_comment_count);

        commentRecycler = findViewById(R.id.mobcast_bottomsheet_comment_rv);

        // The comment list gets its own adapter, which openBroadcast and loadCommentsPage fill.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        commentRecycler.setLayoutManager(linearLayoutManager);
        commentAdapter = new CommentAdapter(this);
        commentRecycler.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();



        // Because the sheet is not hideable, it only moves between collapsed and expanded, which
        // are the two states onBackPressed and openBroadcast check.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setHideable(false);

        closeCommentsButton.setOnClickListener(view -> {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            bottomSheetBackground.setVisibility(View.GONE);
        });

        // Bottom sheet callback to handle state changes
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Keeps the dim background in step with the sheet when it is dragged as well as
                // when buttons change its state, and logs a screen visit each time the sheet
                // expands.
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        bottomSheetBackground.setVisibility(View.VISIBLE);
                        if(MixPanel.getInstance()!= null){
                            MixPanel.getInstance().screenVisited("Comments View", null,null, null);
                        }
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        bottomSheetBackground.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });



        // Server-supplied labels override the layout text only when they are non-empty.
        try {
            String viewAllFilter = LanguagesKeySet.getInstance().getApp_view_all_button();
            if(!TextUtils.isEmpty(viewAllFilter)){
                filterAllView.setText(viewAllFilter);
            }

            String unreadFilter = LanguagesKeySet.getInstance().getApp_unread_button();
            if(!TextUtils.isEmpty(unreadFilter)){
                filterUnreadView.setText(unreadFilter);
            }

            String refreshLabel = LanguagesKeySet.getInstance().getApp_refresh_button();
            if(!TextUtils.isEmpty(refreshLabel)){
                emptyRefreshButton.setText(refreshLabel);
            }
        }catch (Exception e){
            Logger.error(TAG,e);
        }

    }

    public final void setupListeners() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same path as the system back key, so an open comment sheet closes
                // first.
                onBackPressed();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Search opens limited to this screen's module, group and tag.
                    Intent intent = new Intent(BroadcastRecyclerActivity.this, SearchActivity.class);
                    intent.putExtra("category","mobcast");
                    intent.putExtra("moduleFilter",true);
                    intent.putExtra("moduleId",mModuleId);
                    intent.putExtra("groupId",mGroupId);
                    intent.putExtra("TagID",mTagId);
                    intent.putExtra("title",mTitle);
                    startActivity(intent);
                    ActivityUtils.applyOpenTransition(BroadcastRecyclerActivity.this);
                }catch (Exception e){
                    Logger.error(TAG,e);
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off as soon as the request starts, not when the data
                // arrives.
                requestBroadcasts(true, "");
                swipeRefresh.setRefreshing(false);
            }
        });

        emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestBroadcasts(true, "");

            }
        });

        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The current selections go out with request code 1018, so onActivityResult can
                // recognise the reply.
                Intent filter = new Intent(BroadcastRecyclerActivity.this, TagFilterActivity.class);
                filter.putExtra("moduleId", mModuleId);
                filter.putExtra("tag_parent_list", mParentTagList);
                filter.putExtra("tag_child_list", mChildTagList);
                startActivityForResult(filter, 1018);
                ActivityUtils.applyOpenTransition(BroadcastRecyclerActivity.this);

            }
        });

        filterAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unread flag lives in filterLayout's tag as "false" or "true", and
                // applyFilterState reads it back. Passing false as isApplyFilter means these
                // buttons never show the toast.
                filterLayout.setTag(String.valueOf(false));
                applyFilterState(false,false);
            }
        });

        filterUnreadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterLayout.setTag(String.valueOf(true));
                applyFilterState(false,false);
            }
        });
    }

    public final void setupLayoutManager() {

        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            broadcastRecycler.setLayoutManager(linearLayoutManager);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void setupBroadcastAdapter() {

        broadcastRecycler.setNestedScrollingEnabled(false);

        broadcastAdapter = new BroadcastRecyclerAdapter(this);
        broadcastRecycler.setAdapter(broadcastAdapter);

        // The adapter also acts as the visibility provider, so it decides which rows get a
        // divider.
        DividerDecoration dividerDecoration = new DividerDecoration.DividerBuilder(this)
                .color(AppUtils.getDividerColor())
                .sizeResId(R.dimen.fragment_recyclerview_divider)
                .visibilityProvider(broadcastAdapter)
                .build();
        broadcastRecycler.addItemDecoration(dividerDecoration);

    }

    public final void loadTopBroadcastIds(){

        try {
            // Runs only for screens with no group type or with type "0"; grouped screens keep the
            // empty defaults.
            if (TextUtils.isEmpty(mGroupType) || mGroupType.equalsIgnoreCase("0")) {

                mBroadcastIDList.clear();

                String SQL1 = "";
                String[] selectionArgs;
                // Builds one placeholder for each tag ID. For example, mTagId "5, 7" gives "_tagid
                // IN (?,?) AND _moduleid=?" with the arguments "5", "7" and the module ID; each
                // tag ID is trimmed of spaces.
                if(!mTagId.equalsIgnoreCase("")){
                    String[] tagIds = mTagId.split(",");
                    selectionArgs = new String[tagIds.length + 1];
                    StringBuilder placeholders = new StringBuilder();
                    for (int i = 0; i < tagIds.length; i++) {
                        if (i > 0) {
                            placeholders.append(",");
                        }
                        placeholders.append("?");
                        selectionArgs[i] = tagIds[i].trim();
                    }
                    selectionArgs[tagIds.length] = mModuleId;
                    SQL1 = "_tagid IN ("+placeholders+") AND _moduleid=?";
                }else{
                    SQL1 = "_moduleid=?";
                    selectionArgs = new String[]{mModuleId};
                }

                Logger.debug(TAG,SQL1);
                Logger.debug(TAG,Arrays.toString(selectionArgs));

                // Takes the top 50 rows by priority, then by newest timestamp; the LIMIT is
                // carried in the sort-order string.
                Cursor cursor = getContentResolver().query(BroadcastContract.CONTENT_URI, null, SQL1, selectionArgs, "_priority DESC, _unixtimestamp DESC LIMIT 50");
                if (cursor != null && cursor.getCount() > 0) {
                    mBroadcastIDList = Universal.retrieveBroadcastListIdsFromDB(cursor);
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

                // Needs at least two rows; with one row or none, the timestamps and the ID string
                // keep their previous values.
                if(mBroadcastIDList.size() > 1){

                    // Given the ordering above, index 0 is the highest-ranked row and the last
                    // index is the lowest, so these two values bound the cached window.
                    mTopUnixTimestamp = mBroadcastIDList.get(0).getUnixTimestamp();
                    mBottomUnixTimestamp = mBroadcastIDList.get(mBroadcastIDList.size() - 1).getUnixTimestamp();

                    ArrayList<String> broadcastIDArrayList = new ArrayList<>();
                    broadcastIDArrayList.clear();
                    for (int i = 0; i < mBroadcastIDList.size(); i++) {
                        broadcastIDArrayList.add(mBroadcastIDList.get(i).getBroadcastID());
                    }
                    mBroadcastIDList2String = StringUtils.join(broadcastIDArrayList, ",");
                }

                Logger.debug(TAG,"mTopUnixTimestamp "+mTopUnixTimestamp);
                Logger.debug(TAG,"mBottomUnixTimestamp "+mBottomUnixTimestamp);
                Logger.debug(TAG,"mBroadcastIDList "+mBroadcastIDList2String);
            }
        }catch (Exception e){
            Logger.error(TAG,e);
        }
    }

    public final void updateScreenTitle(){
        try {

            // An empty title falls back to the module's name. For group type "1" or "2", the group
            // title replaces any title, including one passed in the extras.
            if(TextUtils.isEmpty(mTitle)) {
                mTitle = AppUtils.getModuleName(mModuleId);
            }

            if(!TextUtils.isEmpty(mGroupType)){
                if(mGroupType.equalsIgnoreCase("1") || mGroupType.equalsIgnoreCase("2")) {
                    mTitle = AppUtils.getGroupTitle(this,mGroupId,mTagId);
                }
            }

            titleView.setText(mTitle);

            MixPanel mixPanel = MixPanel.getInstance();
            if(mixPanel != null){
                mixPanel.screenVisited(mTitle+" List", null,null, null);
            }



        } catch (Exception e) {
            Logger.error(TAG,e);
        }
    }

    public final void updateFilterVisibility(){

        try {
            // The read-state filter bar is only ever made visible here, never hidden, so otherwise
            // it keeps the layout's visibility.
            if (mIsFilterEnabled.equalsIgnoreCase("true") || mIsFilterEnabled.equalsIgnoreCase("1")) {
                filterLayout.setVisibility(View.VISIBLE);
            }

            // The tag filter icon appears only when the module has at least one tag row.
            Cursor moduleTagcursor = getContentResolver().query(MobcastTagContract.CONTENT_URI, null, "_mobcast_tag_module_id=?", new String[]{mModuleId}, null);
            if (moduleTagcursor != null && moduleTagcursor.getCount() > 0) {
                filterIcon.setVisibility(View.VISIBLE);
            }else{
                filterIcon.setVisibility(View.GONE);
            }

            if (moduleTagcursor != null) {
                moduleTagcursor.close();
            }
        }catch (Exception e){
            Logger.error(TAG,e);
        }

    }

    public void showLockedContentDialog(String moduleId, String broadcastId, String title, String type, String isApproved, String linkedBroadcastId, String category) {

        // Records this broadcast's feed position for openDetailPage; when there are duplicates,
        // the last match wins.
        if (mBroadcasts != null && mBroadcasts.size() > 0) {
            for (int i = 0; i < mBroadcasts.size(); i++) {
                if (mBroadcasts.get(i).getModuleID().equalsIgnoreCase(moduleId)
                        && mBroadcasts.get(i).getBroadcastID().equalsIgnoreCase(broadcastId)) {
                    selectedPosition = i;
                }
            }
        }

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(LanguagesKeySet.getInstance().getApp_this_content_is_locked(getString(R.string.content_locked)));
            // With no dependency title, the generic message is shown; otherwise the needed
            // content's title is added after a blank line.
            builder.setMessage(TextUtils.isEmpty(title)
                    ? LanguagesKeySet.getInstance().getApp_to_gain_access_for_this_content_seek_the_dependent_content(getString(R.string.content_locked_msg_unavailable))
                    : LanguagesKeySet.getInstance().getApp_to_gain_access_for_this_content_you_will_need_to_complete_the_content(getString(R.string.content_locked_msg))
                    + "\n\n" + title);
            // The dialog cannot be cancelled, so it closes only through OK or Cancel.
            builder.setCancelable(false);
            builder.setPositiveButton(LanguagesKeySet.getInstance().getApp_ok("OK"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    try {
                        // OK acts only when a dependency title was given. The dependency is looked
                        // up by linkedBroadcastId, and once it is read, the content this dialog
                        // was opened for is shown.
                        if (!TextUtils.isEmpty(title)) {
                            DependentBroadcastID dependent = DependentBroadcastHelper.getDependentBroadcast(BroadcastRecyclerActivity.this, linkedBroadcastId);
                            // An unread dependency is itself locked, so show its own dialog
                            if (!dependent.getRead()) {
                                showLockedContentDialog(dependent.getModuleID(), dependent.getBroadcastID(), dependent.getTitle(),
                                        dependent.getType(), dependent.getIsApproved(), dependent.getLinkedBroadcastID(), dependent.getCategory());
                            } else {
                                // Nothing opens if the type has no intent or if no row exists for
                                // these IDs.
                                Intent intent = AppUtils.getContentIntent(BroadcastRecyclerActivity.this, type);
                                if (intent != null) {
                                    Logger.debug(TAG, "Opening Content : " + moduleId + "::" + broadcastId);
                                    String[] selectionArgs = {"" + moduleId, "" + broadcastId};
                                    Cursor cursor = getContentResolver().query(BroadcastContract.CONTENT_URI, null, "_moduleid=? AND _broadcastid=?", selectionArgs, null);
                                    if (cursor != null && cursor.getCount() > 0) {
                                        ArrayList<Universal> list = Universal.retrieveFromDatabase(cursor);
                                        if (list.size() > 0 && broadcastAdapter != null) {
                                            broadcastAdapter.openDetailPage(selectedPosition, intent, list.get(0));
                                        }
                                    }
                                    if (cursor != null && !cursor.isClosed()) {
                                        cursor.close();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
            builder.setNegativeButton(LanguagesKeySet.getInstance().getApp_cancel("Cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public void openBroadcast(Universal universal) {
        // page is reset here, but the fetch below always asks for page 1.
        page = 1;
        // The page is fetched on a worker thread, and the sheet is filled on the UI thread. The
        // fetch returns an empty list on any failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
        final ArrayList<MobcastComment> commentsFiltered = fetchCommentsForBroadcast(universal, 1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        try {

                // Replaces the sheet's comments with the first page.
                commentAdapter.setComments(commentsFiltered, true);

                try {
                    // One second later the comment list scrolls to its first item, after the new
                    // items have been set.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, " postDelayed ");
                        if(commentRecycler != null)
                            commentRecycler.scrollToPosition(0);
                        }
                    }, 1000);


                }catch(Exception e){
                    Logger.error(TAG, e);
                }

                // Replaces any paging listener left over from a previous broadcast.
                setupScrollListener(universal, commentsFiltered);


                // A loading footer goes under a non-empty page; an empty page marks the list as
                // empty instead.
                if(commentsFiltered.size() > 0) {
                    commentAdapter.addLoadingFooter();
                }else{
                    isListEmpty = true;
                }

                // Two seconds later, if the last item is already visible, the footer is removed.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isLastCommentVisible()) {
                            commentAdapter.removeLoadingFooter();
                            Logger.debug(TAG, " delayed removeLoadingFooter ");
                        }
                    }
                }, 2000);

            // The count shown is the number of comments on this first page, not a server total.
            commentCount = commentsFiltered.size();

            bindCommentSheet(universal);

            // If the sheet is already expanded it is closed instead, so the same call toggles the
            // sheet.
            if(bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBackground.setVisibility(View.VISIBLE);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }else{
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                bottomSheetBackground.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
            }
        });
            }
        }).start();
    }

    public final void setupScrollListener(Universal universal, ArrayList<MobcastComment> commentsArrayList) {

        // Clearing first leaves only one listener, tied to the broadcast now in the sheet.
        commentRecycler.clearOnScrollListeners();
        commentRecycler.addOnScrollListener(new EndlessScrollListener(commentRecycler) {
            @Override
            public boolean isLastPage() {
                // Never reports a last page; whether more pages load is left to how
                // loadCommentsPage handles the footer.
                return false;
            }

            @Override
            public void onLoadMore(int offset, int count) {

                Logger.debug(TAG," OFFSET ->  "+offset);
                Logger.debug(TAG," count ->  "+count);

                // The fetch and the adapter updates run on whichever thread calls onLoadMore.
                loadCommentsPage(universal, offset);
            }
        });

    }

    public final void bindCommentSheet(Universal universal) {

        try {
            String moduleID = universal.getModuleID();
            String broadcastID = universal.getBroadcastID();
            boolean isArchieved = universal.getIsArchived();

            commentCountView.setText(String.valueOf(commentCount));

            // Archived broadcasts show their comments but hide the input row. Otherwise a new
            // CommentSubmitListener replaces the send button's listener, so the next post goes to
            // this broadcast.
            if (!isArchieved) {
                commentSheetLayout.setVisibility(View.VISIBLE);
                sendCommentButton.setOnClickListener(new CommentSubmitListener(this, moduleID, broadcastID));
            } else {
                commentSheetLayout.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final boolean isLastCommentVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) commentRecycler.getLayoutManager();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();

        int numItems = commentRecycler.getAdapter().getItemCount();
        Logger.debug(TAG,"lastItemPosition: "+lastItemPosition + " numItems " +(commentAdapter.getItemCount()-1));
        // The item count includes any footer. With 5 items and last visible position 4 the result
        // is true. An empty list gives -1 >= -1, which is also true, because RecyclerView reports
        // no visible position as -1.
        return lastItemPosition >= numItems - 1;
    }

    public final void refreshCurrentItem() {

        try {
            // Uses the feed position stored in preferences; a negative or out-of-range position
            // does nothing.
            int selectedIndex = ApplicationLoader.getInstance().getPreferences().getLastOpenedPosition();
            if (selectedIndex > -1 && mBroadcasts.size() > selectedIndex) {

                Universal universal = mBroadcasts.get(selectedIndex);

                Universal newUniversal = universal;
                // If the row is gone from the database, the old object is put back unchanged.
                Cursor cursor = getContentResolver().query(BroadcastContract.CONTENT_URI, null, "_moduleid=? AND _broadcastid=?", new String[]{universal.getModuleID(), universal.getBroadcastID()}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    ArrayList<Universal> list = Universal.retrieveFromDatabase(cursor);
                    newUniversal = list.get(0);
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

                // Removing and then adding at the same index keeps the position while swapping in
                // the fresh object.
                mBroadcasts.remove(selectedIndex);
                mBroadcasts.add(selectedIndex, newUniversal);

                if (broadcastAdapter != null) {
                    broadcastAdapter.setItems(mBroadcasts, true);

                    int newCount = broadcastAdapter.countUnread();

                    // When the adapter's unread count differs from the last baseline, mUnreadCount
                    // drops by one and never below zero. For example, previous 4, new 3 and "10"
                    // give "9". A change larger than one still lowers it by only one per resume,
                    // and nothing changes while previous_unreadcount is 0.
                    if(previous_unreadcount > 0){
                        if(newCount != previous_unreadcount){
                            int unreadCount = Integer.parseInt(mUnreadCount);
                            if(unreadCount > 0){
                                unreadCount = unreadCount - 1;
                                mUnreadCount = String.valueOf(unreadCount);
                            }
                        }
                    }

                    current_unreadcount = newCount;
                    previous_unreadcount = newCount;
                }


            }
        }catch (Exception e){
            Logger.error(TAG,e);
        }

    }

    public final void updateFilterStyle(boolean isApplyFilters,String tagID, boolean isDefaultFilters,boolean showHint) {
        try {
            // The icon shows the applied state whenever a tag filter string is set, whatever the
            // read-state buttons show.
            if (!TextUtils.isEmpty(tagID)) {
                filterIcon.setImageDrawable(getResources().getDrawable(R.drawable.filter_applied));
            } else {
                filterIcon.setImageDrawable(getResources().getDrawable(R.drawable.filter_not_applied));
            }

            // Here isApplyFilters carries the unread flag: true highlights Unread and greys All,
            // and false does the reverse.
            if (!isDefaultFilters) {

                if (isApplyFilters) {
                    filterUnreadView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_green));
                    filterUnreadView.setTextColor(getResources().getColor(R.color.colorFilterGreen));

                    filterAllView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                    filterAllView.setTextColor(getResources().getColor(R.color.colorFilterGray));

                } else {
                    filterAllView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_green));
                    filterAllView.setTextColor(getResources().getColor(R.color.colorFilterGreen));

                    filterUnreadView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                    filterUnreadView.setTextColor(getResources().getColor(R.color.colorFilterGray));
                }

            } else {
                // Default filters always highlight All, and show the toast only when showHint is
                // set.
                filterAllView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_green));
                filterAllView.setTextColor(getResources().getColor(R.color.colorFilterGreen));

                filterUnreadView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                filterUnreadView.setTextColor(getResources().getColor(R.color.colorFilterGray));
                if(showHint) {
                    Toast.makeText(this, LanguagesKeySet.getInstance().getApp_no_filters_applied("No Filters Applied"), Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            Logger.error(TAG,e);
        }
    }

    public final void applyFilterState(boolean isApplyFilter, boolean isDefaultFilter) {

        try {

            if (this.broadcastAdapter != null) {

                // getTag() + "" turns an unset tag into "null". An unset tag or "0" on filterIcon
                // means no tag filter. For example, filterLayout tag "true" with filterIcon tag
                // "3,9" calls setFilter(true, "3,9").
                String unreadTag = filterLayout.getTag() + "";
                String allTag = filterIcon.getTag() + "";

                boolean filterUnread = false;
                if (unreadTag.equalsIgnoreCase("true") || unreadTag.equalsIgnoreCase("1")) {
                    filterUnread = true;
                }

                String allFilter = "";
                if (!allTag.equalsIgnoreCase("null") && !allTag.equalsIgnoreCase("0")) {
                    allFilter = allTag;
                }

                broadcastAdapter.setFilter(filterUnread, allFilter);

                // Note the argument order: the unread flag becomes isApplyFilters, and
                // isApplyFilter becomes showHint, so only the calls from onActivityResult can show
                // the toast.
                updateFilterStyle(filterUnread, allFilter, isDefaultFilter,isApplyFilter);

            }

            // This runs even when the adapter has not been set yet.
            onFilterChanged();

        }catch (Exception e){
            Logger.error(TAG,e);
        }

    }

    public final void requestBroadcasts(boolean isRefresh, String unixTimestamp){

        // The whole comma-separated mTagId goes as a single array element. This activity is the
        // CompletionListener, so the result arrives in onCompleteAction. Full refreshes pass an
        // empty timestamp.
        AsyncDbManager.getInstance().fetchBroadcasts(
                this,
                isArchived,
                mModuleId,
                "",
                mGroupId,
                new String[]{mTagId},
                "",
                unixTimestamp,
                isRefresh,
                "Loading broadcasts...",
                this
        );
    }

    public void loadNextPage(ArrayList<Universal> universals, boolean isFilter, boolean isRefresh) {

        // A non-empty list asks for the next batch using its last item's timestamp; an empty list
        // goes through refreshBroadcasts instead.
        if (universals.size() > 0) {
            requestBroadcasts(isRefresh, universals.get(universals.size() - 1).getUnixTimestamp());
        } else {
            refreshBroadcasts(universals, isFilter, isRefresh);
        }

    }

    public void refreshBroadcasts(ArrayList<Universal> universals, boolean isFilter, boolean isRefresh) {
        // Always a next-page load without prepending.
        loadBroadcasts(universals, isFilter, false, isRefresh, true);
    }

    public final void loadBroadcasts(ArrayList<Universal> universals, boolean isFilter, boolean isPrepend, boolean isRefresh, boolean isNextPage) {

        // With isFilter set, the feed is rebuilt from universals, and any item equal to one
        // already added is skipped.
        if (isFilter) {
            mBroadcasts.clear();

            for(int i =0; i < universals.size(); i++){

                if(!mBroadcasts.contains(universals.get(i))){
                    mBroadcasts.add(universals.get(i));
                }

            }
        }

        String topUnixTimeStamp = "", firstUnixTimeStamp = "", bottomUnixTimeStamp = "";
        // Timestamps must parse as a long, and a non-number throws out of this method. For
        // example, a first item at "1650000100" gives a topUnixTimeStamp of "1650000101".
        if (mBroadcasts.size() > 0) {
            firstUnixTimeStamp = mBroadcasts.get(0).getUnixTimestamp();
            topUnixTimeStamp = String.valueOf(Long.parseLong(firstUnixTimeStamp) + 1);
            bottomUnixTimeStamp = mBroadcasts.get(mBroadcasts.size() - 1).getUnixTimestamp();
        }

        // Next-page loads continue from the last item's timestamp; all other loads start just
        // above the first item's timestamp.
        String unixTimestamp = (isNextPage) ? bottomUnixTimeStamp : topUnixTimeStamp;

        // Only next-page loads pass this activity as the listener, so only they lead back to
        // onCompleteAction. The cached window from loadTopBroadcastIds goes with every call, and
        // the loader text depends on isPrepend.
        BroadcastCommentManager.getInstance().startBroadcastTask(BroadcastRecyclerActivity.this, mModuleId, "", mGroupType, mGroupId, mTagId, isPrepend, firstUnixTimeStamp, unixTimestamp, isRefresh, isPrepend ? LanguagesKeySet.getInstance().getApp_loader_refreshing("Refreshing...") : LanguagesKeySet.getInstance().getApp_loader_updating("Loading..."), isNextPage ? this : null, isFilter, false,mTopUnixTimestamp,mBottomUnixTimestamp,mBroadcastIDList2String);
    }

    @Override
    public void onCompleteAction(ArrayList<Universal> universals, int response, int mode, boolean isPrepend) {
        try {

            // Only responses 3000 and 1000 are handled; any other value just dismisses the loader.
            AppUtils.dismissLoader();

            ArrayList<Universal> mergedBroadcasts = new ArrayList<>();

            if(response == 3000){

                // An empty batch starts another next-page load, and marks it as a refresh only
                // while the feed is still empty.
                if(universals.size() == 0){
                    loadBroadcasts(universals, false, false, (mBroadcasts.size() == 0), true);
                }else {

                    // isPrepend is passed as mergeBroadcasts' isFilter, so a prepended batch
                    // clears the feed before it is merged.
                    mergeBroadcasts(universals, isPrepend, response, mode);

                    if (isPrepend) {
                        // mergedBroadcasts is empty here. With isFilter false, loadBroadcasts does
                        // not read it and works from mBroadcasts' timestamps instead.
                        loadBroadcasts(mergedBroadcasts, false, true, (mBroadcasts.size() == 0), true);
                    }

                    // The same list objects go to both syncs, so the comment data that
                    // scheduleCommentSync writes later lands on the items that mergeBroadcasts
                    // added from this batch.
                    syncStatistics(universals, response, mode);

                    scheduleCommentSync(universals);

                }
            }
            else if(response == 1000){
                // For response 1000 the batch is merged; if the batch is empty, mode sets the
                // adapter's caught-up state instead.
                mergeBroadcasts(universals, isPrepend, response, mode);
            }

        }  catch (Exception e){
            Logger.error(TAG,e);
        }
    }

    public final void mergeBroadcasts(ArrayList<Universal> universals, boolean isFilter, int response, int mode){
        AppUtils.dismissLoader();

        // The clear happens even when the adapter is missing, but adding items and refreshing need
        // the adapter.
        if (isFilter) {
            mBroadcasts.clear();
        }

        if(broadcastAdapter != null) {

            if (mBroadcasts != null && universals.size() > 0) {

                for (int i = 0; i < universals.size(); i++) {
                    // An item is added only if no equal item is already present and its archived
                    // flag matches the screen. With tag-list mode on, its tag ID must also equal
                    // the whole mTagId string.
                    if (!mBroadcasts.contains(universals.get(i))) {
                        if(isArchived == universals.get(i).getIsArchived()){
                            if(mTagListEnabled.equalsIgnoreCase("true")) {
                                if (mTagId.equalsIgnoreCase(universals.get(i).getTagID())) {
                                    mBroadcasts.add(universals.get(i));
                                }
                            }else{
                                mBroadcasts.add(universals.get(i));
                            }
                        }
                    }
                }

            } else {
                // Reached when the batch is empty: mode 1002 marks the feed as all caught up, and
                // mode 1003 clears that mark.
                if (response == 1000 && mode == 1002) {

                    broadcastAdapter.setAllCaughtUp(true);

                } else if (response == 1000 && mode == 1003) {
                    broadcastAdapter.setAllCaughtUp(false);
                }
            }

            // Newest broadcasts first
            try {
                Collections.sort(mBroadcasts, new Comparator<Universal>() {
                    @Override
                    public int compare(Universal lhs, Universal rhs) {
                        Logger.debug(TAG,"Compare : "+lhs.getUnixTimestamp()+" WITH "+rhs.getUnixTimestamp());
                        // This is a negated String comparison, so among timestamps of equal length
                        // the larger one comes first; for example, "1650000200" sorts before
                        // "1650000100".
                        return ((lhs.getUnixTimestamp().compareTo(rhs.getUnixTimestamp())) * -1);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

            broadcastAdapter.setItems(mBroadcasts,true);
            // This count becomes the baseline that refreshCurrentItem compares against.
            previous_unreadcount = broadcastAdapter.countUnread();
        }
    }

    public final void syncStatistics(ArrayList<Universal> universals, int response, int mode) {

        ArrayList<String> broadcastIdsList = new ArrayList<>();
        for(int i =0; i < universals.size(); i++){
            broadcastIdsList.add(universals.get(i).getBroadcastID());
        }
        String broadcastIdsArrayString = "";
        if(broadcastIdsList.size() > 0){
            broadcastIdsArrayString = StringUtils.join(broadcastIdsList,",");
        }

        // Throttled by a key built from the module, group and tag plus the joined IDs. For
        // example, module "12" with an empty group and tag, and IDs 101 and 102, gives
        // "statistics_bulk_fetch12_101,102". Each new set of IDs gets its own key, and 15 is
        // passed to isSyncDue as the interval.
        if(ApplicationLoader.getInstance().getPreferences().isSyncDue("statistics_bulk_fetch" + mModuleId + mGroupId + mTagId + "_"+broadcastIdsArrayString,15)) {
            BroadcastCommentManager.getInstance().syncStatistics(BroadcastRecyclerActivity.this, universals);
            // The sync time is saved right after the sync starts, not after it completes.
            ApplicationLoader.getInstance().getPreferences().saveSyncTime("statistics_bulk_fetch" + mModuleId + mGroupId + mTagId+"_"+broadcastIdsArrayString);
        }

    }

    // Fetches comment updates off the main thread and applies them on it
    public final boolean scheduleCommentSync(ArrayList<Universal> broadcasts) {

        // Both values are shared between the worker thread and the step posted to the main thread,
        // so they are atomics.
        final AtomicBoolean success = new AtomicBoolean(false);
        try {
            final AtomicReference<String> result = new AtomicReference<>();
            executor.execute(() -> {
                JsonArray commentsArray = new JsonArray();
                try {
                    Logger.debug(TAG," myExecutor execute.. ");

                    if(broadcasts != null) {
                        pendingComments.addAll(broadcasts);
                    }

                    // Only broadcasts with comments enabled are requested, each as one ModuleID
                    // and BroadcastID object.
                    for(int i = 0; i < broadcasts.size(); i++) {
                        Universal universal = broadcasts.get(i);
                        if (universal != null && universal.getIsCommentEnabled()) {
                            JsonObject qs = new JsonObject();
                            qs.addProperty("ModuleID", universal.getModuleID());
                            qs.addProperty("BroadcastID", universal.getBroadcastID());

                            commentsArray.add(qs);
                        }
                    }

                    // No request is made when no broadcast qualifies; success then stays false,
                    // and the message below still shows.
                    if (commentsArray.size() > 0) {

                        result.set(requestCommentUpdates(commentsArray));
                        success.set(AppUtils.isValidResponse(result.get()));

                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                // All parsing and database work happens on the main thread after the worker
                // finishes.
                mainHandler.post(() -> {

                    try {
                        Logger.debug(TAG," myHandler.. "+result.toString());

                        if (!success.get()) {
                            ActivityUtils.showMessage(BroadcastRecyclerActivity.this,
                                    LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.api_unknown_error)));
                        }


                        if (success.get()) {

                            JsonObject mJson = new JsonObject();
                            if (!TextUtils.isEmpty(result.get())) {
                                try {
                                    mJson = JsonParser.parseString(result.get()).getAsJsonObject();
                                } catch (Exception e) {
                                    Logger.error(TAG, e);
                                }
                            }
                            // Nothing is written unless the reply has a non-null data array.
                            if (mJson.has("data") && !mJson.get("data").isJsonNull()) {

                                JsonArray outerArray = mJson.getAsJsonArray("data");


                                // Each data entry has its own try block. A missing key, for which
                                // Gson's get returns null, or a missing RecentComment array throws
                                // before the update, so only that entry is skipped.
                                for (int i = 0; i < outerArray.size(); i++) {
                                    currentIndex = i;
                                    ContentValues values = new ContentValues();
                                    try {

                                        JsonObject object = outerArray.get(i).getAsJsonObject();

                                        if (!object.get("ModuleID").isJsonNull()) {
                                            values.put("_moduleid", object.get("ModuleID").getAsString());
                                        }
                                        if (!object.get("BroadcastID").isJsonNull()) {
                                            values.put("_broadcastid", object.get("BroadcastID").getAsString());
                                        }

                                        if (!object.get("TotalBroadcastComments").isJsonNull()) {
                                            values.put("_totalbroadcastcomments", object.get("TotalBroadcastComments").getAsString());
                                        }

                                        // The recent comments are stored as the array's JSON text.
                                        JsonArray comment = object.getAsJsonArray("RecentComment");

                                        values.put("_recentcomment", comment.toString());

                                        Logger.debug(TAG, "$contentValues");

                                        // When the database update finishes, this callback copies
                                        // the same values onto the matching broadcast object, so
                                        // the list shows them without a reload.
                                        AsyncDbManager.getInstance().updateWithCallback(getApplication(), getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", (uris, startId, rowsUpdated, localBackupDone) -> {
                                            Logger.debug(TAG, " DB process complete! " + currentIndex + "$");
                                            // Attach the reply's recent comment and count to its own broadcast
                                            boolean isBroadcastComments = false;
                                            // isBroadcastComments stops the search at the first
                                            // broadcast whose ID matches this entry; the inner
                                            // loop adds no further condition.
                                            for (int j = 0; j < broadcasts.size(); j++) {
                                                for (int k = 0; k < commentsArray.size(); k++) {

                                                    if (isBroadcastComments) {
                                                        break;
                                                    }
                                                    JsonObject jsonObject = object;

                                                    if (broadcasts.get(j).getBroadcastID().equals(jsonObject.get("BroadcastID").getAsString())) {
                                                        String broadcastID = broadcasts.get(j).getBroadcastID();
                                                        String broadcastID2String = jsonObject.get("BroadcastID").getAsString();
                                                        Logger.debug(TAG, " broadcastID => " + broadcastID + " asString " + broadcastID2String);
                                                        broadcasts.get(j).setRecentComment(comment.toString());
                                                        broadcasts.get(j).setTotalBroadcastComments(values.getAsString("_totalbroadcastcomments"));
                                                        // Refreshes from mBroadcasts, so the change shows
                                                        // only where the matched object is also in the feed.
                                                        broadcastAdapter.setItems(mBroadcasts, true);
                                                        isBroadcastComments = true;

                                                    }
                                                }
                                            }
                                        });

                                    } catch (Exception e) {
                                        Logger.error(TAG, e);
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                });

            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        // Returns true in every path that reaches this point; the request's outcome is reported
        // only through the posted step.
        return true;
    }

    public final String requestCommentUpdates(JsonArray broadcastIDArray) {

        String requestCommentUpdate = "";
        try {
            String payload = broadcastIDArray.toString();
            Logger.debug(TAG,"https://api.portal.example/api/comments/update/list");
            // Returns the raw response, or an empty string if sending throws.
            requestCommentUpdate = HttpClient2.sendRequest(1,"https://api.portal.example/api/comments/update/list", new JsonRequestBody(payload), TAG, null, null);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return requestCommentUpdate;
    }

    // Fetches the first page of comments for a broadcast
    public final ArrayList<MobcastComment> fetchCommentsForBroadcast(Universal universal, int offset) {
        ArrayList<MobcastComment> commentList = new ArrayList<>();

        try {
            JsonArray broadcastIDArray = new JsonArray();
            JsonObject json;

            // Nothing is requested for a null broadcast or one with comments off, and the list
            // comes back empty.
            if (universal != null && universal.getIsCommentEnabled()) {
                json = new JsonObject();
                json.addProperty("ModuleID", universal.getModuleID());
                json.addProperty("BroadcastID", universal.getBroadcastID());
                // offset is sent as the page number.
                json.addProperty("page", offset);
                json.addProperty("Timestamp","");

                List<MobcastComment> comments = universal.getBroadcastComments();

                // Timestamp is the created time of the last comment held locally; it is left empty
                // when there are no comments or the time reads "null".
                if (!comments.isEmpty()) {
                    String createdAtTime = String.valueOf(comments.get(comments.size() - 1).getCreatedAt());
                    if(!TextUtils.isEmpty(createdAtTime) && !createdAtTime.equalsIgnoreCase("null")){
                        json.addProperty("Timestamp", createdAtTime);
                    }
                }
                broadcastIDArray.add(json);
            }

            if (broadcastIDArray.size() > 0) {
                boolean success;
                String result = BroadcastCommentManager.fetchBulkComments(broadcastIDArray);

                success = AppUtils.isValidResponse(result);

                // On failure the message is shown and an empty list is returned.
                if (!success) {
                    // The first page is fetched off the UI thread, so the message is shown on it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtils.showMessage(BroadcastRecyclerActivity.this, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.api_unknown_error)));
                        }
                    });
                }

                if (success) {
                    JsonObject mJson = new JsonObject();
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            mJson = JsonParser.parseString(result).getAsJsonObject();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (mJson.has("data") && !mJson.get("data").isJsonNull()) {
                        JsonArray outerArray = mJson.get("data").getAsJsonArray();

                        for (int i = 0; i < outerArray.size(); i++) {
                            BulkComment bulkComment = new BulkComment();
                            try {
                                JsonObject dataObject = outerArray.get(i).getAsJsonObject();

                                // Each entry's BroadcastComments field holds a JSON array as a
                                // string. A bad entry is skipped, and the other entries still add
                                // their comments.
                                bulkComment.dataSetter(dataObject);

                                // Fetch broadcast comments from response
                                JsonArray comments = JsonParser.parseString(bulkComment.getBroadcastComments()).getAsJsonArray();
                                for (int j = 0; j < comments.size(); j++) {
                                    MobcastComment comment = new MobcastComment();
                                    comment.dataSetter(comments.get(j).getAsJsonObject());
                                    commentList.add(comment);
                                }

                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return commentList;
    }

    // Loads a further page of comments into the comment sheet
    public final void loadCommentsPage(Universal universal, int offset) {
        ArrayList<MobcastComment> commentList = new ArrayList<>();

        try {
            // Sends the same request as fetchCommentsForBroadcast, but applies the page to the
            // adapter here and shows any error directly.
            JsonArray broadcastIDArray = new JsonArray();
            JsonObject json;

            if (universal != null && universal.getIsCommentEnabled()) {
                json = new JsonObject();
                json.addProperty("ModuleID", universal.getModuleID());
                json.addProperty("BroadcastID", universal.getBroadcastID());
                json.addProperty("page", offset);

                Logger.debug(TAG, " PageOffset "+offset);
                json.addProperty("Timestamp","");

                List<MobcastComment> comments = universal.getBroadcastComments();

                if (!comments.isEmpty()) {
                    String createdAtTime = String.valueOf(comments.get(comments.size() - 1).getCreatedAt());
                    if(!TextUtils.isEmpty(createdAtTime) && !createdAtTime.equalsIgnoreCase("null")){
                        json.addProperty("Timestamp", createdAtTime);
                    }
                }
                broadcastIDArray.add(json);
            }

            if (broadcastIDArray.size() > 0) {
                boolean success;
                String result = BroadcastCommentManager.fetchBulkComments(broadcastIDArray);

                success = AppUtils.isValidResponse(result);

                // The message is shown from the current thread; fetchCommentsForBroadcast posts it
                // to the UI thread instead.
                if (!success) {
                    ActivityUtils.showMessage(this, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.api_unknown_error)));
                }

                if (success) {
                    JsonObject mJson = new JsonObject();
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            mJson = JsonParser.parseString(result).getAsJsonObject();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (mJson.has("data") && !mJson.get("data").isJsonNull()) {
                        JsonArray outerArray = mJson.getAsJsonArray("data");

                        for (int i = 0; i < outerArray.size(); i++) {
                            BulkComment bulkComment = new BulkComment();
                            try {
                                JsonObject dataObject = outerArray.get(i).getAsJsonObject();

                                bulkComment.dataSetter(dataObject);

                                // Fetch broadcast comments from response
                                JsonArray comments = JsonParser.parseString(bulkComment.getBroadcastComments()).getAsJsonArray();
                                for (int j = 0; j < comments.size(); j++) {
                                    MobcastComment comment = new MobcastComment();
                                    comment.dataSetter(comments.get(j).getAsJsonObject());
                                    commentList.add(comment);
                                }

                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }
                    }
                }

                // This also runs after a failure. The footer is removed, the page is appended even
                // if empty, and the footer is added back only when the page had comments, so an
                // empty page ends the footer.
                commentAdapter.removeLoadingFooter();
                isListEmpty = false;
                commentAdapter.addComments(commentList);
                commentAdapter.notifyDataSetChanged();



                if(commentList.size() > 0) {
                    commentAdapter.addLoadingFooter();
                }else{
                    isListEmpty = true;
                }

            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }

    public void markCongratulated(Universal universal) {

        // Stores the broadcast's current congratulated flag together with its IDs, then reports
        // the award action; it does not change the flag itself.
        ContentValues values = new ContentValues();
        values.put("_broadcastid", universal.getBroadcastID());
        values.put("_moduleid", universal.getModuleID());
        values.put("_iscongratulated", universal.getIsCongratulated());
        AsyncDbManager.getInstance().update(this, getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);
        ActionReporter.reportAction(universal.getBroadcastID(), universal.getModuleID(), "award", Actions.getInstance().getCongratulate(), "");
    }

    public void showMessageDialog(final Universal universal, final BroadcastRecyclerAdapter adapter) {

        final ThemeDialog dialog;
        final ObservableRecyclerView recycler;
        final TextView submit;
        final TextView cancel;
        final ArrayList<SimpleItem> items;
        try {

            dialog = new ThemeDialog(this);
            dialog.setContentView(R.layout.dialog_theme_list);
            // The dialog window has a fixed size of 320 by 450 dp.
            dialog.getWindow().setLayout(AppUtils.dpToPx(320, getResources()), AppUtils.dpToPx(450, getResources()));

            recycler = dialog.findViewById(R.id.dialogThemeListRecyclerView);
            submit = dialog.findViewById(R.id.dialogThemeListSubmitTv);
            cancel = dialog.findViewById(R.id.dialogThemeListCancelTv);
            final TextView title = dialog.findViewById(R.id.dialogThemeListTitleTv);
            GridLayoutManager manager = new GridLayoutManager(this, 1);

            String titleString = LanguagesKeySet.getInstance().getApp_award_select_message("Please select message");
            String submitString = LanguagesKeySet.getInstance().getApp_submit(BroadcastRecyclerActivity.this.getResources().getString(R.string.button_submit));
            String cancelString = LanguagesKeySet.getInstance().getApp_cancel(BroadcastRecyclerActivity.this.getResources().getString(R.string.button_cancel));

            title.setText(titleString);
            submit.setText(submitString);
            cancel.setText(cancelString);

            recycler.setLayoutManager(manager);

            items = new ArrayList<>();
        } catch (Exception e) {
            // The dialog could not be built, so nothing is shown
            return;
        }

        try {
            try {
                // Award messages come from preferences as one string split on commas. "Well
                // done,Great job" gives two items, a string with no commas gives one item, and an
                // empty string gives none.
                if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferences().getAwardMessages())) {
                    if (ApplicationLoader.getInstance().getPreferences().getAwardMessages().contains(",")) {
                        String[] messages = ApplicationLoader.getInstance().getPreferences().getAwardMessages().split(",");
                        if (messages != null && messages.length > 0) {
                            for (int i = 0; i < messages.length; i++) {
                                items.add(new SimpleItem(messages[i], false));
                            }
                        }
                    } else {
                        items.add(new SimpleItem(ApplicationLoader.getInstance().getPreferences().getAwardMessages(), false));
                    }
                }
            }catch (Exception e){
                Logger.error(TAG,e);
            }

            // With no messages, the dialog is never shown.
            if (items.size() > 0) {
                final SimpleItemAdapter itemAdapter = new SimpleItemAdapter(this, items);
                recycler.setAdapter(itemAdapter);
                itemAdapter.setOnItemClickListener(new SimpleItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {

                        try {
                            // Every item is cleared before the tapped one is selected, so at most
                            // one item is selected.
                            for (int i = 0; i < items.size(); i++) {
                                items.get(i).setSelected(false);
                            }

                            items.get(position).setSelected(true);
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        recycler.getAdapter().notifyItemRangeChanged(0, itemAdapter.getItemCount());
                                    } catch (Exception e) {
                                        Logger.error(TAG, e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                });

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The broadcast is marked as messaged before the choice is checked, and
                        // the mark is reverted below when nothing was selected.
                        universal.setIsMessaged(true);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();

                        String message = "";
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).isSelected()) {
                                // The last selected item wins, and the single-select handling
                                // above means there is at most one.
                                message = items.get(i).getmString();
                            }
                        }

                        if (!TextUtils.isEmpty(message)) {
                            String messageSuccess = LanguagesKeySet.getInstance().getApp_award_your_message_has_been_sent("Your message has been sent!");

                            ActivityUtils.showMessage(BroadcastRecyclerActivity.this, messageSuccess);

                            ContentValues values = new ContentValues();
                            values.put("_moduleid", universal.getModuleID());
                            values.put("_broadcastid", universal.getBroadcastID());
                            values.put("_ismessaged", universal.getIsMessaged());
                            AsyncDbManager.getInstance().update(BroadcastRecyclerActivity.this, BroadcastRecyclerActivity.this.getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);
                            // The action is reported under the screen's mModuleId, while the
                            // database row uses the broadcast's own module ID.
                            ActionReporter.reportAction(universal.getBroadcastID(), mModuleId, "award", Actions.getInstance().getMessage(), message);
                        } else {
                            universal.setIsMessaged(false);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(BroadcastRecyclerActivity.this, LanguagesKeySet.getInstance().getApp_enter_message("Please select message"), Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel clears the messaged flag and closes the dialog without saving
                        // anything.
                        universal.setIsMessaged(false);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });

                dialog.show();
                // The theme is applied to the submit label after the dialog is shown.
                applyThemeToView(submit);
            }


        }catch (Exception e){
            Logger.error(TAG,e);
        }
    }



    public void showEmptyState(int itemCount) {

        try {
            // Zero swaps the list for the empty view. The title uses the no-argument welcome text
            // when it is non-empty, otherwise the keyed one, followed by a space and the module
            // name.
            if (itemCount == 0) {
                broadcastRecycler.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);

                String mobcastEmptyTitle = LanguagesKeySet.getInstance().getApp_welcome(getResources().getString(R.string.emptyMobcastTitle));
                String welcomeTitle = LanguagesKeySet.getInstance().getApp_welcome();
                String emptyTitle = mobcastEmptyTitle;
                if (!TextUtils.isEmpty(welcomeTitle)) {
                    emptyTitle = welcomeTitle;
                }
                emptyTitleView.setText(emptyTitle +" "+AppUtils.getModuleName(mModuleId));
                emptyMessageView.setText(LanguagesKeySet.getInstance().getApp_welcome_desc(getResources().getString(R.string.new_empty_message)));
            } else {
                broadcastRecycler.setVisibility(View.VISIBLE);
                emptyContainer.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Logger.error(TAG,e);
        }

    }

}
