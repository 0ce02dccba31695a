/*
 * Shows one PDF broadcast item and lets the user open, download, like, share and comment on it.
 * onCreate binds views, reads the Universal parcel from the launching intent, merges fresher
 * counts from the broadcast table, and fills the screen in bindUi, which also starts a download
 * when the current file is not on disk. The current file starts as the first FileInfo. Language
 * chips swap it through selectFile and download it again with loadFileDetail. Like, read and view
 * state live in fields mirrored to the content provider, and swipe-to-refresh pulls counts with
 * FetchCountsTask and writes them to the table for the item's category.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import unnamed.Analytics;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.AsyncDbManager;
import unnamed.BroadcastContract;
import unnamed.EventTracker;
import unnamed.FetchCountsTask;
import unnamed.FileDownloadTask;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.MobcastContract;
import unnamed.MobcastFileContract;
import unnamed.PermissionHelper;
import unnamed.TargetContract;
import unnamed.TargetFileContract;
import unnamed.ThemeHelper;
import unnamed.TrainingContract;
import unnamed.TrainingFileContract;

/**
 * Toolbar, toolbar icons, comment views, commentsEnabled, loadFirstPage, styleButton, openFile and
 * the share helpers are not declared here, so they come from CommentsActivity. This class supplies
 * the PDF-specific data and listeners.
 */
public class PdfDetailActivity extends CommentsActivity {
    /**
     * Used both as the log tag and as the caller tag handed to FileDownloadTask and
     * FetchCountsTask.
     */
    private static final String TAG = "PdfDetailActivity";

    private FrameLayout snackbarContainer;
    private FlowLayout languageFlowLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout languageLayout;
    private AppCompatTextView languageHeaderTv;
    private ImageView thumbnailImage;
    private AppCompatButton downloadButton;
    private AppCompatTextView fileNameTv;
    private AppCompatTextView fileDetailTv;
    private AppCompatTextView titleTv;
    private AppCompatTextView byTv;
    private AppCompatTextView summaryTv;
    private AppCompatTextView viewTv;
    private AppCompatTextView likeTv;
    private PermissionHelper permissionHelper;
    private RelativeLayout relativeLayout;
    private AppCompatTextView linkTv;
    private LinearLayout viewSourceLayout;
    /**
     * Built as "" + extra, so a missing extra becomes the string "null" rather than null, and the
     * equalsIgnoreCase checks on it cannot throw.
     */
    private String category;
    /**
     * First read from the "id" extra, then replaced by the parcel's broadcast ID when
     * "universal_object" is present.
     */
    private String contentId;
    private FrameLayout frameLayout;
    private NestedScrollView scrollView;
    private boolean isLike;
    private String likeCount;
    private String viewCount;
    private String by;
    private boolean sharingEnabled = false;
    private boolean isRead;
    private String link;
    private Intent intent;
    private String sentDate;
    private String sentTime;
    /**
     * languages, remoteUrls, remoteUrlPaths and fileSizes are filled together in
     * loadUniversalData, so one index refers to the same file in all four. selectFile and the chip
     * index rely on this.
     */
    private ArrayList<String> languages = new ArrayList<>();
    private ArrayList<String> remoteUrls = new ArrayList<>();
    private ArrayList<String> remoteUrlPaths = new ArrayList<>();
    private ArrayList<String> fileSizes = new ArrayList<>();
    /**
     * The fields from fileId to fileSize describe the file currently shown. They start from the
     * first FileInfo, and selectFile replaces only the URL, path and size.
     */
    private String fileId;
    private String language;
    private String remoteUrl;
    private String remoteUrlPath;
    private String thumbnailUrlPath;
    private String thumbnailUrl;
    private String fileSize;
    private boolean isFromNotification = false;
    /**
     * Read by bindUi to decide on the automatic download. Nothing shown here sets it to true.
     */
    private boolean downloadRequested = false;
    private String fileName;
    private String pageCount;
    private boolean isFileRead;
    private AppCompatButton actionButton;
    /**
     * Target of the action button: actionUrl, or the part of it before "@@".
     */
    private String linkUrlText = "";
    private String title;
    private String description;
    private String moduleId;
    /**
     * Starts as an empty instance so that calls on it in onCreate do not fail before the parcel is
     * read. loadIntentData replaces it.
     */
    private Universal universal = new Universal();
    private String actionUrl;
    private boolean fromNotificationCenter = false;
    private int configValue;
    /**
     * Assigned in bindViews. loadUniversalData queries through it, so bindViews must run first.
     */
    private Context context;

