/*
 * Sets the toolbar title from `title`, falling back to `activityTitle`, and swaps the
 * "termsprivacy" key for the localized string. It then loads `link` in a WebView with JavaScript
 * on. Back steps through the page history before closing the screen.
 */
package com.application.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.kotak.bemore.R;

import unnamed.Logger;

/**
 * Shows a web page in the app: the `link` it is handed, titled by `title` or `activityTitle`
 * (the privacy policy, a post's source or action link, a SCORM course).
 */
public class WebViewActivity extends AppCompatActivity {

    public static final String TAG = WebViewActivity.class.getSimpleName();
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_webview);
            Toolbar toolbar = findViewById(R.id.toolbarLayout);
            String title = getIntent().getStringExtra("title");
            // An empty `title` extra, not only a missing one, falls back to `activityTitle`.
            if (TextUtils.isEmpty(title)) {
                title = getIntent().getStringExtra("activityTitle");
            }
            // The check comes after the fallback, so the key is recognised whichever extra carried
            // it, ignoring case.
            if ("termsprivacy".equalsIgnoreCase(title)) {
                title = getString(R.string.terms_and_privacy);
            }
            toolbar.setTitle(title);
            toolbar.setNavigationOnClickListener(view -> finish());
            webView = findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain `WebViewClient` keeps followed links inside this view instead of handing
            // them to a browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(getIntent().getStringExtra("link"));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onBackPressed() {
        // `webView` stays null if `onCreate` threw before assigning it, so Back then just closes
        // the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
