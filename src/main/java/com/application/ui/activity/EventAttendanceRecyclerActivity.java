/*
 * Shows a module's attendance events in a list and opens a QR scanner for the event the user taps.
 * The events come from a server request, or from the last cached response when there is no
 * network. onCreate reads the module id, binds the views and starts the camera-permission flow.
 * Every onResume wires the listeners and calls loadEvents. Both the network and the cached path
 * end in parseEvents, which rebuilds the shared events list, sorts it newest first and, after a
 * one-second delay, creates or refreshes the adapter and swaps the progress wheel for the list.
 */
package com.application.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.application.beans.Event;
import com.application.beans.LanguagesKeySet;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.ActivityUtils;
import unnamed.AnimatedAdapter;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.DividerDecoration;
import unnamed.EventAdapter;
import unnamed.HeaderAdapter;
import unnamed.HttpClient2;
import unnamed.JsonArray2;
import unnamed.JsonObject;
import unnamed.Logger;
import unnamed.PermissionCallback;
import unnamed.PermissionChecker;
import unnamed.PermissionContract;
import unnamed.PermissionHelper;
import unnamed.PermissionManager;
import unnamed.PermissionResultListener;
import unnamed.PreferenceCache;
import unnamed.ThemeHelper;

/**
 * ========================================================================================
 * EventAttendanceRecyclerActivity Class Description:
 * ========================================================================================
 *
 * This class is used to show attendance events.
 *
 * ========================================================================================
 */

public class EventAttendanceRecyclerActivity extends BaseFontActivity
{

    // ==============================
    // Tag for logging
    // ==============================

    private static final String TAG = EventAttendanceRecyclerActivity.class.getSimpleName();

    // ==============================
    // UI Components
    // ==============================

    private View rootView;
    private Toolbar toolbar;
    private AppCompatTextView toolbarTitle;
    private ImageView toolbarBack;
    private FrameLayout emptyLayout;
    private AppCompatTextView emptyTitle;
    private AppCompatTextView emptyMessage;
    private AppCompatButton emptyRefreshButton;
    private FrameLayout croutonContainer;
    private ProgressWheel progressWheel;
    private ObservableRecyclerView recyclerView;

    // ==============================
    // Adapter & Layout
    // ==============================

    private EventAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Assigned in bindViews to this activity. It is null before then, and createAdapter and the
     * layout manager both depend on it.
     */
    private Context context;

    // ==============================
    // Data Lists
    // ==============================

    private ArrayList<Event> events = new ArrayList<>();

    // ==============================
    // Click Tracking & Permissions
    // ==============================

    private long previousClickTime;
    /**
     * Works with previousClickTime as a click debounce for list items. Both values are wall-clock
     * milliseconds from System.currentTimeMillis.
     */
    private long lastClickTime;
    /**
     * Registered in registerPermissionLauncher during onCreate. Its own result callback passes
     * this same launcher back into PermissionManager, so the field must be set before any request
     * goes out.
     */
    private ActivityResultLauncher<String> permissionLauncher;

    // ==============================
    // Intent Data
    // ==============================

    private String moduleId;

    // ==============================
    // Lifecycle Methods
    // ==============================

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call in bindToolbar or bindViews.
        setContentView(R.layout.activity_recycler_event_attendance);
        setupBaseActivity();

        // Read module id from intent
        readModuleIdFromIntent();

        // Bind toolbar and views, apply theme
        bindToolbar();
        // bindToolbar runs before this, and readModuleIdFromIntent runs before both, because the
        // toolbar title is built from moduleId.
        bindViews();
        // Runs after bindToolbar, since it themes the toolbar field that bindToolbar assigns.
        initGuideHelper();

