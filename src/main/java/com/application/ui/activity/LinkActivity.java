/*
 * Shows a web page inside an in-app WebView once the user has granted fine-location permission and
 * GPS is on. onCreate wires the toolbar and views, reads intent extras, then runs the permission
 * check. Once location is available, it asks a remote endpoint for the page address and hands that
 * to loadLink, which configures and loads the WebView. The nested LinkWebViewClient adds session
 * headers to navigations on the loaded address's host, injects session values into the first
 * finished page and records the current page URL. ScriptBridge, exposed to page script as "App",
 * reads that recorded URL to decide whether to return session values.
 */
package com.application.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.application.beans.ResponseListener;
import com.application.beans.Universal;
import com.application.ui.view.SmoothProgressBar;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityContext;
import unnamed.ActivityUtils;
import unnamed.AppUtils;
import unnamed.BroadcastCommentManager;
import unnamed.Logger;
import unnamed.PermissionChecker;
import unnamed.PermissionHelper;
import unnamed.ThemeHelper;

/**
 * Holds the WebView and the address it loaded. url stays null until loadLink receives a non-empty
 * link, and from then on its host is the reference for every trust check.
 */
public class LinkActivity extends ActivityContext {
    public SmoothProgressBar progressBar;
    public WebView webView;
    public String url;
    public String moduleId;
    public Universal universal = new Universal();
    public Intent intent;
    public String logTag = LinkActivity.class.getSimpleName();
    public Toolbar toolbar;
    public AppCompatTextView titleView;
    public ImageView backButton;
    /**
     * Set to true by the first injection in onPageFinished and never cleared in this class, so the
     * session call runs once per activity instance.
     */
    public boolean javascriptInjected = false;
    /**
     * Written by onPageStarted and read by ScriptBridge methods, which WebView calls on its own
     * background thread; volatile makes the latest value visible there.
     */
    private volatile String currentPageUrl;

