/*
 * Shows one to-do passed in through the intent and lets the user answer it with a remark and file
 * attachments, then posts everything in a single multipart request. onCreate registers the
 * permission launchers, binds the views, reads the to-do and sets the screen up by its status. An
 * approved to-do becomes read-only and lists the server's attachments; any other status keeps the
 * attach tiles and submit button. Each attach path runs a permission check, then a picker or
 * capture, and ends in onActivityResult or addAttachment, which add a Capture to the shared
 * attachments list. The adapter, badges, five-item limit checks and upload task all read that
 * list.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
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
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Actions;
import com.application.beans.Capture;
import com.application.beans.FileInfo;
import com.application.beans.LanguagesKeySet;
import com.application.beans.Universal;
import com.application.ui.materialdialog.MaterialDialog;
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
import unnamed.AlertType;
import unnamed.DependentBroadcastHelper;
import unnamed.AppFlags;
import unnamed.ProgressMultipartEntity;
import unnamed.PermissionCallback;
import unnamed.PermissionResultListener;
import unnamed.PermissionChecker;
import com.google.gson.JsonArray;
import unnamed.ActivityUtils;
import unnamed.PermissionManager;
import unnamed.ThemeHelper;
import unnamed.Logger;
import com.google.gson.JsonElement;
import unnamed.LocaleContextWrapper;
import unnamed.ApprovalData;
import unnamed.PermissionHelper;
import unnamed.BroadcastContract;
import unnamed.ApiFactory;
import unnamed.FileOpener;
import unnamed.FileProviderHelper;
import com.google.gson.JsonParser;
import androidx.activity.result.ActivityResultCallback;
import unnamed.AppUtils;
import unnamed.CaptureAdapter;
import unnamed.AsyncDbManager;
import com.google.gson.Gson;
import unnamed.MultiplePermissionsContract;
import unnamed.AttachmentAdapter;
import unnamed.PermissionContract;

/**
 * Most lifecycle and setup steps sit in their own try/catch that logs through Logger. A failing
 * step therefore leaves the screen partly set up instead of crashing, and the steps after it in
 * onCreate still run.
 */
public class CustomTodoDetailActivity extends BaseFontActivity {
    private static final String LOG_TAG = "CustomTodoDetailActivity";

    /**
     * These request codes go to startActivityForResult, and onActivityResult branches on them to
     * choose how the returned data becomes a Capture. The six values must stay distinct, or two
     * sources would share one branch.
     */
    private static final int REQUEST_CODE_SELECT_FILE_IMAGE = 1001;
    private static final int REQUEST_CODE_SELECT_FILE_VIDEO = 1003;
    private static final int REQUEST_CODE_SELECT_FILE_DOCUMENT = 1004;
    private static final int REQUEST_CODE_SELECT_FILE_AUDIO = 1010;
    private static final int REQUEST_CODE_CAPTURE_PHOTO = 1002;
    private static final int REQUEST_CODE_CAPTURE_VIDEO = 1005;

    private View rootLayout;
    private RecyclerView recyclerView;
    /**
     * The working list of Capture items. onActivityResult and addAttachment append to it,
     * removeAttachment and the reset action shrink it, the click handlers cap it at five, and the
     * upload task sends one file part per entry. For an approved to-do, loadAttachments refills it
     * from the server's JSON instead.
     */
    private ArrayList<Capture> attachments = new ArrayList<>();
    private Activity activity;
    private Context context;
    private String moduleId;
    private Toolbar toolbar;
    private ImageView toolbarBackIv;
    private AppCompatTextView toolbarTitleTv, subjectTagTv, designationTv, deadlineTv, deadlineLabelTv, statusTv, replyTv, approverReplyLabelTv, approverRemarkTv, characterCountTv;
    private AppCompatTextView audioBadgeTv, imageBadgeTv, videoBadgeTv, documentBadgeTv, attachCountTv, resetFormTv;
    private AppCompatButton submitBtn, emptyRefreshBtn;
    /**
     * The output URI handed to the camera for a photo. It is saved in onSaveInstanceState and
     * restored in onRestoreInstanceState, so the photo branch of onActivityResult can still find
     * the image after the activity is recreated.
     */
    private Uri fileUri;
    private FrameLayout croutonContainer, imageLayout, documentLayout, audioLayout, videoLayout;
    private NestedScrollView nestedScrollView;

    /**
     * showAttachDialog reads this flag and opens the attach menu only while it is false.
     */
    private boolean isDialogShown = false;

    private AudioRecordDialog mAudioRecordDialog;

    private Intent mIntent;
    private AppCompatEditText etRemark;
    private AppCompatTextView tv_audio_recorder, tv_press_hold_to_record;
    private AppCompatTextView descriptionTv;

    /**
     * Passed unchanged to both attachment adapters.
     */
    private ApprovalData sourceAccess;
    /**
     * The absolute path of the JPEG the camera writes into. When captureImage handed out a
     * provider URI, the photo branch of onActivityResult uses this path in place of resolving
     * fileUri.
     */
    private String mCurrentPhotoPath;
    /**
     * There is one launcher per kind of request. Each is registered in onCreate, and its callback
     * goes on to the matching capture or picker once permission is granted.
     */
    private ActivityResultLauncher<String> cameraPermissionLauncher;
    private ActivityResultLauncher<String> videoCameraPermissionLauncher;
    private ActivityResultLauncher<String[]> audioPermissionLauncher;
    private ActivityResultLauncher<String> audioStoragePermissionLauncher;
    private ActivityResultLauncher<String> imagePermissionLauncher;
    private ActivityResultLauncher<String> videoPermissionLauncher;
    private ActivityResultLauncher<String> documentPermissionLauncher;
    /**
     * Read from the intent extras. When this flag or fromNotificationCenter is true, onBackPressed
     * also opens the module's list screen.
     */
    private boolean fromNotification = false;

    /**
     * The to-do on screen, replaced by the parcelable from the intent. The default instance gives
     * the field a value before readIntentExtras runs.
     */
    private Universal universalData = new Universal();
    private boolean fromNotificationCenter = false;
    LinearLayout llAudioRecorderContainer;
    View view_audio_recorder;
    FloatingActionButton recordFab;
    LinearLayout llAttachmentTodo;
    AttachmentAdapter attachmentAdapter;
    ArrayList pendingItems = new ArrayList();
    private String[] mimeTypes = {
            "application/msword", // .doc
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .docx
            "application/vnd.ms-powerpoint", // .ppt
            "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .pptx
            "application/vnd.ms-excel", // .xls
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xlsx
            "text/plain", // .txt
            "application/pdf" // .pdf
    };

    /**
     * The attach menu on screen, if any. showAttachDialog sets it, and after recreation the
     * restored fragment sets it on itself. Capture and picker methods dismiss it once they have
     * launched.
     */
    AttachMenuDialogFragment dialog;

    /**
     * Copies inputStream into dest until the stream reports no more bytes. The caller owns
     * inputStream and closes it. dest is opened fresh, so an existing file is overwritten.
     * Failures are thrown to the caller.
     */
    public static void saveStreamToFile(InputStream inputStream, File dest) throws IOException {
        try (OutputStream outputStream = new FileOutputStream(dest)) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            // read blocks until at least one byte arrives or the stream ends, when it returns -1.
            // With a 4096-byte buffer the loop therefore stops only at end of stream.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        }
    }

    /**
     * Copies the content behind a picked URI into the app's private files directory under its
     * display name, replacing any file of that name. It returns null when the copy fails.
     */
    public static File copyUriToFile(Context context, Uri uri) {
        // new File(name).getName() keeps only the last path segment, so a display name such as
        // a/b.pdf is saved as b.pdf. If the provider gives no name, String.valueOf turns null into
        // the text null, and that becomes the file name.
        String name = getDisplayName(context, uri);
        File baseDir = context.getFilesDir();
        File destination = new File(baseDir, new File(String.valueOf(name)).getName());

        // The try-with-resources closes the input stream whether the copy succeeds or fails. A
        // null stream from openInputStream makes saveStreamToFile throw, and the catch below turns
        // that into a null result.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);) {
            // Rejects any name whose canonical parent is not the files directory itself.
            File parent = destination.getCanonicalFile().getParentFile();
            if (parent == null || !parent.equals(baseDir.getCanonicalFile())) {
                throw new IOException("Invalid file name: " + name);
            }
            saveStreamToFile(inputStream, destination);
        } catch (Exception exception) {
            Logger.debug("Save File", exception.getMessage());
            exception.printStackTrace();
            return null;
        }

