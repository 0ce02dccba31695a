/*
 * Runs a capture form for sending one record to the server. The user picks or types a subject,
 * writes a note of up to 500 characters and attaches up to five images, videos, documents or audio
 * clips. Attachment buttons check the count and the runtime permission they need, asking through
 * the registered permission launchers when it is missing, then start a camera, recorder or picker
 * with startActivityForResult. onActivityResult turns each result into a local file path, checks
 * it against the per-module size limits read in intializeIntent and appends a Capture to
 * mAttachFilesList; the adapter, the badge counters and the upload all read that list. submitForm
 * validates the form and starts SubmitRecordTask, which posts everything as one multipart request
 * on a pool thread, reports progress and clears the form on success. onCreate must register the
 * launchers and bind the views before it reads the intent and labels, and click listeners are
 * attached in onResume.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Capture;
import com.application.beans.LanguagesKeySet;
import com.application.ui.view.ShareDialog;
import com.application.utils.ApplicationLoader;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import unnamed.AlertType;
import unnamed.AppConstants;
import unnamed.AudioRecordDialog;
import unnamed.ProgressMultipartEntity;
import unnamed.PermissionCallback;
import unnamed.PermissionResultListener;
import unnamed.ActivityUtils;
import unnamed.PermissionManager;
import unnamed.ThemeHelper;
import unnamed.Logger;
import unnamed.LocaleContextWrapper;
import unnamed.ApprovalData;
import unnamed.ApiFactory;
import unnamed.AppUtils;
import unnamed.AttachmentAdapter;

/**
 * Most state lives in public fields shared by the lifecycle callbacks, the click handlers, the
 * result handler and the inner SubmitRecordTask. That task reads the note, subject, module id and
 * attachment list from the activity while it builds the request.
 */
public class CaptureActivity extends BaseFontActivity {

    public static final String TAG = CaptureActivity.class.getSimpleName();
    /**
     * Variable Declaration
     */

    public Intent intent_ca = null;
    public Context mContext;
    public Activity mActivity;
    /**
     * showAttachmentDialog opens nothing while this is true; within this class it is only assigned
     * false, right after a dialog is shown.
     */
    public boolean dialogBlocked = false;
    public AppCompatButton mEmptyRefresh;
    /**
     * Holds Capture entries in the order they were added. Every attach and record handler compares
     * its size with 5. Its entries feed the adapter and the badge counts, and each one becomes a
     * File[n] part of the upload. The reset link and a successful submit empty it.
     */
    public ArrayList mAttachFilesList = new ArrayList();
    public FrameLayout mLayoutGalleryBtn;
    public FrameLayout mLayoutDocumentBtn;
    public FrameLayout mLayoutVideoBtn;
    public FrameLayout mLayoutAudioBtn;
    public AppCompatButton mSubmitBtn;
    public AppCompatEditText mNoteEt;
    public FloatingActionButton mRecordBtn;
    public AppCompatTextView mAttachCountTv;
    public AppCompatTextView mResetFormTv;
    public AppCompatTextView mImageLabel, mDocumentLabel, mVideoLabel, mAudioLabel, noteTextView;
    public AppCompatTextView mImageBadgeTv, mVideoBadgeTv, mDocumentBadgeTv, mAudioBadgeTv;
    public NestedScrollView mNestedScrollView;
    public AppCompatSpinner mSubjectSpinner;
    public AppCompatEditText mSubjectEditText;
    /**
     * Index 0 is the "Select Subject" placeholder added by loadSubjects, so spinner positions map
     * one to one onto this list.
     */
    public ArrayList mSubjectsList = new ArrayList<>();
    public LinearLayout subjectTagLayout;
    /**
     * Note limit enforced by the watcher from addNoteTextWatcher. The counter text there uses the
     * literal 500, so the two must change together.
     */
    public final int NOTE_LENGTH = 500;
    public AppCompatTextView mCharacterTv;
    /**
     * Per-module limits in megabytes, compared with toMegabytes of each file. A value of 0, which
     * is also what stays when the intent has no moduleId, means that type is not size-checked and
     * its label gets no "(Max ...)" suffix.
     */
    public long maxImageSizeLimit = 0;
    public long maxPdfFileSizeLimit = 0;
    public long maxVideoSizeLimit = 0;
    public long maxAudioSizeLimit = 0;
    public RecyclerView mListView;
    public FrameLayout mDialogContainerView;
    public ApprovalData mApprovalFiltersModel;
    public AttachmentAdapter mAttachmentAdapter;
    public View rootlayouts;
    public AudioRecordDialog audioRecordDialog;
    public View mRecorder_view;
    public LinearLayout mRecorder_ll;
    public AppCompatTextView mRecord_tv;
    public AppCompatTextView mAudioTitle;
    public AppCompatTextView mSubjectTv;

    public Toolbar mToolbar;
    public ImageView mBack;
    public AppCompatTextView mTitleTv;
    /**
     * Set by openCamera to the URI handed to the camera as its output target, and read back by the
     * camera branch of onActivityResult. onSaveInstanceState keeps it across recreation.
     */
    public Uri fileUri;
    /**
     * Absolute path of the file openCamera created. The camera branch uses it instead of resolving
     * fileUri when ActivityUtils.useFileProvider() is true.
     */
    public String imageFilePath;

    public String[] allowedContentTypes = new String[]{
            "application/msword", // .doc
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .docx
            "application/vnd.ms-powerpoint", // .ppt
            "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .pptx
            "application/vnd.ms-excel", // .xls
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xlsx
            "text/plain",
            "application/pdf" // .pdf
    };

