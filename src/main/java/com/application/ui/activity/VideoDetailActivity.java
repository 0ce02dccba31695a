/*
 * Shows one video broadcast and lets the user like, share, comment on, download, delete, change
 * language of, or play it full screen. onCreate sets the order: bindViews first, then
 * readIntentExtras fills broadcastId, moduleId, category and the Universal object, then
 * loadUniversalData copies the first FileInfo into the file fields, overlays like and view state
 * from the broadcast table and calls populateViews. Many fields, above all remoteUrl,
 * remoteUrlPath, size, language, likeCount and isLiked, are shared state that click listeners,
 * download callbacks and database writes read and change later. Swipe-to-refresh fetches fresh
 * counts and stores them in the table for the category. Tapping another language chip swaps the
 * file fields, downloads that file and then marks it as the default row in the per-category file
 * table.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.beans.Actions;
import com.application.beans.FileInfo;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.Universal;
import com.application.ui.view.ChipsLayout;
import com.application.ui.view.DiscreteSeekBar;
import com.application.ui.view.FlowLayout;
import com.application.ui.view.ShareDialog;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.AlertType;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.AsyncDbManager;
import unnamed.BroadcastContract;
import unnamed.BroadcastCountTask;
import unnamed.EventTracker;
import unnamed.FileDownloadTask;
import unnamed.FileProviderHelper;
import unnamed.ImageLoader;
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
 * Activity for displaying the Video Detail view with comment functionality.
 */
public class VideoDetailActivity extends CommentsActivity {

    /**
     * Used as the log tag and also handed to FileDownloadTask and BroadcastCountTask as their last
     * argument.
     */
    public static final String TAG = VideoDetailActivity.class.getSimpleName();
    public FrameLayout activityFrameLayout, croutonViewGroup, descLayout, frameLayout;
    /**
     * Set to this activity in bindViews; loadUniversalData queries through it, so bindViews has to
     * run before that method.
     */
    public Context context;
    public ImageView playIcon, videoImageView, fullScreenIcon, descShareImageView;
    public LinearLayout descLinearLayout, languageLayout, mediaControllerLayout,
            viewSourceLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public AppCompatTextView currentPositionText, totalPositionText, descTotalText;
    public DiscreteSeekBar seekBar;
    public View seekView;
    public AppCompatTextView languageHeaderText, linkText, likeText, summaryText, viewText,
            titleText, byText;
    public AppCompatButton actionButton;
    public FlowLayout languageFlowLayout;
    public AppCompatImageView downloadButton, deleteButton;
    public NestedScrollView scrollView;
    public PermissionHelper permissionHelper;
    public Intent intent;
    /**
     * Read from the preferences in bindViews.
     */
    public int configValue;
    /**
     * Only actionLink starts as an empty string; the rest stay null until readIntentExtras and
     * loadUniversalData fill them. remoteUrl, remoteUrlPath and size describe the selected file,
     * and selectFileAt overwrites them. size is parsed with Long.parseLong before every download,
     * so it must hold a plain integer string.
     */
    public String category, title, description, likeCount,
            viewCount, link, by, sentDate, sentTime, language, broadcastId, moduleId, fileId,
            remoteUrlPath, remoteUrl, size, thumbnailUrl, thumbnailUrlPath, duration, actionUrl, actionLink = "";
    /**
     * isRead and isLiked end up holding the broadcast table's values when a row exists. fileIsRead
     * comes from the first FileInfo and decides whether the full-screen player hides its seek bar.
     */
    public boolean sharingEnabled = true, isLiked = false, isRead, fileIsRead;
    /**
     * languages, remoteUrls, remoteUrlPaths and sizes are parallel lists filled in the same loop,
     * so index i in each describes the same file. The lists are raw and hold strings, which is why
     * reads from them are cast to String.
     */
    public ArrayList languages = new ArrayList();
    public ArrayList remoteUrls = new ArrayList();
    public ArrayList remoteUrlPaths = new ArrayList();
    public ArrayList sizes = new ArrayList();
    /**
     * Together with fromNotificationCenter, this flag decides whether markAsRead bumps the shown
     * view count and where navigateToParent goes on back.
     */
    public boolean fromNotification = false;
    /**
     * Starts as an empty Universal; readIntentExtras replaces it with the parcelable
     * "universal_object" extra when one is present.
     */
    public Universal universal = new Universal();
    public boolean fromNotificationCenter = false;

