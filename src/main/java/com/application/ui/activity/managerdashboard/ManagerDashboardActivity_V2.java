/*
 * Shows a manager's performance dashboard for one employee at a time, with a month/quarter/year
 * filter spinner and tabs over a view pager filled from a JSON response. onCreate reads launch
 * extras, builds the toolbar, views and filter, then fetches data for the selected filter label.
 * Later spinner selections fetch again and only refresh the pager adapter's data. Drilling into a
 * team member or going back does not navigate inside this instance: both finish it and start a new
 * one carrying a stack of employee ids in the "TargetEmployeeId" extra, whose last entry is the
 * employee being shown. Responses are cached in preferences under employee id plus filter label,
 * so the same view can be rebuilt without a network.
 */
package com.application.ui.activity.managerdashboard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.application.beans.MDTabFilter;
import com.application.beans.MDTeamMemberListItem;
import com.application.beans.ManagerDashboardV2;
import com.application.beans.ResponseListener;
import com.application.ui.activity.BaseFontActivity;
import com.application.utils.ApplicationLoader;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.BroadcastCommentManager;
import unnamed.DashboardPagerAdapter;
import unnamed.FilterAdapter;
import unnamed.Logger;
import unnamed.AppUtils;

public class ManagerDashboardActivity_V2 extends BaseFontActivity {


    private static final String TAG = ManagerDashboardActivity_V2.class.getSimpleName();

    private Toolbar toolbar;
    private ImageView backIv, homeIv;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private LinearLayout shareLayout;
    private AppCompatTextView shareTextView;
    private Spinner filterSpinner;

    private DashboardPagerAdapter pagerAdapter;

    /**
     * An empty title makes setupToolbar fall back to the module title looked up from moduleID; "0"
     * stays when no "moduleId" extra is given.
     */
    private String title = "", moduleID = "0";

    private ManagerDashboardV2 managerDashboardV2Object;

    /**
     * Spinner position currently chosen, seeded from the "SelectedFilter" extra and passed on when
     * drilling down; a value of 0 makes initFilters use the month-based default instead.
     */
    private int selectedFilterPosition = 0;

    private AppCompatTextView emptyTitleTv, emptyMessageTv;
    private AppCompatButton emptyRefreshBtn;
    private LinearLayout emptyLayout;
    private FrameLayout emptyFragmentLayout;

    private FilterAdapter filterAdapter;

    /**
     * Filter position this instance was launched with; onBackPressed passes this, not the current
     * selection, to the previous level.
     */
    private int initialFilter = 0;
    /**
     * Tab index to select once tabs are built; onBackPressed launches with 1, and it is ignored
     * when fewer tabs exist.
     */
    private int tabPosition = 0;
    /**
     * Counts spinner selections that had a visible item view; the first one comes from initFilters
     * and must not trigger a second fetch.
     */
    private int selectionCount = 0;

    /**
     * Drill-down stack of employee ids; null or empty means the logged-in employee's own
     * dashboard.
     */
    private String[] targetEmployeeIds;
    /**
     * Employee whose dashboard is requested: the last stack entry, otherwise the logged-in
     * employee.
     */
    private String targetEmployeeId;


    /*
     *  Get filter default position depending on current month
     * */
    private int getDefaultFilterPosition() {

        // Picks the spinner position for the current month among labels containing the current
        // year; if no label matches, position 0 is returned.
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);

        int monthOfQtr = monthOfYear;

        // Calendar months are zero-based; each later quarter is shifted one further, so January
        // stays 0, March becomes 3, April 4, June 7, September 11 and December 15 before the
        // correction below.
        switch (monthOfYear) {
            case Calendar.MARCH:
            case Calendar.APRIL:
            case Calendar.MAY:
                monthOfQtr = monthOfYear + 1;
                break;

            case Calendar.JUNE:
            case Calendar.JULY:
            case Calendar.AUGUST:
                monthOfQtr = monthOfYear + 1 + 1;
                break;

            case Calendar.SEPTEMBER:
            case Calendar.OCTOBER:
            case Calendar.NOVEMBER:
                monthOfQtr = monthOfYear + 1 + 1 + 1;
                break;

            case Calendar.DECEMBER:
                monthOfQtr = monthOfYear + 1 + 1 + 1 + 1;
                break;
        }

