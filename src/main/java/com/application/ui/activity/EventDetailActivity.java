/*
 * Shows one event or conference item passed in as a Universal and lets the user like, share,
 * accept or decline it. Each choice is mirrored into the broadcast content provider, the device
 * calendar and a server or local action report. onCreate wires the views and reads the intent;
 * bindUniversal then copies the item into the String fields and populateViews draws them, and
 * later handlers read and rewrite those same fields. Plain events use join and decline buttons
 * with local AppFlags actions. Conferences use book and change dialogs that post through
 * ActionReportTask or SeatReportTask and end in handleRegistrationResponse.
 */
package com.application.ui.activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.beans.Actions;
import com.application.beans.FileInfo;
import com.application.beans.MixPanel;
import com.application.beans.SimpleItem;
import com.application.beans.Universal;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ShareDialog;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.kotak.bemore.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import unnamed.ActivityUtils;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.BroadcastContract;
import unnamed.EventStatsTask;
import unnamed.FileDownloadTask;
import unnamed.Logger;
import unnamed.PermissionCallback;
import unnamed.PermissionManager;
import unnamed.PermissionResultListener;
import unnamed.SimpleItemAdapter;
import unnamed.ThemeDialog;
import unnamed.ThemeHelper;

/**
 * Most handlers wrap their whole body in one try/catch that only logs, so a failing step silently
 * skips the rest of that handler instead of crashing the screen.
 */
public class EventDetailActivity extends BaseFontActivity
{
    /**
     * Log tag, also passed to HttpClient2, EventStatsTask and FileDownloadTask and used by both
     * report tasks.
     */
    public static final String TAG = "EventDetailActivity";

    // Start - Toolbar elements
    public ImageView mBackIv;
    public Toolbar toolbar;
    public AppCompatTextView mToolbarTitleTv;
    // End - Toolbar elements

    // Start - Content layout
    public View rootLayout;
    public FrameLayout croutonContainer;
    public SwipeRefreshLayout swipeRefresh;
    public NestedScrollView scrollView;
    public AppCompatTextView hours, hoursText, leftNumberText, leftText, titleText, byText, viewText, likeText, eventDate, summaryText,
            locationText, totalAttend, totalGoing, viewMapText, startDateText, startTimeText, endDateText, endTimeText,
            eventDateText, eventDay, dayTill, cancelledText, seatsText, bookSeatText;
    public FrameLayout coverFrame, eventFrame;
    public ImageView calendarIcon, coverImage, shareIcon, locationIcon, refreshIcon, bookSeatIcon;
    public LinearLayout viewMapLayout, actionLayout, actionsLayout, changeLayout, seatsLayout, bookSeatLayout;
    public AppCompatButton joinButton, declineButton, actionButton;
    // End - Content layout

    // Start - Toolbar elements
    public ProgressWheel progressWheel;
    // End - Toolbar elements

    // Start - Global variables
    public String category, by, likeCount, viewCount, totalGoingCount, startDate, startTime, sentDate,
            endDate, endTime, venue, totalInvited, goingStatus, calendarId, moduleId,
            sentTime, latLng, title, description, eventId, trainerName, conferenceValue, actionUrl = "",
            actionUrlRaw, limitedSeats;
    /**
     * liked mirrors the stored like flag and is flipped by the like handler; read is the stored
     * read flag at open time and gates the one-time view-count increase; conference switches the
     * screen between RSVP buttons and seat booking.
     */
    public boolean shareEnabled = true, liked = false, read, cancelled, conference = false;
    // End - Global variables

    // Start - Others
    public ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();
    public Intent intent;
    /**
     * Set from the intent. When true, loadFromDatabase reloads the item from the provider, and
     * back navigation also starts the back intent.
     */
    public boolean fromNotification = false;

    public String userType;
    public Context context;

    /**
     * Starts as an empty object so archive checks have something to test before the intent is
     * read; readIntentExtras replaces it.
     */
    public Universal universal = new Universal();
    /**
     * Registered in setupPermissionLauncher; every calendar-permission request in this class goes
     * through it.
     */
    public ActivityResultLauncher permissionLauncher;
    // End - Others

