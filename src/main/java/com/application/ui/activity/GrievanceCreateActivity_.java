/*
 * Runs the Android screen where a user writes a grievance, attaches up to five files, and uploads
 * everything as one multipart request. The subject comes from a spinner filled with top-level tags
 * from a content provider, or from free text. Camera, picker, file-manager and audio-recorder
 * results come back through onActivityResult or the recorder's attach action. Each result is
 * checked against per-module megabyte limits and then added to the shared attachments list, which
 * drives the adapter rows and the per-type badges. Permission launchers must be registered in
 * onCreate before any open method runs, and fileUri and imagePath carry a camera capture across
 * activity recreation. SubmitGrievanceTask posts the form off the UI thread with a progress dialog
 * and resets the form when the response reports success.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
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
import android.provider.Settings;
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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Capture;
import com.application.beans.GrievanceCategory;
import com.application.beans.LanguagesKeySet;
import com.application.beans.Universal;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.application.ui.view.ShareDialog;
import com.application.utils.ApplicationLoader;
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
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import androidx.activity.result.ActivityResultLauncher;
import unnamed.AppConstants;
import unnamed.TagsContract;
import unnamed.AudioRecordDialog;
import unnamed.AlertType;
import unnamed.ProgressMultipartEntity;
import unnamed.PermissionCallback;
import unnamed.PermissionDeniedCallback;
import unnamed.PermissionResultListener;
import unnamed.PermissionChecker;
import unnamed.ActivityUtils;
import unnamed.PermissionManager;
import unnamed.Logger;
import unnamed.LocaleContextWrapper;
import unnamed.ApprovalData;
import unnamed.PermissionHelper;
import unnamed.ApiFactory;
import unnamed.FileProviderHelper;
import androidx.activity.result.ActivityResultCallback;
import unnamed.AppUtils;
import com.google.gson.Gson;
import unnamed.MultiplePermissionsContract;
import unnamed.AttachmentAdapter;
import unnamed.PermissionContract;

/**
 * Activity holding the form state. The attachments list is the one record of what will be
 * uploaded: every add or remove goes through it and is then pushed to the adapter and the type
 * badges by refreshCaptureList and updateAttachmentBadges. The size limits, subject lists and
 * permission launchers are also kept in fields and filled during onCreate.
 */
public class GrievanceCreateActivity_ extends BaseFontActivity {

    public static final String TAG = "GrievanceCreateActivity_";
    /**
     * An instance of the context.
     */
    public Context context;
    /**
     * The dialog offering the capture and pick options.
     */
    public OptionsDialogFragment optionsDialog;
    /**
     * An instance of the activity.
     */
    public Activity activity;
    /**
     * The base toolbar for the activity layout.
     */
    public Toolbar toolbar;

    /**
     * A text view for the #title of the toolbar.
     */
    public AppCompatTextView toolbarTitleTv;
    /**
     * An image view for the #back item inside the toolbar.
     */
    public ImageView toolbarBackIv;
    /**
     * Checked before the options dialog is shown.
     */
    public boolean isDialogShowing = false;

    /**
     * A text to read the current length of the input in characters.
     */
    public AppCompatTextView characterCountTv;

    /**
     * The refresh button of the empty layout.
     */
    public AppCompatButton refreshBtn;
    /**
     * The label of the image capture action.
     */
    public AppCompatTextView imageLabelTv;
    /**
     * The label of the document capture action.
     */
    public AppCompatTextView documentLabelTv;
    /**
     * The label of the video capture action.
     */
    public AppCompatTextView videoLabelTv;
    /**
     * The label of the audio capture action.
     */
    public AppCompatTextView audioLabelTv;
    /**
     * The image capture action view layout.
     */
    public FrameLayout imageLayout;
    /**
     * The document capture action view layout.
     */
    public FrameLayout documentLayout;
    /**
     * The video capture action view layout.
     */
    public FrameLayout videoLayout;
    /**
     * The audio capture action view layout.
     */
    public FrameLayout audioLayout;
    /**
     * A button to submit the note.
     */
    public AppCompatTextView submitBtn;
    /**
     * An image capture action badge text view.
     */
    public AppCompatTextView imageBadgeTv;
    /**
     * A document capture action badge text view.
     */
    public AppCompatTextView documentBadgeTv;
    /**
     * A video capture action badge text view.
     */
    public AppCompatTextView videoBadgeTv;
    /**
     * An audio capture action badge text view.
     */
    public AppCompatTextView audioBadgeTv;
    /**
     * The scroll view holding the form.
     */
    public NestedScrollView nestedScrollView;
    /**
     * A hint to the count of attachments.
     */
    public AppCompatTextView attachCountTv;
    /**
     * A reset form text view.
     */
    public AppCompatTextView resetFormTv;

    /**
     * A #capture note grievance layout;
     */
    public LinearLayout subjectTagLayout;
    /**
     * A spinner to let the user select #tag for the grievance form.
     */
    public AppCompatSpinner subjectSpinner;
    /**
     * An edittext holding the subject of the grievance form.
     */
    public AppCompatEditText subjectEt;
    /**
     * A text view for the #description of the content inside the note.
     */
    public AppCompatEditText noteEt;
    /**
     * The list showing the attachments.
     */
    public RecyclerView recyclerView;
    /**
     * The root frame layout where we'll display all the snackbars.
     */
    public FrameLayout croutonViewGroup;
    /**
     * An array list to hold all the attachments.
     */
    public ArrayList<Capture> attachments = new ArrayList<Capture>();
    /**
     * The adapter of the attachment list.
     */
    public AttachmentAdapter adapter;
    /**
     * The uri on the external storage.
     */
    public Uri fileUri;
    /**
     * The full system image path.
     */
    public String imagePath;
    /**
     * The data handed to the attachment adapter.
     */
    public ApprovalData templateData;
    /**
     * The button that starts the audio recording.
     */
    public FloatingActionButton recordBtn;
    /**
     * The dialog used for recording audio.
     */
    public AudioRecordDialog audioRecordDialog;
    /**
     * The module id passed with the intent.
     */
    public String moduleId;
    /**
     * Holds the bundle extras of the call.
     */
    public Intent callingIntent;
    /**
     * The course the grievance is raised for, if any.
     */
    public Universal courseData;
    /**
     * The hint on how to record audio.
     */
    public AppCompatTextView pressHoldToRecordTv;

    /* Audio Record UI */
    /**
     * The title of the audio recorder.
     */
    public AppCompatTextView recordAudioTv;
    /**
     * The root layout for all the audio recording.
     */
    public LinearLayout recordAudioContainer;
    /**
     * The audio recorder view.
     */
    public View audioRecorderView;
    /**
     * The label of the description.
     */
    public TextView descriptionLabelTv;
    /**
     * The label of the subject.
     */
    public TextView subjectLabelTv;

    /**
     * Per-type limits in megabytes, loaded for the module by readIntentExtras. A value of 0 means
     * no limit, because every check in onActivityResult first tests that the limit is above 0. For
     * example, a limit of 5 and a 6,291,456-byte file give bytesToMegabytes 6.0, which is over 5,
     * so the file is rejected with a crouton. appendMaxSizeHints also shows these values on the
     * labels.
     */
    public long imageMaxSize = 0;
    public long videoMaxSize = 0;
    public long documentMaxSize = 0;
    public long audioMaxSize = 0;
    /**
     * Description limit applied by the TextWatcher in addCharacterCounter; text longer than this
     * is cut back to exactly this many characters and the counter shows this value on both sides
     * of the slash.
     */
    public final int maxCharacters = 500;
    /**
     * Filled by registerPermissionLaunchers in onCreate before any open method can launch them.
     * Camera, video capture and audio use the multiple-permissions contract and get a Map result;
     * image, video, audio and file picks use the single-permission contract and get a Boolean.
     */
    public ActivityResultLauncher cameraPermissionLauncher;
    public ActivityResultLauncher imagePickPermissionLauncher;
    public ActivityResultLauncher videoCapturePermissionLauncher;
    public ActivityResultLauncher videoPickPermissionLauncher;
    public ActivityResultLauncher audioPermissionLauncher;
    public ActivityResultLauncher audioPickPermissionLauncher;
    public ActivityResultLauncher filePickPermissionLauncher;
    /**
     * Anchor view for the permanently-denied message and for the permission snackbar shown by
     * openCaptureSource.
     */
    public View rootLayout;
    /**
     * Tag id sent as the TagID part on submit. The spinner listener sets it, so the placeholder
     * row gives "0". It stays empty when no tags are loaded and is reset to empty after a
     * successful submit.
     */
    public String selectedTagId = "";
    /**
     * The subject names shown in the spinner.
     */
    public ArrayList subjectNames = new ArrayList<>();
    /**
     * Kept in step with subjectNames: index i in both lists describes the same spinner row, so
     * onItemSelected can fetch the category by the spinner position. Index 0 holds the "Select
     * Subject" placeholder with tag id "0".
     */
    public ArrayList subjectCategories = new ArrayList<>();
    public String[] mimeTypes = {
            "application"
                    + "/msword",
            "application"
                    + "/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application"
                    + "/vnd.ms-powerpoint",
            "application"
                    + "/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application"
                    + "/vnd.ms-excel",
            "application"
                    + "/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "text/plain",
            "application/pdf"
    };

