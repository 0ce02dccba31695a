/*
 * Builds the employee profile screen. It lists the configured profile fields, shows the profile
 * picture from a local cache or the network, and offers logout, a QR dialog, a language picker, a
 * fingerprint switch, a privacy page and a hidden developer dialog. onCreateView binds views,
 * registers the activity-result launchers and draws from stored preferences, then requests fresh
 * profile data; the response is saved to preferences and the screen is redrawn through
 * refreshProfileData. Click and spinner listeners are attached in onResume. A picture change runs
 * from the photo menu through the permission launchers to the camera or gallery, optionally
 * through the cropper, and ends in a multipart upload on a background task, with photoPath and
 * photoUri carried across the camera round trip.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.GetContent;
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions;
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.AppLanguage;
import com.application.beans.AppProfileConfiguration;
import com.application.beans.EmployeeDetail;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.UserProfile;
import com.application.ui.activity.ConfiguredLoginActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.activity.WebViewActivity;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ShareDialog;
import com.application.utils.ApplicationLoader;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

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
import org.json.JSONObject;

/**
 * onAttach casts the host to HostCallbacks and to MotherActivity and stores this fragment as the
 * host's helper, so any activity hosting it must be both types or attaching throws a
 * ClassCastException.
 */
public class ProfileFragment extends BaseFragment
        implements RefreshListener {

    private static final String LOG_TAG = ProfileFragment.class.getSimpleName();
    private Activity activity;
    public View rootView;
    private AppCompatTextView languageTitleText;
    public AppCompatSpinner languageSpinner;
    private ShareDialog menuDialog;
    private RecyclerView profileRecycler;
    private ProfileAdapter profileAdapter;
    private AppCompatTextView brandingText, buildVersionText, qrText, privacyText;
    private AppCompatButton logoutButton;
    private LinearLayout qrCodeLayout;
    private SwitchCompat fingerprintSwitch;
    private ImageView coverImage;
    private ImageView profileImage;
    private ImageView uploadIcon;
    private ImageView toolbarBackIcon;

    private Toolbar toolbar;
    private AppCompatTextView toolbarTitle;
    private HostCallbacks listener;
    private Context context;
    /**
     * Counts taps on the build-version label. The handler increments it until it reaches 3, so
     * taps one to three only count and the fourth tap and every later one open the developer
     * dialog.
     */
    private int tapCount = 0;
    private final int maxTapCount = 15;
    /**
     * Together with selectedLanguageId this is the language the spinner last accepted. The spinner
     * handler compares against the id to ignore selection events that do not change anything, and
     * it moves back to this position when a change is refused offline. While the id is empty,
     * spinner changes are ignored.
     */
    private int selectedLanguagePosition;
    private String selectedLanguageId = "";
    private AppProfileConfiguration profileConfiguration;
    /**
     * Holds AppLanguage items and backs the spinner adapter. setupLanguageSpinner clears and
     * refills this same instance, and the selection handler indexes it by the position the spinner
     * reports.
     */
    private ArrayList languageList = new ArrayList();
    /**
     * The launchers are created in registerLaunchers during onCreateView and are later used by the
     * click, menu and permission code; a launcher used before that call would still be null.
     */
    public ActivityResultLauncher multiplePermissionLauncher;
    public ActivityResultLauncher galleryPermissionLauncher;
    public ActivityResultLauncher cameraPermissionLauncher;
    public ActivityResultLauncher cameraLauncher;
    public ActivityResultLauncher galleryLauncher;
    /**
     * Absolute path of the file the camera is told to write. When FileProvider URIs are used it is
     * the only way back to that file, because the camera result is read from this path instead of
     * from photoUri.
     */
    private String photoPath;
    /**
     * Path of the most recently picked, photographed or cropped image; it is decoded for display
     * and then passed to uploadProfilePicture.
     */
    private String pickedImagePath;
    /**
     * URI handed to the camera as EXTRA_OUTPUT; the camera result callback reuses it to start the
     * cropper or to resolve a file path.
     */
    private Uri photoUri;
    public boolean imageChanged = false;
    private boolean menuShowing = false;
    /**
     * On a broadcast whose "logOut" extra is true, this opens the login screen in a new, cleared
     * task, finishes every activity in this affinity and logs the event. Any other broadcast is
     * shown as an error toast built from the "error" extra. Exceptions are only logged.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getBooleanExtra("logOut", false)) {
                    Intent loginIntent = new Intent(getActivity(), ConfiguredLoginActivity.class);
                    // NEW_TASK with CLEAR_TASK leaves the login screen as the only activity in a
                    // fresh task, so Back cannot return to the profile.
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    ActivityCompat.finishAffinity(getActivity());
                    Analytics.logEvent("LogOut", "LogOut");
                } else {
                    ActivityUtils.showToast(getActivity(), AppUtils.getErrorMessage(intent.getStringExtra("error")));
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
            }
        }
    };

    /**
     * Set-up order matters here. Launchers are registered before any click can use them. The
     * adapter is attached before refreshProfileData, because applyProfileConfiguration only pushes
     * items when profileAdapter is non-null. Cached preferences are drawn first and the network
     * fetch refreshes them later. applyLocalizedText runs last and resets the toolbar, QR, logout,
     * build and language texts set earlier. Any exception is logged and the partly bound rootView
     * is still returned.
     */
    @Override
    public View onCreateView(final LayoutInflater inflatere, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflatere.inflate(R.layout.fragment_profile, container, false);
        try {
            // Runs before the rest of the binding, so the host window's secure flag matches the
            // stored screenshot preference as soon as this screen is created.
            applyScreenshotSetting();
            bindToolbar(rootView);
            activity = getActivity();

            registerLaunchers();
            coverImage = rootView.findViewById(R.id.fragmentProfileCoverImageView);
            profileImage = rootView.findViewById(R.id.fragmentProfileImageView);
            languageSpinner = rootView.findViewById(R.id.spinner_language);
            languageTitleText = rootView.findViewById(R.id.tv_language_title);

            profileRecycler = rootView.findViewById(R.id.fragmentProfileRv);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            profileRecycler.setLayoutManager(layoutManager);
            brandingText = rootView.findViewById(R.id.fragmentProfileBranding);
            buildVersionText = rootView.findViewById(R.id.fragmentProfileBuildVersion);
            logoutButton = rootView.findViewById(R.id.fragmentProfileLogOutBtn);
            logoutButton.setText(LanguagesKeySet.getInstance().getApp_logout(ApplicationLoader.getInstance().getResources().getString(R.string.button_logout)));
            qrCodeLayout = rootView.findViewById(R.id.fragmentProfileQRCodeLayout);
            qrText = rootView.findViewById(R.id.profile_qr);
            privacyText = rootView.findViewById(R.id.profilePrivacyTv);
            qrText.setText(LanguagesKeySet.getInstance().getApp_qrcode("View QR"));

            uploadIcon = rootView.findViewById(R.id.fragmentProfileUploadIv);
            fingerprintSwitch = rootView.findViewById(R.id.fragmentProfileFingerPrintSwitch);

            // The adapter is attached to the recycler before initialize, and both happen before
            // refreshProfileData, which fills it with the configured fields.
            profileAdapter = new ProfileAdapter(getActivity());
            profileRecycler.setAdapter(profileAdapter);
            profileAdapter.initialize();
            afterViewsBound();

            // Draws at once from what preferences already hold (fields, visibility, build text,
            // cached picture), so the screen is populated before fetchProfile answers.
            refreshProfileData();
            // Rebuilds the language spinner from the stored language list; if nothing is stored
            // the spinner keeps its layout state.
            restoreLanguageSpinner();
            // Asynchronous; when a successful response arrives, handleProfileResponse stores it
            // and calls refreshProfileData again.
            fetchProfile();
            applyLocalizedText();

        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return rootView;
    }

    private void afterViewsBound() {
    }

    private void setupPlaceholder() {
    }

    /**
     * Crops the given image to a square and writes it to one fixed file in the app cache, so each
     * crop replaces the previous one. The result comes back through onActivityResult, which passes
     * it to handleCropResult.
     */
    private void launchCropper(Uri uri) {
        Uri dest = Uri.fromFile(
                new File(getActivity().getCacheDir(), "cropped.jpg")
        );

        // 6709 is the request code the crop result comes back with in onActivityResult
        startActivityForResult(Crop.of(uri, dest)
                .asSquare()
                .getIntent(getActivity()), 6709);
    }

    /**
     * Reads the EXIF orientation of the file at filePath and returns a bitmap turned upright. For
     * example, orientation 6 (ROTATE_90) gives 90 degrees, so a 300x400 bitmap comes back 400x300
     * and the file is rewritten with it. Orientation 0 (UNDEFINED) returns the input unchanged.
     * Any exception, such as an unreadable file or a null bitmap, is logged and the input bitmap
     * is returned.
     */
    private Bitmap rotateBitmapIfNeeded(String filePath, Bitmap bitmap) {
        try {
            ExifInterface exif = null;
            exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            int rotation = getRotationDegrees(orientation);
            Matrix matrix = new Matrix();
            // This check comes after the degrees are computed; only ORIENTATION_UNDEFINED returns
            // early, while NORMAL and the mirrored values reach the rotation with 0 degrees and
            // still produce and save a new bitmap.
            if (orientation == 0) {
                return bitmap;
            }
            matrix.preRotate(rotation);
            // createBitmap with the rotation matrix builds a new bitmap whose width and height
            // swap for 90 and 270 degrees; the true flag asks for filtering while resampling.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // Overwrites the source file with the upright pixels. Bitmap.compress writes no EXIF
            // block, so the uploaded file no longer carries a rotation tag for a viewer to apply a
            // second time.
            saveBitmapToFile(filePath, rotatedBitmap); // Save rotated image
            if (rotatedBitmap != null)
                return rotatedBitmap;
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }

        return bitmap;
    }

    /**
     * Returns true only when the camera permission and the storage permission for this API level
     * are both granted. Storage means READ_MEDIA_IMAGES from API 33, READ_EXTERNAL_STORAGE on API
     * 30 to 32 (SDK_INT greater than Q), and WRITE_EXTERNAL_STORAGE up to API 29. The same
     * three-way split appears in the upload click handler, openGallery and the gallery permission
     * callback, and they must stay in step.
     */
    private boolean hasCameraAndStoragePermission() {
        boolean hasCamera = ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;

        boolean hasStorage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hasStorage = ContextCompat.checkSelfPermission(requireContext(),
                    android.Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            hasStorage = ContextCompat.checkSelfPermission(requireContext(),
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            hasStorage = ContextCompat.checkSelfPermission(requireContext(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }

        return hasCamera && hasStorage;
    }

    /**
     * Reuses the birthday-message layout as a password prompt. Submitting with empty input does
     * nothing and leaves the dialog open. Non-empty input is compared case-insensitively with the
     * dev app name joined to the build string, or with one fixed literal; a match turns the
     * screenshot preference on and a mismatch turns it off. The dialog closes in both cases, and
     * the change only takes effect when a window is next set up through applyScreenshotSetting,
     * which is why a restart is requested.
     */
    private void showDeveloperModeDialog() {
        try {
            final MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                    .title(LanguagesKeySet.getInstance().getApp_developer_mode(getResources().getString(R.string.dialog_screenshot_enable_message_title)))
                    .titleColor(AppUtils.getThemeColor())
                    .customView(R.layout.dialog_birthday_message, true)
                    .cancelable(true).show();
            View positiveAction = materialDialog.getCustomView();
            final AppCompatEditText input = positiveAction.findViewById(R.id.dialogBirthdayMessageEd);
            final AppCompatButton submitButton = positiveAction.findViewById(R.id.dialogBirthdayMessageSendBtn);
            submitButton.setText(LanguagesKeySet.getInstance().getApp_submit("SUBMIT"));
            input.setHint(LanguagesKeySet.getInstance().getApp_please_enter_developer_password_to_enable_it("Please enter developer password to enable it"));
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(input.getText().toString())) {
                        // For example, if dev_app_name were "Demo" and app_build were "B7", typing
                        // "demob7" would match, because equalsIgnoreCase ignores case.
                        String devStr = getResources().getString(R.string.dev_app_name) + getResources().getString(R.string.app_build);
                        if ((devStr).equalsIgnoreCase(input.getText().toString()) || "DEVELOPER_PASSWORD_PLACEHOLDER".equalsIgnoreCase(input.getText().toString())) {
                            ApplicationLoader.getInstance().getPreferences().setScreenshotEnabled(true);
                            ActivityUtils.showToast(getActivity(), "You've changed application to screenshot enabled. Please restart the app by clearing it from recent apps.");

                        } else {
                            ApplicationLoader.getInstance().getPreferences().setScreenshotEnabled(false);
                            ActivityUtils.showToast(getActivity(), "You're entering wrong credentials. Please contact administrator.");
                        }
                        // Dismissal happens only inside the non-empty branch, so an empty
                        // submission keeps the prompt on screen.
                        materialDialog.dismiss();
                    }

                }
            });
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * When online, this sends the logout request, shows a loader, and at once opens the login
     * activity and finishes the host, without waiting for the server's answer. When offline it
     * only shows a toast and the user stays signed in. Exceptions are logged.
     */
    private void logOutUser() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                AppUtils.requestLogout(getContext(), true, 201);
                AppUtils.showLoader(getActivity(), "Submitting...");
                Intent in = new Intent(getActivity(), ConfiguredLoginActivity.class);
                getActivity().startActivity(in);
                getActivity().finish();
            } else {
                // Uses the field set in onCreateView rather than getActivity(); the localized text
                // falls back to the internet_unavailable resource.
                Toast.makeText(activity, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Requests the employee profile when the network is available. Only a response that
     * AppUtils.isSuccess accepts reaches handleProfileResponse; failed responses and the offline
     * case change nothing, so the screen keeps what refreshProfileData drew from preferences.
     */
    private void fetchProfile() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                final JSONObject requestParams = ApiFactory.profileRequest();
                ApiRequestTask apiRequestTask = new ApiRequestTask(activity, false, LanguagesKeySet.getInstance().getApp_loader_submitting(ApplicationLoader.getAppContext().getResources().getString(R.string.loadingSubmit)), requestParams, "https://portal.example/api/employee/profile", 2, LOG_TAG);
                // The task is started first and the result listener is attached right after, on
                // the same thread.
                apiRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
                apiRequestTask.setOnResultListener(new ApiRequestTask.ApiResultListener() {
                    @Override
                    public void onResult(String jsonString) {
                        try {
                            if (AppUtils.isSuccess(jsonString)) {
                                handleProfileResponse(jsonString);
                            }
                        } catch (Exception e) {
                            Logger.error(LOG_TAG, e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Looks up the shared toolbar views inside this fragment's layout and hides the back icon on
     * this screen; a missing view is logged and the later text calls fail in their own try blocks.
     */
    private void bindToolbar(View view) {
        try {
            toolbar = view.findViewById(R.id.toolbarLayout);
            toolbarTitle = view.findViewById(R.id.toolbarTitleTv);
            toolbarBackIcon = view.findViewById(R.id.toolbarBackIv);
            toolbarBackIcon.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Maps the three pure-rotation EXIF values to degrees. NORMAL, UNDEFINED and the flip or
     * transpose values all give 0, so mirrored images are left unrotated.
     */
    private int getRotationDegrees(int orientation) {
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) return 90;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) return 180;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) return 270;
        return 0;
    }


    /**
     * Decides whether the stored login expiry date has passed. An empty value or the literal text
     * "null" counts as not expired. The date parses as yyyy-MM-dd at local midnight, so the expiry
     * day itself already counts as expired once that day starts. A parse failure is logged and
     * counts as not expired.
     */
    private boolean isDateExpired() {
        boolean isExpired = false;
        try {
            if (TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferences().getLoginExpiryDate()) ||
                    ApplicationLoader.getInstance().getPreferences().getLoginExpiryDate().equalsIgnoreCase("null")) {
                return false;
            }
            // No Locale is passed, so the device default is used; the pattern only holds digits
            // and dashes.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date userDate = sdf.parse(ApplicationLoader.getInstance().getPreferences().getLoginExpiryDate());

            long currentTime = System.currentTimeMillis();
            long userTime = userDate.getTime();

            if (currentTime > userTime) {
                isExpired = true;
            } else {
                isExpired = false;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
            isExpired = false;
        }

        return isExpired;
    }

    /**
     * Handles a successful profile response. It requires a "data" object, converts it to a Gson
     * tree for EmployeeDetail, and writes the user details to preferences. It stores
     * meta.AppProfileConfiguration as raw JSON text when present, sets the screenshot preference
     * from the test flag, and makes sure the profile picture is cached and shown. It finishes with
     * refreshProfileData so the screen reflects the new preferences. A missing "data" key throws,
     * and the exception is logged with nothing updated.
     */
    private void handleProfileResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            // Re-serializes the org.json object and parses it again with Gson because
            // EmployeeDetail takes a Gson JsonObject.
            JsonObject dataJson = JsonParser.parseString(dataObject.toString()).getAsJsonObject();
            EmployeeDetail employeeDetail = new EmployeeDetail(dataJson);
            employeeDetail.setUserDetailsAppPreferences();
            // meta and AppProfileConfiguration are both optional; without them the previously
            // stored configuration string stays in force.
            if (jsonObject.has("meta")) {
                JSONObject metaObject = jsonObject.getJSONObject("meta");
                if (metaObject.has("AppProfileConfiguration")) {
                    String appProfileConfiguration = metaObject.get("AppProfileConfiguration").toString();
                    ApplicationLoader.getInstance().getPreferences().setAppProfileConfiguration(appProfileConfiguration);
                }
            }
            try {
                String test = employeeDetail.getIsTest();
                // A test flag of "1" or "true" in any case turns screenshots on and anything else,
                // including empty, turns them off. The toast appears only when the preference goes
                // from off to on, so repeated loads of a test account stay silent.
                if (!TextUtils.isEmpty(test) && (test.equalsIgnoreCase("1") || test.equalsIgnoreCase("true"))) {
                    if (!ApplicationLoader.getInstance().getPreferences().isScreenshotEnabled()) {
                        ActivityUtils.showToast(getActivity(), "Application is screenshot enabled now. Please restart the app by clearing it from recent apps to take screenshot.");
                    }
                    ApplicationLoader.getInstance().getPreferences().setScreenshotEnabled(true);

                } else {
                    ApplicationLoader.getInstance().getPreferences().setScreenshotEnabled(false);
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
            }
            // The cache path is derived from the file name in the stored picture URL, with 12 as
            // the directory argument; refreshProfileData computes the same path, so both find the
            // same file.
            final String profilePicPath = AppUtils.getFilePath(12, false, AppUtils.getFileNameFromUrl(ApplicationLoader.getInstance().getPreferences().getProfilePictureUrl()));
            if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferences().getProfilePictureUrl())) {
                ApplicationLoader.getInstance().getPreferences().setProfilePicturePath(profilePicPath);
                // A cached file is shown straight away; only when it is missing is the picture
                // downloaded.
                if (AppUtils.isFileExists(profilePicPath)) {
                    loadProfileImage(profilePicPath);
                } else {
                    // Picasso calls this Target on the main thread. On success the bitmap is saved
                    // to the cache path, so the next visit takes the file branch, and the image
                    // view is made visible. On failure a placeholder icon is shown instead.
                    Target imageLoadingListener = new Target() {
                        @Override
                        public void onPrepareLoad(Drawable placeholder) {

                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom source) {
                            try {

                                AppUtils.saveBitmapToPath(bitmap, profilePicPath, profileImage);
                                profileImage.setVisibility(View.VISIBLE);


                            } catch (Exception e) {
                                Logger.error(LOG_TAG, e);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            profileImage.setVisibility(View.VISIBLE);
                            profileImage.setImageResource(R.drawable.placeholder_icon);
                        }
                    };

                    Picasso.get().load(ApplicationLoader.getInstance().getPreferences().getProfilePictureUrl()).into(imageLoadingListener);
                    // Picasso holds Target objects only weakly, so the Target is stored as the
                    // view's tag to keep it reachable until the download finishes.
                    profileImage.setTag(imageLoadingListener);
                }
            }
            refreshProfileData();

        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }

    }

    /**
     * Overwrites the file at filePath with the bitmap as a JPEG at quality 90. A failure is only
     * printed, which can leave the file partly written.
     */
    private void saveBitmapToFile(String filePath, Bitmap bitmap) {
        try {
            File file = new File(filePath);
            File dest = new File(file.getAbsolutePath());
            FileOutputStream out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out); // Save as JPEG
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onResume through initListeners, so every resume installs fresh listeners. The
     * setOn...Listener calls replace the previous ones rather than adding more.
     */
    private void setClickListeners() {
        try {
            // Logout is logged to the analytics singleton only when it exists, and logOutUser runs
            // in either case.
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (MixPanel.getInstance() != null) {
                            MixPanel.getInstance().actionPerformed("Logout Clicked", null, null, null, "", null, null, null, null, null, null, null, null, null, null);
                            MixPanel.getInstance().logout_event();
                        }
                        logOutUser();
                    } catch (Exception e) {
                        Logger.error(ProfileFragment.LOG_TAG, e);
                    }
                }
            });

            qrCodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MixPanel.getInstance() != null) {
                        MixPanel.getInstance()
                                .actionPerformed("QR Clicked", null, null, null, "", null, null, null, null, null, null, null, null, null, null);
                    }
                    showQrDialog();
                }
            });

            // Opens the branding link with an ACTION_VIEW intent, which the system hands to the
            // default browser.
            brandingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
                    startActivity(browserIntent);
                }
            });


            // With both permissions granted the photo menu opens directly. Otherwise the missing
            // camera and storage permissions for this API level are collected, explained in a
            // dialog, and requested through multiplePermissionLauncher, whose callback either asks
            // again, points to settings, or opens the menu. Dismissing the explanation does
            // nothing.
            uploadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hasCameraAndStoragePermission()) {
                        showPhotoMenu();
                    } else {
                        ArrayList<String> permissions = new ArrayList<>();
                        permissions.add(Manifest.permission.CAMERA);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                        else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        } else {
                            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        // The helper receives the full list, and getPermissionsToRequest narrows
                        // it to the permissions still missing, so only those are named in the
                        // dialog and requested.
                        if (!PermissionManager.getInstance().hasPermissions(activity, permissions)) {
                            ArrayList<String> newPermissions = PermissionManager.getInstance().getPermissionsToRequest(activity, permissions);
                            AppUtils.showPermissionDialog(activity, false, newPermissions.toArray(new String[0]), new PermissionCallback() {
                                @Override
                                public void onPositive() {
                                    PermissionManager.getInstance().requestPermissions(activity, PermissionManager.getInstance().getPermissionsToRequest(activity, permissions), multiplePermissionLauncher);
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                        }
                    }
                }
            });

            // Worked through from zero: taps one, two and three raise tapCount to 3; the fourth
            // tap shows the developer message, opens the password dialog and adds the version code
            // and build string to the label, and each later tap does the same again.
            buildVersionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (tapCount >= 3) {
                            ActivityUtils.showToast(getActivity(), getResources().getString(R.string.developer_message));
                            showDeveloperModeDialog();
                            buildVersionText.setText(getResources()
                                    .getString(R.string.sample_fragment_settings_about_build_version_text) + " -  v" + AppUtils.getVersionName() + "\n" + "( " + AppUtils.getVersionCode() + getResources().getString(R.string.app_build) + " ) ");
                        } else {
                            tapCount++;
                        }

                    } catch (Exception e) {
                        Logger.error(LOG_TAG, e);
                    }
                }
            });

            // A long press clears app data through AppUtils and deletes the app data directory,
            // then reports success without checking either result.
            buildVersionText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AppUtils.clearAppData();
                    File f = new File(AppConstants.APP_DATA_DIRECTORY);
                    AppUtils.deleteFileOrDirectory(f);
                    Toast.makeText(activity, "Deleted all app data successfully", Toast.LENGTH_SHORT).show();
                    // Returning false leaves the long press unconsumed, so the framework also
                    // performs the click on release and the tap counter above advances as well.
                    return false;
                }
            });

            // Every toggle is written to preferences at once; the switch's starting state is not
            // set from the preference here.
            fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        ApplicationLoader.getInstance().getPreferences().setFingerprintEnabled(isChecked);
                    } catch (Exception e) {
                        Logger.error(LOG_TAG, e);
                    }
                }
            });

            // Opens the privacy policy in WebViewActivity. The "activityTitle" key, link and
            // IsTermsCondition extras are read by that activity, and the enter transition is
            // applied after the start call.
            privacyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("activityTitle", "termsprivacy");
                        intent.putExtra("link", "https://portal.example/privacy-policy");
                        intent.putExtra("IsTermsCondition", true);
                        startActivity(intent);
                        ActivityUtils.applyEnterTransition(getActivity());
                    } catch (Exception e) {
                        Logger.error(LOG_TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Redraws the screen from preferences only, with no network call. It applies the stored
     * profile configuration, sets the build text, and shows the cached picture only if its file
     * already exists; downloading is left to handleProfileResponse. For a non-empty login type
     * other than "existing" whose expiry date has passed, the logout button is relabelled.
     * Exceptions are logged, which also covers a malformed configuration thrown from
     * applyProfileConfiguration.
     */
    private void refreshProfileData() {
        try {
            applyProfileConfiguration(ApplicationLoader.getInstance().getPreferences().getAppProfileConfiguration());
            String buildVersion = LanguagesKeySet.getInstance().getApp_build_version(ApplicationLoader.getInstance().getResources().getString(R.string.sample_fragment_settings_about_build_version_text))
                    + " -  v" + AppUtils.getVersionName();
            buildVersionText.setText(buildVersion);
            // The picture path is recalculated and stored on every refresh, even when the file is
            // absent, so other screens read the same path from preferences.
            String profilePicPath = AppUtils.getFilePath(12, false, AppUtils.getFileNameFromUrl(ApplicationLoader.getInstance().getPreferences().getProfilePictureUrl()));
            if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferences().getProfilePictureUrl())) {
                ApplicationLoader.getInstance().getPreferences().setProfilePicturePath(profilePicPath);
                if (AppUtils.isFileExists(profilePicPath)) {
                    loadProfileImage(profilePicPath);
                }
            }
            // An empty login type or "existing" in any case skips the expiry check entirely.
            if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferences().getLoginType()) && !ApplicationLoader.getInstance().getPreferences().getLoginType().equalsIgnoreCase("existing")) {
                boolean dateExpired = isDateExpired();
                if (dateExpired) {
                    logoutButton.setText("Login with ADFS");
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * The spinner and its title show only when showLanguageSelection is "true" in any case; any
     * other value, including "1", hides both. With a non-empty list, the items are copied into
     * languageList and a new adapter is set. The title and prompt still appear when the list is
     * empty, over the previous adapter if there was one.
     */
    private void setupLanguageSpinner(String showLanguageSelection, String selectedLanguageID, ArrayList languages) {
        try {
            if (!TextUtils.isEmpty(showLanguageSelection) && showLanguageSelection.equalsIgnoreCase("true")) {
                if (null != languages && languages.size() > 0) {
                    languageList.clear();
                    languageList.addAll(languages);
                    // ArrayAdapter shows each item through its toString(), so the displayed name
                    // is whatever AppLanguage.toString returns.
                    final ArrayAdapter<AppLanguage> locationAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, languageList);
                    languageSpinner.setAdapter(locationAdapter);
                    // The id is stored before setSelection, so the selection event that
                    // setSelection later fires matches the stored id and is ignored by the spinner
                    // handler instead of being sent to the server.
                    selectedLanguageId = selectedLanguageID;
                    if (!TextUtils.isEmpty(selectedLanguageID)) {
                        // The loop does not stop at the first match, so if ids repeat the last
                        // matching position wins. If nothing matches, selectedLanguagePosition
                        // keeps its earlier value.
                        for (int i = 0; i < languageList.size(); i++) {
                            if (selectedLanguageId.equalsIgnoreCase(((AppLanguage) languageList.get(i)).getLanguageID())) {
                                selectedLanguagePosition = i;
                                languageSpinner.setSelection(selectedLanguagePosition);
                            }
                        }
                    }
                }

                languageSpinner.setVisibility(View.VISIBLE);
                languageSpinner.setPrompt(LanguagesKeySet.getInstance().getApp_select_preferred_Language(getResources().getString(R.string.select_preferred_language)));
                languageTitleText.setVisibility(View.VISIBLE);
                languageTitleText.setText(LanguagesKeySet.getInstance().getApp_select_preferred_Language(getResources().getString(R.string.select_preferred_language)));
            } else {
                languageSpinner.setVisibility(View.GONE);
                languageTitleText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.error(ProfileFragment.LOG_TAG, e);
        }
    }

    /**
     * Wraps applyLocalizedText, which has no try block of its own, so a missing view after the
     * language strings reload is logged instead of escaping the network callback.
     */
    private void refreshUiContent() {
        try {
            applyLocalizedText();
        } catch (Exception e) {
            Logger.error(ProfileFragment.LOG_TAG, e);
        }
    }

    /**
     * Rebuilds the language state from preferences through a fresh EmployeeDetail, which parses
     * the stored languages string, and passes the show flag and selected id along. When nothing is
     * stored, the spinner is left as the layout defines it.
     */
    private void restoreLanguageSpinner() {
        try {
            String languagesSavedPref = ApplicationLoader.getInstance().getPreferences().getLanguages();
            if (!TextUtils.isEmpty(languagesSavedPref)) {
                EmployeeDetail employeeDetail = new EmployeeDetail();
                employeeDetail.setLanguages(languagesSavedPref);
                employeeDetail.setSelectedLanguageID(ApplicationLoader.getInstance().getPreferences().getSelectedLanguageId());
                employeeDetail.setShowLanguageSelection(ApplicationLoader.getInstance().getPreferences().getShowLanguageSelection());
                Logger.debug(LOG_TAG, "employeeDetail.getShowLanguageSelection() : " + employeeDetail.getShowLanguageSelection());
                Logger.debug(LOG_TAG, "employeeDetail.getSelectedLanguageID() : " + employeeDetail.getSelectedLanguageID());
                Logger.debug(LOG_TAG, "languagesSavedPref : " + languagesSavedPref);
                setupLanguageSpinner(employeeDetail.getShowLanguageSelection(), employeeDetail.getSelectedLanguageID(), employeeDetail.getLanguages());
            }
        } catch (Exception e) {
            Logger.error(ProfileFragment.LOG_TAG, e);
        }
    }

    private void loadProfileImage(String url) {
        try {
            Picasso.get().load("file://" + url)
                    .resize(
                            AppUtils.dpToPx(activity, 140.0f),
                            AppUtils.dpToPx(activity, 140.0f)
                    )
                    .into(profileImage);
        } catch (Exception e) {
            Logger.error(ProfileFragment.LOG_TAG, e);
        }
    }

    /**
     * Listeners are installed here rather than in onCreateView, so they are replaced on every
     * resume; the screen view is also logged each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            initListeners();
            Analytics.logScreen("Profile", this.getActivity());
        } catch (Exception e) {
            Logger.error(ProfileFragment.LOG_TAG, e);
        }
    }

    /**
     * Reads the stored screenshot preference and applies it to the host window through
     * setSecureWindow; errors, such as a missing activity, are logged.
     */
    public void applyScreenshotSetting() {
        try {
            boolean enabled = ApplicationLoader.getInstance().getPreferences().isScreenshotEnabled();
            setSecureWindow(enabled);
        } catch (Exception e) {
            Logger.error(ProfileFragment.LOG_TAG, e);
        }
    }

    /**
     * When allow is true the secure flag is cleared, so screenshots and screen recordings work.
     * When false it is set, which blocks them and hides the window contents in the recent-apps
     * view. The flag belongs to the host activity's window, so it stays after this fragment goes
     * away unless something else changes it.
     */
    public void setSecureWindow(boolean allow) {
        try {
            // 8192 is WindowManager.LayoutParams.FLAG_SECURE
            if (allow) {
                this.getActivity().getWindow().clearFlags(8192);
            } else {
                this.getActivity().getWindow().setFlags(8192, 8192);
            }
        } catch (Exception e) {
            Logger.error(ProfileFragment.LOG_TAG, e);
        }
    }

    /**
     * Pulls every user-visible label from LanguagesKeySet, each getter being given a default text
     * from a literal or a resource. It is called from onCreateView and again after new language
     * strings load. It has no try block, so callers must catch its exceptions.
     */
    private void applyLocalizedText() {
        toolbarTitle.setText(LanguagesKeySet.getInstance().getApp_profile("Profile"));
        qrText.setText(LanguagesKeySet.getInstance().getApp_qrcode("View QR"));
        logoutButton.setText(LanguagesKeySet.getInstance().getApp_logout(ApplicationLoader.getInstance().getResources().getString(R.string.button_logout)));
        buildVersionText.setText(LanguagesKeySet.getInstance().getApp_build_version(ApplicationLoader.getInstance().getResources().getString(R.string.sample_fragment_settings_about_build_version_text))
                + " -  v" + AppUtils.getVersionName());
        languageTitleText.setText(LanguagesKeySet.getInstance().getApp_select_preferred_Language(getResources().getString(R.string.select_preferred_language)));
        languageSpinner.setPrompt(LanguagesKeySet.getInstance().getApp_select_preferred_Language(getResources().getString(R.string.select_preferred_language)));
    }

    /**
     * Installs the click listeners and the spinner listener. The spinner listener acts only when
     * languageList is non-empty, a language is already stored, and the newly picked id differs
     * from it. Online, the new position and id are adopted before the server answers and then sent
     * through saveLanguageToServer. Offline, the spinner moves back and a toast is shown.
     */
    private void initListeners() {
        setClickListeners();
        setupPlaceholder();
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
                try {
                    if (null != languageList && languageList.size() > 0) {
                        String newSelectedLanguageID = ((AppLanguage) languageList.get(pos)).getLanguageID();
                        Logger.debug(LOG_TAG, " spinner Language newSelectedLanguageID " + newSelectedLanguageID);
                        Logger.debug(LOG_TAG, " selectedLanguageID " + selectedLanguageId);
                        // An empty stored id means the language state was never set up, so any
                        // pick is ignored; this also filters out the initial selection event the
                        // spinner fires after setAdapter.
                        if (!TextUtils.isEmpty(selectedLanguageId) && !selectedLanguageId.equalsIgnoreCase(newSelectedLanguageID)) {
                            if (AppUtils.isNetworkAvailable()) {
                                // The local fields change before the request; saveLanguageToServer
                                // writes the preference only when the server confirms.
                                selectedLanguagePosition = pos;
                                selectedLanguageId = newSelectedLanguageID;
                                if (MixPanel.getInstance() != null) {
                                    MixPanel.getInstance().actionPerformed(((AppLanguage) languageList.get(pos)).getLanguageName() + " language select", null, null, null, "", null, null, null, null, null, null, null, null, null, null);
                                }

                                saveLanguageToServer(selectedLanguageId);
                            } else {
                                // Moving back fires another selection event, but its id equals the
                                // stored one, so the handler ignores it.
                                languageSpinner.setSelection(selectedLanguagePosition);
                                ActivityUtils.showToast(getActivity(), LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)));
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(ProfileFragment.LOG_TAG, e);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * A fresh menu is built each time, and any dialog still held in menuDialog is dismissed first
     * so two menus are not left open together.
     */
    private void showPhotoMenu() {
        try {
            if (!menuShowing) {

                if (menuDialog != null) {
                    menuDialog.dismiss();
                }

                menuDialog = null;
                menuDialog = createPhotoMenu();
                menuDialog.show();
                menuShowing = false;

            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Builds a dialog with a transparent window background around the QR layout. If a QR URL is
     * stored, the image comes from its cached file (directory argument 0); when the file is
     * missing, Picasso downloads it and saves it to that path for the cached-file branch to use.
     * With no URL, a toast shows the empty value and the dialog opens anyway. The close icon
     * dismisses it, and opening is logged as an analytics event.
     */
    private void showQrDialog() {
        try {
            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_qrcode_scan, null);
            alertBuilder.setView(view);
            alertBuilder.setCancelable(true);
            final AlertDialog dialog = alertBuilder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            AppCompatTextView qrCodeInfo = view.findViewById(R.id.qr_code_info);
            qrCodeInfo.setText(LanguagesKeySet.getInstance().getApp_profile_get_the_rq_code_scanned_by_your_trainer("Get the QR code scanned by your trainer"));
            ImageView qrImageView = view.findViewById(R.id.dialogQRCodeIv);
            ImageView closeButton = view.findViewById(R.id.dialogQRCodeScanCloseIv);
            ProgressWheel progressLoaderView = view.findViewById(R.id.dialogQRCodeProgress);
            String qrUrl = ApplicationLoader.getInstance().getPreferences().getQrCodeUrl();
            if (!TextUtils.isEmpty(qrUrl)) {
                // The cache file name is derived from the URL, so a new QR URL with a different
                // file name yields a new cache file rather than reusing the old one.
                final String imagePath = AppUtils.getFilePath(0, false, AppUtils.getFileNameFromUrl(qrUrl));
                if (AppUtils.isFileExists(imagePath)) {
                    qrImageView.setImageURI(Uri.parse(imagePath));
                } else {
                    Target imageLoadingListener = new Target() {
                        @Override
                        public void onPrepareLoad(Drawable placeholder) {

                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom source) {
                            try {

                                AppUtils.saveBitmapToPath(bitmap, imagePath, null);


                            } catch (Exception e) {
                                Logger.error(LOG_TAG, e);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                        }
                    };
                    Picasso.get().load(qrUrl).into(imageLoadingListener);
                }
            } else {
                Toast.makeText(getActivity(), "QR Code : " + qrUrl, Toast.LENGTH_SHORT).show();
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Logger.error(ProfileFragment.LOG_TAG, e);
                    }

                }
            });
            dialog.show();
            Analytics.logEvent("QR Code View", "View QR");


        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Turns a stored configuration JSON string into UserProfile rows, one per entry in its display
     * fields, and gives them to the adapter. An empty string pushes an empty list, which clears
     * the recycler, but profileConfiguration keeps its earlier value, so the earlier visibility
     * still applies. Malformed JSON throws to the caller because nothing here catches it.
     */
    private void applyProfileConfiguration(String profileConfig) {
        ArrayList fieldList = new ArrayList();
        fieldList.clear();
        if (!TextUtils.isEmpty(profileConfig)) {
            JsonObject jsonObject = JsonParser.parseString(profileConfig).getAsJsonObject();
            profileConfiguration = new AppProfileConfiguration(jsonObject);
            JsonArray displayFields = profileConfiguration.getDisplayFields();
            for (int i = 0; i < displayFields.size(); i++) {
                JsonObject fieldObject = displayFields.get(i).getAsJsonObject();
                UserProfile profileObject = new UserProfile(fieldObject);
                fieldList.add(profileObject);
            }
        }
        // Guarded because this can run before onCreateView creates the adapter; then the parsed
        // rows are dropped.
        if (profileAdapter != null) {
            profileAdapter.setItems(fieldList);
        }
        // Each flag must equal "true" in any case to show its view, and any other value hides it.
        // For example, ShowProfilePicture "TRUE" shows both the picture and the upload icon, while
        // "1" hides both.
        if (profileConfiguration != null) {
            logoutButton.setVisibility(profileConfiguration.getShowLogoutButton().equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
            qrCodeLayout.setVisibility(profileConfiguration.getShowQRCode().equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
            profileImage.setVisibility(profileConfiguration.getShowProfilePicture().equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
            uploadIcon.setVisibility(profileConfiguration.getShowProfilePicture().equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Logs the action, then builds a semicolon-separated list of comma-separated key,value pairs
     * for uploadMultipart. For example, employee id E1 and path /p/a.jpg give
     * "EmployeeID,E1;_method,PUT;FileType,image;File,/p/a.jpg". Values must not contain ',' or
     * ';', because the parser splits on both and keeps only the second piece of each pair. An
     * empty path does nothing, and offline only shows a toast.
     */
    private void uploadProfilePicture(String imagePath) {
        try {
            if (MixPanel.getInstance() != null) {
                MixPanel.getInstance().actionPerformed("Update Profile Picture", null, null, null, "", null, null, null, null, null, null, null, null, null, null);
            }
            if (!TextUtils.isEmpty(imagePath)) {
                String params = "EmployeeID" + "," + ApplicationLoader.getInstance().getPreferences().getEmployeeId() +
                        ";" + "_method" + "," + "PUT" +
                        ";" + "FileType" + "," + "image" + ";" + "File" + "," + imagePath;

                // The upload runs on ProfilePictureUploadTask because uploadMultipart blocks on
                // the network and cannot run on the main thread.
                if (AppUtils.isNetworkAvailable()) {
                    new ProfilePictureUploadTask(params).execute();
                } else {
                    ActivityUtils.showToast(getActivity(), LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)));
                }
            }

        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Chooses, but does not create, a file in the app's folder under the public Pictures
     * directory, creating the folder first if needed. The name is IMG_ plus a yyyyMMdd_HHmmss
     * timestamp, so two captures in the same second get the same name. It returns null when the
     * folder cannot be made, and the callers then return without starting the camera.
     */
    private static File createImageFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), AppConstants.IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * On RESULT_OK, the cropped image's path is taken from the Crop output URI, decoded as
     * ARGB_8888, turned upright using its EXIF orientation, shown, and uploaded. Code 404 is the
     * crop library's error result, whose exception message is shown as a toast. Any other code,
     * such as a cancel, only sets the returned-from-external-app flag.
     */
    private void handleCropResult(int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                pickedImagePath = AppUtils.getPathFromUri(Crop.getOutput(data));

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // decodeFile returns null for a missing or unreadable file; rotateBitmapIfNeeded
                // then fails inside its try block and hands back that null, and the view is
                // cleared.
                Bitmap bitmap = BitmapFactory.decodeFile(pickedImagePath, options);

                Bitmap rotatedBitmap = rotateBitmapIfNeeded(pickedImagePath, bitmap);

                if (rotatedBitmap != null) {
                    profileImage.setImageBitmap(rotatedBitmap);
                } else {
                    profileImage.setImageBitmap(bitmap);
                }
                imageChanged = false;
                uploadProfilePicture(pickedImagePath); // Pass updated path

            } else if (resultCode == 404) {
                ActivityUtils.showToast(getActivity(), Crop.getError(data).getMessage());

            } else {
                ApplicationLoader.getInstance().getPreferences().setReturnedFromExternalApp(true);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }

    }

    /**
     * Registers the five launchers and their callbacks. Multiple-permission results go to
     * PermissionManager, which reports a request code: 101010 asks again, 202020 points to
     * settings, and any other code opens the photo menu. Single camera or gallery grants open the
     * camera or picker. Camera and gallery results either go to the cropper, when cropping is
     * enabled, or are decoded, shown and uploaded directly.
     */
    private void registerLaunchers() {
        multiplePermissionLauncher = registerForActivityResult(new RequestMultiplePermissions(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                // The raw Map from RequestMultiplePermissions, of permission name to granted flag,
                // is passed unchanged for PermissionManager to sort into denied, permanently
                // denied and accepted lists.
                PermissionManager.getInstance().handlePermissionResult((Map) result, new PermissionResultListener() {
                    @Override
                    public void onPermissionResult(ArrayList deniedPermissions, ArrayList permanentlyDeniedPermissions, ArrayList acceptedPermissions, int requestCode) {
                        // 101010: ask again for the listed permissions; 202020: send the user to the app settings
                        if (requestCode == 101010) {
                            AppUtils.showPermissionDialog(activity, false, (String[]) deniedPermissions.toArray(new String[0]), new PermissionCallback() {
                                @Override
                                public void onPositive() {
                                    PermissionManager.getInstance().requestPermissions(activity, deniedPermissions, multiplePermissionLauncher);
                                }

                                @Override
                                public void onNegative() {

                                }
                            });

                        } else if (requestCode == 202020) {
                            // For permissions that can no longer be requested, the dialog's
                            // positive action opens this app's details page in system settings,
                            // the only place they can still be granted.
                            AppUtils.showPermissionDialog(activity, true, (String[]) PermissionManager.getInstance().getPermissionsToRequest(activity, deniedPermissions).toArray(new String[0]), new PermissionCallback() {
                                @Override
                                public void onPositive() {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                        } else
                            showPhotoMenu();
                    }
                });
            }
        });
        // On a grant, this chooses the output file, builds its URI and starts the camera. If no
        // file can be chosen, it returns silently. On a denial after which the system will not
        // show a rationale, an indefinite snackbar offers the settings page.
        cameraPermissionLauncher = registerForActivityResult(new RequestPermission(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                Boolean isGranted = (Boolean) result;
                if (isGranted) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // photoPath and photoUri must be set before launching, because the camera
                    // result callback reads both and gets no file reference from the result
                    // itself.
                    File imageFile = createImageFile();
                    if (imageFile == null) {
                        return;
                    }
                    photoPath = imageFile.getAbsolutePath();

                    Uri photoURI;
                    if (ActivityUtils.useFileProvider()) {
                        // The authority string must match a FileProvider declared in the manifest,
                        // or getUriForFile throws; the other branch hands the camera a plain file
                        // URI.
                        photoURI = FileProvider.getUriForFile(
                                getActivity(),
                                "com.example.app",
                                imageFile);
                    } else {
                        photoURI = Uri.fromFile(imageFile);
                    }

                    photoUri = photoURI;
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                    cameraLauncher.launch(cameraIntent);
                } else {
                    // After a denial, a false rationale flag means the user chose not to be asked
                    // again, so only the settings page can still grant the permission.
                    boolean userTryingToGrantPermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.CAMERA);

                    if (!userTryingToGrantPermission) {
                        // -2 is Snackbar.LENGTH_INDEFINITE, so the message stays until the action
                        // is taken or something else dismisses it.
                        Snackbar snackbar = Snackbar.make(rootView, R.string.camera_permanently_denied_permission_msg, -2);
                        snackbar.setAction(R.string.settings, new View.OnClickListener() {
                            public final void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), (String) null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                        snackbar.show();
                    }
                }
            }
        });

        // On a grant, the image picker opens on the UI thread. A denial is handled per API level
        // with the same permission split as hasCameraAndStoragePermission, offering the settings
        // page through an indefinite snackbar when the system will not ask again.
        galleryPermissionLauncher = registerForActivityResult(new RequestPermission(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                Boolean isGranted = (Boolean) result;
                if (isGranted) {
                    ActivityUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            galleryLauncher.launch("image/*");
                        }
                    });
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        boolean userTryingToGrantPermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_MEDIA_IMAGES);
                        if (!userTryingToGrantPermission) {
                            Snackbar snackbar = Snackbar.make(rootView, R.string.picture_permission_denied_msg, -2);
                            snackbar.setAction(R.string.settings, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), (String) null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                            snackbar.show();
                        }

                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {

                        boolean userTryingToGrantPermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);

                        if (!userTryingToGrantPermission) {
                            Snackbar snackbar = Snackbar.make(rootView, R.string.picture_permission_denied_msg, -2);
                            snackbar.setAction(R.string.settings, new View.OnClickListener() {
                                public final void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), (String) null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                            snackbar.show();
                        }
                    } else {
                        boolean userTryingToGrantPermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        if (!userTryingToGrantPermission) {
                            Snackbar snackbar = Snackbar.make(rootView, R.string.picture_permission_denied_msg, -2);
                            snackbar.setAction(R.string.settings, new View.OnClickListener() {
                                public final void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), (String) null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                            snackbar.show();
                        }
                    }
                }
            }
        });

        // The camera returns no image data; the picture is already in the file behind photoUri.
        // Only RESULT_OK is handled, and a cancel leaves everything as it was. The analytics event
        // is sent after either the crop path or the direct upload path.
        cameraLauncher = registerForActivityResult(new StartActivityForResult(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                ActivityResult activityResult = (ActivityResult) result;
                    if (activityResult.getResultCode() == Activity.RESULT_OK) {
                        // With cropping enabled, the picture goes through launchCropper and is
                        // uploaded later from handleCropResult; otherwise it is decoded and
                        // uploaded here.
                        if (ApplicationLoader.getInstance().getPreferences().isImageCropEnabled()) {

                            launchCropper(photoUri);
                        } else {
                            ApplicationLoader.getInstance().getPreferences().setReturnedFromExternalApp(true);
                            // The path is first resolved from the URI; with FileProvider the
                            // stored photoPath replaces it, since a content URI is not a plain
                            // file location.
                            pickedImagePath = AppUtils.getPathFromUri(photoUri);
                            if (ActivityUtils.useFileProvider()) {
                                pickedImagePath = photoPath;
                            }
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            Bitmap bitmap = BitmapFactory.decodeFile(pickedImagePath, bmOptions);
                            profileImage.setImageBitmap(bitmap);

                            imageChanged = false;
                            uploadProfilePicture(pickedImagePath);
                        }

                        if (MixPanel.getInstance() != null) {
                            MixPanel.getInstance().actionPerformed("Take profile from camera", null, null, null, "", null, null, null, null, null, null, null, null, null, null);
                        }
                    }
            }
        });

        // GetContent returns the chosen item's URI, or null when the picker is cancelled, which
        // returns at once. Otherwise the image is cropped when cropping is enabled, or resolved to
        // a file path, decoded, shown and uploaded.
        galleryLauncher = this.registerForActivityResult(new GetContent(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                Uri uri = (Uri) result;
                if (uri == null) return;
                    if (ApplicationLoader.getInstance().getPreferences().isImageCropEnabled()) {
                        launchCropper(uri);
                    } else {
                        ApplicationLoader.getInstance().getPreferences().setReturnedFromExternalApp(true);
                        pickedImagePath = AppUtils.getPathFromUri(uri);
                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapFactory.decodeFile(pickedImagePath, bmOptions);
                        profileImage.setImageBitmap(bitmap);

                        imageChanged = false;
                        uploadProfilePicture(pickedImagePath);
                    }

                    if (uri != null && MixPanel.getInstance() != null) {
                        MixPanel.getInstance().actionPerformed("Take profile from gallery", null, null, null, "", null, null, null, null, null, null, null, null, null, null);
                    }

            }
        });
    }


    /**
     * Sends the chosen language id to the server. On success with a non-empty message, it marks
     * the language as changed, stores the id, shows the message, and, when hosted by
     * MotherActivity, refreshes the tab titles and reloads language strings if online. Success
     * with an empty message does nothing. On failure the error message, if any, is shown, while
     * selectedLanguageId already holds the new value.
     */
    private void saveLanguageToServer(final String languageId) {
        try {
            String TAG = LOG_TAG;
            Logger.debug(TAG, "updateSelectedLanguageToServer");
            JSONObject params = ApiFactory.languageRequest(languageId);
            ApiRequestTask saveSelectedLanguageTask = new ApiRequestTask(activity, true,
                    LanguagesKeySet.getInstance().getApp_loader_submitting(ApplicationLoader.getAppContext()
                            .getResources().getString(R.string.loadingSubmit)),
                    params, "https://portal.example/api/save/selected/language", 1, TAG);
            saveSelectedLanguageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
            saveSelectedLanguageTask.setOnResultListener(new ApiRequestTask.ApiResultListener() {
                @Override
                public void onResult(String jsonString) {
                    try {
                        if (AppUtils.isSuccess(jsonString)) {
                            String message = AppUtils.getSuccessMessage(jsonString);
                            if (!TextUtils.isEmpty(message)) {
                                ApplicationLoader.getInstance().getPreferences().setLanguageChanged(true);
                                ApplicationLoader.getInstance().getPreferences().setSelectedLanguageId(languageId);
                                ActivityUtils.showToast(getActivity(), message);
                                // Language strings are fetched only inside this branch, so under
                                // any other host the stored id changes but the labels are not
                                // reloaded here.
                                if (getActivity() instanceof MotherActivity) {
                                    ((MotherActivity) getActivity()).isInitialized = true;
                                    ((MotherActivity) getActivity()).refreshTabTitles();
                                    if (AppUtils.isNetworkAvailable()) {
                                        fetchLanguageStrings();
                                    }
                                }
                            }
                        } else {
                            String errorMessage = AppUtils.getErrorMessage(jsonString);
                            if (!TextUtils.isEmpty(errorMessage)) {
                                ActivityUtils.showToast(getActivity(), errorMessage);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(LOG_TAG, e);
                    }
                }
            });


        } catch (Exception e) {
            Logger.error(ProfileFragment.LOG_TAG, e);
        }
    }

    /**
     * Fetches the translated UI strings for the stored language, but only when
     * showLanguageSelection is "true" or "1" in any case. A successful response with a non-empty
     * message is stored raw with a timestamp, loaded into LanguagesKeySet, and then applied to
     * this screen through refreshUiContent. Error messages are shown as toasts.
     */
    private void fetchLanguageStrings() {
        try {
            String showLanguageSelection = ApplicationLoader.getInstance().getPreferences().getShowLanguageSelection();
            if (TextUtils.isEmpty(showLanguageSelection)
                    || !(showLanguageSelection.equalsIgnoreCase("true") || showLanguageSelection.equalsIgnoreCase("1"))) {
                return;
            }
            JSONObject params = ApiFactory.languageRequest(ApplicationLoader.getInstance().getPreferences().getSelectedLanguageId());
            ApiRequestTask languageStringsTask = new ApiRequestTask(getActivity(), false,
                    LanguagesKeySet.getInstance().getApp_loader_submitting(ApplicationLoader.getAppContext()
                            .getResources().getString(R.string.loadingSubmit)),
                    params, "https://portal.example/api/get-language-strings", 1, LOG_TAG);
            languageStringsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
            languageStringsTask.setOnResultListener(new ApiRequestTask.ApiResultListener() {
                @Override
                public void onResult(String jsonString) {
                    try {
                        // The same JSON text is both saved to preferences and parsed at once, so
                        // the running app and a later cold start use the same strings.
                        if (AppUtils.isSuccess(jsonString)) {
                            if (!TextUtils.isEmpty(AppUtils.getSuccessMessage(jsonString))) {
                                ApplicationLoader.getInstance().getPreferences().setLanguageStrings(jsonString);
                                JsonObject languageStrings = JsonParser.parseString(jsonString).getAsJsonObject();
                                LanguagesKeySet.getInstance().dataSetter(languageStrings);
                                LanguagesKeySet.getInstance().setSet(false);
                                ApplicationLoader.getInstance().getPreferences().setLanguageStringsTimestamp(System.currentTimeMillis());
                                refreshUiContent();
                            }
                        } else if (!TextUtils.isEmpty(AppUtils.getErrorMessage(jsonString))) {
                            ActivityUtils.showToast(getActivity(), AppUtils.getErrorMessage(jsonString));
                        }
                    } catch (Exception e) {
                        Logger.error(LOG_TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Blocking multipart POST, called only from the upload task's background thread. It adds the
     * bearer token and app headers, always sends the access token, email and employee id parts,
     * then one part per key,value pair of paramz. It returns the response body on HTTP 200, an
     * empty string for any other status or a caught request error, and null only if setup outside
     * the inner try fails.
     */
    private String uploadMultipart(String paramz, String webAddress) {
        try {
            String url = "";
            BasicHttpParams httpParams = new BasicHttpParams();
            // The timeout is 700000 ms, about 11.7 minutes, for connecting and for each wait for
            // the server.
            HttpConnectionParams.setConnectionTimeout(httpParams, 700000);
            HttpConnectionParams.setSoTimeout(httpParams, 700000);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpPost postRequest = new HttpPost(webAddress);
            // add header
            postRequest.addHeader("Authorization", "Bearer " + ApplicationLoader.getInstance().getPreferences().getAuthToken());
            postRequest.addHeader("ApplicationID", "com.example.app");
            postRequest.addHeader("ApplicationVersion", "1.5.3");
            postRequest.addHeader("Platform", "Android");
            MultipartEntity multiPartEntity = new MultipartEntity();

            try {
                multiPartEntity.addPart("accessToken",
                        new StringBody(ApplicationLoader.getInstance().getPreferences()
                                .getAccessToken()));
                multiPartEntity.addPart("EmployeeEmailAddress",
                        new StringBody(ApplicationLoader.getInstance().getPreferences()
                                .getEmployeeEmail()));
                multiPartEntity.addPart("EmployeeID",
                        new StringBody(ApplicationLoader.getInstance().getPreferences()
                                .getEmployeeId()));
                // Worked example: "FileType,image;File,/p/a.jpg" splits into "FileType,image" and
                // "File,/p/a.jpg", which become a text part FileType=image and a file part named
                // File.
                String[] params = paramz.split(";");

                for (int i = 0; i < params.length; i++) {
                    String param = params[i];
                    String splitParam[] = param.split(",");
                    // The key "File" is matched in any case and becomes a file part, but only when
                    // its path is non-empty and the file exists; a missing file is silently left
                    // out and the rest are still sent.
                    if (splitParam[0].equalsIgnoreCase("File")) {
                        String filePath = splitParam[1];
                        String filename = filePath;

                        if (!TextUtils.isEmpty(filePath)) {
                            File f = new File(filename);
                            if (f.exists()) {
                                FileBody filebodyVideo = new FileBody(f);
                                multiPartEntity.addPart(splitParam[0], filebodyVideo);
                            }
                        }

                    } else {
                        // Every other key becomes a plain text part; a pair without a comma would
                        // throw here and end the whole request through the catch below.
                        multiPartEntity
                                .addPart(splitParam[0], new StringBody(splitParam[1]));
                    }

                }

                postRequest.setEntity(multiPartEntity);
                HttpResponse response = httpClient.execute(postRequest);
                HttpEntity resEntity = response.getEntity();
                int code = response.getStatusLine().getStatusCode();

                if (code == 200) {
                    url = EntityUtils.toString(resEntity);

                } else if (resEntity != null) {
                    // Non-200 bodies are consumed without being read, so the connection can be
                    // released before shutdown.
                    resEntity.consumeContent();
                }


            } catch (ClientProtocolException e) {
                Logger.error(LOG_TAG, e);
            } catch (IOException e) {
                Logger.error(LOG_TAG, e);
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
            } finally {
                // Shutting down the connection manager in finally closes this one-off client's
                // connections whether the request succeeded or threw.
                httpClient.getConnectionManager().shutdown();
            }

            Logger.debug(LOG_TAG, url);
            return url;
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
            return null;
        }
    }

    /**
     * Request code 6709 comes from launchCropper and goes to handleCropResult; results for any
     * other request code only set the returned-from-external-app flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 6709) {
                handleCropResult(resultCode, data);
            } else {
                ApplicationLoader.getInstance().getPreferences().setReturnedFromExternalApp(true);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }

    }

    /**
     * Uses the Activity overload of onAttach. After super.onAttach, getActivity() returns the
     * host, which is stored as context and cast to HostCallbacks and MotherActivity; the
     * MotherActivity then gets this fragment as its helper. setupLanguageSpinner builds its
     * adapter from this context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();

        listener = (HostCallbacks) this.context;
        ((MotherActivity) context).helper = this;
    }

    /**
     * Builds the bottom sheet from context_menu_profile and assumes item 0 is the camera entry and
     * item 1 the gallery entry; reordering the menu resource would swap what they do. Both titles
     * are localized and coloured grey over their full length.
     */
    private ShareDialog createPhotoMenu() {
        ShareDialog shareDialog = new ShareDialog.ShareDialogBuilder(activity).listener(null)
                .title(LanguagesKeySet.getInstance().getApp_upload_profile_photo("Upload Profile Photo")).sheet(R.menu.context_menu_profile).build();
        Menu menu = shareDialog.getMenu();
        String cameraTitle = LanguagesKeySet.getInstance().getApp_discussion_forum_take_a_photo(getResources().getString(R.string.context_menu_camera));
        String galleryTitle = LanguagesKeySet.getInstance().getApp_discussion_forum_upload_photo_from_gallery(getResources().getString(R.string.context_menu_gallery));

        SpannableString cameraString = new SpannableString(cameraTitle);
        cameraString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, cameraString.length(), 0);

        SpannableString galleryString = new SpannableString(galleryTitle);
        galleryString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, galleryString.length(), 0);

        menu.getItem(0).setTitle(cameraString);
        menu.getItem(1).setTitle(galleryString);

        menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public final boolean onMenuItemClick(MenuItem item) {
                openCamera();
                return true;
            }
        });
        menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public final boolean onMenuItemClick(MenuItem item) {
                openGallery();
                return true;
            }
        });

        return shareDialog;
    }

    /**
     * With the camera permission already granted, the output file and URI are prepared and the
     * camera is launched on the UI thread. Without it, the permission is requested directly when
     * no rationale is due, which covers both the first request and the do-not-ask-again case,
     * where cameraPermissionLauncher's denial branch then offers settings. When a rationale is
     * due, a snackbar lets the user ask again.
     */
    private void openCamera() {
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            ActivityUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // As in the permission callback, photoPath and photoUri are set before
                    // launching, because the camera result callback depends on both.
                    File imageFile = createImageFile();
                    if (imageFile == null) {
                        return;
                    }
                    photoPath = imageFile.getAbsolutePath();
                    if (ActivityUtils.useFileProvider()) {
                        photoUri = FileProvider.getUriForFile(
                                getActivity(),
                                "com.example.app",
                                imageFile);
                    } else {
                        photoUri = Uri.fromFile(imageFile);
                    }
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    cameraLauncher.launch(cameraIntent);
                }
            });

        } else {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    getActivity(),
                    android.Manifest.permission.CAMERA
            );

            if (!showRationale) {
                // Ask for the permission directly
                cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA);

            } else {
                // Previously denied: explain before asking again
                Snackbar snackbar = Snackbar.make(
                        rootView,
                        R.string.camera_permanently_denied_permission_msg,
                        Snackbar.LENGTH_INDEFINITE
                );

                snackbar.setAction(R.string.allow, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA);

                    }
                });
                snackbar.show();
            }
        }
    }

    private void openGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                galleryLauncher.launch("image/*");
            } else {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        getActivity(),
                        Manifest.permission.READ_MEDIA_IMAGES
                );

                if (!showRationale) {
                    galleryPermissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
                } else {
                    Snackbar snackbar = Snackbar.make(rootView, R.string.picture_permission_denied_msg, -2);
                    snackbar.setAction(R.string.allow, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            galleryPermissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);

                        }
                    });
                    snackbar.show();
                }
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // API 30 to 32 branch, since SDK_INT greater than Q excludes API 29.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                galleryLauncher.launch("image/*");
            } else {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE
                );

                if (!showRationale) {
                    galleryPermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    Snackbar snackbar = Snackbar.make(rootView, R.string.picture_permission_denied_msg, -2);
                    snackbar.setAction(R.string.allow, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            galleryPermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);

                        }
                    });
                    snackbar.show();
                }
            }
        } else {
            // Up to API 29, WRITE_EXTERNAL_STORAGE is checked and requested here, as in
            // hasCameraAndStoragePermission.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                galleryLauncher.launch("image/*");
            } else {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                );

                if (!showRationale) {
                    galleryPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    Snackbar snackbar = Snackbar.make(rootView, R.string.picture_permission_denied_msg, -2);
                    snackbar.setAction(R.string.allow, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            galleryPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        }
                    });
                    snackbar.show();
                }
            }
        }
    }

    /**
     * Runs the profile picture upload off the main thread. onPreExecute shows a non-cancelable
     * loader, doInBackground calls uploadMultipart, and onPostExecute dismisses the loader and
     * shows the server's success or error message. As a non-static inner class it reaches the
     * fragment through ProfileFragment.this.
     */
    public class ProfilePictureUploadTask extends AsyncTask<Void, Void, Void> {
        private LoaderDialog progressDialog;
        private String payload;
        private String result;

        public ProfilePictureUploadTask(String paramz) {
            this.payload = paramz;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // result stays null if the call throws before returning, and onPostExecute then
                // passes null to isSuccess and getErrorMessage.
                result = ProfileFragment.this.uploadMultipart(payload, "https://portal.example/api/employee/profile-picture");
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Whichever branch runs, the loader has already been dismissed, so the user sees
                // the message without a spinner behind it.
                if (AppUtils.isSuccess(result)) {
                    String message = AppUtils.getSuccessMessage(result);
                    ActivityUtils.showToast(getActivity(), message);

                } else {
                    ActivityUtils.showToast(getActivity(), AppUtils.getErrorMessage(result));
                }

            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
            }

        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before doInBackground starts, and marked non-cancelable
            // so the loader stays up for the whole upload.
            progressDialog = new LoaderDialog(getActivity());
            progressDialog.setMessage(LanguagesKeySet.getInstance().getApp_loader_uploading("Uploading..."));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
