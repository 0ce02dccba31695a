/*
 * Shows a manager dashboard. onCreate reads the module id and title from the intent, builds the
 * toolbar and the team-stats link, and shows that link only to users whose stored details mark
 * them as a manager or country manager. It then posts a request for the dashboard. Every response,
 * success or failure, is turned into a ManagerDashboard and bound as one legend row per signal, an
 * optional month filter and a RecyclerView adapter over the data list. The month filter's view tag
 * holds the selected month value: loadDashboard sends it as MonthYear, and picking a month stores
 * a new tag and reloads with isRefresh true.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.LanguagesKeySet;
import com.application.beans.ManagerDashboard;
import com.application.beans.ManagerDashboardSignalYearMonth;
import com.application.beans.ResponseListener;
import com.application.ui.view.CircleImageView;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.BroadcastCommentManager;
import unnamed.ActivityUtils;
import unnamed.ThemeHelper;
import unnamed.Logger;
import unnamed.ManagerDashboardAdapter;
import unnamed.AppUtils;

/*
 * Manager dashboard screen showing the signal legend, an optional month filter
 * and the dashboard list; managers can switch to the team stats screen.
 */
public class ExtendedReadUnreadDashboardActivity extends BaseFontActivity {

    /**
     * Passed to Logger.logException by every catch block in this class.
     */
    public static final String TAG = ExtendedReadUnreadDashboardActivity.class.getSimpleName();

    public Toolbar toolbar;
    public AppCompatTextView teamStatsTv;
    /**
     * These defaults stay when the intent lacks the extras, and an empty title makes setupViews
     * fall back to AppUtils.getModuleTitle(moduleId).
     */
    public String title = "", moduleId = "0";
    /**
     * Kept as strings and compared case-insensitively against "true" and "1", so they stay "false"
     * when the stored user JSON lacks the fields.
     */
    public String isManager = "false", isCountryManager = "false";

    public LinearLayout dashboardContainer;
    /**
     * Stays null until the first bindDashboard looks it up, so the first request sends an empty
     * MonthYear.
     */
    public AppCompatTextView monthFilterTv;
    public RecyclerView signalRecyclerView;

