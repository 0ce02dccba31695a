package com.application.ui.activity;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.application.beans.Actions;

import java.io.File;

import unnamed.AppFlags;
import unnamed.FileContract;
import unnamed.Logger;

/**
 * Plays a post's or a course's media file full screen: the downloaded `path`, else the `filelink`
 * streamed, from `time` ms. Seeking is offered only when `ishideseekbar` is false (a file already
 * heard or seen through once). At the end the file's View action is reported and it is marked read.
 */
public class VideoFullScreenActivity extends AppCompatActivity {

    public static final String TAG = "VideoFullScreenActivity";
    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            FrameLayout frame = new FrameLayout(this);
            frame.setBackgroundColor(0xFF000000);
            videoView = new VideoView(this);
            frame.addView(videoView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
            setContentView(frame);
            String path = getIntent().getStringExtra("path");
            videoView.setVideoURI(!TextUtils.isEmpty(path) && new File(path).exists()
                    ? Uri.fromFile(new File(path)) : Uri.parse(String.valueOf(getIntent().getStringExtra("filelink"))));
            if (!getIntent().getBooleanExtra("ishideseekbar", false)) {
                MediaController controller = new MediaController(this);
                controller.setAnchorView(videoView);
                videoView.setMediaController(controller);
            }
            videoView.setOnCompletionListener(player -> onPlayedThrough(player.getDuration()));
            videoView.seekTo(getIntent().getIntExtra("time", 0));
            videoView.start();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /** The file was played to its end: its View action with the duration, and its row read. */
    public final void onPlayedThrough(int durationMs) {
        String fileId = getIntent().getStringExtra("fileid");
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        AppFlags.addFileAction(fileId, Actions.getInstance().getView(), String.valueOf(durationMs / 1000));
        ContentValues values = new ContentValues();
        values.put("_isread", "true");
        getContentResolver().update(FileContract.CONTENT_URI, values, "_fileid=?", new String[]{fileId});
    }
}
