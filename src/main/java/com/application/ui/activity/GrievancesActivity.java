/*
 * Shows one module's list of grievance tickets, keeping a local content-provider copy in step with
 * the server and showing it in a recycler view, or an empty-state frame when there are no rows.
 * onCreate reads the intent extras first, then sets up the toolbar and views, because the toolbar
 * title, the empty-state text and every database filter depend on moduleId. Each onResume,
 * pull-to-refresh or empty-state refresh tap calls fetchGrievances. On a success response, the
 * module's grievance rows and the whole tags table are replaced from the JSON. Whether or not the
 * response counts as a success, the list is then reloaded from the database, and updateList
 * switches between the list and the empty frame. The one grievances list is shared by the database
 * reader, the adapter and the item click handler, so adapter positions index straight into it.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.beans.Grievance;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.Universal;
import com.application.ui.view.ObservableRecyclerView;
import com.application.utils.ApplicationLoader;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.ApiRequestTask;
import unnamed.ActivityUtils;
import unnamed.AppUtils;
import unnamed.GrievanceAdapter;
import unnamed.GrievanceContract;
import unnamed.JsonArray2;
import unnamed.JsonException;
import unnamed.JsonObject;
import unnamed.Logger;
import unnamed.TagsContract;

public class GrievancesActivity extends BaseFontActivity {

    /**
     * Used as the log tag and also handed to ApiRequestTask with each request.
     */
    private static final String TAG = GrievancesActivity.class.getSimpleName();
    private Toolbar toolbar;
    private AppCompatTextView toolbarTitle;
    private ImageView toolbarBackIcon;
    /**
     * The same list instance is given to GrievanceAdapter, so it is cleared and refilled in place
     * rather than replaced; that is what lets notifyDataSetChanged show the new rows.
     */
    private ArrayList grievances = new ArrayList();
    private ObservableRecyclerView grievancesList;
    private Intent intent;
    private boolean isFromNotification;
    private String moduleId;
    private FloatingActionButton addButton;
    private GrievanceAdapter adapter;
    private AppCompatTextView emptyTitle, emptyMessage;
    private FrameLayout emptyDataFrame;
    private AppCompatButton emptyRefreshButton;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * True only until the first onResume, which passes it as forceType; every later resume passes
     * false.
     */
    private boolean firstLoad = true;
    private String isFilterEnabled = "false";
    private Universal universal;

    /**
     * Builds the request from moduleId and the stored user id, so readIntentExtras must already
     * have run. The method returns as soon as the task is started; the list changes only when
     * onResponse runs. forceType is passed through unchanged to ApiRequestTask.
     */
    private void fetchGrievances(boolean forceType) {
        try {

            // The path ends with the module id and then the user id; a null moduleId becomes the
            // text "null" through Java string concatenation.
            String url = "https://portal.example/api/broadcast/posts/" + moduleId + "/" +
                    ApplicationLoader.getInstance().getPreferences().getUserId();
            ApiRequestTask task = new ApiRequestTask(this, forceType,
                    getString(R.string.loadingRefresh), null,
                    url, 0, TAG);
            task.setApiResultListener(new ApiRequestTask.ApiResultListener() {
                @Override
                public void onResponse(String result) {
                    try {

                        // On success, the rows are stored first and then read back, so the screen
                        // shows exactly what was saved, sorted by the database query.
                        if (AppUtils.isSuccessResponse(result)) {

                            // Parse and store the grievances data
                            parseGrievancesResponse(result);

                            // Read the data from database
                            readGrievancesFromDb();

                        } else {

                            try {

                                // On a non-success response, rows saved by an earlier fetch are
                                // shown before any server message, so the screen is not left
                                // blank.
                                readGrievancesFromDb();

                                JsonObject jsonObject = new JsonObject(result);

                                // The server's Message is shown only when it is non-empty.
                                if (!TextUtils.isEmpty(jsonObject.optString("Message"))) {
                                    ActivityUtils.showMessage(GrievancesActivity.this,
                                            jsonObject.optString("Message"));
                                }
                            } catch (JsonException e) {
                                // A result that is not JSON ends up here after the cached rows
                                // have already been loaded, so it is only logged.
                                Logger.logMessage(TAG, e.getMessage());
                            }
                        }

                        // Stops the spinner started by either refresh handler; the first onResume
                        // fetch never starts it, and the check then does nothing.
                        if (swipeRefresh.isRefreshing())
                            swipeRefresh.setRefreshing(false);

                    } catch (Exception e) {
                        Logger.logException(TAG, e);
                    }
                }
            });
            task.execute();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Loads this module's rows, newest first by unix_timestamp. If the query returns no rows, the
     * list is left empty.
     */
    private void readGrievancesFromDb() {
        try {
            // The null projection returns every column; moduleId is bound as a selection argument
            // instead of being joined into the SQL text.
            Cursor cursor = getContentResolver().query(GrievanceContract.CONTENT_URI, null,
                    "grievance_module_id=?",
                    new String[]{moduleId},
                    "unix_timestamp DESC");

            // The list is cleared before the rows are read, so an empty result empties it.
            if (grievances != null && grievances.size() > 0)
                grievances.clear();

            // A null cursor or zero rows skips the loop and leaves the list empty, so updateList
            // shows the empty frame.
            if (cursor != null && cursor.getCount() > 0) {

                // The do-while reads the current row before advancing, so the cursor has to be
                // placed on the first row; getCount() > 0 guarantees that row exists.
                cursor.moveToFirst();

                do {

                    Grievance grievance = new Grievance();

                    // These column names must match the keys written in parseGrievancesResponse,
                    // including the spelling "greivance_id".
                    grievance.setmChatResponse(cursor
                            .getString(cursor.getColumnIndex("chat_response")));

                    grievance.setmGrievanceId(cursor
                            .getString(cursor.getColumnIndex("greivance_id")));

                    grievance.setmTitle(cursor.getString(cursor
                            .getColumnIndex("grievance_tag")));

                    // The time shown comes from the converted last-chat timestamp; it stays unset
                    // for rows where parseGrievancesResponse skipped that column.
                    grievance.setmTime((cursor.getString(cursor
                            .getColumnIndex("chat_timestamp"))));

                    grievance.setmGrievanceStatus(cursor.getString(cursor.
                            getColumnIndex("grievance_status")));

                    grievances.add(grievance);

                } while (cursor.moveToNext());
            }

            if (cursor != null)
                cursor.close();

            // Called even when no rows were read, so the empty frame replaces a list that showed
            // rows before.
            updateList();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Must run before setupToolbar and bindViews, because both read moduleId.
     */
    private void readIntentExtras() {
        intent = getIntent();
        AppUtils.logIntent(TAG, intent);
        try {

            if (intent != null) {

                this.isFromNotification = intent.getBooleanExtra("isFromNotification", false);

                this.moduleId = intent.getStringExtra("moduleId");

                // universal stays null when the extra is absent, and the add button then leaves it
                // out of the create intent.
                if (intent.hasExtra("universal_objectCourse")) {
                    universal = (Universal) intent.getParcelableExtra("universal_objectCourse");
                }

                if (intent.hasExtra("IsFilterEnabled")) {
                    this.isFilterEnabled = intent.getStringExtra("IsFilterEnabled");
                }
            }

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * The toolbar title is the module name looked up from moduleId.
     */
    private void setupToolbar() {
        try {
            // Init the toolbar here
            this.toolbar = findViewById(R.id.toolbarLayout);
            this.toolbarTitle = findViewById(R.id.toolbarTitleTv);
            this.toolbarTitle.setText(AppUtils.getModuleName(moduleId));
            this.toolbarBackIcon = findViewById(R.id.toolbarBackIv);
            // Set the toolbar
            setSupportActionBar(this.toolbar);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * setupRefresh and setupClickListeners are called last because they use the view fields
     * assigned at the top of this method.
     */
    private void bindViews() {
        try {
            // Init the views here
            this.grievancesList = findViewById(R.id.recycler_grievances);
            this.swipeRefresh = findViewById(R.id.swipe_refresh_layout);
            this.addButton = findViewById(R.id.fab_grievance);
            this.emptyTitle = findViewById(R.id.layoutEmptyTitleTv);
            this.emptyMessage = findViewById(R.id.layoutEmptyMessageTv);
            this.emptyDataFrame = findViewById(R.id.frame_empty_data);
            this.emptyRefreshButton = findViewById(R.id.layoutEmptyRefreshBtn);
            AppCompatButton layoutEmptyRefreshBtn = findViewById(R.id.layoutEmptyRefreshBtn);
            layoutEmptyRefreshBtn.setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().
                    getString(R.string.emptyRefresh)));

            emptyTitle.setText(LanguagesKeySet.getInstance().getApp_welcome(LanguagesKeySet.getInstance().getApp_welcome(getResources().getString(R.string.emptyMobcastTitle))) + " " + AppUtils.getModuleName(moduleId));
            emptyMessage.setText(LanguagesKeySet.getInstance().getApp_welcome_desc("When you'll add " + AppUtils.getModuleName(moduleId) + ", it will show up here."));

            // Uses the language-set welcome text when it is non-empty, otherwise the text built
            // from the string resource.
            String defaultTitle = LanguagesKeySet.getInstance().getApp_welcome(getResources().getString(R.string.emptyMobcastTitle));
            String langData = LanguagesKeySet.getInstance().getApp_welcome();
            if (!TextUtils.isEmpty(langData)) {
                defaultTitle = langData;
            }

            // Replaces the title set above. For example, a welcome text of "Welcome" and a module
            // named "Helpdesk" give "Welcome Helpdesk".
            emptyTitle.setText(defaultTitle + " " + AppUtils.getModuleName(moduleId));

            // Same fallback pattern as the title: the language-set text is used when non-empty,
            // otherwise the string resource.
            String defaultMsg = getResources().getString(R.string.this_section_empty);
            String languageData = LanguagesKeySet.getInstance().getApp_this_section_is_empty();
            if (!TextUtils.isEmpty(languageData)) {
                defaultMsg = languageData;
            }

            // Replaces the message set earlier in this method.
            emptyMessage.setText(defaultMsg);

            setupRefresh();

            setupClickListeners();

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * All of this module's rows are deleted before the insert, so tickets the server no longer
     * returns drop out of the list. An exception in any record stops the loop at that record; rows
     * inserted before it remain, and the delete is not undone.
     */
    private void parseGrievancesResponse(String result) {
        try {

            JsonObject jsonObject = new JsonObject(result);

            JsonArray2 train = jsonObject.getArray("data");

            // Delete the existing records
            getContentResolver().delete(GrievanceContract.CONTENT_URI,
                    "grievance_module_id=?",
                    new String[]{moduleId});

            try {

                // With no "data" array nothing is inserted, and the module is left with no stored
                // rows after the delete.
                if (train != null) {

                    for (int i = 0; i < train.length(); i++) {

                        JsonObject grievance = train.getObject(i);

                        String id = grievance.optString("BroadcastID");

                        // TagID and StatusID are nested objects; the tag name, tag id, status
                        // value, visible status and status id are each read from them.
                        String tag = grievance.getObject("TagID").optString("TagName");

                        String status = grievance.getObject("StatusID").optString("StatusValue");

                        // The same value goes into both created_on and unix_timestamp;
                        // unix_timestamp is the column readGrievancesFromDb sorts on, newest
                        // first.
                        String createdOn = grievance.optString("UnixTimestamp");

                        ContentValues statusValues = new ContentValues();

                        statusValues.put("greivance_id", id);

                        // The module id is taken from each record, not from this.moduleId; a
                        // record whose ModuleID differs is stored but never matched by this
                        // screen's query.
                        statusValues.put("grievance_module_id",
                                grievance.optString("ModuleID"));

                        statusValues.put("grievance_tag", tag);

                        statusValues.put("grievance_tag_id",
                                grievance.getObject("TagID").optString("TagID"));

                        statusValues.put("created_on",
                                createdOn);

                        statusValues.put("grievance_status", status);

                        statusValues.put("grievance_visible_status",
                                grievance.getObject("StatusID").optString("VisibleStatus"));

                        statusValues.put("grievance_status_id",
                                grievance.getObject("StatusID").optString("StatusID"));

                        statusValues.put("unix_timestamp",
                                createdOn);

                        statusValues.put("grievance_is_read_admin",
                                grievance.getBoolean("UnreadByEmployee"));

                        statusValues.put("grievance_is_read_user",
                                grievance.getBoolean("UnreadByAdmin"));

                        statusValues.put("chat_response",
                                grievance.optString("LastChat"));

                        String chatTimestamp = grievance.optString("LastChatTimestamp");
                        // Skips the conversion when the field is empty or is the literal string
                        // "null", leaving chat_timestamp unset for that row.
                        if (!TextUtils.isEmpty(chatTimestamp) && !chatTimestamp.equalsIgnoreCase("null"))
                            statusValues.put("chat_timestamp",
                                    AppUtils.convertTimestamp(chatTimestamp));

                        getContentResolver().insert(GrievanceContract.CONTENT_URI,
                                statusValues);
                    }
                }

            } catch (Exception e) {
                Logger.logException(TAG, e);
            }

            // Tags are parsed in their own try block, so a tags failure does not touch the
            // grievance rows already stored, and a grievance failure does not stop this step.
            try {

                JsonObject jsonObjectSub = jsonObject.getObject("meta");

                if (jsonObjectSub != null) {
                    JsonArray2 array2 = jsonObjectSub.getArray("Tags");

                    // The whole tags table is cleared, not just this module's tags, and only when
                    // a Tags array is present; a missing meta or Tags entry keeps the old tags.
                    if (array2 != null) {

                        // Clear the tags table first
                        getContentResolver().delete(TagsContract.CONTENT_URI, null, null);

                        // Process the list data
                        storeTags(array2);
                    }
                }

            } catch (JsonException e) {
                e.printStackTrace();
            }

        } catch (JsonException e) {
            e.printStackTrace();
        }
    }

    private void setupClickListeners() {
        try {
            toolbarBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the screen and then applies the exit animation.
                    finish();
                    ActivityUtils.applyExitTransition(GrievancesActivity.this);
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The create screen opens only when online; it gets moduleId, plus universal
                    // when that extra was supplied.
                    if (AppUtils.isInternetAvailable()) {
                        Intent chat = new Intent(GrievancesActivity.this,
                                GrievanceCreateActivity_.class);
                        chat.putExtra("moduleId", moduleId);
                        if (universal != null) {
                            chat.putExtra("universal_objectCourse", universal);
                        }
                        startActivity(chat);
                        ActivityUtils.applyEnterTransition(GrievancesActivity.this);

                    } else {
                        ActivityUtils.showMessage(GrievancesActivity.this,
                                LanguagesKeySet.getInstance().
                                        getApp_check_your_internet_connection(getString(R.string.internet_unavailable)));
                    }
                }
            });
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * The list and the empty frame always get opposite visibility, decided by whether grievances
     * has any rows.
     */
    private void updateList() {
        try {

            // View visibility
            grievancesList.setVisibility(grievances != null && grievances.size() > 0 ?
                    View.VISIBLE : View.GONE);
            emptyDataFrame.setVisibility(grievances == null || grievances.size() == 0 ?
                    View.VISIBLE : View.GONE);

            if (grievances != null && grievances.size() > 0) {

                // The adapter is built once, over the shared list; later calls only ask
                // notifyAdapterChange to refresh it.
                if (adapter == null) {

                    // Create the layout manager
                    grievancesList.setLayoutManager(new LinearLayoutManager(this,
                            RecyclerView.VERTICAL,
                            false));

                    // Create the adapter
                    adapter = new GrievanceAdapter(this, grievances);

                    // Bind the adapter to list
                    grievancesList.setAdapter(adapter);

                } else {
                    // The pair (-1, true) selects the notifyDataSetChanged branch in
                    // notifyAdapterChange.
                    notifyAdapterChange(-1, true);
                }

                // The listener is attached again on every call that has rows, replacing the
                // previous one on the same adapter.
                adapter.setOnItemClickListener(new GrievanceAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // The clicked position indexes grievances directly, which holds because
                        // the adapter is built over this same list.
                        if (AppUtils.isInternetAvailable()) {
                            Intent chat = new Intent(GrievancesActivity.this,
                                    GrievanceChatActivity.class);
                            // The chat screen gets the ticket id, its status and its last-chat
                            // time under the keys id, statusChat and statusTime, along with
                            // moduleId.
                            chat.putExtra("id", ((Grievance) grievances.get(position)).getmGrievanceId());
                            chat.putExtra("statusChat", ((Grievance) grievances.get(position)).getmGrievanceStatus());
                            chat.putExtra("statusTime", ((Grievance) grievances.get(position)).getmTime());
                            chat.putExtra("moduleId", moduleId);
                            startActivity(chat);

                            // The event name joins the module name, the word "ticket", the ticket
                            // id and "click". For example, module "Helpdesk" and ticket "42" give
                            // "Helpdesk ticket 42 click".
                            if (MixPanel.getInstance() != null) {
                                MixPanel.getInstance().actionPerformed(AppUtils.getModuleName(moduleId) + " ticket " + ((Grievance) grievances.get(position)).getmGrievanceId() + " click", null, null, null, null, null, null, null, null, null, null, null,
                                        AppUtils.getModuleName(moduleId), null, null);
                            }

                            ActivityUtils.applyEnterTransition(GrievancesActivity.this);

                        } else {
                            ActivityUtils.showMessage(GrievancesActivity.this,
                                    LanguagesKeySet.getInstance().
                                            getApp_check_your_internet_connection(getString(R.string.internet_unavailable)));
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Both refresh paths turn the spinner on and force a fetch; onResponse turns it off again.
     */
    private void setupRefresh() {
        try {
            // Set the refresh color
            swipeRefresh.setColorSchemeColors(Color.parseColor("#FD3F1F"),
                    Color.parseColor("#FFCD00"),
                    Color.parseColor("#8F46AD"),
                    Color.parseColor("#02B86B"),
                    Color.parseColor("#008CED"));

            // Reload the data every time the view is pulled down
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefresh.setRefreshing(true);
                    // Fetch the data
                    fetchGrievances(true);
                }
            });

            emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No pull gesture started the spinner on this path, so it is turned on here
                    // for onResponse to clear.
                    swipeRefresh.setRefreshing(true);
                    // Fetch the data
                    fetchGrievances(true);
                }
            });

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Walks the tag tree depth-first, inserting each tag before its children. A JsonException is
     * caught inside each recursive call, so it skips only the remaining entries at that level, and
     * the parent carries on with its next sibling.
     */
    private void storeTags(JsonArray2 lists) {
        try {

            for (int i = 0; i < lists.length(); i++) {

                JsonObject subTag = lists.getObject(i);

                ContentValues tagValue = new ContentValues();

                tagValue.put("tag_id", subTag.getString("TagID"));
                tagValue.put("tag_name", subTag.getString("TagName"));

                tagValue.put("parent_tag_id", subTag.getString("ParentTagID"));

                String priority = subTag.getString("ParentTagID");
                // An empty value, or the literal string "null", is stored as "0".
                if (TextUtils.isEmpty(priority) || priority.equalsIgnoreCase("null"))
                    priority = "0";

                tagValue.put("priority", priority);

                getContentResolver().insert(TagsContract.CONTENT_URI, tagValue);

                // Store the nested tags as well
                Object c = subTag.getValue("Children");
                // Recurses only when Children is present and does not print as "null", so leaf
                // tags end the recursion.
                if (c != null && !c.toString().equalsIgnoreCase("null")) {
                    storeTags(subTag.getArray("Children"));
                }
            }
        } catch (JsonException e) {
            Logger.logMessage(TAG, e.getMessage());
        }
    }

    /**
     * Posts to a Handler on the current thread's looper, so the notify runs after the current call
     * returns. The branch depends on both arguments: (-1, true) calls notifyDataSetChanged; (-1,
     * false) refreshes the range from 0 to the item count; (5, true) calls notifyItemChanged(5);
     * (5, false) calls notifyItemInserted(5). The last two run only when the item count is at
     * least 5.
     */
    private void notifyAdapterChange(final int position, final boolean isArrayListCleared) {
        try {
            /**
             * Runnable to update the adapter change
             */
            new Handler().post(new Runnable() {
                public void run() {
                    try {

                        if (position != -1 && isArrayListCleared) {

                            // If there is data in the adapter
                            if (grievancesList.getAdapter().getItemCount() >= position) {

                                // Update the adapter
                                grievancesList.getAdapter().notifyItemChanged(position);
                            }

                        } else if (position == -1 && isArrayListCleared) {

                            // Update the adapter
                            grievancesList.getAdapter().notifyDataSetChanged();

                        } else if (position == -1 && !isArrayListCleared) {

                            // If there is data in the adapter
                            if (adapter.getItemCount() > 0) {

                                // Update the adapter
                                grievancesList.getAdapter().notifyItemRangeChanged(0,
                                        adapter.getItemCount());
                            }

                        } else if (position != -1 && !isArrayListCleared) {

                            // If there is data in the adapter
                            if (grievancesList.getAdapter().getItemCount() >= position) {

                                if (position > 0) {

                                    // Update the adapter
                                    grievancesList.getAdapter().notifyItemInserted(position);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.logException(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * The layout must be set before any findViewById call; the extras are read before the toolbar
     * and views because both use moduleId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grievance);
        try {
            initActivity();
            // Read the intent extras
            readIntentExtras();
            // Setup the toolbar
            setupToolbar();
            // Bind the views
            bindViews();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Fetches again on every resume, so returning from the create or chat screen reloads the list;
     * only the first resume passes true as forceType.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Fetch the data
            fetchGrievances(firstLoad);
            firstLoad = false;
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

}
