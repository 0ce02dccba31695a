/*
 * Shows one conference broadcast: it copies a parcelled Universal from the launching intent into
 * flat fields, binds them to views, and lets the user like, share, refresh counts, and book or
 * release a seat. Booking goes through a confirm dialog, then AcceptSeatTask or DeclineSeatTask on
 * AppUtils.executor. Their result tasks call handleBookingResponse back on the UI thread, where a
 * 200 or 201 reply updates the broadcast row, the booking button and the device calendar. Local
 * changes are mirrored into BroadcastContract rows keyed by _broadcastid, mostly only for the
 * "conference" and "event_conference" categories.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.beans.Actions;
import com.application.beans.FileInfo;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.Universal;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ShareDialog;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import unnamed.ActivityUtils;
import unnamed.AppFlags;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.BroadcastContract;
import unnamed.ConferenceContract;
import unnamed.EventDetailTask;
import unnamed.FileDownloadTask;
import unnamed.Logger;
import unnamed.MenuItemHelper;
import unnamed.PermissionCallback;
import unnamed.PermissionContract;
import unnamed.PermissionManager;
import unnamed.PermissionResultListener;
import unnamed.ThemeHelper;

public class ConferenceDetailActivity extends BaseFontActivity {


    public static final String logTag = ConferenceDetailActivity.class.getSimpleName();
    public Intent intent;
    public View rootView;
    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public ImageView toolbarBack;
    public ProgressWheel refreshProgress;
    public ImageView refreshIcon;

    /**
     * Set from the "id" extra. It is the _broadcastid key for every BroadcastContract update and
     * the _conference_id key in saveCalendarId.
     */
    public String broadcastId;
    


    public FrameLayout croutonContainer;
    public String title;
    public String description;
    public String moduleId;
    public Context activityContext;


    public SwipeRefreshLayout swipeRefresh;
    public AppCompatTextView seatsNumber;
    public AppCompatTextView seatsLabel;
    public AppCompatTextView titleView;
    public AppCompatTextView byView;
    public AppCompatTextView viewCountView;
    public AppCompatTextView likeView;
    public AppCompatTextView dateView;
    public AppCompatTextView dateTextView;
    public AppCompatTextView dayView;
    public AppCompatTextView dayTillView;
    public AppCompatTextView hoursView;
    public AppCompatTextView hoursTextView;
    public AppCompatTextView locationView;
    public AppCompatTextView viewMapView;
    public AppCompatTextView seatsTextView;
    public AppCompatTextView bookSeatTextView;
    public AppCompatTextView summaryView;
    public FrameLayout coverFrame;
    public ImageView locationIcon;
    public ImageView bookSeatIcon;
    public ImageView shareIcon;
    public ImageView addToCalendarIcon;
    public ImageView coverIcon;
    public LinearLayout viewMapLayout;
    public LinearLayout goingLayout;
    public LinearLayout seatsLayout;
    public LinearLayout bookSeatLayout;
    public boolean shareEnabled = true;
    public boolean liked = false;
    public String likeCount;
    public String viewCount;
    public String category;
    public String by;
    /**
     * Row id of the device calendar event that this screen added. It is filled from the parcel and
     * replaced by saveCalendarId. While it is empty, removeEventFromCalendar deletes nothing.
     */
    public String calendarId;
    public String sentDate;
    public String sentTime;
    public String startDate;
    public String startTime;
    public String endDate;
    public String endTime;
    public String venue;
    public String totalInvited;
    public String goingStatus;
    /**
     * A null value hides the seats layout. In updateBookingState the value "0" also hides it.
     */
    public String limitedSeats;
    public String coordinates;
    public String isGoingText;
    public boolean isRead;
    public boolean isCancelled;
    public LinearLayout actionLayout;
    public AppCompatTextView cancelledView;
    public ArrayList<FileInfo> fileInfos = new ArrayList<>();
    public FrameLayout activityFrame;
    /**
     * Set from the "isFromNotification" extra. Together with fromNotificationCenter it decides
     * whether onBackPressed starts the back intent.
     */
    public boolean fromNotification = false;
    public int cacheLimit = 0;

    public AppCompatTextView startTimeView;
    public AppCompatTextView endTimeView;
    public AppCompatTextView startDateView;
    public AppCompatTextView endDateView;

    /**
     * Starts as a non-null empty object until readIntent replaces it with the parcel, which the
     * null checks in the handlers then guard.
     */
    public Universal universal = new Universal();

    public boolean fromNotificationCenter = false;
    /**
     * Registered in onCreate before any request is made. requestCalendarPermission and the
     * rationale callbacks pass it to PermissionManager, and its result reaches
     * handlePermissionResult.
     */
    public ActivityResultLauncher permissionLauncher;


    /**
     * These static accessors let AcceptSeatTask, DeclineSeatTask and their result tasks reach this
     * activity's state, handler and log tag.
     */
    public static Universal getUniversal(ConferenceDetailActivity activity)
    {
        return activity.universal;
    }

    /**
     * Entry point for the result tasks. They reach it through runOnUiThread, so the dialog that
     * handleBookingResponse shows is built on the main thread.
     */
    public static void triggerHandleBookingResponse(ConferenceDetailActivity activity, String response, boolean bookingMode)
    {
        activity.handleBookingResponse(response, bookingMode);
    }

    public static String getLogTag()
    {
        return logTag;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // An exception anywhere in the setup chain skips the remaining steps and the analytics,
        // leaving only a logged error.
        try {
            super.onCreate(bundle);
            setContentView(R.layout.activity_conference_detail);
            // Order matters. findViews must precede bindEventDetails, readIntent must fill the
            // fields before they are bound, and registerPermissionLauncher must precede
            // requestCalendarPermission, whose confirm callback uses the launcher. AndroidX also
            // requires registerForActivityResult before the activity is started.
            initActivity();
            setToolbar();
            findViews();
            readIntent();
            bindEventDetails();
            registerPermissionLauncher();
            requestCalendarPermission();
            setListeners();
            setSwipeRefreshColors();
            applyTheme();

            if (MixPanel.getInstance() != null) {
                // The "FCM Clicked" event is sent only for notification launches. The "Open" and
                // click events are sent on every create that gets this far.
                if (fromNotification) {
                    MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked", null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked", AppUtils.getModuleName(universal.getModuleID()), null);
                }
                MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - Open", null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() + " - " + universal.getTitle() + " - Open", AppUtils.getModuleName(universal.getModuleID()), null);
                MixPanel.getInstance().broadcast_click_event(universal.getTitle(), AppUtils.getModuleName(universal.getModuleID()));
            }
        } catch (Exception e) {
            Logger.error(logTag, e);
        }
    }

    public final void applyTheme()
    {
        try
        {
            ThemeHelper.with(this).applyThemeToToolbarAndText(this,this,toolbar,byView);
        }
        catch(Exception e)
        {
            Logger.error(logTag,e);
        }
    }


    public final void setSwipeRefreshColors() {
        swipeRefresh.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
    }

    public final void setSwipeRefreshListener() {
        // Pull-to-refresh takes the same refresh() path as the toolbar refresh action.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    public final void setListeners()
    {
        styleIcons();
        setClickListeners();
        setSwipeRefreshListener();

    }

    /**
     * Only the first attachment is treated as the cover. Its remote URL is downloaded into the
     * local path given by getRemoteURLPath.
     */
    public final void downloadCoverImage() {
        try {
            if (fileInfos.size() > 0) {
                String coverUrl = fileInfos.get(0).getRemoteURL();
                if (!TextUtils.isEmpty(coverUrl)) {
                    // Long.parseLong throws on a non-numeric size; the exception is logged and no
                    // download starts, so the cover stays blank.
                    FileDownloadTask coverIconTask = new FileDownloadTask(ConferenceDetailActivity.this, false, false, fileInfos.get(0).getRemoteURL(), fileInfos.get(0).getRemoteURLPath(), 0, Long.parseLong(fileInfos.get(0).getSize()), logTag);
                    coverIconTask.execute(new String[0]);
                    coverIconTask.setListener(new FileDownloadTask.DownloadListener() {
                        @Override
                        public void onDownloaded(boolean isSuccess) {
                            // The image is set only when the download reports success and the file
                            // is present at the local path.
                            if (isSuccess) {
                                if(isFileExists(fileInfos.get(0).getRemoteURLPath()))
                                coverIcon.setImageURI(Uri.parse(fileInfos.get(0).getRemoteURLPath()));
                            }
                        }
                    });
                }
            }
        }
        catch (Exception e)
        {
            Logger.error(logTag,e);
        }
    }


    public final void readIntent() {
        intent = getIntent();
        if (intent != null) {
            try {

                if (intent.hasExtra("id")) {
                    broadcastId = intent.getStringExtra("id");
                }

                if(intent.hasExtra("category")) {
                    // The "" prefix turns a null extra into the text "null", so category is
                    // non-null whenever the key is present. Without the key it stays null.
                    category = "" + intent.getStringExtra("category");
                }

                fromNotification = intent.getBooleanExtra("isFromNotification", false);

                fromNotificationCenter = intent.getBooleanExtra("from_notification_center", false);

                if(intent.hasExtra("moduleId")) {
                    moduleId = intent.getStringExtra("moduleId");
                }

                // The parcel is required. Without it the screen finishes, but finish() does not
                // return from onCreate, so the later setup steps still run on the unset fields.
                if(intent.hasExtra("universal_object"))
                {
                    universal = intent.getParcelableExtra("universal_object");

                    readUniversal(universal);

                    // The screen-visit analytics event is sent only when the launcher also passed
                    // "comingfrom".
                    if(intent.hasExtra("comingfrom"))
                    {
                        int comingFrom = intent.getIntExtra("comingfrom", 0);

                        if(MixPanel.getInstance() != null)
                        {
                            MixPanel.getInstance().screenVisitedDetails(moduleId,universal,comingFrom);
                        }
                    }
                }
                else
                {
                    finish();
                    ActivityUtils.animateClose(this);
                }
            } catch (Exception e) {
                Logger.error(logTag,e);
                finish();
                ActivityUtils.animateClose(this);
            }
        }
    }

    /**
     * Copies the parcel into flat fields read by the binders. isGoingText and goingStatus both
     * come from getIsGoing: the first drives the booking button. coordinates is always "0.0,0.0"
     * here.
     */
    public final void readUniversal(Universal universal)
    {
        if(universal != null)
        {
            try {

                // Every copy runs inside one try, so the first failing getter leaves it and all
                // later fields unset.
                title = universal.getTitle();
                description = universal.getDescription();
                liked = universal.getIsLike();
                shareEnabled = universal.getIsSharingEnabled();
                isGoingText = universal.getIsGoing();
                likeCount = universal.getLikeCount();
                viewCount = universal.getViewCount();
                by = universal.getBy();
                calendarId = universal.getCalendarID();
                sentDate = universal.getSentDate();
                sentTime = universal.getSentTime();
                startDate = universal.getStartDate();
                startTime = universal.getStartTime();
                endDate = universal.getEndDate();
                endTime = universal.getEndTime();
                venue = universal.getVenue();
                totalInvited = universal.getTotalInvited();
                goingStatus = universal.getIsGoing();
                limitedSeats = universal.getLimitedSeats();
                coordinates = "0.0,0.0";
                isRead = universal.getIsRead();
                isCancelled = universal.getIsCancelled();

                try
                {
                    fileInfos = universal.getmArrayListFileInfo();
                }
                catch(Exception e)
                {
                    Logger.error(logTag,e);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    public final void setToolbar()
    {
        // Set up the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);

        toolbarTitle = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);

        // The toolbar title starts as the name for "Conference". bindEventDetails later replaces
        // it with the name for moduleId.
        toolbarTitle.setText(AppUtils.getModuleName("Conference"));

        toolbarBack = (ImageView) findViewById(R.id.toolbarBackIv);

        toolbarBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow goes through onBackPressed, so launches from a notification also
                // get the back intent.
                onBackPressed();
            }
        });

        // Making this toolbar the action bar is what places the menu from onCreateOptionsMenu on
        // it.
        setSupportActionBar(toolbar);
    }

    public final void findViews() {
        // A failed lookup skips the ones after it, and later uses of those null views throw inside
        // their own try blocks.
        try {
            rootView = findViewById(R.id.rootlayout);

            croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);

            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            seatsNumber = (AppCompatTextView) findViewById(R.id.fragmentEventDetailLeftNumberTv);
            seatsLabel = (AppCompatTextView) findViewById(R.id.fragmentEventDetailLeftTextTv);
            titleView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailTitleTv);
            byView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailByTv);
            viewCountView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailViewTv);
            likeView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailLikeTv);
            dateView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailEventDateTv);
            dateTextView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailEventDateTextTv);
            dayView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailEventDayTv);
            dayTillView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailEventDayTillTv);
            hoursView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailEventHoursTv);
            hoursTextView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailEventHoursTextTv);
            locationView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailEventLocationTv);

            viewMapView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailEventLocationViewMapTv);
            seatsTextView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailSeatsTextView);
            bookSeatTextView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailBookSeatTextView);
            summaryView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailSummaryTv);
            coverFrame = (FrameLayout) findViewById(R.id.fragmentEventDetailEventCoverFrameLayout);
            locationIcon = (ImageView) findViewById(R.id.fragmentEventDetailEventLocationIv);
            bookSeatIcon = (ImageView) findViewById(R.id.fragmentEventDetailBookSeatIv);
            shareIcon = (ImageView) findViewById(R.id.fragmentEventDetailEventShareIv);
            addToCalendarIcon = (ImageView) findViewById(R.id.fragmentEventDetailEventAddToCalendarIv);
            coverIcon = (ImageView) findViewById(R.id.fragmentEventDetailEventCoverIv);
            viewMapLayout = (LinearLayout) findViewById(R.id.fragmentEventDetailViewMapLayout);
            goingLayout = (LinearLayout) findViewById(R.id.fragmentEventDetailChangeLayout);
            seatsLayout = (LinearLayout) findViewById(R.id.fragmentEventDetailSeatsLayout);
            bookSeatLayout = (LinearLayout) findViewById(R.id.fragmentEventDetailBookSeatLayout);
            // Needs viewMapView, so it must stay after that view's lookup.
            setViewMapText();
            activityFrame = (FrameLayout) findViewById(R.id.activityEventDetailFrameLayout);
            // activityContext is the context used to build the dialogs in showBookingDialog and
            // handleBookingResponse.
            activityContext = this;
            actionLayout = (LinearLayout) findViewById(R.id.fragmentEventDetailEventActionLayout);
            cancelledView = (AppCompatTextView) findViewById(R.id.txt_cancelled);
            cacheLimit = ApplicationLoader.getInstance().getPreferences().getCacheLimit();

            startDateView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailEventStartDateTv);
            startTimeView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailEventStartTimeTv);
            endDateView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailEventEndDateTv);
            endTimeView = (AppCompatTextView) findViewById(R.id.fragmentEventDetailEventEndTimeTv);


        }
        catch(Exception e)
        {
            Logger.error(logTag,e);
        }
    }

    public final void registerPermissionLauncher()
    {
        // The raw result is cast to Boolean before it is handed to handlePermissionResult.
        permissionLauncher = registerForActivityResult(new PermissionContract(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {

                handlePermissionResult((Boolean) result);

            }
        });

    }

    public void handlePermissionResult(Boolean isGranted)
    {
        // A granted result needs no action. On a denial, PermissionManager reports a request code
        // that picks one of the two dialogs below.
        if(!isGranted)
        {
            PermissionManager.getInstance().handleResult(isGranted, new PermissionResultListener() {
                @Override
                public void onResult(final ArrayList permissions, ArrayList rationale, ArrayList permanent, int currentRequest) {

                    // denied: ask for the permission again
                    if(currentRequest == 101010)
                    {
                        AppUtils.showPermissionRationale(ConferenceDetailActivity.this, false, (String[]) permissions.toArray(new String[0]), new PermissionCallback() {
                            @Override
                            public void onConfirm() {
                                // Confirming requests only the first permission of the list again,
                                // through the same launcher, so its result comes back to this
                                // method.
                                PermissionManager.getInstance().requestPermission(ConferenceDetailActivity.this, (String) permissions.get(0), permissionLauncher);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                    // permanently denied: send the user to the app settings
                    else if(currentRequest == 202020)
                    {
                        // This dialog lists only the permissions that are still denied. Confirming
                        // opens the app's page in system settings, because a permanently denied
                        // permission can no longer be requested from the app.
                        AppUtils.showPermissionRationale(ConferenceDetailActivity.this, true, (String[]) PermissionManager.getInstance().getDeniedPermissions(ConferenceDetailActivity.this, permissions).toArray(new String[0]), new PermissionCallback() {
                            @Override
                            public void onConfirm() {

                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                final Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }

                }
            });
        }
    }

    public final void requestCalendarPermission()
    {
        // The rationale is shown only while WRITE_CALENDAR is not granted. If the user cancels,
        // the permission stays denied and removeEventFromCalendar keeps skipping its deletes.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_DENIED) {

            AppUtils.showPermissionRationale(this, false, new String[]{Manifest.permission.WRITE_CALENDAR}, new PermissionCallback() {
                @Override
                public void onConfirm() {
                    PermissionManager.getInstance().requestPermission(ConferenceDetailActivity.this, Manifest.permission.WRITE_CALENDAR, permissionLauncher);
                }

                @Override
                public void onCancel() {

                }
            });

        }
    }

    public final void updateBookingState(final String isGoingLocal) {
        try {
            // Activity.runOnUiThread runs the body at once when the caller is already on the main
            // thread, as bindEventDetails and handleBookingResponse are. From other threads it
            // posts the body instead.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only "0" and "1" change the views, and any other value leaves them as
                        // they are. A null value throws inside run() and is logged.
                        if (isGoingLocal.equalsIgnoreCase("0")) {
                            bookSeatTextView.setText("Get Your Seat");
                            bookSeatTextView.setTextColor(ContextCompat.getColor(ConferenceDetailActivity.this, R.color.login_blue));
                            bookSeatIcon.setVisibility(View.GONE);
                            bookSeatLayout.setBackgroundResource(R.drawable.shape_button_book_border);
                            goingLayout.setVisibility(View.GONE);
                            // While the seat is not booked, the seat count shows only when
                            // limitedSeats is non-null and not "0".
                            if (limitedSeats == null) {
                                seatsLayout.setVisibility(View.GONE);
                            } else if (!limitedSeats.equalsIgnoreCase("0")) {
                                seatsLayout.setVisibility(View.VISIBLE);
                            } else {
                                seatsLayout.setVisibility(View.GONE);
                            }
                            bookSeatLayout.setEnabled(true);
                        } else if (isGoingLocal.equalsIgnoreCase("1")) {
                            bookSeatTextView.setText("You're Going!");
                            bookSeatTextView.setTextColor(Color.WHITE);
                            bookSeatIcon.setVisibility(View.VISIBLE);
                            bookSeatLayout.setBackgroundResource(R.drawable.shape_button_accepted_border);
                            seatsLayout.setVisibility(View.GONE);
                            goingLayout.setVisibility(View.VISIBLE);
                            bookSeatLayout.setEnabled(false);
                        }
                    } catch (Exception e) {
                        Logger.error(logTag,e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(logTag,e);
        }
    }

    /**
     * Times arrive as "HH:mm:ss" and show as "hh:mm aa", e.g. "09:30:00" becomes "09:30 AM". Dates
     * arrive as "yyyy-MM-dd" and show as two-digit day, short month and year. Any parse failure
     * stops the rest of this method, including the countdown.
     */
    public final void bindEventDates() {
        try {
            // A new formatter is built for each parse. SimpleDateFormat uses the device's default
            // locale and time zone, so day and month names follow the device settings.
            Date time = new SimpleDateFormat("HH:mm:ss").parse(startTime);
            String startTimeText = new SimpleDateFormat("hh:mm aa").format(time);
            startTimeView.setText("" + startTimeText.toUpperCase());

            Date time2 = new SimpleDateFormat("HH:mm:ss").parse(endTime);
            String endTimeText = new SimpleDateFormat("hh:mm aa").format(time2);
            endTimeView.setText("" + endTimeText.toUpperCase());

            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
            startDateView.setText(new SimpleDateFormat("dd").format(date).toUpperCase() + " " + new SimpleDateFormat("MMM").format(date) + " " + new SimpleDateFormat("yyyy").format(date));

            Date date2 = new SimpleDateFormat("yyyy-MM-dd").parse(endDate);
            endDateView.setText(new SimpleDateFormat("dd").format(date2).toUpperCase() + " " + new SimpleDateFormat("MMM").format(date2) + " " + new SimpleDateFormat("yyyy").format(date2));

            Date dateValue = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
            String day = new SimpleDateFormat("EEEE").format(dateValue).toUpperCase();
            dayView.setText("" + day);
            // getDate returns the day of the month without padding, so the ninth day shows as "9",
            // while startDateView shows "09".
            dateView.setText(String.valueOf(dateValue.getDate()));
            String month = new SimpleDateFormat("MMMM").format(dateValue);
            dateTextView.setText("" + month.toUpperCase());
            // The raw "HH:mm:ss" strings are shown here without formatting, for example
            // "09:30:00-11:00:00".
            dayTillView.setText("" + startTime + "-" + endTime);
            // The first two characters of getTimeLeft go to both number views and the rest goes to
            // both label views. A non-empty result shorter than two characters throws, and the
            // exception is logged.
            String timeRemaining = AppUtils.getTimeLeft(startDate, startTime);
            if (!TextUtils.isEmpty(timeRemaining)) {
                hoursView.setText(timeRemaining.subSequence(0, 2));
                seatsNumber.setText(timeRemaining.subSequence(0, 2));
                seatsLabel.setText(timeRemaining.subSequence(2, timeRemaining.length()));
                hoursTextView.setText(timeRemaining.subSequence(2, timeRemaining.length()));
            }
        } catch (Exception e) {
            Logger.error(logTag,e);
        }
    }

    public final void setViewMapText() {
        // The string resource is parsed as HTML, so its markup shows as styled text.
        viewMapView.setText(Html.fromHtml(getResources().getString(R.string.sample_event_view_map)));
    }

    public final void setClickListeners() {
        try
        {
            shareIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Archived items ignore share, like and booking clicks.
                    if (universal != null && universal.getIsArchived()) {
                        return;
                    }

                    showShareDialog();

                }
            });

            viewMapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            viewMapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        if (universal != null && universal.getIsArchived()) {
                            return;
                        }

                        // likeCount must parse as an int. A null or non-numeric value throws, and
                        // the click only logs the exception.
                        if (!liked) {
                            likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);

                            // Only the conference categories save the like to BroadcastContract.
                            // The flag, icon, count text and reported action below run for every
                            // category.
                            if(category.equalsIgnoreCase("conference") || category.equalsIgnoreCase("event_conference")) {
                                ContentValues values = new ContentValues();
                                values.put("_islike", "true");
                                values.put("_likecount", likeCount);
                                getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{broadcastId});


                            }
                                liked = true;

                                likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                                likeView.setText(likeCount);
                                likeView.setTextColor(getResources().getColor(R.color.colorBlack));

                            AppFlags.reportAction(broadcastId, moduleId, category, Actions.getInstance().getLike(),  "");

                        } else {

                            if (liked) {


                                // Unliking stops at zero, so a count of "0" stays "0" instead of
                                // becoming -1.
                                likeCount = String.valueOf(Integer.parseInt(likeCount) - 1 < 0 ? 0 : Integer.parseInt(likeCount) - 1);

                                if(category.equalsIgnoreCase("conference") || category.equalsIgnoreCase("event_conference")) {
                                    ContentValues values = new ContentValues();
                                    values.put("_islike", "false");
                                    values.put("_likecount", likeCount);
                                    getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{broadcastId});


                                }
                                    liked = false;

                                    likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                                    likeView.setText(likeCount);
                                    likeView.setTextColor(getResources().getColor(R.color.item_activity_color));

                                AppFlags.revokeAction(broadcastId, moduleId, category, Actions.getInstance().getLike(),  "");

                            }
                        }

                        // Re-runs onPrepareOptionsMenu so the toolbar like icon matches the liked
                        // flag.
                        supportInvalidateOptionsMenu();

                    } catch (Exception e) {
                        Logger.error(logTag,e);
                    }
                }
            });

            bookSeatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (universal != null && universal.getIsArchived()) {
                        return;
                    }

                    // bookSeatLayout is enabled only in the not-booked state, so this opens the
                    // booking dialog; goingLayout opens the release dialog.
                    showBookingDialog(true);
                }
            });

            goingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (universal != null && universal.getIsArchived()) {
                        return;
                    }

                    showBookingDialog(false);
                }
            });

            coverIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The full-screen viewer receives the whole attachment list, opened at
                        // position 0, which is the cover.
                        Intent intent = new Intent(ConferenceDetailActivity.this, ImageFullScreenActivity.class);
                        intent.putExtra("object", fileInfos);
                        intent.putExtra("position", 0);
                        startActivity(intent);
                        ActivityUtils.animateOpen(ConferenceDetailActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch(Exception e)
        {
            Logger.error(logTag,e);
        }
    }

    public final void showBookingDialog(final boolean isBeingBooked) {
        String dialogMessage;
        if (isBeingBooked) { //User is booking
            dialogMessage = "Continue booking a seat for the event - \"" + title + "\" ?";
        } else {
            dialogMessage = "Are you sure you want to cancel your booked seat for the event - \"" + title + "\" ?";
        }

        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activityContext);
            dialog.setTitle("Confirm");
            dialog.setMessage(dialogMessage);
            dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Connectivity is checked when Yes is tapped, not when the dialog opens.
                    if (AppUtils.isInternetAvailable()) {
                        if (isBeingBooked) {
                            bookSeat();
                        } else {
                            cancelSeat();
                        }
                    } else {
                        Toast.makeText(activityContext, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = dialog.show();

            // getButton returns null until the dialog has been shown, so the buttons are styled
            // only after show().
            final Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okBT.setTextColor(Color.BLACK);
            okBT.setBackgroundColor(Color.WHITE);

            final Button noBT = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            noBT.setTextColor(Color.GRAY);
            noBT.setBackgroundColor(Color.WHITE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleBookingResponse(String response, boolean bookingMode) {
        try {
            String message;
            JsonObject jsonObject = new JsonObject();
            try {
                // On a JsonParseException the object stays empty, so no status_code is found: the
                // default message is shown and nothing else changes.
                jsonObject = JsonParser.parseString(response).getAsJsonObject();
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            // The default text depends on bookingMode, which is true after AcceptSeatTask and
            // false after the DeclineSeatTask that cancelSeat starts.
            if (bookingMode) {
                message = "Your seat has been booked for this conference.";
            } else {
                message = "Your seat has been released from this conference.";
            }
            if (jsonObject.has("status_code") && !jsonObject.get("status_code").isJsonNull()) {
                String statusCodeStr = jsonObject.get("status_code").getAsString();
                // Only "200" and "201" count as success. The code is read as text, so both a
                // number and a string form match.
                if (statusCodeStr.equalsIgnoreCase("200") || statusCodeStr.equalsIgnoreCase("201")) {
                    if (jsonObject.has("message") && !jsonObject.get("message").isJsonNull()) {
                        message = jsonObject.get("message").getAsString();
                    }

                    // A successful booking marks the row as going, switches the button to the
                    // booked state, then writes a new calendar event.
                    if (bookingMode) {
                        ContentValues values = new ContentValues();
                        values.put("_isgoing", "1");
                        getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{broadcastId});
                        updateBookingState("1");
                        addEventToCalendar();
                    } else { //cancelling the booking here.
                        ContentValues values = new ContentValues();
                        values.put("_isgoing", "0");
                        isGoingText = "0";
                        getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{broadcastId});
                        updateBookingState("0");
                        removeEventFromCalendar();
                    }
                } else {
                    // A failure code only replaces the message; the row, the button and the
                    // calendar stay unchanged.
                    if (jsonObject.has("message") && !jsonObject.get("message").isJsonNull()) {
                        message = jsonObject.get("message").getAsString();
                    }
                }
            }

            // Every outcome that parses without error ends in one OK dialog showing the chosen
            // message.
            AlertDialog.Builder alert = new AlertDialog.Builder(activityContext);
            alert.setMessage(message);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = alert.show();

            final Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okBT.setTextColor(Color.BLACK);
            okBT.setBackgroundColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showShareDialog() {
        // Activity keeps managed dialogs per id, so onCreateDialog runs only on the first call;
        // later calls show the same sheet again.
        showDialog(0);
    }

    public final void refresh() {
        try {

            // refreshIcon and refreshProgress come from the menu's action view in
            // onCreateOptionsMenu. While they are still null, the exception stops the refresh and
            // is only logged.
            refreshIcon.setVisibility(View.GONE);
            refreshProgress.setVisibility(View.VISIBLE);
            refreshCounts();
        } catch (Exception e) {

            Logger.error(logTag,e);
        }
    }

    public final void refreshCounts() {
        if (AppUtils.isInternetAvailable()) {// Internet is available

            // This check avoids restarting the spinner when pull-to-refresh has already started
            // it.
            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }

            // EventDetailTask loads the latest counts for broadcastId. onLoaded hands the
            // comma-joined pairs to updateCounts, then resets the spinner and the toolbar icon.
            EventDetailTask fragmentEventDetailTask = new EventDetailTask(ConferenceDetailActivity.this, broadcastId, category, logTag);
            fragmentEventDetailTask.execute(new String[0]);
            fragmentEventDetailTask.setListener(new EventDetailTask.Listener() {
                @Override
                public void onLoaded(String viewCounterValue, String likeCounterValue) {

                    updateCounts(viewCounterValue, likeCounterValue);

                    swipeRefresh.setRefreshing(false);
                    refreshIcon.setVisibility(View.VISIBLE);
                    refreshProgress.setVisibility(View.GONE);
                }
            });


        } else {
            // Offline, only the indicators are reset; no request is made and no message is shown.
            swipeRefresh.setRefreshing(false);
            refreshIcon.setVisibility(View.VISIBLE);
            refreshProgress.setVisibility(View.GONE);
        }
    }

    public final void addEventToCalendar()
    {
        try
        {
            // An expired event gets only a toast and no calendar row.
            if (isEventExpired()) {
                ActivityUtils.showToast(ConferenceDetailActivity.this, "Event expired!");
                return;
            }

            // Deleting the stored event first keeps a single calendar entry when a seat is booked
            // again.
            removeEventFromCalendar();

            ContentValues cv = new ContentValues();
            try {
                // Both times are parsed in the device time zone, which matches EVENT_TIMEZONE
                // below. A parse failure leaves out start, end, location, all-day and status, and
                // the insert still runs.
                Date fromDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startDate + " " + startTime);
                Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.endDate + " " + endTime);
                cv.put(CalendarContract.Events.DTSTART, fromDate.getTime());
                cv.put(CalendarContract.Events.DTEND, endDate.getTime());
                cv.put(CalendarContract.Events.EVENT_LOCATION, venue);
                cv.put(CalendarContract.Events.ALL_DAY, false);
                cv.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);

            } catch (Exception e) {
                e.printStackTrace();
            }
            cv.put(CalendarContract.Events.TITLE, title);
            cv.put(CalendarContract.Events.DESCRIPTION, description);
            cv.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault()
                    .getID());
            cv.put(CalendarContract.Events.CALENDAR_ID, 1);
            cv.put(CalendarContract.Events.HAS_ALARM, 1);
            // Both branches break, so exactly one insert is tried per call.
            do
            {
                Uri uri = getContentResolver().insert(CalendarContract.Events.CONTENT_URI, cv);
                if(AppUtils.isUriValid(logTag,uri)) {
                    ActivityUtils.showToast(ConferenceDetailActivity.this, getResources().getString(R.string.fragment_event_added));
                    // The new row id is stored so that a later release or rebooking can delete
                    // this event.
                    saveCalendarId(String.valueOf(ContentUris.parseId(uri)));
                    break;
                }
                else
                {
                    ActivityUtils.showToast(ConferenceDetailActivity.this, getResources().getString(R.string.fragment_event_add_error));
                    break;
                }
            }
            while(true);




        }
        catch(Exception e)
        {
            Logger.error(logTag,e);
        }
    }

    public final void removeEventFromCalendar()
    {
        try
        {

                // Nothing is deleted unless the category is a conference category, a calendarId is
                // stored and WRITE_CALENDAR is granted.
                if ((category.equalsIgnoreCase("conference") || category.equalsIgnoreCase("event_conference")) && !TextUtils.isEmpty(calendarId)) {


                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {

                        // the stored id is the row id of the event added earlier
                        String where = CalendarContract.Events._ID + " = ?";
                        String[] params = new String[]{calendarId};

                        getContentResolver().delete(CalendarContract.Events.CONTENT_URI, where, params);

                        Uri deleteUri = null;
                        // Long.parseLong throws on a non-numeric calendarId after the first delete
                        // has already run, and the exception is logged.
                        deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(calendarId));
                        getContentResolver().delete(deleteUri, null, null);
                    }
                }

        }
        catch(Exception e)
        {
            Logger.error(logTag,e);
        }
    }

    public final void saveCalendarId(String newID)
    {
        try
        {
            ContentValues values = new ContentValues();
            // Other categories store neither the field nor the rows, which matches
            // removeEventFromCalendar, since it also acts only on conference categories.
            if((category.equalsIgnoreCase("conference") || category.equalsIgnoreCase("event_conference")))
            {
                values.put("_calendarid", newID);
                // Updating the field as well lets removeEventFromCalendar find the event during
                // this session without reading the row again.
                calendarId = newID;
                getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{broadcastId});
                // the conference list removes a cancelled conference's entry by the id in its own table
                values = new ContentValues();
                values.put("_conference_cal_id", newID);
                getContentResolver().update(ConferenceContract.CONTENT_URI, values, "_conference_id=?", new String[]{broadcastId});

            }
        }
        catch(Exception e)
        {
            Logger.error(logTag,e);
        }
    }

    public final void updateCounts(String newViewCount, String newLikeCount) {
        try {
            if (newViewCount != null) {
                // newViewCount holds "views,totalInvited", so "12,40" gives 12 views and 40
                // invited. A value without a comma throws on view[1], which skips everything after
                // it, including the like update.
                String[] view = newViewCount.split(",");

                String viewCounter = view[0];
                String totalinvited = view[1];

                if ((category.equalsIgnoreCase("conference") || category.equalsIgnoreCase("event_conference"))) {
                    ContentValues values = new ContentValues();
                    values.put("_viewcount", viewCounter);
                    getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{broadcastId});

                    values = new ContentValues();
                    values.put("_totalinvited", totalinvited);
                    getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{broadcastId});

                }

                viewCountView.setText(viewCounter);
            }

            if (newLikeCount != null) {
                String[] likeValues = newLikeCount.split(",");

                String likeCounter = likeValues[0];
                // The going flag from the server is written to the row only; the booking button is
                // not changed from it here.
                String isgoing = likeValues[1];

                if ((category.equalsIgnoreCase("conference") || category.equalsIgnoreCase("event_conference"))) {
                    ContentValues values = new ContentValues();
                    values.put("_likecount", likeCounter);
                    getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{broadcastId});


                    values = new ContentValues();
                    values.put("_isgoing", isgoing);
                    getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{broadcastId});

                }

                // likeCount follows the server value, so the next like toggle counts from it.
                likeCount = likeCounter;
                likeView.setText(likeCounter);
            }
        } catch (Exception e) {
            Logger.error(logTag,e);
        }
    }

    /**
     * Adds _viewcount to the caller's values only for the "conference" category and an unread
     * item; a viewCount of "5" becomes 6. A non-numeric viewCount is logged, and only _isread is
     * then written.
     */
    public final void incrementViewCount(ContentValues cv) {
        try {
            if (category.equalsIgnoreCase("conference")) {
                if (!isRead) {
                    cv.put("_viewcount", Integer.parseInt(viewCount) + 1);
                }
            }
        } catch (Exception e) {
            Logger.error(logTag,e);
        }
    }

    public final void markAsRead() {
        ContentValues cv = new ContentValues();
        // Only "conference" is marked read, not "event_conference". _isread and the view count go
        // out in a single update.
        if (category.equalsIgnoreCase("conference")) {
            cv.put("_isread", "true");
            incrementViewCount(cv);
            getContentResolver().update(BroadcastContract.CONTENT_URI, cv, "_broadcastid=?", new String[]{broadcastId});
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // This runs on every resume, so returning from the calendar editor or the image viewer
            // counts the screen again.
            Analytics.trackScreen("Event Detail",this);
        } catch (Exception e) {
            Logger.error(logTag, e);
        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed finishes this screen first. A notification launch then starts the
        // intent that getBackIntent builds.
        super.onBackPressed();
        if (fromNotification || fromNotificationCenter) {
            startActivity(AppUtils.getBackIntent(this, category, moduleId, universal.getGroupType(), universal.getGroupID(), universal.getTagID(), fromNotificationCenter, fromNotification));
        }
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // Runs when the managed dialog is first created, so the share action is reported at that
        // point.
        AppFlags.reportAction(broadcastId, moduleId, category, Actions.getInstance().getShare(),  "");
        return createShareDialog();
    }

    public ShareDialog createShareDialog() {
        // The share text holds the title, the description, the start date and time, the venue and
        // then the app's share footer, separated by blank lines.
        String shareText = title + "\n\n" + description + "\n\n\n on" + startDate + " at " + startTime + "\n\n" + venue + "\n\n" + getResources().getString(R.string.share_advertisement);

        return addShareItems(new ShareDialog.Builder(this).asGrid().setTitle("Share To "),
                shareText).setRowLimit(R.integer.bs_initial_grid_row).create();
    }




    /**
     * The argument order differs from the task's constructor: allocateSeat becomes the task's
     * success flag, makeToast its booked flag, and allocationType is sent as the note. bookSeat
     * passes true for both, so the reply is handled in booking mode.
     */
    public void acceptSeat(final String broadcastId, String moduleId, final String category, final String action, final String allocationType, final boolean makeToast, final boolean allocateSeat) {
        AppUtils.executor.execute(new AcceptSeatTask(this, category, broadcastId, action, moduleId, allocationType, allocateSeat, makeToast));
    }

    public final void bookSeat() {
        try {
            // The stored calendar event is removed even when the booking then stops because the
            // event has expired or is archived.
            removeEventFromCalendar();
            if (isEventExpired()) {
                ActivityUtils.showToast(ConferenceDetailActivity.this, "Event expired!");
                return;
            }

            if(universal != null && universal.getIsArchived()) {
                return;
            }

            // The request runs on the executor and refresh starts at once without waiting for it.
            // Button and calendar updates arrive later through handleBookingResponse.
            acceptSeat(broadcastId, moduleId, category, Actions.getInstance().getAccept(),  "", true, true);
            refresh();

            Analytics.trackEvent("Accepted", "Accept");

        } catch (Exception e) {
            Logger.error(logTag,e);
        }
    }

    public final void cancelSeat() {
        try {

            if (isEventExpired()) {
                removeEventFromCalendar();
                ActivityUtils.showToast(ConferenceDetailActivity.this, "Event expired!");
                return;
            }
            removeEventFromCalendar();

            // A null or archived universal skips the release request, but refresh and tracking
            // still run.
            if(universal != null && !universal.getIsArchived()) {
                declineSeat(broadcastId, category, Actions.getInstance().getAccept(), "", false, true);
            }

            refresh();

            Analytics.trackEvent("Declined", "Decline");

        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * cancelSeat passes false for makeToast and true for allocateSeat, so the task's booked flag
     * is false and handleBookingResponse takes the release path.
     */
    public void declineSeat(final String broadcastId, final String category, final String action, final String allocationType, final boolean makeToast, final boolean allocateSeat) {
        AppUtils.executor.execute(new DeclineSeatTask(this, category, broadcastId, action, allocationType, allocateSeat, makeToast));
    }

    public final boolean isEventExpired()
    {

        try
        {
            // The end date and time are parsed in the device zone. Only an end strictly in the
            // future returns false. A past or equal end, or any parse failure, returns true, which
            // blocks booking, releasing and both calendar actions.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDate + " " + endTime);
            if(date.getTime() > System.currentTimeMillis())
            {
                return false;
            }
        }
        catch(Exception e)
        {
            Logger.error(logTag,e);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_event_detail, menu);


        // The refresh item's action view supplies the refreshIcon and refreshProgress that
        // refresh() uses. It needs its own click listener, because taps on a custom action view do
        // not reach onOptionsItemSelected.
        MenuItem item = menu.findItem(R.id.action_refresh_actionable);
        if (item != null) {
            View actionView = MenuItemHelper.getActionView(item);
            MaterialRippleLayout toolBarActionItemRefresh = (MaterialRippleLayout) actionView.findViewById(R.id.toolBarActionItemRefresh);
            refreshProgress = (ProgressWheel) actionView.findViewById(R.id.toolBarActionItemProgressWheel);
            refreshIcon = (ImageView) actionView.findViewById(R.id.toolBarActionItemImageView);
            toolBarActionItemRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refresh();
                }
            });
        }

        try
        {
            MenuItem likeViewItem = menu.findItem(R.id.action_like);
            if(likeViewItem != null)
            {
                // The like item is hidden when the universal asks for its stats to be hidden.
                if (universal.getHideStatsView()) {
                    likeViewItem.setVisible(false);
                }
            }
        }
        catch(Exception e)
        {
            Logger.error(logTag,e);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_refresh_actionable) {
            refresh();
            return true;
        } else if (id == android.R.id.home) {

            finish();
            ActivityUtils.animateClose(this);
            // Unlike onBackPressed, Home always starts the back intent, whatever the notification
            // flags are.
            startActivity(AppUtils.getBackIntent(this,category,moduleId,universal.getGroupType(),universal.getGroupID(),universal.getTagID(),fromNotificationCenter,fromNotification));

            return true;
        } else if (id == R.id.action_share) {

            if (universal != null && !universal.getIsArchived()) {
                showDialog(0);
            }
            return true;
        } else if (id == R.id.action_like) {

            if (universal != null && !universal.getIsArchived()) {
                // Reuses the like view's click handler, so both paths update the row and report
                // the action in the same way.
                likeView.performClick();
            }
            return true;
        } else if (id == R.id.action_add_cal) {

            if (universal != null && !universal.getIsArchived()) {
                // Opens the calendar app's editor with the event filled in. This path is separate
                // from the automatic insert that follows a booking.
                openCalendarEditor();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // Runs after each supportInvalidateOptionsMenu call. If an item is missing, the
            // exception skips the remaining updates.
            if (shareEnabled) {
                menu.findItem(R.id.action_share).setVisible(true);
            } else {
                menu.findItem(R.id.action_share).setVisible(false);
            }
            if(liked)
            {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
            }
            else
            {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
            }

        } catch (Exception e) {
            Logger.error(logTag,e);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public final void bindEventDetails() {
        try {
            titleView.setText(title);
            summaryView.setText(description);
            if (!TextUtils.isEmpty(likeCount)) {
                likeView.setText(likeCount);
            }
            if (!TextUtils.isEmpty(viewCount)) {
                viewCountView.setText(viewCount);
            }
            if (!TextUtils.isEmpty(by)) {
                byView.setText(by);
            }
            // A cancelled event hides the whole action row and shows the cancelled label instead.
            actionLayout.setVisibility(isCancelled ? View.GONE : View.VISIBLE);
            cancelledView.setVisibility(isCancelled ? View.VISIBLE : View.GONE);

            if (!TextUtils.isEmpty(startDate)) {
                // The other date and time fields are parsed inside bindEventDates, which stops at
                // the first one that fails.
                bindEventDates();
            }
            if (!TextUtils.isEmpty(venue)) {
                // The literal text "null" hides the location row together with its icon. An empty
                // venue hides the row but keeps the icon.
                if (venue.equalsIgnoreCase("null")) {
                    viewMapLayout.setVisibility(View.GONE);
                    locationView.setVisibility(View.GONE);
                    locationIcon.setVisibility(View.GONE);
                } else {
                    locationView.setText(venue);
                }
            } else {
                viewMapLayout.setVisibility(View.GONE);
                locationView.setVisibility(View.GONE);
            }
            if (liked) {
                likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                likeView.setText(likeCount);
                likeView.setTextColor(getResources().getColor(R.color.colorBlack));
            }

            try {
                // On the main thread this applies at once, so the seatsLayout visibility set just
                // below overrides whatever updateBookingState chose.
                updateBookingState(isGoingText);
                if (limitedSeats != null) {
                    // With a limitedSeats of "50", this reads "N out of 50 seats available", where
                    // N comes from getAvailableSeats with the total going.
                    seatsTextView.setText(AppUtils.getAvailableSeats(limitedSeats, universal.getTotalGoing()) + " out of " + limitedSeats + " seats available");
                    seatsLayout.setVisibility(View.VISIBLE);
                } else {
                    seatsLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A cover file already present is shown directly, a missing file is downloaded, and an
            // empty local path hides the frame. With no attachments, the frame keeps its layout
            // state.
            if (fileInfos.size() > 0) {

                String coverUrl = fileInfos.get(0).getRemoteURLPath();

                if (!TextUtils.isEmpty(coverUrl)) {
                    if(isFileExists(coverUrl)) {
                        coverIcon.setImageURI(Uri.parse(fileInfos.get(0).getRemoteURLPath()));
                    }
                    else
                    {
                        downloadCoverImage();
                    }
                }
                else
                {
                    coverFrame.setVisibility(View.GONE);
                }
            }

            // Opening the screen marks the row as read, and a read action is reported unless the
            // item is archived.
            markAsRead();
            supportInvalidateOptionsMenu();


            if(universal != null)
            {
                if(!universal.getIsArchived())
                {
                    AppFlags.reportAction(broadcastId, moduleId, category, Actions.getInstance().getRead(),  "");
                }
            }

            try
            {
                // The "" prefix turns a null moduleId into the text "null" before the name lookup.
                toolbarTitle.setText(AppUtils.getModuleName(""+moduleId));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }


        } catch (Exception e) {
            Logger.error(logTag,e);
        }
    }

    public final void openCalendarEditor() {
        try {

            if (isEventExpired()) {

                ActivityUtils.showToast(this,  "Event expired!");
                return;
            }

            // ACTION_EDIT with the event MIME type hands the prefilled event to the calendar app
            // for the user to save. This path writes nothing itself and stores no calendarId.
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            try {
                // A parse failure leaves out the begin and end extras, so the editor starts
                // without them.
                Date fromDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startDate + " " + startTime);
                Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.endDate + " " + endTime);
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, fromDate.getTime());
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            intent.putExtra(CalendarContract.Events.TITLE, title);
            intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, venue);
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
            intent.putExtra(CalendarContract.Events.STATUS, 1);
            intent.putExtra(CalendarContract.Events.VISIBLE, 0);
            intent.putExtra(CalendarContract.Events.HAS_ALARM, 1);
            startActivity(intent);

        } catch (Exception e) {
            Logger.error(logTag,e);
        }
    }

    public final void styleIcons()
    {
        // An exception from one styleIcon call skips the calls after it.
        try
        {
            styleIcon(addToCalendarIcon);

            styleIcon(shareIcon);

            styleIcon(coverIcon);
        }
        catch(Exception e)
        {
            Logger.error(logTag,e);
        }

    }
}
