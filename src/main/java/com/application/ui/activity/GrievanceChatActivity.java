/*
 * Shows and drives the chat thread of one grievance ticket. The thread is fetched over REST,
 * written row by row into the grievance chat content provider and displayed through loader 1101
 * and GrievanceChatAdapter. A socket.io event for the ticket triggers a new fetch, and isSending
 * keeps fetches to one at a time. Attachments start from a seven-item sheet whose items check
 * runtime permissions and open a camera, picker or recorder. Each returned file is size-checked
 * against per-module megabyte limits, queued in pendingFilePaths, then uploaded as multipart, or
 * stored in the offline sync table when offline.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.FileInfo;
import com.application.beans.GrievanceChat;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.ui.view.ShareDialog;
import com.application.utils.ApplicationLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.material.snackbar.Snackbar;
import com.kotak.bemore.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import androidx.activity.result.ActivityResultLauncher;
import unnamed.AppConstants;
import unnamed.AudioRecordDialog;
import io.socket.client.IO;
import unnamed.GrievanceContract;
import unnamed.PermissionCallback;
import unnamed.PermissionDeniedCallback;
import androidx.loader.content.CursorLoader;
import unnamed.PermissionResultListener;
import androidx.core.content.ContextCompat;
import unnamed.ActivityUtils;
import unnamed.ApiRequestTask;
import io.socket.emitter.Emitter;
import unnamed.Logger;
import org.json.JSONArray;
import unnamed.OfflineSyncContract;
import org.json.JSONException;
import androidx.core.app.ActivityCompat;
import org.json.JSONObject;
import unnamed.FileOpener;
import androidx.core.content.FileProvider;
import androidx.activity.result.ActivityResultCallback;
import unnamed.AppUtils;
import unnamed.LoadingDialog;
import unnamed.GrievanceChatAdapter;
import androidx.loader.content.Loader;
import unnamed.FileDownloadTask;
import androidx.loader.app.LoaderManager;
import androidx.activity.result.contract.ActivityResultContracts;
import unnamed.PermissionManager;
import io.socket.client.Socket;
import unnamed.GrievanceChatContract;

/**
 * Implements the raw LoaderManager.LoaderCallbacks type, so onLoadFinished receives an Object and
 * casts it to Cursor. The activity receives loader 1101 and every permission, picker and recorder
 * result, and its public fields hold the state those callbacks share.
 */
public class GrievanceChatActivity extends BaseFontActivity implements LoaderManager.LoaderCallbacks {

    /**
     * Log tag for every Logger call here. It is also handed to ApiRequestTask and FileDownloadTask
     * as their tag argument.
     */
    public static final String TAG = GrievanceChatActivity.class.getSimpleName();
    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public ImageView backButton;
    public RecyclerView chatRecycler;
    public AppCompatImageView sendButton, attachButton;

    public AppCompatEditText messageEditText;

    /**
     * A new GrievanceChatAdapter replaces this on every load result, and the item click listener
     * is set again on each new instance.
     */
    public GrievanceChatAdapter chatAdapter;

    /**
     * Built once in onCreateLoader and returned again on later calls, so the loader's selection
     * stays fixed to the grievanceId that was current when it was first built.
     */
    public CursorLoader chatCursorLoader;

    /**
     * grievanceId comes from the "id" extra and keys every query, socket event, upload form and
     * analytics label. status and statusTime feed updateStatusUi, and setupChatList overwrites
     * statusTime with the newest stored chat's timestamp.
     */
    public String grievanceId, status, statusTime;

    /**
     * registerPermissionLaunchers creates each launcher in onCreate. AndroidX requires
     * registerForActivityResult to run before the activity reaches STARTED, so these cannot be
     * registered later from a click.
     */
    public ActivityResultLauncher<String[]> multiPermissionLauncher,cameraPermissionLauncher,videoCameraPermissionLauncher,audioRecordLauncher;
    public ActivityResultLauncher<String> imageGalleryLauncher,videoGalleryLauncher,audioChooserLauncher, fileChooserLauncher;
    /**
     * Checked by showAttachDialogIfIdle before it builds a new sheet. Each picker opener and
     * showRecordAudioDialog set it back to false after dismissing the sheet.
     */
    public boolean isPickerOpen = false;
    /**
     * The sheet currently or last shown. The open*Intent methods and showRecordAudioDialog dismiss
     * it after starting their target. AttachDialogFragment assigns itself here when it is rebuilt
     * without a constructor argument.
     */
    public AttachDialogFragment attachDialog;

    public RelativeLayout rootLayout;
    public LinearLayout statusLayout, messageLayout;

    public AppCompatTextView statusText, lastMessageTime, statusAlertText;

    public LoadingDialog progressDialog;

    /**
     * Queue of local file paths for upload, created in setupViews. onActivityResult and
     * saveAndUploadAudio clear it, add at most one path and call uploadPendingFiles, which clears
     * it again after sending or storing.
     */
    public List<String> pendingFilePaths;

    public AudioRecordDialog recordAudioDialog;

    /**
     * openCameraIntent fills cameraImagePath and cameraImageUri before the capture intent starts.
     * The capture is told to write to cameraImageUri, so the CAMERA_PHOTO_REQUEST branch of
     * onActivityResult reads the photo location from these fields.
     */
    public String moduleId,cameraImagePath;
    public Uri cameraImageUri;
    /**
     * Per-module size limits in megabytes. readIntentExtras loads them only when a "moduleId"
     * extra is present. A value of 0 skips both the size check and the "(Max N MB)" suffix in the
     * attachment sheet.
     */
    public long imageMaxSizeMb = 0;
    public long videoMaxSizeMb = 0;
    public long documentMaxSizeMb = 0;
    public long audioMaxSizeMb = 0;

    /**
     * Created and connected in connectSocket. reloadChatsIfIdle and sendTextMessage emit on it,
     * and onDestroy disconnects it.
     */
    public Socket socket;

    /**
     * True while a chats fetch from reloadChatsIfIdle is in flight. A second call in that window
     * returns at once instead of starting another request, and only the response listener clears
     * the flag.
     */
    public boolean isSending = false;
    /**
     * Kept so onDestroy can pass the same listener instance to socket.off for the "connected-<id>"
     * event.
     */
    public Emitter.Listener socketListener;


    /**
     * Set from the "isFromNotification" extra. When true, onBackPressed also starts MotherActivity
     * after the default back handling.
     */
    public boolean isFromNotification = false;

    /**
     * Copies the picked document into getFilesDir() and returns the target File, or null when the
     * copy fails. The display name
     * is cut to its last path segment, so "a/b.pdf" becomes "b.pdf". A null display name becomes a
     * file literally named "null", through String.valueOf. An existing file with the same name is
     * overwritten.
     */
    public static File copyUriToFile(Context context, Uri uri) {
        // The destination is the app-private files directory, which is also the directory the
        // canonical-path check below compares against.
        File baseDir = context.getFilesDir();
        File copyFile = new File(baseDir, new File(String.valueOf(getFileName(context, uri))).getName());
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            // Rejects names whose canonical form leaves baseDir. For example, a display name of
            // ".." survives getName() unchanged and resolves to baseDir's parent, so it lands in
            // the IOException branch and gives a null result.
            File parent = copyFile.getCanonicalFile().getParentFile();
            if (parent == null || !parent.equals(baseDir.getCanonicalFile())) {
                throw new IOException("Invalid file name: " + copyFile.getName());
            }
            // copyStreamToFile logs its own errors and deletes the partial file instead of
            // throwing. The exists() check below is therefore how a failed copy reaches the null
            // result.
            copyStreamToFile(inputStream, copyFile);
            if (!copyFile.exists()) {
                throw new IOException("Copy failed: " + copyFile.getName());
            }
        } catch (Exception e) {
            // Any failure here, including a failed name lookup or an unreadable uri, is logged and
            // reported as null. The SELECT_FILE branch of onActivityResult turns null into the
            // invalid-file message.
            Logger.debug("Save File", e.getMessage());
            e.printStackTrace();
            return null;
        }