        return destination;
    }

    /**
     * Queries the content resolver for uri and reads the DISPLAY_NAME column from the first row.
     * The cursor is closed before the name is returned.
     */
    public static String getDisplayName(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        cursor.moveToFirst();
        String name = cursor.getString(nameIndex);
        cursor.close();
        return name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call in the init steps below.
        setContentView(R.layout.activity_custom_todo_detail);
        try {
            initData();
            // registerForActivityResult must be called while the activity is being created, before
            // it reaches STARTED, or the Activity Result API throws. That is why every launcher is
            // registered here, not when a tile is tapped.
            registerPermissionLaunchers();
            // initViews also sets context and activity to this instance. Adapters, drawables and
            // dialogs in later steps read those fields, so it must come before them.
            initViews();
            // the edit list first, so that an approved to-do's read-only list replaces it
            initLayoutManager();
            initAttachmentAdapter();
            bindAttachmentClicks();
            // If the intent lacks universal_object, finish() is called here. finish() does not
            // stop this method, so the remaining init steps still run on the finishing activity.
            readIntentExtras();
            // The toolbar title is built from moduleId, which readIntentExtras has just read.
            // Called earlier, the title would be built with a null module id.
            initToolbar();
            hideAttachmentViews();
            initAttachmentLayouts();
            // For an approved to-do, attachments already holds the parsed server list at this
            // point, so the recycler stays visible. Otherwise the list is empty, the edit adapter
            // gets an empty list and the recycler is hidden.
            refreshAttachmentList();
            showTutorial();
        } catch (Exception e) { Logger.error(LOG_TAG, e); }
    }

    // Result code 101010 asks for the permission again, 202020 offers the app settings screen.
    private void registerPermissionLaunchers() {
        // On a grant this goes straight to captureImage. On a denial, PermissionManager classifies
        // the outcome: 101010 shows the rationale and, on confirm, asks again through this same
        // launcher, so the answer returns to this callback; 202020 lists the permissions still
        // denied. Any other code ends with no further prompt.
        cameraPermissionLauncher = registerForActivityResult(
                new PermissionContract(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean v) {
                        if (v) {
                            captureImage();
                        } else {
                            PermissionManager.getInstance().handleResult(v, new PermissionResultListener() {
                                @Override
                                public void onResult(ArrayList permissions, ArrayList granted, ArrayList declined, int rCodes) {
                                    if (rCodes == 101010) {
                                        AppUtils.showPermissionDialog(CustomTodoDetailActivity.this, false, (String[]) permissions.toArray(new String[0]), new PermissionCallback() {
                                            @Override
                                            public void onPositive() {
                                                // Only the first entry of permissions is requested
                                                // again. Because the request goes through
                                                // cameraPermissionLauncher, a second denial
                                                // re-enters this callback and runs the same
                                                // classification.
                                                PermissionManager.getInstance().requestPermission(CustomTodoDetailActivity.this, (String) permissions.get(0), cameraPermissionLauncher);
                                            }
                                            @Override public void onNegative() {}
                                        });
                                    } else if (rCodes == 202020) {
                                        AppUtils.showPermissionDialog(CustomTodoDetailActivity.this, true, (String[]) PermissionManager.getInstance().getDeniedPermissions(CustomTodoDetailActivity.this, permissions).toArray(new String[0]), new PermissionCallback() {
                                            @Override
                                            public void onPositive() {
                                                // Opens the system's application details page for
                                                // this package. There the user can grant a
                                                // permission that can no longer be requested from
                                                // within the app.
                                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null));
                                                startActivity(intent);
                                            }
                                            @Override public void onNegative() {}
                                        });
                                    }
                                }
                            });
                        }

                    }
                }
        );
        // The same denial flow as the camera launcher, but a grant opens the image picker, and
        // retries go through imagePermissionLauncher.
        imagePermissionLauncher = registerForActivityResult(
                new PermissionContract(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean v) {
                        if (v) {
                            openImagePicker();
                        } else {
                            PermissionManager.getInstance().handleResult(v, new PermissionResultListener() {
                                @Override
                                public void onResult(ArrayList permissions, ArrayList granted, ArrayList declined, int rCodes) {
                                    if (rCodes == 101010) {
                                        AppUtils.showPermissionDialog(CustomTodoDetailActivity.this, false, (String[]) permissions.toArray(new String[0]), new PermissionCallback() {
                                            @Override
                                            public void onPositive() {
                                                PermissionManager.getInstance().requestPermission(CustomTodoDetailActivity.this, (String) permissions.get(0), imagePermissionLauncher);
                                            }
                                            @Override public void onNegative() {}
                                        });
                                    } else if (rCodes == 202020) {
                                        AppUtils.showPermissionDialog(CustomTodoDetailActivity.this, true, (String[]) PermissionManager.getInstance().getDeniedPermissions(CustomTodoDetailActivity.this, permissions).toArray(new String[0]), new PermissionCallback() {
                                            @Override
                                            public void onPositive() {
                                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null));
                                                startActivity(intent);
                                            }
                                            @Override public void onNegative() {}
                                        });
                                    }
                                }
                            });
                        }

                    }
                }
        );
        // Used when the camera is requested for video, so a grant starts captureVideo rather than
        // captureImage. Retries go through this same launcher.
        videoCameraPermissionLauncher = registerForActivityResult(
                new PermissionContract(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean v) {
                        if (v) {
                            captureVideo();
                        } else {
                            PermissionManager.getInstance().handleResult(v, new PermissionResultListener() {
                                @Override
                                public void onResult(ArrayList permissions, ArrayList granted, ArrayList declined, int rCodes) {
                                    if (rCodes == 101010) {
                                        AppUtils.showPermissionDialog(CustomTodoDetailActivity.this, false, (String[]) permissions.toArray(new String[0]), new PermissionCallback() {
                                            @Override
                                            public void onPositive() {
                                                PermissionManager.getInstance().requestPermission(CustomTodoDetailActivity.this, (String) permissions.get(0), videoCameraPermissionLauncher);
                                            }
                                            @Override public void onNegative() {}
                                        });
                                    } else if (rCodes == 202020) {
                                        AppUtils.showPermissionDialog(CustomTodoDetailActivity.this, true, (String[]) PermissionManager.getInstance().getDeniedPermissions(CustomTodoDetailActivity.this, permissions).toArray(new String[0]), new PermissionCallback() {
                                            @Override
                                            public void onPositive() {
                                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null));
                                                startActivity(intent);
                                            }
                                            @Override public void onNegative() {}
                                        });
                                    }
                                }
                            });
                        }

                    }
                }
        );
        // The gallery path for videos: a grant opens the video picker. The denial codes are
        // handled as in the other single-permission launchers.
        videoPermissionLauncher = registerForActivityResult(
                new PermissionContract(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean v) {
                        if (v) {
                            openVideoPicker();
                        } else {
                            PermissionManager.getInstance().handleResult(v, new PermissionResultListener() {
                                @Override
                                public void onResult(ArrayList permissions, ArrayList granted, ArrayList declined, int rCodes) {
                                    if (rCodes == 101010) {
                                        AppUtils.showPermissionDialog(CustomTodoDetailActivity.this, false, (String[]) permissions.toArray(new String[0]), new PermissionCallback() {
                                            @Override
                                            public void onPositive() {
                                                PermissionManager.getInstance().requestPermission(CustomTodoDetailActivity.this, (String) permissions.get(0), videoPermissionLauncher);
                                            }
                                            @Override public void onNegative() {}
                                        });
                                    } else if (rCodes == 202020) {
                                        AppUtils.showPermissionDialog(CustomTodoDetailActivity.this, true, (String[]) PermissionManager.getInstance().getDeniedPermissions(CustomTodoDetailActivity.this, permissions).toArray(new String[0]), new PermissionCallback() {
                                            @Override
                                            public void onPositive() {
                                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null));
                                                startActivity(intent);
                                            }
                                            @Override public void onNegative() {}
                                        });
                                    }
                                }
                            });
                        }

                    }
                }
        );

        // This launcher takes a map of several permissions and skips the up-front grant check.
        // handleResults reports on the whole map, and any code other than the two retry codes
        // counts as granted and opens the recorder.
        audioPermissionLauncher = registerForActivityResult(new MultiplePermissionsContract(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                PermissionManager.getInstance().handleResults(result, new PermissionResultListener() {
                    @Override
                    public void onResult(ArrayList permissions, ArrayList granted, ArrayList declined, int rCode) {

                        if (rCode == 101010) {
                            AppUtils.showPermissionDialog(CustomTodoDetailActivity.this, false, (String[]) permissions.toArray(new String[0]), new PermissionCallback() {
                                @Override
                                public void onPositive() {
                                    // All permissions from the result are requested again, not
                                    // only the first, because recording can need the microphone
                                    // and storage together.
                                    PermissionManager.getInstance().requestPermissions(CustomTodoDetailActivity.this, permissions, audioPermissionLauncher);
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                        } else if (rCode == 202020) {
                            AppUtils.showPermissionDialog(CustomTodoDetailActivity.this, true, (String[]) PermissionManager.getInstance().getDeniedPermissions(CustomTodoDetailActivity.this, permissions).toArray(new String[0]), new PermissionCallback() {
                                @Override
                                public void onPositive() {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null));
                                    startActivity(intent);

                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                        } else {
                            // The same recorder setup as in requestRecordAudio, except that the
                            // recorded path goes straight to addAttachment.
                            mAudioRecordDialog = AudioRecordDialog.newInstance("Record Audio");
                            mAudioRecordDialog.setMessage("Press for record");
                            mAudioRecordDialog.show(getFragmentManager(), "TAG");
                            mAudioRecordDialog.setOnAttachListener("ATTACH", new AudioRecordDialog.AudioRecorderInterface() {
                                @Override
                                public void audioPathURI(String audiPath) {
                                    addAttachment(audiPath);
                                }
                            });
                        }
                    }
                });
            }
        });

        // Unlike the others, this launcher does not go through PermissionManager. After a denial
        // it asks for the rationale flag of the storage permission that matches the SDK level.
        audioStoragePermissionLauncher = registerForActivityResult(
                new PermissionContract(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean v) {
                        if (v) {
                            openAudioPicker();
                        } else {

                            // A false rationale result after a denial is taken as a permanent
                            // denial. The only response is a message on rootLayout; no dialog
                            // offers a retry or the settings page.
                            boolean isAudioPermanentlyDeclined = false;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                isAudioPermanentlyDeclined = !PermissionHelper.shouldShowRationale(CustomTodoDetailActivity.this, android.Manifest.permission.READ_MEDIA_AUDIO);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                isAudioPermanentlyDeclined = !PermissionHelper.shouldShowRationale(CustomTodoDetailActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                            } else {
                                isAudioPermanentlyDeclined = !PermissionHelper.shouldShowRationale(CustomTodoDetailActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }

                            if (isAudioPermanentlyDeclined)
                                AppUtils.showPermissionDeniedMessage(CustomTodoDetailActivity.this, rootLayout, getString(R.string.permanently_denied_permission_attachments));
                        }
                    }
                });

        // The document picker's launcher. It is only reached below SDK 33, because
        // hasPermission(6) returns true from 33 on and requestDocumentAccess then skips the
        // request.
        documentPermissionLauncher = registerForActivityResult(
                new PermissionContract(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean v) {
                        if (v) {
                            openDocumentPicker();
                        } else {
                            PermissionManager.getInstance().handleResult(v, new PermissionResultListener() {
                                @Override
                                public void onResult(ArrayList permissions, ArrayList granted, ArrayList declined, int rCodes) {
                                    if (rCodes == 101010) {
                                        AppUtils.showPermissionDialog(CustomTodoDetailActivity.this, false, (String[]) permissions.toArray(new String[0]), new PermissionCallback() {
                                            @Override
                                            public void onPositive() {
                                                PermissionManager.getInstance().requestPermission(CustomTodoDetailActivity.this, (String) permissions.get(0), documentPermissionLauncher);
                                            }
                                            @Override public void onNegative() {}
                                        });
                                    } else if (rCodes == 202020) {
                                        AppUtils.showPermissionDialog(CustomTodoDetailActivity.this, true, (String[]) PermissionManager.getInstance().getDeniedPermissions(CustomTodoDetailActivity.this, permissions).toArray(new String[0]), new PermissionCallback() {
                                            @Override
                                            public void onPositive() {
                                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null));
                                                startActivity(intent);
                                            }
                                            @Override public void onNegative() {}
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
        );


    }

    /**
     * Creates the target JPEG first, so its path is in mCurrentPhotoPath before the camera starts.
     * ActivityUtils.useFileProvider then decides whether the camera receives a provider URI or a
     * plain file URI for that same file.
     */
    private void captureImage() {
        try {
                File photoFile = createImageFile();
                mCurrentPhotoPath = photoFile.getAbsolutePath();
                if (ActivityUtils.useFileProvider()) {
                      fileUri = FileProviderHelper.getUriForFile(this, "com.example.app", photoFile);
                } else {
                    fileUri = Uri.fromFile(photoFile);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes into fileUri. The photo branch of
                // onActivityResult therefore finds the image through fileUri or mCurrentPhotoPath,
                // not through the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, REQUEST_CODE_CAPTURE_PHOTO);
                // Dismissed only after startActivityForResult returns. If anything above throws,
                // the catch logs it and the menu stays open.
                dialog.dismiss();
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Picks the read permission for the SDK level. On 33 and above it is READ_MEDIA_VIDEO or
     * READ_MEDIA_IMAGES by type; on 30 to 32 it is READ_EXTERNAL_STORAGE; below 30 it is
     * WRITE_EXTERNAL_STORAGE. For example, type Video on SDK 34 matches case-insensitively, so it
     * asks for READ_MEDIA_VIDEO through videoPermissionLauncher.
     */
    private void requestMediaAccess(String type) {
        if (!hasPermission(1)) {
            String permission;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permission = type.equalsIgnoreCase("video") ? android.Manifest.permission.READ_MEDIA_VIDEO : android.Manifest.permission.READ_MEDIA_IMAGES;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
            } else {
                permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }
            // A rationale dialog comes before the system prompt. The request is made only when the
            // user confirms; declining does nothing.
            AppUtils.showPermissionDialog(this, false, new String[]{permission}, new PermissionCallback() {
                @Override
                public void onPositive() {
                    PermissionManager.getInstance().requestPermission(CustomTodoDetailActivity.this, permission, type.equalsIgnoreCase("video") ? videoPermissionLauncher : imagePermissionLauncher);
                }

                @Override
                public void onNegative() {

                }
            });
        } else {
            // Already granted: open the gallery picker for the type directly, with no dialog.
            if (type.equalsIgnoreCase("video")) {
                openVideoPicker();
            } else {
                openImagePicker();
            }
        }
    }

    /**
     * Only the CAMERA permission is checked. When it is missing, the type chooses which launcher
     * will carry on after the grant: video goes to captureVideo, anything else to captureImage.
     */
    private void requestCamera(String type) {
        if (!hasPermission(0)) {
            AppUtils.showPermissionDialog(this, false, new String[]{android.Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void onPositive() {
                    PermissionManager.getInstance().requestPermission(CustomTodoDetailActivity.this, android.Manifest.permission.CAMERA, type.equalsIgnoreCase("video") ? videoCameraPermissionLauncher : cameraPermissionLauncher);
                }

                @Override
                public void onNegative() {

                }
            });
        } else {
            if (type.equalsIgnoreCase("video")) {
                captureVideo();
            } else {
                captureImage();
            }
        }
    }

    /**
     * Below SDK 30 the document picker is gated on WRITE_EXTERNAL_STORAGE, and on 30 to 32 on
     * READ_EXTERNAL_STORAGE. From 33 on, hasPermission(6) is true and the picker opens at once.
     */
    private void requestDocumentAccess() {
        if (!hasPermission(6)) {
            String permission;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
            } else {
                permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }
            AppUtils.showPermissionDialog(this, false, new String[]{permission}, new PermissionCallback() {
                @Override
                public void onPositive() {
                    PermissionManager.getInstance().requestPermission(CustomTodoDetailActivity.this, permission, documentPermissionLauncher);
                }

                @Override
                public void onNegative() {

                }
            });
        } else {
            openDocumentPicker();
        }
    }

    /**
     * Collects only the permissions still missing: RECORD_AUDIO, plus a storage permission below
     * SDK 33. For example, on SDK 31 with the microphone granted and storage denied, the list is
     * just READ_EXTERNAL_STORAGE, and only that is requested.
     */
    private void requestRecordAudio() {
        String permission;
        if (!hasPermission(4)) {
            ArrayList<String> permissions = new ArrayList<>();
            if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                permissions.add(android.Manifest.permission.RECORD_AUDIO);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    permission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
                    if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                        permissions.add(permission);
                } else {
                    permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                        permissions.add(permission);
                }
            }
            // PermissionManager is asked about the collected list, and only a false answer leads
            // to the rationale dialog.
            if (!PermissionManager.getInstance().checkPermissions(this, permissions)) {
                AppUtils.showPermissionDialog(this, false, permissions.toArray(new String[0]), new PermissionCallback() {
                    @Override
                    public void onPositive() {
                        PermissionManager.getInstance().requestPermissions(CustomTodoDetailActivity.this, permissions, audioPermissionLauncher);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            }
        } else {

            // All permissions are in place, so the recorder dialog opens. The listener is attached
            // after show, and the recorded path reaches onAudioRecorded, which adds it as an
            // attachment.
            mAudioRecordDialog = AudioRecordDialog.newInstance("Record Audio");
            mAudioRecordDialog.setMessage("Press for record");
            mAudioRecordDialog.show(getFragmentManager(), "TAG");
            CustomTodoDetailActivity activity = this;
            mAudioRecordDialog.setOnAttachListener("ATTACH", new AudioRecordDialog.AudioRecorderInterface() {
                @Override
                public void audioPathURI(String audiPath) {
                    activity.onAudioRecorded(audiPath);

                }
            });
        }
    }

    /**
     * Maps a small code to the check for the current SDK level. The media cases follow one
     * pattern: the media-specific permission on 33 and above, READ_EXTERNAL_STORAGE on 30 to 32,
     * and WRITE_EXTERNAL_STORAGE below. Codes not listed, such as 2, fall to the default and
     * return false.
     */
    private boolean hasPermission(int permission) {
        switch (permission) {
            case 0: // camera
                return PermissionChecker.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            case 6: // documents
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From SDK 33 on, documents need no runtime permission here, so this returns
                    // true without a check.
                    return true;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    return PermissionChecker.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                } else {
                    return PermissionChecker.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                }
            case 4: // audio recording
                // Rebuilds the same list of missing permissions as requestRecordAudio and reports
                // true only when it is empty. The two must be kept in step, or the check and the
                // request would disagree.
                ArrayList<String> permissions = new ArrayList<>();
                if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                    permissions.add(android.Manifest.permission.RECORD_AUDIO);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else {
                        if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                return permissions.isEmpty();
            case 3: // videos
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return PermissionChecker.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    return PermissionChecker.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                } else {
                    return PermissionChecker.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                }
            case 1: // media library
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return PermissionChecker.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    return PermissionChecker.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                } else {
                    return PermissionChecker.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                }
            case 5: // audio files
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return PermissionChecker.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    return PermissionChecker.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                } else {
                    return PermissionChecker.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                }
            default:
                return false;
        }

    }

    /**
     * Initialize the views in the layout
     */
    private void initViews() {
            try {
            // Both fields point at this activity. Dialogs, adapters and drawable lookups elsewhere
            // use them, and they are set before any view work so they are ready even if a later
            // lookup here fails.
            context = activity = this;

            rootLayout = findViewById(R.id.rootlayout);
            croutonContainer = findViewById(R.id.croutonViewGroup);
            recyclerView = findViewById(R.id.scroll_wo);

            AppCompatTextView subjectTagTvHeader = findViewById(R.id.fragmentCaptureNoteSubjectTv);
            // Each LanguagesKeySet getter receives the English text written at the call. The same
            // pattern labels every view in this method.
            subjectTagTvHeader.setText(LanguagesKeySet.getInstance().getApp_custom_todo_subject("SUBJECT"));
            AppUtils.styleLabel(subjectTagTvHeader);

            AppCompatTextView descriptionTvHeader = findViewById(R.id.fragmentCaptureNoteTv);
            descriptionTvHeader.setText(LanguagesKeySet.getInstance().getApp_custom_todo_description("DESCRIPTION"));
            AppUtils.styleLabel(descriptionTvHeader);

            deadlineLabelTv = findViewById(R.id.fragmentDeadLineTv);
            deadlineLabelTv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_deadline(getResources().getString(R.string.deadline)));
            AppUtils.styleLabel(deadlineLabelTv);

            statusTv = findViewById(R.id.fragmentTodoDetailStatus);
            AppUtils.styleLabel(statusTv);

            subjectTagTv = findViewById(R.id.fragmentCaptureNoteSubjectTagTV);
            designationTv = findViewById(R.id.fragmentCaptureNoteDesignationTV);

            // This uses the same view id as descriptionTvHeader above. When bindUniversalData
            // hides descriptionTv for an empty description, it hides that header label.
            descriptionTv = findViewById(R.id.fragmentCaptureNoteTv);
            descriptionTv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_description("DESCRIPTION"));

            deadlineTv = findViewById(R.id.fragmentCaptureDeadLineTV);
            replyTv = findViewById(R.id.fragmentRemarkTv);
            replyTv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_your_reply("Your Reply"));
            AppUtils.styleLabel(replyTv);

            etRemark = findViewById(R.id.fragmentCaptureRemarkEd);
            etRemark.setHint(LanguagesKeySet.getInstance().getApp_custom_todo_type_here("Type here"));

            approverReplyLabelTv = findViewById(R.id.fragmentApproverRemarkTv);
            approverReplyLabelTv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_managers_reply("Manager's Reply"));
            AppUtils.styleLabel(approverReplyLabelTv);

            approverRemarkTv = findViewById(R.id.fragmentCaptureApproverRemarkTv);

            characterCountTv = findViewById(R.id.fragmentCaptureNoteCharacterTv);

            tv_audio_recorder = findViewById(R.id.tv_audio_recorder);
            tv_audio_recorder.setText(LanguagesKeySet.getInstance().getApp_custom_todo_record_audio("RECORD AUDIO"));

            tv_press_hold_to_record = findViewById(R.id.tv_press_hold_to_record);
            tv_press_hold_to_record.setText(LanguagesKeySet.getInstance().getApp_custom_todo_press_and_hold_mic_button_to_record_with_max_1_min("Press & hold the mic button to record"));

            llAudioRecorderContainer = findViewById(R.id.ll_record_audio_container);
            view_audio_recorder = findViewById(R.id.view_audio_recorder);
            emptyRefreshBtn = findViewById(R.id.layoutEmptyRefreshBtn);

            imageLayout = findViewById(R.id.fragmentCaptureImageLayout);
            documentLayout = findViewById(R.id.fragmentCaptureDocumentLayout);
            videoLayout = findViewById(R.id.fragmentCaptureVideoLayout);
            audioLayout = findViewById(R.id.fragmentCaptureAudioLayout);

            submitBtn = findViewById(R.id.fragmentCaptureSubmitBtn);
            submitBtn.setText(LanguagesKeySet.getInstance().getApp_submit(getResources().getString(R.string.button_submit)));

            recordFab = findViewById(R.id.btnRecord);
            llAttachmentTodo = findViewById(R.id.ll_attachment_todo);

            attachCountTv = findViewById(R.id.fragmentCaptureAttachCountTv);
            resetFormTv = findViewById(R.id.fragmentCaptureResetFormTv);

            imageBadgeTv = findViewById(R.id.fragmentCaptureImageBadgeTv);
            videoBadgeTv = findViewById(R.id.fragmentCaptureVideoBadgeTv);
            documentBadgeTv = findViewById(R.id.fragmentCaptureDocumentBadgeTv);
            audioBadgeTv = findViewById(R.id.fragmentCaptureAudioBadgeTv);

            // A separate try, so that a failure while labelling these four tiles is only logged
            // and the lookups below still run.
            try {
                ((AppCompatTextView) findViewById(R.id.fragmentCaptureImageLabel)).setText(LanguagesKeySet.getInstance().getApp_image("IMAGE"));
                ((AppCompatTextView) findViewById(R.id.fragmentCaptureVideoLabel)).setText(LanguagesKeySet.getInstance().getApp_video("VIDEOS"));
                ((AppCompatTextView) findViewById(R.id.fragmentCaptureDocumentLabel)).setText(LanguagesKeySet.getInstance().getApp_documents("DOCUMENTS"));
                ((AppCompatTextView) findViewById(R.id.fragmentCaptureAudioLabel)).setText(LanguagesKeySet.getInstance().getApp_audio("AUDIO"));
            } catch (Exception e) {
                Logger.debug(LOG_TAG, e.getMessage());
            }

            nestedScrollView = findViewById(R.id.fragmentCaptureNestedScrollView);

            // The text reads as upto, 5, attachments, and the five matches the limit the tile
            // click handlers enforce with attachments.size() >= 5.
            attachCountTv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_upto("UPTO") + " 5 " + LanguagesKeySet.getInstance().getApp_custom_todo_attachments("ATTACHMENTS"));
        } catch (Exception e) { Logger.error(LOG_TAG, e); }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate. Wrapping the base context here means every
        // resource lookup afterwards goes through the wrapped context when
        // ActivityUtils.useLocaleContext is true.
        try {
            if (ActivityUtils.useLocaleContext()) {
                super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
            } else {
                super.attachBaseContext(newBase);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    private void readIntentExtras() {
        // Each flag has a default, so missing extras leave them false and moduleId null. Only
        // universal_object is required.
        mIntent = getIntent();
        if (mIntent != null) {
            try {
                fromNotification = mIntent.getBooleanExtra("isFromNotification", false);

                fromNotificationCenter = mIntent.getBooleanExtra("from_notification_center", false);
                if (mIntent.hasExtra("moduleId")) {
                    moduleId = mIntent.getStringExtra("moduleId");
                }
                if (mIntent.hasExtra("universal_object")) {
                    // bindUniversalData fills the views and sets the status. Through updateStatus
                    // it also switches an approved to-do to read-only mode.
                    universalData = mIntent.getParcelableExtra("universal_object");

                    bindUniversalData();
                } else {
                    // Without a to-do there is nothing to show, so the activity closes through the
                    // shared finish hook.
                    finish();
                    ActivityUtils.onActivityFinished(CustomTodoDetailActivity.this);
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
            }
        }
    }

    private void initToolbar() {
            try {
            toolbar = findViewById(R.id.toolbarLayout);

            toolbarTitleTv = findViewById(R.id.toolbarTitleTv);
            toolbarTitleTv.setText(AppUtils.getModuleTitle("Post", moduleId));

            toolbarBackIv = findViewById(R.id.toolbarBackIv);

            // Making the toolbar the action bar is what routes the home button to
            // onOptionsItemSelected as android.R.id.home.
            setSupportActionBar(toolbar);
        } catch (Exception e) { Logger.error(LOG_TAG, e); }
    }

    private void initLayoutManager() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAttachmentAdapter() {
        // The editable list installed at start. init runs after setAdapter, and nested scrolling
        // is turned off so the list scrolls with the surrounding NestedScrollView instead of on
        // its own.
        attachmentAdapter = new AttachmentAdapter(this, 2, sourceAccess);
        recyclerView.setAdapter(attachmentAdapter);
        attachmentAdapter.init();
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void bindAttachmentClicks() {
        if (attachmentAdapter != null) {
            CustomTodoDetailActivity activity = this;
            // Clicks in the editable list go to onAttachmentRemoveClick, which acts only on the
            // delete icon.
            attachmentAdapter.setOnItemClickListener((view, position) -> activity.onAttachmentRemoveClick(view, position));
        }
    }

    /**
     * Parses universalData's attachments string as a JSON array, and each element fills one
     * Capture through dataSetter. An empty string leaves attachments untouched. If parsing fails
     * before clear(), the list keeps its old entries; if one element fails, the entries before it
     * remain.
     */
    private void loadAttachments() {
        try {
            String data = universalData.getAttachments();
            Logger.debug(LOG_TAG, " attachmentValue:" + data);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JsonArray array = JsonParser.parseString(data).getAsJsonArray();
                    if (attachments == null) {
                        attachments = new ArrayList<>();
                    }
                    // Clearing first means a second call replaces the server list rather than
                    // appending a duplicate copy.
                    attachments.clear();
                    for (JsonElement element : (Iterable<JsonElement>) array) {
                        Capture capture = new Capture();
                        capture.dataSetter(element.getAsJsonObject());
                        attachments.add(capture);
                    }
                    Logger.debug(LOG_TAG, " attachmentValue mArrayListCapture:" + attachments.size());
                } catch ( Exception e) {
                    Logger.error(LOG_TAG, e);
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    private void initAttachmentLayouts() {
        try {
            // The four attach tiles get the same setup. Their click listeners are attached
            // separately in setClickListeners on each resume.
            setupAttachmentLayout(imageLayout);
            setupAttachmentLayout(documentLayout);
            setupAttachmentLayout(videoLayout);
            setupAttachmentLayout(audioLayout);
        } catch (Exception e) { Logger.error(LOG_TAG, e); }
    }

    /**
     * Called only for approved to-dos, from updateStatus. It swaps the recycler over to a
     * CaptureAdapter filled from the server attachments, whose clicks go to onAttachmentItemClick
     * and can open each file in a viewer.
     */
    private void initReadOnlyAttachments() {
        CaptureAdapter captureAdapter = new CaptureAdapter(activity, sourceAccess);

        recyclerView.setAdapter(captureAdapter);

        loadAttachments();
        // The list is loaded into attachments before setItems, so the adapter receives the parsed
        // entries. attachmentAdapter remains referenced but is no longer the recycler's adapter.
        captureAdapter.setItems(false, attachments);
        recyclerView.setNestedScrollingEnabled(false);
        CustomTodoDetailActivity activity = this;

        captureAdapter.setOnItemClickListener((view, capture, position) -> activity.onAttachmentItemClick(view, capture, position));
    }

    /**
     * The parameter means the list is empty: true hides the recycler and false shows it.
     */
    private void setRecyclerVisible(boolean emptyViewVisible) {
        try {
            if (emptyViewVisible) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
        } catch ( Exception e) { Logger.error(LOG_TAG, e); }
    }

    /**
     * Hides the inline recorder section of the layout. Recording on this screen goes through
     * AudioRecordDialog instead.
     */
    private void hideAttachmentViews() {
        view_audio_recorder.setVisibility(View.GONE);
        tv_audio_recorder.setVisibility(View.GONE);
        llAudioRecorderContainer.setVisibility(View.GONE);
        tv_press_hold_to_record.setVisibility(View.GONE);
    }

    /**
     * Each optional field shows its value and label only when it has text, and otherwise hides
     * both. The description is shown in designationTv, and the subject has no label of its own to
     * hide.
     */
    private void bindUniversalData() {
        try {
            if (universalData != null) {
                String subject = universalData.getTitle();
                if (!TextUtils.isEmpty(subject)) {
                    subjectTagTv.setText(subject);
                    subjectTagTv.setVisibility(View.VISIBLE);
                } else {
                    subjectTagTv.setVisibility(View.GONE);
                }

                String description = universalData.getDescription();
                if (!TextUtils.isEmpty(description)) {
                    designationTv.setText(description);
                    designationTv.setVisibility(View.VISIBLE);
                    descriptionTv.setVisibility(View.VISIBLE);
                } else {
                    designationTv.setVisibility(View.GONE);
                    descriptionTv.setVisibility(View.GONE);
                }

                String deadline = universalData.getDeadline();
                if (!TextUtils.isEmpty(deadline)) {
                    deadlineTv.setText(AppUtils.formatDeadline(deadline));
                    deadlineTv.setVisibility(View.VISIBLE);
                    deadlineLabelTv.setVisibility(View.VISIBLE);
                } else {
                    deadlineTv.setVisibility(View.GONE);
                    deadlineLabelTv.setVisibility(View.GONE);
                }

                String approverRemark = universalData.getApproverRemark();
                if (!TextUtils.isEmpty(approverRemark)) {
                    approverRemarkTv.setText(approverRemark);
                    approverRemarkTv.setVisibility(View.VISIBLE);
                    approverReplyLabelTv.setVisibility(View.VISIBLE);
                } else {
                    approverRemarkTv.setVisibility(View.GONE);
                    approverReplyLabelTv.setVisibility(View.GONE);
                }

                // Concatenating with an empty string turns the value into text. A null value
                // becomes the four letters null, which updateStatus treats as assigned.
                String stringIsApproved = universalData.getIsApproved() + "";
                updateStatus(stringIsApproved);
            }
        } catch (Exception e) { Logger.error(LOG_TAG, e); }
    }

    // Status values: 0 assigned, 1 submitted, 2 approved, 3 rejected.
    private void updateStatus(String stringIsApproved) {
        try {
            Logger.debug(LOG_TAG, stringIsApproved + " :: stringIsApproved");
            String broadcast = universalData.getBroadcastID();
            // A missing value, whether the text null or an empty string, is shown the same way as
            // 0, assigned. Each branch reports its own code to DependentBroadcastHelper, so the
            // stored status follows what is displayed.
            if (stringIsApproved.equalsIgnoreCase("0") || stringIsApproved.equalsIgnoreCase("null") || stringIsApproved.equalsIgnoreCase("")) {
                statusTv.setText(LanguagesKeySet.getInstance().getApp_assigned("Assigned"));
                statusTv.setVisibility(View.VISIBLE);
                statusTv.setBackground(PermissionChecker.getDrawable(context, R.drawable.todo_status_rounded_corner_submitted));
                DependentBroadcastHelper.updateBroadcastStatus(activity, moduleId, broadcast, "0");
            } else if (stringIsApproved.equalsIgnoreCase("1")) {
                statusTv.setVisibility(View.VISIBLE);
                statusTv.setText(LanguagesKeySet.getInstance().getApp_submitted("Submitted"));
                statusTv.setBackground(PermissionChecker.getDrawable(context, R.drawable.todo_status_rounded_corner_submitted));
                DependentBroadcastHelper.updateBroadcastStatus(activity, moduleId, broadcast, "1");
            } else if (stringIsApproved.equalsIgnoreCase("2")) {
                statusTv.setVisibility(View.VISIBLE);
                statusTv.setText(LanguagesKeySet.getInstance().getApp_approved("Approved"));
                statusTv.setBackground(PermissionChecker.getDrawable(context, R.drawable.todo_status_rounded_corner_approved));
                DependentBroadcastHelper.updateBroadcastStatus(activity, moduleId, broadcast, "2");

                attachCountTv.setVisibility(View.GONE);
                llAttachmentTodo.setVisibility(View.GONE);
                submitBtn.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(universalData.getReporteeRemark())) {
                    etRemark.setText(universalData.getReporteeRemark());
                    // Setting the selection to the text length places the cursor at the end of the
                    // prefilled remark.
                    etRemark.setSelection(universalData.getReporteeRemark().length());
                }
                etRemark.setEnabled(false);
                initReadOnlyAttachments();
            } else if (stringIsApproved.equalsIgnoreCase("3")) {
                statusTv.setVisibility(View.VISIBLE);
                statusTv.setText(LanguagesKeySet.getInstance().getApp_rejected("Rejected"));
                statusTv.setBackground(PermissionChecker.getDrawable(context, R.drawable.todo_status_rounded_corner_rejected));
                DependentBroadcastHelper.updateBroadcastStatus(activity, moduleId, broadcast, "3");

                if (!TextUtils.isEmpty(universalData.getReporteeRemark())) {
                    etRemark.setText(universalData.getReporteeRemark());
                    etRemark.setSelection(universalData.getReporteeRemark().length());
                }
                etRemark.setEnabled(true);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Pushes attachments to the editable adapter, or a fresh empty list when there are none, and
     * shows or hides the recycler to match.
     */
    private void refreshAttachmentList() {
        try {
            if (attachments != null && attachments.size() > 0) {
                attachmentAdapter.setItems(attachments);
                setRecyclerVisible(false);
            } else {
                setRecyclerVisible(true);
                attachmentAdapter.setItems(new ArrayList<>());
            }

            // forceLayout only flags the scroll view. The re-measure for the changed list height
            // happens on the next layout pass.
            nestedScrollView.forceLayout();
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }


    /**
     * Counts attachments by the text after the last dot of each path, compared case-insensitively.
     * For example, /x/a.PDF gives PDF and counts as a document. A path with no dot yields the
     * whole path, and extensions outside these lists, such as txt, count toward no badge.
     */
    private void updateBadgeCounts() {
            try {
            if (attachments != null && attachments.size() > 0) {
                int imageCount = 0;
                int videoCount = 0;
                int documentCount = 0;
                int audioCount = 0;

                for (int i = 0; i < attachments.size(); i++) {
                    String type = attachments.get(i).getmFilePath().substring(attachments.get(i).getmFilePath().lastIndexOf(".") + 1, attachments.get(i).getmFilePath().length());
                    if (type.equalsIgnoreCase("xls") || type.equalsIgnoreCase("xlsx") || type.equalsIgnoreCase("ppt") ||
                            type.equalsIgnoreCase("pptx") || type.equalsIgnoreCase("pdf") ||
                            type.equalsIgnoreCase("doc") || type.equalsIgnoreCase("docx")) {
                        documentCount++;
                    } else if (type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("jpeg") ||
                            type.equalsIgnoreCase("png")) {
                        imageCount++;
                    } else if (type.equalsIgnoreCase("mp3")) {
                        audioCount++;
                    } else if (type.equalsIgnoreCase("mp4")) {
                        videoCount++;
                    }
                }

                // Each badge is shown with its count only when the count is above zero, so a kind
                // with no files shows no badge at all.
                if (audioCount > 0) {
                    audioBadgeTv.setVisibility(View.VISIBLE);
                    audioBadgeTv.setText(String.valueOf(audioCount));
                } else {
                    audioBadgeTv.setVisibility(View.GONE);
                }

                if (imageCount > 0) {
                    imageBadgeTv.setVisibility(View.VISIBLE);
                    imageBadgeTv.setText(String.valueOf(imageCount));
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
                // An empty or null list hides all four badges.
                audioBadgeTv.setVisibility(View.GONE);
                videoBadgeTv.setVisibility(View.GONE);
                imageBadgeTv.setVisibility(View.GONE);
                documentBadgeTv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
          // Stops any audio the adapter is playing when the screen loses focus. Any failure is
          // caught and ignored, so onPause always completes.
          attachmentAdapter.stopPlayback();
        } catch (Exception e) {
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values describe the photo the camera is writing. Without them, a recreated activity
        // could not find the image when the result arrives.
        outState.putParcelable("file_uri", fileUri);
        outState.putString("photo_path", mCurrentPhotoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri = savedInstanceState.getParcelable("file_uri");
        mCurrentPhotoPath = savedInstanceState.getString("photo_path");
    }

    /**
     * Opens the system picker for audio files. No permission step runs first, and the result comes
     * back under REQUEST_CODE_SELECT_FILE_AUDIO.
     */
    private void openAudioPicker() {
            try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            // setFlags replaces all intent flags with the read grant alone.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_SELECT_FILE_AUDIO);
        } catch (Exception e) { Logger.error(LOG_TAG, e); }
    }

    /**
     * Creates the album folder under the public Pictures directory if needed and names the file
     * IMG_ followed by the date and time to the second, with a jpg extension. A null return makes
     * getAbsolutePath in captureImage throw, and its catch logs it, so no camera opens.
     */
    private static File createImageFile() {
        String albumName = AppConstants.ALBUM_NAME;
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File albumF = new File(storageDir, albumName);
        if (!albumF.exists() && !albumF.mkdirs()) {
            new StringBuilder().append("Oops! Failed create ").append(albumName).append(" directory");
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The name has one-second resolution, so two photos taken in the same second map to the
        // same file.
        File imageFile = new File(albumF.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        return imageFile;
    }

    private void captureVideo() {
        try {
            // No output URI is passed, so the camera app picks the location. The video branch of
            // onActivityResult reads the result intent's data URI instead.
            Intent captureVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            startActivityForResult(captureVideoIntent, REQUEST_CODE_CAPTURE_VIDEO);
            dialog.dismiss();
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    private void openVideoPicker() {
        try {
            Intent videoIntent;
            // From SDK 30 on, the generic GET_CONTENT chooser is used; below that, OPEN_DOCUMENT.
            // Both ask for openable video and come back under the same request code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                videoIntent = new Intent(Intent.ACTION_GET_CONTENT);
            } else {
                videoIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            }
            videoIntent.setType("video/*");
            videoIntent.addCategory(Intent.CATEGORY_OPENABLE);
            videoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(videoIntent,
                    REQUEST_CODE_SELECT_FILE_VIDEO);
            dialog.dismiss();
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }


    private void openDocumentPicker() {
        Intent intent;
        // Either the app's own FileManagerActivity or the system picker limited to mimeTypes. Both
        // return under REQUEST_CODE_SELECT_FILE_DOCUMENT, and the non-scoped branch of
        // onActivityResult reads the file manager's SelectedFiles extra.
        if (ActivityUtils.useFileManager()) {
            intent = new Intent(this, FileManagerActivity.class);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE_DOCUMENT);
        ActivityUtils.onActivityStarted(this);
    }

    private void openImagePicker() {
        try {
            Intent intent;
            // The same SDK split as the video picker: GET_CONTENT from 30 on, OPEN_DOCUMENT below,
            // with results returned under the image request code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            } else {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            }
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_SELECT_FILE_IMAGE);
            dialog.dismiss();

        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    private void showAttachDialog(String filter, String title, int menuRes) {
        try {
            // Any menu still held in dialog is dismissed before a new one is created, so this
            // method never leaves two attach menus open.
            if (!isDialogShown) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = null;
                dialog = new AttachMenuDialogFragment(this, filter, title, menuRes);
                // getFragmentManager is the platform fragment manager, which matches the
                // android.app DialogFragment base of AttachMenuDialogFragment.
                dialog.show(getFragmentManager(),
                        "dialog");
                isDialogShown = false;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    private void dismissAttachDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A platform dialog fragment that wraps the ShareDialog built by the host. When the system
     * recreates it, the no-argument constructor runs, so host is null and the fields come back
     * from the saved bundle.
     */
    public static class AttachMenuDialogFragment extends DialogFragment {
        String type, label;
        int menuResId;
        CustomTodoDetailActivity host;

        public AttachMenuDialogFragment() {
        }

        public AttachMenuDialogFragment(CustomTodoDetailActivity host, String type, String label, int menuResId) {
            this.type = type;
            this.label = label;
            this.menuResId = menuResId;
            this.host = host;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The recreated instance attaches to the new activity and stores itself in the host's
            // dialog field, so later dismiss calls reach this instance.
            if (host == null) {
                host = (CustomTodoDetailActivity) getActivity();
                host.dialog = this;
                if (savedInstanceState != null) {
                    type = savedInstanceState.getString("type");
                    label = savedInstanceState.getString("label");
                    menuResId = savedInstanceState.getInt("menuResId");
                }
            }
            // The host builds the menu for the saved type, label and menu resource, so the
            // recreated dialog looks like the one that was on screen.
            return host.createAttachMenu(type, label, menuResId);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Saves the three constructor values, because only the no-argument constructor is used
            // when the fragment is restored.
            outState.putString("type", type);
            outState.putString("label", label);
            outState.putInt("menuResId", menuResId);
        }
    }

    /**
     * The first two items of the menu resource are relabelled as camera and gallery for the type.
     * Only image and video get labels here, and both callers pass one of them. The local variable
     * named dialog shadows the field: the field holds the fragment, and this local holds the inner
     * ShareDialog.
     */
    private ShareDialog createAttachMenu(String type, String label, int menuRes) {
        ShareDialog.ShareDialogBuilder builder = new ShareDialog.ShareDialogBuilder(activity);
        ShareDialog dialog = builder.setIcon(null)
                .setTitle(label).
                setMenu(menuRes)
                .build();

        Menu menu = dialog.getMenu();
        String cam = null, gallery = null;
        if (type.equalsIgnoreCase("image")) {
            cam = (LanguagesKeySet.getInstance().getApp_discussion_forum_take_a_photo(getResources().getString(R.string.context_menu_camera)));
            gallery = LanguagesKeySet.getInstance().getApp_discussion_forum_upload_photo_from_gallery(
                    getResources().getString(R.string.context_menu_gallery));
        } else if (type.equalsIgnoreCase("video")) {
            cam = (LanguagesKeySet.getInstance().getApp_discussion_forum_take_a_video(getResources().getString(R.string.context_menu_camera_video)));
            gallery = LanguagesKeySet.getInstance().getApp_discussion_forum_upload_video_from_gallery(
                    getResources().getString(R.string.context_menu_gallery_video));
        }
        SpannableString s = new SpannableString(cam);
        SpannableString s1 = new SpannableString(gallery);
        // A gray span over the whole text of each label. The last argument, 0, means no span
        // flags.
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s.length(), 0);
        s1.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s1.length(), 0);

        menu.getItem(0).setTitle(s);
        menu.getItem(1).setTitle(s1);

        menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The camera item goes through requestCamera with the menu's type, so a video menu
                // records video and an image menu takes a photo.
                requestCamera(type);
                dismissAttachDialog();
                return true;
            }
        });

        menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The gallery item goes through requestMediaAccess, which picks the image or video
                // permission and picker for the type.
                requestMediaAccess(type);
                dismissAttachDialog();
                return true;
            }
        });
        return dialog;
    }

    /**
     * Converts bytes to megabytes in two steps, rounding to two decimals at each. For example,
     * 1,572,864 bytes gives 1536.00 KB, then 1.50 MB. Locale.ENGLISH keeps a dot as the decimal
     * mark, so parseDouble can read the formatted text.
     */
    private double formatSizeInMb(long size) {
        double formattedSize = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", (double) (size / 1024.0)));
        formattedSize = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", (double) (formattedSize / 1024.0)));
        return formattedSize;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, so the list, badges and menu are left
        // as they were.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_SELECT_FILE_IMAGE || requestCode == REQUEST_CODE_SELECT_FILE_VIDEO || requestCode == REQUEST_CODE_SELECT_FILE_AUDIO) {
                    String path;
                    String mimeType = "";
                    // With scoped storage, the request code becomes a media kind for
                    // getMediaPathFromUri. Otherwise getPathFromUri resolves the URI without a
                    // kind.
                    if (ActivityUtils.useScopedStorage()) {
                        if (requestCode == REQUEST_CODE_SELECT_FILE_AUDIO) {
                            mimeType = "audio";
                        } else if (requestCode == REQUEST_CODE_SELECT_FILE_VIDEO) {
                            mimeType = "video";
                        } else if (requestCode == REQUEST_CODE_SELECT_FILE_IMAGE) {
                            mimeType = "image";
                        }
                        path = AppUtils.getMediaPathFromUri(data.getData(), mimeType);
                    } else {
                        path = AppUtils.getPathFromUri(data.getData());
                    }
                    if (!TextUtils.isEmpty(path)) {
                        // The extension is stored through setmFileThumbnailPath. The delete
                        // handlers compare that field to mp3 to decide whether playback must stop
                        // first.
                        String ext = path.substring(path.lastIndexOf(".") + 1, path.length());
                        File f = new File(path);
                        // File.length returns 0 for a missing or empty file. Either case shows the
                        // invalid-file message instead of adding an attachment.
                        if (f.length() > 0) {
                            Capture capture = new Capture();
                            capture.setmFilePath(path);
                            capture.setmFileSize(AppUtils.formatFileSize(f.length()));
                            capture.setmFileThumbnailPath(ext);
                            attachments.add(capture);
                        } else {
                            AppUtils.showCrouton(this, croutonContainer, LanguagesKeySet.getInstance().getApp_invalid_file(getString(R.string.error_invalid_file)), AlertType.ALERT);
                        }
                    } else {
                        AppUtils.showCrouton(this, croutonContainer, LanguagesKeySet.getInstance().getApp_invalid_file(getString(R.string.error_invalid_file)), AlertType.ALERT);
                    }

                } else if (requestCode == REQUEST_CODE_CAPTURE_VIDEO) {
                    // A null intent or an unresolved path adds nothing and shows no message.
                    if (data != null) {
                        String path = AppUtils.getPathFromUri(data.getData());
                        if (!TextUtils.isEmpty(path)) {
                            String ext = path.substring(path.lastIndexOf(".") + 1, path.length());
                            Capture capture = new Capture();
                            capture.setmFilePath(path);
                            capture.setmFileSize(AppUtils.formatFileSize(new File(path).length()));
                            capture.setmFileThumbnailPath(ext);
                            attachments.add(capture);
                        }
                    }
                } else if (requestCode == REQUEST_CODE_CAPTURE_PHOTO) {
                    // The path is first resolved from fileUri. When a provider URI was used, it is
                    // overwritten with mCurrentPhotoPath, the file captureImage created.
                    String uri = AppUtils.getPathFromUri(fileUri);
                    if (ActivityUtils.useFileProvider()) {
                        uri = mCurrentPhotoPath;
                    }
                    String ext = uri.substring(uri.lastIndexOf(".") + 1, uri.length());
                    new StringBuilder().append(":").append(uri);
                    if (!TextUtils.isEmpty(uri)) {
                        Capture capture = new Capture();
                        capture.setmFilePath(uri);
                        capture.setmFileSize(AppUtils.formatFileSize(new File(uri).length()));
                        capture.setmFileThumbnailPath(ext);
                        attachments.add(capture);
                    }
                } else if (requestCode == REQUEST_CODE_SELECT_FILE_DOCUMENT && resultCode == RESULT_OK) {
                    // With scoped storage, the picked document is first copied into the app's
                    // private files directory. The copy's absolute path is what gets attached and
                    // uploaded, and a failed copy shows the invalid-file message and returns
                    // before the list refresh below.
                    if (ActivityUtils.useScopedStorage()) {
                        Uri uri = data.getData();
                        getContentResolver().getType(uri);
                        String path = uri.toString();
                        File sourceFile = copyUriToFile(this, uri);
                        if (sourceFile == null) {
                            AppUtils.showCrouton(this, croutonContainer, LanguagesKeySet.getInstance().getApp_invalid_file(getString(R.string.error_invalid_file)), AlertType.ALERT);
                            return;
                        }
                        String localPath = sourceFile.getAbsolutePath();
                        Logger.debug(LOG_TAG, "onActivityResult: " + localPath);
                        long fileSize = sourceFile.length();
                        AppUtils.formatFileSize(fileSize);
                        // The size stored for documents is the plain megabyte number from
                        // formatSizeInMb, such as 1.5. Other branches store the text from
                        // AppUtils.formatFileSize.
                        String fileSizeInMB = String.valueOf(formatSizeInMb(fileSize));
                        if (!TextUtils.isEmpty(path)) {
                            new File(path);
                            String lastPathSegment = uri.getLastPathSegment();
                            if (path.startsWith("content://")) {
                                Cursor cursor = null;
                                try {
                                    cursor = getContentResolver().query(
                                            uri, null, null, null, null);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        String displayName = cursor.getString(cursor.getColumnIndex(
                                                OpenableColumns.DISPLAY_NAME));

                                        File directory = getFilesDir();
                                        Logger.debug(LOG_TAG, "getFilesDir : " + directory.getAbsolutePath());
                                        File file = new File(directory, AppConstants.FILES_FOLDER + displayName);
                                        Logger.debug(LOG_TAG, "getAbsolutePath 2 : " + file.exists());
                                    }
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                            }

                            Capture capture = new Capture();
                            capture.setmFilePath(localPath);
                            capture.setmFileSize(fileSizeInMB);
                            // Here the thumbnail field gets the URI's last path segment rather
                            // than an extension, so for a content URI it holds that segment as
                            // returned by the provider.
                            capture.setmFileThumbnailPath(lastPathSegment);
                            attachments.add(capture);
                        }
                    } else {
                        if (TextUtils.isEmpty(AppUtils.getPathFromUri(data.getData()))) {

                            // The in-app file manager returns its choice as the SelectedFiles
                            // list. Only the first entry is attached.
                            ArrayList<String> extra = data.getExtras().getStringArrayList("SelectedFiles");

                            String path = extra.get(0);
                            String ext = path.substring(path.lastIndexOf(".") + 1, path.length());
                            Capture capture = new Capture();
                            capture.setmFilePath(path);
                            capture.setmFileSize(AppUtils.formatFileSize(new File(path).length()));
                            capture.setmFileThumbnailPath(ext);
                            attachments.add(capture);
                        }
                    }
                }
                // These three calls run for every successful result branch. Together they redraw
                // the list and badges and close any attach menu still open.
                refreshAttachmentList();
                updateBadgeCounts();
                dismissAttachDialog();
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first. When it was opened from a notification,
        // the module's list is then started, so the user lands on the list.
        super.onBackPressed();
        try {
            if (fromNotification || fromNotificationCenter) {
                Intent intentBack = AppUtils.getModuleListIntent(this, "CustomTodoEmployee", moduleId, universalData.getGroupType(), universalData.getGroupID(), universalData.getTagID(),
                        fromNotificationCenter, fromNotification);

                startActivity(intentBack);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button closes the screen directly. It does not go through
        // onBackPressed, so the notification list is not opened on this path.
        if (id == android.R.id.home) {
            finish();
            ActivityUtils.onActivityFinished(CustomTodoDetailActivity.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached on every resume. setOnClickListener replaces the previous
        // listener, so repeated resumes do not stack handlers.
        setClickListeners();

    }

    /**
     * The upload needs a network and a subject. The subject is the to-do's trimmed title; if it
     * equals the localised select subject text, the user is asked to pick one, and if it is empty,
     * to add one. The remark and attachments are not required.
     */
    private void submitForm() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                String subject = universalData.getTitle().trim();
                if (!TextUtils.isEmpty(subject)) {
                    if (subject.equalsIgnoreCase(LanguagesKeySet.getInstance().getApp_select_subject("select subject"))) {
                        AppUtils.showCrouton(this, croutonContainer, LanguagesKeySet.getInstance().getApp_please_select_subject("Please select subject!"), AlertType.ALERT);
                        return;
                    }
                    // THREAD_POOL_EXECUTOR lets the upload run alongside other AsyncTasks instead
                    // of queuing behind them on the default serial executor.
                    new UploadRecordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null, null});
                    return;
                } else if (!TextUtils.isEmpty(subject)) {
                    return;
                }
                AppUtils.showCrouton(this, croutonContainer, LanguagesKeySet.getInstance().getApp_please_add_subject("Please add subject!"), AlertType.ALERT);
            } else {
                AppUtils.showCrouton(this, croutonContainer, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)), AlertType.ALERT);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);

        }
    }

    /**
     * An empty response does nothing. Otherwise the to-do is tracked as read, the form is cleared,
     * the local row is marked submitted, and the server's success message is shown; confirming it
     * leaves the screen through onBackPressed.
     */
    private void onSubmitSuccess(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                AppFlags.trackAction(universalData.getBroadcastID(), universalData.getModuleID(), universalData.getType(), Actions.getInstance().getRead(), "");
                attachments.clear();
                refreshAttachmentList();
                updateBadgeCounts();
                etRemark.setText("");
                markAsSubmitted();
                ActivityUtils.showMessageDialog(this, AppUtils.getSuccessMessage(response), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        CustomTodoDetailActivity.this.onBackPressed();
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Writes the submitted state into the local broadcast table: _isapproved becomes 1, which
     * updateStatus shows as submitted, and _isread is stored as the text true.
     */
    private void markAsSubmitted() {
        try {
            ContentValues values = new ContentValues();
            values.put("_broadcastid", universalData.getBroadcastID());
            values.put("_moduleid", universalData.getModuleID());
            values.put("_isread", String.valueOf(true));
            values.put("_isapproved", "1");
            AsyncDbManager.getInstance().update(this, getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    private void setClickListeners() {
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image tile applies the same five-attachment limit as the other tiles before
                // opening its menu.
                if (attachments != null && attachments.size() >= 5) {
                    AppUtils.showCrouton(CustomTodoDetailActivity.this, croutonContainer, LanguagesKeySet.getInstance().getApp_custom_todo_max_attachment_limit_reached("Already attached maximum number of files!"), AlertType.ALERT);
                } else {
                    showAttachDialog("image", LanguagesKeySet.getInstance().getApp_upload_image(getString(R.string.upload_image)), R.menu.context_menu_profile);
                }
            }
        });
        CustomTodoDetailActivity activity = this;
        documentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onDocumentClick(v);
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onVideoClick(v);
            }
        });
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onAudioClick(v);
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        toolbarBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recordFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onRecordClick(v);
            }
        });
        resetFormTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onResetClick(v);
            }
        });
    }

    private void onRecordClick(View v) {
            try {
                // The limit is checked before any permission work, so no dialog appears once five
                // files are attached.
                if (attachments != null && attachments.size() >= 5) {
                    AppUtils.showCrouton(this, croutonContainer, LanguagesKeySet.getInstance().getApp_custom_todo_max_attachment_limit_reached("Already attached maximum number of files!"), AlertType.ALERT);
                } else {
                    requestRecordAudio();
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Clears only the attachments and their badges. The remark text is left as typed.
     */
    private void onResetClick(View v) {
        try {
            if (attachments != null) {
                attachments.clear();
            }
            refreshAttachmentList();
            updateBadgeCounts();
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    private void onAudioRecorded(String url) {
        addAttachment(url);
    }

    private void onVideoClick(View v) {
        if (attachments != null && attachments.size() >= 5) {
            AppUtils.showCrouton(this, croutonContainer, LanguagesKeySet.getInstance().getApp_custom_todo_max_attachment_limit_reached("Already attached maximum number of files!"), AlertType.ALERT);
        } else {
            showAttachDialog("video", LanguagesKeySet.getInstance().getApp_upload_video(getString(R.string.upload_video)), R.menu.context_menu_capture_video);
        }
    }

    private void onDocumentClick(View v) {
        if (attachments != null && attachments.size() >= 5) {
            AppUtils.showCrouton(this, croutonContainer, LanguagesKeySet.getInstance().getApp_custom_todo_max_attachment_limit_reached("Already attached maximum number of files!"), AlertType.ALERT);
        } else {
            requestDocumentAccess();
        }
    }

    /**
     * Audio files go straight to the system picker without a permission step.
     */
    private void onAudioClick(View v) {
        if (attachments != null && attachments.size() >= 5) {
            AppUtils.showCrouton(this, croutonContainer, LanguagesKeySet.getInstance().getApp_custom_todo_max_attachment_limit_reached("Already attached maximum number of files!"), AlertType.ALERT);
        } else {
            openAudioPicker();
        }
    }

    private void onAttachmentRemoveClick(View v, int position) {
            try {
                // Only taps on the delete icon act. Taps on any other part of a row in the
                // editable list are ignored.
                if (v.getId() == R.id.itemRecyclerCaptureDeleteIv) {
                    try {
                        // Playback stops before an mp3 entry is removed, so the adapter is not
                        // left playing a row that no longer exists. This check has its own try, so
                        // a failure here is logged and the removal still happens.
                        if (attachments.get(position).getmFileThumbnailPath().equalsIgnoreCase("mp3"))
                            attachmentAdapter.stopPlayback();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    // Called from a click on the UI thread, so runOnUiThread runs the removal at
                    // once. The badge recount on the next line therefore sees the shorter list.
                    removeAttachment(position);
                    updateBadgeCounts();
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
            }
    }

    /**
     * Clears the recorder reference, then adds the file only when the path is non-empty and the
     * file has bytes. The list and badges are redrawn in either case.
     */
    private void addAttachment(String recordedFilePath) {
        try {
            mAudioRecordDialog = null;
            if (!TextUtils.isEmpty(recordedFilePath)) {
                File f = new File(recordedFilePath);
                if (f.length() > 0) {
                    // As in onActivityResult, the text after the last dot becomes the Capture's
                    // thumbnail field. For recordings this is what the mp3 check in the delete
                    // handlers compares against.
                    String type = recordedFilePath.substring(recordedFilePath.lastIndexOf(".") + 1, recordedFilePath.length());
                    Capture capture = new Capture();
                    capture.setmFilePath(recordedFilePath);
                    capture.setmFileSize(AppUtils.formatFileSize(new File(recordedFilePath).length()));
                    capture.setmFileThumbnailPath(type);
                    attachments.add(capture);
                }

            }
            refreshAttachmentList();
            updateBadgeCounts();
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    private void removeAttachment(int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                // An out-of-range position throws inside this try and is logged, which leaves the
                // list unchanged.
                attachments.remove(position);
                refreshAttachmentList();
                } catch (Exception e) {
                    Logger.error(LOG_TAG, e);
                }
            }
        });
    }

    // File types: 0 image, 1 video, 2 audio, 4 pdf, 5 powerpoint, 6 excel.
    private void onAttachmentItemClick(View v, Capture mObject, int position) {
            try {
                Logger.debug(LOG_TAG, "setRecyclerAdapterListener type clicked:" + position);
                int id = v.getId();
                if (id == R.id.itemRecyclerCaptureDeleteIv) {
                    try {
                        if (attachments.get(position).getmFileThumbnailPath().equalsIgnoreCase("mp3"))
                            attachmentAdapter.stopPlayback();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    removeAttachment(position);
                } else if (id == R.id.itemRecyclerCaptureRootLayout) {
                    // The type comes from attachments at the clicked position. In read-only mode
                    // that list was filled by loadAttachments, which keeps positions in step with
                    // the CaptureAdapter.
                    String type = attachments.get(position).getType();
                    int fileType = AppUtils.getFileType(type);
                    Logger.debug(LOG_TAG, "setRecyclerAdapterListener type:" + type);

                    switch (fileType) {
                        case 0:
                            // Images open in the full-screen viewer with a one-item FileInfo list.
                            // It carries both the remote URL and the local path, and position 0
                            // selects that only item.
                            mIntent = new Intent();
                            FileInfo mFileInfo = new FileInfo();
                            mFileInfo.setFileID("0");
                            mFileInfo.setRemoteURL(mObject.getRemoteURL());
                            mFileInfo.setRemoteURLPath(mObject.getmFilePath());
                            mFileInfo.setIsRead("true");
                            ArrayList<FileInfo> mArrayListFileInfo = new ArrayList<FileInfo>();
                            mArrayListFileInfo.add(mFileInfo);
                            mIntent.putExtra("object", mArrayListFileInfo);
                            mIntent.putExtra("position", 0);
                            mIntent.setClass(context, ImageFullScreenActivity.class);
                            break;
                        case 1:
                            mIntent = new Intent(activity, VideoFullScreenActivity.class);
                            mIntent.putExtra("path", mObject.getmFilePath());
                            mIntent.putExtra("filelink", mObject.getRemoteURL());
                            mIntent.putExtra("filesize", mObject.getmFileSize());
                            break;
                        case 2:
                            mIntent = new Intent(context, AudioFullScreenActivity.class);
                            mIntent.putExtra("path", mObject.getmFilePath());
                            mIntent.putExtra("filelink", mObject.getRemoteURL());
                            mIntent.putExtra("filesize", mObject.getmFileSize());
                            mIntent.putExtra("time", 0);
                            break;
                        case 4:
                            mIntent = new Intent(context, PdfRendererActivity.class);
                            mIntent.putExtra("path", mObject.getmFilePath());
                            mIntent.putExtra("filelink", mObject.getRemoteURL());
                            mIntent.putExtra("filesize", mObject.getmFileSize());
                            break;
                        case 5:
                            // PowerPoint and Excel files are handed to FileOpener with their MIME
                            // type and a viewer package name, and only when the path is readable.
                            // These cases return early, so openAttachmentIntent is not reached.
                            if (isFileReadable(mObject.getmFilePath())) {
                                FileOpener.openFile(activity, mObject.getmFilePath(), "application/vnd.ms-powerpoint", "com.microsoft.office.officehubrow");
                            }
                            return;
                        case 6:
                            if (isFileReadable(mObject.getmFilePath())) {
                                FileOpener.openFile(activity, mObject.getmFilePath(), "application/vnd.ms-excel", "com.microsoft.office.officehubrow");
                            }
                            return;
                        default:
                            // Any other file type, including a type code this switch does not
                            // list, is ignored.
                            return;
                    }
                    openAttachmentIntent(mIntent);
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
            }
    }

    /**
     * Adds the to-do's context to every viewer intent: the parcelable itself, its broadcast and
     * module ids, and the module name as the title. The shared start hook then runs.
     */
    private void openAttachmentIntent(Intent intentConfig) {
        try {
            intentConfig.putExtra("position", 0);
            intentConfig.putExtra("universal_object", universalData);
            intentConfig.putExtra("id", universalData.getBroadcastID());
            intentConfig.putExtra("moduleId", universalData.getModuleID());
            intentConfig.putExtra("title", AppUtils.getModuleName(universalData.getModuleID() + ""));
            intentConfig.putExtra("category", "mobcast");
            startActivity(intentConfig);
            ActivityUtils.onActivityStarted(activity);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * An inner class, so it reads moduleId, universalData, etRemark and attachments straight from
     * the activity. onPreExecute shows the progress bar, doInBackground sends the request,
     * onProgressUpdate moves the bar, and onPostExecute dispatches the response on the UI thread.
     */
    public class UploadRecordTask extends AsyncTask<Void, Integer, String> {
        public ProgressDialog progressDialog;
        /**
         * Starts true and is set in doInBackground from the response body. onPostExecute then
         * picks the success or error path from it.
         */
        public boolean success = true;
        public String responseBody;
        /**
         * Set from the entity's content length just before the request is sent. The progress
         * listener divides by it.
         */
        public long totalBytes;
        public String errorMessage = "";



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(LanguagesKeySet.getInstance().getApp_loader_submitting(getString(R.string.submitting)));
            // A non-cancelable dialog keeps the user on this screen until onPostExecute dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Builds a multipart POST with an authorisation header and form fields, plus one file part
         * per attachment. It returns the response body, or an error response built by ApiFactory
         * when the body is empty or anything throws.
         */
        private String uploadFile() {
            try {
                Logger.debug(LOG_TAG, "apiUploadFileWithParameters() called");
                BasicHttpParams httpParameters = new BasicHttpParams();
                // Timeout in milliseconds: 900000 ms is 15 minutes. It covers opening the
                // connection and each wait for the server.
                int timeout = 900000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
                HttpConnectionParams.setSoTimeout(httpParameters, timeout);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpPost httpPost = new HttpPost("https://portal.example/api/customtodo/record");

                String token = ApplicationLoader.getInstance().getPreferences().getAuthToken();
                // The bearer token is read from the app's preferences for each upload.
                httpPost.addHeader("Authorization", "Bearer " + token);
                httpPost.addHeader("ApplicationID", "YOUR_APPLICATION_ID");
                httpPost.addHeader("ApplicationVersion", "1.5.3");
                httpPost.addHeader("Platform", "Android");

                String responseString = null;
                MultipartEntity entity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, StandardCharsets.UTF_8, new ProgressMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long byteTransferred) {
                        // Both values are cast to float before dividing, so the result is not
                        // truncated to zero. For example, 2,500,000 bytes sent out of 10,000,000
                        // gives 0.25, which becomes 25 percent.
                        int progress = (int) (((float) byteTransferred / (float) totalBytes) * 100);
                        publishProgress(progress);
                    }

                });

                try {
                    entity.addPart("accessToken", new StringBody(ApplicationLoader.getInstance().getPreferences().getAccessToken()));

                    String email = ApplicationLoader.getInstance().getPreferences().getEmployeeEmail();
                    entity.addPart("EmployeeEmailAddress", new StringBody(email));
                    String employeeId = ApplicationLoader.getInstance().getPreferences().getEmployeeId();
                    entity.addPart("EmployeeID", new StringBody(employeeId));

                    entity.addPart("ModuleID", new StringBody(moduleId));
                    entity.addPart("BroadcastID", new StringBody(universalData.getBroadcastID()));
                    entity.addPart("Description", new StringBody(universalData.getDescription()));
                    entity.addPart("Title", new StringBody(universalData.getTitle()));
                    // The reply is the trimmed text of the remark box at the moment the upload
                    // runs.
                    entity.addPart("ReporteeRemark", new StringBody(etRemark.getText().toString().trim()));

                    for (int i = 0; i < attachments.size(); i++) {
                        Logger.debug(LOG_TAG, "File data:" + attachments.get(i).getmFilePath() + " data:" + new Gson().toJson(attachments.get(i)));

                        File fe = new File(attachments.get(i).getmFilePath());
                        // File parts are named File[0], File[1] and so on, in list order. Each
                        // pass also adds a FileNumber and a FileType part under the same names, so
                        // the request carries one pair per file, and FileType is always other.
                        entity.addPart("File[" + i + "]", new FileBody(fe));
                        String fileType = "other";


                        Logger.debug(LOG_TAG, fileType);
                        entity.addPart("FileNumber", new StringBody(String.valueOf(i)));
                        entity.addPart("FileType", new StringBody(fileType));
                    }


                    // All parts are strings or files, so the entity can report its total size
                    // before sending. Setting it before execute gives the progress listener its
                    // denominator.
                    totalBytes = entity.getContentLength();
                    httpPost.setEntity(entity);
                    HttpResponse response = httpClient.execute(httpPost);

                    HttpEntity httpEntity = response.getEntity();

                    // The status code is only logged. The body is read whatever the status, and
                    // AppUtils.isSuccessResponse later decides success from that body.
                    final int statusCode = response.getStatusLine().getStatusCode();
                    Logger.debug(LOG_TAG, " statusCode " + statusCode + " " + response.getStatusLine().getReasonPhrase());
                    responseString = EntityUtils.toString(httpEntity);
                } catch (ClientProtocolException e) {
                    Logger.error(LOG_TAG, e);
                } catch (IOException e) {
                    Logger.error(LOG_TAG, e);
                } catch (Exception e) {
                    Logger.error(LOG_TAG, e);
                } finally {
                    // Shutting down the connection manager in finally releases the connection
                    // whether the request succeeded, failed or threw.
                    httpClient.getConnectionManager().shutdown();
                }
                Logger.debug(LOG_TAG, "Response:: " + responseString);
                // An empty or null body is replaced with an error response carrying the localised
                // try-again message.
                if (!TextUtils.isEmpty(responseString)) {
                    return responseString;
                }
                return ApiFactory.createErrorResponse(LanguagesKeySet.getInstance().getApp_please_try_again_in_few_minutes(ApplicationLoader.getAppContext().getResources().getString(R.string.api_connection_timeout))).toString();
            } catch (Exception e) {
                return ApiFactory.createErrorResponse(LanguagesKeySet.getInstance().getApp_please_try_again_in_few_minutes(ApplicationLoader.getAppContext().getResources().getString(R.string.api_connection_timeout))).toString();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {

            // If anything throws here, success keeps its default of true and responseBody may be
            // null. onSubmitSuccess then does nothing, because it ignores an empty response.
            try {
                responseBody = uploadFile();
                success = AppUtils.isSuccessResponse(responseBody);
                return responseBody;
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // On failure, the error text is read from the response body and shown in the
                // crouton area. The form and attachments stay as they were, so the user can try
                // again.
                if (success) {
                    onSubmitSuccess(responseBody);
                } else {
                    errorMessage = AppUtils.getErrorMessage(responseBody);
                    AppUtils.showCrouton(CustomTodoDetailActivity.this, croutonContainer, errorMessage, AlertType.ALERT);
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
            }

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Logger.debug("progress", ": " + progress[0]);
            // Runs on the UI thread with the percentage published from the transfer listener, in
            // the range the dialog was given, 0 to 100.
            progressDialog.setProgress(progress[0]);
        }
    }

    private void showTutorial() {
        try {
            ThemeHelper tutorialHelper = ThemeHelper.getInstance(this);
            // Runs last in onCreate, after the toolbar and submit button are bound, and passes
            // both to ThemeHelper.
            tutorialHelper.apply(CustomTodoDetailActivity.this, activity, toolbar, submitBtn);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }
}
