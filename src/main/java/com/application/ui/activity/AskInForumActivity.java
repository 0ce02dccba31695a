/*
 * Lets a user write a discussion-forum question, pick tags and add at most one image or video,
 * then uploads it all as one multipart POST. onCreate restores the pending camera file, registers
 * the permission launchers, loads the localized labels, reads the module, title and tag list from
 * the intent, binds views and builds the tag chips. The attachment menu checks runtime permissions
 * for each source, then starts a camera or picker for a result. onActivityResult turns the
 * returned file into the single Capture in attachments, and updateAttachmentViews previews it and
 * checks it against the module's size limits. The post button needs at least one selected tag, a
 * network and non-empty text before PostTask sends the form with a progress dialog and finishes
 * after the server's message is confirmed.
 */
package com.application.ui.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.application.beans.Capture;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.Tag;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.ShareDialog;
import com.application.utils.ApplicationLoader;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.kotak.bemore.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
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

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.AppConstants;
import unnamed.ApiFactory;
import unnamed.AppUtils;
import unnamed.ColorResolver;
import unnamed.ContextUtils;
import unnamed.FileProviderHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import unnamed.Logger;
import unnamed.MultiplePermissionsContract;
import unnamed.PermissionCallback;
import unnamed.PermissionContract;
import unnamed.PermissionDeniedCallback;
import unnamed.PermissionHelper;
import unnamed.PermissionManager;
import unnamed.PermissionResultListener;
import unnamed.ProgressMultipartEntity;
import unnamed.ActivityNavigator;

/**
 * Keeps all form state in public fields shared by the UI callbacks, the attachment dialog and the
 * background PostTask. The views are assigned in bindViews and setupToolbar, so any method that
 * touches them must run after onCreate has called those two.
 */
public class AskInForumActivity extends BaseFontActivity {

    /**
     * Parent view used to anchor every permission snackbar shown by this activity.
     */
    public View rootLayout;
    public Toolbar toolbar;
    public ImageView backImageView;

    public AppCompatTextView selectTagsLabel;
    public AppCompatTextView askLabel;
    public AppCompatTextView attachLabel;
    public AppCompatTextView limitErrorText;
    public AppCompatTextView attachOptLabel;
    public AppCompatEditText questionEditText;
    public AppCompatTextView counterTextView;
    /**
     * Shows "+" and opens the attachment menu only while no attachment is held;
     * updateAttachmentViews blanks its text and removes its click listener once a file is
     * attached.
     */
    public AppCompatTextView addAttachmentButton;     // askIn_view_thumb1 (+ button)
    public AppCompatImageView thumbCloseButton1;  // askIn_view_thumb_close1
    /**
     * Preview of the single attachment: a downsampled and EXIF-rotated image, or a video frame
     * thumbnail.
     */
    public AppCompatImageView thumbImageView;     // askIn_view_thumb2
    /**
     * Close icon on the preview; its click listener from setupListeners empties attachments and
     * restores the "+" state.
     */
    public AppCompatImageView thumbCloseButton2;  // askIn_view_thumb_close2
    /**
     * Post button; updateAttachmentViews disables it and gives it the normal chip background when
     * the attached file is over the size limit.
     */
    public AppCompatTextView saveButton;
    public ChipGroup chipGroup;
    // Attachment dialog fragment reference
    public AttachmentDialogFragment attachmentDialog;
    /**
     * showAttachmentDialog opens a dialog only while this is false; each launch method sets it
     * back to false after dismissing the dialog.
     */
    public boolean isDialogShowing = false;

    // ── Permission launchers ──────────────────────────────────────────────
    public ActivityResultLauncher<String[]>              cameraPermissionLauncher;
    /**
     * Single-permission launcher for the gallery image flow; a grant goes straight on to
     * launchImagePicker.
     */
    public ActivityResultLauncher<String>                imagePickPermissionLauncher;
    public ActivityResultLauncher<String[]>              videoCapturePermissionLauncher;
    /**
     * Single-permission launcher for the gallery video flow; a grant goes straight on to
     * launchVideoPicker.
     */
    public ActivityResultLauncher<String>                videoPickPermissionLauncher;


    /**
     * Localized label texts filled by loadStrings, which must run before bindViews copies them
     * into the views.
     */
    public String askText, attachText, selectTagsText, postText, questionHint, attachOptText;
    public final int requestCode = 1017;
    /**
     * Upper bound on the question length, enforced by the watcher in setupCharacterCounter and
     * shown as the denominator of the counter, e.g. "42/300".
     */
    public final int maxDescriptionLength = 300;

    /**
     * Values from the launching intent; moduleId also keys the size limits and the saved tag ids
     * read from preferences, and tagList holds the JSON array that parseTags turns into chips.
     */
    public String moduleId, title, comingFrom = "0", tagList = null;
    /**
     * Tag ids saved for this module in preferences; addTagChips only reads this list to decide
     * which chips start out selected.
     */
    public ArrayList selectedTagIds = new ArrayList();
    /**
     * Ids of the chips currently selected; the post button needs it non-empty, and postToServer
     * sends it comma-joined as TagID.
     */
    public ArrayList selectedTags = new ArrayList();
    /**
     * Holds at most one Capture: onActivityResult empties it before adding a result, and the
     * preview close button empties it again.
     */
    public ArrayList<Capture> attachments = new ArrayList<>();
    /**
     * Per-module upload limits in MB read from preferences in readIntentExtras; a limit of 0 turns
     * off both the size check in updateAttachmentViews and the "(Max N MB)" caption text.
     */
    public long imageSizeLimit = 0, videoSizeLimit = 0, imageLimitExtra = 0, videoLimitExtra = 0;

    /**
     * Absolute path of the file handed to the photo camera; together with cameraImageUri it is
     * saved and restored across recreation so request 2001 can still find the photo.
     */
    public String cameraImagePath;
    public Uri cameraImageUri;
    public static final String TAG = "AskInForumActivity";

    // Creates a timestamped image file for camera capture
    public static File createImageFile() {
        // Builds the target for a camera photo under the public Pictures directory in the app's
        // image folder, creating that folder if needed. Returns null when the folder cannot be
        // created.
        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root, AppConstants.imageFolderName);

        if (!myDir.exists()) {
            boolean result = myDir.mkdirs();
            if (!result) {
                new StringBuilder().append("Oops! Failed create ").append(AppConstants.imageFolderName).append(" directory").toString();
                return null;
            }
        }

        // Names the file "IMG_" plus a yyyyMMdd_HHmmss timestamp and ".jpg", so two captures
        // within the same second get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return new File(myDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    // ── Permission result handlers ─────────────────────────────────────────
    private void onCameraPermissionResult(Map<String, Boolean> result) {
        // Checks the real grant state again rather than reading the result map, so the camera
        // opens only when CAMERA and the storage permission for this API level are all held.
        if (hasPermissionsForType(0)) {
            Logger.debug(TAG, "permission granted");
            launchCamera();
        } else {
            // On denial, the PermissionManager listener decides which permissions can no longer be
            // asked for and shows one snackbar about attachment permissions.
            PermissionManager.getInstance().handleResults(result, new PermissionResultListener() {
                @Override
                public void onResult(ArrayList<String> grantedPermissions,
                                     ArrayList<String> deniedPermissions,
                                     ArrayList<String> permanentlyDeniedPermissions,
                                     int requestCode) {
                    ArrayList<String> permanentlyDenied = new ArrayList<>();

                    // shouldShowRationale false after a denial is taken as permanent denial for
                    // that permission.
                    if (!PermissionHelper.shouldShowRationale(
                            AskInForumActivity.this, "android.permission.CAMERA"))
                        permanentlyDenied.add("android.permission.CAMERA");
                    // Storage is checked only below API 33: READ_EXTERNAL_STORAGE on API 30–32 and
                    // WRITE_EXTERNAL_STORAGE below 30, matching the permissions
                    // hasPermissionsForType(0) requires.
                    if (Build.VERSION.SDK_INT < 33) {
                        if (Build.VERSION.SDK_INT >= 30) {
                            if (!PermissionHelper.shouldShowRationale(AskInForumActivity.this,
                                    "android.permission.READ_EXTERNAL_STORAGE"))
                                permanentlyDenied.add("android.permission.READ_EXTERNAL_STORAGE");
                        } else {
                            if (!PermissionHelper.shouldShowRationale(AskInForumActivity.this,
                                    "android.permission.WRITE_EXTERNAL_STORAGE"))
                                permanentlyDenied.add("android.permission.WRITE_EXTERNAL_STORAGE");
                        }
                    }
                    // One snackbar is shown whatever the number of permanently denied permissions;
                    // nothing happens when the list is empty.
                    if (!permanentlyDenied.isEmpty())
                        AppUtils.showSnackbar(AskInForumActivity.this, rootLayout,
                                getString(R.string.permanently_denied_permission_attachments));
                }
            });
        }
    }

