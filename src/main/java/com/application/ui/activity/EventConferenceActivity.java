/*
 * Shows a module's broadcasts in a list with tag tabs or a tag grid, unread and tag filters, and a
 * bottom sheet of comments. onCreate reads the intent extras into fields, loads tag models and a
 * preview list from the local broadcast provider, binds views and starts a load through
 * AsyncDbManager. Results come back to onCompleteAction, which merges them into mBroadcasts,
 * requests further pages, statistics and comment syncs, and builds the tag filters once.
 * mBroadcasts is the list handed to the adapter, mBroadcastList holds preview rows used to prune
 * tags and filter by tag, and mTagId is shared by queries, tab and grid clicks and filter keys.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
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
import com.application.beans.CompletionListener;
import com.application.beans.DependentBroadcastID;
import com.application.beans.MixPanel;
import com.application.beans.MobcastComment;
import com.application.beans.SimpleItem;
import com.application.beans.TagModel;
import com.application.beans.Universal;
import com.application.ui.view.ObservableRecyclerView;
import com.application.utils.ApplicationLoader;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

import unnamed.ActivityUtils;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.AsyncDbManager;
import unnamed.BroadcastCommentManager;
import unnamed.BroadcastContract;
import unnamed.BroadcastListAdapter;
import unnamed.CommentAdapter;
import unnamed.DependentBroadcastHelper;
import unnamed.DividerDecoration;
import unnamed.Logger;
import unnamed.MobcastTagContract;
import unnamed.SimpleItemAdapter;
import unnamed.TagAdapter;
import unnamed.ThemeDialog;
import org.json.JSONObject;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Receives load results through onCompleteAction, since it passes itself as the listener argument
 * to AsyncDbManager and BroadcastCommentManager.
 */
public class EventConferenceActivity extends BaseFontActivity implements CompletionListener {

    public static final String TAG = "EventConferenceActivity";
    /**
     * fromNotification changes what back does, online lets onCreate delete cached rows before the
     * first load, and archived must equal an item's archived flag for mergeBroadcasts to keep that
     * item.
     */
    public boolean fromNotification = false, online = false, archived = false;
    /**
     * mUnreadCount is parsed with Integer.parseInt on back and after resume, so it has to hold a
     * decimal integer string; an empty mTagId means no tag is chosen, and onCompleteAction builds
     * the tag filters only in that state.
     */
    public String mTitle = "", mModuleId = "", mGroupType = "", mGroupId = "", mUnreadCount = "0", mTagId = "", mTagName = "";
    /**
     * mItemCount takes the adapter's unread count in refreshBroadcastFromDb, where mLastCount
     * gates the unread decrement.
     */
    public int mLastCount = 0, mItemCount = 0;
    public RelativeLayout rlContainer;
    /**
     * mBroadcasts is what the adapter shows; mBroadcastList holds up to 100 preview rows read
     * straight from the provider, used to prune tags and as the source for tag filtering.
     */
    public ArrayList<Universal> mBroadcasts = new ArrayList<>(), mBroadcastList = new ArrayList<>();
    public BroadcastListAdapter adapter;
    public RecyclerView rvListData;
    public SwipeRefreshLayout srlEvent;
    public TagAdapter mAdapter;
    public Toolbar toolbar;
    public CommentAdapter mCommentAdapter;
    public AppCompatImageView ivClose, ivSearch, layoutFilterIv;
    public AppCompatButton layoutEmptyRefreshBtn;
    public AppCompatTextView tvTitle, layoutFilterAll, layoutFilterUnread, tvCommentCount;
    public TabLayout tabs;
    public RecyclerView rvDateFilter;
    /**
     * Set once the user picks a tab or grid tag; while true, setupTagFilters skips its automatic
     * first-tag filtering and showEmptyState does not switch to the empty layout.
     */
    public boolean filterChanged = false;
    /**
     * The default is an empty JSON object, but initTagsAndBroadcasts reads this string with
     * getAsJsonArray, which throws for an object; without a TagChildren extra that exception is
     * logged and no tags are built.
     */
    public String mTagChildren = new JSONObject().toString();
    public ArrayList<TagModel> modelArrayList = new ArrayList<>();
    public AppBarLayout app_broadcast_toolbar;
    public LinearLayout layoutEmpty, app_broadcast_filter, bottom_sheet, mobcastViewCommentLL;
    public FrameLayout fragmentEmptyLayout;
    public AppCompatEditText etComment;
    public ImageView ivSend;
    public AppCompatTextView tvEmptyTitle, tvEmptyMessage;
    public BottomSheetBehavior bottomSheetBehavior;
    public RecyclerView rvComment;
    public View viewBackground;
    /**
     * Bounds and joined IDs of the preview rows; they are set only when that list has more than
     * one row and are passed with every page request in fetchBroadcastPage.
     */
    public String mTopTimestamp = "", mBottomTimestamp = "", mBroadcastIDList = "";
    /**
     * Parent and child tag selections handed to the tag filter screen and replaced by the lists it
     * returns.
     */
    public ArrayList<Parcelable> mMobcastTagChildArrayList = new ArrayList<>();
    public ArrayList<Parcelable> mMobcastTagParentArrayList = new ArrayList<>();

    /**
     * Both are compared as text: "true" or "1" turns on the filter bar, and only "true" in
     * mTagListEnabled makes mergeBroadcasts drop items whose tag differs from mTagId.
     */
    public String mFilterEnabled = "false", mTagListEnabled = "false";
    /**
     * Becomes true in prepareTags once both the preview list and the tag list are non-empty; after
     * that, onCompleteAction stops rebuilding the tag filters.
     */
    public boolean hasFilterData = false;
    /**
     * Index in mBroadcasts of the broadcast a locked dialog was last shown for, used to launch its
     * detail once the lock clears.
     */
    public int selectedPosition = -1;
    /**
     * Number of comments in the open sheet; showComments sets it, and CommentPostResultRunnable
     * uses it as the scroll target before incrementing it.
     */
    public int mCommentCount = 0;


    /**
     * Shows the comment input only for broadcasts that are not archived. It binds a new send
     * listener on every such call, so a send targets the broadcast whose comments are open.
     */
    public final void updateCommentSection(Universal universalModel) {
        try {
            final String mModuleID = universalModel.getModuleID();
            final String mBroadcastID = universalModel.getBroadcastID();
            final boolean isArchived = universalModel.getIsArchived();

            // mCommentCount has already been set by showComments when it calls this, so the label
            // matches the loaded comments.
            tvCommentCount.setText(String.valueOf(mCommentCount));

            if (!isArchived) {
                mobcastViewCommentLL.setVisibility(View.VISIBLE);
                ivSend.setOnClickListener(new CommentSendListener(
                        EventConferenceActivity.this,
                        mModuleID, mBroadcastID
                ));
            } else {
                mobcastViewCommentLL.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static String getModuleId(EventConferenceActivity aThis) {
        return aThis.mModuleId;
    }

    /**
     * With zero items and no user-chosen filter, hides the list and shows the empty layout titled
     * with the module name. With zero items after a filter change it leaves the views as they are,
     * and with any items it shows the list again.
     */
    public void showEmptyState(int broadcastList_size) {
        try {
            if (broadcastList_size == 0) {
                if (!filterChanged) {
                    rvListData.setVisibility(View.GONE);
                    fragmentEmptyLayout.setVisibility(View.VISIBLE);
                    tvEmptyTitle.setText(getResources().getString(R.string.emptyMobcastTitle) + " " + AppUtils.getModuleName(mModuleId));
                    tvEmptyMessage.setText(getResources().getString(R.string.new_empty_message));
                }
            } else {
                rvListData.setVisibility(View.VISIBLE);
                fragmentEmptyLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Wires clicks on the toolbar, the filters, the tabs and the tag grid; it dereferences the
     * bound views, so bindViews has to run first, as onCreate arranges.
     */
    public final void setupListeners() {

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    Intent searchIntent = new Intent(EventConferenceActivity.this, SearchActivity.class);
                    searchIntent.putExtra("category", "mobcast");
                    searchIntent.putExtra("moduleFilter", true);
                    searchIntent.putExtra("moduleId", getModuleId(EventConferenceActivity.this));
                    searchIntent.putExtra("groupId", getGroupId(EventConferenceActivity.this));
                    searchIntent.putExtra("TagID", getTagId(EventConferenceActivity.this));
                    searchIntent.putExtra("title", getBroadcastTitle(EventConferenceActivity.this));
                    startActivity(searchIntent);
                    ActivityUtils.applyForwardAnimation(EventConferenceActivity.this);

                } catch (Exception e) {
                    Logger.logError(getLogTag(), e);
                }
            }
        });

        // The spinner is turned off right after the request is made, not when results arrive;
        // progress is shown instead by the loading message passed to AsyncDbManager.
        srlEvent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestBroadcasts(EventConferenceActivity.this, true, "");
                getSwipeRefresh(EventConferenceActivity.this).setRefreshing(false);
            }
        });

        layoutEmptyRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestBroadcasts(EventConferenceActivity.this, true, "");
            }
        });

        layoutFilterIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EventConferenceActivity.this, TagFilterActivity.class);
                intent.putExtra("moduleId", getModuleId(EventConferenceActivity.this));
                intent.putExtra("tag_parent_list", getTagParentList(EventConferenceActivity.this));
                intent.putExtra("tag_child_list", getTagChildList(EventConferenceActivity.this));
                // Request code 1018 is the one onActivityResult checks before reading the returned
                // tag filter.
                startActivityForResult(intent, 1018);
                ActivityUtils.applyForwardAnimation(EventConferenceActivity.this);
            }
        });

        layoutFilterAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter bar's tag carries the unread choice as "false" or "true" for
                // updateFilterState to read back; the two false flags mean no toast and no default
                // reset.
                getFilterLayout(EventConferenceActivity.this).setTag(String.valueOf(false));
                applyFilter(EventConferenceActivity.this, false, false);
            }
        });

        layoutFilterUnread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFilterLayout(EventConferenceActivity.this).setTag(String.valueOf(true));
                applyFilter(EventConferenceActivity.this, false, false);
            }
        });

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Marks the filter as user-chosen and takes the tag ID from modelArrayList at the
                // tab's index, which relies on setupTagFilters adding the tabs in list order.
                setFilterChanged(EventConferenceActivity.this, true);
                mTagId = getTagModels(EventConferenceActivity.this).get(tab.getPosition())
                        .getTagID();

                Logger.logDebug(getLogTag(), "Selected filter id : : : " + getTagId(EventConferenceActivity.this));

                // The adapter is emptied before the request so that items of the previous tag are
                // not shown while the new tag loads.
                getBroadcastAdapter(EventConferenceActivity.this).setItems(new ArrayList<Universal>(), true);
                requestBroadcasts(EventConferenceActivity.this, true, "");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // Created here if absent so that the grid click listener can be attached; setupTagFilters
        // later gives this same adapter the tag list.
        if (mAdapter == null) {
            mAdapter = new TagAdapter(EventConferenceActivity.this, modelArrayList);
        }
        mAdapter.setOnItemClickListener(new TagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the tag that is already current does nothing, so no reload starts for
                // it.
                if (!getTagId(EventConferenceActivity.this).equalsIgnoreCase(
                        getTagModels(EventConferenceActivity.this).get(position).getTagID())
                        ) {
                    setFilterChanged(EventConferenceActivity.this, true);
                    selectTagItem(position);
                    mTagId = getTagModels(EventConferenceActivity.this).get(position)
                            .getTagID();

                    Logger.logDebug(getLogTag(), "Selected filter id : : : " + getTagId(EventConferenceActivity.this));

                    getBroadcastAdapter(EventConferenceActivity.this).setItems(new ArrayList<Universal>(), true);
                    requestBroadcasts(EventConferenceActivity.this, true, "");
                }
            }
        });
    }

    /**
     * The setup order matters: extras are read before the tags, the preview query and the title
     * use them, and views are bound before anything touches them. The first load is requested
     * last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_conferance);

        setupBaseViews();

        try {

            readIntentExtras();

            // For an empty or "0" group type this also clears mTagId, so in that case a TagID
            // extra does not reach the first load.
            initTagsAndBroadcasts();

            bindViews();

            setupLinearLayoutManager();

            setupBroadcastList();

            setupFilterVisibility();

            updateTitle();

            setupListeners();

            setupSwipeRefresh(srlEvent, false);

            // When the screen is opened as online and a network is available, cached rows are
            // deleted by group ID, or by module ID when no group ID was given, before the first
            // load. With both IDs empty nothing is deleted.
            if (online && AppUtils.isNetworkAvailable()) {
                // If Online Clean Database
                if (!TextUtils.isEmpty(mGroupId)) {
                    // Cleanup DB
                    getContentResolver().delete(
                            BroadcastContract.CONTENT_URI,
                            "_groupid=?",
                            new String[]{mGroupId}
                    );
                } else {
                    if (!TextUtils.isEmpty(mModuleId)) {
                        // Cleanup DB
                        getContentResolver().delete(
                                BroadcastContract.CONTENT_URI,
                                "_moduleid=?",
                                new String[]{mModuleId}
                        );
                    }
                }
            }

            // A latest load with no bottom timestamp; its rows arrive in onCompleteAction.
            loadBroadcasts(true, "");

            // When opened from a notification, an extra FCM event is logged before the usual open
            // event.
            if (MixPanel.getInstance() != null) {
                if (fromNotification) {
                    MixPanel.getInstance().actionPerformed(mModuleId + " - " + AppUtils.getModuleName(mModuleId) + " - FCM Clicked", null, null, null, "", null, null, null, null, null, null, null, mModuleId + " - " + AppUtils.getModuleName(mModuleId) + " - FCM Clicked", AppUtils.getModuleName(mModuleId), null);
                }
                MixPanel.getInstance().actionPerformed(mModuleId + " - " + AppUtils.getModuleName(mModuleId) + " - Open", null, null, null, "", null, null, null, null, null, null, null, mModuleId + " - " + AppUtils.getModuleName(mModuleId) + " - Open", AppUtils.getModuleName(mModuleId), null);
            }

        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses any loader still shown by a load that has not completed before the activity
        // goes away.
        AppUtils.hideLoader();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each return to the screen re-reads the last opened broadcast from the database, so that
        // its row reflects what is stored now.
        refreshBroadcastFromDb();

    }

    /**
     * Every extra is logged first. After that, each string field keeps its default unless its
     * extra is present, and the three booleans default to false when absent.
     */
    public final void readIntentExtras() {

        Intent intent = getIntent();
        if (intent != null) {
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    for (String k : extras.keySet()) {
                        Logger.logDebug(TAG, k + " : " + ((extras.get(k) != null) ? extras.get(k) : "NULL"));
                    }
                }
                fromNotification = intent.getBooleanExtra("isFromNotification", false);
                Logger.logDebug(TAG, "isFromNotification : " + fromNotification);

                online = intent.getBooleanExtra("isOnline", false);
                Logger.logDebug(TAG, "isOnlineModule : " + online);

                archived = intent.getBooleanExtra("IsArchived", false);
                Logger.logDebug(TAG, "isArchived : " + archived);

                if (intent.hasExtra("UnreadCount")) {
                    mUnreadCount = intent.getStringExtra("UnreadCount");

                    Logger.logDebug(TAG, "mUnreadCount : " + mUnreadCount);
                }

                if (intent.hasExtra("title")) {
                    mTitle = intent.getStringExtra("title");
                    Logger.logDebug(TAG, "mTitle : " + mTitle);
                }

                if (intent.hasExtra("moduleId")) {
                    mModuleId = intent.getStringExtra("moduleId");
                    Logger.logDebug(TAG, "mModuleId : " + mModuleId);
                }

                if (intent.hasExtra("groupType")) {
                    mGroupType = intent.getStringExtra("groupType");
                    Logger.logDebug(TAG, "mGroupType : " + mGroupType);
                }

                if (intent.hasExtra("groupId")) {
                    mGroupId = intent.getStringExtra("groupId");
                    Logger.logDebug(TAG, "mGroupId : " + mGroupId);
                }

                if (intent.hasExtra("TagID")) {
                    mTagId = intent.getStringExtra("TagID");
                    Logger.logDebug(TAG, "mTagId : " + mTagId);
                }
                if (intent.hasExtra("IsFilterEnabled")){
                    mFilterEnabled = intent.getStringExtra("IsFilterEnabled");
                }
                if (intent.hasExtra("IsTagListEnabled")){
                    mTagListEnabled = intent.getStringExtra("IsTagListEnabled");
                }

                if (intent.hasExtra("TagName")) {
                    mTagName = intent.getStringExtra("TagName");
                }

                if (intent.hasExtra("TagChildren")){
                    mTagChildren = intent.getStringExtra("TagChildren");
                }

            } catch (Exception e) {
                Logger.logError(TAG, e);
            }
        }
    }

    /**
     * Finds every view used elsewhere and sets up the comment list and the bottom sheet. The sheet
     * callback shows the dim background and logs a screen visit when the sheet expands, and hides
     * the background when it collapses; other states leave the background as it is.
     */
    public final void bindViews() {

        tabs = (TabLayout) findViewById(R.id.tabs);
        rvDateFilter = findViewById(R.id.date_filter_recycler);

        ivClose = (AppCompatImageView) findViewById(R.id.broadcastAct_aiv_close);
        ivSearch = (AppCompatImageView) findViewById(R.id.broadcastAct_aiv_search);
        tvTitle = (AppCompatTextView) findViewById(R.id.broadcastAct_tv_title);
        rlContainer = findViewById(R.id.relativeLayout);
        toolbar = findViewById(R.id.login_toolbar);
        app_broadcast_toolbar = findViewById(R.id.app_broadcast_toolbar);
        tvEmptyTitle = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
        tvEmptyMessage = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
        layoutEmptyRefreshBtn = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
        layoutEmpty = (LinearLayout) findViewById(R.id.layoutEmpty);
        fragmentEmptyLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
        layoutFilterAll = (AppCompatTextView) findViewById(R.id.layoutFilterAll);
        layoutFilterUnread = (AppCompatTextView) findViewById(R.id.layoutFilterUnread);
        layoutFilterIv = findViewById(R.id.layoutFilterIv);

        app_broadcast_filter = findViewById(R.id.app_broadcast_filter);

        rvListData = findViewById(R.id.broadcastAct_recycler);
        srlEvent = findViewById(R.id.broadcastAct_swipeRefresh);

        viewBackground = findViewById(R.id.bottom_sheet_background);
        bottom_sheet = findViewById(R.id.bottom_sheet);
        mobcastViewCommentLL = findViewById(R.id.mobcast_bottomsheet_ll);
        etComment = findViewById(R.id.item_comment_et_comment);
        ivSend = findViewById(R.id.item_comment_iv_send);
        tvCommentCount = findViewById(R.id.tv_comment_count);
        rvComment = findViewById(R.id.mobcast_bottomsheet_comment_rv);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(EventConferenceActivity.this);
        rvComment.setLayoutManager(mLayoutManager);
        mCommentAdapter = new CommentAdapter(EventConferenceActivity.this);
        rvComment.setAdapter(mCommentAdapter);
        mCommentAdapter.notifyDataSetChanged();

        bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        getBackgroundView(EventConferenceActivity.this).setVisibility(View.VISIBLE);
                        if (MixPanel.getInstance() != null) {
                            MixPanel.getInstance().screenVisited("Comments View", null, null, null);
                        }
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        getBackgroundView(EventConferenceActivity.this).setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

    }

    public final void setupLinearLayoutManager() {
        try {
            LinearLayoutManager manager = new LinearLayoutManager(EventConferenceActivity.this);
            rvListData.setLayoutManager(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nested scrolling is turned off for the list, and the divider builder is given the adapter as
     * well as the drawable and the size.
     */
    public final void setupBroadcastList() {
        rvListData.setNestedScrollingEnabled(false);
        adapter = new BroadcastListAdapter(this);
        rvListData.setAdapter(adapter);
        DividerDecoration.DividerBuilder divider = new DividerDecoration.DividerBuilder(this)
                .setDrawable(AppUtils.getDividerDrawable())
                .setSizeResource(R.dimen.fragment_recyclerview_divider)
                .setAdapter(adapter);
        rvListData.addItemDecoration(divider.build());
    }

    public final void setupFilterVisibility() {
        try {
            // Accepts "true" or "1" in any case; any other value leaves the filter bar at its
            // layout visibility.
            if (mFilterEnabled.equalsIgnoreCase("true") || mFilterEnabled.equalsIgnoreCase("1")){
                app_broadcast_filter.setVisibility(View.VISIBLE);
            }

            Cursor mMobcastCursor = getContentResolver().query(
                    MobcastTagContract.CONTENT_URI,
                    null,
                    "_mobcast_tag_module_id=?",
                    new String[]{mModuleId},
                    null
            );
            if (mMobcastCursor != null && mMobcastCursor.getCount() > 0) {
                layoutFilterIv.setVisibility(View.VISIBLE);
            } else {
                layoutFilterIv.setVisibility(View.GONE);
            }

            layoutFilterIv.setVisibility(View.GONE);

            if (mMobcastCursor != null) {
                mMobcastCursor.close();
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * The title falls back to the module name when none was passed, and group types "1" and "2"
     * replace it with the group title. The result is stored back in mTitle so the search screen
     * gets the same title.
     */
    public final void updateTitle() {
        try {
            String mTwoTitle = TextUtils.isEmpty(mTitle) ? AppUtils.getModuleName(mModuleId) : mTitle;
            if (!TextUtils.isEmpty(mGroupType) &&
                    (mGroupType.equalsIgnoreCase("1")
                            || mGroupType.equalsIgnoreCase("2"))
                    ) {
                mTwoTitle = AppUtils.getGroupTitle(EventConferenceActivity.this, mGroupId, mTagId);
            }
            mTitle = mTwoTitle;
            tvTitle.setText(mTwoTitle);

            if (MixPanel.getInstance() != null) {
                MixPanel.getInstance().screenVisited(mTwoTitle + " List", null, null, null);
            }

        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Passes the archived flag, module, group and current tag (as a one-element array), plus the
     * bottom timestamp for paging; this activity is the listener that receives the rows in
     * onCompleteAction.
     */
    public final void loadBroadcasts(boolean pLatest, String pBottomUnixTimestamp) {

        AsyncDbManager.getInstance().fetchBroadcasts(
                EventConferenceActivity.this,
                archived,
                mModuleId,
                "",
                mGroupId,
                new String[] {mTagId},
                "",
                pBottomUnixTimestamp,
                pLatest,
                "Loading broadcasts...",
                EventConferenceActivity.this
        );
    }

    /**
     * Records where the locked broadcast sits in the list, then shows a lock notice naming TITLE.
     * With a title, OK looks up the dependency by mLinkedBroadcastID: if it is read, the locked
     * broadcast opens from its database row; if not, the same dialog is shown for the dependency,
     * so a chain is followed one level per OK. With an empty title the message reports the content
     * as unavailable and OK only dismisses.
     */
    public void showLockedDialog(final String mModuleID, final String mBroadcastID, final String TITLE, final String typeName, final String mIsAppoved, final String mLinkedBroadcastID, final String mCategory) {

        if (mBroadcasts != null) {
            if (mBroadcasts.size() > 0) {
                for (int i=0; i < mBroadcasts.size(); i++) {
                    // If the broadcast appears more than once, the last match wins; with no match,
                    // selectedPosition keeps its previous value.
                    if (mBroadcasts.get(i).getModuleID().equalsIgnoreCase(mModuleID)
                            && mBroadcasts.get(i).getBroadcastID().equalsIgnoreCase(mBroadcastID)) {
                        selectedPosition = i;
                    }
                }
            }
        }

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(EventConferenceActivity.this);
            builder.setTitle(getString(R.string.content_locked));

            String message = TextUtils.isEmpty(TITLE) ?
                    getString(R.string.content_locked_msg_unavailable) : getString(R.string.content_locked_msg) + "\n" + "\n" + TITLE;
            builder.setMessage(message);

            // Not cancelable, so the dialog closes only through OK or Cancel.
            builder.setCancelable(false);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                    try {

                        if (!TextUtils.isEmpty(TITLE)) {

                            DependentBroadcastID mDependentBroadcast = DependentBroadcastHelper.getDependentBroadcast(EventConferenceActivity.this, mLinkedBroadcastID);

                            if (mDependentBroadcast.getRead()) {
                                // Send this content intent. Dont execute the locked dialog
                                Intent mIntent = AppUtils.getOpenIntent(
                                        EventConferenceActivity.this,
                                        typeName);
                                // With no intent for typeName, nothing is opened.
                                if (mIntent != null) {

                                    Logger.logDebug(getLogTag(), "Opening Content : " + mModuleID + "::" + mBroadcastID);

                                    // Query Data
                                    String[] selArgs = {mModuleID + "", mBroadcastID + ""};
                                    Cursor mCursor = getContentResolver().query(
                                            BroadcastContract.CONTENT_URI,
                                            null,
                                            "_moduleid=? AND _broadcastid=?",
                                            selArgs,
                                            null
                                    );
                                    if (mCursor != null && mCursor.getCount() > 0) {
                                        ArrayList<Universal> mUniversalList = Universal.retrieveFromDatabase(mCursor);
                                        if (mUniversalList.size() > 0
                                                && getBroadcastAdapter(EventConferenceActivity.this) != null) {
                                            // The first matching row is launched at the
                                            // selectedPosition found above.
                                            getBroadcastAdapter(EventConferenceActivity.this)
                                                    .launchDetailActivity(selectedPosition, mIntent, mUniversalList.get(0));
                                        }
                                    }
                                    if (mCursor != null) {
                                        mCursor.close();
                                    }
                                }
                            } else {
                                showLockedDialog(
                                        mDependentBroadcast.getModuleID(),
                                        mDependentBroadcast.getBroadcastID(),
                                        mDependentBroadcast.getTitle(),
                                        mDependentBroadcast.getType(),
                                        mDependentBroadcast.getIsApproved(),
                                        mDependentBroadcast.getLinkedBroadcastID(),
                                        mDependentBroadcast.getCategory()
                                );
                            }
                        }
                    } catch (Exception e) {
                        Logger.logError(getLogTag(), e);
                    }
                }
            });


            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                }
            });

            builder.show();

        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Loads the broadcast's comments from the database into the model, shows them scrolled to the
     * last one, sets mCommentCount and binds the input. Then it toggles the sheet: a sheet that is
     * not expanded expands, and an expanded one collapses.
     */
    public void showComments(Universal universalModel) {
        try {
            universalModel.setBroadcastCommentsFromDatabase(getContentResolver());
            ArrayList<MobcastComment> mobcastComments = universalModel.getBroadcastComments();

            mCommentAdapter.setComments(mobcastComments, true);
            try {
                // With no comments the position is -1, so this scroll has its own try.
                rvComment.scrollToPosition(mobcastComments.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCommentCount = mobcastComments.size();

            updateCommentSection(universalModel);

            if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                viewBackground.setVisibility(View.VISIBLE);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                viewBackground.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back first collapses an open comment sheet. When opened from a notification, it finishes
     * normally and starts MotherActivity. Otherwise it returns the unread count as an int to the
     * caller, and a non-numeric mUnreadCount makes parseInt throw here.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            viewBackground.setVisibility(View.GONE);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (fromNotification) {
            super.onBackPressed();
            startActivity(new Intent(EventConferenceActivity.this, MotherActivity.class));

        } else {
            Intent returnIntent = getIntent();
            returnIntent.putExtra("UnreadCount", Integer.parseInt(mUnreadCount));
            setResult(RESULT_OK, returnIntent);
            finish();

            ActivityUtils.applyBackAnimation(EventConferenceActivity.this);

        }
    }

    /**
     * Task 3000 results go through merging and follow-up requests, while task 1000 results are
     * only merged. Any other ID goes straight to the tag step.
     */
    @Override
    public void onCompleteAction(
            ArrayList mArrayList,
            int mPreviousTaskId,
            int mStatusCode,
            boolean mLatest
    ) {

        try {
            AppUtils.hideLoader();

            if (mPreviousTaskId == 3000) {

                // An empty result asks for the next page, with the halt flag true only when
                // mBroadcasts is still empty.
                if (mArrayList.size() == 0) {

                    fetchBroadcastPage(mArrayList, false, false, (mBroadcasts.size() == 0), true);

                } else {

                    // Merging Broadcasts
                    mergeBroadcasts(mArrayList, mLatest, mPreviousTaskId, mStatusCode);

                    // Fetch broadcasts if 'Latest' true
                    if (mLatest) {
                        // After a latest result, asks for a top refresh with pLatest false, so
                        // mBroadcasts is kept rather than replaced.
                        fetchBroadcastPage(new ArrayList<Universal>(), false, true, (mBroadcasts.size() == 0), true);
                    }

                    // Statistics and comment timestamps are sent for the rows of this result only,
                    // not for the whole list.
                    fetchBroadcastStatistics(mArrayList, mPreviousTaskId, mStatusCode);
                    sendBroadcastTimestamps(mArrayList, mPreviousTaskId, mStatusCode);

                }

            } else if (mPreviousTaskId == 1000) {
                mergeBroadcasts(mArrayList, mLatest, mPreviousTaskId, mStatusCode);
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }

        // Tags
        if (TextUtils.isEmpty(mTagId) && !hasFilterData) {
            // Tag filters are built only while no tag is chosen and hasFilterData is still false.
            // The preview is reloaded first so that pruning in prepareTags sees the rows stored by
            // this load.
            loadPreviewBroadcasts();

            // Build Filter data
            setupTagFilters();

        }
    }

    /**
     * Combines new rows into mBroadcasts: a latest result replaces the list, and otherwise rows
     * are added. A row is kept only if it is not already present, its archived flag matches this
     * screen, and, when the tag list is enabled, its tag equals mTagId. An empty task-1000 result
     * sets the adapter's all-caught-up flag to true for status 1002 or to false for status 1003.
     */
    public final void mergeBroadcasts(
            ArrayList<Universal> mArrayList,
            boolean mLatest,
            int mPreviousTaskId,
            int mStatusCode
    ) {
        AppUtils.hideLoader();

        // The list is cleared even when adapter is null, so a latest result with no adapter leaves
        // it empty.
        if (mLatest) {
            mBroadcasts.clear();
        }

        if (adapter != null) {
            if (mArrayList.size() > 0) {
                for (int i = 0; i < mArrayList.size(); i++) {
                    if (!mBroadcasts.contains(mArrayList.get(i))
                            && archived == mArrayList.get(i).getIsArchived(
                            ) && (!mTagListEnabled.equalsIgnoreCase("true") || mTagId.equalsIgnoreCase(mArrayList.get(i).getTagID()))
                            ) {
                        mBroadcasts.add(mArrayList.get(i));
                    }
                }
            } else {
                if (mPreviousTaskId == 1000
                        && mStatusCode == 1002) {
                    adapter.setAllCaughtUp(true);
                } else if (mPreviousTaskId == 1000
                        && mStatusCode == 1003) {
                    adapter.setAllCaughtUp(false);
                }
            }

            // Timestamps are compared as strings and the sign is flipped, so the newest comes
            // first. String order matches number order only for values of equal length:
            // "1700000500" sorts before "1700000100", but "999" would sort before "1000".
            Collections.sort(mBroadcasts, new Comparator<Universal>() {
                @Override
                public int compare(Universal lhs, Universal rhs) {
                    // Latest first
                    return lhs.getUnixTimestamp()
                            .compareTo(rhs.getUnixTimestamp()) * -1;
                }
            });

            adapter.setItems(mBroadcasts, true);
        }
    }

    /**
     * Repeats the page request with pNext true and no top refresh.
     */
    public void reloadBroadcasts(
            ArrayList<Universal> mArrayList,
            boolean mLatest,
            boolean mHaltNetworkCall) {
        fetchBroadcastPage(mArrayList, mLatest, false, mHaltNetworkCall, true);
    }

    /**
     * With rows, loads the page below the oldest one by passing its timestamp as the bottom
     * cursor; with none, it falls back to reloadBroadcasts.
     */
    public void loadNextPage(ArrayList<Universal> mArrayList, boolean mLatest, boolean mHaltNetworkCall) {
        if (mArrayList.size() > 0) {
            loadBroadcasts(mHaltNetworkCall, mArrayList.get(mArrayList.size() - 1).getUnixTimestamp());
        } else {
            reloadBroadcasts(mArrayList, mLatest, mHaltNetworkCall);
        }
    }

    /**
     * Asks BroadcastCommentManager for a page around the current list, after pLatest has replaced
     * mBroadcasts with the given rows minus repeats. The first item's timestamp plus one marks the
     * top, so "1700000000" gives "1700000001", and the last item's timestamp marks the bottom.
     * pNext picks the bottom as the cursor and makes this activity the listener; otherwise the top
     * is used and no listener is passed. With an empty list all three timestamps are empty
     * strings.
     */
    public final void fetchBroadcastPage(
            ArrayList<Universal> mArrayList,
            boolean pLatest,
            boolean pTop,
            boolean pHaltNetworkCall,
            boolean pNext
    ) {

        if (pLatest) {
            mBroadcasts.clear();
            for (int i = 0; i < mArrayList.size(); i++) {
                if (!mBroadcasts.contains(mArrayList.get(i))) {
                    mBroadcasts.add(mArrayList.get(i));
                }
            }
        }

        String mFirstUnixTimestamp = "";
        String mTopUnixTimestamp = "";
        String mBottomUnixTimestamp = "";

        if (mBroadcasts.size() > 0) {
            mFirstUnixTimestamp = mBroadcasts.get(0).getUnixTimestamp();
            // parseLong throws on a timestamp that is not a whole number, and this method does not
            // catch it.
            mTopUnixTimestamp = String.valueOf(Long.parseLong(mFirstUnixTimestamp) + 1);
            mBottomUnixTimestamp = mBroadcasts.get(mBroadcasts.size() - 1).getUnixTimestamp();
        }

        BroadcastCommentManager.getInstance().
                startBroadcastTask(
                        EventConferenceActivity.this,
                        mModuleId,
                        "",
                        mGroupType,
                        mGroupId,
                        mTagId,
                        pTop,
                        mFirstUnixTimestamp,
                        pNext ? mBottomUnixTimestamp : mTopUnixTimestamp,
                        pHaltNetworkCall,
                        pTop ? "Refreshing..." : "Loading...",
                        (pNext ? EventConferenceActivity.this : null),
                        pLatest,
                        false,
                        mTopTimestamp,
                        mBottomTimestamp,
                        mBroadcastIDList
                );
    }

    /**
     * Joins the result's broadcast IDs and, together with module, group and tag, uses them as a
     * throttle key: module "5" with no group or tag and IDs a and b gives
     * "statistics_bulk_fetch5_a,b". Statistics are synced only when isFetchDue reports that key
     * due for the interval 15, and the key is marked right after the sync.
     */
    public final void fetchBroadcastStatistics(ArrayList<Universal> mArrayList, int mPreviousTaskId, int mStatusCode) {
        ArrayList<String> mBroadcastIdList = new ArrayList<>();
        for (int i = 0; i < mArrayList.size(); i++) {
            mBroadcastIdList.add(mArrayList.get(i).getBroadcastID());
        }

        // This local String shadows the mBroadcasts list field inside this method.
        String mBroadcasts = "";
        if (mBroadcastIdList.size() > 0) {
            mBroadcasts = StringUtils.join(
                    mBroadcastIdList, ","
            );
        }
        if (ApplicationLoader.getInstance().getPreferences()
                .isFetchDue(
                        "statistics_bulk_fetch" + mModuleId + mGroupId + mTagId + "_" + mBroadcasts,
                        15
                )) {

            // Fetch statistics
            BroadcastCommentManager.getInstance().syncStatistics(
                    EventConferenceActivity.this,
                    mArrayList
            );

            ApplicationLoader.getInstance().getPreferences()
                    .markFetched("statistics_bulk_fetch" + mModuleId + mGroupId + mTagId + "_" + mBroadcasts);
        }
    }

    /**
     * Builds one entry per comment-enabled broadcast, holding its IDs and the timestamp of its
     * last stored comment, or an empty timestamp when it has no comments. The bulk sync is sent
     * only if at least one entry was built.
     */
    public final void sendBroadcastTimestamps(
            ArrayList<Universal> mArrayList,
            int mPreviousTaskId,
            int mStatusCode
    ) {
        try {
            JsonArray mJsonArray = new JsonArray();
            for (int i = 0; i < mArrayList.size(); i++) {
                Universal mUniversal = mArrayList.get(i);
                if (mUniversal.getIsCommentEnabled()) {
                    JsonObject mJsonObject = new JsonObject();
                    mJsonObject.addProperty("ModuleID", mUniversal.getModuleID());
                    mJsonObject.addProperty("BroadcastID", mUniversal.getBroadcastID());
                    mJsonObject.addProperty("Timestamp", "");
                    ArrayList<MobcastComment> mComments = mUniversal.getBroadcastComments();
                    if (mComments.size() > 0) {
                        // Appending "" turns a null timestamp into the text "null", which the
                        // check below treats the same as empty.
                        String mTimestamp = mComments.get(mComments.size() - 1).getCustomTimezoneTimestamp() + "";
                        if (!TextUtils.isEmpty(mTimestamp)
                                && !mTimestamp.equalsIgnoreCase("null")) {
                            mJsonObject.addProperty("Timestamp", mTimestamp);
                        }
                    }
                    mJsonArray.add(mJsonObject);
                }
            }

            if (mJsonArray.size() > 0) {
                BroadcastCommentManager.syncBulkComments(mJsonArray);
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * A case-sensitive match against the preview rows, whereas filterBroadcastsByTag compares
     * ignoring case.
     */
    public final boolean hasBroadcastForTag(TagModel tagModel) {
        boolean hasBroadcastForTag = false;
        for (int i = 0; i < mBroadcastList.size(); i++) {
            Universal universalModel = mBroadcastList.get(i);
            if (tagModel.getTagID()
                    .equals(universalModel.getTagID())) {
                hasBroadcastForTag = true;
                break;
            }
        }
        return hasBroadcastForTag;
    }

    /**
     * Drops tags that no preview row carries and reports whether any tags and rows remain. Tags
     * are collected first and removed afterwards, so the list is not changed while it is being
     * walked. For example, tags A, B and C with rows tagged A and C removes B and returns true.
     * With either list empty nothing is removed and hasFilterData stays as it was.
     */
    public final boolean prepareTags() {
        ArrayList<TagModel> removePosition = new ArrayList<>();
        if (mBroadcastList != null && modelArrayList != null) {
            if (mBroadcastList.size() > 0 && modelArrayList.size() > 0) {
                hasFilterData = true;

                Logger.logDebug(TAG, "mBroadcastList :: " + mBroadcastList.size());
                if (modelArrayList != null) {
                    Logger.logDebug(TAG, "modelArrayList :: " + modelArrayList.size());
                }

                for (int i = 0; i < modelArrayList.size(); i++) {
                    TagModel tagModel = modelArrayList.get(i);
                    if (!hasBroadcastForTag(tagModel)) {
                        removePosition.add(tagModel);
                    }
                }
            }
        }
        if (removePosition.size() > 0) {
            for (int i = 0; i < removePosition.size(); i++) {
                modelArrayList.remove(removePosition.get(i));
                Logger.logDebug(TAG, "modelArrayList :: removed position : " + removePosition.get(i));
            }
        }
        return (modelArrayList.size() > 0 && mBroadcastList != null && mBroadcastList.size() > 0);
    }

    /**
     * Marks one tag selected and all the others not, using the strings "true" and "false", then
     * redraws the grid; position has to be a valid index.
     */
    public final void selectTagItem(int position) {
        if (modelArrayList != null && modelArrayList.size() > 0
                && mAdapter != null) {
            for (int i = 0; i < modelArrayList.size(); i++) {
                modelArrayList.get(i).setIsSelected("false");
            }
            modelArrayList.get(position).setIsSelected("true");
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Filters by the tag at that grid index, but only when the broadcast adapter exists.
     */
    public final void applyTagFilter(int position, String from) {
        String tagId = modelArrayList.get(position).getTagID();
        if (adapter != null) {
            filterBroadcastsByTag(tagId, mBroadcastList, from);
        }
    }

    /**
     * The tab's tag holds the tag ID set in setupTagFilters; a tab with no tag gives the text
     * "null", which matches no row.
     */
    public final void applyTabFilter(TabLayout.Tab tab, String from) {
        String tagId = tab.getTag() + "";
        if (adapter != null) {
            filterBroadcastsByTag(tagId, mBroadcastList, from);
        }
    }

    /**
     * Rebuilds mBroadcasts from the rows of mList whose tag equals tagId ignoring case. Only when
     * from is "1" does the adapter get the list and a full refresh 500 ms later. The calls in this
     * class pass "Direct Filtering", so they only rebuild mBroadcasts.
     */
    public void filterBroadcastsByTag(String tagId, ArrayList<Universal> mList, String from) {
        try {
            Logger.logDebug(TAG, "===================== " + from);
            mBroadcasts.clear();
            for (int i = 0; i < mList.size(); i++) {
                Universal item = mList.get(i);
                Logger.logDebug(TAG, item.getTagID() + " : event Tag :" + item.getTitle() + ": Tab Tag : " + tagId);
                if (item.getTagID()
                        .equalsIgnoreCase(tagId)
                        ) {
                    mBroadcasts.add(item);
                }
            }
            Logger.logDebug(TAG, "Came From ::: " + from);
            if (from.equalsIgnoreCase("1")) {
                adapter.setItems(mBroadcasts, true);
                ActivityUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getBroadcastAdapter(EventConferenceActivity.this) != null) {
                            notifyAdapter(EventConferenceActivity.this, -1, true);
                        }
                    }
                }, 500L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tag list from mTagChildren, skipping repeats. For an empty or "0" group type it
     * also clears mTagId and loads this module's preview rows, at most 100, highest priority first
     * and then newest. An error in the tag part is logged and the preview still loads.
     */
    public final void initTagsAndBroadcasts() {
        try {
            // Build Sub Tag data
            modelArrayList.clear();
            JsonArray mJsonTagChildren = JsonParser.parseString(mTagChildren).getAsJsonArray();
            TagModel model;
            for (int i = 0; i < mJsonTagChildren.size(); i++) {
                model = new TagModel(mJsonTagChildren.get(i).getAsJsonObject());
                if (!modelArrayList.contains(model)) {
                    modelArrayList.add(model);
                }
            }

            for (int i = 0; i < modelArrayList.size(); i++) {
                Logger.logDebug(TAG, modelArrayList.get(i).getTagID() + " - " + modelArrayList.get(i).getTagName());
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }

        // Preview Broadcast list
        try {

            if (TextUtils.isEmpty(mGroupType) || mGroupType.equalsIgnoreCase("0")) {

                String mTagIdList = "";

                mBroadcastList.clear();
                mTagId = "";
                String selection = "";
                String[] args = null;
                if (!mTagIdList.equalsIgnoreCase("")) {
                    selection = "_tagid IN (" + mTagId + ")";
                    args = new String[]{mModuleId};
                } else {
                    selection = "_moduleid=?";
                    args = new String[]{mModuleId};
                }

                Logger.logDebug(TAG, selection);
                Logger.logDebug(TAG, Arrays.toString(args));

                // The LIMIT is appended to the sort order, which caps the preview at 100 rows.
                Cursor mCursor = getContentResolver().query(
                        BroadcastContract.CONTENT_URI,
                        null,
                        selection,
                        args,
                        "_priority DESC, _unixtimestamp DESC LIMIT 100"
                );

                if (mCursor != null) {
                    if (mCursor.getCount() > 0) {
                        mBroadcastList = Universal.retrieveFromDatabase(mCursor);
                    }
                }

                if (mCursor != null
                        && !mCursor.isClosed()) {
                    mCursor.close();
                }

                // Bounds and the joined IDs (such as "a,b,c") are recorded only with more than one
                // row; with exactly one row the earlier values stay.
                if (mBroadcastList.size() > 1) {
                    mTopTimestamp = mBroadcastList.get(0).getUnixTimestamp();
                    mBottomTimestamp = mBroadcastList.get(mBroadcastList.size() - 1).getUnixTimestamp();
                    ArrayList<String> broadcastIds = new ArrayList<>();
                    broadcastIds.clear();
                    for (int i = 0; i < mBroadcastList.size(); i++) {
                        broadcastIds.add(mBroadcastList.get(i).getBroadcastID());
                    }
                    mBroadcastIDList = StringUtils.join(broadcastIds, ",");
                }

                Logger.logDebug(TAG, "mTopUnixTimestamp " + mTopTimestamp);
                Logger.logDebug(TAG, "mBottomUnixTimestamp " + mBottomTimestamp);
                Logger.logDebug(TAG, "mBroadcastIDList " + mBroadcastIDList);

                Logger.logDebug(TAG, "mBroadcastList : " + mBroadcastList.size());
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Reloads the preview rows the same way initTagsAndBroadcasts does, so tag pruning works on
     * what the last load stored. It also resets mTagId to empty, and for other group types it
     * changes nothing.
     */
    public final void loadPreviewBroadcasts() {

        if (TextUtils.isEmpty(mGroupType) || mGroupType.equalsIgnoreCase("0")) {

            String mTagIdList = "";

            mBroadcastList.clear();
            mTagId = "";
            String selection = "";
            String[] args = null;
            if (!mTagIdList.equalsIgnoreCase("")) {
                selection = "_tagid IN (" + mTagId + ")";
                args = new String[]{mModuleId};
            } else {
                selection = "_moduleid=?";
                args = new String[]{mModuleId};
            }

            Logger.logDebug(TAG, selection);
            Logger.logDebug(TAG, Arrays.toString(args));

            Cursor mCursor = getContentResolver().query(
                    BroadcastContract.CONTENT_URI,
                    null,
                    selection,
                    args,
                    "_priority DESC, _unixtimestamp DESC LIMIT 100"
            );

            // With no rows, the cleared list stays empty.
            if (mCursor != null && mCursor.getCount() > 0) {
                mBroadcastList = Universal.retrieveFromDatabase(mCursor);
            }

            if (mCursor != null
                    && !mCursor.isClosed()) {
                mCursor.close();
            }

            if (mBroadcastList.size() > 1) {
                mTopTimestamp = mBroadcastList.get(0).getUnixTimestamp();
                mBottomTimestamp = mBroadcastList.get(mBroadcastList.size() - 1).getUnixTimestamp();
                ArrayList<String> broadcastIds = new ArrayList<>();
                broadcastIds.clear();
                for (int i = 0; i < mBroadcastList.size(); i++) {
                    broadcastIds.add(mBroadcastList.get(i).getBroadcastID());
                }
                mBroadcastIDList = StringUtils.join(broadcastIds, ",");
            }

            Logger.logDebug(TAG, "mTopUnixTimestamp " + mTopTimestamp);
            Logger.logDebug(TAG, "mBottomUnixTimestamp " + mBottomTimestamp);
            Logger.logDebug(TAG, "mBroadcastIDList " + mBroadcastIDList);

            Logger.logDebug(TAG, "mBroadcastList : " + mBroadcastList.size());
        }
    }

    /**
     * Prunes the tags, then shows them as a 4-column grid when there are more than five, or as
     * tabs otherwise, and makes the first tag current. Unless the user has already chosen a
     * filter, the list is filtered to the first tag at once. With no tags at all it shows the
     * empty state for the current list size; when pruning leaves nothing, the views stay
     * unchanged.
     */
    public final void setupTagFilters() {

        if (modelArrayList != null && modelArrayList.size() > 0) {

            if (!prepareTags()) {
                return;
            }

            // The first remaining tag becomes the current tag for later loads and filter keys.
            mTagId = modelArrayList.get(0).getTagID();
            // Tags
            if (modelArrayList.size() > 5) {

                rvDateFilter.setVisibility(View.VISIBLE);
                tabs.setVisibility(View.GONE);

                mAdapter.setTags(modelArrayList);
                selectTagItem(0);
                rvDateFilter.setLayoutManager(new GridLayoutManager(EventConferenceActivity.this, 4));
                rvDateFilter.setAdapter(mAdapter);
                if (!filterChanged) {
                    applyTagFilter(0, "Direct Filtering");
                }
            } else {

                rvDateFilter.setVisibility(View.GONE);
                tabs.setVisibility(View.VISIBLE);

                try {
                    // Tabs are removed before they are added, so repeated calls do not duplicate
                    // them; each tab keeps its tag ID as the tab's tag for applyTabFilter.
                    tabs.removeAllTabs();
                    if (modelArrayList != null && modelArrayList.size() > 0) {
                        mTagId = modelArrayList.get(0).getTagID();
                    }

                    for (int i = 0; i < modelArrayList.size(); i++) {
                        tabs.addTab(tabs.newTab()
                                .setText(modelArrayList.get(i).getTagName())
                                .setTag(modelArrayList.get(i).getTagID())
                        );
                    }

                    if (modelArrayList.size() > 0) {
                        tabs.setVisibility(View.VISIBLE);
                        TabLayout.Tab tab = tabs.getTabAt(0);
                        if (tab != null) {
                            tab.select();
                        }
                        if (!filterChanged) {
                            applyTabFilter(tab, "Direct Filtering");
                        }
                    }
                } catch (Exception e) {
                    Logger.logError(TAG, e);
                }
            }
        } else {
            showEmptyState(mBroadcasts.size());
        }
    }


    /**
     * Writes the broadcast's congratulated flag to its database row through AsyncDbManager and
     * logs an award action of the congratulate type for it.
     */
    public void markCongratulated(Universal universal) {
        ContentValues cv = new ContentValues();
        cv.put("_broadcastid", universal.getBroadcastID());
        cv.put("_moduleid", universal.getModuleID());
        cv.put("_iscongratulated", universal.getIsCongratulated());

        AsyncDbManager.getInstance()
                .updateValues(
                        EventConferenceActivity.this,
                        getContentResolver(),
                        BroadcastContract.CONTENT_URI,
                        cv,
                        false,
                        "",
                        null
                );
        AppFlags.logAction(
                universal.getBroadcastID(),
                universal.getModuleID(),
                "award",
                Actions.getInstance().getCongratulate(),
                ""
        );
    }

    /**
     * Lets the user pick one preset message for a broadcast. Options come from the preferences as
     * comma-separated text, so "Well done,Great work" gives two choices and text without a comma
     * gives one. The dialog opens only if there is at least one option. Submit marks the item
     * messaged, stores the flag and logs the message, or reverts the flag and asks for a choice
     * when none was picked; Cancel reverts the flag. The adapter parameter shadows the field of
     * the same name.
     */
    public void showMessageDialog(final Universal universal, final BroadcastListAdapter adapter) {
        try {
            final ThemeDialog dialog = new ThemeDialog(EventConferenceActivity.this);
            dialog.setContentView(R.layout.dialog_theme_list);
            // The dialog window has a fixed size of 320 by 450 dp.
            dialog.getWindow()
                    .setLayout(AppUtils.dpToPx(320.0f, getResources()), AppUtils.dpToPx(450.0f, getResources()));
            final ObservableRecyclerView recycler = (ObservableRecyclerView) dialog.findViewById(R.id.dialogThemeListRecyclerView);
            final TextView tvSubmit = (TextView) dialog.findViewById(R.id.dialogThemeListSubmitTv);
            final TextView tvCancel = (TextView) dialog.findViewById(R.id.dialogThemeListCancelTv);
            final TextView tvTitle = (TextView) dialog.findViewById(R.id.dialogThemeListTitleTv);
            GridLayoutManager manager = new GridLayoutManager(EventConferenceActivity.this, 1);

            tvTitle.setText("Please select message");

            recycler.setLayoutManager(manager);
            final ArrayList<SimpleItem> items = new ArrayList<>();
            try {
                if (!TextUtils.isEmpty(ApplicationLoader.getInstance()
                        .getPreferences()
                        .getMessageOptions())) {
                    if (ApplicationLoader.getInstance().getPreferences().getMessageOptions().contains(",")) {
                        String[] str = ApplicationLoader.getInstance().getPreferences().getMessageOptions().split(",");
                        if (str != null && str.length > 0) {
                            for (int i = 0; i < str.length; i++) {
                                items.add(new SimpleItem(str[i], false));
                            }
                        }
                    } else {
                        items.add(new SimpleItem(ApplicationLoader.getInstance().getPreferences().getMessageOptions(), false));
                    }
                }
            } catch (Exception e) {
                Logger.logError(TAG, e);
            }
            try {
                if (items.size() > 0) {
                    final SimpleItemAdapter itemAdapter = new SimpleItemAdapter(EventConferenceActivity.this, items);
                    recycler.setAdapter(itemAdapter);
                    itemAdapter.setOnItemClickListener(new SimpleItemAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, final int position) {
                            try {
                                // Single choice: every option is cleared before the tapped one is
                                // set, and the redraw is posted so it runs after this click has
                                // returned.
                                for (int i = 0; i < items.size(); i++) {
                                    items.get(i)
                                            .setSelected(false);
                                }
                                items.get(position)
                                        .setSelected(true);
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            recycler.getAdapter()
                                                    .notifyItemRangeChanged(0, itemAdapter.getItemCount());
                                        } catch (Exception e) {
                                            Logger.logError(getLogTag(), e);
                                        }
                                    }
                                });
                            } catch (Exception e2) {
                            }
                        }
                    });

                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The flag is set before any check for a choice and is reset below if
                            // none was made.
                            universal.setIsMessaged(true);
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();

                            String message = "";
                            // Only one option can be selected, so this loop finds that one.
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i)
                                        .isSelected()) {
                                    message = items.get(i)
                                            .getmString();
                                }
                            }

                            if (!TextUtils.isEmpty(message)) {
                                ActivityUtils.showToast(EventConferenceActivity.this, "Your message has been sent!");
                                ContentValues cv = new ContentValues();
                                cv.put("_moduleid", universal.getModuleID());
                                cv.put("_broadcastid", universal.getBroadcastID());
                                cv.put("_ismessaged", universal.getIsMessaged());
                                AsyncDbManager.getInstance()
                                        .updateValues(
                                                EventConferenceActivity.this,
                                                getContentResolver(),
                                                BroadcastContract.CONTENT_URI,
                                                cv,
                                                false,
                                                "",
                                                null
                                        );
                                AppFlags.logAction(
                                        universal.getBroadcastID(),
                                        getModuleId(EventConferenceActivity.this),
                                        "award",
                                        Actions.getInstance().getMessage(),
                                        message
                                );
                            } else {
                                universal.setIsMessaged(false);
                                adapter.notifyDataSetChanged();
                                Toast.makeText(EventConferenceActivity.this, "Please select message", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            universal.setIsMessaged(false);
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    applyFont(tvSubmit);
                }
            } catch (Exception e2) {
                Logger.logError(TAG, e2);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the last opened list item with its current database row, keeping the old item when
     * no row is found, and hands the list back to the adapter. The unread count drops by one,
     * never below zero, only when mLastCount is positive and the adapter's unread count differs
     * from it. A stored position of -1 skips everything, and a position past the end of
     * mBroadcasts throws and is logged.
     */
    public final void refreshBroadcastFromDb() {
        try {
            int broadCastPosition = ApplicationLoader.getInstance()
                    .getPreferences()
                    .getLastOpenedBroadcastPosition();

            if (broadCastPosition > -1) {
                Universal broadcastItem = mBroadcasts.get(broadCastPosition);

                Cursor cursor = EventConferenceActivity.this.getContentResolver()
                        .query(
                                BroadcastContract.CONTENT_URI,
                                null,
                                "_moduleid=? AND _broadcastid=?",
                                new String[]{broadcastItem.getModuleID(), broadcastItem.getBroadcastID()},
                                null
                        );

                // If Fetch from DB, else notify it
                if (cursor != null && cursor.getCount() > 0) {
                    broadcastItem = Universal.retrieveFromDatabase(cursor)
                            .get(0);
                }
                if (cursor != null) {
                    cursor.close();
                }

                mBroadcasts.remove(broadCastPosition);
                mBroadcasts.add(broadCastPosition, broadcastItem);
                if (adapter != null) {
                    adapter.setItems(mBroadcasts, true);
                    int mNewCount = adapter.countUnread();
                    mItemCount = mNewCount;
                    if (mLastCount > 0) {
                        if (mNewCount != mLastCount) {
                            int mCount = Integer.parseInt(mUnreadCount);
                            if (mCount > 0) {
                                --mCount;
                                mUnreadCount = String.valueOf(mCount);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Posts a list update to a Handler on the calling thread's looper, and position and isUpdate
     * choose the call. A position with isUpdate redraws that item, and -1 with isUpdate redraws
     * all items. A position without isUpdate removes that item, but only for positions above 0,
     * and -1 without isUpdate redraws all items if there are any.
     */
    public final void notifyItemChange(final int position, final boolean isUpdate) {
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (position != -1 && isUpdate) {
                            if (rvListData.getAdapter().getItemCount() >= position) {
                                rvListData.getAdapter().notifyItemChanged(position);
                            }
                        } else if (position == -1 && isUpdate) {
                            if (getBroadcastAdapter(EventConferenceActivity.this) == null) {
                                return;
                            }
                            rvListData.getAdapter().notifyItemRangeChanged(0, getBroadcastAdapter(EventConferenceActivity.this).getItemCount());
                        } else if (position != -1) {
                            int count = rvListData.getAdapter().getItemCount();
                            if (count >= position && position > 0) {
                                rvListData.getAdapter().notifyItemRemoved(position);
                            }
                        } else {
                            if (getBroadcastAdapter(EventConferenceActivity.this).getItemCount() <= 0) {
                                return;
                            }
                            rvListData.getAdapter().notifyItemRangeChanged(0, getBroadcastAdapter(EventConferenceActivity.this).getItemCount());
                        }
                    } catch (Exception e) {
                        Logger.logError(getLogTag(), e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Reads the tag filter screen's result for request 1018, and the returned parent and child
     * lists replace the stored ones for the next visit. A non-empty tagFilter list is joined, so
     * [12, 15] becomes "12,15", and stored as the filter icon's tag. An empty or absent list
     * stores "0", which updateFilterState reads as no tag filter, resetting the buttons with a
     * toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1018
                && resultCode == RESULT_OK) {

            try {
                Bundle mBundle = data.getExtras();
                if (mBundle != null) {
                    if (mBundle.containsKey("tag_parent_list")){
                        mMobcastTagParentArrayList = mBundle.getParcelableArrayList("tag_parent_list");
                    }
                    if (mBundle.containsKey("tag_child_list")) {
                        mMobcastTagChildArrayList = mBundle.getParcelableArrayList("tag_child_list");
                    }

                }
                ArrayList<String> mIdList = data.getStringArrayListExtra("tagFilter");
                if (mIdList != null && mIdList.size() > 0) {
                    String mIds = StringUtils.join(mIdList, ",");
                    Logger.logDebug("mIds", mIds);
                    layoutFilterIv.setTag(mIds);
                    updateFilterState(true, false);
                } else {
                    Logger.logDebug("mIds", "0");
                    layoutFilterIv.setTag("0");
                    updateFilterState(true, true);
                }
            } catch (Exception e) {
                try {
                    Logger.logError(TAG, e);
                } catch (Exception e1) {
                    Logger.logError(TAG, e1);
                }
            }
        }

    }

    /**
     * Static accessors used by the anonymous listeners here and by the comment classes to reach
     * this activity's fields and methods.
     */
    public static void requestBroadcasts(EventConferenceActivity aThis, boolean b, String s) {
        aThis.loadBroadcasts(b, s);
    }

    public static SwipeRefreshLayout getSwipeRefresh(EventConferenceActivity eventConferenceActivity) {
        return eventConferenceActivity.srlEvent;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static ArrayList<Parcelable> getTagParentList(EventConferenceActivity aThis) {
        return aThis.mMobcastTagParentArrayList;
    }

    public static ArrayList<Parcelable> getTagChildList(EventConferenceActivity aThis) {
        return aThis.mMobcastTagChildArrayList;
    }

    public static String getBroadcastTitle(EventConferenceActivity aThis) {
        return aThis.mTitle;
    }

    public static String getTagId(EventConferenceActivity aThis) {
        return aThis.mTagId;
    }

    public static String setTagId(EventConferenceActivity aThis, String s) {
        return aThis.mTagId = s;
    }

    public static void notifyAdapter(EventConferenceActivity aThis, int i, boolean b) {
        aThis.notifyItemChange(i, b);
    }

    public static String getGroupId(EventConferenceActivity aThis) {
        return aThis.mGroupId;
    }

    public static RecyclerView getCommentsRecycler(EventConferenceActivity aThis) {
        return aThis.rvComment;
    }

    public static CommentAdapter getCommentAdapterView(EventConferenceActivity aThis) {
        return aThis.mCommentAdapter;
    }

    public static AppCompatTextView getCommentCountView(EventConferenceActivity aThis) {
        return aThis.tvCommentCount;
    }

    public static AppCompatEditText getCommentInput(EventConferenceActivity eventConferenceActivity) {
        return eventConferenceActivity.etComment;

    }

    public static void selectTag(EventConferenceActivity aThis, int i) {
        aThis.selectTagItem(i);
    }

    public static BroadcastListAdapter getBroadcastAdapter(EventConferenceActivity aThis) {
        return aThis.adapter;
    }

    public static ArrayList<TagModel> getTagModels(EventConferenceActivity aThis) {
        return aThis.modelArrayList;
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setFilterChanged(EventConferenceActivity aThis, boolean b) {
        aThis.filterChanged = b;
        return aThis.filterChanged;
    }

    public static void applyFilter(EventConferenceActivity aThis, boolean b, boolean b2) {
        aThis.updateFilterState(b, b2);
    }

    public static LinearLayout getFilterLayout(EventConferenceActivity aThis) {
        return aThis.app_broadcast_filter;
    }

    public static View getBackgroundView(EventConferenceActivity aThis) {
        return aThis.viewBackground;
    }
    /**
     * Reads both filters from view tags: the filter bar's tag is "true" or "1" for unread only,
     * and the icon's tag holds joined tag IDs, where "null" or "0" means none. Both go to the
     * adapter, then the buttons are restyled. refreshScreen runs even when the adapter is null.
     */
    public final void updateFilterState(boolean mToast, boolean mDefault) {
        String mFilter = "";
        try {
            if (adapter != null) {
                // Concatenating with "" turns a missing tag into the text "null" rather than a
                // null reference.
                String mTag = "" + getFilterLayout(EventConferenceActivity.this).getTag();
                String mFilterTag = "" + layoutFilterIv.getTag();

                boolean mIsUnRead = (mTag.equalsIgnoreCase("true")
                        || mTag.equalsIgnoreCase("1"));
                if (!mFilterTag.equalsIgnoreCase("null")
                        && !mFilterTag.equalsIgnoreCase("0")) {
                    mFilter = mFilterTag;
                }

                adapter.applyFilter(mIsUnRead, mFilter);

                updateFilterButtons(mIsUnRead, mFilter, mDefault, mToast);

            }

            refreshScreen();

        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }
    /**
     * The icon shows the applied state whenever tag filter text is present. mDefault forces All to
     * be highlighted and, with mToast, reports that no filters are applied; otherwise All or
     * Unread is highlighted according to mIsUnRead.
     */
    public final void updateFilterButtons(boolean mIsUnRead, String mFilter, boolean mDefault, boolean mToast) {
        try {
            AppCompatImageView imageView = layoutFilterIv;
            if (!TextUtils.isEmpty(mFilter)) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.filter_applied));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.filter_not_applied));
            }
            if (!mDefault) {
                if (mIsUnRead) {
                    layoutFilterUnread.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_green));
                    layoutFilterUnread.setTextColor(getResources().getColor(R.color.colorFilterGreen));
                    layoutFilterAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                    layoutFilterAll.setTextColor(getResources().getColor(R.color.colorFilterGray));
                } else {
                    layoutFilterAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_green));
                    layoutFilterAll.setTextColor(getResources().getColor(R.color.colorFilterGreen));
                    layoutFilterUnread.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                    layoutFilterUnread.setTextColor(getResources().getColor(R.color.colorFilterGray));
                }
            } else {
                layoutFilterAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_green));
                layoutFilterAll.setTextColor(getResources().getColor(R.color.colorFilterGreen));
                layoutFilterUnread.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                layoutFilterUnread.setTextColor(getResources().getColor(R.color.colorFilterGray));
                if (mToast) {
                    Toast.makeText(EventConferenceActivity.this, "No Filters Applied", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }
}
