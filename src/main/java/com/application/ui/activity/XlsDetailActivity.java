/*
 * Shows the detail screen for one broadcast that carries one or more spreadsheet files, read from
 * a Universal parcel in the launching intent. onCreate finds the views, reads the intent, and
 * copies the parcel's fields and per-language file lists into activity fields. It then overlays
 * counts and read and like state from the newest broadcast row in the database and binds the
 * views, which can start a download of the current file. Like, open, share and action clicks write
 * state back and log actions. Language chips switch the current file by index, and a pull to
 * refresh stores fresh counts.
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
import android.view.ViewGroup;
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
import unnamed.AlertType;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.AsyncDbManager;
import unnamed.Analytics;
import unnamed.BroadcastContract;
import unnamed.EventTracker;
import unnamed.FileDetailsTask;
import unnamed.FileDownloadTask;
import unnamed.FileOpener;
import unnamed.Logger;
import unnamed.MobcastContract;
import unnamed.MobcastFileContract;
import unnamed.PermissionHelper;
import unnamed.TargetedContract;
import unnamed.TargetedFileContract;
import unnamed.ThemeHelper;
import unnamed.TrainingContract;
import unnamed.TrainingFileContract;

/**
 * Toolbar views, commentBadgeLayout, toolbarTitle, commentsEnabled and helpers such as
 * loadFirstPage, openFile and isFileDownloaded are inherited rather than declared here. The public
 * fields below hold the state of the single broadcast being shown, and the lifecycle methods fill
 * them in a fixed order.
 */
public class XlsDetailActivity extends CommentsActivity {


    /**
     * The class simple name, passed as the tag to Logger and to the download and details tasks.
     */
    public static final String TAG = XlsDetailActivity.class.getSimpleName();
    public FrameLayout croutonContainer;
    public Context context;

    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout languageLayout;
    public FlowLayout languageFlowLayout;
    public AppCompatTextView languageHeaderTv;
    public AppCompatButton downloadButton, actionButton;
    public AppCompatTextView titleTv, byTv, summaryTv,
            viewTv, likeTv, fileDetailTv, fileNameTv, linkTv;
    public ImageView imageView;
    public RelativeLayout relativeLayout;
    public LinearLayout viewSourceLayout;

    public FrameLayout frameLayout;
    public boolean sharingEnabled = false;
    /**
     * fileLoaded lets bindViews skip the automatic download, and lets the open click treat the
     * file as available even when isFileDownloaded reports false. fileRead starts from the first
     * file's read flag and is replaced by openFile's result on each open.
     */
    public boolean fileLoaded = false, fileRead;
    public NestedScrollView scrollView;
    public int screenWidth;

    /**
     * Target of the action button. bindViews fills it from actionUrl, and it stays empty until
     * then.
     */
    public String readMoreUrl = "";
    /**
     * read starts from the parcel and is then overwritten by the newest database row. The open
     * click sets it true after logging a view.
     */
    public boolean read, liked = false;


    /**
     * These are parallel lists that populateFromUniversal fills in the same order, one entry per
     * non-null FileInfo, so index i in each refers to the same file. populateLanguageChips and
     * selectFile rely on this alignment.
     */
    public ArrayList<String> languages = new ArrayList<>();
    public ArrayList<String> remoteUrls = new ArrayList<>();
    public ArrayList<String> remoteUrlPaths = new ArrayList<>();
    public ArrayList<String> sizes = new ArrayList<>();
    /**
     * Launch flags read from the intent. markAsRead uses them to decide whether to show an extra
     * view, and onBackPressed passes them to navigateBack.
     */
    public boolean fromNotificationCenter = false;

    /**
     * Fields of the file currently shown. They start from the first FileInfo, and selectFile later
     * replaces remoteUrl, remoteUrlPath and size from the lists.
     */
    public String fileId, remoteUrlPath, remoteUrl, size, fileName, pageCount
            , language, broadcastId, title, description,
            likeCount, viewCount, link, by,
            category, sentDate, sentTime, moduleId, thumbnailUrlPath, thumbnailUrl, actionUrl;

    /**
     * Starts as an empty Universal, and readIntentExtras replaces it with the parcel from the
     * intent.
     */
    public Universal universal = new Universal();
    public Intent intent;
    /**
     * Set from the isFromNotification extra. When true, onCreate also sends an FCM Clicked event.
     */
    public boolean fromNotification = false;
    /**
     * Created in setupPermissionHelper. onActivityResult and onRequestPermissionsResult forward
     * their results to it.
     */
    public PermissionHelper permissionHelper;


    private boolean isFileRead() {
        return fileRead;
    }

    private void setFileRead(boolean fileRead) {
        this.fileRead = fileRead;
    }

    private String getFileId() {
        return fileId;
    }

    private String getFileName() {
        return fileName;
    }

    private static String getTag() {
        return TAG;
    }

    /**
     * Static forwarders like this one let the anonymous listeners below reach instance methods.
     * This one opens the stored source link in WebViewActivity.
     */
    private static void openLink(XlsDetailActivity xlsDetailActivity) {
        xlsDetailActivity.openWebView(xlsDetailActivity.link);
    }


    private boolean isLike() {
        return liked;
    }


    private void setLike(boolean liked) {
        this.liked = liked;
    }

    private String getLikeCount() {
        return likeCount;
    }

    /**
     * Assigns the new count and returns it. The like click and updateCounts keep likeCount in step
     * through this method.
     */
    private String setLikeCount(String likeCount) {
        return this.likeCount = likeCount;
    }

    /**
     * Entry point for swipe to refresh: reloadDetails runs fetchDetails again.
     */
    private static void onRefreshRequested(XlsDetailActivity XlsDetailActivity) {
        XlsDetailActivity.reloadDetails();
    }

