/*
 * Shows one discussion forum topic with its replies, and lets the user post a reply with an
 * optional photo or video attachment. onCreate restores any pending camera capture, registers the
 * permission launchers, reads the intent extras and binds the views. It then builds the UI at
 * once, or, for a notification launch, first fetches the topic and builds the UI from the
 * response. Replies reach the comments list through loadComments, onCompleteAction and
 * refreshReplies, and CommentsAdapter shows that list. A picked file comes back in
 * onActivityResult as a single Capture in attachments, updateAttachmentPreview previews and
 * size-checks it, and ReplyUploadTask posts it with the typed text as a multipart request.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.beans.Actions;
import com.application.beans.ApiResponse;
import com.application.beans.Capture;
import com.application.beans.DiscussionForumCommentCompletionListener;
import com.application.beans.DiscussionForumItem;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.MobcastComment;
import com.application.beans.ModuleConfig;
import com.application.beans.ResponseListener;
import com.application.beans.Universal;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.ShareDialog;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

import androidx.activity.result.ActivityResultLauncher;
import unnamed.AppConstants;
import unnamed.AppFlags;
import unnamed.ProgressMultipartEntity;
import unnamed.BroadcastCommentManager;
import unnamed.PermissionCallback;
import unnamed.PermissionDeniedCallback;
import unnamed.CommentsAdapter;
import unnamed.PermissionResultListener;
import unnamed.PermissionChecker;
import com.google.gson.JsonArray;
import unnamed.ActivityUtils;
import unnamed.PermissionManager;
import unnamed.Logger;
import unnamed.ModuleContract;
import unnamed.PermissionHelper;
import unnamed.ApiFactory;
import com.google.gson.JsonObject;
import unnamed.FileProviderHelper;
import com.google.gson.JsonParser;
import androidx.activity.result.ActivityResultCallback;
import unnamed.AppUtils;
import unnamed.MultiplePermissionsContract;
import unnamed.PermissionContract;

/**
 * Screen host for one topic. The activity passes itself as the listener to CommentsAdapter in
 * setupAdapter and to the reply fetch in loadComments. Results come back through the overridden
 * onCompleteAction and onItemUpdated, and the public like, unlike, delete and report methods below
 * take the follow-up actions.
 */
public class DiscussionForumDetailsActivity extends CommentsActivity implements DiscussionForumCommentCompletionListener, CommentsAdapter.Listener {
    private static final String TAG = DiscussionForumDetailsActivity.class.getSimpleName();
    private Toolbar toolbar2;
    private ImageView backButton;
    private View rootLayout;
    private RecyclerView commentsRecycler;
    private SwipeRefreshLayout swipeRefresh;
    private AppCompatImageView thumbnailView, sendButton, attachButton, attachCloseButton;
    private AppCompatEditText commentInput;
    private AppCompatTextView limitErrorText;
    private CommentsAdapter commentsAdapter;
    /**
     * Set from the "moduleId" extra. It selects the per-module size limits and the module config
     * row, and it is sent with uploads and reports.
     */
    private String moduleId;
    private String title;
    /**
     * Copied from forumItem in markItemAsRead and used only by loadComments for reply paging.
     * broadcastId below comes straight from the intent and serves the topic fetch and reports.
     */
    private String selectedBroadcastId;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list handed to commentsAdapter. loadComments may replace it wholesale,
     * onCompleteAction appends to it without duplicates, and refreshReplies resets it from
     * forumItem's replies.
     */
    private ArrayList<MobcastComment> comments = new ArrayList<>();
    private String broadcastId;
    /**
     * When true, onCreate defers initViews until loadTopicDetails has fetched the topic. Back
     * navigation then opens the forum list instead of returning a result to the caller.
     */
    private boolean isFromNotification = false;
    /**
     * The topic shown. It comes from the "object" extra or from the topic response; markItemAsRead
     * does nothing while it is null, but postReply, likeReply and onItemUpdated dereference it
     * directly.
     */
    private DiscussionForumItem forumItem = null;
    private String tagList;
    private AttachmentDialogFragment attachmentDialog;
    /**
     * onActivityResult clears this list before adding, so it holds at most one Capture after a
     * pick. Each Capture stores the path, a formatted size, and the file extension, which is set
     * through setmFileThumbnailPath and later chooses between image and video handling.
     */
    private ArrayList<Capture> attachments = new ArrayList<>();
    private Context context;
    /**
     * Filled by loadModuleConfig only on the notification path. onBackPressed reads its broadcast
     * tags when it relaunches the forum list.
     */
    private ModuleConfig moduleConfig = new ModuleConfig();
    /**
     * Per-module limits in megabytes read in readIntentExtras. A value of 0 skips both the "(Max N
     * MB)" menu suffix and the size check in updateAttachmentPreview.
     */
    private long maxImageSizeMb = 0;
    private long maxVideoSizeMb = 0;
    private long maxDocumentSizeMb = 0;
    private long maxAudioSizeMb = 0;

