/*
 * Shows one image broadcast full screen: a swipeable pager of its image files, plus title,
 * summary, author, like and view counts, an optional action button and a share dialog, with
 * comments handled by the CommentsActivity parent. onCreate reads the Universal item from the
 * launching intent, then overlays the newest stored like, view and read state from the broadcast
 * table before binding the views. Files that have no local copy are downloaded first, and the
 * pager is built when the last of them finishes. Likes, reads and pull-to-refresh stats are
 * written back through the content resolver and reported to the tracking helpers.
 */
package com.application.ui.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.application.beans.Actions;
import com.application.beans.FileInfo;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.Universal;
import com.application.ui.view.CirclePageIndicator;
import com.application.ui.view.FlowLayout;
import com.application.ui.view.ShareDialog;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.AlertType;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.AsyncDbManager;
import unnamed.BroadcastContract;
import unnamed.Analytics;
import unnamed.BroadcastStatsTask;
import unnamed.EventTracker;
import unnamed.FileDownloadTask;
import unnamed.ImagePagerAdapter;
import unnamed.Logger;
import unnamed.MobcastContract;
import unnamed.PermissionHelper;
import unnamed.TargetedNotificationContract;
import unnamed.ThemeHelper;
import unnamed.TrainingContract;

/**
 * Screen state lives in package-private fields that are filled by readIntentExtras and
 * loadBroadcastData and then read by bindDetails, the click listeners and the download callbacks,
 * so those two loaders must run before anything that reads the fields.
 */