    /**
     * Re-reads the intent extras and re-applies the toolbar once storage access is granted.
     * Universal data and bindUi are not rerun here.
     */
    @Override
    public void onPermissionsGranted(String[] perms) {
        try {
            loadIntentData();
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Denied-message and dismissed callbacks are ignored. Only rationale and denial show the
     * permission toast.
     */
    @Override
    public void onPermissionDeniedMessage(String message) {

    }

    @Override
    public void onPermissionRationale(String resource) {
        ActivityUtils.showToast(PdfDetailActivity.this, getString(R.string.permission_message_denied));
    }

    @Override
    public void onPermissionDismissed() {

    }

    @Override
    public void onPermissionsDenied(String[] perms) {
        ActivityUtils.showToast(PdfDetailActivity.this, getString(R.string.permission_message_denied));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // permissionHelper is created in requestStoragePermission during onCreate. The helper
        // needs this result to finish its own permission flow.
        permissionHelper.onActivityResult(requestCode);
    }

    @Override
    public void onBackPressed() {
        // The activity is finished first. navigateBack then picks the next screen from the
        // notification flags, category, module and item.
        super.onBackPressed();
        try {
            AppUtils.navigateBack(isFromNotification, fromNotificationCenter, category, this, BroadcastRecyclerActivity.class, moduleId, universal);
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_detail);
        initToolbar();
        try {
            // Must come first: it sets context and finds the views that loadUniversalData and
            // bindUi write to.
            bindViews();
            initCommentViews();
            // Must run before loadUniversalData, which copies its fields from the universal object
            // this step replaces.
            loadIntentData();
            loadUniversalData();
            // The permission is requested after the first bind, so the automatic download in
            // bindUi has already been started by then.
            requestStoragePermission();
            setupLinkText();
            initListeners();
            playZoomAnimation();
            setupRefreshColors();
            loadAd();
            // The comment badge calls the same method with true, while opening the screen uses
            // false.
            loadFirstPage(universal, false);
            // Analytics are sent only when a MixPanel instance exists. "FCM Clicked" is added only
            // for notification launches, while "Open" and the click event are sent on every
            // creation.
            if (MixPanel.getInstance() != null) {
                if (isFromNotification) {
                    MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked", null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked", AppUtils.getModuleName(universal.getModuleID()), null);
                }
                MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - Open", null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() + " - " + universal.getTitle() + " - Open", AppUtils.getModuleName(universal.getModuleID()), null);
                MixPanel.getInstance().broadcast_click_event(universal.getTitle(), AppUtils.getModuleName(universal.getModuleID()));
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Despite its name, it only applies the theme helper to the toolbar and the byline text.
     */
    private void loadAd() {
        try {
            ThemeHelper.getInstance(this).applyThemeToToolbarAndText(this, this, toolbar, byTv);
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Reached through showDialog(0) from the toolbar share icon. The share action is recorded and
     * tracked before the dialog is built, and the id is not checked.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        AppFlags.recordAction(contentId, moduleId, category, Actions.getInstance().getShare(), "");
        EventTracker.track(EventTracker.createEvent(moduleId, category, Actions.getInstance().getShare(), contentId, title));
        return createShareDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the helper, which calls back into the onPermission methods above.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The screen view is reported on every resume, not only on first creation.
            Analytics.trackScreen("PDF Detail", this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void requestStoragePermission() {
        try {
            permissionHelper = PermissionHelper.with(this);
            // Requests write access to external storage with no rationale screen. The outcome
            // arrives in onPermissionsGranted, onPermissionsDenied or onPermissionRationale.
            permissionHelper.setShowRationale(false).request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void downloadFile() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                // Long.parseLong throws on a null or non-numeric fileSize. The outer catch then
                // logs it and no download starts.
                FileDownloadTask audioAsync = new FileDownloadTask(this, false, false, remoteUrl, remoteUrlPath, 4, Long.parseLong(fileSize), TAG);
                audioAsync.execute();
                // The button stays visible while downloading. It is hidden only when the task
                // reports success and the file is actually found at remoteUrlPath. Otherwise a
                // toast asks the user to retry.
                downloadButton.setVisibility(View.VISIBLE);
                audioAsync.setOnDownloadListener(new FileDownloadTask.OnDownloadListener() {
                    @Override
                    public void onDownloadComplete(boolean isDownloaded) {
                        if (isDownloaded && isFileDownloaded(remoteUrlPath)) {
                            downloadButton.setVisibility(View.GONE);

                        } else {
                            downloadButton.setVisibility(View.VISIBLE);
                            ActivityUtils.showToast(PdfDetailActivity.this, LanguagesKeySet.getInstance().getApp_please_download_again_by_clicking_download(getResources().getString(R.string.file_download)));
                        }
                    }
                });
            } else {
                // When offline, a crouton says the file is not available instead of starting the
                // task.
                AppUtils.showCrouton(PdfDetailActivity.this, snackbarContainer, LanguagesKeySet.getInstance().getApp_file_not_available(getResources().getString(R.string.file_not_available)), AlertType.ERROR);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void loadFileDetail() {
        if (AppUtils.isNetworkAvailable()) {
            // Runs after selectFile has swapped the URL, path and size. Only a successful download
            // marks the new language as default and moves the chip highlight. fileSize must parse
            // as a long; otherwise the exception is logged and no download starts.
            long size;
            try {
                size = Long.parseLong(fileSize);
            } catch (NumberFormatException e) {
                Logger.error(TAG, e);
                return;
            }
            FileDownloadTask audioAsync = new FileDownloadTask(this, false, false, remoteUrl, remoteUrlPath, 4, size, TAG);
            audioAsync.execute();
            audioAsync.setOnDownloadListener(new FileDownloadTask.OnDownloadListener() {
                @Override
                public void onDownloadComplete(boolean isDownloaded) {
                    // remoteUrlPath is read when the callback fires, so it reflects whichever file
                    // selectFile chose most recently.
                    if (isDownloaded) {
                        if (!TextUtils.isEmpty(remoteUrlPath)) {
                            markDefaultFile();
                            highlightSelectedLanguage();
                            fileNameTv.setText(AppUtils.getFileName(remoteUrlPath));
                        }
                    }
                }
            });
        } else {
            // Offline chip taps show an internet message. selectFile and language have already
            // changed by this point.
            AppUtils.showCrouton(PdfDetailActivity.this, snackbarContainer, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)), AlertType.ERROR);
        }
    }

    private void loadIntentData() {
        intent = getIntent();
        if (intent != null) {
            try {

                // The default Universal is replaced only when "universal_object" exists. Its
                // broadcast and module IDs override the separate extras.
                category = "" + intent.getStringExtra("category");
                contentId = intent.getStringExtra("id");
                isFromNotification = intent.getBooleanExtra("isFromNotification", false);
                fromNotificationCenter = intent.getBooleanExtra("from_notification_center", false);
                try {
                    moduleId = intent.getStringExtra("moduleId");
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                if (intent.hasExtra("universal_object")) {
                    universal = intent.getParcelableExtra("universal_object");
                    contentId = universal.getBroadcastID();
                    moduleId = universal.getModuleID();
                } else {
                    // finish() only schedules closing, so the method and the rest of onCreate
                    // still run, using the default Universal.
                    finish();
                    ActivityUtils.finishTransition(this);
                }
                // Runs in both branches using whatever moduleId is set: from the parcel, or else
                // from the "moduleId" extra.
                setupToolbar(moduleId);
                if (intent.hasExtra("comingfrom")) {
                    // When "comingfrom" is present, its int value, defaulting to 0, is passed to
                    // MixPanel as the source screen.
                    int scrennVisited = intent.getIntExtra("comingfrom", 0);
                    if (MixPanel.getInstance() != null) {
                        MixPanel.getInstance().screenVisitedDetails(moduleId, universal, scrennVisited);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading extras closes the screen.
                Logger.error(TAG, e);
                finish();
                ActivityUtils.finishTransition(this);
            }
        }
    }

    protected ShareDialog createShareDialog() {
        // Share text layout example: title "A" and description "B" give "A", a blank line, "B",
        // two blank lines, then the advertisement string. A null title or description is added as
        // the text "null".
        String sampleContent = title + "\n\n" + description + "\n\n\n" + getResources().getString(R.string.share_advertisement);
        // addShareTargets fills the grid with targets for this text. limit caps the initial grid
        // rows using an integer resource.
        return addShareTargets(new ShareDialog.ShareDialogBuilder(this)
                .grid()
                .title("Share To "), sampleContent)
                .limit(R.integer.bs_initial_grid_row)
                .build();
    }

    private void loadUniversalData() {
        if (universal != null) {
            title = universal.getTitle();
            description = universal.getDescription();
            isLike = universal.getIsLike();
            sharingEnabled = universal.getIsSharingEnabled();
            commentsEnabled = universal.getIsCommentEnabled();
            likeCount = universal.getLikeCount();
            viewCount = universal.getViewCount();
            link = universal.getLink();
            by = universal.getBy();
            sentDate = universal.getSentDate();
            sentTime = universal.getSentTime();
            isRead = universal.getIsRead();
            actionUrl = universal.getActionURL();
            ArrayList<FileInfo> fileInfoArrayList = universal.getmArrayListFileInfo();
            // FileInfo entries that are null are skipped, so the four lists stay equal in length.
            // The i == 0 test sits inside the null check, so a null first entry leaves the
            // current-file fields unset.
            if (fileInfoArrayList != null) {
                for (int i = 0; i < fileInfoArrayList.size(); i++) {
                    FileInfo fileInfo = fileInfoArrayList.get(i);
                    if (fileInfo != null) {
                        remoteUrls.add(fileInfo.getRemoteURL());
                        remoteUrlPaths.add(fileInfo.getRemoteURLPath());
                        fileSizes.add(fileInfo.getSize());
                        languages.add(fileInfo.getLanguage());
                        if (i == 0) {
                            fileId = fileInfo.getFileID();
                            remoteUrlPath = fileInfo.getRemoteURLPath();
                            remoteUrl = fileInfo.getRemoteURL();
                            language = fileInfo.getLanguage();
                            fileSize = fileInfo.getSize();
                            thumbnailUrlPath = fileInfo.getThumbnailURLPath();
                            thumbnailUrl = fileInfo.getThumbnailURL();
                            fileName = fileInfo.getName();
                            pageCount = fileInfo.getPageCount();
                            isFileRead = fileInfo.getIsRead();
                        }
                    }
                }
            }
            //Getting updated count From db
            Cursor cursor = context.getContentResolver().query(BroadcastContract.CONTENT_URI, null, "_moduleid=? AND _broadcastid=?",
                    new String[]{String.valueOf(moduleId), String.valueOf(contentId)}, "_id DESC");
            // The query is ordered by _id descending, so the first row is the newest. Its like
            // count, view count, read flag and like flag override the parcel values. With no rows,
            // the parcel values stay.
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<Universal> universalArrayList = Universal.retrieveFromDatabase(cursor);
                if (universalArrayList.size() > 0) {
                    // This local variable shadows the field. Only the four values below are
                    // copied, and the field itself is not replaced.
                    Universal universal = universalArrayList.get(0);
                    likeCount = universal.getLikeCount();
                    viewCount = universal.getViewCount();
                    isRead = universal.getIsRead();
                    isLike = universal.getIsLike();
                }
            }
            // The cursor is closed whether or not it had rows, before bindUi runs.
            if (cursor != null) {
                cursor.close();
            }
            // Called last so the UI sees the database-merged counts and flags.
            bindUi();
        }
    }

    private void bindViews() {
        snackbarContainer = findViewById(R.id.croutonViewGroup);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        languageLayout = findViewById(R.id.fragmentPdfDetailLanguageLayout);
        languageFlowLayout = findViewById(R.id.fragmentPdfDetailLanguageFlowLayout);
        languageHeaderTv = findViewById(R.id.fragmentPdfDetailLanguageHeaderTv);
        downloadButton = findViewById(R.id.fragmentPdfDetailDownloadBtn);
        titleTv = findViewById(R.id.fragmentPdfDetailTitleTv);
        byTv = findViewById(R.id.fragmentPdfDetailByTv);
        summaryTv = findViewById(R.id.fragmentPdfDetailSummaryTv);
        viewTv = findViewById(R.id.fragmentPdfDetailViewTv);
        likeTv = findViewById(R.id.fragmentPdfDetailLikeTv);
        fileDetailTv = findViewById(R.id.fragmentPdfDetailFileDetailIv);
        fileNameTv = findViewById(R.id.fragmentPdfDetailFileNameIv);
        thumbnailImage = findViewById(R.id.fragmentPdfDetailImageIv);
        relativeLayout = findViewById(R.id.fragmentPdfDetailRelativeLayout);
        linkTv = findViewById(R.id.fragmentPdfDetailLinkTv);
        viewSourceLayout = findViewById(R.id.fragmentPdfDetailViewSourceLayout);
        scrollView = findViewById(R.id.fragmentPdfScrollView);
        actionButton = findViewById(R.id.btn_content_action);
        frameLayout = findViewById(R.id.activityPdfDetailFrameLayout);
        context = this;
        // Read from application preferences once, at bind time.
        configValue = ApplicationLoader.getInstance().getPreferences().getConfigValue();
    }

    private void setupLinkText() {
        // The link text comes from an HTML string resource, not from the item's link.
        linkTv.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
        updateToolbarIcons(category + "", isLike, universal.getHideStatsView());
    }

    private void openPdfOrDownload() {
        try {
            // Opens the viewer only when the file already exists at remoteUrlPath. The viewer gets
            // the id, category, URL, size and local path. Otherwise the tap starts a download.
            if (isFileDownloaded(remoteUrlPath)) {//openPdf
                Intent intentItem = new Intent(this, PdfRendererActivity.class);
                intentItem.putExtra("id", contentId);
                intentItem.putExtra("category", category);
                intentItem.putExtra("filelink", remoteUrl);
                intentItem.putExtra("filesize", fileSize);
                intentItem.putExtra("path", remoteUrlPath);
                startActivity(intentItem);
                ActivityUtils.startTransition(this);
            } else {
                downloadFile();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    protected void openLinkInWebView(String url) {
        try {
            // Opens url inside the app's WebViewActivity with a fixed "open" title. A failure to
            // start it is only logged.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("category", category);
            intent.putExtra("moduleId", contentId);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", url);
            startActivity(intent);
            ActivityUtils.startTransition(this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void loadData() {
        if (AppUtils.isNetworkAvailable()) {
            //Showing progress bar
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            FetchCountsTask fetchCounts = new FetchCountsTask(this, contentId, category, TAG);
            fetchCounts.execute();
            fetchCounts.setOnCountsListener(new FetchCountsTask.OnCountsListener() {
                @Override
                public void onCountsFetched(String viewCount, String seenCount) {
                    // The task's first value goes to the view count and the second to the seen
                    // count. See updateCounts for where each lands.
                    updateCounts(viewCount, seenCount);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            // When offline, no fetch starts and the spinner is stopped at once.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void playZoomAnimation() {
        try {
            // Zooms the file card in over 500 ms. A failure is only logged.
            YoYo.with(Techniques.ZoomIn)
                    .duration(500)
                    .playOn(relativeLayout);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    private void bindUi() {
        try {
            updateToolbarIcons(category, isLike, universal.getHideStatsView());
            titleTv.setText(this.title);
            summaryTv.setText(description);
            // Empty counts leave whatever text the layout already shows.
            if (!TextUtils.isEmpty(likeCount)) {
                likeTv.setText(AppUtils.formatCount(likeCount));
            }
            if (!TextUtils.isEmpty(viewCount)) {
                viewTv.setText(AppUtils.formatCount(viewCount));
            }
            if (!TextUtils.isEmpty(by)) {
                byTv.setText(by);
            }
            // The view-source row is only hidden when there is no link. It is never re-shown here.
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
            // The file-detail line is hidden in every case, after pageCount has been set.
            fileDetailTv.setVisibility(View.GONE);
            if (isLike) {
                likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                likeTv.setTextColor(getResources().getColor(R.color.colorBlack));
                // The like state is only applied, never cleared, because bindUi is called once per
                // load with fresh views.
                this.isLike = true;
            }
            // Hides both counters for targeted notifications or when the item asks to hide stats.
            if (category.equalsIgnoreCase("TargetedNotification") || universal.getHideStatsView()) {
                likeTv.setVisibility(View.GONE);
                viewTv.setVisibility(View.GONE);
            }
            // Chips appear only when there are at least two files. With one file or none, the
            // language row is hidden.
            if (languages != null && languages.size() > 1) {
                addLanguageChips(languages);
            } else {
                languageLayout.setVisibility(View.GONE);
            }
            // Starts the current file's download automatically on open when it is not on disk and
            // downloadRequested is false.
            if (!isFileDownloaded(remoteUrlPath) && !downloadRequested) {
                downloadFile();
            }
            if (!TextUtils.isEmpty(actionUrl)) {
                actionButton.setVisibility(View.VISIBLE);
                // split uses limit -1 so that a trailing empty label survives. For example,
                // "page1@@Open Form" gives link "page1" and label "Open Form". "page1@@" gives an
                // empty second element, so the label falls back to "Read More". Without -1, the
                // empty element would be dropped and array[1] would throw.
                if (actionUrl.contains("@@")) {
                    String[] array = actionUrl.split("@@", -1);
                    linkUrlText = array[0];
                    actionButton.setText(TextUtils.isEmpty(array[1]) ? "Read More" : array[1] + "");
                } else {
                    linkUrlText = actionUrl;
                    actionButton.setText("Read More");
                }
            } else {
                actionButton.setVisibility(View.GONE);
            }
            String strThumbnailPathUrl = thumbnailUrlPath;
            // Three cases for the thumbnail. A local file is shown stretched. A null path keeps
            // the layout image centered. Otherwise the remote thumbnail is loaded, saved to the
            // path and shown, or the PDF icon is shown on failure.
            if (AppUtils.isFileExists(strThumbnailPathUrl)) {
                thumbnailImage.setImageURI(Uri.parse(strThumbnailPathUrl));
                thumbnailImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (strThumbnailPathUrl == null) {
                thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.ImageLoadSource from) {
                        try {
                            // The thumbnail URL and path are taken from the first FileInfo
                            // directly, not from the fields that selectFile changes.
                            AppUtils.saveAndSetBitmap(bitmap, universal.getmArrayListFileInfo().get(0).getThumbnailURLPath(), thumbnailImage);
                            thumbnailImage.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }

                    }

                    @Override
                    public void onBitmapFailed(Exception ex, Drawable error) {
                        thumbnailImage.setVisibility(View.VISIBLE);
                        thumbnailImage.setImageResource(R.drawable.ic_item_pdf);
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {

                    }
                };
                ImageLoader.get()
                        .load(universal.getmArrayListFileInfo().get(0).getThumbnailURL())
                        .into(imageLoadCallback);
                // Stores the callback as the view's tag, so the view keeps a reference to it while
                // the load is pending.
                thumbnailImage.setTag(imageLoadCallback);
                thumbnailImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // The broadcast row is marked read on every bind. The read action is recorded only for
            // non-archived items that shouldMarkRead accepts, while the event is tracked every
            // time.
            markAsRead();
            refreshToolbar();
            if (universal != null && !universal.getIsArchived() && shouldMarkRead(isRead)) {
                AppFlags.recordAction(contentId, moduleId, category, Actions.getInstance().getRead(), "");
            }
            EventTracker.track(EventTracker.createEvent(moduleId, category, Actions.getInstance().getRead(), contentId, title));
            // The toolbar title is the module name, not the item title.
            toolbarTitle.setText(AppUtils.getModuleName(moduleId));
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    private void addLanguageChips(final ArrayList<String> languages) {
        ChipsLayout childLayout;
        // All chips share one layout-params object with 2 px margins. Chip order matches the list
        // order, which highlightSelectedLanguage depends on.
        languageLayout.setVisibility(View.VISIBLE);
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(2, 2, 2, 2);
        for (int i = 0; i < languages.size(); i++) {
            childLayout = new ChipsLayout(this);
            // Only the chip whose text matches the current language, ignoring case, gets the done
            // icon. The others get the download icon.
            childLayout.setDrawable(languages.get(i).equalsIgnoreCase(language) ? R.drawable.ic_language_done : R.drawable.ic_chips_download);
            childLayout.setText(languages.get(i));
            final int index = i;
            childLayout.setLayoutParams(layoutParams);
            childLayout.getChipLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already-selected language does nothing. Otherwise language is
                    // set at once, but the chip highlight and default-file flag change only after
                    // the download succeeds in loadFileDetail.
                    if (!languages.get(index).equalsIgnoreCase(language)) {
                        language = languages.get(index);
                        selectFile(index);
                        loadFileDetail();
                    }
                }
            });
            languageFlowLayout.addView(childLayout);
        }
    }

    private void initDownloadButton() {
        try {
            // Styling comes from the superclass. A failure is only logged and does not stop
            // listener setup.
            styleButton(downloadButton);
        } catch (Exception ex) {
            Logger.log(TAG, ex.toString());
        }
    }

    private void setupClickListeners() {
        try {
            // The toolbar like icon just clicks likeTv, so both entry points run the same toggle.
            // Archived items ignore it.
            toolbarLikeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (universal != null && universal.getIsArchived()) {
                            return;
                        }
                        likeTv.performClick();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            toolbarShareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (universal != null && universal.getIsArchived()) {
                            return;
                        }
                        // Dialog id 0 routes to onCreateDialog, which records the share and builds
                        // the sheet. Archived items cannot be shared.
                        showDialog(0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            commentBadgeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Passing true separates this call from the one in onCreate.
                        loadFirstPage(universal, true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view action is recorded only for non-archived items that
                    // shouldMarkViewed accepts. isRead is then set true so the next tap is judged
                    // with the new state. The view event is tracked on every tap.
                    if (universal != null && !universal.getIsArchived() && shouldMarkViewed(isRead)) {
                        AppFlags.recordAction(contentId, moduleId, category, Actions.getInstance().getView(), "");
                        isRead = true;
                    }
                    EventTracker.track(EventTracker.createEvent(moduleId, category, Actions.getInstance().getView(), contentId, title));
                    openPdfOrDownload();
                    // openFile returns the new per-file read flag, which is kept for the next tap.
                    isFileRead = openFile(universal, fileId, fileName, isFileRead, "pdf");
                }
            });

            viewSourceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link action is recorded after launching, whether or not the launch
                    // succeeded.
                    openLinkInWebView(link);
                    AppFlags.recordAction(contentId, moduleId, category, Actions.getInstance().getLink(), "");
                }
            });

            likeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (universal != null && universal.getIsArchived()) {
                            return;
                        }
                        if (!isLike) {
                            // Like example: likeCount "5" becomes "6", and the row's _islike and
                            // _likecount are written asynchronously. A null or non-numeric
                            // likeCount makes parseInt throw, so nothing changes and the catch
                            // below logs it.
                            if (!AppUtils.isInvalidNumber(String.valueOf(Integer.parseInt(likeCount) + 1))) {
                                likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
                            }
                            ContentValues values = new ContentValues();
                            values.put("_moduleid", universal.getModuleID());
                            values.put("_broadcastid", universal.getBroadcastID());
                            values.put("_islike", String.valueOf(true));
                            values.put("_likecount", likeCount);
                            AsyncDbManager.getInstance().update(PdfDetailActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);
                            isLike = true;
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                            likeTv.setText(likeCount);
                            likeTv.setTextColor(getResources().getColor(R.color.colorBlack));
                            // Liking both records the action and tracks an event. Unliking below
                            // only removes the recorded action.
                            AppFlags.recordAction(contentId, moduleId, category, Actions.getInstance().getLike(), "");
                            EventTracker.track(EventTracker.createEvent(moduleId, category, Actions.getInstance().getLike(), contentId, title));

                            showLikeAnimation(PdfDetailActivity.this, R.drawable.bitmap_item_like_done);
                        } else {
                            if (isLike) {
                                if (!AppUtils.isInvalidNumber(String.valueOf(Integer.parseInt(likeCount) - 1))) {
                                    // Unlike lowers the count and floors it at zero, so "0" stays
                                    // "0". The count is only updated when isInvalidNumber accepts
                                    // the decremented value.
                                    likeCount = String.valueOf((Integer.parseInt(likeCount) - 1) < 0 ? 0 : Integer.parseInt(likeCount) - 1);
                                }
                                ContentValues values = new ContentValues();
                                values.put("_moduleid", universal.getModuleID());
                                values.put("_broadcastid", universal.getBroadcastID());
                                values.put("_islike", String.valueOf(false));
                                values.put("_likecount", likeCount);
                                AsyncDbManager.getInstance().update(PdfDetailActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);
                                isLike = false;
                                likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                                likeTv.setText(likeCount);
                                likeTv.setTextColor(getResources().getColor(R.color.item_activity_color));
                                AppFlags.removeAction(contentId, moduleId, category, Actions.getInstance().getLike(), "");
                            }
                        }
                        // The toolbar icon and toolbar are synced after either branch so both like
                        // controls agree.
                        if (isLike) {
                            toolbarLikeIcon.setImageResource(R.drawable.ic_liked);
                        } else {
                            toolbarLikeIcon.setImageResource(R.drawable.ic_like);
                        }
                        refreshToolbar();
                    } catch (Exception ex) {
                        Logger.error(TAG, ex);
                    }
                }
            });

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lets the user retry a failed or missing download by hand.
                    downloadFile();
                }
            });

            toolbarBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() is called here, and then onBackPressed runs, which also calls
                    // navigateBack.
                    finish();
                    ActivityUtils.finishTransition(PdfDetailActivity.this);
                    onBackPressed();
                }
            });

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // When offline, only a toast is shown, but the action-button click is
                        // recorded either way.
                        if (!AppUtils.isNetworkAvailable()) {
                            ActivityUtils.showToast(PdfDetailActivity.this, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)));
                        } else {
                            openLinkInWebView(linkUrlText);
                        }
                        AppFlags.recordAction(contentId, moduleId, category, Actions.getInstance().getActionButtonClicked(), "");
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void setupRefreshColors() {
        // Five spinner colors that the refresh indicator cycles through.
        swipeRefreshLayout.setColorSchemeColors(
                Color.parseColor("#FD3F1F"),
                Color.parseColor("#FFCD00"),
                Color.parseColor("#8F46AD"),
                Color.parseColor("#02B86B"),
                Color.parseColor("#008CED")
        );
    }

    private void setupRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
    }

    /**
     * Wires the download button, click handlers, comment handlers and pull-to-refresh, in that
     * order, once the views and data are bound.
     */
    private void initListeners() {
        initDownloadButton();
        setupClickListeners();
        initCommentListeners();
        setupRefreshListener();
    }

    private void reloadData() {
        // A pull to refresh refetches counts only. The file and text are not reloaded.
        loadData();
    }

    private void markDefaultFile() {
        // Clearing every file's default flag for this item first, then setting it on the row
        // matching language, leaves exactly the chosen language as default. Reversing the two
        // updates would clear the new default. Any category other than mobcast or
        // TargetedNotification uses the training file table. Flags are stored as the strings
        // "true" and "false".
        if (category.equalsIgnoreCase("mobcast")) {
            ContentValues values = new ContentValues();
            values.put("_mobcast_file_is_default", "false");
            getContentResolver().update(MobcastFileContract.CONTENT_URI, values, "_mobcast_id=?", new String[]{contentId});
            ContentValues values2 = new ContentValues();
            values2.put("_mobcast_file_is_default", "true");
            getContentResolver().update(MobcastFileContract.CONTENT_URI, values2, "_mobcast_id=?  AND _mobcast_file_lang=?", new String[]{contentId, language});
        } else if (category.equalsIgnoreCase("TargetedNotification")) {
            ContentValues values = new ContentValues();
            values.put("_target_file_is_default", "false");
            getContentResolver().update(TargetFileContract.CONTENT_URI, values, "_target_id=?", new String[]{contentId});
            ContentValues values2 = new ContentValues();
            values2.put("_target_file_is_default", "true");
            getContentResolver().update(TargetFileContract.CONTENT_URI, values2, "_target_id=?  AND _target_file_lang=?", new String[]{contentId, language});
        } else {
            ContentValues values = new ContentValues();
            values.put("_training_file_is_default", "false");
            getContentResolver().update(TrainingFileContract.CONTENT_URI, values, "_training_id=?", new String[]{contentId});
            ContentValues values2 = new ContentValues();
            values2.put("_training_file_is_default", "true");
            getContentResolver().update(TrainingFileContract.CONTENT_URI, values2, "_training_id=?  AND _training_file_lang=?", new String[]{contentId, language});
        }
    }

    /**
     * The first parameter, named likeCount, is really the fetched view count. It goes to the
     * category's view-count column and viewTv. The second goes to the seen column, likeTv and the
     * likeCount field, which the like toggle then increments. Example: ("120", "45") for mobcast
     * stores 120 and 45, and shows them unformatted.
     */
    private void updateCounts(String likeCount, String seenCount) {
        if (likeCount != null) {
            ContentValues values = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                values.put("_mobcast_view_count", likeCount);
                getContentResolver().update(MobcastContract.CONTENT_URI, values, "_mobcast_id=?", new String[]{contentId});
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                values.put("_target_view_count", likeCount);
                getContentResolver().update(TargetContract.CONTENT_URI, values, "_target_id=?", new String[]{contentId});
            } else if (category.equalsIgnoreCase("training")) {
                values.put("_training_view_count", likeCount);
                getContentResolver().update(TrainingContract.CONTENT_URI, values, "_training_id=?", new String[]{contentId});
            }
            viewTv.setText(likeCount);
        }
        if (seenCount != null) {
            ContentValues values = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                values.put("_mobcast_seen_no", seenCount);
                getContentResolver().update(MobcastContract.CONTENT_URI, values, "_mobcast_id=?", new String[]{contentId});
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                values.put("_target_seen_no", seenCount);
                getContentResolver().update(TargetContract.CONTENT_URI, values, "_target_id=?", new String[]{contentId});
            } else if (category.equalsIgnoreCase("training")) {
                values.put("_training_seen_no", seenCount);
                getContentResolver().update(TrainingContract.CONTENT_URI, values, "_training_id=?", new String[]{contentId});
            }
            this.likeCount = seenCount;
            likeTv.setText(seenCount);
        }
    }

    private void highlightSelectedLanguage() {
        try {
            // The chip icons are changed on the main thread. Each chip is reset to the download
            // icon and then the matched one is marked done. When language matches no entry,
            // nothing changes.
            ActivityUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    int languageIndex = -1;
                    for (int i = 0; i < languages.size(); i++) {
                        if (language.equalsIgnoreCase(languages.get(i))) {
                            languageIndex = i;
                            break;
                        }
                    }
                    if (languageIndex != -1) {
                        for (int index = 0; index < languages.size(); index++) {
                            ((ChipsLayout) languageFlowLayout.getChildAt(index)).setDrawable(R.drawable.ic_chips_download);
                        }
                        ((ChipsLayout) languageFlowLayout.getChildAt(languageIndex)).setDrawable(R.drawable.ic_language_done);
                    }
                }
            });

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void markAsRead() {
        try {
            // mark as read in db.
            ContentValues values = new ContentValues();
            values.put("_isread", String.valueOf(true));
            values.put("_broadcastid", contentId);
            values.put("_moduleid", moduleId);
            try {
                // Only for unread items opened from a notification or the notification center: the
                // shown view count goes up by one on screen, and this number is not stored.
                // Example: viewCount "12" shows "13". If the formatted count does not parse as an
                // int, the error is logged and the text stays.
                if (!isRead && (isFromNotification || fromNotificationCenter) && !TextUtils.isEmpty(viewCount)) {
                    String counts = String.valueOf(Integer.parseInt(AppUtils.formatCount(viewCount)) + 1);
                    viewTv.setText(counts);
                }
            } catch (Exception ex) {
                Logger.error(TAG, ex);
            }
            // The _isread flag is written on every call, whatever the earlier state.
            AsyncDbManager.getInstance().update(PdfDetailActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Switches only the download URL, local path and size to the chosen index. fileId, fileName
     * and the thumbnail keep the first file's values.
     */
    private void selectFile(int index) {
        remoteUrl = remoteUrls.get(index);
        remoteUrlPath = remoteUrlPaths.get(index);
        fileSize = fileSizes.get(index);
    }
}
