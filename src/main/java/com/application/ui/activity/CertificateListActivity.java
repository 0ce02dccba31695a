/*
 * Shows a user's certificates one month at a time and lets each certificate's PDF be viewed or
 * shared. onCreate reads the module id, builds six month tabs and the list, and selecting a tab
 * requests that month from the server, refilling the list the adapter displays and switching
 * between the list and the empty layout. An item click copies the chosen certificate's URL, local
 * path, size and broadcast id into shared fields that openPdfViewer and downloadCertificate read.
 * When the local file is missing it is downloaded, and on completion the view or share step runs
 * again.
 */
package com.application.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.CertificateData;
import com.application.beans.LanguagesKeySet;
import com.application.beans.ResponseListener;
import com.application.utils.ApplicationLoader;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import unnamed.ActivityNavigator;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.BroadcastCommentManager;
import unnamed.CertificateAdapter;
import unnamed.DownloadTask;

/**
 * Registered as the adapter's click listener, so taps on a row come back through onItemClick with
 * the tapped view and the row position.
 */
public class CertificateListActivity extends BaseFontActivity implements CertificateAdapter.OnItemClickListener {

    public Toolbar toolbar;
    public AppCompatTextView titleText;
    public ImageView backIcon;

    public TabLayout tabs;

    public RecyclerView recycler;

    // empty layout elements
    public AppCompatTextView emptyTitle;
    public AppCompatTextView emptyMessage;

    public AppCompatButton emptyRefreshButton;

    public LinearLayout emptyLayout;

    public FrameLayout fragmentEmptyLayout;