        // Register permission launcher and ask camera permission
        registerPermissionLauncher();
        // Runs after registerPermissionLauncher, because the grant path hands permissionLauncher
        // to PermissionManager. An unregistered launcher would be null at that point.
        requestCameraPermission();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            // The home item behaves like the toolbar back icon: it finishes the activity and plays
            // the back transition.
            case android.R.id.home:
                finish();
                ActivityUtils.applyBackTransition(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            // Runs on every resume, so each return to the screen reattaches the listeners and
            // reloads from the network or the cache. On the first resume the adapter is still
            // null, so no item click listener is attached yet.
            initInteractions();
            loadEvents();

            // Track analytics screen view
            Analytics.trackScreen("Attendance List", this);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e);
        }
    }

    // ==============================
    // Initialization Methods
    // ==============================

    /**
     * Reads module id from activity intent.
     */
    private void readModuleIdFromIntent()
    {
        try
        {
            Intent intent = getIntent();
            if(intent != null)
            {
                // When the extra is absent, moduleId stays null. That null then flows into the
                // title text, the request path and the scanner fallback.
                moduleId = intent.getStringExtra("moduleId");
            }
        }
        catch(Exception e)
        {
            Logger.error(TAG, e);
        }
    }

    /**
     * Registers results launcher for permissions flow.
     */
    private void registerPermissionLauncher()
    {
        // The callback only acts when permission was not granted. The denied case goes through
        // PermissionManager, whose listener reports the denied, granted and rationale lists plus a
        // result code that picks the next step.
        permissionLauncher = registerForActivityResult(new PermissionContract(),
                isGranted -> {
                    if(!isGranted)
                    {
                        PermissionManager.getInstance()
                                .checkPermissions(isGranted,
                                        new PermissionResultListener() {
                                            @Override
                                            public void onPermissionResult(ArrayList<String> denied, ArrayList<String> granted, ArrayList<String> rationale, int code)
                                            {
                                                // Ask again for the denied permissions
                                                if(code == 101010)
                                                {
                                                    // Passes false and the denied permissions to
                                                    // AppUtils.requestPermissions. If its onGranted
                                                    // fires, only the first denied permission is
                                                    // requested again through the same launcher, so a
                                                    // further refusal returns to this callback.
                                                    AppUtils.requestPermissions(EventAttendanceRecyclerActivity.this,
                                                            false,
                                                            denied.toArray(new String[0]),
                                                            new PermissionCallback() {
                                                                @Override
                                                                public void onGranted()
                                                                {
                                                                    PermissionManager.getInstance()
                                                                            .requestPermission(EventAttendanceRecyclerActivity.this,
                                                                                    denied.get(0),
                                                                                    permissionLauncher);
                                                                }

                                                                @Override
                                                                public void onDenied()
                                                                {

                                                                }
                                                            });
                                                }
                                                // Send the user to the app settings screen
                                                else if(code == 202020)
                                                {
                                                    // Passes true together with the subset that
                                                    // PermissionManager reports as permanently denied.
                                                    // The onGranted branch then opens this app's system
                                                    // settings page instead of asking again.
                                                    AppUtils.requestPermissions(EventAttendanceRecyclerActivity.this,
                                                            true,
                                                            PermissionManager.getInstance().getPermanentlyDenied(EventAttendanceRecyclerActivity.this, denied).toArray(new String[0]),
                                                            new PermissionCallback() {
                                                                @Override
                                                                public void onGranted()
                                                                {
                                                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                                    // A "package" URI carrying this app's package name
                                                                    // makes ACTION_APPLICATION_DETAILS_SETTINGS open the
                                                                    // details page for this app specifically.
                                                                    Uri uri = Uri.fromParts("package",
                                                                            ApplicationLoader.getContext().getPackageName(),
                                                                            null);

                                                                    intent.setData(uri);
                                                                    startActivity(intent);
                                                                }

                                                                @Override
                                                                public void onDenied()
                                                                {

                                                                }
                                                            });
                                                }
                                            }
                                        });
                    }
                });
    }

    /**
     * Applies theme values to the toolbar.
     */
    private void initGuideHelper()
    {
        try
        {
            ThemeHelper.getInstance(this).applyThemeToToolbarOnly(this, this, toolbar);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e);
        }
    }

    /**
     * Requests camera permission (runtime).
     */
    private void requestCameraPermission()
    {
        // The flow only starts when camera permission is currently denied. If it is already
        // granted, nothing happens here.
        if(PermissionChecker.checkPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
        {
            // The onGranted branch of this callback forwards the camera request to
            // PermissionManager with permissionLauncher. The outcome then arrives in the callback
            // registered by registerPermissionLauncher. The onDenied branch does nothing.
            AppUtils.requestPermissions(EventAttendanceRecyclerActivity.this,
                    false,
                    new String[]
                    {
                            Manifest.permission.CAMERA
                    },
                    new PermissionCallback()
                    {
                        @Override
                        public void onGranted()
                        {
                            PermissionManager.getInstance()
                                    .requestPermission(EventAttendanceRecyclerActivity.this, Manifest.permission.CAMERA, permissionLauncher);
                        }

                        @Override
                        public void onDenied()
                        {

                        }
                    });
        }
    }

    /**
     * Binds toolbar views, sets the title and the support action bar.
     */
    public void bindToolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbarTitle = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
        // The title comes from AppUtils.getTitleText(moduleId), so moduleId must already be read
        // from the intent.
        toolbarTitle.setText(AppUtils.getTitleText(moduleId));
        toolbarBack = (ImageView) findViewById(R.id.toolbarBackIv);
        setSupportActionBar(toolbar);
    }

    /**
     * Binds UI views and initializes layout manager.
     */
    private void bindViews()
    {
        context = EventAttendanceRecyclerActivity.this;
        rootView = findViewById(R.id.rootlayout);
        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
        // The list view is an ObservableRecyclerView. It is laid out by the LinearLayoutManager
        // created below.
        recyclerView = (ObservableRecyclerView) findViewById(R.id.scroll_wo);
        emptyLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
        emptyTitle = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
        emptyMessage = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
        emptyRefreshButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
        ((AppCompatButton)findViewById(R.id.layoutEmptyRefreshBtn)).setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().getString(R.string.emptyRefresh)));
        progressWheel = (ProgressWheel) findViewById(R.id.activityRecyclerProgressWheel);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Starting state: only the progress wheel is visible. The list appears in
        // updateListAfterLoad, and the empty layout in showEmptyStateView.
        progressWheel.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    // ==============================
    // Data Parsing & Processing
    // ==============================

    /**
     * Parse JSON response and populate events list.
     *
     * @param responseBody json string
     */
    protected void parseEvents(String responseBody)
    {
        try
        {
            // A null or empty body leaves the events list, the cache and the views exactly as they
            // were.
            if(AppUtils.isNotEmpty(responseBody))
            {
                // The raw body is cached before it is parsed. This cached value is what loadEvents
                // reads back when the network is unavailable.
                PreferenceCache.put(EventAttendanceRecyclerActivity.this, "eventAttendance", responseBody);
                JsonObject json = new JsonObject(responseBody);
                JsonArray2 jsonArray = json.getJsonArray("data");
                // Clearing first makes each parse replace the list rather than append to it, so
                // repeated resumes do not pile up duplicates.
                events.clear();
                for(int k = 0; k < jsonArray.length(); k++)
                {
                    JsonObject jsonObject = jsonArray.getJsonObject(k);
                    String broadcastId = jsonObject.getString("BroadcastID");
                    // "-1" marks an event without a ModuleID. openQrScanner replaces it with the
                    // activity's own moduleId.
                    String moduleID = "-1";
                    if(jsonObject.has("ModuleID"))
                    {
                        moduleID = jsonObject.getString("ModuleID");
                    }
                    String by = jsonObject.getString("By");
                    String sentDate = jsonObject.getString("SentDate");
                    String sentTime = jsonObject.getString("SentTime");
                    String expiryDate = jsonObject.getString("ExpiryDate");
                    String expiryTime = jsonObject.getString("ExpiryTime");
                    // The Title field is read into a variable named expired and stored through
                    // setTitle.
                    String expired = jsonObject.getString("Title");
                    String totalPresent = jsonObject.getString("TotalPresent");
                    String totalInvited = jsonObject.getString("TotalInvited");
                    String totalGoing = jsonObject.getString("TotalGoing");
                    String viewCount = jsonObject.getString("ViewCount");
                    String startDate = jsonObject.getString("StartDate");
                    String startTime = jsonObject.getString("StartTime");
                    String unixStamp = jsonObject.getString("UnixTimestamp");
                    Event event = new Event();
                    event.setBroadcastID(broadcastId);
                    event.setModuleID(moduleID);
                    event.setTitle(expired);
                    event.setBy(by);
                    event.setTotalPresent(totalPresent);
                    event.setTotalInvited(totalInvited);
                    event.setTotalGoing(totalGoing);
                    event.setViewCount(viewCount);
                    event.setSentDate(sentDate);
                    event.setSentTime(sentTime);
                    event.setStartDate(startDate);
                    event.setStartTime(startTime);
                    event.setUnixTimestamp(unixStamp);
                    event.setType("attendance");
                    // An event is skipped when it equals one already added, as decided by Event's
                    // equals method.
                    if(!events.contains(event))
                    {
                        events.add(event);
                    }
                }
                // Sorted newest first by UnixTimestamp through TimestampComparator, before the
                // list is shown.
                Collections.sort(events, new TimestampComparator());
                // The position argument is not used by updateListAfterLoad; only the type string
                // is checked.
                updateListAfterLoad(0, "eventAttendance");
            }
        }
        catch(Exception e)
        {
            Logger.error(TAG, e);
        }
    }

    /**
     * Load Details after Response Parsed
     *
     * @param type data type
     */
    public void updateListAfterLoad(int position, String type)
    {
        try
        {
            // Only the "eventAttendance" type triggers a refresh. Any other type does nothing.
            if(type.equalsIgnoreCase("eventAttendance"))
            {
                // The list update runs 1000 ms later through ActivityUtils.postDelayed, not
                // immediately after parsing.
                ActivityUtils.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        if(adapter != null)
                        {
                            // On later loads the adapter already exists. Passing -1 with true
                            // makes notifyAdapterChanged report the whole data set as changed.
                            notifyAdapterChanged(-1, true);
                        }
                        else
                        {
                            createAdapter();
                            // On the first load the adapter did not exist when onResume called
                            // initInteractions. Calling it again here attaches the item click
                            // listener to the new adapter.
                            initInteractions();
                        }

                        // FetchEventsTask hides the list in onPreExecute, so this switch runs
                        // after every network load. On a cached load it runs only while the list
                        // is still hidden.
                        if(recyclerView.getVisibility() == View.GONE)
                        {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            progressWheel.setVisibility(View.GONE);
                        }
                    }
                }, 1000);
            }
        }
        catch(Exception e)
        {
            Logger.error(TAG, e);
        }
    }

    /**
     * Opens QR scanner after camera permission is verified.
     *
     * @param position index
     */
    private void openQrScanner(int position)
    {
        try
        {
            // Camera permission is checked again at tap time. If it is missing, the permission is
            // requested with request code 13 and the method returns, so the user has to tap again
            // once it is granted.
            if(PermissionChecker.checkPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            {
                PermissionHelper.requestPermissionsForResult(this,
                        new String[]
                        {
                                Manifest.permission.CAMERA
                        },
                        13);
                return;
            }
            Intent intent = new Intent(this, QRCodeScannerActivity.class);
            intent.putExtra("id", events.get(position).getBroadcastID());
            intent.putExtra("title", events.get(position).getTitle());
            // An event with the "-1" sentinel sends the activity's moduleId. Otherwise the event's
            // own ModuleID is sent.
            intent.putExtra("moduleId", events.get(position).getModuleID().equalsIgnoreCase("-1") ? moduleId : events.get(position).getModuleID());
            startActivity(intent);
            ActivityUtils.applyForwardTransition(this);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e);
        }
    }

    /**
     * Fetches attendance/event data from server.
     *
     * @return response body, or null on error
     */
    private String fetchEventsFromServer()
    {
        try
        {
            // The request path joins moduleId and the session's user id as two path segments.
            String url = "https://portal.example/api/broadcast/posts/" + moduleId + "/" + ApplicationLoader.getInstance().getSession().getUserId();
            JsonObject header = new JsonObject();

            // Any exception while building or sending the request is logged, and null is returned.
            // FetchEventsTask treats that null as a failure.
            return HttpClient2.request(0, url, header, TAG, null, null);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e);
            return null;
        }
    }

    /**
     * Load Data
     */
    private void loadEvents()
    {
        try
        {
            // Network availability decides the path: with a network, a background fetch; without
            // one, the last cached response.
            if(AppUtils.isNetworkAvailable())
            {
                // Runs on the shared thread-pool executor. The three null params are ignored by
                // doInBackground.
                new FetchEventsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null, null});
            }
            else
            {
                String responseBody = PreferenceCache.get(EventAttendanceRecyclerActivity.this, "eventAttendance");
                // With no network and no cached body, the empty state and an internet-unavailable
                // message are shown.
                if(TextUtils.isEmpty(responseBody))
                {
                    showEmptyStateView();
                    ActivityUtils.showMessage(EventAttendanceRecyclerActivity.this, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)));
                }
                else
                {
                    // A cached body goes through the same parse and delayed display as a fresh
                    // response, and it is written back to the cache again.
                    parseEvents(responseBody);
                }
            }
        }
        catch(Exception e)
        {
            Logger.error(TAG, e);
        }
    }

    // ==============================
    // Event Handling
    // ==============================

    /**
     * Sets click listeners for refresh and back buttons.
     */
    private void setClickListeners()
    {
        try
        {
            emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Refresh repeats the full load, so it also falls back to the cache when
                    // offline.
                    loadEvents();
                }
            });

            toolbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    finish();
                    // The back icon matches the home menu item: finish, then the back transition.
                    ActivityUtils.applyBackTransition(EventAttendanceRecyclerActivity.this);

                }
            });
        }
        catch(Exception e)
        {
            Logger.error(TAG, e);
        }
    }

    /**
     * Shows empty state view with custom title & message.
     */
    private void showEmptyStateView()
    {
        try
        {
            // Hides the list and the wheel and shows the empty layout. This is the shared outcome
            // for a failed fetch and for an offline start with no cache.
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
            // The title joins the welcome text and the module's title text with a space between
            // them.
            emptyTitle.setText(LanguagesKeySet.getInstance().getApp_welcome(getResources().getString(R.string.emptyMobcastTitle)) + " " + AppUtils.getTitleText(moduleId));
            emptyMessage.setText(LanguagesKeySet.getInstance().getApp_welcome_desc(getResources().getString(R.string.emptyMobcastMessage) + " " + AppUtils.getTitleText(moduleId) + ", it will show up here."));
        }
        catch(Exception e)
        {
            Logger.error(TAG, e);
        }
    }

    /**
     * An empty protected hook that initInteractions calls after the listeners are set. A subclass
     * can override it.
     */
    protected void onDataReady()
    {
    }

    // ==============================
    // Adapter Setup
    // ==============================

    /**
     * Creates adapter and sets with decoration.
     */
    private void createAdapter()
    {
        try
        {
            adapter = new EventAdapter(context, events);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);
            // The event adapter is wrapped first by HeaderAdapter and then by AnimatedAdapter.
            // recyclerView.getAdapter() therefore returns the outer wrapper, while the adapter
            // field holds the inner EventAdapter.
            HeaderAdapter headerAdapter = new HeaderAdapter(adapter);
            AnimatedAdapter animatedAdapter = new AnimatedAdapter(headerAdapter);
            recyclerView.setAdapter(animatedAdapter);
            // The divider is built against the inner EventAdapter. createAdapter only runs while
            // adapter is null, so this decoration is added once.
            recyclerView.addItemDecoration(new DividerDecoration.DividerBuilder(context)
                    .setColor(AppUtils.getDividerColor())
                    .setHeightResource(R.dimen.fragment_recyclerview_divider)
                    .setAdapter(adapter).build());
        }
        catch(Exception e)
        {
            Logger.error(TAG, e);
        }
    }

    /**
     * Does nothing until createAdapter has set the adapter, which is why updateListAfterLoad calls
     * initInteractions after creating it.
     */
    private void setItemClickListener()
    {
        try
        {
            if(adapter != null)
            {
                adapter.setOnItemClickListener(new EventAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position)
                    {
                        try
                        {
                            // Ignore clicks within 600 ms of the previous one
                            lastClickTime = System.currentTimeMillis();
                            // Example: clicks at 1000 and 1400 ms differ by 400, so the second is
                            // dropped and previousClickTime stays 1000. A click at 1700 differs by
                            // 700, so it passes and becomes the new reference.
                            if(lastClickTime - previousClickTime < 600)
                            {
                                return;
                            }
                            previousClickTime = lastClickTime;
                        }
                        catch(Exception e)
                        {
                            Logger.error(TAG, e);
                        }
                        try
                        {

                            // Both the attendance row layout and the QR code layout open the
                            // scanner for that position. Taps on any other view id are ignored.
                            switch(view.getId())
                            {
                                case R.id.itemRecyclerEventAttendanceLayout:
                                case R.id.itemRecyclerEventQRCodeLayout:
                                    openQrScanner(position);
                                    break;
                            }
                        }
                        catch(Exception e)
                        {
                            Logger.error(TAG, e);
                        }
                    }

                });
            }
        }
        catch(Exception e)
        {
            Logger.error(TAG, e);
        }
    }

    // ==============================
    // Lifecycle Helpers
    // ==============================

    /**
     * Initialize UI interactions and listeners.
     */
    private void initInteractions()
    {
        // Order matters: listeners are attached before the onDataReady hook runs. The item
        // listener is only attached once the adapter exists.
        setClickListeners();
        setItemClickListener();
        onDataReady();
    }

    /**
     * Notifies the RecyclerView adapter of changes.
     *
     * @param position item position, or -1 for the whole list
     */
    protected void notifyAdapterChanged(final int position, final boolean asc)
    {
        try
        {
            // A Handler created without arguments posts to the looper of the calling thread, so
            // the notification runs on a later pass of that loop.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run()
                {
                    try
                    {
                        // There are four cases. A position with asc notifies an insert, and a
                        // position without asc notifies a removal. With -1 and asc, the whole data
                        // set is reported changed; with -1 and asc false, the whole range is marked
                        // changed only when the list is not empty.
                        if(position != -1 && asc)
                        {
                            // Example: position 3 with an outer count of 5 passes the check and
                            // reports an insert at index 3.
                            if(recyclerView.getAdapter().getItemCount() >= position)
                            {
                                recyclerView.getAdapter().notifyItemInserted(position);
                            }
                        }
                        else if(position == -1 && asc)
                        {
                            // The list may have grown or shrunk since the last load, so the
                            // adapter set on the RecyclerView reports the whole data set changed.
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                        else if(position != -1 && !asc)
                        {
                            // The check position > 0 means a removal at index 0 is never reported.
                            if(recyclerView.getAdapter().getItemCount() >= position &&
                                    position > 0)
                            {
                                recyclerView.getAdapter().notifyItemRemoved(position);
                            }
                        }
                        else if(adapter.getItemCount() > 0)
                        {
                            // With -1 and asc false, every row from 0 up to the inner adapter's
                            // count is marked changed. Nothing happens when that count is 0.
                            recyclerView.getAdapter().notifyItemRangeChanged(0, adapter.getItemCount());
                        }
                    }
                    catch(Exception e)
                    {
                        Logger.error(TAG, e);
                    }
                }
            });
        }
        catch(Exception e)
        {
            Logger.error(TAG, e);
        }
    }

    /**
     * Async task to fetch broadcast data from server.
     */
    private class FetchEventsTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Set on the background thread and read in onPostExecute. AsyncTask makes the background
         * result visible to the UI thread.
         */
        private String responseBody;
        private boolean succeeded = false;

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                responseBody = fetchEventsFromServer();
                // Success only means the body is non-empty. A non-empty body that fails to parse
                // is handled later by parseEvents' own catch block.
                succeeded = AppUtils.isNotEmpty(responseBody);
            }
            catch(Exception e)
            {
                Logger.error(TAG, e);
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the UI thread before the background work starts, showing only the wheel
            // while the request is in flight.
            progressWheel.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Void avoid)
        {
            super.onPostExecute(avoid);
            try
            {
                if(succeeded)
                {
                    // Parsing, caching and the delayed list update all start here on the UI
                    // thread, after the request has finished.
                    parseEvents(responseBody);
                }
                else
                {
                    showEmptyStateView();
                    // On failure, AppUtils.getErrorMessage turns the response body, which may be
                    // null, into the message shown to the user.
                    ActivityUtils.showMessage(EventAttendanceRecyclerActivity.this, AppUtils.getErrorMessage(responseBody));
                }
                // The wheel is hidden on both outcomes. On success the list itself only becomes
                // visible when the delayed update in updateListAfterLoad runs.
                progressWheel.setVisibility(View.GONE);
            }
            catch(Exception e)
            {
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * Compares attendance based on unix timestamp, newest first.
     */
    private class TimestampComparator implements Comparator<Event>
    {
        @Override
        public int compare(Event event, Event otherEvent)
        {
            try
            {
                // Both timestamps are parsed as int values on every comparison.
                int time1 = Integer.parseInt(event.getUnixTimestamp());
                int time2 = Integer.parseInt(otherEvent.getUnixTimestamp());

                // Returns 1 when the first event is older, which puts newer events first. Example:
                // 200 against 100 returns -1, so the event with 200 sorts ahead.
                return time1 < time2 ? 1 : (time1 > time2 ? -1 : 0);
            }
            catch(Exception e)
            {
                Logger.error(TAG, e);
            }
            // Reached only when parsing throws; the exception is logged before -1 is returned.
            return -1;
        }
    }
}