    /**
     * Receives the counts from FileDetailsTask and hands them to updateCounts, which saves and
     * shows them.
     */
    private static void onDetailsFetched(XlsDetailActivity XlsDetailActivity, String viewCount, String likeCount) {
        XlsDetailActivity.updateCounts(viewCount, likeCount);
    }

    private Universal getUniversal() {
        return universal;
    }


    private SwipeRefreshLayout getmSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    private String getLanguage() {
        return language;
    }

    private String setLanguage(String language) {
        return this.language = language;
    }

    /**
     * A language chip click uses this to switch the current file to the chip's index before
     * loadFileInfo runs.
     */
    private static void selectFileAt(XlsDetailActivity xlsDetailActivity, int position) {
        xlsDetailActivity.selectFile(position);
    }

    private static void onLanguageSelected(XlsDetailActivity xlsDetailActivity) {
        xlsDetailActivity.loadFileInfo();
    }

    private ArrayList<String> getLanguages() {
        return languages;
    }

    private FlowLayout getLanguageFlowLayout() {
        return languageFlowLayout;
    }

    /**
     * Called after a language's file finishes downloading, so the database records that language
     * as the default file.
     */
    private static void onFileDefaultRequested(XlsDetailActivity xlsDetailActivity) {
        xlsDetailActivity.markFileAsDefault();
    }

    private static void refreshLanguageChips(XlsDetailActivity xlsDetailActivity) {
        xlsDetailActivity.highlightSelectedChip();
    }

    private AppCompatTextView getFileNameTv() {
        return fileNameTv;
    }

    private AppCompatTextView getLikeTv() {
        return likeTv;
    }

    private boolean isFileLoaded() {
        return fileLoaded;
    }

    private static void onDownloadRequested(XlsDetailActivity xlsDetailActivity) {
        xlsDetailActivity.downloadFile();
    }

    private boolean isRead() {
        return read;
    }

    /**
     * Sets read and returns the value. The open click calls it so that later opens pass true to
     * shouldSendView.
     */
    private static boolean setRead(XlsDetailActivity xlsDetailActivity, boolean b) {
        return xlsDetailActivity.read = b;
    }

    private static String getBroadcastId(XlsDetailActivity xlsDetailActivity) {
        return xlsDetailActivity.broadcastId;
    }

    private static String getModuleId(XlsDetailActivity xlsDetailActivity) {
        return xlsDetailActivity.moduleId;
    }

    private static String getCategory(XlsDetailActivity xlsDetailActivity) {
        return xlsDetailActivity.category;
    }

    private static String getRemoteUrlPath(XlsDetailActivity xlsDetailActivity) {
        return xlsDetailActivity.remoteUrlPath;
    }

    private static AppCompatButton getDownloadButton(XlsDetailActivity xlsDetailActivity) {
        return xlsDetailActivity.downloadButton;
    }

    private static String getTitleText(XlsDetailActivity xlsDetailActivity) {
        return xlsDetailActivity.title;
    }