        int existingYear = year;

        List<String> years = new ArrayList<String>();
        // Only the last entry, the current year, is used below.
        for (int i = existingYear - 1; i <= year; i++) {
            years.add(Integer.toString(i));
        }
        int yearSize = years.size();
        String[] yearStrings = new String[yearSize];

        for (int i = 0; i < years.size(); i++) {
            yearStrings[i] = years.get(i);
        }

        String filter[] = buildFilterLabels();

        int index = -1, position = 0;
        // The last month of each quarter is pulled back by one: March 3→2, June 7→6, September
        // 11→10, December 15→14, so indices 3, 7 and 11 are never chosen.
        if (monthOfQtr == 15
                || monthOfQtr == 11
                || monthOfQtr == 7
                || monthOfQtr == 3) {
            monthOfQtr = monthOfQtr - 1;
        }

        // index counts only labels containing the current year, skipping the previous-year labels
        // that buildFilterLabels puts first; with n option strings, April (index 4) resolves to
        // position n + 4.
        for (int i = 0; i < filter.length; i++) {
            if (filter[i].contains(yearStrings[yearSize - 1])) {
                index++;
                if (monthOfQtr == index) {
                    position = i;
                    break;
                }
            }
        }

        return position;

    }

    /**
     * equeryId is the viewed employee's id (empty means the logged-in employee), equQ is the
     * filter label text, and isUpdated is forwarded to setupDashboard to choose between rebuilding
     * and refreshing.
     */
    private void fetchDashboardData(final boolean isUpdated, final String equeryId,
                                    final String equQ) {

        if (AppUtils.isNetworkAvailable()) {

            JsonObject jsonRequest = new JsonObject();
            try {

                // EmployeeID is always the logged-in employee; SelectedEmployeeID is the viewed
                // employee, defaulting to the logged-in one when none is given.
                if (TextUtils.isEmpty(equeryId)) {
                    jsonRequest.addProperty("SelectedEmployeeID", ApplicationLoader.getInstance().getPreferences().getEmployeeId());
                } else {
                    jsonRequest.addProperty("SelectedEmployeeID", equeryId);
                }

                jsonRequest.addProperty("EmployeeID", ApplicationLoader.getInstance().getPreferences().getEmployeeId());
                jsonRequest.addProperty("FilterYMQ", equQ);
            } catch (Exception ex) {
                Logger.logException(TAG, ex);
            }


            Logger.log(TAG, "fetchDashboardDataFromAPI Called");

            // The request runs with a "Loading..." progress message, and both callbacks dismiss
            // that dialog.
            BroadcastCommentManager.getInstance().sendRequest(ManagerDashboardActivity_V2.this, 1,
                    "https://portal.example/api/performancemanagerdashboard/list", jsonRequest.toString(), true,
                    "Loading...", new ResponseListener() {
                        @Override
                        public void onSuccessResponse(String response) {

                            Logger.log(TAG, "fetchDashboardDataFromAPI Response");

                            AppUtils.dismissProgressDialog();

                            JsonParser parser = new JsonParser();
                            JsonObject responseObject = parser.parse(response).getAsJsonObject();

                            JsonObject responseData = new JsonObject();
                            // Only a non-null JSON object under "data" is cached; otherwise the
                            // dashboard is built from an empty object and the cache for this key
                            // keeps its earlier value.
                            if (responseObject.has("data") &&
                                    !responseObject.get("data")
                                            .isJsonNull() &&
                                    responseObject.get("data").isJsonObject()) {

                                responseData = responseObject.get("data")
                                        .getAsJsonObject();

                                // The key concatenates employee id and label, e.g. "E1" and "L"
                                // give "E1L", the same key the offline branch reads.
                                ApplicationLoader.getInstance().getPreferences().putCachedData(equeryId + equQ,
                                        responseData.toString());

                            }

                            setupDashboard(responseData, isUpdated);

                        }

                        @Override
                        public void onFailureResponse(String failureResponse) {
                            AppUtils.dismissProgressDialog();
                        }
                    });

        } else {

            // Offline, a cached value equal to "{}" (case-insensitive) counts as no data; anything
            // else is parsed and rendered as if it came from the server.
            if (!ApplicationLoader.getInstance().getPreferences()
                    .getCachedData(equeryId + equQ)
                    .equalsIgnoreCase("{}")) {
                setupDashboard((JsonObject) JsonParser.parseString(
                        ApplicationLoader.getInstance()
                                .getPreferences()
                                .getCachedData(equeryId + equQ)), isUpdated);
            } else {
                // Moving the spinner back to the month default may fire its listener and start a
                // fetch for that label, since the initial selection has already been counted.
                filterSpinner.setSelection(getDefaultFilterPosition());
                ActivityUtils.showMessage(ManagerDashboardActivity_V2.this, "Records not found for " + equQ + ", Please check internet connection and try again.");

            }
        }

    }

    /**
     * Must run before setupToolbar and initFilters, which read title, moduleID, targetEmployeeIds
     * and selectedFilterPosition; an exception is logged and leaves the extras not yet read at
     * their defaults.
     */
    private void readIntentExtras() {

        try {

            AppUtils.logIntent(TAG + "-> Intent DATA ", getIntent());

            if (getIntent().hasExtra("moduleId")) {
                moduleID = getIntent().getStringExtra("moduleId");
            }

            if (getIntent().hasExtra("title")) {
                title = getIntent().getStringExtra("title");
            }

            if (getIntent().hasExtra("TabPosition")) {
                tabPosition = getIntent().getIntExtra("TabPosition", 0);
            }

            if (getIntent().hasExtra("TargetEmployeeId")) {
                // An empty array leaves targetEmployeeId unset, so the fallback below applies.
                targetEmployeeIds = getIntent().getStringArrayExtra("TargetEmployeeId");
                if (targetEmployeeIds.length > 0)
                    targetEmployeeId = targetEmployeeIds[targetEmployeeIds.length - 1];
            }

            if (TextUtils.isEmpty(targetEmployeeId)) {
                targetEmployeeId = ApplicationLoader.getInstance().getPreferences().getEmployeeId();
            }

            if (getIntent().hasExtra("SelectedFilter")) {
                initialFilter = getIntent().getIntExtra("SelectedFilter", 0);
                // The launch filter becomes both the current selection and the position restored
                // when backing out.
                selectedFilterPosition = initialFilter;
            }

        } catch (Exception ex) {
            Logger.logException(TAG, ex);
        }
    }

    /**
     * Builds labels as each R.array.spin_month_quarter option plus a space and a year,
     * previous-year labels first; for options {A, B} in year Y the result is "A Y-1", "B Y-1", "A
     * Y", "B Y".
     */
    private String[] buildFilterLabels() {

        List<String> list = new ArrayList<String>();

        String[] options = getResources().getStringArray(R.array.spin_month_quarter);

        List<String> years = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);

        calendar = Calendar.getInstance();
        int monthOfYear = calendar.get(Calendar.MONTH);

        for (int i = thisYear - 1; i <= thisYear; i++) {
            years.add(Integer.toString(i));
        }
        int yearSize = years.size();
        String[] yearStrings = new String[yearSize];

        for (int i = 0; i < years.size(); i++) {
            yearStrings[i] = years.get(i);
        }

        for (int i = 0; i < yearSize; i++) {

            for (int j = 0; j < options.length; j++) {

                list.add(options[j] + " " +
                        yearStrings[i]);

            }

        }

        String[] filterOptions = new String[list.size()];
        for (int counter = 0; counter < list.size(); counter++) {
            filterOptions[counter] = list.get(counter);
        }

        return filterOptions;
    }

    private void setupToolbar() {

        try {

            toolbar = super.findViewById(R.id.toolbarLayout);
            AppCompatTextView titleTv = super.findViewById(R.id.toolbarTitleTv);
            backIv = super.findViewById(R.id.toolbarBackIv);
            homeIv = super.findViewById(R.id.toolbarHomeIv);

            // An explicit title extra wins over the module title.
            if (TextUtils.isEmpty(title)) {
                titleTv.setText(AppUtils.getModuleTitle(moduleID));
            } else {
                titleTv.setText(title);
            }

            titleTv.setTextColor(getResources().getColor(R.color.toolbar_title_textcolor));

            setSupportActionBar(toolbar);

            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onBackPressed();

                }
            });

            // The home icon shows only after drilling into at least one team member.
            if (targetEmployeeIds == null) {
                homeIv.setVisibility(View.GONE);
            } else if (targetEmployeeIds.length != 0) {
                homeIv.setVisibility(View.VISIBLE);
            } else {
                homeIv.setVisibility(View.GONE);
            }

            homeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Home starts a new instance with only the module id, so the stack and filter
                    // are dropped and the logged-in employee's dashboard opens with the month
                    // default.
                    finish();
                    Intent intent = new Intent(ManagerDashboardActivity_V2.this, ManagerDashboardActivity_V2.class);
                    intent.putExtra("moduleId", moduleID);
                    startActivity(intent);
                }
            });


        } catch (Exception ex) {
            Logger.logException(TAG, ex);
        }
    }

    private void initViews() {

        tabLayout = super.findViewById(R.id.tabs);
        viewPager = super.findViewById(R.id.fragmentManagerDashboardViewPager);
        emptyTitleTv = super.findViewById(R.id.layoutEmptyTitleTv);
        emptyMessageTv = super.findViewById(R.id.layoutEmptyMessageTv);
        emptyRefreshBtn = super.findViewById(R.id.layoutEmptyRefreshBtn);
        emptyLayout = super.findViewById(R.id.layoutEmpty);
        emptyFragmentLayout = super.findViewById(R.id.fragmentEmptyLayout);
        // Tabs and pager stay hidden until data arrives; setupPager shows the pager and setupTabs
        // decides tab visibility.
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);

        shareLayout = super.findViewById(R.id.layout_action_share_myperformance_myperformance);
        shareTextView = super.findViewById(R.id.layout_action_share_tv_myperformance);
        filterSpinner = super.findViewById(R.id.spinner_filter_qtr_month_year_myperformance);
        AppUtils.applyFont(shareTextView);

    }

    /**
     * Pushes the member onto a copy of the stack and relaunches; e.g. ["A"] with member "B" gives
     * ["A","B"], and the new instance shows B with the current filter position on the first tab,
     * since no tab position is passed.
     */
    public void addTargetEmployee(MDTeamMemberListItem item) {


        if (targetEmployeeIds == null) {
            targetEmployeeIds = new String[0];
        }

        String targetEmployeeIdsIntent[] = new String[targetEmployeeIds.length + 1];
        if (targetEmployeeIds.length > 0) {
            for (int i = 0; i < targetEmployeeIds.length; i++) {
                targetEmployeeIdsIntent[i] = targetEmployeeIds[i];
            }
            targetEmployeeIdsIntent[targetEmployeeIdsIntent.length - 1] = item.getEmployeeID();
        } else {
            targetEmployeeIdsIntent[0] = item.getEmployeeID();
        }

        // This instance is finished before the new one starts, so the back stack does not gain one
        // activity per level; going back is rebuilt by onBackPressed instead.
        finish();
        Intent intent = new Intent(ManagerDashboardActivity_V2.this, ManagerDashboardActivity_V2.class);
        intent.putExtra("TargetEmployeeId", targetEmployeeIdsIntent);
        intent.putExtra("SelectedFilter", selectedFilterPosition);
        intent.putExtra("moduleId", moduleID);
        startActivity(intent);
    }

    /**
     * Pops the last employee id and relaunches with the shorter stack, tab position 1 and this
     * instance's launch filter; e.g. ["A","B"] gives ["A"], and ["A"] gives an empty stack, which
     * opens the logged-in employee's dashboard with the home icon hidden. An empty stack simply
     * finishes.
     */
    @Override
    public void onBackPressed() {


        if (targetEmployeeIds == null) {
            targetEmployeeIds = new String[0];
        }

        if (targetEmployeeIds.length == 0) {
            finish();
        } else {

            String targetEmployeeIdsIntent[] = new String[targetEmployeeIds.length - 1];
            for (int i = 0; i < targetEmployeeIds.length - 1; i++) {
                targetEmployeeIdsIntent[i] = targetEmployeeIds[i];
            }

            finish();
            Intent intent = new Intent(ManagerDashboardActivity_V2.this, ManagerDashboardActivity_V2.class);
            intent.putExtra("TargetEmployeeId", targetEmployeeIdsIntent);
            intent.putExtra("TabPosition", 1);
            intent.putExtra("SelectedFilter", initialFilter);
            intent.putExtra("moduleId", moduleID);
            startActivity(intent);

        }
    }

    private void setupShareAction() {
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The root view's drawing cache captures the whole window as a bitmap, which
                // shareBitmap then publishes.
                View getRootView = shareLayout.getRootView();
                getRootView.setDrawingCacheEnabled(true);
                Bitmap bitmapToShare = getRootView.getDrawingCache();

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmapToShare.compress(Bitmap.CompressFormat.PNG, 60, stream);
                shareBitmap(bitmapToShare);


            }
        });
    }

    private void setupFilterSpinner() {
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The listener records the position, restyles the view that shows the selection
                // (child 0) and refetches only for selections after the first.
                selectedFilterPosition = position;

                Logger.log(TAG, "Selected position >>" + position);

                View filterView = parent.getChildAt(0);
                // Without a child view the selection is neither counted nor fetched.
                if (filterView != null) {
                    AppCompatTextView spinnerTitle = filterView.findViewById(R.id.tv_sp_title);
                    spinnerTitle.setGravity(Gravity.CENTER);
                    String prtText = spinnerTitle.getText().toString();
                    Logger.log(TAG, "Filter selected : " + prtText);
                    spinnerTitle.setText(prtText);
                    spinnerTitle.setTextColor(getResources().getColor(R.color.md_color_3));
                    spinnerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    AppUtils.applyFont(spinnerTitle);

                    AppCompatImageView ivSpAnchor = filterView.findViewById(R.id.iv_sp_anchor);
                    ivSpAnchor.setVisibility(View.VISIBLE);

                    selectionCount++;

                    // The first selection is the initial one made in onCreate
                    if (selectionCount > 1) {

                        // The shown label text is sent as FilterYMQ, matching a buildFilterLabels
                        // entry, and isUpdated true keeps the existing tabs.
                        fetchDashboardData(true, targetEmployeeId,
                                spinnerTitle.getText().toString());

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupDashboard(JsonObject data, boolean isUpdated) {

        // Each call parses the response into a new model that either seeds a new pager and tabs or
        // replaces the adapter's data.
        managerDashboardV2Object = new ManagerDashboardV2();
        managerDashboardV2Object.dataSetter(data);

        // The first load, or any load before the pager exists, builds the pager and tabs. Later
        // loads only replace the adapter's data and leave the existing tabs as they are.
        if (!isUpdated || pagerAdapter == null) {
            setupPager();
            setupTabs();
        } else {

            if (pagerAdapter != null) {
                pagerAdapter.updateData(managerDashboardV2Object);
            }

        }

    }

    private void setupTabListener() {

        // Tab clicks drive the pager; with the page listener the two stay in step in both
        // directions.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initFilters() {

        // Listeners are attached before the adapter and selection are set, so the initial
        // selection reaches the spinner listener and is counted.
        setupShareAction();
        setupFilterSpinner();
        filterAdapter = new FilterAdapter(this, R.layout.layout_spinner_item, buildFilterLabels());
        filterSpinner.setAdapter(filterAdapter);

        // Position 0, from the extras or by default, is replaced with the month-based default.
        if (selectedFilterPosition == 0) {
            filterSpinner.setSelection(getDefaultFilterPosition());
        } else {
            filterSpinner.setSelection(selectedFilterPosition);
        }

    }

    private void setupTabs() {

        // Tabs are rebuilt from scratch, one per tab filter in the model.
        tabLayout.removeAllTabs();
        for (MDTabFilter object : managerDashboardV2Object.getTabFilter()) {
            TabLayout.Tab tabItem = tabLayout.newTab();
            tabItem.setText(object.getTabTitle());
            tabLayout.addTab(tabItem);
        }

        // A single tab is hidden on the logged-in employee's own dashboard and shown when viewing
        // someone else.
        if (managerDashboardV2Object.getTabFilter().size() == 1) {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.md_color_1));
            if (targetEmployeeId.equalsIgnoreCase(ApplicationLoader.getInstance().getPreferences().getEmployeeId())) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }

        // Selects the requested tab only when it exists; e.g. tabPosition 1 with one tab leaves
        // the first tab selected.
        if (tabLayout.getTabCount() - 1 >= tabPosition) {
            tabLayout.getTabAt(tabPosition).select();
        }

    }

    private void setupPager() {

        // The adapter gets the fragment manager, the model and this activity; the page listener is
        // added before setAdapter.
        pagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager(), managerDashboardV2Object, this);
        setupPageListener();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.VISIBLE);

    }

    private void setupPageListener() {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the tab strip in step when the user swipes between pages.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setupTabListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Order matters: extras feed the toolbar and filters, views must exist before initFilters,
        // and the spinner needs its adapter and selection before getSelectedItem supplies the
        // first label.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_dashboard__v2);

        super.initBaseActivity();

        readIntentExtras();

        setupToolbar();
        initViews();

        initFilters();

        Logger.log(TAG, "onCreate called");

        // The first load passes isUpdated false so the pager and tabs are built.
        fetchDashboardData(false, targetEmployeeId, filterSpinner.getSelectedItem().toString());

    }

    /*ShareAction*/
    private void shareBitmap(Bitmap bitmap) {
        // Inserts the bitmap into the MediaStore images collection and offers its content URI
        // through a send chooser with read permission granted; any failure, including a null path
        // from insertImage, is caught, logged and shown as a toast.
        PackageManager pm = ApplicationLoader.getAppContext().getPackageManager();
        try {

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(ApplicationLoader.getAppContext().getContentResolver(),
                    bitmap, "Share with ", null);
            Uri imageUri = Uri.parse(path);

            Intent waIntent = new Intent();
            waIntent.setAction(Intent.ACTION_SEND);

            waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The MIME type is read from the content resolver for the inserted image's URI.
            waIntent.setDataAndType(imageUri, getContentResolver().getType(imageUri));
            waIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

            startActivity(Intent.createChooser(waIntent, "Choose an app"));

        } catch (Exception e) {
            Logger.log("Error on sharing", e + " ");
            Toast.makeText(this, "App not Installed", Toast.LENGTH_SHORT).show();
        }
    }
}
