/*
 * Shows one knowledge bank entry. It reads id, type, title and moduleId from the intent, queries
 * the knowledge bank content provider for the matching row, and renders that row's HTML
 * description in a WebView under its title. When the description is empty, an empty-state panel
 * with module-specific text is shown instead. The back key first steps through WebView history and
 * only then closes the screen; the toolbar back icon and the Home item close it immediately.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.application.beans.LanguagesKeySet;
import com.application.ui.view.SmoothProgressBar;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import unnamed.KnowledgeBankContract;
import unnamed.ActivityUtils;
import unnamed.ThemeHelper;
import unnamed.Logger;
import unnamed.Analytics;
import unnamed.AppUtils;

public class KnowledgeBankDocumentActivity extends BaseFontActivity {
    private static final String TAG = "KnowledgeBankDocumentActivity";
    private Intent intent;
    /**
     * Theme id taken from preferences and used to choose the progress bar color.
     */
    private int themeId = 0;
    private WebView webView;
    private FrameLayout croutonContainer;
    private FrameLayout emptyLayout;
    private AppCompatTextView emptyTitle, emptyMessage;
    private AppCompatButton emptyRefreshButton;
    private SmoothProgressBar progressBar;
    private AppCompatTextView titleView;
    /**
     * documentTitle and documentDescription are filled only by loadDocument and stay null when no
     * row matches.
     */
    private String id, type, title, moduleId, documentTitle, documentDescription;
    private Toolbar toolbar;
    private AppCompatTextView toolbarTitle;
    private ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_bank_document);
        initBaseActivity();
        initToolbar();
        initViews();
        // Content is read and rendered before the theme is applied, and initViews must run first
        // because refreshContent uses the views it finds.
        readIntentExtras();
        initTheme();
        setupBackButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // Respond to the action bar's Up/Home button
                finish();
                ActivityUtils.applyExitAnimation(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reached only when onKeyDown did not consume back for WebView history; the exit animation
        // follows the default finish.
        ActivityUtils.applyExitAnimation(this);
    }

    private void initTheme(){
        try{
            themeId = ApplicationLoader.getInstance().getPreferences().getThemeId();
            ThemeHelper.getInstance(this).applyThemeToToolbarOnly(this, KnowledgeBankDocumentActivity.this, toolbar);
            ThemeHelper.applyBrownProgressColor(themeId, progressBar);
        }
        catch (Exception e){
            Logger.logException(TAG, e);
        }
    }

    private void loadDocument() {
        try {
            // The query matches on id, type and module together and orders by tag id, so when
            // several rows match, the one with the lowest tag id supplies the title and
            // description.
            Cursor cursor = getContentResolver().query(KnowledgeBankContract.uri, null,
                    "_knowledge_bank_id=? AND _knowledge_bank_type=? AND _knowledge_bank_module_id=?",
                    new String[]{id, type, moduleId}, "_knowledge_bank_tag_id ASC");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                documentTitle = cursor.getString(cursor.getColumnIndex("_knowledge_bank_title"));
                documentDescription = cursor.getString(cursor.getColumnIndex("_knowledge_bank_desc"));
            }
            // The cursor is closed before rendering; refreshContent runs even when no row matched,
            // which leads to the empty state.
            if (cursor != null) cursor.close();
            refreshContent();

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    private void readIntentExtras() {
        try {
            intent = getIntent();
            type = intent.getStringExtra("type");
            id = intent.getStringExtra("id");
            title = intent.getStringExtra("title");
            moduleId = intent.getStringExtra("moduleId");
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) {
                finish();
            }
            // The title is upper-cased for the toolbar; a missing title extra throws here, the
            // exception is caught below, and loadDocument is skipped.
            toolbarTitle.setText(title.toUpperCase());
            loadDocument();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbarTitle = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
        // Placeholder title that readIntentExtras replaces.
        toolbarTitle.setText(getResources().getString(R.string.WebViewActivity));
        backButton = (ImageView) findViewById(R.id.toolbarBackIv);
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        try {
            croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
            webView = (WebView) findViewById(R.id.fragmentWebViewWebView);
            progressBar = (SmoothProgressBar) findViewById(R.id.fragmentWebViewProgressBar);
            titleView = (AppCompatTextView) findViewById(R.id.fragmentWebViewTitleTv);
            emptyLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
            emptyTitle = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            emptyMessage = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            emptyRefreshButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            ((AppCompatButton)findViewById(R.id.layoutEmptyRefreshBtn)).setText(LanguagesKeySet.getInstance().getApp_refresh_button( getResources().getString(R.string.emptyRefresh)));
            emptyRefreshButton.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    private void loadWebContent() {
        try {
            webView.setWebChromeClient(new ProgressChromeClient());
            webView.setWebViewClient(new PageWebViewClient());
            try {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                // JavaScript and DOM storage are enabled so that scripts in the stored HTML can
                // run.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setSaveFormData(true);
                webView.getSettings().setSavePassword(true);
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }

            // With a null base URL the HTML is loaded as inline data, so relative links inside it
            // have no base to resolve against.
            webView.loadDataWithBaseURL(null, documentDescription,
                    "text/html", "UTF-8", null);


            // Long presses are consumed and long-click is disabled, so the WebView's text
            // selection menu does not appear.
            webView.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        public boolean onLongClick(View v) {
                            return true;
                        }
                    });
            webView.setLongClickable(false);

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    private void setupBackButton() {
        try {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    ActivityUtils.applyExitAnimation(KnowledgeBankDocumentActivity.this);
                }
            });
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    private void showEmptyState() {
        try {
            webView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Both texts combine a language-keyed string with the module title; for the message,
            // the whole composed English sentence is passed as the fallback.
            emptyTitle.setText(LanguagesKeySet.getInstance().getApp_welcome(getResources().getString(R.string.emptyMobcastTitle)) + " " + AppUtils.getModuleTitle(moduleId));
            emptyMessage.setText(LanguagesKeySet.getInstance().getApp_welcome_desc(getResources().getString(R.string.emptyMobcastMessage)
                    + " " + AppUtils.getModuleTitle(moduleId)
                    + ", it will show up here."));
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    private void refreshContent() {
        try {
            if(!TextUtils.isEmpty(documentTitle)) titleView.setText(documentTitle);
            if(!TextUtils.isEmpty(documentDescription)) loadWebContent();
            else showEmptyState();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; only when there is no history does default
        // handling close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded inside this WebView instead of being handed to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // The bar stays visible while a page loads and is hidden once progress reaches 100.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // track screen
            Analytics.trackScreen("KnowledgeBank Document", this);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

}
