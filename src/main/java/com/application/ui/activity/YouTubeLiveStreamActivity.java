/*
 * Loads the post's link in a WebView with JavaScript on, titled by the post, and records a read.
 * The read is logged through `AppFlags` and sent through `ActionReporter` with the `category`
 * extra. Both use the post's module and broadcast ids.
 */
package com.application.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.application.beans.Actions;
import com.application.beans.Universal;
import com.kotak.bemore.R;

import unnamed.ActionReporter;
import unnamed.AppFlags;
import unnamed.Logger;

/**
 * A live stream post opened from a feed row (`universal_object`): the stream's page (its link)
 * in a WebView, titled by the post. Opening it sends the post's read, as the detail screens do.
 */
public class YouTubeLiveStreamActivity extends AppCompatActivity {

    public static final String TAG = YouTubeLiveStreamActivity.class.getSimpleName();
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_webview);
            // A missing `universal_object` throws at the first getter. The exception is only
            // logged, so neither the page nor the read happens.
            Universal universal = getIntent().getParcelableExtra("universal_object");
            Toolbar toolbar = findViewById(R.id.toolbarLayout);
            toolbar.setTitle(universal.getTitle());
            toolbar.setNavigationOnClickListener(view -> finish());
            webView = findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain `WebViewClient` keeps the stream page's own navigation inside this view.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(universal.getLink());
            String category = getIntent().getStringExtra("category");
            // The read is recorded right after loading starts, whether or not the page succeeds. A
            // failure earlier in the try skips it.
            AppFlags.logAction(universal.getBroadcastID(), universal.getModuleID(), category, Actions.getInstance().getRead(), "");
            ActionReporter.report(ActionReporter.createEvent(universal.getModuleID(), category, Actions.getInstance().getRead(), universal.getBroadcastID(), universal.getTitle()));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
