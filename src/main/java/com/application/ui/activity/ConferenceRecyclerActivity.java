/*
 * Shows one module's conference posts as a tabbed, filterable list that always renders rows read
 * back from a local content provider. On creation it reads intent extras and child tags, fills the
 * list from stored rows, then asks the server for newer or older pages. Each server response is
 * written row by row into the provider, and the list is rebuilt from the database afterwards.
 * allEvents holds every sorted row that passes the tag-model check, displayedEvents holds the
 * current tab's subset, and filteredEvents holds an unread or tag-picker subset that replaces the
 * adapter's items while a filter is on. Scrolling to the end loads older pages, a swipe loads
 * newer ones, and returning from a detail screen refreshes or drops the row that was opened.
 */
package com.application.ui.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.beans.BaseBroadcast;
import com.application.beans.Event;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MobcastTag;
import com.application.beans.TagModel;
import com.application.beans.Universal;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.WrapLinearLayoutManager;
import com.application.utils.ApplicationLoader;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.ActionViewHelper;
import unnamed.ActivityUtils;
import unnamed.Analytics;
import unnamed.AnimatedAdapter;
import unnamed.AppUtils;
import unnamed.ConferenceContract;
import unnamed.DependentBroadcastHelper;
import unnamed.DividerDecoration;
import unnamed.EventAdapter;
import unnamed.HeaderAdapter;
import unnamed.HttpClient2;
import unnamed.JsonArray2;
import unnamed.JsonException;
import unnamed.JsonObject;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.MobcastTagContract;
import unnamed.PermissionChecker;
import unnamed.ScreenTracker;
import unnamed.SectionDecoration;
import unnamed.ThemeHelper;

/**
 * Most state lives in public fields shared by the activity, its anonymous listeners and the inner
 * LoadConferenceTask. All callbacks run on the main thread except
 * LoadConferenceTask.doInBackground, which reads displayedEvents through buildPostsUrl under a
 * lock on that list.
 */
public class ConferenceRecyclerActivity extends BaseFontActivity {
    /**
     * TAG labels every Logger call and is also passed to HttpClient2.send as part of each request.
     */
    public static final String TAG = "ConferenceRecyclerActivity";
    public Context context;
    public ObservableRecyclerView recyclerView;
    public EventAdapter eventAdapter;
    public WrapLinearLayoutManager layoutManager;
    /**
     * Master list: rebuilt by populateEvents from the provider and kept newest first by
     * DateComparator. setupTabs uses it to decide which tags get a tab, and filterByTag uses it as
     * the source for the current tab.
     */
    public ArrayList<BaseBroadcast> allEvents = new ArrayList();
    /**
     * Entries for the current tab, or a plain copy of allEvents before any tab filtering. The
     * adapter shows it when no filter is on, the unread and tag-picker filters draw from it, and
     * buildPostsUrl takes its paging timestamps from it. Several methods lock on it while
     * replacing its contents.
     */
    public ArrayList<BaseBroadcast> displayedEvents = new ArrayList();
    /**
     * Subset shown while isFiltered or isFilterActive is set, and item clicks index into it
     * instead of displayedEvents. filterByTags and getUnreadEvents clear and refill this same
     * instance, and their callers may store null here when nothing matched.
     */
    public ArrayList<BaseBroadcast> filteredEvents = new ArrayList();
    /**
     * Passed to populateEvents by loadEventsFromDb. False makes populateEvents clear allEvents
     * before reading the cursor; true keeps existing entries and adds only new ones.
     */
    public boolean isToAddOldDataa = false;

    /**
     * Supplies the response text LoadConferenceTask uses in place of a network request when its
     * isNewFetch flag is false.
     */
    public String getFallbackUrl() {
        return null;
    }

    /**
     * Module whose conferences this screen lists. It scopes every provider query and insert here,
     * is passed to the tag-filter, search and detail screens, and is part of the empty-state text.
     */
    public String moduleId;
    public Intent intent;
    public boolean showExtraDivider = false;
    /**
     * Guards scroll paging. It is set before an older-page request starts, cleared when that
     * request returns data, and left set when it returns nothing, which stops further
     * scroll-triggered loads.
     */
    public boolean isLoading = false;

    /**
     * firstVisibleItem, visibleItemCount and totalItemCount are refreshed on every scroll event
     * from the layout manager; onScrolled shows which value each one receives.
     */
    public int firstVisibleItem;
    public int visibleItemCount;
    public int totalItemCount;
    public int currentPage = 1;
    public int pageSize;

    /**
     * Time of the last accepted item click. clickTime is compared with it to drop taps that arrive
     * within 600 ms of the previous accepted one.
     */
    public long lastClickTime;
    public long clickTime;

    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public ImageView toolbarBackButton;
    /**
     * refreshProgress and refreshIcon come from the toolbar action view in onCreateOptionsMenu, so
     * both are null until the menu has been created.
     */
    public ProgressWheel refreshProgress;
    public ImageView refreshIcon;
    public LinearLayout filterLayout;
    public AppCompatTextView filterAllButton;
    public AppCompatTextView filterUnreadButton;
    public ImageView filterIcon;
    public FrameLayout emptyLayout;
    public AppCompatTextView emptyTitle;
    public AppCompatTextView emptyMessage;
    public AppCompatButton emptyRefreshButton;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FrameLayout croutonContainer;

    /**
     * Pixels scrolled in the current direction since the filter bar last moved. onScrolled
     * compares it with the 25 px hide and show thresholds.
     */
    public int scrollDistance = 0;
    /**
     * True while the filter bar is shown and the list is expected to scroll down next; flipping it
     * also resets scrollDistance.
     */
    public boolean isScrollDirectionDown = true;

    /**
     * isFilterActive marks the unread filter, isTagFilterActive marks the tag-picker filter, and
     * isFiltered marks either one. While isFiltered is set, fetchEvents ignores online requests
     * and swipe refresh and scroll paging stay off.
     */
    public boolean isFilterActive = false;
    public boolean isTagFilterActive = false;
    public boolean isFiltered = false;
    /**
     * Set on the first call to updateFilterState and never cleared.
     */
    public boolean isFilterInitialized = false;

    /**
     * String flag taken from the intent. Only the text "true", in any letter case, lets the filter
     * bar show.
     */
    public String isFilterEnabled = "false";
    public String tagId = "", tagName = "";
    /**
     * JSON array text describing this module's child tags. It is read from the TagChildren extra
     * and parsed by parseTags into tagModels.
     */
    public String tagChildrenJson = new JsonObject().toString();
    /**
     * Module id used when the screen is opened from a notification that carries no moduleId extra.
     */
    public static String DEFAULT_MODULE_ID = "0";
    /**
     * When set, leaving this screen by the back key, the toolbar back arrow or the home item also
     * starts MotherActivity.
     */
    public boolean isFromNotification = false;
    /**
     * Child tags parsed from tagChildrenJson, with duplicates dropped. Each one is a candidate tab
     * and also decides which stored rows populateEvents keeps.
     */
    public ArrayList<TagModel> tagModels = new ArrayList<>();

    /**
     * Set once the user taps a tab. After that, reloads re-apply the selected tab instead of
     * rebuilding the tabs and jumping back to the first one.
     */
    public boolean isTabSelectedByUser = false;
    public TabLayout tabLayout;

    /**
     * On create.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_conference);

        // The order matters. The intent must be read before parseTags uses tagChildrenJson,
        // tagModels must exist before setupViews loads cached rows through populateEvents, and
        // loadInitialEvents depends on allEvents as filled by that cached load. A failure in any
        // step is logged and the remaining steps are skipped.
        try {
            initBaseActivity();
            readIntentExtras();
            parseTags();
            setupToolbar();
            setupViews();

            this.pageSize = ApplicationLoader.getInstance().getPreferences().getPageSize();

            this.setupEmptyButton();

            this.loadInitialEvents();

            // setupTheme runs after setupToolbar because it styles the toolbar found there.
            setupTheme();
            ScreenTracker.track(this, moduleId, null);
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Each extra overrides its field only when present, so a missing extra keeps the default
     * declared on the field.
     */
    public final void readIntentExtras() {
        this.intent = getIntent();
        if (this.intent != null) {
            try {
                this.isFromNotification = intent.getBooleanExtra("isFromNotification", false);
                this.moduleId = intent.getStringExtra("moduleId");
                // Only a notification launch gets the fallback module id; a normal launch without
                // a moduleId extra keeps null.
                if (moduleId == null && isFromNotification) {
                    moduleId = DEFAULT_MODULE_ID;
                }
                if (this.intent.hasExtra("TagID")) {
                    this.tagId = intent.getStringExtra("TagID");
                }
                if (this.intent.hasExtra("TagName")) {
                    this.tagName = intent.getStringExtra("TagName");
                }
                if (this.intent.hasExtra("TagChildren")) {
                    this.tagChildrenJson = intent.getStringExtra("TagChildren");
                }
                if (this.intent.hasExtra("IsFilterEnabled")) {
                    this.isFilterEnabled = intent.getStringExtra("IsFilterEnabled");
                }
            } catch (Exception x) {
                Logger.error(TAG, x);
            }
        }
    }

