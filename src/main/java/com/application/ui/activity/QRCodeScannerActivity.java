/*
 * Runs a live camera scanner that reads codes, takes an employee id from each code's JSON content
 * and submits attendance for it. onCreate reads the intent extras and sets up the views, then
 * binds preview, capture and analysis use cases once the camera provider is ready. Each analysed
 * frame goes through ImageAnalyzer to decodeImage, whose success callback passes the detected
 * codes to processBarcodes. That method either reports an id already in scannedCodes or calls
 * submitAttendance, which sends a request when the API is enabled and posts bulk statistics
 * otherwise. While an online request runs, requestInProgress makes frames be ignored, and the
 * scanner bar animator is paused on each read and rebuilt through onResume.
 */
package com.application.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.FragmentManager;

import com.application.beans.Actions;
import com.application.beans.LanguagesKeySet;
import com.application.utils.ApplicationLoader;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ApiFactory;
import unnamed.ApiRequestTask;
import unnamed.ActivityUtils;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.ContextHelper;
import unnamed.DetectedBarcode;
import unnamed.JsonPayload;
import unnamed.LensSelector;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.ScanImage;
import unnamed.ScannerClients;
import unnamed.ScannerOptions;

/**
 * QRCodeScannerActivity class will scan and capture any QR code and read data from it out of QR code
 *
 */
public class QRCodeScannerActivity extends BaseActivity {
    /**
     * Store TAG for current class
     */
    public static final String TAG = QRCodeScannerActivity.class.getSimpleName();

    /**
     * Store the codes already submitted in this session
     */
    public ArrayList scannedCodes = new ArrayList<>();
    /**
     * Store the pending camera provider
     */
    public ListenableFuture cameraProviderFuture;
    /**
     * Store instance of ExecutorService to handle camera
     */
    public ExecutorService cameraExecutor;

    /**
     * Store the analyzer that decodes camera frames
     */
    public ImageAnalyzer imageAnalyzer;

    /**
     * Store instance of PreviewView to handle camera
     */
    public PreviewView previewView;

    /**
     * Assigned only inside the layout listener that onResume adds, so it is null until the scan
     * area has had a layout pass; each such pass replaces it with a new animator that
     * processBarcodes pauses and resumes.
     */
    public ObjectAnimator scannerAnimator;
    /**
     * Its Y position and height give the start and end of the scanner bar's travel.
     */
    public View scanArea;
    /**
     * Store instance of View to handle animation
     */
    public View scannerBar;

    /**
     * Raised by one each time a read id is already in scannedCodes; the shown code only logs it.
     */
    public int duplicateCount = 0;
    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public ImageView backButton;
    /**
     * These four values are restored in onCreate and written back in onSaveInstanceState under the
     * same keys; -1 and null are the defaults when nothing was saved.
     */
    public boolean flashOn;
    public boolean autoFocus = true;
    public ArrayList selectedFormats;
    public int cameraId = -1;
    /**
     * Store the loading dialog shown while a request is running
     */
    public LoadingDialog progressDialog;

    /**
     * Read from the "id" extra and placed in every attendance payload, together with moduleId.
     */
    public String eventId;
    /**
     * Set to true when an online submit starts and cleared when its result arrives; while it is
     * true, processBarcodes drops every decoded code.
     */
    public boolean requestInProgress = false;

    /**
     * Null or empty makes initToolbar show the localized default heading instead.
     */
    public String title;

    public String moduleId;

    /**
     * Set on the main executor once the provider future completes, before the use cases are bound.
     */
    public ProcessCameraProvider cameraProvider;