    /**
     * Errors are logged, not thrown, so callers learn of a failure only by checking whether
     * outputFile still exists afterwards, as copyUriToFile does. Only the output stream is opened
     * and closed here; the input stream belongs to the caller.
     */
    public static void copyStreamToFile(InputStream inputStream, File outputFile) {
        try {
            try (OutputStream out = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[4096];
                int length;
                // Reads in 4 KB chunks until read returns -1, or 0. On any exception the file is
                // deleted, so the caller sees a failed copy as a missing file.
                while ((length = inputStream.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                out.flush();
            }
        } catch (Exception e) {
            Logger.debug("Save File", e.getMessage());
            e.printStackTrace();
            outputFile.delete();
        }
    }

    /**
     * Copies a picked content Uri into the app's private files directory under the provider's
     * display name, so later code and the upload can treat it as a plain File. Wrapping the name
     * in a File and taking getName keeps only its last segment, so "a/b.pdf" becomes "b.pdf"
     * inside getFilesDir. A null display name becomes the file name "null" through String.valueOf.
     * Picking a second document with the same display name writes over the earlier copy.
     */
    public static File copyUriToFile(Context context, Uri uri) {
        String displayName = new File(String.valueOf(getFileName(context, uri))).getName();
        File file = new File(context.getFilesDir().getPath() + File.separatorChar + displayName);
        // The resolver's stream is closed by this try-with-resources after copyStreamToFile
        // returns. If the Uri cannot be opened, the exception leads to null before any file is
        // written.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            copyStreamToFile(inputStream, file);
        } catch (Exception e) {
            Logger.debug("Save File", e.getMessage());
            e.printStackTrace();
            return null;
        }
        // null when opening or copying failed
        return file.exists() ? file : null;
    }

    /**
     * Builds, but does not create, the camera's output path: an app-named folder under the public
     * Pictures directory plus "IMG_" + yyyyMMdd_HHmmss + ".jpg". Only the folder is created here.
     * The result is null when the folder cannot be made. Two captures within the same second get
     * the same name.
     */
    public static File createImageFile() {
        File mediaStorageDir;
        // The centerized directory must exists, make sure the shots directory exists.
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConstants.IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                new StringBuilder().append("Oops! Failed create ").append(AppConstants.IMAGE_DIRECTORY_NAME).append(" directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Attach action for recorded audio. A path is added only when it is non-empty and the file has
     * a non-zero length. The list and badges are refreshed either way. The five-attachment check
     * happens earlier, in onRecordClick, before the recorder opens.
     */
    public final void addCapture(final String path) {
        try {
            // Drops the recorder reference once a recording comes back, so the next recordAudio
            // call builds a new dialog.
            audioRecordDialog = null;
            if (!TextUtils.isEmpty(path) && new File(path).length() > 0) {
                // The text after the last dot is stored as the thumbnail path;
                // onCaptureDeleteClick uses it to recognise "mp3" rows. For example,
                // "/x/rec_1.mp3" gives "mp3". A path with no dot gives lastIndexOf -1, so the
                // whole path becomes the extension.
                String fileExtension = path.substring(path.lastIndexOf(".") + 1, path.length());
                File file = new File(path);
                Capture data = new Capture();
                data.setmFilePath(path);
                data.setmFileSize(AppUtils.formatFileSize(file.length()));
                data.setmFileThumbnailPath(fileExtension);
                attachments.add(data);
            }
            refreshCaptureList();
            updateAttachmentBadges();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Adds the recorded audio as an attachment.
     *
     * @param audioRecorded The path of the recorded audio file.
     */
    private void onAudioRecorded(final String audioRecorded) {
        addCapture(audioRecorded);
    }

    /**
     * Hands the current attachments to the adapter and shows the list only when there are any.
     */
    public final void refreshCaptureList() {
        try {
            if (this.attachments != null && this.attachments.size() > 0) {
                adapter.setItems(this.attachments);
                // The argument means "hide", so false here makes the list visible.
                setAttachmentListVisible(false);
            } else {
                setAttachmentListVisible(true);
                // A new empty list is handed over instead of the shared attachments list, so the
                // adapter drops any rows it still shows.
                adapter.setItems(new ArrayList<Capture>());
            }
            // forceLayout only flags the scroll view for a new measure on its next layout pass, so
            // it fits the list's new height.
            nestedScrollView.forceLayout();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Reads OpenableColumns.DISPLAY_NAME from the first row that the resolver returns for uri;
     * copyUriToFile uses it as the local file name. The cursor is closed before the name is
     * returned.
     */
    public static String getFileName(Context context, Uri uri) {
        String result = "";
        Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
        /*
         * Get the column indexes of the data in the Cursor,
         * move to the first row in the Cursor, get the data,
         * and display it.
         * */
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        result = returnCursor.getString(nameIndex);
        returnCursor.close();
        return result;
    }

    /**
     * Hides the attachment list when the value is true and shows it otherwise.
     *
     * @param value Whether the attachment list should be hidden.
     */
    public final void setAttachmentListVisible(boolean value) {
        try {
            if (value) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Registers the seven launchers used by the permission flows. Each callback, on a grant,
     * resumes the action that asked for the permission. The multiple-permission callbacks do not
     * read their result map; they re-check the whole group through checkPermissionGroup. Must run
     * in onCreate, before openCaptureSource, openMediaPicker, openFilePicker or recordAudio can
     * launch any of these.
     */
    public final void registerPermissionLaunchers() {
        cameraPermissionLauncher = registerForActivityResultCompat(new MultiplePermissionsContract(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {

                // Group 0 is CAMERA plus, below API 33, READ_EXTERNAL_STORAGE on API 30 to 32 or
                // WRITE_EXTERNAL_STORAGE below 30. Passing means every permission of the group is
                // held, so the image camera opens at once.
                if (checkPermissionGroup(0)) {
                    //Access granted
                    launchCamera();
                    return;
                }

                //Access denied
                ArrayList<String> permissionsToRequest = new ArrayList<>();
                // After a denial, shouldShowRationale returning false means the system will not
                // show its prompt for that permission again. Each such permission is collected so
                // the user can be sent to settings instead.
                if (!PermissionHelper.shouldShowRationale(GrievanceCreateActivity_.this, Manifest.permission.CAMERA)) {
                    permissionsToRequest.add(Manifest.permission.CAMERA);
                }

                // Same API split as group 0 in checkPermissionGroup, so the storage permission
                // tested here is the one that was requested.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!PermissionHelper.shouldShowRationale(GrievanceCreateActivity_.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                    } else {
                        if (!PermissionHelper.shouldShowRationale(GrievanceCreateActivity_.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }

                }

                // A non-empty list means at least one permission of the group can no longer be
                // asked through the system prompt, so a message anchored on rootLayout is shown.
                // If every denied permission still allows a rationale, nothing is shown, and the
                // next capture attempt reaches the rationale snackbar in openCaptureSource.
                if (!permissionsToRequest.isEmpty()) {
                    AppUtils.showPermanentlyDeniedMessage(GrievanceCreateActivity_.this, rootLayout, getString(R.string.permanently_denied_permission_attachments));
                }

            }

        });
        // A grant opens the image picker. A denial goes to PermissionManager, whose listener gets
        // a request code. For 101010 a dialog lists the permissions, and on confirm the first one
        // is asked again through this same launcher, so a later grant comes back here. For 202020
        // the dialog is shown with its flag set to true, listing only the permissions still
        // denied, and confirm opens the app's settings page.
        imagePickPermissionLauncher = registerForActivityResultCompat(new PermissionContract(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {
                if (result) {
                    openImagePicker();
                } else {
                    PermissionManager.getInstance().handlePermissionResult(result, new PermissionResultListener() {
                        @Override
                        public void onResult(ArrayList permissionsAll, ArrayList permissionsGranted, ArrayList permissionsDenied, int requestCode) {
                            if (requestCode == 101010) {

                                AppUtils.showPermissionDialog(GrievanceCreateActivity_.this, false, (String[]) permissionsAll.toArray(new String[0]), new PermissionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Uses this same launcher again, so a grant re-enters this
                                        // callback and reaches openImagePicker.
                                        PermissionManager.getInstance().requestPermission(GrievanceCreateActivity_.this, (String) permissionsAll.get(0), imagePickPermissionLauncher);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });


                            } else if (requestCode == 202020) {

                                AppUtils.showPermissionDialog(GrievanceCreateActivity_.this, true, (String[]) PermissionManager.getInstance().getDeniedPermissions(GrievanceCreateActivity_.this, permissionsAll).toArray(new String[0]), new PermissionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // ACTION_APPLICATION_DETAILS_SETTINGS with a "package:"
                                        // Uri opens this app's page in system settings, where a
                                        // permission the system no longer prompts for can still be
                                        // granted.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }

                    });
                }
            }
        });
        // Same flow as the camera launcher. Group 2 checks the same permissions as group 0, but a
        // pass opens the video camera instead.
        videoCapturePermissionLauncher = registerForActivityResultCompat(new MultiplePermissionsContract(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {

                if (checkPermissionGroup(2)) {
                    //Access granted
                    openVideoCamera();
                    return;
                }

                //Access denied
                ArrayList<String> permissionsToRequest = new ArrayList<>();
                if (!PermissionHelper.shouldShowRationale(GrievanceCreateActivity_.this, Manifest.permission.CAMERA)) {
                    permissionsToRequest.add(Manifest.permission.CAMERA);
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!PermissionHelper.shouldShowRationale(GrievanceCreateActivity_.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                    } else {
                        if (!PermissionHelper.shouldShowRationale(GrievanceCreateActivity_.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }

                }

                if (!permissionsToRequest.isEmpty()) {
                    AppUtils.showPermanentlyDeniedMessage(GrievanceCreateActivity_.this, rootLayout, getString(R.string.permanently_denied_permission_attachments));
                }

            }

        });
        // Same denial handling as the image-pick launcher. Confirm re-requests through
        // videoPickPermissionLauncher, and a grant opens the video picker.
        videoPickPermissionLauncher = registerForActivityResultCompat(new PermissionContract(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {
                if (result) {
                    openVideoPicker();
                } else {
                    PermissionManager.getInstance().handlePermissionResult(result, new PermissionResultListener() {
                        @Override
                        public void onResult(ArrayList permissionsAll, ArrayList permissionsGranted, ArrayList permissionsDenied, int requestCode) {
                            if (requestCode == 101010) {

                                AppUtils.showPermissionDialog(GrievanceCreateActivity_.this, false, (String[]) permissionsAll.toArray(new String[0]), new PermissionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        PermissionManager.getInstance().requestPermission(GrievanceCreateActivity_.this, (String) permissionsAll.get(0), videoPickPermissionLauncher);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });


                            } else if (requestCode == 202020) {

                                AppUtils.showPermissionDialog(GrievanceCreateActivity_.this, true, (String[]) PermissionManager.getInstance().getDeniedPermissions(GrievanceCreateActivity_.this, permissionsAll).toArray(new String[0]), new PermissionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }

                    });
                }
            }
        });

        // Group 4 is RECORD_AUDIO plus storage below API 33. On a pass, the recorder dialog opens
        // and its attach action hands the recorded path to addCapture. On a denial, the whole
        // result map goes to PermissionManager: 101010 re-requests the full list, 202020 leads to
        // settings, and any other code opens the recorder the same way as a pass.
        audioPermissionLauncher = registerForActivityResultCompat(new MultiplePermissionsContract(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {

                if (checkPermissionGroup(4)) {
                    //Access granted
                    audioRecordDialog = AudioRecordDialog.newInstance("Record Audio");
                    audioRecordDialog.setMessage("Press for record");
                    audioRecordDialog.show(getFragmentManager(), "TAG");
                    audioRecordDialog.setAttachAction("ATTACH", path -> addCapture(path));
                    return;
                }

                //Access denied
                PermissionManager.getInstance().handlePermissionsResult(result, new PermissionResultListener() {
                    @Override
                    public void onResult(ArrayList permissionsAll, ArrayList permissionsGranted, ArrayList permissionsDenied, int requestCode) {
                        if (requestCode == 101010) {

                            AppUtils.showPermissionDialog(GrievanceCreateActivity_.this, false, (String[]) permissionsAll.toArray(new String[0]), new PermissionCallback() {
                                @Override
                                public void onConfirm() {
                                    // Re-requests the whole permission list in one launch, so the
                                    // microphone and storage permissions are asked together.
                                    PermissionManager.getInstance().requestPermissions(GrievanceCreateActivity_.this, permissionsAll, audioPermissionLauncher);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });


                        } else if (requestCode == 202020) {

                            AppUtils.showPermissionDialog(GrievanceCreateActivity_.this, true, (String[]) PermissionManager.getInstance().getDeniedPermissions(GrievanceCreateActivity_.this, permissionsAll).toArray(new String[0]), new PermissionCallback() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            audioRecordDialog = AudioRecordDialog.newInstance("Record Audio");
                            audioRecordDialog.setMessage("Press for record");
                            audioRecordDialog.show(getFragmentManager(), "TAG");
                            audioRecordDialog.setAttachAction("ATTACH", path -> addCapture(path));
                        }
                    }

                });

            }

        });
        // A grant starts pickAudio. On a denial, the permission whose rationale is checked depends
        // on the API: READ_MEDIA_AUDIO on 33 and above, READ_EXTERNAL_STORAGE on 30 to 32,
        // WRITE_EXTERNAL_STORAGE below 30. No rationale means the system will not prompt again, so
        // the settings message is shown.
        audioPickPermissionLauncher = registerForActivityResultCompat(new PermissionContract(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {
                if (result) {
                    pickAudio();
                } else {

                    //Access denied
                    boolean showRationale;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        showRationale = PermissionHelper.shouldShowRationale(GrievanceCreateActivity_.this, android.Manifest.permission.READ_MEDIA_AUDIO);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        showRationale = PermissionHelper.shouldShowRationale(GrievanceCreateActivity_.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else {
                        showRationale = PermissionHelper.shouldShowRationale(GrievanceCreateActivity_.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    if (!showRationale) {
                        AppUtils.showPermanentlyDeniedMessage(GrievanceCreateActivity_.this, rootLayout, getString(R.string.permanently_denied_permission_attachments));
                    }

                }
            }
        });
        // Same denial handling as the image-pick launcher. Confirm re-requests through
        // filePickPermissionLauncher, and a grant opens the document route of pickFile.
        filePickPermissionLauncher = registerForActivityResultCompat(new PermissionContract(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {
                if (result) {
                    pickFile();
                } else {
                    PermissionManager.getInstance().handlePermissionResult(result, new PermissionResultListener() {
                        @Override
                        public void onResult(ArrayList permissionsAll, ArrayList permissionsGranted, ArrayList permissionsDenied, int requestCode) {
                            if (requestCode == 101010) {

                                AppUtils.showPermissionDialog(GrievanceCreateActivity_.this, false, (String[]) permissionsAll.toArray(new String[0]), new PermissionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        PermissionManager.getInstance().requestPermission(GrievanceCreateActivity_.this, (String) permissionsAll.get(0), filePickPermissionLauncher);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });


                            } else if (requestCode == 202020) {

                                AppUtils.showPermissionDialog(GrievanceCreateActivity_.this, true, (String[]) PermissionManager.getInstance().getDeniedPermissions(GrievanceCreateActivity_.this, permissionsAll).toArray(new String[0]), new PermissionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }

                    });
                }
            }
        });
    }

    /**
     * Helps setup the toolbar to display the title.
     */
    public final void setupToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
            toolbarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            // The title depends on moduleId, so readIntentExtras must run first; onCreate calls
            // setupToolbar after it. Without a module id the title is looked up with a null id and
            // the default "Post".
            toolbarTitleTv.setText(AppUtils.getModuleTitle("Post", moduleId));
            toolbarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            setActionBarToolbar(toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Inflates the necessary views in context to this activity.
     */
    public final void bindViews() {
        try {
            // The context and activity fields are what SubmitGrievanceTask's progress dialog and
            // createOptionsDialog's builder use, so bindViews must run before either.
            context = GrievanceCreateActivity_.this;
            activity = GrievanceCreateActivity_.this;

            // Find a reference to the root view of the view holder.
            rootLayout = findViewById(R.id.rootlayout);
            // Find a reference to the layout holding the snackbars.
            croutonViewGroup = (FrameLayout) findViewById(R.id.croutonViewGroup);
            // Find a reference to the attachment list.
            recyclerView = (RecyclerView) findViewById(R.id.scroll_wo);
            // Find a reference to the capture note grievance layout.
            subjectTagLayout = (LinearLayout) findViewById(R.id.fragmentCaptureNoteSubjectTagLayout);
            // Find a reference to the subject spinner including a hint.
            subjectSpinner = (AppCompatSpinner) findViewById(R.id.fragmentCaptureNoteSubjectTagSpinner);
            // Find a reference to the subject input.
            subjectEt = (AppCompatEditText) findViewById(R.id.fragmentCaptureNoteSubjectEv);
            // Find a reference to the character counter.
            characterCountTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureNoteCharacterTv);
            // Find a reference to the recording.
            recordAudioTv = (AppCompatTextView) findViewById(R.id.tv_audio_recorder);
            // Each LanguagesKeySet getter in this method is given the English default text as its
            // argument.
            recordAudioTv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_record_audio("RECORD AUDIO"));
            // Find a reference to the recording.
            pressHoldToRecordTv = (AppCompatTextView) findViewById(R.id.tv_press_hold_to_record);
            pressHoldToRecordTv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_press_and_hold_mic_button_to_record_with_max_1_min("Press & hold the mic button to record"));
            // Find a reference to the recording button layout.
            recordAudioContainer = (LinearLayout) findViewById(R.id.ll_record_audio_container);
            // Find a reference to the recording view.
            audioRecorderView = (View) findViewById(R.id.view_audio_recorder);
            // Find a reference to the subject text.
            subjectLabelTv = (TextView) findViewById(R.id.fragmentCaptureNoteSubjectTv);
            // Find a reference to the description text.
            descriptionLabelTv = (TextView) findViewById(R.id.fragmentCaptureNoteTv);
            subjectLabelTv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_subject("SUBJECT"));
            descriptionLabelTv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_description("DESCRIPTION"));
            // Find a reference to the refresh button.
            refreshBtn = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            // Find a reference to the image capture action view layout.
            imageLayout = (FrameLayout) findViewById(R.id.fragmentCaptureImageLayout);
            // Find a reference to the document capture action view layout.
            documentLayout = (FrameLayout) findViewById(R.id.fragmentCaptureDocumentLayout);
            // Find a reference to the video capture action view layout.
            videoLayout = (FrameLayout) findViewById(R.id.fragmentCaptureVideoLayout);
            // Find a reference to the audio capture action view layout.
            audioLayout = (FrameLayout) findViewById(R.id.fragmentCaptureAudioLayout);
            // Find a reference to the submit button; the text format is set here.
            submitBtn = (AppCompatTextView) findViewById(R.id.fragmentCaptureSubmitBtn);
            submitBtn.setText(LanguagesKeySet.getInstance().getApp_submit(getResources().getString(R.string.button_submit)));
            // Find a reference to the image label in the view holder.
            imageLabelTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureImageLabel);
            // Find a reference to the document label in the view holder.
            documentLabelTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureDocumentLabel);
            // Find a reference to the video label in the view holder.
            videoLabelTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureVideoLabel);
            // Find a reference to the audio label in the view holder.
            audioLabelTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureAudioLabel);
            // Find a reference to the note input.
            noteEt = (AppCompatEditText) findViewById(R.id.fragmentCaptureNoteEd);
            // Find a reference to the floating action button for recording.
            recordBtn = (FloatingActionButton) findViewById(R.id.btnRecord);
            // Find a reference to the attachment count hint.
            attachCountTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureAttachCountTv);
            // Find a reference to the reset form.
            resetFormTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureResetFormTv);
            // Find a reference to the image badges.
            imageBadgeTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureImageBadgeTv);
            // Find a reference to the video badges.
            videoBadgeTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureVideoBadgeTv);
            // Find a reference to the document badges.
            documentBadgeTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureDocumentBadgeTv);
            // Find a reference to the audio badges.
            audioBadgeTv = (AppCompatTextView) findViewById(R.id.fragmentCaptureAudioBadgeTv);
            // Find a reference to the nestedscroll view of the grievance.
            nestedScrollView = (NestedScrollView) findViewById(R.id.fragmentCaptureNestedScrollView);


            // A missing layout is only logged here. setupClickListeners would later fail on that
            // view and, through its catch, skip every listener registered after it.
            if (imageLayout == null) {
                Logger.debug(TAG, "Null " + imageLayout);
            }
            if (documentLayout == null) {
                Logger.debug(TAG, "Null " + documentLayout);
            }
            if (videoLayout == null) {
                Logger.debug(TAG, "Null " + videoLayout);
            }
            if (audioLayout == null) {
                Logger.debug(TAG, "Null " + audioLayout);
            }


            // The labels get their own try, so a failure here is logged and binding still goes on
            // to the count hint and the fonts.
            try {
                imageLabelTv.setText(LanguagesKeySet.getInstance().getApp_image("IMAGE"));
                videoLabelTv.setText(LanguagesKeySet.getInstance().getApp_video("VIDEOS"));
                documentLabelTv.setText(LanguagesKeySet.getInstance().getApp_documents("DOCUMENTS"));
                audioLabelTv.setText(LanguagesKeySet.getInstance().getApp_audio("AUDIO"));
            } catch (Exception e) {
                Logger.debug(TAG, e.getMessage());
            }
            // Builds the hint from two localized parts around " 5 "; the 5 matches the size >= 5
            // checks in every attach and record click handler.
            attachCountTv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_upto("UPTO") + " 5 " + LanguagesKeySet.getInstance().getApp_custom_todo_attachments("ATTACHMENTS"));
            AppUtils.applyFont(attachCountTv);
            AppUtils.applyFont(imageLabelTv);
            AppUtils.applyFont(documentLabelTv);
            AppUtils.applyFont(videoLabelTv);
            AppUtils.applyFont(audioLabelTv);
            AppUtils.applyFont(submitBtn);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }


    @Override
    public void attachBaseContext(Context newBase) {
        try {
            // The wrapper is applied before the base context reaches the activity, so resources
            // loaded later resolve through it. attachBaseContext runs before onCreate.
            if (ActivityUtils.isLocaleWrapperEnabled()) {
                super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
            } else {
                super.attachBaseContext(newBase);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * When inside this activity, opens the system pick audio option allowing the user to choose from any
     * locally stored audio.
     */
    public final void pickAudio() {
        try {
            // Open the audio picker
            Intent in = new Intent(Intent.ACTION_GET_CONTENT);
            // Request code 1010 sends the result into the shared pick branch of onActivityResult
            // with the media type "audio" and the audio size limit.
            in.setType("audio/*");
            in.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(in, 1010);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Show off the success of the submitted note grievance
     *
     * @param response The message rest response the message that we'll display as message.
     */
    public final void showSubmitSuccess(String response) {
        try {
            // Only a non-empty response clears the form. An empty one leaves the subject, note and
            // attachments as they were, so the user can retry.
            if (!TextUtils.isEmpty(response)) {
                // Reset the spinner to default value
                if (subjectSpinner != null) {
                    subjectSpinner.setSelection(0);
                }
                // Clear all the attachments
                attachments.clear();
                // Reset the title and the description
                subjectEt.setText("");
                noteEt.setText("");
                selectedTagId = "";

                refreshCaptureList();
                updateAttachmentBadges();

                // The raw server response is turned into a display message before it reaches the
                // dialog.
                response = AppUtils.getSuccessMessage(response);

                // Display the success of the form submission
                ActivityUtils.showMessageDialog(GrievanceCreateActivity_.this, LanguagesKeySet.getInstance().getApp_The_admin_will_get_in_touch_with_you(response));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Opens either the in-app file manager or the system document picker.
     */
    public final void pickFile() {
        Intent intent;
        // Both routes use request code 1004. Under scoped storage onActivityResult copies the
        // returned Uri into app storage. Otherwise an empty path from the returned data is read as
        // the in-app manager's "SelectedFiles" list. CATEGORY_OPENABLE limits the system picker to
        // Uris that can be opened as streams.
        if (ActivityUtils.useInAppFileManager()) {
            intent = new Intent(GrievanceCreateActivity_.this, FileManagerActivity.class);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, 1004);
        ActivityUtils.applyOpenTransition(GrievanceCreateActivity_.this);
    }

    /**
     * Fills the parallel subject lists from top-level tags, sorted by tag_name, behind a "Select
     * Subject" placeholder, then shows the spinner or the free-text subject. Runs from
     * readIntentExtras after bindViews, because it uses subjectSpinner and subjectEt.
     */
    public final void loadSubjectTags(final String ModuleId) {

        try {

            // Clearing in place lets a repeated call rebuild the lists instead of appending
            // duplicate rows.
            if (subjectNames == null) {
                subjectNames = new ArrayList();
            } else {
                subjectNames.clear();
            }

            if (subjectCategories == null) {
                subjectCategories = new ArrayList();
            } else {
                subjectCategories.clear();
            }

            Uri uri = TagsContract.CONTENT_URI;
            String sortOrder = "tag_name ASC";
            // The selection argument is bound as the text "null", so the query matches rows whose
            // parent_tag_id holds that string, not SQL NULL.
            Cursor cursor = getContentResolver().query(uri, null, "parent_tag_id = ?", new String[]{"null"}, sortOrder);
            if (cursor != null) {
                // The placeholder is added only when the query returns a cursor. With no cursor
                // both lists stay empty and the branch below falls back to free text.
                subjectNames.add("Select Subject");
                subjectCategories.add(new GrievanceCategory("0", "Select Subject"));
                // Cursor is not empty, get the value of the specific columns
                while (cursor.moveToNext()) {
                    GrievanceCategory category = new GrievanceCategory();
                    String tagId = cursor.getString(cursor.getColumnIndex("tag_id"));
                    String tagName = cursor.getString(cursor.getColumnIndex("tag_name"));
                    category.setTagId(tagId);
                    category.setTagName(tagName);
                    subjectCategories.add(category);
                    subjectNames.add(cursor.getString(cursor.getColumnIndex("tag_name")));

                }
                // Close the cursor to release the resources
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        // More than one entry means at least one real tag besides the placeholder. With only the
        // placeholder, or nothing, the spinner is hidden and the user types the subject.
        if (subjectNames.size() > 1) {
            subjectSpinner.setVisibility(View.VISIBLE);
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(GrievanceCreateActivity_.this, android.R.layout.simple_spinner_dropdown_item, subjectNames);
            subjectSpinner.setAdapter(spinnerAdapter);

            subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Handle the selection
                    GrievanceCategory category = (GrievanceCategory) subjectCategories.get(position);
                    selectedTagId = category.getTagId();
                    String tagName = category.getTagName();
                    // "Other" or "Others", in any case, opens an empty free-text field. Any other
                    // row writes its tag name into the hidden subjectEt, so submitGrievance always
                    // reads the subject from subjectEt. Choosing "Payroll" sends Title "Payroll"
                    // with that row's tag_id. The placeholder row writes "Select Subject", which
                    // submitGrievance rejects when it equals the localized "select subject"
                    // ignoring case.
                    if (tagName.equalsIgnoreCase("Others") || tagName.equalsIgnoreCase("Other")) {
                        subjectEt.setVisibility(View.VISIBLE);
                        subjectEt.setText("");
                    } else {
                        subjectEt.setVisibility(View.GONE);
                        subjectEt.setText(tagName);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing
                }
            });
        } else {
            subjectSpinner.setVisibility(View.GONE);
            subjectEt.setVisibility(View.VISIBLE);
            subjectEt.setText("");
        }
    }

    /**
     * Update the attachment count badges.
     */
    public final void updateAttachmentBadges() {
        // Each extension maps to at most one badge, compared ignoring case. For example, a.pdf,
        // b.JPG and c.mp3 give document 1, image 1 and audio 1, and the video badge is hidden.
        // Extensions outside these lists, such as "txt" or "m4a", add to no badge.
        try {
            // Count the attachments by type and update the respective badge.
            if (this.attachments != null && this.attachments.size() > 0) {
                int photoCount = 0;
                int documentCount = 0;
                int videoCount = 0;
                int audioCount = 0;
                for (int index = 0; index < this.attachments.size(); index++) {
                    // The extension is taken from the text after the last dot of the stored file
                    // path, not from the stored thumbnail field.
                    String file = this.attachments.get(index).getmFilePath().substring(this.attachments.get(index).getmFilePath().lastIndexOf(".") + 1, this.attachments.get(index).getmFilePath().length());
                    if (file.equalsIgnoreCase("xls") || file.equalsIgnoreCase("xlsx") || file.equalsIgnoreCase("ppt") || file.equalsIgnoreCase("pptx") || file.equalsIgnoreCase("pdf") || file.equalsIgnoreCase("doc") || file.equalsIgnoreCase("docx")) {
                        documentCount++;
                    } else if (file.equalsIgnoreCase("jpg") || file.equalsIgnoreCase("jpeg") || file.equalsIgnoreCase("png")) {
                        photoCount++;
                    } else if (file.equalsIgnoreCase("mp3")) {
                        audioCount++;
                    } else if (file.equalsIgnoreCase("mp4")) {
                        videoCount++;
                    }
                }
                if (audioCount > 0) {
                    audioBadgeTv.setVisibility(View.VISIBLE);
                    audioBadgeTv.setText(String.valueOf(audioCount));
                } else {
                    audioBadgeTv.setVisibility(View.GONE);
                }

                if (photoCount > 0) {
                    imageBadgeTv.setVisibility(View.VISIBLE);
                    imageBadgeTv.setText(String.valueOf(photoCount));
                } else {
                    imageBadgeTv.setVisibility(View.GONE);
                }


                if (videoCount > 0) {
                    videoBadgeTv.setVisibility(View.VISIBLE);
                    videoBadgeTv.setText(String.valueOf(videoCount));
                } else {
                    videoBadgeTv.setVisibility(View.GONE);
                }


                if (documentCount > 0) {
                    documentBadgeTv.setVisibility(View.VISIBLE);
                    documentBadgeTv.setText(String.valueOf(documentCount));
                } else {
                    documentBadgeTv.setVisibility(View.GONE);
                }
            } else {
                audioBadgeTv.setVisibility(View.GONE);
                videoBadgeTv.setVisibility(View.GONE);
                imageBadgeTv.setVisibility(View.GONE);
                documentBadgeTv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Applies the base activity styling to the attachment layouts.
     */
    public final void styleAttachmentLayouts() {
        try {
            applyViewStyle(imageLayout);
            applyViewStyle(documentLayout);
            applyViewStyle(videoLayout);
            applyViewStyle(audioLayout);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Initialise the template{@link RecyclerView.Adapter} which will be the intermediate to pass data fetched from
     * {@link RecyclerView.ViewHolder} and populate the template UI with them.
     */
    public final void setupAdapter() {
        // Must run after setupLayoutManager and before setupAdapterListener and
        // refreshCaptureList, which both use adapter; onCreate keeps this order. Nested scrolling
        // is turned off so the list scrolls with the surrounding NestedScrollView.
        adapter = new AttachmentAdapter(GrievanceCreateActivity_.this, 1, templateData);
        recyclerView.setAdapter(adapter);
        adapter.refresh();
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Setup the listener responding to the remove action or selection.
     */
    public final void setupAdapterListener() {
        if (adapter != null) {
            // Clicks on any row view arrive here; onCaptureDeleteClick acts only on the delete
            // icon.
            adapter.setOnItemClickListener((view, position) -> onCaptureDeleteClick(view, position));
        }
    }

    /**
     * When inside this activity, open the system camera allowing the user to capture video.
     */
    public final void openVideoCamera() {
        try {
            // Open Camera Video.
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 1005);
            optionsDialog.dismiss();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Removes a capture from the attachment list on the UI thread.
     *
     * @param position The position of the selected item in the list.
     */
    public final void removeCapture(final int position) {
        // On the UI thread, runOnUiThread runs the Runnable at once. onCaptureDeleteClick
        // therefore calls updateAttachmentBadges on the already shortened list. An out-of-range
        // position throws inside the Runnable and is logged, and the list is left unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    attachments.remove(position);
                    refreshCaptureList();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        });
    }

    /**
     * Setup all the necessary listeners required to respond to any user action or request.
     */
    public final void setupClickListeners() {
        // Called from onResume through setupEventListeners, so this runs on every resume.
        // setOnClickListener replaces the previous listener on each view, so clicks are not
        // handled twice.
        try {

            imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The limit is checked when an attach action is clicked. With five
                    // attachments, the crouton is shown and no dialog or picker opens.
                    if (attachments != null && attachments.size() >= 5) {
                        AppUtils.showCrouton(GrievanceCreateActivity_.this,
                                croutonViewGroup, LanguagesKeySet.getInstance().getApp_custom_todo_max_attachment_limit_reached("Already attached maximum number of files!"), AlertType.ERROR);
                    } else {
                        // Item 0 of this menu opens the image camera and item 1 the image picker,
                        // through createOptionsDialog.
                        showAttachDialog("image", GrievanceCreateActivity_.this.getString(R.string.upload_image),
                                R.menu.context_menu_profile);
                    }
                }
            });
            documentLayout.setOnClickListener(this::onDocumentAttachClick);
            videoLayout.setOnClickListener(this::onVideoAttachClick);
            audioLayout.setOnClickListener(this::onAudioAttachClick);
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitGrievance();
                }
            });
            toolbarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            recordBtn.setOnClickListener(this::onRecordClick);
            resetFormTv.setOnClickListener(this::onResetClick);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the five-file limit, then goes through openFilePicker, which checks permission group
     * 6 before picking.
     */
    private void onDocumentAttachClick(View view) {
        if (attachments != null && attachments.size() >= 5) {
            AppUtils.showCrouton(GrievanceCreateActivity_.this, croutonViewGroup, LanguagesKeySet.getInstance().getApp_custom_todo_max_attachment_limit_reached("Already attached maximum number of files!"), AlertType.ERROR);
        } else {
            openFilePicker();
        }
    }

    /**
     * Opens the options dialog with the video menu; capture goes through openCaptureSource and
     * pick through openMediaPicker with the type "video".
     */
    private void onVideoAttachClick(View view) {
        if (attachments != null && attachments.size() >= 5) {
            AppUtils.showCrouton(GrievanceCreateActivity_.this, croutonViewGroup,
                    LanguagesKeySet.getInstance().getApp_custom_todo_max_attachment_limit_reached("Already attached maximum number of files!"), AlertType.ERROR);
        } else {
            showAttachDialog("video", GrievanceCreateActivity_.this.getString(R.string.upload_video),
                    R.menu.context_menu_capture_video);
        }
    }

    /**
     * Calls pickAudio directly, so the result arrives with request code 1010 and the audio size
     * limit.
     */
    private void onAudioAttachClick(View view) {
        if (attachments != null && attachments.size() >= 5) {
            AppUtils.showCrouton(GrievanceCreateActivity_.this,
                    croutonViewGroup, "Already attached maximum number of files!", AlertType.ERROR);
        } else {
            pickAudio();
        }
    }

    /**
     * Applies the same five-file limit before recordAudio checks microphone and storage
     * permissions.
     */
    private void onRecordClick(View view) {
        try {

            if (attachments != null && attachments.size() >= 5) {
                AppUtils.showCrouton(GrievanceCreateActivity_.this,
                        croutonViewGroup, LanguagesKeySet.getInstance().getApp_custom_todo_max_attachment_limit_reached("Already attached maximum number of files!"), AlertType.ERROR);
            } else {
                recordAudio();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Acts only on the delete icon. An "mp3" row stops the adapter's playback first, so a removed
     * clip does not keep playing. That stop has its own try, so a failure there still lets the row
     * be removed.
     */
    private void onCaptureDeleteClick(View view, int adapterPosition) {
        try {
            if (view.getId() == R.id.itemRecyclerCaptureDeleteIv) {
                try {
                    // If the audio is playing, stop it.
                    if (attachments.get(adapterPosition).getmFileThumbnailPath().equalsIgnoreCase("mp3")) {
                        adapter.stopAudio();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                removeCapture(adapterPosition);
                updateAttachmentBadges();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Clears the attachments, badges, note and subject text; the spinner selection and
     * selectedTagId keep their values.
     */
    private void onResetClick(View view) {
        try {
            if (attachments != null) {
                attachments.clear();
            }
            refreshCaptureList();
            updateAttachmentBadges();
            noteEt.setText("");
            subjectEt.setText("");
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Initialise the template{@link RecyclerView.LayoutManager} instance which is used to arrange the content in the rows and
     * columns inside the UI.
     */
    public final void setupLayoutManager() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(GrievanceCreateActivity_.this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Set all the necessary event listeners in the current view.
     */
    public final void setupEventListeners() {
        // Runs from onResume, after onCreate has bound the views that both calls use.
        addCharacterCounter();
        setupClickListeners();
    }

    /**
     * Adds the picked or captured file to the attachments, depending on the request code.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK is ignored, leaving the list and the options dialog as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // Request codes 1001 (image pick), 1003 (video pick) and 1010 (audio pick) share
                // this path. The Uri is resolved to a file path, empty or zero-length files are
                // rejected, and then the limit for that type is applied.
                if (requestCode == 1001 || requestCode == 1003 || requestCode == 1010) {
                    String path = "";
                    Uri uriImage = intent.getData();
                    if (ActivityUtils.useScopedStorage()) {
                        // Under scoped storage the media type name chosen from the request code
                        // decides how the Uri is resolved; otherwise a generic path lookup is
                        // used.
                        path = AppUtils.getPathFromMediaUri(uriImage, requestCode == 1010 ? "audio" : requestCode == 1003 ? "video" : requestCode == 1001 ? "image" : "");
                    } else {
                        path = AppUtils.getPath(uriImage);
                    }
                    String fileExtension = path.substring(path.lastIndexOf(".") + 1, path.length());
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        // File.length returns 0 for a missing file too, so an unreadable path also
                        // gets the invalid-file message.
                        if (file.length() <= 0) {
                            AppUtils.showCrouton(GrievanceCreateActivity_.this, croutonViewGroup, LanguagesKeySet.getInstance().getApp_invalid_file(getString(R.string.error_invalid_file)), AlertType.ERROR);
                        } else {
                            // For example, 3,145,728 bytes become 3072.0 KB and then 3.0 MB. With
                            // imageMaxSize 2 that is over the limit, and the return below skips
                            // the list refresh and the dialog dismissal at the end of the method.
                            double size = bytesToMegabytes(file.length());
                            if (requestCode == 1001) {
                                if (imageMaxSize > 0 && size > Double.valueOf(imageMaxSize)) {
                                    AppUtils.showCrouton(GrievanceCreateActivity_.this, croutonViewGroup, LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded("Sorry, image size exceeds " + imageMaxSize + " MB"), AlertType.ERROR);
                                    return;
                                }
                            } else if (requestCode == 1003) {
                                if (videoMaxSize > 0 && size > Double.valueOf(videoMaxSize)) {
                                    AppUtils.showCrouton(GrievanceCreateActivity_.this, croutonViewGroup, LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded("Sorry, video size exceeds " + videoMaxSize + " MB"), AlertType.ERROR);
                                    return;
                                }
                            } else if (requestCode == 1010) {
                                if (audioMaxSize > 0 && size > Double.valueOf(audioMaxSize)) {
                                    AppUtils.showCrouton(GrievanceCreateActivity_.this, croutonViewGroup, LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded("Sorry, audio size exceeds " + audioMaxSize + " MB"), AlertType.ERROR);
                                    return;
                                }
                            }
                            Capture data = new Capture();
                            data.setmFilePath(path);
                            data.setmFileSize(AppUtils.formatFileSize(file.length()));
                            data.setmFileThumbnailPath(fileExtension);
                            attachments.add(data);
                        }
                    }
                } else if (requestCode == 1005) {
                    // For 1005 the video's path comes from the result Uri; here only the video
                    // size limit is applied.
                    if (intent != null) {
                        String path = AppUtils.getPath(intent.getData());
                        if (!TextUtils.isEmpty(path)) {
                            String fileExtension = path.substring(path.lastIndexOf(".") + 1, path.length());
                            File file = new File(path);
                            double size = bytesToMegabytes(file.length());
                            if (videoMaxSize > 0 && size > Double.valueOf(videoMaxSize)) {
                                AppUtils.showCrouton(GrievanceCreateActivity_.this, croutonViewGroup, LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded("Sorry, video size exceeds " + videoMaxSize + " MB"), AlertType.ERROR);
                                return;
                            }
                            Capture data = new Capture();
                            data.setmFilePath(path);
                            data.setmFileSize(AppUtils.formatFileSize(file.length()));
                            data.setmFileThumbnailPath(fileExtension);
                            attachments.add(data);
                        }
                    }
                } else if (requestCode == 1002) {
                    // For 1002 the result data is not read. The image sits at the target saved in
                    // launchCamera, which onSaveInstanceState keeps across recreation. With a
                    // FileProvider Uri, the absolute imagePath is used instead of resolving
                    // fileUri.
                    String imageInput = AppUtils.getPath(fileUri);
                    if (ActivityUtils.useFileProvider()) {
                        imageInput = imagePath;
                    }
                    String fileExtension = imageInput.substring(imageInput.lastIndexOf(".") + 1, imageInput.length());

                    new StringBuilder().append(":").append(imageInput);
                    if (!TextUtils.isEmpty(imageInput)) {
                        File file = new File(imageInput);
                        double size = bytesToMegabytes(file.length());
                        if (imageMaxSize > 0 && size > Double.valueOf(imageMaxSize)) {
                            AppUtils.showCrouton(GrievanceCreateActivity_.this, croutonViewGroup, LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded("Sorry, image size exceeds " + imageMaxSize + " MB"), AlertType.ERROR);
                            return;
                        }
                        Capture data = new Capture();
                        data.setmFilePath(imageInput);
                        data.setmFileSize(AppUtils.formatFileSize(file.length()));
                        data.setmFileThumbnailPath(fileExtension);
                        attachments.add(data);
                    }
                } else if (requestCode == 1004 && resultCode == RESULT_OK) {
                    if (ActivityUtils.useScopedStorage()) {
                        // Under scoped storage the document is copied into app storage first. A
                        // failed copy shows the invalid-file alert and returns before anything is
                        // added.
                        Uri uriImage = intent.getData();
                        getContentResolver().getType(uriImage);
                        String path = uriImage.toString();

                        File file = copyUriToFile(GrievanceCreateActivity_.this, uriImage);
                        if (file == null) {
                            AppUtils.showCrouton(GrievanceCreateActivity_.this, croutonViewGroup, LanguagesKeySet.getInstance().getApp_invalid_file(getString(R.string.error_invalid_file)), AlertType.ALERT);
                            return;
                        }

                        String imagePath = file.getAbsolutePath();
                        Logger.debug(TAG, "onActivityResult: " + imagePath);

                        AppUtils.formatFileSize(file.length());
                        double convertedSize = bytesToMegabytes(file.length());
                        // The size label is the rounded megabyte figure with " MB" added, for
                        // example 1.43 becomes "1.43 MB". It replaces the formatFileSize output
                        // the other branches store.
                        String description = String.valueOf(convertedSize + " MB");
                        if (documentMaxSize > 0 && convertedSize > Double.valueOf(documentMaxSize)) {
                            AppUtils.showCrouton(GrievanceCreateActivity_.this, croutonViewGroup, LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded("Sorry, document size exceeds " + documentMaxSize + " MB"), AlertType.ERROR);
                            return;
                        }

                        if (!TextUtils.isEmpty(path)) {
                            File file2 = new File(path);
                            // Starts as the Uri's last path segment. For content Uris it is
                            // replaced by the text after the last dot of the display name, so
                            // "report.final.pdf" gives "pdf".
                            String fileExtension = uriImage.getLastPathSegment();

                            if (path.startsWith("content://")) {
                                Cursor cursor = null;
                                try {
                                    cursor = getContentResolver().query(uriImage, null, null, null, null);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

                                        try {
                                            String[] namSplitArr = displayName.split("\\.");

                                            if (namSplitArr != null && namSplitArr.length > 0)
                                                fileExtension = namSplitArr[namSplitArr.length - 1];

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        File myDir = getFilesDir();
                                        Logger.debug(TAG, "getFilesDir : " + myDir.getAbsolutePath());

                                        File f1 = new File(myDir, AppConstants.FILES_DIRECTORY_PREFIX + "" + displayName);
                                        Logger.debug(TAG, "getAbsolutePath 2 : " + f1.exists());
                                    }
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                            }

                            Capture data = new Capture();
                            // The stored path is the private copy, not the content Uri, so
                            // sendRequest can open it as a File for the multipart body.
                            data.setmFilePath(imagePath);
                            data.setmFileSize(description);
                            data.setmFileThumbnailPath(fileExtension);
                            attachments.add(data);
                        }
                    } else {
                        // Without scoped storage, an empty path from the returned data means the
                        // in-app file manager answered, and the first entry of its "SelectedFiles"
                        // list is used.
                        if (TextUtils.isEmpty(AppUtils.getPath(intent.getData()))) {
                            String path = intent.getExtras().getStringArrayList("SelectedFiles").get(0);
                            String fileExtension = path.substring(path.lastIndexOf(".") + 1, path.length());
                            File file = new File(path);
                            double size = bytesToMegabytes(file.length());
                            if (documentMaxSize > 0 && size > Double.valueOf(documentMaxSize)) {
                                AppUtils.showCrouton(GrievanceCreateActivity_.this, croutonViewGroup, LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded("Sorry, document size exceeds " + documentMaxSize + " MB"), AlertType.ERROR);
                                return;
                            }
                            Capture data = new Capture();
                            data.setmFilePath(path);
                            data.setmFileSize(AppUtils.formatFileSize(file.length()));
                            data.setmFileThumbnailPath(fileExtension);
                            attachments.add(data);
                        }
                    }
                }

                // Reached for every accepted result of a known request code. The list and badges
                // are redrawn and the options dialog, if any, is closed.
                refreshCaptureList();
                updateAttachmentBadges();
                hideOptionsDialog();
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Always call the superclass so it can restore the view hierarchy
        // Restore state members from saved instance
        fileUri = savedInstanceState.getParcelable("file_uri");
        imagePath = savedInstanceState.getString("image_path");
    }

    @Override
    public void onResume() {
        super.onResume();
        // setupEventListeners runs on every resume, including the first one after onCreate, so the
        // listeners are attached only after bindViews.
        setupEventListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // fileUri and imagePath are saved so that the camera result can still be read if the
        // activity is recreated while the camera is open.
        super.onSaveInstanceState(savedInstanceState);
        // Always call the superclass so it can save the view hierarchy state
        // Save the user's current state
        savedInstanceState.putParcelable("file_uri", fileUri);
        savedInstanceState.putString("image_path", imagePath);
    }

    /**
     * For each type with a limit above 0, and only when the preference flag is "1", adds a second
     * line to the label: imageMaxSize 5 turns "IMAGE" into "IMAGE\n (Max 5 MB)". It builds on the
     * current label text, so it must run after bindViews and readIntentExtras, and each further
     * call appends the line again.
     */
    public final void appendMaxSizeHints() {
        // Add max file sizes for files
        if (imageMaxSize > 0) {
            String msg = imageLabelTv.getText().toString();
            if (ApplicationLoader.getInstance().getPreferences().getShowMaxFileSizeFlag().equalsIgnoreCase("1")) {
                msg = msg + "" + "\n (Max " + ((int) imageMaxSize) + " MB" + ")";
                imageLabelTv.setText(msg);
            }
        }
        if (videoMaxSize > 0) {
            String msg = videoLabelTv.getText().toString();
            if (ApplicationLoader.getInstance().getPreferences().getShowMaxFileSizeFlag().equalsIgnoreCase("1")) {
                msg = msg + "" + "\n (Max " + ((int) videoMaxSize) + " MB" + ")";
                videoLabelTv.setText(msg);
            }
        }
        if (documentMaxSize > 0) {
            String msg = documentLabelTv.getText().toString();
            if (ApplicationLoader.getInstance().getPreferences().getShowMaxFileSizeFlag().equalsIgnoreCase("1")) {
                msg = msg + "" + "\n (Max " + ((int) documentMaxSize) + " MB" + ")";
                documentLabelTv.setText(msg);
            }
        }
        if (audioMaxSize > 0) {
            String msg = audioLabelTv.getText().toString();
            if (ApplicationLoader.getInstance().getPreferences().getShowMaxFileSizeFlag().equalsIgnoreCase("1")) {
                msg = msg + "" + "\n (Max " + ((int) audioMaxSize) + " MB" + ")";
                audioLabelTv.setText(msg);
            }
        }
    }

    /**
     * Reads the module id, the size limits and the course from the intent extras.
     */
    public final void readIntentExtras() {
        callingIntent = getIntent();
        AppUtils.logIntent(TAG, callingIntent);
        try {
            // Limits and subject tags load only when the "moduleId" extra is present. Without it
            // every limit stays 0, meaning no limit, and the spinner is left without tags.
            if (callingIntent != null && callingIntent.hasExtra("moduleId")) {
                moduleId = callingIntent.getStringExtra("moduleId");
                Logger.debug(TAG, "mModuleId : " + moduleId);

                imageMaxSize = ApplicationLoader.getInstance().getPreferences().getImageMaxSize(moduleId);
                videoMaxSize = ApplicationLoader.getInstance().getPreferences().getVideoMaxSize(moduleId);
                documentMaxSize = ApplicationLoader.getInstance().getPreferences().getDocumentMaxSize(moduleId);
                audioMaxSize = ApplicationLoader.getInstance().getPreferences().getAudioMaxSize(moduleId);
            }
            if (callingIntent.hasExtra("universal_objectCourse")) {
                // A course passed in makes sendRequest put a "Raised for Course" line before the
                // description.
                courseData = (Universal) callingIntent.getParcelableExtra("universal_objectCourse");
            }
            if (!TextUtils.isEmpty(moduleId)) {
                loadSubjectTags(moduleId);
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Show an overlay dialog with the capture and pick choices, allowing the user to choose and take
     * further action.
     *
     * @param mediaType  The type of media capture option which will either be video or image.
     * @param title      The #title of the dialog displayed at the top.
     * @param menuItemId The menu resource shown in the dialog.
     */
    public final void showAttachDialog(final String mediaType, final String title, int menuItemId) {
        try {
            // Any earlier options dialog is dismissed and replaced, so optionsDialog holds only
            // the newest one. hideOptionsDialog and the open methods dismiss that one.
            if (!isDialogShowing) {
                if (optionsDialog != null) {
                    optionsDialog.dismiss();
                }
                optionsDialog = null;
                optionsDialog = new OptionsDialogFragment(GrievanceCreateActivity_.this, mediaType, title, menuItemId);
                optionsDialog.show(getFragmentManager(), "dialog");
                isDialogShowing = false;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Groups: 0 and 2 are CAMERA plus storage; 4 is RECORD_AUDIO plus storage; 1, 3 and 5 are
     * reading images, video and audio; 6 is documents. Storage below API 33 means
     * READ_EXTERNAL_STORAGE on API 30 to 32 and WRITE_EXTERNAL_STORAGE below 30. On API 33 and
     * above, groups 1, 3 and 5 use READ_MEDIA_IMAGES, READ_MEDIA_VIDEO and READ_MEDIA_AUDIO, and
     * group 6 needs nothing. Any other value returns false. On API 31, group 1 checks
     * READ_EXTERNAL_STORAGE.
     */
    public final boolean checkPermissionGroup(int requestType) {
        boolean isPermissionGranted = false;
        ArrayList<String> permissionsToRequest = new ArrayList<>();
        switch (requestType) {
            case 0:
            case 2:
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(Manifest.permission.CAMERA);
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                    } else {
                        if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }

                }

                // Groups 0 and 2 pass only when nothing is left to request, so one missing
                // permission is enough to fail.
                if (permissionsToRequest.isEmpty()) {
                    isPermissionGranted = true;
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                        isPermissionGranted = true;
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            isPermissionGranted = true;
                        }
                    } else {
                        if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            isPermissionGranted = true;
                        }
                    }

                }
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                        isPermissionGranted = true;
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            isPermissionGranted = true;
                        }
                    } else {
                        if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            isPermissionGranted = true;
                        }
                    }

                }
                break;
            case 4:
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(Manifest.permission.RECORD_AUDIO);
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                    } else {
                        if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }

                }

                if (permissionsToRequest.isEmpty()) {
                    isPermissionGranted = true;
                }
                break;
            case 5:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        isPermissionGranted = true;
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            isPermissionGranted = true;
                        }
                    } else {
                        if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            isPermissionGranted = true;
                        }
                    }

                }
                break;
            case 6:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    isPermissionGranted = true;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            isPermissionGranted = true;
                        }
                    } else {
                        if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            isPermissionGranted = true;
                        }
                    }

                }
                break;
        }
        return isPermissionGranted;
    }

    public final void hideOptionsDialog() {
        try {
            if (optionsDialog != null) {
                optionsDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the options dialog from the given menu, which needs at least two items: item 0 starts
     * a capture and item 1 a pick for mediaType. Both titles are recoloured grey through a span.
     * Each click closes the dialog through hideOptionsDialog and consumes the event.
     */
    public final ShareDialog createOptionsDialog(String mediaType, String title, int menuItemId) {
        ShareDialog d = new ShareDialog.ShareDialogBuilder(activity).setIcon(null)
                .setTitle(title).setMenu(menuItemId).build();

        Menu overFlowMenu = d.getMenu();
        SpannableString s1 = new SpannableString(overFlowMenu.getItem(0).getTitle());
        SpannableString s2 = new SpannableString(overFlowMenu.getItem(1).getTitle());
        s1.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s1.length(), 0);
        s2.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s2.length(), 0);

        overFlowMenu.getItem(0).setTitle(s1);
        overFlowMenu.getItem(1).setTitle(s2);

        overFlowMenu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                openCaptureSource(mediaType);
                hideOptionsDialog();
                return true;
            }
        });
        overFlowMenu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                openMediaPicker(mediaType);
                hideOptionsDialog();
                return true;
            }
        });

        return d;

    }

    public final double bytesToMegabytes(long Bytes) {
        // Rounds twice to two decimals, using Locale.ENGLISH so the dot parses back. For example,
        // 1,500,000 bytes give 1464.84 KB and then 1.43 MB. Rounding can pull a value down onto a
        // limit: 5,242,900 bytes give 5.00, which is not above a limit of 5, so the file is
        // accepted.
        double value = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", (Bytes / 1024.0)));
        // KB to MB
        value = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", (value / 1024)));
        return value;
    }


    /**
     * Dialog fragment hosting the capture and pick options.
     */
    public static class OptionsDialogFragment extends DialogFragment {


        /**
         * The type of media the options are for.
         */
        public String mediaType;

        /**
         * The #title of the dialog displayed at the top.
         */
        public String title;

        /**
         * The menu resource shown in the dialog.
         */
        public int menuResId;

        /**
         * Host activity used to build the dialog and to receive menu callbacks. The four-argument
         * constructor sets it; onCreateDialog takes it from getActivity when the framework
         * recreated the fragment.
         */
        public GrievanceCreateActivity_ activity;

        /**
         * The framework recreates fragments through a public no-argument constructor, and then
         * onCreateDialog refills the fields from the saved bundle.
         */
        public OptionsDialogFragment() {
        }

        public OptionsDialogFragment(GrievanceCreateActivity_ activity, String mediaType, String title, int menuResId) {
            this.mediaType = mediaType;
            this.title = title;
            this.menuResId = menuResId;
            this.activity = activity;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceBundle) {
            // The dialog is built by the activity so that the menu items call back into it. A
            // fragment the framework re-created binds the activity and its saved values here.
            if (activity == null) {
                // Re-links the activity to this recreated fragment so hideOptionsDialog can
                // dismiss it, then reads the values saved by onSaveInstanceState below.
                activity = (GrievanceCreateActivity_) getActivity();
                activity.optionsDialog = this;
                mediaType = savedInstanceBundle.getString("mediaType");
                title = savedInstanceBundle.getString("title");
                menuResId = savedInstanceBundle.getInt("menuResId");
            }
            return activity.createOptionsDialog(mediaType, title, menuResId);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // These three values are what onCreateDialog needs to rebuild the same menu after
            // recreation.
            outState.putString("mediaType", mediaType);
            outState.putString("title", title);
            outState.putInt("menuResId", menuResId);
        }
    }

    /**
     * Camera and video share permission group 0. If every permission of the group is held, the
     * matching camera opens. If any of them needs a rationale, a snackbar offers to launch only
     * those. Otherwise only the missing ones are launched, and the launcher's callback opens the
     * camera once the group passes.
     */
    public final void openCaptureSource(String mediaType) {
        if (checkPermissionGroup(0)) {

            if (mediaType.equalsIgnoreCase("video") ) {
                openVideoCamera();
            } else {
                launchCamera();
            }

        } else {

            ArrayList<String> permissionsToRequest = new ArrayList<>();
            ArrayList<String> rationalePermissions = new ArrayList<>();

            if (PermissionHelper.shouldShowRationale(GrievanceCreateActivity_.this, Manifest.permission.CAMERA)) {
                rationalePermissions.add(Manifest.permission.CAMERA);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (PermissionHelper.shouldShowRationale(GrievanceCreateActivity_.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        rationalePermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else {
                    if (PermissionHelper.shouldShowRationale(GrievanceCreateActivity_.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        rationalePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }

            }

            // The return keeps this path from also starting the plain request below, so the user
            // sees one prompt at a time.
            if (!rationalePermissions.isEmpty()) {
                AppUtils.showPermissionSnackbar(rootLayout, getString(R.string.permanently_denied_permission_attachments), new PermissionDeniedCallback() {
                    @Override
                    public void onAction() {
                        (mediaType.equalsIgnoreCase("video") ? videoCapturePermissionLauncher : cameraPermissionLauncher).launch(rationalePermissions.toArray(new String[0]));
                    }
                });
                return;
            }

            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.CAMERA);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else {
                    if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }

            }


            // Only permissions not yet granted are requested. The callback of the launcher for the
            // media type starts the matching camera once the group passes.
            if (!permissionsToRequest.isEmpty()) {
                (mediaType.equalsIgnoreCase("video") ? videoCapturePermissionLauncher : cameraPermissionLauncher).launch(permissionsToRequest.toArray(new String[0]));
            }
        }
    }

    /**
     * Group 6 always passes on API 33 and above, so pickFile runs at once there. Below that, one
     * storage permission is asked: READ_EXTERNAL_STORAGE on API 30 to 32, WRITE_EXTERNAL_STORAGE
     * below 30. The dialog runs first and filePickPermissionLauncher follows on confirm.
     */
    public final void openFilePicker() {
        if (checkPermissionGroup(6)) {
            pickFile();
        } else {
            final String permissionsToRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE;

            AppUtils.showPermissionDialog(this, false, new String[]{permissionsToRequest}, new PermissionCallback() {
                @Override
                public void onConfirm() {
                    PermissionManager.getInstance().requestPermission(GrievanceCreateActivity_.this, permissionsToRequest, filePickPermissionLauncher);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * On a pass, the recorder opens and onAudioRecorded adds the result through addCapture.
     * Otherwise only the missing permissions are listed, and the dialog followed by
     * audioPermissionLauncher runs only when PermissionManager reports them not held.
     */
    public final void recordAudio() {
        if (checkPermissionGroup(4)) {
            audioRecordDialog = AudioRecordDialog.newInstance("Record Audio");
            audioRecordDialog.setMessage("Press for record");
            audioRecordDialog.show(getFragmentManager(), "TAG");
            audioRecordDialog.setAttachAction("ATTACH", this::onAudioRecorded);
        } else {

            //Access denied
            ArrayList<String> permissionsToRequest = new ArrayList<>();
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.RECORD_AUDIO);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else {
                    if (PermissionChecker.checkSelfPermission(GrievanceCreateActivity_.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }

            }

            if (!PermissionManager.getInstance().hasPermissions(this, permissionsToRequest)) {
                AppUtils.showPermissionDialog(this, false, permissionsToRequest.toArray(new String[0]), new PermissionCallback() {
                    @Override
                    public void onConfirm() {
                        PermissionManager.getInstance().requestPermissions(GrievanceCreateActivity_.this, permissionsToRequest, audioPermissionLauncher);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    public final void openImagePicker() {
        try {
            // Open Selected Images
            Intent in;
            // API 30 and above use ACTION_GET_CONTENT, older versions ACTION_OPEN_DOCUMENT. Either
            // way the result arrives with request code 1001 and the image size limit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                in = new Intent(Intent.ACTION_GET_CONTENT);
            } else {
                in = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            }
            in.setType("image/*");
            in.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(in, 1001);
            optionsDialog.dismiss();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void launchCamera() {
        try {
            // Create the target image file.
            File imageFile = createImageFile();
            // The full image path after the image is saved in the external storage.
            imagePath = imageFile.getAbsolutePath();
            // Get the media file path.
            fileUri = ActivityUtils.useFileProvider() ? FileProviderHelper.getUriForFile(GrievanceCreateActivity_.this, "com.example.app", imageFile) : Uri.fromFile(imageFile);
            // Launch the camera with the following intent and #uri of captureViewLayout file.
            Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            in.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(in, 1002);
            optionsDialog.dismiss();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void openMediaPicker(String mediaType) {
        // Videos check group 3 and images group 1. On failure one permission is asked:
        // READ_MEDIA_VIDEO or READ_MEDIA_IMAGES on API 33 and above, READ_EXTERNAL_STORAGE on 30
        // to 32, WRITE_EXTERNAL_STORAGE below 30. The launcher is chosen by media type so a grant
        // reopens the right picker.
        if (checkPermissionGroup(mediaType.equalsIgnoreCase("video") ? 3 : 1)) {
            if (mediaType.equalsIgnoreCase("video") ) {
                openVideoPicker();
            } else {
                openImagePicker();
            }
        } else {

            String permissionsToRequest = Manifest.permission.READ_EXTERNAL_STORAGE;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (mediaType.equalsIgnoreCase("video")) {
                    permissionsToRequest = Manifest.permission.READ_MEDIA_VIDEO;
                } else {
                    permissionsToRequest = Manifest.permission.READ_MEDIA_IMAGES;
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                permissionsToRequest = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }
            final String permission = permissionsToRequest;

            AppUtils.showPermissionDialog(this, false, new String[]{permission}, new PermissionCallback() {
                @Override
                public void onConfirm() {
                    PermissionManager.getInstance().requestPermission(GrievanceCreateActivity_.this, permission,
                            mediaType.equalsIgnoreCase("video") ? videoPickPermissionLauncher : imagePickPermissionLauncher);
                }

                @Override
                public void onCancel() {

                }
            });


        }
    }

    public final void openVideoPicker() {
        try {
            // Open Selected Videos
            Intent in;
            // Same API split as openImagePicker. CATEGORY_OPENABLE keeps to Uris that can be
            // opened as streams, and request code 1003 applies the video size limit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                in = new Intent(Intent.ACTION_GET_CONTENT);
            } else {
                in = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            }
            in.setType("video/*");
            in.addCategory(Intent.CATEGORY_OPENABLE);
            in.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(in, 1003);
            optionsDialog.dismiss();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Set up the character counter to make sure the current character index is not more than the set amount.
     */
    public final void addCharacterCounter() {
        try {
            noteEt.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // For example, pasting 520 characters keeps the first 500, puts the cursor at
                    // the end and shows "500/500". The setText call re-enters this watcher with
                    // exactly 500 characters, which takes the else branch.
                    if (s.length() > maxCharacters) {
                        // Set the color to red.
                        characterCountTv.setTextColor(Color.RED);
                        // Truncate the content from the particular string.
                        noteEt.setText(s.subSequence(0, maxCharacters));
                        // Set the cursor at the end of the text.
                        noteEt.setSelection(maxCharacters);
                        // Set the count.
                        characterCountTv.setText(maxCharacters + "/" + maxCharacters);
                    } else {
                        // Set the color to black.
                        characterCountTv.setTextColor(Color.BLACK);
                        // Show the current number of characters.
                        characterCountTv.setText(s.length() + "/" + maxCharacters);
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

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // Hide the keyboard.
            ActivityUtils.hideKeyboard(noteEt);
            finish();
            ActivityUtils.applyCloseTransition(this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param savedInstanceBundle {@inheritDoc}
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceBundle) {
        // The order matters: launchers are registered first; bindViews runs before
        // readIntentExtras, whose loadSubjectTags uses the spinner; setupToolbar follows so the
        // title can use moduleId; appendMaxSizeHints needs both the labels and the limits; the
        // adapter is built before refreshCaptureList and setupAdapterListener use it.
        super.onCreate(savedInstanceBundle);
        // Add layout to the view
        setContentView(R.layout.activity_grievance_create_);
        try {
            // Register the permission result launchers.
            registerPermissionLaunchers();
            setupBaseActivity();
            // Initialise all the view and models.
            bindViews();
            // Read the intent extras.
            readIntentExtras();
            // Set up the toolbar.
            setupToolbar();
            // Append the text for attachments.
            appendMaxSizeHints();
            // Setup the layout manager.
            setupLayoutManager();
            // Setup the media adapter.
            setupAdapter();
            // Setup the media adapter listener.
            setupAdapterListener();
            // Style the attachment layout
            styleAttachmentLayouts();
            // Refresh the capture list.
            refreshCaptureList();

            initHooks();

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home item finishes with the close transition and consumes the event; other items go
        // to the superclass.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Take appropriate action for each action item click
                finish();
                ActivityUtils.applyCloseTransition(this);
                break;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onPause() {
        // Stops attachment playback when the screen leaves the foreground. A failure, such as a
        // missing adapter, is ignored so onPause always completes.
        super.onPause();
        // Stop the audio whenever the activity is paused.
        try {
            adapter.stopAudio();
        } catch (Exception ignored) {
        }
    }

    /**
     * Uploads the grievance form with its attachments while showing the progress.
     */
    public class SubmitGrievanceTask extends AsyncTask<Void, Integer, String> {

        /**
         * Holds the JSON response which is going to be returned.
         */
        public String response;

        /**
         * Represents the success or the failure of the method call.
         */
        public boolean success = true;

        /**
         * The error message shown when the call fails.
         */
        public String errorMessage = "";

        /**
         * A progress dialog which will be shown on the UI thread during the execution of service calls.
         */
        public ProgressDialog progressDialog;

        /**
         * The total length of the multipart body.
         */
        public long contentLength;

        /**
         * Shows the progress dialog before the upload starts. This runs on the UI thread.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Uses the context set in bindViews. The bar runs from 0 to 100 and is moved by
            // onProgressUpdate. Because it is not cancelable, back does not dismiss it while the
            // upload runs.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(LanguagesKeySet.getInstance().getApp_loader_submitting(GrievanceCreateActivity_.this.getString(R.string.submitting)));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Sends the form and its attachments as a multipart request.
         *
         * @return The JSON encoded response string.
         */
        public final String sendRequest() {
            // Builds one multipart POST. Credential fields come from preferences, followed by
            // ModuleID, Description, Title from subjectEt and TagID, then three parts for each
            // attachment. Only a 200 status yields the body; anything else, including exceptions,
            // yields an error JSON from ApiFactory, so the caller always gets a string.
            try {
                String json = null;

                // Multipart upload
                HttpParams httpParams = new BasicHttpParams();
                // 1,800,000 ms is a 30 minute timeout, for connecting and for each wait for the
                // server.
                int timeoutConnection = 1800000;
                HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
                HttpConnectionParams.setSoTimeout(httpParams, timeoutConnection);
                HttpClient httpClient = new DefaultHttpClient(httpParams);
                HttpPost httppost = new HttpPost("https://grievance.example/api/grievance/create");
                // Adding your token / API KEY
                httppost.addHeader("Authorization", "Bearer " + ApplicationLoader.getInstance().getPreferences().getAuthToken());
                httppost.addHeader("ApplicationID", "com.example.app");
                httppost.addHeader("ApplicationVersion", "1.5.3");
                httppost.addHeader("Platform", "Android");


                ProgressMultipartEntity reqEntity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, StandardCharsets.UTF_8, new ProgressMultipartEntity.ProgressListener() {
                    @Override
                    public void onProgress(long num) {
                        // Converts bytes written into a percentage; 2,500,000 of 10,000,000 bytes
                        // gives 25. contentLength is set before execute starts writing, so it is
                        // known when progress arrives.
                        int progress = (int) ((float) num / contentLength * 100.0F);
                        publishProgress(progress);
                    }
                });

                try {

                    reqEntity.addPart("accessToken", new StringBody(ApplicationLoader.getInstance().getPreferences().getAccessToken()));
                    reqEntity.addPart("EmployeeEmailAddress", new StringBody(ApplicationLoader.getInstance().getPreferences().getEmployeeEmail()));
                    reqEntity.addPart("EmployeeID", new StringBody(ApplicationLoader.getInstance().getPreferences().getEmployeeId()));
                    reqEntity.addPart("ModuleID", new StringBody(moduleId));
                    // Append the additional data required for the grievance form if you are accessing course details page
                    String description = "" + noteEt.getText().toString();
                    if (courseData != null) {
                        // For a course titled "Intro", the note "Login fails" is sent as " Raised
                        // for Course : Intro\n\nLogin fails".
                        description = " Raised for Course : " + courseData.getTitle() + "\n\n" + description;
                    }
                    reqEntity.addPart("Description", new StringBody(description, StandardCharsets.UTF_8));
                    reqEntity.addPart("Title", new StringBody(subjectEt.getText().toString()));
                    reqEntity.addPart("TagID", new StringBody(selectedTagId));
                    // Attach index on top of it.
                    for (int index = 0; index < attachments.size(); index++) {
                        Logger.debug(TAG, "File data:" + attachments.get(index).getmFilePath() + " data:" + new Gson().toJson(attachments.get(index)));
                        File sourceFile = new File(attachments.get(index).getmFilePath());

                        // Attachment i goes under "File[i]". Each attachment also adds
                        // "FileNumber" and "FileType" parts under the same names, so three files
                        // send FileNumber 0, 1 and 2 as separate parts.
                        reqEntity.addPart("File[" + index + "]", new FileBody(sourceFile));
                        Logger.debug(TAG, "other");
                        reqEntity.addPart("FileNumber", new StringBody(String.valueOf(index)));
                        reqEntity.addPart("FileType", new StringBody("other"));
                    }
                    // Measured only after every part is added, since the progress listener divides
                    // by it.
                    contentLength = reqEntity.getContentLength();
                    httppost.setEntity(reqEntity);

                    HttpResponse response = httpClient.execute(httppost);

                    // Reading the results inside the #json encoded object or string.
                    HttpEntity r_entity = response.getEntity();

                    int statusCode = response.getStatusLine().getStatusCode();
                    // Any other status leaves json null, which leads to the error response below.
                    if (statusCode == 200) {
                        // Server response
                        json = EntityUtils.toString(r_entity);
                    }
                } catch (ClientProtocolException e) {
                    Logger.error(TAG, e);
                } catch (IOException e) {
                    Logger.error(TAG, e);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                } finally {
                    // Closes the client's connections whether execute succeeded or threw.
                    httpClient.getConnectionManager().shutdown();
                }

                Logger.debug(TAG, "Response:: " + (json));

                if (!TextUtils.isEmpty(json)) {
                    return json;
                } else {
                    return ApiFactory.buildErrorResponse(LanguagesKeySet.getInstance().getApp_please_try_again_in_few_minutes(ApplicationLoader.getAppContext().getResources().getString(R.string.api_connection_timeout))).toString();
                }
            } catch (Exception e) {
                return ApiFactory.buildErrorResponse(LanguagesKeySet.getInstance().getApp_please_try_again_in_few_minutes(ApplicationLoader.getAppContext().getResources().getString(R.string.api_connection_timeout))).toString();
            }
        }

        /**
         * Sends the request in the background and checks whether the response reports success.
         *
         * @param params Unused.
         * @return The response, or null when the request failed unexpectedly.
         */
        @Override
        public String doInBackground(final Void... params) {
            // Runs off the UI thread. The response and success are kept in fields, and
            // onPostExecute reads this.response instead of its parameter.
            try {
                // Retrieve the data from the server.
                response = sendRequest();

                // Read the server response and attempt to parse it.
                success = AppUtils.isSuccess(response);
                return response;
            } catch (Exception e) {
                Logger.error(TAG, e);
                return null;
            }
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            // publishProgress delivers this on the UI thread, where the dialog can be updated.
            Logger.debug("progress", ": " + progress[0]);
            progressDialog.setProgress(progress[0]);
        }

        /**
         * A method to handle the call following a successful response or failure.
         *
         * @param response The JSON encoded response string support.
         */
        @Override
        public void onPostExecute(final String response) {
            // The dialog is dismissed before any message appears. Success resets the form through
            // showSubmitSuccess; failure shows the server's error text in a crouton and keeps the
            // form as it was.
            super.onPostExecute(response);
            try {
                if (progressDialog != null) {
                    // Dismiss the dialog when the task is completed.
                    progressDialog.dismiss();
                }
                if (success) {
                    showSubmitSuccess(this.response);
                } else {
                    // Get the error as returned from the server.
                    errorMessage = AppUtils.getErrorMessage(this.response);
                    AppUtils.showCrouton(GrievanceCreateActivity_.this, croutonViewGroup, errorMessage, AlertType.ERROR);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }

    public final void submitGrievance() {
        try {
            // Only the subject is required; an empty description is allowed. With no network
            // nothing is sent and a crouton explains why.
            if (AppUtils.isNetworkAvailable()) {
                // Get the subject and ask the user to choose or change it accordingly.
                String title = subjectEt.getText().toString().trim();

                if (!TextUtils.isEmpty(title)) {
                    // Catches the spinner placeholder: "Select Subject" in subjectEt equals the
                    // localized "select subject" ignoring case, so the user must pick a tag or
                    // type a subject.
                    if (title.equalsIgnoreCase(LanguagesKeySet.getInstance().getApp_select_subject("select subject"))){
                        AppUtils.showCrouton(GrievanceCreateActivity_.this, croutonViewGroup, LanguagesKeySet.getInstance().getApp_please_select_subject("Please select subject!"), AlertType.ERROR);
                    } else {
                        // executeOnExecutor with THREAD_POOL_EXECUTOR runs the upload in parallel
                        // instead of queueing it behind other AsyncTasks on the default serial
                        // executor.
                        new SubmitGrievanceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null, null});
                    }
                } else {
                    // Add the title
                    if (TextUtils.isEmpty(title)) {
                        AppUtils.showCrouton(GrievanceCreateActivity_.this, croutonViewGroup, LanguagesKeySet.getInstance().getApp_please_add_subject("Please add subject!"), AlertType.ERROR);
                        return;
                    }
                }
            } else {
                AppUtils.showCrouton(GrievanceCreateActivity_.this, croutonViewGroup, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)), AlertType.ERROR);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void initHooks() {

    }

}