        return copyFile;
    }

    /**
     * Copies the stream in 4096-byte chunks until read() returns -1. Closing the input stream is
     * left to the caller. On any error it deletes outputFile, so copyUriToFile finds no file and
     * reports failure.
     */
    public static void copyStreamToFile(InputStream inputStream, File outputFile) {
        try (OutputStream outputStream = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        } catch (Exception e) {
            Logger.debug("Save File", e.getMessage());
            e.printStackTrace();
            outputFile.delete();
        }
    }

    /**
     * Reads the OpenableColumns.DISPLAY_NAME value from the first row the provider returns for
     * uri. A null cursor raises NullPointerException here, and copyUriToFile catches it and
     * reports null.
     */
    public static String getFileName(Context context, Uri uri) {
        Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        return name;
    }


    /**
     * Names a new JPEG in the app's folder under the public Pictures directory, as IMG_ plus a
     * yyyyMMdd_HHmmss timestamp in the default locale. It only builds the File; the camera app
     * writes the bytes. It returns null when the folder is missing and cannot be created. Two
     * captures in the same second get the same name.
     */
    public static File createImageFile() {
        // Create an image file name
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConstants.IMAGE_DIRECTORY_NAME);

        // mkdirs runs only when the folder is absent, and a failure there is what leads to the
        // null result.
        if (!folder.exists() && !folder.mkdirs()) {
            new StringBuilder().append("Oops! Failed create ").append(AppConstants.IMAGE_DIRECTORY_NAME).append(" directory");

            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        return new File(folder.getPath() + File.separator + imageFileName);
    }

    public final int requestCode = 1017;

    public String[] documentMimeTypes = {
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "text/plain",
            "application/pdf"
    };

    /**
     * Receives the recorded file path from the AudioRecordDialog action button. saveAndUploadAudio
     * then size-checks and uploads it without going through onActivityResult.
     */
    private void onRecordedAudio(String path) {
        saveAndUploadAudio(path);
    }

    /**
     * Handles the result of cameraPermissionLauncher. The result map is not read;
     * hasPermissionForRequest(CAMERA_PHOTO) re-checks the current grants. When everything is
     * granted, the camera opens and an analytics event is logged. Otherwise, each permission for
     * which the system reports no rationale to show is collected, and a non-empty list shows the
     * snackbar for permanently denied attachment permissions.
     */
    private void handleCameraPhotoPermission(Map permissions) {
        if (hasPermissionForRequest(CAMERA_PHOTO)) {
            openCameraIntent();
            if (MixPanel.getInstance() != null) {
                MixPanel.getInstance().actionPerformed(AppUtils.getModuleName(moduleId) + " ticket " + grievanceId + " photo from camera", null, null, null, null, null, null, null, null, null, null, null, AppUtils.getModuleName(moduleId), null, null);
            }
        } else {
            List deniedList = new ArrayList();
            if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.CAMERA))
                deniedList.add(Manifest.permission.CAMERA);

            // The storage permission depends on the API level, matching hasPermissionForRequest:
            // WRITE_EXTERNAL_STORAGE below API 30 and READ_EXTERNAL_STORAGE on 30 to 32. From 33
            // none is needed, and only CAMERA is considered.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE))
                        deniedList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    deniedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!deniedList.isEmpty()) {
                AppUtils.showPermanentlyDeniedSnackbar(GrievanceChatActivity.this, rootLayout, getString(R.string.permanently_denied_permission_attachments));
            }
        }
    }

    /**
     * Same flow as handleCameraPhotoPermission, for videoCameraPermissionLauncher. On success it
     * opens the video camera and logs a video event. Otherwise it shows the permanently-denied
     * snackbar when a needed permission has no rationale to show.
     */
    private void handleCameraVideoPermission(Map permissions) {
        if (hasPermissionForRequest(CAMERA_VIDEO)) {
            openVideoCameraIntent();
            if (MixPanel.getInstance() != null) {
                MixPanel.getInstance().actionPerformed(AppUtils.getModuleName(moduleId) + " ticket " + grievanceId + " video from camera", null, null, null, null, null, null, null, null, null, null, null, AppUtils.getModuleName(moduleId), null, null);
            }
        } else {
            List deniedList = new ArrayList();
            if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.CAMERA))
                deniedList.add(Manifest.permission.CAMERA);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE))
                        deniedList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    deniedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!deniedList.isEmpty()) {
                AppUtils.showPermanentlyDeniedSnackbar(GrievanceChatActivity.this, rootLayout, getString(R.string.permanently_denied_permission_attachments));
            }
        }
    }


    /**
     * Downloads a chat document and opens it when done. Offline, it shows the "download again"
     * message and starts nothing. fileSize must parse as a long; a non-numeric value throws
     * NumberFormatException, which the catch logs without any message to the user.
     */
    public final void downloadOrOpenFile(int fileType, String remoteUrl, String filePath, String fileSize) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                FileDownloadTask downloaderTask = new FileDownloadTask(GrievanceChatActivity.this, false, false, remoteUrl, filePath, fileType, Long.parseLong(fileSize), TAG);
                downloaderTask.execute();
                downloaderTask.setOnDownloadListener(new FileDownloadTask.OnDownloadListener() {
                    @Override
                    public void onDownloadComplete(boolean isDownloaded) {
                        // Opens only when the task reports success and the file now exists at
                        // filePath. If either fails, the "download again" message is shown.
                        if (isDownloaded && isFilePresent(filePath))
                            openDocumentFile(fileType, remoteUrl, filePath, fileSize);
                        else
                            ActivityUtils.showMessage(GrievanceChatActivity.this,
                                    LanguagesKeySet.getInstance().getApp_please_download_again_by_clicking_download(getResources().getString(R.string.file_download)));
                    }
                });
            } else
                ActivityUtils.showMessage(GrievanceChatActivity.this, LanguagesKeySet.getInstance().getApp_please_download_again_by_clicking_download(getResources().getString(R.string.file_download)));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Enables or disables the send button and tints it login_blue when enabled, gray when not.
     * setupViews calls it with false at start, and the text watcher calls it after every edit.
     */
    public final void setSendButtonEnabled(boolean isEnable) {
        try {
            sendButton.setEnabled(isEnable);
            sendButton.setColorFilter(isEnable ? ContextCompat.getColor(GrievanceChatActivity.this, R.color.login_blue) : ContextCompat.getColor(GrievanceChatActivity.this, R.color.gray));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Fetches the full chat list for grievanceId, one request at a time through isSending. It runs
     * on create, on each socket event, after a text message is sent and after an upload finishes.
     * On success it emits "newChat", stores the rows, starts the loader and copies the newest
     * entry into the grievance table. On failure it still starts the loader over the stored rows
     * and shows the server's "Message" field.
     */
    public final void reloadChatsIfIdle() {
        if (isSending) {
            return;
        }
        // Set before the request is built, so a socket event arriving during the fetch is dropped
        // rather than queued.
        isSending = true;
        try {
            String url = "https://app.example/api/grievance/chats/" + grievanceId;

            ApiRequestTask requestTask = new ApiRequestTask(this, true, this.getString(R.string.loadingRefresh), null, url, 0, TAG);
            requestTask.setListener(new ApiRequestTask.ApiResultListener() {
                @Override
                public void onResponse(String response) {
                    // Cleared before any handling of the response, so later reloads are allowed
                    // whatever happens below.
                    isSending = false;
                    if (AppUtils.isSuccessResponse(response)) {
                        socket.emit("newChat", grievanceId);
                        saveChatHistory(response);
                        initChatLoader();
                        // Runs after saveChatHistory, so the newest stored row is the one copied
                        // into the grievance table.
                        updateGrievanceTitleInDb();
                    } else {
                        try {
                            // The loader is started on failure too, so stored rows still show when
                            // the fetch fails.
                            initChatLoader();
                            JSONObject object = new JSONObject(response);
                            ActivityUtils.showMessage(GrievanceChatActivity.this, object.optString("Message"));
                        } catch (JSONException e) {
                            Logger.debug(TAG, e.getMessage());
                        }
                    }
                }
            });
            requestTask.execute();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }


    /**
     * LoaderManager.initLoader creates loader 1101 through onCreateLoader on the first call. Later
     * calls reuse the existing loader; when it already holds data, that data is delivered to
     * onLoadFinished again, which rebuilds the adapter.
     */
    public final void initChatLoader() {
        getSupportLoaderManager().initLoader(1101, null, this);
    }

    /**
     * Replaces any open recorder dialog with a new one whose ATTACH action passes the recorded
     * path to onRecordedAudio, then closes the attachment sheet. It dismisses attachDialog
     * directly, so the sheet field must already be set when this runs.
     */
    public final void showRecordAudioDialog() {
        if (recordAudioDialog != null) {
            recordAudioDialog.dismiss();
            recordAudioDialog = null;
        }
        recordAudioDialog = AudioRecordDialog.newInstance("Record Audio");
        recordAudioDialog.setMessage("Press for record");
        recordAudioDialog.show(getFragmentManager(),"TAG");
        recordAudioDialog.setActionButton("ATTACH", path -> onRecordedAudio(path));
        attachDialog.dismiss();
        isPickerOpen = false;
    }

    /**
     * Builds the attachment sheet from context_menu_grievance_chat and wires its seven items by
     * position: camera photo, gallery photo, camera video, gallery video, record audio, audio file
     * and document. Each item first checks the permissions for its option and asks for them when
     * missing. Otherwise it opens the matching camera, picker or recorder and logs an analytics
     * event. Any exception is logged, and the sheet is returned with whatever titles and listeners
     * were set before it.
     */
    public final ShareDialog createAttachmentMenu(Bundle savedInstanceState) {
        ShareDialog attachmentSheet = new ShareDialog.ShareDialogBuilder(this)
                .setIcon(null)
                .setTitle("Choose Attachment Source")
                .setMenu(R.menu.context_menu_grievance_chat)
                .build();
        try {
            Menu menu = attachmentSheet.getMenu();

            String camera = getResources().getString(R.string.context_menu_camera);
            String gallery = getResources().getString(R.string.context_menu_gallery);
            // The "(Max N MB)" suffix is added only when the ShowFileSizeLimit preference is "1"
            // (in any case) and the limit is above 0. For example, imageMaxSizeMb 5 turns both
            // image labels into "<label> (Max 5 MB)".
            if (ApplicationLoader.getInstance().getPreferences().getShowFileSizeLimit().equalsIgnoreCase("1")) {
                if (imageMaxSizeMb > 0) {
                    camera += " (Max " + (int) imageMaxSizeMb + " MB)";
                    gallery += " (Max " + (int) imageMaxSizeMb + " MB)";
                }
            }
            SpannableString name = new SpannableString(camera);
            SpannableString nameFolder = new SpannableString(gallery);

            String cameraVideo = getResources().getString(R.string.context_menu_camera_video);
            String galleryVideo = getResources().getString(R.string.context_menu_gallery_video);
            if (ApplicationLoader.getInstance().getPreferences().getShowFileSizeLimit().equalsIgnoreCase("1")) {
                if (videoMaxSizeMb > 0) {
                    cameraVideo += " (Max " + (int) videoMaxSizeMb + " MB)";
                    galleryVideo += " (Max " + (int) videoMaxSizeMb + " MB)";
                }
            }
            SpannableString nameVideo = new SpannableString(cameraVideo);
            SpannableString nameFolderVideo = new SpannableString(galleryVideo);

            String recordAudio = getResources().getString(R.string.context_menu_record_audio);
            String galleryAudio = getResources().getString(R.string.context_menu_gallery_audio);
            if (ApplicationLoader.getInstance().getPreferences().getShowFileSizeLimit().equalsIgnoreCase("1")) {
                if (audioMaxSizeMb > 0) {
                    recordAudio += " (Max " + (int) audioMaxSizeMb + " MB)";
                    galleryAudio += " (Max " + (int) audioMaxSizeMb + " MB)";
                }
            }
            SpannableString nameAudio = new SpannableString(recordAudio);
            SpannableString nameFolderAudio = new SpannableString(galleryAudio);

            String documents = getResources().getString(R.string.context_menu_gallery_documents);
            if (ApplicationLoader.getInstance().getPreferences().getShowFileSizeLimit().equalsIgnoreCase("1")) {
                if (documentMaxSizeMb > 0) {
                    documents += " (Max " + (int) documentMaxSizeMb + " MB)";
                }
            }
            SpannableString name1 = new SpannableString(documents);

            // Colours each whole title dark gray. The span runs from 0 to the label's full length,
            // so any suffix is included.
            name.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, name.length(), 0);
            nameFolder.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, nameFolder.length(), 0);
            nameVideo.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, nameVideo.length(), 0);
            nameFolderVideo.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, nameFolderVideo.length(), 0);
            nameAudio.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, nameAudio.length(), 0);
            nameFolderAudio.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, nameFolderAudio.length(), 0);
            name1.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, name1.length(), 0);

            // Item positions must match the order in the menu resource, since titles and click
            // handlers are attached by index. The option constants CAMERA_PHOTO to DOCS use the
            // same numbers.
            menu.getItem(0).setTitle(name);
            menu.getItem(1).setTitle(nameFolder);
            menu.getItem(2).setTitle(nameVideo);
            menu.getItem(3).setTitle(nameFolderVideo);
            menu.getItem(4).setTitle(nameAudio);
            menu.getItem(5).setTitle(nameFolderAudio);
            menu.getItem(6).setTitle(name1);
            attachmentSheet.setCanceledOnTouchOutside(true);
            attachmentSheet.setFullWidth(true);

            attachmentSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    Logger.debug(TAG, "onDismiss() called.");
                }
            });

            // Camera photo. When CAMERA or the storage permission for this API level is missing,
            // the permissions for which the system says a rationale should be shown go into
            // permanentlyDenied, and they are asked for again only after the user accepts the
            // rationale. If none qualify, every permission not yet granted is requested at once.
            // Results return to handleCameraPhotoPermission.
            menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (!hasPermissionForRequest(CAMERA_PHOTO)) {
                        List deniedPermissions = new ArrayList();
                        List permanentlyDenied = new ArrayList();
                        if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.CAMERA))
                            permanentlyDenied.add(Manifest.permission.CAMERA);

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE))
                                    permanentlyDenied.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            } else if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                permanentlyDenied.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                        if (!permanentlyDenied.isEmpty()) {
                            AppUtils.showPermissionRationale(rootLayout,
                                    getString(R.string.permanently_denied_permission_attachments),
                                    new PermissionDeniedCallback() {
                                        @Override
                                        public void onAllowed() {
                                            // Relaunches only the permissions collected for the
                                            // rationale, not every missing one.
                                            cameraPermissionLauncher.launch((String[]) permanentlyDenied.toArray(new String[0]));
                                        }
                                    }
                            );
                        } else {
                            // No rationale is pending, so each permission not yet granted is
                            // requested straight away, and the system decides whether a prompt
                            // appears.
                            if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                                deniedPermissions.add(Manifest.permission.CAMERA);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                        deniedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                                } else if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                    deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }


                            if (!deniedPermissions.isEmpty()) {
                                cameraPermissionLauncher.launch((String[]) deniedPermissions.toArray(new String[0]));
                            }
                        }
                    } else {
                        openCameraIntent();
                        if (MixPanel.getInstance() != null) {
                            MixPanel.getInstance().actionPerformed(AppUtils.getModuleName(moduleId) + " ticket " + grievanceId + " photo from camera", null, null, null, null, null, null, null, null, null, null, null, AppUtils.getModuleName(moduleId), null, null);
                        }
                    }
                    // Returning true marks the click as handled.
                    return true;
                }
            });


            // Gallery photo. It needs one permission chosen by API level: READ_MEDIA_IMAGES from
            // 33, READ_EXTERNAL_STORAGE on 30 to 32, WRITE_EXTERNAL_STORAGE below. The app's own
            // permission dialog comes first. Its positive button lets PermissionManager request
            // the permission through imageGalleryLauncher, whose result opens the gallery.
            menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (!hasPermissionForRequest(GALLERY_PHOTO)) {
                        String permissionName = "";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            permissionName = Manifest.permission.READ_MEDIA_IMAGES;
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            permissionName = Manifest.permission.READ_EXTERNAL_STORAGE;
                        } else {
                            permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        }

                        String a[] = {permissionName};
                        // A final copy is needed because the anonymous PermissionCallback captures
                        // it.
                        final String finalPermissionName = permissionName;
                        AppUtils.showPermissionDialog(GrievanceChatActivity.this, false, a, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                PermissionManager.getInstance().requestPermission(GrievanceChatActivity.this, finalPermissionName, imageGalleryLauncher);
                            }

                            @Override
                            public void onDenied() {
                            }
                        });
                    } else {
                        openGalleryIntent();
                        if (MixPanel.getInstance() != null) {
                            MixPanel.getInstance().actionPerformed(AppUtils.getModuleName(moduleId) + " ticket " + grievanceId + " photo from Gallery", null, null, null, null, null, null, null, null, null, null, null, AppUtils.getModuleName(moduleId), null, null);
                        }
                    }
                    return true;
                }
            });

            // Camera video follows the camera photo steps but launches
            // videoCameraPermissionLauncher, whose result goes to handleCameraVideoPermission.
            menu.getItem(2).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (!hasPermissionForRequest(CAMERA_VIDEO)) {
                        List deniedPermissions = new ArrayList();
                        List permanentlyDenied = new ArrayList();
                        if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.CAMERA))
                            permanentlyDenied.add(Manifest.permission.CAMERA);

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE))
                                    permanentlyDenied.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            } else if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                permanentlyDenied.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                        if (!permanentlyDenied.isEmpty()) {
                            AppUtils.showPermissionRationale(rootLayout,
                                    getString(R.string.permanently_denied_permission_attachments),
                                    new PermissionDeniedCallback() {
                                        @Override
                                        public void onAllowed() {
                                            videoCameraPermissionLauncher.launch((String[]) permanentlyDenied.toArray(new String[0]));
                                        }
                                    }
                            );
                        } else {

                            if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                                deniedPermissions.add(Manifest.permission.CAMERA);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                        deniedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                                } else if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                    deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }


                            if (!deniedPermissions.isEmpty()) {
                                videoCameraPermissionLauncher.launch((String[]) deniedPermissions.toArray(new String[0]));
                            }
                        }
                    } else {
                        openVideoCameraIntent();
                        if (MixPanel.getInstance() != null) {
                            MixPanel.getInstance().actionPerformed(AppUtils.getModuleName(moduleId) + " ticket " + grievanceId + " video from camera", null, null, null, null, null, null, null, null, null, null, null, AppUtils.getModuleName(moduleId), null, null);
                        }
                    }
                    return true;
                }
            });

            // Gallery video mirrors gallery photo, using READ_MEDIA_VIDEO on API 33 and above and
            // videoGalleryLauncher for the result.
            menu.getItem(3).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (!hasPermissionForRequest(GALLERY_VIDEO)) {
                        String permissionName = "";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            permissionName = Manifest.permission.READ_MEDIA_VIDEO;
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            permissionName = Manifest.permission.READ_EXTERNAL_STORAGE;
                        } else {
                            permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        }

                        String a[] = {permissionName};
                        final String finalPermissionName = permissionName;
                        AppUtils.showPermissionDialog(GrievanceChatActivity.this, false, a, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                PermissionManager.getInstance().requestPermission(GrievanceChatActivity.this, finalPermissionName, videoGalleryLauncher);
                            }

                            @Override
                            public void onDenied() {
                            }
                        });
                    } else {
                        openVideoGalleryIntent();
                        if (MixPanel.getInstance() != null) {
                            MixPanel.getInstance().actionPerformed(AppUtils.getModuleName(moduleId) + " ticket " + grievanceId + " video from Gallery", null, null, null, null, null, null, null, null, null, null, null, AppUtils.getModuleName(moduleId), null, null);
                        }
                    }
                    return true;
                }
            });

            // Record audio needs RECORD_AUDIO plus the storage permission below API 33. The
            // rationale and direct-request branches work as for the camera items, and
            // audioRecordLauncher opens the recorder once everything is granted.
            menu.getItem(4).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (!hasPermissionForRequest(AUDIO_RECORD)) {
                        List deniedPermissions = new ArrayList();
                        List permanentlyDenied = new ArrayList();
                        if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.RECORD_AUDIO))
                            permanentlyDenied.add(Manifest.permission.RECORD_AUDIO);

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE))
                                    permanentlyDenied.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            } else if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                permanentlyDenied.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                        if (!permanentlyDenied.isEmpty()) {
                            AppUtils.showPermissionRationale(rootLayout,
                                    getString(R.string.permanently_denied_permission_attachments),
                                    new PermissionDeniedCallback() {
                                        @Override
                                        public void onAllowed() {
                                            audioRecordLauncher.launch((String[]) permanentlyDenied.toArray(new String[0]));
                                        }
                                    }
                            );
                        } else {

                            if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                                deniedPermissions.add(Manifest.permission.RECORD_AUDIO);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                        deniedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                                } else if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                    deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }


                            if (!deniedPermissions.isEmpty()) {
                                audioRecordLauncher.launch((String[]) deniedPermissions.toArray(new String[0]));
                            }
                        }
                    } else {
                        showRecordAudioDialog();
                        if (MixPanel.getInstance() != null) {
                            MixPanel.getInstance().actionPerformed(AppUtils.getModuleName(moduleId) + " ticket " + grievanceId + " Audio from Recorder", null, null, null, null, null, null, null, null, null, null, null, AppUtils.getModuleName(moduleId), null, null);
                        }
                    }
                    return true;
                }
            });

            // Audio file. No app dialog comes first. For the single permission of this API level,
            // a pending rationale is shown, and accepting it launches audioChooserLauncher;
            // otherwise the permission is requested at once. A grant opens the audio picker.
            menu.getItem(5).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (!hasPermissionForRequest(GALLERY_AUDIO)) {
                        // The permission is READ_MEDIA_AUDIO from API 33, READ_EXTERNAL_STORAGE on
                        // 30 to 32 and WRITE_EXTERNAL_STORAGE below. Each branch repeats the same
                        // rationale-or-request step with that name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_MEDIA_AUDIO)) {
                                AppUtils.showPermissionRationale(rootLayout,
                                        getString(R.string.permanently_denied_permission_attachments),
                                        new PermissionDeniedCallback() {
                                            @Override
                                            public void onAllowed() {
                                                audioChooserLauncher.launch(Manifest.permission.READ_MEDIA_AUDIO);
                                            }
                                        }
                                );
                            } else {
                                Logger.debug(TAG, "Permission Not Asked yet");
                                audioChooserLauncher.launch(Manifest.permission.READ_MEDIA_AUDIO);
                            }
                        } else
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    AppUtils.showPermissionRationale(rootLayout,
                                            getString(R.string.permanently_denied_permission_attachments),
                                            new PermissionDeniedCallback() {
                                                @Override
                                                public void onAllowed() {
                                                    audioChooserLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
                                                }
                                            }
                                    );
                                } else {
                                    Logger.debug(TAG, "Permission Not Asked yet");
                                    audioChooserLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
                                }
                            } else {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    AppUtils.showPermissionRationale(rootLayout,
                                            getString(R.string.permanently_denied_permission_attachments),
                                            new PermissionDeniedCallback() {
                                                @Override
                                                public void onAllowed() {
                                                    audioChooserLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                                }
                                            }
                                    );
                                } else {
                                    Logger.debug(TAG, "Permission Not Asked yet");
                                    audioChooserLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                            }
                    } else {
                        openAudioChooserIntent();
                        if (MixPanel.getInstance() != null) {
                            MixPanel.getInstance().actionPerformed(AppUtils.getModuleName(moduleId) + " ticket " + grievanceId + " open Audio Chooser ", null, null, null, null, null, null, null, null, null, null, null, AppUtils.getModuleName(moduleId), null, null);
                        }
                    }
                    return true;
                }
            });

            // Documents. On API 33 and above, hasPermissionForRequest(DOCS) always returns true,
            // so the empty branch is not reached and the chooser opens directly. Below 33 it asks
            // for the storage permission as the audio item does, and fileChooserLauncher opens the
            // chooser on a grant.
            menu.getItem(6).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (!hasPermissionForRequest(DOCS)) {
                        if (Build.VERSION.SDK_INT >= 33) {
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                AppUtils.showPermissionRationale(rootLayout,
                                        getString(R.string.permanently_denied_permission_attachments),
                                        new PermissionDeniedCallback() {
                                            @Override
                                            public void onAllowed() {
                                                fileChooserLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
                                            }
                                        }
                                );
                            } else {
                                Logger.debug(TAG, "Permission Not Asked yet");
                                fileChooserLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                AppUtils.showPermissionRationale(rootLayout,
                                        getString(R.string.permanently_denied_permission_attachments),
                                        new PermissionDeniedCallback() {
                                            @Override
                                            public void onAllowed() {
                                                fileChooserLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                            }
                                        }
                                );
                            } else {
                                Logger.debug(TAG, "Permission Not Asked yet");
                                fileChooserLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                    } else {
                        openFileChooserIntent();
                        if (MixPanel.getInstance() != null) {
                            MixPanel.getInstance().actionPerformed(AppUtils.getModuleName(moduleId) + " ticket " + grievanceId + " open file Chooser ", null, null, null, null, null, null, null, null, null, null, null, AppUtils.getModuleName(moduleId), null, null);
                        }
                    }
                    return true;
                }
            });

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return attachmentSheet;
    }


    /**
     * Converts bytes to megabytes rounded to two decimals, rounding twice: first to kilobytes,
     * then to megabytes. For 5,300,000 bytes, 5300000 / 1024 = 5175.78125 gives 5175.78, and
     * 5175.78 / 1024 = 5.0544 gives 5.05. Locale.ENGLISH keeps the decimal separator a '.', which
     * Double.parseDouble needs.
     */
    public final double bytesToMb(long bytes) {
        return Double.parseDouble(String.format(Locale.ENGLISH, "%.2f",
                Double.parseDouble(String.format(Locale.ENGLISH, "%.2f",
                        (double) (bytes / (double) 1024))) / (double) 1024));
    }

    /**
     * Reads the launch extras: "isFromNotification", "id" into grievanceId, "statusChat",
     * "statusTime" and "moduleId". The four size limits are read from preferences for that module
     * only when "moduleId" is present; otherwise they stay 0 and no size check applies. It must
     * run before setupToolbar and setupViews, which show grievanceId and the status.
     */
    public final void readIntentExtras() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.hasExtra("isFromNotification")) {
                    isFromNotification = intent.getBooleanExtra("isFromNotification", false);
                }
            }

            grievanceId = getIntent().getStringExtra("id");
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey("statusChat")) {
                    status = bundle.getString("statusChat");
                }
                if (bundle.containsKey("statusTime")) {
                    statusTime = bundle.getString("statusTime");
                }
                if (bundle.containsKey("moduleId")) {
                    moduleId = bundle.getString("moduleId");
                    imageMaxSizeMb = ApplicationLoader.getInstance().getPreferences().getImageMaxSize(moduleId);
                    videoMaxSizeMb = ApplicationLoader.getInstance().getPreferences().getVideoMaxSize(moduleId);
                    documentMaxSizeMb = ApplicationLoader.getInstance().getPreferences().getDocumentMaxSize(moduleId);
                    audioMaxSizeMb = ApplicationLoader.getInstance().getPreferences().getAudioMaxSize(moduleId);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }


    /**
     * Starts the camera to take a photo into a new file from createImageFile. Only CAMERA is
     * checked here; without it, the broader requestPermissions flow runs and the camera is not
     * opened. The path and uri are stored first so onActivityResult can find the picture, and then
     * the sheet is dismissed.
     */
    public final void openCameraIntent() {
        try {
            if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions();
                return;
            }
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File photoFile = createImageFile();
            cameraImagePath = photoFile.getAbsolutePath();
            if (ActivityUtils.isNougatOrAbove()) {
                cameraImageUri = FileProvider.getUriForFile(GrievanceChatActivity.this, "com.example.app", photoFile);
            } else
                cameraImageUri = Uri.fromFile(photoFile);

            // With EXTRA_OUTPUT set, the camera writes the full image to cameraImageUri, and
            // onActivityResult reads the stored path instead of the result intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(takePictureIntent, CAMERA_PHOTO_REQUEST);

            attachDialog.dismiss();
            isPickerOpen = false;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Opens an image picker, using ACTION_GET_CONTENT from API 30 and ACTION_PICK before that. The
     * result arrives under GALLERY_PHOTO_REQUEST, where the uri is turned into a file path and
     * size-checked.
     */
    public final void openGalleryIntent() {
        try {
            Intent pickPhoto;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
            else
                pickPhoto = new Intent(Intent.ACTION_PICK);
            pickPhoto.setType("image/*");
            pickPhoto.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(pickPhoto, GALLERY_PHOTO_REQUEST);
            attachDialog.dismiss();
            isPickerOpen = false;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Starts video capture only if some app can handle it. Without one, nothing starts, but the
     * sheet is still dismissed. No output uri is given, so onActivityResult takes the video
     * location from the result intent's data.
     */
    public final void openVideoCameraIntent() {
        try {
            Intent videoCapture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (videoCapture.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(videoCapture, CAMERA_VIDEO_REQUEST);
            }
            attachDialog.dismiss();
            isPickerOpen = false;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Opens a video picker, using ACTION_GET_CONTENT from API 30 and ACTION_OPEN_DOCUMENT before
     * that, limited to openable video items. The result arrives under GALLERY_VIDEO_REQUEST.
     */
    public final void openVideoGalleryIntent() {
        try {
            Intent pickPhoto;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
            else
                pickPhoto = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pickPhoto.setType("video/*");
            pickPhoto.addCategory(Intent.CATEGORY_OPENABLE);
            pickPhoto.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(pickPhoto, GALLERY_VIDEO_REQUEST);
            attachDialog.dismiss();
            isPickerOpen = false;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Registers all eight result launchers. The camera photo, camera video and recording launchers
     * re-check grants through hasPermissionForRequest rather than trusting the result map. The
     * four single-permission launchers open their picker when granted. Denials either go through
     * PermissionManager (gallery photo and video) or show the permanently-denied snackbar when no
     * rationale remains.
     */
    public final void registerPermissionLaunchers() {
        // Result of requestPermissions. When every media permission is now held, it clicks the
        // attach button, which logs the click and shows the attachment sheet again. Otherwise, any
        // permission with no rationale to show triggers the settings snackbar.
        multiPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        if (hasMediaPermissions()) {
                            attachButton.performClick();
                            return;
                        }
                        List deniedList = new ArrayList();
                        try {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.CAMERA))
                                deniedList.add(Manifest.permission.CAMERA);
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.RECORD_AUDIO))
                                deniedList.add(Manifest.permission.RECORD_AUDIO);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_MEDIA_IMAGES))
                                    deniedList.add(Manifest.permission.READ_MEDIA_IMAGES);
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_MEDIA_VIDEO))
                                    deniedList.add(Manifest.permission.READ_MEDIA_VIDEO);
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_MEDIA_AUDIO))
                                    deniedList.add(Manifest.permission.READ_MEDIA_AUDIO);

                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE))
                                    deniedList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            } else {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                    deniedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }

                            if (!deniedList.isEmpty()) {
                                Logger.debug(TAG, "Permission Permanently Denied -------------->");
                                AppUtils.showPermanentlyDeniedSnackbar(GrievanceChatActivity.this, rootLayout, getString(R.string.permanently_denied_permission_attachments));
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                });


        // Camera photo permissions; the lambda only forwards the result to
        // handleCameraPhotoPermission.
        cameraPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> handleCameraPhotoPermission((Map) result)
        );

        // Gallery photo permission. A grant opens the gallery and logs an event. A denial goes to
        // PermissionManager.handleResult, whose request code picks the follow-up.
        imageGalleryLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean isGranted) {
                        if (isGranted) {
                            openGalleryIntent();
                            if (MixPanel.getInstance() != null) {
                                MixPanel.getInstance().actionPerformed(AppUtils.getModuleName(moduleId) + " ticket " + grievanceId + " photo from Gallery", null, null, null, null, null, null, null, null, null, null, null, AppUtils.getModuleName(moduleId), null, null);
                            }
                        } else {
                            PermissionManager.getInstance().handleResult(isGranted, new PermissionResultListener() {
                                @Override
                                public void onPermissionResult(ArrayList permission_name, ArrayList permissionGranted, ArrayList permissionDenied, int permission_request_code) {
                                    // For code 101010, the app dialog is shown again, and its
                                    // positive button requests the first listed permission again
                                    // through this same launcher.
                                    if (permission_request_code == 101010) {
                                        AppUtils.showPermissionDialog(GrievanceChatActivity.this, false, (String[]) permission_name.toArray(new String[0]), new PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                PermissionManager.getInstance().requestPermission(GrievanceChatActivity.this, (String) permission_name.get(0), imageGalleryLauncher);
                                            }

                                            @Override
                                            public void onDenied() {
                                            }
                                        });
                                    } else if (permission_request_code == 202020) {
                                        // For code 202020, the dialog lists the permissions
                                        // PermissionManager still reports as denied, with its flag
                                        // set to true. Its positive button opens this app's page
                                        // in system settings instead of asking again.
                                        List permissionArrayDenyList = PermissionManager.getInstance().getDeniedPermissions(GrievanceChatActivity.this, permission_name);
                                        AppUtils.showPermissionDialog(GrievanceChatActivity.this, true, (String[]) permissionArrayDenyList.toArray(new String[0]), new PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                // ACTION_APPLICATION_DETAILS_SETTINGS with a
                                                // package: uri opens the settings page where the
                                                // user can grant the permission by hand.
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                                intent.setData(uri);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onDenied() {
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
        );

        // Camera video permissions, forwarded to handleCameraVideoPermission.
        videoCameraPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> handleCameraVideoPermission((Map) result)
        );



        // Same flow as imageGalleryLauncher, except that a grant opens the video picker and the
        // retry path relaunches videoGalleryLauncher.
        videoGalleryLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean isGranted) {
                        if (isGranted) {
                            openVideoGalleryIntent();
                            if (MixPanel.getInstance() != null) {
                                MixPanel.getInstance().actionPerformed(AppUtils.getModuleName(moduleId) + " ticket " + grievanceId + " video from Gallery", null, null, null, null, null, null, null, null, null, null, null, AppUtils.getModuleName(moduleId), null, null);
                            }
                        } else {
                            PermissionManager.getInstance().handleResult(isGranted, new PermissionResultListener() {
                                @Override
                                public void onPermissionResult(ArrayList permission_name, ArrayList permissionGranted, ArrayList permissionDenied, int permission_request_code) {
                                    if (permission_request_code == 101010) {
                                        AppUtils.showPermissionDialog(GrievanceChatActivity.this, false, (String[]) permission_name.toArray(new String[0]), new PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                PermissionManager.getInstance().requestPermission(GrievanceChatActivity.this, (String) permission_name.get(0), videoGalleryLauncher);
                                            }

                                            @Override
                                            public void onDenied() {
                                            }
                                        });
                                    } else if (permission_request_code == 202020) {
                                        List permissionArrayDenyList = PermissionManager.getInstance().getDeniedPermissions(GrievanceChatActivity.this, permission_name);
                                        AppUtils.showPermissionDialog(GrievanceChatActivity.this, true, (String[]) permissionArrayDenyList.toArray(new String[0]), new PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                                intent.setData(uri);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onDenied() {
                                            }
                                        });
                                    }
                                }
                            });

                        }
                    }
                }
        );

        // Recording permissions. When RECORD_AUDIO and the storage permission for this API level
        // are held, the recorder dialog opens and an event is logged. Otherwise, the snackbar
        // appears if any needed permission has no rationale left. From API 33 only RECORD_AUDIO is
        // checked, matching hasPermissionForRequest(AUDIO_RECORD).
        audioRecordLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        if (hasPermissionForRequest(AUDIO_RECORD)) {
                            showRecordAudioDialog();
                            if (MixPanel.getInstance() != null) {
                                MixPanel.getInstance().actionPerformed(AppUtils.getModuleName(moduleId) + " ticket " + grievanceId + " Audio from Recorder", null, null, null, null, null, null, null, null, null, null, null, AppUtils.getModuleName(moduleId), null, null);
                            }
                        } else {
                            List deniedList = new ArrayList();
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.RECORD_AUDIO))
                                deniedList.add(Manifest.permission.RECORD_AUDIO);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE))
                                    deniedList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            } else {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                    deniedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }

                            if (!deniedList.isEmpty()) {
                                AppUtils.showPermanentlyDeniedSnackbar(GrievanceChatActivity.this, rootLayout, getString(R.string.permanently_denied_permission_attachments));
                            }
                        }
                    }
                });


        // Audio file permission. A grant opens the audio picker. A denial shows the snackbar only
        // when the permission for this API level has no rationale to show, meaning the system will
        // not ask again.
        audioChooserLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean isGranted) {
                        if (isGranted) {
                            openAudioChooserIntent();
                            if (MixPanel.getInstance() != null) {
                                MixPanel.getInstance().actionPerformed(AppUtils.getModuleName(moduleId) + " ticket " + grievanceId + " open Audio Chooser ", null, null, null, null, null, null, null, null, null, null, null, AppUtils.getModuleName(moduleId), null, null);
                            }
                        } else {
                            boolean isDenied = false;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_MEDIA_AUDIO))
                                    isDenied = true;
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE))
                                    isDenied = true;
                            } else {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                    isDenied = true;
                            }

                            if (isDenied) {
                                AppUtils.showPermanentlyDeniedSnackbar(GrievanceChatActivity.this, rootLayout, getString(R.string.permanently_denied_permission_attachments));
                            }
                        }
                    }
                });


        // Document permission, handled as for audio files. From API 33 the empty branch leaves
        // isDenied false, so no snackbar can appear there.
        fileChooserLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean isGranted) {
                        if (isGranted) {
                            openFileChooserIntent();
                            if (MixPanel.getInstance() != null) {
                                MixPanel.getInstance().actionPerformed(AppUtils.getModuleName(moduleId) + " ticket " + grievanceId + " open file Chooser ", null, null, null, null, null, null, null, null, null, null, null, AppUtils.getModuleName(moduleId), null, null);
                            }
                        } else {
                            boolean isDenied = false;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE))
                                    isDenied = true;
                            } else {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                    isDenied = true;
                            }

                            if (isDenied) {
                                AppUtils.showPermanentlyDeniedSnackbar(GrievanceChatActivity.this, rootLayout, getString(R.string.permanently_denied_permission_attachments));
                            }
                        }
                    }
                });
    }


    /**
     * Connects the socket.io client, emits "newChat" with grievanceId and subscribes to the
     * ticket's own "connected-<id>" event, keeping the listener in socketListener for onDestroy.
     * The event payload is only logged; each event triggers reloadChatsIfIdle, so the thread is
     * fetched again over REST.
     */
    public final void connectSocket() {
        try {
            Logger.debug(TAG, "Socket URL :https://socket-staging.app.example/");
            // IO.socket builds the client and throws URISyntaxException for a malformed address;
            // connect() then opens the connection asynchronously.
            socket = IO.socket("https://socket-staging.app.example/");
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "newChat");
        socket.emit("newChat", grievanceId);

        Logger.debug(TAG, "sendChatToClient" + grievanceId);
        // The event name includes grievanceId, so only pushes for this ticket reach the listener.
        socket.on("connected-" + grievanceId, socketListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // args[0] is read, so the event is expected to carry at least one argument.
                Logger.debug(TAG, "New Message : " + args[0]);
                reloadChatsIfIdle();
            }
        });
        Logger.debug(TAG, "Is Active :> " + socket.connected());
    }

    /**
     * Binds the toolbar views and shows "Ticket: " followed by grievanceId, so readIntentExtras
     * must already have run.
     */
    public final void setupToolbar() {
        try {
            toolbar = findViewById(R.id.toolbarLayout);
            toolbarTitle = findViewById(R.id.toolbarTitleTv);
            backButton = findViewById(R.id.toolbarBackIv);
            toolbarTitle.setText("Ticket: " + grievanceId);
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Binds the chat views, sets the localised input hint, shows the status bar through
     * updateStatusUi and creates pendingFilePaths. The text watcher keeps the send button enabled
     * only while the trimmed text is non-empty; for example, "   " leaves it disabled.
     */
    public final void setupViews() {
        try {
            rootLayout = findViewById(R.id.rootlayout);
            chatRecycler = findViewById(R.id.recycler_chats);
            attachButton = findViewById(R.id.img_btn_attach_files);
            sendButton = findViewById(R.id.img_btn_send);
            messageEditText = findViewById(R.id.edt_message);
            messageEditText.setHint(LanguagesKeySet.getInstance().getApp_custom_todo_type_here("Type here"));

            statusLayout = findViewById(R.id.ll_status);
            statusText = findViewById(R.id.itemRecyclerGrievanceStatusTv);
            lastMessageTime = findViewById(R.id.itemRecyclerGrievanceLastMessageTimeTv);

            messageLayout = findViewById(R.id.lnr_message);
            statusAlertText = findViewById(R.id.atv_status);
            AppUtils.applyTypeface(statusAlertText);

            updateStatusUi();

            pendingFilePaths = new ArrayList<>();

            messageEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    setSendButtonEnabled(!TextUtils.isEmpty(editable.toString().trim()));
                }
            });
            setSendButtonEnabled(false);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Passes the cursor to setupChatList only for loader 1101; any other id is ignored.
     */
    public void handleLoadFinished(Loader loader, Cursor cursor) {
        try {
            if (loader.getId() == 1101)
                setupChatList(cursor);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Opens a picker for audio files. It reuses AUDIO_RECORD_REQUEST, so a picked file goes
     * through the audio branch of onActivityResult with the audio size limit. Recordings made in
     * the app come back through onRecordedAudio instead.
     */
    public final void openAudioChooserIntent() {
        Intent pickPhoto;
        pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
        pickPhoto.setType("audio/*");
        pickPhoto.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(pickPhoto, AUDIO_RECORD_REQUEST);
        attachDialog.dismiss();
        isPickerOpen = false;
    }

    /**
     * Below API 33, this needs WRITE_EXTERNAL_STORAGE on legacy storage, or READ_EXTERNAL_STORAGE
     * otherwise; if it is missing, requestPermissions runs and no chooser opens. Legacy storage
     * uses the in-app FileManagerActivity, and other storage uses the system picker limited to
     * documentMimeTypes. Both answer under SELECT_FILE.
     */
    public final void openFileChooserIntent() {
        if (Build.VERSION.SDK_INT < 33) {
            if (ActivityUtils.isLegacyStorage()) {
                if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions();
                    return;
                }
            } else {
                if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions();
                    return;
                }
            }
        }

        Intent pickPhoto;
        if (ActivityUtils.isLegacyStorage()) {
            pickPhoto = new Intent(this, FileManagerActivity.class);
        } else {
            pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
            pickPhoto.setType("*/*");
            pickPhoto.putExtra(Intent.EXTRA_MIME_TYPES, documentMimeTypes);
            pickPhoto.addCategory(Intent.CATEGORY_OPENABLE);
            pickPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivityForResult(pickPhoto, SELECT_FILE);
        ActivityUtils.applyOpenTransition(this);
        attachDialog.dismiss();
        isPickerOpen = false;
    }

    /**
     * Opens a local document by type. PDFs open in PdfRendererActivity with the same extras the
     * media viewers get. Word, Excel and PowerPoint files go through FileOpener with the older
     * binary MIME type and a preferred package. Any other type does nothing.
     */
    public final void openDocumentFile(int fileType, String remoteUrl, String filePath, String fileSize) {
        try {
            if (fileType == FILE_TYPE_PDF) {
                Intent intent = new Intent(GrievanceChatActivity.this, PdfRendererActivity.class);
                intent.putExtra("position", 0);
                intent.putExtra("moduleId", moduleId);
                intent.putExtra("id", "0");
                intent.putExtra("fileid", "0");
                intent.putExtra("path", filePath);
                intent.putExtra("filelink", remoteUrl);
                intent.putExtra("filesize", fileSize);
                intent.putExtra("ishideseekbar", false);
                intent.putExtra("resume_functionality", false);
                startActivity(intent);
            } else if (fileType == FILE_TYPE_WORD) {//Word
                FileOpener.openFile(GrievanceChatActivity.this, filePath, "application/msword", "com.microsoft.office.officehubrow");
            } else if (fileType == FILE_TYPE_EXCEL) { // Excel
                FileOpener.openFile(GrievanceChatActivity.this, filePath, "application/vnd.ms-excel", "com.microsoft.office.officehubrow");
            } else if (fileType == FILE_TYPE_POWERPOINT) { // Powerpoint
                FileOpener.openFile(GrievanceChatActivity.this, filePath, "application/vnd.ms-powerpoint", "com.microsoft.office.officehubrow");
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Stores the server's chat list in the grievance chat provider. Each element of "data" becomes
     * one row; nested objects supply the grievance, admin and type ids, and media and document
     * types get a local file path derived from the content URL's file name. A missing "data" array
     * or a non-object nested field throws JSONException, which is printed, and any rows already
     * written stay.
     */
    public final void saveChatHistory(String apiResponse) {
        try {
            if (AppUtils.isSuccessResponse(apiResponse)) {
                JSONObject jsonObject = new JSONObject(apiResponse);
                JSONArray chatsArray = jsonObject.getJSONArray("data");

                if (chatsArray != null && chatsArray.length() > 0) {
                    for (int i = 0; i < chatsArray.length(); i++) {
                        JSONObject chatJsonObject = chatsArray.getJSONObject(i);
                        String entryId = chatJsonObject.optString("EntryID");
                        // This local grievanceId hides the field. The row's grievance_id comes
                        // from BroadcastID.BroadcastID in the payload, not from the activity's
                        // extra.
                        String grievanceId = chatJsonObject.getJSONObject("BroadcastID").optString("BroadcastID");
                        String employeeId = chatJsonObject.optString("EmployeeID");
                        String adminId = chatJsonObject.getJSONObject("BroadcastID").optString("AdminID");
                        String chatTypeId = chatJsonObject.getJSONObject("TypeID").optString("TypeID");
                        String chatContent = chatJsonObject.optString("Response");
                        String isDelevered = chatJsonObject.optString("IsDelivered");
                        String isRead = chatJsonObject.optString("IsRead");
                        String chatTimestamp = chatJsonObject.optString("UnixTimestamp");
                        String chatCustomTimezoneTimestamp = chatJsonObject.optString("CustomTimezoneTimestamp");

                        String thumbnailUrl = chatJsonObject.optString("ThumbnailURL");
                        String fileId = chatJsonObject.optString("FileID");
                        String fileSize = chatJsonObject.optString("FileSize");

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("chat_entry_id", entryId);
                        contentValues.put("grievance_id", grievanceId);
                        contentValues.put("employee_id", employeeId);
                        contentValues.put("admin_id", adminId);
                        contentValues.put("chat_content_type", chatTypeId);
                        contentValues.put("chat_content", chatContent);
                        contentValues.put("is_delivered", isDelevered);
                        contentValues.put("is_read", isRead);
                        contentValues.put("chat_timestamp", chatTimestamp);
                        contentValues.put("chat_customtimezonetimestamp", chatCustomTimezoneTimestamp);
                        contentValues.put("thumbnail_url", thumbnailUrl);
                        // thumbnail_path is derived from the thumbnail URL's file name with media
                        // type 0 and the flag true, while file_path below uses the chat's own
                        // media type and false.
                        contentValues.put("thumbnail_path", AppUtils.getLocalFilePath(0, true, AppUtils.getFileNameFromUrl(thumbnailUrl)));

                        contentValues.put("file_id", fileId);
                        contentValues.put("file_size", fileSize);
                        // Type ids map to local storage kinds: 1 image, 2 video, 3 audio, 4 pdf, 5
                        // doc, 6 xls, 7 ppt, and any other id gets no file_path. For example, type
                        // "4" stores the pdf path for the name getFileNameFromUrl takes from the
                        // content.
                        if (chatTypeId.equals("1")) {
                            String pathLocal = AppUtils.getLocalFilePath(AppUtils.getMediaType("image"), false, AppUtils.getFileNameFromUrl(chatContent));
                            contentValues.put("file_path", pathLocal);
                        } else if (chatTypeId.equals("2")) {
                            String pathLocal = AppUtils.getLocalFilePath(AppUtils.getMediaType("video"), false, AppUtils.getFileNameFromUrl(chatContent));
                            contentValues.put("file_path", pathLocal);
                        } else if (chatTypeId.equals("3")) {
                            String pathLocal = AppUtils.getLocalFilePath(AppUtils.getMediaType("audio"), false, AppUtils.getFileNameFromUrl(chatContent));
                            contentValues.put("file_path", pathLocal);
                        } else if (chatTypeId.equals("4")) {
                            String pathLocal = AppUtils.getLocalFilePath(AppUtils.getMediaType("pdf"), false, AppUtils.getFileNameFromUrl(chatContent));
                            contentValues.put("file_path", pathLocal);
                        } else if (chatTypeId.equals("5")) {
                            String pathLocal = AppUtils.getLocalFilePath(AppUtils.getMediaType("doc"), false, AppUtils.getFileNameFromUrl(chatContent));
                            contentValues.put("file_path", pathLocal);
                        } else if (chatTypeId.equals("6")) {
                            String pathLocal = AppUtils.getLocalFilePath(AppUtils.getMediaType("xls"), false, AppUtils.getFileNameFromUrl(chatContent));
                            contentValues.put("file_path", pathLocal);
                        } else if (chatTypeId.equals("7")) {
                            String pathLocal = AppUtils.getLocalFilePath(AppUtils.getMediaType("ppt"), false, AppUtils.getFileNameFromUrl(chatContent));
                            contentValues.put("file_path", pathLocal);
                        }
                        // Deleting by chat_entry_id before inserting makes a re-fetch replace each
                        // entry instead of adding a duplicate row.
                        getContentResolver().delete(GrievanceChatContract.CONTENT_URI, "chat_entry_id = ?", new String[]{entryId});
                        getContentResolver().insert(GrievanceChatContract.CONTENT_URI, contentValues);
                    }
                    // Runs once, after all rows are written; reloadChatsIfIdle calls
                    // initChatLoader again after this returns.
                    initChatLoader();
                } else {
                    // An empty "data" array only shows a message; the loader is not started on
                    // this path.
                    ActivityUtils.showMessage(this, "No chat history to show");
                }
            } else {
                initChatLoader();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the queued file or stores the whole queue for later. Online, it shows the progress
     * dialog and starts an UploadFileTask for the path at index 0; the callers shown queue one
     * path at a time. Offline, every path becomes an offline sync row with the same form string,
     * and then local broadcast 107 is sent. The queue is cleared in both cases, and also when it
     * was already empty.
     */
    public final void uploadPendingFiles() {
        try {
            if (!pendingFilePaths.isEmpty()) {
                if (AppUtils.isNetworkAvailable()) {
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(this);
                        progressDialog.setMessage(LanguagesKeySet.getInstance().getApp_loader_please_wait(this.getString(R.string.please_wait)));
                    }
                    progressDialog.show();

                    String fileLocalPath = (String) pendingFilePaths.get(0);

                    // The form string is "key,value" pairs joined by ";", which
                    // uploadFileMultipart splits apart again. For grievance 42, employee 7 and an
                    // image at /x/a.jpg, it reads
                    // "GrievanceID,42;EmployeeID,7;FileType,image;File,/x/a.jpg". Values must not
                    // contain ";" or ",", since either would change the split.
                    String dataToSend = "GrievanceID," + grievanceId + ";" +
                            "EmployeeID," + ApplicationLoader.getInstance().getPreferences().getEmployeeId() + ";" +
                            "FileType," + UPLOAD_FILE_TYPES[AppUtils.getUrlType(fileLocalPath)] + ";" +
                            "File," + fileLocalPath;
                    UploadFileTask u = new UploadFileTask(dataToSend, "https://app.example/api/grievance/upload-file");
                    // Runs on the thread-pool executor. The three null arguments become the params
                    // array, which doInBackground does not read.
                    u.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    for (String fileLocalPath : pendingFilePaths) {
                        ContentValues cv = new ContentValues();
                        // Each row stores sync flag 0, request type 4, the upload endpoint and the
                        // same form string an online upload would send.
                        cv.put("_offline_sync_flag", 0);
                        cv.put("_offline_sync_request_type", 4);
                        cv.put("_offline_sync_url", "https://app.example/api/grievance/upload-file");
                        String dataToSend = "GrievanceID," + grievanceId + ";" +
                                "EmployeeID," + ApplicationLoader.getInstance().getPreferences().getEmployeeId() + ";" +
                                "FileType," + UPLOAD_FILE_TYPES[AppUtils.getUrlType(fileLocalPath)] + ";" +
                                "File," + fileLocalPath;
                        cv.put("_offline_sync_json", dataToSend);
                        getContentResolver().insert(OfflineSyncContract.CONTENT_URI, cv);
                    }
                    AppUtils.sendLocalBroadcast(this, 107);
                    ApplicationLoader.getInstance().getPreferences().setFileSyncInProgress(false);
                }
            }
            pendingFilePaths.clear();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * When online, posts the trimmed input as a new chat entry; offline, it only shows the
     * no-connection message and keeps the text. The response handler emits "newChat" whether or
     * not the post succeeded. On success, the input is cleared, which through the text watcher
     * also disables the send button, and the thread is reloaded. Otherwise, the response's
     * "message" field is shown.
     */
    public final void sendTextMessage() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                JSONObject rootObject = new JSONObject();
                rootObject.put("GrievanceID", grievanceId);
                rootObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferences().getEmployeeId());
                rootObject.put("Message", messageEditText.getText().toString().trim());
                ApiRequestTask requestTask = new ApiRequestTask(this, true,
                        getString(R.string.action_refresh), rootObject,
                        "https://app.example/api/grievance/chat/create", 1, TAG);
                requestTask.setListener(new ApiRequestTask.ApiResultListener() {

                    @Override
                    public void onResponse(String response) {
                        socket.emit("newChat",
                             grievanceId);

                        try {
                            if (AppUtils.isSuccessResponse(response)) {
                                messageEditText.setText("");
                                if (MixPanel.getInstance() != null) {
                                    MixPanel.getInstance().actionPerformed(AppUtils.getModuleName(moduleId) + " ticket " + grievanceId + " chat sent", null, null, null, null, null, null, null, null, null, null, null, AppUtils.getModuleName(moduleId), null, null);
                                }
                                reloadChatsIfIdle();
                            } else {
                                JSONObject jsonObject = new JSONObject(response);
                                String message = jsonObject.optString("message");
                                ActivityUtils.showMessage(GrievanceChatActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                requestTask.execute();
            } else {
                ActivityUtils.showMessage(GrievanceChatActivity.this, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The back button runs onBackPressed and the close transition, the attach button logs an event
     * and shows the sheet, and the send button posts the typed text. This must run after
     * setupToolbar and setupViews have bound these views.
     */
    public final void setupClickListeners() {
        try {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                    ActivityUtils.applyCloseTransition(GrievanceChatActivity.this);
                }
            });

            attachButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MixPanel.getInstance() != null) {
                        MixPanel.getInstance().actionPerformed(AppUtils.getModuleName(moduleId) + " ticket " + grievanceId + " attachment click", null, null, null, null, null, null, null, null, null, null, null, AppUtils.getModuleName(moduleId), null, null);
                    }
                    showAttachDialogIfIdle();
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendTextMessage();
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Shows a loaded cursor. It builds a new adapter and a vertical layout manager, scrolls to the
     * last row, and takes the newest row's chat_timestamp as statusTime for the status bar. Item
     * clicks open images, audio and video in full-screen activities. PDF, Word, PowerPoint and
     * Excel items open the local copy when present, or download it first.
     */
    public final void setupChatList(Cursor cursor) {
        try {
            chatAdapter = new GrievanceChatAdapter(this, cursor);
            chatRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                    false));
            chatRecycler.setAdapter(chatAdapter);

            if (cursor != null && cursor.getCount() > 0) {
                // Rows are ordered by chat_timestamp ascending, so the last position is the newest
                // message.
                chatRecycler.scrollToPosition(cursor.getCount() - 1);
            }

            try {
                if (cursor != null && cursor.getCount() > 0) {
                    // The last row is read for its timestamp, and then the cursor is moved back to
                    // the first row because the adapter shares it.
                    cursor.moveToLast();

                    statusTime = String.valueOf(cursor.getLong(cursor.getColumnIndex("chat_timestamp")));
                    updateStatusUi();
                    cursor.moveToFirst();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            chatAdapter.setOnItemClickListener(new GrievanceChatAdapter.OnItemClickListener() {
                @Override
                public void onAudioClick(GrievanceChat chat, int position) {
                    Intent intent = new Intent(GrievanceChatActivity.this, AudioFullScreenActivity.class);
                    String fileurl = chat.getContent();
                    String filePath = chat.getFilePath();
                    String fileSize = chat.getFileSize();
                    Logger.debug(TAG, "fileurl " + fileurl);
                    Logger.debug(TAG, "filePath " + filePath);
                    Logger.debug(TAG, "fileSize " + fileSize);
                    intent.putExtra("position", 0);
                    intent.putExtra("moduleId", moduleId);
                    intent.putExtra("id", "0");
                    intent.putExtra("fileid", "0");
                    intent.putExtra("path", filePath);
                    intent.putExtra("filelink", fileurl);
                    intent.putExtra("filesize", fileSize);
                    intent.putExtra("ishideseekbar", false);
                    intent.putExtra("resume_functionality", false);
                    startActivity(intent);
                }

                @Override
                public void onImageClick(GrievanceChat chat, int position) {
                    Intent intent = new Intent(GrievanceChatActivity.this, ImageFullScreenActivity.class);
                    String fileurl = chat.getContent();
                    String filePath = chat.getFilePath();
                    String fileSize = chat.getFileSize();
                    Logger.debug(TAG, "fileurl " + fileurl);
                    Logger.debug(TAG, "filePath " + filePath);
                    Logger.debug(TAG, "fileSize " + fileSize);

                    // The full-screen image viewer takes a one-element FileInfo list. The local
                    // file path goes into remoteURLPath and the content URL into remoteURL.
                    FileInfo info = new FileInfo();
                    info.setFileID("0");
                    info.setSize(fileSize);
                    info.setRemoteURLPath(filePath);
                    info.setRemoteURL(fileurl);
                    info.setIsRead("true");

                    ArrayList<FileInfo> fileInfoArrayList = new ArrayList<>();
                    fileInfoArrayList.add(info);
                    intent.putExtra("position", 0);
                    intent.putExtra("moduleId", moduleId);
                    intent.putExtra("id", "0");
                    intent.putExtra("object", fileInfoArrayList);
                    intent.putExtra("resume_functionality", false);
                    startActivity(intent);
                }

                @Override
                public void onPdfClick(GrievanceChat chat, int position) {
                    String fileurl = chat.getContent();
                    String filePath = chat.getFilePath();
                    String fileSize = chat.getFileSize();
                    Logger.debug(TAG, "fileurl " + fileurl);
                    Logger.debug(TAG, "filePath " + filePath);
                    Logger.debug(TAG, "fileSize " + fileSize);
                    // A missing local copy is downloaded first and opened from
                    // downloadOrOpenFile's callback; an existing one opens at once. The Word,
                    // PowerPoint and Excel handlers below make the same choice.
                    if (!isFilePresent(filePath)) {
                        downloadOrOpenFile(FILE_TYPE_PDF, fileurl, filePath, fileSize);
                    } else {
                        openDocumentFile(FILE_TYPE_PDF, fileurl, filePath, fileSize);
                    }
                }

                @Override
                public void onWordClick(GrievanceChat chat, int position) {
                    String fileurl = chat.getContent();
                    String filePath = chat.getFilePath();
                    String fileSize = chat.getFileSize();
                    Logger.debug(TAG, "fileurl " + fileurl);
                    Logger.debug(TAG, "filePath " + filePath);
                    Logger.debug(TAG, "fileSize " + fileSize);
                    if (!isFilePresent(filePath)) {
                        downloadOrOpenFile(FILE_TYPE_WORD, fileurl, filePath, fileSize);
                    } else {
                        openDocumentFile(FILE_TYPE_WORD, fileurl, filePath, fileSize);
                    }
                }

                @Override
                public void onPowerPointClick(GrievanceChat chat, int position) {
                    String fileurl = chat.getContent();
                    String filePath = chat.getFilePath();
                    String fileSize = chat.getFileSize();
                    Logger.debug(TAG, "fileurl " + fileurl);
                    Logger.debug(TAG, "filePath " + filePath);
                    Logger.debug(TAG, "fileSize " + fileSize);
                    if (!isFilePresent(filePath)) {
                        downloadOrOpenFile(FILE_TYPE_POWERPOINT, fileurl, filePath, fileSize);
                    } else {
                        openDocumentFile(FILE_TYPE_POWERPOINT, fileurl, filePath, fileSize);
                    }
                }

                @Override
                public void onVideoClick(GrievanceChat chat, int position) {
                    Intent intent = new Intent(GrievanceChatActivity.this, VideoFullScreenActivity.class);
                    String fileurl = chat.getContent();
                    String filePath = chat.getFilePath();
                    String fileSize = chat.getFileSize();
                    Logger.debug(TAG, "fileurl " + fileurl);
                    Logger.debug(TAG, "filePath " + filePath);
                    Logger.debug(TAG, "fileSize " + fileSize);

                    intent.putExtra("position", 0);
                    intent.putExtra("moduleId", moduleId);
                    intent.putExtra("id", "0");
                    intent.putExtra("fileid", "0");
                    intent.putExtra("path", filePath);
                    intent.putExtra("filelink", fileurl);
                    intent.putExtra("filesize", fileSize);
                    intent.putExtra("ishideseekbar", false);
                    intent.putExtra("resume_functionality", false);
                    startActivity(intent);
                }

                @Override
                public void onExcelClick(GrievanceChat chat, int position) {
                    String fileurl = chat.getContent();
                    String filePath = chat.getFilePath();
                    String fileSize = chat.getFileSize();
                    Logger.debug(TAG, "fileurl " + fileurl);
                    Logger.debug(TAG, "filePath " + filePath);
                    Logger.debug(TAG, "fileSize " + fileSize);
                    if (!isFilePresent(filePath)) {
                        downloadOrOpenFile(FILE_TYPE_EXCEL, fileurl, filePath, fileSize);
                    } else {
                        openDocumentFile(FILE_TYPE_EXCEL, fileurl, filePath, fileSize);
                    }
                }


            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Hides the status bar and shows the message box when status or statusTime is empty.
     * Otherwise, it shows the upper-cased status and the formatted last-reply time. A status of
     * "close" or "closed", in any case, hides the message box and shows the alert text instead.
     * statusTime must be a numeric timestamp; a non-numeric value throws inside the try and leaves
     * the views partly updated.
     */
    public final void updateStatusUi() {
        try {
            if (TextUtils.isEmpty(status) || TextUtils.isEmpty(statusTime)) {
                statusLayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
                statusAlertText.setVisibility(View.GONE);
            } else {
                statusText.setText(getString(R.string.status) + " " + status.toUpperCase());
                lastMessageTime.setText("Last Reply : " + AppUtils.formatTimestamp(Long.parseLong(statusTime)));
                statusLayout.setVisibility(View.VISIBLE);
                if (status.equalsIgnoreCase("close") || status.equalsIgnoreCase("closed")) {
                    messageLayout.setVisibility(View.GONE);
                    statusAlertText.setVisibility(View.VISIBLE);
                } else {
                    messageLayout.setVisibility(View.VISIBLE);
                    statusAlertText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a finished upload on the main thread. uploadFileMultipart returns an empty result
     * when no file part exists, when the status is not 200 or when the request fails, and an empty
     * result shows no toast. A non-empty result that is not a success shows the server's error
     * message. In every case the progress dialog closes and the thread is reloaded.
     */
    public final void handleUploadResponse(String uploadResult) {
        try {
            if (!TextUtils.isEmpty(uploadResult) && !AppUtils.isSuccessResponse(uploadResult)) {
                String message = AppUtils.getErrorMessage(uploadResult);
                ActivityUtils.showToast(GrievanceChatActivity.this, message);
            }

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            reloadChatsIfIdle();

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Shows a fresh attachment sheet unless isPickerOpen is true, dismissing any previous sheet
     * first so only one is on screen.
     */
    public final void showAttachDialogIfIdle() {
        try {
            if (!isPickerOpen) {
                if (attachDialog != null) {
                    attachDialog.dismiss();
                }
                attachDialog = null;
                attachDialog = new AttachDialogFragment(this);
                attachDialog.show(getFragmentManager(), "dialog");
                isPickerOpen = false;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Copies the newest stored chat for grievanceId into the grievance table row with the same id,
     * as grievance_title and chat_timestamp. Columns are read by their position in the projection:
     * content is index 0 and timestamp is index 2. With no stored rows, moveToFirst fails and
     * getString throws; the outer catch logs this, and nothing is updated.
     */
    public final void updateGrievanceTitleInDb() {
        try {
            String[] projections = new String[]{
                    "chat_content",
                    "chat_content_type",
                    "chat_timestamp",
            };

            String selection = "grievance_id = ?";
            String[] selectionArgs = new String[]{
                    grievanceId
            };

            Cursor lastEntryCursor = getContentResolver().query(GrievanceChatContract.CONTENT_URI,
                    projections,
                    selection,
                    selectionArgs,
                    "chat_timestamp DESC");
            if (lastEntryCursor != null) {
                String lastChatContent;
                String chatTimestamp;
                try {
                    lastEntryCursor.moveToFirst();
                    lastChatContent = lastEntryCursor.getString(0);
                    chatTimestamp = lastEntryCursor.getString(2);
                } finally {
                    // The cursor is closed in finally, even when reading fails.
                    lastEntryCursor.close();
                }

                ContentValues contentValues = new ContentValues();
                contentValues.put("grievance_title", lastChatContent);
                contentValues.put("chat_timestamp", chatTimestamp);

                getContentResolver().update(GrievanceContract.CONTENT_URI,
                        contentValues,
                        "greivance_id = ?",
                        new String[]{grievanceId});
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Hosts the attachment sheet as a dialog fragment. The no-argument constructor lets the
     * framework rebuild it after a configuration change. In that case activity is null, so
     * onCreateDialog takes it from getActivity() and registers itself as attachDialog.
     */
    public static class AttachDialogFragment extends DialogFragment {
        public GrievanceChatActivity activity;

        public AttachDialogFragment() {
        }

        public AttachDialogFragment(GrievanceChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (activity == null) {
                activity = (GrievanceChatActivity) getActivity();
                activity.attachDialog = this;
            }
            // The dialog is the ShareDialog built by createAttachmentMenu, so its items and
            // listeners come from the activity.
            return activity.createAttachmentMenu(savedInstanceState);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }
    }

    /**
     * Unchecked cast: only loader 1101 is ever created, so data is its Cursor.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleLoadFinished(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Turns a camera, picker or recorder result into a local file path, checks its size against
     * the limit for its kind, queues it and then uploads. The queue is cleared first, so each
     * result handles one file. A result other than RESULT_OK does nothing. A size over the limit
     * shows a toast and returns before the upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, ">>>>>>>>>>>>>>>>>>>>> " + requestCode + "   >>>>>>>>>>>   " + resultCode + " >>>>>>>>>> ");
        try {
            pendingFilePaths.clear();
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == GALLERY_PHOTO_REQUEST ||
                        requestCode == GALLERY_VIDEO_REQUEST ||
                        requestCode == AUDIO_RECORD_REQUEST) {

                    Uri contentURI = data.getData();

                    String mPicturePath = "";
                    String fileExtension = "";
                    // With scoped storage, the path is looked up with a media kind that matches
                    // the request code: audio, video or image. Otherwise, the generic uri-to-path
                    // helper is used.
                    if (ActivityUtils.isScopedStorage()) {
                        String retrievePath = "";
                        if (requestCode == AUDIO_RECORD_REQUEST) {
                            retrievePath = AppUtils.getPathFromMediaUri(contentURI, "audio");
                        } else if (requestCode == GALLERY_VIDEO_REQUEST) {
                            retrievePath = AppUtils.getPathFromMediaUri(contentURI, "video");
                        } else if (requestCode == GALLERY_PHOTO_REQUEST) {
                            retrievePath = AppUtils.getPathFromMediaUri(contentURI, "image");
                        } else {
                            retrievePath = AppUtils.getPathFromMediaUri(contentURI, "");
                        }
                        mPicturePath = retrievePath;
                    } else {
                        mPicturePath = AppUtils.getPathFromUri(contentURI);
                    }

                    fileExtension = mPicturePath.substring(mPicturePath.lastIndexOf(".") + 1, mPicturePath.length());

                    // An empty path adds nothing, and a zero-length file shows the invalid-file
                    // message.
                    if (!TextUtils.isEmpty(mPicturePath)) {
                        File selectedFile = new File(mPicturePath);
                        if (selectedFile.length() > 0) {
                            double fileSize = 0;
                            if (requestCode == GALLERY_PHOTO_REQUEST) {
                                fileSize = bytesToMb(new File(mPicturePath).length());
                                if (imageMaxSizeMb > 0) {
                                    // The comparison is strict and uses the two-decimal bytesToMb
                                    // value. With a 10 MB limit, 10,490,000 bytes gives 10.0 and
                                    // passes, while 10,500,000 bytes gives 10.01 and is rejected.
                                    if (Double.valueOf(fileSize) > Double.valueOf(imageMaxSizeMb)) {
                                        ActivityUtils.showToast(this, "Sorry, image size exceeds " + imageMaxSizeMb + " MB");
                                        return;
                                    } else {
                                        pendingFilePaths.add(mPicturePath);
                                    }
                                } else {
                                    pendingFilePaths.add(mPicturePath);
                                }
                            } else if (requestCode == GALLERY_VIDEO_REQUEST) {
                                fileSize = bytesToMb(new File(mPicturePath).length());
                                if (videoMaxSizeMb > 0) {
                                    if (Double.valueOf(fileSize) > Double.valueOf(videoMaxSizeMb)) {
                                        ActivityUtils.showToast(this, "Sorry, video size exceeds " + videoMaxSizeMb + " MB");
                                        return;
                                    } else {
                                        pendingFilePaths.add(mPicturePath);
                                    }
                                } else {
                                    pendingFilePaths.add(mPicturePath);
                                }
                            } else if (requestCode == AUDIO_RECORD_REQUEST) {
                                fileSize = bytesToMb(new File(mPicturePath).length());
                                if (audioMaxSizeMb > 0) {
                                    if (Double.valueOf(fileSize) > Double.valueOf(audioMaxSizeMb)) {
                                        ActivityUtils.showToast(this, "Sorry, audio size exceeds " + audioMaxSizeMb + " MB");
                                        return;
                                    } else {
                                        pendingFilePaths.add(mPicturePath);
                                    }
                                } else {
                                    pendingFilePaths.add(mPicturePath);
                                }
                            }
                        } else {
                            ActivityUtils.showMessage(GrievanceChatActivity.this, getString(R.string.error_invalid_file));
                        }
                    }
                } else if (requestCode == CAMERA_VIDEO_REQUEST) {
                    // Video capture ran without an output uri, so the path comes from the result's
                    // data uri; a null result intent adds nothing.
                    if (data != null) {
                        Uri contentUri = data.getData();
                        String mPicturePath = AppUtils.getPathFromUri(contentUri);
                        if (!TextUtils.isEmpty(mPicturePath)) {
                            double fileSize = bytesToMb(new File(mPicturePath).length());
                            if (videoMaxSizeMb > 0) {
                                if (Double.valueOf(fileSize) > Double.valueOf(videoMaxSizeMb)) {
                                    ActivityUtils.showToast(this, "Sorry, video size exceeds " + videoMaxSizeMb + " MB");
                                    return;
                                } else {
                                    pendingFilePaths.add(mPicturePath);
                                }
                            } else {
                                pendingFilePaths.add(mPicturePath);
                            }
                        }
                    }
                } else if (requestCode == CAMERA_PHOTO_REQUEST) {
                    String picturePath = "";

                    // From Android N, the path saved by openCameraIntent is used directly. Earlier
                    // releases resolve the path from the file uri stored at the same time.
                    if (ActivityUtils.isNougatOrAbove())
                        picturePath = cameraImagePath;
                    else {
                        Uri s = cameraImageUri;
                        picturePath = AppUtils.getPathFromUri(s);
                    }
                    Logger.debug(TAG, "mPicturePath" + picturePath);

                    if (!TextUtils.isEmpty(picturePath)) {
                        double fileSize = bytesToMb(new File(picturePath).length());
                        if (imageMaxSizeMb > 0) {
                            if (Double.valueOf(fileSize) > Double.valueOf(imageMaxSizeMb)) {
                                ActivityUtils.showToast(this, "Sorry, image size exceeds " + imageMaxSizeMb + " MB");
                                return;
                            } else {
                                pendingFilePaths.add(picturePath);
                            }
                        } else {
                            pendingFilePaths.add(picturePath);
                        }
                    }
                } else if (requestCode == SELECT_FILE) {
                    // With scoped storage, the picked document is first copied into the files
                    // directory, and the size check and upload use that copy. A failed copy shows
                    // the invalid-file message.
                    if (ActivityUtils.isScopedStorage()) {
                        Uri selectedFileUri = data.getData();
                        String selectedPath = selectedFileUri.toString(); // uri of the selected file
                        File main = copyUriToFile(this, selectedFileUri);
                        if (main == null) {
                            ActivityUtils.showMessage(GrievanceChatActivity.this, getString(R.string.error_invalid_file));
                            return;
                        }
                        String getAbsolutePath_2=main.getAbsolutePath();
                        if (!TextUtils.isEmpty(selectedPath)) {
                            // size is taken from the local copy, the uri string is not a file path
                            double fileSize = bytesToMb(new File(getAbsolutePath_2).length());
                            if (documentMaxSizeMb > 0) {
                                if (Double.valueOf(fileSize) > Double.valueOf(documentMaxSizeMb)) {
                                    ActivityUtils.showToast(this, "Sorry, document size exceeds " + documentMaxSizeMb + " MB");
                                    return;
                                }
                            }

                            // For content uris, the display name is looked up again, and only the
                            // existence of a file with the same name under FILES_DIRECTORY_PATH is
                            // logged. The queued path is still the copy.
                            if (selectedPath.startsWith("content://")) {
                                Cursor cursor = null;
                                try {
                                    cursor = getContentResolver().query(selectedFileUri, null, null, null, null);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        String fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
                                        getFilesDir();
                                        String getAbsolutePath_1 = AppConstants.FILES_DIRECTORY_PATH;
                                        File customFile_2 = new File(getAbsolutePath_1 + fileName);
                                        Logger.debug(TAG, "getAbsolutePath 2 : " + customFile_2.exists());

                                    }
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }

                            }
                            pendingFilePaths.add(getAbsolutePath_2);
                        }
                    } else {
                        String getAbsolutePath ="";
                        // When getPathFromUri yields nothing for the result uri, the path is taken
                        // from the first entry of the "SelectedFiles" string list extra and then
                        // size-checked against documentMaxSizeMb.
                        if ((TextUtils.isEmpty(AppUtils.getPathFromUri(data.getData())))) {
                            getAbsolutePath = (String) data.getExtras().getStringArrayList("SelectedFiles").get(0);
                            String extension = getAbsolutePath.substring(getAbsolutePath.lastIndexOf(".") + 1, getAbsolutePath.length());
                            double fileSize = bytesToMb(new File(getAbsolutePath).length());
                            if (documentMaxSizeMb > 0) {
                                if (Double.valueOf(fileSize) > Double.valueOf(documentMaxSizeMb)) {
                                    ActivityUtils.showToast(this, "Sorry, document size exceeds " + documentMaxSizeMb + " MB");
                                    return;
                                } else {
                                    pendingFilePaths.add(getAbsolutePath);
                                }
                            } else {
                                pendingFilePaths.add(getAbsolutePath);
                            }
                        }
                    }
                }

                // Reached for every RESULT_OK result that passed the checks above, even when
                // nothing was queued; uploadPendingFiles then only clears the empty queue.
                uploadPendingFiles();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The default back handling runs first. When the screen was opened from a notification, the
     * activity also finishes and starts MotherActivity, so leaving the ticket opens that screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isFromNotification) {
            finish();
            Intent intent = new Intent(this, MotherActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs one multipart upload off the main thread. doInBackground stores the result of
     * uploadFileMultipart, and onPostExecute passes it to handleUploadResponse on the main thread.
     * As an inner class, the task holds the activity, which that call needs.
     */
    public class UploadFileTask extends AsyncTask<String, Void, Void> {

        public String uploadResult;

        public String uploadUrl;

        public String formData;

        public UploadFileTask(String formDataString, String url) {
            uploadUrl = url;
            formData = formDataString;
        }

        @Override
        public Void doInBackground(String... params) {
            // Posts formData to the upload endpoint. For every failure case in
            // uploadFileMultipart, the stored result is an empty string.
            uploadResult = uploadFileMultipart(formData, "https://app.example/api/grievance/upload-file");
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            handleUploadResponse(uploadResult);
        }
    }

    /**
     * Request codes that route results in onActivityResult. The audio file picker uses
     * AUDIO_RECORD_REQUEST, while the in-app recorder uses no request code.
     */
    private final static int CAMERA_PHOTO_REQUEST = 2001;
    private final static int GALLERY_PHOTO_REQUEST = 1001;
    private final static int CAMERA_VIDEO_REQUEST = 2002;
    private final static int GALLERY_VIDEO_REQUEST = 1002;
    private final static int AUDIO_RECORD_REQUEST = 3001;
    private final static int SELECT_FILE = 4001;

    /**
     * Attachment option ids. They equal the sheet item positions 0 to 6 and serve as the cases of
     * hasPermissionForRequest.
     */
    private final int CAMERA_PHOTO =0;
    private final int GALLERY_PHOTO =1;
    private final int CAMERA_VIDEO =2;
    private final int GALLERY_VIDEO=3;
    private final int AUDIO_RECORD =4;
    private final int GALLERY_AUDIO =5;
    private final int DOCS=6;


    /**
     * Document kinds passed to FileDownloadTask and openDocumentFile. openDocumentFile opens PDF
     * in PdfRendererActivity and the other three through FileOpener.
     */
    private static final int FILE_TYPE_WORD = 3;

    private static final int FILE_TYPE_PDF = 4;

    /** The upload's FileType by AppUtils.getUrlType of the file (image 0 ... xls 6, other 7). */
    private static final String[] UPLOAD_FILE_TYPES = {"image", "video", "audio", "doc", "pdf", "ppt", "xls", "file"};

    private static final int FILE_TYPE_POWERPOINT = 5;

    private static final int FILE_TYPE_EXCEL = 6;

    /**
     * Builds the screen in a fixed order. Launchers are registered first, because
     * registerForActivityResult must run before the activity starts. Extras are read before the
     * toolbar and views use grievanceId and status, and listeners are set once views are bound.
     * Only then are chats fetched and the socket connected. An exception at any step is logged,
     * and the remaining steps are skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grievance_chat);
        try {
            registerPermissionLaunchers();
            readIntentExtras();
            setupToolbar();
            setupViews();
            setupClickListeners();
            initActivity();
            reloadChatsIfIdle();
            connectSocket();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Disconnects the socket and removes the ticket listener, using the same event name and
     * instance it was added with.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        socket.disconnect();
        socket.off("connected-" + grievanceId,
                socketListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates the cursor loader for id 1101 over the grievance chat provider, selecting rows whose
     * grievance_id is grievanceId, oldest first. The loader is cached, so its selection uses the
     * grievanceId current at first creation. Any other id, or an exception while building, returns
     * null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        switch (id) {
            case 1101:
                try {
                    if (chatCursorLoader == null)
                        chatCursorLoader = new CursorLoader(GrievanceChatActivity.this,
                                GrievanceChatContract.CONTENT_URI,
                                null,
                                "grievance_id = ?",
                                new String[]{grievanceId},
                                "chat_timestamp ASC");

                    return chatCursorLoader;

                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                break;

            default:
                break;
        }
        return null;
    }


    // Upload File from Local Storage

    public final String uploadFileMultipart(String formDataString, String url) {
        // Performs one blocking multipart POST and returns the response body on HTTP 200, or an
        // empty string otherwise. It sends the bearer token and app identity headers, three
        // account parts from preferences, and then one part per "key,value" pair of
        // formDataString. A "File" key (in any case) becomes a file part, and every other key
        // becomes a text part. When no non-empty File path exists, it returns "" without sending.
        // Call it off the main thread, as UploadFileTask does.
        HttpClient httpClient;
        HttpPost httpPost;

        int serverResponseCode;
        String serverMessage = "";
        try {

            BasicHttpParams httpParams = new BasicHttpParams();
            // The timeout is 1000 * 700 = 700,000 ms, or 700 s, for connecting and for each wait
            // for the server.
            HttpConnectionParams.setConnectionTimeout(httpParams, 1000 * 700);
            HttpConnectionParams.setSoTimeout(httpParams, 1000 * 700);
            httpClient = new DefaultHttpClient(httpParams);
            httpPost = new HttpPost(url);

            // The Authorization header carries the stored auth token as a bearer token, separate
            // from the accessToken form part below.
            httpPost.addHeader("Authorization", "Bearer " + ApplicationLoader.getInstance().getPreferences().getAuthToken());
            httpPost.addHeader("ApplicationID", "com.example.app");
            httpPost.addHeader("ApplicationVersion", "1.5.3");
            httpPost.addHeader("Platform", "Android");

            MultipartEntity mpEntity = new MultipartEntity();

            try {
                mpEntity.addPart("accessToken", new StringBody(ApplicationLoader.getInstance().getPreferences().getAccessToken()));
                mpEntity.addPart("EmployeeEmailAddress", new StringBody(ApplicationLoader.getInstance().getPreferences().getEmployeeEmail()));
                mpEntity.addPart("EmployeeID", new StringBody(ApplicationLoader.getInstance().getPreferences().getEmployeeId()));

                // Splitting on ";" and then on "," turns "FileType,image;File,/x/a.jpg" into the
                // pairs (FileType, image) and (File, /x/a.jpg). A pair with no comma throws
                // ArrayIndexOutOfBoundsException, which is caught below and gives an empty result.
                String[] keyPairs = formDataString.split(";");

                boolean isEmptyFile = true;

                for (int i = 0; i < keyPairs.length; i++) {

                    String keySet = keyPairs[i];
                    String[] pair = keySet.split(",");

                    if (pair[0].equalsIgnoreCase("File")) {
                        String path = pair[1];
                        File f = new File(path);
                        Logger.debug(TAG, "apiFormDataSync: " + f.exists() + " path " + f.getAbsolutePath());

                        // An empty path adds no part and leaves isEmptyFile true. A non-empty path
                        // is attached even when f.exists() was false, which is only logged.
                        if (!TextUtils.isEmpty(path)) {
                            mpEntity.addPart(pair[0], new FileBody(new File(path)));
                            isEmptyFile = false;
                        }
                    } else {
                        mpEntity.addPart(pair[0], new StringBody(pair[1]));
                    }
                }

                // Returning here still runs the finally block, so the connection manager is shut
                // down even when no request was sent.
                if (isEmptyFile) {
                    return "";
                }

                httpPost.setEntity(mpEntity);
                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity resEntity = response.getEntity();
                serverResponseCode = response.getStatusLine().getStatusCode();
                // Any other status consumes and discards the body, so the caller sees the same
                // empty string as for a failure.
                if (serverResponseCode == 200) {
                    serverMessage = EntityUtils.toString(resEntity);
                } else if (resEntity != null) {
                    resEntity.consumeContent();
                }
            } catch (ClientProtocolException e) {
                Logger.error(TAG, e);
            } catch (IOException e) {
                Logger.error(TAG, e);
            } catch (Exception e) {
                Logger.error(TAG, e);
            } finally {
                // Shutting down the manager closes the client's connections; a new
                // DefaultHttpClient is built on every call.
                httpClient.getConnectionManager().shutdown();
            }
            Logger.debug(TAG, "Request:: " + formDataString + " Response:: " + serverMessage);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return serverMessage;
    }

    /**
     * Handles a recording from the audio dialog. It clears the queue and the dialog reference and
     * ignores an empty path or an empty file. A file over audioMaxSizeMb is rejected with a toast;
     * otherwise it is queued and uploaded.
     */
    public final void saveAndUploadAudio(String path) {
        try {
            pendingFilePaths.clear();
            recordAudioDialog = null;
            if (!TextUtils.isEmpty(path) && new File(path).length() > 0) {
                double fileSize = bytesToMb(new File(path).length());
                if (audioMaxSizeMb > 0) {
                    if (Double.valueOf(fileSize) > Double.valueOf(audioMaxSizeMb)) {
                        ActivityUtils.showToast(this, "Sorry, audio size exceeds " + audioMaxSizeMb + " MB");
                        return;
                    }
                }
                pendingFilePaths.add(path);
                uploadPendingFiles();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Returns true only when every attachment permission is held: CAMERA and RECORD_AUDIO, plus
     * READ_MEDIA_IMAGES, READ_MEDIA_VIDEO and READ_MEDIA_AUDIO from API 33, READ_EXTERNAL_STORAGE
     * on 30 to 32, or WRITE_EXTERNAL_STORAGE below 30. If an exception occurs while checking, the
     * result reflects only the permissions checked so far.
     */
    public final boolean hasMediaPermissions() {
        List deniedList = new ArrayList();
        try {
            if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                deniedList.add(Manifest.permission.CAMERA);
            if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                deniedList.add(Manifest.permission.RECORD_AUDIO);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                    deniedList.add(Manifest.permission.READ_MEDIA_IMAGES);

                if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)
                    deniedList.add(Manifest.permission.READ_MEDIA_VIDEO);

                if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED)
                    deniedList.add(Manifest.permission.READ_MEDIA_AUDIO);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    deniedList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    deniedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return deniedList.isEmpty();
    }

    /**
     * Returns whether the permissions for one attachment option are held. Camera photo and video
     * need CAMERA plus the storage permission below API 33, and recording needs RECORD_AUDIO plus
     * the same. The gallery and audio file options need one read permission for the API level.
     * Documents need storage only below 33 and are always allowed from 33. Unknown ids return
     * false.
     */
    public final boolean hasPermissionForRequest(int request) {
        switch (request) {
            case CAMERA_PHOTO:
            case CAMERA_VIDEO: {
                List deniedList = new ArrayList();
                if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    deniedList.add(Manifest.permission.CAMERA);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        deniedList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        deniedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                return deniedList.isEmpty();
            }

            case GALLERY_PHOTO: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                        return false;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        return false;
                } else {
                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        return false;
                }
                // Falling out of the switch means the needed permission is held, so the method
                // returns true.
                break;
            }

            case GALLERY_VIDEO: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)
                        return false;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        return false;
                } else {
                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        return false;
                }
                break;
            }

            case AUDIO_RECORD: {
                List deniedList = new ArrayList();
                if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                    deniedList.add(Manifest.permission.RECORD_AUDIO);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        deniedList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        deniedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                return deniedList.isEmpty();
            }

            case GALLERY_AUDIO: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                break;
            }


            case DOCS: {
                if (Build.VERSION.SDK_INT >= 33) {
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                break;
            }

            default:
                return false;
        }
        return true;
    }


    /**
     * Asks for every missing attachment permission at once. If any of them has a rationale
     * pending, an indefinite snackbar with an Allow action is shown, and only those permissions
     * are requested when it is tapped. Otherwise, every permission not yet granted is requested
     * directly. The result goes to multiPermissionLauncher, which reopens the attachment sheet
     * once everything is held. When all are already held, it does nothing.
     */
    public final void requestPermissions() {
        if (!hasMediaPermissions()) {
            List deniedPermissions = new ArrayList();
            if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.CAMERA))
                deniedPermissions.add(Manifest.permission.CAMERA);

            if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.RECORD_AUDIO))
                deniedPermissions.add(Manifest.permission.RECORD_AUDIO);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_MEDIA_IMAGES))
                    deniedPermissions.add(Manifest.permission.READ_MEDIA_IMAGES);

                if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_MEDIA_VIDEO))
                    deniedPermissions.add(Manifest.permission.READ_MEDIA_VIDEO);

                if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_MEDIA_AUDIO))
                    deniedPermissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE))
                    deniedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!deniedPermissions.isEmpty()) {
                Logger.debug(TAG, "Rational permissions");
                final Snackbar snack = Snackbar.make(rootLayout, R.string.permanently_denied_permission_attachments, Snackbar.LENGTH_INDEFINITE);
                snack.setAction(R.string.allow, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        multiPermissionLauncher.launch((String[]) deniedPermissions.toArray(new String[0]));
                    }
                });
                snack.show();

                return;
            } else {
                List deniedList = new ArrayList();
                try {
                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                        deniedList.add(Manifest.permission.CAMERA);
                    if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                        deniedList.add(Manifest.permission.RECORD_AUDIO);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                            deniedList.add(Manifest.permission.READ_MEDIA_IMAGES);

                        if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)
                            deniedList.add(Manifest.permission.READ_MEDIA_VIDEO);

                        if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED)
                            deniedList.add(Manifest.permission.READ_MEDIA_AUDIO);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            deniedList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else {
                        if (ContextCompat.checkSelfPermission(GrievanceChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            deniedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    if (!deniedList.isEmpty()) {
                        multiPermissionLauncher.launch((String[]) deniedList.toArray(new String[0]));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    }
}