    /**
     * Builds a preview that draws into previewView, an image capture use case and an analysis use
     * case targeting 1200x720. All three are bound to this activity's lifecycle, so CameraX starts
     * and stops the camera with it.
     */
    public final void bindUseCases(@NonNull ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        LensSelector cameraSelector = new LensSelector.Builder()
                .requireLensFacing(1)
                .build();

        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        ImageCapture imageCapture = new ImageCapture.Builder().build();

       ImageAnalysis imageAnalysis =
               new ImageAnalysis.Builder()
                       .setTargetResolution(new android.util.Size(1200, 720))
                       .setImageQueueDepth(0)
                       .build();
        // Frames reach the analyzer on the single-thread cameraExecutor, so decodeImage sees them
        // one at a time; each frame has to be closed, which the complete listener in decodeImage
        // does, before CameraX delivers more.
        imageAnalysis.setAnalyzer(cameraExecutor, imageAnalyzer);

        // Clears any earlier bindings so binding the same provider again does not leave old use
        // cases attached.
        cameraProvider.unbindAll();

        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture, imageAnalysis);
    }

    /**
     * Submits the attendance for the scanned code, online when the API is available, else as bulk statistics
     *
     * @param code Scanned employee id
     */
    public final void submitAttendance(String code) {
        try {
            // A null or empty code does nothing: no request, no toast, and nothing is recorded.
            if (!TextUtils.isEmpty(code)) {
                // The one payload is used by both the online and the bulk path below.
                JsonPayload jsonObject = ApiFactory.createAttendance(eventId, moduleId, "0", code, Actions.getInstance().getAttended(), "1");
                // Online path; it returns right after the request is started, so the bulk path
                // runs only when the API is disabled.
                if (AppUtils.isApiEnabled()) {
                    requestInProgress = true;
                    // Created once on the first online submit and reused for later scans, placed
                    // half the screen height down.
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(this);
                        progressDialog.setBackgroundColor(getResources().getColor(R.color.transparency_event_cover));
                        progressDialog.setMessage("Requesting...");
                        progressDialog.setTextColor(getResources().getColor(R.color.white));
                        progressDialog.setHeaderColor(ApplicationLoader.getContext().getResources().getColor(R.color.toolbar_background));
                        progressDialog.setOffset(AppUtils.getScreenHeight() / 2);
                    }
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                    ApiRequestTask asyncTask = new ApiRequestTask(this, false, LanguagesKeySet.getInstance().getApp_loader_requesting(ApplicationLoader.getInstance().getResources().getString(R.string.loadingRequest)), jsonObject, "https://events.example/api/statistics", 1, TAG);
                    // Runs on the shared AsyncTask thread pool, so the scan loop keeps decoding
                    // frames; requestInProgress, set above, makes those frames be ignored.
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
                    asyncTask.setResultListener(new ApiRequestTask.ApiResultListener() {
                        @Override
                        public void onResult(String result) {
                            try {
                                // Adds a fresh layout listener that rebuilds and starts the
                                // scanner bar, then clearing the flag lets new codes be read
                                // again.
                                onResume();
                                requestInProgress = false;
                                if (AppUtils.isSuccessResponse(result)) {
                                    progressDialog.showSuccess();
                                    if (AppUtils.isMarkedResponse(result)) {
                                        ActivityUtils.showToast(QRCodeScannerActivity.this, LanguagesKeySet.getInstance().getApp_event_attendance_marked("Attendance marked!"));
                                    }
                                } else {
                                    progressDialog.hide();
                                }
                                // Any non-empty server message is shown as is, except "400 Bad
                                // Request". That message hides the dialog instead and shows the
                                // localized already-marked text, so a result carrying it produces
                                // only the second toast.
                                if (!TextUtils.isEmpty(AppUtils.getResponseMessage(result)) && !AppUtils.getResponseMessage(result).equalsIgnoreCase("400 Bad Request")) {
                                    ActivityUtils.showToast(QRCodeScannerActivity.this, AppUtils.getResponseMessage(result));
                                }
                                if (!TextUtils.isEmpty(AppUtils.getResponseMessage(result)) && AppUtils.getResponseMessage(result).equalsIgnoreCase("400 Bad Request")) {
                                    progressDialog.hide();
                                    ActivityUtils.showToast(QRCodeScannerActivity.this, LanguagesKeySet.getInstance().getApp_event_attendance_already_marked("Attendance already marked!"));
                                }
                                // Recorded whatever the result, as long as nothing above threw, so
                                // a second read of the same id is caught by isAlreadyScanned and
                                // never sent again.
                                scannedCodes.add(code);
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }
                    });
                    return;
                }
                // The payload is wrapped in square brackets, making a one-element JSON array
                // string for the bulk endpoint. The success toast and the recording of the code
                // follow at once, with no result checked.
                try {
                    AppFlags.postStatistics("[" + jsonObject.toString() + "]", "https://events.example/api/statistics/bulk", 1);
                    ActivityUtils.showToast(this, LanguagesKeySet.getInstance().getApp_event_attendance_marked("Attendance marked!"));
                    scannedCodes.add(code);
                    // Restarts the bar animation, just as the online result handler does.
                    onResume();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e3) {
            Logger.error(TAG, e3);
        }
    }

    /**
     * This method will read data from bundle parameters received from previous activity to current activity
     */
    public final void readIntentExtras() {
        try {
            // Missing extras leave the fields null, and initToolbar then falls back to the default
            // title.
            Intent _intent = getIntent();

            eventId = _intent.getStringExtra("id");

            title = _intent.getStringExtra("title");

            moduleId = _intent.getStringExtra("moduleId");
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * This method will initialize toolbar UI components
     */
    public final void initToolbar() {
        try {
            toolbar = findViewById(R.id.toolbarLayout);
            toolbarTitle = findViewById(R.id.toolbarTitleTv);
            // Uses the intent title when present, else the localized "QR Code Scanner" text.
            toolbarTitle.setText(!TextUtils.isEmpty(title)?title:LanguagesKeySet.getInstance().getApp_event_attendance_qr_code_scanner("QR Code Scanner"));
            backButton = findViewById(R.id.toolbarBackIv);
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Linear, case-insensitive search of scannedCodes by each element's toString; for example
     * "e123" matches a stored "E123". An empty list returns false, and a null input throws inside
     * the loop, is logged and also returns false.
     */
    public final boolean isAlreadyScanned(String input) {
        try {
            if (scannedCodes != null && scannedCodes.size() > 0) {
                for (int i = 0; i < scannedCodes.size(); i++) {
                    if (input.equalsIgnoreCase(scannedCodes.get(i).toString())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return false;
    }

    public final void processBarcodes(List<DetectedBarcode> detectedBarcodes) {
        for (DetectedBarcode barcode : detectedBarcodes) {
            barcode.getBoundingBox();
            barcode.getCornerPoints();
            // Only barcodes whose value type is 7 are handled; any other type matches no case and
            // is skipped.
            switch (barcode.getValueType()) {
                case 7:
                    String readerBarcodeData = barcode.getRawValue();
                    // Pauses the bar for every barcode of this format, including ones dropped
                    // below while a request is in progress. A duplicate or unreadable code resumes
                    // it here; a submitted one through onResume.
                    scannerAnimator.pause();
                    Logger.debug(TAG, "readerBarcodeData: " + readerBarcodeData);
                    String input = null;
                    try {
                        // Skips codes with no raw value and every code read while an online
                        // request is in progress; the bar then stays paused until the request's
                        // result calls onResume.
                        if (readerBarcodeData != null && !TextUtils.isEmpty(readerBarcodeData) && !requestInProgress) {
                            if (!TextUtils.isEmpty(readerBarcodeData)) {
                                // The raw value must be JSON holding an "EmployeeID" key. If
                                // parsing or reading the key throws, the catch below logs it and
                                // resumes the bar.
                                JsonPayload obj = new JsonPayload(readerBarcodeData);
                                String EventCode = obj.getString("EmployeeID");
                                input = EventCode;

                                Logger.debug(TAG, "handleResult - " + duplicateCount);
                                // For example, reading an id that was already submitted in this
                                // session increments duplicateCount, hides any dialog, shows the
                                // already-marked message and resumes the bar without sending a
                                // request.
                                if (isAlreadyScanned(input)) {
                                    duplicateCount = duplicateCount + 1;
                                    Logger.debug(TAG, "isAlreadyScanned - " + duplicateCount);
                                    if (progressDialog != null)
                                        progressDialog.hide();
                                    ActivityUtils.showMessage(this, "Attendance already marked!");
                                    scannerAnimator.resume();
                                } else {
                                    submitAttendance(input);
                                }
                            } else {
                                submitAttendance(readerBarcodeData);
                            }
                        }
                        Logger.debug(TAG, "Contents = " + readerBarcodeData + ", Format = " + readerBarcodeData);
                        break;
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                        scannerAnimator.resume();
                    }
            }

        }
    }

    /**
     * Wraps the frame's media image with its rotation in degrees so the detector reads it upright,
     * then runs detection asynchronously.
     */
    public final void decodeImage(ImageProxy imageProxy) {
        ScanImage inputImage =
                ScanImage.fromMediaImage(imageProxy.getImage(), imageProxy.getImageInfo().getRotationDegrees());

        ScannerClients.getClient(
                new ScannerOptions.Builder()
                        .setBarcodeFormats(0)
                        .build()
        ).process(inputImage)
                .addOnSuccessListener(new OnSuccessListener<List<DetectedBarcode>>() {
                    @Override
                    public void onSuccess(List<DetectedBarcode> barcodes) {
                        // Runs processBarcodes with the list of codes found in this frame; a frame
                        // with no codes passes an empty list.
                        processBarcodes(barcodes);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception results) {
                    }
                }).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        // Runs after either success or failure, so every frame is released and
                        // analysis can continue; a failed detection is otherwise ignored.
                        imageProxy.close();
                    }
                });

    }

    /**
     * This method will setup button UI component back button click event
     */
    public final void setupBackButton() {
        try {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the screen first, then lets ActivityUtils.goBack handle leaving it.
                    finish();
                    ActivityUtils.goBack(QRCodeScannerActivity.this);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * This method will work on back press button event
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the default back handling has already finished the activity.
        ActivityUtils.goBack(this);
    }

    /**
     * This method will work on activity creation. Sets up the views and binds the camera use cases
     *
     * @param savedInstanceState Store value of bundle to load data
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A recreated activity gets the saved scanner settings back; a fresh start uses the
            // defaults.
            if (savedInstanceState != null) {
                flashOn = savedInstanceState.getBoolean("FLASH_STATE", false);
                autoFocus = savedInstanceState.getBoolean("AUTO_FOCUS_STATE", true);
                selectedFormats = savedInstanceState.getIntegerArrayList("SELECTED_FORMATS");
                cameraId = savedInstanceState.getInt("CAMERA_ID", -1);
            } else {
                flashOn = false;
                autoFocus = true;
                selectedFormats = null;
                cameraId = -1;
            }
            // The layout must be set before any findViewById call below.
            setContentView(R.layout.activity_qrscanner);
            // Must run before initToolbar, because the toolbar heading is taken from the title
            // extra.
            readIntentExtras();
            initToolbar();
            previewView = findViewById(R.id.live_preview);
            scanArea = findViewById(R.id.iv_center_area);
            scannerBar = findViewById(R.id.scannerBar);
            // Created before the provider listener can run bindUseCases, which hands this analyzer
            // to the analysis use case.
            imageAnalyzer = new ImageAnalyzer(getSupportFragmentManager());
            // Full screen window
            getWindow().setFlags(1024, 1024);
            setupBackButton();
            // A single worker thread, so analysis frames are handled in order; it is shut down in
            // onDestroy.
            cameraExecutor = Executors.newSingleThreadExecutor();
            cameraProviderFuture = ProcessCameraProvider.getInstance(this);

            // The listener runs on the main executor after the future completes, so get() returns
            // at once, and binding happens on the main thread.
            cameraProviderFuture.addListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
                        bindUseCases(cameraProvider);
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }, ContextHelper.mainExecutor(this));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Closes the screen when the toolbar home button is clicked
     *
     * @param item Clicked menu item
     * @return true if the click was handled here
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen the same way the back button does; other items
        // go to the default handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ActivityUtils.goBack(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the analysis thread once the activity is gone; null if onCreate failed before
        // creating it.
        if (cameraExecutor != null) {
            cameraExecutor.shutdown();
        }
    }

    /**
     * This method will start the scanner bar animation over the scan area
     * This is override function of Activity class
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Waits for a layout pass so getY and getHeight give real values. The listener removes
            // itself on its first call, so each onResume builds one animator; for example, a scan
            // area at Y 400 and 600 high moves the bar between 400 and 1000.
            scanArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scanArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    scanArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    float start = scanArea.getY();
                    float end = start + scanArea.getHeight();

                    scannerAnimator = ObjectAnimator.ofFloat(scannerBar, "translationY", start, end);
                    scannerAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    scannerAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    scannerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    // Each pass takes 3000 ms and reverses without end, so the bar sweeps down and
                    // up until it is paused.
                    scannerAnimator.setDuration(3000);
                    scannerAnimator.start();
                }
            });

            // Logged on every onResume, including the calls made after each submit.
            Analytics.trackScreen("QR Scanner", this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * This method will save the scanner state
     * This is override function of Activity class
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the scanner settings under the keys that onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putBoolean("FLASH_STATE", flashOn);
        outState.putBoolean("AUTO_FOCUS_STATE", autoFocus);
        outState.putIntegerArrayList("SELECTED_FORMATS", selectedFormats);
        outState.putInt("CAMERA_ID", cameraId);
    }

    /**
     * Hands every frame CameraX delivers straight to decodeImage on the analysis thread; the
     * fragment manager it stores is not used by analyze.
     */
    public class ImageAnalyzer implements ImageAnalysis.Analyzer {
        public FragmentManager fragmentManager;

        public ImageAnalyzer(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        @Override
        public void analyze(@NonNull ImageProxy imageProxy) {
            decodeImage(imageProxy);
        }
    }
}