    public boolean fromNotificationCenter = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        removeSearchClickListener();
        try
        {
            // Views are looked up before anything touches them, because readIntentExtras ends in
            // populateViews, which writes to nearly all of them.
            bindViews();
            setupToolbar();
            // The launcher is registered before requestCalendarPermission can use it; AndroidX
            // only accepts registerForActivityResult before the activity reaches STARTED.
            setupPermissionLauncher();
            requestCalendarPermission();
            // Reads the extras and, through bindUniversal, fills the fields and draws the screen.
            // If the Universal extra is missing it calls finish, but the calls below still run in
            // this onCreate.
            readIntentExtras();
            setupUi();
            setupRefreshColors();
            setupNavigation();
            // Reports a read on every open with going and handleResponse both false, so the reply
            // is ignored and no dialog appears.
            reportAction(eventId, moduleId, category, Actions.getInstance().getRead(), "", false, false);
            // A notification open logs one extra action before the regular Open action; both are
            // skipped when the analytics singleton has no instance.
            if (MixPanel.getInstance() != null) {
                if (fromNotification) {
                    MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked", null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked", AppUtils.getModuleTitle(universal.getModuleID()), null);
                }
                MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - Open", null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() + " - " + universal.getTitle() + " - Open", AppUtils.getModuleTitle(universal.getModuleID()), null);
            }
        }
        catch(Exception e)
        {
            Logger.error(TAG, e);
        }
    }

    /**
     * Order matters here: moduleId, eventId and fromNotification are read before the Universal,
     * because loadFromDatabase queries by the two ids and only runs when fromNotification is true.
     */
    public final void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            try {
                if (intent.hasExtra("id")) {
                    eventId = intent.getStringExtra("id");
                }
                if (intent.hasExtra("category")) {
                    // Prefixing "" turns a present but null extra into the text "null", so
                    // category is never null once the extra exists; the many
                    // category.equalsIgnoreCase calls depend on that.
                    category = "" + intent.getStringExtra("category");
                }
                fromNotification = intent.getBooleanExtra("isFromNotification", false);
                fromNotificationCenter = intent.getBooleanExtra("from_notification_center", false);
                if (intent.hasExtra("moduleId")) {
                    moduleId = intent.getStringExtra("moduleId");
                }
                if (intent.hasExtra("universal_object")) {
                    // The parcel is taken first. For a notification open, loadFromDatabase swaps
                    // it for the stored row, and bindUniversal then draws whichever object
                    // remains.
                    universal = intent.getParcelableExtra("universal_object");
                    loadFromDatabase();
                    bindUniversal(universal);
                    if (intent.hasExtra("comingfrom")) {
                        // The origin is passed on as an int, defaulting to 0, to the screen-visit
                        // analytics call.
                        int value = intent.getIntExtra("comingfrom", 0);
                        if (MixPanel.getInstance() != null) {
                            MixPanel.getInstance().screenVisitedDetails(moduleId, universal, value);
                        }
                    }
                } else {
                    // Without a Universal there is nothing to show, so the screen closes with the
                    // exit transition; the same happens after any exception while reading the
                    // extras.
                    finish();
                    ActivityUtils.applyExitTransition(this);
                }

            } catch (Exception e) {
                Logger.error(TAG, e);
                finish();
                ActivityUtils.applyExitTransition(this);
            }
        }
    }

    /**
     * Builds a plain-text summary separated by blank lines: title, description, start date and
     * time, venue, then the share_advertisement string. It hands this to addShareOptions on a grid
     * builder whose initial rows are capped by bs_initial_grid_row. A null field appears as the
     * text "null".
     */
    public ShareDialog createShareDialog() {
        String mStringShare = title + "\n" + "\n" + description + "\n" + "\n" + "\n" + " on" + startDate + " at " + startTime + "\n" + "\n" + venue + "\n" + "\n" + getResources().getString(R.string.share_advertisement);
        return addShareOptions(new ShareDialog.ShareDialogBuilder(this).grid().title("Share To "), mStringShare).limit(R.integer.bs_initial_grid_row).build();
    }

    public final void setupPermissionLauncher() {
        // The callback receives the Boolean grant result. A grant needs no further work; only a
        // denial is routed to PermissionManager, which picks the follow-up by code.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                handleResult((Boolean) result);
            }

            public void handleResult(Boolean isGranted) {
                if (!isGranted) {
                    PermissionManager.getInstance().onPermissionResult(isGranted, new PermissionResultListener() {
                        @Override
                        public void onResult(ArrayList permissionList, ArrayList grantResults, ArrayList requestCodes, int code) {
                            // This code shows the rationale again and, on accept, asks again for
                            // the first permission of the list through the same launcher.
                            if (code == 101010) {
                                AppUtils.showPermissionRationale(EventDetailActivity.this, false, (String[]) permissionList.toArray(new String[0]), new PermissionCallback() {
                                    @Override
                                    public void onAccept() {
                                        PermissionManager.getInstance().requestPermission(EventDetailActivity.this, (String) permissionList.get(0), permissionLauncher);
                                    }

                                    @Override
                                    public void onDeny() {
                                    }
                                });
                            } else if (code == 202020) {
                                // This code shows the rationale for the permissions still denied
                                // and, on accept, opens this app's details page in system settings
                                // instead of asking again.
                                AppUtils.showPermissionRationale(EventDetailActivity.this, true, (String[]) PermissionManager.getInstance().getDeniedPermissions(EventDetailActivity.this, permissionList).toArray(new String[0]), new PermissionCallback() {

                                    @Override
                                    public void onAccept() {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null));
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onDeny() {
                                    }

                                });
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * The title starts as the module title for "Event"; populateViews later replaces it with the
     * title for the item's moduleId.
     */
    public final void setupToolbar() {
        toolbar = findViewById(R.id.toolbarLayout);
        mToolbarTitleTv = findViewById(R.id.toolbarTitleTv);
        mToolbarTitleTv.setText(AppUtils.getModuleTitle("Event"));
        mBackIv = findViewById(R.id.toolbarBackIv);
        setSupportActionBar(toolbar);
    }

    /**
     * Looks up every content view once; a failure only logs and leaves the rest null. The activity
     * context and the stored user type are cached here as well.
     */
    public final void bindViews() {
        try {
            croutonContainer = findViewById(R.id.croutonViewGroup);
            rootLayout = findViewById(R.id.rootlayout);
            swipeRefresh = findViewById(R.id.swipeRefreshLayout);
            leftNumberText = findViewById(R.id.fragmentEventDetailLeftNumberTv);
            leftText = findViewById(R.id.fragmentEventDetailLeftTextTv);
            titleText = findViewById(R.id.fragmentEventDetailTitleTv);
            byText = findViewById(R.id.fragmentEventDetailByTv);
            viewText = findViewById(R.id.fragmentEventDetailViewTv);
            likeText = findViewById(R.id.fragmentEventDetailLikeTv);
            eventDate = findViewById(R.id.fragmentEventDetailEventDateTv);
            eventDateText = findViewById(R.id.fragmentEventDetailEventDateTextTv);
            eventDay = findViewById(R.id.fragmentEventDetailEventDayTv);
            dayTill = findViewById(R.id.fragmentEventDetailEventDayTillTv);
            hours = findViewById(R.id.fragmentEventDetailEventHoursTv);
            hoursText = findViewById(R.id.fragmentEventDetailEventHoursTextTv);
            locationText = findViewById(R.id.fragmentEventDetailEventLocationTv);
            viewMapText = findViewById(R.id.fragmentEventDetailEventLocationViewMapTv);
            totalAttend = findViewById(R.id.fragmentEventDetaiTotalAttendTv);
            totalGoing = findViewById(R.id.fragmentEventDetaiTotalGoingTv);
            summaryText = findViewById(R.id.fragmentEventDetailSummaryTv);
            coverFrame = findViewById(R.id.fragmentEventDetailEventCoverFrameLayout);
            locationIcon = findViewById(R.id.fragmentEventDetailEventLocationIv);
            joinButton = findViewById(R.id.fragmentEventDetailJoinBtn);
            declineButton = findViewById(R.id.fragmentEventDetailDeclineBtn);
            shareIcon = findViewById(R.id.fragmentEventDetailEventShareIv);
            calendarIcon = findViewById(R.id.fragmentEventDetailEventAddToCalendarIv);
            coverImage = findViewById(R.id.fragmentEventDetailEventCoverIv);
            viewMapLayout = findViewById(R.id.fragmentEventDetailViewMapLayout);
            // Needs viewMapText, found just above, so this call cannot move earlier.
            bindViewMapText();
            scrollView = findViewById(R.id.fragmentEventScrollView);
            eventFrame = findViewById(R.id.activityEventDetailFrameLayout);
            context = EventDetailActivity.this;
            actionLayout = findViewById(R.id.fragmentEventDetailEventActionLayout);
            actionsLayout = findViewById(R.id.layouteventActions);
            cancelledText = findViewById(R.id.txt_cancelled);
            userType = ApplicationLoader.getInstance().getPreferences().getUserType();
            startDateText = findViewById(R.id.fragmentEventDetailEventStartDateTv);
            startTimeText = findViewById(R.id.fragmentEventDetailEventStartTimeTv);
            endDateText = findViewById(R.id.fragmentEventDetailEventEndDateTv);
            endTimeText = findViewById(R.id.fragmentEventDetailEventEndTimeTv);
            actionButton = findViewById(R.id.btn_content_action);
            changeLayout = findViewById(R.id.fragmentEventDetailChangeLayout);
            seatsLayout = findViewById(R.id.fragmentEventDetailSeatsLayout);
            bookSeatLayout = findViewById(R.id.fragmentEventDetailBookSeatLayout);
            seatsText = findViewById(R.id.fragmentEventDetailSeatsTextView);
            bookSeatText = findViewById(R.id.fragmentEventDetailBookSeatTextView);
            bookSeatIcon = findViewById(R.id.fragmentEventDetailBookSeatIv);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Parses endDate and endTime as "yyyy-MM-dd HH:mm:ss" in the device time zone and returns
     * false only when that moment is still ahead. A null or malformed part makes the text
     * unparsable, for example "null null", and the default of true then treats the event as
     * expired, which blocks accept, decline, join and calendar actions.
     */
    public final boolean isExpired() {
        boolean expired = true;
        try {
            Date dateClose = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDate + " " + endTime);
            long timeClose = dateClose.getTime();
            if (timeClose > System.currentTimeMillis()) {
                expired = false;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return expired;
    }

    public final void launchActionUrl() {
        try {
            // Opens actionUrl in whatever app handles it; if no app does, startActivity throws and
            // the error is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
            startActivity(intent);
            ActivityUtils.applyEnterTransition(EventDetailActivity.this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Runs from the booking confirmation. The old calendar entry is removed before the expiry and
     * archive checks, so even a blocked attempt leaves no calendar row. The report uses going and
     * handleResponse both true, so ActionReportResult hands the reply to
     * handleRegistrationResponse as a registration.
     */
    public final void acceptEvent() {
        try {
            clearCalendarEntry();
            if (isExpired()) {
                ActivityUtils.showMessage(EventDetailActivity.this, "Event expired!");
                return;
            }
            if (universal != null && universal.getIsArchived())
                return;
            reportAction(eventId, moduleId, category, Actions.getInstance().getAccept(), "", true, true);
            Analytics.trackEvent("Accepted", "Accept");
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Runs from the change confirmation. Both paths clear the calendar entry. An unexpired item
     * whose universal is non-null and unarchived is reported through SeatReportTask with going
     * false and handleResponse true, so the reply is handled as a release. The analytics decline
     * is recorded even when nothing was reported.
     */
    public final void declineEvent() {
        try {
            if (isExpired()) {
                clearCalendarEntry();
                ActivityUtils.showMessage(EventDetailActivity.this, "Event expired!");
                return;
            }
            clearCalendarEntry();
            if (universal != null && !universal.getIsArchived())
                reportSeatStatus(eventId, moduleId, Actions.getInstance().getAccept(), "", false, true);
            Analytics.trackEvent("Declined", "Decline");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online, it shows the swipe spinner and starts EventStatsTask, whose listener writes the
     * counts and restores the toolbar refresh icon. Offline, it only resets the indicators.
     * refreshIcon and progressWheel come from onCreateOptionsMenu, so the menu must exist first.
     */
    public final void loadEventDetails() {
        if (AppUtils.isNetworkAvailable()) {
            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }
            EventStatsTask task = new EventStatsTask(this, eventId, category, TAG);
            task.execute();
            task.setOnResultListener(new EventStatsTask.OnResultListener() {
                @Override
                public void onResult(String viewInvitedCount, String likeCount) {
                    updateLikeAndViewCounts(viewInvitedCount, likeCount);
                    swipeRefresh.setRefreshing(false);
                    refreshIcon.setVisibility(View.VISIBLE);
                    progressWheel.setVisibility(View.GONE);
                }
            });
        } else {
            swipeRefresh.setRefreshing(false);
            refreshIcon.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the conference booking block between its booked and open states. runOnUiThread runs
     * the body at once when already on the UI thread, as it is from populateViews and
     * handleRegistrationResponse, and posts it otherwise.
     */
    public final void updateBookingUi(String goingStatus) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Booked means "1" or "true" in any case. The button then reads THANK YOU,
                        // the seat counter hides, the change link appears, and the button is
                        // disabled so taps no longer open the register dialog.
                        if (goingStatus.equalsIgnoreCase("1") || goingStatus.equalsIgnoreCase("true")) {
                            bookSeatText.setText("THANK YOU");
                            bookSeatText.setTextColor(Color.WHITE);
                            bookSeatIcon.setVisibility(View.VISIBLE);
                            bookSeatLayout.setBackgroundResource(R.drawable.shape_button_green_fill);
                            seatsLayout.setVisibility(View.GONE);
                            changeLayout.setVisibility(View.VISIBLE);
                            bookSeatLayout.setEnabled(false);
                        } else {
                            changeLayout.setVisibility(View.GONE);
                            bookSeatText.setText("REGISTER YOUR INTEREST");
                            bookSeatText.setTextColor(ContextCompat.getColor(EventDetailActivity.this, R.color.login_blue));
                            bookSeatIcon.setVisibility(View.GONE);
                            bookSeatLayout.setBackgroundResource(R.drawable.shape_button_book_border);
                            changeLayout.setVisibility(View.GONE);
                            // The seat counter shows only for a set limit other than "0": "50"
                            // shows it, while null or "0" hides it.
                            if (limitedSeats == null) {
                                seatsLayout.setVisibility(View.GONE);
                            } else if (!limitedSeats.equalsIgnoreCase("0")) {
                                seatsLayout.setVisibility(View.VISIBLE);
                            } else {
                                seatsLayout.setVisibility(View.GONE);
                            }
                            bookSeatLayout.setEnabled(true);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Reformats the stored strings for display. Times go from "HH:mm:ss" to upper-case "hh:mm aa",
     * so "14:30:00" becomes "02:30 PM"; dates go from "yyyy-MM-dd" to "dd MMM yyyy". The first
     * parse failure aborts the method, leaving every later view unchanged.
     */
    public final void bindDateTimeViews() {
        try {
            Date startTimeDate = new SimpleDateFormat("HH:mm:ss").parse(startTime);
            String startTimeNew = new SimpleDateFormat("hh:mm aa").format(startTimeDate);
            startTimeText.setText((String.valueOf(startTimeNew.toUpperCase())));
            Date expireTimeDate = new SimpleDateFormat("HH:mm:ss").parse(endTime);
            String expireTimeNew = new SimpleDateFormat("hh:mm aa").format(expireTimeDate);
            endTimeText.setText((String.valueOf(expireTimeNew.toUpperCase())));
            Date startDateDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
            String startDateNew = new SimpleDateFormat("dd").format(startDateDate).toUpperCase() + " " + String.valueOf((new SimpleDateFormat("MMM").format(startDateDate)) + " " + new SimpleDateFormat("yyyy").format(startDateDate));
            startDateText.setText(startDateNew);

            Date endDateDate = new SimpleDateFormat("yyyy-MM-dd").parse(endDate);
            String endDateNew = new SimpleDateFormat("dd").format(endDateDate).toUpperCase() + " " + String.valueOf((new SimpleDateFormat("MMM").format(endDateDate)) + " " + new SimpleDateFormat("yyyy").format(endDateDate));
            endDateText.setText(endDateNew);

            Date dateDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
            String dayDate = new SimpleDateFormat("EEEE").format(dateDate);
            eventDay.setText((String.valueOf(dayDate.toUpperCase())));
            // getDate gives the day of the month without a leading zero, unlike the "dd" pattern
            // used above.
            eventDate.setText(String.valueOf(dateDate.getDate()));
            String monthDate = new SimpleDateFormat("MMMM").format(dateDate);
            eventDateText.setText((String.valueOf(monthDate).toUpperCase()));
            // Shows the raw stored times, not the reformatted ones.
            dayTill.setText(startTime + "-" + endTime);
            String daysValue = AppUtils.getTimeRemaining(startDate, startTime);
            if (!TextUtils.isEmpty(daysValue)) {
                // The remaining-time text is split at index 3: the first three characters go to
                // the number views and the rest to the label views, so a 7-character value gives 3
                // and 4. A value shorter than three characters throws and ends the method.
                hours.setText(daysValue.subSequence(0, 3));
                leftNumberText.setText(daysValue.subSequence(0, 3));
                leftText.setText(daysValue.subSequence(3, daysValue.length()));
                hoursText.setText(daysValue.subSequence(3, daysValue.length()));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void bindViewMapText() {
        // Renders the HTML string resource as styled text.
        viewMapText.setText(Html.fromHtml(getResources().getString(R.string.sample_event_view_map)));
    }

    /**
     * Draws the fields set by bindUniversal and records the open, so those fields must already be
     * filled. All steps share one try, so an exception skips everything after it, including the
     * read report, the toolbar title and the conference block.
     */
    public final void populateViews() {
        try {
            if (!TextUtils.isEmpty(actionUrlRaw)) {
                // The action URL may carry a button label after "@@"
                if (actionUrlRaw.contains("@@")) {
                    // split drops trailing empty parts: "url@@Label" gives the URL and the label
                    // Label, while "url@@" gives one part and the default "Read More".
                    String[] parts = actionUrlRaw.split("@@");
                    actionUrl = parts[0];
                    String buttonText = parts.length > 1 ? "" + parts[1] : "Read More";
                    actionButton.setText(buttonText);
                } else {
                    actionUrl = actionUrlRaw;
                    actionButton.setText("Read More");
                }
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtils.isNetworkAvailable()) {
                            ActivityUtils.showMessage(EventDetailActivity.this, getString(R.string.internet_unavailable));
                        } else {
                            launchActionUrl();
                        }
                        // The click is recorded even when offline and nothing opens.
                        AppFlags.addAction(eventId, moduleId, category, Actions.getInstance().getActionButtonClicked(), "");
                    }
                });
            } else {
                actionButton.setVisibility(View.GONE);
            }

            titleText.setText(title);
            summaryText.setText(description);
            if (!TextUtils.isEmpty(likeCount))
                likeText.setText(likeCount);
            if (!TextUtils.isEmpty(viewCount))
                viewText.setText(viewCount);

            if (!TextUtils.isEmpty(by)) {
                byText.setText(by);
            }
            // The RSVP area is shown by default and then hidden for a cancelled item or one whose
            // end moment has passed.
            actionLayout.setVisibility(View.VISIBLE);
            if (cancelled) {
                actionLayout.setVisibility(View.GONE);
                cancelledText.setVisibility(View.VISIBLE);
            } else
                cancelledText.setVisibility(View.GONE);

            if(AppUtils.isDatePassed("yyyy-MM-dd HH:mm:ss", endDate+" "+endTime))
                actionLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(startDate))
                bindDateTimeViews();

            if (!TextUtils.isEmpty(venue)) {
                // A literal "null" venue hides the map link, the text and the icon; an empty venue
                // hides the link and the text but leaves the icon.
                if (venue.equalsIgnoreCase("null")) {
                    viewMapLayout.setVisibility(View.GONE);
                    locationText.setVisibility(View.GONE);
                    locationIcon.setVisibility(View.GONE);
                } else {
                    locationText.setText(venue);

                }
            } else {
                viewMapLayout.setVisibility(View.GONE);
                locationText.setVisibility(View.GONE);
            }

            if (liked) {
                likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                likeText.setText(likeCount);
                likeText.setTextColor(getResources().getColor(R.color.colorBlack));
            }

            // Only the button matching the stored answer is restyled; any other value leaves both
            // buttons in their layout defaults.
            if (goingStatus.equalsIgnoreCase("1") || goingStatus.equalsIgnoreCase("true")) {
                joinButton.setText(getResources().getString(R.string._going));
                joinButton.setBackgroundResource(R.drawable.shape_button_green_fill);
                joinButton.setTextColor(getResources().getColor(R.color.white));
            } else if (goingStatus.equalsIgnoreCase("0") || goingStatus.equalsIgnoreCase("false")) {
                declineButton.setText(getResources().getString(R.string.notgoing_));
                declineButton.setBackgroundResource(R.drawable.shape_button_red_fill);
                declineButton.setTextColor(getResources().getColor(R.color.white));
            }
            totalAttend.setText(totalInvited);
            totalGoing.setText(totalGoingCount);
            // The cover uses only the first file. An existing local copy is shown directly;
            // otherwise a download starts. No files, or no local path, hides the cover frame.
            if (fileInfos.size() > 0) {
                if (!TextUtils.isEmpty(fileInfos.get(0).getRemoteURLPath())) {
                    if (isFileExists(fileInfos.get(0).getRemoteURLPath())) {
                        coverImage.setImageURI(Uri.parse(fileInfos.get(0).getRemoteURLPath()));
                    } else
                        downloadFileInfo();
                } else
                    coverFrame.setVisibility(View.GONE);
            } else
                coverFrame.setVisibility(View.GONE);

            // markAsRead writes the read flag and possibly the view count; invalidateOptionsMenu
            // then lets onPrepareOptionsMenu apply the share and like state to the toolbar.
            markAsRead();
            invalidateOptionsMenu();
            // The read action is queued for an unarchived item only when shouldReportRead accepts
            // the read flag.
            if (universal != null && !universal.getIsArchived())
                if (shouldReportRead(read))
                    AppFlags.addAction(eventId, moduleId, category, Actions.getInstance().getRead(), "");

            mToolbarTitleTv.setText(AppUtils.getModuleTitle("" + moduleId));

            // Conferences replace the join and decline buttons with a seat line such as "12 out of
            // 50 seats available", whose first number comes from AppUtils.getAvailableSeats with
            // limitedSeats and totalGoingCount, plus the booking block.
            if (conference) {
                actionsLayout.setVisibility(View.GONE);
                if (limitedSeats != null) {
                    String seats = AppUtils.getAvailableSeats(limitedSeats, totalGoingCount) + " out of " + limitedSeats + " seats available";
                    seatsText.setText(seats);
                    seatsLayout.setVisibility(View.VISIBLE);
                } else {
                    seatsLayout.setVisibility(View.GONE);
                }
                updateBookingUi(goingStatus);
            } else {
                actionsLayout.setVisibility(View.VISIBLE);
                seatsLayout.setVisibility(View.GONE);
                bookSeatLayout.setVisibility(View.GONE);
                changeLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Passes the calendar, share, join and cover views to applyThemeTint and the decline button to
     * applyThemeText; any error is dropped.
     */
    public final void hideDetailIcons() {
        try {
            applyThemeTint(calendarIcon);
            applyThemeTint(shareIcon);
            applyThemeTint(joinButton);
            applyThemeTint(coverImage);
            applyThemeText(declineButton);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Attaches all content listeners. Each handler that changes state checks the archive flag
     * first, so archived items can still be viewed but cannot be shared, liked, joined or declined
     * from these buttons.
     */
    public final void setupClickListeners() {
        try {
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (universal != null && universal.getIsArchived())
                        return;
                    showShareDialog();
                }
            });

            viewMapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            viewMapText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            likeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (universal != null && universal.getIsArchived())
                            return;
                        // Toggles the like. The count is parsed and moved by one: "3" becomes "4"
                        // on like, and "0" stays "0" on unlike. A non-numeric count throws before
                        // anything changes.
                        if (!liked) {
                            likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
                            // The stored like flag and count are written only for the two event
                            // categories; the local AppFlags action is added or removed for every
                            // category.
                            if (category.equalsIgnoreCase("event_conference") || category.equalsIgnoreCase("event")) {
                                // Update database
                                ContentValues values = new ContentValues();
                                values.put("_islike", "true");
                                values.put("_likecount", likeCount);
                                EventDetailActivity.this.getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{eventId});
                            }
                            liked = true;
                            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                            likeText.setText(likeCount);
                            likeText.setTextColor(getResources().getColor(R.color.colorBlack));
                            // Report
                            AppFlags.addAction(eventId, moduleId, category, Actions.getInstance().getLike(), "");
                        } else if (liked) {
                            likeCount = String.valueOf(((Integer.parseInt(likeCount) - 1) < 0 ? 0 : Integer.parseInt(likeCount) - 1));
                            if (category.equalsIgnoreCase("event_conference") || category.equalsIgnoreCase("event")) {
                                ContentValues values = new ContentValues();
                                values.put("_islike", "false");
                                values.put("_likecount", likeCount);
                                EventDetailActivity.this.getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{eventId});
                            }
                            liked = false;
                            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                            likeText.setText(likeCount);
                            likeText.setTextColor(getResources().getColor(R.color.item_activity_color));
                            AppFlags.removeAction(eventId, moduleId, category, Actions.getInstance().getLike(), "");
                        }
                        // Lets onPrepareOptionsMenu swap the toolbar like icon to match.
                        invalidateOptionsMenu();
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });

            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (universal != null && universal.getIsArchived())
                            return;
                        // The literal comes first, so a null goingStatus counts as not going; a
                        // repeated tap on an accepted event does nothing.
                        if ("1".equalsIgnoreCase(goingStatus) || "true".equalsIgnoreCase(goingStatus))
                            return;
                        // The calendar entry is cleared before the expiry check, so even an
                        // expired attempt removes it; a new one is inserted further down.
                        clearCalendarEntry();
                        if (isExpired()) {
                            ActivityUtils.showMessage(EventDetailActivity.this, "Event expired!");
                            return;
                        }
                        // The decline action is withdrawn before the accept is added, so only the
                        // new answer stays queued.
                        AppFlags.removeAction(eventId, moduleId, category, Actions.getInstance().getDecline(), "");
                        AppFlags.addAction(eventId, moduleId, category, Actions.getInstance().getAccept(), "");

                        ContentValues values = new ContentValues();
                        values.put("_isgoing", "1");
                        goingStatus = "1";
                        EventDetailActivity.this.getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{eventId});
                        joinButton.setText(EventDetailActivity.this.getResources().getString(R.string.fragment_event_detail_button_join_));
                        joinButton.setTextColor(EventDetailActivity.this.getResources().getColor(R.color.white));
                        joinButton.setBackgroundResource(R.drawable.shape_button_green_fill);
                        declineButton.setText(EventDetailActivity.this.getResources().getString(R.string.fragment_event_detail_button_decline));
                        declineButton.setBackgroundResource(R.drawable.shape_button_red_border);
                        declineButton.setTextColor(EventDetailActivity.this.getResources().getColor(R.color.colorBlack));
                        insertCalendarEvent();
                        refreshEvent();
                        Analytics.trackEvent("Accepted", "Accept");
                        // Only the on-screen going total changes here; refreshEvent above reloads
                        // the view and like counts from the server.
                        updateGoingCount(true);
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
            declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (universal != null && universal.getIsArchived())
                            return;

                        if (isExpired()) {
                            clearCalendarEntry();
                            ActivityUtils.showMessage(EventDetailActivity.this, "Event expired!");
                            return;
                        }
                        // An already declined event is recognised by the button text matching
                        // notgoing_; tapping again only clears the calendar entry and shows no
                        // dialog.
                        if (declineButton.getText().toString().equalsIgnoreCase(EventDetailActivity.this.getResources().getString(R.string.notgoing_))) {
                            clearCalendarEntry();
                            return;
                        }
                        final ArrayList<SimpleItem> items = new ArrayList();
                        try {
                            // Reasons come from a comma-separated preference without trimming, so
                            // "Busy, Other" gives "Busy" and " Other" with a leading space.
                            if (!TextUtils.isEmpty((CharSequence) ApplicationLoader.getInstance().getPreferences().getDeclineReasons())) {
                                String[] listArray = ApplicationLoader.getInstance().getPreferences().getDeclineReasons().split(",");
                                if (listArray != null && listArray.length > 0) {
                                    String[] reasonArray = listArray;
                                    int reasonCount = reasonArray.length;
                                    for (int index = 0; index < reasonCount; ++index) {
                                        SimpleItem item = new SimpleItem(reasonArray[index], false);
                                        items.add(item);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                        // With reasons configured, a one-column list dialog of 320 by 450 dp asks
                        // for one; otherwise the decline is applied at once with an empty reason.
                        if (items.size() > 0) {
                            final ThemeDialog dialog = new ThemeDialog(EventDetailActivity.this);
                            dialog.setContentView(R.layout.dialog_theme_list);
                            dialog.getWindow().setLayout(AppUtils.dpToPx(320.0F, getResources()), AppUtils.dpToPx(450.0F, getResources()));
                            final ObservableRecyclerView recyclerView = dialog.findViewById(R.id.dialogThemeListRecyclerView);
                            TextView submitTv = dialog.findViewById(R.id.dialogThemeListSubmitTv);
                            TextView cancelTv = dialog.findViewById(R.id.dialogThemeListCancelTv);
                            TextView titleTv = dialog.findViewById(R.id.dialogThemeListTitleTv);
                            GridLayoutManager layoutManager = new GridLayoutManager(EventDetailActivity.this, 1);
                            titleTv.setText("Please select decline reason");
                            recyclerView.setLayoutManager(layoutManager);
                            try {
                                if (items.size() > 0) {
                                    SimpleItemAdapter adapter = new SimpleItemAdapter(EventDetailActivity.this, (ArrayList) items);
                                    recyclerView.setAdapter(adapter);
                                    adapter.setOnItemClickListener(new SimpleItemAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View v, int i) {
                                            try {
                                                // Keeps the list single-choice: every item is
                                                // cleared and the tapped one selected. Only an
                                                // "other" or "others" item gets setReason(true), and
                                                // on submit such an item is answered with its remark
                                                // instead of its label.
                                                int index;
                                                for (index = 0; index < items.size(); ++index) {
                                                    ((SimpleItem) items.get(index)).setSelected(false);
                                                    ((SimpleItem) items.get(index)).setReason(false);
                                                }

                                                ((SimpleItem) items.get(i)).setSelected(true);
                                                String valueStr = ((SimpleItem) items.get(i)).getmString();
                                                if (!valueStr.equalsIgnoreCase("others") && !valueStr.equalsIgnoreCase("other")) {
                                                    ((SimpleItem) items.get(i)).setReason(false);
                                                } else {
                                                    ((SimpleItem) items.get(i)).setReason(true);
                                                }

                                                (new Handler()).post(new Runnable() {
                                                    // Rebinds every row after the click handler returns,
                                                    // so both the old and the new selection are redrawn.
                                                    public void run() {
                                                        try {
                                                            recyclerView.getAdapter().notifyItemRangeChanged(0, adapter.getItemCount());
                                                        } catch (Exception e) {
                                                            Logger.error(TAG, e);
                                                        }

                                                    }
                                                });
                                            } catch (Exception e) {
                                            }

                                        }
                                    });
                                    submitTv.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            // Takes the selected item's label, or its remark for
                                            // Other or Others. An Other item with an empty remark
                                            // leaves the message empty and gets the select-reason
                                            // toast; a remark typed as "Other" gets the
                                            // enter-reason toast.
                                            String messageToSend = "";
                                            for (int i = 0; i < items.size(); ++i) {
                                                if (((SimpleItem) items.get(i)).isSelected()) {
                                                    messageToSend = ((SimpleItem) items.get(i)).getmString();
                                                    if (messageToSend.equalsIgnoreCase("Other") || messageToSend.equalsIgnoreCase("Others")) {
                                                        messageToSend = ((SimpleItem) items.get(i)).getmRemark();
                                                    }
                                                }
                                            }

                                            if (!TextUtils.isEmpty(messageToSend)) {
                                                if (!messageToSend.equalsIgnoreCase("Other") && !messageToSend.equalsIgnoreCase("Others")) {
                                                    // The decline closes the dialog, drops the calendar
                                                    // row, and swaps the queued accept for a decline
                                                    // carrying the reason. It then stores going "0",
                                                    // restyles both buttons, refreshes the counts and
                                                    // lowers the displayed going total.
                                                    dialog.dismiss();
                                                    clearCalendarEntry();
                                                    AppFlags.removeAction(eventId, moduleId, category, Actions.getInstance().getAccept(), "");
                                                    AppFlags.addAction(eventId, moduleId, category, Actions.getInstance().getDecline(), messageToSend);
                                                    ContentValues values = new ContentValues();
                                                    values.put("_isgoing", "0");
                                                    goingStatus = "0";
                                                    EventDetailActivity.this.getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{eventId});
                                                    declineButton.setText(EventDetailActivity.this.getResources().getString(R.string.notgoing_));
                                                    declineButton.setBackgroundResource(R.drawable.shape_button_red_fill);
                                                    declineButton.setTextColor(EventDetailActivity.this.getResources().getColor(R.color.white));
                                                    joinButton.setText(EventDetailActivity.this.getResources().getString(R.string.fragment_event_detail_button_join));
                                                    joinButton.setBackgroundResource(R.drawable.shape_button_green_border);
                                                    joinButton.setTextColor(EventDetailActivity.this.getResources().getColor(R.color.green));
                                                    refreshEvent();

                                                    ActivityUtils.showMessage(EventDetailActivity.this, "You have declined this event");

                                                    Analytics.trackEvent("Declined", "Decline");
                                                    updateGoingCount(false);
                                                } else {
                                                    Toast.makeText(EventDetailActivity.this, "Please enter reason!", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(EventDetailActivity.this, "Please select reason!", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    cancelTv.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                    applyThemeText(submitTv);
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }

                        } else {
                            // Same decline steps as the dialog's submit, with an empty reason,
                            // applied without asking.
                            clearCalendarEntry();
                            AppFlags.removeAction(eventId, moduleId, category, Actions.getInstance().getAccept(), "");
                            AppFlags.addAction(eventId, moduleId, category, Actions.getInstance().getDecline(), "");
                            ContentValues values = new ContentValues();
                            values.put("_isgoing", "0");
                            goingStatus = "0";
                            EventDetailActivity.this.getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{eventId});
                            declineButton.setText(EventDetailActivity.this.getResources().getString(R.string.notgoing_));
                            declineButton.setBackgroundResource(R.drawable.shape_button_red_fill);
                            declineButton.setTextColor(EventDetailActivity.this.getResources().getColor(R.color.white));
                            joinButton.setText(EventDetailActivity.this.getResources().getString(R.string.fragment_event_detail_button_join));
                            joinButton.setBackgroundResource(R.drawable.shape_button_green_border);
                            joinButton.setTextColor(EventDetailActivity.this.getResources().getColor(R.color.green));
                            refreshEvent();

                            ActivityUtils.showMessage(EventDetailActivity.this, "You have declined this event");
                            updateGoingCount(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full-screen viewer gets the whole file list starting at position 0; the
                    // files are then flagged as read in memory only.
                    Intent intent = new Intent(EventDetailActivity.this, ImageFullScreenActivity.class);
                    intent.putExtra("object", fileInfos);
                    intent.putExtra("position", 0);
                    intent.putExtra("moduleId", moduleId);
                    intent.putExtra("category", "event");
                    startActivity(intent);
                    ActivityUtils.applyEnterTransition(EventDetailActivity.this);
                    for (int i = 0; i < fileInfos.size(); i++)
                        fileInfos.get(i).setIsRead("true");
                }
            });

            mBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            changeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The change link releases a booked seat and the booking button registers one,
                    // each after a confirmation dialog.
                    showConfirmDialog(false);
                }
            });

            bookSeatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmDialog(true);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void setupRefreshColors() {
        swipeRefresh.setColorSchemeColors(
                Color.parseColor("#FD3F1F"),
                Color.parseColor("#FFCD00"),
                Color.parseColor("#8F46AD"),
                Color.parseColor("#02B86B"),
                Color.parseColor("#008CED"));
    }

    public final void setupRefreshListener() {
        // A pull-to-refresh does the same as the toolbar refresh button.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshEvent();
            }
        });
    }

    /**
     * Adjusts the displayed going total by one, reading it back from the TextView. "" or "null"
     * counts as 0, and unparsable text also stays 0. A decrement is never shown below 0: "0" stays
     * "0", while "4" becomes "5" on increase. totalGoingCount and the database keep their values.
     */
    public final void updateGoingCount(boolean increase) {
        String count = totalGoing.getText().toString();
        if (count.equals("") || count.equals("null")) {
            count = "0";
        }

        int total_count = 0;
        try {
            total_count = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (increase) {
            ++total_count;
            totalGoing.setText(String.valueOf(total_count));
        } else {
            --total_count;
            totalGoing.setText(String.valueOf(total_count >= 0 ? total_count : 0));
        }
    }

    /**
     * Runs after readIntentExtras, so the listeners are attached once the screen is already drawn.
     */
    public final void setupUi() {
        hideDetailIcons();
        setupClickListeners();
        setupRefreshListener();
    }

    /**
     * With register true it confirms a booking and calls acceptEvent; with false it warns about
     * cancellation and calls declineEvent. Network access is checked when Yes is tapped, not when
     * the dialog opens.
     */
    public final void showConfirmDialog(final boolean register) {
        try {
            String mString;
            if (register)
                mString = "Do you wish to register your interest for " + "\"" + title + "\"" + " ?";
            else
                mString = "The cancellation policy may apply. Do you still wish to proceed?";
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setMessage(mString);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (AppUtils.isNetworkAvailable()) {
                        if (register)
                            acceptEvent();
                        else
                            declineEvent();
                    } else {
                        Toast.makeText(context, EventDetailActivity.this.getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert11 = builder.show();
            // The dialog's buttons exist only once it is shown, so they are styled after show.
            Button nbutton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
            nbutton.setTextColor(Color.BLACK);
            nbutton.setBackgroundColor(Color.WHITE);
            Button nbuttonn = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbuttonn.setTextColor(Color.GRAY);
            nbuttonn.setBackgroundColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a seat reply given as JSON. The message defaults by direction, and when status_code
     * is present a non-null message field replaces it. Local state changes only for "200" or
     * "201": a registration stores going "1", redraws the booking block, adds the calendar event
     * and raises totalGoingCount by one, so "5" becomes "6". A release stores "0", clears the
     * calendar and lowers the count, never below 0. Other or missing codes change nothing but
     * still show the dialog.
     */
    public final void handleRegistrationResponse(String responseStr, boolean register) {
        try {
            JsonObject responseObj = new JsonObject();
            try {
                // A reply that is valid JSON but not an object makes getAsJsonObject throw
                // IllegalStateException, which only the outer catch handles, so no dialog appears.
                responseObj = JsonParser.parseString(responseStr).getAsJsonObject();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                ActivityUtils.showMessage(EventDetailActivity.this, "Unable to process your request. Please try again.");
                return;
            }
            String status = "Your response is duly noted.\nThank you.";
            if (register)
                status = "Please wait for the registration form via email ";
            if (responseObj.has("status_code") && !responseObj.get("status_code").isJsonNull()) {
                String code = responseObj.get("status_code").getAsString();
                if (code.equalsIgnoreCase("200") || code.equalsIgnoreCase("201")) {
                    if (responseObj.has("message") && !responseObj.get("message").isJsonNull())
                        status = responseObj.get("message").getAsString();
                    if (register) {
                        ContentValues values = new ContentValues();
                        values.put("_isgoing", "1");
                        getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{eventId});
                        updateBookingUi("1");
                        insertCalendarEvent();

                        // totalGoingCount must parse as an integer; otherwise the count update and
                        // the closing dialog are skipped.
                        int count = Integer.parseInt(totalGoingCount) + 1;
                        totalGoingCount = "" + count;
                        ContentValues valuesCount = new ContentValues();
                        valuesCount.put("_totalgoing", "" + count);
                        getContentResolver().update(BroadcastContract.CONTENT_URI, valuesCount, "_broadcastid=?", new String[]{eventId});
                        totalGoing.setText("" + count);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("_isgoing", "0");
                        goingStatus = "0";
                        getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{eventId});
                        updateBookingUi("0");
                        clearCalendarEntry();

                        int count = Math.max(0, Integer.parseInt(totalGoingCount) - 1);
                        totalGoingCount = "" + count;
                        ContentValues valuesCount = new ContentValues();
                        valuesCount.put("_totalgoing", "" + count);
                        getContentResolver().update(BroadcastContract.CONTENT_URI, valuesCount, "_broadcastid=?", new String[]{eventId});
                        totalGoing.setText("" + count);
                    }
                } else {
                    if (responseObj.has("message") && !responseObj.get("message").isJsonNull())
                        status = responseObj.get("message").getAsString();
                }
            }

            // The dialog is built with the context cached in bindViews.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(status);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert11 = builder.show();
            Button nbutton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
            nbutton.setTextColor(Color.BLACK);
            nbutton.setBackgroundColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the activity-managed dialog id 0, so onCreateDialog builds the share dialog only the
     * first time and later calls reuse it.
     */
    public final void showShareDialog() {
        showDialog(0);
    }

    public final void refreshEvent() {
        try {
            // The toolbar refresh icon gives way to the progress wheel until the stats listener
            // swaps them back.
            refreshIcon.setVisibility(View.GONE);
            progressWheel.setVisibility(View.VISIBLE);
            loadEventDetails();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Keeps the inserted calendar event id both in calendarId, for clearCalendarEntry, and in the
     * item's database row. Other categories keep neither.
     */
    public final void saveCalendarId(String uriString) {
        try {
            ContentValues values = new ContentValues();

            if (category.equalsIgnoreCase("event") || category.equalsIgnoreCase("event_conference")) {
                values.put("_calendarid", uriString);
                this.calendarId = uriString;
                // Which row to update, based on the id
                String selection = "_broadcastid=?";
                String[] selectionArgs = {eventId};
                getContentResolver().update(
                        BroadcastContract.CONTENT_URI,
                        values,
                        selection,
                        selectionArgs);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * viewInvitedCount has the form "views,invited", so "120,300" shows 120 views and 300 invited.
     * Without a comma the index-1 lookup throws, and the like count is skipped too. The database
     * is written only for category "event". The local viewCount and totalInvited shadow the fields
     * of the same names, so those fields keep their old values.
     */
    public final void updateLikeAndViewCounts(String viewInvitedCount, String likeCount) {
        try {
            if (viewInvitedCount != null) {
                String[] viewCountArr = viewInvitedCount.split(",");
                String viewCount = viewCountArr[0];
                String totalInvited = viewCountArr[1];
                if (category.equalsIgnoreCase("event")) {
                    // Update database with server values for View Count
                    ContentValues viewTotalInvitedValues = new ContentValues();
                    viewTotalInvitedValues.put("_viewcount", viewCount);
                    getContentResolver().update(BroadcastContract.CONTENT_URI, viewTotalInvitedValues, "_broadcastid=?", new String[]{eventId});
                    ContentValues totalValues = new ContentValues();
                    totalValues.put("_totalinvited", totalInvited);
                    getContentResolver().update(BroadcastContract.CONTENT_URI, totalValues, "_broadcastid=?", new String[]{eventId});
                }
                viewText.setText(viewCount);
                totalAttend.setText(totalInvited);
            }

            if (likeCount != null) {
                String[] likeCountArr = likeCount.split(",");
                // Only the text before the first comma is used as the like count.
                String likesCount = likeCountArr[0];
                if (category.equalsIgnoreCase("event")) {
                    // Update database with server values for Like Count
                    ContentValues likeValues = new ContentValues();
                    likeValues.put("_likecount", likesCount);
                    getContentResolver().update(BroadcastContract.CONTENT_URI, likeValues, "_broadcastid=?", new String[]{eventId});
                }
                // Storing the server value lets the like toggle count on from it.
                this.likeCount = likesCount;
                likeText.setText(likesCount);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * For notification opens only, the parceled item is replaced by the provider row matching
     * moduleId and eventId. Both ids are built with "", so a null id becomes "null". With no match
     * the parcel stays, and the cursor is closed either way.
     */
    public final void loadFromDatabase() {
        if (fromNotification) {

            Logger.debug(TAG, "Opening Content : " + moduleId + "::" + eventId);
            String stringZ = "" + moduleId;
            String stringY = "" + eventId;
            ArrayList<Universal> mArrayListBroadcast = null;
            String selection = "_moduleid=? AND _broadcastid=?";
            String[] tempArgs = new String[]{stringZ, stringY};
            Cursor cursor = getContentResolver().query(BroadcastContract.CONTENT_URI, null,
                    selection, tempArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                mArrayListBroadcast = Universal.retrieveFromDatabase(cursor);
                universal = mArrayListBroadcast.get(0);
            }
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu superMenu) {
        try {
            if (shareEnabled) {
                superMenu.findItem(R.id.action_share).setVisible(true);
            } else {
                superMenu.findItem(R.id.action_share).setVisible(false);
            }
            if (liked)
                superMenu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
            else
                superMenu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
            ThemeHelper.tintMenuIcons(this, superMenu);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return super.onPrepareOptionsMenu(superMenu);
    }

    /**
     * Counts the first view only. For an unread item, a viewCount of "9" puts 10 into values. A
     * non-numeric count logs and leaves out the view count, while the read flag is still written.
     */
    public final void addViewCount(ContentValues values) {
        try {
            if (category.equalsIgnoreCase("event") || category.equalsIgnoreCase("event_conference")) {
                if (!read) {
                    int viewInteger = Integer.parseInt(viewCount);
                    values.put("_viewcount", ++viewInteger);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * One provider update writes _isread and, through addViewCount, the raised view count;
     * categories other than the two event ones write nothing.
     */
    public final void markAsRead() {
        ContentValues values = new ContentValues();
        if (category.equalsIgnoreCase("event") || category.equalsIgnoreCase("event_conference")) {
            values.put("_isread", "true");
            addViewCount(values);
            getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{eventId});
        }
    }

    /**
     * Here going comes before handleResponse, while ActionReportTask takes handleResponse first,
     * so the call reorders them. The task runs on AppUtils.workQueue.
     */
    public void reportAction(String eventId, String moduleId, String category, String action, String comments, boolean going, boolean handleResponse) {
        AppUtils.workQueue.execute(new ActionReportTask(this, category, eventId, action, moduleId, comments, handleResponse, going));
    }

    @Override
    public void onBackPressed() {
        // The normal back finishes this screen; when it was opened from a notification or the
        // notification center, the back intent from AppUtils is started as well.
        super.onBackPressed();
        if (fromNotification || fromNotificationCenter) {
            startActivity(AppUtils.getBackIntent(this, category, moduleId, universal.getGroupType(), universal.getGroupID(), universal.getTagID(), fromNotificationCenter, fromNotification));
        }
    }

    /**
     * Ignores id and args, so every managed dialog is the share dialog. The share action is
     * recorded each time one is built.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        AppFlags.addAction(eventId, moduleId, category, Actions.getInstance().getShare(), "");
        ShareDialog dialog = createShareDialog();
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu superMenu) {
        // Besides inflating the menu, this is where progressWheel and refreshIcon are taken from
        // the refresh item's action view; refreshEvent and loadEventDetails rely on them.
        getMenuInflater().inflate(R.menu.menu_event_detail, superMenu);
        MenuItem actionableItem = superMenu.findItem(R.id.action_refresh_actionable);
        if (actionableItem != null) {

            View actionableView = MenuItemCompat.getActionView(actionableItem);
            MaterialRippleLayout refreshLayout = actionableView.findViewById(R.id.toolBarActionItemRefresh);
            progressWheel = actionableView.findViewById(R.id.toolBarActionItemProgressWheel);
            refreshIcon = actionableView.findViewById(R.id.toolBarActionItemImageView);

            refreshLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshEvent();
                }
            });
        }
        try {
            MenuItem item = superMenu.findItem(R.id.action_like);
            if (item != null) {
                // Items flagged to hide their stats lose the like menu item.
                if (universal.getHideStatsView()) {
                    item.setVisible(false);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_refresh_actionable) {
            refreshEvent();
        } else if (id == android.R.id.home) {
            // Home always finishes and starts the back intent, unlike onBackPressed, which starts
            // it only for notification opens.
            finish();
            ActivityUtils.applyExitTransition(EventDetailActivity.this);
            startActivity(AppUtils.getBackIntent(EventDetailActivity.this, category, moduleId, universal.getGroupType(), universal.getGroupID(), universal.getTagID(), fromNotificationCenter, fromNotification));
        } else if (id == R.id.action_share) {
            if (universal != null && !universal.getIsArchived())
                showDialog(0);
        } else if (id == R.id.action_like) {
            // Reuses the like TextView's click handler, so the menu item and the inline like stay
            // in step.
            if (universal != null && !universal.getIsArchived())
                likeText.performClick();
        } else if (id == R.id.action_add_cal) {
            if (universal != null && !universal.getIsArchived())
                addToCalendar();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Screen tracking runs on every resume, not only on create.
            Analytics.trackScreen("Event Detail", this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Opens the calendar editor prefilled instead of writing to the calendar itself, so calendarId
     * is not updated. If parsing fails, the begin and end extras are left out and the editor opens
     * without times.
     */
    public final void addToCalendar() {
        try {
            if (isExpired()) {
                ActivityUtils.showMessage(EventDetailActivity.this, "Event expired!");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            try {
                Date dateBegin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startDate + " " + startTime);
                Date dateEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDate + " " + endTime);
                intent.putExtra("beginTime", dateBegin.getTime());
                intent.putExtra("endTime", dateEnd.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            intent.putExtra("title", title);
            intent.putExtra("description", description);
            intent.putExtra("eventLocation", venue);
            intent.putExtra("allDay", false);
            intent.putExtra("eventStatus", 1);
            intent.putExtra("visible", 0);
            intent.putExtra("hasAlarm", 1);
            startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Writes the event straight into the calendar provider under CALENDAR_ID 1, after deleting the
     * previously saved entry so that repeats replace it rather than add another. A successful
     * insert saves the new row id through saveCalendarId; an invalid result shows the error
     * string. Without WRITE_CALENDAR the insert throws SecurityException, which is only logged.
     */
    public final void insertCalendarEvent() {
        try {
            if (isExpired()) {
                ActivityUtils.showMessage(EventDetailActivity.this, "Event expired!");
                return;
            }
            clearCalendarEntry();
            ContentValues eventValues = new ContentValues();
            // If the dates fail to parse, the start, end, location, all-day and status values are
            // all missing from the insert.
            try {
                Date dateBegin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startDate + " " + startTime);
                Date dateEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDate + " " + endTime);
                eventValues.put(CalendarContract.Events.DTSTART, dateBegin.getTime());
                eventValues.put(CalendarContract.Events.DTEND, dateEnd.getTime());
                eventValues.put(CalendarContract.Events.EVENT_LOCATION, venue);
                eventValues.put(CalendarContract.Events.ALL_DAY, false);
                eventValues.put(CalendarContract.Events.STATUS, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            eventValues.put(CalendarContract.Events.TITLE, title);
            eventValues.put(CalendarContract.Events.DESCRIPTION, description);
            eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            eventValues.put(CalendarContract.Events.CALENDAR_ID, 1);
            eventValues.put(CalendarContract.Events.HAS_ALARM, 1);
            Uri uri = getContentResolver().insert(CalendarContract.Events.CONTENT_URI, eventValues);
            if (AppUtils.isValidUri(TAG, uri)) {
                ActivityUtils.showMessage(EventDetailActivity.this, getResources().getString(R.string.fragment_event_added));
                long eventID = ContentUris.parseId(uri);
                saveCalendarId(String.valueOf(eventID));
            } else {
                ActivityUtils.showMessage(EventDetailActivity.this, getResources().getString(R.string.fragment_event_add_error));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void setupNavigation() {
        try {
            // Applies the theme to the toolbar and to the author line.
            ThemeHelper.getInstance(this).applyThemeToToolbarAndText(this, this, toolbar, byText);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Runs on each create. When write access is denied it explains first, and only an accepted
     * rationale launches the system request through permissionLauncher.
     */
    public final void requestCalendarPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_DENIED)
            AppUtils.showPermissionRationale(EventDetailActivity.this, false, new String[]{android.Manifest.permission.WRITE_CALENDAR}, new PermissionCallback() {
                @Override
                public void onAccept() {
                    PermissionManager.getInstance().requestPermission(EventDetailActivity.this, android.Manifest.permission.WRITE_CALENDAR, permissionLauncher);
                }

                @Override
                public void onDeny() {
                }
            });
    }

    /**
     * Deletes the saved calendar event, if any. For category "event" with permission, it deletes
     * by an _ID selection. Then, for every category, it deletes through the row URI with the id
     * appended. A non-numeric calendarId throws NumberFormatException, and a missing permission
     * ends in a caught exception; both are only logged. calendarId itself is never cleared here.
     */
    public final void clearCalendarEntry() {
        try {
            if (category.equalsIgnoreCase("event") && !TextUtils.isEmpty(calendarId)) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // calendarId holds the id of the event this screen inserted
                getContentResolver().delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events._ID + " = ?",
                        new String[]{calendarId});
            }

            if (!TextUtils.isEmpty(calendarId)) {
                long eventID = Long.parseLong(calendarId);
                Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
                getContentResolver().delete(uri, null, null);
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Mirrors reportAction for seat changes, without a category. SeatReportTask takes moduleId
     * before eventId.
     */
    public void reportSeatStatus(String eventId, String moduleId, String action, String comments, boolean going, boolean handleResponse) {
        AppUtils.workQueue.execute(new SeatReportTask(this, moduleId, eventId, action, comments, handleResponse, going));
    }

    /**
     * Downloads the first file to its local path, passing the stored size parsed as a long; a
     * non-numeric size throws and is logged. The cover is shown only when the download completes
     * and the file then exists.
     */
    public final void downloadFileInfo() {
        try {
            if (fileInfos.size() > 0) {
                if (!TextUtils.isEmpty(fileInfos.get(0).getRemoteURL())) {
                    FileDownloadTask downloader = new FileDownloadTask(this, false, false, fileInfos.get(0).getRemoteURL(), fileInfos.get(0).getRemoteURLPath(), 0, Long.parseLong(fileInfos.get(0).getSize()), TAG);
                    downloader.execute();
                    downloader.setOnDownloadListener(new FileDownloadTask.OnDownloadListener() {
                        @Override
                        public void onDownloadComplete(boolean isDownloadComplete) {
                            if (isDownloadComplete) {
                                if (isFileExists(fileInfos.get(0).getRemoteURLPath())) {
                                    coverImage.setImageURI(Uri.parse(fileInfos.get(0).getRemoteURLPath()));
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Copies the item into the screen's fields and then draws them with populateViews; a null item
     * changes nothing. latLng is always set to "0.0,0.0".
     */
    public final void bindUniversal(Universal universal) {
        if (universal != null) {
            title = universal.getTitle();
            description = universal.getDescription();
            liked = universal.getIsLike();
            shareEnabled = universal.getIsSharingEnabled();
            goingStatus = universal.getIsGoing();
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
            totalGoingCount = universal.getTotalGoing();
            latLng = "0.0,0.0";
            read = universal.getIsRead();
            cancelled = universal.getIsCancelled();
            actionUrlRaw = universal.getActionURL();
            limitedSeats = universal.getLimitedSeats();
            // String.valueOf accepts whatever type getIsConference returns. "true" or "1" in any
            // case marks a conference, so "TRUE" does and "0" does not.
            conferenceValue = String.valueOf(universal.getIsConference());
            if (conferenceValue.equalsIgnoreCase("true") || conferenceValue.equalsIgnoreCase("1")) {
                conference = true;
            } else {
                conference = false;
            }
            try {
                fileInfos = universal.getmArrayListFileInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            trainerName = universal.getTrainerName();
            populateViews();
        }
    }
}
