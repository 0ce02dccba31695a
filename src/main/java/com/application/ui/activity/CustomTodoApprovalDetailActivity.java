/*
 * Shows one to-do item that is waiting for approval and lets the approver open its attachments and
 * send an approve or reject decision to the server. The item comes in as a Universal parcel in the
 * launching intent. onCreate binds the views, reads the extras (which fill the text fields and
 * parse the attachment JSON into captureList), builds the RecyclerView adapter and then shows the
 * list; onResume attaches the button listeners. A button tap goes through submitApproval, which
 * checks the network and the subject and then starts ApprovalUploadTask. That task posts a
 * multipart form off the UI thread, then either shows the server message and updates the local
 * broadcast table, or shows a parsed error.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Capture;
import com.application.beans.FileInfo;
import com.application.beans.LanguagesKeySet;
import com.application.beans.Universal;
import com.application.ui.materialdialog.AppDialog;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import unnamed.AlertType;
import unnamed.ActivityUtils;
import unnamed.ApiFactory;
import unnamed.ApprovalData;
import unnamed.AppUtils;
import unnamed.AsyncDbManager;
import unnamed.BroadcastContract;
import unnamed.CaptureAdapter;
import unnamed.FileOpener;
import unnamed.JsonNode;
import unnamed.JsonNodeArray;
import unnamed.JsonTextParser;
import unnamed.LocaleContextWrapper;
import unnamed.Logger;
import unnamed.ProgressMultipartEntity;
import unnamed.ThemeHelper;

public class CustomTodoApprovalDetailActivity extends BaseFontActivity {
    /**
     * Tag used for every Logger call in this class, both directly and through getLogTag, including
     * from the inner upload task.
     */
    public static final String logTag = "CustomTodoApprovalDetailActivity";

    public Toolbar toolbar;
    public NestedScrollView scrollView;
    public RecyclerView recyclerView;

    public AppCompatTextView toolbarTitleTv;
    public AppCompatTextView subjectTagTv;
    public AppCompatTextView designationTv;
    public AppCompatTextView descriptionTv;
    public AppCompatTextView deadlineTv;
    public AppCompatTextView deadlineValueTv;
    public AppCompatTextView employeeReplyLabelTv;
    public AppCompatTextView remarkTv;
    public AppCompatTextView sentOnTv;
    public AppCompatEditText replyEditText;
    public AppCompatTextView characterCountTv;
    public AppCompatTextView replyLabelTv;
    public AppCompatButton submitButton;
    public AppCompatButton rejectButton;
    public AppCompatButton refreshButton;
    public ImageView backButton;

    /**
     * Both context and activity are set to this in bindViews and stay null until then; the
     * attachment launchers and the progress dialog depend on them.
     */
    public Context context;
    public Activity activity;
    public FrameLayout croutonContainer;
    public CaptureAdapter captureAdapter;
    /**
     * Kept across activity recreation under the key "file_uri" by onSaveInstanceState and
     * onRestoreInstanceState.
     */
    public Uri fileUri;
    /**
     * Handed to the CaptureAdapter constructor in setupAdapter.
     */
    public ApprovalData approvalData;
    /**
     * Read from the "moduleId" extra. Used for the toolbar title and for the employee screen that
     * back navigation opens.
     */
    public String moduleId;

    public boolean isLoading = false;
    /**
     * Raw list of Capture objects parsed from the attachment JSON, so every read casts to Capture.
     * Indexes here are the positions the adapter reports in click callbacks, because
     * updateCaptureList feeds this list to the adapter.
     */
    public ArrayList captureList = new ArrayList();
    /**
     * When this or isFromNotificationCenter is true, onBackPressed also starts the employee
     * screen, so a screen opened from a notification has somewhere to return to.
     */
    public boolean isFromNotification = false;
    /**
     * Starts as an empty Universal and is replaced by the "universal_object" parcel. It is the
     * single source for the displayed fields, the upload form values and the keys of the local
     * database rows.
     */
    public Universal universalObject = new Universal();
    public boolean isFromNotificationCenter = false;
    /**
     * Holds the launching intent at first, but onCaptureItemClick overwrites it with each
     * attachment viewer intent it builds.
     */
    public Intent intent;
    public ArrayList pendingCaptures = new ArrayList();

    public static String getLogTag() {
        return logTag;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context for locale only when ActivityUtils.needsLocaleWrap says so. If
        // wrapping or attaching throws, the error is only logged.
        try {
            super.attachBaseContext(ActivityUtils.needsLocaleWrap() ? LocaleContextWrapper.wrap(newBase) : newBase);
        } catch (Exception exception) {
            Logger.error(getLogTag(), exception);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before the try block so every later findViewById call has views
        // to find.
        setContentView(R.layout.activity_custom_todo_approval_detail);
        // Order matters here. bindViews must come before readIntentExtras because populateFields
        // writes into the bound views, and before the layout manager and adapter steps, which need
        // recyclerView. The first exception skips every later step and is only logged.
        try {
            setupBaseComponents();
            bindViews();
            readIntentExtras();
            // Runs after readIntentExtras so moduleId is already known when the toolbar title is
            // built.
            setupToolbar();
            setupLayoutManager();
            setupAdapter();
            setupAdapterListener();
            // Called after setupAdapter because it uses captureAdapter. This is the step that
            // first shows the attachments parsed during readIntentExtras.
            updateCaptureList();
            setupToolbarHelper();
        } catch (Exception exception) {
            Logger.error(getLogTag(), exception);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached on every resume. setOnClickListener replaces the previous
        // listener, so repeated resumes do not stack handlers.
        bindListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home (up) item is handled here. Unlike onBackPressed, this path finishes
        // without opening the employee screen.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        ActivityUtils.applyExitTransition(this);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. The employee screen launch afterwards still
        // happens, so notification entry points land on the employee list for this module and
        // group.
        super.onBackPressed();
        try {
            if (isFromNotification || isFromNotificationCenter) {
                // Passes the module id and the group type, group id and tag id from
                // universalObject, together with both entry flags, so the employee screen can
                // rebuild its context.
                startActivity(AppUtils.buildEmployeeIntent(this, "CustomTodoEmployee", moduleId,
                        universalObject.getGroupType(), universalObject.getGroupID(),
                        universalObject.getTagID(), isFromNotificationCenter, isFromNotification));
            }
        } catch (Exception exception) {
            Logger.error(getLogTag(), exception);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores fileUri so it survives process or configuration recreation;
        // onRestoreInstanceState reads it back under the same key.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getParcelable yields null when the key is missing, which leaves fileUri null.
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Stops any attachment media playing in the adapter when the screen leaves the
            // foreground. Exceptions are swallowed, for example when onCreate failed before
            // captureAdapter was set.
            captureAdapter.stopMedia();
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs the removal on the UI thread so the list and adapter change together. Example: with two
     * captures, deleting position 1 leaves one and the list stays visible; deleting the last one
     * makes updateCaptureList hide the RecyclerView. A position outside the list throws, and that
     * is logged.
     */
    public final void removeCaptureAt(int position) {
       runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    captureList.remove(position);
                    updateCaptureList();
                } catch (Exception exception) {
                    Logger.error(getLogTag(), exception);
                }
            }
        });
    }

    public final void bindViews() {
        try {
            // Set first, because code that runs later (attachment launchers, dialogs, progress)
            // reads these fields instead of this.
            context = this;
            activity = this;

            croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
            recyclerView = (RecyclerView) findViewById(R.id.scroll_wo);
            // Each label text comes from a LanguagesKeySet getter that is given a literal or
            // string-resource text as its argument, and the label then gets the app typeface.
            AppCompatTextView subjectLabel = (AppCompatTextView) findViewById(R.id.fragmentCaptureNoteSubjectTv);
            subjectLabel.setText(LanguagesKeySet.getInstance().getApp_custom_todo_subject("SUBJECT"));
            AppUtils.applyTypeface(subjectLabel);

            AppCompatTextView descriptionLabel = (AppCompatTextView) findViewById(R.id.fragmentCaptureNoteTv);
            descriptionLabel.setText(LanguagesKeySet.getInstance().getApp_custom_todo_description("DESCRIPTION"));
            AppUtils.applyTypeface(descriptionLabel);

            deadlineTv = (AppCompatTextView) findViewById(R.id.fragmentDeadLineTv);
            deadlineTv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_deadline(getResources().getString(R.string.deadline)));
            AppUtils.applyTypeface(deadlineTv);

            // subjectTagTv receives the title and designationTv receives the description text in
            // populateFields.
            subjectTagTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureNoteSubjectTagTV);
            designationTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureNoteDesignationTV);
            // Same view id as descriptionLabel above, so descriptionTv is the description heading.
            // populateFields shows or hides it together with designationTv.
            descriptionTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureNoteTv);
            descriptionTv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_description("DESCRIPTION"));
            deadlineValueTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureDeadLineTV);

            replyEditText = (AppCompatEditText) findViewById(R.id.fragmentCaptureReplyEd);
            replyEditText.setHint(LanguagesKeySet.getInstance().getApp_custom_todo_reply(getResources().getString(R.string.reply)));

            replyLabelTv = (AppCompatTextView) findViewById(R.id.fragmentReplykTv);
            replyLabelTv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_your_reply("Your Reply"));
            AppUtils.applyTypeface(replyLabelTv);

            employeeReplyLabelTv = (AppCompatTextView) findViewById(R.id.fragmentRemarkTv);
            employeeReplyLabelTv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_employee_reply("Employee's Reply"));
            AppUtils.applyTypeface(employeeReplyLabelTv);

            // Shows the reportee remark. showResultMessage clears it after a successful
            // submission.
            remarkTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureRemarkTv);
            sentOnTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureSentOnTV);
            characterCountTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureNoteCharacterTv);

            refreshButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);

            submitButton = (AppCompatButton) findViewById(R.id.fragmentCaptureSubmitBtn);
            submitButton.setText(LanguagesKeySet.getInstance().getApp_submit(getResources().getString(R.string.button_submit)));

            // Reject button; its handler requires a non-empty reply before sending.
            rejectButton = (AppCompatButton) findViewById(R.id.fragmentCaptureRejectFormTv);
            rejectButton.setText(LanguagesKeySet.getInstance().getApp_todo_approval_reject(getResources().getString(R.string.reject)));

            scrollView = (NestedScrollView) findViewById(R.id.fragmentCaptureNestedScrollView);
        } catch (Exception exception) {
            Logger.error(getLogTag(), exception);
        }
    }

    public final void bindListeners() {
        setClickListeners();
    }

    /**
     * Reads the entry flags and the Universal item. If the item extra is missing, finish is
     * requested, but onCreate still runs its remaining setup steps in this pass.
     */
    public final void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            try {
                isFromNotification = intent.getBooleanExtra("isFromNotification", false);
                isFromNotificationCenter = intent.getBooleanExtra("from_notification_center", false);
                if (intent.hasExtra("universal_object")) {
                    // If the extra exists but holds null, universalObject becomes null and
                    // populateFields skips all of its work.
                    universalObject = (Universal) intent.getParcelableExtra("universal_object");
                    populateFields();
                } else {
                    finish();
                    ActivityUtils.applyExitTransition(this);
                }
                // Read after populateFields, which does not use moduleId. When the extra is
                // absent, moduleId stays null.
                if (intent.hasExtra("moduleId")) {
                    moduleId = intent.getStringExtra("moduleId");
                }
            } catch (Exception exception) {
                Logger.error(getLogTag(), exception);
            }
        }
    }

    public final void setupToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
            toolbarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            // The title is built by AppUtils.getToolbarTitle from the fixed "Post" text and
            // moduleId, which may still be null.
            toolbarTitleTv.setText(AppUtils.getToolbarTitle("Post", moduleId));
            backButton = (ImageView) findViewById(R.id.toolbarBackIv);
            setupToolbarSupport(toolbar);
        } catch (Exception exception) {
            Logger.error(getLogTag(), exception);
        }
    }

    public final void setupToolbarHelper() {
        try {
            // Applies theme styling to the toolbar; it runs last in onCreate, after the toolbar
            // has been bound.
            ThemeHelper.getInstance(this).setupToolbar(this, this, toolbar, null);
        } catch (Exception exception) {
            Logger.error(getLogTag(), exception);
        }
    }

    public final void setupLayoutManager() {
        // A default LinearLayoutManager gives a vertical list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public final void setupAdapter() {
        captureAdapter = new CaptureAdapter(this, approvalData);
        recyclerView.setAdapter(captureAdapter);
        captureAdapter.loadItems();
        // Nested scrolling is turned off so the attachment list scrolls as part of the enclosing
        // NestedScrollView instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
    }

    public final void setupAdapterListener() {
        if (captureAdapter != null) {
            // The adapter reports clicks with an untyped item; the lambda casts it to Capture and
            // hands it to onCaptureItemClick with its position.
            captureAdapter.setOnItemClickListener((view, obj, position) -> onCaptureItemClick(view, (Capture) obj, position));
        }
    }

    // Submit sends approval flag "2", reject sends "3" and requires a reply text.
    public final void setClickListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Approval is sent without any check on the reply text, so an empty remark is
                // allowed here.
                submitApprovalAction(CustomTodoApprovalDetailActivity.this, "2");
            }
        });
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before the check, so a reply of only spaces such as "   "
                // counts as empty and shows the error dialog instead of sending.
                if (TextUtils.isEmpty(getReplyEditText(CustomTodoApprovalDetailActivity.this).getText().toString().trim())) {
                    ActivityUtils.showErrorDialog(getActivity(CustomTodoApprovalDetailActivity.this),
                            LanguagesKeySet.getInstance().getApp_custom_todo_please_enter_reason_for_rejection(getString(R.string.error_reply)));
                } else {
                    submitApprovalAction(CustomTodoApprovalDetailActivity.this, "3");
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back icon goes through onBackPressed, so it also opens the employee
                // screen for notification entries.
                onBackPressed();
            }
        });
    }

    /**
     * These static accessors take the activity explicitly; the anonymous listeners and
     * ApprovalUploadTask use them to reach its fields and methods.
     */
    public static void submitApprovalAction(CustomTodoApprovalDetailActivity activity, String action) {
        activity.submitApproval(action);
    }

    public static AppCompatEditText getReplyEditText(CustomTodoApprovalDetailActivity activity) {
        return activity.replyEditText;
    }

    public static Activity getActivity(CustomTodoApprovalDetailActivity activity) {
        return activity.activity;
    }

    public static FrameLayout getCroutonContainer(CustomTodoApprovalDetailActivity activity) {
        return activity.croutonContainer;
    }

    /**
     * The id of the clicked view tells the delete icon from the row body. Entries are read from
     * captureList by position, while viewer extras come from the capture argument the adapter
     * passed.
     */
    private void onCaptureItemClick(View itemView, Capture capture, int position) {
        try {
            Logger.debug(logTag, "setRecyclerAdapterListener type clicked:" + position);
            int viewId = itemView.getId();
            if (viewId == R.id.itemRecyclerCaptureDeleteIv) {
                try {
                    // A thumbnail path equal to "mp3" (ignoring case) marks audio, so playback is
                    // stopped before the item goes. If this check throws, for example on a null
                    // path, it is only printed and the removal still happens.
                    if (((Capture) captureList.get(position)).getmFileThumbnailPath().equalsIgnoreCase("mp3")) {
                        captureAdapter.stopMedia();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                removeCaptureAt(position);
            } else if (viewId == R.id.itemRecyclerCaptureRootLayout) {
                String currentType = ((Capture) captureList.get(position)).getType();
                // AppUtils.getAttachmentType turns the type string into an int. The switch handles
                // 0, 1, 2, 4, 5 and 6; 3 and any other value do nothing.
                int currentAttachmentType = AppUtils.getAttachmentType(currentType);
                Logger.debug(logTag, "setRecyclerAdapterListener type:" + currentType);
                switch (currentAttachmentType) {
                    case 0:
                        intent = new Intent();
                        // The image viewer expects a list of FileInfo, so the single capture is
                        // wrapped as a one-item list with file id "0", read flag "true" and start
                        // position 0.
                        FileInfo fileInfo = new FileInfo();
                        fileInfo.setFileID("0");
                        fileInfo.setRemoteURL(capture.getRemoteURL());
                        fileInfo.setRemoteURLPath(capture.getmFilePath());
                        fileInfo.setIsRead("true");
                        ArrayList imageFiles = new ArrayList();
                        imageFiles.add(fileInfo);
                        intent.putExtra("object", imageFiles);
                        intent.putExtra("position", 0);
                        intent.setClass(context, ImageFullScreenActivity.class);
                        launchAttachmentIntent(intent);
                        break;
                    case 1:
                        // The video viewer gets the local path, the remote link and the file size
                        // so it can play the file.
                        intent = new Intent(activity, VideoFullScreenActivity.class);
                        intent.putExtra("path", capture.getmFilePath());
                        intent.putExtra("filelink", capture.getRemoteURL());
                        intent.putExtra("filesize", capture.getmFileSize());
                        launchAttachmentIntent(intent);
                        break;
                    case 2:
                        intent = new Intent(context, AudioFullScreenActivity.class);
                        intent.putExtra("path", capture.getmFilePath());
                        intent.putExtra("filelink", capture.getRemoteURL());
                        intent.putExtra("filesize", capture.getmFileSize());
                        // The audio viewer gets the same three extras plus a "time" extra of 0.
                        intent.putExtra("time", 0);
                        launchAttachmentIntent(intent);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        intent = new Intent(context, PdfRendererActivity.class);
                        intent.putExtra("path", capture.getmFilePath());
                        intent.putExtra("filelink", capture.getRemoteURL());
                        intent.putExtra("filesize", capture.getmFileSize());
                        launchAttachmentIntent(intent);
                        break;
                    case 5:
                        // Cases 5 and 6 skip the in-app viewers and open the local file through
                        // FileOpener with a fixed MIME type and app package, only when
                        // isFileAvailable accepts the path; otherwise the tap does nothing.
                        if (isFileAvailable(capture.getmFilePath()))
                            FileOpener.openWithPackage(activity, capture.getmFilePath(),
                                    "application/vnd.ms-powerpoint", "com.microsoft.office.officehubrow");
                        break;
                    case 6:
                        if (isFileAvailable(capture.getmFilePath()))
                            FileOpener.openWithPackage(activity, capture.getmFilePath(),
                                    "application/vnd.ms-excel", "com.microsoft.office.officehubrow");
                        break;
                }
            }
        } catch (Exception exception) {
            Logger.error(logTag, exception);
        }
    }

    /**
     * Static wrapper so code holding only an activity reference can refresh the list.
     */
    public static void updateCaptureListOf(CustomTodoApprovalDetailActivity activity) {
        activity.updateCaptureList();
    }

    /**
     * Pushes captureList into the adapter and switches the RecyclerView between gone (no items)
     * and visible.
     */
    public final void updateCaptureList() {
        try {
            // A null or empty list hides the RecyclerView and gives the adapter a fresh empty list
            // instead of captureList.
            if (captureList == null || captureList.size() <= 0) {
                setListVisible(true);
                captureAdapter.updateList(false, new ArrayList());
            } else {
                captureAdapter.updateList(false, captureList);
                setListVisible(false);
            }
            // Requests a new layout of the scroll view, because the list height may have changed.
            scrollView.forceLayout();
        } catch (Exception exception) {
            Logger.error(logTag, exception);
        }
    }

    /**
     * The argument means "list is empty": true hides the RecyclerView and false shows it.
     */
    public final void setListVisible(boolean isEmpty) {
        try {
            if (isEmpty) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception exception) {
            Logger.error(logTag, exception);
        }
    }

    /**
     * The network is checked first, then the trimmed title. A null title throws, which is caught
     * and logged, so nothing is sent.
     */
    public final void submitApproval(String action) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                String subjectValue = universalObject.getTitle().trim();
                if (!TextUtils.isEmpty(subjectValue)) {
                    // Blocks a title that matches the localized "select subject" text, ignoring
                    // case. Example: with that text as the localized value, a title of " Select
                    // Subject " trims to "Select Subject", matches, and the method shows a message
                    // and returns without uploading.
                    if (subjectValue.equalsIgnoreCase(LanguagesKeySet.getInstance().getApp_select_subject("select subject"))) {
                        AppUtils.showMessage(this, croutonContainer,
                                LanguagesKeySet.getInstance().getApp_please_select_subject("Please select subject!"),
                                AlertType.MESSAGE);
                        return;
                    }
                    ApprovalUploadTask uploadTask = new ApprovalUploadTask(action);
                    // Runs on the thread-pool executor instead of the default serial executor, so
                    // it does not wait behind other AsyncTasks. The three null parameters are
                    // ignored by processResponse.
                    uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null, null});
                } else if (TextUtils.isEmpty(subjectValue)) {
                    // Reached only for an empty title; shows the "add subject" message instead of
                    // uploading.
                    AppUtils.showMessage(this, croutonContainer,
                            LanguagesKeySet.getInstance().getApp_please_add_subject("Please add subject!"),
                            AlertType.MESSAGE);
                }
            } else {
                AppUtils.showMessage(this, croutonContainer,
                        LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)),
                        AlertType.MESSAGE);
            }
        } catch (Exception exception) {
            Logger.error(logTag, exception);
        }
    }

    public static Universal getUniversalObject(CustomTodoApprovalDetailActivity activity) {
        return activity.universalObject;
    }

    public static void showResultMessageAction(CustomTodoApprovalDetailActivity activity, String message) {
        activity.showResultMessage(message);
    }

    /**
     * An empty message does nothing and the screen stays open. Otherwise the attachments are
     * cleared, the list is hidden, the remark is blanked, the item is marked locally and a dialog
     * shows the message.
     */
    public final void showResultMessage(String message) {
        try {
            if (!TextUtils.isEmpty(message)) {
                captureList.clear();
                updateCaptureList();
                remarkTv.setText("");
                markApprovedLocally();
                ActivityUtils.showDialog(CustomTodoApprovalDetailActivity.this, AppUtils.formatMessage(message), new AppDialog.DialogCallback() {
                    @Override
                    public void onDialogClosed(AppDialog dialog) {
                        // Closing the result dialog runs the back handling, so the screen closes
                        // and notification entries go on to the employee screen.
                        onBackPressed();
                    }
                });
            }
        } catch (Exception exception) {
            Logger.error(logTag, exception);
        }
    }

    /**
     * Writes a row for this broadcast with read "true" and approved "1" through AsyncDbManager,
     * then deletes the rows that match the same module and broadcast ids.
     */
    public final void markApprovedLocally() {
        try {
            ContentValues values = new ContentValues();
            values.put("_broadcastid", universalObject.getBroadcastID());
            values.put("_moduleid", universalObject.getModuleID());
            values.put("_isread", String.valueOf(true));
            values.put("_isapproved", "1");
            AsyncDbManager.getInstance().saveRecord(this, getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);
            deleteLocalRecords();
        } catch (Exception exception) {
            Logger.error(logTag, exception);
        }
    }

    public final void deleteLocalRecords() {
        // Both ids are bound as selection arguments, so only rows matching this module and this
        // broadcast are deleted.
        getContentResolver().delete(BroadcastContract.CONTENT_URI,
                "_moduleid=? AND _broadcastid=?",
                new String[]{universalObject.getModuleID(), universalObject.getBroadcastID()});
    }

    /**
     * Expects universalObject's attachments to be a JSON array text; each element becomes one
     * Capture through dataSetter. Example: a two-element array leaves two captures in captureList.
     */
    public final void parseAttachments() {
        try {
            String attachmentsString = universalObject.getAttachments();
            Logger.debug(logTag, " attachmentValue:" + attachmentsString);
            if (!TextUtils.isEmpty(attachmentsString)) {
                try {
                    JsonNodeArray jsonArray = JsonTextParser.parse(attachmentsString).getAsArray();
                    // The list is cleared only after the text parses as an array, so text that
                    // fails to parse leaves the earlier list as it was. A failure partway through
                    // the elements keeps the captures added before it.
                    captureList.clear();
                    Iterator iterator = jsonArray.iterator();
                    while (iterator.hasNext()) {
                        JsonNode element = (JsonNode) iterator.next();
                        Capture capture = new Capture();
                        capture.dataSetter(element.getAsObject());
                        captureList.add(capture);
                    }
                    Logger.debug(logTag, " attachmentValue mArrayListCapture:" + captureList.size());
                } catch (Exception exception) {
                    Logger.error(logTag, exception);
                }
            }
        } catch (Exception exception) {
            Logger.error(logTag, exception);
        }
    }

    /**
     * Each value is shown only when it is non-empty, together with its label; otherwise both are
     * hidden. Deadline and sent-on values go through AppUtils.formatDate.
     */
    public final void populateFields() {
        try {
            if (universalObject != null) {
                String title = universalObject.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    subjectTagTv.setText(title);
                    subjectTagTv.setVisibility(View.VISIBLE);
                } else {
                    subjectTagTv.setVisibility(View.GONE);
                }

                String description = universalObject.getDescription();
                if (!TextUtils.isEmpty(description)) {
                    designationTv.setText(description);
                    designationTv.setVisibility(View.VISIBLE);
                    descriptionTv.setVisibility(View.VISIBLE);
                } else {
                    designationTv.setVisibility(View.GONE);
                    descriptionTv.setVisibility(View.GONE);
                }

                String deadline = universalObject.getDeadline();
                if (!TextUtils.isEmpty(deadline)) {
                    deadlineValueTv.setText(AppUtils.formatDate(deadline));
                    deadlineValueTv.setVisibility(View.VISIBLE);
                    deadlineTv.setVisibility(View.VISIBLE);
                } else {
                    deadlineValueTv.setVisibility(View.GONE);
                    deadlineTv.setVisibility(View.GONE);
                }

                String reporteeRemark = universalObject.getReporteeRemark();
                if (!TextUtils.isEmpty(reporteeRemark)) {
                    remarkTv.setText(reporteeRemark);
                    remarkTv.setVisibility(View.VISIBLE);
                    employeeReplyLabelTv.setVisibility(View.VISIBLE);
                } else {
                    remarkTv.setVisibility(View.GONE);
                    employeeReplyLabelTv.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(universalObject.getSentOn())) {
                    String sentOn = AppUtils.formatDate(universalObject.getSentOn());
                    sentOnTv.setText(sentOn);
                    sentOnTv.setVisibility(View.VISIBLE);
                } else {
                    sentOnTv.setVisibility(View.GONE);
                }

                // Only fills captureList; the adapter sees the result when onCreate calls
                // updateCaptureList later.
                parseAttachments();
            }
        } catch (Exception exception) {
            Logger.error(logTag, exception);
        }
    }

    /**
     * Adds the extras every attachment viewer receives (position 0, the Universal item, its
     * broadcast id and module id, the module title and the category "mobcast"), then starts the
     * viewer with the enter transition.
     */
    public final void launchAttachmentIntent(Intent intent) {
        try {
            intent.putExtra("position", 0);
            intent.putExtra("universal_object", universalObject);
            intent.putExtra("id", universalObject.getBroadcastID());
            intent.putExtra("moduleId", universalObject.getModuleID());
            // Appending "" turns the module id into a String, giving "null" when the id is null.
            intent.putExtra("title", AppUtils.getModuleTitle(universalObject.getModuleID() + ""));
            intent.putExtra("category", "mobcast");
            startActivity(intent);
            ActivityUtils.applyEnterTransition(activity);
        } catch (Exception exception) {
            Logger.error(logTag, exception);
        }
    }

    /**
     * Declared as a raw AsyncTask, so the overridden callbacks cast their Object arguments.
     * onPreExecute shows progress; doInBackground calls processResponse, which stores result and
     * success; onPostExecute calls onUploadComplete, which hides progress and branches on those
     * fields.
     */
    public class ApprovalUploadTask extends AsyncTask {
        public String errorMessage;
        /**
         * Starts true and is overwritten in processResponse by AppUtils.isSuccessResponse on the
         * server reply.
         */
        public boolean success = true;
        public long uploadedBytes = 0L;
        public String result;
        public String approvalFlag;

        public ApprovalUploadTask(String approvalFlag) {
            this.errorMessage = "";
            this.approvalFlag = approvalFlag;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows a blocking progress indicator before the background work starts;
            // onUploadComplete hides it.
            AppUtils.showProgress(activity, LanguagesKeySet.getInstance().getApp_loader_please_wait(
                    CustomTodoApprovalDetailActivity.this.getString(R.string.please_wait)));
        }

        /**
         * Builds a new DefaultHttpClient on each call and posts the approval form with session
         * headers. It returns the response body, or a wrapped "try again" message from
         * ApiFactory.wrapMessage when there is no body or anything throws, so the caller always
         * gets a string.
         */
        public final String uploadApproval() {
            try {
                Logger.debug(getLogTag(), "apiUploadFileWithParameters() called");
                BasicHttpParams httpParams = new BasicHttpParams();
                // The timeout is 900000 ms, which is 15 minutes, for connection setup and for
                // each wait for the server.
                HttpConnectionParams.setConnectionTimeout(httpParams, 900000);
                HttpConnectionParams.setSoTimeout(httpParams, 900000);
                HttpClient client = new DefaultHttpClient(httpParams);
                HttpPost httpPost = new HttpPost("https://portal.example/api/customtodo/approve");
                // The bearer token comes from the current user session. The other headers identify
                // the application and the platform to the server.
                httpPost.addHeader("Authorization", "Bearer " + ApplicationLoader.getInstance().getUserSession().getBearerToken());
                httpPost.addHeader("ApplicationID", "YOUR_APPLICATION_ID");
                httpPost.addHeader("ApplicationVersion", "1.5.3");
                httpPost.addHeader("Platform", "Android");
                String responseString = null;

                // The form is sent in browser-compatible multipart mode with UTF-8 text parts.
                ProgressMultipartEntity entity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, StandardCharsets.UTF_8, new ProgressMultipartEntity.ProgressListener() {
                    @Override
                    public void onProgress(long bytes) {
                        long unused = ApprovalUploadTask.this.uploadedBytes;
                    }
                });

                try {
                    // All fields are plain text parts. ModuleID takes the sub-module id of the
                    // item, ApproveeEmployeeID takes the id of the employee who submitted it, and
                    // IsApproved carries the flag the button chose.
                    entity.addPart("accessToken", new StringBody(ApplicationLoader.getInstance().getUserSession().getAccessToken()));
                    entity.addPart("EmployeeEmailAddress", new StringBody(ApplicationLoader.getInstance().getUserSession().getEmployeeEmail()));
                    entity.addPart("EmployeeID", new StringBody(ApplicationLoader.getInstance().getUserSession().getEmployeeId()));
                    entity.addPart("ModuleID", new StringBody(getUniversalObject(CustomTodoApprovalDetailActivity.this).getSubModuleID()));
                    entity.addPart("BroadcastID", new StringBody(getUniversalObject(CustomTodoApprovalDetailActivity.this).getBroadcastID()));
                    entity.addPart("Description", new StringBody(getUniversalObject(CustomTodoApprovalDetailActivity.this).getDescription()));
                    entity.addPart("Title", new StringBody(getUniversalObject(CustomTodoApprovalDetailActivity.this).getTitle()));
                    // The remark is the trimmed reply text, which may be empty for an approval.
                    entity.addPart("Remark", new StringBody(getReplyEditText(CustomTodoApprovalDetailActivity.this).getText().toString().trim()));
                    entity.addPart("IsApproved", new StringBody(approvalFlag));
                    entity.addPart("ApproveeEmployeeID", new StringBody(getUniversalObject(CustomTodoApprovalDetailActivity.this).getSubmittedByEmpID()));

                    httpPost.setEntity(entity);

                    // Runs synchronously on the background thread. The status code is only logged,
                    // so a reply with any status but a body is still returned and judged later by
                    // AppUtils.isSuccessResponse.
                    HttpResponse httpResponse = client.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    Logger.debug(getLogTag(), " statusCode " + statusCode + " " + httpResponse.getStatusLine().getReasonPhrase());
                    responseString = EntityUtils.toString(httpEntity);
                } catch (ClientProtocolException clientProtocolException) {
                    Logger.error(getLogTag(), clientProtocolException);
                } catch (IOException ioException) {
                    Logger.error(getLogTag(), ioException);
                } catch (Exception exception) {
                    Logger.error(getLogTag(), exception);
                } finally {
                    // Shutting down the connection manager releases this per-call client's
                    // connections whether the request succeeded or threw.
                    client.getConnectionManager().shutdown();
                }

                Logger.debug(getLogTag(), "Response:: " + responseString);
                // A null or empty body falls through to the timeout-style message, so the UI never
                // receives an empty result from here.
                if (!TextUtils.isEmpty(responseString)) {
                    return responseString;
                }
                return ApiFactory.wrapMessage(LanguagesKeySet.getInstance().getApp_please_try_again_in_few_minutes(
                        ApplicationLoader.getAppContext().getResources().getString(R.string.api_connection_timeout))).toString();
            } catch (Exception exception) {
                return ApiFactory.wrapMessage(LanguagesKeySet.getInstance().getApp_please_try_again_in_few_minutes(
                        ApplicationLoader.getAppContext().getResources().getString(R.string.api_connection_timeout))).toString();
            }
        }

        @Override
        public void onProgressUpdate(Object[] objectArr) {
            // Casts the progress values to Integer and logs the first one.
            Integer[] progressValues = (Integer[]) objectArr;
            onUploadProgress(progressValues);
        }

        @Override
        public void onPostExecute(Object resultObj) {
            // The background result is the response text from processResponse, cast back to
            // String.
            String responseString = (String) resultObj;
            onUploadComplete(responseString);
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The parameters are ignored; everything the request needs is read from the activity
            // and the session.
            Void[] dummyParams = (Void[]) params;
            return processResponse(dummyParams);
        }

        public void onUploadProgress(Integer... progress) {
            Logger.debug("progress", ": " + progress[0]);
        }

        public void onUploadComplete(String responseString) {
            super.onPostExecute(responseString);
            try {
                AppUtils.hideProgress();
                // Decides on the success and result fields set in the background. On success the
                // raw response goes to showResultMessage; otherwise AppUtils.parseErrorMessage
                // pulls the text to show in the crouton container, and the screen stays open for
                // another try.
                if (success) {
                    showResultMessageAction(CustomTodoApprovalDetailActivity.this, result);
                } else {
                    errorMessage = AppUtils.parseErrorMessage(result);
                    AppUtils.showMessage(CustomTodoApprovalDetailActivity.this,
                            getCroutonContainer(CustomTodoApprovalDetailActivity.this),
                            errorMessage, AlertType.MESSAGE);
                }
            } catch (Exception exception) {
                Logger.error(getLogTag(), exception);
            }
        }

        /**
         * Runs on the background thread and stores result and success in fields for
         * onUploadComplete to read on the UI thread. If an exception escapes, it is logged and
         * null is returned, leaving success as it was.
         */
        public String processResponse(Void... params) {
            try {
                result = uploadApproval();
                success = AppUtils.isSuccessResponse(result);
                return result;
            } catch (Exception exception) {
                Logger.error(getLogTag(), exception);
                return null;
            }
        }
    }

}