    public ImageView toolbarBackIcon;
    public ManagerDashboardAdapter aAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extended_read_unread_dashboard);
        // Order matters: readIntentExtras fills title and moduleId before setupViews uses them,
        // and setupViews assigns teamStatsTv before updateManagerVisibility sets its visibility.
        initActivity();
        readIntentExtras();
        setupViews();
        updateManagerVisibility();
        // Passing false lets the first response preset the month filter to the first month entry.
        loadDashboard(false);
    }

    @Override
    public void onStart() { super.onStart(); }

    @Override
    public void onResume() { super.onResume(); }

    @Override
    public void onStop() { super.onStop(); }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Runs after finish so the close transition applies to this screen leaving.
        ActivityUtils.applyCloseTransition(this);
    }

    /**
     * Runs after every dashboard response, from handleDashboardData, not during onCreate.
     */
    public final void applyToolbarStyle() {
        try {
            ThemeHelper.getInstance(this).applyThemeToToolbarOnly(this, this, toolbar);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public final void readIntentExtras() {
        try {
            if (getIntent().hasExtra("moduleId")) moduleId = getIntent().getStringExtra("moduleId");
            if (getIntent().hasExtra("title")) title = getIntent().getStringExtra("title");
        } catch (Exception ex) { Logger.logException(TAG, ex); }
    }

    public final void setupViews() {
        try {
            toolbar = findViewById(R.id.toolbarLayout);
            TextView toolbarTitle = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            toolbarBackIcon = findViewById(R.id.toolbarBackIv);
            // With no title extra and the default moduleId, this shows
            // AppUtils.getModuleTitle("0").
            toolbarTitle.setText(!TextUtils.isEmpty(title) ? title : AppUtils.getModuleTitle(moduleId));
            toolbarTitle.setTextColor(getResources().getColor(R.color.toolbar_title_textcolor));
            setToolbar(toolbar);
            toolbarBackIcon.setOnClickListener(v -> onBackPressed());
            teamStatsTv = findViewById(R.id.mgrDash_tv_teamstat);
            // Opens ManagerDashboardActivity with the translated title, falling back to the string
            // resource when the translation is empty. It also passes moduleId and isShowNext true,
            // then finishes this screen so back does not return here.
            teamStatsTv.setOnClickListener(v -> {
                Intent i = new Intent(ExtendedReadUnreadDashboardActivity.this, ManagerDashboardActivity.class);
                String menuTitle = getString(R.string.manager_dashboard);
                String trans = LanguagesKeySet.getInstance().getApp_manager_dashboard(menuTitle);
                i.putExtra("title", !TextUtils.isEmpty(trans) ? trans : menuTitle);
                i.putExtra("moduleId", moduleId);
                i.putExtra("isShowNext", true);
                startActivity(i);
                ActivityUtils.applyOpenTransition(ExtendedReadUnreadDashboardActivity.this);
                finish();
            });
            String viewTeamStats = LanguagesKeySet.getInstance().getApp_dashboard_view_team_stats();
            // When no translation is set, the text from the layout stays.
            if (!TextUtils.isEmpty(viewTeamStats)) teamStatsTv.setText(viewTeamStats);
        } catch (Exception ex) { Logger.logException(TAG, ex); }
    }

    public final void updateManagerVisibility() {
        String mgr = com.application.utils.ApplicationLoader.getInstance().getPreferences().getUserDetailsJson();
        // An empty or null preference becomes "{}", which parses to an empty object, so both flags
        // keep their "false" defaults.
        String json = TextUtils.isEmpty(mgr) ? "{}" : mgr;
        JsonElement j = JsonParser.parseString(json);
        if (j.isJsonObject()) {
            JsonObject o = j.getAsJsonObject();
            // getAsString turns a JSON boolean true into "true" and a number 1 into "1", and both
            // pass the manager check below.
            if (o.has("IsManager") && !o.get("IsManager").isJsonNull()) isManager = o.get("IsManager").getAsString();
            if (o.has("IsCountryManager") && !o.get("IsCountryManager").isJsonNull()) isCountryManager = o.get("IsCountryManager").getAsString();
        }
        if (isManager.equalsIgnoreCase("true") || isManager.equalsIgnoreCase("1")
                || isCountryManager.equalsIgnoreCase("true") || isCountryManager.equalsIgnoreCase("1")) {
            teamStatsTv.setVisibility(android.view.View.VISIBLE);
        } else {
            teamStatsTv.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Runs after bindDashboard and applyToolbarStyle for both success and failure responses.
     */
    public final void onDataLoaded() {
        // Called after each dashboard response has been rendered.
    }

    public final void loadDashboard(final boolean isRefresh) {
        try {
            JsonObject obj = new JsonObject();
            // A failing request field is logged and the request is still sent.
            try {
                obj.addProperty("ModuleID", moduleId);
                obj.addProperty("EmployeeID", com.application.utils.ApplicationLoader.getInstance().getPreferences().getEmployeeId());
                // The tag is turned into a string with + "". Before the first bind, or while no
                // month is chosen, MonthYear is sent as an empty string.
                obj.addProperty("MonthYear", monthFilterTv != null && monthFilterTv.getTag() != null ? monthFilterTv.getTag() + "" : "");
            } catch (Exception ex) { Logger.logException(TAG, ex); }
            BroadcastCommentManager.getInstance().sendRequest(ExtendedReadUnreadDashboardActivity.this, 1, "https://mobile-api.example/api/managerdashboard/list", obj.toString(), true, "", new ResponseListener() {
                @Override
                public void onFailureResponse(String response) {
                    // The failure path still renders, with an empty JsonObject, so toolbar styling
                    // and onDataLoaded run as they do on success before the error message is
                    // shown.
                    AppUtils.hideProgressDialog();
                    handleDashboardData(new JsonObject(), isRefresh);
                    String errorMsg = AppUtils.getErrorMessage(response);
                    ActivityUtils.showMessage(ExtendedReadUnreadDashboardActivity.this, errorMsg);
                }

                @Override
                public void onSuccessResponse(String response) {
                    AppUtils.hideProgressDialog();
                    JsonObject jsonObject = JsonParser.parseString(response).getAsJsonObject();
                    JsonObject dataObject = new JsonObject();
                    // "data" is used only when it is present, not null and an object; in every
                    // other case an empty object is bound.
                    if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull() && jsonObject.get("data").isJsonObject()) {
                        dataObject = jsonObject.get("data").getAsJsonObject();
                    }
                    handleDashboardData(dataObject, isRefresh);
                }
            });
        } catch (Exception ex) { Logger.logException(TAG, ex); }
    }

    public final void handleDashboardData(JsonObject dataObject, boolean isRefresh) {
        ManagerDashboard managerDashboard = new ManagerDashboard();
        // dataSetter fills the bean from the JSON object, and bindDashboard then reads the
        // signals, month list, picker flag and data list from it.
        managerDashboard.dataSetter(dataObject);
        bindDashboard(managerDashboard, isRefresh);
        applyToolbarStyle();
        onDataLoaded();
    }

    public final void bindDashboard(ManagerDashboard managerDashboard, boolean isRefresh) {
        try {
            // The views are looked up again on each bind, which is why monthFilterTv is null
            // before the first response.
            dashboardContainer = findViewById(R.id.mgrDash_ll);
            monthFilterTv = findViewById(R.id.mgrDash_tv_monthFilter);
            signalRecyclerView = findViewById(R.id.mgrDash_rv_);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            signalRecyclerView.setLayoutManager(mLayoutManager);
            // Clearing first keeps a reload from adding a second copy of the legend rows.
            dashboardContainer.removeAllViews();
            ArrayList<ManagerDashboardSignalYearMonth> signals = managerDashboard.getSignal();
            for (int i = 0; i < signals.size(); i++) {
                try {
                    View dashView = LayoutInflater.from(this).inflate(R.layout.manager_dashboard_hint_layout, dashboardContainer, false);
                    CircleImageView iv = dashView.findViewById(R.id.itemMgrDashHintIv);
                    AppCompatTextView tv = dashView.findViewById(R.id.itemMgrDashHintTv);
                    ManagerDashboardSignalYearMonth signal = signals.get(i);
                    tv.setText(signal.getValue());
                    // Color.parseColor throws on a malformed colour string. The inner try logs it
                    // and skips only that row, so the other legend rows still appear.
                    iv.setColorFilter(Color.parseColor(signal.getColor()));
                    dashboardContainer.addView(dashView);
                } catch (Exception ex) { Logger.logException(TAG, ex); }
            }
            if (managerDashboard.getShowMonthPicker()) {
                ArrayList<ManagerDashboardSignalYearMonth> yearMonthList = managerDashboard.getYearMonth();
                if (yearMonthList.size() > 0) {
                    // On the first load the filter defaults to the first month entry. On a
                    // refresh, the text and tag already set from the dialog are kept.
                    if (!isRefresh) {
                        monthFilterTv.setText(yearMonthList.get(0).getDisplay());
                        monthFilterTv.setTag(yearMonthList.get(0).getValue());
                    }
                    monthFilterTv.setVisibility(android.view.View.VISIBLE);
                    // The dialog header is the translated "select month" text, with the string
                    // resource passed as its fallback.
                    monthFilterTv.setOnClickListener(v -> showMonthPickerDialog(LanguagesKeySet.getInstance().getApp_dashboard_select_month(getString(R.string.select_month)), monthFilterTv, yearMonthList));
                } else {
                    monthFilterTv.setVisibility(android.view.View.GONE);
                    // Hiding the filter leaves any earlier tag in place, so later requests still
                    // send that month.
                    monthFilterTv.setOnClickListener(null);
                }
            } else {
                monthFilterTv.setVisibility(android.view.View.GONE);
                monthFilterTv.setOnClickListener(null);
            }
            // A new adapter is built on each bind around the signal list, and the data list is
            // then set and the view told to redraw.
            aAdapter = new ManagerDashboardAdapter(this, signals);
            signalRecyclerView.setAdapter(aAdapter);
            aAdapter.setDataList(managerDashboard.getDataList());
            aAdapter.notifyDataSetChanged();
        } catch (Exception ex) { Logger.logException(TAG, ex); }
    }

    public final void showMonthPickerDialog(String header, final AppCompatTextView view, final ArrayList<ManagerDashboardSignalYearMonth> yearMonthList) {
        try {
            ArrayList<String> month = new ArrayList<>();
            // Items keep the list order, so the clicked index maps straight back to the same
            // yearMonthList entry.
            for (int i = 0; i < yearMonthList.size(); i++) month.add(yearMonthList.get(i).getDisplay());
            CharSequence[] mList = new CharSequence[yearMonthList.size()];
            month.toArray(mList);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(header);
            builder.setItems(mList, (dialog, which) -> {
                view.setText(yearMonthList.get(which).getDisplay());
                view.setTag(yearMonthList.get(which).getValue());
                // Reloads with isRefresh true so bindDashboard keeps the month just picked instead
                // of resetting it to the first entry.
                loadDashboard(true);
            });
            builder.create().show();
        } catch (Exception ex) { Logger.logException(TAG, ex); }
    }
}
