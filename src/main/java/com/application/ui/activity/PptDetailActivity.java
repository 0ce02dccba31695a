/*
 * Shows the detail screen for one presentation-type broadcast: the item's title, summary, stats,
 * file and language choices, with its comment section. readIntent takes a Universal object from
 * the launching intent, initData copies its fields and parallel file lists into this activity's
 * fields and lets the newest local database row override the counts and the read and like flags,
 * and updateUi then fills the views and starts a download when the file is not yet on disk.
 * Language chips, the like button, swipe-to-refresh and the content tap all work on the same
 * fields (language, remoteUrl, remoteUrlPath, size, like, likeCount, read). They write changes
 * back through the content resolver and log actions through AppFlags and EventTracker. onCreate
 * must run initViews before readIntent and initData, because initData queries through context,
 * which initViews sets.
 */
package com.application.ui.activity;

import android.Manifest;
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
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.beans.Actions;
import com.application.beans.FileInfo;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.Universal;
import com.application.ui.view.ChipsLayout;
import com.application.ui.view.FlowLayout;
import com.application.ui.view.ShareDialog;
import com.application.utils.ApplicationLoader;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.Analytics;
import unnamed.AlertType;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.AsyncDbManager;
import unnamed.BroadcastContract;
import unnamed.CountsLoader;
import unnamed.EventTracker;
import unnamed.FileDownloadTask;
import unnamed.FileOpener;
import unnamed.Logger;
import unnamed.MobcastCountContract;
import unnamed.MobcastFileContract;
import unnamed.PermissionHelper;
import unnamed.TargetCountContract;
import unnamed.TargetFileContract;
import unnamed.ThemeHelper;
import unnamed.TrainingCountContract;
import unnamed.TrainingFileContract;

/**
 * Builds on CommentsActivity, which supplies the toolbar views, commentsEnabled, the comment
 * helpers such as loadFirstPage and refreshCommentState, and the permission callbacks overridden
 * below.
 */
public class PptDetailActivity extends CommentsActivity {

    public static final String TAG = "PptDetailActivity";
    /**
     * Read flag for the item: it is taken from the intent object and then from the local row, and
     * set true after a view action is logged so shouldLogView sees the new state.
     */
    public boolean read;
    public LinearLayout viewSourceLayout;
    public AppCompatTextView titleTv, byTv, summaryTv, viewTv, likeTv, linkTv, fileDetailTv, fileNameTv, languageHeaderTv;
    /**
     * readMoreLink stays empty until updateUi finds an action URL, and the action button opens
     * whatever it holds.
     */
    public String titleText, description, link, by, viewCount, likeCount, category, broadcastId, sentTime, sentDate, actionUrl, readMoreLink = "", pageCount, thumbnailUrl;
    public ImageView thumbnailImage;
    public RelativeLayout contentLayout;
    public NestedScrollView scrollView;
    public AppCompatButton actionButton, downloadButton;
    public Context context;
    public FrameLayout croutonContainer, frameLayout;
    /**
     * like mirrors what likeTv and the toolbar like icon show; updateUi and the like click handler
     * keep the icon, colour and this flag in step.
     */
    public boolean sharingEnabled = true, like = false;
    public Intent intent;
    public LinearLayout languageLayout;
    public FlowLayout languageFlowLayout;
    /**
     * One language per non-null FileInfo, in list order; remoteUrls, remoteUrlPaths and sizes are
     * filled in the same loop, so index i in all four lists describes the same file and chip i
     * maps to that index.
     */
    public ArrayList languages = new ArrayList();
    /**
     * language is the currently selected file language; fileId and fileName always come from the
     * first file entry and are not changed by chip selection.
     */
    public String language, fileId, fileName, thumbnailUrlPath;
    /**
     * remoteUrl and remoteUrlPath describe the file currently selected; selectFileAt replaces them
     * when a language chip is tapped, and the download and open paths read them.
     */
    public String remoteUrl;
    public String remoteUrlPath;

    public ArrayList remoteUrls = new ArrayList();
    public ArrayList remoteUrlPaths = new ArrayList();
    public ArrayList sizes = new ArrayList();

