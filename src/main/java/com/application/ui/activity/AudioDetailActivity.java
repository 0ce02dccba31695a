/*
 * Shows one audio broadcast item, plays its audio, and lets the user like, share, bookmark,
 * download or delete it and open attached links. onCreate binds views, reads the Universal item
 * from the launching intent, and merges in counts stored in the broadcast table. It then fills the
 * views and prepares a MediaPlayer from a local copy if one exists, or from the remote URL
 * otherwise. Playback state (progress, duration, isPlaying, pauseGate) is shared between the UI
 * thread and a background progress thread that moves the seek bar. The last paused position is
 * kept in app preferences so onPause can release the player and onResume can rebuild it and seek
 * back.
 */
package com.application.ui.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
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
import com.application.ui.view.DiscreteSeekBar;
import com.application.ui.view.FlowLayout;
import com.application.ui.view.ShareDialog;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AlertType;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.AsyncDbManager;
import unnamed.ActivityUtils;
import unnamed.Analytics;
import unnamed.BroadcastContract;
import unnamed.ContentFetchTask;
import unnamed.EventTracker;
import unnamed.FileContract;
import unnamed.FileDownloadTask;
import unnamed.FileProviderHelper;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.MobcastContract;
import unnamed.TargetContract;
import unnamed.ThemeHelper;
import unnamed.TrainingContract;
import androidx.core.content.ContextCompat;

/**
 * Detail screen for an audio item. It uses the toolbar buttons, comment state (commentEnabled) and
 * share helpers it inherits from CommentsActivity.
 */
public class AudioDetailActivity extends CommentsActivity {
    public static final String TAG = "AudioDetailActivity";
    public AppCompatTextView titleTextView, byTextView, summaryTextView, likeTextView, languageHeaderTextView, totalTextView,
            seekBarTextView, viewTextView;
    /**
     * Playback position and total length in milliseconds. They are volatile because the progress
     * thread writes progress while the UI thread reads it and resets it.
     */
    public volatile int progress = 0, duration = 0;

    public AppCompatButton actionButton;

    /**
     * Wall-clock times in milliseconds for the last play start and pause. playedTime adds up
     * listening time in the pause branch of the play button.
     */
    public long playStartTime = 0, pauseTime = 0, playedTime = 0;
    public boolean screenOn = true;
    public View seekView;
    public ImageView playButton;
    public Thread progressThread;
    /**
     * Flags read by the progress thread as well as the UI, hence volatile. hasStarted turns true
     * on the first press of play and is not cleared here.
     */
    public volatile boolean sharingEnabled = true, isPlaying = false, isLiked = false, hasStarted = false;
    public SwipeRefreshLayout swipeRefreshLayout;

    public FlowLayout languageFlowLayout;

    public LinearLayout languageLayout, viewSourceLayout;
    /**
     * Gate checked by progressTask. While it is paused, the thread posts no updates and does not
     * advance progress.
     */
    public PauseGate pauseGate = new PauseGate();
    public MediaPlayer mediaPlayer;
    public AppCompatTextView linkTextView;
    public AppCompatImageView downloadButton, deleteButton;
    public DiscreteSeekBar seekBar;
    /**
     * Item fields copied from the Universal object and its first FileInfo in loadUniversalData.
     * localPath holds the file's remote URL path, which is used as the on-device location of a
     * downloaded copy.
     */
    public String description, moduleId, broadcastId, title, category, remoteUrl, localPath, fileSize,
            link, by, language, likeCount, viewCount, thumbnailUrlPath, sentDate, sentTime, actionUrl, fileId;
    /**
     * isRead reflects the broadcast row, and fileRead reflects whether the first file was listened
     * to. fileRead decides if the seek bar is offered.
     */
    public boolean fromNotification = false, isRead, fileRead, fromNotificationCenter = false;
    public Intent intent;
    public Handler handler;
    /**
     * Per-file lists filled in the same order as the item's FileInfo list. Index 0 matches the
     * single file this screen plays.
     */
    public ArrayList remoteUrls = new ArrayList(), remoteUrlPaths = new ArrayList(), fileSizes = new ArrayList();
    /**
     * Target URL for the action button. It is taken from actionUrl before any "@@" separator and
     * stays empty when there is no action.
     */
    public String linkUrl = "";
    public Universal universal = new Universal();
    public FrameLayout croutonViewGroup;
    public ImageView audioImageView;
    public FrameLayout frameLayout;
    /**
     * Set to this activity in bindViews. loadUniversalData queries through it, so bindViews must
     * run first.
     */
    public Context context;
    /**
     * Cache limit read from preferences when views are bound.
     */
    public int cacheLimit;

    public NestedScrollView scrollView;