    /**
     * Loads the activity ui
     *
     * @param savedInstanceState : Bundel
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // All setup steps share one try, so an exception in any step is logged and every step
        // after it is skipped, leaving later views unconfigured.
        try {
            // Activity Result launchers have to be registered before the activity reaches STARTED,
            // so this runs first in onCreate.
            registerLaunchers();
            initActivity();
            // Binds every view field; each later step here reads these fields.
            intialization();
            // Reads moduleId and the size limits and fills the subject spinner, so it needs the
            // views bound above.
            intializeIntent();
            // The toolbar title is derived from moduleId, so this follows intializeIntent.
            setToolBar();
            // The recorder widgets start hidden.
            mRecorder_view.setVisibility(View.GONE);
            mRecord_tv.setVisibility(View.GONE);
            mRecorder_ll.setVisibility(View.GONE);
            mAudioTitle.setVisibility(View.GONE);
            // Appends the "(Max n MB)" suffixes. This needs both the label texts set by
            // intialization and the limits read by intializeIntent.
            showUserSize();
            // The adapter must exist before attachmentListenser hooks the delete callback and
            // refreshAttachmentsList hands it items.
            adapterSetup();
            attachmentListenser();
            styleAttachmentLayouts();
            // With the list still empty, this hides the RecyclerView and gives the adapter an
            // empty list.
            refreshAttachmentsList();
            showGuide();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }


    /**
     * Method to call attach base context
     *
     * @param newBase : Context
     */
    @Override
    public void attachBaseContext(Context newBase) {
        // When ActivityUtils.shouldWrapContext() says so, the base context is replaced by the
        // locale wrapper before the activity attaches it, so resources load in that locale. A
        // failure is only logged.
        try {
            if (ActivityUtils.shouldWrapContext()) {
                newBase = LocaleContextWrapper.wrap(newBase);
            }
            super.attachBaseContext(newBase);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Request codes passed to startActivityForResult. onActivityResult uses them to decide how the
     * returned data becomes a path and which size limit applies.
     */
    private final int IMAGE_REQUEST_CODE = 1001;
    private final int CAMERA_REQUEST_CODE = 1002;
    private final int CHOOSE_VIDEO_CODE = 1003;
    private final int GET_DOCUMENT_CODE = 1004;
    private final int CAPTURE_VIDEO_CODE = 1005;
    private final int AUDIO_REQUEST_CODE = 1010;

    /**
     * Launchers created by registerLaunchers. Each single-permission launcher opens one picker or
     * camera once its permission is granted; permissionsLauncher handles the set needed for
     * recording.
     */
    public ActivityResultLauncher filePickLauncher;
    public ActivityResultLauncher videoPickLauncher;
    public ActivityResultLauncher cameraLauncher;
    public ActivityResultLauncher videoCaptureLauncher;
    public ActivityResultLauncher imagePickLauncher;
    public ActivityResultLauncher audioPickLauncher;
    public ActivityResultLauncher permissionsLauncher;

    /**
     * Registers one launcher per attachment action. On refusal, five of the single-permission
     * launchers hand the result to PermissionManager, whose listener tag selects one of two
     * dialogs. One offers to request the permission again through the same launcher; the other
     * sends the user to this app's settings page. The audio launcher instead only shows a
     * snackbar, and the multi-permission launcher opens the recorder for any other tag.
     */
    public final void registerLaunchers() {
        // openCapture requests this for images after the user confirms the CAMERA explanation; a
        // grant goes straight to openCamera.
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                (ActivityResultCallback) result -> {
                    if ((Boolean) result) {
                        openCamera();
                    } else {
                        // The launcher delivers a Boolean, which PermissionManager turns into
                        // granted, denied and permanently denied lists plus a tag for the listener
                        // below.
                        PermissionManager.getInstance().handlePermissionResult((Boolean) result, new PermissionResultListener() {
                            @Override
                            public void onResult(ArrayList grantedPermissions, ArrayList deniedPermissions, ArrayList permanentlyDeniedPermissions, int request) {
                                // For this tag the dialog is shown with false and the list passed
                                // as granted. Confirming requests the first entry of that list
                                // again through cameraLauncher, so a grant comes back here and
                                // opens the camera.
                                if (request == 101010) {
                                    AppUtils.showPermissionDialog(CaptureActivity.this, false, (String[]) grantedPermissions.toArray(new String[0]), new PermissionCallback() {
                                        @Override
                                        public void onPositive() {
                                            PermissionManager.getInstance().requestPermission(CaptureActivity.this, (String) grantedPermissions.get(0), cameraLauncher);
                                        }

                                        @Override
                                        public void onNegative() {

                                        }
                                    });
                                } else if (request == 202020) {
                                    // For this tag the names come from getDeniedPermissions and
                                    // the dialog is shown with true. Confirming opens the system
                                    // details page for this package, where the permission can be
                                    // switched on by hand.
                                    String[] permanentDeniedPermissions = (String[]) PermissionManager.getInstance().getDeniedPermissions(CaptureActivity.this, grantedPermissions).toArray(new String[0]);
                                    AppUtils.showPermissionDialog(
                                            CaptureActivity.this,
                                            true,
                                            permanentDeniedPermissions,
                                            new PermissionCallback() {
                                                @Override
                                                public void onPositive() {
                                                    // ACTION_APPLICATION_DETAILS_SETTINGS needs a
                                                    // package: URI, built here from the application
                                                    // context's package name.
                                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void onNegative() {

                                                }
                                            }
                                    );
                                }
                            }
                        });
                    }
                }
        );

        // Same flow as cameraLauncher, for the image picker. openMediaPicker requests it for any
        // type other than "video", and the retry in the dialog re-requests through this launcher.
        imagePickLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                (ActivityResultCallback) result -> {
                    if ((Boolean) result) {
                        openImagePicker();
                    } else {
                        PermissionManager.getInstance().handlePermissionResult((Boolean) result, new PermissionResultListener() {
                            @Override
                            public void onResult(ArrayList grantedPermissions, ArrayList deniedPermissions, ArrayList permanentlyDeniedPermissions, int request) {
                                if (request == 101010) {
                                    AppUtils.showPermissionDialog(CaptureActivity.this, false, (String[]) grantedPermissions.toArray(new String[0]), new PermissionCallback() {
                                        @Override
                                        public void onPositive() {
                                            PermissionManager.getInstance().requestPermission(CaptureActivity.this, (String) grantedPermissions.get(0), imagePickLauncher);
                                        }

                                        @Override
                                        public void onNegative() {

                                        }
                                    });
                                } else if (request == 202020) {
                                    String[] permanentDeniedPermissions = (String[]) PermissionManager.getInstance().getDeniedPermissions(CaptureActivity.this, grantedPermissions).toArray(new String[0]);
                                    AppUtils.showPermissionDialog(
                                            CaptureActivity.this,
                                            true,
                                            permanentDeniedPermissions,
                                            new PermissionCallback() {
                                                @Override
                                                public void onPositive() {
                                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void onNegative() {

                                                }
                                            }
                                    );
                                }
                            }
                        });
                    }
                }
        );
        // Same flow for video recording. openCapture picks this launcher instead of cameraLauncher
        // when the type is "video".
        videoCaptureLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                (ActivityResultCallback) result -> {
                    if ((Boolean) result) {
                        openVideoCapture();
                    } else {
                        PermissionManager.getInstance().handlePermissionResult((Boolean) result, new PermissionResultListener() {
                            @Override
                            public void onResult(ArrayList grantedPermissions, ArrayList deniedPermissions, ArrayList permanentlyDeniedPermissions, int request) {
                                if (request == 101010) {
                                    AppUtils.showPermissionDialog(CaptureActivity.this, false, (String[]) grantedPermissions.toArray(new String[0]), new PermissionCallback() {
                                        @Override
                                        public void onPositive() {
                                            PermissionManager.getInstance().requestPermission(CaptureActivity.this, (String) grantedPermissions.get(0), videoCaptureLauncher);
                                        }

                                        @Override
                                        public void onNegative() {

                                        }
                                    });
                                } else if (request == 202020) {
                                    String[] permanentDeniedPermissions = (String[]) PermissionManager.getInstance().getDeniedPermissions(CaptureActivity.this, grantedPermissions).toArray(new String[0]);
                                    AppUtils.showPermissionDialog(
                                            CaptureActivity.this,
                                            true,
                                            permanentDeniedPermissions,
                                            new PermissionCallback() {
                                                @Override
                                                public void onPositive() {
                                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void onNegative() {

                                                }
                                            }
                                    );
                                }
                            }
                        });
                    }
                }
        );
        // Same flow for the video picker, which openMediaPicker uses for type "video".
        videoPickLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                (ActivityResultCallback) result -> {
                    if ((Boolean) result) {
                        openVideoPicker();
                    } else {
                        PermissionManager.getInstance().handlePermissionResult((Boolean) result, new PermissionResultListener() {
                            @Override
                            public void onResult(ArrayList grantedPermissions, ArrayList deniedPermissions, ArrayList permanentlyDeniedPermissions, int request) {
                                if (request == 101010) {
                                    AppUtils.showPermissionDialog(CaptureActivity.this, false, (String[]) grantedPermissions.toArray(new String[0]), new PermissionCallback() {
                                        @Override
                                        public void onPositive() {
                                            PermissionManager.getInstance().requestPermission(CaptureActivity.this, (String) grantedPermissions.get(0), videoPickLauncher);
                                        }

                                        @Override
                                        public void onNegative() {

                                        }
                                    });
                                } else if (request == 202020) {
                                    String[] permanentDeniedPermissions = (String[]) PermissionManager.getInstance().getDeniedPermissions(CaptureActivity.this, grantedPermissions).toArray(new String[0]);
                                    AppUtils.showPermissionDialog(
                                            CaptureActivity.this,
                                            true,
                                            permanentDeniedPermissions,
                                            new PermissionCallback() {
                                                @Override
                                                public void onPositive() {
                                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void onNegative() {

                                                }
                                            }
                                    );
                                }
                            }
                        });
                    }
                }
        );
        // Takes the permission list built by openAudioRecorder and passes the result map to
        // handlePermissionsResult. For either dialog tag the user is offered a retry of the whole
        // list or the settings page; any other tag opens the recorder dialog.
        permissionsLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                (ActivityResultCallback) result -> PermissionManager.getInstance().handlePermissionsResult(
                        (Map) result,
                        new PermissionResultListener() {
                            @Override
                            public void onResult(ArrayList grantedPermissions, ArrayList deniedPermissions, ArrayList permanentlyDeniedPermissions, int tag) {
                                if (tag == 101010) {
                                    AppUtils.showPermissionDialog(
                                            CaptureActivity.this,
                                            false,
                                            (String[]) grantedPermissions.toArray(new String[0]),
                                            new PermissionCallback() {
                                                @Override
                                                public void onPositive() {
                                                    // Re-requests the whole list passed as granted, not
                                                    // only its first entry, because recording may need
                                                    // RECORD_AUDIO and a storage permission together.
                                                    PermissionManager.getInstance().requestPermissions(CaptureActivity.this, grantedPermissions, permissionsLauncher);
                                                }

                                                @Override
                                                public void onNegative() {

                                                }
                                            }
                                    );
                                } else if (tag == 202020) {
                                    String[] permanentDeniedPermissions = (String[]) PermissionManager.getInstance().getDeniedPermissions(CaptureActivity.this, grantedPermissions).toArray(new String[0]);
                                    AppUtils.showPermissionDialog(
                                            CaptureActivity.this,
                                            true,
                                            permanentDeniedPermissions,
                                            new PermissionCallback() {
                                                @Override
                                                public void onPositive() {
                                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void onNegative() {

                                                }
                                            }
                                    );
                                } else {
                                    // Builds the same recorder dialog as openAudioRecorder. The
                                    // ATTACH button hands the recorded file's path to addFile,
                                    // which adds it and refreshes the list and badges.
                                    audioRecordDialog = AudioRecordDialog.newInstance("Record Audio");
                                    audioRecordDialog.setMessage("Press for record");
                                    audioRecordDialog.show(getFragmentManager(), "TAG");
                                    audioRecordDialog.setPositiveButton("ATTACH", AudioFilepath -> {
                                        addFile(AudioFilepath);
                                    });
                                }
                            }
                        }
                )
        );
        // On refusal this launcher shows no dialog. It shows a snackbar only when
        // shouldShowRequestPermissionRationale is false for the permission that matches the SDK
        // level: READ_MEDIA_AUDIO from 33, READ_EXTERNAL_STORAGE from 30, and WRITE_EXTERNAL_STORAGE below.
        audioPickLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                (ActivityResultCallback) result -> {
                    if ((Boolean) result) {
                        openAudioPickerIntent();
                    } else {
                        boolean dontAskAgain = false;
                        if (Build.VERSION.SDK_INT >= 33) {
                            dontAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(CaptureActivity.this, Manifest.permission.READ_MEDIA_AUDIO);
                        } else if (Build.VERSION.SDK_INT >= 30) {
                            dontAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(CaptureActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        } else {
                            dontAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(CaptureActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        if (dontAskAgain) {
                            AppUtils.showSnackbar(this, rootlayouts, getString(R.string.permanently_denied_permission_attachments));
                        }
                    }
                }
        );
        // requestDocumentPicker requests this. A grant opens openFilePicker, and the retry dialog
        // re-requests through this launcher.
        filePickLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                (ActivityResultCallback) result -> {
                    if ((Boolean) result) {
                        openFilePicker();
                    } else {
                        PermissionManager.getInstance().handlePermissionResult((Boolean) result, new PermissionResultListener() {
                            @Override
                            public void onResult(ArrayList grantedPermissions, ArrayList deniedPermissions, ArrayList permanentlyDeniedPermissions, int request) {
                                if (request == 101010) {
                                    AppUtils.showPermissionDialog(CaptureActivity.this, false, (String[]) grantedPermissions.toArray(new String[0]), new PermissionCallback() {
                                        @Override
                                        public void onPositive() {
                                            PermissionManager.getInstance().requestPermission(CaptureActivity.this, (String) grantedPermissions.get(0), filePickLauncher);
                                        }

                                        @Override
                                        public void onNegative() {

                                        }
                                    });
                                } else if (request == 202020) {
                                    String[] permanentDeniedPermissions = (String[]) PermissionManager.getInstance().getDeniedPermissions(CaptureActivity.this, grantedPermissions).toArray(new String[0]);
                                    AppUtils.showPermissionDialog(
                                            CaptureActivity.this,
                                            true,
                                            permanentDeniedPermissions,
                                            new PermissionCallback() {
                                                @Override
                                                public void onPositive() {
                                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void onNegative() {

                                                }
                                            }
                                    );
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * mContext and mActivity are this activity. Dialogs and the submit task are built from
     * them, so they must be set before any of those run.
     */
    public final void intialization() {
        try {
            mContext = CaptureActivity.this;
            mActivity = CaptureActivity.this;
            rootlayouts = findViewById(R.id.rootlayout);
            mDialogContainerView = findViewById(R.id.croutonViewGroup);
            mListView = findViewById(R.id.scroll_wo);
            subjectTagLayout = findViewById(R.id.fragmentCaptureNoteSubjectTagLayout);
            mSubjectSpinner = findViewById(R.id.fragmentCaptureNoteSubjectTagSpinner);
            mSubjectEditText = findViewById(R.id.fragmentCaptureNoteSubjectEv);
            mCharacterTv = findViewById(R.id.fragmentCaptureNoteCharacterTv);
            mRecord_tv = findViewById(R.id.tv_audio_recorder);
            mRecord_tv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_record_audio("RECORD AUDIO"));
            mSubjectTv = findViewById(R.id.fragmentCaptureNoteSubjectTv);
            noteTextView = findViewById(R.id.fragmentCaptureNoteTv);
            mSubjectTv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_subject("SUBJECT"));
            noteTextView.setText(LanguagesKeySet.getInstance().getApp_custom_todo_description("DESCRIPTION"));
            mAudioTitle = findViewById(R.id.tv_press_hold_to_record);
            mAudioTitle.setText(LanguagesKeySet.getInstance().getApp_custom_todo_press_and_hold_mic_button_to_record_with_max_1_min("Press & hold the mic button to record"));
            mRecorder_ll = findViewById(R.id.ll_record_audio_container);
            mRecorder_view = findViewById(R.id.view_audio_recorder);
            mEmptyRefresh = findViewById(R.id.layoutEmptyRefreshBtn);
            mLayoutGalleryBtn = findViewById(R.id.fragmentCaptureImageLayout);
            mLayoutDocumentBtn = findViewById(R.id.fragmentCaptureDocumentLayout);
            mLayoutVideoBtn = findViewById(R.id.fragmentCaptureVideoLayout);
            mLayoutAudioBtn = findViewById(R.id.fragmentCaptureAudioLayout);
            mSubmitBtn = findViewById(R.id.fragmentCaptureSubmitBtn);
            mSubmitBtn.setText(LanguagesKeySet.getInstance().getApp_submit(getResources().getString(R.string.button_submit)));
            mImageLabel = findViewById(R.id.fragmentCaptureImageLabel);
            mDocumentLabel = findViewById(R.id.fragmentCaptureDocumentLabel);
            mVideoLabel = findViewById(R.id.fragmentCaptureVideoLabel);
            mAudioLabel = findViewById(R.id.fragmentCaptureAudioLabel);
            mNoteEt = findViewById(R.id.fragmentCaptureNoteEd);
            mRecordBtn = findViewById(R.id.btnRecord);
            mAttachCountTv = findViewById(R.id.fragmentCaptureAttachCountTv);
            mResetFormTv = findViewById(R.id.fragmentCaptureResetFormTv);
            mImageBadgeTv = findViewById(R.id.fragmentCaptureImageBadgeTv);
            mVideoBadgeTv = findViewById(R.id.fragmentCaptureVideoBadgeTv);
            mDocumentBadgeTv = findViewById(R.id.fragmentCaptureDocumentBadgeTv);
            mAudioBadgeTv = findViewById(R.id.fragmentCaptureAudioBadgeTv);
            // Label texts are set in their own try, so a failure here is logged at debug level and
            // the remaining lookups and font setup still run.
            try {
                mEmptyRefresh.setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().getString(R.string.emptyRefresh)));
                mImageLabel.setText(LanguagesKeySet.getInstance().getApp_image("IMAGE"));
                mVideoLabel.setText(LanguagesKeySet.getInstance().getApp_video("VIDEOS"));
                mDocumentLabel.setText(LanguagesKeySet.getInstance().getApp_documents("DOCUMENTS"));
                mAudioLabel.setText(LanguagesKeySet.getInstance().getApp_audio("AUDIO"));
                mEmptyRefresh.setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().getString(R.string.emptyRefresh)));
            } catch (Exception e) {
                Logger.debug(TAG, e.getMessage());
            }
            mNestedScrollView = findViewById(R.id.fragmentCaptureNestedScrollView);
            // The count shown here must match the literal 5 that every attach and record click
            // handler compares mAttachFilesList.size() against.
            mAttachCountTv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_upto("UPTO") + " 5 " + LanguagesKeySet.getInstance().getApp_custom_todo_attachments("ATTACHMENTS"));
            AppUtils.applyFont(mAttachCountTv);
            AppUtils.applyFont(mImageLabel);
            AppUtils.applyFont(mDocumentLabel);
            AppUtils.applyFont(mVideoLabel);
            AppUtils.applyFont(mAudioLabel);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }


    /**
     * Configure the toolbar
     */
    public final void setToolBar() {
        try {
            mToolbar = findViewById(R.id.toolbarLayout);
            mTitleTv = findViewById(R.id.toolbarTitleTv);
            // AppUtils.getModuleTitle looks up the title with "Post" and the module id, so this
            // must run after intializeIntent has set moduleId.
            mTitleTv.setText(AppUtils.getModuleTitle("Post", moduleId));
            mBack = findViewById(R.id.toolbarBackIv);
            setSupportActionBar(mToolbar);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Converts bytes to megabytes for limit checks. It rounds to two decimals after the division
     * into kilobytes and again after the division into megabytes. For 5,300,000 bytes, 5175.78125
     * KB rounds to "5175.78"; divided by 1024 that is 5.0544..., which rounds to 5.05.
     * Locale.ENGLISH keeps a dot as the decimal separator, so Double.parseDouble can read the
     * formatted text back.
     */
    public final double toMegabytes(long bytes) {
        double responseKbytes = (bytes / 1024d);
        String resultKbytes = String.format(Locale.ENGLISH, "%.2f", responseKbytes);

        double responseMegaBytes = Double.parseDouble(resultKbytes) / 1024d;
        String result = String.format(Locale.ENGLISH, "%.2f", responseMegaBytes);

        return Double.parseDouble(result);
    }

    /**
     * Module id from the launching intent. It selects the size limits and subject list, titles the
     * toolbar and is sent as the ModuleID part of the upload.
     */
    public String moduleId;

    /**
     * Reads the "moduleId" extra. Without it, moduleId stays null, the four limits stay 0 so no
     * size checks run, and loadSubjects is not called, so the subject spinner keeps its layout
     * state.
     */
    public final void intializeIntent() {
        intent_ca = getIntent();
        try {
            if (intent_ca != null && intent_ca.hasExtra("moduleId")) {
                moduleId = intent_ca.getStringExtra("moduleId");
                Logger.debug(TAG, "mModuleId : " + moduleId);
                // Each limit is read per module from preferences; showUserSize and
                // onActivityResult treat it as megabytes.
                maxImageSizeLimit = ApplicationLoader.getInstance().getPreferences().getImageSizeLimit(moduleId);
                maxVideoSizeLimit = ApplicationLoader.getInstance().getPreferences().getVideoSizeLimit(moduleId);
                maxPdfFileSizeLimit = ApplicationLoader.getInstance().getPreferences().getDocumentSizeLimit(moduleId);
                maxAudioSizeLimit = ApplicationLoader.getInstance().getPreferences().getAudioSizeLimit(moduleId);
            }

            if (!TextUtils.isEmpty(moduleId)) {
                loadSubjects(moduleId);
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Builds the subject list from the JSON object in preferences, keyed by module id, with each
     * entry contributing its "Title". For {"M1":[{"Title":"Leave"},{"Title":"Other"},{"Id":3}]}
     * and module "M1", the list becomes "Select Subject", "Leave", "Other"; the entry without a
     * Title is skipped.
     */
    public final void loadSubjects(String moduleId) {
        try {
            JsonObject jsonObject = JsonParser.parseString(ApplicationLoader.getInstance().getPreferences().getSubjectsJson()).getAsJsonObject();
            // Cleared before refilling so a second call does not repeat subjects. If parsing fails
            // before this point, the list keeps its earlier contents.
            mSubjectsList.clear();
            mSubjectsList.add("Select Subject");
            if (jsonObject.has(moduleId)) {
                JsonArray jsonArray = jsonObject.get(moduleId).getAsJsonArray();
                for (int index = 0; index < jsonArray.size(); index++) {
                    JsonObject jsonObject2 = jsonArray.get(index).getAsJsonObject();
                    if (jsonObject2.has("Title")) {
                        String subject = jsonObject2.get("Title").getAsString();
                        mSubjectsList.add(subject);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        // More than one entry means at least one real subject besides the placeholder. Otherwise
        // the spinner is hidden and the subject is typed into the edit text.
        if (mSubjectsList.size() > 1) {
            mSubjectSpinner.setVisibility(View.VISIBLE);
            mSubjectSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, mSubjectsList));
            mSubjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner drives the text field: submitForm reads only mSubjectEditText,
                    // so each selection is copied there.
                    String selectItem = (String) mSubjectsList.get(position);
                    // "Other" or "Others", in any case, shows an emptied text field for a free
                    // subject.
                    if (selectItem.equalsIgnoreCase("Others") || selectItem.equalsIgnoreCase("Other")) {
                        mSubjectEditText.setVisibility(View.VISIBLE);
                        mSubjectEditText.setText("");
                    } else {
                        mSubjectEditText.setVisibility(View.GONE);
                        // The placeholder at position 0 is copied too. submitForm rejects it by
                        // comparing the text with the select-subject phrase.
                        mSubjectEditText.setText(selectItem);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            mSubjectSpinner.setVisibility(View.GONE);
            mSubjectEditText.setVisibility(View.VISIBLE);
            mSubjectEditText.setText("");
        }
    }

    /**
     * Called from every onResume. setListeners replaces the click listeners with the same ones,
     * and addNoteTextWatcher registers a note watcher.
     */
    public final void refreshOnResume() {
        addNoteTextWatcher();
        setListeners();
    }

    /**
     * Appends a limit to each attachment label whose limit is positive, but only when the file
     * size limit visibility preference equals "1", ignoring case. With an image limit of 10, the
     * image label becomes its text, a line break and " (Max 10 MB)". Because it appends to the
     * current text, a second call would add a second suffix; only onCreate calls it.
     */
    public final void showUserSize() {
        if (maxImageSizeLimit > 0) {
            String limitText = mImageLabel.getText().toString();
            if (ApplicationLoader.getInstance().getPreferences().getFileSizeLimitVisibility().equalsIgnoreCase("1")) {
                limitText = limitText + "\n (Max " + (int) maxImageSizeLimit + " MB)";
                mImageLabel.setText(limitText);
            }
        }

        if (maxVideoSizeLimit > 0) {
            String limitText = mVideoLabel.getText().toString();
            if (ApplicationLoader.getInstance().getPreferences().getFileSizeLimitVisibility().equalsIgnoreCase("1")) {
                limitText = limitText + "\n (Max " + (int) maxVideoSizeLimit + " MB)";
                mVideoLabel.setText(limitText);
            }
        }

        if (maxPdfFileSizeLimit > 0) {
            String limitText = mDocumentLabel.getText().toString();
            if (ApplicationLoader.getInstance().getPreferences().getFileSizeLimitVisibility().equalsIgnoreCase("1")) {
                limitText = limitText + "\n (Max " + (int) maxPdfFileSizeLimit + " MB)";
                mDocumentLabel.setText(limitText);
            }
        }

        if (maxAudioSizeLimit > 0) {
            String limitText = mAudioLabel.getText().toString();
            if (ApplicationLoader.getInstance().getPreferences().getFileSizeLimitVisibility().equalsIgnoreCase("1")) {
                limitText = limitText + "\n (Max " + (int) maxAudioSizeLimit + " MB)";
                mAudioLabel.setText(limitText);
            }
        }
    }

    /**
     * Set the click listeners of the attachment boxes, submit, back, record and reset views.
     */
    public final void setListeners() {
        // Each attachment box first compares mAttachFilesList.size() with 5 and shows an alert
        // crouton instead when the form is full. setOnClickListener replaces any earlier listener,
        // so repeated calls from onResume leave one listener per view.
        try {
            mLayoutGalleryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAttachFilesList != null && mAttachFilesList.size() >= 5) {
                        AppUtils.showCrouton(CaptureActivity.this, mDialogContainerView,
                                LanguagesKeySet.getInstance().getApp_custom_todo_max_attachment_limit_reached("Already attached maximum number of files!")
                                , AlertType.ALERT);
                    } else {
                        // Offers the capture-or-pick menu for type "image". The type string later
                        // decides which camera, picker and launcher are used.
                        showAttachmentDialog("image", getString(R.string.upload_image), R.menu.context_menu_profile);
                    }
                }
            });
            mLayoutDocumentBtn.setOnClickListener(this::onAttachDocumentClick);
            mLayoutVideoBtn.setOnClickListener(this::onAttachVideoClick);
            mLayoutAudioBtn.setOnClickListener(this::onAttachAudioClick);
            mSubmitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // submitForm handles validation and starts the upload.
                    submitForm();
                }
            });
            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            mRecordBtn.setOnClickListener(this::onRecordClick);
            mResetFormTv.setOnClickListener(this::onResetClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the note within NOTE_LENGTH and updates the counter as "count/500".
     */
    public final void addNoteTextWatcher() {

        try {
            mNoteEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Pasting 520 characters gives s.length() 520, so the text is cut to the first
                    // 500 and the counter reads "500/500".
                    if (s.length() > NOTE_LENGTH) {
                        mCharacterTv.setTextColor(Color.RED);
                        // setText calls this watcher again with the 500-character text, which
                        // takes the else branch before control returns here.
                        mNoteEt.setText(s.subSequence(0, NOTE_LENGTH));
                        // Puts the cursor after the last kept character, since replacing the text
                        // moves it.
                        mNoteEt.setSelection(NOTE_LENGTH);//note that you also need to handle the selection
                        mCharacterTv.setText(500 + "/" + 500);
                    } else {
                        mCharacterTv.setTextColor(Color.BLACK);
                        mCharacterTv.setText(s.length() + "/" + 500);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Opens the document flow unless five files are already attached.
     */
    private void onAttachDocumentClick(View v) {
        if (mAttachFilesList != null && mAttachFilesList.size() >= 5) {
            AppUtils.showCrouton(CaptureActivity.this, mDialogContainerView,
                    LanguagesKeySet.getInstance().getApp_custom_todo_max_attachment_limit_reached("Already attached maximum number of files!"),
                    AlertType.ALERT);
        } else {
            requestDocumentPicker();
        }
    }

    /**
     * hasPermission(6) is true without asking on API 33 and above. Below that it needs
     * READ_EXTERNAL_STORAGE on API 30 to 32 or WRITE_EXTERNAL_STORAGE below 30; the dialog names
     * it and filePickLauncher requests it once the user confirms. A refusal in the dialog does
     * nothing.
     */
    public final void requestDocumentPicker() {
        boolean hasPermission = hasPermission(6);
        if (hasPermission) {
            openFilePicker();
        } else {
            AppUtils.showPermissionDialog(CaptureActivity.this, false, new String[]{Build.VERSION.SDK_INT >= 30 ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                @Override
                public void onPositive() {
                    PermissionManager.getInstance().requestPermission(CaptureActivity.this, Build.VERSION.SDK_INT >= 30 ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE, filePickLauncher);
                }

                @Override
                public void onNegative() {

                }
            });
        }
    }

    /**
     * Offers the video capture-or-pick menu unless five files are already attached.
     */
    private void onAttachVideoClick(View v) {
        if (mAttachFilesList != null && mAttachFilesList.size() >= 5) {
            AppUtils.showCrouton(CaptureActivity.this, mDialogContainerView,
                    LanguagesKeySet.getInstance().getApp_custom_todo_max_attachment_limit_reached("Already attached maximum number of files!"),
                    AlertType.ALERT);
        } else {
            showAttachmentDialog("video", getString(R.string.upload_video), R.menu.context_menu_capture_video);
        }
    }

    /**
     * Opens the audio picker directly unless five files are attached; no permission is checked on
     * this path.
     */
    private void onAttachAudioClick(View v) {
        if (mAttachFilesList != null && mAttachFilesList.size() >= 5) {
            AppUtils.showCrouton(CaptureActivity.this, mDialogContainerView,
                    LanguagesKeySet.getInstance().getApp_custom_todo_max_attachment_limit_reached("Already attached maximum number of files!"),
                    AlertType.ALERT);
        } else {
            openAudioPickerIntent();
        }
    }

    /**
     * Starts the recorder flow unless five files are attached; openAudioRecorder asks for any
     * missing permissions first.
     */
    private void onRecordClick(View v) {
        try {
            if (mAttachFilesList != null && mAttachFilesList.size() >= 5) {
                AppUtils.showCrouton(CaptureActivity.this, mDialogContainerView,
                        LanguagesKeySet.getInstance().getApp_custom_todo_max_attachment_limit_reached("Already attached maximum number of files!"),
                        AlertType.ALERT);
            } else {
                openAudioRecorder();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Empties the attachments, hides the list, clears the badges and empties the note and subject
     * fields. The spinner keeps its selected position.
     */
    private void onResetClick(View v) {
        try {
            if (mAttachFilesList != null) {
                mAttachFilesList.clear();
            }
            refreshAttachmentsList();
            updateAttachmentBoxes();
            mNoteEt.setText("");
            mSubjectEditText.setText("");
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Attach the attachment list to the adapter.
     */
    public final void adapterSetup() {
        // The adapter is created with 0 and mApprovalFiltersModel as it stands, and initialize is
        // called once it is set on the list. Nested scrolling is off, so the list moves with the
        // enclosing NestedScrollView instead of scrolling on its own.
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        mListView.setLayoutManager(mLayoutManager1);
        mAttachmentAdapter = new AttachmentAdapter(this, 0, mApprovalFiltersModel);
        mListView.setAdapter(mAttachmentAdapter);
        mAttachmentAdapter.initialize();
        mListView.setNestedScrollingEnabled(false);
    }

    /**
     * Add the onclick listener for the delete button in the attachment list.
     */
    public final void attachmentListenser() {
        // Runs only if adapterSetup created the adapter. Clicks inside items go to
        // onDeleteAttachment with the item position.
        if (mAttachmentAdapter != null)
            mAttachmentAdapter.setOnItemClickListener((v, position) -> onDeleteAttachment(v, position));
    }

    /**
     * Acts only on the delete icon's id. The thumbnail path field holds the file extension, so an
     * "mp3" entry stops the adapter's playback before it is removed. If stopping playback fails,
     * the error is printed and the removal still happens.
     */
    private void onDeleteAttachment(View v, int position) {
        try {
            switch (v.getId()) {
                case R.id.itemRecyclerCaptureDeleteIv:
                    try {
                        if (((Capture) mAttachFilesList.get(position)).getmFileThumbnailPath().equalsIgnoreCase("mp3")) {
                            mAttachmentAdapter.stopPlayback();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // runOnUiThread runs the removal at once when called on the UI thread, as this
                    // click handler is, so the badges below count the shortened list.
                    removeAt(position);
                    updateAttachmentBoxes();
                    break;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Show/Hide the attachment list view.
     *
     * @param visible boolean True for hiding the list view and
     *                false for showing the list view.
     */
    public final void setListVisible(boolean visible) {

        try {
            if (visible) {
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Applies the base style to the four attachment boxes.
     */
    public final void styleAttachmentLayouts() {
        try {
            applyViewStyle(mLayoutGalleryBtn);
            applyViewStyle(mLayoutDocumentBtn);
            applyViewStyle(mLayoutVideoBtn);
            applyViewStyle(mLayoutAudioBtn);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Builds the dialog offering the two options of the given menu
     * (capture or pick from gallery) for the given attachment type.
     */
    public final ShareDialog buildAttachmentMenu(final String type, String title, int layout) {
        // Builds a ShareDialog from the given menu resource, which must have at least two items:
        // item 0 starts the capture path for the type and item 1 the picker path. Both titles are
        // redrawn in gray by wrapping them in SpannableStrings with a full-length
        // ForegroundColorSpan.
        ShareDialog shareDialog = new ShareDialog.ShareDialogBuilder(mActivity)
                .setIcon(null)
                .setTitle(title)
                .setMenu(layout).build();
        Menu menu = shareDialog.getMenu();
        SpannableString videoTitle = new SpannableString(menu.getItem(0).getTitle());
        SpannableString videoRecorder = new SpannableString(menu.getItem(1).getTitle());

        videoTitle.setSpan(new ForegroundColorSpan(Color.GRAY), 0, videoTitle.length(), 0);
        videoRecorder.setSpan(new ForegroundColorSpan(Color.GRAY), 0, videoRecorder.length(), 0);

        menu.getItem(0).setTitle(videoTitle);
        menu.getItem(1).setTitle(videoRecorder);

        menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // openCapture checks CAMERA first; the dialog is then dismissed whatever happened.
                openCapture(type);
                dismissAttachmentDialog();
                return true;
            }
        });

        menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // openMediaPicker checks the read permission for the type first.
                openMediaPicker(type);
                dismissAttachmentDialog();
                return true;
            }
        });

        return shareDialog;
    }

    /**
     * Dismisses the attachment dialog if it is shown.
     */
    public final void dismissAttachmentDialog() {
        // Called after each menu choice and after each handled result. A failure while dismissing
        // is printed and ignored.
        try {
            if (attachmentDialog != null) {
                attachmentDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only CAMERA is checked, for both photos and videos. If it is missing, an explanation dialog
     * is shown and, on confirm, the launcher matching the type is asked, so the grant callback
     * opens the right camera. Otherwise the camera opens at once.
     */
    public final void openCapture(String type) {
        if (!hasPermission(0)) {
            AppUtils.showPermissionDialog(CaptureActivity.this, false, new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void onPositive() {
                    PermissionManager.getInstance().requestPermission(CaptureActivity.this, Manifest.permission.CAMERA, type.equalsIgnoreCase("video") ? videoCaptureLauncher : cameraLauncher);
                }

                @Override
                public void onNegative() {

                }
            });
            return;
        }
        if (type.equalsIgnoreCase("video")) {
            openVideoCapture();
        } else {
            openCamera();
        }
    }

    /**
     * Checks with hasPermission(1). When that fails, the permission named and requested depends on
     * the SDK and the type: READ_MEDIA_VIDEO or READ_MEDIA_IMAGES from API 33,
     * READ_EXTERNAL_STORAGE from 30, and WRITE_EXTERNAL_STORAGE below. The grant callback of
     * videoPickLauncher or imagePickLauncher then opens the picker.
     */
    public final void openMediaPicker(String type) {
        boolean hasPermission = hasPermission(1);
        if (hasPermission) {
            if (type.equalsIgnoreCase("video")) openVideoPicker();
            else openImagePicker();
        } else {
            String permission = "";
            if (Build.VERSION.SDK_INT >= 33) {
                if (type.equalsIgnoreCase("video")) {
                    permission = Manifest.permission.READ_MEDIA_VIDEO;
                } else {
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                }
            } else if (Build.VERSION.SDK_INT >= 30) {
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            } else {
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }
            // Copied into an effectively final local so the anonymous callback can capture it.
            String finalPermission = permission;
            AppUtils.showPermissionDialog(CaptureActivity.this, false, new String[]{finalPermission}, new PermissionCallback() {
                @Override
                public void onPositive() {
                    PermissionManager.getInstance().requestPermission(CaptureActivity.this, finalPermission, type.equalsIgnoreCase("video") ? videoPickLauncher : imagePickLauncher);
                }

                @Override
                public void onNegative() {

                }
            });
        }
    }

    /**
     * Handles only RESULT_OK results. Each branch turns the result into a file path and rejects it
     * with a crouton when it is empty or over the limit for its type; otherwise it appends a
     * Capture. The list, badges and dialog are refreshed after any branch that does not return
     * early, and results with other request codes only reach that refresh. Exceptions are logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            try {
                String filePath = "";
                // The three pickers return a content URI in data. Under scoped storage it is
                // resolved with the media type matching the request code; otherwise it goes
                // through the generic path lookup.
                if (requestCode == IMAGE_REQUEST_CODE || requestCode == CHOOSE_VIDEO_CODE || requestCode == AUDIO_REQUEST_CODE) {
                    Uri uri = data.getData();
                    if (ActivityUtils.isScopedStorage()) {
                        String mediaType = "";
                        if (requestCode == AUDIO_REQUEST_CODE) {
                            mediaType = "audio";
                        } else if (requestCode == CHOOSE_VIDEO_CODE) {
                            mediaType = "video";
                        } else if (requestCode == IMAGE_REQUEST_CODE) {
                            mediaType = "image";
                        }
                        filePath = AppUtils.getMediaPathFromUri(uri, mediaType);
                    } else {
                        filePath = AppUtils.getPathFromUri(uri);
                    }
                    // The text after the last dot is stored as the thumbnail path: "/x/clip.MP4"
                    // gives "MP4". A path without a dot yields the whole path, since lastIndexOf
                    // returns -1 and substring then starts at 0.
                    String fileThumbnailPath = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        // File.length() is 0 for a missing file as well as an empty one, so both
                        // show the invalid-file alert and add nothing.
                        if (file.length() <= 0) {
                            AppUtils.showCrouton(CaptureActivity.this, mDialogContainerView, LanguagesKeySet.getInstance().getApp_invalid_file(getString(R.string.error_invalid_file)), AlertType.ALERT);
                        } else {
                            // The limit check uses toMegabytes. With a 5 MB image limit, a
                            // 5,300,000-byte image rounds to 5.05 and is rejected. A
                            // 5,240,000-byte image gives 5117.19 KB, then 5.0, and passes because
                            // the test is strictly greater.
                            double fileSize = toMegabytes(file.length());
                            if (requestCode == IMAGE_REQUEST_CODE) {
                                if (maxImageSizeLimit > 0 && fileSize > Double.valueOf(maxImageSizeLimit)) {
                                    AppUtils.showCrouton(CaptureActivity.this,
                                            mDialogContainerView,
                                            LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded("Sorry, image size exceeds " + maxImageSizeLimit + " MB"),
                                            AlertType.ALERT);
                                    // Returning here skips the refresh at the end, which nothing
                                    // added here would need.
                                    return;
                                }
                            } else if (requestCode == CHOOSE_VIDEO_CODE) {
                                if (maxVideoSizeLimit > 0 && fileSize > Double.valueOf(maxVideoSizeLimit)) {
                                    AppUtils.showCrouton(CaptureActivity.this,
                                            mDialogContainerView,
                                            LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded("Sorry, video size exceeds " + maxVideoSizeLimit + " MB"),
                                            AlertType.ALERT);
                                    return;
                                }
                            } else if (requestCode == AUDIO_REQUEST_CODE) {
                                if (maxAudioSizeLimit > 0 && fileSize > Double.valueOf(maxAudioSizeLimit)) {
                                    AppUtils.showCrouton(CaptureActivity.this,
                                            mDialogContainerView,
                                            LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded("Sorry, audio size exceeds " + maxAudioSizeLimit + " MB"),
                                            AlertType.ALERT);
                                    return;
                                }
                            }
                            // Each entry holds the path read at upload time, a display size from
                            // AppUtils.formatFileSize and the extension the delete handler checks
                            // for mp3.
                            Capture capture = new Capture();
                            capture.setmFilePath(filePath);
                            capture.setmFileSize(AppUtils.formatFileSize(file.length()));
                            capture.setmFileThumbnailPath(fileThumbnailPath);

                            mAttachFilesList.add(capture);
                        }
                    }

                } else if (requestCode == CAMERA_REQUEST_CODE) {
                    filePath = AppUtils.getPathFromUri(fileUri);
                    if (ActivityUtils.useFileProvider()) {
                        filePath = imageFilePath;
                    }
                    final String fileThumbnailPath = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
                    new StringBuilder().append(":").append(filePath);
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);

                        double fileSize = toMegabytes(file.length());
                        if (maxImageSizeLimit > 0 && fileSize > Double.valueOf(maxImageSizeLimit)) {
                            AppUtils.showCrouton(CaptureActivity.this,
                                    mDialogContainerView,
                                    LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded("Sorry, image size exceeds " + maxImageSizeLimit + " MB"),
                                    AlertType.ALERT);
                            return;
                        }

                        Capture capture = new Capture();
                        capture.setmFilePath(filePath);
                        capture.setmFileSize(AppUtils.formatFileSize(file.length()));
                        capture.setmFileThumbnailPath(fileThumbnailPath);
                        mAttachFilesList.add(capture);
                    }
                } else if (requestCode == CAPTURE_VIDEO_CODE) {
                    if (data != null) {
                        Uri uri = data.getData();
                        String path = AppUtils.getPathFromUri(uri);
                        if (!TextUtils.isEmpty(path)) {
                            String fileThumbnailPath = path.substring(path.lastIndexOf(".") + 1, path.length());
                            File file = new File(path);

                            double fileSize = toMegabytes(file.length());
                            if (maxVideoSizeLimit > 0 && fileSize > Double.valueOf(maxVideoSizeLimit)) {
                                AppUtils.showCrouton(CaptureActivity.this,
                                        mDialogContainerView,
                                        LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded("Sorry, video size exceeds " + maxVideoSizeLimit + " MB"),
                                        AlertType.ALERT);
                                return;
                            }

                            Capture capture = new Capture();
                            capture.setmFilePath(path);
                            capture.setmFileSize(AppUtils.formatFileSize(file.length()));
                            capture.setmFileThumbnailPath(fileThumbnailPath);
                            mAttachFilesList.add(capture);
                        }
                    }
                } else if (requestCode == GET_DOCUMENT_CODE && resultCode == Activity.RESULT_OK) {
                    // Under scoped storage the document's content is copied into app storage;
                    // otherwise a direct path is resolved.
                    if (ActivityUtils.isScopedStorage()) {
                        Uri uri = data.getData();
                        ContentResolver cR = getContentResolver();
                        String mime_type = cR.getType(uri);
                        String fullFilePath = uri.toString();
                        // copyUriToFile returns null when the stream could not be opened or
                        // copied, which shows the invalid-file alert.
                        File file = copyUriToFile(this, uri);
                        if (file == null) {
                            AppUtils.showCrouton(CaptureActivity.this, mDialogContainerView, LanguagesKeySet.getInstance().getApp_invalid_file(getString(R.string.error_invalid_file)), AlertType.ALERT);
                            return;
                        }
                        // From here filePath is the copy inside getFilesDir(), and that copy is
                        // what the upload sends.
                        filePath = file.getAbsolutePath();
                        Logger.debug(TAG, "onActivityResult: " + filePath);
                        long fileLength = file.length();
                        AppUtils.formatFileSize(fileLength);
                        double fileSize = toMegabytes(fileLength);
                        // This branch stores the size as toMegabytes plus " MB"; for example,
                        // 2,621,440 bytes gives "2.5 MB". The other branches use
                        // AppUtils.formatFileSize instead.
                        String sizeAsMBString = String.valueOf(fileSize) + " MB";
                        if (maxPdfFileSizeLimit > 0 && fileSize > Double.valueOf(maxPdfFileSizeLimit)) {
                            AppUtils.showCrouton(CaptureActivity.this,
                                    mDialogContainerView,
                                    LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded("Sorry, document size exceeds " + maxPdfFileSizeLimit + " MB"),
                                    AlertType.ALERT);
                            return;
                        }
                        // fullFilePath is the URI string. fileThumbnailPath starts as the URI's
                        // last path segment and, for content URIs, is replaced by the extension of
                        // the display name.
                        if (!TextUtils.isEmpty(fullFilePath)) {
                            file = new File(fullFilePath);
                            String fileThumbnailPath = uri.getLastPathSegment();
                            if (fullFilePath.startsWith("content://")) {
                                Cursor cursor = null;
                                String[] splitArray;
                                try {
                                    cursor = getContentResolver().query(uri, null, null, null, null);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        String fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                        try {
                                            // Splitting on a dot keeps the last piece:
                                            // "Budget.final.XLSX" gives "XLSX". A name with no dot
                                            // gives the whole name.
                                            splitArray = fileName.split("\\.");
                                            if (splitArray != null && splitArray.length > 0) {
                                                fileThumbnailPath = splitArray[splitArray.length - 1];
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        File dir = getFilesDir();
                                        Logger.debug(TAG, "getFilesDir : " + dir.getAbsolutePath());
                                        File file1 = new File(dir, AppConstants.FILES_DIRECTORY + fileName);
                                        boolean exists = file1.exists();
                                        Logger.debug(TAG, "getAbsolutePath 2 : " + exists);

                                    }
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                            }
                            Capture capture = new Capture();
                            capture.setmFilePath(filePath);
                            capture.setmFileSize(sizeAsMBString);
                            capture.setmFileThumbnailPath(fileThumbnailPath);
                            mAttachFilesList.add(capture);
                        }
                    } else {
                        // Without scoped storage, the path is resolved from the URI. If that gives
                        // nothing, the first entry of a "SelectedFiles" string list extra in the
                        // result is used.
                        filePath = AppUtils.getPathFromUri(data.getData());

                        if (TextUtils.isEmpty(filePath)) {

                            ArrayList<String> selectedFiles = data.getExtras().getStringArrayList("SelectedFiles");
                            filePath = selectedFiles.get(0);
                        }
                            final String fileThumbnailPath = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
                            File file = new File(filePath);

                            double fileSize = toMegabytes(file.length());
                            if (maxPdfFileSizeLimit > 0 && fileSize > Double.valueOf(maxPdfFileSizeLimit)) {
                                AppUtils.showCrouton(CaptureActivity.this,
                                        mDialogContainerView,
                                        LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded("Sorry, document size exceeds " + maxPdfFileSizeLimit + " MB"),
                                        AlertType.ALERT);
                                return;
                            }

                            Capture capture = new Capture();
                            capture.setmFilePath(filePath);
                            capture.setmFileSize(AppUtils.formatFileSize(file.length()));
                            capture.setmFileThumbnailPath(fileThumbnailPath);
                            mAttachFilesList.add(capture);
                    }
                }

                // Runs after every accepted result, so the list, badges and any open attachment
                // dialog reflect the new entry.
                refreshAttachmentsList();
                updateAttachmentBoxes();
                dismissAttachmentDialog();
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * Copies a content URI into getFilesDir() under the URI's display name so the upload can send
     * a real file. A failure inside getFileName reaches the caller, because that call sits outside
     * the try. A null name becomes "null" through String.valueOf, and File.getName keeps only the
     * last segment, so "a/b.pdf" becomes "b.pdf".
     */
    public static File copyUriToFile(Context context, Uri uri) {
        String displayName = new File(String.valueOf(getFileName(context, uri))).getName();
        File file = new File(context.getFilesDir().getPath() + File.separatorChar + displayName);
        // try-with-resources closes the input stream even when copying fails.
        try (final InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            copyStreamToFile(inputStream, file); // save file locally
        } catch (Exception e) {
            Logger.debug("Save File", e.getMessage());
            e.printStackTrace();
            return null;
        }
        // null when opening or copying failed. An earlier copy with the same display name is
        // overwritten, because FileOutputStream truncates.
        return file.exists() ? file : null;
    }

    /**
     * Copies 4096 bytes at a time until read returns no more data. The caller owns and closes
     * inputStream; the output stream is closed here. Errors are logged and delete the partial
     * file.
     */
    public static void copyStreamToFile(InputStream inputStream, File outputFile) {
        try {
            try (OutputStream outputStream = new FileOutputStream(outputFile)) {
                byte[] buf = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buf)) > 0) {
                    outputStream.write(buf, 0, bytesRead);
                }
                outputStream.flush();
            }
        } catch (Exception e) {
            Logger.debug("Save File", e.getMessage());
            e.printStackTrace();
            outputFile.delete();
        }
    }

    /**
     * Reads DISPLAY_NAME from the first row the provider returns for the URI, then closes the
     * cursor.
     */
    public static String getFileName(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        cursor.moveToFirst();
        String fileName = cursor.getString(nameIndex);
        cursor.close();
        return fileName;
    }

    public final void openImagePicker() {
        try {
            final Intent galleryIntent;
            if (Build.VERSION.SDK_INT >= 30) {
                galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            } else {
                galleryIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            }
            galleryIntent.setType("image/*");
            galleryIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(galleryIntent, IMAGE_REQUEST_CODE);

            attachmentDialog.dismiss();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Creates the target file first and records its path and URI, which onSaveInstanceState keeps
     * because the camera result is read from them. If createImageFile returns null, the path
     * lookup throws; that is logged and no camera starts.
     */
    public final void openCamera() {
        try {
            File file = createImageFile();
            imageFilePath = file.getAbsolutePath();
            if (ActivityUtils.useFileProvider()) {
                // The authority has to match a FileProvider declared in the manifest, otherwise
                // getUriForFile throws.
                fileUri = FileProvider.getUriForFile(this, "com.example.app", file);
            } else {
                fileUri = Uri.fromFile(file);
            }

            final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the full image into that file, and the result
            // handler reads it from there rather than from the returned data.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            attachmentDialog.dismiss();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * No output target is given, so the camera app chooses where the clip goes and returns its
     * URI.
     */
    public final void openVideoCapture() {
        try {
            final Intent videoCapture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            startActivityForResult(videoCapture, CAPTURE_VIDEO_CODE);
            attachmentDialog.dismiss();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void openVideoPicker() {
        try {
            final Intent intent;
            if (Build.VERSION.SDK_INT >= 30) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            } else {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            }
            intent.setType("video/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, CHOOSE_VIDEO_CODE);
            attachmentDialog.dismiss();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * If any required permission is missing, it lists those not yet granted: RECORD_AUDIO, plus
     * READ_EXTERNAL_STORAGE on API 30 to 32 or WRITE_EXTERNAL_STORAGE below 30. After the user
     * confirms, permissionsLauncher requests them and its callback opens the recorder. With
     * everything granted, the recorder dialog opens here, and its ATTACH button passes the
     * recorded path to addFile.
     */
    public final void openAudioRecorder() {
        boolean hasAllPermissions = hasPermission(4);
        if (!hasAllPermissions) {
            final ArrayList<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (Build.VERSION.SDK_INT < 33) {
                if (Build.VERSION.SDK_INT >= 30) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
            // The dialog appears only if PermissionManager confirms the list is not fully granted.
            if (!PermissionManager.getInstance().checkPermissions(this, permissions)) {
                AppUtils.showPermissionDialog(CaptureActivity.this, false, permissions.toArray(new String[0]), new PermissionCallback() {
                    @Override
                    public void onPositive() {
                        PermissionManager.getInstance().requestPermissions(CaptureActivity.this, permissions, permissionsLauncher);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            }
            // Returns either way; permissionsLauncher opens the recorder later.
            return;
        }
        audioRecordDialog = AudioRecordDialog.newInstance("Record Audio");
        audioRecordDialog.setMessage("Press for record");
        audioRecordDialog.show(getFragmentManager(), "TAG");
        audioRecordDialog.setPositiveButton("ATTACH", AudioFilepath -> {
            addFile(AudioFilepath);
        });
    }

    public final void openAudioPickerIntent() {
        try {
            final Intent audioIntent = new Intent(Intent.ACTION_GET_CONTENT);
            audioIntent.setType("audio/*");
            audioIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(audioIntent, AUDIO_REQUEST_CODE);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Opens FileManagerActivity when ActivityUtils.useFileManager() is true, otherwise the system
     * content picker. Either result arrives with GET_DOCUMENT_CODE.
     */
    public final void openFilePicker() {
        Intent Intent = null;
        if (ActivityUtils.useFileManager()) {
            Intent = new Intent(this, FileManagerActivity.class);
        } else {
            Intent = new Intent(Intent.ACTION_GET_CONTENT);
            Intent.setType("*/*");
            Intent.putExtra(Intent.EXTRA_MIME_TYPES, allowedContentTypes);
            Intent.addCategory(Intent.CATEGORY_OPENABLE);
            Intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivityForResult(Intent, GET_DOCUMENT_CODE);
        ActivityUtils.animateEnter(this);
    }

    /**
     * Builds a path in the public Pictures directory under AppConstants.IMAGE_DIRECTORY, creating
     * the folder if needed, and returns null if it cannot be created. The file itself is not
     * created here; the camera writes it.
     */
    public static File createImageFile() {
        String imageDirectoryName = AppConstants.IMAGE_DIRECTORY;
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), imageDirectoryName);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                new StringBuilder()
                        .append("Oops! Failed create ")
                        .append(imageDirectoryName)
                        .append(" directory");
                return null;
            }
        }
        // Names follow IMG_yyyyMMdd_HHmmss.jpg, so two captures within the same second get the
        // same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Recounts all attachments by the extension of their file path and shows a number badge for
     * each type that has at least one. With an empty list, every badge is hidden.
     */
    public final void updateAttachmentBoxes() {

        try {
            if (mAttachFilesList != null && mAttachFilesList.size() > 0) {
                int imageCount = 0;
                int videoCount = 0;
                int documentCount = 0;
                int audioCount = 0;
                for (int i = 0; i < mAttachFilesList.size(); i++) {

                    String fileExtension = ((Capture) (mAttachFilesList.get(i))).getmFilePath().substring(((Capture) (mAttachFilesList.get(i))).getmFilePath().lastIndexOf(".") + 1, ((Capture) (mAttachFilesList.get(i))).getmFilePath().length());

                    // Extensions are compared ignoring case, so a "Scan.PDF" path counts as a
                    // document. Extensions outside these lists, such as txt or m4a, are attached
                    // and uploaded but counted under no badge.
                    if (fileExtension.equalsIgnoreCase("xls") || fileExtension.equalsIgnoreCase("xlsx")
                            || fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx")
                            || fileExtension.equalsIgnoreCase("pdf") || fileExtension.equalsIgnoreCase("doc")
                            || fileExtension.equalsIgnoreCase("docx")) {
                        documentCount++;
                    } else if (fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("jpeg")
                            || fileExtension.equalsIgnoreCase("png")) {
                        imageCount++;
                    } else if (fileExtension.equalsIgnoreCase("mp3")) {
                        audioCount++;
                    } else if (fileExtension.equalsIgnoreCase("mp4")) {
                        videoCount++;
                    }
                }

                if (audioCount > 0) {
                    mAudioBadgeTv.setVisibility(View.VISIBLE);
                    mAudioBadgeTv.setText(String.valueOf(audioCount));
                } else {
                    mAudioBadgeTv.setVisibility(View.GONE);
                }
                if (imageCount > 0) {
                    mImageBadgeTv.setVisibility(View.VISIBLE);
                    mImageBadgeTv.setText(String.valueOf(imageCount));
                } else {
                    mImageBadgeTv.setVisibility(View.GONE);
                }
                if (videoCount > 0) {
                    mVideoBadgeTv.setVisibility(View.VISIBLE);
                    mVideoBadgeTv.setText(String.valueOf(videoCount));
                } else {
                    mVideoBadgeTv.setVisibility(View.GONE);
                }
                if (documentCount > 0) {
                    mDocumentBadgeTv.setVisibility(View.VISIBLE);
                    mDocumentBadgeTv.setText(String.valueOf(documentCount));
                } else {
                    mDocumentBadgeTv.setVisibility(View.GONE);
                }
            } else {
                mAudioBadgeTv.setVisibility(View.GONE);
                mVideoBadgeTv.setVisibility(View.GONE);
                mImageBadgeTv.setVisibility(View.GONE);
                mDocumentBadgeTv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Applies the theme to the toolbar and the submit button.
     */
    public final void showGuide() {
        try {
            ThemeHelper.getInstance(this).applyThemeToToolbarAndButton(this, this, mToolbar, mSubmitBtn);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Uploads the form on a pool thread started by submitForm. onPreExecute shows a horizontal,
     * non-cancelable progress dialog, and doInBackground calls uploadRecord and judges the
     * response. Progress updates move the bar, and onPostExecute dismisses it and either clears
     * the form or shows the server's error.
     */
    public class SubmitRecordTask extends AsyncTask<Void, Integer, String> {

        public ProgressDialog progressDialog;
        /**
         * Holds the raw body or the built error text. isSuccess is decided from it in
         * doInBackground and read in onPostExecute.
         */
        public String response;
        public Boolean isSuccess = true;
        public String errorMessage = "";
        /**
         * The multipart body length, set just before sending; it divides the counts reported by
         * the entity's progress listener.
         */
        public long totalSize;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Built on mContext, which intialization sets to this activity. The user cannot cancel
            // the dialog, so it stays until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(LanguagesKeySet.getInstance().getApp_loader_submitting(getString(R.string.submitting)));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(Void... params) {
            String status = null;
            try {
                response = uploadRecord();
                isSuccess = AppUtils.isSuccessResponse(response);
                status = response;
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            return status;
        }


        /**
         * Sends one multipart POST with a bearer header and application headers, text parts for
         * the user and the form, and one file part per attachment. It returns the response body
         * when that is non-empty. Otherwise, including after any exception, it returns an error
         * response built by ApiFactory with the please-try-again message.
         */
        public final String uploadRecord() {
            String responseString = null;
            try {
                // 1,800,000 ms is a 30-minute timeout, for connecting and for each wait for the
                // server.
                int TIME_OUT_CONNECTION = 1800000;
                BasicHttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, TIME_OUT_CONNECTION);
                HttpConnectionParams.setSoTimeout(params, TIME_OUT_CONNECTION);
                HttpClient httpclient = new DefaultHttpClient(params);
                HttpPost httppost = new HttpPost("https://records.example/api/shareit/record");
                // The bearer token is read from preferences for each submission.
                httppost.addHeader("Authorization", "Bearer " + ApplicationLoader.getInstance().getPreferences().getAuthToken());
                httppost.addHeader("ApplicationID", "YOUR_APPLICATION_ID");
                httppost.addHeader("ApplicationVersion", "1.5.3");
                httppost.addHeader("Platform", "Android");
                MultipartEntity entity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, StandardCharsets.UTF_8, new ProgressMultipartEntity.ProgressListener() {
                    @Override
                    public void onProgress(long num) {
                        // num divided by totalSize gives the fraction sent. With totalSize
                        // 12,000,000 and num 3,000,000, progress is (3,000,000 / 12,000,000) × 100
                        // = 25, which is published to onProgressUpdate.
                        int progress = (int) ((num / (float) totalSize) * 100);
                        publishProgress(progress);
                    }
                });

                try {
                    // The first four parts carry the access token, employee email and employee id
                    // from preferences and the module id from the intent. Description and title
                    // are encoded as UTF-8 because they hold typed text.
                    entity.addPart("accessToken", new StringBody(ApplicationLoader.getInstance().getPreferences().getAccessToken()));
                    entity.addPart("EmployeeEmailAddress", new StringBody(ApplicationLoader.getInstance().getPreferences().getEmployeeEmail()));
                    entity.addPart("EmployeeID", new StringBody(ApplicationLoader.getInstance().getPreferences().getEmployeeId()));
                    entity.addPart("ModuleID", new StringBody(moduleId));
                    entity.addPart("Description", new StringBody(mNoteEt.getText().toString(), StandardCharsets.UTF_8));
                    entity.addPart("Title", new StringBody(mSubjectEditText.getText().toString(), StandardCharsets.UTF_8));
                    int fileindex = 0;
                    // Each file adds File[n] plus repeated FileNumber and FileType parts. Two
                    // attachments give File[0], FileNumber "0", FileType "other", File[1],
                    // FileNumber "1", FileType "other".
                    for (int i = 0; i < mAttachFilesList.size(); i++) {
                        Logger.debug(TAG, "File data:" + (((Capture) mAttachFilesList.get(i)).getmFilePath()) + " data:" + (new Gson().toJson(mAttachFilesList.get(i))));
                        File attachedFile = new File((((Capture) mAttachFilesList.get(i)).getmFilePath()));
                        entity.addPart("File[" + fileindex + "]", new FileBody(attachedFile));
                        Logger.debug(TAG, "other");
                        entity.addPart("FileNumber", new StringBody(String.valueOf(fileindex)));
                        entity.addPart("FileType", new StringBody("other"));
                        fileindex++;
                    }
                    // Read after every part is added and before execution, so the progress
                    // callbacks divide by the full body length.
                    totalSize = entity.getContentLength();
                    httppost.setEntity(entity);
                    // Making server call
                    HttpResponse resp = httpclient.execute(httppost);
                    HttpEntity r_entity = resp.getEntity();

                    int statusCode = resp.getStatusLine().getStatusCode();
                    // The body is read whatever the status code; success is judged later from the
                    // body alone.
                    responseString = EntityUtils.toString(r_entity);
                } catch (ClientProtocolException e1) {
                    Logger.error(TAG, e1);
                } catch (IOException e1) {
                    Logger.error(TAG, e1);
                } catch (Exception e1) {
                    Logger.error(TAG, e1);
                } finally {
                    // Releases the client's connections whether the call succeeded or threw.
                    httpclient.getConnectionManager().shutdown();
                }

                Logger.debug(TAG, "Api https://records.example/api/shareit/record");
                Logger.debug(TAG, "Response:: " + responseString);

                // An empty or missing body becomes the built error response, so callers receive
                // text in both cases.
                if (!TextUtils.isEmpty(responseString)) {
                    return responseString;
                } else {
                    return ApiFactory.buildErrorResponse(LanguagesKeySet.getInstance().getApp_please_try_again_in_few_minutes(ApplicationLoader.getAppContext().getResources().getString(R.string.api_connection_timeout))).toString();
                }
            } catch (Exception e) {
                return ApiFactory.buildErrorResponse(LanguagesKeySet.getInstance().getApp_please_try_again_in_few_minutes(ApplicationLoader.getAppContext().getResources().getString(R.string.api_connection_timeout))).toString();
            }
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            Logger.debug("progress", ": " + progress[0]);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (isSuccess) {
                    onSubmitSuccess(response);
                } else {
                    errorMessage = AppUtils.getErrorMessage(response);
                    AppUtils.showCrouton(CaptureActivity.this, mDialogContainerView, errorMessage, AlertType.ALERT);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

        }
    }

    /**
     * Clears the form and shows the message of a successful submission.
     */
    public final void onSubmitSuccess(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                mAttachFilesList.clear();
                mSubjectEditText.setText("");
                mNoteEt.setText("");
                refreshAttachmentsList();
                updateAttachmentBoxes();
                ActivityUtils.showSuccessMessage(this, AppUtils.getResponseMessage(response));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Update the values in the list view.
     */
    public final void refreshAttachmentsList() {

        try {
            if (mAttachFilesList != null && mAttachFilesList.size() > 0) {
                mAttachmentAdapter.setItems(mAttachFilesList);
                setListVisible(false);
            } else {
                setListVisible(true);
                mAttachmentAdapter.setItems(new ArrayList<Capture>());
            }
            mNestedScrollView.forceLayout();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Add the given file for viewing in the attachment.
     */
    public final void addFile(String filePath) {

        try {
            audioRecordDialog = null;
            if (!TextUtils.isEmpty(filePath)) {
                if (new File(filePath).length() > 0) {
                    String fileThumbnailPath = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
                    Capture capture = new Capture();
                    capture.setmFilePath(filePath);
                    capture.setmFileSize(AppUtils.formatFileSize(new File(filePath).length()));
                    capture.setmFileThumbnailPath(fileThumbnailPath);
                    mAttachFilesList.add(capture);
                }
            }
            refreshAttachmentsList();
            updateAttachmentBoxes();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Remove the item at given position .
     *
     * @param index Position of the item to be removed.
     */
    public final void removeAt(final int index) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    mAttachFilesList.remove(index);
                    refreshAttachmentsList();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            ActivityUtils.hideKeyboard(mNoteEt);
            finish();
            ActivityUtils.animateExit(this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The dialog currently shown, if any. The pickers and camera dismiss it after launching, and a
     * recreated dialog assigns itself here from onCreateDialog.
     */
    public AttachmentDialog attachmentDialog;

    /**
     * Display a dialog with a message to the user.
     *
     * @param type    Type of the dialog (image , document , video).
     * @param message Message to display to the user.
     * @param menu    Menu resource with the options of the dialog.
     */
    public final void showAttachmentDialog(final String type, final String message, int menu) {
        try {
            if (!dialogBlocked) {
                if (attachmentDialog != null) {
                    attachmentDialog.dismiss();
                }
                attachmentDialog = null;

                attachmentDialog = new AttachmentDialog(this, type, message, menu);
                attachmentDialog.show(getFragmentManager(), "dialog");
                dialogBlocked = false;

            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Thin DialogFragment whose dialog the activity's buildAttachmentMenu builds. title holds the
     * attachment type, message the dialog heading and type the menu resource id.
     * onSaveInstanceState saves these so a recreated fragment can rebuild the same menu.
     */
    public static class AttachmentDialog extends DialogFragment {
        public String title, message;
        public int type;
        public CaptureActivity activity;

        /**
         * The framework needs a public no-argument constructor to recreate the fragment after a
         * configuration change. The values then come from the saved bundle.
         */
        public AttachmentDialog() {
        }

        public AttachmentDialog(CaptureActivity activity, String title, String message, int menu) {
            this.title = title;
            this.message = message;
            this.type = menu;
            this.activity = activity;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("title", title);
            outState.putString("message", message);
            outState.putInt("type", type);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A fragment the framework re-created binds the activity and its saved values here.
            if (activity == null) {
                activity = (CaptureActivity) getActivity();
                activity.attachmentDialog = this;
                title = savedInstanceState.getString("title");
                message = savedInstanceState.getString("message");
                type = savedInstanceState.getInt("type");
            }
            // Arguments go back in the order they arrived: title carries the attachment type and
            // message the heading.
            return activity.buildAttachmentMenu(title, message, type);
        }
    }

    /**
     * Stops the attachment playback when the activity is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            mAttachmentAdapter.stopPlayback();
        } catch (final Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // fileUri and imageFilePath must survive recreation while the camera app is in front,
        // because the camera result is read from them.
        outState.putParcelable("file_uri", fileUri);
        outState.putString("image_file_path", imageFilePath);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri = (Uri) savedInstanceState.getParcelable("file_uri");
        imageFilePath = savedInstanceState.getString("image_file_path");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ActivityUtils.animateExit(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Checks, in order, network availability, a non-empty subject, a subject other than the
     * select-subject phrase, and at least a note or one attachment. Each failure shows an alert
     * crouton and nothing is sent. Subject and note are trimmed only for these checks; the upload
     * reads the fields again.
     */
    public final void submitForm() {

        try {
            if (AppUtils.isNetworkAvailable()) {
                /*get the entered title text */
                String titleText = mSubjectEditText.getText().toString().trim();
                /*get the entered note text */
                String noteText = mNoteEt.getText().toString().trim();

                /*check whether title text is added */
                if (TextUtils.isEmpty(titleText)) {
                    AppUtils.showCrouton(this, mDialogContainerView, LanguagesKeySet.getInstance().getApp_please_add_subject("Please add subject!"), AlertType.ALERT);
                    return;
                } else {
                    // Position 0 copies the spinner placeholder into the subject field. It is
                    // caught here when it equals LanguagesKeySet's select-subject phrase, ignoring
                    // case.
                    if (titleText.equalsIgnoreCase(LanguagesKeySet.getInstance().getApp_select_subject("select subject"))) {
                        AppUtils.showCrouton(this, mDialogContainerView, LanguagesKeySet.getInstance().getApp_please_select_subject("Please select subject!"), AlertType.ALERT);
                        return;
                    }
                }

                /*check whether note text or attachment is added */
                if (!TextUtils.isEmpty(noteText) || mAttachFilesList.size() != 0) {
                    SubmitRecordTask task = new SubmitRecordTask();
                    // THREAD_POOL_EXECUTOR lets the upload run alongside other AsyncTasks instead
                    // of waiting on the serial executor.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);

                } else {
                    AppUtils.showCrouton(this, mDialogContainerView, "Please add a note or an attachment!", AlertType.ALERT);
                }
            } else {
                AppUtils.showCrouton(this, mDialogContainerView, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)), AlertType.ALERT);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Checks the permissions needed for an attachment action:
     * 0 camera, 1 images, 3 videos, 4 audio recording, 5 audio files, 6 documents.
     */
    public final boolean hasPermission(int type) {
        switch (type) {
            case 0:
                return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            case 1:
                if (Build.VERSION.SDK_INT >= 33) {
                    return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
                } else if (Build.VERSION.SDK_INT >= 30) {
                    return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                }
                return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            case 3:
                if (Build.VERSION.SDK_INT >= 33) {
                    return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
                } else if (Build.VERSION.SDK_INT >= 30) {
                    return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                }
                return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            case 4: {
                ArrayList<String> permissions = new ArrayList<>();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }
                if (Build.VERSION.SDK_INT < 33) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                    } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                return permissions.isEmpty();
            }
            case 5:
                if (Build.VERSION.SDK_INT >= 33) {
                    return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
                } else if (Build.VERSION.SDK_INT >= 30) {
                    return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                }
                return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            case 6:
                if (Build.VERSION.SDK_INT >= 33) {
                    return true;
                } else if (Build.VERSION.SDK_INT >= 30) {
                    return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                }
                return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            default:
                return false;
        }
    }
}