    // Requests the storage permission
    public final void setupPermissions() {
        try {
            // The helper is kept in a field because onActivityResult and
            // onRequestPermissionsResult forward their results to it.
            permissionHelper = PermissionHelper.with(this);
            permissionHelper.setRequired(false)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onPermissionsGranted(String[] permissions) {
        try {
            // Only the intent extras are read again here. loadUniversalData is not re-run, so the
            // file lists are not appended a second time.
            readIntentExtras();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * onBackPressed calls this first, before finish; its body is empty, so it changes nothing
     * there.
     */
    public final void clearState() {

    }

    // Sets the download button state based on file availability
    public final void setDownloadState(boolean shouldDownload) {
        try {
            // Exactly one of the two buttons is visible. true shows download and hides delete (no
            // local file yet); false shows delete (file present).
            if (shouldDownload) {
                downloadButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Downloads the video file if internet is available
    public final void startDownload() {
        try {
            // Offline, the download button stays and an error crouton shows the file-not-available
            // text.
            if (AppUtils.isNetworkAvailable()) {
                // Load default file
                loadDefaultFile();
                // A null or non-numeric size makes Long.parseLong throw. The outer catch only logs
                // it, so no download starts and the buttons stay as they were.
                final FileDownloadTask downloader =
                        new FileDownloadTask(this, false, false,
                                remoteUrl, remoteUrlPath,
                                1, Long.parseLong(size),
                                TAG);
                downloader.execute();
                // Keeps the download button visible while the task runs; only a successful
                // completion swaps it for the delete button.
                setDownloadState(true);

                downloader.setOnDownloadListener(new FileDownloadTask.OnDownloadListener() {
                    @Override
                    public void onDownloadComplete(boolean isDownloaded) {
                        // A failed download changes nothing, so the download button remains for
                        // another try. On success with a known path, the delete button is shown
                        // and the thumbnail is fetched on AppUtils.executor. A success with an
                        // empty path reverts to the download button and asks the user by toast to
                        // download again.
                        if (isDownloaded) {
                            if (!TextUtils.isEmpty(remoteUrlPath)) {
                                setDownloadState(false);
                                AppUtils.executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtils.downloadImage(1, true, false,
                                                thumbnailUrl,
                                                AppUtils.getFileName(thumbnailUrl));
                                    }
                                });
                            } else {
                                setDownloadState(true);
                                ActivityUtils.showToast(
                                        VideoDetailActivity.this, LanguagesKeySet.
                                                getInstance().
                                                getApp_please_download_again_by_clicking_download(
                                                        getResources().getString(
                                                                R.string.file_download)));
                            }
                        }
                    }
                });
            } else {
                setDownloadState(true);
                AppUtils.showCrouton(this, croutonViewGroup,
                        LanguagesKeySet.getInstance().
                                getApp_file_not_available(
                                        getResources().
                                                getString(R.string.file_not_available)
                                )
                        , AlertType.ERROR);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onPermissionRationale(String message) {
        // Do Nothing;
    }

    // Downloads the file of the selected language if internet is connected
    public final void reloadFromServer() {
        // Same download as startDownload, but without loadDefaultFile and without touching the
        // buttons. It is called after a chip tap has set language and the file fields through
        // selectFileAt.
        if (AppUtils.isNetworkAvailable()) {
            final FileDownloadTask downloader = new FileDownloadTask(VideoDetailActivity.this,
                    false, false
                    , remoteUrl, remoteUrlPath, 1,
                    Long.parseLong(size), TAG);
            downloader.execute();

            downloader.setOnDownloadListener(new FileDownloadTask.OnDownloadListener() {
                @Override
                public void onDownloadComplete(boolean isDownloaded) {
                    if (isDownloaded) {
                        if (!TextUtils.isEmpty(remoteUrlPath)) {
                            // Runs only on a successful download with a known path. The chosen
                            // language's file row becomes the default in the database, the chip
                            // icons are updated, and then the thumbnail is fetched.
                            markDefaultLanguage();
                            highlightSelectedChip();
                            AppUtils.executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.downloadImage(1, true, false,
                                            thumbnailUrl,
                                            AppUtils.getFileName(thumbnailUrl));
                                }
                            });
                        }
                    }
                }
            });
        } else {
            // Offline, language and the file fields have already been switched by the chip tap;
            // only the crouton reports the missing connection.
            AppUtils.showCrouton(VideoDetailActivity.this, croutonViewGroup
                    , LanguagesKeySet.getInstance().getApp_check_your_internet_connection(
                            getString(R.string.internet_unavailable)), AlertType.ERROR);
        }
    }

    // Reads intent extras and initializes universal and category
    public final void readIntentExtras() {
        // Called from onCreate and again from onPermissionsGranted; each call re-reads the ids and
        // the Universal object and calls setupToolbar again.
        intent = getIntent();
        if (intent != null) {
            try {
                broadcastId = intent.getStringExtra("id");
                // A missing "category" extra makes toString throw. The outer catch then finishes
                // the activity, so a category is required to open this screen.
                category = intent.getStringExtra("category").toString();
                fromNotification = intent.getBooleanExtra("isFromNotification", false);
                fromNotificationCenter = intent.getBooleanExtra("from_notification_center", false);

                // A failure reading moduleId is logged here so that the rest of the method still
                // runs.
                try {
                    moduleId = intent.getStringExtra("moduleId");
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                // The Universal object's broadcast and module ids override the plain "id" and
                // "moduleId" extras. fileId is taken from its first file only when the file list
                // is not empty.
                if (intent.hasExtra("universal_object")) {

                    universal = intent.getParcelableExtra("universal_object");
                    broadcastId = universal.getBroadcastID();
                    moduleId = universal.getModuleID();
                    if (universal.getmArrayListFileInfo().size() > 0) {
                        fileId = universal.getmArrayListFileInfo().get(0).getFileID();
                    }
                } else {
                    // Without a Universal object the activity finishes. This method still goes on
                    // to set up the toolbar and the analytics call.
                    finish();
                    ActivityUtils.applyExitTransition(this);
                }

                setupToolbar(moduleId);

                // The screen-visit event is sent only when a "comingfrom" extra is present and
                // MixPanel has an instance; a missing value in the extra reads as 0.
                if (intent.hasExtra("comingfrom")) {

                    int comingFrom = intent.getIntExtra("comingfrom", 0);
                    if (MixPanel.getInstance() != null) {
                        MixPanel.getInstance().
                                screenVisitedDetails(moduleId, universal, comingFrom);
                    }
                }
            } catch (Exception e) {
                // Any other failure while reading extras also closes the screen with the exit
                // transition.
                Logger.error(TAG, e);
                finish();
                ActivityUtils.applyExitTransition(VideoDetailActivity.this);
            }
        }
    }

    public ShareDialog createShareDialog() {
        // The text is the title, a blank line, the description, two blank lines, then the
        // advertisement string. For example, title "A" and description "B" give "A\n\nB\n\n\n"
        // followed by the advertisement.
        String mShareString = title + "\n\n" + description + "\n\n\n"
                + getResources().getString(R.string.share_advertisement);

        // The builder is handed to the inherited setShareContent with the text; the grid is
        // limited by the initial-row integer resource before the dialog is built.
        return setShareContent(new ShareDialog.ShareDialogBuilder(this).grid().title("Share To "),
                mShareString).limit(R.integer.bs_initial_grid_row).build();
    }


    // Loads universal object data into the UI components
    public final void loadUniversalData() {
        // With a null Universal nothing is copied and populateViews is not called, so the views
        // keep their layout defaults.
        if (universal != null) {
            title = universal.getTitle();
            description = universal.getDescription();
            isLiked = universal.getIsLike();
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

            //Getting objects of FileInfo from universal  object
            ArrayList<FileInfo> fileInfo = universal.getmArrayListFileInfo();
            // Only non-null FileInfo entries are appended, and the four lists grow together. A
            // second call would append duplicates, because the lists are never cleared here.
            if (fileInfo != null) {
                for (int i = 0; i < fileInfo.size(); i++) {

                    FileInfo tempFileInfo = fileInfo.get(i);
                    if (tempFileInfo != null) {

                        remoteUrls.add(tempFileInfo.getRemoteURL());
                        remoteUrlPaths.add(tempFileInfo.getRemoteURLPath());
                        sizes.add(tempFileInfo.getSize());
                        languages.add(tempFileInfo.getLanguage());

                        // The first file is the initial selection. Its id, read flag, url, path,
                        // size, language, thumbnail and duration become the current values that
                        // the download, chips and full-screen launch use.
                        if (i == 0) {
                            fileId = tempFileInfo.getFileID();
                            fileIsRead = tempFileInfo.getIsRead();

                            remoteUrlPath = tempFileInfo.getRemoteURLPath();
                            remoteUrl = tempFileInfo.getRemoteURL();
                            language = tempFileInfo.getLanguage();
                            size = tempFileInfo.getSize();
                            thumbnailUrlPath = tempFileInfo.getThumbnailURLPath();
                            duration = tempFileInfo.getDuration();
                            thumbnailUrl = tempFileInfo.getThumbnailURL();
                        }
                    }
                }
            }

            // String.valueOf turns a null id into the text "null", which then matches no row.
            // Sorting by _id descending puts the newest matching row first.
            Cursor cursor = context.getContentResolver().query
                    (BroadcastContract.CONTENT_URI, null,
                            "_moduleid=? AND _broadcastid=?"
                            , new String[]{String.valueOf(moduleId), String.valueOf(broadcastId)}
                            , "_id DESC");
            // Like count, view count and read/like state from the database
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<Universal> universalArrayList = Universal.retrieveFromDatabase(cursor);
                if (universalArrayList.size() > 0) {
                    Universal nUniversal = universalArrayList.get(0);

                    // The database values win over the intent's. A like toggled on this screen is
                    // saved through insertOrUpdate and shows up the next time the screen opens.
                    likeCount = nUniversal.getLikeCount();
                    viewCount = nUniversal.getViewCount();
                    isRead = nUniversal.getIsRead();
                    isLiked = nUniversal.getIsLike();
                }
            }
            // The cursor is closed whether or not a row was found, before the views are filled.
            if (cursor != null) {
                cursor.close();
            }

            // Fills the views from the values collected above.
            populateViews();
        }
    }

    // Binds all UI views to the activity layout
    public final void bindViews() {
        try {
            // Every other setup step touches these views, so onCreate calls this method before the
            // others.
            croutonViewGroup = findViewById(R.id.croutonViewGroup);
            swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
            languageLayout = findViewById(R.id.fragmentVideoDetailLanguageLayout);
            languageFlowLayout = findViewById(R.id.fragmentVideoDetailLanguageFlowLayout);
            languageHeaderText = findViewById(R.id.fragmentVideoDetailLanguageHeaderTv);
            downloadButton = findViewById(R.id.fragmentVideoDetailDownloadBtn);
            deleteButton = findViewById(R.id.fragmentVideoDetailDeleteBtn);
            titleText = findViewById(R.id.fragmentVideoDetailTitleTv);
            byText = findViewById(R.id.fragmentVideoDetailByTv);
            summaryText = findViewById(R.id.fragmentVideoDetailSummaryTv);
            viewText = findViewById(R.id.fragmentVideoDetailViewTv);
            likeText = findViewById(R.id.fragmentVideoDetailLikeTv);
            descTotalText = findViewById(R.id.fragmentVideoDetailDescTotalTextView);
            descLayout = findViewById(R.id.fragmentVideoDetailDescLayout);
            frameLayout = findViewById(R.id.fragmentVideoDetailFrameLayout);
            descShareImageView = findViewById(R.id.fragmentVideoDetailDescShareImageView);
            playIcon = findViewById(R.id.fragmentVideoDetailVideoPlayIv);
            videoImageView = findViewById(R.id.fragmentVideoDetailVideoImageView);
            fullScreenIcon = findViewById(R.id.fragmentVideoDetailMediaControllerFullScreenIv);
            currentPositionText = findViewById(R.id.fragmentVideoDetailMediaControllerCurrentPositionTv);
            totalPositionText = findViewById(R.id.fragmentVideoDetailMediaControllerTotalPositionTv);
            seekBar = findViewById(R.id.fragmentVideoDetailMediaControllerSeekBar);
            seekView = findViewById(R.id.fragmentVideoDetailMediaControllerSeekView);
            mediaControllerLayout = findViewById(R.id.fragmentVideoDetailMediaControllerLayout);
            linkText = findViewById(R.id.fragmentVideoDetailLinkTv);
            viewSourceLayout = findViewById(R.id.fragmentVideoDetailViewSourceLayout);
            descLinearLayout = findViewById(R.id.fragmentVideoDetailDescLinearLayout);
            scrollView = findViewById(R.id.fragmentVideoScrollView);
            actionButton = findViewById(R.id.btn_content_action);
            activityFrameLayout = findViewById(R.id.activityVideoDetailFrameLayout);

            context = this;
            // Read from the application preferences when the views are bound.
            configValue = ApplicationLoader.getInstance().getPreferences().getConfigValue();

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Opens the activity in fullscreen video view
    public final void launchFullScreen() {
        try {
            // Passes the selected file. After a language switch this is the new language's url,
            // path and size, while fileId and fileIsRead keep the first file's values.
            Intent mFullIntent = new Intent(VideoDetailActivity.this,
                    VideoFullScreenActivity.class);
            mFullIntent.putExtra("path", remoteUrlPath);
            mFullIntent.putExtra("filelink", remoteUrl);
            mFullIntent.putExtra("filesize", size);

            // "ishideseekbar" is the inverse of this flag, so a file not yet read asks the player
            // to hide its seek bar.
            mFullIntent.putExtra("IsRead", fileIsRead);

            // The "time" extra is always sent as 0.
            int mDisplayTime = 0;
            mFullIntent.putExtra("time", mDisplayTime);
            mFullIntent.putExtra("id", broadcastId);
            mFullIntent.putExtra("fileid", fileId);
            mFullIntent.putExtra("category", category);
            mFullIntent.putExtra("moduleId", moduleId);
            mFullIntent.putExtra("ishideseekbar", !fileIsRead);

            // The whole Universal object is sent along as well, so the full-screen screen receives
            // the same parcelable extra key this screen reads.
            mFullIntent.putExtra("universal_object", universal);

            startActivity(mFullIntent);

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onPermissionsRetry() {
        // Do Nothing;
    }


    public final void openWebPage(String url) {
        try {

            // Used for both the view-source link and the action button link. The "moduleId" extra
            // is filled with broadcastId, and the title extra is the fixed word "open".
            Intent mIntent = new Intent(VideoDetailActivity.this, WebViewActivity.class);
            mIntent.putExtra("category", category);
            mIntent.putExtra("moduleId", broadcastId);
            mIntent.putExtra("activityTitle", "open");
            mIntent.putExtra("link", url);
            startActivity(mIntent);
            ActivityUtils.applyEnterTransition(VideoDetailActivity.this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Fetches the latest data from the server if internet is available
    public final void fetchFromServer() {
        // BroadcastCountTask is started only when a network is available.
        if (AppUtils.isNetworkAvailable()) {
            // The spinner is turned off in the counts callback. Offline, this method stops it.
            if (!swipeRefreshLayout.isRefreshing()) {
                // A pull gesture already shows the spinner; this covers calls that did not come
                // from a pull.
                swipeRefreshLayout.setRefreshing(true);
            }
            // Getting updated view and like count of current video
            BroadcastCountTask loader =
                    new BroadcastCountTask(VideoDetailActivity.this, broadcastId,
                            category, TAG);
            // The task is run first and the count listener is attached right after.
            loader.execute();

            loader.setOnCountsFetchedListener(new BroadcastCountTask.OnCountsFetchedListener() {
                @Override
                public void onCountsFetched(String viewCount, String likeCount) {
                    // The server counts are written to the category's table and shown, and then
                    // the spinner stops.
                    updateViewAndLikeCounts(viewCount, likeCount);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            // Offline, the spinner stops at once with no further feedback.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    // Loads the thumbnail image into the video image view
    public final void loadThumbnail(String thumbnailFilePath) {
        try {

            // The log tag string here is fixed and does not describe this method.
            Logger.debug(TAG, "setImageViewPager");
            Uri uri;
            // When ActivityUtils asks for a FileProvider, the local file is wrapped in a content
            // Uri under the "com.example.app" authority; otherwise the path is parsed directly as
            // a Uri.
            if (ActivityUtils.shouldUseFileProvider()) {
                File thumbnailFile = new File(thumbnailFilePath);
                uri = FileProviderHelper.getUriForFile(
                        VideoDetailActivity.this
                        , "com.example.app", thumbnailFile);
            } else {
                uri = Uri.parse(thumbnailFilePath);
            }

            videoImageView.setImageURI(uri);

        } catch (Exception e) {
            // Any failure, including getUriForFile rejecting the file, falls back to loading the
            // remote thumbnailUrl, with the placeholder icon shown while loading and on error.
            ImageLoader.getInstance().load(thumbnailUrl).placeholder(R.drawable.placeholder_icon)
                    .error(R.drawable.placeholder_icon).into(videoImageView);
            Logger.error(TAG, e);
        }
    }

    // Populates the UI components with loaded data
    public final void populateViews() {
        try {

            // The visible link text always comes from a fixed string resource. The link field only
            // decides whether the row shows and which page openWebPage opens.
            linkText.setText(Html.fromHtml(
                    getResources().getString(R.string.sample_news_detail_link)));

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        try {
            // Updated the toolbar UI as per category
            updateToolbarIcons(category, isLiked, universal.getHideStatsView());

            titleText.setText(title);
            summaryText.setText(description);
            // Counts go through AppUtils.formatCount before display; an empty count leaves the
            // layout's text in place.
            if (!TextUtils.isEmpty(likeCount)) {
                likeText.setText(AppUtils.formatCount(likeCount));
            }
            if (!TextUtils.isEmpty(viewCount)) {
                viewText.setText(AppUtils.formatCount(viewCount));
            }
            if (!TextUtils.isEmpty(by)) {
                byText.setText(by);
            }
            // An empty link hides the view-source row, so its click listener cannot be reached
            // with no URL.
            if (TextUtils.isEmpty(link)) {
                viewSourceLayout.setVisibility(View.GONE);
            }

            // A liked broadcast starts with the filled like icon and black text, matching what the
            // like click sets.
            if (isLiked) {
                likeText.setCompoundDrawablesWithIntrinsicBounds(
                        ThemeHelper.getDrawable(this,
                        R.drawable.bitmap_item_like_done), null, null, null);

                likeText.setTextColor(getResources().getColor(R.color.colorBlack));
                isLiked = true;
            }

            // Hide like and view counts if TargetedNotification or universal has flag hide stats as "on"
            if (category.equalsIgnoreCase("TargetedNotification") || universal.getHideStatsView()) {
                likeText.setVisibility(View.GONE);
                viewText.setVisibility(View.GONE);
            }

            // Chips appear only for two or more languages; one language or an empty list hides the
            // whole language row.
            if (languages != null && languages.size() > 1) {
                showLanguageChips(languages);
            } else {
                languageLayout.setVisibility(View.GONE);
            }

            // The delete button shows only when fileExists reports a local file and the path is
            // not empty. An empty path that passes fileExists still gets the download button and a
            // toast asking to download again.
            if (fileExists(remoteUrlPath)) {
                if (!TextUtils.isEmpty(remoteUrlPath)) {
                    setDownloadState(false);
                } else {
                    setDownloadState(true);
                    ActivityUtils.showToast(
                            VideoDetailActivity.this, LanguagesKeySet.getInstance().
                                    getApp_please_download_again_by_clicking_download(
                                            getResources().getString(
                                                    R.string.file_download)));
                }
            } else {
                setDownloadState(true);
            }

            // A local thumbnail is preferred; otherwise the remote one is loaded with the
            // placeholder.
            if (fileExists(thumbnailUrlPath)) {
                loadThumbnail(thumbnailUrlPath);
            } else {
                ImageLoader.getInstance().load(thumbnailUrl).placeholder(R.drawable.placeholder_icon)
                        .error(R.drawable.placeholder_icon).into(videoImageView);
            }

            // An empty duration hides its text view instead of leaving it blank.
            if (!TextUtils.isEmpty(duration)) {
                descTotalText.setText(duration);
            } else {
                descTotalText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(actionUrl)) {
                actionButton.setVisibility(View.VISIBLE);
                // The action URL may carry the button label after "@@"
                if (actionUrl.contains("@@")) {
                    String[] values = actionUrl.split("@@");
                    actionLink = values[0];
                    actionButton.setText(values.length > 1 ? values[1] + "" : "Read More");
                } else {
                    actionLink = actionUrl;
                    actionButton.setText("Read More");
                }

            } else {
                actionButton.setVisibility(View.GONE);
            }

            // Queues the read flag to the broadcast table each time the views are filled, and may
            // bump the shown view count.
            markAsRead();

            updateToolbarState();

            // The read action is recorded only for broadcasts that are not archived and when the
            // inherited shouldSendReadFlag agrees for the current isRead.
            if (universal != null) {
                if (!universal.getIsArchived() &&
                        shouldSendReadFlag(isRead)) {
                    AppFlags.addAction(broadcastId,
                            moduleId,
                            category,
                            Actions.getInstance().
                                    getRead(), "");
                }

            }

            // The read event is tracked on every fill, archived or not.
            EventTracker.track(EventTracker.buildEvent(moduleId,
                    category,
                    Actions.getInstance().
                            getRead(),
                    broadcastId,
                    title));

            // The toolbar title is the module name looked up from moduleId, not the broadcast
            // title.
            toolbarTitle.setText(AppUtils.getModuleName(moduleId));

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Shows one chip per language; tapping another language downloads its file
    public final void showLanguageChips(final ArrayList languages) {
        // Chips are added to languageFlowLayout without clearing it, so this must run once per
        // screen for the child order to stay aligned with the lists.
        languageLayout.setVisibility(View.VISIBLE);
        FlowLayout.LayoutParams params = new FlowLayout
                .LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);
        // One params object with 2-pixel margins is shared by every chip.
        params.setMargins(2, 2, 2, 2);
        for (int i = 0; i < languages.size(); i++) {
            ChipsLayout chipsLayout = new ChipsLayout(this);
            // The chip for the current language (compared without case) gets the done icon; every
            // other chip gets the download icon.
            chipsLayout.setDrawable(((String) languages.get
                            (i)).equalsIgnoreCase(language)
                    ? R.drawable.ic_language_done : R.drawable.ic_chips_download);
            chipsLayout.setText((String) languages
                    .get(i));
            chipsLayout.setLayoutParams(params);
            // A final copy of the index, because the anonymous listener cannot capture the loop
            // variable.
            final int position = i;
            chipsLayout.getChipLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the chip already selected does nothing. Any other chip sets
                    // language, swaps url, path and size to that index, and downloads the file.
                    // The same index works for all the lists because chips are added in list
                    // order.
                    if (!((String) languages.get(position)).
                            equalsIgnoreCase(language)) {
                        language =
                                (String) languages.get(position);
                        selectFileAt(position);
                        reloadFromServer();
                    }
                }
            });
            // Child i of the flow layout is the chip for languages index i; highlightSelectedChip
            // depends on that order.
            languageFlowLayout.addView(chipsLayout);
        }
    }

    public final void setupDownloadButton() {
        try {
            // Only the download button is tinted, through the inherited applyThemeTint.
            applyThemeTint(
                    downloadButton);

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Sets up click listeners for various UI actions
    public final void setupClickListeners() {
        try {

            // The toolbar like icon reuses likeText's click, so both share one toggle path,
            // including the archived check.
            toolbarLikeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Archived broadcasts take no action
                        if (universal != null) {
                            if (universal.getIsArchived()) {
                                return;
                            }
                        }
                        likeText.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });

            // Archived broadcasts cannot be shared. Activity.showDialog calls onCreateDialog only
            // the first time for an id unless that dialog is removed, so the share action and
            // event in onCreateDialog are recorded on that first opening.
            toolbarShareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Archived broadcasts take no action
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

            // Opens the comments through the inherited loadFirstPage with true; onCreate makes the
            // same call with false.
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

            // The play icon and the full-screen icon both open the same full-screen player.
            playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchFullScreen();
                }
            });

            fullScreenIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchFullScreen();
                }
            });

            viewSourceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the source link and records the link action, with no network check
                    // before opening.
                    openWebPage(link);

                    AppFlags.addAction(broadcastId,
                            moduleId,
                            category,
                            Actions.getInstance().getLink(), "");
                }
            });

            likeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Archived broadcasts take no action
                        if (universal != null) {
                            if (universal.getIsArchived()) {
                                return;
                            }
                        }
                        if (!isLiked) {

                            // likeCount must be an integer string; null or text makes parseInt
                            // throw, the catch logs it, and neither the state nor the views
                            // change. Example: "12" becomes "13" when AppUtils.isInvalidCount
                            // accepts "13"; if it does not, the count stays "12".
                            int count = Integer.parseInt(likeCount) + 1;

                            if (!AppUtils.isInvalidCount(String.valueOf(count))) {

                                likeCount = String.valueOf(
                                        Integer.parseInt(likeCount) + 1);
                            }

                            // The row is keyed by module and broadcast id, and the like flag is
                            // stored as the string "true", the same form written to _isread in
                            // markAsRead.
                            ContentValues values = new ContentValues();
                            values.put("_moduleid", universal.getModuleID());
                            values.put("_broadcastid", universal.getBroadcastID());
                            values.put("_islike", String.valueOf(true));
                            values.put("_likecount", likeCount);

                            // The write is queued through AsyncDbManager; the fields and views
                            // below change without waiting for it.
                            AsyncDbManager.getInstance().insertOrUpdate(VideoDetailActivity.this, getContentResolver(),
                                    BroadcastContract.CONTENT_URI, values, false, "", null);

                            isLiked = true;

                            // The view shows the raw likeCount, not the formatCount form used in
                            // populateViews.
                            likeText.setCompoundDrawablesWithIntrinsicBounds(ThemeHelper.
                                    getDrawable(VideoDetailActivity.this, R.drawable.bitmap_item_like_done), null, null, null);
                            likeText.setText(likeCount);
                            likeText.setTextColor(getResources().getColor(R.color.colorBlack));

                            // AppFlags visiting - Like
                            AppFlags.addAction(broadcastId,
                                    moduleId,
                                    category,
                                    Actions.getInstance().getLike(), "");

                            // Only a like sends a tracking event; the unlike branch below only
                            // removes the recorded action.
                            EventTracker.track(EventTracker.
                                    buildEvent(moduleId,
                                            category,
                                            Actions.getInstance().
                                                    getLike(), broadcastId,
                                            title));

                            showActionFeedback(VideoDetailActivity.this,
                                    R.drawable.bitmap_item_like_done);
                        } else if (isLiked) {

                            // The stored count is clamped so it cannot drop below 0. Example: "5"
                            // becomes "4"; from "0", the clamp keeps it at 0 if isInvalidCount
                            // accepts -1.
                            int count = Integer.parseInt(likeCount) - 1;

                            if (!AppUtils.isInvalidCount(String.valueOf(count))) {

                                likeCount = String.valueOf
                                        ((Integer.parseInt(likeCount) - 1
                                                < 0) ? 0 : Integer.parseInt(likeCount) - 1);
                            }

                            ContentValues values = new ContentValues();
                            values.put("_moduleid", universal.getModuleID());
                            values.put("_broadcastid", universal.getBroadcastID());
                            values.put("_islike", String.valueOf(false));
                            values.put("_likecount", likeCount);

                            AsyncDbManager.getInstance().insertOrUpdate(VideoDetailActivity.this,
                                    getContentResolver(), BroadcastContract.CONTENT_URI,
                                    values, false, "", null);

                            isLiked = false;

                            // Restores the outline icon and the item colour, undoing what a like
                            // sets.
                            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                            likeText.setText(likeCount);
                            likeText.setTextColor(getResources().getColor(R.color.item_activity_color));

                            // AppFlags visiting - Like
                            AppFlags.removeAction(broadcastId,
                                    moduleId,
                                    category,
                                    Actions.getInstance().getLike(), "");
                        }

                        // The toolbar icon follows isLiked after either branch.
                        toolbarLikeIcon.setImageDrawable(isLiked ? ThemeHelper.
                                getDrawable(VideoDetailActivity.this, R.drawable.ic_liked) :
                                ThemeHelper.getDrawable(VideoDetailActivity.
                                        this, R.drawable.ic_like));

                        updateToolbarState();

                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the download of the selected file; the button swap happens in
                    // startDownload's callback.
                    startDownload();
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the local copy at the selected path and shows the download button
                    // straight away.
                    AppUtils.deleteFile(new File(remoteUrlPath));
                    setDownloadState(true);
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
                        // Offline, a toast replaces the page. The action-button action is recorded
                        // either way.
                        if (!AppUtils.isNetworkAvailable())
                            ActivityUtils.showToast(VideoDetailActivity.this
                                    , LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)));
                        else {
                            openWebPage(actionLink);
                        }
                        // AppFlags visiting - Action Button Clicked
                        AppFlags.addAction(broadcastId,
                                moduleId,
                                category,
                                Actions.getInstance().getActionButtonClicked(), "");
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Sets up the color scheme for the swipe refresh layout
    public final void setupSwipeColors() {
        // Five colors for the refresh spinner, cycled while it spins.
        swipeRefreshLayout.setColorSchemeColors(
                Color.parseColor("#FD3F1F")
                , Color.parseColor("#FFCD00")
                , Color.parseColor("#8F46AD")
                , Color.parseColor("#02B86B")
                , Color.parseColor("#008CED"));
    }

    // Sets up swipe-to-refresh functionality
    public final void setupSwipeRefresh() {
        // A pull calls onSwipeRefresh, which only calls fetchFromServer.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
    }

    // Initializes all the required listeners for the activity
    public final void setupListeners() {
        // The views must already be bound, because each of these setup steps attaches to bound
        // views.
        setupDownloadButton();
        setupClickListeners();
        setupSwipeRefresh();
    }

    public final void onSwipeRefresh() {
        fetchFromServer();
    }

    // Marks the file of the selected language as the default one in the database
    public final void markDefaultLanguage() {
        // Two steps: every file row of this broadcast is first set to "false", then the row whose
        // language matches is set to "true". If no row matches language, no row is left as
        // default. Any category other than "mobcast" or "TargetedNotification" uses the training
        // file table.
        if (category.equalsIgnoreCase("mobcast")) {
            ContentValues values = new ContentValues();
            values.put("_mobcast_file_is_default", "false");
            getContentResolver().update(MobcastFileContract.CONTENT_URI,
                    values, "_mobcast_id=?",
                    new String[]{broadcastId});

            ContentValues newValue = new ContentValues();
            // The flag is stored as text, which loadDefaultFile reads back with
            // Boolean.parseBoolean.
            newValue.put("_mobcast_file_is_default", "true");
            getContentResolver().update(MobcastFileContract.CONTENT_URI,
                    newValue, "_mobcast_id=?  AND _mobcast_file_lang=?",
                    new String[]{broadcastId, language});
        } else if (category.equalsIgnoreCase("TargetedNotification")) {
            ContentValues values = new ContentValues();
            values.put("_target_file_is_default", "false");
            getContentResolver().update(TargetedFileContract.CONTENT_URI,
                    values, "_target_id=?",
                    new String[]{broadcastId});

            ContentValues newValue = new ContentValues();
            newValue.put("_target_file_is_default", "true");
            getContentResolver().update(TargetedFileContract.CONTENT_URI,
                    newValue, "_target_id=?  AND _target_file_lang=?",
                    new String[]{broadcastId, language});
        } else {
            ContentValues values = new ContentValues();
            values.put("_training_file_is_default", "false");
            getContentResolver().update(TrainingFileContract.CONTENT_URI,
                    values, "_training_id=?",
                    new String[]{broadcastId});

            ContentValues newValue = new ContentValues();
            newValue.put("_training_file_is_default", "true");
            getContentResolver().update(TrainingFileContract.CONTENT_URI,
                    newValue, "_training_id=?  AND _training_file_lang=?",
                    new String[]{broadcastId, language});
        }
    }

    // Updates and stores the latest view and like counts from the server
    public final void updateViewAndLikeCounts(String viewCount, String likeCount) {
        // A null count skips that count, leaving both the database and the text alone. "training"
        // and "QuestionBank" share the training table; any category not listed writes nothing but
        // still updates the text.
        if (viewCount != null) {
            ContentValues values = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                values.put("_mobcast_view_count", viewCount);
                getContentResolver().update(MobcastContract.CONTENT_URI, values,
                        "_mobcast_id=?",
                        new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("training") ||
                    category.equalsIgnoreCase("QuestionBank")) {
                values.put("_training_view_count", viewCount);
                getContentResolver().update(TrainingContract.CONTENT_URI, values,
                        "_training_id=?",
                        new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                values.put("_target_view_count", viewCount);
                getContentResolver().update(TargetedContract.CONTENT_URI, values,
                        "_target_id=?",
                        new String[]{broadcastId});
            }
            // Shows the server value as it came, without formatCount.
            viewText.setText(viewCount);
        }

        if (likeCount != null) {
            ContentValues values = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                // The like count is stored in the category's _seen_no column.
                values.put("_mobcast_seen_no", likeCount);
                getContentResolver().update(MobcastContract.CONTENT_URI, values,
                        "_mobcast_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("training") ||
                    category.equalsIgnoreCase("QuestionBank")) {
                values.put("_training_seen_no", likeCount);
                getContentResolver().update(TrainingContract.CONTENT_URI, values,
                        "_training_id=?",
                        new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                values.put("_target_seen_no", likeCount);
                getContentResolver().update(TargetedContract.CONTENT_URI, values,
                        "_target_id=?",
                        new String[]{broadcastId});
            }
            // Saved in the field so the next like or unlike starts from the server number.
            // Example: server "40" then a like gives "41".
            this.likeCount = likeCount;
            likeText.setText(likeCount);
        }
    }

    // Highlights the selected language chip in the language list
    public final void highlightSelectedChip() {
        try {
            // The chip changes are posted to the main thread, whatever thread the download
            // callback runs on.
            ActivityUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // getting index of Current language
                    int languageIndex = -1;
                    for (int i = 0; i < languages.size(); i++) {
                        // The search compares without case and stops at the first match; with no
                        // match the index stays -1 and no icon changes.
                        if (language.equalsIgnoreCase(
                                (String) languages.get(i))) {
                            languageIndex = i;
                            break;
                        }
                    }
                    if (languageIndex != -1) {
                        // Every chip is reset to the download icon, then the matching one gets the
                        // done icon. This needs the flow layout's children to line up one-to-one
                        // with languages.
                        for (int i = 0; i < languages.size(); i++) {
                            ((ChipsLayout) languageFlowLayout
                                    .getChildAt(i)).setDrawable(R.drawable.ic_chips_download);
                        }
                        ((ChipsLayout) languageFlowLayout.getChildAt
                                (languageIndex)).setDrawable(R.drawable.ic_language_done);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Marks the broadcast as read; when opened from a notification the shown view count goes up by one
    public final void markAsRead() {
        try {
            // The read flag is keyed by broadcast and module id, like the like writes.
            ContentValues values = new ContentValues();
            values.put("_isread", String.valueOf(true));
            values.put("_broadcastid", broadcastId);
            values.put("_moduleid", moduleId);

            try {
                // Only an unread broadcast opened from a notification or the notification center
                // gets the bump, and only on screen; the stored view count is not changed.
                // Example: "7" shows as "8". If the formatted count does not parse as an integer,
                // the inner catch logs it and the text stays.
                if (!isRead && (fromNotification || fromNotificationCenter)) {
                    if (!TextUtils.isEmpty(viewCount)) {
                        int viewcount = Integer.parseInt(AppUtils.formatCount(viewCount)) + 1;
                        viewText.setText(String.valueOf(viewcount));
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            // The read flag is queued even when the view-count bump failed.
            AsyncDbManager.getInstance().insertOrUpdate(this, getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Selects the file at the given index and sets its properties
    public final void selectFileAt(int pos) {
        // pos must be a valid index into all three lists. Only url, path and size change; fileId,
        // the thumbnail fields, duration and fileIsRead keep the first file's values.
        remoteUrl = (String) remoteUrls.get(pos);
        remoteUrlPath = (String) remoteUrlPaths.get(pos);
        size = (String) sizes.get(pos);
    }

    @Override
    public void onPermissionsDenied(String[] permissions) {
        // Both denial callbacks show the same resource message and ignore their arguments.
        ActivityUtils.showToast(VideoDetailActivity.this, getString(R.string.permission_message_denied));
    }

    @Override
    public void onPermissionDeniedMessage(String msg) {
        ActivityUtils.showToast(VideoDetailActivity.this, getString(R.string.permission_message_denied));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the helper created in setupPermissions.
        permissionHelper.onActivityResult(requestCode);
    }

    @Override
    public void onBackPressed() {
        // The screen is finished and the exit transition applied before navigateToParent runs. A
        // failure there is only logged, so super.onBackPressed still runs.
        clearState();
        finish();
        ActivityUtils.applyExitTransition(VideoDetailActivity.this);
        try {
            // The notification flags, category, module id and Universal object decide where
            // AppUtils sends the user, with BroadcastRecyclerActivity as the list screen passed
            // in.
            AppUtils.navigateToParent
                    (fromNotification, fromNotificationCenter, category, VideoDetailActivity.this,
                            BroadcastRecyclerActivity.class, moduleId, universal);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up the views.
        setContentView(R.layout.activity_video_detail);

        initTheme();
        try {
            // The order matters: bindViews sets context, readIntentExtras supplies universal and
            // the ids, and loadUniversalData needs both for its query. Any step that throws skips
            // every step after it, because all of them share one try.
            bindViews();
            initCommentViews();
            readIntentExtras();
            loadUniversalData();
            // Requests the storage permission only after the data is loaded; a grant re-reads the
            // intent extras.
            setupPermissions();
            setupListeners();
            setupSwipeColors();
            // Applies the theme to the toolbar and byText, so it must follow bindViews.
            initImageLoader();
            // Loads the first comments page for this broadcast; the comment badge click makes the
            // same call with true.
            loadFirstPage(universal, false);

            if (MixPanel.getInstance() != null) {

                // The notification-click event is sent only when opened from a notification; the
                // open and broadcast-click events are sent on every create while MixPanel has an
                // instance. Example name: broadcast id "42" and title "Intro" give "42 - Intro -
                // Open".
                if (fromNotification) {
                    // FCM Click event for Mix panel
                    MixPanel.getInstance().actionPerformed(
                            universal.getBroadcastID() + " - " + universal.getTitle() + " - " +
                                    "FCM Clicked", null
                            , null, null, "", null, null, null, null, null, null
                            , null, universal.getBroadcastID() + " - " + universal.getTitle() + " - " +
                                    "FCM Clicked", AppUtils.getModuleName(universal.getModuleID()), null);
                }

                // Broadcast open click event for Mix panel
                MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " +
                        universal.getTitle() + " - " +
                        "Open", null
                        , null, null, "", null, null, null, null, null, null
                        , null, universal.getBroadcastID() + " - " + universal.getTitle() + " - " +
                                "Open", AppUtils.getModuleName(universal.getModuleID()), null);

                // mix panel broadcast click event
                MixPanel.getInstance().broadcast_click_event(universal.getTitle(),
                        AppUtils.getModuleName(universal.getModuleID()));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        // AppFlags visiting - Share
        AppFlags.addAction(broadcastId,
                moduleId,
                category,
                Actions.getInstance().getShare(), "");

        EventTracker.track(EventTracker.buildEvent(moduleId,
                category,
                Actions.getInstance().
                        getShare(), broadcastId,
                title));

        return createShareDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to the permission helper only; super is not called here.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    // Applies the theme to the toolbar and the author text
    public final void initImageLoader() {
        try {
            // Uses the same ThemeHelper instance for the toolbar and the author text; nothing here
            // loads images.
            ThemeHelper
                    .getInstance(VideoDetailActivity.this).
                    applyTheme(VideoDetailActivity.this
                            , VideoDetailActivity.this,
                            toolbar, byText);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Loads a default file if remoteUrlPath is not set, based on the category and broadcastId
    public final void loadDefaultFile() {
        // Acts only when no path is selected yet and both the broadcast id and the category are
        // known; otherwise remoteUrlPath is left as it is.
        try {
            // Checking  category and broadcastId

            if (TextUtils.isEmpty(remoteUrlPath)
                    && !TextUtils.isEmpty(broadcastId)
                    && !TextUtils.isEmpty(category)) {

                Cursor fileCursor = null;
                // Rows are read in ascending _id order and the loop keeps going after a match, so
                // if several rows say "true" the last one wins. A missing flag parses as false and
                // is skipped.
                if (category.equalsIgnoreCase("mobcast")) {
                    String whereClause = "_mobcast_id=?";
                    fileCursor = getContentResolver()
                            .query(MobcastFileContract.CONTENT_URI, null, whereClause, new String[]{broadcastId},
                                    "_id ASC");

                    // A null cursor fails here, and the outer catch only logs it, leaving
                    // remoteUrlPath empty.
                    if (fileCursor.getCount() > 0) {
                        fileCursor.moveToFirst();
                        do {
                            boolean isDefault = Boolean.parseBoolean(
                                    fileCursor.
                                            getString(fileCursor.
                                                    getColumnIndex("_mobcast_file_is_default")));

                            if (isDefault) {
                                remoteUrlPath = fileCursor.
                                        getString(fileCursor.
                                                getColumnIndex("_mobcast_file_path"));
                            }
                        } while (fileCursor.moveToNext());
                    }

                } else if (category.equalsIgnoreCase("TargetedNotification")) {
                    fileCursor = getContentResolver()
                            .query(TargetedFileContract.CONTENT_URI, null, "_target_id=?",
                                    new String[]{broadcastId}, "_id ASC");

                    if (fileCursor.getCount() > 0) {
                        fileCursor.moveToFirst();
                        do {
                            boolean isDefault = Boolean.parseBoolean(
                                    fileCursor.
                                            getString(fileCursor.
                                                    getColumnIndex("_target_file_is_default")));

                            if (isDefault) {
                                remoteUrlPath = fileCursor.
                                        getString(fileCursor.
                                                getColumnIndex("_target_file_path"));
                            }
                        } while (fileCursor.moveToNext());
                    }

                } else {

                    // Every category other than "mobcast" and "TargetedNotification" reads the
                    // training file table, the same fallback markDefaultLanguage uses.
                    fileCursor = getContentResolver().
                            query(TrainingFileContract.CONTENT_URI, null,
                                    "_training_id=?",
                                    new String[]{broadcastId},
                                    "_id ASC");

                    if (fileCursor.getCount() > 0) {
                        fileCursor.moveToFirst();
                        do {
                            boolean isDefault = Boolean.parseBoolean(
                                    fileCursor.
                                            getString(fileCursor.
                                                    getColumnIndex("_training_file_is_default")));

                            if (isDefault) {
                                remoteUrlPath = fileCursor.
                                        getString(fileCursor.
                                                getColumnIndex("_training_file_path"));

                            }
                        } while (fileCursor.moveToNext());
                    }
                }
                // Closed only after the scan finishes on one of the three category paths.
                fileCursor.close();
            }


        } catch (Exception e) {
            Logger.error(TAG, e);
        }


    }
}