    /**
     * Copies ids and flags from the launching intent. The universal_object parcel is required, and
     * its broadcast and module ids replace the plain extras. Any exception finishes the screen
     * with the exit animation.
     */
    public final void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {

            try {
                broadcastId = intent.getStringExtra("id");
                // Prefixing with an empty string turns a missing extra into the text null. That
                // keeps category non-null for the later category.equalsIgnoreCase calls.
                category = "" + intent.getStringExtra("category");
                fromNotification = intent.getBooleanExtra("isFromNotification", false);
                fromNotificationCenter = intent.getBooleanExtra("from_notification_center", false);
                // A failure reading moduleId is logged, and the remaining steps still run.
                try {
                    moduleId = intent.getStringExtra("moduleId");
                } catch (Exception e) {
                    Logger.logError(TAG, e);
                }
                // The parcel's ids take precedence over the id and moduleId extras read above.
                if (intent.hasExtra("universal_object")) {
                    universal = intent.getParcelableExtra("universal_object");
                    broadcastId = universal.getBroadcastID();
                    moduleId = universal.getModuleID();
                } else {
                    // Without the parcel there is nothing to show, so the screen is closed.
                    finish();
                    ActivityUtils.finishWithAnimation(XlsDetailActivity.this);
                }
                // Receives the module id after the parcel has had the chance to replace it.
                setupToolbar(moduleId);
                // getIntExtra yields 0 when the stored value is not an int. The value is passed as
                // is to the screen-visit call, together with the module id and the parcel.
                if (intent.hasExtra("comingfrom")) {
                    int COMING_FROM = intent.getIntExtra("comingfrom", 0);
                    if (MixPanel.getInstance() != null) {
                        MixPanel.getInstance().screenVisitedDetails(moduleId, universal, COMING_FROM);
                    }
                }
            } catch (Exception e) {
                Logger.logError(TAG, e);
                finish();
                ActivityUtils.finishWithAnimation(XlsDetailActivity.this);
            }
        }
    }


    /**
     * Applies the ThemeHelper theme to the toolbar and the byline text. No permission is requested
     * in this method.
     */
    public final void requestPermissions() {
        try {
            ThemeHelper.getInstance(this).applyThemeToToolbarAndText(this, this, toolbar, byTv);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    public final void setupPermissionHelper() {
        try {
            permissionHelper = PermissionHelper.with(this);
            // Registers WRITE_EXTERNAL_STORAGE with the helper and turns its rationale display
            // off.
            permissionHelper.setShowRationale(false).addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Does nothing when universal is null. Otherwise it copies the parcel's text, flags and
     * counts, fills the per-file lists, and overlays state from the database. It calls bindViews
     * last, so the views show both sources merged. findViews must already have run, because
     * context and every bound view come from it.
     */
    public final void populateFromUniversal() {
        if (universal != null) {
            title = universal.getTitle();
            description = universal.getDescription();
            liked = universal.getIsLike();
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
            // Null entries are skipped in all four lists at once, so their indices stay aligned.
            ArrayList<FileInfo> fileInfo = universal.getmArrayListFileInfo();
            if (fileInfo != null) {
                for (int i = 0; i < fileInfo.size(); i++) {
                    FileInfo fileInfo1 = fileInfo.get(i);
                    if (fileInfo1 != null) {
                        remoteUrls.add(fileInfo1.getRemoteURL());
                        remoteUrlPaths.add(fileInfo1.getRemoteURLPath());
                        sizes.add(fileInfo1.getSize());
                        languages.add(fileInfo1.getLanguage());
                        // The current-file fields come from index 0 alone. If that entry is null
                        // they stay null, and a null size later makes Long.parseLong throw in
                        // downloadFile, which logs the error.
                        if (i == 0) {
                            fileId = fileInfo1.getFileID();
                            remoteUrlPath = fileInfo1.getRemoteURLPath();
                            remoteUrl = fileInfo1.getRemoteURL();
                            language = fileInfo1.getLanguage();
                            size = fileInfo1.getSize();
                            thumbnailUrlPath = fileInfo1.getThumbnailURLPath();
                            thumbnailUrl = fileInfo1.getThumbnailURL();
                            fileName = fileInfo1.getName();
                            pageCount = fileInfo1.getPageCount();
                            fileRead = fileInfo1.getIsRead();
                        }
                    }
                }
            }

            // Looks up the stored broadcast row for this module and id. String.valueOf turns a
            // null id into the text null, so the query still runs. Sorting by _id DESC puts the
            // newest row first.
            Cursor c = context.getContentResolver().query(BroadcastContract.CONTENT_URI, null,
                    "_moduleid=? AND _broadcastid=?", new String[]
                            {String.valueOf(moduleId),
                                    String.valueOf(broadcastId)}, "_id DESC");
            if (c != null && c.getCount() > 0) {
                ArrayList<Universal> UniversalsArrayList = Universal.retrieveFromDatabase(c);
                if (UniversalsArrayList.size() > 0) {
                    // This local universal shadows the field, which keeps the parcel. The newest
                    // row's counts, read flag and like flag replace the parcel's values, so a like
                    // saved earlier by this screen shows again on reopening.
                    Universal universal = UniversalsArrayList.get(0);
                    likeCount = universal.getLikeCount();
                    viewCount = universal.getViewCount();
                    read = universal.getIsRead();
                    liked = universal.getIsLike();
                }
            }
            // The cursor is closed before binding, including when it held no rows.
            if (c != null) {
                c.close();
            }
            bindViews();
        }
    }

    /**
     * Must run before populateFromUniversal, because it sets context, which the database query
     * uses, and every view that bindViews writes to.
     */
    public final void findViews() {
        croutonContainer = findViewById(R.id.croutonViewGroup);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        languageLayout = findViewById(R.id.fragmentXlsDetailLanguageLayout);
        languageFlowLayout = findViewById(R.id.fragmentXlsDetailLanguageFlowLayout);
        languageHeaderTv = findViewById(R.id.fragmentXlsDetailLanguageHeaderTv);
        downloadButton = findViewById(R.id.fragmentXlsDetailDownloadBtn);
        titleTv = findViewById(R.id.fragmentXlsDetailTitleTv);
        byTv = findViewById(R.id.fragmentXlsDetailByTv);
        summaryTv = findViewById(R.id.fragmentXlsDetailSummaryTv);
        viewTv = findViewById(R.id.fragmentXlsDetailViewTv);
        likeTv = findViewById(R.id.fragmentXlsDetailLikeTv);
        fileDetailTv = findViewById(R.id.fragmentXlsDetailFileDetailIv);
        fileNameTv = findViewById(R.id.fragmentXlsDetailFileNameIv);
        imageView = findViewById(R.id.fragmentXlsDetailImageIv);
        relativeLayout = findViewById(R.id.fragmentXlsDetailRelativeLayout);
        linkTv = findViewById(R.id.fragmentXlsDetailLinkTv);
        viewSourceLayout = findViewById(R.id.fragmentXlsDetailViewSourceLayout);
        scrollView = findViewById(R.id.fragmentXlsScrollView);
        actionButton = findViewById(R.id.btn_content_action);
        frameLayout = findViewById(R.id.activityXlsDetailFrameLayout);
        context = XlsDetailActivity.this;
        // The screen width is read from stored preferences, not measured from the display.
        screenWidth = ApplicationLoader.getInstance().getPreferences().getScreenWidth();
    }


    /**
     * Sets the view-source label from an HTML string resource and refreshes the toolbar icons.
     * universal must already be set, since getHideStatsView is read from it.
     */
    public final void setupLinkText() {
        linkTv.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
        updateToolbarIcons(category, liked, universal.getHideStatsView());
    }

    /**
     * When the helper reports a grant, the intent extras are read again. Errors are logged.
     */
    @Override
    public void onPermissionsGranted(String[] grantedPermissions) {
        try {
            readIntentExtras();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Both deny callbacks show the same denied message. The dismissal and rationale callbacks
     * below do nothing.
     */
    @Override
    public void onPermissionsDenied(String[] deniedPermissions) {
        ActivityUtils.showMessage(XlsDetailActivity.this, getString(R.string.permission_message_denied));
    }

    @Override
    public void onPermissionDenied(String deniedPermission) {
        ActivityUtils.showMessage(XlsDetailActivity.this, getString(R.string.permission_message_denied));

    }

    @Override
    public void onPermissionsDismissed() {

    }

    @Override
    public void onPermissionRationale(String rationaleMessage) {

    }

    /**
     * When online, starts a FileDownloadTask for the current remoteUrl and remoteUrlPath and shows
     * the download button while it runs. Offline, it shows an error crouton instead. size must
     * parse as a long; otherwise the exception is logged and no download starts.
     */
    public final void downloadFile() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                FileDownloadTask fileDownloader = new FileDownloadTask(XlsDetailActivity.this, false, false, remoteUrl, remoteUrlPath, 6, Long.parseLong(size), TAG);
                fileDownloader.execute();
                downloadButton.setVisibility(View.VISIBLE);

                // Hides the download button once the file is on the device
                fileDownloader.setCallback(new FileDownloadTask.Callback() {
                    @Override
                    public void onDownloadFinished(boolean success) {
                        // Success alone does not hide the button: isFileDownloaded must also find
                        // the file at remoteUrlPath. Otherwise the button stays visible and a
                        // message asks the user to download again.
                        if (success && isFileDownloaded(getRemoteUrlPath(XlsDetailActivity.this))) {
                            downloadButton.setVisibility(View.GONE);
                        } else {
                            downloadButton.setVisibility(View.VISIBLE);
                            ActivityUtils.showMessage(XlsDetailActivity.this,
                                    LanguagesKeySet.getInstance().getApp_please_download_again_by_clicking_download(getResources().getString(R.string.file_download)));
                        }
                    }
                });
            } else {
                AppUtils.showCrouton(XlsDetailActivity.this, croutonContainer,
                        LanguagesKeySet.getInstance().getApp_file_not_available(getResources().getString(R.string.file_not_available)), AlertType.ERROR);
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Downloads the file chosen by a language chip, so selectFile must run first to point
     * remoteUrl, remoteUrlPath and size at the new language. On success with a non-empty path, the
     * language is marked default, the chip icons are refreshed, and the file name view shows
     * AppUtils.formatPageCount of the path. Offline, a connection error is shown. A size that
     * fails to parse throws to the chip listener, which logs it.
     */
    public final void loadFileInfo() {
        if (AppUtils.isNetworkAvailable()) {
            FileDownloadTask fileDownloadTask = new FileDownloadTask(XlsDetailActivity.this, false, false, remoteUrl, remoteUrlPath, 6, Long.parseLong(size), TAG);
            fileDownloadTask.execute();

            // Set up completion callback for handling download completion
            fileDownloadTask.setCallback(new FileDownloadTask.Callback() {
                @Override
                public void onDownloadFinished(boolean success) {
                    if (success && !TextUtils.isEmpty(getRemoteUrlPath(XlsDetailActivity.this))) {
                        onFileDefaultRequested(XlsDetailActivity.this);
                        refreshLanguageChips(XlsDetailActivity.this);
                        getFileNameTv().setText(AppUtils.formatPageCount(getRemoteUrlPath(XlsDetailActivity.this)));
                    }
                }
            });
        } else {
            AppUtils.showCrouton(XlsDetailActivity.this, croutonContainer,
                    LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)),
                    AlertType.ERROR);
        }
    }

    /**
     * Opens WebViewActivity for the url, passing the category, a fixed activityTitle, and
     * broadcastId under the moduleId key. Launch errors are logged.
     */
    public final void openWebView(String url) {
        try {
            Intent intent = new Intent(XlsDetailActivity.this, WebViewActivity.class);
            intent.putExtra("category", category);
            intent.putExtra("moduleId", broadcastId);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", url);
            startActivity(intent);
            ActivityUtils.startWithAnimation(XlsDetailActivity.this);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }

    }


    /**
     * Offline, no task starts and the refresh indicator is stopped.
     */
    public final void fetchDetails() {
        if (AppUtils.isNetworkAvailable()) {
            // The indicator is switched on here only when the swipe gesture has not already done
            // so.
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            FileDetailsTask fileDetailsTask = new FileDetailsTask(XlsDetailActivity.this, broadcastId, category, TAG);
            fileDetailsTask.execute();
            // Online, the indicator stops in this callback, after updateCounts has saved and shown
            // the counts. It does not stop until the task reports back.
            fileDetailsTask.setCallback(new FileDetailsTask.Callback() {
                @Override
                public void onDetailsLoaded(String viewCount, String likeCount) {
                    onDetailsFetched(XlsDetailActivity.this, viewCount, likeCount);
                    getmSwipeRefreshLayout().setRefreshing(false);
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Zooms the file card in over 500 ms. A failure only logs a warning.
     */
    public final void playZoomAnimation() {
        try {
            YoYo.with(Techniques.ZoomIn)
                    .duration(500)
                    .playOn(relativeLayout);
        } catch (Exception e) {
            Logger.logWarning(TAG, e.toString());
        }
    }

    /**
     * Writes the merged state into the views and hides whatever has no data. It also triggers side
     * effects: a download when the file is missing, the read write through markAsRead, read
     * logging, and an analytics event. An exception partway through is logged, and the steps after
     * it do not run.
     */
    public final void bindViews() {
        try {
            updateToolbarIcons(category, liked, universal.getHideStatsView());
            titleTv.setText(title);
            summaryTv.setText(description);
            if (!TextUtils.isEmpty(likeCount)) {
                likeTv.setText(AppUtils.formatCount(likeCount));
            }
            if (!TextUtils.isEmpty(viewCount)) {
                viewTv.setText(AppUtils.formatCount(viewCount));
            }
            if (!TextUtils.isEmpty(by)) {
                byTv.setText(by);
            }
            // The source row is hidden when link is empty. Otherwise it keeps its layout
            // visibility.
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

            if (liked) {
                likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done,
                        0,
                        0,
                        0);
                likeTv.setTextColor(getResources().getColor(R.color.colorBlack));
                liked = true;
            }

            // Like and view counts are hidden for targeted notifications, and also when the parcel
            // asks for stats to be hidden.
            if (category.equalsIgnoreCase("TargetedNotification")) {
                likeTv.setVisibility(View.GONE);
                viewTv.setVisibility(View.GONE);
            }
            if (universal.getHideStatsView()) {
                likeTv.setVisibility(View.GONE);
                viewTv.setVisibility(View.GONE);
            }
            // A chip row appears only when there are at least two languages. With one language or
            // none, the whole language section is hidden.
            if (languages != null && languages.size() > 1) {
                populateLanguageChips(languages);
            } else {
                languageLayout.setVisibility(View.GONE);
            }

            // Starts the download when the current file is not on the device and fileLoaded is
            // false, so opening the screen fetches the file without a tap.
            if (!isFileDownloaded(remoteUrlPath) && !fileLoaded) {
                downloadFile();
            }
            if (!TextUtils.isEmpty(actionUrl)) {
                actionButton.setVisibility(View.VISIBLE);
                // actionUrl has the form "url@@label", for example "a@@Apply", which gives
                // readMoreUrl "a" and the button text "Apply". If nothing follows "@@", the
                // button keeps the "Read More" label.
                if (actionUrl.contains("@@")) {
                    String[] actionData = actionUrl.split("@@");
                    readMoreUrl = actionData[0];
                    actionButton.setText(actionData.length > 1 ? actionData[1] + "" : "Read More");
                } else {
                    readMoreUrl = actionUrl;
                    actionButton.setText("Read More");
                }
            } else {
                actionButton.setVisibility(View.GONE);
            }

            // markAsRead does not change read, so the check below still sees the merged value from
            // the parcel and the database.
            markAsRead();
            updateLikeIcon();
            // Archived items get no AppFlags read log, but the EventTracker event below is sent in
            // both cases. shouldSendRead decides from read whether to log.
            if (universal != null && !universal.getIsArchived()) {
                if (shouldSendRead(read)) {
                    AppFlags.logAction(broadcastId, moduleId, category, Actions.getInstance().getRead(), "");
                }
            }
            EventTracker.sendEvent(EventTracker.createEvent(moduleId, category, Actions.getInstance().getRead(), broadcastId, title));

            // The toolbar title comes from the module title, not from the item title.
            toolbarTitle.setText(AppUtils.getModuleTitle(moduleId));
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Shows the language section and appends one chip per language in list order, so FlowLayout
     * child i matches languages.get(i); highlightSelectedChip depends on this. The chip for the
     * current language gets the done icon and the rest get the download icon, compared
     * case-insensitively.
     */
    public final void populateLanguageChips(ArrayList<String> languages) {
        languageLayout.setVisibility(View.VISIBLE);
        View child;
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A single LayoutParams with 2 px margins is shared by every chip.
        layoutParams.setMargins(2, 2, 2, 2);
        for (int i = 0; i < languages.size(); i++) {
            child = new ChipsLayout(this);
            ((ChipsLayout) child).setDrawable((languages.get(i).equalsIgnoreCase(language)) ? R.drawable.ic_language_done : R.drawable.ic_chips_download);
            ((ChipsLayout) child).setText(languages.get(i));
            child.setLayoutParams(layoutParams);
            // Captured per iteration, so each listener keeps its own index.
            final int position = i;
            ((ChipsLayout) child).getChipLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the current language's chip does nothing. Otherwise the language and
                    // file fields switch to that index, and loadFileInfo starts the download; its
                    // errors, such as an unparseable size, are logged here.
                    if (!languages.get(position).equalsIgnoreCase(getLanguage())) {
                        setLanguage(languages.get(position));
                        selectFileAt(XlsDetailActivity.this, position);
                        try {
                            onLanguageSelected(XlsDetailActivity.this);
                        } catch (Exception e) {
                            Logger.logError(getTag(), e);
                        }
                    }
                }
            });
            languageFlowLayout.addView(child);
        }
    }


    /**
     * Styling is done by the inherited styleDownloadButton, and a failure only logs a warning.
     */
    public final void setupDownloadButton() {

        try {
            styleDownloadButton(downloadButton);
        } catch (Exception e) {
            Logger.logWarning(TAG, e.toString());
        }


    }

    /**
     * Wires the click handlers, which reach activity state through the static forwarders and
     * getters above. One try wraps the whole setup, so a failure in one registration leaves the
     * later ones unset.
     */
    public final void setupClickListeners() {
        try {
            // The toolbar like icon reuses the like text view's handler through performClick, so
            // both paths share counting, saving and logging. Archived items ignore the tap.
            toolbarLikeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (getUniversal() != null && getUniversal().getIsArchived()) {
                            return;
                        }
                        getLikeTv().performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // showDialog(0) leads to onCreateDialog, which logs the share and builds the share
            // sheet. Archived items cannot be shared.
            toolbarShareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (getUniversal() != null && getUniversal().getIsArchived()) {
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
                public void onClick(View v) {
                    try {
                        // Opens the comments for this item. loadFirstPage gets true here, where
                        // onCreate passes false.
                        loadFirstPage(getUniversal(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Tapping the file card opens the file when it is available and starts a download when
            // it is not.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The file counts as available when it exists at remoteUrlPath or when
                        // fileLoaded is set.
                        if (isFileDownloaded(getRemoteUrlPath(XlsDetailActivity.this)) || isFileLoaded()) {
                            if (getUniversal() != null && !getUniversal().getIsArchived()) {
                                // For items that are not archived, shouldSendView decides from
                                // read whether to log a view. After logging, read becomes true, so
                                // the next tap passes true.
                                if (shouldSendView(isRead())) {
                                    AppFlags.logAction(getBroadcastId(XlsDetailActivity.this), getModuleId(XlsDetailActivity.this), getCategory(XlsDetailActivity.this), Actions.getInstance().getView(), "");
                                    setRead(XlsDetailActivity.this, true);
                                }
                            }
                            EventTracker.sendEvent(EventTracker.createEvent(getModuleId(XlsDetailActivity.this), getCategory(XlsDetailActivity.this), Actions.getInstance().getView(), getBroadcastId(XlsDetailActivity.this), getTitleText(XlsDetailActivity.this)));

                            // The file goes to an external viewer with the spreadsheet MIME type
                            // and a package name hint. When fileLoaded alone made the file
                            // available, the download button is shown instead.
                            if (isFileDownloaded(getRemoteUrlPath(XlsDetailActivity.this))) {
                                FileOpener.openWithApp(XlsDetailActivity.this,
                                        getRemoteUrlPath(XlsDetailActivity.this),
                                        "application/vnd.ms-excel",
                                        "com.microsoft.office.officehubrow");
                            } else {
                                getDownloadButton(XlsDetailActivity.this).setVisibility(View.VISIBLE);
                            }
                            // openFile receives the item, file id, name, current read flag and the
                            // type xls, and its return value becomes the new fileRead.
                            setFileRead(openFile(getUniversal(), getFileId(), getFileName(), isFileRead(), "xls"));
                        } else {
                            onDownloadRequested(XlsDetailActivity.this);
                        }
                    } catch (Exception e) {
                        Logger.logError(getTag(), e);
                    }
                }
            });


            viewSourceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the source link in the web view and then logs a link action.
                    openLink(XlsDetailActivity.this);
                    AppFlags.logAction(getBroadcastId(XlsDetailActivity.this), getModuleId(XlsDetailActivity.this), getCategory(XlsDetailActivity.this), Actions.getInstance().getLink(), "");
                }
            });


            likeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        if (getUniversal() != null && getUniversal().getIsArchived()) {
                            return;
                        }
                        // Like branch: the count rises by one when AppUtils.isInvalidCount accepts
                        // the result, so 5 becomes 6. The state and count are then saved, the icon
                        // and color switch, and the like is logged to AppFlags and EventTracker. A
                        // null or non-numeric count makes parseInt throw, so nothing is saved or
                        // changed.
                        if (!isLike()) {
                            if (!AppUtils.isInvalidCount(String.valueOf(Integer.parseInt(getLikeCount()) + 1))) {
                                setLikeCount(String.valueOf(Integer.parseInt(getLikeCount()) + 1));
                            }
                            // The row is keyed by the module and broadcast id pair that
                            // populateFromUniversal queries, so the saved like reappears when the
                            // screen is reopened.
                            ContentValues broadCastValues = new ContentValues();
                            broadCastValues.put("_moduleid", getUniversal().getModuleID());
                            broadCastValues.put("_broadcastid", getUniversal().getBroadcastID());
                            broadCastValues.put("_islike", String.valueOf(true));
                            broadCastValues.put("_likecount", getLikeCount());
                            AsyncDbManager.getInstance().saveValues(XlsDetailActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, broadCastValues, false, "", null);
                            setLike(true);
                            getLikeTv().setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                            getLikeTv().setText(getLikeCount());
                            getLikeTv().setTextColor(getResources().getColor(R.color.colorBlack));
                            AppFlags.logAction(getBroadcastId(XlsDetailActivity.this), getModuleId(XlsDetailActivity.this), getCategory(XlsDetailActivity.this), Actions.getInstance().getLike(), "");
                            EventTracker.sendEvent(EventTracker.createEvent(getModuleId(XlsDetailActivity.this), getCategory(XlsDetailActivity.this), Actions.getInstance().getLike(), getBroadcastId(XlsDetailActivity.this), getTitleText(XlsDetailActivity.this)));
                            setLikeDrawable(XlsDetailActivity.this, R.drawable.bitmap_item_like_done);

                        } else if (isLike()) {

                            if (!AppUtils.isInvalidCount(String.valueOf(Integer.parseInt(getLikeCount()) - 1))) {
                                // Unlike branch: a result below zero is stored as 0, and 3 becomes
                                // 2. The removal goes through logRemoveAction, and no EventTracker
                                // event is sent.
                                setLikeCount(String.valueOf((Integer.parseInt(getLikeCount()) - 1) < 0 ? 0 : Integer.parseInt(getLikeCount()) - 1));
                            }

                            ContentValues broadCastValues = new ContentValues();
                            broadCastValues.put("_moduleid", getUniversal().getModuleID());
                            broadCastValues.put("_broadcastid", getUniversal().getBroadcastID());
                            broadCastValues.put("_islike", String.valueOf(false));
                            broadCastValues.put("_likecount", getLikeCount());
                            AsyncDbManager.getInstance().saveValues(XlsDetailActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, broadCastValues, false, "", null);
                            setLike(false);
                            getLikeTv().setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                            getLikeTv().setText(getLikeCount());
                            getLikeTv().setTextColor(getResources().getColor(R.color.item_activity_color));
                            AppFlags.logRemoveAction(getBroadcastId(XlsDetailActivity.this), getModuleId(XlsDetailActivity.this), getCategory(XlsDetailActivity.this), Actions.getInstance().getLike(), "");

                        }

                        // The toolbar icon follows the new like state after either branch.
                        if (isLike())
                            toolbarLikeIcon.setImageResource(R.drawable.ic_liked);
                        else
                            toolbarLikeIcon.setImageResource(R.drawable.ic_like);

                        updateLikeIcon();
                    } catch (Exception e) {
                        Logger.logError(getTag(), e);
                    }
                }
            });

            // Starts the same download for the current file as the automatic one in bindViews.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadRequested(XlsDetailActivity.this);

                }
            });
            toolbarBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Offline, the user sees a message instead of the web view, but the
                        // action-button click is logged either way.
                        if (!AppUtils.isNetworkAvailable()) {
                            ActivityUtils.showMessage(XlsDetailActivity.this,
                                    LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)));
                        } else {
                            openWebView(readMoreUrl);
                        }
                        AppFlags.logAction(getBroadcastId(XlsDetailActivity.this), getModuleId(XlsDetailActivity.this), getCategory(XlsDetailActivity.this), Actions.getInstance().getActionButtonClicked(), "");
                    } catch (Exception e) {
                        Logger.logError(getTag(), e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }

    }

    /**
     * SwipeRefreshLayout cycles through these five colors while the indicator spins.
     */
    public final void setupRefreshColors() {
        swipeRefreshLayout.setColorSchemeColors(
                Color.parseColor("#FD3F1F"),
                Color.parseColor("#FFCD00"),
                Color.parseColor("#8F46AD"),
                Color.parseColor("#02B86B"),
                Color.parseColor("#008CED"));
    }

    /**
     * A pull gesture reaches reloadDetails through onRefreshRequested.
     */
    public final void setupRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshRequested(XlsDetailActivity.this);
            }
        });
    }

    /**
     * Called from onCreate after populateFromUniversal has already bound the views once.
     * setupToolbarListeners is inherited.
     */
    public final void setupViews() {
        setupDownloadButton();
        setupClickListeners();
        setupToolbarListeners();
        setupRefreshListener();
    }

    /**
     * Kept separate from fetchDetails so the refresh listener has a single entry point.
     */
    public final void reloadDetails() {
        fetchDetails();
    }

    @Override
    public void onBackPressed() {
        // Finishes with the exit animation, lets AppUtils.navigateBack choose a destination from
        // the notification flags, category and item, and then runs the default back handling.
        finish();
        ActivityUtils.finishWithAnimation(XlsDetailActivity.this);
        try {
            AppUtils.navigateBack(fromNotification, fromNotificationCenter, category, XlsDetailActivity.this, BroadcastRecyclerActivity.class, moduleId, universal);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // permissionHelper is created in setupPermissionHelper during onCreate, and activity
        // results are passed to it by request code.
        permissionHelper.handleActivityResult(requestCode);
    }

    /**
     * The order matters, because each step reads fields the previous one sets: views first, then
     * the intent, then merging and binding. Helpers, link text, listeners, animation, colors and
     * theming follow, and then the first comments page loads. Any exception in this block is
     * logged, and the screen stays open with whatever was set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xls_detail);
        applyTheme();
        try {
            findViews();
            initCommentViews();
            readIntentExtras();
            populateFromUniversal();
            setupPermissionHelper();
            setupLinkText();
            setupViews();
            playZoomAnimation();
            setupRefreshColors();
            requestPermissions();
            loadFirstPage(getUniversal(), false);
            // When MixPanel is available, a notification launch adds an FCM Clicked event, and an
            // Open event and a broadcast click event are sent on each creation. The event names
            // join the broadcast id, title and a suffix with dashes.
            if (MixPanel.getInstance() != null) {
                if (fromNotification) {
                    MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + "" + " - " + universal.getTitle() + " - " + "FCM Clicked", null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() + "" + " - " + universal.getTitle() + " - " + "FCM Clicked", AppUtils.getModuleTitle(universal.getModuleID()), null);
                }
                MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + "" + " - " + universal.getTitle() + " - " + "Open", null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() + "" + " - " + universal.getTitle() + " - " + "Open", AppUtils.getModuleTitle(universal.getModuleID()), null);

                MixPanel.getInstance().broadcast_click_event(universal.getTitle(), AppUtils.getModuleTitle(universal.getModuleID()));
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded to the helper set up in onCreate.
        permissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Reached through showDialog(0) from the share icon, and the id is not checked. With this
     * legacy dialog API the platform creates a dialog once per id and reuses it, so the share
     * logging here runs when the dialog is first built.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        AppFlags.logAction(broadcastId, moduleId, category, Actions.getInstance().getShare(), "");
        EventTracker.sendEvent(EventTracker.createEvent(moduleId, category, Actions.getInstance().getShare(), broadcastId, title));
        return buildShareDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Records a screen view named Xls Detail each time the screen resumes.
            Analytics.trackScreen("Xls Detail", XlsDetailActivity.this);
        } catch (Exception e) {
            Logger.logError(TAG, e);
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

    public ShareDialog buildShareDialog() {
        // The share text is the title, a blank line, the description, two blank lines, and the
        // advertisement string. For title A and description B it reads A, an empty line, B, two
        // empty lines, then the advertisement.
        String shareMessage = title + "\n\n" + description + "\n\n\n" +
                getResources().getString(R.string.share_advertisement);
        ShareDialog.ShareDialogBuilder builder = new ShareDialog.ShareDialogBuilder(XlsDetailActivity.this)
                .setDefaults()
                .setTitle("Share To ");
        // setShareMessage is inherited and attaches the text before the grid row count is set and
        // the dialog is built.
        return setShareMessage(builder, shareMessage).setInitialGridRow(R.integer.bs_initial_grid_row)
                .build();
    }

    /**
     * Marks the current language's file as this broadcast's default in the category's file table.
     * mobcast and TargetedNotification each have their own table, and any other category uses the
     * training table. Each branch first clears the flag on all of the broadcast's files, then sets
     * it on the row matching language; the reverse order would clear the new default.
     */
    public final void markFileAsDefault() {
        if (category.equalsIgnoreCase("mobcast")) {
            ContentValues mobcastFileValues = new ContentValues();
            mobcastFileValues.put("_mobcast_file_is_default", "false");
            getContentResolver().update(MobcastFileContract.CONTENT_URI, mobcastFileValues, "_mobcast_id=?", new String[]{broadcastId});

            ContentValues fileValues = new ContentValues();
            fileValues.put("_mobcast_file_is_default", "true");
            getContentResolver().update(MobcastFileContract.CONTENT_URI, fileValues, "_mobcast_id=?  AND _mobcast_file_lang=?", new String[]{broadcastId, language});
        } else if (category.equalsIgnoreCase("TargetedNotification")) {
            ContentValues targetedFileValues = new ContentValues();
            targetedFileValues.put("_target_file_is_default", "false");
            getContentResolver().update(TargetedFileContract.CONTENT_URI, targetedFileValues, "_target_id=?", new String[]{broadcastId});

            ContentValues fileValues = new ContentValues();
            fileValues.put("_target_file_is_default", "true");
            getContentResolver().update(TargetedFileContract.CONTENT_URI, fileValues, "_target_id=?  AND _target_file_lang=?", new String[]{broadcastId, language});
        } else {
            ContentValues trainingFileValues = new ContentValues();
            trainingFileValues.put("_training_file_is_default", "false");
            getContentResolver().update(TrainingFileContract.CONTENT_URI, trainingFileValues, "_training_id=?", new String[]{broadcastId});

            ContentValues fileValues = new ContentValues();
            fileValues.put("_training_file_is_default", "true");
            getContentResolver().update(TrainingFileContract.CONTENT_URI, fileValues, "_training_id=?  AND _training_file_lang=?", new String[]{broadcastId, language});
        }
    }

    /**
     * Saves refreshed counts to the category's main table and shows them. Each count is handled
     * only when it is non-null, and the like count is written to the columns named seen_no. For a
     * category other than mobcast, TargetedNotification or training, the database write is skipped
     * but the view and likeCount are still updated.
     */
    public final void updateCounts(String viewCount, String likeCount) {
        if (viewCount != null) {
            ContentValues viewCountValues = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                viewCountValues.put("_mobcast_view_count", viewCount);
                getContentResolver().update(MobcastContract.CONTENT_URI, viewCountValues, "_mobcast_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                viewCountValues.put("_target_view_count", viewCount);
                getContentResolver().update(TargetedContract.CONTENT_URI, viewCountValues, "_target_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("training")) {
                viewCountValues.put("_training_view_count", viewCount);
                getContentResolver().update(TrainingContract.CONTENT_URI, viewCountValues, "_training_id=?", new String[]{broadcastId});
            }
            // The raw count is shown here, without AppUtils.formatCount, which bindViews applies.
            viewTv.setText(viewCount);
        }
        if (likeCount != null) {
            ContentValues likeCountValues = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                likeCountValues.put("_mobcast_seen_no", likeCount);
                getContentResolver().update(MobcastContract.CONTENT_URI, likeCountValues, "_mobcast_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                likeCountValues.put("_target_seen_no", likeCount);
                getContentResolver().update(TargetedContract.CONTENT_URI, likeCountValues, "_target_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("training")) {
                likeCountValues.put("_training_seen_no", likeCount);
                getContentResolver().update(TrainingContract.CONTENT_URI, likeCountValues, "_training_id=?", new String[]{broadcastId});
            }
            setLikeCount(likeCount);
            likeTv.setText(likeCount);
        }
    }

    /**
     * Moves the done icon to the chip of the current language. runOnUiThread runs the work
     * immediately when already on the UI thread, and posts it otherwise. If the language is not in
     * the list, the chips are left as they are.
     */
    public final void highlightSelectedChip() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A case-insensitive search for the first match, where -1 means no match.
                    int index = -1;
                    for (int i = 0; i < getLanguages().size(); i++) {
                        if (getLanguage().equalsIgnoreCase(getLanguages().get(i))) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        // Resets every chip and then marks the one found. Chip i is taken to be
                        // the view for languages.get(i), matching the order in which
                        // populateLanguageChips adds them.
                        for (int i = 0; i < getLanguages().size(); i++)
                            ((ChipsLayout) getLanguageFlowLayout().getChildAt(i)).setDrawable(R.drawable.ic_chips_download);
                        ((ChipsLayout) getLanguageFlowLayout().getChildAt(index)).setDrawable(R.drawable.ic_language_done);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Saves _isread as true for this broadcast on each call, whatever read holds. When the item
     * was unread and opened from a notification or the notification centre, the shown view count
     * rises by one: if formatCount returns 12, 13 is shown.
     */
    public final void markAsRead() {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_isread", String.valueOf(true));
            contentValues.put("_broadcastid", broadcastId);
            contentValues.put("_moduleid", moduleId);

            // This inner try means a count that parseInt rejects does not stop the save below.
            try {
                if (!read) {
                    if ((fromNotification || fromNotificationCenter) && !TextUtils.isEmpty(viewCount)) {
                        int views = Integer.parseInt(AppUtils.formatCount(viewCount)) + 1;
                        viewTv.setText(String.valueOf(views));
                    }
                }
            } catch (Exception e) {
                Logger.logError(TAG, e);
            }

            AsyncDbManager.getInstance().saveValues(XlsDetailActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, contentValues, false, "", null);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Points the current file at index i of the parallel lists, where i comes from a chip position
     * within the list size. fileId, fileName and pageCount keep the first file's values.
     */
    public final void selectFile(int i) {
        remoteUrl = remoteUrls.get(i);
        remoteUrlPath = remoteUrlPaths.get(i);
        size = sizes.get(i);
    }

}
