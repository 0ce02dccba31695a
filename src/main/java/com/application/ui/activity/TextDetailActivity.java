/*
 * Shows the detail screen for a single text broadcast that arrives as a Universal parcelable in
 * the launch intent. Fields are first copied from that object and then overlaid with the newest
 * matching row from the local broadcast table before being bound to the views. For targeted
 * notifications, the description is parsed as JSON and rendered as a page of tables instead of
 * plain text. Likes, the read flag and refreshed view/seen counts are written back through the
 * content resolver, and each user action is logged through AppFlags and ActionReporter. onCreate
 * must run readIntentExtras, initViews and loadUniversalData in that order, because each depends
 * on fields set by the one before.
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
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.beans.Actions;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.Universal;
import com.application.beans.tar_noti.TargetNotificationModel;
import com.application.utils.ApplicationLoader;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.ActionReporter;
import unnamed.MobcastContract;
import unnamed.TrainingContract;
import unnamed.TargetedNotificationContract;
import unnamed.FetchCountsTask;
import unnamed.TargetTablesAdapter;
import unnamed.AppFlags;
import unnamed.ActivityUtils;
import unnamed.ThemeHelper;
import unnamed.Logger;
import unnamed.Analytics;
import unnamed.BroadcastContract;
import unnamed.AppUtils;
import unnamed.AsyncDbManager;

/**
 * Extends CommentsActivity, which supplies the toolbar icons, bottom sheet, comment badge and
 * helpers such as loadFirstPage, updateCommentsState and updateToolbarIcons that this screen
 * calls.
 */
public class TextDetailActivity extends CommentsActivity {
    public static final String LOG_TAG = "TextDetailActivity";
    /**
     * Filled only for targeted notifications, by deserializing the description JSON in
     * bindTargetModel.
     */
    public TargetNotificationModel targetModel;
    /**
     * Read from the isFromNotification extra; it affects the local view-count bump in markAsRead,
     * the extra analytics event in onCreate and the parent navigation on back.
     */
    public boolean fromNotification = false;
    /**
     * Starts from the Universal object and is then replaced by the stored row's value in
     * loadUniversalData.
     */
    public boolean isRead;
    public AppCompatButton actionButton;
    public AppCompatTextView titleTv, byTv, summaryTv, viewTv, likeTv, linkTv, pageTitleTv, headerTv, footerTv;
    public FrameLayout frameLayout;
    public LinearLayout viewSourceLayout, staticTablesLayout;
    public NestedScrollView scrollView;
    public Context context;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Loaded from preferences in initViews and again in loadImages.
     */
    public int maxItems = 0;
    public TargetTablesAdapter tablesAdapter;
    public RecyclerView tablesRecyclerView;
    public boolean shareEnabled = true;
    public Intent launchIntent;
    public boolean fromNotificationCenter = false;
    /**
     * Empty by default so the equalsIgnoreCase checks have a receiver when the intent carries no
     * category extra.
     */
    public String category = "";
    public String moduleId;
    public String broadcastId;
    public String title;
    public String description;
    public boolean isLiked = false;
    /**
     * Set in readIntentExtras from the module's category; it must be known before initViews, which
     * only creates the table views when it is true.
     */
    public boolean isTargeted = false;
    /**
     * Kept as text; the like toggle parses it as an int, and updateCounts overwrites it with the
     * fetched seen count.
     */
    public String likeCount;
    public String viewCount;
    public String link;
    public String author;
    public String sentDate;
    public String sentTime;
    public String actionUrl;
    /**
     * URL part of actionUrl, taken before any "@@" separator in bindContent and opened by the
     * action button.
     */
    public String webUrlValue = "";
    /**
     * Replaced by the intent's universal_object parcelable; the default instance is used only when
     * that extra is absent.
     */
    public Universal universal = new Universal();

