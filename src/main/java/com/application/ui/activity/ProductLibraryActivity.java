/*
 * Shows one level of a module's tag tree as a list, opening a new instance of the same activity
 * for each deeper level. onCreate reads the intent extras, binds the views and then calls
 * initContent, which picks where the list comes from. At the root it fetches broadcasts when
 * online and then reads the saved tags from the session; offline it reads the saved tags directly.
 * Deeper levels parse the JSON child array passed in the "TagList" extra. parseTags turns that
 * JSON into Tag rows, attaches database content to leaf tags, and drives the adapter and the empty
 * view; openTag and unlockContent act on the chosen tag or content.
 */
package com.application.ui.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.CompletionListener;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.ResponseListener;
import com.application.beans.Tag;
import com.application.beans.TagReporting;
import com.application.beans.Universal;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.BroadcastCommentManager;
import com.google.gson.JsonArray;
import unnamed.ActivityUtils;
import unnamed.ThemeHelper;
import unnamed.Logger;
import unnamed.BroadcastContract;
import com.google.gson.JsonObject;
import unnamed.TagListAdapter;
import com.google.gson.JsonParser;
import unnamed.AppUtils;
import unnamed.AsyncDbManager;

public class ProductLibraryActivity extends BaseFontActivity {
    public ImageView toolbarBackIcon;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public AppCompatTextView emptyTitleView;
    public AppCompatTextView emptyMessageView;
    public AppCompatButton emptyRefreshButton;
    public Toolbar toolbar;
    /**
     * JSON array text of the child tags for a non-root level; it stays null unless the "TagList"
     * extra is present, and initContent treats null as an empty level.
     */
    public String tagList = null;
    public String title = "";
    /**
     * Module id used in the database query, the toolbar and empty titles, and reporting; defaults
     * to "0" when no extra is given.
     */
    public String moduleId = "0";
    /**
     * Defaults to true, so a launch without the extra behaves as the root; child levels started by
     * openTag pass false.
     */
    public boolean isFromRoot = true;

    /**
     * Created in initContent; parseTags writes into it, so tags can only be parsed after
     * initContent has run.
     */
    public TagListAdapter adapter;

    public static final String TAG = "ProductLibraryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_library);