    /**
     * Runs on the main thread, posted by the progress thread, because views may only be touched
     * from the UI thread. It copies the current progress into the seek bar and the elapsed-time
     * label.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(progress);
            seekBarTextView.setText(AppUtils.formatDuration(progress));
        }
    };

    // Advances the seek bar once per second while playback is running and not paused
    public Runnable progressTask = new Runnable() {
        // Body of the background progress thread. Each pass posts the UI update, adds 1000 ms to
        // progress under the activity lock (the same lock used by resetPlayback and seek
        // handling), then sleeps one second. For example, with duration 5000 it posts at 0, 1000,
        // …, 5000 and leaves the loop once progress reaches 6000.
        public void run() {
            synchronized (this) {
                while (progress <= duration) {
                    // Clearing isPlaying (pause, completion or stop) ends the thread. The play
                    // button starts a fresh one on the next press.
                    if (!isPlaying) {
                        break;
                    }
                    // While the gate is paused, the loop skips the post, the increment and the
                    // sleep, and just checks again.
                    if (!pauseGate.paused) {
                        handler.post(progressRunnable);
                        synchronized (AudioDetailActivity.this) {
                            // Checked again inside the lock so a reset that set isPlaying false
                            // between the outer check and here does not push progress past zero.
                            if (isPlaying) {
                                progress = progress + 1000;
                            }
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Applies the current theme helper's colours to the toolbar and the author line. A theming
     * failure is logged and does not stop screen setup.
     */
    public final void loadBanner() {
        try {
            ThemeHelper.getInstance(AudioDetailActivity.this).applyThemeToToolbarAndText(this, this, toolbar, byTextView);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Builds the share sheet as a grid titled "Share To". The shared text is the title, a blank
     * line, the description, two more line breaks, and then the advertisement string resource,
     * after the inherited addShareItems adds the targets.
     */
    public ShareDialog createShareDialog() {
        String msg = title + "\n\n" + description + "\n\n" + "\n" + getResources().getString(R.string.share_advertisement);

        return addShareItems(new ShareDialog.ShareDialogBuilder(this).grid().title("Share To"), msg)
                .limit(R.integer.bs_initial_grid_row).build();
    }

    /**
     * true means "not downloaded": the download icon is shown and delete hidden. false shows
     * delete in place of download, once a local copy exists.
     */
    public final void showDownloadState(boolean b) {
        try {
            if (b) {
                downloadButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Downloads the remote file to localPath when a network is available; otherwise it shows an
     * alert crouton. Long.parseLong(fileSize) throws on a missing or non-numeric size, which the
     * outer catch logs, so no download starts.
     */
    public final void startDownloadTask() {
        try {
            if (AppUtils.isNetworkAvailable()) {

                FileDownloadTask task = new FileDownloadTask(this, false,
                        false, remoteUrl, localPath, 2, Long.parseLong(fileSize), TAG);
                task.execute();

                // The download icon stays visible while the transfer runs. It switches to delete
                // only after a successful finish.
                showDownloadState(true);
                task.setCallback(new FileDownloadTask.Callback() {
                    @Override
                    public void onFinished(boolean success) {

                        // On success with a known path, the player is rebuilt so playback reads
                        // the fresh local copy. An unsuccessful finish leaves the UI as it was.
                        if (success) {
                            if (!TextUtils.isEmpty(localPath)) {
                                preparePlayer(localPath, remoteUrl);
                                showDownloadState(false);
                            } else {
                                showDownloadState(true);
                                ActivityUtils.showToast(AudioDetailActivity.this,
                                        LanguagesKeySet.getInstance().getApp_please_download_again_by_clicking_download(getResources().getString(R.string.file_download)));

                            }
                        }
                    }
                });
            } else {
                AppUtils.showCrouton(AudioDetailActivity.this,
                        croutonViewGroup, LanguagesKeySet.getInstance().
                                getApp_file_not_available(getResources().getString(R.string.file_not_available)),
                        AlertType.ALERT);
            }


        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Reads item identity and origin from the launching intent. The category is prefixed with ""
     * so a missing extra becomes the text "null" and not a null reference, which lets later
     * equalsIgnoreCase calls run safely.
     */
    public final void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            try {
                broadcastId = intent.getStringExtra("id");
                category = "" + intent.getStringExtra("category");
                fromNotification = intent.getBooleanExtra("isFromNotification", false);
                fromNotificationCenter = intent.getBooleanExtra("from_notification_center", false);
                try {
                    moduleId = intent.getStringExtra("moduleId");
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                }
                try {
                    if (intent.hasExtra("fileid")) {
                        fileId = intent.getStringExtra("fileid");
                    }
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                }
                // The parcelled Universal item is required: its broadcast and module IDs replace
                // the plain extras, and its first file supplies fileId. Without it the screen
                // closes with the close transition.
                if (intent.hasExtra("universal_object")) {
                    universal = (Universal) intent.getParcelableExtra("universal_object");
                    broadcastId = universal.getBroadcastID();
                    moduleId = universal.getModuleID();
                    ArrayList<FileInfo> mArrayListFileInfo = universal.getmArrayListFileInfo();
                    if (mArrayListFileInfo.size() > 0) {
                        fileId = mArrayListFileInfo.get(0).getFileID();
                    }
                } else {
                    finish();
                    ActivityUtils.applyCloseTransition(this);
                }
                // Applies the module's theme only after moduleId has its final value from the
                // Universal object.
                applyModuleTheme(moduleId);
                // The visit is reported to analytics only when the caller says where the user came
                // from.
                if (intent.hasExtra("comingfrom")) {
                    int comingFrom = intent.getIntExtra("comingfrom", 0);
                    if (MixPanel.getInstance() != null) {
                        MixPanel.getInstance().screenVisitedDetails(moduleId, universal, comingFrom);
                    }
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
                finish();
                ActivityUtils.applyCloseTransition(this);
            }
        }
    }

    /**
     * Copies the item's text, flags and counts into fields. Every file's URLs and sizes go into
     * the lists, and only the first file sets the playable path, URL, language, thumbnail and
     * size. It then lets stored database values win and calls populateViews to draw everything.
     */
    public final void loadUniversalData() {
        try {
            if (universal != null) {
                title = universal.getTitle();
                description = universal.getDescription();
                isLiked = universal.getIsLike();
                sharingEnabled = universal.getIsSharingEnabled();
                commentEnabled = universal.getIsCommentEnabled();
                likeCount = universal.getLikeCount();
                viewCount = universal.getViewCount();
                link = universal.getLink();
                by = universal.getBy();
                sentDate = universal.getSentDate();
                sentTime = universal.getSentTime();
                isRead = universal.getIsRead();
                actionUrl = universal.getActionURL();

                ArrayList<FileInfo> mArrayListFileInfo = universal.getmArrayListFileInfo();
                if (mArrayListFileInfo != null) {
                    for (int i = 0; i < mArrayListFileInfo.size(); i++) {
                        FileInfo files = mArrayListFileInfo.get(i);
                        if (files != null) {
                            remoteUrls.add(files.getRemoteURL());
                            remoteUrlPaths.add(files.getRemoteURLPath());
                            fileSizes.add(files.getSize());
                            // Only index 0 feeds playback; other files are only recorded in the
                            // list fields.
                            if (i == 0) {
                                fileRead = files.getIsRead();
                                localPath = files.getRemoteURLPath();
                                remoteUrl = files.getRemoteURL();
                                language = files.getLanguage();
                                thumbnailUrlPath = files.getThumbnailURLPath();
                                fileSize = files.getSize();
                            }
                        }
                    }
                }

                // Looks up this broadcast's stored rows, newest _id first, so counts and like/read
                // state changed earlier on this device replace the values carried in the intent.
                Cursor cursor = context.getContentResolver().query(BroadcastContract.CONTENT_URI, null,
                        "_moduleid=? AND _broadcastid=?", new String[]{String.valueOf(moduleId),
                                String.valueOf(broadcastId)}, "_id DESC");

                if (cursor != null && cursor.getCount() > 0) {
                    ArrayList<Universal> mArrayListBroadcast = Universal.retrieveFromDatabase(cursor);
                    if (mArrayListBroadcast.size() > 0) {
                        // This local variable shadows the universal field. Only counts and flags
                        // are taken from the stored row, and the field keeps the intent's object.
                        Universal universal = mArrayListBroadcast.get(0);
                        likeCount = universal.getLikeCount();
                        viewCount = universal.getViewCount();
                        isRead = universal.getIsRead();
                        isLiked = universal.getIsLike();
                    }
                }
                // Closes the cursor even when it was empty. A null cursor skips both the merge and
                // the close.
                if (cursor != null) {
                    cursor.close();
                }

                populateViews();
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Shown when the player reports an error. Pressing OK deletes the local copy and restarts this
     * screen with the same intent, so the next attempt has no local file and uses the remote URL.
     */
    public final void showPlayErrorDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(AudioDetailActivity.this);
            builder.setTitle(getResources().getString(R.string.mediaplayer_error));
            builder.setMessage(getResources().getString(R.string.videoview_error_message));
            builder.setCancelable(true);
            builder.setPositiveButton(
                    getResources().getString(R.string.OK),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AppUtils.deleteFile(new File(localPath));
                            startActivity(intent);
                            ActivityUtils.applyOpenTransition(AudioDetailActivity.this);
                            finish();
                        }
                    });
            builder.show();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Releases any previous player, then creates one that is already prepared. The source is a
     * local file when isLocalFileAvailable(localPath) holds, and the remote URL otherwise.
     * MediaPlayer.create returns null when it cannot open the source, and the calls that follow
     * then throw into the outer catch and get logged.
     */
    public final void preparePlayer(String localPath, String remoteUrl) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // For a local file on Nougat or later, a content URI from the file provider helper is
            // used. Earlier versions parse the path directly.
            mediaPlayer = MediaPlayer.create(AudioDetailActivity.this,
                    isLocalFileAvailable(localPath)
                            ? ActivityUtils.isNougatOrAbove() ? FileProviderHelper.getUriForFile(this, "com.example.app", new File(localPath)) : Uri.parse(localPath) : Uri.parse(remoteUrl));

            // The music stream type is set only for remote (streamed) sources.
            if (!isLocalFileAvailable(localPath)) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            mediaPlayer.setLooping(false);

            final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        // Duration is in milliseconds and becomes the seek bar maximum, so seek
                        // values and progress share one unit. For example, 185000 ms sets max to
                        // 185000 and shows "/ " followed by its formatted length.
                        duration = mediaPlayer.getDuration();
                        seekBar.setMin(0);
                        seekBar.setMax(duration);
                        seekBarTextView.setText(AppUtils.formatDuration(0));
                        totalTextView.setText(" /  " + AppUtils.formatDuration(duration));
                        isPlaying = false;

                        seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                            @Override
                            public int transform(int value) {
                                // The seek bar's indicator transform multiplies the raw value by
                                // 100.
                                return value * 100;
                            }

                            @Override
                            public String format(int value) {
                                return AppUtils.formatDuration(value);
                            }

                            @Override
                            public boolean isEnabled() {
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        Logger.logException(TAG, e);
                    }

                }
            };
            // The listener is also set on the player, but it is called by hand on the next line so
            // duration and seek bar setup happen right away.
            mediaPlayer.setOnPreparedListener(preparedListener);
            // MediaPlayer.create returns a player that is already prepared, so the setup runs now.
            preparedListener.onPrepared(mediaPlayer);

            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    showPlayErrorDialog();
                    return true;
                }
            });

            // Each new player needs its own completion listener. Without it, reaching the end
            // would not mark the file read or reset the controls.
            setupCompletionListener();
            try {
                if (MixPanel.getInstance() != null) {
                    MixPanel.getInstance().actionPerformed(fileId +
                                    "File Opened",
                            null, null, null, "", fileId, "audio", "00:00:00", null, null, null, null,
                            universal.getTitle(), AppUtils.getModuleName(moduleId), null);
                    MixPanel.getInstance().file_click_event("audio", AppUtils.getModuleName(moduleId), universal.getTitle(), "File Opened");
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Fills every view from the fields set in loadUniversalData, prepares the player, shows the
     * thumbnail, marks the item read and sends read and open events. The link text is set in its
     * own try so a failure there does not skip the rest.
     */
    public final void populateViews() {
        try {

            linkTextView.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

        try {

            // Sets up the inherited toolbar actions for this category, like state and stats
            // visibility before the text fields are filled.
            setupToolbarActions(category, isLiked, universal.getHideStatsView());

            titleTextView.setText(title);

            summaryTextView.setText(description);

            // Counts are formatted only when present, so empty counts keep the layout's default
            // text.
            if (!TextUtils.isEmpty(likeCount)) {
                likeTextView.setText(AppUtils.formatCount(likeCount));
            }

            if (!TextUtils.isEmpty(viewCount)) {
                viewTextView.setText(AppUtils.formatCount(viewCount));
            }

            if (!TextUtils.isEmpty(by)) {
                byTextView.setText(by);
            }

            // The "view source" row is hidden when the item has no link. Its click handler opens
            // link in the web view.
            if (TextUtils.isEmpty(link)) {
                viewSourceLayout.setVisibility(View.GONE);
            }

            if (isLiked) {
                likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                likeTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                isLiked = true;
            }

            // Like and view counts are hidden for targeted notifications and when the item asks to
            // hide stats.
            if (category.equalsIgnoreCase("TargetedNotification") || universal.getHideStatsView()) {
                likeTextView.setVisibility(View.GONE);
                viewTextView.setVisibility(View.GONE);
            }

            // Chooses the download/delete icon and prepares the player. A local copy shows delete.
            // With no local copy but a remote URL, download is shown and the player streams. With
            // neither, no player is prepared.
            if (isLocalFileAvailable(localPath)) {
                if (TextUtils.isEmpty(localPath)) {
                    showDownloadState(true);
                    preparePlayer(localPath, remoteUrl);
                    ActivityUtils.showToast(this, LanguagesKeySet.getInstance().getApp_please_download_again_by_clicking_download(getResources().getString(R.string.file_download)));

                } else {
                    showDownloadState(false);
                    preparePlayer(localPath, remoteUrl);

                }
            } else if (!TextUtils.isEmpty(remoteUrl)) {
                showDownloadState(true);
                preparePlayer(localPath, remoteUrl);
            }

            if (!TextUtils.isEmpty(actionUrl)) {
                actionButton.setVisibility(View.VISIBLE);
                if (actionUrl.contains("@@")) {

                    String[] ss = actionUrl.split("@@");
                    linkUrl = ss[0];
                    actionButton.setText(ss.length > 1 ? "" + ss[1] : "Read More");

                } else {
                    linkUrl = actionUrl;
                    actionButton.setText("Read More");

                }

            } else {
                actionButton.setVisibility(View.GONE);
            }

            // Thumbnail source of the first file. A valid file path is shown directly, a null path
            // gets a tinted placeholder, and any other value is fetched from the thumbnail URL and
            // saved.
            String thumbUrl = universal.getmArrayListFileInfo().get(0).getThumbnailURLPath();
            if (AppUtils.isValidFilePath(thumbUrl)) {
                audioImageView.setImageURI(Uri.parse(thumbUrl));
                audioImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                audioImageView.setImageTintMode(null);
            } else if (thumbUrl == null) {
                audioImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                audioImageView.setColorFilter(ContextCompat.getColor(this, R.color.black_shade_light));
            } else {
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.ImageLoadSource source) {

                        try {
                            String imageUrl = universal.getmArrayListFileInfo().get(0).getThumbnailURLPath();
                            // Saves the fetched bitmap under the thumbnail path before showing it,
                            // so a later visit can take the file-path branch.
                            AppUtils.saveBitmap(bitmap, imageUrl, audioImageView);
                            audioImageView.setImageBitmap(bitmap);
                            audioImageView.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                        }

                    }
                    @Override
                    public void onPlaceholder(Drawable drawable) {
                    }

                    @Override
                    public void onError(Exception e, Drawable drawable) {
                        audioImageView.setVisibility(View.VISIBLE);
                        // On a load error the default audio icon is shown.
                        audioImageView.setImageResource(R.drawable.ic_mobcast_audio_focused);
                    }
                };

                ImageLoader
                        .getInstance()
                        .load(universal.getmArrayListFileInfo().get(0).getThumbnailURL()
                        )
                        .into(imageLoadCallback);
                // Storing the callback as the view's tag keeps a reference to it for as long as
                // the view lives.
                audioImageView.setTag(imageLoadCallback);
                audioImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            // Runs after the view count is drawn, because markAsRead may overwrite that text with
            // the incremented count.
            markAsRead();

            refreshToolbarIcons();

            // Read tracking is skipped for archived items and left to shouldTrackRead for the
            // isRead state from the database.
            if (universal != null && !universal.getIsArchived()) {
                if (shouldTrackRead(isRead)) {
                    AppFlags.trackAction(broadcastId, moduleId, category,
                            Actions.getInstance().getRead(), "");
                }
            }

            // The read event is sent on every open, apart from the archived and already-read
            // checks above.
            EventTracker.send(EventTracker.buildEvent(moduleId, category, Actions.getInstance().getRead(), broadcastId, title));
            toolbarTitleTextView.setText(AppUtils.getModuleName(moduleId));

            try {
                if (MixPanel.getInstance() != null) {
                    MixPanel.getInstance().actionPerformed(fileId + " File Opened",
                            null, null, null, "", fileId, "audio", "00:00:00", null, null, null, null,
                            universal.getTitle(), AppUtils.getModuleName(moduleId), null);
                    MixPanel.getInstance().file_click_event("audio", AppUtils.getModuleName(moduleId), universal.getTitle(), "File Opened");
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Looks up every view used by the screen and sets context and cacheLimit. It must run before
     * any method that touches these fields.
     */
    public final void bindViews() {
        audioImageView = (ImageView) findViewById(R.id.mAudioFileIV);
        croutonViewGroup = (FrameLayout) findViewById(R.id.croutonViewGroup);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        languageLayout = (LinearLayout) findViewById(R.id.fragmentAudioDetailLanguageLayout);
        languageFlowLayout = (FlowLayout) findViewById(R.id.fragmentAudioDetailLanguageFlowLayout);
        languageHeaderTextView = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailLanguageHeaderTv);
        downloadButton = (AppCompatImageView) findViewById(R.id.fragmentAudioDetailDownloadBtn);
        deleteButton = (AppCompatImageView) findViewById(R.id.fragmentAudioDetailDeleteBtn);

        titleTextView = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailTitleTv);
        byTextView = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailByTv);
        summaryTextView = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailSummaryTv);
        viewTextView = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailViewTv);
        likeTextView = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailLikeTv);


        seekBarTextView = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailSeekBarTv);
        totalTextView = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailTotalTv);
        playButton = (ImageView) findViewById(R.id.fragmentAudioDetailImageView);
        seekBar = (DiscreteSeekBar) findViewById(R.id.fragmentAudioDetailSeekBar);
        seekView = (View) findViewById(R.id.fragmentAudioDetailSeekView);

        linkTextView = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailLinkTv);
        viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentAudioDetailViewSourceLayout);

        scrollView = (NestedScrollView) findViewById(R.id.fragmentAudioScrollView);

        actionButton = (AppCompatButton) findViewById(R.id.btn_content_action);
        frameLayout = (FrameLayout) findViewById(R.id.activityAudioDetailFrameLayout);

        context = this;
        cacheLimit = ApplicationLoader.getInstance().getPreferences().getCacheLimit();
    }

    /**
     * Refreshes screenOn from the power manager. The return value is false in every case, so
     * callers read screenOn after the call.
     */
    public final boolean updateScreenState() {
        try {
            screenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return false;
    }

    /**
     * Each call makes a new main-thread Handler and a new progress thread. It must be called on
     * the UI thread so progressRunnable is posted there.
     */
    public final void startProgressThreadNow() {
        handler = new Handler();
        progressThread = new Thread(progressTask);
        progressThread.start();
    }

    /**
     * Called when playback reaches the end. For items that are not archived it records a view with
     * the full duration and sends a "viewed completely" event. It then marks the file read in the
     * file table and resets the controls.
     */
    public final void handlePlaybackComplete() {

        try {

            if (universal != null && !universal.getIsArchived()) {
                // shouldTrackView gets the file's earlier read state, so a view action is recorded
                // only as that check allows.
                if (shouldTrackView(fileRead)) {
                    AppFlags.trackAction(broadcastId, moduleId, category,
                            Actions.getInstance().getView(), AppUtils.formatDuration(duration));
                }
                if (MixPanel.getInstance() != null) {
                    MixPanel.getInstance().actionPerformed(fileId +
                                    "File Viewed Completely",
                            null, null, null, "", fileId, "audio", AppUtils.formatDuration(duration), null, null, null, null,
                            universal.getTitle(), AppUtils.getModuleName(moduleId), null);
                    MixPanel.getInstance().file_click_event("audio", AppUtils.getModuleName(moduleId), universal.getTitle(),
                            "File Viewed Completely");
                }
            }


            // The file row is updated by _fileid with _isread "true". On the next open fileRead is
            // true and setupSeekBar shows the seek bar.
            ContentValues fileContentValues = new ContentValues();
            fileContentValues.put("_fileid", fileId);
            fileContentValues.put("_isread", String.valueOf(true));

            AsyncDbManager.getInstance().update(context,
                    getContentResolver(), FileContract.CONTENT_URI, fileContentValues, false, "", null);


            resetPlayback();

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    /**
     * Opens the web view for a URL. Note that the "moduleId" extra carries broadcastId here.
     */
    public final void launchWebView(String url) {
        try {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("category", category);
            intent.putExtra("moduleId", broadcastId);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", url);
            startActivity(intent);
            ActivityUtils.applyOpenTransition(this);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Called from onResume. It acts only when onPause's stopPlayback released the player. It
     * rebuilds the player and, if a position was saved, seeks there and resumes playback with a
     * new progress thread.
     */
    public final void resumePlayback() {
        try {
            screenOn = true;
            // The player is recreated only after it was released
            if (mediaPlayer == null) {
                preparePlayer(localPath, remoteUrl);
                final int currentPlayPosition = ApplicationLoader.getInstance().getPreferences().getAudioPosition();
                // -1 means no saved position. The player is then left prepared but not started.
                if (currentPlayPosition != -1) {
                    mediaPlayer.seekTo(currentPlayPosition);
                    pauseGate.resume();
                    mediaPlayer.start();
                    playButton.setImageResource(R.drawable.ic_pause_audio);
                    isPlaying = true;
                    seekBar.setEnabled(true);
                    // progress is set from the saved position so the seek bar resumes where audio
                    // resumes and not from zero.
                    progress = currentPlayPosition;
                    startProgressThreadNow();
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Puts the controls back to the start state after completion. The label shows the full
     * duration, progress and isPlaying are cleared under the activity lock (which ends the
     * progress thread), the seek bar is disabled and zeroed, and the saved position is set to -1
     * so the next play starts from the beginning.
     */
    public final void resetPlayback() {

        try {
            seekBarTextView.setText(AppUtils.formatDuration(mediaPlayer.getDuration()));
            playButton.setImageResource(R.drawable.ic_play_audio);
            synchronized (AudioDetailActivity.this) {
                progress = 0;
                isPlaying = false;
            }
            seekBar.setEnabled(false);
            seekBar.setProgress(0);

            handler.removeCallbacks(progressRunnable);
            handler.removeCallbacks(progressTask);
            ApplicationLoader.getInstance().getPreferences().setAudioPosition(-1);
            pauseTime = System.currentTimeMillis();
            playedTime = 0L;
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Tints the download icon. A failure is logged as a message only.
     */
    public final void setupDownloadButtons() {
        try {
            applyTint(downloadButton);
        } catch (Exception e) {
            Logger.logMessage(TAG, e.toString());
        }
    }

    /**
     * Wires completion to handlePlaybackComplete. The null check covers the case where no player
     * could be prepared because there was neither a local file nor a remote URL.
     */
    public final void setupCompletionListener() {
        try {
            // Safety check: only set listener if MediaPlayer exists
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        handlePlaybackComplete();
                    }
                });
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Attaches every click handler. Like, share and the like count ignore clicks on archived
     * items, and the like button delegates to the like count view so both paths share one toggle.
     */
    public final void setupClickListeners() {

        try {
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (universal != null && universal.getIsArchived()) {
                            return;
                        }
                        likeTextView.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (universal != null && universal.getIsArchived()) {
                            return;
                        }
                        // showDialog(0) leads to onCreateDialog, which tracks the share and builds
                        // the share sheet. Activity.showDialog calls onCreateDialog only the first
                        // time for a given id and reuses that dialog afterward.
                        showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        updateBookmark(universal, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only execute if MediaPlayer exists
                        if (mediaPlayer != null) {
                            // Play branch. It seeks to a saved position if there is one, opens the
                            // gate, starts a new progress thread and then the player, and records
                            // the start time for listening-time totals.
                            if (!isPlaying) {
                                playButton.setImageResource(R.drawable.ic_pause_audio);
                                isPlaying = true;
                                if (ApplicationLoader.getInstance().getPreferences().getAudioPosition() != -1) {
                                    mediaPlayer.seekTo(ApplicationLoader.getInstance().getPreferences().getAudioPosition());
                                    pauseGate.resume();
                                }
                                startProgressThreadNow();
                                mediaPlayer.start();
                                hasStarted = true;
                                playStartTime = System.currentTimeMillis();
                                seekBar.setEnabled(true);
                            } else {
                                playButton.setImageResource(R.drawable.ic_play_audio);
                                ApplicationLoader.getInstance().getPreferences().setAudioPosition(mediaPlayer.getCurrentPosition());
                                isPlaying = false;
                                mediaPlayer.pause();
                                pauseGate.pause2();
                                pauseTime = System.currentTimeMillis();
                                // Adds this session's wall-clock length. Once playback has
                                // started, it is replaced by the player's position capped at
                                // duration. For example, position 12500 gives 12500, and position
                                // 41000 with duration 40000 gives 40000.
                                playedTime = playedTime + (pauseTime - playStartTime);
                                if (playedTime > duration || hasStarted) {
                                    try {
                                        playedTime = mediaPlayer.getCurrentPosition();
                                        if (playedTime > duration) {
                                            playedTime = duration;
                                        }
                                    } catch (Exception e) {
                                        Logger.logException(TAG, e);
                                        playedTime = duration;
                                    }
                                }
                                seekBar.setEnabled(false);
                            }

                        }
                    } catch (Exception e) {
                        Logger.logException(TAG, e);
                    }
                }
            });

            viewSourceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchWebView(link);
                    AppFlags.trackAction(broadcastId, moduleId, category,
                            Actions.getInstance().getLink(), "");
                }
            });

            likeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (universal != null && universal.getIsArchived()) {
                            return;
                        }

                        // Like toggle. Integer.parseInt throws on an empty or non-numeric
                        // likeCount, and the catch below logs it, so no state changes. Liking "5"
                        // gives "6", kept only if AppUtils.isInvalidCount accepts it.
                        if (!isLiked) {
                            String newLikeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
                            if (!AppUtils.isInvalidCount(newLikeCount)) {
                                likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
                            }
                            ContentValues broadcastContentValues = new ContentValues();
                            broadcastContentValues.put("_moduleid", universal.getModuleID());
                            broadcastContentValues.put("_broadcastid", universal.getBroadcastID());
                            broadcastContentValues.put("_islike", String.valueOf(true));
                            broadcastContentValues.put("_likecount", likeCount);

                            AsyncDbManager.getInstance().update(AudioDetailActivity.this,
                                    getContentResolver(), BroadcastContract.CONTENT_URI, broadcastContentValues, false, "", null);

                            isLiked = true;
                            likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                            likeTextView.setText(likeCount);
                            likeTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                            AppFlags.trackAction(broadcastId, moduleId, category,
                                    Actions.getInstance().getLike(), "");

                            EventTracker.send(EventTracker.buildEvent(moduleId, category, Actions.getInstance().getLike(), broadcastId, title));
                            showLikeAnimation(AudioDetailActivity.this, R.drawable.bitmap_item_like_done);

                        } else if (isLiked) {
                            // The unlike count does not go below zero. For example, "0" stays "0"
                            // and "3" becomes "2".
                            String newLikeCount = String.valueOf(Integer.parseInt(likeCount) - 1 < 0 ? 0 : Integer.parseInt(likeCount) - 1);
                            if (!AppUtils.isInvalidCount(newLikeCount)) {
                                likeCount = newLikeCount;
                            }
                            ContentValues broadcastContentValues = new ContentValues();
                            broadcastContentValues.put("_moduleid", universal.getModuleID());
                            broadcastContentValues.put("_broadcastid", universal.getBroadcastID());
                            broadcastContentValues.put("_islike", String.valueOf(false));
                            broadcastContentValues.put("_likecount", likeCount);
                            AsyncDbManager.getInstance().update(AudioDetailActivity.this,
                                    getContentResolver(), BroadcastContract.CONTENT_URI, broadcastContentValues, false, "", null);

                            isLiked = false;
                            likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                            likeTextView.setText(likeCount);
                            likeTextView.setTextColor(getResources().getColor(R.color.item_activity_color));

                            // Unliking reverts the earlier like action and does not record a new
                            // one.
                            AppFlags.revertAction(broadcastId, moduleId, category,
                                    Actions.getInstance().getLike(), "");
                        }

                        // Keeps the toolbar like icon in step with the new state before the
                        // toolbar icons are refreshed.
                        if (isLiked) {
                            likeButton.setImageResource(R.drawable.ic_liked);
                        } else {
                            likeButton.setImageResource(R.drawable.ic_like);
                        }
                        refreshToolbarIcons();

                    } catch (Exception e) {
                        Logger.logException(TAG, e);
                    }

                }
            });

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDownloadTask();
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // Deletes the local copy and shows the download icon again.
                        AppUtils.removeFile(new File(localPath));
                        showDownloadState(true);
                    } catch (Exception e) {
                        Logger.logException(TAG, e);
                    }
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The action click is tracked even when there is no network and only the
                        // toast is shown.
                        if (!AppUtils.isNetworkAvailable()) {

                            ActivityUtils.showToast(AudioDetailActivity.this, getString(R.string.internet_unavailable));
                        } else {
                            launchWebView(linkUrl);
                        }
                        AppFlags.trackAction(broadcastId, moduleId, category,
                                Actions.getInstance().getActionButtonClicked(), "");
                    } catch (Exception e) {
                        Logger.logException(TAG, e);
                    }
                }
            });

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    /**
     * The seek bar is offered only for files already listened to to the end (fileRead). Otherwise
     * a plain placeholder view stands in and seeking is not possible.
     */
    public final void setupSeekBar() {
        if (fileRead) {
            seekBar.setVisibility(View.VISIBLE);
            seekView.setVisibility(View.GONE);
            seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                    // Only drags by the user move playback, and only while playing. progress is
                    // updated under the activity lock so the progress thread carries on from the
                    // new point.
                    if (fromUser) {
                        try {
                            if (isPlaying) {
                                seekBar.setEnabled(true);
                                mediaPlayer.seekTo(value);
                                synchronized (AudioDetailActivity.this) {
                                    progress = value;
                                }
                            } else {
                                seekBar.setEnabled(false);
                            }

                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                        }
                    }

                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                }
            });
        } else {
            seekBar.setVisibility(View.GONE);
            seekView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets the five colours the pull-to-refresh spinner cycles through.
     */
    public final void setupRefreshColors() {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00")
                , Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));

    }

    /**
     * Pulling to refresh re-fetches the counts for this item.
     */
    public final void setupRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    public final void setupExtras() {
    }

    /**
     * Wires listeners after loadUniversalData has set fileRead and prepared the player.
     * setupSeekBar depends on fileRead, and setupCompletionListener needs the player.
     */
    public final void initViews() {
        setupDownloadButtons();
        setupClickListeners();
        setupCompletionListener();
        setupSeekBar();
        setupExtras();
        setupRefreshListener();
    }

    public final void loadData() {
        fetchData();
    }

    /**
     * Starts a background fetch of the latest counts when online and shows the spinner until the
     * callback arrives.
     */
    public final void fetchData() {
        if (AppUtils.isNetworkAvailable()) {

            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }

            ContentFetchTask task = new ContentFetchTask(this, broadcastId, category, TAG);
            task.execute();

            task.setCallback(new ContentFetchTask.Callback() {
                @Override
                public void onFetched(String viewCount, String seenNo) {
                    applyCounts(viewCount, seenNo);
                    // The spinner is cleared in this callback. When offline, no fetch runs and
                    // it is cleared at once.
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Writes fetched counts into the table for this item's category, keyed by broadcastId, and
     * shows them. For other categories only the views change. Either value may be null, and then
     * that count is left untouched.
     */
    public final void applyCounts(String viewCount, String seenNo) {
        if (viewCount != null) {
            ContentValues values = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                values.put("_mobcast_view_count", viewCount);
                getContentResolver().update(MobcastContract.CONTENT_URI, values,
                        "_mobcast_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                values.put("_target_view_count", viewCount);
                getContentResolver().update(TargetContract.CONTENT_URI, values, "_target_id=?",
                        new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("training")) {
                values.put("_training_view_count", viewCount);
                getContentResolver().update(TrainingContract.CONTENT_URI, values, "_training_id=?",
                        new String[]{broadcastId});
            }
            viewTextView.setText(viewCount);
        }
        if (seenNo != null) {
            ContentValues values = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                values.put("_mobcast_seen_no", seenNo);
                getContentResolver().update(MobcastContract.CONTENT_URI, values,
                        "_mobcast_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                values.put("_target_seen_no", seenNo);
                getContentResolver().update(TargetContract.CONTENT_URI, values, "_target_id=?",
                        new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("training")) {
                values.put("_training_seen_no", seenNo);
                getContentResolver().update(TrainingContract.CONTENT_URI, values, "_training_id=?",
                        new String[]{broadcastId});
            }
            // The fetched seen number is also stored as likeCount, so a later like toggle starts
            // from it.
            likeCount = seenNo;
            likeTextView.setText(seenNo);
        }
    }

    /**
     * Besides the default back handling, this closes the screen with the close transition and
     * navigates to the parent screen chosen from the notification flags and category.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onExit();
        finish();
        ActivityUtils.applyCloseTransition(this);
        AppUtils.navigateToParent(fromNotification, fromNotificationCenter, category, this, BroadcastRecyclerActivity.class, moduleId, universal);
    }

    /**
     * Setup order matters: views are bound before extras (bindViews sets context), the saved audio
     * position is cleared so no position from earlier playback is reused, data is loaded and drawn
     * (which prepares the player) before listeners are wired, and open events go to analytics
     * last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_detail);
        setupStatusBar();
        try {
            bindViews();
            readIntentExtras();
            setupToolbar();
            ApplicationLoader.getInstance().getPreferences().setAudioPosition(-1);
            loadUniversalData();
            initViews();
            setupRefreshColors();
            loadBanner();
            updateBookmark(universal, false);


            // A notification launch adds an "FCM Clicked" event before the usual open and click
            // events.
            if (MixPanel.getInstance() != null) {
                if (fromNotification) {
                    MixPanel.getInstance().actionPerformed(universal.getBroadcastID() +
                                    " - " + universal.getTitle() + " - FCM Clicked",
                            null, null, null, "", null, null, null, null, null, null, null,
                            universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked", AppUtils.getModuleName(universal.getModuleID()), null);

                }
                MixPanel.getInstance().actionPerformed(universal.getBroadcastID() +
                                " - " + universal.getTitle() + " - Open",
                        null, null, null, "", null, null, null, null, null, null, null,
                        universal.getBroadcastID() + " - " + universal.getTitle() + " - Open", AppUtils.getModuleName(universal.getModuleID()), null);
                MixPanel.getInstance().broadcast_click_event(universal.getTitle(), AppUtils.getModuleName(universal.getModuleID()));
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Builds the share dialog for showDialog and records the share action and event at that
     * moment.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        AppFlags.trackAction(broadcastId, moduleId, category,
                Actions.getInstance().getShare(), "");
        EventTracker.send(EventTracker.buildEvent(moduleId, category, Actions.getInstance().getShare(), broadcastId, title));
        return createShareDialog();
    }

    /**
     * stopPlayback may already have released the player. The null check here covers the case where
     * it did not, for example when screenOn was false.
     */
    @Override
    public void onDestroy() {
        stopPlayback();
        if (mediaPlayer != null) {
            isPlaying = false;
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Runs on pause and destroy while the screen is on. The play button click runs the pause
     * branch when audio is playing, which saves the position for resumePlayback before the player
     * is stopped and released.
     */
    public final void stopPlayback() {
        try {
            updateScreenState();
            // When the screen is off, the player is left alone, so audio can continue.
            if (screenOn) {
                playButton.performClick();
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    playButton.setImageResource(R.drawable.ic_play_audio);
                    isPlaying = false;
                    pauseGate.pause2();
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Stops and releases playback before the activity leaves the foreground. onResume rebuilds the
     * player.
     */
    @Override
    public void onPause() {
        stopPlayback();
        super.onPause();
    }

    /**
     * Rebuilds playback if it was released, then reports the screen view to analytics.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            resumePlayback();
            Analytics.trackScreen("Audio Detail", this);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Marks the broadcast row read by broadcast and module ID. For a first open from a
     * notification, the shown view count is raised by one. If the formatted count does not parse
     * as an integer, the inner catch logs it and the database update still runs.
     */
    public final void markAsRead() {

        try {
            ContentValues broadcastContentValues = new ContentValues();
            broadcastContentValues.put("_isread", String.valueOf(true));
            broadcastContentValues.put("_broadcastid", broadcastId);
            broadcastContentValues.put("_moduleid", moduleId);

            try {
                if (!isRead) {
                    if (fromNotification || fromNotificationCenter) {
                        if (!TextUtils.isEmpty(viewCount)) {
                            int viewStatus = Integer.parseInt(AppUtils.formatCount(viewCount)) + 1;
                            viewTextView.setText(String.valueOf(viewStatus));
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }

            AsyncDbManager.getInstance().update(this,
                    getContentResolver(), BroadcastContract.CONTENT_URI, broadcastContentValues, false, "", null);

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Pause flag for the progress thread. Its setters are synchronized on the gate, and resume
     * calls notifyAll to wake any thread waiting on it.
     */
    public class PauseGate {

        public boolean paused = false;


        public synchronized void pause2() {
            paused = true;
        }

        public synchronized void resume() {
            paused = false;
            notifyAll();
        }
    }

    public final void onExit() {
    }
}