    /**
     * Both this and host refer to this activity; the Context form is used for the layout manager
     * and toasts, the AppCompatActivity form where an activity must be passed.
     */
    public Context context;
    public AppCompatActivity host;
    public CertificateAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled in place
     * followed by notifyDataSetChanged; assigning a new list here would leave the adapter showing
     * the old one.
     */
    public ArrayList<CertificateData> certificates;
    public String moduleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_list);
        context = CertificateListActivity.this;
        host = CertificateListActivity.this;
        certificates = new ArrayList<>();

        // Views are bound first because every later setup step dereferences them, and
        // readModuleIdFromIntent must run before setUpToolbar, which puts moduleId into the title.
        bindViews();
        readModuleIdFromIntent();
        setUpToolbar();
        setUpTabs();
        setUpRecyclerView();
        initialize();
    }

    public final void setUpToolbar() {
        try {
            toolbar = findViewById(R.id.toolbarLayout);
            titleText = findViewById(R.id.toolbarTitleTv);
            titleText.setText(AppUtils.getModuleTitle("Post", moduleId));
            backIcon = findViewById(R.id.toolbarBackIv);
            setSupportActionBar(toolbar);

        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }

    public final void bindViews() {

        tabs = findViewById(R.id.certificate_tabs);
        recycler = findViewById(R.id.recycler_certificate);


        emptyTitle = findViewById(R.id.layoutEmptyTitleTv);
        emptyMessage = findViewById(R.id.layoutEmptyMessageTv);

        emptyRefreshButton =  findViewById(R.id.layoutEmptyRefreshBtn);
        AppCompatButton emptybtn =  findViewById(R.id.layoutEmptyRefreshBtn);

        emptybtn.setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().getString(R.string.emptyRefresh)));

        emptyLayout = findViewById(R.id.layoutEmpty);
        fragmentEmptyLayout = findViewById(R.id.fragmentEmptyLayout);
    }

    public final void setUpTabs() {
        try {
            tabs.removeAllTabs();
            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The tag holds the month value as "MM yyyy", which fetchCertificates splits
                    // into month and year; every selection of a different tab starts a new
                    // request.
                    fetchCertificates(tab.getTag() + "", false);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
            });

            // The label format gives a three-letter month and two-digit year, and the tag format a
            // two-digit month, a space and a four-digit year; both are upper-cased before use.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM yy", Locale.ENGLISH);
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM yyyy", Locale.ENGLISH);
            Calendar calendar = Calendar.getInstance();

            // i runs from 0 to 5, giving six tabs ordered newest first: the current month, then
            // each earlier month as the calendar steps back by one.
            for (int i = 0; i <= 5; i++) {
                TabLayout.Tab tab = tabs.newTab();
                String tabLabel = sdf.format(calendar.getTime());
                String tabValue = sdf2.format(calendar.getTime());
                tab.setText(tabLabel.toUpperCase());
                tab.setTag(tabValue.toUpperCase());
                tabs.addTab(tab);
                calendar.add(Calendar.MONTH, -1);

                if (i == 0) {
                    // The first tab is selected 120 ms later on the main thread, after onCreate
                    // has gone on to create the recycler and adapter that the fetch callbacks
                    // update.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tab.select();
                        }
                    }, 120);
                }
            }

        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }

    public final void setUpRecyclerView() {
        try {
            recycler.setLayoutManager(new LinearLayoutManager(context));
            adapter = new CertificateAdapter(host, certificates, this);
            recycler.setAdapter(adapter);
            recycler.setNestedScrollingEnabled(false);
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }

    public final void fetchCertificates(String tabValue, final boolean loadCachedCertificate) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                // tab value is "MM yyyy"; the URL takes the year, then the month
                String[] val = tabValue.split(" ");
                JsonElement jsonObject = new JsonObject();

                // With a tag in the form "MM yyyy", val[0] is the month and val[1] the year, so
                // the path ends with /userId/yyyy/MM; a tag without a space makes val[1] throw,
                // which the outer catch logs.
                String url = "https://app.example/api/certificates/" + ApplicationLoader.getInstance().getPreferences().getUserId() + "/" + val[1].trim() + "/" + val[0].trim();
                // The request body is an empty JSON object, serialized as "{}", since the month
                // and user are carried in the URL.
                BroadcastCommentManager.getInstance().sendRequest(host, 0, url, jsonObject.toString(), true, getString(R.string.requesting), new ResponseListener() {
                    @Override
                    public void onFailureResponse(String message) {
                        AppUtils.handleRequestFailure();
                        // On failure the empty layout is shown even though the current list is
                        // left as it is.
                        updateEmptyState(0);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccessResponse(String result) {
                        try {

                            if (AppUtils.isValidResponse(result)) {
                                JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();

                                // The list is replaced only when the response is valid and has a
                                // "data" array; otherwise the previous month's entries stay and
                                // the empty state below follows their count.
                                if (jsonObject.has("data")) {
                                    JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
                                    // Clearing before the loop keeps entries from the previous tab
                                    // from mixing with the new month.
                                    certificates.clear();
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JsonObject certificateJson = jsonArray.get(i).getAsJsonObject();
                                        CertificateData certificate = new CertificateData();
                                        certificate.dataSetter(certificateJson);
                                        certificates.add(certificate);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            updateEmptyState(certificates.size());
                        } catch (Exception e) {
                            AppLog.logException(TAG, e);
                        }
                    }
                });
            } else {
                Toast.makeText(context, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }

    public final void initialize() {
        initBaseViews();
        setUpBackButton();
    }

    public final void setUpBackButton() {
        try {
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    ActivityNavigator.applyExitTransition(host);
                }
            });

        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        try {
            switch (view.getId()) {
                case R.id.cl_certificate_root:
                case R.id.tv_view:
                    try {
                        CertificateData certificate = certificates.get(position);
                        // These fields are shared with openPdfViewer and downloadCertificate,
                        // which take no arguments for the file, so they must be filled before
                        // either is called.
                        fileURl = certificate.getFileURL();
                        filePath = certificate.getFilePath();
                        fileSize = certificate.getFileSize();
                        broadcastID = certificate.getBroadcastID();
                        // An empty size becomes "0" so that the later Long.parseLong in
                        // downloadCertificate has a number to parse.
                        if (TextUtils.isEmpty(fileSize)) fileSize = "0";

                        openPdfViewer();
                    } catch (Exception e) {
                        AppLog.logException(TAG, e);
                    }
                    break;

                case R.id.tv_share:
                    // Sharing goes through the same copy-or-download path as opening, keyed by the
                    // row position.
                    openCachedCertificate(position);
                    break;
            }
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }

    public String fileSize;
    public String filePath;
    public String fileURl;
    public String broadcastID;

    public final void openCachedCertificate(int position) {
        try {

            CertificateData certificate = certificates.get(position);
            fileURl = certificate.getFileURL();
            filePath = certificate.getFilePath();
            fileSize = certificate.getFileSize();
            broadcastID = certificate.getBroadcastID();
            if (TextUtils.isEmpty(fileSize)) fileSize = "0";

            // The share copy is placed at a separate path built from the file name in the URL, so
            // the original downloaded file is left where the viewer expects it.
            String appSharePath = AppUtils.buildFilePath(29, false, AppUtils.getFileName(certificate.getFileURL()));

            //if the file exists, copy it to the share path and share it, else download it first
            boolean isFileExists = fileExists(certificate.getFilePath());
            // If the copy fails nothing is shared and no message is shown; a missing file triggers
            // a download whose completion calls this method again with the same position.
            if (isFileExists) {
                File filePath = new File(certificate.getFilePath());
                File outputFile = new File(appSharePath);
                boolean isCopied = AppUtils.copyFile(filePath, outputFile);
                if (isCopied)
                    AppUtils.shareFile(CertificateListActivity.this, appSharePath, 4);
            } else {
                downloadCertificate(position, true);
            }

        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }

    public final void openPdfViewer() {
        try {
            // Reads the shared fields set in onItemClick or downloadCertificate; when the file is
            // absent, -1 tells the download callback to reopen the viewer rather than share.
            boolean isFileExists = fileExists(filePath);

            if (isFileExists) {
                Intent intent = new Intent(host, PdfRendererActivity.class);
                intent.putExtra("id", broadcastID);
                intent.putExtra("moduleId", moduleId);
                intent.putExtra("category", "Certificate");
                intent.putExtra("filelink", fileURl);
                intent.putExtra("filesize", fileSize);
                intent.putExtra("path", filePath);
                startActivity(intent);
                ActivityNavigator.applyEnterTransition(host);
            } else {
                downloadCertificate(-1, true);
            }
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }

    }

    /**
     * position is -1 for the viewer path and a list index for the share path; shouldDownloadAgain
     * is passed straight to DownloadTask.
     */
    public final void downloadCertificate(final int position, final boolean shouldDownloadAgain) {
        try {
            if (AppUtils.isNetworkAvailable()) {

                // Because callers default an empty size to "0", this message normally appears only
                // when the URL or path is empty; a size that is not numeric makes parseLong throw
                // into the catch.
                if (TextUtils.isEmpty(fileURl) || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileSize)) {
                    ActivityNavigator.showMessage(host, LanguagesKeySet.getInstance().getApp_please_download_again_by_clicking_download(getResources().getString(R.string.file_download)));
                } else {
                    DownloadTask task = new DownloadTask(context, false, false, fileURl, filePath, 4, Long.parseLong(fileSize), TAG, shouldDownloadAgain);
                    task.execute();
                    // The listener is attached after execute, and on success the file is checked
                    // again before retrying, so a reported success without a file on disk still
                    // ends in the download-again message.
                    task.setOnCompleteListener(new DownloadTask.OnCompleteListener() {
                        @Override
                        public void onComplete(boolean result) {
                            if (result) {
                                if (fileExists(filePath)) {
                                    // Success with the file present resumes whichever action
                                    // started the download: -1 reopens the viewer, any other value
                                    // repeats the share for that row.
                                    if (position == -1) {
                                        openPdfViewer();
                                    } else {
                                        openCachedCertificate(position);
                                    }
                                    return;
                                }
                                ActivityNavigator.showMessage(host, LanguagesKeySet.getInstance().getApp_please_download_again_by_clicking_download(getResources().getString(R.string.file_download)));
                            } else {
                                ActivityNavigator.showMessage(host, LanguagesKeySet.getInstance().getApp_please_download_again_by_clicking_download(getResources().getString(R.string.file_download)));
                            }
                        }
                    });
                }

            } else {
                ActivityNavigator.showMessage(host, LanguagesKeySet.getInstance().getApp_please_download_again_by_clicking_download(getResources().getString(R.string.file_download)));
            }
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }

    }

    public void updateEmptyState(int size) {
        try {
            // Zero hides the list and shows the empty layout with a welcome title built from the
            // module name; any other count shows the list. The refresh button stays hidden in both
            // cases.
            if (size == 0) {
                recycler.setVisibility(View.GONE);
                fragmentEmptyLayout.setVisibility(View.VISIBLE);
                emptyRefreshButton.setVisibility(View.GONE);

                emptyTitle.setText(LanguagesKeySet.getInstance().getApp_welcome(getResources().getString(R.string.emptyMobcastTitle)) + " " + AppUtils.getModuleName(moduleId));
                emptyMessage.setText(LanguagesKeySet.getInstance().getApp_welcome_desc(getResources().getString(R.string.new_empty_message)));
            } else {
                recycler.setVisibility(View.VISIBLE);
                fragmentEmptyLayout.setVisibility(View.GONE);

                emptyRefreshButton.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }

    public final void readModuleIdFromIntent() {
        try {
            Bundle bundle = getIntent().getExtras();
            // moduleId stays null when the intent has no extras or no "moduleId" key, and that
            // null is then passed to the title and module-name lookups.
            if (bundle != null) {
                if (bundle.containsKey("moduleId"))
                    moduleId = bundle.getString("moduleId");
            }
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }
}
