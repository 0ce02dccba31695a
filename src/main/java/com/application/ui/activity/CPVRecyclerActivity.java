/*
 * Shows a data-driven capture form for one module as a RecyclerView list, lets the user fill text,
 * dropdown, date, location and photo fields, and then submits it to the server or stores it as a
 * local draft. Field definitions arrive from the server through fetchModuleForm, are written into
 * the provider tables by saveFormJson, and are rebuilt into the shared formItems list by
 * loadFormFromDb, which setupAdapter then binds; restoreDraft overlays saved draft values onto
 * that list. A location client feeds fixes into latitude, longitude and accuracy, which fill geo
 * fields and stamp each photo taken through launchCamera and onActivityResult, while a broadcast
 * receiver starts captures or removes photo slots. The validators append failing labels to the
 * shared errorMessage before submitForm or saveAsDraft runs, and notifyItemChanged posts every
 * list refresh through a Handler.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Capture;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.RCU;
import com.application.beans.ResponseListener;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import unnamed.ActivityUtils;
import unnamed.Analytics;
import unnamed.AnimatedAdapter;
import unnamed.ApiRequestTask;
import unnamed.ApiSubmitTask;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BannerCacheContract;
import unnamed.BroadcastCommentManager;
import unnamed.DividerDecoration;
import unnamed.ErrorInfo;
import unnamed.FileProviderHelper;
import unnamed.FormAdapter;
import unnamed.HeaderAdapter;
import unnamed.ImageCompressor;
import unnamed.JsonArray2;
import unnamed.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.Gson;
import unnamed.LocationApiClient;
import unnamed.LocationListener;
import unnamed.LocationServices;
import unnamed.LocationSettingsRequest;
import unnamed.LocationSettingsResult;
import unnamed.Logger;
import unnamed.PendingResult;
import unnamed.PermissionChecker;
import unnamed.PermissionHelper;
import unnamed.RcuContract;
import unnamed.RcuSaveContract;
import unnamed.ResultCallback;
import unnamed.SaveProgressDialog;
import unnamed.SearchAdapter;
import unnamed.ThemeHelper;

/**
 * The activity is its own location-client connection listener, location listener, and date and
 * time dialog listener, so connection events, fixes and picker results all arrive at methods of
 * this class.
 */