    /**
     * Builds, without creating it, a path such as IMG_<yyyyMMdd_HHmmss>.jpg under the public
     * Pictures app folder, creating the folder first if needed. It returns null when the folder
     * cannot be made. Two calls within the same second yield the same name.
     */
    private static File createImageFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), AppConstants.APP_DIRECTORY_NAME);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                new StringBuilder().append("Oops! Failed create ").append(AppConstants.APP_DIRECTORY_NAME)
                        .append(" directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The timestamp has one-second resolution, so the name is unique only as long as captures
        // are at least a second apart.
        return new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * The pending camera output as a Uri and as a plain path. Both are saved in
     * onSaveInstanceState and restored in onCreate so that request 2001 can still find the photo
     * if the activity was recreated while the camera ran.
     */
    private Uri captureUri;
    private String capturePath;
    /**
     * Checked by showAttachDialog before it opens a new chooser; each launch method sets it back
     * to false after dismissing the chooser.
     */
    private boolean attachDialogShown = false;

    /**
     * Each launcher pairs a permission request with its own result handler. The camera launchers
     * take several permissions at once, the gallery launchers exactly one.
     */
    private ActivityResultLauncher cameraPhotoLauncher, galleryPermissionLauncher;
    private ActivityResultLauncher cameraVideoLauncher, galleryVideoPermissionLauncher;
    /**
     * Must run from onCreate, because AndroidX only allows registerForActivityResult before the
     * activity reaches STARTED; a later call throws. The two camera launchers route to
     * handleCameraPermissionResult and handleVideoPermissionResult, and the two gallery launchers
     * route to the inline handlers below.
     */
    private void registerPermissionLaunchers() {
        cameraPhotoLauncher = registerForActivityResult(
                new MultiplePermissionsContract(), result -> handleCameraPermissionResult((Map) result));
        galleryPermissionLauncher = registerForActivityResult(
                new PermissionContract(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                // The single-permission contract delivers a Boolean grant flag, so the raw Object
                // is cast before branching.
                handleResult((Boolean) result);
            }

            // On a grant it opens the image picker directly. On a denial it lets PermissionManager
            // classify the result, and its callback answers with a request code that picks the
            // follow-up dialog.
            public void handleResult(Boolean galleryPermissionResult) {
                if (galleryPermissionResult) {
                    launchGalleryPicker();
                } else {
                    PermissionManager.getInstance().handlePermissionResult(galleryPermissionResult, new PermissionResultListener() {
                        @Override
                        public void onResult(final ArrayList permissions, ArrayList grantedPermissions, ArrayList deniedPermissions, final int requestCode) {
                            // With code 101010 the app's own dialog explains the request, and
                            // confirming re-asks for the first permission through this same
                            // launcher, so the answer lands back in handleResult.
                            if (requestCode == 101010) {
                                // Ask permission
                                AppUtils.showPermissionDialog(DiscussionForumDetailsActivity.this, false, (String[]) permissions.toArray(new String[0]), new PermissionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        PermissionManager.getInstance().requestPermission(DiscussionForumDetailsActivity.this, (String) permissions.get(0), galleryPermissionLauncher);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } else if (requestCode == 202020) {
                                // Send the user to the app settings
                                AppUtils.showPermissionDialog(DiscussionForumDetailsActivity.this, true, (String[]) PermissionManager.getInstance().getDeniedPermissions(DiscussionForumDetailsActivity.this, permissions).toArray(new String[0]), new PermissionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // The "package" scheme with the app's package name is the
                                        // form the application details settings screen expects.
                                        Uri URI = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                        intent.setData(URI);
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
        // Video counterparts of the two launchers above. They follow the same flow but finish in
        // launchVideoCamera or launchVideoPicker.
        cameraVideoLauncher = registerForActivityResult(new MultiplePermissionsContract(), result -> handleVideoPermissionResult((Map) result));
        galleryVideoPermissionLauncher = registerForActivityResult(new PermissionContract(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                handleResult((Boolean) result);

            }

            // Same branching as the image handler: a grant opens the video picker, a denial leads
            // to either a re-ask or a settings dialog, chosen by PermissionManager's request code.
            public void handleResult(Boolean galleryVideoPermissionResult) {
                if (galleryVideoPermissionResult) {
                    launchVideoPicker();
                } else {
                    PermissionManager.getInstance().handlePermissionResult(galleryVideoPermissionResult, new PermissionResultListener() {
                        @Override
                        public void onResult(final ArrayList permissions, ArrayList grantedPermissions, ArrayList deniedPermissions, final int requestCode) {
                            if (requestCode == 101010) {
                                // Ask permission
                                AppUtils.showPermissionDialog(DiscussionForumDetailsActivity.this, false, (String[]) permissions.toArray(new String[0]), new PermissionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        PermissionManager.getInstance().requestPermission(DiscussionForumDetailsActivity.this, (String) permissions.get(0), galleryVideoPermissionLauncher);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } else if (requestCode == 202020) {
                                // Send the user to the app settings
                                AppUtils.showPermissionDialog(DiscussionForumDetailsActivity.this, true, (String[]) PermissionManager.getInstance().getDeniedPermissions(DiscussionForumDetailsActivity.this, permissions).toArray(new String[0]), new PermissionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri URI = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                        intent.setData(URI);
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
     * The results map is not read; the current state is re-checked through checkPermissions(0). If
     * something is still missing, any permission whose rationale flag is now false is collected,
     * and right after a denial that flag is false once the system will no longer prompt. A
     * non-empty list shows the permanently-denied message anchored to rootLayout.
     */
    private void handleCameraPermissionResult(Map<String, Boolean> results) {
        boolean allGranted = checkPermissions(0);
        if (allGranted) {
            launchCamera();
        } else {
            ArrayList<String> denied = new ArrayList<>();
            if (!PermissionHelper.shouldShowRationale(this, Manifest.permission.CAMERA)) {
                denied.add(Manifest.permission.CAMERA);
            }
            // From API 33 no storage permission goes with the camera, so this branch adds nothing.
            // From API 30 to 32 read access is checked, and below 30 write access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!PermissionHelper.shouldShowRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    denied.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            } else {
                if (!PermissionHelper.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    denied.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }

            if (!denied.isEmpty()) {
                AppUtils.showPermanentlyDeniedMessage(this, rootLayout, getString(R.string.permanently_denied_permission_attachments));
            }
        }
    }

    /**
     * Mirror of handleCameraPermissionResult for recording. It re-checks with type 2, which tests
     * the same set as type 0, and opens the video camera on success.
     */
    private void handleVideoPermissionResult(Map<String, Boolean> results) {
        boolean allGranted = checkPermissions(2);
        if (allGranted) {
            launchVideoCamera();
        } else {
            ArrayList<String> denied = new ArrayList<>();
            if (!PermissionHelper.shouldShowRationale(this, Manifest.permission.CAMERA)) {
                denied.add(Manifest.permission.CAMERA);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!PermissionHelper.shouldShowRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    denied.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            } else {
                if (!PermissionHelper.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    denied.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            if (!denied.isEmpty()) {
                AppUtils.showPermanentlyDeniedMessage(this, rootLayout, getString(R.string.permanently_denied_permission_attachments));
            }
        }
    }

    /**
     * Returns true only when every permission needed for the action type is granted. Types: 0 and
     * 2 are camera capture, 1 gallery image, 3 gallery video, 4 microphone, 5 gallery audio, 6
     * storage only; any other value returns false. For example, on API 31 with CAMERA granted but
     * READ_EXTERNAL_STORAGE denied, type 0 collects one entry and returns false.
     */
    private boolean checkPermissions(int type) {
        switch (type) {
            // Photo and video capture share this block: CAMERA, plus the storage permission that
            // matches the API level.
            case 0: // Camera (photo/video)
            case 2: {
                ArrayList<String> denied = new ArrayList<>();
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(Manifest.permission.CAMERA);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        denied.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else {
                    if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        denied.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                return denied.isEmpty();
            }
            case 1: // Gallery image
                // From API 33 gallery reads use the per-media permission. Older levels fall back
                // to external storage, read from API 30 and write below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    return PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                } else {
                    return PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                }

            case 3: // Gallery video
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    return PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                } else {
                    return PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                }

            // The denied list declared here is scoped to the whole switch body, which compiles
            // only because the earlier list sits inside the braces of case 0/2.
            case 4: // Microphone (for audio)
                ArrayList<String> denied = new ArrayList<>();
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(Manifest.permission.RECORD_AUDIO);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        denied.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else {
                    if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        denied.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                return denied.isEmpty();
            case 5: // Gallery audio
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    return PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                } else {
                    return PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                }

            // From API 33 no permission is needed, so the check passes outright.
            case 6:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return true;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    return PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                } else {
                    return PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                }
            default:
                return false;
        }
    }

    /**
     * Reads the EXIF orientation. An undefined tag (0) returns the bitmap unchanged. Any other tag
     * rotates by exifToDegrees; the file at path is left as it is. Any exception returns the input
     * bitmap.
     */
    private Bitmap rotateImageIfNeeded(String path, Bitmap bitmap) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotationAngle = exifToDegrees(orientation);
            Matrix matrix = new Matrix();
            if (orientation == 0) {
                return bitmap;
            } else {
                matrix.preRotate(rotationAngle);
                // Creating the bitmap with the matrix swaps the dimensions for 90 and 270 degrees,
                // so a 400x300 decode rotated 90 comes out 300x400. Filtering smooths the
                // resampled pixels.
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotatedBitmap != null) {
                    return rotatedBitmap;
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
        return bitmap;
    }

    /**
     * The order matters. setupToolbar finds backButton before setupListeners attaches to it, and
     * setupLayoutManager must precede setupAdapter. setupAdapter must run before markItemAsRead,
     * whose refreshReplies fills the list only when commentsAdapter is non-null. One exception
     * skips every later step.
     */
    private void initViews() {
        try {
            setupToolbar();
            setupLayoutManager();
            setupAdapter();
            markItemAsRead();
            setupListeners();
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Only the three pure rotation tags map to degrees; normal, flipped and transposed tags all
     * give 0 and leave the preview unrotated.
     */
    private int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Replaces the local list when asked to, or when the incoming list is larger. It then takes
     * the first and last entry IDs as paging bounds and asks the comment manager for more replies.
     * With 5 held and 8 incoming, the list is replaced and last becomes entry 7's ID. An empty
     * list leaves last empty and no fetch is made.
     */
    private void loadComments(ArrayList al, boolean clear_old_list, boolean goto_normal_load, boolean showProgress, boolean isShowProgressDialog) {
        String first = "";
        String tempLast = "";
        String last = "";
        int a = al.size();
        int b = this.comments.size();

        if (a > b)
            clear_old_list = true;

        if (clear_old_list) {
            this.comments.clear();
            this.comments.addAll(al);
        }

        if (this.comments.size() > 0) {
            // The empty-string concatenation turns whatever type getEntryID returns into the
            // string form the fetch call takes.
            first = "" + this.comments.get(0).getEntryID();
            last = "" + this.comments.get(this.comments.size() - 1).getEntryID();
            tempLast = last;
        }


        Logger.debug(TAG, first);
        Logger.debug(TAG, tempLast);
        Logger.debug(TAG, last);

        if (TextUtils.isEmpty(last))
            return;

        // goto_normal_load picks the progress text, "Refreshing..." or "Loading...". The activity
        // is registered as the listener only when isShowProgressDialog is set, so only then does
        // the result reach onCompleteAction. tempLast always equals last here.
        BroadcastCommentManager.getInstance().fetchDiscussionReplies(this, selectedBroadcastId, last, goto_normal_load, first, tempLast, showProgress, goto_normal_load ? "Refreshing..." : "Loading...", isShowProgressDialog ? this : null, clear_old_list);
    }

    /**
     * Builds the attachment chooser from the menu resource and assumes its first four items are,
     * in order: camera photo, gallery photo, camera video, gallery video. Titles are localized and
     * dark gray, and each item gets its own permission-checking click handler. If anything throws,
     * the error is logged and the dialog is returned as far as it was configured.
     */
    private ShareDialog createAttachmentMenu(Bundle savedInstanceState) {
        ShareDialog dlg = new ShareDialog.ShareDialogBuilder(this)
                .setIcon(null)
                .setTitle(LanguagesKeySet.getInstance().getApp_discussion_forum_choose_option("Choose Attachment Source"))
                .setMenu(R.menu.context_menu_discussion_forum) //menu to be shown
                .create();
        try {
            Menu menu = dlg.getMenu();
            String str1 = LanguagesKeySet.getInstance().getApp_discussion_forum_take_a_photo(getResources().getString(R.string.context_menu_camera));
            String str2 = LanguagesKeySet.getInstance().getApp_discussion_forum_upload_photo_from_gallery(getResources().getString(R.string.context_menu_gallery));
            // The limit suffix appears only under UI flag "1" and with a positive limit. A limit
            // of 5 turns a title into "<title> (Max 5 MB)"; the cast drops the long to int for
            // display.
            if ((ApplicationLoader.getInstance().getPreferences().getUiFlag().equalsIgnoreCase("1")) && maxImageSizeMb > 0) {
                str1 = str1 + " (Max " + (int) maxImageSizeMb + " MB)";
                str2 = str2 + " (Max " + (int) maxImageSizeMb + " MB)";
            }
            SpannableString ss1 = new SpannableString(str1);
            SpannableString ss2 = new SpannableString(str2);

            String str3 = LanguagesKeySet.getInstance().getApp_discussion_forum_take_a_video(getResources().getString(R.string.context_menu_camera_video));
            String str4 = LanguagesKeySet.getInstance().getApp_discussion_forum_upload_video_from_gallery(getResources().getString(R.string.context_menu_gallery_video));
            if ((ApplicationLoader.getInstance().getPreferences().getUiFlag().equalsIgnoreCase("1")) && maxVideoSizeMb > 0) {
                str3 = str3 + " (Max " + (int) maxVideoSizeMb + " MB)";
                str4 = str4 + " (Max " + (int) maxVideoSizeMb + " MB)";
            }
            SpannableString ss3 = new SpannableString(str3);
            SpannableString ss4 = new SpannableString(str4);

            // The span covers the whole title, so the full text is drawn dark gray regardless of
            // the dialog theme.
            ss1.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, ss1.length(), 0);
            ss2.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, ss2.length(), 0);

            ss3.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, ss3.length(), 0);
            ss4.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, ss4.length(), 0);

            menu.getItem(0).setTitle(ss1);
            menu.getItem(1).setTitle(ss2);
            menu.getItem(2).setTitle(ss3);
            menu.getItem(3).setTitle(ss4);

            dlg.setCanceledOnTouchOutside(true);
            dlg.setExpanded(true);
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    Logger.debug(TAG, "onDismiss() called.");
                }
            });

            // Camera photo: if permissions already pass, the camera opens at once. Otherwise it
            // first collects the permissions that would now show a rationale and offers a retry
            // for just those. If there are none, it requests every still-missing permission
            // directly. Both requests end in handleCameraPermissionResult.
            menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (checkPermissions(0)) {
                        launchCamera();
                    } else {
                        ArrayList<String> permissionToAsk = new ArrayList<>();
                        ArrayList<String> deniedPermissionArray = new ArrayList<>();
                        // A true rationale flag means the user refused before but can still be
                        // asked, which is why these take the retry path and not the first-time
                        // request.
                        if (PermissionHelper.shouldShowRationale(DiscussionForumDetailsActivity.this, Manifest.permission.CAMERA)) {
                            deniedPermissionArray.add(Manifest.permission.CAMERA);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (PermissionHelper.shouldShowRationale(DiscussionForumDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                deniedPermissionArray.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        } else {
                            if (PermissionHelper.shouldShowRationale(DiscussionForumDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                deniedPermissionArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                        if (!deniedPermissionArray.isEmpty()) {
                            AppUtils.showPermissionRationale(rootLayout, DiscussionForumDetailsActivity.this.getString(R.string.permanently_denied_permission_attachments), new PermissionDeniedCallback() {
                                @Override
                                public void onRetry() {
                                    cameraPhotoLauncher.launch(deniedPermissionArray.toArray(new String[0]));
                                }
                            });
                        } else {
                            if (PermissionChecker.checkSelfPermission(DiscussionForumDetailsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                permissionToAsk.add(Manifest.permission.CAMERA);
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (PermissionChecker.checkSelfPermission(DiscussionForumDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    permissionToAsk.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                                }
                            } else {
                                if (PermissionChecker.checkSelfPermission(DiscussionForumDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    permissionToAsk.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                            }
                            if (!permissionToAsk.isEmpty()) {
                                // Nothing is launched when the list is empty, which can happen
                                // when checkPermissions failed only on a permission outside this
                                // list.
                                cameraPhotoLauncher.launch(permissionToAsk.toArray(new String[0]));
                            }
                        }

                    }
                    return true;
                }
            });
            // Gallery photo: if the check fails, the app's own dialog explains the need first.
            // Confirming then requests the single permission matching the API level, and the
            // result is handled by galleryPermissionLauncher's callback.
            menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (checkPermissions(1)) {
                        launchGalleryPicker();
                    } else {
                        String permission;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            permission = Manifest.permission.READ_MEDIA_IMAGES;
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                        } else {
                            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        }
                        // The effectively-final copy lets the anonymous callback capture the
                        // chosen permission.
                        String finalPermission = permission;
                        AppUtils.showPermissionDialog(DiscussionForumDetailsActivity.this, false
                                , new String[]{permission}, new PermissionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        PermissionManager.getInstance().requestPermission(DiscussionForumDetailsActivity.this, finalPermission, galleryPermissionLauncher);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }
                    return true;
                }
            });
            // Camera video uses the same permission set as photo, type 0, but routes requests
            // through cameraVideoLauncher so the result opens the video camera.
            menu.getItem(2).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (checkPermissions(0)) {
                        launchVideoCamera();
                    } else {
                        ArrayList<String> permissionToAsk = new ArrayList<>();
                        ArrayList<String> deniedPermissionArray = new ArrayList<>();
                        if (PermissionHelper.shouldShowRationale(DiscussionForumDetailsActivity.this, Manifest.permission.CAMERA)) {
                            deniedPermissionArray.add(Manifest.permission.CAMERA);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (PermissionHelper.shouldShowRationale(DiscussionForumDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                deniedPermissionArray.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        } else {
                            if (PermissionHelper.shouldShowRationale(DiscussionForumDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                deniedPermissionArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                        if (!deniedPermissionArray.isEmpty()) {
                            AppUtils.showPermissionRationale(rootLayout, DiscussionForumDetailsActivity.this.getString(R.string.permanently_denied_permission_attachments), new PermissionDeniedCallback() {
                                @Override
                                public void onRetry() {
                                    cameraVideoLauncher.launch(deniedPermissionArray.toArray(new String[0]));
                                }
                            });
                        } else {
                            if (PermissionChecker.checkSelfPermission(DiscussionForumDetailsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                permissionToAsk.add(Manifest.permission.CAMERA);
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (PermissionChecker.checkSelfPermission(DiscussionForumDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    permissionToAsk.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                                }
                            } else {
                                if (PermissionChecker.checkSelfPermission(DiscussionForumDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    permissionToAsk.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                            }
                            if (!permissionToAsk.isEmpty()) {
                                cameraVideoLauncher.launch(permissionToAsk.toArray(new String[0]));
                            }
                        }

                    }
                    return true;
                }
            });
            // Gallery video mirrors the gallery photo item but checks type 3 and uses
            // READ_MEDIA_VIDEO from API 33.
            menu.getItem(3).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (checkPermissions(3)) {
                        launchVideoPicker();
                    } else {
                        String permission;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            permission = Manifest.permission.READ_MEDIA_VIDEO;
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                        } else {
                            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        }
                        String finalPermission = permission;
                        AppUtils.showPermissionDialog(DiscussionForumDetailsActivity.this, false
                                , new String[]{permission}, new PermissionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        PermissionManager.getInstance().requestPermission(DiscussionForumDetailsActivity.this, finalPermission, galleryVideoPermissionLauncher);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return dlg;
    }

    /**
     * Keeps the camera target across process or configuration recreation; onCreate reads the same
     * two keys back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("capturePath", capturePath);
        outState.putParcelable("captureUri", captureUri);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reads the launch extras. The size limits load only when "moduleId" is present, otherwise
     * they stay 0. A normal launch reads title, TagList and the topic object. A notification
     * launch skips those and starts loadTopicDetails, whose response fills forumItem and calls
     * initViews, which relies on the views bound by bindViews right after this method.
     */
    private void readIntentExtras() {

        try {
            Intent mIntent = getIntent();
            if (mIntent != null) {
                try {
                    isFromNotification = mIntent.getBooleanExtra("isFromNotification", false);

                    if (mIntent.hasExtra("moduleId")) {
                        moduleId = mIntent.getStringExtra("moduleId");
                        Logger.debug(TAG, "mModuleId : " + moduleId);
                        maxImageSizeMb = ApplicationLoader.getInstance().getPreferences().getMaxImageSize(moduleId);
                        maxVideoSizeMb = ApplicationLoader.getInstance().getPreferences().getMaxVideoSize(moduleId);
                        maxDocumentSizeMb = ApplicationLoader.getInstance().getPreferences().getMaxDocumentSize(moduleId);
                        maxAudioSizeMb = ApplicationLoader.getInstance().getPreferences().getMaxAudioSize(moduleId);
                    }
                    if (mIntent.hasExtra("id")) {
                        broadcastId = mIntent.getStringExtra("id");
                        Logger.debug(TAG, "mId : " + broadcastId);
                    }
                    if (!isFromNotification) {
                        if (mIntent.hasExtra("title")) {
                            title = mIntent.getStringExtra("title");
                            Logger.debug(TAG, "mTitle : " + title);
                        }


                        if (mIntent.hasExtra("TagList")) {
                            tagList = mIntent.getStringExtra("TagList");
                            Logger.debug(TAG, "mTagList : " + tagList);
                        }


                        if (mIntent.hasExtra("object")) {
                            forumItem = mIntent.getParcelableExtra("object");
                        }
                    } else {
                        loadTopicDetails();
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, ex);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Points the camera at a new file through EXTRA_OUTPUT, so the full image is written there and
     * request 2001 reads it from capturePath or captureUri, not from the returned intent. A
     * FileProvider Uri is used when ActivityUtils.useFileProvider() says so. If createImageFile
     * returns null, the exception is logged, no camera starts and the chooser stays open.
     */
    private void launchCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Create the File where the photo should go
            File photoFile = createImageFile();
            capturePath = photoFile.getAbsolutePath();
            if (ActivityUtils.useFileProvider()) {
                captureUri = FileProviderHelper.getUriForFile(this, "com.example.forum", photoFile);
            } else {
                captureUri = Uri.fromFile(photoFile);
            }

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            startActivityForResult(takePictureIntent, 2001);
            attachmentDialog.dismiss();
            attachDialogShown = false;
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * From API 30 the content picker is used, below it ACTION_PICK. Either way the result comes
     * back as request 1001 with a Uri in the returned data.
     */
    private void launchGalleryPicker() {
        try {
            Intent intent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            } else {
                intent = new Intent(Intent.ACTION_PICK);
            }
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 1001);

            attachmentDialog.dismiss();
            attachDialogShown = false;
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * No output Uri is passed, so request 2002 reads the recording's Uri from the returned data.
     * The camera is started only when some app resolves the intent, but the chooser is dismissed
     * either way.
     */
    private void launchVideoCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takePictureIntent, 2002);
            }
            attachmentDialog.dismiss();
            attachDialogShown = false;
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * CATEGORY_OPENABLE limits results to Uris that can be opened as streams. The result arrives
     * as request 1002.
     */
    private void launchVideoPicker() {
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            } else {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            }
            intent.setType("video/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 1002);
            attachmentDialog.dismiss();
            attachDialogShown = false;
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Public paging entry. It loads with "Loading..." text, passes isShowProgressDialog as
     * showProgress, and always registers this activity as listener so the results reach
     * onCompleteAction.
     */
    public void loadMoreData(ArrayList al, boolean clear_old_list, boolean isShowProgressDialog) {
        Logger.debug(TAG, " goForLoadMoreDatabaseData al:" + al.size() + " clearOldData:" + clear_old_list + " isShowProgressDialog:" + isShowProgressDialog);
        loadComments(al, clear_old_list, false, isShowProgressDialog, true);
    }

    /**
     * Any result, including a cancelled one, first empties attachments, and only RESULT_OK goes on
     * to build a new Capture and refresh the preview. Requests 1001 and 1002 come from the
     * pickers, 2002 from the video camera and 2001 from the photo camera.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug(TAG, ">>>>>>>>>>>>>>>>>>>>> " + requestCode + "   >>>>>>>>>>>   " + resultCode + " >>>>>>>>>> ");
        try {
            Capture capture;
            attachments.clear();
            if (resultCode == RESULT_OK) {
                String mPicturePath = "";
                switch (requestCode) {
                    // Image (1001) or video (1002) picked from the gallery
                    case 1001:
                    case 1002:
                        Uri imageUri = data.getData();
                        // Under scoped storage the Uri is resolved by media type, image or video
                        // from the request code; otherwise a generic Uri-to-path lookup is used.
                        if (ActivityUtils.isScopedStorage()) {
                            String imgType;
                            if (requestCode == 1002)
                                imgType = "video";
                            else if (requestCode == 1001)
                                imgType = "image";
                            else
                                imgType = "";
                            mPicturePath = AppUtils.getMediaFilePath(imageUri, imgType);
                        } else {
                            mPicturePath = AppUtils.getFilePath(imageUri);
                        }
                        // The extension is the text after the last dot, so "/x/IMG_1.jpg" gives
                        // "jpg". A path without a dot gives the whole path, because lastIndexOf
                        // returns -1 and the substring starts at 0.
                        String extension = mPicturePath.substring(mPicturePath.lastIndexOf(".") + 1, mPicturePath.length());
                        if (!TextUtils.isEmpty(mPicturePath)) {
                            File file = new File(mPicturePath);
                            // A zero-length or unreadable file is rejected with a toast instead of
                            // being attached.
                            if (file.length() > 0) {
                                capture = new Capture();
                                capture.setmFilePath(mPicturePath);
                                capture.setmFileSize(AppUtils.formatFileSize(file.length()));
                                capture.setmFileThumbnailPath(extension);
                                attachments.add(capture);
                            } else {
                                ActivityUtils.showToast(this, getString(R.string.error_invalid_file));
                            }
                        }

                        break;
                    // Video recorded with the camera
                    case 2002:
                        if (data != null) {
                            Uri contentUri = data.getData();
                            String videoPath = AppUtils.getFilePath(contentUri);
                            String extension22 = videoPath.substring(videoPath.lastIndexOf(".") + 1, videoPath.length());
                            if (!TextUtils.isEmpty(videoPath)) {
                                capture = new Capture();
                                capture.setmFilePath(videoPath);
                                capture.setmFileSize(AppUtils.formatFileSize(new File(videoPath).length()));
                                capture.setmFileThumbnailPath(extension22);
                                attachments.add(capture);
                            }
                        }
                        break;
                    // Photo taken with the camera
                    case 2001:
                        // The path resolved from captureUri is replaced by the saved capturePath
                        // when a FileProvider Uri was used, so the path always points at the file
                        // passed to the camera.
                        mPicturePath = AppUtils.getFilePath(captureUri);
                        if (ActivityUtils.useFileProvider())
                            mPicturePath = capturePath;
                        String extension2 = mPicturePath.substring(mPicturePath.lastIndexOf(".") + 1, mPicturePath.length());

                        Logger.debug(TAG, "mPicturePath" + mPicturePath);

                        if (!TextUtils.isEmpty(mPicturePath)) {
                            capture = new Capture();
                            capture.setmFilePath(mPicturePath);
                            capture.setmFileSize(AppUtils.formatFileSize(new File(mPicturePath).length()));
                            capture.setmFileThumbnailPath(extension2);
                            attachments.add(capture);
                        }
                }
                // Runs for every successful result, even if no Capture was added, so the preview
                // always matches the current list.
                updateAttachmentPreview();
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Restoring the capture fields comes first so a result for request 2001 delivered after
     * recreation still finds its file. Launchers are registered before the activity starts, and
     * views are bound before initViews uses them. On the notification path initViews is left to
     * the topic response.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString("capturePath");
            captureUri = savedInstanceState.getParcelable("captureUri");
        }

        initWindow();

        setContentView(R.layout.activity_discussion_forum_details);
        registerPermissionLaunchers();
        context = this;
        readIntentExtras();
        bindViews();

        if (!isFromNotification) {
            initViews();
        }
    }

    /**
     * On the notification path it starts the forum list with the topic extras, since no caller is
     * waiting for a result. Otherwise, once the adapter exists, it reuses the launch intent to
     * return the current replies under "objectlink" and the updated topic with RESULT_OK. Without
     * an adapter no result is set. Both paths finish with the exit transition.
     */
    @Override
    public void onBackPressed() {
        ActivityUtils.hideKeyboard(commentInput);
        if (isFromNotification) {
            Intent in = new Intent(DiscussionForumDetailsActivity.this, DiscussionForumActivity.class);
            in.putExtra("object", forumItem);
            in.putExtra("title", title);
            in.putExtra("moduleId", moduleId);
            in.putExtra("id", broadcastId);
            in.putExtra("isFromNotification", isFromNotification);
            in.putExtra("TagList", moduleConfig.getBroadcastTags());
            startActivity(in);
        } else {
            if (commentsAdapter != null) {
                Intent data = getIntent();
                data.putParcelableArrayListExtra("objectlink", commentsAdapter.getItems());
                data.putExtra("object", forumItem);
                data.putExtra("moduleId", moduleId);
                data.putExtra("id", forumItem.getBroadcastID());
                setResult(RESULT_OK, data);
            }
        }

        finish();
        ActivityUtils.applyExitTransition(this);
    }

    /**
     * Closes the progress dialog and the refresh spinner. A non-empty batch is appended, skipping
     * items already present by equals, so with A,B held and B,C received the list becomes A,B,C,
     * and the adapter loading state turns off. An empty batch sets the loading state on and only
     * redraws.
     */
    @Override
    public void onCompleteAction(ArrayList al, int which, int status, boolean isClearOldData) {
        try {
            Logger.debug(TAG, " DiscussionForumItem Count : " + al.size());
            Logger.debug(TAG, " onCompleteAction comingFrom:" + which + " comingFromVarient:" + status + " clearOldData:" + isClearOldData);
            AppUtils.dismissProgressDialog();
            swipeRefresh.setRefreshing(false);

            if (al.size() > 0) {
                if (commentsAdapter != null) {
                    for (int i = 0; i < al.size(); i++) {
                        if (!comments.contains(al.get(i))) {
                            comments.add((MobcastComment) al.get(i));
                        }
                    }
                    commentsAdapter.setLoadingState(false);
                    commentsAdapter.setComments(comments);
                }
            } else {
                commentsAdapter.setLoadingState(true);
                commentsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only passes through to the superclass; all permission answers in this screen arrive through
     * the registered launchers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            int type = grantResults[0];
        }
    }

    /**
     * Copies like state, like count and reply count from the adapter's updated item into
     * forumItem, so the topic returned in onBackPressed reflects them.
     */
    @Override
    public void onItemUpdated(DiscussionForumItem item, int position) {
        forumItem.setIsLiked(String.valueOf(item.getIsLiked()));
        forumItem.setLikeCount(item.getLikeCount());
        forumItem.setReplyCount(item.getReplyCount());
    }

    /**
     * With a connection, it hides the keyboard and starts ReplyUploadTask on the shared thread
     * pool; the task reads attachments from the field while it runs. Without a connection it only
     * shows a localized toast.
     */
    private void postReply(String reply) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                ActivityUtils.hideKeyboard(commentInput);
                new ReplyUploadTask(forumItem.getBroadcastID(), reply).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {
                Toast.makeText(this, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Refreshes moduleConfig, then requests this user's view of the topic by employee ID and
     * broadcastId with a "Loading..." dialog. Pull-to-refresh calls it too, so each success
     * rebuilds the screen through initViews.
     */
    private void loadTopicDetails() {
        loadModuleConfig(moduleId);

        BroadcastCommentManager.getInstance().sendRequest(this,
                0,
                "https://forum.example/api/discussion-forum/topic/" + (ApplicationLoader.getInstance().getPreferences().getEmployeeId()) + "/" + broadcastId,
                "{}",
                true,
                "Loading...",
                new ResponseListener() {
                    @Override
                    public void onFailureResponse(String s) {
                        AppUtils.dismissProgressDialog();
                        String errorMessage = AppUtils.getErrorMessage(s);
                        ActivityUtils.showAlert(DiscussionForumDetailsActivity.this, errorMessage);
                    }

                    @Override
                    public void onSuccessResponse(String s) {
                        // A response that fails the success check shows no alert; only the
                        // progress dialog is closed below.
                        if (AppUtils.isSuccessResponse(s)) {

                            ApiResponse response = new ApiResponse();
                            response.dataSetter(JsonParser.parseString(s).getAsJsonObject());
                            try {
                                JsonArray ja = null;
                                // The data field must hold a JSON array. Each element replaces
                                // forumItem and reruns initViews, so with several elements the
                                // last one is shown.
                                ja = JsonParser.parseString(response.getData()).getAsJsonArray();
                                if (ja.isEmpty() == false) {
                                    for (int i = 0; i < ja.size(); i++) {
                                        JsonObject jo = ja.get(i).getAsJsonObject();
                                        DiscussionForumDetailsActivity.this.forumItem = new DiscussionForumItem();
                                        DiscussionForumDetailsActivity.this.forumItem.dataSetter(jo);
                                        DiscussionForumDetailsActivity.this.initViews();
                                    }
                                } else {
                                    // An empty array shows the server's message. On the
                                    // notification path it then restarts the main screen in a
                                    // fresh task, otherwise it finishes and returns to the caller.
                                    ActivityUtils.showAlertWithCallback(DiscussionForumDetailsActivity.this, AppUtils.getErrorMessage(s), new MaterialDialog.MaterialDialogCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog materialDialog) {
                                            super.onPositive(materialDialog);
                                            if (isFromNotification) {
                                                Intent intent = new Intent(DiscussionForumDetailsActivity.this, MotherActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                            } else {
                                                finish();
                                            }
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                Logger.error(TAG, ex);
                            }

                        }
                        AppUtils.dismissProgressDialog();
                    }
                }
        );
    }

    /**
     * Reads the first matching row of the module table into moduleConfig. A missing row leaves the
     * config at its defaults. A non-numeric unread value throws at parseInt, which is logged, and
     * the UI type stays unset.
     */
    private void loadModuleConfig(String moduleId) {
        try {
            String selection = "_module_id=?";
            String sortOrder = "_module_id ASC";
            Cursor cr = getContentResolver().query(ModuleContract.CONTENT_URI, null, selection, new String[]{moduleId}, sortOrder);
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();
                moduleConfig.setmModuleID(cr.getString(cr.getColumnIndex("_module_id")));
                moduleConfig.setmIconURL(cr.getString(cr.getColumnIndex("_module_icon_url")));
                moduleConfig.setmIconPath(cr.getString(cr.getColumnIndex("_module_icon_path")));
                moduleConfig.setmColor(cr.getString(cr.getColumnIndex("_module_color")));
                moduleConfig.setmClientName(cr.getString(cr.getColumnIndex("_module_client_name")));
                moduleConfig.setIsTagListEnabled(cr.getString(cr.getColumnIndex("_module_is_tag_list_enabled")));
                moduleConfig.setmName(cr.getString(cr.getColumnIndex("_module_name")));
                moduleConfig.setmPriority(cr.getString(cr.getColumnIndex("_module_priority")));
                moduleConfig.setmGroupId(cr.getString(cr.getColumnIndex("_module_group_id")));
                moduleConfig.setmGroupType(cr.getString(cr.getColumnIndex("_module_group_type")));
                moduleConfig.setIsFilterEnabled(cr.getString(cr.getColumnIndex("_module_is_filter_enabled")));
                moduleConfig.setIsHidden(cr.getString(cr.getColumnIndex("_module_is_hidden")));
                moduleConfig.setBroadcastTags(cr.getString(cr.getColumnIndex("_module_broadcast_tags")));
                moduleConfig.setmUnread(Integer.parseInt(cr.getString(cr.getColumnIndex("_module_unread"))));
                moduleConfig.setmUiType("LIST");
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }

    }

    /**
     * Sends the delete request with a progress dialog. On success the reply at pos is removed from
     * the adapter, so pos must still be that reply's index when the response returns. Failures
     * show the server's error text.
     */
    public void deleteReply(String id, int pos) {
        try {
            JsonObject jo = new JsonObject();

            try {
                jo.addProperty("EmployeeID", ApplicationLoader.getInstance().getPreferences().getEmployeeId());
                jo.addProperty("ReplyID", id);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            BroadcastCommentManager.getInstance().sendRequest(this, 3, "https://forum.example/api/discussion-forum/reply/delete"
                    , jo.toString(), true, "", new ResponseListener() {
                @Override
                public void onFailureResponse(String s) {
                    AppUtils.dismissProgressDialog();
                    String errorMessage = AppUtils.getErrorMessage(s);
                    ActivityUtils.showAlert(context, errorMessage);
                }

                @Override
                public void onSuccessResponse(String s) {
                    AppUtils.dismissProgressDialog();
                    if (commentsAdapter != null)
                        commentsAdapter.removeComment(pos);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Sends the unlike request with no progress dialog; either outcome only closes any progress
     * dialog.
     */
    public void unlikeReply(String id) {
        try {
            JsonObject jo = new JsonObject();
            try {
                jo.addProperty("EmployeeID", ApplicationLoader.getInstance().getPreferences().getEmployeeId());
                jo.addProperty("ReplyID", id);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            BroadcastCommentManager.getInstance().sendRequest(this, 3, "https://forum.example/api/discussion-forum/reply/like/revert"
                    , jo.toString(), false, "", new ResponseListener() {
                @Override
                public void onFailureResponse(String s) {
                    AppUtils.dismissProgressDialog();
                }

                @Override
                public void onSuccessResponse(String s) {
                    AppUtils.dismissProgressDialog();
                }
            });

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Like needs the topic's BroadcastID as well as the reply ID, taken from forumItem. It uses a
     * different request type than unlike.
     */
    public void likeReply(String id) {
        try {
            JsonObject jo = new JsonObject();
            try {
                jo.addProperty("EmployeeID", ApplicationLoader.getInstance().getPreferences().getEmployeeId());
                jo.addProperty("ReplyID", id);
                jo.addProperty("BroadcastID", forumItem.getBroadcastID());
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            BroadcastCommentManager.getInstance().sendRequest(this, 2, "https://forum.example/api/discussion-forum/reply/like"
                    , jo.toString(), false, "", new ResponseListener() {
                @Override
                public void onFailureResponse(String s) {
                    AppUtils.dismissProgressDialog();
                }

                @Override
                public void onSuccessResponse(String s) {
                    AppUtils.dismissProgressDialog();
                }
            });

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Report sends broadcastId and moduleId from the intent with the reply ID. On success the
     * server's message is shown as an alert; on failure its error text is.
     */
    public void reportReply(String id, int pos) {
        try {
            JsonObject jo = new JsonObject();
            try {
                jo.addProperty("BroadcastID", broadcastId);
                jo.addProperty("ModuleID", moduleId);
                jo.addProperty("EmployeeID", ApplicationLoader.getInstance().getPreferences().getEmployeeId());
                jo.addProperty("ReplyID", id);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            BroadcastCommentManager.getInstance().sendRequest(this, 1, "https://forum.example/api/discussion-forum/reply/report"
                    , jo.toString(), true, "", new ResponseListener() {
                @Override
                public void onFailureResponse(String s) {
                    AppUtils.dismissProgressDialog();
                    String errorMessage = AppUtils.getErrorMessage(s);
                    ActivityUtils.showAlert(context, errorMessage);
                }

                @Override
                public void onSuccessResponse(String s) {
                    AppUtils.dismissProgressDialog();
                    String message = AppUtils.getResponseMessage(s);
                    ActivityUtils.showAlert(context, message);
                }
            });

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Overwrites imagePath with the bitmap as JPEG at quality 90; exceptions are printed and the
     * file may be left partly written.
     */
    private void saveBitmap(String imagePath, Bitmap bmp) {
        try {
            File file = new File(new File(imagePath).getAbsolutePath());
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setCommentHint() {
        commentInput.setHint(LanguagesKeySet.getInstance().getApp_discussion_forum_type_your_comment("Type your comments..."));
    }

    /**
     * The adapter gets moduleId, title and the current forumItem when it is built, so it must be
     * rebuilt after forumItem changes, which initViews does.
     */
    private void setupAdapter() {
        try {
            commentsAdapter = new CommentsAdapter(this, moduleId, title, forumItem);
            commentsAdapter.setListener(this);
            commentsRecycler.setAdapter(commentsAdapter);
            commentsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void setupLayoutManager() {
        try {
            layoutManager = new LinearLayoutManager(this);
            commentsRecycler.setLayoutManager(layoutManager);
            // Nested scrolling is turned off, and setHasFixedSize tells the RecyclerView that
            // content changes will not alter its own size.
            commentsRecycler.setNestedScrollingEnabled(false);
            commentsRecycler.setHasFixedSize(true);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
    /**
     * Replaces the local list with the replies carried by forumItem. It does nothing before the
     * adapter exists.
     */
    private void refreshReplies() {
        if (commentsAdapter != null) {
            comments.clear();
            comments.addAll(forumItem.getReplies());
            commentsAdapter.setComments(comments);
        }
    }
    /**
     * Records the broadcast ID used for paging. If the topic is still unread, it sends one read
     * action and marks the item "true" locally so a later call does not send it again. It always
     * ends by loading the topic's replies into the list.
     */
    private void markItemAsRead() {
        if (forumItem != null) {
            selectedBroadcastId = forumItem.getBroadcastID();
            boolean unread = isUnread(forumItem.getIsRead());
            if (unread) {
                Universal universalObject = new Universal();
                universalObject.setModuleID(forumItem.getModuleID());
                universalObject.setBroadcastID(forumItem.getBroadcastID());
                AppFlags.sendAction(universalObject, "",
                        Actions.getInstance().getRead(), "");
                forumItem.setIsRead("true");
            }
            refreshReplies();
        }
    }
    /**
     * Send needs typed text or an attachment. Pull-to-refresh reloads the whole topic and stops
     * the spinner at once, leaving progress to the request's own dialog. The close button drops
     * the attachment, and the preview update restores the attach button.
     */
    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment = commentInput.getText().toString();
                // Text or an attachment alone is enough to send; only both being empty is refused.
                if (TextUtils.isEmpty(comment) && attachments.size() < 1) {
                    Toast.makeText(context, LanguagesKeySet.getInstance().getApp_discussion_forum_please_type_or_attach_something_first("Please type/attach something first.")
                            , Toast.LENGTH_SHORT).show();
                } else {
                    postReply(comment);
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopicDetails();
                swipeRefresh.setRefreshing(false);
            }
        });
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAttachDialog();
            }
        });
        attachCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachments.clear();
                updateAttachmentPreview();
            }
        });
    }
    /**
     * Asks before deleting. The title is empty unless UI flag "1" is set, "Yes" calls deleteReply
     * with the same id and pos, and "No" only closes the dialog.
     */
    public void confirmDelete(final String id, final int pos) {

        try {
            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
            alert.setTitle(!ApplicationLoader.getInstance().getPreferences().getUiFlag().equalsIgnoreCase("1") ? "" : "Confirm");
            alert.setMessage(LanguagesKeySet.getInstance().getApp_discussion_forum_are_you_sure_to_delete_this_comment("Are you sure you want to delete this comment?"));
            alert.setCancelable(true);
            alert.setPositiveButton(LanguagesKeySet.getInstance().getApp_yes("Yes"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        deleteReply(id, pos);
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
            alert.setNegativeButton(LanguagesKeySet.getInstance().getApp_no("No"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alert.show();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
    /**
     * Same confirmation pattern as confirmDelete, but "Yes" files the report.
     */
    public void confirmReport(final String id, final int pos) {

        try {
            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
            alert.setTitle(!ApplicationLoader.getInstance().getPreferences().getUiFlag().equalsIgnoreCase("1") ? "" : "Confirm");
            alert.setMessage(LanguagesKeySet.getInstance().getApp_discussion_forum_are_you_sure_to_report_comment_as_abuse("Are you sure you want to report this comment?"));
            alert.setCancelable(true);
            alert.setPositiveButton(LanguagesKeySet.getInstance().getApp_yes("Yes"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        reportReply(id, pos);
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
            alert.setNegativeButton(LanguagesKeySet.getInstance().getApp_no("No"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alert.show();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
    /**
     * The argument is the server's upload response, not the typed text, and an empty response
     * returns before anything is reset. Otherwise it clears the attachment and input, restores the
     * attach button, and parses the response's "data" object into a MobcastComment added through
     * the adapter, falling back to an empty JSON object when "data" is missing or not an object.
     */
    private void sendComment(String reply) {
        try {
            if (TextUtils.isEmpty(reply))
                return;
            attachments.clear();
            commentInput.setText("");
            attachCloseButton.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.GONE);
            attachButton.setImageResource(R.drawable.ic_attach_tint);
            attachButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAttachDialog();
                }
            });

            AppUtils.dismissProgressDialog();
            JsonObject j_replies = new JsonObject();
            try {
                JsonObject jo = JsonParser.parseString(reply).getAsJsonObject();
                if (jo.has("data")) {
                    if (!jo.get("data").isJsonNull()) {
                        if (jo.get("data").isJsonObject()) {
                            j_replies = jo.get("data").getAsJsonObject();
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.error(TAG, ex);
            }

            try {
                // The list is scrolled to the top before the new reply is added.
                commentsRecycler.scrollToPosition(0);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            try {
                Logger.debug(TAG, j_replies.toString());
                MobcastComment comment = new MobcastComment();
                comment.dataSetter(j_replies);
                commentsAdapter.addComment(comment);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Dismisses any previous chooser before building a fresh AttachmentDialogFragment, so only one
     * is shown at a time, and attaches it through the framework fragment manager.
     */
    private void showAttachDialog() {
        try {
            if (!attachDialogShown) {
                if (attachmentDialog != null)
                    attachmentDialog.dismiss();
                attachmentDialog = null;
                attachmentDialog = new AttachmentDialogFragment(DiscussionForumDetailsActivity.this);
                attachmentDialog.show(getFragmentManager(), "dialog");
                attachDialogShown = false;
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Previews the first attachment only. jpg, jpeg and png decode as images at one eighth of each
     * side (one sixty-fourth of the pixels) and are rotated per EXIF; any other extension gets a
     * video thumbnail. Over the matching limit, sending is disabled. While an attachment is shown
     * the attach button has no listener, so a second one can only come after close.
     */
    private void updateAttachmentPreview() {
        if (attachments.size() > 0) {
            Capture capture = attachments.get(0);
            String filePath = capture.getmFilePath();
            String extension = capture.getmFileThumbnailPath();

            Logger.debug(TAG, filePath);
            Logger.debug(TAG, extension);

            File file = new File(filePath);
            // Sizes are rounded to two decimals with an English locale, so parseDouble always sees
            // a dot separator; a comma locale would make it throw. For example, 5,400,000 bytes
            // gives 5273.44 KB, then 5.15 MB, which exceeds a 5 MB limit.
            double fileSizeKB = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", (double) file.length() / 1024));
            double fileSizeMb = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", fileSizeKB / 1024));

            if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png")) {
                capture = attachments.get(0);
                filePath = capture.getmFilePath();
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bmOptions.inSampleSize = 8;
                Bitmap photoBitmap = BitmapFactory.decodeFile(filePath, bmOptions);
                // rotateImageIfNeeded rotates only this preview. The file at filePath, whose size is
                // checked below, is left as picked.
                photoBitmap = rotateImageIfNeeded(filePath, photoBitmap);
                thumbnailView.setImageBitmap(photoBitmap);

                // The comparison is strictly greater, so a file of exactly the limit after
                // rounding is allowed.
                if (maxImageSizeMb > 0 && (fileSizeMb > Double.valueOf(maxImageSizeMb))) {
                    limitErrorText.setText(LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded
                            ("Sorry, image size exceeds " + maxImageSizeMb + " MB"));
                    sendButton.setImageResource(R.drawable.ic_send_gray);
                    sendButton.setEnabled(false);
                } else {
                    limitErrorText.setText("");
                    sendButton.setImageResource(R.drawable.ic_send_tint);
                    sendButton.setEnabled(true);
                }
            } else {
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
                thumbnailView.setImageBitmap(thumb);

                if (maxVideoSizeMb > 0 && (fileSizeMb > Double.valueOf(maxVideoSizeMb))) {
                    limitErrorText.setText(LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded
                            ("Sorry, video size exceeds " + maxVideoSizeMb + " MB"));
                    sendButton.setImageResource(R.drawable.ic_send_gray);
                    sendButton.setEnabled(false);
                } else {
                    limitErrorText.setText("");
                    sendButton.setImageResource(R.drawable.ic_send_tint);
                    sendButton.setEnabled(true);
                }
            }
            attachCloseButton.setVisibility(View.VISIBLE);
            thumbnailView.setVisibility(View.VISIBLE);
            attachButton.setImageResource(R.drawable.ic_attach_gray);
            attachButton.setOnClickListener(null);
        } else {
            attachCloseButton.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.GONE);
            thumbnailView.setImageResource(R.drawable.placeholder_icon);
            attachButton.setImageResource(R.drawable.ic_attach_tint);
            limitErrorText.setText("");
            sendButton.setImageResource(R.drawable.ic_send_tint);
            sendButton.setEnabled(true);
            attachButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAttachDialog();
                }
            });
        }
    }

    /**
     * Every later method depends on these lookups, so this runs in onCreate before initViews and
     * before the topic response. The hint is set last because it needs commentInput.
     */
    private void bindViews() {
        try {
            rootLayout = findViewById(R.id.rootlayout);
            thumbnailView = findViewById(R.id.dfd_reply_iv_imgThumb);
            commentInput = findViewById(R.id.dfd_reply_et_comment);
            sendButton = findViewById(R.id.dfd_reply_iv_send);
            attachButton = findViewById(R.id.dfd_reply_iv_attach);
            attachCloseButton = findViewById(R.id.dfd_reply_iv_attach_close);
            limitErrorText = findViewById(R.id.dfd_reply_ttv_limitError);
            commentsRecycler = findViewById(R.id.dfd_rv);
            swipeRefresh = findViewById(R.id.dfd_sr); // SwipeRefreshLayout
            swipeRefresh.setRefreshing(false);
            setCommentHint();
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    public void setupToolbar() {
        try {
            toolbar2 = findViewById(R.id.toolbarLayout);
            TextView toolbarTitleTv = findViewById(R.id.toolbarTitleTv);
            backButton = findViewById(R.id.toolbarBackIv);
            // The ternary also assigns the module-title fallback back into title, so setupAdapter,
            // which runs next in initViews, and later intent extras see the same text.
            String titleStr = TextUtils.isEmpty(title) ? title = AppUtils.getModuleTitle(moduleId) : title;
            toolbarTitleTv.setText(titleStr);
            toolbarTitleTv.setTextColor(getResources().getColor(R.color.toolbar_title_textcolor));
            setSupportActionBar(toolbar2);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Hosts the chooser built by createAttachmentMenu. The no-argument constructor lets the
     * framework recreate it; in that case onCreateDialog takes the host from getActivity and
     * points the activity's attachmentDialog back at this instance so the launch methods dismiss
     * the live dialog.
     */
    public static class AttachmentDialogFragment extends DialogFragment {
        private DiscussionForumDetailsActivity activity;

        public AttachmentDialogFragment() {
        }

        public AttachmentDialogFragment(DiscussionForumDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (activity == null) {
                activity = (DiscussionForumDetailsActivity) getActivity();
                activity.attachmentDialog = this;
            }
            return this.activity.createAttachmentMenu(savedInstanceState);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }
    }

    /**
     * Inner class that reads the activity's attachments and moduleId while it runs. It shows a
     * non-cancelable 0 to 100 progress dialog, posts in the background, then hands a successful
     * response to sendComment or shows the error text.
     */
    public class ReplyUploadTask extends AsyncTask<Void, Integer, String> {
        private String broadcastId, reply, responseStr;
        private ProgressDialog pDialog;
        private long totalSize;
        /**
         * Starts true and is set from the success check. If doInBackground throws before that, it
         * stays true and sendComment gets a null response, which it ignores.
         */
        private boolean transaction_completed = true;
        private String message = "";

        public ReplyUploadTask(String broadcastId, String reply) {
            this.broadcastId = broadcastId;
            this.reply = reply;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(DiscussionForumDetailsActivity.this);
            pDialog.setProgress(0);
            pDialog.setMax(100);
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMessage(LanguagesKeySet.getInstance().getApp_loader_submitting(DiscussionForumDetailsActivity.this.getString(R.string.submitting)));
            pDialog.setCancelable(false);
            pDialog.show();

        }


        @Override
        protected String doInBackground(Void... arg0) {
            try {
                responseStr = uploadReply();
                transaction_completed = AppUtils.isSuccessResponse(responseStr);
                return responseStr;
            } catch (Exception ex) {
                Logger.error(TAG, ex);
                return null;
            }
        }

        /**
         * Posts the reply as multipart form data with one-hour connect and read timeouts, a bearer
         * token and app headers. Images go through compressImage, falling back to the original
         * when it returns null; other files are sent as they are. Only an HTTP 200 body is
         * returned. A missing body or a failure yields a built error response with the timeout
         * message.
         */
        private String uploadReply() {

            String serverResponse = null;
            try {
                BasicHttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams
                        .setConnectionTimeout(httpParameters, 3600000);
                HttpConnectionParams.setSoTimeout(httpParameters, 3600000);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpPost httpPost = new HttpPost("https://forum.example/api/discussion-forum/reply/create");

                httpPost.addHeader("Authorization", "Bearer " + ApplicationLoader.getInstance().getPreferences().getAccessToken());
                httpPost.addHeader("ApplicationID", "com.example.forum");
                httpPost.addHeader("ApplicationVersion", "1.5.3");
                httpPost.addHeader("Platform", "Android");
                MultipartEntity entity = new ProgressMultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE, null,
                        StandardCharsets.UTF_8,
                        new ProgressMultipartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Progress is bytes sent over the total measured before the
                                // request, so 500,000 of 2,000,000 bytes publishes 25.
                                float percentage = ((float) num / totalSize) * 100;
                                int per = (int) percentage;
                                publishProgress(per);
                            }
                        });
                try {
                        // The text fields go first and each attachment is added under the same
                        // "File" part name.
                        entity.addPart("ModuleID", new StringBody(moduleId));
                        entity.addPart("EmployeeID", new StringBody(ApplicationLoader.getInstance().getPreferences().getEmployeeId()));
                        entity.addPart("BroadcastID", new StringBody(broadcastId));
                        entity.addPart("Reply", new StringBody(reply, StandardCharsets.UTF_8));
                        for (int i = 0; i < attachments.size(); i++) {
                            File sourceFile = new File(attachments.get(i).getmFilePath());
                            String extension = attachments.get(i).getmFileThumbnailPath();

                            FileBody fileBody;
                            if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png")) {
                                /*Compress image*/
                                File compressedFile = compressImage(sourceFile, DiscussionForumDetailsActivity.this);
                                if (compressedFile != null) {
                                    fileBody = new FileBody(compressedFile);
                                    entity.addPart("File", fileBody);
                                    continue;
                                }
                            }
                            fileBody = new FileBody(sourceFile);
                            entity.addPart("File", fileBody);
                        }

                    // Making server call
                    totalSize = entity.getContentLength();
                    httpPost.setEntity(entity);
                    HttpResponse response = httpClient.execute(httpPost);

                    HttpEntity r_entity = response.getEntity();
                    int statusCode = response.getStatusLine().getStatusCode();

                    if (statusCode == 200) {
                        // Server response
                        serverResponse = EntityUtils.toString(r_entity);

                        // Records a send event only when the tracker singleton exists, and only
                        // after a 200 response.
                        if (MixPanel.getInstance() != null) {
                            MixPanel.getInstance().actionPerformed("Discussion Forum comments send", null, null, null, "", null,
                                    null, null, null, null, null, null, null, null, null);
                        }
                    }


                } catch (ClientProtocolException e) {
                    Logger.error(TAG, e);
                } catch (IOException e) {
                    Logger.error(TAG, e);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                } finally {
                    // Shutting the connection manager in finally releases the client's connections
                    // on every path, success or exception.
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                return ApiFactory.buildErrorResponse(LanguagesKeySet.getInstance().getApp_please_try_again_in_few_minutes(ApplicationLoader.getAppContext().getResources().getString(R.string.api_connection_timeout))).toString();
            }
            Logger.debug(TAG, "Response:: " + serverResponse);
            return TextUtils.isEmpty(serverResponse) ? ApiFactory.buildErrorResponse(LanguagesKeySet.getInstance().getApp_please_try_again_in_few_minutes(ApplicationLoader.getAppContext().getResources().getString(R.string.api_connection_timeout))).toString() : serverResponse;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Logger.debug("progress", ": " + progress[0]);
            pDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (pDialog != null)
                    pDialog.dismiss();

                // sendComment receives responseStr, the field, not the result parameter; both hold
                // the same value when doInBackground completes normally.
                if (transaction_completed) {
                    sendComment(responseStr);
                } else {
                    message = AppUtils.getErrorMessage(responseStr);
                    ActivityUtils.showAlert(DiscussionForumDetailsActivity.this, message);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }

    }


}