    private void onVideoPermissionResult(Map<String, Boolean> result) {
        // Same decision as onCameraPermissionResult but for type 2, opening the video camera on
        // success and checking rationale inline instead of through PermissionManager.
        if (hasPermissionsForType(2)) {
            Logger.debug(TAG, "permission granted");
            launchVideoCamera();
        } else {
            // A permission with no rationale to show after denial is counted as permanently
            // denied, using the same API-level storage rules as the camera flow.
            ArrayList<String> permanentlyDenied = new ArrayList<>();

            if (!PermissionHelper.shouldShowRationale(this,
                    "android.permission.CAMERA"))
                permanentlyDenied.add("android.permission.CAMERA");
            if (Build.VERSION.SDK_INT < 33) {
                if (Build.VERSION.SDK_INT >= 30) {
                    if (!PermissionHelper.shouldShowRationale(this,
                            "android.permission.READ_EXTERNAL_STORAGE"))
                        permanentlyDenied.add("android.permission.READ_EXTERNAL_STORAGE");
                } else {
                    if (!PermissionHelper.shouldShowRationale(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE"))
                        permanentlyDenied.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
            }
            if (!permanentlyDenied.isEmpty())
                AppUtils.showSnackbar(this, rootLayout,
                        getString(R.string.permanently_denied_permission_attachments));
        }
    }
    public final void setupListeners() {
        // The toolbar back icon runs the same path as the system back key, so the keyboard is
        // hidden and the exit transition is applied.
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AskInForumActivity.this.onBackPressed();
            }
        });

        // Add attachment button - shows attachment options dialog
        addAttachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAttachmentDialog();
            }
        });

        // Remove attachment button - clears selected attachment
        thumbCloseButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the attachment clears the list first so updateAttachmentViews takes its
                // empty branch and reinstalls the "+" button's listener.
                attachments.clear();
                updateAttachmentViews();
            }
        });

        // Post button click listener
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag requirement is checked here, before submitPost checks the network and
                // the question text.
                if (selectedTags.size() > 0) {
                    submitPost();
                } else {
                    Toast.makeText(AskInForumActivity.this,
                            LanguagesKeySet.getInstance().getApp_discussion_forum_please_select_atleast_one_tag("Select at least one tag"),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Adds the text watcher once, at setup time; calling setupListeners again would stack a
        // second watcher on the same field.
        setupCharacterCounter();
    }
    /**
     * Opens the attachment source menu as a DialogFragment. Any earlier fragment is dismissed
     * first so only one menu is attached at a time, and exceptions from the fragment manager are
     * only logged.
     */
    public final void showAttachmentDialog() {
        try {
            if (!isDialogShowing) {
                // Dismiss existing dialog if any
                if (attachmentDialog != null) {
                    attachmentDialog.dismiss();
                }
                attachmentDialog = null;

                // Create and show new dialog
                attachmentDialog = new AttachmentDialogFragment(AskInForumActivity.this);
                // The fragment builds its dialog by calling back into createAttachmentMenuDialog,
                // so permission handling and menu listeners live on this activity.
                attachmentDialog.show(getFragmentManager(), "dialog");
                isDialogShowing = false;
            }
        } catch (final Exception e) {
            Logger.error(TAG, e);
        }
    }
    /**
     * Shows the first attachment as a preview and switches the post button and error text
     * according to the size limit; with no attachment it hides the preview and restores the "+"
     * button.
     */
    public final void updateAttachmentViews() {
        if (attachments.size() > 0) {
            Capture capture = attachments.get(0);
            String filePath = capture.getmFilePath();
            // The Capture's thumbnail-path field holds the file extension set in onActivityResult,
            // so this value is a type such as "jpg", not a path.
            String fileType = capture.getmFileThumbnailPath();

            Logger.debug(TAG, filePath);
            Logger.debug(TAG, fileType);

            double mTempFileSize = new File(filePath).length();
            // bytes -> KB -> MB, each rounded to two decimals
            double kb = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", mTempFileSize / 1024));
            // Example: a 3,670,016-byte file gives 3584.00 KB, then 3.50 MB; with imageSizeLimit 3
            // the error shows and posting is disabled.
            double mb = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", kb / 1024));

            // Only these four extensions count as images; any other extension, including an empty
            // one or a whole path with no dot, takes the video branch.
            if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("jpeg") || fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("webp")) {


                String path = capture.getmFilePath();

                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Decodes at one eighth of the width and height, e.g. 4000×3000 becomes 500×375,
                // which is enough for the preview and keeps memory low.
                bitmapOptions.inSampleSize = 8;
                Bitmap selectedImageThumb = BitmapFactory.decodeFile(path, bitmapOptions);

                // Rotates only this thumbnail to match the EXIF orientation. The file at path is
                // left as it is.
                Bitmap rotatedBitmap = rotateImageIfNeeded(path, selectedImageThumb);

                thumbImageView.setImageBitmap(rotatedBitmap);

                // The comparison is strict, so a file of exactly the limit in MB is still
                // accepted.
                if (imageSizeLimit > 0 && mb > Double.valueOf(imageSizeLimit)) {

                    limitErrorText.setText(LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded("Sorry, image size exceeds") + " " + imageSizeLimit + " MB");
                    saveButton.setBackground(ContextUtils.getDrawable(this, R.drawable.shape_tag_chips_normal));
                    saveButton.setEnabled(false);

                } else {

                    limitErrorText.setText("");
                    saveButton.setBackground(ContextUtils.getDrawable(this, R.drawable.shape_tag_chips_selected));
                    saveButton.setEnabled(true);

                }


            } else {

                // Builds a MICRO_KIND frame thumbnail from the video file for the same preview
                // view.
                Bitmap tempThumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
                thumbImageView.setImageBitmap(tempThumb);

                if (videoSizeLimit > 0 && mb > Double.valueOf(videoSizeLimit)) {

                    limitErrorText.setText(LanguagesKeySet.getInstance().getApp_discussion_forum_max_upload_file_size_limit_exceeded("Sorry, video size exceeds") + " " + videoSizeLimit + " MB");
                    saveButton.setBackground(ContextUtils.getDrawable(this, R.drawable.shape_tag_chips_normal));
                    saveButton.setEnabled(false);
                } else {
                    limitErrorText.setText("");
                    saveButton.setBackground(ContextUtils.getDrawable(this, R.drawable.shape_tag_chips_selected));
                    saveButton.setEnabled(true);

                }


            }
            thumbImageView.setVisibility(View.VISIBLE);
            thumbCloseButton2.setVisibility(View.VISIBLE);
            // With an attachment present, the "+" button loses its text and listener, which keeps
            // the list at one attachment until the close icon clears it.
            addAttachmentButton.setText("");
            addAttachmentButton.setOnClickListener(null);
        } else {
            // No attachment: the preview and close icon are hidden and the post button is
            // re-enabled, since there is no file left to exceed a limit.
            thumbImageView.setVisibility(View.GONE);
            thumbCloseButton2.setVisibility(View.GONE);
            limitErrorText.setText("");

            saveButton.setBackground(ContextUtils.getDrawable(this, R.drawable.shape_tag_chips_selected));
            saveButton.setEnabled(true);

            addAttachmentButton.setText("+");
            addAttachmentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAttachmentDialog();
                }
            });
        }
    }
    /**
     * Keeps the question at maxDescriptionLength characters and shows "used/300" in the counter;
     * exceptions while adding the watcher are logged.
     */
    public final void setupCharacterCounter() {
        try {
            questionEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Input past the limit, e.g. pasting into a 290-character text so it reaches
                    // 320, is cut back to the first 300 characters.
                    if (s.length() > maxDescriptionLength) {
                        counterTextView.setTextColor(Color.RED);
                        // Trim to max 300 characters
                        questionEditText.setText(s.subSequence(0, maxDescriptionLength));
                        // setText re-enters this watcher with exactly 300 characters, which takes
                        // the else branch; the cursor is then moved to the end and the counter
                        // reads "300/300".
                        questionEditText.setSelection(maxDescriptionLength);
                        counterTextView.setText(maxDescriptionLength + "/" + maxDescriptionLength);
                    } else {
                        counterTextView.setTextColor(Color.BLACK);
                        counterTextView.setText(s.length() + "/" + maxDescriptionLength);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
     * Runs on the post button after at least one tag is selected. It checks the network, then the
     * trimmed question text, and shows at most one toast for whichever check failed.
     */
    public final void submitPost() {

        Toast toast = null;

        try {

            if (AppUtils.isNetworkAvailable()) {

                String temp_description = questionEditText.getText().toString().trim();

                if (!TextUtils.isEmpty(temp_description)) {

                    // Runs on the thread pool executor so the upload does not wait behind other
                    // AsyncTasks on the default serial executor.
                    new PostTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null, null});

                } else {
                    if (TextUtils.isEmpty(temp_description)) {
                        toast = Toast.makeText(this,
                                "Please write something!",
                                Toast.LENGTH_SHORT);
                    }
                }
            } else {
                toast = Toast.makeText(this,
                        LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)),
                        Toast.LENGTH_SHORT);
            }

            if (toast != null)
                toast.show();

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
    /**
     * Returns true only when every permission needed by the given source is granted;
     * ContextUtils.checkPermission result 0 is treated as granted. Codes: 0 photo camera, 1
     * gallery image, 2 video camera, 3 gallery video, 4 audio, 5 gallery audio, 6 storage; any
     * other code gives false.
     */
    public final boolean hasPermissionsForType(int type) {
        switch (type) {
            case 0: /*CAMERA*/
            case 2: /*CAMERA_VIDEO*/ {
                ArrayList<String> perms = new ArrayList<>();
                // Camera sources need CAMERA on every API level, plus one storage permission below
                // API 33.
                if (ContextUtils.checkPermission(this, "android.permission.CAMERA") != 0)
                    perms.add("android.permission.CAMERA");
                // Example: on API 31 both CAMERA and READ_EXTERNAL_STORAGE must be granted; on API
                // 33 and above CAMERA alone is enough.
                if (Build.VERSION.SDK_INT < 33) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        if (ContextUtils.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0)
                            perms.add("android.permission.READ_EXTERNAL_STORAGE");
                    } else {
                        if (ContextUtils.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
                            perms.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                }
                return perms.isEmpty();
            }

            // Gallery sources need one permission chosen by API level: the matching READ_MEDIA_*
            // on 33+, READ_EXTERNAL_STORAGE on 30–32, WRITE_EXTERNAL_STORAGE below 30.
            case 1: /*GALLERY_IMAGE*/
                if (Build.VERSION.SDK_INT >= 33)
                    return ContextUtils.checkPermission(this, "android.permission.READ_MEDIA_IMAGES") == 0;
                if (Build.VERSION.SDK_INT >= 30)
                    return ContextUtils.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0;
                return ContextUtils.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;

            case 3: /*GALLERY_VIDEO*/
                if (Build.VERSION.SDK_INT >= 33)
                    return ContextUtils.checkPermission(this, "android.permission.READ_MEDIA_VIDEO") == 0;
                if (Build.VERSION.SDK_INT >= 30)
                    return ContextUtils.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0;
                return ContextUtils.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;

            case 4: /*AUDIO*/ {
                ArrayList<String> perms = new ArrayList<>();
                if (ContextUtils.checkPermission(this, "android.permission.RECORD_AUDIO") != 0)
                    perms.add("android.permission.RECORD_AUDIO");
                if (Build.VERSION.SDK_INT < 33) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        if (ContextUtils.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0)
                            perms.add("android.permission.READ_EXTERNAL_STORAGE");
                    } else {
                        if (ContextUtils.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
                            perms.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                }
                return perms.isEmpty();
            }

            case 5: /*GALLERY_AUDIO*/
                if (Build.VERSION.SDK_INT >= 33)
                    return ContextUtils.checkPermission(this, "android.permission.READ_MEDIA_AUDIO") == 0;
                if (Build.VERSION.SDK_INT >= 30)
                    return ContextUtils.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0;
                return ContextUtils.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;

            // Plain storage needs no permission from API 33 up, so it is reported as granted
            // there.
            case 6: /*STORAGE*/
                if (Build.VERSION.SDK_INT >= 33) return true;
                if (Build.VERSION.SDK_INT >= 30)
                    return ContextUtils.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0;
                return ContextUtils.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;

            default:
                return false;
        }
    }
    /**
     * Returns the bitmap turned to match the file's EXIF orientation, or the same bitmap when no
     * turn is needed or reading the EXIF data fails.
     */
    public final Bitmap rotateImageIfNeeded(String imagePath, Bitmap bitmap) {
        try {
            ExifInterface ei = new ExifInterface(imagePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            int rotationAngle = getExifRotationDegrees(orientation);

            Matrix matrix = new Matrix();
            // Only 90, 180 and 270 rotate the bitmap. Every other value returns the input
            // untouched. The file itself is not rewritten.
            if (rotationAngle == 0) {
                return bitmap; // No rotation needed, keep as is
            }
            matrix.preRotate(rotationAngle);
            // Builds a new filtered bitmap from the full source rectangle through the rotation
            // matrix; a 500×375 input turned 90 degrees becomes 375×500.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            return rotatedBitmap != null ? rotatedBitmap : bitmap;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return bitmap;
    }
    /**
     * Maps EXIF orientation codes to clockwise degrees; mirrored and transposed codes fall through
     * to 0, so only true rotations are corrected.
     */
    public final int getExifRotationDegrees(int orientation) {
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
    /**
     * Builds the four-item attachment menu: item 0 photo camera, 1 gallery photo, 2 video camera,
     * 3 gallery video. Each item checks its permissions before launching, and any exception while
     * wiring the menu is logged while the dialog is still returned.
     */
    public final ShareDialog createAttachmentMenuDialog(Bundle savedInstanceState) {

        ShareDialog.ShareDialogBuilder dialogBuilder = new ShareDialog.ShareDialogBuilder(this).setHeader(null).setTitle(LanguagesKeySet.getInstance().getApp_discussion_forum_choose_option("Choose Attachment Source")).setMenu(R.menu.context_menu_discussion_forum);

        ShareDialog shareDialog = dialogBuilder.build();

        try {

            Menu menu = shareDialog.getMenu();

            String img_caption_camera = LanguagesKeySet.getInstance().getApp_discussion_forum_take_a_photo(getResources().getString(R.string.context_menu_camera));
            String img_caption_gallery = LanguagesKeySet.getInstance().getApp_discussion_forum_upload_photo_from_gallery(getResources().getString(R.string.context_menu_gallery));

            Logger.debug(TAG, "imageUploadLimit : " + imageSizeLimit);

            // Size hints are appended only when the upload limit flag in preferences is "1" and
            // the limit is positive, e.g. a limit of 5 adds " (Max 5 MB)" to both photo captions.
            if (ApplicationLoader.getInstance().getPreferences().getUploadLimitFlag().equalsIgnoreCase("1")) {

                if (imageSizeLimit > 0) {

                    img_caption_camera += " (Max " + ((int) imageSizeLimit) + " MB)";
                    img_caption_gallery += " (Max " + ((int) imageSizeLimit) + " MB)";
                }
            }

            SpannableString s1 = new SpannableString(img_caption_camera);

            SpannableString s2 = new SpannableString(img_caption_gallery);

            String video_caption_camera = LanguagesKeySet.getInstance().getApp_discussion_forum_take_a_video(getResources().getString(R.string.context_menu_camera_video));
            String video_caption_gallery = LanguagesKeySet.getInstance().getApp_discussion_forum_upload_video_from_gallery(getResources().getString(R.string.context_menu_gallery_video));

            Logger.debug(TAG, "videoUploadLimit : " + videoSizeLimit);

            if (ApplicationLoader.getInstance().getPreferences().getUploadLimitFlag().equalsIgnoreCase("1")) {

                if (videoSizeLimit > 0) {
                    video_caption_camera += " (Max " + ((int) videoSizeLimit) + " MB)";
                    video_caption_gallery += " (Max " + ((int) videoSizeLimit) + " MB)";
                }
            }

            SpannableString s3 = new SpannableString(video_caption_camera);

            SpannableString s4 = new SpannableString(video_caption_gallery);

            // Colours each caption dark grey across its whole length through a span instead of
            // changing the menu's text style.
            s1.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, s1.length(), 0);
            s2.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, s2.length(), 0);
            s3.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, s3.length(), 0);
            s4.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, s4.length(), 0);

            // Menu positions are fixed by the menu resource's item order; the click listeners
            // below depend on the same positions.
            menu.getItem(0).setTitle(s1);
            menu.getItem(1).setTitle(s2);
            menu.getItem(2).setTitle(s3);
            menu.getItem(3).setTitle(s4);

            shareDialog.setCanceledOnTouchOutside(true);
            // With auto-dismiss on, choosing an item closes the menu; the launch methods also
            // dismiss the fragment and reset isDialogShowing.
            shareDialog.setAutoDismiss(true);

            shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    Logger.debug(TAG, "onDismiss() called.");
                }
            });

            menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Without the camera permissions the click requests them and returns true; the
                    // camera opens later from onCameraPermissionResult once they are granted.
                    if (!hasPermissionsForType(0 /*CAMERA*/)) {
                        ArrayList<String> permsToRequest = new ArrayList<>();
                        ArrayList<String> grantedPermissions = new ArrayList<String>();
                        // grantedPermissions collects the permissions for which
                        // shouldShowRationale is true, following the same API-level storage rule
                        // as hasPermissionsForType(0).
                        if (PermissionHelper.shouldShowRationale(AskInForumActivity.this, "android.permission.CAMERA"))
                            grantedPermissions.add("android.permission.CAMERA");
                        if (Build.VERSION.SDK_INT < 33) {
                            if (Build.VERSION.SDK_INT >= 30) {
                                if (PermissionHelper.shouldShowRationale(AskInForumActivity.this, "android.permission.READ_EXTERNAL_STORAGE"))
                                    grantedPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
                            } else {
                                if (PermissionHelper.shouldShowRationale(AskInForumActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE"))
                                    grantedPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                            }
                        }
                        // When any rationale applies, the request waits for the snackbar's action;
                        // otherwise only the permissions still missing are requested directly.
                        if (!grantedPermissions.isEmpty()) {
                            AppUtils.showSnackbarWithAction(rootLayout, getString(R.string.permanently_denied_permission_attachments), new PermissionDeniedCallback() {
                                @Override
                                public void onAccept() {
                                    cameraPermissionLauncher.launch(grantedPermissions.toArray(new String[0]));
                                }
                            });
                        } else {
                            // Builds the request list from the current grant state so already
                            // granted permissions are not asked for again.
                            if (ContextUtils.checkPermission(AskInForumActivity.this, "android.permission.CAMERA") != 0)
                                permsToRequest.add("android.permission.CAMERA");
                            if (Build.VERSION.SDK_INT < 33) {
                                if (Build.VERSION.SDK_INT >= 30) {
                                    if (ContextUtils.checkPermission(AskInForumActivity.this, "android.permission.READ_EXTERNAL_STORAGE") != 0)
                                        permsToRequest.add("android.permission.READ_EXTERNAL_STORAGE");
                                } else {
                                    if (ContextUtils.checkPermission(AskInForumActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
                                        permsToRequest.add("android.permission.WRITE_EXTERNAL_STORAGE");
                                }
                            }
                            if (!permsToRequest.isEmpty())
                                cameraPermissionLauncher.launch(permsToRequest.toArray(new String[0]));
                        }
                        return true;
                    }
                    launchCamera();
                    return true;
                }
            });
            menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Gallery image access is a single permission, requested through an
                    // explanatory dialog; a grant is handled by imagePickPermissionLauncher, which
                    // then opens the picker.
                    if (!hasPermissionsForType(1 /*GALLERY_IMAGE*/)) {
                        final String permission;
                        if (Build.VERSION.SDK_INT >= 33)
                            permission = "android.permission.READ_MEDIA_IMAGES";
                        else if (Build.VERSION.SDK_INT >= 30)
                            permission = "android.permission.READ_EXTERNAL_STORAGE";
                        else permission = "android.permission.WRITE_EXTERNAL_STORAGE";

                        // The permission is requested only after the user accepts the dialog;
                        // declining leaves the menu flow without any further action.
                        AppUtils.showPermissionDialog(AskInForumActivity.this, false, new String[]{permission}, new PermissionCallback() {
                            @Override
                            public void onPositive() {
                                PermissionManager.getInstance().launchPermission(AskInForumActivity.this, permission, imagePickPermissionLauncher);
                            }

                            @Override
                            public void onNegative() { /* cancelled */ }
                        });
                        return true;
                    }
                    launchImagePicker();
                    return true;
                }
            });
            menu.getItem(2).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Same flow as the photo camera item, but results go to
                    // videoCapturePermissionLauncher and then onVideoPermissionResult.
                    if (!hasPermissionsForType(2 /*CAMERA_VIDEO*/)) {
                        ArrayList<String> permsToRequest = new ArrayList<>();
                        ArrayList<String> grantedPermissions = new ArrayList<String>();
                        if (PermissionHelper.shouldShowRationale(AskInForumActivity.this, "android.permission.CAMERA"))
                            grantedPermissions.add("android.permission.CAMERA");
                        if (Build.VERSION.SDK_INT < 33) {
                            if (Build.VERSION.SDK_INT >= 30) {
                                if (PermissionHelper.shouldShowRationale(AskInForumActivity.this, "android.permission.READ_EXTERNAL_STORAGE"))
                                    grantedPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
                            } else {
                                if (PermissionHelper.shouldShowRationale(AskInForumActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE"))
                                    grantedPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                            }
                        }
                        if (!grantedPermissions.isEmpty()) {
                            AppUtils.showSnackbarWithAction(rootLayout, getString(R.string.permanently_denied_permission_attachments), new PermissionDeniedCallback() {
                                @Override
                                public void onAccept() {
                                    videoCapturePermissionLauncher.launch(grantedPermissions.toArray(new String[0]));
                                }
                            });
                        } else {
                            if (ContextUtils.checkPermission(AskInForumActivity.this, "android.permission.CAMERA") != 0)
                                permsToRequest.add("android.permission.CAMERA");
                            if (Build.VERSION.SDK_INT < 33) {
                                if (Build.VERSION.SDK_INT >= 30) {
                                    if (ContextUtils.checkPermission(AskInForumActivity.this, "android.permission.READ_EXTERNAL_STORAGE") != 0)
                                        permsToRequest.add("android.permission.READ_EXTERNAL_STORAGE");
                                } else {
                                    if (ContextUtils.checkPermission(AskInForumActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
                                        permsToRequest.add("android.permission.WRITE_EXTERNAL_STORAGE");
                                }
                            }
                            if (!permsToRequest.isEmpty())
                                videoCapturePermissionLauncher.launch(permsToRequest.toArray(new String[0]));
                        }
                        return true;
                    }
                    launchVideoCamera();
                    return true;
                }
            });
            menu.getItem(3).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Same flow as the gallery image item, using READ_MEDIA_VIDEO on API 33+ and
                    // videoPickPermissionLauncher for the result.
                    if (!hasPermissionsForType(3 /*GALLERY_VIDEO*/)) {
                        final String permission;
                        if (Build.VERSION.SDK_INT >= 33)
                            permission = "android.permission.READ_MEDIA_VIDEO";
                        else if (Build.VERSION.SDK_INT >= 30)
                            permission = "android.permission.READ_EXTERNAL_STORAGE";
                        else permission = "android.permission.WRITE_EXTERNAL_STORAGE";

                        AppUtils.showPermissionDialog(AskInForumActivity.this, false, new String[]{permission}, new PermissionCallback() {
                            @Override
                            public void onPositive() {
                                PermissionManager.getInstance().launchPermission(AskInForumActivity.this, permission, videoPickPermissionLauncher);
                            }

                            @Override
                            public void onNegative() { /* cancelled */ }
                        });
                        return true;
                    }
                    launchVideoPicker();
                    return true;
                }
            });

        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return shareDialog;
    }

    /**
     * Copies optional extras into fields; each extra is read only when present, so comingFrom
     * keeps "0" and tagList stays null when absent. Exceptions are logged and the remaining fields
     * keep their defaults.
     */
    public final void readIntentExtras() {

        try {
            Intent intent = getIntent();

            if (null != intent) {

                if (intent.hasExtra("title")) {
                    title = intent.getStringExtra("title");
                    Logger.debug(TAG, "mTitle : " + title);
                }

                if (intent.hasExtra("moduleId")) {
                    moduleId = intent.getStringExtra("moduleId");
                    Logger.debug(TAG, "mModuleId : " + moduleId);

                    // The size limits depend on moduleId, so they stay 0 (no limit) when the
                    // intent carries no module id.
                    imageSizeLimit = ApplicationLoader.getInstance().getPreferences().getImageUploadLimit(moduleId);
                    videoSizeLimit = ApplicationLoader.getInstance().getPreferences().getVideoUploadLimit(moduleId);
                    imageLimitExtra = ApplicationLoader.getInstance().getPreferences().getImageLimitExtra(moduleId);
                    videoLimitExtra = ApplicationLoader.getInstance().getPreferences().getVideoLimitExtra(moduleId);
                }

                if (intent.hasExtra("comingfrom")) {
                    comingFrom = intent.getStringExtra("comingfrom");
                    Logger.debug(TAG, "mComingFrom : " + comingFrom);
                }

                if (intent.hasExtra("TagList")) {

                    tagList = intent.getStringExtra("TagList");
                    Logger.debug(TAG, "mTagList : " + tagList);
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
    /**
     * Starts the system camera with an output file under the Pictures folder; the path and URI are
     * kept in fields because the result intent carries no file location.
     */
    public final void launchCamera() {

        try {

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imageFile = createImageFile();
            cameraImagePath = imageFile.getAbsolutePath();
            cameraImageUri = ActivityNavigator.needsFileProvider()
                    ? FileProviderHelper.getUriForFile(this, "com.kotak.bemore", imageFile)
                    : Uri.fromFile(imageFile);

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            // Request code 2001 marks a captured photo for onActivityResult.
            startActivityForResult(cameraIntent, 2001);

            // The menu fragment is dismissed only after the camera intent is started, so a failure
            // before this point leaves the menu open and only logs the error.
            attachmentDialog.dismiss();
            isDialogShowing = false;

        } catch (final Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void launchImagePicker() {

        try {

            Intent gallIntent;

            // From API 30 the picker uses ACTION_GET_CONTENT, below it ACTION_PICK; both return
            // the picked item's URI under request code 1001.
            if (Build.VERSION.SDK_INT >= 30) {
                gallIntent = new Intent(Intent.ACTION_GET_CONTENT);
            } else {
                gallIntent = new Intent(Intent.ACTION_PICK);
            }

            gallIntent.setType("image/*");
            // Read access to the returned URI is asked for so the picked file can be resolved and
            // read.
            gallIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(gallIntent, 1001);
            attachmentDialog.dismiss();
            isDialogShowing = false;

        } catch (final Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void launchVideoCamera() {

        try {

            // No output file is passed, so the recorded video's location comes back in the result
            // intent's data under request code 2002.
            Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            startActivityForResult(cameraIntent, 2002);

            attachmentDialog.dismiss();
            isDialogShowing = false;

        } catch (final Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void launchVideoPicker() {

        try {

            Intent intent = null;

            // API 30+ uses ACTION_GET_CONTENT and older versions ACTION_OPEN_DOCUMENT, both
            // limited to openable video documents and returned under request code 1002.
            if (Build.VERSION.SDK_INT >= 30) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            } else {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            }

            intent.setType("video/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivityForResult(intent, 1002);

            attachmentDialog.dismiss();
            isDialogShowing = false;

        } catch (final Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Turns a camera or picker result into the single Capture: 1001 gallery image, 1002 gallery
     * video, 2001 photo camera, 2002 video camera. Each branch resolves a file path, takes the
     * text after the last dot as the type, and stores the path, formatted size and type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug(TAG, ">>>>>>>>>>>>>>>>>>>>> " + requestCode + "   >>>>>>>>>>>   " + resultCode + " >>>>>>>>>> ");

        try {

            // Emptied for every result so a new file replaces any earlier one and the list never
            // grows past one entry.
            attachments.clear();

            // -1 is Activity.RESULT_OK; other results skip the branches and do not refresh the
            // views.
            if (resultCode == -1) {

                if ((requestCode == 1001) || (requestCode == 1002)) {

                    Uri originalUri = data.getData();

                    String sourceType = "";
                    String selectedImagePath;

                    // On Android Q and above the resolver is also told whether the item is an
                    // image or a video.
                    if (ActivityNavigator.isAndroidQOrAbove()) {

                        if (requestCode == 1001)
                            sourceType = "image";
                        else if (requestCode == 1002)
                            sourceType = "video";

                        selectedImagePath = AppUtils.getRealPathFromUri(originalUri, sourceType);

                    } else {

                        selectedImagePath = AppUtils.getRealPathFromUri(originalUri);
                    }

                    // Example: "/storage/a/clip.MP4" gives "MP4"; with no dot, lastIndexOf returns
                    // -1 and the whole path becomes the type.
                    int index = selectedImagePath.lastIndexOf(".");

                    String fileType = selectedImagePath.substring(index + 1, selectedImagePath.length());

                    if (!TextUtils.isEmpty(selectedImagePath)) {

                        File file = new File(selectedImagePath);
                        long file_size = file.length();

                        // A zero-length file, e.g. a cloud item not yet downloaded, is refused
                        // with an invalid-file toast and no Capture is added.
                        if (file_size > 0) {

                            Capture capture = new Capture();
                            capture.setmFilePath(selectedImagePath);

                            String size = AppUtils.formatFileSize(file_size);

                            capture.setmFileSize(size);
                            capture.setmFileThumbnailPath(fileType);
                            attachments.add(capture);

                        } else {
                            ActivityNavigator.showToast(this, getString(R.string.error_invalid_file));
                        }
                    }
                } else if (requestCode == 2002) {

                    // The recorded video's URI is read from the result intent; with no data
                    // nothing is added.
                    if (data != null) {

                        Uri tempUri = data.getData();
                        String currentPhotoPath = AppUtils.getRealPathFromUri(tempUri);
                        if (!TextUtils.isEmpty(currentPhotoPath)) {

                            int index = currentPhotoPath.lastIndexOf(".");
                            String fileType = currentPhotoPath.substring(index + 1, currentPhotoPath.length());
                            Capture capture = new Capture();
                            capture.setmFilePath(currentPhotoPath);

                            File file = new File(currentPhotoPath);
                            long file_size = file.length();

                            String size = AppUtils.formatFileSize(file_size);

                            capture.setmFileSize(size);
                            capture.setmFileThumbnailPath(fileType);
                            attachments.add(capture);
                        }

                    }

                } else if (requestCode == 2001) {

                    // For a FileProvider URI the saved cameraImagePath replaces the resolved path,
                    // since that is the file the camera wrote to.
                    String currentPhotoPath = AppUtils.getRealPathFromUri(cameraImageUri);
                    if (ActivityNavigator.needsFileProvider()) {
                        currentPhotoPath = cameraImagePath;
                    }

                    int index = currentPhotoPath.lastIndexOf(".");

                    String fileType = currentPhotoPath.substring(index + 1, currentPhotoPath.length());

                    Logger.debug(TAG, "mPicturePath" + currentPhotoPath);

                    if (!TextUtils.isEmpty(currentPhotoPath)) {
                        Capture capture = new Capture();
                        capture.setmFilePath(currentPhotoPath);

                        File file = new File(currentPhotoPath);
                        long file_size = file.length();
                        String size = AppUtils.formatFileSize(file_size);
                        capture.setmFileSize(size);
                        capture.setmFileThumbnailPath(fileType);
                        attachments.add(capture);
                    }

                }

                // Refreshes the preview and size check once any result branch has run.
                updateAttachmentViews();
            }

        } catch (final Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Hides the keyboard and finishes with the exit transition after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.hideKeyboard(questionEditText);
        finish();
        ActivityNavigator.applyExitTransition(AskInForumActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target so a photo taken while the activity was recreated can still
        // be found under request 2001.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }

        setContentView(R.layout.activity_askin_forum);

        // Registers permission launchers
        registerPermissionLaunchers();
        // Order matters: launchers are registered before the activity starts, labels are loaded
        // before bindViews uses them, intent extras come before setupToolbar and loadSavedTags
        // need moduleId and tagList, and bindViews comes before the chip and listener setup.
        loadStrings();
        readIntentExtras();
        bindViews();
        setupToolbar();
        loadSavedTags();
        setupListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target so onCreate can restore it if the process is recreated while the
        // camera is open.
        outState.putString("cameraImagePath", cameraImagePath);
        outState.putParcelable("cameraImageUri", cameraImageUri);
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
     * Registers all ActivityResultLaunchers required for permission flows.
     */
    public final void registerPermissionLaunchers() {
        // The camera and video camera launchers use the multiple-permission contract and pass
        // their grant maps to onCameraPermissionResult and onVideoPermissionResult.
        cameraPermissionLauncher = registerForActivityResult(new MultiplePermissionsContract(),
                AskInForumActivity.this::onCameraPermissionResult);

        // On denial, handleSingleResult reports request code 101010 or 202020: 101010 shows the
        // permission dialog again and relaunches this launcher, 202020 shows the permanently
        // denied dialog whose positive action opens the app's settings page.
        imagePickPermissionLauncher = registerForActivityResult(new PermissionContract(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean isGranted) {
                        if (isGranted) {
                            Logger.debug(TAG, "permission granted");
                            launchImagePicker();
                        } else {
                            PermissionManager.getInstance().handleSingleResult(isGranted, new PermissionResultListener() {
                                @Override
                                public void onResult(ArrayList<String> permissions,
                                                     ArrayList<String> deniedPermissions,
                                                     ArrayList<String> permanentlyDeniedPermissions,
                                                     int requestCode) {
                                    if (requestCode == 101010) {
                                        AppUtils.showPermissionDialog(AskInForumActivity.this, false,
                                                permissions.toArray(new String[0]),
                                                new PermissionCallback() {
                                                    @Override
                                                    public void onPositive() {
                                                        PermissionManager.getInstance().launchPermission(AskInForumActivity.this, permissions.get(0), imagePickPermissionLauncher);
                                                    }

                                                    @Override
                                                    public void onNegative() { /* cancelled */ }
                                                });
                                    } else if (requestCode == 202020) {
                                        // Only the permissions PermissionManager reports as
                                        // permanently denied are listed in this dialog.
                                        AppUtils.showPermissionDialog(AskInForumActivity.this, true,
                                                PermissionManager.getInstance().getPermanentlyDeniedPermissions(AskInForumActivity.this,
                                                        permissions).toArray(new String[0]),
                                                new PermissionCallback() {
                                                    @Override
                                                    public void onPositive() {
                                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                        Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                                        intent.setData(uri);
                                                        AskInForumActivity.this.startActivity(intent);
                                                    }

                                                    @Override
                                                    public void onNegative() { /* cancelled */ }
                                                });
                                    }
                                }
                            });
                        }
                    }
                });

        // Video flows mirror the image flows; the pick launcher below repeats the 101010 and
        // 202020 handling with videoPickPermissionLauncher.
        videoCapturePermissionLauncher = registerForActivityResult(new MultiplePermissionsContract(),
                AskInForumActivity.this::onVideoPermissionResult);

        videoPickPermissionLauncher = registerForActivityResult(new PermissionContract(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean isGranted) {
                        if (isGranted) {
                            Logger.debug(TAG, "permission granted");
                            launchVideoPicker();
                        } else {
                            PermissionManager.getInstance().handleSingleResult(isGranted, new PermissionResultListener() {
                                @Override
                                public void onResult(ArrayList<String> permissions,
                                                     ArrayList<String> deniedPermissions,
                                                     ArrayList<String> permanentlyDeniedPermissions,
                                                     int requestCode) {
                                    if (requestCode == 101010) {
                                        AppUtils.showPermissionDialog(AskInForumActivity.this, false,
                                                permissions.toArray(new String[0]),
                                                new PermissionCallback() {
                                                    @Override
                                                    public void onPositive() {
                                                        PermissionManager.getInstance().launchPermission(AskInForumActivity.this, permissions.get(0), videoPickPermissionLauncher);
                                                    }

                                                    @Override
                                                    public void onNegative() { /* cancelled */ }
                                                });
                                    } else if (requestCode == 202020) {
                                        AppUtils.showPermissionDialog(AskInForumActivity.this, true,
                                                PermissionManager.getInstance().getPermanentlyDeniedPermissions(AskInForumActivity.this,
                                                        permissions).toArray(new String[0]),
                                                new PermissionCallback() {
                                                    @Override
                                                    public void onPositive() {
                                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                        Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                                        intent.setData(uri);
                                                        AskInForumActivity.this.startActivity(intent);
                                                    }

                                                    @Override
                                                    public void onNegative() { /* cancelled */ }
                                                });
                                    }
                                }
                            });
                        }
                    }
                });
    }

    public final void setupToolbar() {
        try {
            toolbar = findViewById(R.id.toolbarLayout);
            AppCompatTextView toolbarTitle = findViewById(R.id.toolbarTitleTv);
            backImageView = findViewById(R.id.toolbarBackIv);
            // Uses the intent title when it is non-empty, otherwise the module name looked up from
            // moduleId.
            toolbarTitle.setText(!TextUtils.isEmpty(title) ? title : AppUtils.getModuleName(moduleId));
            toolbarTitle.setTextColor(getResources().getColor(R.color.toolbar_title_textcolor));
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
    // ── View binding & helpers ────────────────────────────────────────────
    public final void bindViews() {
        // Finds every form view and copies in the labels prepared by loadStrings; a missing view
        // id throws and the rest of the binding is skipped, with the error logged.
        try {
            rootLayout         = findViewById(R.id.rootlayout);

            // Tag section labels
            selectTagsLabel = findViewById(R.id.disfortag_ttv_select);
            selectTagsLabel.setText(selectTagsText);

            askLabel = findViewById(R.id.disfortag_ttv_ask);
            askLabel.setText(askText);

            attachLabel = findViewById(R.id.disfortag_ttv_attach);
            attachLabel.setText(attachText);

            limitErrorText = findViewById(R.id.disfortag_ttv_limitError);

            attachOptLabel = findViewById(R.id.disfortag_ttv_attach_opt);
            attachOptLabel.setText(attachOptText);

            // Text input
            questionEditText = findViewById(R.id.disfortag_et_ask);
            questionEditText.setHint(questionHint);
            counterTextView = findViewById(R.id.disfortag_tv_NoteCharacter);

            // Attachment buttons
            addAttachmentButton = findViewById(R.id.askIn_view_thumb1);     // + button
            thumbCloseButton1   = findViewById(R.id.askIn_view_thumb_close1);
            thumbImageView      = findViewById(R.id.askIn_view_thumb2);     // thumbnail
            thumbCloseButton2   = findViewById(R.id.askIn_view_thumb_close2); // thumbnail close

            // Submit button
            saveButton = findViewById(R.id.disfortag_tv_save);
            saveButton.setText(postText);

            // Tag chips
            chipGroup = findViewById(R.id.chip_group);

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Shows the server's parsed message in a confirmation dialog; confirming returns the launching
     * intent with appPullData 1 as RESULT_OK and closes the activity.
     */
    public final void showResultAndFinish(String response) {
        try {
            // Hide keyboard
            ActivityNavigator.hideKeyboard(questionEditText);

            // Parse and show dialog
            String message = AppUtils.parseMessage(response);
            ActivityNavigator.showConfirmDialog(this, message, new MaterialDialog.MaterialDialogCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    // Reuses the launching intent as the result, so the caller gets its own extras
                    // back plus appPullData.
                    Intent resultIntent = getIntent();
                    resultIntent.putExtra("appPullData", 1);
                    setResult(RESULT_OK, resultIntent);
                    AskInForumActivity.this.finish();
                    ActivityNavigator.applyExitTransition(AskInForumActivity.this);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 over the file at imagePath, replacing its
     * contents; errors are printed and not rethrown.
     */
    public final void saveBitmapToFile(String imagePath, Bitmap bitmap) {
        try {

            File imageFile = new File(imagePath);
            String newImagePath = imageFile.getAbsolutePath();
            File newImageFile = new File(newImagePath);

            FileOutputStream fos = new FileOutputStream(newImageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each LanguagesKeySet getter is given the English text to use when no translation is
     * available.
     */
    public final void loadStrings() {

        askText = LanguagesKeySet.getInstance().getApp_discussion_forum_ask_question("Ask Question*");
        attachText = LanguagesKeySet.getInstance().getApp_discussion_forum_attachment("Attachment");
        selectTagsText = LanguagesKeySet.getInstance().getApp_discussion_forum_select_tags("Select Tag(s)");
        postText = LanguagesKeySet.getInstance().getApp_discussion_forum_post("POST");
        questionHint = LanguagesKeySet.getInstance().getApp_discussion_forum_please_enter_question("Enter the Text");
        attachOptText = LanguagesKeySet.getInstance().getApp_discussion_forum_max_1_attachment_either_image_or_video("(Max 1 attachment either Image or Video)");
    }
    /**
     * Uploads the question off the UI thread: onPreExecute shows a 0–100 progress dialog,
     * doInBackground posts and records success, onProgressUpdate moves the bar, onPostExecute
     * either confirms and finishes or shows the error message.
     */
    public class PostTask extends AsyncTask<Void, Integer, String> {

        public ProgressDialog progressDialog;
        public long contentLength;
        public String responseText;
        /**
         * Set from AppUtils.isSuccessResponse in doInBackground and read in onPostExecute to
         * choose between the confirm dialog and the error toast.
         */
        public boolean isSuccess = true;
        public String errorMessage = "";
        /**
         * Builds and sends the multipart request and always returns a string: the body of a 200
         * response, or an error JSON built by ApiFactory with the localized try-again message.
         */
        public final String postToServer() {
            try {
                BasicHttpParams basicHttpParams = new BasicHttpParams();
                // 3,600,000 ms is one hour, for connecting and for each wait for the server.
                HttpConnectionParams.setConnectionTimeout(basicHttpParams, 3600000);
                HttpConnectionParams.setSoTimeout(basicHttpParams, 3600000);
                HttpClient client = new DefaultHttpClient(basicHttpParams);
                HttpPost post = new HttpPost("https://forum.example/api/discussion-forum/create");

                // Add authorization token to header
                String authToken = "Bearer " + ApplicationLoader.getInstance().getPreferences().getAccessToken();
                post.addHeader("Authorization", authToken);
                post.addHeader("ApplicationID", "YOUR_APPLICATION_ID");
                post.addHeader("ApplicationVersion", "1.5.3");
                post.addHeader("Platform", "Android");

                String response = null;

                // The multipart entity reports bytes written as the body is sent, and each report
                // becomes a percentage for the progress dialog.
                MultipartEntity entity = new ProgressMultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE,
                        null,
                        StandardCharsets.UTF_8,
                        new ProgressMultipartEntity.ProgressListener() {
                            @Override
                            public void onProgress(long totalReaded) {
                                // Example: 512 of 2048 bytes gives 25; contentLength is set from
                                // the entity just before the request runs.
                                int currentProgress = (int) ((float) totalReaded / contentLength * 100.0F);
                                publishProgress(currentProgress);
                            }
                        });

                try {
                    entity.addPart("ModuleID", new StringBody(moduleId));

                    // Selected tag ids are sent comma-joined, e.g. ["12","34"] becomes "12,34",
                    // unlike the ",," separator used for saved ids in preferences.
                    String temp_tags = StringUtils.join(selectedTags, ",");

                    entity.addPart("TagID", new StringBody(temp_tags));
                    entity.addPart("EmployeeID", new StringBody(ApplicationLoader.getInstance().getPreferences().getEmployeeId()));
                    entity.addPart("Description", new StringBody("" + questionEditText.getText().toString().toString(), StandardCharsets.UTF_8));
                    entity.addPart("Title", new StringBody(("" + questionEditText.getText().toString()), StandardCharsets.UTF_8));

                    // Each attachment becomes File[i] with FileNumber i and FileType "other";
                    // since attachments holds at most one entry, only File[0] is sent.
                    int i = 0;
                    while (i < attachments.size()) {

                        File imageFile = new File(attachments.get(i).getmFilePath());
                        String fileType = attachments.get(i).getmFileThumbnailPath();

                        if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("jpeg")
                                || fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("webp")) {

                            // Images go through compressImage first; when it returns null the
                            // original file is sent instead.
                            File compressedImage = compressImage(imageFile, (BaseFontActivity) AskInForumActivity.this);

                            if (compressedImage != null) {
                                entity.addPart("File[" + i + "]", new FileBody(compressedImage));
                                entity.addPart("FileNumber", new StringBody(String.valueOf(i)));
                                entity.addPart("FileType", new StringBody("other"));
                            } else {
                                entity.addPart("File[" + i + "]", new FileBody(imageFile));
                                entity.addPart("FileNumber", new StringBody(String.valueOf(i)));
                                entity.addPart("FileType", new StringBody("other"));
                            }

                        } else {
                            entity.addPart("File[" + i + "]", new FileBody(imageFile));
                            entity.addPart("FileNumber", new StringBody(String.valueOf(i)));
                            entity.addPart("FileType", new StringBody("other"));
                        }
                        ++i;
                    }

                    // Read after every part is added, because the progress listener divides by
                    // this total.
                    contentLength = entity.getContentLength();
                    post.setEntity(entity);

                    // Execute HTTP Post Request
                    HttpResponse httpResp = client.execute(post);
                    HttpEntity resEntity = httpResp.getEntity();
                    int t = httpResp.getStatusLine().getStatusCode();

                    // Only status 200 yields a body; any other status leaves response null, which
                    // becomes the error JSON below.
                    if (t == 200) {
                        response = EntityUtils.toString(resEntity);

                    }
                } catch (ClientProtocolException e) {
                    Logger.error(TAG, e);
                } catch (IOException e) {
                    Logger.error(TAG, e);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                } finally {
                    // Closes the client's connections whether the request succeeded, failed or
                    // threw.
                    client.getConnectionManager().shutdown();
                }

                Logger.debug(TAG, "Response:: " + response);

                // An empty or null response, from a failed request or a non-200 status, is
                // replaced by the timeout-style error JSON; a non-empty response records the forum
                // post action when MixPanel.getInstance() is non-null.
                if (!TextUtils.isEmpty(response)) {

                    if (MixPanel.getInstance() != null)
                        MixPanel.getInstance().actionPerformed("Discussion Forum post", null, null, null, "", null, null, null, null, null, null, null, null, null, null);

                    return response;
                } else {

                    //adding connection timeout json to response
                    return ApiFactory.buildErrorResponse(LanguagesKeySet.getInstance().getApp_please_try_again_in_few_minutes(ApplicationLoader.getAppContext().getResources().getString(R.string.api_connection_timeout))).toString();
                }
            } catch (Exception e) {
                return ApiFactory.buildErrorResponse(LanguagesKeySet.getInstance().getApp_please_try_again_in_few_minutes(ApplicationLoader.getAppContext().getResources().getString(R.string.api_connection_timeout))).toString();
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the user cannot leave the form while the upload runs; the bar
            // goes from 0 to 100.
            progressDialog = new ProgressDialog(AskInForumActivity.this);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(LanguagesKeySet.getInstance().getApp_loader_submitting(AskInForumActivity.this.getString(R.string.submitting)));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(Void... params) {
            try {

                // responseText is kept on the task so onPostExecute reads the same value that set
                // isSuccess.
                responseText = postToServer();
                isSuccess = AppUtils.isSuccessResponse(responseText);

                return responseText;

            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            Logger.debug("progress", ": " + progress[0]);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Success hands the raw response to showResultAndFinish; otherwise the parsed
                // server or error message is shown as a short toast and the form stays open.
                if (isSuccess) {
                    showResultAndFinish(responseText);
                } else {
                    errorMessage = AppUtils.parseMessage(responseText);
                    Toast.makeText(AskInForumActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Logger.error(TAG, e);

            }

        }
    }
    /**
     * Adds one selectable chip per tag to chipGroup and selects those whose id is in
     * selectedTagIds; a failure on one tag is logged and the remaining tags are still added.
     */
    public final void addTagChips(ArrayList<Tag> otherTags) {
        for (int i = 0; i < otherTags.size(); i++) {

            try {
                String tagName = otherTags.get(i).getmTagName();
                String tagId = otherTags.get(i).getmTagId();

                Chip chip = new Chip(this);
                // Converts dp to pixels for this screen, e.g. at density 2.0, 15 dp gives 30 px,
                // so the right padding is 90 px, and 6 dp gives 12 px top and bottom.
                int paddingDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        15, getResources().getDisplayMetrics());

                int paddingVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        6, getResources().getDisplayMetrics());


                chip.setPadding(0, paddingVertical, paddingDp * 3, paddingVertical);
                chip.setText(tagName);
                // Chip view tags keyed by string ids hold the tag id (accept), the tag name
                // (reject) and the selection flag (close) that the click listener reads.
                chip.setTag(R.string.accept, tagId);
                chip.setTag(R.string.reject, tagName);
                chip.setChipCornerRadius(100);
                chip.setCloseIconEnabled(false);
                // Every chip starts unselected. Clicks toggle the flag between 0 and 1 and restyle
                // the chip; a saved tag is then selected below by the same toggle.
                chip.setTag(R.string.close, 0);
                chip.setTextColor(ColorResolver.getColor(this, R.color.capture_title_text_color));
                chip.setChipBackgroundColor(ColorResolver.getColor(this, R.color.divider_color));
                chip.setCloseIconResource(R.drawable.ic_checkmark);
                chip.setChipIconEnabled(false);
                chip.setCloseIconTint(ColorResolver.getColor(this, R.color.white));

                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String temp_add = StringUtils.join(selectedTags, ",,");
                        Logger.debug(TAG, "before : " + temp_add);

                        // The flag is stored as an Integer and compared as text, so "0" means
                        // unselected and anything else selected.
                        if (chip.getTag(R.string.close).toString().equalsIgnoreCase("0")) {

                            // The contains check keeps selectedTags free of duplicates even if the
                            // same id appears on two chips.
                            if (!selectedTags.contains(chip.getTag(R.string.accept).toString())) {
                                selectedTags.add(chip.getTag(R.string.accept).toString());
                            }
                            chip.setCloseIconEnabled(false);

                            chip.setTag(R.string.close, 1);
                            chip.setTextColor(ColorResolver.getColor(AskInForumActivity.this, R.color.white));
                            chip.setChipBackgroundColor(ColorResolver.getColor(AskInForumActivity.this, R.color.login_blue));

                        } else {

                            if (selectedTags.contains(chip.getTag(R.string.accept).toString())) {
                                selectedTags.remove(chip.getTag(R.string.accept).toString());
                            }
                            chip.setCloseIconEnabled(false);
                            chip.setTag(R.string.close, 0);
                            chip.setTextColor(ColorResolver.getColor(AskInForumActivity.this, R.color.capture_title_text_color));
                            chip.setChipBackgroundColor(ColorResolver.getColor(AskInForumActivity.this, R.color.divider_color));
                        }

                        String temp = StringUtils.join(selectedTags, ",,");
                        Logger.debug(TAG, "after : " + temp);
                    }
                });

                // Selecting through callOnClick reuses the toggle, so a saved tag is both added to
                // selectedTags and styled as selected before the chip is added to the group.
                if (selectedTagIds.contains(tagId)) {
                    chip.callOnClick();
                }
                chipGroup.addView(chip);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }
    /**
     * Parses the intent's tag JSON array into Tag objects and builds chips from them; malformed
     * JSON or a non-object element is logged and no chips are added.
     */
    public final void parseTags(String tagdata) {
        try {
            JsonArray jsonArray = JsonParser.parseString(tagdata).getAsJsonArray();
            ArrayList<Tag> otherTags = new ArrayList<>();

            for (int i = 0; i < jsonArray.size(); i++) {
                Tag tag = new Tag();
                tag.dataSetter(jsonArray.get(i).getAsJsonObject());
                otherTags.add(tag);
            }

            if (otherTags.size() > 0) {
                addTagChips(otherTags);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
    /**
     * Resets the label styles, loads this module's saved tag ids from preferences and builds the
     * chips; it must run after bindViews and readIntentExtras.
     */
    public final void loadSavedTags() {
        AppUtils.resetStyle(selectTagsLabel);
        AppUtils.resetStyle(askLabel);
        AppUtils.resetStyle(attachLabel);
        AppUtils.resetStyle(saveButton);

        String mTagId = ApplicationLoader.getInstance().getPreferences().getTagIds(moduleId);
        Logger.debug(TAG, "mTagId : " + mTagId);

        selectedTagIds.clear();

        if (!TextUtils.isEmpty(mTagId)) {
            // Saved ids are separated by ",,", e.g. "12,,34" gives ["12","34"]; a value without
            // the separator is taken as one id.
            if (mTagId.contains(",,")) {
                String tags[] = mTagId.split(",,");
                selectedTagIds.addAll(Arrays.asList(tags));
            } else {
                selectedTagIds.add(mTagId);
            }
        }

        // Without a TagList extra no chips are created, so no tag can be selected and the post
        // button only shows the select-a-tag toast.
        if (tagList != null)
            parseTags(tagList);
    }
    /**
     * DialogFragment wrapper so the activity can manage the dialog lifecycle
     */
    public static class AttachmentDialogFragment extends DialogFragment {
        /**
         * Set by the activity's constructor call, or taken from getActivity when the framework
         * recreates the fragment through the no-argument constructor.
         */
        public AskInForumActivity activity;

        /**
         * Needed by the framework to recreate the fragment; activity stays null until
         * onCreateDialog fills it.
         */
        public AttachmentDialogFragment() {
        }

        public AttachmentDialogFragment(AskInForumActivity activity) {
            this.activity = activity;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // After recreation the fragment registers itself again as attachmentDialog so the
            // launch methods dismiss this instance.
            if (activity == null) {
                activity = (AskInForumActivity) getActivity();
                activity.attachmentDialog = this;
            }
            return activity.createAttachmentMenuDialog(savedInstanceState);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }
    }
}