    /**
     * Size of the selected file as text; downloadFile and reloadFileFromChip parse it with
     * Long.parseLong, so a null or non-numeric value throws before any download starts.
     */
    public String size;
    /**
     * autoDownloadDone is checked before each automatic download in updateUi and on the content
     * tap.
     */
    public boolean fromNotification = false, autoDownloadDone = false;
    public String moduleId;
    public PermissionHelper permissionHelper;
    public int configValue;
    public boolean fileRead, fromNotificationCenter = false;
    /**
     * Starts as an empty Universal so early calls have an object to read; readIntent replaces it
     * with the parcel from the intent.
     */
    public Universal universal = new Universal();
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppt_detail);
        initLayout();
        // The order matters: views are bound first, then the intent is read, then data and UI are
        // filled, and listeners are attached only after the fields they use exist. Any exception
        // in the chain is logged and the remaining steps are skipped.
        try {
            initViews();
            initCommentViews();
            readIntent();
            initData();
            initPermissions();
            setupLinkAndToolbar();
            setupListeners();
            animateContent();
            setSwipeRefreshColors();
            applyTheme();
            loadFirstPage(universal, false);
            // Analytics run only when the singleton exists; a notification launch records an extra
            // "FCM Clicked" action before the usual "Open" action and click event.
            if (MixPanel.getInstance() != null) {
                if (fromNotification) {
                    MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked",
                            null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() +
                                    " - " + universal.getTitle() + " - FCM Clicked", AppUtils.getModuleName(universal.getModuleID()), null);
                }
                MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - Open",
                        null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() +
                                " - " + universal.getTitle() + " - Open", AppUtils.getModuleName(universal.getModuleID()), null);
                MixPanel.getInstance().broadcast_click_event(universal.getTitle(), AppUtils.getModuleName(universal.getModuleID()));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Analytics.logScreen("Ppt Detail", this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // After the default back handling, AppUtils.navigateBack receives the notification
            // flags, category and module so it can choose where the user goes next, with
            // BroadcastRecyclerActivity passed as the list screen class.
            AppUtils.navigateBack(fromNotification, fromNotificationCenter, category, this, BroadcastRecyclerActivity.class, moduleId, universal);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the permission helper can react to returning from a screen it
        // launched.
        permissionHelper.onActivityResult(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // Reached through showDialog(0) from the share icon; the id is ignored. Managed dialogs
        // are created only on the first showDialog call for an id, so these share logs fire when
        // the dialog is first built, not on every later display.
        AppFlags.logAction(broadcastId, moduleId, category, Actions.getInstance().getShare(), "");
        EventTracker.sendEvent(EventTracker.buildEvent(moduleId, category, Actions.getInstance().getShare(), broadcastId,
                titleText));
        return createShareDialog();
    }

    public final void applyTheme() {
        try {
            ThemeHelper.getInstance(this).applyThemeToToolbarAndText(this, this, toolbar, byTv);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void initPermissions() {
        try {
            permissionHelper = PermissionHelper.getInstance(this);
            // Only storage write permission is requested, and no rationale is shown; the helper
            // reports back through the onPermission callbacks below.
            permissionHelper.setShowRationale(false)
                    .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onPermissionGranted(String[] permissions) {
        try {
            // Once permission is granted the intent is read again, which reloads the Universal
            // object and re-runs toolbar setup and screen-visit analytics.
            readIntent();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onIndividualPermissionGranted(String permission) {
    }

    @Override
    public void onNoPermissionNeeded() {
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        ActivityUtils.showMessage(this, getString(R.string.permission_message_denied));
    }

    @Override
    public void onPermissionDeniedBySystem(String permission) {
        ActivityUtils.showMessage(this, getString(R.string.permission_message_denied));
    }

    public final void downloadFile() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                // The download button is shown while the task runs and is hidden only when the
                // callback finds the file on disk; a success report without a file on disk is
                // handled like a failure, showing the button and a retry message.
                FileDownloadTask fileDownloadTask = new FileDownloadTask(this, false, false, remoteUrl, remoteUrlPath, 5, Long.parseLong(size), TAG);
                fileDownloadTask.execute();
                downloadButton.setVisibility(View.VISIBLE);
                fileDownloadTask.setCallback(new FileDownloadTask.Callback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            // isFileDownloaded checks the local path, so success from the task
                            // alone is not enough to hide the button.
                            if (isFileDownloaded(remoteUrlPath)) {
                                downloadButton.setVisibility(View.GONE);
                            } else {
                                downloadButton.setVisibility(View.VISIBLE);
                                ActivityUtils.showMessage(PptDetailActivity.this, LanguagesKeySet.getInstance().getApp_please_download_again_by_clicking_download(getResources().getString(R.string.file_download)));
                            }
                        } else {
                            downloadButton.setVisibility(View.VISIBLE);
                            ActivityUtils.showMessage(PptDetailActivity.this, LanguagesKeySet.getInstance().getApp_please_download_again_by_clicking_download(getResources().getString(R.string.file_download)));
                        }
                    }
                });
            } else {
                // Offline, no task starts and an error alert appears in the crouton container.
                AppUtils.showAlert(this, croutonContainer, LanguagesKeySet.getInstance().getApp_file_not_available(getResources().getString(R.string.file_not_available)), AlertType.ERROR);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Downloads the file chosen through a language chip. Unlike downloadFile it has no try block
     * and leaves the download button alone, so callers must catch parse or task errors themselves.
     */
    public final void reloadFileFromChip() {
        if (AppUtils.isNetworkAvailable()) {
            FileDownloadTask fileDownloadTask = new FileDownloadTask(this, false, false, remoteUrl, remoteUrlPath, 5, Long.parseLong(size), TAG);
            fileDownloadTask.execute();
            fileDownloadTask.setCallback(new FileDownloadTask.Callback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        // On success the chosen language becomes the stored default file, its chip
                        // is highlighted and the file label shows AppUtils.formatPageCount of the
                        // local path; on failure nothing in the UI changes, although language and
                        // the URL fields already point at the new file.
                        if (!TextUtils.isEmpty(remoteUrlPath)) {
                            markDefaultFile();
                            highlightSelectedLanguage();
                            fileNameTv.setText(AppUtils.formatPageCount(remoteUrlPath));
                        }
                    }
                }
            });
        } else {
            AppUtils.showAlert(this, croutonContainer, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)), AlertType.ERROR);
        }
    }

    public final void readIntent() {
        intent = getIntent();
        if (intent != null) {
            try {
                broadcastId = intent.getStringExtra("id");
                // Appending "" turns a missing extra into the text "null", so later
                // equalsIgnoreCase calls on category never throw; such a category falls into the
                // training branch of markDefaultFile.
                category = intent.getStringExtra("category") + "";
                fromNotification = intent.getBooleanExtra("isFromNotification", false);
                fromNotificationCenter = intent.getBooleanExtra("from_notification_center", false);
                try {
                    moduleId = intent.getStringExtra("moduleId");
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                // The parcel overrides the id and module extras read above; without it the
                // activity is finished, but the rest of this method still runs with the current
                // universal.
                if (intent.hasExtra("universal_object")) {
                    universal = intent.getParcelableExtra("universal_object");
                    broadcastId = universal.getBroadcastID();
                    moduleId = universal.getModuleID();
                } else {
                    finish();
                    ActivityUtils.applyExitAnimation(this);
                }
                // Toolbar setup needs moduleId, so it waits until the parcel has had a chance to
                // override it.
                setupToolbar(moduleId);
                if (intent.hasExtra("comingfrom")) {
                    int cameFrom = intent.getIntExtra("comingfrom", 0);
                    if (MixPanel.getInstance() != null) {
                        MixPanel.getInstance().screenVisitedDetails(moduleId, universal, cameFrom);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                finish();
                ActivityUtils.applyExitAnimation(this);
            }
        }
    }

    public final void initData() {
        // Fields are first copied from the intent object; the database lookup below then replaces
        // the counts and the like and read flags with the local values.
        if (universal != null) {
            titleText = universal.getTitle();
            description = universal.getDescription();
            like = universal.getIsLike();
            sharingEnabled = universal.getIsSharingEnabled();
            commentsEnabled = universal.getIsCommentEnabled();
            likeCount = universal.getLikeCount();
            viewCount = universal.getViewCount();
            link = universal.getLink();
            by = universal.getBy();
            sentDate = universal.getSentDate();
            sentTime = universal.getSentTime();
            read = universal.getIsRead();
            actionUrl = universal.getActionURL();
            // Every non-null entry adds to the parallel lists, but only index 0 sets the default
            // selection; if entry 0 is null, fileId, remoteUrl, size and the other defaults stay
            // unset.
            ArrayList<FileInfo> fileInfoArrayList = universal.getmArrayListFileInfo();
            if (fileInfoArrayList != null) {
                for (int i = 0; i < fileInfoArrayList.size(); i++) {
                    FileInfo fileInfo = fileInfoArrayList.get(i);
                    if (fileInfo != null) {
                        remoteUrls.add(fileInfo.getRemoteURL());
                        remoteUrlPaths.add(fileInfo.getRemoteURLPath());
                        sizes.add(fileInfo.getSize());
                        languages.add(fileInfo.getLanguage());
                        if (i == 0) {
                            fileId = fileInfo.getFileID();
                            remoteUrlPath = fileInfo.getRemoteURLPath();
                            remoteUrl = fileInfo.getRemoteURL();
                            language = fileInfo.getLanguage();
                            size = fileInfo.getSize();
                            thumbnailUrlPath = fileInfo.getThumbnailURLPath();
                            thumbnailUrl = fileInfo.getThumbnailURL();
                            fileName = fileInfo.getName();
                            pageCount = fileInfo.getPageCount();
                            fileRead = fileInfo.getIsRead();
                        }
                    }
                }
            }
            // String.valueOf turns null ids into the text "null" so the selection arguments are
            // never null; the query is sorted by _id descending so the first row is the newest
            // copy of this broadcast.
            String[] args = new String[]{String.valueOf(moduleId), String.valueOf(broadcastId)};
            Cursor cursor = context.getContentResolver().query(BroadcastContract.CONTENT_URI, null, "_moduleid=? AND _broadcastid=?", args, "_id DESC");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    ArrayList<Universal> data = Universal.retrieveFromDatabase(cursor);
                    // Only the first parsed row is used; an empty cursor or empty list leaves the
                    // intent values in place, and the cursor is closed either way.
                    if (data.size() > 0) {
                        Universal model = data.get(0);
                        likeCount = model.getLikeCount();
                        viewCount = model.getViewCount();
                        read = model.getIsRead();
                        like = model.getIsLike();
                    }
                }
                cursor.close();
            }
            // updateUi runs here, so it sees the merged values and may start the first download.
            updateUi();
        }
    }

    public final void initViews() {
        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        languageLayout = (LinearLayout) findViewById(R.id.fragmentPptDetailLanguageLayout);
        languageFlowLayout = (FlowLayout) findViewById(R.id.fragmentPptDetailLanguageFlowLayout);
        languageHeaderTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailLanguageHeaderTv);
        downloadButton = (AppCompatButton) findViewById(R.id.fragmentPptDetailDownloadBtn);
        titleTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailTitleTv);
        byTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailByTv);
        summaryTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailSummaryTv);
        viewTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailViewTv);
        likeTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailLikeTv);
        fileDetailTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailFileDetailIv);
        fileNameTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailFileNameIv);
        thumbnailImage = (ImageView) findViewById(R.id.fragmentPptDetailImageIv);
        contentLayout = (RelativeLayout) findViewById(R.id.fragmentPptDetailRelativeLayout);
        linkTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailLinkTv);
        viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentPptDetailViewSourceLayout);
        scrollView = (NestedScrollView) findViewById(R.id.fragmentPptScrollView);
        actionButton = (AppCompatButton) findViewById(R.id.btn_content_action);
        frameLayout = (FrameLayout) findViewById(R.id.activityPptDetailFrameLayout);
        // context must be set here before initData runs its query through it.
        context = this;
        configValue = ApplicationLoader.getInstance().getAppConfig().getConfigValue();
    }

    public final void setupLinkAndToolbar() {
        linkTv.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
        // The toolbar icons depend on category and like, so readIntent and initData must have set
        // them before this call.
        updateToolbarIcons(category, like, universal.getHideStatsView());
    }

    public final void openWebView(String url) {
        try {
            // The web screen receives the category, the broadcast id under the "moduleId" key, the
            // fixed title "open" and the URL to load.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("category", category);
            intent.putExtra("moduleId", broadcastId);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", url);
            startActivity(intent);
            ActivityUtils.applyEnterAnimation(this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void fetchCounts() {
        if (AppUtils.isNetworkAvailable()) {
            // The spinner is switched on only if not already showing, so a swipe-triggered call
            // does not reset it.
            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }
            CountsLoader countsLoader = new CountsLoader(this, broadcastId, category, TAG);
            countsLoader.execute();
            // The callback is set after execute; the counts are stored and shown, and the spinner
            // is switched off when they arrive. Offline, the spinner is switched off at once.
            countsLoader.setCallback(new CountsLoader.Callback() {
                @Override
                public void onCountsLoaded(String viewCount, String likeCount) {
                    applyCounts(viewCount, likeCount);
                    swipeRefresh.setRefreshing(false);
                }
            });
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    public final void animateContent() {
        try {
            YoYo.with(Techniques.ZoomIn).duration(500).playOn(contentLayout);
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
        }
    }

    public final void updateUi() {
        try {
            updateToolbarIcons(category, like, universal.getHideStatsView());
            titleTv.setText(titleText);
            summaryTv.setText(description);
            // Empty counts leave the text views with their layout text instead of formatting an
            // empty string.
            if (!TextUtils.isEmpty(likeCount)) {
                likeTv.setText(AppUtils.formatCount(likeCount));
            }
            if (!TextUtils.isEmpty(viewCount)) {
                viewTv.setText(AppUtils.formatCount(viewCount));
            }
            if (!TextUtils.isEmpty(by)) {
                byTv.setText(by);
            }
            // The view-source row is hidden when there is no link; otherwise its click opens the
            // link in WebViewActivity.
            if (TextUtils.isEmpty(link)) {
                viewSourceLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(fileName)) {
                fileNameTv.setText(fileName);
            } else {
                fileNameTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pageCount)) {
                fileDetailTv.setText(pageCount);
            }
            fileDetailTv.setVisibility(View.GONE);
            if (like) {
                likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                likeTv.setTextColor(getResources().getColor(R.color.colorBlack));
                like = true;
            }
            // Targeted notifications and items flagged to hide stats never show like or view
            // counts.
            if (category.equalsIgnoreCase("TargetedNotification") || universal.getHideStatsView()) {
                likeTv.setVisibility(View.GONE);
                viewTv.setVisibility(View.GONE);
            }
            // Chips appear only when there are at least two files; with one or none the whole
            // language section is hidden.
            if (languages != null && languages.size() > 1) {
                addLanguageChips(languages);
            } else {
                languageLayout.setVisibility(View.GONE);
            }
            // A file missing on disk triggers a download at once, so opening the screen normally
            // fetches the default-language file.
            if (!isFileDownloaded(remoteUrlPath)) {
                if (!autoDownloadDone) {
                    downloadFile();
                }
            }
            if (!TextUtils.isEmpty(actionUrl)) {
                actionButton.setVisibility(View.VISIBLE);
                // Action URL may carry a button label: "<link>@@<label>"
                if (actionUrl.contains("@@")) {
                    // Example: "page@@Watch" gives readMoreLink "page" and label "Watch"; "page@@"
                    // splits to one element because split drops trailing empty strings, so the
                    // label falls back to "Read More".
                    String[] actionUrls = actionUrl.split("@@");
                    readMoreLink = actionUrls[0];
                    actionButton.setText(actionUrls.length > 1 ? "" + actionUrls[1] : "Read More");
                } else {
                    readMoreLink = actionUrl;
                    actionButton.setText("Read More");
                }
            } else {
                actionButton.setVisibility(View.GONE);
            }
            // The item is marked read in the database on every display; markAsRead may also bump
            // the shown view count.
            markAsRead();
            refreshCommentState();
            // Archived items never log a read action, and shouldMarkRead decides from the stored
            // read flag whether one is due; the EventTracker read event below is sent on every
            // call regardless.
            if (universal != null && !universal.getIsArchived()) {
                if (shouldMarkRead(read)) {
                    AppFlags.logAction(broadcastId, moduleId, category, Actions.getInstance().getRead(), "");
                }
            }
            EventTracker.sendEvent(EventTracker.buildEvent(moduleId, category, Actions.getInstance().getRead(), broadcastId,
                    titleText));
            toolbarTitle.setText(AppUtils.getModuleName(moduleId));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void addLanguageChips(final ArrayList languages) {
        languageLayout.setVisibility(View.VISIBLE);
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams instance is shared by every chip, so all chips get the same
        // wrap-content size and 2-pixel margins.
        layoutParams.setMargins(2, 2, 2, 2);
        for (int i = 0; i < languages.size(); i++) {
            // position is copied to a final local so each click listener keeps its own index into
            // the parallel lists.
            final int position = i;
            ChipsLayout chipsLayout = new ChipsLayout(this);
            // The chip whose text matches the selected language, ignoring case, gets the done
            // icon; the others get the download icon.
            if (((String) languages.get(position)).equalsIgnoreCase(language)) {
                chipsLayout.setDrawable(R.drawable.ic_language_done);
            } else {
                chipsLayout.setDrawable(R.drawable.ic_chips_download);
            }
            chipsLayout.setText((String) languages.get(position));
            chipsLayout.setLayoutParams(layoutParams);
            chipsLayout.getChipLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the chip already selected does nothing; otherwise the new language
                    // is stored, the matching URL, path and size are chosen by the same index, and
                    // a download starts.
                    if (!((String) languages.get(position)).equalsIgnoreCase(language)) {
                        language = (String) languages.get(position);
                        selectFileAt(position);
                        try {
                            reloadFileFromChip();
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                }
            });
            languageFlowLayout.addView(chipsLayout);
        }
    }

    public final void styleDownloadButton() {
        try {
            applyDownloadStyle(downloadButton);
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
        }
    }

    public final void setClickListeners() {
        try {
            // The toolbar like icon reuses likeTv's click handler so both paths share one toggle;
            // archived items ignore it.
            toolbarLikeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Archived items cannot be liked or shared.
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
            // Tapping the comment badge reloads the first page of comments, passing true where
            // onCreate passes false.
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
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A tap first ensures the file exists: if it is missing and no auto
                        // download has finished, it downloads instead of opening.
                        if (!isFileDownloaded(remoteUrlPath) && !autoDownloadDone) {
                            downloadFile();
                        } else {
                            // The view action is logged once: after logging, read is set true so
                            // shouldLogView can skip later taps; archived items never log it.
                            if (universal != null && !universal.getIsArchived()) {
                                if (shouldLogView(read)) {
                                    AppFlags.logAction(broadcastId, moduleId, category, Actions.getInstance().getView(), "");
                                    read = true;
                                }
                            }
                            EventTracker.sendEvent(EventTracker.buildEvent(moduleId, category, Actions.getInstance().getView(), broadcastId,
                                    titleText));
                            // The file is opened by an external app for the PowerPoint MIME type,
                            // with a preferred app package passed; if the file vanished, the
                            // download button is shown again.
                            if (isFileDownloaded(remoteUrlPath)) {
                                FileOpener.openWithApp(PptDetailActivity.this, remoteUrlPath, "application/vnd.ms-powerpoint", "com.microsoft.office.officehubrow");
                            } else {
                                downloadButton.setVisibility(View.VISIBLE);
                            }
                            // openFile returns the file's new read flag, which is kept so the next
                            // tap passes the updated value.
                            fileRead = openFile(universal, fileId, fileName, fileRead, "ppt");
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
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
            // Toggles the like: the count, the like flag and the like state are written to the
            // broadcast row, the icon and colour are switched, and the action is logged or
            // cleared. A non-numeric or empty likeCount makes parseInt throw before any change,
            // and the outer catch only logs it.
            likeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (universal != null && universal.getIsArchived()) {
                            return;
                        }
                        if (!like) {
                            // The count is replaced by the incremented value only when
                            // AppUtils.isValidCount returns false for it; otherwise the old text
                            // is stored and shown.
                            if (!AppUtils.isValidCount(String.valueOf(Integer.parseInt(likeCount) + 1))) {
                                likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
                            }
                            ContentValues values = new ContentValues();
                            values.put("_moduleid", universal.getModuleID());
                            values.put("_broadcastid", universal.getBroadcastID());
                            values.put("_islike", String.valueOf(true));
                            values.put("_likecount", likeCount);
                            AsyncDbManager.getInstance().update(PptDetailActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, values,
                                    false, "", null);
                            like = true;
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                            likeTv.setText(likeCount);
                            likeTv.setTextColor(getResources().getColor(R.color.colorBlack));
                            AppFlags.logAction(broadcastId, moduleId, category, Actions.getInstance().getLike(), "");
                            EventTracker.sendEvent(EventTracker.buildEvent(moduleId, category, Actions.getInstance().getLike(),
                                    broadcastId, titleText));
                            applyLikeDrawable(PptDetailActivity.this, R.drawable.bitmap_item_like_done);
                        } else if (like) {
                            // The decrement is clamped at zero, so "0" stays "0", and it is
                            // applied under the same isValidCount test as the increment.
                            if (!AppUtils.isValidCount(String.valueOf(Integer.parseInt(likeCount) - 1))) {
                                likeCount = String.valueOf(Integer.parseInt(likeCount) - 1 < 0 ? 0 :
                                        Integer.parseInt(likeCount) - 1);
                            }
                            ContentValues values = new ContentValues();
                            values.put("_moduleid", universal.getModuleID());
                            values.put("_broadcastid", universal.getBroadcastID());
                            values.put("_islike", String.valueOf(false));
                            values.put("_likecount", likeCount);
                            AsyncDbManager.getInstance().update(PptDetailActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);
                            like = false;
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                            likeTv.setText(likeCount);
                            likeTv.setTextColor(getResources().getColor(R.color.item_activity_color));
                            AppFlags.clearAction(broadcastId, moduleId, category, Actions.getInstance().getLike(), "");
                        }
                        // The toolbar icon follows the new like state after either branch.
                        if (like) {
                            toolbarLikeIcon.setImageResource(R.drawable.ic_liked);
                        } else {
                            toolbarLikeIcon.setImageResource(R.drawable.ic_like);
                        }
                        // The comment state is refreshed after each toggle.
                        refreshCommentState();
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadFile();
                }
            });
            toolbarBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    ActivityUtils.applyExitAnimation(PptDetailActivity.this);
                    onBackPressed();
                }
            });
            // Offline, a message replaces the web view; the action-button log is written whether
            // or not the page opened.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!AppUtils.isNetworkAvailable()) {
                            ActivityUtils.showMessage(PptDetailActivity.this, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)));
                        } else {
                            openWebView(readMoreLink);
                        }
                        // readMoreLink is empty unless updateUi found an action URL, but the
                        // button is visible only in that case.
                        AppFlags.logAction(broadcastId, moduleId, category, Actions.getInstance().getActionButtonClicked(), "");
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void setSwipeRefreshColors() {
        // Five colours are passed and the refresh spinner cycles through them.
        swipeRefresh.setColorSchemeColors(Color.parseColor("#FD3F1F")
                , Color.parseColor("#FFCD00")
                , Color.parseColor("#8F46AD")
                , Color.parseColor("#02B86B")
                , Color.parseColor("#008CED"));
    }

    public final void setSwipeRefreshListener() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFromSwipe();
            }
        });
    }

    public final void setupListeners() {
        // The download button is styled before listeners are attached, and swipe refresh is wired
        // last.
        styleDownloadButton();
        setClickListeners();
        initCommentSection();
        setSwipeRefreshListener();
    }

    public final void refreshFromSwipe() {
        fetchCounts();
    }

    public final void markDefaultFile() {
        // The file table is chosen by category: "mobcast", "TargetedNotification", and any other
        // category falls to the training table.
        if (category.equalsIgnoreCase("mobcast")) {
            ContentValues updateValues = new ContentValues();
            updateValues.put("_mobcast_file_is_default", "false");
            getContentResolver().update(MobcastFileContract.CONTENT_URI, updateValues,
                    "_mobcast_id=?", new String[]{broadcastId});
            // All files of this broadcast are cleared first, then rows whose language matches are
            // set as default; reversing the two updates would leave no default file.
            ContentValues defaultUpdateValues = new ContentValues();
            defaultUpdateValues.put("_mobcast_file_is_default", "true");
            getContentResolver().update(MobcastFileContract.CONTENT_URI, defaultUpdateValues,
                    "_mobcast_id=?  AND _mobcast_file_lang=?", new String[]{broadcastId, language});
        } else if (category.equalsIgnoreCase("TargetedNotification")) {
            ContentValues updateValues = new ContentValues();
            updateValues.put("_target_file_is_default", "false");
            getContentResolver().update(TargetFileContract.CONTENT_URI, updateValues,
                    "_target_id=?", new String[]{broadcastId});
            ContentValues defaultUpdateValues = new ContentValues();
            defaultUpdateValues.put("_target_file_is_default", "true");
            getContentResolver().update(TargetFileContract.CONTENT_URI, defaultUpdateValues,
                    "_target_id=?  AND _target_file_lang=?", new String[]{broadcastId, language});
        } else {
            ContentValues updateValues = new ContentValues();
            updateValues.put("_training_file_is_default", "false");
            getContentResolver().update(TrainingFileContract.CONTENT_URI, updateValues,
                    "_training_id=?", new String[]{broadcastId});
            ContentValues defaultUpdateValues = new ContentValues();
            defaultUpdateValues.put("_training_file_is_default", "true");
            getContentResolver().update(TrainingFileContract.CONTENT_URI, defaultUpdateValues,
                    "_training_id=?  AND _training_file_lang=?", new String[]{broadcastId, language});
        }
    }

    public final void applyCounts(String viewCount, String likeCount) {
        // A null count leaves both its column and its text view untouched; categories other than
        // the three named store nothing but still update the text.
        if (viewCount != null) {
            ContentValues contentValues = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                contentValues.put("_mobcast_view_count", viewCount);
                getContentResolver().update(MobcastCountContract.CONTENT_URI, contentValues, "_mobcast_id=?",
                        new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                contentValues.put("_target_view_count", viewCount);
                getContentResolver().update(TargetCountContract.CONTENT_URI, contentValues, "_target_id=?",
                        new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("training")) {
                contentValues.put("_training_view_count", viewCount);
                getContentResolver().update(TrainingCountContract.CONTENT_URI, contentValues, "_training_id=?",
                        new String[]{broadcastId});
            }
            viewTv.setText(viewCount);
        }
        // The like count is stored in the seen-number column of the matching count table.
        if (likeCount != null) {
            ContentValues contentValues = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                contentValues.put("_mobcast_seen_no", likeCount);
                getContentResolver().update(MobcastCountContract.CONTENT_URI, contentValues, "_mobcast_id=?",
                        new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                contentValues.put("_target_seen_no", likeCount);
                getContentResolver().update(TargetCountContract.CONTENT_URI, contentValues, "_target_id=?",
                        new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("training")) {
                contentValues.put("_training_seen_no", likeCount);
                getContentResolver().update(TrainingCountContract.CONTENT_URI, contentValues, "_training_id=?",
                        new String[]{broadcastId});
            }
            // Keeping the field in step means the next like toggle starts from the server value
            // instead of the old one.
            this.likeCount = likeCount;
            likeTv.setText(likeCount);
        }
    }

    public final void highlightSelectedLanguage() {
        try {
            // Posted to the UI thread because it is called from a download callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The chips were added in the same order as languages, so the index found here
                    // is also the chip's child index in the flow layout.
                    int pos = -1;
                    for (int i = 0; i < languages.size(); i++) {
                        if (language.equalsIgnoreCase((String) languages.get(i))) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos != -1) {
                        // When the language is found, every chip is reset to the download icon and
                        // only the matching chip gets the done icon; when it is not found, the
                        // chips are left alone.
                        for (int i = 0; i < languages.size(); i++) {
                            ((ChipsLayout) languageFlowLayout.getChildAt(i)).setDrawable(R.drawable.ic_chips_download);
                        }
                        ((ChipsLayout) languageFlowLayout.getChildAt(pos)).setDrawable(R.drawable.ic_language_done);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void markAsRead() {
        try {
            ContentValues values = new ContentValues();
            values.put("_isread", String.valueOf(true));
            values.put("_broadcastid", broadcastId);
            values.put("_moduleid", moduleId);
            try {
                // For an unread item opened from a notification, the view shown is one more than
                // the stored count: if formatCount yields "12", the text becomes 13. A formatted
                // count that parseInt rejects throws, and the inner catch leaves the text
                // unchanged.
                if (!read && (fromNotification || fromNotificationCenter) && !TextUtils.isEmpty(viewCount)) {
                    String count = AppUtils.formatCount(viewCount);
                    int viewCountInt = Integer.parseInt(count);
                    viewTv.setText(String.valueOf(viewCountInt + 1));
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            // The read flag is written whether or not the displayed count was bumped; only the
            // local row is updated here.
            AsyncDbManager.getInstance().update(PptDetailActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void selectFileAt(int listPosition) {
        // listPosition is a chip index, valid for all three lists because they are filled together
        // in initData.
        remoteUrl = (String) remoteUrls.get(listPosition);
        remoteUrlPath = (String) remoteUrlPaths.get(listPosition);
        size = (String) sizes.get(listPosition);
    }

    public ShareDialog createShareDialog() {
        // The shared text is the title and description followed by the advertisement string
        // resource, separated by blank lines.
        String shareText = titleText + "\n\n" + description + "\n\n\n" + getResources().getString(R.string.share_advertisement);
        return buildShareDialog(new ShareDialog.ShareDialogBuilder(this)
                .grid()
                .title("Share To "), shareText)
                .limit(R.integer.bs_initial_grid_row).build();
    }
}