    public final void setupToolbar() {
        toolbar = findViewById(R.id.toolbarLayout);
        toolbarTitle = findViewById(R.id.toolbarTitleTv);
        toolbarTitle.setText(AppUtils.translate("Conference"));
        toolbarBackButton = findViewById(R.id.toolbarBackIv);

        // Finishes first and applies the exit animation. For notification launches it then starts
        // MotherActivity, the same as onBackPressed and the home menu item do.
        toolbarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityUtils.applyExitAnimation(ConferenceRecyclerActivity.this);
                if (isFromNotification) {
                    Intent intent1 = new Intent(ConferenceRecyclerActivity.this, MotherActivity.class);
                    startActivity(intent1);
                }
            }
        });
        // Makes this toolbar the action bar, so onCreateOptionsMenu places the menu, including the
        // refresh action view, on it.
        setSupportActionBar(toolbar);
    }

    /**
     * Finds the views, installs the layout manager, then wires listeners, builds the adapter and
     * loads cached rows. setupListeners runs before setupRecyclerView, so at this point only the
     * swipe, empty-button and filter listeners attach. Item clicks and scroll paging need
     * eventAdapter, and they attach on the later setupListeners call in onResume.
     */
    public final void setupViews() {
        this.context = this;
        tabLayout = findViewById(R.id.tabs);
        croutonContainer = findViewById(R.id.croutonViewGroup);
        recyclerView = findViewById(R.id.scroll_wo);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        emptyLayout = findViewById(R.id.fragmentEmptyLayout);
        emptyTitle = findViewById(R.id.layoutEmptyTitleTv);
        emptyMessage = findViewById(R.id.layoutEmptyMessageTv);
        emptyRefreshButton = findViewById(R.id.layoutEmptyRefreshBtn);
        emptyRefreshButton = findViewById(R.id.layoutEmptyRefreshBtn);
        emptyRefreshButton.setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().getString(R.string.emptyRefresh)));
        filterLayout = findViewById(R.id.layoutFilter);
        filterAllButton = findViewById(R.id.layoutFilterAll);
        filterUnreadButton = findViewById(R.id.layoutFilterUnread);
        filterIcon = findViewById(R.id.layoutFilterIv);

        this.layoutManager = new WrapLinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(this.layoutManager);

        // Resets the stored opened-row position to -1, so loadReadStatusFromDb does nothing until
        // an item is opened from this screen.
        ApplicationLoader.getInstance().getPreferences().setSelectedPosition("-1");

        this.setupListeners();

        setupRecyclerView();

        // Runs after setupListeners because, when there are no cached rows, it clicks the
        // empty-state refresh button, and that button's listener must already be attached.
        loadCachedEvents();

        setupRefreshColors();
    }

    public final void loadCachedEvents() {
        try {
            // Expired rows are deleted first so they never enter the list.
            deleteExpiredEvents();
            Cursor cursor = this.getContentResolver().
                    query(ConferenceContract.CONTENT_URI, null, "_conference_module_id=?", new String[]{moduleId}, "_conference_unix_timestamp DESC");

            // When rows exist they go through populateEvents as a full rebuild. When none exist,
            // the empty state is shown and a newer-posts fetch is started by clicking the refresh
            // button.
            if (cursor != null && cursor.getCount() > 0) {
                populateEvents(cursor, false, false);
            } else {
                showEmptyState(true);
                this.emptyRefreshButton.performClick();
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Delete expired events.
     */
    public final void deleteExpiredEvents() {
        // Removes rows whose formatted expiry value is below the current time in milliseconds, so
        // the expiry stored by applyAdvancedConfig must use the same unit.
        long now = System.currentTimeMillis();
        this.getContentResolver().delete(ConferenceContract.CONTENT_URI, "_conference_expiry_date_formatted<?", new String[]{String.valueOf(now)});
    }

    /**
     * Reloads the module's conferences from the database and refreshes the list after a short delay.
     *
     * @param position the position
     */
    public void loadEventsFromDb(int position, String fromType) {
        try {
            // Any other fromType does nothing. Every caller here passes "conference" and position
            // 0, and position only appears in log text.
            if (fromType.equalsIgnoreCase("conference")) {
                final Cursor cursor = context.getContentResolver().query(ConferenceContract.CONTENT_URI,
                        null, "_conference_module_id=?",
                        new String[]{moduleId}, "_conference_unix_timestamp DESC");

                if (cursor != null && cursor.getCount() > 0) {
                    // The refresh spinner stays on from here until the delayed step below
                    // finishes.
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(true);
                    // populateEvents rewinds to the first row itself, so this call does not change
                    // which rows are read.
                    cursor.moveToFirst();

                    populateEvents(cursor, false, isToAddOldDataa);
                    // The one-second delay defers tab building and the adapter update. The cursor
                    // is closed synchronously below, and the runnable reads only the lists, never
                    // the cursor.
                    ActivityUtils.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Before the user picks a tab, setupTabs rebuilds the tabs and,
                            // through selectTab, narrows displayedEvents to the first tab. The
                            // setItems call that follows then shows that subset.
                            if (!isTabSelectedByUser) {
                                setupTabs();
                                if (eventAdapter != null) {
                                    eventAdapter.setItems(displayedEvents, "passDataToFragment " + position + " " + isToAddOldDataa);
                                    ConferenceRecyclerActivity.this.notifyAdapter(-1, true);
                                } else
                                    setupListeners();

                                // Reveals the list when it was hidden, for example after the empty
                                // state was shown on a launch with no cached rows.
                                if (recyclerView.getVisibility() == View.GONE) {
                                    emptyLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // After a user choice, the selected tab's filter is re-applied
                                // with "1" so the adapter receives the new subset. A failure, such
                                // as having no selected tab, is only printed.
                                try {
                                    int selectedTabPosition = tabLayout.getSelectedTabPosition();
                                    TabLayout.Tab tab = tabLayout.getTabAt(selectedTabPosition);
                                    Logger.info(TAG, " == " + "passDataToFragment " + position + " + isToAddOldDataa with tab Tag id : " + tab.getTag());
                                    selectTab(tab, "1");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Turns each cursor row into an Event, keeps only those passing the tagModels check, sorts
     * allEvents newest first and copies it into displayedEvents. The cursor must hold at least one
     * row, because the do-while reads the first row before testing. A missing column gives index
     * -1 and makes the read throw; the exception is logged, allEvents is left partly filled and
     * displayedEvents is unchanged.
     */
    public final void populateEvents(Cursor cursor, boolean isUpdate, boolean isToAddOldDataa) {
        try {
            int idIndex = cursor.getColumnIndex("_conference_id");
            int titleIndex = cursor.getColumnIndex("_conference_title");
            int readIndex = cursor.getColumnIndex("_conference_read_no");
            int likeIndex = cursor.getColumnIndex("_conference_like_no");
            int going_noIndex = cursor.getColumnIndex("_conference_going_no");
            int byIndex = cursor.getColumnIndex("_conference_by");
            int startDateIndex = cursor.getColumnIndex("_conference_start_date");
            int startTimeIndex = cursor.getColumnIndex("_conference_start_time");
            int receivedDateIndex = cursor.getColumnIndex("_conference_received_date");
            int receivedTimeIndex = cursor.getColumnIndex("_conference_received_time");
            int isReadIndex = cursor.getColumnIndex("_conference_is_read");
            int tagIdIndex = cursor.getColumnIndex("_conference_tag_id");
            int likeStatusIndex = cursor.getColumnIndex("_conference_is_like");
            int going_statusIndex = cursor.getColumnIndex("_conference_is_join");
            int unixTimestampIndex = cursor.getColumnIndex("_conference_unix_timestamp");
            int totalSeatIndex = cursor.getColumnIndex("_conference_limited_seats");

            // When not appending, the list is rebuilt from this cursor alone.
            if (!isToAddOldDataa) {
                allEvents.clear();
            }

            cursor.moveToFirst();
            do {
                Event event = new Event();

                String id = cursor.getString(idIndex);
                String receivedDt = cursor.getString(receivedDateIndex);
                String receivedTime = cursor.getString(receivedTimeIndex);
                String tagID = cursor.getString(tagIdIndex);
                event.setBroadcastID(id);
                event.setTitle(cursor.getString(titleIndex));
                String by = cursor.getString(byIndex);
                // Prefixing "" turns a null column into the text "null", which is why that text is
                // tested alongside emptiness.
                String totalTickets = "" + cursor.getString(totalSeatIndex);
                if (!TextUtils.isEmpty(totalTickets) && !totalTickets.equalsIgnoreCase("null")) {
                }
                // Because of the same "" prefix, a null start date or time reaches the formatters
                // as the text "null".
                String startDate = "" + cursor.getString(startDateIndex);
                event.setStartDate(AppUtils.formatDate(startDate));
                String startTime = "" + cursor.getString(startTimeIndex);
                event.setStartTime(AppUtils.formatTime(startTime));
                event.setBy(AppUtils.buildByline(by, receivedDt, receivedTime));
                event.setLikeCount(AppUtils.parseCount(cursor.getString(likeIndex)));
                event.setViewCount(AppUtils.parseCount(cursor.getString(readIndex)));
                event.setTotalGoing(cursor.getString(going_noIndex));
                event.setIsGoing(cursor.getString(going_statusIndex));
                // Boolean.parseBoolean returns true only for "true" in any case, so a null value
                // or "1" reads as unread and not liked.
                event.setIsRead(Boolean.parseBoolean(cursor.getString(isReadIndex)));
                event.setIsLike(Boolean.parseBoolean(cursor.getString(likeStatusIndex)));
                event.setUnixTimestamp(cursor.getString(unixTimestampIndex));
                event.setType("conference");
                event.setTagID(tagID);

                // Events already in allEvents are skipped by Event's equality. The event is then
                // kept only if tagModels.contains(event) reports a match, which rests on Event's
                // equals when given a TagModel.
                if (!allEvents.contains(event)) {
                    if (tagModels.contains(event)) {
                        // isUpdate puts the event at the head, but the sort below decides the
                        // final order either way.
                        if (!isUpdate)
                            allEvents.add(event);
                        else
                            allEvents.add(0, event);
                    }
                }
            } while (cursor.moveToNext());

            // Sorts, then copies under a lock on displayedEvents, the same lock buildPostsUrl
            // takes on the background thread.
            Collections.sort(allEvents, new DateComparator());
            synchronized (this.displayedEvents) {
                this.displayedEvents.clear();
                this.displayedEvents.addAll(allEvents);
            }
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Orders events by their unix timestamp text, newest first. For "1800" and "1700", compare
     * returns -1, so the 1800 event sorts ahead. Values are parsed as int, and text that does not
     * parse is logged and gives -1 for that pair.
     */
    public class DateComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByTimestamp((Event) o1, (Event) o2);
        }

        public int compareByTimestamp(Event o1, Event o2) {
            try {
                int timestamp1 = Integer.parseInt(o1.getUnixTimestamp());
                int timestamp2 = Integer.parseInt(o2.getUnixTimestamp());
                if (timestamp1 < timestamp2) {
                    return 1;
                } else if (timestamp1 > timestamp2) {
                    return -1;
                } else {
                    return 0;
                }
            } catch (Exception x) {
                Logger.error(TAG, x);
                return -1;
            }
        }
    }

    /**
     * Clears tagModels and rebuilds it from tagChildrenJson, skipping models already present by
     * TagModel equality. If the text is not a JSON array, gson's getAsJsonArray throws, the error
     * is logged and tagModels stays empty. In that case populateEvents keeps no rows, because an
     * empty list never reports a match.
     */
    public final void parseTags() {
        try {
            tagModels.clear();
            JsonArray children = JsonParser.parseString(tagChildrenJson).getAsJsonArray();
            for (int i = 0; i < children.size(); i++) {
                TagModel model = new TagModel(children.get(i).getAsJsonObject());
                if (!tagModels.contains(model))
                    tagModels.add(model);
            }
            // Logs the id and name of each kept tag.
            for (int i = 0; i < tagModels.size(); i++) {
                Logger.info(TAG, tagModels.get(i).getTagID() + " - " + tagModels.get(i).getTagName());
            }

        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * When online and no filter is applied, starts LoadConferenceTask on the thread pool; while
     * filtered, an online call does nothing. When offline, it stops the swipe spinner, reloads
     * from the database and swaps the progress wheel back to the refresh icon if the menu views
     * exist. isToAddOldDataa selects the network request, isToClearOldData asks for newer rather
     * than older posts, position picks the paging anchor and isLoginSuccess suppresses the error
     * message.
     */
    public final void fetchEvents(boolean isToAddOldDataa, boolean isToClearOldData, int position, boolean isLoginSuccess) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                if (!this.isFiltered)
                    new LoadConferenceTask(isToAddOldDataa, isToClearOldData, position, isLoginSuccess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                loadEventsFromDb(0, "conference");
                if (refreshIcon != null) {
                    refreshIcon.setVisibility(View.VISIBLE);
                    refreshProgress.setVisibility(View.GONE);
                }
            }
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }


    /**
     * Rebuilds the tab row from tagModels, keeping only tags that allEvents.contains reports a
     * match for, which rests on TagModel's comparison with events. Listeners are removed before
     * the tabs are cleared and re-added only at the end. As a result, the removals and the
     * programmatic first-tab selection neither fire onTabSelected nor set isTabSelectedByUser.
     */
    public final void setupTabs() {
        try {
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.removeAllTabs();
            ArrayList<TagModel> shownTags = new ArrayList<>(tagModels);
            // walk backwards so removing a tag does not skip the next one
            for (int i = shownTags.size() - 1; i >= 0; i--) {
                if (!allEvents.contains(shownTags.get(i)))
                    shownTags.remove(i);
            }
            for (int i = 0; i < shownTags.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(shownTags.get(i).getTagName()).setTag(shownTags.get(i).getTagID()));
            }
            // Tabs show only while the empty layout is hidden. When no tag survives, the tab row
            // is hidden and the empty state is shown.
            if (shownTags.size() > 0) {
                if (emptyLayout.getVisibility() == View.GONE)
                    tabLayout.setVisibility(View.VISIBLE);
                else
                    tabLayout.setVisibility(View.GONE);
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                if (tab != null) {
                    tab.select();
                }
                // Filters displayedEvents to the first tab without touching the adapter, since
                // "Direct Filtering" is not "1". loadEventsFromDb pushes the result to the adapter
                // afterwards.
                if (!isTabSelectedByUser) {
                    selectTab(tab, "Direct Filtering");
                }
            } else {
                tabLayout.setVisibility(View.GONE);
                showEmptyState(true);
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // A real tap records the choice so later reloads keep this tab.
                    isTabSelectedByUser = true;
                    selectTab(tab, "1");
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
            });
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Uses the tab's tag, which is the tag id set in setupTabs, as text; a tab without a tag gives
     * "null" and matches no event. Nothing happens until eventAdapter exists.
     */
    public final void selectTab(TabLayout.Tab tab, String came_from) {
        String tabTagId = tab.getTag() + "";
        if (eventAdapter != null) {
            filterByTag(tabTagId, allEvents, came_from);
        }
    }

    /**
     * Replaces displayedEvents in place with the entries of listAll whose tag id equals tabTagId,
     * ignoring case, in listAll's order. Only came_from "1" pushes the new list to the adapter and
     * schedules a full refresh 500 ms later; other callers must update the adapter themselves.
     */
    public void filterByTag(String tabTagId, ArrayList listAll, String came_from) {
        try {
            Logger.info(TAG, "=====================" + " " + came_from);
            synchronized (displayedEvents) {
                displayedEvents.clear();
                for (int i = 0; i < listAll.size(); i++) {
                    BaseBroadcast event = (Event) listAll.get(i);
                    Logger.info(TAG, event.getTagID() + " : event Tag :" + event.getTitle() + ":" + " Tab Tag : " + tabTagId);
                    if (event.getTagID().equalsIgnoreCase(tabTagId))
                        displayedEvents.add(event);
                }
            }

            Logger.info(TAG, "Came From ::: " + came_from);
            if (came_from.equalsIgnoreCase("1")) {
                eventAdapter.setItems(displayedEvents, "Pressed Tab with Tag Id :: " + tabTagId);
                ActivityUtils.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (eventAdapter != null) {
                            ConferenceRecyclerActivity.this.notifyAdapter(-1, true);
                        }
                    }
                }, 500);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Runs one page request off the main thread and applies the result on the main thread. The
     * constructor maps isToAddOldDataa to isNewFetch and isToClearOldDataa to isToClearTheOldData.
     * A valid response is saved through saveEventsFromJson, which ends by reloading the list from
     * the database.
     */
    public class LoadConferenceTask extends AsyncTask<Void, Void, Void> {
        public String responseBody;
        public boolean isResponseValid = false;
        public LoadingDialog progressDialog;
        public String errorText = "";
        public boolean isNewFetch;
        public boolean isToClearTheOldData;
        public int position;
        public boolean isLoginSuccess;

        public LoadConferenceTask(boolean isToAddOldDataa, boolean isToClearOldDataa, int position, boolean isLoginSuccess) {
            this.isNewFetch = isToAddOldDataa;
            this.isToClearTheOldData = isToClearOldDataa;
            this.position = position;
            this.isLoginSuccess = isLoginSuccess;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The blocking loading dialog is shown only when displayedEvents is null.
            if (ConferenceRecyclerActivity.this.displayedEvents == null) {
                this.progressDialog = new LoadingDialog(ConferenceRecyclerActivity.this);
                this.progressDialog.setMessage(LanguagesKeySet.getInstance().getApp_loader_refreshing(ApplicationLoader.getAppContext().getResources().getString(R.string.loadingRefresh)));
                this.progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // isNewFetch chooses the network request built by buildPostsUrl; otherwise the
                // text from getFallbackUrl is used.
                if (isNewFetch) {
                    responseBody = buildPostsUrl(isToClearTheOldData, position);
                } else {
                    responseBody = getFallbackUrl();
                }

                // A response counts as valid only if AppUtils.isNonEmpty accepts it; an exception
                // leaves the flag false.
                this.isResponseValid = AppUtils.isNonEmpty(responseBody);
            } catch (Exception e) {
                Logger.error(TAG, e);
                if (this.progressDialog != null)
                    this.progressDialog.dismiss();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (this.isResponseValid) {
                    // Whatever the flags, the rows are inserted and the list is then rebuilt from
                    // all stored rows. An older page that returns data clears isLoading, so
                    // scrolling may request the next page.
                    saveEventsFromJson(this.responseBody, !this.isToClearTheOldData);
                    if (!isToClearTheOldData)
                        isLoading = false;
                } else {
                    // A failed refresh for newer posts shows the server's error text, unless the
                    // call is the login-time fetch from loadInitialEvents. A failed older page
                    // leaves isLoading set, which blocks further scroll paging.
                    if (isToClearTheOldData) {
                        if (!isLoginSuccess) {
                            ActivityUtils.showErrorMessage(ConferenceRecyclerActivity.this, AppUtils.extractErrorMessage(responseBody));
                        }
                    } else {
                        isLoading = true;
                    }
                }

                // Progress indicators are reset whatever the outcome.
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                refreshIcon.setVisibility(View.VISIBLE);
                refreshProgress.setVisibility(View.GONE);
            } catch (Exception x) {
                Logger.error(TAG, x);
            }
        }
    }

    /**
     * Writes each object of the "data" array as a new provider row for moduleId. It then stores
     * decline reasons and dependent broadcasts, removes expired rows and the calendar entries of
     * cancelled conferences, and finally reloads the list. An exception from any field read
     * outside the inner try blocks aborts the rest of the array and all of the follow-up steps.
     */
    public void saveEventsFromJson(String body, boolean isToLoadTheEarlierData) {
        try {
            if (!AppUtils.isNonEmpty(body))
                return;

            JsonObject jsonResponse = new JsonObject(body);

            JsonArray2 mobcasts = jsonResponse.getArray("data");

            for (int i = 0; i < mobcasts.length(); i++) {
                JsonObject conferenceObj = mobcasts.getObject(i);

                String broadcastID = conferenceObj.getString("BroadcastID");
                String sentDate = conferenceObj.getString("SentDate");
                String sentTime = conferenceObj.getString("SentTime");

                ContentValues contentValues = new ContentValues();
                contentValues.put("_conference_id", broadcastID);
                contentValues.put("_conference_title", conferenceObj.getString("Title"));
                contentValues.put("_conference_by", conferenceObj.getString("By"));
                contentValues.put("_conference_desc", conferenceObj.getString("Description"));
                contentValues.put("_conference_going_no", conferenceObj.getString("TotalGoing"));
                contentValues.put("_conference_like_no", conferenceObj.getString("LikeCount"));
                contentValues.put("_conference_read_no", conferenceObj.getString("ViewCount"));
                contentValues.put("_conference_invited_no", conferenceObj.getString("TotalInvited"));
                contentValues.put("_conference_received_date", sentDate);
                contentValues.put("_conference_received_time", sentTime);
                // The sent date and time are also stored together as one timestamp value from
                // AppUtils.toTimestamp.
                contentValues.put("_conference_received_date_formatted", AppUtils.toTimestamp(sentDate, sentTime));
                contentValues.put("_conference_is_read", conferenceObj.getString("IsRead"));
                contentValues.put("_conference_is_like", conferenceObj.getString("IsLiked"));
                contentValues.put("_conference_sharing", conferenceObj.getString("IsSharing"));
                contentValues.put("_conference_module_id", moduleId);

                try {
                    contentValues.put("_conference_tag_id", conferenceObj.getString("TagID"));
                } catch (Exception jx) {
                    Logger.error(TAG, jx);
                }

                // IsGoing is stored as "1" only for the text "true" in any case. False, null, the
                // text "null" or a missing key all store "0".
                String status = "0";
                try {
                    String isGoing = "" + conferenceObj.getString("IsGoing");
                    if (!TextUtils.isEmpty(isGoing) && !isGoing.equalsIgnoreCase("null")) {
                        status = conferenceObj.getString("IsGoing").equalsIgnoreCase("true") ? "1" : "0";
                    }
                } catch (Exception jx) {
                    Logger.error(TAG, jx);
                }
                contentValues.put("_conference_is_join", status);

                contentValues.put("_conference_start_date", conferenceObj.getString("StartDate"));
                contentValues.put("_conference_end_date", conferenceObj.getString("EndDate"));
                contentValues.put("_conference_start_time", conferenceObj.getString("StartTime"));
                contentValues.put("_conference_end_time", conferenceObj.getString("EndTime"));
                contentValues.put("_conference_venue", conferenceObj.getString("Venue"));
                contentValues.put("_conference_unix_timestamp", conferenceObj.getString("UnixTimestamp"));

                try {
                    contentValues.put("_conference_tag_id", conferenceObj.getString("TagID"));
                } catch (JsonException jx) {
                    Logger.error(TAG, jx);
                }

                // IsCancelled is stored as 1 or 0; if reading it fails, the column is left out of
                // this insert. removeCalendarEvents later looks for rows with the value 1.
                boolean isCancelled = false;

                try {
                    isCancelled = conferenceObj.getBoolean("IsCancelled");
                    int cancelledFlag = isCancelled ? 1 : 0;
                    contentValues.put("_conference_is_cancelled", cancelledFlag);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                // Advanced configuration can add expiry, limited-seat and action-link columns, and
                // can turn sharing on over the IsSharing value written above.
                contentValues = applyAdvancedConfig(contentValues, conferenceObj);

                // Only the first FileInfo entry is stored: its RemoteURL, a local path built from
                // the file name, and its Size. An absent or null FileInfo skips all three columns.
                try {
                    if (conferenceObj.has("FileInfo") && !("" + conferenceObj.get("FileInfo")).equalsIgnoreCase("null")) {
                        JsonObject fileInfo = conferenceObj.getArray("FileInfo").getObject(0);
                        String fileLink = fileInfo.getString("RemoteURL");
                        String fileName = AppUtils.getFileName(fileLink);
                        contentValues.put("_conference_file_link", fileLink);
                        contentValues.put("_conference_file_path", AppUtils.buildFilePath(0, false, fileName));
                        contentValues.put("_conference_file_size", fileInfo.getString("Size"));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                // Rows are inserted rather than updated. readConference picks the highest _id when
                // several rows share a conference id.
                getContentResolver().insert(ConferenceContract.CONTENT_URI, contentValues);
            }

            saveDeclineReasons(jsonResponse);

            DependentBroadcastHelper.saveFromJson(jsonResponse, moduleId);

            // Expired rows are deleted after the inserts, so posts that arrived already expired
            // are gone before the reload.
            deleteExpiredEvents();

            // Runs after the inserts so that cancellations just received are included.
            removeCalendarEvents();

            // The reload sends the new rows through populateEvents and then through the delayed
            // tab and adapter update.
            loadEventsFromDb(0, "conference");

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Reads each AdvancedConfigurations entry by its ConfigurationType, compared ignoring case,
     * and puts the matching columns into the given ContentValues, which it also returns. Unknown
     * types are ignored. An exception stops the loop but keeps the columns already put.
     */
    public final ContentValues applyAdvancedConfig(ContentValues contentValues, JsonObject conferenceObj) {
        try {
            if (conferenceObj.has("AdvancedConfigurations") && !("" + conferenceObj.get("AdvancedConfigurations")).equals("null")) {
                JsonArray2 advancedConfig = conferenceObj.getArray("AdvancedConfigurations");
                for (int i = 0; i < advancedConfig.length(); i++) {
                    JsonObject configID = advancedConfig.getObject(i).getObject("ConfigurationID");
                    if (configID.getString("ConfigurationType").equalsIgnoreCase("content-expiry")) {
                        String expiryDate = advancedConfig.getObject(i).getString("ConfigurationValue");
                        if (!TextUtils.isEmpty(expiryDate)) {
                            // Empty expiry text leaves the expiry column out of this insert.
                            contentValues.put("_conference_expiry_date_formatted", AppUtils.toExpiryTimestamp(expiryDate));
                        }
                    } else if (configID.getString("ConfigurationType").equalsIgnoreCase("content-sharing")) {
                        String configurationValue = "" + advancedConfig.getObject(i).getString("ConfigurationValue");
                        // Only "true" in any case turns sharing on; any other value leaves the
                        // IsSharing value in place.
                        if (configurationValue.toLowerCase().equals("true")) {
                            contentValues.put("_conference_sharing", "true");
                        }
                    } else if (configID.getString("ConfigurationType").equalsIgnoreCase("conference-limited-seats")) {
                        String configurationValue = "" + advancedConfig.getObject(i).getString("ConfigurationValue");
                        // Limited seats are stored as raw text, and a null value becomes "null"
                        // through the "" prefix.
                        contentValues.put("_conference_limited_seats", configurationValue);
                    } else if (configID.getString("ConfigurationType").equalsIgnoreCase("content-action-url")) {
                        String configurationName = configID.getString("ConfigurationName");
                        if (!TextUtils.isEmpty(configurationName)) {
                            // Empty name or link values are stored as "", so both columns are set
                            // whenever this type appears.
                            contentValues.put("_mobcast_link_name", configurationName);
                        }else
                            contentValues.put("_mobcast_link_name", "");

                        String configurationValue = advancedConfig.getObject(i).getString("ConfigurationValue");
                        if (!TextUtils.isEmpty(configurationValue)) {
                            contentValues.put("_mobcast_link", configurationValue);
                        }else
                            contentValues.put("_mobcast_link", "");
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return contentValues;
    }

    /**
     * Only a permission result of 0 proceeds; otherwise nothing happens. For each cancelled
     * conference with a stored calendar id, the matching phone calendar event is deleted, once by
     * _ID selection and once by its item URI. A calendar id that is not a number makes
     * Long.parseLong throw after the selection delete, which ends the loop.
     */
    public final void removeCalendarEvents() {
        try {
            int result = PermissionChecker.checkPermission(this, "android.permission.WRITE_CALENDAR");
            if (result == 0) {
                // track cancelled events and get cal id list
                Cursor cursor = this.getContentResolver().query(ConferenceContract.CONTENT_URI,
                        new String[]{"_conference_cal_id"},
                        "_conference_cal_id IS NOT NULL AND _conference_cal_id != \"\" AND _conference_is_cancelled = ?",
                        new String[]{String.valueOf(1)}, null);

                if (cursor != null) {

                    // remove the calendar entries of cancelled conferences from the phone
                    while (cursor.moveToNext()) {
                        String calId = cursor.getString(0);

                        this.getContentResolver()
                                .delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events._ID + " = ?", new String[]{calId});

                        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(calId));
                        getContentResolver().delete(deleteUri, null, null);
                    }
                    cursor.close();

                }
            } else
                return;
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Stores meta.Decline.Reasons as one string by stripping quotes and square brackets from the
     * array's text. If the array prints as ["Busy","Travel"], the stored text is Busy,Travel, and
     * a reason containing a quote or bracket loses that character too. If any level is missing,
     * the error is logged and the stored value stays as it was.
     */
    public final void saveDeclineReasons(JsonObject root) {
        try {
            JsonObject meta = root.getObject("meta");
            JsonObject decline = meta.getObject("Decline");
            JsonArray2 reasons = decline.getArray("Reasons");

            String declineReason = reasons.toString().replace("\"", "").replace("[", "").replace("]", "").toString();
            ApplicationLoader.getInstance().getPreferences().setDeclineReasons(declineReason);
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Builds the posts path from moduleId and the user id, adds a paging anchor taken from
     * displayedEvents, and performs the request, returning the response body or null on error.
     * Newer requests anchor on the first entry's timestamp. Older requests anchor on the
     * second-to-last entry when position is not -1 and more than two entries exist, otherwise on
     * the last entry when more than one exists. For example, ten entries and position 20 anchor on
     * index 8, and an empty list adds no anchor.
     */
    public String buildPostsUrl(boolean isToClearOldData, int position) {
        try {
            String url = "https://app.example/api/broadcast/posts" + "/" + moduleId + "/" + ApplicationLoader.getInstance().getPreferences().getUserId();
            synchronized (this.displayedEvents) {
                if (isToClearOldData) {
                    if (this.displayedEvents != null && this.displayedEvents.size() > 0) {
                        url += "/" + ((Event) this.displayedEvents.get(0)).getUnixTimestamp() + "/newer";
                    }
                } else {
                    if (this.displayedEvents != null) {
                        if (position != -1) {
                            if (this.displayedEvents.size() > 2)
                                url += "/" + ((Event) this.displayedEvents.get(this.displayedEvents.size() - 2)).getUnixTimestamp() + "/older";
                        } else {
                            if (this.displayedEvents.size() > 1)
                                url += "/" + ((Event) this.displayedEvents.get(this.displayedEvents.size() - 1)).getUnixTimestamp() + "/older";
                        }
                    }
                }
            }
            // Runs on LoadConferenceTask's background thread, and the lock above is released
            // before this blocking request starts.
            String responseBodyy = HttpClient2.send(0, url, new JsonObject(), TAG, null, null);
            return responseBodyy;
        } catch (Exception x) {
            Logger.error(TAG, x);
            return null;
        }
    }

    /**
     * Handles the tag picker started with request code 1018. Its tagFilter ids are joined into one
     * comma list and split again into one MobcastTag per id, so ["3","7"] becomes tags 3 and 7,
     * while a single id without a comma is used as is. Matching entries of displayedEvents replace
     * the adapter's items and switch the screen to filtered mode; no match restores
     * displayedEvents and clears all three filter flags. A null data intent throws, and the error
     * is logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1018 && resultCode == RESULT_OK)) {
            try {
                ArrayList<MobcastTag> mListTags = new ArrayList<>();
                ArrayList<String> tagIds = data.getStringArrayListExtra("tagFilter");
                if (tagIds != null && tagIds.size() > 0) {
                    mListTags.add(new MobcastTag());
                    mListTags.get(0).setmTagID(TextUtils.join(",", tagIds));
                }
                if (mListTags != null && mListTags.size() > 0) {
                    ArrayList<MobcastTag> mNewListTags = new ArrayList<>();
                    // The loop starts at the last index, so it handles only the single combined
                    // entry built above.
                    for (int i = mListTags.size() - 1; i < mListTags.size(); i++) {
                        if (!TextUtils.isEmpty(mListTags.get(i).getmTagID()) && mListTags.get(i).getmTagID().contains(",")) {

                            String[] ids = mListTags.get(i).getmTagID().split(",");
                            for (int j = 0; j < ids.length; j++) {
                                MobcastTag mobcastTag = new MobcastTag(mListTags.get(i).getmModuleID(), mListTags.get(i).getmBroadcastID(), mListTags.get(i).getmTagID(), mListTags.get(i).getmTagName(), mListTags.get(i).getmType(), mListTags.get(i).getmPosition(), mListTags.get(i).isSelected(), mListTags.get(i).getmPriority(), mListTags.get(i).getmParentTagID(), mListTags.get(i).getmList());
                                mobcastTag.setmTagID(ids[j]);
                                mNewListTags.add(mobcastTag);
                            }
                        } else if (!TextUtils.isEmpty(mListTags.get(i).getmTagID())) {
                            mNewListTags.add(mListTags.get(i));
                        }
                    }
                    if (mNewListTags.size() <= 0)
                        return;
                    filteredEvents = filterByTags(mNewListTags);
                    if (filteredEvents != null && filteredEvents.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        eventAdapter.setItems(filteredEvents, "onActivityResult mListTags Size Greater Zero");
                        ConferenceRecyclerActivity.this.notifyAdapter(-1, true);
                        isFiltered = true;
                        // Swipe refresh is turned off while the tag filter applies, and
                        // fetchEvents also ignores online requests while isFiltered is set.
                        swipeRefreshLayout.setEnabled(false);
                        updateFilterState(true, false);

                        filterIcon.setImageDrawable(getResources().getDrawable(R.drawable.filter_applied));
                        filterAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                        filterAllButton.setTextColor(getResources().getColor(R.color.colorFilterGray));
                        filterUnreadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                        filterUnreadButton.setTextColor(getResources().getColor(R.color.colorFilterGray));
                        Toast.makeText(this, "Filter Applied", Toast.LENGTH_SHORT).show();
                    } else {
                        isFiltered = false;
                        isFilterActive = false;
                        isTagFilterActive = false;
                        swipeRefreshLayout.setEnabled(true);
                        eventAdapter.setItems(displayedEvents, "onActivityResult mListTags Size Zero");
                        ConferenceRecyclerActivity.this.notifyAdapter(-1, true);
                        updateFilterState(false, true);

                        filterIcon.setImageDrawable(getResources().getDrawable(R.drawable.filter_not_applied));
                        filterAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_green));
                        filterAllButton.setTextColor(getResources().getColor(R.color.colorFilterGreen));
                        filterUnreadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                        filterUnreadButton.setTextColor(getResources().getColor(R.color.colorFilterGray));
                        Toast.makeText(this, "No Content found with Filters", Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(this, "No Filters Applied", Toast.LENGTH_SHORT).show();
            } catch (Exception x) {
                try {
                    Logger.error(TAG, x);
                } catch (Exception x1) {
                    Logger.error(TAG, x1);
                }
            }
        }


    }

    /**
     * Refills filteredEvents with each displayedEvents entry whose tag id equals any picked id,
     * ignoring case, in displayedEvents order, and sets isTagFilterActive and isFiltered to match
     * the outcome. It returns the filteredEvents instance itself, or null when nothing matched;
     * the caller stores that result back into filteredEvents.
     */
    public final ArrayList<BaseBroadcast> filterByTags(ArrayList<MobcastTag> mListTags) {
        try {
            if (this.filteredEvents != null)
                this.filteredEvents.clear();
            else
                this.filteredEvents = new ArrayList<BaseBroadcast>();
            if (this.displayedEvents != null && this.displayedEvents.size() > 0) {
                for (int i = 0; i < this.displayedEvents.size(); i++) {
                    BaseBroadcast obj = (Event) this.displayedEvents.get(i);
                    for (int j = 0; j < mListTags.size(); j++) {
                        if (obj.getTagID().equalsIgnoreCase(mListTags.get(j).getmTagID())) {
                            filteredEvents.add(obj);
                        }
                    }
                }
            }

            if (filteredEvents != null && filteredEvents.size() > 0) {
                isTagFilterActive = true;
                isFiltered = true;
                return filteredEvents;
            } else {
                isTagFilterActive = false;
                isFiltered = false;
            }
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
        return null;
    }


    /**
     * Wraps eventAdapter in HeaderAdapter and then AnimatedAdapter, so recyclerView.getAdapter()
     * returns the outer wrapper while item lists are set on eventAdapter; notifyAdapter works
     * across that split. Dividers always use eventAdapter, and the section divider is added only
     * when showExtraDivider is set before this runs.
     */
    public final void setupRecyclerView() {
        try {
            this.eventAdapter = new EventAdapter(this.context);

            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);

            HeaderAdapter headerAdapter = new HeaderAdapter(eventAdapter);

            AnimatedAdapter animatedAdapter = new AnimatedAdapter(headerAdapter);

            recyclerView.setAdapter(animatedAdapter);

            recyclerView.addItemDecoration(new DividerDecoration.DividerBuilder(this)
                    .color(AppUtils.getDividerColor())
                    .sizeResId(R.dimen.fragment_recyclerview_divider)
                    .adapter(this.eventAdapter)
                    .build());

            if (this.showExtraDivider) {
                recyclerView.addItemDecoration(new SectionDecoration.Builder(this)
                        .color(AppUtils.getDividerColor())
                        .sizeResId(R.dimen.fragment_recyclerview_divider)
                        .adapter(this.eventAdapter)
                        .build());
            }

            // The intent flag shows the filter bar here, but updateTagFilterVisibility runs right
            // after and hides it again when the module has no stored tags.
            if (isFilterEnabled.equalsIgnoreCase("true")) {
                filterLayout.setVisibility(View.VISIBLE);
            }
            updateTagFilterVisibility();
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Attaches nothing while eventAdapter is null, which is the case on the first setupListeners
     * call from setupViews.
     */
    public final void setupItemClicks() {
        try {
            if (this.eventAdapter != null)
                this.eventAdapter.setOnItemClickListener(new EventAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            BaseBroadcast board;
                            String broadcastId = null;
                            // Unfiltered clicks read displayedEvents and filtered clicks read
                            // filteredEvents. If that list is empty or null, the id stays null.
                            if (!isFiltered && !isFilterActive) {
                                board = (Event) ConferenceRecyclerActivity.this.displayedEvents.get(position);
                                broadcastId = board.getBroadcastID();
                            } else {
                                if (filteredEvents != null && filteredEvents.size() > 0) {
                                    board = (Event) ConferenceRecyclerActivity.this.filteredEvents.get(position);
                                    broadcastId = board.getBroadcastID();
                                }
                            }
                            // Taps within 600 ms of the last accepted one are dropped. If a tap is
                            // accepted at 1000 ms, a tap at 1400 ms is ignored and one at 1700 ms
                            // goes through. The lookup above still runs for dropped taps.
                            try {
                                clickTime = System.currentTimeMillis();
                                if (clickTime - lastClickTime < 600)
                                    return;

                                lastClickTime = clickTime;
                            } catch (Exception x) {
                                Logger.error(TAG, x);
                            }

                            // Only taps on the row root open the detail screen. The conference is
                            // passed both as its id and as the stored post from readConference.
                            // Its position is saved first, so loadReadStatusFromDb can refresh
                            // that row on return.
                            if (view.getId() == R.id.itemRecyclerEventRootLayout) {
                                Intent intent = new Intent(ConferenceRecyclerActivity.this, ConferenceDetailActivity.class);
                                intent.putExtra("category", "conference");
                                intent.putExtra("id", broadcastId);
                                intent.putExtra("moduleId", moduleId);
                                intent.putExtra("universal_object", readConference(broadcastId));
                                storeSelectedPosition(position);
                                startActivity(intent);
                                ActivityUtils.applyEnterAnimation(ConferenceRecyclerActivity.this);
                            }
                        } catch (Exception x) {
                            Logger.error(TAG, x);
                        }
                    }
                });
            if (this.eventAdapter != null) {
                this.eventAdapter.setOnItemLongClickListener(new EventAdapter.ItemLongClickListener() {
                    @Override
                    public void onItemLongClick(View view, int position) {
                        if (isFiltered) {

                        } else {

                        }
                    }
                });
            }
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Attaches nothing while eventAdapter is null, so scroll paging starts only after a later
     * setupListeners call.
     */
    public final void setupScrollListener() {
        try {
            if (this.eventAdapter != null)
                this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        try {
                            // The child count goes into firstVisibleItem and the first visible
                            // position into visibleItemCount; their sum reaching the item count
                            // means the last row is on screen. For example, 5 children, a first
                            // visible position of 15 and 20 items give 20 >= 20, which starts an
                            // older-page fetch.
                            firstVisibleItem = layoutManager.getChildCount();
                            totalItemCount = layoutManager.getItemCount();
                            visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                            // Paging needs more than two entries, no request in flight, no filter
                            // and a network. isLoading is set before fetchEvents so that further
                            // scroll events do not start another request.
                            if (!isLoading && displayedEvents != null && displayedEvents.size() > 2) {
                                if ((firstVisibleItem + visibleItemCount) >= totalItemCount && !isFiltered && AppUtils.isNetworkAvailable()) {
                                    isLoading = true;
                                    // Position 20 is not -1, so buildPostsUrl anchors on the
                                    // second-to-last entry.
                                    fetchEvents(true, false, 20, false);
                                }
                            }

                            // The filter bar hides after more than 25 px of downward scroll and
                            // shows again after more than 25 px of upward scroll. For example, dy
                            // values of 10, 10 and 10 reach 30, and the next event hides the bar.
                            if (isScrollDirectionDown && scrollDistance > 25) {
                                animateFilterBar(false);
                                scrollDistance = 0;
                                isScrollDirectionDown = false;
                            } else if (!isScrollDirectionDown && scrollDistance < -25) {
                                animateFilterBar(true);
                                scrollDistance = 0;
                                isScrollDirectionDown = true;
                            }
                            // Only movement in the expected direction accumulates; movement the
                            // other way is ignored rather than subtracted.
                            if ((isScrollDirectionDown && dy > 0) || (!isScrollDirectionDown && dy < 0))
                                scrollDistance += dy;
                        } catch (Exception x) {
                            Logger.error(TAG, x);
                        }
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView view, int newState) {
                        super.onScrollStateChanged(view, newState);

                        int scrollTopPos = 0;
                        if (view == null || view.getChildCount() == 0) {
                            scrollTopPos = 0;
                        } else {
                            scrollTopPos = view.getChildAt(0).getTop();
                        }

                        // Swipe refresh is enabled only when no filter is on and the first child's
                        // top is at or below the list's top edge. An empty list counts as being at
                        // the top.
                        boolean isSwipeEnabled = !isFiltered && (scrollTopPos >= 0);
                        swipeRefreshLayout.setEnabled(isSwipeEnabled);
                    }

                });
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * The swipe spinner cycles through these five colors in this order.
     */
    public final void setupRefreshColors() {
        try {
            this.swipeRefreshLayout.setColorSchemeColors(
                    Color.parseColor("#FD3F1F"),
                    Color.parseColor("#FFCD00"),
                    Color.parseColor("#8F46AD"),
                    Color.parseColor("#02B86B"),
                    Color.parseColor("#008CED"));
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * A swipe asks for newer posts with position 0, and isLoginSuccess false lets failures show an
     * error. The toolbar refresh icon gives way to the progress wheel until LoadConferenceTask or
     * the offline path restores it.
     */
    public final void setupRefreshListener() {
        try {
            this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshIcon.setVisibility(View.GONE);
                    refreshProgress.setVisibility(View.VISIBLE);

                    fetchEvents(true, true, 0, false);
                }
            });
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Called from setupViews and again on every onResume. The onResume call is where item clicks
     * and scroll paging first attach, once eventAdapter exists.
     */
    public final void setupListeners() {
        this.setupItemClicks();
        this.setupScrollListener();

        this.setupRefreshListener();
        setupButtons();
    }

    public final void setupButtons() {
        try {
            emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty-state button asks for newer posts; with an empty list,
                    // buildPostsUrl adds no timestamp anchor to the request.
                    fetchEvents(true, true, 20, false);
                }
            });

            // All calls toggleUnreadFilter(false), which clears the filter; Unread calls
            // toggleUnreadFilter(true), which applies it.
            filterAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleUnreadFilter(false);
                }
            });

            filterUnreadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleUnreadFilter(true);
                }
            });

            // Opens the tag picker with request code 1018, which onActivityResult handles.
            filterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ConferenceRecyclerActivity.this, TagFilterActivity.class);
                    intent.putExtra("moduleId", moduleId);
                    startActivityForResult(intent, 1018);
                    ActivityUtils.applyEnterAnimation(ConferenceRecyclerActivity.this);
                }
            });
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Showing also hides the filter bar and the tabs and builds the texts from the module id.
     * Hiding shows the tabs but leaves the filter bar as it is.
     */
    public final void showEmptyState(boolean show) {
        try {
            if (show) {
                emptyLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                emptyTitle.setText(LanguagesKeySet.getInstance().getApp_welcome(getResources().getString(R.string.emptyMobcastTitle)) + " " + AppUtils.translate(moduleId));
                emptyMessage.setText(LanguagesKeySet.getInstance().getApp_welcome_desc(getResources().getString(R.string.emptyMobcastMessage) + " " + AppUtils.translate(moduleId) + ", it will show up here."));
            } else {
                emptyLayout.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    public final void setupEmptyButton() {
        try {
            applyButtonTheme(this.emptyRefreshButton);
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Hiding moves the bar down by its height plus 5 px with acceleration; showing returns it to
     * offset 0 with deceleration.
     */
    public final void animateFilterBar(boolean inShow) {
        try {
            if (inShow)
                this.filterLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            else
                this.filterLayout.animate().translationY(this.filterLayout.getHeight() + 5).setInterpolator(new AccelerateInterpolator(2)).start();
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Its only effect is marking isFilterInitialized on the first call.
     */
    public final void updateFilterState(boolean isToUpdate, boolean isFilterRemoved) {
        try {
            if (!isFilterInitialized) {
                isFilterInitialized = true;
            }
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Chooses the first server requests based on the cached rows loaded in setupViews. With cached
     * rows, it asks for newer posts with isLoginSuccess true, which suppresses a failure message.
     * With fewer than three rows, it also asks for older posts anchored on the last entry
     * (position -1). So one or two cached rows start both requests, and zero rows start only the
     * older one, alongside the fetch the empty button already started.
     */
    public final void loadInitialEvents() {
        try {
            if (this.allEvents != null && this.allEvents.size() > 0) {
                this.fetchEvents(true, true, 0, true);
            }
            if (this.allEvents != null && this.allEvents.size() < 3) {
                this.fetchEvents(true, false, -1, false);
            }

        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Posts the update to a Handler on the calling thread's looper, so it runs after the current
     * work on that thread. Position -1 with the flag refreshes every row, using eventAdapter's
     * count; a position with the flag refreshes that row; a positive position without the flag
     * removes that row; otherwise every row is refreshed when at least one exists. For example,
     * notifyAdapter(3, true) calls notifyItemChanged(3) on the wrapping adapter.
     */
    public final void notifyAdapter(final int position, final boolean isAddAndPronto) {
        try {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (position != -1 && isAddAndPronto) {
                            if (recyclerView.getAdapter().getItemCount() >= position)
                                recyclerView.getAdapter().notifyItemChanged(position);
                        } else if (position == -1 && isAddAndPronto) {
                            if (eventAdapter != null)
                                recyclerView.getAdapter().notifyItemRangeChanged(0, eventAdapter.getItemCount());
                        } else if (position != -1) {
                            if (recyclerView.getAdapter().getItemCount() >= position && position > 0)
                                recyclerView.getAdapter().notifyItemRemoved(position);
                        } else {
                            if (eventAdapter.getItemCount() > 0)
                                recyclerView.getAdapter().notifyItemRangeChanged(0, eventAdapter.getItemCount());
                        }
                    } catch (Exception x) {
                        Logger.error(TAG, x);
                    }
                }
            });
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * super finishes the activity, and notification launches then continue to MotherActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isFromNotification) {
            Intent intent = new Intent(this, MotherActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Pulls the progress wheel and refresh icon out of the refresh item's action view, so those
     * fields stay null until this runs. Returning true shows the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_mobcast, menu);
        MenuItem item = menu.findItem(R.id.action_refresh_actionable);
        if (item != null) {
            View convertView = ActionViewHelper.getActionView(item);
            MaterialRippleLayout convertView2 = (MaterialRippleLayout) convertView.findViewById(R.id.toolBarActionItemRefresh);
            refreshProgress = convertView.findViewById(R.id.toolBarActionItemProgressWheel);
            refreshIcon = convertView.findViewById(R.id.toolBarActionItemImageView);
            convertView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return true;
    }

    /**
     * The refresh item is consumed without any action, the home item mirrors the toolbar back
     * arrow, and search opens SearchActivity for this module's conferences with moduleFilter set.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_refresh_actionable) {
            return true;
        } else if (id == android.R.id.home) {
            finish();
            ActivityUtils.applyExitAnimation(this);
            if (isFromNotification) {
                Intent intent = new Intent(this, MotherActivity.class);
                startActivity(intent);
            }
            return true;
        } else if (id == R.id.action_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("category", "conference");
            intent.putExtra("moduleFilter", true);
            intent.putExtra("moduleId", moduleId);
            startActivity(intent);
            ActivityUtils.applyEnterAnimation(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onCreate, so its first call is the one that attaches item clicks and scroll
     * paging. It also refreshes the row opened last, marks the activity visible and reports the
     * screen view.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            loadReadStatusFromDb();
            setupListeners();
            AppUtils.markActivityVisible(this);
            Analytics.trackScreen("Conference List", this);
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Acts on the row last opened from this screen, whose position storeSelectedPosition saved; -1
     * or an out-of-range value does nothing. When unfiltered, it re-reads that conference from the
     * provider, copies the read, like, count and going state onto the entry and refreshes that
     * row; read is only ever set to true here, and the stored position stays set. When filtered,
     * it removes the entry at that position from filteredEvents, resets the stored position to -1
     * so the next resume does not remove another entry, and refreshes the adapter.
     */
    public final void loadReadStatusFromDb() {
        try {
            int position = Integer.parseInt(ApplicationLoader.getInstance().getPreferences().getSelectedPosition());
            if (!isFiltered) {
                if (position >= 0 && position < this.displayedEvents.size())
                    if (displayedEvents != null && displayedEvents.size() > 0) {
                        Cursor cursor = getContentResolver().query(ConferenceContract.CONTENT_URI,
                                new String[]{"_conference_id", "_conference_is_read", "_conference_is_like", "_conference_like_no",
                                        "_conference_read_no", "_conference_is_join", "_conference_going_no", "_conference_module_id"}, "_conference_id=? AND _conference_module_id=?", new String[]{this.displayedEvents.get(position).getBroadcastID(), moduleId}, null);

                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();

                            if (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_conference_is_read")))) {
                                ((Event) this.displayedEvents.get(position)).setIsRead(true);
                            }
                            if (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_conference_is_like")))) {
                                ((Event) this.displayedEvents.get(position)).setIsLike(true);
                            } else
                                ((Event) this.displayedEvents.get(position)).setIsLike(false);

                            ((Event) this.displayedEvents.get(position)).setLikeCount(AppUtils.parseCount(cursor.getString(cursor.getColumnIndex("_conference_like_no"))));
                            ((Event) this.displayedEvents.get(position)).setViewCount(AppUtils.parseCount(cursor.getString(cursor.getColumnIndex("_conference_read_no"))));
                            ((Event) this.displayedEvents.get(position)).setIsGoing(cursor.getString(cursor.getColumnIndex("_conference_is_join")));
                            ((Event) this.displayedEvents.get(position)).setTotalGoing(cursor.getString(cursor.getColumnIndex("_conference_going_no")));
                            this.notifyAdapter(position, true);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                    }
            } else {
                if (position >= 0 && position < this.filteredEvents.size())
                    if (filteredEvents != null && filteredEvents.size() > 0) {
                        this.filteredEvents.remove(position);
                        storeSelectedPosition(-1);
                        eventAdapter.setItems(filteredEvents, "checkReadFromDBAndUpdateToObj filter applied");
                        ConferenceRecyclerActivity.this.notifyAdapter(position, true);
                    }
            }
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Applies the current theme to the toolbar found in setupToolbar.
     */
    public final void setupTheme() {
        try {
            ThemeHelper themeHelper = ThemeHelper.getInstance(this);

            themeHelper.applyThemeToToolbar(this, this, toolbar);
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * The filter bar is shown only when the module has at least one row in MobcastTagContract and
     * isFilterEnabled is "true"; otherwise it is hidden.
     */
    public final void updateTagFilterVisibility() {
        try {
            Cursor cursor = this.getContentResolver().query(MobcastTagContract.CONTENT_URI,
                    null,
                    "_mobcast_tag_module_id=?",
                    new String[]{moduleId},
                    null);

            if (cursor != null && cursor.getCount() > 0 && this.isFilterEnabled.equalsIgnoreCase("true")) {
                this.filterLayout.setVisibility(View.VISIBLE);
                filterIcon.setVisibility(View.VISIBLE);
            } else {
                this.filterLayout.setVisibility(View.GONE);
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Here isToClear means the Unread button. True calls applyUnreadFilter(false), which applies
     * the unread filter, and false clears it. onFilterChanged runs after either case.
     */
    public final void toggleUnreadFilter(boolean isToClear) {
        try {
            if (isToClear) {
                applyUnreadFilter(false);
            } else {
                applyUnreadFilter(true);
            }
            onFilterChanged();
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * With isToClear false, it shows the unread entries of displayedEvents, enters filtered mode
     * with swipe refresh off and highlights Unread; if nothing is unread, it falls back to the
     * full list and highlights All. With isToClear true, it restores displayedEvents and clears
     * all three filter flags.
     */
    public final void applyUnreadFilter(boolean isToClear) {
        try {
            if (!isToClear) {
                filteredEvents = getUnreadEvents();
                if (filteredEvents != null && filteredEvents.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    eventAdapter.setItems(filteredEvents, "filterConferenceByUnread ::: isToClear " + isToClear);
                    ConferenceRecyclerActivity.this.notifyAdapter(-1, true);
                    isFiltered = true;
                    isFilterActive = true;
                    isTagFilterActive = false;
                    swipeRefreshLayout.setEnabled(false);
                    updateFilterState(true, false);

                    filterUnreadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_green));
                    filterUnreadButton.setTextColor(getResources().getColor(R.color.colorFilterGreen));
                    filterAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                    filterAllButton.setTextColor(getResources().getColor(R.color.colorFilterGray));

                    filterIcon.setImageDrawable(getResources().getDrawable(R.drawable.filter_not_applied));
                } else {
                    isFiltered = false;
                    isFilterActive = false;
                    isTagFilterActive = false;
                    swipeRefreshLayout.setEnabled(true);
                    eventAdapter.setItems(displayedEvents, "filterConferenceByUnread ::: isToClear " + isToClear);
                    ConferenceRecyclerActivity.this.notifyAdapter(-1, true);
                    updateFilterState(false, true);

                    filterAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_green));
                    filterAllButton.setTextColor(getResources().getColor(R.color.colorFilterGreen));
                    filterUnreadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                    filterUnreadButton.setTextColor(getResources().getColor(R.color.colorFilterGray));

                    filterIcon.setImageDrawable(getResources().getDrawable(R.drawable.filter_not_applied));
                }
            } else {
                isFiltered = false;
                isFilterActive = false;
                isTagFilterActive = false;
                swipeRefreshLayout.setEnabled(true);
                eventAdapter.setItems(displayedEvents, "filterConferenceByUnread ::: isToClear " + isToClear);
                updateFilterState(false, false);
                ConferenceRecyclerActivity.this.notifyAdapter(-1, true);

                filterAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_green));
                filterAllButton.setTextColor(getResources().getColor(R.color.colorFilterGreen));
                filterUnreadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                filterUnreadButton.setTextColor(getResources().getColor(R.color.colorFilterGray));

                filterIcon.setImageDrawable(getResources().getDrawable(R.drawable.filter_not_applied));
            }
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }

    /**
     * Refills filteredEvents with the displayedEvents entries whose getIsRead is false, keeping
     * their order. It returns that same instance, or null when nothing is unread.
     */
    public final ArrayList<BaseBroadcast> getUnreadEvents() {
        try {
            if (this.filteredEvents != null)
                this.filteredEvents.clear();
            else
                this.filteredEvents = new ArrayList<BaseBroadcast>();

            if (this.displayedEvents != null && this.displayedEvents.size() > 0) {
                for (int i = 0; i < displayedEvents.size(); i++) {
                    BaseBroadcast obj = (Event) this.displayedEvents.get(i);
                    if (!obj.getIsRead())
                        filteredEvents.add(obj);
                }
            }

            if (filteredEvents != null && filteredEvents.size() > 0) {
                return filteredEvents;
            }
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
        return null;
    }

    /** The stored conference row as the post ConferenceDetailActivity shows ("universal_object"). */
    public final Universal readConference(String broadcastId) {
        // the post's keys in the order of ConferenceContract.COLUMNS ("" = not a post key)
        String[] keys = {"BroadcastID", "Title", "By", "Description", "TotalGoing", "LikeCount", "ViewCount", "TotalInvited",
                "SentDate", "SentTime", "", "IsRead", "IsLiked", "IsSharing", "ModuleID", "TagID", "IsGoing", "StartDate",
                "StartTime", "EndDate", "EndTime", "Venue", "UnixTimestamp", "IsCancelled", "", "LimitedSeats", "", "", "", "CalendarID"};
        com.google.gson.JsonObject post = new com.google.gson.JsonObject();
        // Rows are inserted rather than updated, so several may share a conference id; sorting by
        // _id descending makes moveToFirst pick the newest one.
        Cursor cursor = getContentResolver().query(ConferenceContract.CONTENT_URI, ConferenceContract.COLUMNS, "_conference_id=?", new String[]{broadcastId}, "_id DESC");
        // When no row matches, the post stays empty and a Universal is still returned.
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < keys.length; i++) {
                // Columns mapped to "" and null values are left out, so the post holds only keys
                // that have stored text.
                if (!keys[i].isEmpty() && cursor.getString(i) != null) {
                    post.addProperty(keys[i], cursor.getString(i));
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        Universal universal = new Universal();
        universal.dataSetter(post);
        return universal;
    }

    /**
     * Stored as text and parsed back with Integer.parseInt in loadReadStatusFromDb, where -1 means
     * no row is pending.
     */
    public final void storeSelectedPosition(int position) {
        try {
            ApplicationLoader.getInstance().getPreferences().setSelectedPosition("" + position);
        } catch (Exception x) {
            Logger.error(TAG, x);
        }
    }
}