    private boolean isTrustedHost(String pageUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /**
     * Reads the system-wide location mode, and a missing setting is logged and reported as off.
     * The result is only used for a debug log in checkLocationAndLoad.
     */
    public static boolean isLocationModeOn(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loading about:blank before destroy stops the current page. Nulling webView afterwards makes
     * later calls here, and the null checks in onBackPressed, onPause and onDestroy, skip the
     * released view.
     */
    public void destroyWebView() {
        if (webView == null) {
            return;
        }
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl("about:blank");
        webView.onPause();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();
        webView = null;
    }

    /**
     * Builds the request address by appending the session employee id to a fixed endpoint, then
     * sends it with an empty JSON body and a loading message.
     */
    public final void fetchAttendanceData() {
        String FETCH_DATA_URL = "https://attendance.example/api/attendance-module/";
        String registrationNo = ApplicationLoader.getInstance().getUserSession().getEmployeeId();
        String URL = FETCH_DATA_URL + registrationNo;
        JsonObject params = new JsonObject();
        BroadcastCommentManager voolleyManager = BroadcastCommentManager.getInstance();
        voolleyManager.sendRequest(this, 0, URL, params.toString(), true, "Loading...", new ResponseListener() {
            @Override
            public void onSuccessResponse(String result) {
                AppUtils.hideProgressDialog();
                JsonObject resp = JsonParser.parseString(result).getAsJsonObject();
                String link = "";
                // The "data" member, read as a string, becomes the page address. A missing or
                // JSON-null member leaves an empty string, which loadLink turns into a toast
                // instead of a load.
                if (resp.has("data") && !resp.get("data").isJsonNull()) {
                    link = resp.get("data").getAsString();
                }
                applyLinkUrl(LinkActivity.this, link);
            }

            @Override
            public void onFailureResponse(String result) {
                // On failure, the extracted error message is shown and nothing is loaded.
                AppUtils.hideProgressDialog();
                String errorMessage = AppUtils.getErrorMessage(result);
                ActivityUtils.showMessage(LinkActivity.this, errorMessage);
            }
        });
    }

    /**
     * Must run after initToolbar, since it writes the title into titleView. A universal_object
     * extra replaces the default Universal, and a moduleId extra drives the formatted title, with
     * a fixed fallback when it is absent or empty. Any exception, including one from a null
     * titleView, is logged rather than thrown.
     */
    public final void readIntentExtras() {
        try {
            intent = getIntent();
            if (intent != null) {

                if (intent.hasExtra("universal_object")) {
                    universal = intent.getParcelableExtra("universal_object");
                }

                if (intent.hasExtra("moduleId")) {
                    moduleId = intent.getStringExtra("moduleId");
                }
                titleView.setText(TextUtils.isEmpty(moduleId) ? "Kennect" : AppUtils.formatTitle(moduleId));
            }
        } catch (Exception e) {
            Logger.error(logTag, e);
        }
    }

    /**
     * Runs before readIntentExtras, so moduleId is still null here and both titles get the "Web"
     * fallback; readIntentExtras later overwrites titleView.
     */
    public final void initToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
            titleView = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            backButton = (ImageView) findViewById(R.id.toolbarBackIv);
            // The toolbar arrow steps back through WebView history first. At the start of history,
            // it releases the WebView and calls onBackPressed, which then sees the null field and
            // leaves the screen.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        destroyWebView();
                        LinkActivity.this.onBackPressed();
                    }
                }
            });
            toolbar.setTitle(TextUtils.isEmpty(moduleId) ? "Web" : AppUtils.formatTitle(moduleId));
            titleView.setText(TextUtils.isEmpty(moduleId) ? "Web" : AppUtils.formatTitle(moduleId));
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Logger.error(logTag, e);
        }
    }

    /**
     * Must run before applyTheme and setupWebView, which use progressBar and webView.
     */
    public final void bindViews() {
        webView = (WebView) findViewById(R.id.linkWebViewWebView);
        progressBar = (SmoothProgressBar) findViewById(R.id.fragmentWebViewProgressBar);
    }

    /**
     * Called from loadLink after url is set. JavaScript and DOM storage are enabled because the
     * page talks to the ScriptBridge registered as App. The initial load sends no extra headers;
     * later trusted navigations get session headers from LinkWebViewClient.
     */
    public final void setupWebView() {
        try {
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    // Geolocation is allowed only for origins on the trusted host, and the false
                    // third argument keeps the decision from being remembered.
                    callback.invoke(origin, isTrustedHost(origin), false);
                }

                @Override
                public void onPermissionRequest(PermissionRequest request) {
                    // Camera, microphone and other resource requests are granted in full for the
                    // trusted host and denied for any other origin.
                    if (isTrustedHost(String.valueOf(request.getOrigin()))) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            });
            webView.setWebViewClient(new LinkWebViewClient());

            try {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setSaveFormData(true);
                webView.getSettings().setSavePassword(true);


                webView.addJavascriptInterface(new ScriptBridge(this), "App");

            } catch (Exception e) {
                Logger.error(logTag, e);
            }

            Map<String, String> extraHeaders = new HashMap<String, String>();
            // Lets page media start without a user tap.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.loadUrl(url, extraHeaders);
            webView.setLongClickable(false);

        } catch (Exception e) {
            Logger.error(logTag, e);
        }
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts a request with
     * code 99 and returns false; when the system says a rationale should be shown, an explanatory
     * dialog comes first and its Cancel finishes the activity. The outcome arrives in
     * onRequestPermissionsResult.
     */
    public boolean ensureLocationPermission() {
        if (PermissionChecker.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (PermissionHelper.shouldShowRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.title_location_permission)
                        .setMessage(R.string.text_location_permission)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                PermissionHelper.requestPermission(LinkActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create().show();
            } else {
                PermissionHelper.requestPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            }
            return false;
        }
        return true;
    }

    /**
     * Opens this app's system details page, addressed by a package: URI, and finishes this screen,
     * so after changing the permission there the user must open it again.
     */
    public final void openAppSettings() {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(i);
        finish();
    }

    /**
     * Runs first in onCreate, before setContentView, so the window flag is settled before any
     * content is drawn. FLAG_SECURE keeps the window out of screenshots and non-secure displays.
     * Errors reading the session are logged and leave the flag unchanged.
     */
    public void updateSecureFlag() {
        try {
            if (ApplicationLoader.getInstance().getUserSession().isSecureEnabled()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            Logger.error(logTag, e);
        }
    }

    /**
     * An empty or null link shows a toast and leaves the WebView unloaded. Otherwise the link
     * becomes url, whose host is then the trusted host for every later check.
     */
    public final void loadLink(String l) {
        if (!TextUtils.isEmpty(l)) {
            url = l;
            setupWebView();
        } else {
            ActivityUtils.showToast(this, "invalid link received");
        }
    }

    /**
     * Shown when the permission was denied and no rationale is to be shown, in which case
     * requesting again would not bring up the system prompt. The only ways out are the settings
     * page or closing the screen.
     */
    public final void showLocationPermissionDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_location_permission)
                    .setMessage(R.string.text_location_permission)
                    .setCancelable(false)
                    .setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            goToAppSettings(LinkActivity.this);
                        }
                    })
                    .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
        } catch (Exception e) {
            Logger.error(logTag, e);
        }
    }

    /**
     * The location-mode value is only logged, and the decision rests on the GPS provider alone. A
     * disabled provider shows a dialog that ends the screen either way; an enabled one starts the
     * fetch that eventually loads the page.
     */
    public void checkLocationAndLoad() {
        //here we will check if GPS is available om device
        Logger.debug(logTag, "isLocationEnabled :" + isLocationModeOn(this));
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps_enabled) {
            showGpsDisabledDialog();
        } else {
            fetchAttendanceData();
        }
    }

    /**
     * System back navigates WebView history first, and leaves the screen only when there is no
     * history or the WebView has been released.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters: the secure flag goes before content, toolbar views before readIntentExtras
     * writes the title, and bindViews before applyTheme colors progressBar. Loading continues here
     * only when permission is already held; otherwise it resumes from onRequestPermissionsResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateSecureFlag();
        setContentView(R.layout.activity_link);
        initToolbar();
        bindViews();
        readIntentExtras();
        applyTheme();
        boolean hasPermission = ensureLocationPermission();
        if (hasPermission) {
            checkLocationAndLoad();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            destroyWebView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 99, the one ensureLocationPermission uses, is handled.
        switch (requestCode) {
            case 99: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // When granted, the permission is checked once more before moving on to the
                    // GPS check and the load.
                    if (PermissionChecker.checkPermission(LinkActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        checkLocationAndLoad();
                    }
                } else {
                    // If denied but a rationale is allowed, ensureLocationPermission shows its
                    // explanation and asks again. If denied without a rationale, the spinner is
                    // hidden and the settings dialog is the only way forward.
                    if (PermissionHelper.shouldShowRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        ensureLocationPermission();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        showLocationPermissionDialog();
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * These static accessors let the nested classes reach fields of the enclosing instance;
     * setJavascriptInjected returns the value it stored.
     */
    public static String getLogTag(LinkActivity linkActivity) {
        return linkActivity.logTag;
    }

    public static SmoothProgressBar getProgressBar(LinkActivity linkActivity) {
        return linkActivity.progressBar;
    }

    public static boolean isJavascriptInjected(LinkActivity linkActivity) {
        return linkActivity.javascriptInjected;
    }

    public static boolean setJavascriptInjected(LinkActivity linkActivity, boolean injected) {
        linkActivity.javascriptInjected = injected;
        return injected;
    }

    /**
     * goToAppSettings and applyLinkUrl forward to openAppSettings and loadLink for the dialog and
     * network callbacks.
     */
    public static void goToAppSettings(LinkActivity linkActivity) {
        linkActivity.openAppSettings();
    }

    public static void applyLinkUrl(LinkActivity linkActivity, String link) {
        linkActivity.loadLink(link);
    }

    /**
     * Reads the session theme id and colors only the toolbar and progress bar. It must run after
     * initToolbar and bindViews so that both views are set. Failures are logged and the default
     * look stays.
     */
    public final void applyTheme() {
        try {
            int theme = ApplicationLoader.getInstance().getUserSession().getThemeId();
            ThemeHelper.getInstance(this).applyThemeToToolbarOnly(this, this, toolbar);
            ThemeHelper.applyBrownProgressColor(theme, progressBar);
        } catch (Exception e1) {
            Logger.error(logTag, e1);
        }
    }

    /**
     * Both buttons finish the activity: Yes first opens the system location settings, and No only
     * dismisses. The dialog is not cancelable, so the user must choose one.
     */
    public final void showGpsDisabledDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Your GPS seems to be disabled, do you want to enable it?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog gpsAlert = alertDialogBuilder.create();
        gpsAlert.show();
    }

    /**
     * Handles navigation, page-state and TLS events for the WebView, using the same host match as
     * the chrome client and ScriptBridge.
     */
    public class LinkWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Logger.debug(logTag, "MyWebViewClient shouldOverrideUrlLoading : " + url + " : " + view.getUrl());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // A navigation to the trusted host is taken over and reloaded with the session token,
            // the lowercased username and a value built from it as headers; returning true stops
            // WebView from loading it itself. Other hosts return false and load normally without
            // those headers. A null username becomes the text "null" through the string
            // concatenation.
            if (isTrustedHost(url)) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("X-MOODLEHOSTAUTHTOKEN", ApplicationLoader.getInstance().getUserSession().getMoodleToken());
                String username = ("" + ApplicationLoader.getInstance().getUserSession().getUsername()).toLowerCase();
                extraHeaders.put("X-MOBCASTUSERNAME", username);
                extraHeaders.put("X-MOBCASTPASSWORD", "YOUR_PASSWORD_PREFIX@" + username);
                view.loadUrl(url, extraHeaders);
                return true;
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug(logTag, "MyWebViewClient onPageFinished : " + url);
            super.onPageFinished(view, url);
            // On the first finished page, it calls the page's getDataFromClient function with the
            // session auth token and employee id. The flag is set before the call, so every later
            // page skips this step.
            if (!isJavascriptInjected(LinkActivity.this)) {
                if (webView != null) {
                    String currUrl = "javascript:" + "getDataFromClient" + "('" + ApplicationLoader.getInstance().getUserSession().getAuthToken() + "','" + ApplicationLoader.getInstance().getUserSession().getEmployeeId() + "');";
                    Logger.debug(LinkActivity.getLogTag(LinkActivity.this), "javascript method called :" + currUrl);
                    setJavascriptInjected(LinkActivity.this, true);
                    webView.evaluateJavascript(currUrl, null);
                }
            }
            if (getProgressBar(LinkActivity.this) != null) {
                getProgressBar(LinkActivity.this).setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug(logTag, "MyWebViewClient onPageStarted : " + url);
            // Updated on every page start, so ScriptBridge checks the page now loading rather than
            // the one before it.
            currentPageUrl = url;
            if (getProgressBar(LinkActivity.this) != null) {
                getProgressBar(LinkActivity.this).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler b, final SslError e) {
            try {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LinkActivity.this);
                String message = "The SSL certificate has some unknown error.";
                switch (e.getPrimaryError()) {
                    case SslError.SSL_DATE_INVALID:
                        message = "The SSL certificate has not a valid date.";
                        break;
                    case SslError.SSL_INVALID:
                        message = "The SSL certificate is not valid.";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = "The SSL certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The SSL certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The SSL certificate hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The SSL certificate is not yet valid.";
                        break;
                    default:
                        break;
                }
                alertDialogBuilder.setTitle("SSL Certificate Error");
                alertDialogBuilder.setMessage(message);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    b.cancel();
                                } catch (Exception e) {
                                    Logger.error(logTag, e);
                                }
                            }
                        });
                alertDialogBuilder.create().show();
            } catch (Exception e1) {
                try {
                    b.cancel();
                } catch (Exception e2) {
                    Logger.error(logTag, e2);
                }
                Logger.error(logTag, e1);
            }
        }

        /**
         * No interception: every request gets WebView's default handling.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            return super.shouldInterceptRequest(view, request);
        }
    }


    /**
     * Registered as App in setupWebView. WebView calls these methods on its own background thread,
     * so UI work is posted with runOnUiThread and the page URL is read from the volatile field.
     * Session values are returned only while the current page's host matches url; otherwise script
     * gets null.
     */
    public class ScriptBridge {
        public Context context;

        public ScriptBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void exitScreen() {
            Logger.debug(LinkActivity.getLogTag(LinkActivity.this), "Script Called existScreen");
            // Closes the screen at the request of page script.
            finish();
        }

        @JavascriptInterface
        public void setScreenTitle(String message) {
            // titleView may only be changed on the UI thread, hence the post.
            runOnUiThread(() -> titleView.setText(message));
        }

        @JavascriptInterface
        public String getAuthToken() {
            Logger.debug(LinkActivity.getLogTag(LinkActivity.this), "Script Called getAuthToken");
            // currentPageUrl reflects the latest page start, so a page that began loading from
            // another host gets null.
            if (!isTrustedHost(currentPageUrl)) {
                return null;
            }
            return ApplicationLoader.getInstance().getUserSession().getAuthToken();
        }

        @JavascriptInterface
        public String getEmployeeID() {
            Logger.debug(LinkActivity.getLogTag(LinkActivity.this), "Script Called getEmployeeID");
            if (!isTrustedHost(currentPageUrl)) {
                return null;
            }
            return ApplicationLoader.getInstance().getUserSession().getEmployeeId();
        }
    }

}