public class CPVRecyclerActivity extends BaseActivity
        implements LocationApiClient.ConnectionCallbacks, LocationApiClient.ConnectionFailedListener,
        LocationListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Besides tagging log lines, TAG is passed to ApiRequestTask and ApiSubmitTask when they are
     * created.
     */
    public static final String TAG = CPVRecyclerActivity.class.getSimpleName();
    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public ImageView toolbarBack;
    public FrameLayout emptyLayout;
    public AppCompatTextView emptyTitle;
    public AppCompatTextView emptyMessage;
    public AppCompatButton emptyRefreshButton;
    public ProgressWheel progressWheel;
    public RecyclerView recyclerView;
    public RecyclerView.ItemDecoration itemDecoration;
    public FormAdapter adapter;
    /**
     * Assigned in initViews, so it is null until then; fetchLastLocation, the adapter constructor,
     * the divider builder and the search dialog toasts all read it.
     */
    public Context context;
    public LinearLayoutManager layoutManager;
    /**
     * previousClickTime moves only when a click is accepted, so the 600 ms window in
     * setupItemClicks is measured from the last accepted click rather than from the last tap.
     */
    public long lastClickTime;
    public long previousClickTime;
    /**
     * Current date and time as filled by initCalendar; the date and time dialogs open at these
     * values.
     */
    public int day = 0, month = 0, year = 0, hour = 0, minute = 0, second = 0;
    /**
     * Filled by the pickers: onDateSet writes day, month and year and onTimeSet writes hour and
     * minute before it builds the field value.
     */
    public int selectedDay = 0, selectedMonth = 0, selectedYear = 0, selectedHour = 0, selectedMinute = 0, selectedSecond = 0;
    /**
     * Target of the current camera capture or picked image; onSaveInstanceState keeps it so that a
     * result arriving after the activity is recreated can still find the photo.
     */
    public Uri fileUri;
    /**
     * Absolute path of the file created by launchCamera, or the path resolved from a picked image;
     * on Nougat and above onActivityResult reads the photo path from here instead of from fileUri.
     */
    public String filePath;
    /**
     * Built lazily by buildApiClient and connected only by connectLocationClient,
     * requestLocationUpdates or onConnected; onStop removes updates and disconnects it.
     */
    public LocationApiClient apiClient;
    public LocationSettingsRequest locationSettingsRequest;
    /**
     * Created once by initLocationRequest and reused for every later update request.
     */
    public LocationRequest locationRequest;
    public Location lastLocation;
    public Intent intent;
    /**
     * Read from the intent; it keys every provider query, the cache tag "Capture_" plus this id,
     * and the form endpoint, so readIntentExtras must run before initViews.
     */
    public String moduleId;
    /**
     * A draft is only restored or deleted when isDraft is true and draftId is not the "-1"
     * placeholder.
     */
    public boolean isDraft = false;
    public String draftId = "-1";
    /**
     * Shared list behind the adapter: one header item per tag, that tag's fields, and a final
     * submit item. loadFormFromDb clears and refills this same instance, so the adapter sees the
     * new items after a notify; onRestoreInstanceState replaces the instance and therefore calls
     * setupAdapter again.
     */
    public ArrayList<RCU> formItems = new ArrayList<>();
    /**
     * Form positions saved before a dialog or camera opens so that the callback knows which item
     * to write: searchPosition for the search dialog, datePosition for onTimeSet, fileItemPosition
     * for the file field and fileItemPositionInList for the slot inside it.
     */
    public int searchPosition = -1;
    public int datePosition = -1;
    public int fileItemPosition = -1;
    public int fileItemPositionInList = -1;
    /**
     * Number of photos attached in this session: raised by restoreDraft and onActivityResult,
     * lowered by the receiver, sent as text with the submission, and reset to 0 after a submit or
     * a draft save.
     */
    public int fileCount = 0;
    /**
     * 0.0 means no fix yet: addGeoLocation skips every geo field while either coordinate is still
     * 0.0.
     */
    public Double latitude = 0.0, longitude = 0.0;
    /**
     * Horizontal accuracy of the last fix in metres, as Location reports it; onActivityResult
     * compares it with the field's radius before it accepts a photo.
     */
    public float accuracy = 0.0F;
    /**
     * Blocks a second saveAsDraft while one is running, for example after two quick taps on the
     * draft button.
     */
    public boolean isSavingDraft = false;
    public boolean isPendingAction = false;
    /**
     * Shared by every validator, which appends a label followed by a blank line; only the submit
     * click clears it, with setLength(0), before validateAllFields runs.
     */
    public StringBuilder errorMessage = new StringBuilder();
    /**
     * When true, validators record errors without scrolling the list to the failing field.
     */
    public boolean suppressScroll;
    /**
     * Created on first use by showSaveProgress and reused afterwards.
     */
    public SaveProgressDialog progressDialog;
    /**
     * Holds the important-notice dialog so that onRestoreInstanceState can dismiss it.
     */
    public MaterialDialog dialog;
    /**
     * Receives broadcasts whose action is this class's name, registered in onResume and
     * unregistered in onPause. Extras: "position" is the file field's index in formItems,
     * "itemPosition" the slot inside that field, and "category" chooses capture (true, the
     * default) or removal (false). A missing index defaults to -1, and then nothing happens.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // With GPS off, neither capture nor removal happens; the location client is
                // reconnected and the settings check runs again instead.
                if (!isGpsEnabled()) {
                    loadFormInBackground(true);
                    return;
                }
                fileItemPosition = intent.getIntExtra("position", -1);
                fileItemPositionInList = intent.getIntExtra("itemPosition", -1);

                boolean isCategory = intent.getBooleanExtra("category", true);
                if (fileItemPositionInList != -1 && fileItemPosition != -1 && isCategory)
                    launchCamera();
                else if (fileItemPositionInList != -1 && fileItemPosition != -1 && !isCategory) {
                    // Removal examples: slots [a, b, empty] minus index 1 become [a, empty], which
                    // still has an empty slot, so nothing is appended; slots [a, b] minus index 0
                    // become [b], all filled, so one empty slot is appended; removing the only
                    // slot leaves size 0, which is replaced by a list holding one empty Capture.
                    formItems.get(fileItemPosition).getmListFile().remove(fileItemPositionInList);
                    if (formItems.get(fileItemPosition).getmListFile() != null && formItems.get(fileItemPosition).getmListFile().size() == 0) {
                        ArrayList<Capture> filesArray = new ArrayList<>();
                        Capture capture = new Capture();
                        filesArray.add(capture);
                        formItems.get(fileItemPosition).setmListFile(filesArray);
                    } else {
                        // hasFiles stays true only when every remaining slot has a path; the loop
                        // keeps going after the first empty slot, but the result is the same.
                        boolean hasFiles = true;
                        if (formItems.get(fileItemPosition).getmListFile() != null) {
                            for (int i = 0; i < formItems.get(fileItemPosition).getmListFile().size(); i++) {
                                Capture capture = formItems.get(fileItemPosition).getmListFile().get(i);
                                if (!TextUtils.isEmpty(capture.getmFilePath()))
                                    continue;
                                hasFiles = false;
                            }
                        }
                        if (hasFiles) {
                            ArrayList<Capture> filesArray = formItems.get(fileItemPosition).getmListFile();
                            Capture capture = new Capture();
                            filesArray.add(capture);
                            formItems.get(fileItemPosition).setmListFile(filesArray);
                        }
                    }

                    /* update partial image adapter */
                    notifyItemChanged(fileItemPosition, true);
                    // Geo values are emptied when the count reaches 0, when every file slot holds
                    // a path, or when the file fields hold only empty slots; addGeoLocations in
                    // onActivityResult fills required geo fields again on the next capture.
                    fileCount--;
                    if (fileCount == 0 || hasFilesAttached() || hasMissingFiles()) {
                        clearGeoValues();
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    };
    public boolean locationMessageShown = false;

    /**
     * Applies the theme to the toolbar only; nothing else happens in this method.
     */
    public final void initInAppUpdate() {
        try {
            /* applying theme dynamically */
            ThemeHelper.getInstance(CPVRecyclerActivity.this).applyThemeToToolbarOnly(CPVRecyclerActivity.this, CPVRecyclerActivity.this, toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Used for ddsingle and ddmultiple fields and checks only that a required field has a value.
     * An index out of range throws inside the try and counts as invalid.
     */
    public final boolean validateTextField(int index) {
        try {
            /* required value check */
            if (formItems.get(index).ismRequired() && TextUtils.isEmpty(formItems.get(index).getmValue())) {
                errorMessage.append(formItems.get(index).getmLabel() + "\n\n");
                if (!suppressScroll)
                    recyclerView.smoothScrollToPosition(index);
                return false;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
        return true;
    }

    /**
     * Builds the client once and does not connect it; later calls return at once while apiClient
     * is set. synchronized stops two callers from building two clients.
     */
    public final synchronized void buildApiClient() {
        try {
            /* build api client */
            if (apiClient == null) {
                apiClient = new LocationApiClient.Builder(this)
                        /* container activity needs 'ConnectionCallbacks' and 'ConnectionFailed' listeners */
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Used for the open dropdown types. A required field needs a value, and when its others option
     * is selected the typed others text must be non-empty too. A non-required field passes even
     * with others selected and left blank.
     */
    public final boolean validateDropdownField(int index) {
        try {
            /* validation for dropdown fields */
            if (formItems.get(index).ismRequired()) {
                if (TextUtils.isEmpty(formItems.get(index).getmValue())) {
                    errorMessage.append(formItems.get(index).getmLabel() + "\n\n");
                    if (!suppressScroll)
                        recyclerView.smoothScrollToPosition(index);
                    return false;
                }

                if (formItems.get(index).isOthersSelected()) {
                    if (TextUtils.isEmpty(formItems.get(index).getmValueOthers())) {
                        errorMessage.append(formItems.get(index).getmLabel() + "\n\n");
                        if (!suppressScroll)
                            recyclerView.smoothScrollToPosition(index);
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
        return true;
    }

    /**
     * Does nothing until buildApiClient has run. The result callback reacts only to the three
     * codes its log lines name: code 6 opens the system resolution dialog with request code 1,
     * which onActivityResult handles, and any other code is ignored.
     */
    public void checkLocationSettings() {
        try {
            if (apiClient == null)
                return;

            /* instance of LocationSettingsRequest.Builder */
            LocationSettingsRequest.Builder locationSettingsRequestBuilder = new LocationSettingsRequest.Builder();

            /* initializing location request object */
            initLocationRequest();

            locationSettingsRequestBuilder.addLocationRequest(locationRequest);
            locationSettingsRequestBuilder.setAlwaysShow(true);

            /* instance of LocationSettingsRequest */
            locationSettingsRequest = locationSettingsRequestBuilder.build();

            /* check the user's location settings (resolution may be required) */
            LocationServices.SETTINGS_API.checkLocationSettings(apiClient, locationSettingsRequest).setResultCallback(new ResultCallback() {
                @Override
                public void onResult(PendingResult result) {
                    onSettingsResult((LocationSettingsResult) result);
                }

                public void onSettingsResult(LocationSettingsResult locationSettingsResult) {
                    /* this method delivers reports on settings changes */
                    final Status status = locationSettingsResult.getStatus();
                    // After a resolution, onActivityResult case 1 refreshes the location on
                    // RESULT_OK, and on RESULT_CANCELED shows a toast and the blocking
                    // showLocationDialog.
                    switch (status.getStatusCode()) {
                        case 0:
                            Logger.debug(TAG, "All location settings are satisfied.");
                            break;
                        case 6:
                            Logger.debug(TAG, "Location settings are not satisfied. Show the user a dialog toupgrade location settings ");
                            try {
                                /* show the dialog */
                                status.startResolutionForResult(CPVRecyclerActivity.this, 1);
                            } catch (IntentSender.SendIntentException e) {
                                Logger.debug(TAG, "PendingIntent unable to execute request.");
                            }
                            break;
                        case 8502:
                            Logger.debug(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                            break;
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Checks every file field with isError false, so nothing is appended to errorMessage and
     * nothing scrolls; every field is checked even after one fails. An exception returns true.
     */
    public final boolean validateFileFields() {
        try {
            boolean isValid = true;

            for (int i = 0; i < formItems.size(); i++) {
                if (formItems.get(i).getmElementType().equalsIgnoreCase("file")) {
                    if (!validateFileField(i, false)) {
                        isValid = false;
                    }
                }
            }

            return isValid;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return true;
    }

    /* load form data */
    public final void loadFormData(boolean suppress) {
        // Prefers the cached definition: when the provider holds rows for moduleId, the list is
        // rebuilt from them; when it holds none, or the rebuild leaves the list empty,
        // fetchModuleForm runs and suppress is passed through to it as its quiet flag.
        try {
            Cursor cRCU = getContentResolver().query(RcuContract.CONTENT_URI, null, "_rcu_module_id=?", new String[]{moduleId}, null);
            if (cRCU != null && cRCU.getCount() > 0) {
                /* load form from DB */
                if (formItems != null || formItems.size() == 0)
                    loadFormFromDb();
                /* is form set? */
                if (formItems != null && formItems.size() > 0) {
                    setupAdapter();
                } else {
                    fetchModuleForm(suppress);
                }
            } else {
                fetchModuleForm(suppress);
            }
            if (cRCU != null) {
                cRCU.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * isError decides whether a failure appends a message and scrolls: validateAllFields passes
     * true, while validateFileFields, getFileErrorMessages and scrollToInvalidFile pass false. A
     * required field fails when its list is null or empty or its first slot has no path; otherwise
     * it fails when fewer than min slots hold a path.
     */
    public final boolean validateFileField(int index, boolean isError) {
        try {

            /* validation for file fields */
            if (formItems.get(index).ismRequired()) {
                if (formItems.get(index).getmListFile() == null) {
                    if (isError) {
                        errorMessage.append(formItems.get(index).getmLabel() + "\n\n");
                        if (!suppressScroll)
                            recyclerView.smoothScrollToPosition(index);
                    }
                    return false;
                }
                ArrayList<Capture> fileArray = formItems.get(index).getmListFile();
                if (fileArray.size() == 0) {
                    if (isError) {
                        errorMessage.append(formItems.get(index).getmLabel() + "\n\n");
                        if (!suppressScroll)
                            recyclerView.smoothScrollToPosition(index);
                    }
                    return false;
                } else if (TextUtils.isEmpty(fileArray.get(0).getmFilePath())) {
                    if (isError) {
                        errorMessage.append(formItems.get(index).getmLabel() + "\n\n");
                        if (!suppressScroll)
                            recyclerView.smoothScrollToPosition(index);
                    }
                    return false;
                } else {
                    // min comes from _rcu_min, which saveFormJson stores as "0" when the server
                    // sends "null"; a non-numeric value throws, and the catch returns false.
                    int min = Integer.parseInt(formItems.get(index).getmMin());

                    int fileCount = 0;

                    /* file array */
                    if (min > 0) {
                        // Example: min 3 with slots [a, b, empty] counts 2 paths, so the message
                        // reads "Please add 1 more files to" followed by the label.
                        for (int i = 0; i < formItems.get(index).getmListFile().size(); i++) {
                            if (!TextUtils.isEmpty(formItems.get(index).getmListFile().get(i).getmFilePath()))
                                fileCount++;
                        }
                        if (fileCount < min) {
                            if (isError) {
                                min = min - fileCount;
                                errorMessage.append("Please add " + min + " more files to " + formItems.get(index).getmLabel() + "\n\n");
                                if (!suppressScroll)
                                    recyclerView.smoothScrollToPosition(index);
                            }
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
        return true;
    }

    /**
     * Calls addGeoLocation once for each required geo field that is still empty; addGeoLocation
     * itself fills every geo field, and only when a fix is present.
     */
    public final void addGeoLocations() {
        try {
            /* adding geo locations to empty required geo fields */
            if (formItems != null && formItems.size() > 0) {
                for (int i = 0; i < formItems.size(); i++) {
                    if (formItems.get(i).getmElementType().equalsIgnoreCase("geo") && formItems.get(i).ismRequired() && TextUtils.isEmpty(formItems.get(i).getmValue())) {
                        addGeoLocation();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Runs every field rather than stopping at the first failure, so errorMessage ends up listing
     * each failing label. Headers, the submit item and types not named here pass without checks,
     * and an empty list returns false.
     */
    public final boolean validateAllFields() {
        try {
            if (formItems == null || formItems.size() <= 0) {
                return false;
            }
            boolean isValid = true;
            for (int i = 0; i < formItems.size(); i++) {

                /* validate text field */
                if (formItems.get(i).getmElementType().equalsIgnoreCase("shorttext") || formItems.get(i).getmElementType()
                        .equalsIgnoreCase("numeric") || formItems.get(i).getmElementType().equalsIgnoreCase("longtext")) {
                    if (!validateValueField(i)) {
                        isValid = false;
                    }
                }

                /* validate dropdown fields */
                else if (formItems.get(i).getmElementType().equalsIgnoreCase("ddsingle") || formItems.get(i).getmElementType()
                        .equalsIgnoreCase("ddmultiple")) {
                    // Plain dropdowns use only the required-and-empty check; the open variants
                    // below also check the others text.
                    if (!validateTextField(i)) {
                        isValid = false;
                    }
                } else if (formItems.get(i).getmElementType().equalsIgnoreCase("ddsingleopen")) {
                    if (!validateDropdownField(i)) {
                        isValid = false;
                    }
                } else if (formItems.get(i).getmElementType().equalsIgnoreCase("ddmultipleopen")) {
                    if (!validateDropdownField(i)) {
                        isValid = false;
                    }
                }

                /* validate date time picker field */
                else if (formItems.get(i).getmElementType().equalsIgnoreCase("datetimepicker")) {
                    if (!validateDateField(i)) {
                        isValid = false;
                    }
                }

                /* validate geo type field */
                else if (formItems.get(i).getmElementType().equalsIgnoreCase("geo")) {
                    if (!validateGeoField(i)) {
                        isValid = false;
                    }
                }

                /* validate file type field */
                else if (formItems.get(i).getmElementType().equalsIgnoreCase("file")) {
                    if (!validateFileField(i, true)) {
                        isValid = false;
                    }
                }
            }

            return isValid;

        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return false;
    }

    /**
     * The lint warning is suppressed because the permission is checked by hand just below. Only
     * the GPS provider's cached fix is read; when it has none, nothing is saved.
     */
    @SuppressWarnings("MissingPermission")
    public final void fetchLastLocation() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            /* check permission */
            if (PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null)
                AppUtils.saveLastLocation(this, location);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * A required geo field with no value fails and connects the location client so that a fix can
     * arrive. The message is appended only when GPS is off, so with GPS on and no fix yet the
     * field fails without adding text. A filled required field also triggers addGeoLocations.
     */
    public final boolean validateGeoField(int index) {
        try {
            /* validation for geo fields */
            if (formItems.get(index).ismRequired()) {
                if (TextUtils.isEmpty(formItems.get(index).getmValue())) {
                    if (!isGpsEnabled())
                        errorMessage.append("Please enable your location for " + formItems.get(index).getmLabel() + "\n\n");
                    if (!suppressScroll)
                        recyclerView.smoothScrollToPosition(index);
                    /* connect with client */
                    connectLocationClient();
                    return false;
                } else {
                    /* add location */
                    addGeoLocations();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
        return true;
    }

    /**
     * Chooses the permission set by API level: from 33 on only location and camera, from 30 to 32
     * read storage as well, and below 30 write storage. The combined request with code 15 is sent
     * only when every listed permission is missing; the single requests with codes 12 for storage,
     * 13 for fine location and 14 for camera follow for whichever is still missing, so one call
     * can issue several requests.
     */
    public final void requestPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                /* need to check dynamic permissions */
                if ((PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) && PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    String[] permArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
                    PermissionHelper.requestPermissions(CPVRecyclerActivity.this, permArray, 15);
                }

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                /* need to check dynamic permissions */
                if ((PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && (PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) && PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    String[] permArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
                    PermissionHelper.requestPermissions(CPVRecyclerActivity.this, permArray, 15);
                }
                if (PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    String[] permArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                    PermissionHelper.requestPermissions(CPVRecyclerActivity.this, permArray, 12);
                }
            } else {
                /* need to check dynamic permissions */
                if ((PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && (PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) && PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    String[] permArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
                    PermissionHelper.requestPermissions(CPVRecyclerActivity.this, permArray, 15);
                }
                if (PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    String[] permArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    PermissionHelper.requestPermissions(CPVRecyclerActivity.this, permArray, 12);
                }
            }
            if (PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                String[] permArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                PermissionHelper.requestPermissions(CPVRecyclerActivity.this, permArray, 13);
            }
            if (PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                String[] permArray = new String[]{Manifest.permission.CAMERA};
                PermissionHelper.requestPermissions(CPVRecyclerActivity.this, permArray, 14);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /* method to validate the first geo field */
    public final boolean validateGeoFields() {
        // Only the first geo field in list order is checked and its result returned at once; later
        // geo fields are never looked at, and a form with no geo field passes.
        try {
            for (int i = 0; i < formItems.size(); i++) {
                if (formItems.get(i).getmElementType().equalsIgnoreCase("geo")) {
                    if (validateGeoField(i)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return true;
    }

    /**
     * Returns true on the first non-empty value. Defaults and the offset dates that loadFormFromDb
     * writes count as values too, so a form with such fields triggers the exit warning even when
     * the user typed nothing.
     */
    public final boolean hasAnyValue() {
        try {
            if (formItems == null || formItems.size() <= 0) {
                return false;
            }
            boolean isValue = false;
            for (int i = 0; i < formItems.size(); i++) {
                String value = formItems.get(i).getmValue();

                if (!TextUtils.isEmpty(value)) {
                    isValue = true;
                    break;
                }
            }
            return isValue;

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return false;
    }

    /**
     * Gate for saveAsDraft, lighter than validateAllFields: entity name, then file fields, then
     * the first geo field, stopping at the first failure.
     */
    public final boolean validateForm() {
        try {
            // getEntityNameValue returns a timestamp when no item is labelled "Name of Entity", so
            // this check fails only when that label exists and its value is empty.
            if (TextUtils.isEmpty(getEntityNameValue())) {
                scrollToEntityName();
                return false;
            }

            /* check for file fields in submission */
            if (!validateFileFields()) {
                scrollToInvalidFile();
                return false;
            }

            /* validate geo fields during field capture if required */
            if (!validateGeoFields())
                return false;

        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
        return true;
    }

    /**
     * An already empty list returns without reloading. Otherwise the list is emptied and
     * loadFormData(true) rebuilds a blank form from the cached definition, with a quiet fetch if
     * no cache exists.
     */
    public final void clearFormItems() {
        try {
            if (formItems == null || formItems.size() <= 0)
                return;
            formItems.clear();

            loadFormData(true); /* now load from db */
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * A non-required empty field passes. A required field fails when empty or only whitespace.
     * Length is measured on the untrimmed value: with min "3", "ab" fails with "of atleast 3
     * characters", and with max "5", "abcdef" fails. An empty min or max skips that check, and a
     * non-numeric one throws and returns false.
     */
    public final boolean validateValueField(int index) {
        try {

            if (!formItems.get(index).ismRequired() && TextUtils.isEmpty(formItems.get(index).getmValue())) {
                return true;
            }

            /* empty value check */
            if (TextUtils.isEmpty(formItems.get(index).getmValue())) {
                errorMessage.append(formItems.get(index).getmLabel() + "\n\n");
                if (!suppressScroll)
                    recyclerView.smoothScrollToPosition(index);
                return false;
            }

            String value = null;
            if (!TextUtils.isEmpty(formItems.get(index).getmValue())) {
                value = formItems.get(index).getmValue().trim();
                if (TextUtils.isEmpty(value)) {
                    errorMessage.append(formItems.get(index).getmLabel() + "\n\n");
                    if (!suppressScroll)
                        recyclerView.smoothScrollToPosition(index);
                    return false;
                }
            }

            /* check min and max length */
            if (!TextUtils.isEmpty(formItems.get(index).getmValue())) {
                /* check minimum valid char */
                if (!TextUtils.isEmpty(formItems.get(index).getmMin())) {
                    if (formItems.get(index).getmValue().length() < Integer.parseInt(formItems.get(index).getmMin())) {
                        errorMessage.append(formItems.get(index).getmLabel() + " of atleast " + formItems.get(index).getmMin() + " characters" + "\n\n");
                        if (!suppressScroll)
                            recyclerView.smoothScrollToPosition(index);
                        return false;
                    }
                }

                /* check maximum valid char length */
                if (!TextUtils.isEmpty(formItems.get(index).getmMax())) {
                    if (formItems.get(index).getmValue().length() > Integer.parseInt(formItems.get(index).getmMax())) {
                        errorMessage.append("Maximum  " + formItems.get(index).getmMax() + " characters are valid for " + formItems.get(index).getmLabel() + "\n\n");
                        if (!suppressScroll)
                            recyclerView.smoothScrollToPosition(index);
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            accuracy = location.getAccuracy();
            Logger.debug(TAG, "onLocationChanged ::" + latitude + "," + longitude + " / Accuracy: " + accuracy);
            updateGeoFields();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Built once: 2000 ms interval, 1000 ms fastest interval, high-accuracy priority, and at most
     * 30 updates per request, which is roughly a minute of fixes at the 2000 ms interval before
     * the request stops.
     */
    public final void initLocationRequest() {
        try {
            if (locationRequest == null) {
                locationRequest = new LocationRequest();
                locationRequest.setInterval(2000L);
                locationRequest.setNumUpdates(30);
                locationRequest.setFastestInterval(1000L);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Deletes the saved rows of the current draft only; a new form, or one with draftId "-1", is
     * left alone.
     */
    public final void deleteDraft() {
        try {
            if (isDraft && !draftId.equalsIgnoreCase("-1")) {
                getContentResolver().delete(RcuSaveContract.CONTENT_URI
                        , "_rcusave_unq_id=? AND _rcusave_module_id=?", new String[]{draftId, moduleId});
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Without a network nothing happens: no message, no loader, no empty state. suppressLoader
     * hides the loader and the empty-state error, and it is also passed to saveFormJson as
     * refreshDb, so a quiet fetch updates an existing cache row while a visible fetch inserts a
     * new one.
     */
    public final void fetchModuleForm(boolean suppressLoader) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                if (!suppressLoader) {
                    progressWheel.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
                String endPoint = "https://forms.example/api/broadcast/posts/" + moduleId + "/" + ApplicationLoader.getInstance().getPreferences().getUserId();
                // The URL holds the module id and the user id; the request runs on the shared
                // thread pool and the listener below receives its output.
                ApiRequestTask apiRequestTask = new ApiRequestTask(CPVRecyclerActivity.this, false, "", null, endPoint, 0, TAG);
                apiRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                apiRequestTask.setListener(new ApiRequestTask.ApiResultListener() {
                    @Override
                    public void onResult(String output) {
                        try {
                            if (AppUtils.isSuccessResponse(output)) {
                                /* save the form data */
                                saveFormJson(output, suppressLoader);
                            } else if (!suppressLoader) {
                                showEmptyState();
                                ActivityUtils.showMessage(CPVRecyclerActivity.this, AppUtils.getErrorMessage(output));
                            }
                            /* hide progress wheel */
                            progressWheel.setVisibility(View.GONE);
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Sends formItems, the attached photo count as text and moduleId. Offline, only a message is
     * shown.
     */
    public final void submitForm() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                String endPoint = "https://forms.example/api/capture/form/record";
                ApiSubmitTask apiSubmitTask = new ApiSubmitTask(CPVRecyclerActivity.this, true
                        , LanguagesKeySet.getInstance().getApp_loader_submitting(ApplicationLoader.getAppContext().getResources().getString(com.kotak.bemore.R.string.loadingSubmit)), formItems, String.valueOf(fileCount), moduleId, endPoint, TAG);
                apiSubmitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                apiSubmitTask.setListener(new ApiSubmitTask.ApiSubmitListener() {
                    @Override
                    public void onResult(String result) {
                        try {
                            if (AppUtils.isSuccessResponse(result)) {
                                JsonObject jResponse = new JsonObject(result); //response
                                // deleteDraft must run while isDraft and draftId still name the
                                // draft, so the reset of both comes after it; clearFormItems
                                // rebuilds a blank form and addGeoLocations fills required geo
                                // fields from the last fix.
                                clearFormItems();
                                deleteDraft();
                                fileCount = 0;
                                isDraft = false;
                                draftId = "-1";
                                addGeoLocations();
                                ActivityUtils.showAlert(CPVRecyclerActivity.this, "Success!", jResponse.getString("message"));

                                if (MixPanel.getInstance() != null) {
                                    MixPanel.getInstance().actionPerformed(AppUtils.getModuleTitle(moduleId) + " " + "CPV Form Submit", null, null, null, null, null,
                                        null, null, null, null, null,
                                        null, AppUtils.getModuleTitle(moduleId), null, null);
                                }
                            } else {
                                ActivityUtils.showAlert(CPVRecyclerActivity.this, "Failure!", AppUtils.getErrorMessage(result));
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                });
            } else {
                // network not available
                ActivityUtils.showMessage(CPVRecyclerActivity.this, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(com.kotak.bemore.R.string.internet_unavailable)));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Runs after loadFormFromDb has built the fields. Each saved row is matched to a field by id,
     * ignoring case; rows with no matching field are ignored. A failure on one field is logged and
     * the remaining fields still get their values.
     */
    public final void restoreDraft() {
        try {
            if (isDraft && !draftId.equalsIgnoreCase("-1")) {
                Cursor cDraft = getContentResolver().query(RcuSaveContract.CONTENT_URI, null
                        , "_rcusave_unq_id=? AND _rcusave_module_id=?", new String[]{draftId, moduleId}, null);

                if (cDraft != null && cDraft.getCount() > 0) {
                    cDraft.moveToFirst();

                    do {
                        int draftFieldIdx = cDraft.getColumnIndex("_rcusave_field_id");
                        int draftValueIdx = cDraft.getColumnIndex("_rcusave_value");
                        int draftValuePositionIdx = cDraft.getColumnIndex("_rcusave_value_position");
                        int draftValueOthersIdx = cDraft.getColumnIndex("_rcusave_value_others");

                        String draftFieldId = cDraft.getString(draftFieldIdx);
                        String draftValue = cDraft.getString(draftValueIdx);
                        String draftValuePosition = cDraft.getString(draftValuePositionIdx);
                        String draftValueOthers = cDraft.getString(draftValueOthersIdx);

                        /* form items */
                        for (int i = 0; i < formItems.size(); i++) {
                            try {
                                String fieldId = formItems.get(i).getmFieldId();
                                if (!TextUtils.isEmpty(fieldId) && fieldId.equalsIgnoreCase(draftFieldId)) {
                                    /* is field id match? */
                                    if (formItems.get(i).getmElementType().equalsIgnoreCase("file")) {
                                        /* splitting files */
                                        String[] itemArray = null;
                                        if (draftValue.contains(",")) {
                                            itemArray = draftValue.split(",");
                                        } else {
                                            itemArray = new String[]{draftValue};
                                        }

                                        /* files add to list */
                                        ArrayList<Capture> fileArray = new ArrayList<>();
                                        for (int j = 0; j < itemArray.length; j++) {
                                            Capture capture = new Capture();
                                            String fileData = itemArray[j];
                                            /* is value valid? */
                                            if (!TextUtils.isEmpty(fileData) && !fileData.contains("null")) {
                                                if (fileData.contains("@")) {
                                                    /* add lat & long */
                                                    String[] arr = fileData.split("@");
                                                    capture.setmFilePath(arr[0]);
                                                    // Without "#" only the path is set and the
                                                    // coordinates keep their Capture defaults. A value
                                                    // that ends in "@" splits into one part, so arr[1]
                                                    // throws and the per-field catch skips this field.
                                                    if (arr[1].contains("#")) {
                                                        String[] geoArray = arr[1].split("#");
                                                        /* latitude & longitude */
                                                        capture.setmFileLat(Double.parseDouble(geoArray[0]));
                                                        capture.setmFileLong(Double.parseDouble(geoArray[1]));
                                                    }
                                                } else {
                                                    capture.setmFilePath(fileData);
                                                }

                                                /* valid capture object */
                                                fileArray.add(capture);
                                                fileCount++;
                                            }
                                        }
                                        /* add all file to the object */
                                        if (fileArray.size() > 0) {
                                            formItems.get(i).setmListFile(fileArray);
                                        }

                                        /* any more files to show(Min/Max) */
                                        try {
                                            // One empty slot is appended when the list is shorter
                                            // than min, otherwise when it is shorter than max.
                                            // Example: min 0 and max 3 with two restored photos
                                            // adds a third, empty slot; a non-numeric max leaves
                                            // max at -1, and the max branch is skipped.
                                            int min = Integer.parseInt(formItems.get(i).getmMin());
                                            int max = -1;

                                            /* try max */
                                            try {
                                                max = Integer.parseInt(formItems.get(i).getmMax());
                                            } catch (Exception e) {
                                                Logger.error(TAG, e);
                                            }

                                            if (min > formItems.get(i).getmListFile().size()) {
                                                ArrayList<Capture> fileArray1 = formItems.get(i).getmListFile();
                                                Capture capture = new Capture();
                                                /* add an empty slot */
                                                fileArray1.add(capture);
                                            } else if (max != -1 && max > formItems.get(i).getmListFile().size()) {
                                                ArrayList<Capture> fileArray1 = formItems.get(i).getmListFile();
                                                Capture capture = new Capture();
                                                /* add an empty slot */
                                                fileArray1.add(capture);
                                            }
                                        } catch (Exception e) {
                                            Logger.error(TAG, e);
                                        }

                                    } else if (formItems.get(i).getmElementType().equalsIgnoreCase("ddsingleopen")) {
                                        if (!TextUtils.isEmpty(draftValue)) {
                                            formItems.get(i).setmValue(draftValue);
                                        }
                                        if (!TextUtils.isEmpty(draftValuePosition)) {
                                            formItems.get(i).setmValuePosition(draftValuePosition);
                                        }
                                        if (!TextUtils.isEmpty(draftValueOthers)) {
                                            formItems.get(i).setmValueOthers(draftValueOthers);
                                            formItems.get(i).setOthersSelected(true);
                                        }
                                    } else if (formItems.get(i).getmElementType().equalsIgnoreCase("ddmultipleopen")) {
                                        if (!TextUtils.isEmpty(draftValue)) {
                                            formItems.get(i).setmValue(draftValue);
                                        }
                                        if (!TextUtils.isEmpty(draftValuePosition)) {
                                            formItems.get(i).setmValuePosition(draftValuePosition);
                                        }
                                        if (!TextUtils.isEmpty(draftValueOthers)) {
                                            formItems.get(i).setmValueOthers(draftValueOthers);
                                            formItems.get(i).setOthersSelected(true);
                                        }
                                    } else if (formItems.get(i).getmElementType().equalsIgnoreCase("datetimepicker")) {
                                        /* add date */
                                        formItems.get(i).setmValue(draftValue);
                                    } else {
                                        if (!TextUtils.isEmpty(draftValue)) {
                                            formItems.get(i).setmValue(draftValue);
                                        }
                                        if (!TextUtils.isEmpty(draftValuePosition)) {
                                            formItems.get(i).setmValuePosition(draftValuePosition);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }
                    } while (cDraft.moveToNext());
                }
                if (cDraft != null) {
                    cDraft.close();
                }
                // Position -1 with refresh true redraws the whole list once every saved row has
                // been applied.
                notifyItemChanged(-1, true);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Reads the current date and time into the fields the pickers open at; month stays zero-based,
     * as Calendar returns it.
     */
    public final void initCalendar() {
        Logger.debug(TAG, "getDateTimeCalender");
        final Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
    }

    /**
     * draftId is read only when the intent marks a draft, so a new form keeps "-1".
     */
    public final void readIntentExtras() {
        try {
            intent = getIntent();
            if (intent != null) {
                isDraft = intent.getBooleanExtra("isOpenFromDraft", false);
                moduleId = intent.getStringExtra("moduleId");
            }
            if (isDraft) {
                draftId = intent.getStringExtra("mDraftId");
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /* creates the file for a new camera image in the public pictures folder */
    public static File createImageFile() {
        // The folder lives under the shared Pictures directory and is created on first use; if it
        // can't be created the method returns null. Names follow IMG_yyyyMMdd_HHmmss.jpg, so the
        // name changes once per second.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConstants.IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            new StringBuilder().append("Oops! Failed create ").append(AppConstants.IMAGE_DIRECTORY_TITLE).append(" directory");
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * For a new form the location is refreshed first so that the photo is stamped with a recent
     * fix. A null file from createImageFile throws inside the try, and then the camera does not
     * open.
     */
    public final void launchCamera() {
        try {
            if (!isDraft) {
                refreshLocation();
            }

            /* launch camera activity here */
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = createImageFile();
            filePath = photoFile.getAbsolutePath();

            /* check for build's sdk version */
            if (ActivityUtils.isNougatOrAbove()) {
                /* need file provider helper */
                fileUri = FileProviderHelper.getUriForFile(CPVRecyclerActivity.this, "com.kotak.bemore", photoFile);
            } else {
                fileUri = Uri.fromFile(photoFile);
            }
            /* start activity for result */
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // Request code 1002 lands in the camera branch of onActivityResult.
            startActivityForResult(cameraIntent, 1002);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Title for a draft: the "Name of Entity" value, otherwise the first non-empty value of any
     * item, otherwise the current time in milliseconds as text.
     */
    public final String getEntityName() {
        try {
            if (formItems == null || formItems.size() <= 0)
                return String.valueOf(System.currentTimeMillis());

            /* get the name of entity here */
            for (int i = 0; i < formItems.size(); i++) {
                if (!TextUtils.isEmpty(formItems.get(i).getmLabel())
                        && formItems.get(i).getmLabel().equalsIgnoreCase("Name of Entity")) {
                    if (!TextUtils.isEmpty(formItems.get(i).getmValue())) {
                        return formItems.get(i).getmValue();
                    }
                }
            }

            /* if no name found, use the first filled value */
            for (int i = 0; i < formItems.size(); i++) {
                if (!TextUtils.isEmpty(formItems.get(i).getmValue())) {
                    return formItems.get(i).getmValue();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * The task only hops back to the UI thread, where it connects the location client and, when
     * checkSettings is true, runs the settings check too.
     */
    public final void loadFormInBackground(boolean checkSettings) {
        try {
            RefreshTask loadTask = new RefreshTask(CPVRecyclerActivity.this, checkSettings);
            /* executing with Executor Thread Pool */
            AppUtils.executor.execute(loadTask);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Builds the client when missing and returns if that failed; an already connected client is
     * left alone.
     */
    public final void connectLocationClient() {
        try {
            /* connect with google play services using base api client */
            if (apiClient == null) {
                buildApiClient();
                if (apiClient == null)
                    return;
            } else {
                /* is connected? */
                if (apiClient.isConnected())
                    return;
            }
            /* connect with client */
            apiClient.connect();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Only labels are collected, because isError is false; the "add N more files" text is produced
     * only when validateAllFields runs.
     */
    public final String getFileErrorMessages() {
        try {

            StringBuilder errorBuilder = new StringBuilder();
            /* has files? */
            for (int i = 0; i < formItems.size(); i++) {
                if (formItems.get(i).getmElementType().equalsIgnoreCase("file")) {
                    if (!validateFileField(i, false)) {
                        errorBuilder.append(formItems.get(i).getmLabel() + "\n\n");
                    }
                }
            }
            return errorBuilder.toString();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return null;
    }

    /* get error list */
    public final String getErrorMessage() {
        // Builds the body of the save-as-draft alert. validateGeoFields runs for its side effects:
        // it connects the client, may scroll, and may append to errorMessage, not to this builder,
        // so geo failures are not in the returned text.
        try {
            StringBuilder errorBuilder = new StringBuilder();
            /* entity name */
            if (TextUtils.isEmpty(getEntityNameValue()))
                errorBuilder.append("Name of Entity" + "\n\n");

            /* check for file fields in submission */
            if (!validateFileFields()) {
                /* get the error builder */
                errorBuilder.append(getFileErrorMessages());
            }
            /* validate geo fields during field capture if required */
            validateGeoFields();
            return errorBuilder.toString();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return null;
    }

    /**
     * Must run before initInAppUpdate, which themes this toolbar.
     */
    public final void initToolbar() {
        toolbar = (Toolbar) findViewById(com.kotak.bemore.R.id.toolbarLayout);
        toolbarTitle = (AppCompatTextView) findViewById(com.kotak.bemore.R.id.toolbarTitleTv);
        toolbarTitle.setText(AppUtils.getModuleTitle("Capture"));
        toolbarBack = (ImageView) findViewById(com.kotak.bemore.R.id.toolbarBackIv);
        setSupportActionBar(toolbar);
    }

    /**
     * loadFormData runs before restoreDraft so draft values overlay the freshly built fields. If
     * the form is not cached yet, formItems is still empty when restoreDraft runs and nothing is
     * restored. For a new form shown from the cache, a quiet fetch refreshes it in the background
     * (with no cache, loadFormData's own fetch is under way; a second would store the fields twice).
     */
    public final void initViews() {
        try {
            context = CPVRecyclerActivity.this;
            // Views are looked up before loadFormData, because loadFormData can reach
            // setupAdapter, fetchModuleForm and showEmptyState, which all use them.
            recyclerView = (RecyclerView) findViewById(com.kotak.bemore.R.id.scroll_wo);
            /* set empty state */
            emptyLayout = (FrameLayout) findViewById(com.kotak.bemore.R.id.fragmentEmptyLayout);
            emptyTitle = (AppCompatTextView) findViewById(com.kotak.bemore.R.id.layoutEmptyTitleTv);
            emptyMessage = (AppCompatTextView) findViewById(com.kotak.bemore.R.id.layoutEmptyMessageTv);
            emptyRefreshButton = (AppCompatButton) findViewById(com.kotak.bemore.R.id.layoutEmptyRefreshBtn);
            /* refresh button */
            ((AppCompatButton) findViewById(com.kotak.bemore.R.id.layoutEmptyRefreshBtn)).setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().getString(com.kotak.bemore.R.string.emptyRefresh)));
            progressWheel = (ProgressWheel) findViewById(com.kotak.bemore.R.id.activityRecyclerProgressWheel);
            /* initializing recycler view */
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);

            /* loading form data from db */
            loadFormData(false);

            // Starts the location client and the settings check for every form, draft or not.
            loadFormInBackground(true);

            /* need to fetch form data, if not from draft */
            if (!isDraft && formItems.size() > 0) {
                /* need to fetch from API */
                fetchModuleForm(true);
            }
            /* restore data in event of draft in case of restore */
            if (isDraft && !draftId.equalsIgnoreCase("-1")) {
                /* restore data from draft */
                restoreDraft();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * True only when at least one file slot is empty and no slot in any file field holds a path,
     * for example two file fields that each show only empty slots. A null file list throws, and
     * the catch returns false.
     */
    public final boolean hasMissingFiles() {
        boolean hasMissingFiles = false;
        try {
            boolean hasFiles = true;

            for (int i = 0; i < formItems.size(); i++) {
                if (formItems.get(i).getmElementType().equalsIgnoreCase("file")) {
                    ArrayList<Capture> list = formItems.get(i).getmListFile();
                    for (int j = 0; j < formItems.get(i).getmListFile().size(); j++) {
                        if (TextUtils.isEmpty(list.get(j).getmFilePath())) {
                            hasMissingFiles = true;
                        } else {
                            hasFiles = false;
                        }
                    }
                }
            }

            if (hasMissingFiles) {
                return hasFiles;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return false;
    }

    /**
     * Also requests any missing permission on every call, since requestPermissions runs first. An
     * exception is treated as GPS on.
     */
    public final boolean isGpsEnabled() {
        try {
            requestPermissions();
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return true;
    }

    /**
     * True only when at least one slot holds a path and no slot in any file field is empty, for
     * example every slot filled up to max. A null file list throws, and the catch returns false.
     */
    public final boolean hasFilesAttached() {
        boolean hasFiles = false;
        try {
            boolean hasMissingFiles = true;
            for (int i = 0; i < formItems.size(); i++) {
                if (formItems.get(i).getmElementType().equalsIgnoreCase("file")) {
                    ArrayList<Capture> list = formItems.get(i).getmListFile();
                    for (int j = 0; j < formItems.get(i).getmListFile().size(); j++) {
                        if (!TextUtils.isEmpty(list.get(j).getmFilePath())) {
                            hasFiles = true;
                        } else {
                            hasMissingFiles = false;
                        }
                    }
                }
            }
            if (hasFiles)
                return hasMissingFiles;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return false;
    }

    /**
     * Returns the labelled field's value even when empty or null, a timestamp when no item has the
     * label, and null after an exception.
     */
    public final String getEntityNameValue() {
        try {
            /* get the name of entity here */
            for (int i = 0; i < formItems.size(); i++) {
                if (!TextUtils.isEmpty(formItems.get(i).getmLabel())
                        && formItems.get(i).getmLabel().equalsIgnoreCase("Name of Entity")) {
                    return formItems.get(i).getmValue();
                }
            }
            return String.valueOf(System.currentTimeMillis());

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return null;
    }

    /**
     * refreshDb true updates the cached JSON only when the module already has a different,
     * non-empty copy, and then deletes that module's field rows before inserting new ones;
     * refreshDb false inserts a cache row. In both paths every field is then written as one
     * provider row, tags are applied and a reload is scheduled.
     */
    public void saveFormJson(String json, boolean refreshDb) {
        try {
            if (AppUtils.isSuccessResponse(json)) {
                if (refreshDb) {
                    Cursor cCache = getContentResolver().query(BannerCacheContract.CONTENT_URI, null, "_tag=?",
                            new String[]{String.valueOf("Capture_" + moduleId)}, null);
                    if (cCache != null && cCache.getCount() > 0) {
                        cCache.moveToFirst();
                        int jsonIdx = cCache.getColumnIndex("_json");
                        String oldJson = cCache.getString(jsonIdx);

                        /* nothing to refresh */
                        if (TextUtils.isEmpty(oldJson) || json.equalsIgnoreCase(oldJson)) {
                            cCache.close();
                            return;
                        }

                        ContentValues values = new ContentValues();
                        values.put("_json", json);
                        values.put("_tag", "Capture_" + moduleId);
                        values.put("_timeStamp", System.currentTimeMillis());
                        getContentResolver().update(BannerCacheContract.CONTENT_URI, values, "_tag=?", new String[]{String.valueOf("Capture_" + moduleId)});
                        // The old field rows are removed so that the insert loop below does not
                        // add a second copy of each field.
                        getContentResolver().delete(RcuContract.CONTENT_URI, "_rcu_module_id=?", new String[]{moduleId});
                    }
                    if (cCache != null) {
                        cCache.close();
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.put("_json", json);
                    values.put("_tag", "Capture_" + moduleId);
                    values.put("_timeStamp", System.currentTimeMillis());
                    getContentResolver().insert(BannerCacheContract.CONTENT_URI, values);
                }

                /* saving fields in db */
                JsonObject jObjResult = new JsonObject(json);
                // Each entry of "data" is one field, carrying its ids, type and a list of
                // configuration entries.
                JsonArray2 jsonArray = jObjResult.getJSONArray("data");

                /* for each field array(s) */
                for (int i = 0; i < jsonArray.length(); i++) {

                    /* main array object */
                    JsonObject jsonObject = jsonArray.getJSONObject(i);

                    /* start making values */
                    ContentValues values = new ContentValues();
                    values.put("_rcu_field_id", jsonObject.getString("FieldID"));
                    values.put("_rcu_priority", jsonObject.getString("Priority"));
                    values.put("_rcu_tag_id", jsonObject.getString("TagID"));
                    values.put("_rcu_module_id", moduleId);

                    /* type id object */
                    JsonObject jTypeIdObj = jsonObject.getJSONObject("TypeID");
                    values.put("_rcu_type_id", jTypeIdObj.getString("TypeID"));
                    values.put("_rcu_type_name", jTypeIdObj.getString("TypeName"));
                    values.put("_rcu_type_element", jTypeIdObj.getString("Element"));

                    /* field configurations array type */
                    JsonArray2 fieldConfigArray = jsonObject.getJSONArray("FieldConfigurations");

                    // Set by a "multi-select" select type (case 8) and read by case 15, so case 8
                    // must come earlier in the configuration array for type id 13 to be chosen.
                    boolean isOtherMulti = false;

                    for (int j = 0; j < fieldConfigArray.length(); j++) {
                        JsonObject jFieldConfigObject = fieldConfigArray.getJSONObject(j);
                        JsonObject configObj = jFieldConfigObject.getJSONObject("ConfigurationID");

                        // A non-numeric ConfigurationID throws; the outer catch ends the save,
                        // leaving the rows inserted so far and skipping the tags and the reload.
                        int configId = Integer.parseInt(configObj.getString("ConfigurationID"));

                        switch (configId) {
                            // Cases 1 to 7 replace only the literal text "null" with a default
                            // (empty label, hint and default, "0" for hidden, min and required,
                            // "1000" for max); an empty string is stored as is. Example: max
                            // "null" becomes "1000".
                            case 1: /* label */
                                String label = jFieldConfigObject.getString("ConfigurationValue");
                                boolean hasConfig = true;
                                if (!TextUtils.isEmpty(label) && label.equalsIgnoreCase("null")) {
                                    hasConfig = false;
                                }
                                if (hasConfig) {
                                    values.put("_rcu_label", label);
                                } else {
                                    values.put("_rcu_label", "");
                                }
                                break;
                            case 2: /* hint */
                                String hint = jFieldConfigObject.getString("ConfigurationValue");
                                hasConfig = true;
                                if (!TextUtils.isEmpty(hint) && hint.equalsIgnoreCase("null")) {
                                    hasConfig = false;
                                }
                                if (hasConfig) {
                                    values.put("_rcu_hint", hint);
                                } else {
                                    values.put("_rcu_hint", "");
                                }
                                break;
                            case 3: /* default */
                                String value = jFieldConfigObject.getString("ConfigurationValue");
                                hasConfig = true;
                                if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase("null")) {
                                    hasConfig = false;
                                }
                                if (hasConfig) {
                                    values.put("_rcu_default", value);
                                } else {
                                    values.put("_rcu_default", "");
                                }
                                break;
                            case 4: /* hidden */
                                String hidden = jFieldConfigObject.getString("ConfigurationValue");
                                hasConfig = true;
                                if (!TextUtils.isEmpty(hidden) && hidden.equalsIgnoreCase("null")) {
                                    hasConfig = false;
                                }
                                if (hasConfig) {
                                    values.put("_rcu_hidden", hidden);
                                } else {
                                    values.put("_rcu_hidden", "0");
                                }
                                break;
                            case 5: /* min */
                                String min = jFieldConfigObject.getString("ConfigurationValue");
                                hasConfig = true;
                                if (!TextUtils.isEmpty(min) && min.equalsIgnoreCase("null")) {
                                    hasConfig = false;
                                }
                                if (hasConfig) {
                                    values.put("_rcu_min", min);
                                } else {
                                    values.put("_rcu_min", "0");
                                }
                                break;
                            case 6: /* max */
                                String max = jFieldConfigObject.getString("ConfigurationValue");
                                hasConfig = true;
                                if (!TextUtils.isEmpty(max) && max.equalsIgnoreCase("null")) {
                                    hasConfig = false;
                                }
                                if (hasConfig) {
                                    values.put("_rcu_max", max);
                                } else {
                                    values.put("_rcu_max", "1000");
                                }
                                break;
                            case 7: /* required */
                                String required = jFieldConfigObject.getString("ConfigurationValue");
                                hasConfig = true;
                                if (!TextUtils.isEmpty(required) && required.equalsIgnoreCase("null")) {
                                    hasConfig = false;
                                }
                                if (hasConfig) {
                                    values.put("_rcu_required", required);
                                } else {
                                    values.put("_rcu_required", "0");
                                }
                                break;
                            case 8: /* select type */
                                String selectType = jFieldConfigObject.getString("ConfigurationValue");
                                values.put("_rcu_select_type", selectType);

                                // "multi-select" rewrites the stored type id to 11, which
                                // AppUtils.getElementType later maps to an element type.
                                if (!TextUtils.isEmpty(selectType) && !selectType.equalsIgnoreCase("null")) {
                                    if (selectType.equalsIgnoreCase("multi-select")) {
                                        /* changed types */
                                        values.put("_rcu_type_id", String.valueOf(11));
                                        isOtherMulti = true;
                                    }
                                }
                                break;
                            case 9: /* options */
                                String options = jFieldConfigObject.getString("ConfigurationValue");
                                values.put("_rcu_options", options);
                                break;
                            // Writes the same _rcu_default column as case 3, so whichever entry
                            // comes later in the array wins; here empty and "null" both become "".
                            case 10: /* default others */

                                String defaultOthers = jFieldConfigObject.getString("ConfigurationValue");
                                boolean hasDefault = true;
                                if (TextUtils.isEmpty(defaultOthers) || defaultOthers.equalsIgnoreCase("null")) {
                                    hasDefault = false;
                                }

                                if (hasDefault) {
                                    values.put("_rcu_default", defaultOthers);
                                } else {
                                    values.put("_rcu_default", "");
                                }

                                break;
                            case 15: /* Other selection */
                                String otherSelect = jFieldConfigObject.getString("ConfigurationValue");
                                values.put("_rcu_select_type", otherSelect);

                                // Example: a field whose case 8 said "multi-select" and whose case
                                // 15 is non-empty is stored with type id 13; without the
                                // multi-select it gets 12. The value is kept as the field's others
                                // text as well.
                                if (!TextUtils.isEmpty(otherSelect) && !otherSelect.equalsIgnoreCase("null")) {
                                    if (isOtherMulti) {
                                        /* changed types */
                                        values.put("_rcu_type_id", String.valueOf(13));
                                    } else {
                                        /* changed types */
                                        values.put("_rcu_type_id", String.valueOf(12));
                                    }
                                    values.put("_rcu_value_others", otherSelect);
                                }

                                break;
                            case 16: /* filter type */
                                String sourceValue = jFieldConfigObject.getString("ConfigurationValue");
                                boolean hasLabel = true;
                                // Cases 16 and 18 treat empty and "null" alike: the filter type
                                // falls back to "" and the radius to "0", which onActivityResult
                                // reads as no accuracy wait.
                                if (TextUtils.isEmpty(sourceValue) || sourceValue.equalsIgnoreCase("null")) {
                                    hasLabel = false;
                                }
                                if (hasLabel) {
                                    values.put("_rcu_filter_type", sourceValue);
                                } else {
                                    values.put("_rcu_filter_type", "");
                                }
                                break;
                            case 18: /* radius for geo */
                                String radiusValue = jFieldConfigObject.getString("ConfigurationValue");
                                hasLabel = true;
                                if (TextUtils.isEmpty(radiusValue) || radiusValue.equalsIgnoreCase("null")) {
                                    hasLabel = false;
                                }
                                if (hasLabel) {
                                    values.put("_rcu_filter_radius", radiusValue);
                                } else {
                                    values.put("_rcu_filter_radius", "0");
                                }
                                break;
                        }
                    }
                    getContentResolver().insert(RcuContract.CONTENT_URI, values);
                }

                /* save tags here */
                JsonArray2 tagArray = jObjResult.getJSONObject("meta").getJSONArray("Tags");
                for (int i = 0; i < tagArray.length(); i++) {
                    JsonObject jsonObject = tagArray.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("_rcu_tag_name", jsonObject.getString("TagName"));
                    values.put("_rcu_tag_priority", jsonObject.getString("Priority"));
                    getContentResolver().update(RcuContract.CONTENT_URI, values, "_rcu_tag_id=?", new String[]{jsonObject.getString("TagID")});
                }
                /* make schedule for refresh the data from db */
                scheduleRefresh();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /* method to refresh the form data from db on the main UI thread */
    public void scheduleRefresh() {
        // The reload runs on the UI thread 1000 ms later, after the inserts above.
        try {
            ActivityUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        /* reload the form from db */
                        loadFormData(true);

                        if (adapter != null) {
                            notifyItemChanged(-1, true);
                        } else {
                            // The first definition to arrive has no adapter yet, so the adapter
                            // and its listeners are built here.
                            setupAdapter();
                            setupListeners();
                        }

                        if (recyclerView.getVisibility() == View.GONE) {
                            /* hide empty layout */
                            emptyLayout.setVisibility(View.GONE);
                            /* recycler view gone, show it */
                            recyclerView.setVisibility(View.VISIBLE);
                            /* hide progress wheel */
                            progressWheel.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            }, 1000L);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void clearGeoValues() {
        // Sets every geo field to "" and redraws it; onReceive calls this after file removal.
        try {
            /* method to remove geo location from geo fields */
            if (formItems != null && formItems.size() > 0) {
                for (int i = 0; i < formItems.size(); i++) {
                    /* is it a geo type? */
                    if (formItems.get(i).getmElementType().equalsIgnoreCase("geo")) {
                        formItems.get(i).setmValue("");
                        Logger.debug(TAG, "Location Removed ::" + formItems.get(i).getmValue());
                        notifyItemChanged(i, true);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onConnectionSuspended(int connectionResult) {

    }

    @Override
    public void onConnectionFailed(ErrorInfo connectionResult) {
        // The error text goes to a short toast only; nothing retries the connection.
        try {
            /* when remote connection to google play services
             * is not available */
            Toast.makeText(this, connectionResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void refreshLocation() {
        // Reconnects through loadFormInBackground without a settings check and asks for a new
        // round of updates.
        try {
            loadFormInBackground(false);
            requestLocationUpdates();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /* method to add default date to a field */
    public final void setDefaultDate(int position) {
        // The default is read up to its "D": "+3D" gives "+3", which Integer.parseInt reads as 3,
        // and the field gets AppUtils.getOffsetDate(3, now). A default without "D" makes
        // substring(0, -1) throw, so the offset stays "+0".
        try {
            String datePolicy = "+0";
            /* setting default date */
            if (!TextUtils.isEmpty(formItems.get(position).getmDefault()) && !formItems.get(position).getmDefault().equalsIgnoreCase("null")) {
                /* check for default value */
                try {
                    datePolicy = formItems.get(position).getmDefault().substring(0, formItems.get(position).getmDefault().indexOf("D"));
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                /* setting date */
                formItems.get(position).setmValue(AppUtils.getOffsetDate(Integer.parseInt(datePolicy), Calendar.getInstance()));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /* save form as draft */
    public final void saveAsDraft() {
        // Flow: re-entry guard, analytics event, loader, validateForm, choice of draft id, one
        // insert per item, message, and then a reset to a blank new form. Any exception hides the
        // loader, clears the guard and shows a failure message.
        try {
            if (isSavingDraft) {
                return;
            }

            if (MixPanel.getInstance() != null) {
                MixPanel.getInstance().actionPerformed(AppUtils.getModuleTitle(moduleId) + " " + "CPV Form Save as draft", null, null, null, null, null,
                    null, null, null, null, null,
                    null, AppUtils.getModuleTitle(moduleId), null, null);
            }

            isSavingDraft = true;
            /* show loader here! */
            showSaveProgress(true);
            String timeStamp = null;

            if (!isDraft) {
                draftId.equalsIgnoreCase("-1");
            }

            /* is required field validation */
            if (!validateForm()) {
                /* form is not submittable, need error message */
                ActivityUtils.showAlert(CPVRecyclerActivity.this, LanguagesKeySet.getInstance().getApp_Please_fill_the_following_fields_to_Save_and_Draft("Please fill the following fields to \u201cSave As Draft"), getErrorMessage());
                // The guard and loader are reset before returning so that the user can fix the
                // fields and save again.
                isSavingDraft = false;
                showSaveProgress(false);
                return;
            }

            /* reuse the draft id in event of draft, else a new one */
            String uniqueId;
            // Updating a draft reuses its id and first deletes its old rows, so the inserts below
            // replace the draft instead of adding a second copy.
            if (isDraft && !draftId.equalsIgnoreCase("-1")) {
                uniqueId = draftId;
                /* delete previous contents if it exists */
                getContentResolver().delete(RcuSaveContract.CONTENT_URI
                        , "_rcusave_unq_id=? AND _rcusave_module_id=?", new String[]{draftId, moduleId});
            } else {
                uniqueId = String.valueOf(System.currentTimeMillis());
            }

            /* extract entity */
            String entity = getEntityName();
            /* form data saving */
            if (formItems != null && formItems.size() > 0) {
                // Every item gets a row, including headers and the submit item, which carry only
                // their ids and type; value columns are written only when the field has something
                // to store.
                for (int i = 0; i < formItems.size(); i++) {
                    ContentValues values = new ContentValues();
                    values.put("_rcusave_field_id", formItems.get(i).getmFieldId());
                    values.put("_rcusave_type_element", formItems.get(i).getmElementType());
                    values.put("_rcusave_unq_id", uniqueId);

                    /* check for shorttext */
                    if (formItems.get(i).getmElementType().equalsIgnoreCase("shorttext")
                            || formItems.get(i).getmElementType().equalsIgnoreCase("numeric")
                            || formItems.get(i).getmElementType().equalsIgnoreCase("longtext")) {
                        if (!TextUtils.isEmpty(formItems.get(i).getmValue()))
                            values.put("_rcusave_value", formItems.get(i).getmValue());
                    } else if (formItems.get(i).getmElementType().equalsIgnoreCase("ddsingle")
                            || formItems.get(i).getmElementType().equalsIgnoreCase("ddmultiple")) {
                        if (!TextUtils.isEmpty(formItems.get(i).getmValue())) {
                            values.put("_rcusave_value", formItems.get(i).getmValue());
                            values.put("_rcusave_value_position", formItems.get(i).getmValuePosition());
                        }
                    } else if (formItems.get(i).getmElementType().equalsIgnoreCase("ddsingleopen")) {
                        if (!TextUtils.isEmpty(formItems.get(i).getmValue())) {
                            values.put("_rcusave_value", formItems.get(i).getmValue());
                            values.put("_rcusave_value_position", formItems.get(i).getmValuePosition());
                        }
                        if (!TextUtils.isEmpty(formItems.get(i).getmValueOthers()) && formItems.get(i).isOthersSelected()) {
                            values.put("_rcusave_value_others", formItems.get(i).getmValueOthers());
                        }
                    } else if (formItems.get(i).getmElementType().equalsIgnoreCase("ddmultipleopen")) {
                        if (!TextUtils.isEmpty(formItems.get(i).getmValue())) {
                            values.put("_rcusave_value", formItems.get(i).getmValue());
                            values.put("_rcusave_value_position", formItems.get(i).getmValuePosition());
                        }
                        if (!TextUtils.isEmpty(formItems.get(i).getmValueOthers()) && formItems.get(i).isOthersSelected()) {
                            values.put("_rcusave_value_others", formItems.get(i).getmValueOthers());
                        }
                    } else if (formItems.get(i).getmElementType().equalsIgnoreCase("datetimepicker")) {
                        /* get date time from field and add it to db */
                        if (!TextUtils.isEmpty(formItems.get(i).getmValue()) && formItems.get(i).getmValue().contains(":")) {
                            // Only picked values (onTimeSet adds the time) are stored. Otherwise a
                            // default date is applied to the in-memory field and nothing is saved for it.
                            values.put("_rcusave_value", formItems.get(i).getmValue());
                        } else {
                            /* flushing date with default */
                            if (!TextUtils.isEmpty(formItems.get(i).getmDefault()) && !formItems.get(i).getmDefault().equalsIgnoreCase("null")) {
                                setDefaultDate(i);
                            }
                        }
                    } else if (formItems.get(i).getmElementType().equalsIgnoreCase("geo")) {
                        /* check for location capture */
                        if (!TextUtils.isEmpty(formItems.get(i).getmValue())) {
                            values.put("_rcusave_value", formItems.get(i).getmValue());
                        }
                    } else if (formItems.get(i).getmElementType().equalsIgnoreCase("file")) {
                        /* is a file type */
                        if (formItems.get(i).getmListFile() != null && formItems.get(i).getmListFile().size() > 0) {
                            ArrayList<String> filePathArray = new ArrayList<String>();
                            for (int j = 0; j < formItems.get(i).getmListFile().size(); j++) {
                                String img = formItems.get(i).getmListFile().get(j).getmFilePath() + "@" + formItems.get(i).getmListFile().get(j).getmFileLat();
                                String valuePath = img + "#" + formItems.get(i).getmListFile().get(j).getmFileLong();
                                filePathArray.add(valuePath);
                            }
                            String valuePath = StringUtils.join(filePathArray, ",");
                            values.put("_rcusave_value", valuePath);
                        }
                    }

                    // The time is taken once, so every row of one save shares the same created and
                    // updated value.
                    if (TextUtils.isEmpty(timeStamp))
                        timeStamp = String.valueOf(System.currentTimeMillis());

                    /* created & updated time */
                    if (!isDraft) {
                        // Both branches write the same time to both columns, so an updated draft's
                        // created time moves to the time of the update.
                        values.put("_rcusave_created", timeStamp);
                        values.put("_rcusave_updated", timeStamp);
                    } else {
                        values.put("_rcusave_updated", timeStamp);
                        values.put("_rcusave_created", timeStamp);
                    }
                    values.put("_rcusave_title_", entity);
                    values.put("_rcusave_module_id", moduleId);
                    /* save data in form db */
                    getContentResolver().insert(RcuSaveContract.CONTENT_URI, values);
                }
            }

            String message = "";
            if (!isDraft) {
                message = "Form is saved as draft " + "on " + AppUtils.getCurrentDateTime();
            } else {
                message = "Form is updated as draft " + "on " + AppUtils.getCurrentDateTime();
            }
            ActivityUtils.showMessage(CPVRecyclerActivity.this, message);
            /* updating draft id */
            isDraft = true;
            draftId = uniqueId;
            isSavingDraft = false;
            /* hide loader here! */
            showSaveProgress(false);
            // The screen returns to a blank new form: draft state and the photo count are reset
            // and clearFormItems reloads the cached definition.
            isDraft = false;
            draftId = "-1";
            fileCount = 0;
            clearFormItems();
        } catch (Exception e) {
            isSavingDraft = false;
            /* hide loader here! */
            showSaveProgress(false);
            Logger.error(TAG, e);
            ActivityUtils.showMessage(CPVRecyclerActivity.this, "Failed to save the details");
        }
    }

    public final void scrollToInvalidFile() {
        try {
            /* find the first invalid file field */
            for (int i = 0; i < formItems.size(); i++) {
                if (formItems.get(i).getmElementType().equalsIgnoreCase("file")) {
                    if (!validateFileField(i, false)) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            /* In the event of connection with google api */
            /* check permission */
            if (PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            /* request of relative location updates */
            requestLocationUpdates();

            /* initialize lastLocation */
            lastLocation = LocationServices.FUSED_LOCATION_API.getLastLocation(apiClient);

            if (lastLocation == null && apiClient != null) {
                if (!apiClient.isConnected())
                    apiClient.connect();
            }

            /* retrieve updated location */
            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
                accuracy = lastLocation.getAccuracy();
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Scrolls to every item labelled "Name of Entity", so with a single such item the list ends
     * there.
     */
    public final void scrollToEntityName() {
        try {
            /* get the name of entity here */
            for (int i = 0; i < formItems.size(); i++) {
                if (!TextUtils.isEmpty(formItems.get(i).getmLabel())
                        && formItems.get(i).getmLabel().equalsIgnoreCase("Name of Entity")) {
                    recyclerView.smoothScrollToPosition(i);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void setupClickListeners() {
        try {
            // The refresh button runs a visible fetch, showing the loader and the empty state on
            // failure.
            emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchModuleForm(false);
                }
            });

            toolbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The texts come from language keys with resource fallbacks and the module title for
     * "Capture".
     */
    public final void showEmptyState() {
        try {
            /* show empty layout with refresh button */
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
            /* title */
            emptyTitle.setText(LanguagesKeySet.getInstance().getApp_welcome(getResources().getString(com.kotak.bemore.R.string.emptyMobcastTitle)) + " " + AppUtils.getModuleTitle("Capture"));
            /* message */
            emptyMessage.setText(LanguagesKeySet.getInstance().getApp_welcome_desc(getResources().getString(com.kotak.bemore.R.string.emptyMobcastMessage) + " " + AppUtils.getModuleTitle("Capture") + ", it will show up here."));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void setupEmptyRefresh() {
        try {
            // Themes the empty-state refresh button.
            applyThemeToButton(emptyRefreshButton);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void setupAdapter() {
        // A fresh FormAdapter wraps the current formItems inside HeaderAdapter and
        // AnimatedAdapter, so recyclerView.getAdapter() returns the outer wrapper, which
        // notifyItemChanged uses. The divider is added only once, so repeated calls don't stack
        // dividers, and setupItemClicks must run again because the new adapter has no click
        // listener.
        try {
            if (adapter != null) {
                adapter = null;
            }

            adapter = new FormAdapter(context, formItems);
            /* set adapter here */
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);
            /* set adapter with header */
            HeaderAdapter headerAdapter = new HeaderAdapter(adapter);
            AnimatedAdapter animatedAdapter = new AnimatedAdapter(headerAdapter);
            recyclerView.setAdapter(animatedAdapter);
            /* initializing item decoration */
            if (itemDecoration == null) {
                itemDecoration = new DividerDecoration.Builder(context).color(Color.WHITE).sizeResId(com.kotak.bemore.R.dimen.fragment_recyclerview_divider).visibilityProvider(adapter).build();
                /* setting item divider */
                recyclerView.addItemDecoration(itemDecoration);
            }
            if (recyclerView.getVisibility() == View.GONE) {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
            }
            /* add item click listener */
            setupItemClicks();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageIntent) {
        super.onActivityResult(requestCode, resultCode, imageIntent);
        try {
            switch (requestCode) {
                case 1001:
                    try {
                        // A picked image sets both fileUri and filePath; if reading them fails
                        // nothing is attached.
                        fileUri = imageIntent.getData();
                        this.filePath = AppUtils.getPathFromUri(fileUri);
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                        return;
                    }
                    /* falls through: the picked file is handled like a captured one */
                case 1002:
                    if (resultCode != Activity.RESULT_OK) {
                        return;
                    }
                    addGeoLocations();
                    String filePath = "";
                    /* is using file provider? */
                    if (ActivityUtils.isNougatOrAbove()) {
                        filePath = this.filePath;
                    } else {
                        filePath = AppUtils.getPathFromUri(fileUri);
                    }

                    // On failure the uncompressed path is kept. The extension taken next is the
                    // text after the last dot, for example "jpg" from "/p/IMG_1.jpg", and is
                    // stored as the thumbnail path.
                    try {
                        /* compress the image */
                        filePath = ImageCompressor.compress(filePath);
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                        /* something went wrong */
                        Logger.debug(TAG, "Failed to compress");
                    }
                    /* file extension from file path */
                    String fileName = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());

                    if (!TextUtils.isEmpty(filePath)) {
                        // Without a saved field index nothing is attached, and position -1 redraws
                        // the whole list.
                        if (fileItemPosition != -1) {
                            ArrayList<Capture> fileArray = new ArrayList<Capture>();
                            /* need to update file list */
                            if (formItems.get(fileItemPosition).getmListFile() != null) {
                                fileArray = formItems.get(fileItemPosition).getmListFile();
                            }

                            /* check for location accuracy before adding to the object */
                            double radius = Double.parseDouble(formItems.get(fileItemPosition).getmFileRadius());

                            // Example: radius 50 and accuracy 120 waits for a better fix, while
                            // accuracy 30 accepts the photo; radius 0 never waits.
                            boolean shouldUpdateLocation = false;

                            shouldUpdateLocation = radius > 0 & accuracy > radius;

                            // Drafts skip the accuracy wait. Otherwise the whole result is
                            // replayed with the same arguments after 2000 ms, and this repeats
                            // until the accuracy fits the radius or the screen finishes, which
                            // drops the capture and hides the message. locationMessageShown keeps
                            // the progress message from being shown again on each replay.
                            if (shouldUpdateLocation && !isDraft) {
                                /* refresh location */
                                refreshLocation();

                                if (!locationMessageShown) {
                                    AppUtils.showProgress(CPVRecyclerActivity.this, "Improving location accuracy. Please wait ...");
                                    locationMessageShown = true;
                                }

                                final int retryRequestCode = requestCode;
                                final int retryResultCode = resultCode;
                                final Intent retryIntent = imageIntent;

                                /* retry once the location has been refreshed */
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing() || isDestroyed()) {
                                            AppUtils.hideProgress();
                                            return;
                                        }
                                        CPVRecyclerActivity.this.onActivityResult(retryRequestCode, retryResultCode, retryIntent);
                                    }
                                }, 2000L);
                                return;
                            }

                            locationMessageShown = false;
                            AppUtils.hideProgress();

                            // The photo takes the shared coordinates and accuracy as they stand
                            // when the wait ends.
                            Capture capture = new Capture();

                            capture.setmFileLat(latitude);
                            capture.setmFileLong(longitude);
                            capture.setmFileAccuracy(accuracy);
                            capture.setmFilePath(filePath);
                            /* setting up file size */
                            File file = new File(filePath);
                            // File size is read from the compressed file and kept as formatted
                            // text.
                            capture.setmFileSize(AppUtils.formatFileSize(file.length()));
                            capture.setmFileThumbnailPath(fileName);
                            /* files updation */
                            boolean isUpdated = false;
                            // The slot the user tapped (fileItemPositionInList) is overwritten
                            // whether it was empty or already held a file, so retaking a photo
                            // replaces it in place. Only when no slot matches is the capture
                            // appended. fileCount is raised when an empty slot is filled or a
                            // capture is appended.
                            for (int i = 0; i < fileArray.size(); i++) {
                                /* fill the clicked empty slot */
                                if (TextUtils.isEmpty(fileArray.get(i).getmFilePath()) && i == fileItemPositionInList) {
                                    fileArray.get(i).setmFilePath(capture.getmFilePath());
                                    fileArray.get(i).setmFileSize(capture.getmFileSize());
                                    fileArray.get(i).setmFileThumbnailPath(capture.getmFileThumbnailPath());
                                    fileArray.get(i).setmFileLat(capture.getmFileLat());
                                    fileArray.get(i).setmFileLong(capture.getmFileLong());
                                    fileArray.get(i).setmFileAccuracy(capture.getmFileAccuracy());
                                    fileCount++;
                                    isUpdated = true;
                                    break;
                                } else if (!TextUtils.isEmpty(fileArray.get(i).getmFilePath()) && i == fileItemPositionInList) {
                                    /* update clicked file */
                                    fileArray.get(i).setmFilePath(capture.getmFilePath());
                                    fileArray.get(i).setmFileSize(capture.getmFileSize());
                                    fileArray.get(i).setmFileThumbnailPath(capture.getmFileThumbnailPath());
                                    fileArray.get(i).setmFileLat(capture.getmFileLat());
                                    fileArray.get(i).setmFileLong(capture.getmFileLong());
                                    fileArray.get(i).setmFileAccuracy(capture.getmFileAccuracy());
                                    isUpdated = true;
                                    break;
                                }
                            }

                            // Appending happens when no slot index matches, for example when
                            // fileItemPositionInList is past the end of the list.
                            if (!isUpdated) {
                                fileArray.add(capture);
                                fileCount++;
                            }

                            // After a capture, one more empty slot is offered while the list is
                            // below the field's max and holds no empty slot. Example: max 3 with
                            // two filled entries gives a third, empty slot, and at three entries
                            // nothing is added. A non-numeric max skips this step.
                            int max = -1;
                            try {
                                max = Integer.parseInt(formItems.get(fileItemPosition).getmMax());
                                boolean hasEmptySlot = false;
                                for (Capture slot : fileArray) {
                                    if (TextUtils.isEmpty(slot.getmFilePath()))
                                        hasEmptySlot = true;
                                }
                                if (max > fileArray.size() && !hasEmptySlot) {
                                    fileArray.add(new Capture());
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }

                            /* geo fencing if enabled */
                            if (fileArray.size() > 0) {
                                // The first slot's coordinates are checked against the field's
                                // radius, and a result text containing "false" only raises a
                                // warning; the photo stays attached.
                                String radiusCheck = capture.calculateDistance(fileArray.get(0).getmFileLat(), fileArray.get(0).getmFileLong(), Double.parseDouble(formItems.get(fileItemPosition).getmFileRadius()));
                                Logger.debug(TAG, fileArray.get(0).getmFileLat() + "," + fileArray.get(0).getmFileLong());
                                Logger.debug(TAG, radiusCheck);
                                if (radiusCheck.contains("false")) {
                                    ActivityUtils.showWarning(CPVRecyclerActivity.this, "The Image is been captured outside the define radius.");
                                }
                            }

                            formItems.get(fileItemPosition).setmListFile(fileArray);

                            // After each capture on a new form the location is refreshed so that
                            // the next photo gets its own fix.
                            if (!isDraft) {
                                /* refresh location */
                                refreshLocation();
                            }
                        }
                        /* method to update file item field */
                        notifyItemChanged(fileItemPosition, true);
                    }
                    break;

                case 1:   //google location

                    // RESULT_OK after the settings dialog starts updates; cancelling shows the
                    // blocking dialog, whose button runs the settings check again.
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            /* refresh the location here */
                            refreshLocation();
                            Toast.makeText(CPVRecyclerActivity.this, "Please wait while we fetch your location!", Toast.LENGTH_SHORT).show();
                            break;
                        case Activity.RESULT_CANCELED:
                            /* message */
                            Toast.makeText(CPVRecyclerActivity.this, "Please enable your location services!", Toast.LENGTH_SHORT).show();
                            showLocationDialog();
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onBackPressed() {
        // Any value in the form shows a warning whose confirm button leaves without saving; an
        // empty form closes at once.
        try {
            /* check for user content while exiting */
            if (hasAnyValue()) {
                /* show message to user as exit warning */
                showExitWarning();
            } else {
                /* close the activity */
                super.onBackPressed();
                finish();
                /* close activity animation */
                ActivityUtils.closeAnimation(CPVRecyclerActivity.this);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: readIntentExtras supplies moduleId and draft state to initViews, and
        // setupAdapter then binds whatever formItems holds, possibly still empty, before
        // setupListeners attaches the click handlers.
        super.onCreate(savedInstanceState);
        setContentView(com.kotak.bemore.R.layout.activity_recycler_rcu);
        try {
            initBaseComponents();
            initToolbar();
            readIntentExtras();
            /* initializing views */
            initViews();
            initInAppUpdate();

            /* permissions call on activity launch */
            requestPermissions();

            /* setting up adapter */
            setupAdapter();
            /* listeners */
            setupListeners();

            // The notice about connectivity is shown only for new forms, not for opened drafts.
            if (!isDraft) {
                /* show important dialog */
                showImportantDialog();
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /* inflate the menu; this adds items to the action bar if it is present. */
        getMenuInflater().inflate(com.kotak.bemore.R.menu.menu_rcu, menu);
        return true;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The chosen date is held until the time dialog, which opens at the current hour and
        // minute in 24-hour mode; onTimeSet builds the value.
        Logger.debug(TAG, "onDateSet");
        selectedDay = dayOfMonth;
        selectedMonth = month;
        selectedYear = year;
        initCalendar();
        TimePickerDialog tp = new TimePickerDialog(this, this, hour, minute, true);
        tp.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The history action opens the draft list for this module; Home behaves like Back.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        /* open activity for drafts */
        if (id == com.kotak.bemore.R.id.action_history) {
            Intent in = new Intent(CPVRecyclerActivity.this, CPVSaveRecyclerActivity.class);
            in.putExtra("moduleId", moduleId);
            startActivity(in);
            ActivityUtils.openAnimation(CPVRecyclerActivity.this);
            if (MixPanel.getInstance() != null) {
                MixPanel.getInstance().actionPerformed(AppUtils.getModuleTitle(moduleId) + " " + "CPV draft icon click", null, null, null, null, null,
                    null, null, null, null, null,
                    null, AppUtils.getModuleTitle(moduleId), null, null);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with registering in onResume, so broadcasts are handled only
        // while the screen is in the foreground.
        super.onPause();

        try {
            /* unregister broadcast receiver */
            unregisterReceiver(this.receiver);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. A grant calls buildApiClient, which builds a client
        // only if none exists yet.
        switch (requestCode) {
            case 12:
            case 13:
            case 14:
            case 15:
                // If request is granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    /* build api client again */
                    buildApiClient();
                }
                break;
            default:
                break;
        }
    }

    /* on restore instance state */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the camera target, the slot indexes and the list saved by onSaveInstanceState,
        // and then rebinds the adapter to the restored list. A missing or unparseable entry is
        // logged and the rest of the restore is skipped.
        super.onRestoreInstanceState(savedInstanceState);

        /* dismiss dialogs */
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        try {
            fileUri = savedInstanceState.getParcelable("file_uri");
            filePath = savedInstanceState.getString("file_path");
            fileItemPosition = savedInstanceState.getInt("file_item_position");
            fileItemPositionInList = savedInstanceState.getInt("file_item_position_in_list");
            formItems = savedInstanceState.getParcelableArrayList("form-data");

            if (AppUtils.getPathFromUri(fileUri).length() > 30) {
                filePath = AppUtils.getPathFromUri(fileUri);
            }

            /* inflate adapter */
            setupAdapter();

        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // The receiver is not exported, so only broadcasts from inside this app reach it. With GPS
        // off the location client is reconnected and the settings check runs again.
        super.onResume();

        try {
            /* register broadcast receiver */
            IntentFilter intentFilter = new IntentFilter(CPVRecyclerActivity.class.getName());
            ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            /* check if last location exists? */
            fetchLastLocation();

            if (!isGpsEnabled()) {
                loadFormInBackground(true);
            }
            /* analytics */
            Analytics.trackScreen("CPV", this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /* on save instance state */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves what a capture result needs if the activity is destroyed while the camera is open:
        // the photo target, the slot indexes and the whole list.
        super.onSaveInstanceState(outState);
        /* save status of activity components */
        outState.putParcelable("file_uri", fileUri);
        outState.putString("file_path", filePath);
        outState.putInt("file_item_position", fileItemPosition);
        outState.putInt("file_item_position_in_list", fileItemPositionInList);
        /* save current view form data */
        outState.putParcelableArrayList("form-data", formItems);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Updates are removed and the client disconnected only when it is connected.
        super.onStop();

        try {
            /* stop location updates,
             * disconnect api client */
            if (apiClient != null && apiClient.isConnected()) {
                LocationServices.FUSED_LOCATION_API.removeLocationUpdates(apiClient, this);
                apiClient.disconnect();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Month is zero-based in both DatePicker and Calendar, so it is set unchanged; seconds
        // keep the current time. Example: 14:05 gives a value ending "14:05:" plus the current
        // seconds, and the ":" lets saveAsDraft store it.
        Logger.debug(TAG, "onTimeSet");
        selectedHour = hourOfDay;
        selectedMinute = minute;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, selectedYear);
            calendar.set(Calendar.MONTH, selectedMonth);
            calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
            calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
            calendar.set(Calendar.MINUTE, selectedMinute);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formItems.get(datePosition).setmValue(simpleDateFormat.format(calendar.getTime()));
            notifyItemChanged(datePosition, true);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void setupItemClicks() {
        // Example: accepted clicks at 1000 ms and then taps at 1400 ms and 1700 ms: the 1400 ms
        // tap is 400 ms after 1000 and is dropped, the 1700 ms tap is 700 ms after 1000 and is
        // accepted.
        try {
            if (adapter != null) {
                adapter.setOnItemClickListener(new FormAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final View view, int position) {
                        try {
                            /* ignore rapid repeated clicks */
                            try {
                                lastClickTime = System.currentTimeMillis();
                                if (lastClickTime - previousClickTime < 600L)
                                    return;

                                previousClickTime = lastClickTime;
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }

                            int id = view.getId();
                            // The search field and the date field save their position first,
                            // because the dialog callbacks write to that index.
                            if (id == com.kotak.bemore.R.id.itemRecyclerRCVSearchEv) {
                                searchPosition = position;
                                showSearchDialog((AppCompatTextView) view, position);
                                return;
                            }
                            /* open calender date and time picker */
                            if (id == com.kotak.bemore.R.id.itemRecyclerRCVDateEv) {
                                datePosition = position;
                                showDatePicker();
                                return;
                            }
                            if (id == com.kotak.bemore.R.id.itemRecyclerRCVSubmitTv) {
                                // Submit and save first require GPS; with GPS off they reconnect
                                // the client and rerun the settings check instead.
                                if (!isGpsEnabled()) {
                                    loadFormInBackground(true);
                                    return;
                                }
                                // Scrolling is enabled and old messages are cleared so that the
                                // alert lists only this attempt's failures.
                                suppressScroll = false;
                                errorMessage.setLength(0);
                                if (validateAllFields()) {
                                    submitForm();
                                    return;
                                }
                                ActivityUtils.showAlert(CPVRecyclerActivity.this, LanguagesKeySet.getInstance().getApp_please_fill_the_following_fields_to_Submit("Please fill the following fields to \u201cSubmit\u201d"), errorMessage.toString());
                                return;
                            }
                            if (id == com.kotak.bemore.R.id.itemRecyclerRCVSaveAsDraftTv) {
                                if (!isGpsEnabled()) {
                                    loadFormInBackground(true);
                                    return;
                                }
                                saveAsDraft();
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void setupListeners() {
        // Click handlers, the button theme and the empty-state and back listeners are attached
        // together; scheduleRefresh calls this when it builds the first adapter.
        setupItemClicks();
        setupEmptyRefresh();
        setupClickListeners();
    }

    public final void showExitWarning() {
        try {
            // Cancel only closes the dialog; Okay finishes the activity without saving anything.
            new MaterialDialog.Builder(this)
                    .title(getResources().getString(com.kotak.bemore.R.string.app_name))
                    .titleColor(AppUtils.getThemeColor())
                    .content(LanguagesKeySet.getInstance().getApp_save_submit_Warning("Please make sure you have saved or submitted the report before exiting or the data will be lost."))
                    .contentColor(AppUtils.getThemeColor())
                    .positiveText(LanguagesKeySet.getInstance().getApp_ok("Okay"))
                    .positiveColor(AppUtils.getThemeColor())
                    .negativeText(LanguagesKeySet.getInstance().getApp_cancel("Cancel"))
                    .negativeColor(AppUtils.getThemeColor())
                    .cancelable(true)
                    .callback(new MaterialDialog.MaterialDialogCallback() {

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            try {
                                dialog.dismiss();

                                /* exiting without storing data */
                                finish();
                                /* close activity animation */
                                ActivityUtils.closeAnimation(CPVRecyclerActivity.this);

                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void showDatePicker() {
        // The calendar is refreshed first so the dialog opens at today.
        initCalendar();
        new DatePickerDialog(this, this, year, month, day).show();
    }

    public final void showImportantDialog() {
        try {
            // Kept in dialog so that onRestoreInstanceState can dismiss it after the activity is
            // recreated.
            dialog = new MaterialDialog.Builder(this)
                    .title(LanguagesKeySet.getInstance().getApp_important("Important"))
                    .titleColor(AppUtils.getThemeColor())
                    .content(LanguagesKeySet.getInstance().getApp_internet_warning("Keep the APP running (do not logout) and remain in a good internet coverage area as images and other information will be uploaded") +
                            LanguagesKeySet.getInstance().getApp_internet_warning_two(" Any network fluctuations/non adherence to the process may cause failure in") + AppUtils.getModuleTitle(moduleId) + LanguagesKeySet.getInstance().getApp_report_generation(" report generation."))
                    .contentColor(AppUtils.getThemeColor())
                    .positiveText(LanguagesKeySet.getInstance().getApp_CLEAR("DISMISS"))
                    .positiveColor(AppUtils.getThemeColor())
                    .cancelable(true)
                    .callback(new MaterialDialog.MaterialDialogCallback() {

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void showLocationDialog() {
        try {
            // Not cancelable, so the user must use its button, which reruns the connection and the
            // settings check.
            new MaterialDialog.Builder(this)
                    .title(getResources().getString(com.kotak.bemore.R.string.app_name))
                    .titleColor(AppUtils.getThemeColor())
                    .content("Please enable location to proceed on " + AppUtils.getModuleTitle("Capture"))
                    .contentColor(AppUtils.getThemeColor())
                    .positiveText("Enable location")
                    .positiveColor(AppUtils.getThemeColor())
                    .cancelable(false)
                    .callback(new MaterialDialog.MaterialDialogCallback() {

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            try {
                                dialog.dismiss();

                                finish();
                                ActivityUtils.closeAnimation(CPVRecyclerActivity.this);

                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {

                            try {
                                dialog.dismiss();
                                loadFormInBackground(true);
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void showSaveProgress(boolean show) {
        // One dialog is created on first use and reused for every save.
        try {
            if (show) {
                if (progressDialog == null) {
                    progressDialog = new SaveProgressDialog(this);
                    progressDialog.setMessage(LanguagesKeySet.getInstance().getApp_loader_saving("Saving..."));
                    progressDialog.setCancelable(false);
                }
                progressDialog.show();
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void showSearchDialog(final AppCompatTextView searchText, final int position) {
        // Searching starts at three characters: "ab" only shows the hint text, while "abc" sends a
        // request. Each change clears the old results, and each further keystroke sends a new
        // request. Picking an option writes it as the field's value, redraws that item and closes
        // the dialog.
        try {
            final Dialog searchDialog = new Dialog(this);
            searchDialog.setContentView(com.kotak.bemore.R.layout.search_dialogue_compat);
            searchDialog.setCancelable(true);
            searchDialog.setCanceledOnTouchOutside(true);

            RCU rcu = null;
            if (formItems != null && formItems.size() > position) {
                rcu = formItems.get(position);
            }

            final RCU item = rcu;

            final AppCompatEditText text = (AppCompatEditText) searchDialog.findViewById(com.kotak.bemore.R.id.txt_search);
            final AppCompatTextView resultText = (AppCompatTextView) searchDialog.findViewById(com.kotak.bemore.R.id.tv_searchResult);
            final RecyclerView recyclerView = (RecyclerView) searchDialog.findViewById(com.kotak.bemore.R.id.rv_items);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            final SearchAdapter searchAdapter = new SearchAdapter(CPVRecyclerActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The option's text comes from the view tag, so a view without a tag would
                        // give "null".
                        String selectedOption = "" + v.getTag();
                        if (formItems != null && formItems.size() > position) {
                            /* add value to item */
                            formItems.get(position).setmValue(selectedOption);
                            notifyItemChanged(position, true);
                            ActivityUtils.hideKeyboard(v);
                            searchDialog.dismiss();
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });

            recyclerView.setAdapter(searchAdapter);

            if (item != null) {
                searchDialog.setTitle(item.getmLabel());
                text.setHint(item.getmLabel());

                text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ArrayList<String> arrayItems = new ArrayList<>();
                        searchAdapter.setItems(arrayItems);
                        /* get text */
                        String searchItem = "" + text.getText();
                        if (TextUtils.isEmpty(searchItem) || searchItem.length() <= 2) {
                            resultText.setVisibility(View.VISIBLE);
                            return;
                        }
                        // The request body carries the field's filter type as "Column" and the
                        // typed text as "Value".
                        com.google.gson.JsonObject object = new com.google.gson.JsonObject();
                        object.addProperty("Column", item.getmFilterType());
                        object.addProperty("Value", searchItem);

                        BroadcastCommentManager.getInstance().sendRequest(CPVRecyclerActivity.this, 1,
                                "https://forms.example/api/employee/search", object.toString(), false, "Loading...", new ResponseListener() {
                            @Override
                            public void onSuccessResponse(String from_server) {
                                try {
                                    Logger.debug("SUCCESS", from_server);
                                    ArrayList<String> items = new ArrayList<>();

                                    com.google.gson.JsonObject response = JsonParser.parseString(from_server).getAsJsonObject();

                                    if (response.has("data")) {
                                        // "data" is read back as JSON text; a JSON null gives
                                        // "null", which leaves the list empty, and anything else
                                        // is parsed by Gson as a list of strings.
                                        String data = "" + response.get("data");
                                        if (!data.equals("null")) {
                                            /* getting value */
                                            items = new Gson().fromJson(data, new TypeToken<ArrayList<String>>() {
                                            }.getType());
                                        }
                                    }

                                    searchAdapter.setItems(items);
                                    // The hint text is hidden only when results came back; an
                                    // empty result leaves it as it was.
                                    if (items.size() > 0) {
                                        resultText.setVisibility(View.GONE);
                                    }

                                } catch (Exception e) {
                                    Logger.error(TAG, e);
                                }
                            }

                            @Override
                            public void onFailureResponse(String from_server) {
                                try {
                                    Logger.debug("FAILURE", from_server);
                                    ArrayList<String> items = new ArrayList<>();

                                    com.google.gson.JsonObject response = JsonParser.parseString(from_server).getAsJsonObject();

                                    if (response.has("message")) {
                                        String data = "" + response.get("message");
                                        if (!data.equals("null")) {
                                            Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    searchAdapter.setItems(items);
                                    resultText.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    Logger.error(TAG, e);
                                }
                            }
                        });
                    }

                });

            } else {
                Toast.makeText(context, "Something went wrong!!!", Toast.LENGTH_SHORT).show();
                resultText.setVisibility(View.VISIBLE);
            }
            searchDialog.show();
            ActivityUtils.showKeyboard(text);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void addGeoLocation() {
        // Fills every geo field with "latitude,longitude", for example "19.1,72.8", once both
        // coordinates are non-zero. In a draft the value is left unchanged but the item is still
        // redrawn.
        try {
            /* method to add geo location to corresponding field */
            if (formItems != null && formItems.size() > 0) {
                for (int i = 0; i < formItems.size(); i++) {
                    /* is it a geo type? */
                    if (formItems.get(i).getmElementType().equalsIgnoreCase("geo") && latitude != 0.0 && longitude != 0.0) {
                        /* value is only set when not a draft */
                        if (!isDraft)
                            formItems.get(i).setmValue("" + latitude + "," + longitude);
                        Logger.debug(TAG, "Location Added ::" + formItems.get(i).getmValue());
                        notifyItemChanged(i, true);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void requestLocationUpdates() {
        // Needs either location permission. The request and the client are created on demand, and
        // the client is connected unless it already is or is connecting before updates are
        // requested.
        try {
            /* check for permission */
            if (PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(CPVRecyclerActivity.this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (locationRequest == null) {
                /* initializing location request */
                initLocationRequest();
            }
            /* build client with api before this */
            if (apiClient == null) {
                /* build api client */
                buildApiClient();
            }
            if (locationRequest != null && apiClient != null) {
                /* request location updates here */
                if (!apiClient.isConnected() && !apiClient.isConnecting())
                    apiClient.connect();
                LocationServices.FUSED_LOCATION_API.requestLocationUpdates(apiClient, locationRequest, this);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void updateGeoFields() {
        // Runs addGeoLocation once for each geo field, so a form without geo fields gets no
        // update.
        try {
            /* method to add geo location to corresponding field */
            if (formItems != null && formItems.size() > 0) {
                for (int i = 0; i < formItems.size(); i++) {
                    /* is it a geo type? */
                    if (formItems.get(i).getmElementType().equalsIgnoreCase("geo")) {
                        /* add geo to field */
                        addGeoLocation();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /* method to update item */
    public final void notifyItemChanged(final int position, final boolean refresh) {
        // Posted through a Handler so the adapter is notified after the current call finishes.
        // Position -1 with refresh true redraws the first getItemCount() rows of FormAdapter; a
        // position with refresh true redraws that row; refresh false removes a row, but never row
        // 0; -1 with refresh false redraws all rows unless the list is empty.
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        /* notify adapter item changed */
                        if (position != -1 && refresh) {
                            if (recyclerView.getAdapter().getItemCount() >= position)
                                recyclerView.getAdapter().notifyItemChanged(position);
                        } else if (position == -1 && refresh) {
                            recyclerView.getAdapter().notifyItemRangeChanged(0, adapter.getItemCount());
                        } else if (position != -1 && !refresh) {
                            /* remove item */
                            if (recyclerView.getAdapter().getItemCount() >= position && position > 0)
                                recyclerView.getAdapter().notifyItemRemoved(position);
                        } else if (position == -1 && !refresh) {
                            /* out of bound for zero data */
                            if (adapter.getItemCount() <= 0) {
                                return;
                            }
                            recyclerView.getAdapter().notifyItemRangeChanged(0, adapter.getItemCount());
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void loadFormFromDb() {
        // Builds the list from scratch: tag ids sorted by tag priority and then tag id, keeping
        // only tags that have a name, with duplicates removed in first-seen order, so rows tagged
        // A, A, B, A give A, B. Each tag adds a header item followed by its fields sorted by
        // priority and field id, and one submit item closes a non-empty list.
        try {
            /* load data from db with tags and fields */
            if (formItems != null)
                formItems.clear();

            ArrayList<String> arrTagId = new ArrayList<String>();

            /* get all tags with modules and sort them in order */
            Cursor c = getContentResolver().query(RcuContract.CONTENT_URI, new String[]{"_id", "_rcu_tag_id", "_rcu_tag_name", "_rcu_field_id"},
                    "_rcu_module_id=?", new String[]{moduleId}, "_rcu_tag_priority ASC, _rcu_tag_id ASC");

            int tagIdIdx = c.getColumnIndex("_rcu_tag_id");
            int tagNameIdx = c.getColumnIndex("_rcu_tag_name");

            /* adding tag ids */
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {

                    String tagname = c.getString(tagNameIdx);
                    if (!TextUtils.isEmpty(tagname)) {
                        arrTagId.add(c.getString(tagIdIdx));
                    }
                } while (c.moveToNext());

                Set<String> set = new LinkedHashSet<>();
                set.addAll(arrTagId);
                arrTagId.clear();
                arrTagId.addAll(set);
            }

            /* closing tag cursor here */
            c.close();

            for (int i = 0; i < arrTagId.size(); i++) {
                Cursor cField = getContentResolver().query(RcuContract.CONTENT_URI, null,
                        "_rcu_tag_id=? AND _rcu_module_id=?", new String[]{arrTagId.get(i), moduleId}, "_rcu_priority ASC, _rcu_field_id ASC");
                if (cField != null && cField.getCount() > 0) {
                    cField.moveToFirst();

                    int tagIdIndex = cField.getColumnIndex("_rcu_tag_id");
                    int tagNameIndex = cField.getColumnIndex("_rcu_tag_name");
                    int fieldIdIndex = cField.getColumnIndex("_rcu_field_id");
                    int fieldTypeIDIndex = cField.getColumnIndex("_rcu_type_id");
                    int fieldTypeElementIndex = cField.getColumnIndex("_rcu_type_element");
                    int fieldTypeNameIndex = cField.getColumnIndex("_rcu_type_name");
                    int priorityIndex = cField.getColumnIndex("_rcu_priority");
                    int labelIndex = cField.getColumnIndex("_rcu_label");
                    int hintIndex = cField.getColumnIndex("_rcu_hint");
                    int defaultIndex = cField.getColumnIndex("_rcu_default");
                    int sourceIndex = cField.getColumnIndex("_rcu_filter_type");
                    int geoRadiusIndex = cField.getColumnIndex("_rcu_filter_radius");
                    int hiddenIndex = cField.getColumnIndex("_rcu_hidden");
                    int minIndex = cField.getColumnIndex("_rcu_min");
                    int maxIndex = cField.getColumnIndex("_rcu_max");
                    int requiredIndex = cField.getColumnIndex("_rcu_required");
                    int optionsIndex = cField.getColumnIndex("_rcu_options");
                    int defaultOthersIndex = cField.getColumnIndex("_rcu_value_others");

                    /* add header tags also */
                    final RCU rcuTag = new RCU();
                    rcuTag.setmLabel(cField.getString(tagNameIndex));
                    rcuTag.setmElementType("header");
                    formItems.add(rcuTag);
                    /* add fields */
                    do {

                        RCU rcuField = new RCU();
                        rcuField.setmId(cField.getString(fieldIdIndex));
                        rcuField.setmFieldId(cField.getString(fieldIdIndex));
                        rcuField.setmTagId(cField.getString(tagIdIndex));
                        rcuField.setmPriority(cField.getString(priorityIndex));
                        rcuField.setmLabel(cField.getString(labelIndex));
                        // Hidden and required are true only for the text "1"; every other value,
                        // including "true", gives false.
                        rcuField.setmHidden(Boolean.parseBoolean((cField.getString(hiddenIndex).equalsIgnoreCase("1") ? "true" : "false")));
                        rcuField.setmRequired(Boolean.parseBoolean((cField.getString(requiredIndex).equalsIgnoreCase("1") ? "true" : "false")));
                        rcuField.setmOptions(cField.getString(optionsIndex));
                        rcuField.setmDefault(cField.getString(defaultIndex));
                        rcuField.setmFilterType(cField.getString(sourceIndex));
                        rcuField.setmFileRadius(cField.getString(geoRadiusIndex));
                        rcuField.setmMax(cField.getString(maxIndex));
                        rcuField.setmMin(cField.getString(minIndex));
                        rcuField.setmHint(cField.getString(hintIndex));
                        rcuField.setmValuePosition("0");
                        rcuField.setmDefaultOthers(cField.getString(defaultOthersIndex));

                        /* element type */
                        rcuField.setmElementType(AppUtils.getElementType(Integer.parseInt(cField.getString(fieldTypeIDIndex))));

                        // A default other than "null" becomes the starting value, so defaults
                        // count for hasAnyValue and the validators.
                        if (!TextUtils.isEmpty(rcuField.getmDefault()) && !rcuField.getmDefault().equalsIgnoreCase("null")) {
                            rcuField.setmValue(rcuField.getmDefault());
                        }

                        /* preparing field with default details */
                        try {
                            // A min of "0" shows one empty slot; a min of 2 shows two empty slots.
                            // A min of "null" or empty leaves the file list unset, so the
                            // validators treat that field as having no list.
                            if (rcuField.getmElementType().equalsIgnoreCase("file")) {
                                String minValue = rcuField.getmMin();
                                if (!TextUtils.isEmpty(minValue) && !minValue.equalsIgnoreCase("null")) {
                                    /* empty file slots to display */
                                    ArrayList<Capture> fileArray = new ArrayList<>();
                                    if (minValue.equalsIgnoreCase("0")) {
                                        Capture capture = new Capture();
                                        fileArray.add(capture);
                                    }
                                    int min = Integer.parseInt(minValue);
                                    for (int j = 0; j < min; j++) {
                                        /* need to add least fields to display */
                                        Capture capture = new Capture();
                                        fileArray.add(capture);
                                    }
                                    /* add values to the list */
                                    rcuField.setmListFile(fileArray);
                                }
                            } else if (rcuField.getmElementType().equalsIgnoreCase("datetimepicker")) {
                                // Date fields always get a value: a default like "-2D" gives the
                                // offset -2, and a missing or "D"-less default falls back to
                                // offset 0.
                                String calenderDefault = "+0";
                                try {
                                    calenderDefault = rcuField.getmDefault().substring(0, rcuField.getmDefault().indexOf("D"));
                                } catch (Exception e) {
                                    Logger.error(TAG, e);
                                }
                                rcuField.setmValue(AppUtils.getOffsetDate(Integer.parseInt(calenderDefault), Calendar.getInstance()));
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }

                        formItems.add(rcuField);
                    } while (cField.moveToNext());
                }
                if (cField != null) {
                    cField.close();
                }
            }

            /* add submit button at the end of list */
            if (formItems != null && formItems.size() > 0) {
                RCU submit = new RCU();
                submit.setmElementType("submit");
                formItems.add(submit);
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final boolean validateDateField(int index) {
        // Only checks that a required date has a value; since loadFormFromDb gives every date
        // field an offset date, a loaded date field always has one.
        try {
            /* required date check */
            if (formItems.get(index).ismRequired() && TextUtils.isEmpty(formItems.get(index).getmValue())) {
                errorMessage.append(formItems.get(index).getmLabel() + "\n\n");
                if (!suppressScroll)
                    recyclerView.smoothScrollToPosition(index);
                return false;
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
        return true;
    }

    /* background task that connects the location client on the UI thread */
    public static class RefreshTask implements Runnable {

        private final CPVRecyclerActivity activity;
        private final boolean checkSettings;

        public RefreshTask(CPVRecyclerActivity activity, boolean checkSettings) {
            this.activity = activity;
            this.checkSettings = checkSettings;
        }

        @Override
        public void run() {
            // Posts straight back to the UI thread because connectLocationClient and
            // checkLocationSettings touch the activity's client; the task holds the activity until
            // it has run.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.connectLocationClient();
                        if (checkSettings) {
                            activity.checkLocationSettings();
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        }
    }
}
