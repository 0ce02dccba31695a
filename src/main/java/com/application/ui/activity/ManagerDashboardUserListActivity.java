/*
 * Shows the employees linked to one manager-dashboard item, split into a Read tab, an In Progress
 * tab for course modules only, and a Pending tab, and loads each tab's list from the server.
 * onCreate reads the intent extras, builds the views and tabs, and then binds the adapter, which
 * makes the first fetch for "Read". Selecting a tab stores its tag in actionName and fetches
 * again. Both success and failure pass through populateUserList, which refills the shared
 * userList. On the Pending tab the toolbar text becomes a remind-all action that sends one
 * reminder request for every employee in that list.
 */
package com.application.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.LanguagesKeySet;
import com.application.beans.MgrDashData;
import com.application.beans.MgtDashUserList;
import com.application.beans.ResponseListener;
import com.application.utils.ApplicationLoader;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import unnamed.BroadcastCommentManager;
import unnamed.ActivityUtils;
import unnamed.Logger;
import unnamed.UserListAdapter;
import unnamed.AppUtils;

public class ManagerDashboardUserListActivity extends BaseFontActivity {

    public static final String TAG = ManagerDashboardUserListActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private UserListAdapter adapter;
    private TabLayout tabLayout;
    private AppCompatTextView toolbarSelectAll;
    private ImageView backButton;
    private MgrDashData dashData;
    /**
     * Holds MgtDashUserList models. It is cleared and refilled on each fetch, so sendReminder
     * always works on the rows of the tab that was loaded last.
     */
    private ArrayList userList = new ArrayList();
    /**
     * Starts as "Read" to match the tag of the first tab. It goes into the request body and the
     * URL path, and it is passed to the adapter with each list.
     */
    private String actionName = "Read";
    /**
     * These stay empty strings when the intent has no matching extra, and they are sent as they
     * are.
     */
    private String team = "",designation ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // readIntentExtras must run before initViews and setupTabs because both read dashData.
        // setupTabs must run before setupAdapter so that the tabs exist when the first fetch fills
        // the list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_dashboard_user_list);
        readIntentExtras();
        initViews();
        setupTabs();
        setupLayoutManager();
        setupAdapter();
    }

    /**
     * Each call creates a new adapter and then loads the list for the current actionName. No tab
     * listener fires for the first tab, so this is where the initial load happens.
     */
    public void bindAdapter() {
        adapter = new UserListAdapter(this);
        recyclerView.setAdapter(adapter);
        fetchEmployeeActivity();
    }

    /**
     * Read intent extras
     */
    private void readIntentExtras() {
        Intent intent = getIntent();

        // Each field keeps its default when its extra is absent. If "object" is missing, dashData
        // stays null, and later code calls methods on it.
        if (null != intent) {
            if (intent.hasExtra("object")) {
                dashData = intent.getParcelableExtra("object");
            }

            if (intent.hasExtra("Team")) {
                team = intent.getStringExtra("Team");
            }

            if (intent.hasExtra("Designation")) {
                designation = intent.getStringExtra("Designation");
            }
        }
    }

    /**
     * Loads the employees for the current tab and hands them to populateUserList on both success
     * and failure.
     */
    private void fetchEmployeeActivity() {

        JsonObject jReqParams = new JsonObject();

        try {
            jReqParams.addProperty("ModuleID",dashData.getmModuleID());
            jReqParams.addProperty("BroadcastID", dashData.getmBroadcastID());
            jReqParams.addProperty("EmployeeID", ApplicationLoader.getInstance().getPreferences().getEmployeeId());
            jReqParams.addProperty("ActionName", actionName);
            jReqParams.addProperty("Team", team);
            jReqParams.addProperty("Designation", designation);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        // The path repeats the module ID, broadcast ID, employee ID and action name from the body.
        // For example, module 5, broadcast 12, employee 42 and Pending give
        // ".../employee-activity/5/12/42/Pending".
        String strAPIUrl = "https://app.example/api/managerdashboard/employee-activity/" + dashData.getmModuleID() + "/" + dashData.getmBroadcastID() + "/" + ApplicationLoader.getInstance().getPreferences().getEmployeeId() + "/" + actionName;
        BroadcastCommentManager.getInstance().sendRequest(this, 0, strAPIUrl, jReqParams.toString(), true, "Loading...", new ResponseListener() {
            @Override
            public void onSuccessResponse(String strJsonResponse) {
                AppUtils.hideProgressDialog();
                JsonObject jObjectResponse = JsonParser.parseString(strJsonResponse).getAsJsonObject();

                JsonArray jArrData = new JsonArray();
                // "data" is used only when it is present, not JSON null, and an array. Any other
                // response leaves the array empty, so the list is cleared instead of keeping the
                // previous tab's rows.
                if (jObjectResponse.has("data") && !jObjectResponse.get("data").isJsonNull() && jObjectResponse.get("data").isJsonArray())
                    jArrData = jObjectResponse.get("data").getAsJsonArray();
                populateUserList(jArrData);
            }

            @Override
            public void onFailureResponse(String msg) {
                AppUtils.hideProgressDialog();
                String errorMessage = AppUtils.getErrorMessage(msg);
                Toast.makeText(ManagerDashboardUserListActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                // Clears the list after a failure so that rows from the previous tab are not shown
                // under the newly selected tab.
                populateUserList(new JsonArray());
            }
        });
    }

    private void initViews() {
        AppCompatTextView mToolbarTv = findViewById(R.id.toolbarTitleTv);
        // This line calls a method on dashData, so the activity needs the "object" extra.
        mToolbarTv.setText(dashData.getmTitle());
        toolbarSelectAll = (AppCompatTextView) findViewById(R.id.toolbarSelectAllTv);
        // A single space serves as blank placeholder text until the Pending tab puts the
        // remind-all label here.
        toolbarSelectAll.setText(" ");
        AppUtils.applyStyle(toolbarSelectAll);
        backButton = (ImageView) findViewById(R.id.toolbarBackIv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.mgrDash_tabs);
        recyclerView = (RecyclerView) findViewById(R.id.mgrDash_rv);
    }

    private void setupTabs() {
        try {
            // Adding Tabs at Run Time
            String strCompleted = LanguagesKeySet.getInstance().getApp_completed(getString(R.string.completed));
            String strPending = LanguagesKeySet.getInstance().getApp_pending(getString(R.string.pending));
            String strInProgress = LanguagesKeySet.getInstance().getApp_in_progress(getString(R.string.in_progress));

            // The tab tags are the actionName values sent to the server. The visible text comes
            // from the language set, with string resources as fallback.
            TabLayout.Tab tabGCompleted = tabLayout.newTab();
            tabGCompleted.setText(strCompleted);
            tabGCompleted.setTag("Read");
            tabLayout.addTab(tabGCompleted);

            // The In Progress tab is added only when the module name equals "Course", ignoring
            // case. It sits between the other two tabs, so Pending is at position 2 for courses
            // and at 1 otherwise. Later code reads tags, not positions.
            if (dashData.getmModuleName().equalsIgnoreCase("Course")) {
                TabLayout.Tab tabIProgress = tabLayout.newTab();
                tabIProgress.setText(strInProgress);
                tabIProgress.setTag("InProgress");
                tabLayout.addTab(tabIProgress);
            }

            TabLayout.Tab tabGPending = tabLayout.newTab();
            tabGPending.setText(strPending);
            tabGPending.setTag("Pending");
            tabLayout.addTab(tabGPending);


            // Tab Selection Listener
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab arg0) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab arg0) {

                    // The tab is looked up again by position, and actionName is taken from its
                    // tag. All three tabs set a tag here.
                    TabLayout.Tab tabGet = tabLayout.getTabAt(arg0.getPosition());
                    if (null != tabGet) {
                        actionName = "" + tabGet.getTag();
                    }

                    // Show Remind All only for the Pending tab
                    if (actionName.equalsIgnoreCase("pending")) {
                        String strRemindAll = LanguagesKeySet.getInstance().getApp_remind_all(getString(R.string.remind_all));
                        toolbarSelectAll.setText(strRemindAll);
                        toolbarSelectAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String strAlert = LanguagesKeySet.getInstance().getApp_remind_alert_text_all(getString(R.string.alert_title_remind));
                                String strYes = LanguagesKeySet.getInstance().getApp_alert_yes(getString(R.string.alert_yes));
                                String strNo = LanguagesKeySet.getInstance().getApp_alert_no(getString(R.string.alert_no));
                                new AlertDialog.Builder(ManagerDashboardUserListActivity.this)
                                        .setMessage(strAlert)
                                        .setPositiveButton(strYes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // An empty ID string tells sendReminder to include
                                                // every employee currently in userList.
                                                sendReminder("");
                                            }
                                        })
                                        .setNegativeButton(strNo, null)
                                        .show();
                            }
                        });
                    } else {
                        // Switching away from Pending blanks the label and removes the click
                        // handler, so the toolbar text stops acting as a button.
                        toolbarSelectAll.setText(" ");
                        toolbarSelectAll.setOnClickListener(null);
                    }
                    // Every change of selection reloads the list. Reselecting the same tab does
                    // nothing.
                    fetchEmployeeActivity();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab arg0) {

                }
            });

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void populateUserList(JsonArray jArrData) {
        // The same list instance is cleared and refilled, then handed to the adapter together with
        // the action name it was fetched for.
        userList.clear();
        for (int i = 0; i < jArrData.size(); i++) {
            MgtDashUserList model = new MgtDashUserList();
            model.dataSetter(jArrData.get(i).getAsJsonObject());
            userList.add(model);
        }
        adapter.updateList(userList, actionName);
    }

    private void setupLayoutManager() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupAdapter() {
        bindAdapter();
    }

    public void sendReminder(String strEmpId) {

        StringBuilder sb = new StringBuilder();
        // The JSON is assembled as text with the values left unquoted. For example, employee 42,
        // module 5 and broadcast 12 give {"EmployeeID":42,"ModuleID":5,"BroadcastID":12,...}.
        sb.append("{")
                .append("\"EmployeeID\":").append(ApplicationLoader.getInstance().getPreferences().getEmployeeId()+",")
                .append("\"ModuleID\":").append(dashData.getmModuleID()+",")
                .append("\"BroadcastID\":").append(dashData.getmBroadcastID()+",");

        // No IDs given: remind every employee in the current list
        if (TextUtils.isEmpty(strEmpId)) {
            ArrayList<String> aEmpIds = new ArrayList<>();
            for (int i = 0; i < userList.size(); i++) {
                aEmpIds.add(((MgtDashUserList) userList.get(i)).getEmployeeID());
            }

            strEmpId = StringUtils.join(aEmpIds.toArray(), ",");
        }
        sb.append("\"EmployeeIDs\":").append("[" + strEmpId + "]}");

        try {
            // The text is parsed back into a JsonObject before sending. If parsing fails, the
            // exception is caught and logged and no request goes out.
            JsonObject jReqParams = JsonParser.parseString(sb.toString()).getAsJsonObject();
            String urlSendReminder = "https://app.example/api/notifications/send-remainder";
            BroadcastCommentManager.getInstance().sendRequest(ManagerDashboardUserListActivity.this, 1, urlSendReminder, jReqParams.toString(), true, "Loading...", new ResponseListener() {
                @Override
                public void onSuccessResponse(String strJsonResponse) {
                    AppUtils.hideProgressDialog();
                    // Success shows the server's message as a toast. Failure, below, shows the
                    // error through ActivityUtils.showMessage instead.
                    String message = AppUtils.getSuccessMessage(strJsonResponse);
                    Toast.makeText(ManagerDashboardUserListActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailureResponse(String msg) {
                    AppUtils.hideProgressDialog();
                    String errorMessage = AppUtils.getErrorMessage(msg);
                    ActivityUtils.showMessage(ManagerDashboardUserListActivity.this, errorMessage);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
