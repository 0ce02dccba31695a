/*
 * Shows a congratulations screen with a typewriter-animated title, a looping Lottie animation, an
 * optional description and a button that opens an attached PDF. onCreate keeps the activity as its
 * own context, binds views, and then readExtras fills the title, description, ids and file fields
 * from the intent or from a parcelled Universal object. When extras are present, it starts a
 * background download of the file right away. openDocument launches PdfRendererActivity once
 * fileExists confirms the file is on disk, and otherwise starts a download with progress shown. A
 * successful download calls openDocument again, which then opens the file.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.application.beans.FileInfo;
import com.application.beans.LanguagesKeySet;
import com.application.beans.Universal;
import com.application.ui.view.TypewriterTextView;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.AlertType;
import unnamed.ActivityUtils;
import unnamed.Logger;
import unnamed.AppUtils;
import unnamed.FileDownloadTask;

public class CongratulationsActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = CongratulationsActivity.class.getSimpleName();

    public Context context;
    public AppCompatTextView descriptionView;
    public TypewriterTextView titleView;
    public LottieAnimationView animationView;
    public AppCompatButton viewButton;
    public Activity activity;
    public ViewGroup rootView;
    /**
     * This default instance stays in place unless the intent supplies "universal_object".
     */
    public Universal universalObject = new Universal();

    public String category;
    public String title;
    public String description;
    public String fileLink;
    /**
     * This path is the download target and is checked with fileExists before PdfRendererActivity
     * is opened.
     */
    public String filePath;
    /**
     * Kept as text and parsed to a long only when the download starts. A non-numeric value throws
     * NumberFormatException there, which is logged.
     */
    public String fileSize;
    public String broadcastId;
    public String moduleId;

    public CongratulationsActivity() {
    }

    public static void openPdfFromButton(CongratulationsActivity callback) {
        callback.openDocument();
    }

    public static Activity getActivity(CongratulationsActivity callback) {
        return callback.activity;
    }

    public static String getFilePath(CongratulationsActivity callback) {
        return callback.filePath;
    }

    public final void readExtras() {
        try {
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("moduleId")) {
                    this.moduleId = extras.getString("moduleId");
                    // moduleId is pushed to the base class only here. A moduleId taken from the
                    // Universal object further down is stored but not passed to setModuleId.
                    this.setModuleId(this.moduleId);
                }

                if (extras.containsKey("category")) {
                    this.category = extras.getString("category");
                }

                if (extras.containsKey("id")) {
                    this.broadcastId = extras.getString("id");
                }

                if (extras.containsKey("title")) {
                    this.title = extras.getString("title");
                }

                if (extras.containsKey("description")) {
                    this.description = extras.getString("description");
                }

                if (extras.containsKey("content_file_link")) {
                    this.fileLink = extras.getString("content_file_link");
                }

                if (extras.containsKey("content_file_path")) {
                    this.filePath = extras.getString("content_file_path");
                }

                if (extras.containsKey("content_file_size")) {
                    this.fileSize = extras.getString("content_file_size");
                }

                // A Universal object overrides any broadcast id and moduleId read above. It also
                // overrides the file fields, using only the first FileInfo when the list is
                // non-empty.
                if (extras.containsKey("universal_object")) {
                    this.universalObject = (Universal) extras.getParcelable("universal_object");
                    this.broadcastId = this.universalObject.getBroadcastID();
                    this.moduleId = this.universalObject.getModuleID();
                    ArrayList broadcastFiles = this.universalObject.getmArrayListFileInfo();
                    if (broadcastFiles != null && broadcastFiles.size() > 0) {
                        FileInfo fileInfo = (FileInfo) broadcastFiles.get(0);
                        this.filePath = fileInfo.getRemoteURLPath();
                        this.fileLink = fileInfo.getRemoteURL();
                        this.fileSize = fileInfo.getSize();
                    }
                }

                // The download starts only when a bundle exists, but the title block below runs in
                // every case, so a bare launch still shows the default title.
                this.downloadFile(false);
            }

            this.showTitleAndDescription();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    public final void downloadFile(boolean showProgress) {
        try {
            // All of a network connection, a link, a path and a size are required. If any is
            // missing, only the "file not available" snackbar appears on rootView.
            if (AppUtils.isNetworkAvailable() && !TextUtils.isEmpty(this.fileLink) && !TextUtils.isEmpty(this.filePath) && !TextUtils.isEmpty(this.fileSize)) {
                FileDownloadTask downloadTask = new FileDownloadTask(this.context, false, false, this.fileLink, this.filePath, 4, Long.parseLong(this.fileSize), TAG, showProgress);
                downloadTask.execute(new String[0]);
                downloadTask.setOnDownloadListener(new FileDownloadTask.OnDownloadListener() {
                    @Override
                    public void onDownloadComplete(boolean status) {
                        // Success alone is not enough: the file must also exist at filePath before
                        // the PDF opens. Otherwise the user is asked to download again.
                        if (status && fileExists(CongratulationsActivity.getFilePath(CongratulationsActivity.this))) {
                            CongratulationsActivity.openPdfFromButton(CongratulationsActivity.this);
                        } else {
                            ActivityUtils.showMessage(CongratulationsActivity.getActivity(CongratulationsActivity.this), LanguagesKeySet.getInstance().getApp_please_download_again_by_clicking_download(CongratulationsActivity.this.getResources().getString(R.string.file_download)));
                        }
                    }
                });
            } else {
                AppUtils.showSnackbar(this, this.rootView, LanguagesKeySet.getInstance().getApp_file_not_available(this.getResources().getString(R.string.file_not_available)), AlertType.ERROR);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    /**
     * This has to run before readExtras, whose showTitleAndDescription uses these views. The empty
     * module id set here is replaced when the intent carries "moduleId".
     */
    public final void initViews() {
        this.titleView = (TypewriterTextView)this.findViewById(R.id.tv_title);
        this.descriptionView = (AppCompatTextView)this.findViewById(R.id.tv_desc);
        this.viewButton = (AppCompatButton)this.findViewById(R.id.btn_view);
        this.animationView = (LottieAnimationView)this.findViewById(R.id.animation_view);
        this.titleView.setTypeface(this.typeface);
        this.animationView.loop(true);
        this.setModuleId("");
    }

    /**
     * If the file is missing, a download with progress shown starts instead. On success its
     * listener calls back into this method, which then finds the file.
     */
    public final void openDocument() {
        try {
            if (this.fileExists(this.filePath)) {
                Intent intent = new Intent(this.activity, PdfRendererActivity.class);
                intent.putExtra("id", this.broadcastId);
                intent.putExtra("category", this.category);
                intent.putExtra("filelink", this.fileLink);
                intent.putExtra("filesize", this.fileSize);
                intent.putExtra("path", this.filePath);
                this.startActivity(intent);
                ActivityUtils.animateEnter(this.activity);
            } else {
                this.downloadFile(true);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    public final void showTitleAndDescription() {
        try {
            // An empty or null title falls back to the congratulations string resource, so the
            // non-empty branch below always runs.
            if (TextUtils.isEmpty(this.title)) {
                this.title = this.getString(R.string.congratulations);
            }

            final int titleLength;
            if (!TextUtils.isEmpty(this.title)) {
                titleLength = this.title.length();

                this.titleView.setVisibility(0);
                // Characters appear every 100 ms, and the Lottie animation starts 300 ms after the
                // typing is posted.
                this.titleView.setCharacterDelay(100L);
                this.titleView.animateText(this.title);
                this.titleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CongratulationsActivity.this.animationView.playAnimation();
                    }
                }, 300);
            }

            if (!TextUtils.isEmpty(this.description)) {
                this.descriptionView.setText(this.description);
                this.descriptionView.setVisibility(0);
            } else {
                this.descriptionView.setVisibility(8);
            }

            // This is posted in both branches and makes the description visible after 200 ms per
            // title character. A 15-character title waits 3000 ms, which is longer than the 1500
            // ms its typing takes at 100 ms per character.
            this.descriptionView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CongratulationsActivity.this.descriptionView.setVisibility(0);
                }
            }, this.title.length() * 200);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    public final void setClickListeners() {
        try {
            this.viewButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openPdfFromButton(CongratulationsActivity.this);
                }
            });
            this.toolbarBackButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CongratulationsActivity.this.finish();
                    ActivityUtils.animateExit(getActivity(CongratulationsActivity.this));
                }
            });
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    /**
     * bindToolbar is called before setClickListeners, which attaches a handler to
     * toolbarBackButton.
     */
    public final void setupUi() {
        this.bindToolbar();
        this.setClickListeners();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * context and activity are set before readExtras, because its download task and message calls
     * use them. initViews also comes first, since readExtras fills those views.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_congratulations);
        this.context = this;
        this.activity = this;
        this.setupActivity();
        this.initViews();
        this.readExtras();
        this.setupUi();
    }
}