public class ImageDetailActivity extends CommentsActivity {
    /**
     * Passed as the tag to every Logger call and to the stats and download tasks.
     */
    public static final String logTag = "ImageDetailActivity";
    private boolean isSharingDisabled = false;
    private boolean isSharingEnabled = true;
    /**
     * Local like state, first taken from the item and then from the stored row; the like listener
     * flips it on each toggle.
     */
    private boolean isLiked = false;
    String title, description, category, likeCount, viewCount, broadcastId, link, thumbnailUrl, thumbnailUrlPath, moduleId;
    /**
     * readMoreLink starts as an empty string and is set only when bindDetails finds an actionUrl,
     * so it is what the action button opens.
     */
    String by, sentDate, sentTime, size, language, actionUrl, readMoreLink = "";
    boolean isRead;
    /**
     * Starts at -1 and is raised to 0 by loadBroadcastData only when the first file entry is not
     * null.
     */
    int currentIndex = -1;
    /**
     * Holds FileInfo objects and is replaced by the item's own list in loadBroadcastData, so its
     * original empty list is used only when no item is bound.
     */
    ArrayList fileInfoList = new ArrayList();
    /**
     * Gets one language entry for each non-null file, in list order, so duplicates are kept.
     */
    ArrayList languageList = new ArrayList();
    /**
     * The two notification flags change how markAsRead shows the view count and are passed to the
     * back-navigation helper.
     */
    boolean isFromNotification = false;
    boolean isFromNotificationCenter = false;
    LinearLayout languageLayout, downloadLayout, viewSourceLayout;
    FlowLayout languageFlowLayout;
    AppCompatTextView titleTextView, byTextView, summaryTextView, viewTextView, likeTextView, languageHeaderTextView, linkTextView;
    AppCompatButton actionButton, downloadButton;
    ImageView nextImageView, previousImageView;
    ViewPager viewPager;
    CirclePageIndicator circlePageIndicator;
    SwipeRefreshLayout swipeRefreshLayout;
    PermissionHelper permissionHelper;
    ImagePagerAdapter pagerAdapter;
    FrameLayout detailFrameLayout, activityFrameLayout, croutonViewGroup;
    Intent intent = null;
    NestedScrollView scrollView;
    private Context context;
    private int maxItems;
    /**
     * Starts as an empty Universal so the null checks and getters used before readIntentExtras
     * replaces it do not fail when the intent has no universal_object extra.
     */
    Universal universal = new Universal();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be inflated before the toolbar and findViews can look up views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        initToolbarViews();
        try {
            // Order matters: findViews sets context, which loadBroadcastData uses for its query,
            // and readIntentExtras must replace universal before loadBroadcastData reads it. One
            // exception skips every later step, and it is only logged.
            findViews();
            initCommentViews();
            readIntentExtras();
            loadBroadcastData();
            setupPermissions();
            setupLinkAndStats();
            setupListeners();
            setupRefreshColors();
            setupImageLoader();
            // The false flag separates this startup load from the comment-badge click, which
            // passes true.
            loadFirstPage(universal, false);
            if (MixPanel.getInstance() != null) {
                // An extra "FCM Clicked" action is logged only when the screen was opened from a
                // notification. The "Open" action and the click event below are logged on every
                // successful create.
                if (isFromNotification) {
                    MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked", null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked", AppUtils.getModuleName(universal.getModuleID()), null);
                }
                MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - Open", null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() + " - " + universal.getTitle() + " - Open", AppUtils.getModuleName(universal.getModuleID()), null);
                MixPanel.getInstance().broadcast_click_event(universal.getTitle(), AppUtils.getModuleName(universal.getModuleID()));
            }
        } catch (Exception e) {
            Logger.logException(logTag, e);
        }
    }

    /**
     * Gives the pull-to-refresh spinner five colors, which it cycles through while refreshing.
     */
    private void setupRefreshColors() {
        swipeRefreshLayout.setColorSchemeColors(
                Color.parseColor("#FD3F1F"),
                Color.parseColor("#FFCD00"),
                Color.parseColor("#8F46AD"),
                Color.parseColor("#02B86B"),
                Color.parseColor("#008CED"));

    }

    /**
     * Only applies the theme helper to the toolbar and the by-line text view; no image is loaded
     * here. A theming failure is logged and does not stop onCreate.
     */
    private void setupImageLoader() {
        try {
            ThemeHelper.getInstance(this).applyThemeToToolbarAndText(this, this, toolbar, byTextView);
        } catch (Exception e) {
            Logger.logException(logTag, e);
        }
    }

    /**
     * Asks for external-storage write permission with the rationale step turned off. The result
     * comes back through onRequestPermissionsResult and onActivityResult into the permission
     * callbacks at the end of the class.
     */
    private void setupPermissions() {
        try {
            permissionHelper = PermissionHelper.with(this);
            permissionHelper.setRationaleEnabled(false).request("android.permission.WRITE_EXTERNAL_STORAGE");
        } catch (Exception e) {
            Logger.logException(logTag, e);
        }
    }

    /**
     * Reads ids from plain extras first, then overwrites broadcastId and moduleId from the
     * parcelled item when one is present. Without a universal_object extra the activity finishes,
     * but this method still goes on to set up the toolbar, and onCreate keeps running with the
     * empty default item.
     */
    private void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            try {
                broadcastId = intent.getStringExtra("id");
                // Prefixing with an empty string turns a missing extra into the text "null", so
                // category is never null and the equalsIgnoreCase calls on it elsewhere cannot
                // throw a NullPointerException.
                category = "" + intent.getStringExtra("category");
                isFromNotification = intent.getBooleanExtra("isFromNotification", false);
                isFromNotificationCenter = intent.getBooleanExtra("from_notification_center", false);
                try {
                    moduleId = intent.getStringExtra("moduleId");
                } catch (Exception e) {
                    Logger.logException(logTag, e);
                }
                if (intent.hasExtra("universal_object")) {
                    universal = intent.getParcelableExtra("universal_object");
                    broadcastId = universal.getBroadcastID();
                    moduleId = universal.getModuleID();
                } else {
                    finish();
                    ActivityUtils.slideOutTransition(this);
                }

                setupToolbar(moduleId);
                if (intent.hasExtra("comingfrom")) {
                    // The source screen id defaults to 0 and is sent only with the screen-visit
                    // event.
                    int sourceId = intent.getIntExtra("comingfrom", 0);
                    if (MixPanel.getInstance() != null) {
                        MixPanel.getInstance().screenVisitedDetails(moduleId, universal, sourceId);
                    }
                }
            } catch (Exception e) {
                // Any other failure while reading extras closes the screen with the slide-out
                // animation.
                Logger.logException(logTag, e);
                finish();
                ActivityUtils.slideOutTransition(this);
            }
        }
    }

    private void findViews() {
        try {
            croutonViewGroup = (FrameLayout) findViewById(R.id.croutonViewGroup);
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            languageLayout = (LinearLayout) findViewById(R.id.fragmentImageDetailLanguageLayout);
            languageFlowLayout = (FlowLayout) findViewById(R.id.fragmentImageDetailLanguageFlowLayout);
            languageHeaderTextView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailLanguageHeaderTv);
            downloadButton = (AppCompatButton) findViewById(R.id.fragmentImageDetailDownloadBtn);
            downloadLayout = (LinearLayout) findViewById(R.id.fragmentImageDetailDownloadLayout);
            titleTextView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailTitleTv);
            byTextView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailByTv);
            summaryTextView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailSummaryTv);
            viewTextView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailViewTv);
            likeTextView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailLikeTv);
            nextImageView = (ImageView) findViewById(R.id.fragmentImageDetailNextIv);
            previousImageView = (ImageView) findViewById(R.id.fragmentImageDetailPreviousIv);
            viewPager = (ViewPager) findViewById(R.id.fragmentImageDetailViewPager);
            circlePageIndicator = (CirclePageIndicator) findViewById(R.id.fragmentImageDetailCirclePageIndicator);
            linkTextView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailLinkTv);
            viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentImageDetailViewSourceLayout);
            scrollView = (NestedScrollView) findViewById(R.id.fragmentImageScrollView);
            actionButton = (AppCompatButton) findViewById(R.id.btn_content_action);
            detailFrameLayout = (FrameLayout) findViewById(R.id.fragmentImageDetailFrameLayout);
            activityFrameLayout = (FrameLayout) findViewById(R.id.activityImageDetailFrameLayout);
            // context is set here, and loadBroadcastData later calls context.getContentResolver(),
            // so findViews must run first.
            context = this;
            maxItems = ApplicationLoader.getInstance().getPreferences().getMaxItemCount();
            // Runs after detailFrameLayout is found, because it changes that view's layout params.
            adjustLayoutHeight();
        } catch (Exception e) {
            Logger.logException(logTag, e);
        }
    }

    /**
     * When the stored UI version is anything other than "existing", the detail frame is given 80%
     * of the screen height. For example, a 2000 px screen gives (int)(2000 * 0.8) = 1600 px.
     */
    private void adjustLayoutHeight() {
        try {
            String uiVersion = ApplicationLoader.getInstance().getPreferences().getUiVersion();
            if (!uiVersion.equalsIgnoreCase("existing")) {
                // This cast requires the frame's parent to be a LinearLayout; a null version or
                // another parent type throws, and the catch only logs it, leaving the height
                // unchanged.
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) detailFrameLayout.getLayoutParams();
                params.height = (int) (AppUtils.getScreenHeight() * 0.8);
                detailFrameLayout.setLayoutParams(params);
            }
        } catch (Exception e) {
            Logger.logException(logTag, e);
        }
    }

    /**
     * The four setups are independent. Each catches its own errors except the refresh setup, whose
     * failure would reach onCreate's catch and skip the rest of startup.
     */
    private void setupListeners() {
        setupDownloadButton();
        setupClickListeners();
        setupCommentListeners();
        setupRefreshListener();
    }

    private void setupDownloadButton() {
        try {
            applyButtonTheme(downloadButton);
        } catch (Exception e) {
            Logger.logError(logTag, e.toString());
        }
    }

    private void setupClickListeners() {
        try {
            // The toolbar like icon replays a click on likeTextView, so both controls go through a
            // single toggle. Archived items ignore it.
            toolbarLikeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (universal != null) {
                            if (universal.getIsArchived()) {
                                return;
                            }
                        }
                        likeTextView.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Dialog id 0 goes to onCreateDialog, which ignores the id and always builds the share
            // dialog. Archived items cannot be shared.
            toolbarShareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (universal != null) {
                            if (universal.getIsArchived()) {
                                return;
                            }
                        }
                        showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            commentBadgeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // true marks this as a user-requested comments load, unlike the startup
                        // call in onCreate.
                        loadFirstPage(universal, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            viewSourceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Not checked for archived items or network, and link may be empty when the
                    // source row is visible.
                    openWebView(link);
                    AppFlags.trackAction(broadcastId, moduleId, category, Actions.getInstance().getLink(), "");
                }

            });
            // Toggles the like and persists it by inserting a broadcast row with the new flag and
            // count. For example, likeCount "5" becomes "6" on like, and an unlike of "0" stays
            // "0" because negatives are clamped. A non-numeric likeCount makes parseInt throw, so
            // nothing changes and the failure is only logged.
            likeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (universal != null) {
                            if (universal.getIsArchived()) {
                                return;
                            }
                        }
                        if (!isLiked) {
                            if (!AppUtils.isEmptyValue(String.valueOf(Integer.parseInt(likeCount) + 1))) {
                                likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
                            }
                            ContentValues cv = new ContentValues();
                            cv.put("_moduleid", universal.getModuleID());
                            cv.put("_broadcastid", universal.getBroadcastID());
                            cv.put("_islike", String.valueOf(true));
                            cv.put("_likecount", likeCount);

                            // The insert is asynchronous, so the UI below updates at once without
                            // waiting for the database.
                            AsyncDbManager.getInstance().insertAsync(ImageDetailActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, cv, false, "", null);
                            isLiked = true;
                            likeTextView.setCompoundDrawablesWithIntrinsicBounds(ThemeHelper.getTintedDrawable(ImageDetailActivity.this, R.drawable.bitmap_item_like_done), null, null, null);
                            likeTextView.setText(likeCount);
                            likeTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                            AppFlags.trackAction(broadcastId, moduleId, category, Actions.getInstance().getLike(), "");
                            EventTracker.track(EventTracker.createEvent(moduleId, category, Actions.getInstance().getLike(), broadcastId, title));
                            showLikeAnimation(ImageDetailActivity.this, R.drawable.bitmap_item_like_done);
                        } else if (isLiked) {
                            if (!AppUtils.isEmptyValue(String.valueOf(Integer.parseInt(likeCount) - 1))) {
                                likeCount = String.valueOf((Integer.parseInt(likeCount) - 1) < 0 ? 0 : Integer.parseInt(likeCount) - 1);
                            }
                            ContentValues cv = new ContentValues();
                            cv.put("_moduleid", universal.getModuleID());
                            cv.put("_broadcastid", universal.getBroadcastID());
                            cv.put("_islike", String.valueOf(false));
                            cv.put("_likecount", likeCount);
                            AsyncDbManager.getInstance().insertAsync(ImageDetailActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, cv, false, "", null);
                            isLiked = false;
                            likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                            likeTextView.setText(likeCount);
                            likeTextView.setTextColor(getResources().getColor(R.color.item_activity_color));
                            AppFlags.untrackAction(broadcastId, moduleId, category, Actions.getInstance().getLike(), "");
                        }
                        // The toolbar icon is synced after either branch so it matches isLiked.
                        toolbarLikeIcon.setImageDrawable(isLiked ? ThemeHelper.getTintedDrawable(ImageDetailActivity.this, R.drawable.ic_liked) : ThemeHelper.getTintedDrawable(ImageDetailActivity.this, R.drawable.ic_like));
                        updateToolbarState();
                    } catch (Exception e) {
                        Logger.logException(logTag, e);
                    }
                }
            });
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinding reruns the file check in bindDetails, which starts downloads again
                    // for any file that still has no local copy.
                    bindDetails();
                }
            });
            toolbarBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish and the transition are followed by onBackPressed, which also runs the
                    // notification-aware back navigation.
                    finish();
                    ActivityUtils.slideOutTransition(ImageDetailActivity.this);
                    onBackPressed();
                }
            });
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Offline, the link is not opened and only a toast appears, but the
                        // action-button click is still tracked below.
                        if (!AppUtils.isNetworkAvailable()) {
                            ActivityUtils.showToast(ImageDetailActivity.this, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(ImageDetailActivity.this.getString(R.string.internet_unavailable)));
                        } else {
                            openWebView(readMoreLink);
                        }
                        AppFlags.trackAction(broadcastId, moduleId, category, Actions.getInstance().getActionButtonClicked(), "");
                    } catch (Exception e) {
                        Logger.logException(logTag, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logException(logTag, e);
        }
    }

    private void setupRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    private void refreshData() {
        fetchDetails();
    }

    /**
     * Online, the spinner is shown and a stats task is started whose listener stores the counts
     * and stops the spinner. Offline, the spinner is stopped at once.
     */
    private void fetchDetails() {
        // Without a network nothing is fetched and the refresh spinner is cleared at once.
        if (AppUtils.isNetworkAvailable()) {
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            final BroadcastStatsTask task = new BroadcastStatsTask(this, broadcastId, category, logTag);
            task.execute();
            // The listener is attached after execute is called. It is the only place in this class
            // that ends a network refresh.
            task.setOnStatsFetchedListener(new BroadcastStatsTask.OnStatsFetchedListener() {
                @Override
                public void onStatsFetched(String viewCount, String seenCount) {
                    updateCounts(viewCount, seenCount);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Each count that is not null is written to the table chosen by category, matched on
     * broadcastId. Any other category gets no database write, but the text still updates. The
     * second value becomes likeCount and the like text.
     */
    private void updateCounts(String viewCount, String seenCount) {
        if (viewCount != null) {
            ContentValues values = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                values.put("_mobcast_view_count", viewCount);
                getContentResolver().update(MobcastContract.CONTENT_URI, values, "_mobcast_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("training")) {
                values.put("_training_view_count", viewCount);
                getContentResolver().update(TrainingContract.CONTENT_URI, values, "_training_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                values.put("_target_view_count", viewCount);
                getContentResolver().update(TargetedNotificationContract.CONTENT_URI, values, "_target_id=?", new String[]{broadcastId});
            }
            // Shown raw here, while bindDetails passes counts through AppUtils.formatCount.
            viewTextView.setText(viewCount);
        }
        if (seenCount != null) {
            ContentValues values = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                values.put("_mobcast_seen_no", seenCount);
                getContentResolver().update(MobcastContract.CONTENT_URI, values, "_mobcast_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("training")) {
                values.put("_training_seen_no", seenCount);
                getContentResolver().update(TrainingContract.CONTENT_URI, values, "_training_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                values.put("_target_seen_no", seenCount);
                getContentResolver().update(TargetedNotificationContract.CONTENT_URI, values, "_target_id=?", new String[]{broadcastId});
            }
            likeCount = seenCount;
            likeTextView.setText(seenCount);
        }
    }

    /**
     * Copies the item's fields, picks language, size and thumbnail from the first file entry, and
     * then lets the newest stored broadcast row override likes, views, read and liked state. Rows
     * are sorted by _id DESC, so the row at index 0 is the latest insert, such as a like written
     * on an earlier visit.
     */
    private void loadBroadcastData() {
        if (universal != null) {
            title = universal.getTitle();
            description = universal.getDescription();
            isLiked = universal.getIsLike();
            isSharingEnabled = universal.getIsSharingEnabled();
            commentsEnabled = universal.getIsCommentEnabled();
            likeCount = universal.getLikeCount();
            viewCount = universal.getViewCount();
            link = universal.getLink();
            by = universal.getBy();
            sentDate = universal.getSentDate();
            sentTime = universal.getSentTime();
            isRead = universal.getIsRead();
            actionUrl = universal.getActionURL();
            fileInfoList = universal.getmArrayListFileInfo();
            if (fileInfoList != null) {
                for (int i = 0; i < fileInfoList.size(); i++) {
                    FileInfo fileInfo = (FileInfo) fileInfoList.get(i);
                    if (fileInfo != null) {

                        languageList.add(fileInfo.getLanguage());
                        // Only index 0 sets these fields, so a null first entry leaves them unset
                        // even when later entries exist.
                        if (i == 0) {
                            language = fileInfo.getLanguage();
                            size = fileInfo.getSize();
                            thumbnailUrl = fileInfo.getThumbnailURL();
                            thumbnailUrlPath = fileInfo.getThumbnailURLPath();
                            currentIndex++;
                        }
                    }
                }
            }
            Cursor cursor = context.getContentResolver().query(BroadcastContract.CONTENT_URI, null, "_moduleid=? AND _broadcastid=?", new String[]{String.valueOf(moduleId), String.valueOf(broadcastId)}, "_id DESC");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    ArrayList<Universal> universals = Universal.retrieveFromDatabase(cursor);
                    if (universals.size() > 0) {
                        Universal dbUniversal = universals.get(0);
                        likeCount = dbUniversal.getLikeCount();
                        viewCount = dbUniversal.getViewCount();
                        isRead = dbUniversal.getIsRead();
                        isLiked = dbUniversal.getIsLike();
                    }
                }
                // The cursor is closed only on this path; an exception thrown while reading rows
                // would skip this line.
                cursor.close();
            }
            // Details are bound only when an item exists; with a null universal the views keep
            // their layout defaults.
            bindDetails();
        }
    }

    /**
     * Binds every view from the fields, starts downloads for missing files, builds the pager, sets
     * up the action button, marks the item read and tracks read and view actions. Called at
     * startup and again from the download button.
     */
    private void bindDetails() {
        try {
            setupToolbarIcons(category, isLiked, universal.getHideStatsView());
            titleTextView.setText(title);
            summaryTextView.setText(description);
            if (!TextUtils.isEmpty(likeCount)) {
                likeTextView.setText(AppUtils.formatCount(likeCount));
            }
            if (!TextUtils.isEmpty(viewCount)) {
                viewTextView.setText(AppUtils.formatCount(viewCount));
            }
            if (!TextUtils.isEmpty(by)) {
                byTextView.setText(by);
            }
            if (TextUtils.isEmpty(link)) {
                viewSourceLayout.setVisibility(View.GONE);
            }
            if (isLiked) {
                likeTextView.setCompoundDrawablesWithIntrinsicBounds(ThemeHelper.getTintedDrawable(ImageDetailActivity.this, R.drawable.bitmap_item_like_done), null, null, null);
                likeTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                isLiked = true;
            }
            // Targeted notifications, and items with the hide-stats flag, hide both count views.
            if (category.equalsIgnoreCase("TargetedNotification") || universal.getHideStatsView()) {
                likeTextView.setVisibility(View.GONE);
                viewTextView.setVisibility(View.GONE);
            }
            languageLayout.setVisibility(languageList != null && languageList.size() > 1 ? View.GONE : View.GONE);

            boolean showAllFiles = true;
            // For each file: with no local copy, start a download, whose callback will build the
            // pager; with a copy and a non-empty remote path, hide the download bar. Only the
            // third case, a file reported present with an empty path, clears showAllFiles and so
            // stops the pager from being built here.
            for (int i = 0; i < fileInfoList.size(); i++) {
                if (!isFileAvailable(((FileInfo) fileInfoList.get(i)).getRemoteURLPath())) {
                    downloadFile(i);
                } else if (!TextUtils.isEmpty(((FileInfo) fileInfoList.get(i)).getRemoteURLPath())) {
                    showAllFiles = (showAllFiles && true);
                    if (showAllFiles)
                        downloadLayout.setVisibility(View.GONE);
                } else {
                    showAllFiles = showAllFiles && false;
                }
            }
            if (showAllFiles) setupPager(fileInfoList);//This is the main call to display media
            isFileAvailable(thumbnailUrlPath);
            // An actionUrl of the form "target@@Label" sets readMoreLink to "target" and the
            // button text to "Label"; without "@@" the whole value is the link and the text is
            // "Read More".
            if (!TextUtils.isEmpty(actionUrl)) {
                actionButton.setVisibility(View.VISIBLE);
                if (actionUrl.contains("@@")) {
                    // The -1 limit keeps trailing empty parts, so "target@@" still has two
                    // elements and gives an empty label instead of an index error.
                    String[] actionArray = actionUrl.split("@@", -1);
                    readMoreLink = actionArray[0];
                    actionButton.setText("" + actionArray[1]);
                } else {
                    readMoreLink = actionUrl;
                    actionButton.setText("Read More");
                }
            } else {
                actionButton.setVisibility(View.GONE);
            }
            // The read flag is stored on every bind, even for archived items, while read and view
            // actions are tracked only for items that are not archived.
            markAsRead();
            updateToolbarState();
            if (universal != null && !universal.getIsArchived()) {
                if (shouldTrackRead(isRead)) {
                    AppFlags.trackAction(broadcastId, moduleId, category, Actions.getInstance().getRead(), "");
                }
                if (shouldTrackView(isRead)) {
                    AppFlags.trackAction(broadcastId, moduleId, category, Actions.getInstance().getView(), "1");
                }
            }
            // This read event is sent on every bind, even for archived items.
            EventTracker.track(EventTracker.createEvent(moduleId, category, Actions.getInstance().getRead(), broadcastId, title));
            toolbarTitle.setText(AppUtils.getModuleName(moduleId));
        } catch (Exception e) {
            Logger.logException(logTag, e);
        }
    }

    /**
     * Every call creates a new adapter and replaces the one before it, and the indicator is
     * rebound to the pager so its dots match the new page count.
     */
    private void setupPager(ArrayList fileInfoList) {
        try {
            pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), moduleId, fileInfoList, false);
            viewPager.setAdapter(pagerAdapter);
            circlePageIndicator.setViewPager(viewPager);
        } catch (Exception e) {
            Logger.logException(logTag, e);
        }

    }

    /**
     * Uses universal directly, so it depends on readIntentExtras leaving a non-null item, which is
     * true for the default instance.
     */
    private void setupLinkAndStats() {
        linkTextView.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
        setupToolbarIcons(category, isLiked, universal.getHideStatsView());
    }

    /**
     * Hands the system permission result to the helper, which dispatches it to the permission
     * callbacks below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Downloads one file and shows the download bar while it runs. The file size string must parse
     * as a long, or the exception is only logged. Offline, a crouton alert is shown and nothing
     * starts.
     */
    private void downloadFile(int index) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                FileDownloadTask downloadTask = new FileDownloadTask(this, false, false, ((FileInfo) fileInfoList.get(index)).getRemoteURL(), ((FileInfo) fileInfoList.get(index)).getRemoteURLPath(), 0, Long.parseLong(((FileInfo) fileInfoList.get(index)).getSize()), logTag);
                downloadTask.execute();
                downloadLayout.setVisibility(View.VISIBLE);
                downloadTask.setOnDownloadCompleteListener(new FileDownloadTask.OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete(boolean isSuccess) {
                        // A failure, or an entry with an empty local path, brings back the
                        // download bar with a toast asking for a manual retry through the download
                        // button.
                        if (!isSuccess || TextUtils.isEmpty(((FileInfo) fileInfoList.get(index)).getRemoteURLPath())) {
                            downloadLayout.setVisibility(View.VISIBLE);
                            ActivityUtils.showToast(ImageDetailActivity.this, LanguagesKeySet.getInstance().getApp_please_download_again_by_clicking_download(getResources().getString(R.string.file_download)));
                        } else if (fileInfoList.size() - 1 == index) {
                            setupPager(fileInfoList);
                            downloadLayout.setVisibility(View.GONE);
                            loadThumbnailInBackground();
                        }
                    }
                });
            } else {
                AppUtils.showCrouton(ImageDetailActivity.this, croutonViewGroup, LanguagesKeySet.getInstance().getApp_file_not_available(getResources().getString(R.string.file_not_available)), AlertType.ALERT);
            }
        } catch (Exception e) {
            Logger.logException(logTag, e);
        }
    }

    /**
     * Fetches the thumbnail on the shared background executor, so the blocking download stays off
     * the main thread, and saves it to the local path derived from its URL.
     */
    private void loadThumbnailInBackground() {

        AppUtils.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AppUtils.downloadFileSync(0, true, false, thumbnailUrl, AppUtils.getLocalFilePath(thumbnailUrl));

            }
        });

    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // A share action is tracked every time the dialog is created.
        AppFlags.trackAction(broadcastId, moduleId, category, Actions.getInstance().getShare(), "");
        EventTracker.track(EventTracker.createEvent(moduleId, category, Actions.getInstance().getShare(), broadcastId, title));
        return createShareDialog();
    }

    ShareDialog createShareDialog() {
        // The shared text is the title, a blank line, the description, more blank lines and the
        // share_advertisement string. A null title or description shows up as the text "null".
        String content = title + "\n\n" + description + "\n\n" + "\n" + getResources().getString(R.string.share_advertisement);
        // The grid's starting row count comes from the bs_initial_grid_row integer resource.
        return addShareTargets(new ShareDialog.ShareDialogBuilder(this).grid().title("Share To "), content).limit(R.integer.bs_initial_grid_row).build();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A screen-view hit is recorded on every resume, including returns from the web view.
            Analytics.trackScreen("Image Detail", this);
        } catch (Exception e) {
            Logger.logException(ImageDetailActivity.logTag, e);
        }
    }

    /**
     * Always stores the item as read. When the item was unread and opened from a notification or
     * the notification center, the shown view count goes up by one, for example "12" becomes "13",
     * without writing that count.
     */
    private void markAsRead() {
        try {
            ContentValues cv = new ContentValues();
            cv.put("_isread", String.valueOf(true));
            cv.put("_broadcastid", broadcastId);
            cv.put("_moduleid", moduleId);
            try {
                if (!isRead && (isFromNotification || isFromNotificationCenter)) {
                    if (!TextUtils.isEmpty(viewCount)) {
                        // If formatCount returns text that is not a plain integer, parseInt
                        // throws, the inner catch leaves the text unchanged, and the read write
                        // below still runs.
                        int cnt = Integer.parseInt(AppUtils.formatCount(viewCount)) + 1;
                        viewTextView.setText(String.valueOf(cnt));
                    }
                }
            } catch (Exception e) {
                Logger.logException(logTag, e);
            }
            AsyncDbManager.getInstance().insertAsync(this, getContentResolver(), BroadcastContract.CONTENT_URI, cv, false, "", null);
        } catch (Exception e) {
            Logger.logException(logTag, e);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the helper navigates using the notification flags, category and
        // module.
        super.onBackPressed();
        try {
            AppUtils.handleBackNavigation(isFromNotification, isFromNotificationCenter, category, ImageDetailActivity.this, BroadcastRecyclerActivity.class, moduleId, universal);
        } catch (Exception e) {
            Logger.logException(logTag, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the helper can handle a return from the settings screen for
        // requestCode.
        permissionHelper.onActivityResult(requestCode);
    }


    /**
     * Rereads the intent extras, which resets the toolbar and resends the screen-visit event but
     * does not rebind the details.
     */
    @Override
    public void onPermissionsGranted(String[] permissions) {
        try {
            readIntentExtras();
        } catch (Exception e) {
            Logger.logException(logTag, e);
        }
    }

    @Override
    public void onRequestPermissionsDenied(String permission) {
    }

    @Override
    public void onRationaleShown() {
    }

    @Override
    public void onPermissionsDenied(String[] permissions) {
        // Both denial callbacks show the same toast. The rationale and single-request denial
        // callbacks do nothing.
        ActivityUtils.showToast(this, getString(R.string.permission_message_denied));
    }

    @Override
    public void onPermissionDenied(String permission) {
        ActivityUtils.showToast(this, getString(R.string.permission_message_denied));
    }

    /**
     * Opens url: the item's link for view source, readMoreLink (empty unless actionUrl was set in
     * bindDetails) for the action button.
     */
    private void openWebView(String url) {
        try {
            // A new local intent is built here and the field of the same name is left unchanged;
            // the slide-in transition runs after the web view activity starts.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("category", category);
            intent.putExtra("moduleId", broadcastId);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", url);
            startActivity(intent);
            ActivityUtils.slideInTransition(this);
        } catch (Exception e) {
            Logger.logException(logTag, e);
        }
    }
}