    /**
     * Sets the five colours the pull-to-refresh spinner cycles through; swipeRefreshLayout must
     * already be bound by initViews.
     */
    public final void applyRefreshColors() {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"),
                Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"),
                Color.parseColor("#008CED"));
    }

    /**
     * A pull gesture goes through refreshCounts to fetchCounts, which stops the spinner when
     * counts arrive or at once when offline.
     */
    public final void setupRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCounts();
            }
        });
    }

    /**
     * When isTargeted is set, Gson turns the description into a TargetNotificationModel. The plain
     * summary is hidden, and the table layout, adapter rows, page title, header and footer are
     * filled from the model. This relies on initTableViews having created tablesAdapter and the
     * table text views, which initViews does only for targeted items. Non-targeted items show the
     * summary and hide the table layout.
     */
    public final void bindTargetModel(Universal universal) {
        try {
            if (isTargeted) {
                Gson serializer = new Gson();
                targetModel = ((TargetNotificationModel) serializer.fromJson(
                        description, new TypeToken<TargetNotificationModel>() {
                        }.getType()));
                summaryTv.setVisibility(View.GONE);
                staticTablesLayout.setVisibility(View.VISIBLE);
                Logger.debug(LOG_TAG, "model.getTables() " + targetModel.getTables().size());
                tablesAdapter.setTables(targetModel.getTables());
                pageTitleTv.setText(targetModel.getPage_title());
                headerTv.setText(targetModel.getHeader());
                footerTv.setText(targetModel.getFooter());
            } else {
                summaryTv.setVisibility(View.VISIBLE);
                staticTablesLayout.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the placeholder, click handlers, the inherited bottom sheet and the refresh listener,
     * in that order.
     */
    public final void setupUi() {
        setupPlaceholder();
        setupClickListeners();
        setupBottomSheet();
        setupRefreshListener();
    }

    public final void refreshCounts() {
        fetchCounts();
    }

    /**
     * Each non-null argument is stored in the row whose id equals broadcastId, in the table chosen
     * case-insensitively by category (mobcast, training or TargetedNotification), and then shown.
     * For any other category, only the text view changes. A null argument leaves both the table
     * and the view untouched.
     */
    public final void updateCounts(String viewCount, String seenCount) {
        if (viewCount != null) {
            ContentValues likeCv = new ContentValues();

            if (category.equalsIgnoreCase("mobcast")) {
                likeCv.put("_mobcast_view_count", viewCount);
                this.getContentResolver().update(MobcastContract.CONTENT_URI, likeCv,
                        "_mobcast_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("training")) {
                likeCv.put("_training_view_count", viewCount);
                this.getContentResolver().update(TrainingContract.CONTENT_URI, likeCv,
                        "_training_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                likeCv.put("_target_view_count", viewCount);
                this.getContentResolver().update(TargetedNotificationContract.CONTENT_URI, likeCv,
                        "_target_id=?", new String[]{broadcastId});
            }
            viewTv.setText(viewCount);
        }
        if (seenCount != null) {
            ContentValues likeCv = new ContentValues();

            if (category.equalsIgnoreCase("mobcast")) {
                likeCv.put("_mobcast_seen_no", seenCount);
                this.getContentResolver().update(MobcastContract.CONTENT_URI, likeCv,
                        "_mobcast_id=?", new String[]{broadcastId});

            } else if (category.equalsIgnoreCase("training")) {
                likeCv.put("_training_seen_no", seenCount);
                this.getContentResolver().update(TrainingContract.CONTENT_URI, likeCv,
                        "_training_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                likeCv.put("_target_seen_no", seenCount);
                this.getContentResolver().update(TargetedNotificationContract.CONTENT_URI, likeCv,
                        "_target_id=?", new String[]{broadcastId});
            }
            // The seen count becomes the like label's value, so a later like toggle increments or
            // decrements from this number.
            likeCount = seenCount;
            likeTv.setText(seenCount);
        }
    }

    /**
     * Writes the read flag, together with the broadcast and module ids, through AsyncDbManager.
     * For an unread item opened from a notification or the notification centre, the displayed view
     * count is also raised by one locally; for example, a stored "12" shows as 13.
     */
    public final void markAsRead() {
        try {
            final ContentValues updateValues = new ContentValues();
            updateValues.put("_isread", String.valueOf(true));
            updateValues.put("_broadcastid", broadcastId);
            updateValues.put("_moduleid", moduleId);

            // Kept in its own try so a count that fails to parse still lets the read flag be
            // written below.
            try {
                if (!isRead && (fromNotification || fromNotificationCenter) && !TextUtils.isEmpty(viewCount)) {
                    int views = Integer.parseInt(AppUtils.normalizeCount(viewCount)) + 1;
                    viewTv.setText(String.valueOf(views));
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
            }
            AsyncDbManager.getInstance().update(this, this.getContentResolver(),
                    BroadcastContract.CONTENT_URI, updateValues, false, "", null);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Reloads maxItems and applies ThemeHelper's theme to the inherited toolbar and the author
     * line; any failure is only logged.
     */
    public final void loadImages() {
        try {
            maxItems = ApplicationLoader.getInstance().getPreferences().getMaxItems();
            ThemeHelper.getInstance(this).applyThemeToToolbarAndText(this, this, toolbar, byTv);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Reads the notification flags, category and Universal object, then sets the broadcast and
     * module ids from that object. If the object extra is missing, the activity is asked to finish
     * with the exit animation.
     */
    public final void readIntentExtras() {
        launchIntent = getIntent();
        if (launchIntent != null) {
            fromNotification = launchIntent.getBooleanExtra("isFromNotification", false);
            fromNotificationCenter = launchIntent.getBooleanExtra("from_notification_center", false);

            if (launchIntent.hasExtra("category")) {
                category = launchIntent.getStringExtra("category");
            }
            if (launchIntent.hasExtra("universal_object")) {
                universal = launchIntent.getParcelableExtra("universal_object");
                broadcastId = universal.getBroadcastID();
                moduleId = universal.getModuleID();
            } else {
                this.finish();
                ActivityUtils.animateExit(this);
            }
            // Inherited toolbar setup, keyed by the module id that was just read.
            setupToolbar(moduleId);
            if (launchIntent.hasExtra("comingfrom")) {
                // The origin code defaults to 0 and is passed to the screen-visit analytics event.
                int comingFrom = launchIntent.getIntExtra("comingfrom", 0);
                if (MixPanel.getInstance() != null) {
                    MixPanel.getInstance().screenVisitedDetails(moduleId, universal, comingFrom);
                }
            }

            // The module id is parsed as an integer to look up its category; only the
            // TargetedNotification category switches the screen into table mode.
            if (AppUtils.getModuleCategory(Integer.parseInt(universal.getModuleID()))
                    .equalsIgnoreCase("TargetedNotification")) {
                isTargeted = true;
            } else {
                isTargeted = false;
            }
        }
        // Rebuilds the options menu now that the category and flags are known.
        invalidateOptionsMenu();
    }

    /**
     * If the comment bottom sheet is expanded, the first back press hides and collapses it.
     * Otherwise, the default back handling runs and navigateToParent decides the destination from
     * the notification flags and category.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setVisibility(View.GONE);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
            AppUtils.navigateToParent(fromNotification, fromNotificationCenter, category,
                    this, BroadcastRecyclerActivity.class, moduleId, universal);
        }
    }

    /**
     * The order matters here. readIntentExtras sets isTargeted, which initViews needs; initViews
     * sets the context field used by loadUniversalData's query; and loadUniversalData binds
     * content into the views initViews found. Any exception in the chain is logged, and the
     * remaining steps are skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_detail);
        setupBaseLayout();

        try {
            readIntentExtras();
            initViews();
            initCommentViews();
            loadUniversalData();
            setupLinkView();
            setupUi();
            playTitleAnimation();
            applyRefreshColors();
            loadImages();
            // Loads the first page of comments without opening the comment sheet, whereas the
            // badge click passes true.
            loadFirstPage(universal, false);
            // Every open sends an "id - title - Open" event and a broadcast click event; opens
            // from a notification also send an "FCM Clicked" event first.
            if (MixPanel.getInstance() != null) {
                if (fromNotification) {
                    MixPanel.getInstance().actionPerformed(
                            universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked", null, null,
                            null, "", null, null, null, null, null,
                            null, null, universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked",
                            AppUtils.getModuleTitle(universal.getModuleID()), null);
                }
                MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - Open",
                        null, null, null, "", null, null
                        , null, null, null, null, null,
                        universal.getBroadcastID() + " - " + universal.getTitle() + " - Open",
                        AppUtils.getModuleTitle(universal.getModuleID()), null);
                MixPanel.getInstance()
                        .broadcast_click_event(universal.getTitle(),
                                AppUtils.getModuleTitle(universal.getModuleID()));
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * The dialog id is ignored. With the managed-dialog API, this runs when the dialog for an id
     * is first built, so the share action is logged and reported at that point.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        AppFlags.logAction(broadcastId, moduleId, category, Actions.getInstance().getShare(), "");
        ActionReporter.report(ActionReporter.createEvent(moduleId, category, Actions.getInstance().getShare(), broadcastId, title));
        return createShareDialog();
    }

    /**
     * Only logs; the extras of the new intent are not read, so the screen keeps showing the
     * original item.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(LOG_TAG, "onNewIntent");
    }

    /**
     * Records a "Text Detail" screen view on every resume; tracking errors are logged and ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Analytics.trackScreen("Text Detail", this);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * The shared text is the title, a blank line, the description, two blank lines and the
     * advertisement string. It is shown in a grid sheet titled "Share To " whose initial rows come
     * from the bs_initial_grid_row resource.
     */
    public com.application.ui.view.ShareDialog createShareDialog() {
        String shareMessage = title + "\n\n" + description + "\n\n\n" + getResources().getString(R.string.share_advertisement);
        return buildShareDialog(new com.application.ui.view.ShareDialog.Builder(this).grid().title("Share To "), shareMessage)
                .limit(R.integer.bs_initial_grid_row).build();
    }

    /**
     * Copies every displayed field from the Universal object. It then queries local broadcast rows
     * for the same module and broadcast ids, ordered by _id descending. The first row, which has
     * the highest _id, overrides the like count, view count, read flag and liked flag. Nothing is
     * bound when universal is null.
     */
    public final void loadUniversalData() {
        if (universal != null) {
            moduleId = universal.getModuleID();
            broadcastId = universal.getBroadcastID();
            title = universal.getTitle();
            description = universal.getDescription();
            isLiked = universal.getIsLike();
            shareEnabled = universal.getIsSharingEnabled();
            commentsEnabled = universal.getIsCommentEnabled();
            likeCount = universal.getLikeCount();
            viewCount = universal.getViewCount();
            link = universal.getLink();
            author = universal.getBy();
            sentDate = universal.getSentDate();
            sentTime = universal.getSentTime();
            isRead = universal.getIsRead();
            actionUrl = universal.getActionURL();

            String selection = "_moduleid=? AND _broadcastid=?";
            String[] args = new String[]{String.valueOf(moduleId),
                    String.valueOf(broadcastId)};
            Cursor cursor = context.getContentResolver().query(BroadcastContract.CONTENT_URI,
                    null, selection, args, "_id DESC");
            // Locally stored counts and flags take precedence over the passed-in object
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<Universal> arrayList = Universal.retrieveFromDatabase(cursor);
                if (arrayList.size() > 0) {
                    // Shadows the field; only the four counters and flags are taken from this
                    // stored copy.
                    Universal universal = arrayList.get(0);
                    likeCount = universal.getLikeCount();
                    viewCount = universal.getViewCount();
                    isRead = universal.getIsRead();
                    isLiked = universal.getIsLike();
                }
            }
            // Closed on every path that received a cursor, before binding starts.
            if (cursor != null) {
                cursor.close();
            }
            bindContent();
        }
    }


    /**
     * Binds the targeted-notification views and attaches a vertical TargetTablesAdapter. Nested
     * scrolling is turned off so the tables scroll with the outer scroll view instead of inside
     * it.
     */
    public final void initTableViews() {
        staticTablesLayout = findViewById(R.id.layout_static_tables);
        pageTitleTv = findViewById(R.id.tv_title);
        headerTv = findViewById(R.id.tv_header);
        footerTv = findViewById(R.id.tv_footer);
        tablesRecyclerView = findViewById(R.id.rv_tables);
        // Setup RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        tablesRecyclerView.setLayoutManager(layoutManager);
        tablesRecyclerView.setNestedScrollingEnabled(false);
        tablesAdapter = new TargetTablesAdapter(this);
        tablesRecyclerView.setAdapter(tablesAdapter);
        AppUtils.applyFont(pageTitleTv);
        AppUtils.applyFont(headerTv);
        AppUtils.applyFont(footerTv);

    }

    /**
     * Binds the common views and sets context, which loadUniversalData uses for its query.
     */
    public final void initViews() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        titleTv = findViewById(R.id.fragmentTextDetailTitleTv);
        byTv = findViewById(R.id.fragmentTextDetailByTv);
        summaryTv = findViewById(R.id.fragmentTextDetailSummaryTv);
        viewTv = findViewById(R.id.fragmentTextDetailViewTv);
        likeTv = findViewById(R.id.fragmentTextDetailLikeTv);
        linkTv = findViewById(R.id.fragmentTextDetailLinkTv);
        viewSourceLayout = findViewById(R.id.fragmentTextDetailViewSourceLayout);
        scrollView = findViewById(R.id.fragmentTextDetailScrollView);
        actionButton = findViewById(R.id.btn_content_action);
        frameLayout = findViewById(R.id.activityTextDetailFrameLayout);
        context = this;
        maxItems = ApplicationLoader.getInstance().getPreferences().getMaxItems();

        // Looked up in every case, so bindTargetModel can hide the table layout for non-targeted
        // items.
        staticTablesLayout = this.findViewById(R.id.layout_static_tables);
        if (isTargeted) {
            initTableViews();
        }
    }

    /**
     * The link label comes from an HTML string resource. The toolbar icons use isLiked, which by
     * now already includes the stored row's value.
     */
    public final void setupLinkView() {
        linkTv.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
        updateToolbarIcons(category, isLiked, universal.getHideStatsView());
    }

    /**
     * Opens WebViewActivity for the given URL, passing the category and sending broadcastId under
     * the "moduleId" extra; launch failures are logged.
     */
    public final void openWebView(String url) {
        try {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("category", category);
            intent.putExtra("moduleId", broadcastId);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", url);
            startActivity(intent);
            ActivityUtils.animateEnter(TextDetailActivity.this);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * With a network, the spinner is started if it is not already running, for example on a
     * programmatic call, and FetchCountsTask fetches the counts. Its callback stores them through
     * updateCounts and stops the spinner. Offline, the spinner is simply stopped.
     */
    public final void fetchCounts() {
        if (AppUtils.isNetworkAvailable()) {
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            FetchCountsTask asyncTask = new FetchCountsTask(this,
                    broadcastId, category, LOG_TAG);
            asyncTask.execute();
            asyncTask.setListener(new FetchCountsTask.Listener() {
                @Override
                public void onCountsLoaded(String viewCount, String seenCount) {
                    updateCounts(viewCount, seenCount);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public final void setupPlaceholder() {
    }

    /**
     * A 500 ms zoom-in on the title; a failure is logged at debug level only.
     */
    public final void playTitleAnimation() {
        try {
            YoYo.with(Techniques.ZoomIn).duration(500)
                    .playOn(titleTv);
        } catch (Exception e) {
            Logger.debug(LOG_TAG, e.toString());
        }
    }

    /**
     * Pushes the loaded fields into the views, showing counts through AppUtils.normalizeCount and
     * only when they are non-empty. The like and view counters are hidden for targeted items or
     * when the item hides stats. It then marks the item read, refreshes the comment state, logs
     * the read action and binds the targeted tables last.
     */
    public final void bindContent() {

        try {
            titleTv.setText(title);
            summaryTv.setText(description);
            if (!TextUtils.isEmpty(likeCount)) {
                likeTv.setText(AppUtils.normalizeCount(likeCount));
            }
            if (!TextUtils.isEmpty(viewCount)) {
                viewTv.setText(AppUtils.normalizeCount(viewCount));
            }
            if (!TextUtils.isEmpty(author)) {
                byTv.setText(author);
            }
            // With no link, the view-source row is hidden, so its click handler cannot be reached.
            if (TextUtils.isEmpty(link)) {
                viewSourceLayout.setVisibility(View.GONE);
            }
            if (isLiked) {
                likeTv.setCompoundDrawablesWithIntrinsicBounds(ThemeHelper.getTintedDrawable(this, R.drawable.bitmap_item_like_done), null, null, null);
                likeTv.setTextColor(getResources().getColor(R.color.colorBlack));
                isLiked = true;
            }

            if (category.equalsIgnoreCase("TargetedNotification") || universal.getHideStatsView()) {
                likeTv.setVisibility(View.GONE);
                viewTv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(actionUrl)) {
                actionButton.setVisibility(View.VISIBLE);
                // The action URL may carry a button label after "@@"
                if (actionUrl.contains("@@")) {
                    String[] actionUrlStr = actionUrl.split("@@");
                    webUrlValue = actionUrlStr[0];
                    actionButton.setText(actionUrlStr.length > 1 ? actionUrlStr[1] + "" : "Read More");
                } else {
                    webUrlValue = actionUrl;
                    actionButton.setText("Read More");
                }

            } else {
                actionButton.setVisibility(View.GONE);

            }
            markAsRead();
            updateCommentsState();

            // The read action is logged only for items that are not archived and that
            // shouldMarkAsRead accepts, but the read event below is reported every time.
            if (universal != null && !universal.getIsArchived() && shouldMarkAsRead(isRead)) {
                AppFlags.logAction(broadcastId, moduleId, category, Actions.getInstance().getRead(), "");
            }
            ActionReporter.report(ActionReporter.createEvent(moduleId, category, Actions.getInstance().getRead(), broadcastId, title));
            toolbarTitle.setText(AppUtils.getModuleTitle(moduleId));
            // Runs last so that its summary and table visibility settings win over the defaults
            // set above.
            bindTargetModel(universal);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Every handler that changes state returns early for archived items, except the comment badge
     * and the source link. The toolbar like icon delegates to likeTv, so liking follows a single
     * code path.
     */
    public final void setupClickListeners() {
        try {
            toolbarLikeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (universal != null && universal.getIsArchived()) {
                            return;
                        }
                        likeTv.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            toolbarShareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (universal != null && universal.getIsArchived()) {
                            return;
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
                        loadFirstPage(universal, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            viewSourceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openWebView(link);
                    AppFlags.logAction(broadcastId, moduleId, category, Actions.getInstance().getLink(), "");
                }
            });
            // Toggles the like. For example, liking at "5" stores and shows "6" with _islike true,
            // and unliking at "6" goes back to "5". The decrement never drops below 0. The row is
            // written through AsyncDbManager, and the action is logged, or undone through
            // AppFlags.undoAction when unliking.
            likeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (universal != null && universal.getIsArchived()) {
                            return;
                        }
                        if (!isLiked) {
                            if (!AppUtils.isNullOrEmpty(String.valueOf(Integer.parseInt(likeCount) + 1))) {
                                likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
                            }
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("_moduleid", universal.getModuleID());
                            contentValues.put("_broadcastid", universal.getBroadcastID());
                            contentValues.put("_islike", String.valueOf(true));
                            contentValues.put("_likecount", likeCount);
                            AsyncDbManager.getInstance().update(TextDetailActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, contentValues, false, "", null);
                            isLiked = true;
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(ThemeHelper.getTintedDrawable(TextDetailActivity.this, R.drawable.bitmap_item_like_done), null, null, null);
                            likeTv.setText(likeCount);
                            likeTv.setTextColor(getResources().getColor(R.color.colorBlack));
                            AppFlags.logAction(broadcastId, moduleId, category, Actions.getInstance().getLike(), "");
                            ActionReporter.report(ActionReporter.createEvent(moduleId, category, Actions.getInstance().getLike(), broadcastId, title));
                            applyIconDrawable(TextDetailActivity.this,
                                    R.drawable.bitmap_item_like_done);
                        } else if (isLiked) {
                            if (!AppUtils.isNullOrEmpty(String.valueOf(Integer.parseInt(likeCount) - 1))) {
                                likeCount = String.valueOf(Integer.parseInt(likeCount) - 1 < 0 ? 0 : (Integer.parseInt(likeCount) - 1));
                            }
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("_moduleid", universal.getModuleID());
                            contentValues.put("_broadcastid", universal.getBroadcastID());
                            contentValues.put("_islike", String.valueOf(false));
                            contentValues.put("_likecount", likeCount);
                            AsyncDbManager.getInstance().update(TextDetailActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, contentValues, false, "", null);
                            isLiked = false;
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                            likeTv.setText(likeCount);
                            likeTv.setTextColor(getResources().getColor(R.color.item_activity_color));
                            AppFlags.undoAction(broadcastId, moduleId, category, Actions.getInstance().getLike(), "");
                        }

                        // Keeps the toolbar heart in step with the new liked state after either
                        // branch.
                        if (isLiked) {
                            toolbarLikeIcon.setImageDrawable(ThemeHelper.getTintedDrawable(TextDetailActivity.this, R.drawable.ic_liked));
                        } else {
                            toolbarLikeIcon.setImageDrawable(ThemeHelper.getTintedDrawable(TextDetailActivity.this, R.drawable.ic_like));
                        }
                        updateCommentsState();
                    } catch (Exception e) {
                        Logger.error(LOG_TAG, e);
                    }
                }
            });
            // Finishes with the exit animation, then lets navigateToParent open the parent list
            // when the screen was reached from a notification.
            toolbarBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    ActivityUtils.animateExit(TextDetailActivity.this);
                    try {
                        AppUtils.navigateToParent(fromNotification, fromNotificationCenter, category,
                                TextDetailActivity.this, BroadcastRecyclerActivity.class,
                                moduleId, universal);
                    } catch (Exception e) {
                        Logger.error(LOG_TAG, e);
                    }
                }
            });
            // Offline, shows a localized "check your internet connection" message, falling back to
            // the internet_unavailable string; otherwise, it opens webUrlValue. The click is
            // logged in both cases.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (universal != null && universal.getIsArchived()) {
                            return;
                        }
                        if (!AppUtils.isNetworkAvailable()) {
                            ActivityUtils.showMessage(TextDetailActivity.this,
                                    LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)));
                        } else {
                            openWebView(webUrlValue);
                        }
                        AppFlags.logAction(broadcastId, moduleId, category, Actions.getInstance().getActionButtonClicked(), "");
                    } catch (Exception e) {
                        Logger.error(LOG_TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }

    }

}