        initBaseViews();
        readIntentExtras();
        bindViews();
        setupToolbar();
        setupToolbarHelper();
        setupRefreshButton();
        setupClickListeners();
        setupLayoutManager();
        initContent();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Depends on toolbar having been assigned by setupToolbar, which onCreate calls just before
     * this.
     */
    public final void setupToolbarHelper() {
        try {
            ThemeHelper.getInstance(this).applyThemeToToolbarOnly(
                    this,
                    this,
                    toolbar
            );
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Runs the broadcast fetch for moduleId with a "Refreshing..." progress message. When it
     * completes, the progress dialog is hidden and, if reloadTags is set, the list is rebuilt from
     * the session's saved tags rather than from the callback's arguments.
     */
    public final void fetchProductLibrary(final boolean reloadTags) {
        try {
            BroadcastCommentManager.getInstance().fetchBroadcasts(this, moduleId, "", "0", "", "", true, "", "", true, "Refreshing...", new CompletionListener() {
                @Override
                public void onCompleteAction(ArrayList arrayList, int totalPages, int pagesFetched, boolean isReload) {
                    AppUtils.hideProgressDialog();
                    if (reloadTags) {
                        loadSavedTags();
                    }
                }
            }, true);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Each value is overwritten only when its key is present, so missing extras keep the field
     * defaults. The screen visit is logged only when a MixPanel instance exists.
     */
    public final void readIntentExtras() {
        try {
            isFromRoot = getIntent().getBooleanExtra("isFromRoot", true);
            if (getIntent().hasExtra("moduleId")) {
                moduleId = getIntent().getStringExtra("moduleId");
            }
            if (getIntent().hasExtra("title")) {
                title = getIntent().getStringExtra("title");
            }
            if (getIntent().hasExtra("TagList")) {
                tagList = getIntent().getStringExtra("TagList");
            }

            if (MixPanel.getInstance() != null) {
                MixPanel.getInstance().screenVisited("Product Library", null, null, null);
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    public final void setupToolbar() {
        try {
            toolbar = findViewById(R.id.toolbarLayout);
            AppCompatTextView titleView = findViewById(R.id.toolbarTitleTv);
            toolbarBackIcon = findViewById(R.id.toolbarBackIv);

            // With no title extra, title stays "" and the toolbar shows the module name looked up
            // for moduleId instead.
            String toolbarTitle = !TextUtils.isEmpty(title) ? title : AppUtils.getModuleName(moduleId);
            titleView.setText(toolbarTitle);
            titleView.setTextColor(getResources().getColor(R.color.toolbar_title_textcolor));
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * The refresh button label comes from LanguagesKeySet, with the emptyRefresh string resource
     * as the fallback text.
     */
    public final void bindViews() {
        try {
            recyclerView = findViewById(R.id.myPerformanceAct_rv);
            emptyLayout = findViewById(R.id.fragmentMobcastEmptyLayout);
            emptyTitleView = findViewById(R.id.layoutEmptyTitleTv);
            emptyMessageView = findViewById(R.id.layoutEmptyMessageTv);
            emptyRefreshButton = findViewById(R.id.layoutEmptyRefreshBtn);
            AppCompatButton button = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            button.setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().getString(R.string.emptyRefresh)));

        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Shows the description as justified HTML in a WebView inside a dialog that back presses and
     * outside touches cannot close, so only its button dismisses it. The description is inserted
     * into the template as given.
     */
    public void showDescriptionDialog(String description) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_product_library_desc);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

                WebView webView = dialog.findViewById(R.id.dialogBYODWebView);

                AppCompatButton button = dialog.findViewById(R.id.dialogBYODAgreeBtn);

                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.loadData(String.format("<html><body style=\"text-align:justify\"><font size=\"3\"> %s </font></body></Html>", description),
                        "text/html", "utf-8");



            // Kept in its own try so that a theming or listener failure is only logged, and the
            // dialog still gets its dismiss handler and is shown.
            try{
                applyButtonTheme(button);
                // Returning true consumes the long press, so the WebView's default long-press
                // handling does not run.
                webView.setOnLongClickListener(new View.OnLongClickListener(){public boolean onLongClick(View v){return true;}});
                webView.setLongClickable(false);
            } catch (Exception e){
                Logger.logError(TAG, e);
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }

    }

    /**
     * Parses the session's saved-tags string as a JSON object and hands its "Tags" array to
     * parseTags as text. When the key is missing or null, the adapter and empty view are left as
     * they were; parse failures are only logged.
     */
    public final void loadSavedTags() {
        try {
            JsonObject json = JsonParser.parseString(ApplicationLoader.getInstance().getSession().getSavedTags()).getAsJsonObject();
            if (json.has("Tags") && !json.get("Tags").isJsonNull()) {
                parseTags(json.get("Tags").getAsJsonArray().toString());
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * A size of zero or less shows the localized welcome title followed by the module name, plus
     * the localized message. Any other size hides the empty layout. Only the empty layout's
     * visibility changes here.
     */
    public final void updateEmptyState(int size) {
        if (size <= 0) {
            emptyTitleView.setText(LanguagesKeySet.getInstance().getApp_welcome(getResources().getString(R.string.emptyMobcastTitle)) + " " + AppUtils.getModuleName(moduleId));
            emptyMessageView.setText(LanguagesKeySet.getInstance().getApp_welcome_desc(getResources().getString(R.string.new_empty_message)));
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs emptyRefreshButton from bindViews; a failure while styling is logged rather than
     * thrown.
     */
    public final void setupRefreshButton() {
        try {
            applyButtonStyle(emptyRefreshButton);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }


    /**
     * Builds a Tag from each array element and decides whether it is a leaf from its own child
     * array. Each leaf is given the first database row matching this module and tag id. The
     * adapter and empty view are only updated once the whole loop finishes, so one malformed
     * element skips the update for the entire list.
     */
    public final void parseTags(String tagsJsonArrayString) {
        try {
            JsonArray tagArray = JsonParser.parseString(tagsJsonArrayString).getAsJsonArray();
            ArrayList<Tag> tags = new ArrayList<>();
            for (int i = 0; i < tagArray.size(); i++) {
                Tag tag = new Tag();
                tag.dataSetter(tagArray.get(i).getAsJsonObject());
                tags.add(tag);

                String children = tag.getmChildren();
                // An empty children string becomes "[]", so it parses as an empty array and the
                // tag counts as a leaf.
                if (TextUtils.isEmpty(children)) {
                    children = "[]";
                }

                JsonArray childArray = JsonParser.parseString(children).getAsJsonArray();
                if (childArray.size() <= 0) { // last element
                    tag.setLastElement(true);
                    // The selection arguments fill the placeholders in order; for example, with
                    // moduleId "5" and tag id "12" it matches rows where _moduleid is 5 and _tagid
                    // is 12.
                    Cursor cursor = getContentResolver().query(
                            BroadcastContract.CONTENT_URI,
                            null,
                            "_moduleid=? AND _tagid=?",
                            new String[]{moduleId, tag.getmTagId()}, null);
                    // The cursor is closed on both branches, including when the query returns zero
                    // rows; a leaf with no matching row keeps no Universal.
                    if (cursor != null && cursor.getCount() > 0) {
                        ArrayList<Universal> universals = Universal.retrieveFromDatabase(cursor);
                        if (universals.size() > 0) {
                            tag.setUniversal(universals.get(0));
                        }
                        cursor.close();
                    } else if (cursor != null) {
                        cursor.close();
                    }
                } else {
                    tag.setLastElement(false);
                }
            }
            // Replaces the adapter's items with the full list, and the empty view is then shown
            // when that list is empty.
            adapter.setItems(tags);
            updateEmptyState(tags.size());
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }


    /**
     * The adapter is attached and refreshed before any data arrives. The source is then chosen:
     * root with network fetches and reloads, root offline reads the session, and a child level
     * parses the passed list.
     */
    public final void initContent() {
        adapter = new TagListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.refresh();
        if (isFromRoot) {
            if (AppUtils.isNetworkAvailable()) {
                fetchProductLibrary(true);
            } else {
                loadSavedTags();
            }
        } else {
            // A null list shows the empty view directly; a passed "[]" reaches the same state
            // through parseTags with a size of zero.
            if (tagList == null) {
                updateEmptyState(0);
            } else {
                parseTags(tagList);
            }
        }
    }


    /**
     * Gives the list a vertical LinearLayoutManager; onCreate runs this before initContent sets
     * the adapter.
     */
    public final void setupLayoutManager() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Not wrapped in try, so it relies on bindViews and setupToolbar having found both views. The
     * refresh button always reloads tags after fetching.
     */
    public final void setupClickListeners() {
        emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchProductLibrary(true);
            }
        });

        toolbarBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Decides by the tag's child array. A non-empty array opens another level with the same title
     * and moduleId, isFromRoot false, and the array text as "TagList". An empty array opens the
     * documents screen for the tag's content.
     */
    public void openTag(Tag tag) {
        String children = tag.getmChildren();
        if (TextUtils.isEmpty(children)) {
            children = "[]";
        }
        JsonArray childArray = JsonParser.parseString(children).getAsJsonArray();
        // For example, children "[{...},{...}]" has size 2, so a new level is started with those
        // two entries as its list.
        if (childArray.size() > 0) {
            Intent intent = new Intent(this, ProductLibraryActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("moduleId", moduleId);
            intent.putExtra("isFromRoot", false);
            intent.putExtra("TagList", childArray.toString());
            startActivity(intent);
        } else {
            Universal universal = tag.getUniversal();
            if (universal == null) {
                Toast.makeText(this, "Content not found.", Toast.LENGTH_SHORT).show();
                return;
            }

            // A leaf is opened only when it has content with at least one file entry; otherwise a
            // toast is shown and the method returns before the transition animation.
            if (universal.getmArrayListFileInfo().size() <= 0) {
                Toast.makeText(this, "File/s not found.", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(this, ProductLibraryDocumentsActivity.class);
            intent.putExtra("universal_object", universal);
            startActivity(intent);
        }
        // Reached only after an activity has been started on either branch.
        ActivityUtils.animateForward(this);
    }


    /**
     * Stores the module and tag ids for reporting, then sends two analytics events that carry the
     * module name and tag name, but only when a MixPanel instance exists.
     */
    public void reportTagSelection(String tagId, String tagName) {
        try {
            TagReporting.getInstance().saveDataForReporting(moduleId, tagId);
            if (MixPanel.getInstance() != null) {
                MixPanel.getInstance().actionPerformed("Tag Selected", null, null, tagName, null, null, null, null, null, null,
                        null, null, null, AppUtils.getModuleName(moduleId), null);
                MixPanel.getInstance().tagSelectEvent(AppUtils.getModuleName(moduleId), tagName);
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Offline shows the localized no-internet toast, and online with no content shows a retry
     * toast. Otherwise it posts the employee, content and module ids with a "Requesting..."
     * progress message, and writes the content's module id, broadcast id and approval flag to the
     * broadcast provider on both success and failure.
     */
    public void unlockContent(final Universal universal) {
        try {
            Toast toast;
            if (AppUtils.isNetworkAvailable()) {
                if (universal == null) {
                    toast = Toast.makeText(this, "Please re-visit section in sometime.", Toast.LENGTH_SHORT);
                } else {
                    // The body takes the form {"EmployeeID":…, "ContentID":…, "ModuleID":…}, with
                    // the values taken from the session and the content.
                    JsonObject object = new JsonObject();
                    object.addProperty("EmployeeID", ApplicationLoader.getInstance().getSession().getEmployeeId());
                    object.addProperty("ContentID", universal.getBroadcastID());
                    object.addProperty("ModuleID", universal.getModuleID());

                    String url = "https://library.example/api/product-library/unlock-content";
                    // 1 is the POST request method
                    BroadcastCommentManager.getInstance().sendRequest(
                            this,
                            1,
                            url,
                            object.toString(),
                            true,
                            "Requesting...",
                            new ResponseListener() {
                                @Override
                                public void onFailureResponse(String message) {
                                    Toast.makeText(ProductLibraryActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                                    // The failure path writes the same row as the success path,
                                    // after telling the user to try again.
                                    ContentValues values = new ContentValues();
                                    values.put("_moduleid", universal.getModuleID());
                                    values.put("_broadcastid", universal.getBroadcastID());
                                    values.put("_isapproved", universal.getIsApproved());
                                    AsyncDbManager.getInstance().insert(ProductLibraryActivity.this,
                                            getContentResolver(),
                                            BroadcastContract.CONTENT_URI,
                                            values,
                                            false,
                                            "",
                                            null);
                                }

                                @Override
                                public void onSuccessResponse(String response) {
                                    ContentValues values = new ContentValues();
                                    values.put("_moduleid", universal.getModuleID());
                                    values.put("_broadcastid", universal.getBroadcastID());
                                    values.put("_isapproved", universal.getIsApproved());
                                    AsyncDbManager.getInstance().insert(ProductLibraryActivity.this,
                                            getContentResolver(),
                                            BroadcastContract.CONTENT_URI,
                                            values,
                                            false,
                                            "",
                                            null);
                                }
                            }
                    );
                    // Returns here because toast is never assigned on this path, and the
                    // toast.show() below would otherwise not compile.
                    return;
                }
            } else {
                toast = Toast.makeText(this, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)), Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }


    /**
     * Both texts come from LanguagesKeySet, with the English strings passed as the fallbacks.
     */
    public void showAccessDenied() {
        try {
            ActivityUtils.showDialog(this, LanguagesKeySet.getInstance().getApp_Access_Denied("Access Denied"), LanguagesKeySet.getInstance().getApp_click_on_unlock_button_to_send_access_request_to_admin("Click on unlock button to send access request to admin."));
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling, and the back transition animation is
        // applied last.
        super.onBackPressed();
        finish();
        ActivityUtils.animateBack(this);
    }
}
