/*
 * Shows a home grid of modules and a swiping banner carousel, filling both from local storage
 * first and then from the network. Module JSON goes through parseModulesResponse, which stores
 * meta settings in preferences, rewrites the module table and rebuilds moduleList;
 * refreshModuleList then binds that list to the adapter or swaps in the empty view. Banner JSON
 * goes through parseBannerResponse into the banner table, which loadBanners reads back into the
 * pager. The last module response is kept in preferences and compared with each new one to decide
 * whether the grid is rebuilt. A Handler posts BannerAutoScroll every autoScrollDelay milliseconds
 * until the pager wraps, and onDestroyView cancels it.
 */
package com.application.ui.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.application.beans.Banner;
import com.application.beans.CompletionListener;
import com.application.beans.LanguagesKeySet;
import com.application.beans.ModuleConfig;
import com.application.ui.activity.MotherActivity;
import com.application.ui.pagerui.MobcastViewPager;
import com.application.ui.view.CirclePageIndicator;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jetradarmobile.snowfall.SnowfallView;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import unnamed.PreferenceCache;
import unnamed.BannerCacheContract;
import unnamed.SyncStatus;
import unnamed.BaseFragment;
import unnamed.ModuleAdapter;
import unnamed.ActivityUtils;
import unnamed.ApiRequestTask;
import unnamed.Logger;
import unnamed.ModuleContract;
import unnamed.ApiJsonArray;
import unnamed.EventDbHelper;
import unnamed.BannerContract;
import unnamed.BroadcastContract;
import unnamed.HostCallbacks;
import unnamed.ApiJsonObject;
import unnamed.ApiFactory;
import unnamed.CommentEntryContract;
import unnamed.AppUtils;
import unnamed.AsyncDbManager;
import unnamed.RefreshListener;
import unnamed.BannerPagerAdapter;

/**
 * Acts as the host's refresh listener and home communicator: onAttach stores this fragment on the
 * host, and notifyFragment answers any notification by refetching modules when a grid is already
 * showing.
 */
public class ModuleRecyclerViewFragment extends BaseFragment implements RefreshListener, MotherActivity.HomeFragmentCommunicator {

    public static final String TAG = ModuleRecyclerViewFragment.class.getSimpleName();

    public ObservableRecyclerView recyclerView;
    public Context context;
    /**
     * Raw list of ModuleConfig items bound to the grid. It is null until the first parse or load,
     * is replaced by parseModulesResponse and loadModules, and is handed by reference to a new
     * adapter in setupAdapter.
     */
    public ArrayList moduleList;
    /**
     * Banner entries read back from the banner table. It starts empty and is replaced only when
     * loadBanners finds rows, so an empty table leaves the previous list in place.
     */
    public ArrayList bannerList = new ArrayList();
    public ModuleAdapter moduleAdapter;
    public BannerPagerAdapter bannerAdapter;
    public GridLayoutManager gridLayoutManager;
    /**
     * Click timestamps in milliseconds for the 600 ms debounce in setupItemClickListener;
     * previousClickTime only moves forward when a click is accepted.
     */
    public long lastClickTime, previousClickTime;
    public Activity activity;
    public HostCallbacks hostCallbacks;
    public FrameLayout emptyLayout;
    public AppCompatTextView emptyTitleText, emptyMessageText;
    public AppCompatButton emptyRefreshButton;
    public ProgressWheel progressWheel;
    public MobcastViewPager bannerPager;
    public CirclePageIndicator bannerIndicator;
    public FrameLayout bannerFrameLayout, bannerProgressLayout;
    /**
     * Span count given to the grid layout manager in onCreateView; changing the field afterwards
     * does not alter a manager that already exists.
     */
    public int columnCount = 3;
    public int savedColumnCount = 0;
    /**
     * Page the auto-scroll last moved to, or -1 before any move. loadBanners restores the pager to
     * it while it is in range, and BannerAutoScroll stops once it reaches the banner count.
     */
    public int currentBannerPosition = -1;
    /**
     * Becomes true once updateMoreButton finds the content taller than the scroll view; the more
     * button's click does nothing while it is false.
     */
    public boolean showMoreButton = false;
    public NestedScrollView scrollView;
    public ImageView moreButton;
    /**
     * 0 when the scroll view sits at the top, 1 at the bottom; the scroll listener sets it and the
     * more button uses it to jump the other way.
     */
    public int scrollPosition = 0;
    public View paddingView;
    public RelativeLayout christmasLayout, newYearLayout, diwaliLayout;
    public LottieAnimationView christmasLottie, newYearLottie, diwaliLottie;
    public LottieAnimationView christmasLottieSecond;
    public LottieAnimationView christmasLottieThird;
    public LottieAnimationView dynamicLottie;
    public FrameLayout animationFrameLayout;
    public AppCompatImageView diwaliImage, newYearImage;
    public SnowfallView diwaliSnowfall;
    /**
     * Drives the banner auto-scroll. It is created with the fragment, so it uses the looper of the
     * thread that constructs the fragment.
     */
    public Handler handler = new Handler();
    public BannerAutoScroll autoScrollRunnable = new BannerAutoScroll();
    /**
     * Milliseconds between banner advances, and also the wait before the first advance.
     */
    public int autoScrollDelay = 5000;
    public boolean sliderPaused = false;
    /**
     * Values read from the banner response; the URL is also copied to preferences, while the
     * enable flag is only kept in this field.
     */
    public String animationFileUrl, animationEnabled;


    /**
     * Builds the view and runs the startup chain in a fixed order. The cached module config is
     * parsed first so moduleList is already filled when loadData runs, which makes loadData
     * request modules in refresh mode and keep the grid visible; stored banners are shown before
     * the network fetch replaces them. Everything sits in one try, so a failure in any step skips
     * the remaining steps and logs it, but the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.layout_module, container, false);

        try {
            activity = getHostActivity();

            recyclerView = fragmentView.findViewById(R.id.scroll);
            paddingView = LayoutInflater.from(activity).inflate(R.layout.padding, null);
            emptyLayout = fragmentView.findViewById(R.id.fragmentMobcastEmptyLayout);
            progressWheel = fragmentView.findViewById(R.id.fragmentActionDetailProgress);
            emptyTitleText = fragmentView.findViewById(R.id.layoutEmptyTitleTv);
            emptyMessageText = fragmentView.findViewById(R.id.layoutEmptyMessageTv);
            emptyRefreshButton = fragmentView.findViewById(R.id.layoutEmptyRefreshBtn);
            bannerPager = fragmentView.findViewById(R.id.layoutModuleBannerViewPager);
            bannerIndicator = fragmentView.findViewById(R.id.layoutModuleBannerPageIndicator);
            bannerFrameLayout = fragmentView.findViewById(R.id.layoutModuleBannerFrameLayout);
            bannerProgressLayout = fragmentView.findViewById(R.id.layoutModuleBannerProgressLayout);
            scrollView = fragmentView.findViewById(R.id.layoutModuleScrollView);

            // A grid layout manager with columnCount spans is set here, before setupAdapter
            // attaches any adapter, because the recycler view needs a manager to lay out items.
            gridLayoutManager = new GridLayoutManager(activity, columnCount);
            recyclerView.setLayoutManager(gridLayoutManager);

            moreButton = fragmentView.findViewById(R.id.layoutModuleMoreIv);

            savedColumnCount = ApplicationLoader.getInstance().getPreferenceStore().getAppTheme();
            // Must run before loadData, whose refresh flag depends on whether this filled
            // moduleList.
            loadCachedModules();
            loadBanners();
            setupRefreshButton();
            // Starts the network requests for modules and banners; their results arrive later
            // through the request listeners.
            loadData();
            // Queues the first banner advance autoScrollDelay ms from now; BannerAutoScroll
            // reposts itself after that.
            startBannerAutoScroll();

            // The seasonal animation views are looked up after the loads above, which do not use
            // them.
            christmasLayout = fragmentView.findViewById(R.id.layout_christmas);
            christmasLottie = fragmentView.findViewById(R.id.lotties_christmas);
            christmasLottieSecond = fragmentView.findViewById(R.id.lotties_christmas_);
            christmasLottieThird = fragmentView.findViewById(R.id.lotties_christmas__);
            newYearLayout = fragmentView.findViewById(R.id.layout_new_year);
            newYearLottie = fragmentView.findViewById(R.id.lotties_new_year);
            newYearImage = fragmentView.findViewById(R.id.iv_new_year);
            diwaliLayout = fragmentView.findViewById(R.id.layout_diwali);
            diwaliSnowfall = fragmentView.findViewById(R.id.SnowfallView_diwali);
            diwaliImage = fragmentView.findViewById(R.id.imgViewDiwali);
            diwaliLottie = fragmentView.findViewById(R.id.lotties_diwali);
            dynamicLottie = fragmentView.findViewById(R.id.lottie_dynamic);
            animationFrameLayout = fragmentView.findViewById(R.id.layoutModuleAnimationFrameLayout);

        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return fragmentView;
    }

    /**
     * Upserts one module row keyed by _module_id: a lookup query decides between update and
     * insert, so saving the same id twice leaves one row. Flags are written as "1" or "0", which
     * loadModules reads back by accepting either "1" or "true". Any error is logged and that row
     * is skipped.
     */
    public final void saveModuleToDatabase(ModuleConfig module) {
        try {
            ContentValues values = new ContentValues();
            values.put("_module_id", module.getmModuleID());
            values.put("_module_name", module.getmName());
            values.put("_module_client_name", module.getmClientName());
            values.put("_module_icon_color", module.getmIconURL());
            values.put("_module_icon_path", module.getmIconPath());
            values.put("_module_icon_url", module.getmIconURL());
            values.put("_module_priority", module.getmPriority());
            values.put("_module_group_id", module.getmGroupId());
            values.put("_module_group_type", module.getmGroupType());
            values.put("_module_color", module.getmColor());
            values.put("_module_icon_name", module.getmIconName());
            values.put("_module_is_group", module.isGroup() ? "1" : "0");
            values.put("_module_unread", module.getmUnread());
            values.put("_module_tag_template_type", module.getTagTemplateType());
            values.put("_module_is_tag_list_enabled", module.getIsTagListEnabled());
            values.put("_module_is_filter_enabled", module.getIsFilterEnabled());
            values.put("_module_is_hidden", ! module.getIsHidden() ? "0" : "1");
            values.put("_module_broadcast_tags", module.getBroadcastTags());

            ContentResolver resolver = getHostActivity().getContentResolver();
            Uri uri = ModuleContract.CONTENT_URI;
            // Only the id column is fetched; the row count alone decides between update and
            // insert.
            Cursor c = resolver.query(uri,
                    new String[]{"_module_id"},
                    "_module_id=?",
                    new String[]{module.getmModuleID()}, null);

            if (c != null && c.getCount() > 0) {
                getHostActivity().getContentResolver().update(uri, values,
                        "_module_id=?", new String[]{module.getmModuleID()});
            } else {
                getHostActivity().getContentResolver().insert(uri, values);
            }

            // The cursor is closed after the write, since it is used only for its count.
            if (c != null && ! c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Replaces moduleList with modulesList when that list has items, sorted by priority with ties
     * in id order. With an empty argument it rebuilds moduleList from top-level rows (group id
     * "0") of the module table instead, skipping hidden ones. A null argument throws after
     * moduleList has been created and cleared, so the failure is logged and the list stays empty.
     */
    public final void loadModules(ArrayList modulesList) {
        try {
            if (moduleList == null) {
                moduleList = new ArrayList();
            }

            // Clearing before either branch means a failed sort or query leaves the list empty or
            // partly filled rather than holding the previous modules.
            if (moduleList.size() > 0) {
                moduleList.clear();
            }

            if (modulesList.size() > 0) {
                // Two stable sorts: the first orders by numeric id, the second by numeric
                // priority, so equal priorities keep id order. Group ids lose their "G-" prefix
                // first, so G-12 compares as 12. Example: A(priority 2, id 9), B(priority 1, id
                // 4), C(priority 2, id 3) ends as B, C, A. Empty ids or priorities count as 0; a
                // non-numeric one throws NumberFormatException, which the outer catch logs.
                Collections.sort(modulesList, new Comparator<ModuleConfig>() {
                    @Override
                    public int compare(ModuleConfig lhs, ModuleConfig rhs) {
                        String c = lhs.getmModuleID();
                        String c1 = rhs.getmModuleID();

                        if (TextUtils.isEmpty(c)) {
                            c = "0";
                        }

                        if (! TextUtils.isEmpty(c1)) {
                        } else {
                            c1 = "0";
                        }

                        c = c.replaceAll("G-", "");
                        c1 = c1.replaceAll("G-", "");

                        return Integer.parseInt(c) - Integer.parseInt(c1);
                    }
                });

                Collections.sort(modulesList, new Comparator<ModuleConfig>() {
                    @Override
                    public int compare(ModuleConfig lhs, ModuleConfig rhs) {
                        String c = lhs.getmPriority();
                        String c1 = rhs.getmPriority();

                        if (TextUtils.isEmpty(c)) {
                            c = "0";
                        }

                        if (! TextUtils.isEmpty(c1)) {
                        } else {
                            c1 = "0";
                        }

                        return Integer.parseInt(c) - Integer.parseInt(c1);
                    }
                });

                // The caller's list itself becomes moduleList, so later changes through either
                // reference are shared.
                moduleList = modulesList;

            } else {

                // Only top-level rows are read, ordered by priority and then id in the query.
                Cursor c = getHostActivity().getContentResolver().query(ModuleContract.CONTENT_URI,
                        null, "_module_group_id=?", new String[]{"0"},
                        "_module_priority ASC, _module_id ASC");

                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();

                    do {
                        ModuleConfig module = new ModuleConfig();
                        module.setmModuleID(c.getString(c.getColumnIndex("_module_id")));
                        module.setmIconURL(c.getString(c.getColumnIndex("_module_icon_url")));
                        module.setmIconPath(c.getString(c.getColumnIndex("_module_icon_path")));
                        module.setmColor(c.getString(c.getColumnIndex("_module_color")));
                        module.setmClientName(c.getString(c.getColumnIndex("_module_client_name")));
                        module.setmName(c.getString(c.getColumnIndex("_module_name")));
                        module.setIsTagListEnabled(c.getString(c.getColumnIndex("_module_is_tag_list_enabled")));
                        module.setIsFilterEnabled(c.getString(c.getColumnIndex("_module_is_filter_enabled")));
                        module.setIsHidden(c.getString(c.getColumnIndex("_module_is_hidden")));
                        module.setTagTemplateType(c.getString(c.getColumnIndex("_module_tag_template_type")));
                        module.setBroadcastTags(c.getString(c.getColumnIndex("_module_broadcast_tags")));
                        module.setmPriority(c.getString(c.getColumnIndex("_module_priority")));
                        module.setmGroupId(c.getString(c.getColumnIndex("_module_group_id")));
                        module.setmGroupType(c.getString(c.getColumnIndex("_module_group_type")));
                        // Accepts both "1", as saveModuleToDatabase writes it, and "true".
                        module.setGroup(c.getString(c.getColumnIndex("_module_is_group")).equalsIgnoreCase("true") ||
                                c.getString(c.getColumnIndex("_module_is_group")).equalsIgnoreCase("1"));
                        // The unread count is stored as text and parsed back; a non-numeric value
                        // throws, and the outer catch leaves moduleList with the rows read so far.
                        module.setmUnread(Integer.parseInt(c.getString(c.getColumnIndex("_module_unread"))));
                        module.setmUiType("GRID");

                        // Hidden rows stay in the table but never reach the grid.
                        if (! module.getIsHidden()) {
                            moduleList.add(module);
                        }
                    } while (c.moveToNext());
                }

                if (c != null && ! c.isClosed()) {
                    c.close();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Posted on handler; each run advances the pager one page through moveToNextBanner and reposts
     * itself while the checks below hold. With three banners starting at page 0, two runs move to
     * pages 1 and 2; the third computes 3, which is past the end, so the pager jumps back to 0,
     * currentBannerPosition becomes 3, the test 3 < 3 fails and no further run is posted.
     */
    public class BannerAutoScroll implements Runnable {

        @Override
        public void run() {
            try {
                triggerNextBanner(ModuleRecyclerViewFragment.this);
                // auto-scrolling stops once the eighth banner is shown or after wrapping to the first
                if (getBannerPager(ModuleRecyclerViewFragment.this).getCurrentItem() != 7
                        && currentBannerPosition < bannerList.size()) {
                    // Reposting the same runnable keeps one chain of ticks, each autoScrollDelay
                    // ms apart.
                    getHandler(ModuleRecyclerViewFragment.this).postDelayed(getAutoScrollRunnable(ModuleRecyclerViewFragment.this),
                            getAutoScrollDelay(ModuleRecyclerViewFragment.this));
                } else {
                    // removeCallbacks drops every pending post of this runnable, including one
                    // queued by startBannerAutoScroll.
                    getHandler(ModuleRecyclerViewFragment.this).removeCallbacks(getAutoScrollRunnable(ModuleRecyclerViewFragment.this));
                }
            } catch (Exception e) {
                Logger.error(getLogTag(), e);
            }
        }
    }

    /**
     * Advances from the pager's current page rather than from currentBannerPosition, so a manual
     * swipe changes where the next tick lands. currentBannerPosition records the target even when
     * it is out of range, which is how BannerAutoScroll detects the wrap. With an empty bannerList
     * the first call computes 1, resets to page 0 and cancels auto-scroll.
     */
    public final void moveToNextBanner() {
        try {
            int nextPosition = bannerPager.getCurrentItem() + 1;
            currentBannerPosition = nextPosition;
            if (nextPosition < bannerList.size()) {
                bannerPager.setCurrentItem(nextPosition, true); // true = smooth scroll
            } else {
                bannerPager.setCurrentItem(0, true); // loop back to start
                handler.removeCallbacks(autoScrollRunnable); // stop autoscroll after wrapping around
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * True when the first child's height plus the top and bottom padding exceeds the scroll view's
     * height. Example: a view of 800 px with a 760 px child and paddings of 30 and 20 gives 810,
     * so it can scroll. With no child it returns false, and any error is logged and also yields
     * false.
     */
    public final boolean isScrollable(NestedScrollView
                                         scrollView) {
        boolean scrollable = false;

        try {

            View child = scrollView.getChildAt(0);

            if (child != null) {
                int childHeight = (child).getHeight();
                if (scrollView.getHeight() < childHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom()) {
                    scrollable = true;
                } else {
                    scrollable = false;
                }
            }
        } catch (Exception e) {

            Logger.error(TAG, e);

        }

        return scrollable;
    }

    /**
     * Shows the more button and resets scrollPosition to the top state when the content overflows;
     * otherwise hides the button. showMoreButton is only ever set to true here, so a later shrink
     * hides the button while the flag stays true.
     */
    public final void updateMoreButton() {
        try {

            if (isScrollable(scrollView)) {
                showMoreButton = true;
                moreButton.setVisibility(View.VISIBLE);
                scrollPosition = 0;
            } else {
                moreButton.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Drops group entries from moduleList whose group has no rows in the module table. Hidden
     * children count, because every parsed module is saved to the table. After a removal the index
     * steps back so the shifted next item is not skipped: for [G-5, A, G-7] with G-5 empty, i
     * returns to 0 and A is examined next. Each entry has its own try, so one failed query only
     * skips that entry.
     */
    public final void removeEmptyGroups() {
        try {

            if (moduleList != null && moduleList.size() > 0) {

                for (int i = 0; i < moduleList.size(); i++) {
                    try {

                        if (((ModuleConfig) moduleList.get(i)).isGroup()) {

                            // Group entries carry the "G-" prefix added in parseModulesResponse,
                            // while child rows store the bare group id.
                            String groupId = ((ModuleConfig) moduleList.get(i)).getmModuleID().replace("G-", "");

                            Cursor c = getHostActivity().getContentResolver().query(ModuleContract.CONTENT_URI,
                                    null, "_module_group_id=?", new String[]{groupId}, null);

                            if (c == null || c.getCount() <= 0) {
                                moduleList.remove(i);
                                i--;
                            }

                            if (c != null && ! c.isClosed()) {
                                c.close();
                            }
                        }

                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Compares the new module-to-group mapping with the one saved in preferences. For each module
     * whose "groupId##groupType" value changed, it writes a row with the new group id and type to
     * the broadcast table through AsyncDbManager. Modules missing from the saved mapping are
     * skipped, and nothing is written on the first run because there is no saved mapping. Example:
     * saved {"12":"0##0"} and new {"12":"5##2"} writes _moduleid 12, _groupid 5, _grouptype 2.
     */
    public final void saveModuleMapping(Context context, JsonObject jsonObject) {
        //Storing Module And Mapping In Preference

        String savedModuleMapping = PreferenceCache.getString(context, "ModuleMapping");

        if (!TextUtils.isEmpty(savedModuleMapping) && !jsonObject.toString().equalsIgnoreCase(savedModuleMapping)) {
            JsonObject savedModuleObject = JsonParser.parseString(savedModuleMapping).getAsJsonObject();
            for (Object moduleId : jsonObject.keySet()) {
                String newVal = jsonObject.get(moduleId + "").getAsString();
                if (savedModuleObject.has(moduleId + "")) {
                    String oldVal = savedModuleObject.get(moduleId + "").getAsString();
                    if (!oldVal.equalsIgnoreCase(newVal)) {
                        // Values are built in parseModulesResponse as groupId##groupType, so the
                        // split gives the id at index 0 and the type at index 1.
                        String groupData[] = newVal.split("##");
                        ContentValues values = new ContentValues();
                        values.put("_moduleid", moduleId + "");
                        values.put("_groupid", groupData[0] + "");
                        values.put("_grouptype", groupData[1] + "");

                        if (!newVal.equalsIgnoreCase(oldVal)) {
                            AsyncDbManager.getInstance().write(
                                    context,
                                    context.getContentResolver(),
                                    BroadcastContract.CONTENT_URI,
                                    values,
                                    false,
                                    "",
                                    null
                            );
                        }
                    }
                }
            }
        }

        // Stored in every case and last, so the next call compares against this mapping.
        PreferenceCache.putString(context, "ModuleMapping", jsonObject.toString());
    }

    /**
     * Sets each stored per-module id preference to -1 on the shared background executor, so the
     * method returns before the writes happen. parseModulesResponse calls it right after clearing
     * the module table.
     */
    public final void resetUnreadCounts() {
        try {

            AppUtils.backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {

                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdMobcast(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdRecruitment(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdAward(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdTodo(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdCustomTodo(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdCustomTodoApproval(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdCustomLeaderboard(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdEmployeeAttendance(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdTraining(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdRcu(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdEventAttendance(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdEvent(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdConference(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdSalesAssist(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdEmailDeclaration(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdKnowledgeBank(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdFeedback(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdAssessment(-1);

                    } catch (Exception e) {
                        Logger.error(getLogTag(), e);
                    }
                }
            });


        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Requests banners when online and passes a valid response to parseBannerResponse; offline it
     * returns without touching the views. On a first load (refresh false) the banner area and its
     * spinner are hidden until loadBanners shows the frame again; on refresh the current banners
     * stay visible.
     */
    public final void fetchBanners(final boolean refresh) {

        if (! AppUtils.isNetworkAvailable()) {
            return;
        }

        if (! refresh) {
            bannerFrameLayout.setVisibility(View.GONE);
            bannerProgressLayout.setVisibility(View.GONE);
        }

        final ApiRequestTask getAllLettersRequest = new ApiRequestTask(getHostActivity(),
                false, LanguagesKeySet.getInstance().getApp_loader_requesting(ApplicationLoader.getInstance().getResources().getString(R.string.loadingRequest)),
                new ApiJsonObject(),
                "https://portal.example/api/banners",
                0,
                TAG);
        getAllLettersRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
        getAllLettersRequest.setResultListener(new ApiRequestTask.ApiResultListener() {
            @Override
            public void onResult(String result) {
                try {

                    // An invalid response leaves the banners as they are; the spinner layout is
                    // hidden after every result either way.
                    if (AppUtils.isValidResponse(result)) {
                        parseBannerResponse(result, refresh);
                    }

                    if (bannerProgressLayout != null) {
                        bannerProgressLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Logger.error(getLogTag(), e);
                }
            }
        });
    }

    /**
     * Loads the module config for the stored user id when online. Without refresh it shows the
     * progress wheel and hides both grid and empty view until the result; refresh keeps the
     * current grid. A valid response is parsed and may trigger a language sync. An invalid one, on
     * a first load, shows the empty view when no modules are held and shows the error message; a
     * failed refresh stays silent. The progress wheel is hidden after any result.
     */
    public final void fetchModules(final boolean refresh) {
        if (! AppUtils.isNetworkAvailable()) {
            return;
        }

        ApiJsonObject jsonObject = new ApiJsonObject();

        if (! refresh) {
            progressWheel.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

        final String url = "https://portal.example/api/modules/" + ApplicationLoader.getInstance().getPreferenceStore().getUserId();

        final ApiRequestTask getAllLettersRequest = new ApiRequestTask(getHostActivity(),
                false, LanguagesKeySet.getInstance().getApp_loader_requesting(ApplicationLoader.getInstance().getResources().getString(R.string.loadingRequest)),
                jsonObject,
                url,
                0,
                TAG);
        getAllLettersRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
        getAllLettersRequest.setResultListener(new ApiRequestTask.ApiResultListener() {
            @Override
            public void onResult(String result) {
                try {

                    if (AppUtils.isValidResponse(result)) {

                        parseModulesResponse(result, refresh);

                        long languageUpdatedDate = ApplicationLoader.getInstance().getPreferenceStore().getLanguageUpdateDate();
                        long diff = System.currentTimeMillis() - languageUpdatedDate;
                        String languageSet = ApplicationLoader.getInstance().getPreferenceStore().getLanguageKeySet();
                        // Sync is skipped when an update time exists, a language set is stored,
                        // and either the set is at most two characters or it was updated within
                        // three hours (3 × 3,600,000 ms = 10,800,000 ms). Example: a full set
                        // updated one hour ago skips; a full set updated five hours ago syncs; an
                        // update time of 0 always syncs while the device is online.
                        if (languageUpdatedDate != 0
                                && !TextUtils.isEmpty(languageSet)
                                && (TextUtils.isEmpty(languageSet) || languageSet.length() <= 2
                                || diff <= (3 * AlarmManager.INTERVAL_HOUR))) {
                            Logger.info(getLogTag(), " languageUpdatedDate: else already updated for today called");
                            LanguagesKeySet.getInstance().setSet(false);
                        } else if (AppUtils.isNetworkAvailable()) {
                            Logger.info(getLogTag(), " languageUpdatedDate: called");
                            syncLanguagesStatic(ModuleRecyclerViewFragment.this);
                        }

                    } else {
                        // Only a first load reports failure; on refresh the grid already on screen
                        // is kept.
                        if (! refresh) {
                            if (getModuleList(ModuleRecyclerViewFragment.this) == null
                                    || getModuleList(ModuleRecyclerViewFragment.this).size() == 0) {
                                showEmptyViewStatic(ModuleRecyclerViewFragment.this);
                            }

                            ActivityUtils.showMessage(getHostActivity(), AppUtils.getErrorMessage(result));
                        }
                    }

                    if (getProgressWheel(ModuleRecyclerViewFragment.this) != null) {
                        getProgressWheel(ModuleRecyclerViewFragment.this).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Logger.error(getLogTag(), e);
                }
            }
        });
    }

    /**
     * Follows the flow of fetchModules and is reached from refreshModules. It passes true as the
     * request task's second argument and, on a failed first load, shows the empty view only when
     * moduleList is null, so an existing but empty list leaves the screen as it is.
     */
    public final void fetchModulesWithCache(final boolean refresh) {
        if (! AppUtils.isNetworkAvailable()) {
            return;
        }

        ApiJsonObject jsonObject = new ApiJsonObject();

        if (! refresh) {
            progressWheel.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

        final String url = "https://portal.example/api/modules/" + ApplicationLoader.getInstance().getPreferenceStore().getUserId();

        final ApiRequestTask getAllLettersRequest = new ApiRequestTask(getHostActivity(),
                true, LanguagesKeySet.getInstance().getApp_loader_requesting(ApplicationLoader.getInstance().getResources().getString(R.string.loadingRequest)),
                jsonObject,
                url,
                0,
                TAG);
        getAllLettersRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
        getAllLettersRequest.setResultListener(new ApiRequestTask.ApiResultListener() {
            @Override
            public void onResult(String result) {
                try {

                    if (AppUtils.isValidResponse(result)) {

                        parseModulesResponse(result, refresh);

                        long languageUpdatedDate = ApplicationLoader.getInstance().getPreferenceStore().getLanguageUpdateDate();
                        long diff = System.currentTimeMillis() - languageUpdatedDate;
                        String languageSet = ApplicationLoader.getInstance().getPreferenceStore().getLanguageKeySet();
                        // Same three-hour language check as in fetchModules.
                        if (languageUpdatedDate != 0
                                && !TextUtils.isEmpty(languageSet)
                                && (TextUtils.isEmpty(languageSet) || languageSet.length() <= 2
                                || diff <= (3 * AlarmManager.INTERVAL_HOUR))) {
                            Logger.info(getLogTag(), " languageUpdatedDate: else already updated for today called");
                            LanguagesKeySet.getInstance().setSet(false);
                        } else if (AppUtils.isNetworkAvailable()) {
                            Logger.info(getLogTag(), " languageUpdatedDate: called");
                            syncLanguagesStatic(ModuleRecyclerViewFragment.this);
                        }

                    } else {
                        if (! refresh) {
                            if (getModuleList(ModuleRecyclerViewFragment.this) == null) {
                                showEmptyViewStatic(ModuleRecyclerViewFragment.this);
                            }

                            ActivityUtils.showMessage(getHostActivity(), AppUtils.getErrorMessage(result));
                        }
                    }

                    if (getProgressWheel(ModuleRecyclerViewFragment.this) != null) {
                        getProgressWheel(ModuleRecyclerViewFragment.this).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Logger.error(getLogTag(), e);
                }
            }
        });
    }


    /**
     * Fetches translated strings for the selected language id unless the language-selection
     * preference holds a value other than "true" or "1"; an empty preference still syncs. A valid
     * response with data is stored whole, loaded into LanguagesKeySet, and its time recorded,
     * which is the time fetchModules checks against. An error message is shown only when the
     * response carries one.
     */
    public final void syncLanguages() {
        try {
            if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getShowLanguageSelection())
                    && !ApplicationLoader.getInstance().getPreferenceStore().getShowLanguageSelection().equalsIgnoreCase("true")
                    && !ApplicationLoader.getInstance().getPreferenceStore().getShowLanguageSelection().equalsIgnoreCase("1")) {
                return;
            }
            final ApiJsonObject postData = ApiFactory.createLanguageRequest(ApplicationLoader.getInstance().getPreferenceStore().getSelectedLanguageId());

            final ApiRequestTask getAllLettersRequest = new ApiRequestTask(getHostActivity(),
                    false, LanguagesKeySet.getInstance().getApp_loader_submitting(ApplicationLoader.getAppContext().getResources().getString(R.string.loadingSubmit)),
                    postData,
                    "https://portal.example/api/get-language-strings",
                    1,
                    TAG);
            getAllLettersRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            getAllLettersRequest.setResultListener(new ApiRequestTask.ApiResultListener() {

                @Override
                public void onResult(String result) {
                    try {
                        if (AppUtils.isValidResponse(result)) {

                            if (!TextUtils.isEmpty(AppUtils.getResponseData(result))) {
                                // The whole response is stored, not just its data part.
                                ApplicationLoader.getInstance().getPreferenceStore().setLanguageKeySet(result);
                                JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                                LanguagesKeySet.getInstance().dataSetter(jsonObject);
                                LanguagesKeySet.getInstance().setSet(false);
                                // Recording the time here is what lets the next module fetch skip
                                // a sync for three hours.
                                ApplicationLoader.getInstance().getPreferenceStore().setLanguageUpdateDate(System.currentTimeMillis());
                            }
                        } else {
                            if (!TextUtils.isEmpty(AppUtils.getErrorMessage(result))) {
                                ActivityUtils.showMessage(getHostActivity(), AppUtils.getErrorMessage(result));
                            }
                        }

                    } catch (Exception e) {
                        Logger.error(getLogTag(), e);
                    }
                }
            });
        }
        catch (Exception e){
            Logger.error(TAG, e);
        }
    }

    /**
     * Replays the last stored module response through parseModulesResponse with refresh false, so
     * the grid and the module table are rebuilt from the cache before any network call; with
     * nothing stored it does nothing.
     */
    public final void loadCachedModules() {
        try {

            if (! TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getModuleConfig())) {
                parseModulesResponse(ApplicationLoader.getInstance().getPreferenceStore().getModuleConfig(), false);
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 12:
            case 13:
            case 14:
            case 15:
                if(grantResults.length > 0){
                    int storageResult = grantResults[0];
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the banner table with the banners in the response and keeps the raw response as the
     * cached copy under the tag "banner". A cache row is inserted only when none exists and is
     * updated with the response at the end, so this method adds at most one cache row. The write
     * callback for the last index reloads the pager from the table. The animation URL is saved to
     * preferences, as empty text when absent.
     */
    public void parseBannerResponse(String response, boolean refresh) {
        try {
            if (AppUtils.isValidResponse(response)) {

                ApiJsonObject jsonObject = new ApiJsonObject(response);

                final ApiJsonArray bannersJsonArray = jsonObject.getJsonArray("data");
                String cachedJson = null;
                Cursor cursor = ApplicationLoader.getAppContext().getContentResolver().query(BannerCacheContract.CONTENT_URI, null, "_tag=?", new String[]{"banner"}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    cachedJson = cursor.getString(cursor.getColumnIndex("_json"));
                } else {
                    ContentValues values = new ContentValues();
                    values.put("_json", response);
                    values.put("_tag", "banner");
                    values.put("_timeStamp", System.currentTimeMillis());

                    ApplicationLoader.getAppContext().getContentResolver().insert(
                            BannerCacheContract.CONTENT_URI, values);
                }
                if (cursor != null && ! cursor.isClosed()) {
                    cursor.close();
                }

                if (TextUtils.isEmpty(cachedJson) || ! response.equalsIgnoreCase(cachedJson)) {

                } else {
                    if (! TextUtils.isEmpty(cachedJson)) {
                        if (response.equalsIgnoreCase(cachedJson)) {

                        }
                    }
                }

                // All banner rows are deleted before the new writes start, so banners the server
                // no longer sends disappear; an empty banner array deletes without any reload.
                final ContentResolver resolver = getHostActivity().getContentResolver();
                resolver.delete(BannerContract.CONTENT_URI,
                        null, null);

                for (int i = 0; i < bannersJsonArray.size(); i++) {
                    // Captured so each write's callback can tell whether it belongs to the last
                    // banner.
                    final int bannerIndex = i;
                    ApiJsonObject banner = bannersJsonArray.getJsonObject(i);

                    Banner bannerDS = new Banner();
                    bannerDS.dataSetter(banner);

                    final ContentValues values = bannerDS.insertIntoDatabase();

                    AsyncDbManager.getInstance().write(getHostActivity(), resolver, BannerContract.CONTENT_URI, values, false, "", new CompletionListener() {
                        @Override
                        public void onCompleteAction(ArrayList ops, int requestCode, int returnCode, boolean retrieveData) {
                            if (bannerIndex + 1 == bannersJsonArray.size()) {
                                loadBannersStatic(ModuleRecyclerViewFragment.this);
                            }
                        }
                    });
                }

                ContentValues values = new ContentValues();
                values.put("_json", response);
                values.put("_tag", "banner");
                values.put("_timeStamp", System.currentTimeMillis());

                getHostActivity().getContentResolver().update(BannerCacheContract.CONTENT_URI, values,
                        "_tag=?", new String[]{"banner"});

                animationFileUrl = jsonObject.getString("AnimationFileUrl");
                animationEnabled = jsonObject.getString("IsAnimationEnable");

                if(animationFileUrl != null && !animationFileUrl.isEmpty()) {
                    ApplicationLoader.getInstance().getPreferenceStore().setAnimationFileUrl(animationFileUrl);
                }
                else {
                    ApplicationLoader.getInstance().getPreferenceStore().setAnimationFileUrl("");
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Rewires listeners and reloads banners from the table on every resume; listeners that depend
     * on the adapter are attached only once it exists.
     */
    @Override
    public void onResume2() {
        super.onResume2();

        try {
            setupViews();
            loadBanners();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Handles a module config response from the network or from the cache. It first stores each
     * meta setting in its own try, so one malformed key does not block the rest. Then it rewrites
     * the module table from the groups and modules in the response, saves the module-to-group
     * mapping and, when updateDatabase is set, rebuilds moduleList and the grid. The response
     * becomes the cached config only at the very end, after it has been compared with the previous
     * one.
     */
    public void parseModulesResponse(String response, boolean refresh) {
        try {
            if (AppUtils.isValidResponse(response)) {

                ApiJsonObject jsonObject = new ApiJsonObject(response);

                final ApiJsonArray jsonArray = jsonObject.getJsonArray("data");

                {
                    try {
                        if (jsonObject.getJsonObject("meta").has("StatisticsActions")) {
                            // Adding "" turns a JSON null into the text "null", which is how the
                            // null case is told apart here and in the blocks below.
                            if (!(jsonObject.getJsonObject("meta").get("StatisticsActions") + "").equals("null")) {
                                ApiJsonObject data = jsonObject.getJsonObject("meta").getJsonObject("StatisticsActions");
                                ApplicationLoader.getInstance().getPreferenceStore().setApplicationActionId(data.toString());
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    try {
                        if (jsonObject.getJsonObject("meta").has("IsMultipleReadAllowed")) {
                            String data = jsonObject.getJsonObject("meta").get("IsMultipleReadAllowed") + "";
                            if (! data.equals("null")) {
                                ApplicationLoader.getInstance().getPreferenceStore().setMultipleReadAllowed(data);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    try {
                        if (jsonObject.getJsonObject("meta").has("IsUserActiveStatsReportAllowed")) {
                            String data = jsonObject.getJsonObject("meta").get("IsUserActiveStatsReportAllowed") + "";
                            if (! data.equals("null")) {
                                ApplicationLoader.getInstance().getPreferenceStore().setUserActiveStatsReportAllowed(data);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    try {
                        if (jsonObject.getJsonObject("meta").has("ManagerDashboard")) {
                            if (! (jsonObject.getJsonObject("meta").get("ManagerDashboard") + "").equals("null")) {
                                ApiJsonObject data = jsonObject.getJsonObject("meta").getJsonObject("ManagerDashboard");
                                ApplicationLoader.getInstance().getPreferenceStore().setApplicationManagerDashboard(data.toString());
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    try {
                        if (jsonObject.getJsonObject("meta").has("DeletedBroadcasts")) {
                            if (! (jsonObject.getJsonObject("meta").get("DeletedBroadcasts") + "").equals("null")) {
                                // The array is reparsed with Gson so the helper receives a Gson
                                // JsonArray.
                                JsonArray array = JsonParser.parseString(jsonObject.getJsonObject("meta").getJsonArray("DeletedBroadcasts").toString()).getAsJsonArray();
                                EventDbHelper.deleteBroadcasts(getHostActivity(), array);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    try {
                        if (jsonObject.getJsonObject("meta").has("CancelledEvents")) {
                            if (! (jsonObject.getJsonObject("meta").get("CancelledEvents") + "").equals("null")) {
                                JsonArray array = JsonParser.parseString(jsonObject.getJsonObject("meta").getJsonArray("CancelledEvents").toString()).getAsJsonArray();
                                EventDbHelper.cancelEvents(getHostActivity(), array);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    try {
                        if (jsonObject.getJsonObject("meta").has("DeletedCommentEntryIDs")) {
                            String deletedCommentEntryIDs = jsonObject.getJsonObject("meta").get("DeletedCommentEntryIDs") + "";
                            if (! deletedCommentEntryIDs.equals("null")) {
                                ArrayList entryIDs = (ArrayList) new Gson().fromJson(deletedCommentEntryIDs, new TypeToken<ArrayList<String>>() {
                                }.getType());
                                // ids are bound as arguments instead of being pasted into the selection
                                String[] selectionArgs = new String[entryIDs != null ? entryIDs.size() : 0];
                                // Builds one placeholder per id: three ids give "entryid IN
                                // (?,?,?)" with the ids as the selection arguments.
                                StringBuilder placeholders = new StringBuilder();
                                for (int i = 0; i < selectionArgs.length; i++) {
                                    if (i > 0) {
                                        placeholders.append(",");
                                    }
                                    placeholders.append("?");
                                    selectionArgs[i] = String.valueOf(entryIDs.get(i));
                                }
                                getHostActivity().getContentResolver().delete(CommentEntryContract.CONTENT_URI, "entryid IN (" + placeholders + ")", selectionArgs);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    try {
                        // Post tags default to "{}" when the key is missing or null, and the
                        // stored value is pushed to the tag table afterwards in every case.
                        if (jsonObject.getJsonObject("meta").has("Post")) {
                            String data = jsonObject.getJsonObject("meta").get("Post") + "";
                            if (! data.equals("null")) {
                                ApplicationLoader.getInstance().getPreferenceStore().setPostTags(data);
                            } else {
                                ApplicationLoader.getInstance().getPreferenceStore().setPostTags("{}");
                            }
                        } else {
                            ApplicationLoader.getInstance().getPreferenceStore().setPostTags("{}");
                        }
                        unnamed.MobcastTagContract.saveTags(ApplicationLoader.getInstance().getPreferenceStore().getPostTags());
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    try {
                        if (jsonObject.getJsonObject("meta").has("SelectedTags")) {
                            String selectedTags = jsonObject.getJsonObject("meta").get("SelectedTags") + "";
                            if (! selectedTags.equals("null")) {
                                // Each key of SelectedTags maps to an array of strings stored
                                // under that key.
                                Iterator iterator = JsonParser.parseString(selectedTags).getAsJsonObject().entrySet().iterator();

                                while (iterator.hasNext()) {
                                    try {
                                        Map.Entry entry = (Map.Entry) iterator.next();
                                        String tag = (String) entry.getKey();
                                        //serializing arraylist to get string back and stored as ",," for array
                                        ArrayList tagArray = (ArrayList) new Gson().fromJson(entry.getValue() + "", new TypeToken<ArrayList<String>>() {
                                        }.getType());

                                        // Example: ["a","b"] is stored as "a,,b".
                                        String tagBuffer = StringUtils.join(tagArray, ",,");

                                        ApplicationLoader.getInstance().getPreferenceStore().setDiscussionForumTag(tag, tagBuffer);
                                    } catch (Exception e1) {
                                        Logger.error(TAG, e1);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }


                    try {
                        if (jsonObject.getJsonObject("meta").has("SelectedLanguageID")) {
                            String data = jsonObject.getJsonObject("meta").get("SelectedLanguageID") + "";
                            if (! data.equals("null")) {
                                String id = jsonObject.getJsonObject("meta").getString("SelectedLanguageID");
                                ApplicationLoader.getInstance().getPreferenceStore().setSelectedLanguageId(id.toString());
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    try {
                        if (jsonObject.getJsonObject("meta").has("TabTitles")) {
                            if (! (jsonObject.getJsonObject("meta").get("TabTitles") + "").equals("null")) {
                                ApiJsonArray data = jsonObject.getJsonObject("meta").getJsonArray("TabTitles");
                                ApplicationLoader.getInstance().getPreferenceStore().setTabTitles(data.toString());
                                // Tab titles go to the host directly only when it is the main
                                // activity; otherwise only the preference is updated.
                                if (getHostActivity() instanceof MotherActivity)
                                    ((MotherActivity)getHostActivity()).parseTabTitles(data.toString());
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                }

                // updateDatabase decides whether moduleList and the grid are rebuilt. A first load
                // (refresh false) starts from a new list and always rebuilds. A refresh rebuilds
                // when moduleList was null unless the response equals the stored config, or when a
                // stored config exists and differs, in which case the old list is cleared first.
                // Example: a refresh with a response equal to the stored one, ignoring case,
                // leaves the grid untouched while the table below is still rewritten.
                if (! refresh) {
                    moduleList = new ArrayList();
                }

                boolean updateDatabase = false;

                if (moduleList == null) {
                    moduleList = new ArrayList();
                    updateDatabase = true;
                }

                if (! TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getModuleConfig()) &&
                        response.equalsIgnoreCase(ApplicationLoader.getInstance().getPreferenceStore().getModuleConfig())) {
                    updateDatabase = false;
                } else if (! TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getModuleConfig()) &&
                        ! response.equalsIgnoreCase(ApplicationLoader.getInstance().getPreferenceStore().getModuleConfig())) {
                    updateDatabase = true;

                    if (moduleList != null && moduleList.size() > 0) {
                        moduleList.clear();
                    }
                }

                if (! refresh) {
                    updateDatabase = true;
                }

                // The table is cleared in every case and refilled below, so rows for modules the
                // server dropped are removed even when the grid is not rebuilt.
                getHostActivity().getContentResolver().delete(ModuleContract.CONTENT_URI, null, null);
                resetUnreadCounts();

                ArrayList tempModuleList = new ArrayList();

                try {

                    // Each grouping becomes a grid tile with id "G-" plus its GroupID, group id
                    // "0" so it sits at top level, and the group flag set; hidden groups are saved
                    // to the table but kept off the grid.
                    if (jsonObject.getJsonObject("meta").has("Groupings")) {

                        String groups = jsonObject.getJsonObject("meta").get("Groupings") + "";

                        if (! groups.equalsIgnoreCase("") && ! groups.equalsIgnoreCase("null")) {

                            ApiJsonArray groupsArray = jsonObject.getJsonObject("meta").getJsonArray("Groupings");

                            for (int i = 0; i < groupsArray.size(); i++) {
                                ApiJsonObject group = groupsArray.getJsonObject(i);

                                ModuleConfig module = new ModuleConfig();
                                module.setmModuleID("G-" + group.getString("GroupID"));
                                module.setmName(group.getString("GroupName"));
                                module.setmGroupType(group.getString("GroupType"));
                                module.setmClientName(AppUtils.getClientName(group));
                                module.setmPriority(group.getString("Priority"));
                                module.setmIconURL(group.getJsonObject("IconID").getString("IconRemoteURL"));
                                module.setmIconPath(AppUtils.getIconPath(0, true, AppUtils.getFileName(module.getmIconURL())));
                                module.setmIconName(group.getJsonObject("IconID").getString("IconName"));
                                module.setmGroupId("0");
                                module.setGroup(true);

                                // Optional fields fall back to defaults: not hidden, no template,
                                // tag list and filter off, and "[]" for missing, empty or null
                                // broadcast tags.
                                try {
                                    if (group.has("IsHidden")) {
                                        module.setIsHidden(group.get("IsHidden") + "");
                                    } else {
                                        module.setIsHidden("0");
                                    }

                                    if (group.has("TagTemplateType")) {
                                        module.setTagTemplateType(group.get("TagTemplateType") + "");
                                    } else {
                                        module.setTagTemplateType("");
                                    }

                                    if (group.has("IsTagListEnabled")) {
                                        module.setIsTagListEnabled(group.get("IsTagListEnabled") + "");
                                    } else {
                                        module.setIsTagListEnabled("false");
                                    }

                                    if (group.has("IsFilterEnabled")) {
                                        module.setIsFilterEnabled(group.get("IsFilterEnabled") + "");
                                    } else {
                                        module.setIsFilterEnabled("false");
                                    }

                                    if (group.has("BroadcastTags")) {
                                        String broadcastTags = group.get("BroadcastTags") + "";
                                        if (broadcastTags.equalsIgnoreCase("null") || broadcastTags.equalsIgnoreCase("")) {
                                            broadcastTags = "[]";
                                        }
                                        module.setBroadcastTags(broadcastTags);
                                    } else {
                                        module.setBroadcastTags("[]");
                                    }
                                } catch (Exception e) {
                                    Logger.error(TAG, e);
                                }

                                if (! module.getIsHidden()) {
                                    module.setmUiType("GRID");
                                    tempModuleList.add(module);
                                }

                                saveModuleToDatabase(module);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                JsonObject moduleMapping = new JsonObject();
                for (int i = 0; i < jsonArray.size(); i++) {

                    ApiJsonObject module = jsonArray.getJsonObject(i);

                    ModuleConfig mConfig = new ModuleConfig();
                    mConfig.setmModuleID(module.getString("ModuleID"));
                    mConfig.setmName(module.getString("ModuleName"));
                    mConfig.setmClientName(module.getString("ModuleClientName"));
                    mConfig.setmColor(module.getString("ModuleColor"));
                    mConfig.setmPriority(module.getString("ModulePriority"));

                    // The event flag is only ever set to true here; a response without an event
                    // module leaves it as it was.
                    if (mConfig.getmName().equalsIgnoreCase("Event") || mConfig.getmName().equalsIgnoreCase("EventConference")) {
                        ApplicationLoader.getInstance().getPreferenceStore().setEventModulePresent(true);
                    }

                    // Icon fields sit in their own try, so a module without IconID is still added,
                    // just without icon values.
                    try {
                        mConfig.setmIconURL(module.getJsonObject("IconID").getString("IconRemoteURL"));
                        mConfig.setmIconPath(AppUtils.getIconPath(0, true, AppUtils.getFileName(mConfig.getmIconURL())));
                        mConfig.setmIconName(module.getJsonObject("IconID").getString("IconName"));
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    try {
                        if (module.has("TotalUnread")) {
                            mConfig.setmUnread(Integer.parseInt(module.getString("TotalUnread")));
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    // Upload limits are stored per module id; a missing or non-numeric value
                    // leaves the stored limit unchanged.
                    try {
                        if (module.has("ImageUploadLimit")) {
                            ApplicationLoader.getInstance().getPreferenceStore().storeImageUploadLimit(mConfig.getmModuleID(), Integer.parseInt(module.getString("ImageUploadLimit")));
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    try {
                        if (module.has("VideoUploadLimit")) {
                            ApplicationLoader.getInstance().getPreferenceStore().storeVideoUploadLimit(mConfig.getmModuleID(), Integer.parseInt(module.getString("VideoUploadLimit")));
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    try {
                        if (module.has("DocumentUploadLimit")) {
                            ApplicationLoader.getInstance().getPreferenceStore().storeDocumentUploadLimit(mConfig.getmModuleID(), Integer.parseInt(module.getString("DocumentUploadLimit")));
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    try {
                        if (module.has("AudioUploadLimit")) {
                            ApplicationLoader.getInstance().getPreferenceStore().storeAudioUploadLimit(mConfig.getmModuleID(), Integer.parseInt(module.getString("AudioUploadLimit")));
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    try {
                        if (module.has("IsHidden")) {
                            mConfig.setIsHidden(module.get("IsHidden") + "");
                        } else {
                            mConfig.setIsHidden("0");
                        }

                        if (module.has("TagTemplateType")) {
                            mConfig.setTagTemplateType(module.get("TagTemplateType") + "");
                        } else {
                            mConfig.setTagTemplateType("");
                        }

                        if (module.has("IsTagListEnabled")) {
                            mConfig.setIsTagListEnabled(module.get("IsTagListEnabled") + "");
                        } else {
                            mConfig.setIsTagListEnabled("false");
                        }


                        if (module.has("IsFilterEnabled")) {
                            mConfig.setIsFilterEnabled(module.get("IsFilterEnabled") + "");
                        } else {
                            mConfig.setIsFilterEnabled("false");
                        }

                        if (module.has("BroadcastTags")) {
                            String broadcastTags = module.get("BroadcastTags") + "";
                            if (broadcastTags.equalsIgnoreCase("null") || broadcastTags.equalsIgnoreCase("")) {
                                broadcastTags = "[]";
                            }
                            mConfig.setBroadcastTags(broadcastTags);
                        } else {
                            mConfig.setBroadcastTags("[]");
                        }

                        if (module.has("Languages")) {
                            String languages = module.get("Languages") + "";
                            if (languages.equalsIgnoreCase("null") || languages.equalsIgnoreCase("")) {
                                languages = "[]";
                            }
                            mConfig.setLanguages(languages, mConfig.getmClientName());
                        } else {
                            mConfig.setLanguages("[]", mConfig.getmClientName());
                        }

                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    mConfig.setGroup(false);

                    try {

                        // A missing, empty or JSON-null GroupID becomes "0", which makes the
                        // module a top-level tile.
                        if (module.has("GroupID")) {
                            String groupId = "0";

                            if (! TextUtils.isEmpty(module.getString("GroupID")) && ! (module.get("GroupID") + "").equalsIgnoreCase("null")) {
                                groupId = module.getString("GroupID");
                            }

                            mConfig.setmGroupId(groupId);
                        }
                        else {
                            mConfig.setmGroupId("0");
                        }


                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    try {
                        if (module.has("GroupType")) {
                            String groupType = "0";

                            if (! TextUtils.isEmpty(module.getString("GroupType")) && ! (module.get("GroupType") + "").equalsIgnoreCase("null")) {
                                groupType = module.getString("GroupType");
                            }

                            mConfig.setmGroupType(groupType);
                        }
                        else {
                            mConfig.setmGroupType("0");
                        }

                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }


                    // Example entry: ModuleID 12 in group 5 of type 2 is stored under "12" as
                    // "5##2", the format saveModuleMapping splits.
                    moduleMapping.addProperty(mConfig.getmModuleID(), mConfig.getmGroupId() + "##" + mConfig.getmGroupType());

                    // Only ungrouped, visible modules go on the grid; every module, grouped or
                    // hidden, is still saved to the table that loadModules and removeEmptyGroups
                    // read.
                    if (mConfig.getmGroupId().equalsIgnoreCase("0") &&
                            ! mConfig.getIsHidden()) {
                        mConfig.setmUiType("GRID");
                        tempModuleList.add(mConfig);
                    }
                    mConfig.printDetails("MODULES-LIST");
                    saveModuleToDatabase(mConfig);
                }

                // Marked as synced before the mapping and grid updates, and also when
                // updateDatabase is false.
                SyncStatus.setSynced(true);
                saveModuleMapping(getHostActivity(), moduleMapping);

                // Order matters: loadModules sorts the new list into moduleList, removeEmptyGroups
                // then queries the table written above, and refreshModuleList binds the result.
                if (updateDatabase) {
                    loadModules(tempModuleList);
                    removeEmptyGroups();
                    refreshModuleList(-786, null, null, false);
                }

                ApplicationLoader.getInstance().getPreferenceStore().storeModuleConfig(response);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Binds moduleList to the grid in a post delayed by 1 ms. An existing adapter receives the
     * list and a full-range notify; otherwise the adapter and listeners are created and the grid
     * is revealed. A null or empty list shows the empty view at once, without posting.
     */
    public void refreshModuleList(int request, String fragmentId, String msg, boolean pressed) {
        try {
            if (moduleList != null && moduleList.size() > 0) {
                ActivityUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (getModuleAdapter(ModuleRecyclerViewFragment.this) != null) {
                            getProgressWheel(ModuleRecyclerViewFragment.this).setVisibility(View.GONE);
                            getModuleAdapter(ModuleRecyclerViewFragment.this).setModules(getModuleList(ModuleRecyclerViewFragment.this));
                            notifyAdapterItem(ModuleRecyclerViewFragment.this, -1, true);
                            updateMoreButtonStatic(ModuleRecyclerViewFragment.this);
                        } else {
                            // The list is checked again inside the post because it can change
                            // between posting and running.
                            if ((getModuleList(ModuleRecyclerViewFragment.this) != null && getModuleList(ModuleRecyclerViewFragment.this).size() > 0)) {
                                getProgressWheel(ModuleRecyclerViewFragment.this).setVisibility(View.GONE);
                                setupAdapter(ModuleRecyclerViewFragment.this);
                                setupInteractions(ModuleRecyclerViewFragment.this);

                                if (getRecyclerView(ModuleRecyclerViewFragment.this).getVisibility() == View.GONE) {
                                    getEmptyLayout(ModuleRecyclerViewFragment.this).setVisibility(View.GONE);
                                    getRecyclerView(ModuleRecyclerViewFragment.this).setVisibility(View.VISIBLE);
                                }
                            } else {
                                showEmptyViewStatic(ModuleRecyclerViewFragment.this);
                            }
                        }
                    }
                }, 1);
            } else {
                showEmptyView();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Resets the stored broadcast module id to -1, then opens the module at the grid position; a
     * position outside the list throws and is logged.
     */
    public final void openModule(int position) {
        try {
            if (moduleList != null && moduleList.size() > 0) {
                ApplicationLoader.getInstance().getPreferenceStore().setModuleIdBroadcast(-1);

                ModuleConfig module = (ModuleConfig) moduleList.get(position);

                AppUtils.openModule(getHostActivity(), module);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }


    /**
     * Refetches only when a grid is already showing and the device is online, using refresh mode
     * so the grid stays visible.
     */
    public final void refreshModules() {
        try {
            if (moduleList != null && moduleList.size() > 0) {
                if (AppUtils.isNetworkAvailable()) {
                    fetchModulesWithCache(true);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void startBannerAutoScroll() {
        handler.postDelayed(autoScrollRunnable, autoScrollDelay);
    }

    /**
     * Cancels pending banner ticks before the views go away, since each tick drives bannerPager.
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacks(autoScrollRunnable);
        super.onDestroyView();
    }

    /**
     * Reads banner rows ordered by priority then entry id. When any exist it puts a new adapter on
     * the pager, rebinds the page indicator, restores currentBannerPosition if still in range, and
     * shows the banner frame. With no rows the previous bannerList and views are left as they are.
     */
    public final void loadBanners() {
        try {

            Cursor c = getHostActivity().getContentResolver().query(BannerContract.CONTENT_URI,
                    null, null, null, "_priority ASC, _entryid ASC");

            if (c != null && c.getCount() > 0) {
                Logger.info(TAG, "Banner Count In Database " + c.getCount());
                bannerList = new Banner().retrieveFromDatabase(c);
            }

            if (bannerList != null && bannerList.size() > 0) {

                Logger.info(TAG, "Banner Count In ArrayList " + bannerList.size());

                bannerAdapter = null;

                // A fresh adapter is built on each load, and the indicator is rebound to the pager
                // that now holds it.
                bannerAdapter = new BannerPagerAdapter(getContext(), bannerList, true);
                bannerPager.setAdapter(bannerAdapter);
                bannerIndicator.setViewPager(bannerPager);

                try {

                    if (currentBannerPosition != -1 && currentBannerPosition < bannerList.size()) {
                        bannerPager.setCurrentItem(currentBannerPosition);
                    }

                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                bannerProgressLayout.setVisibility(View.GONE);
                bannerFrameLayout.setVisibility(View.VISIBLE);
            }

            if (c != null && ! c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The empty-view refresh button runs a first-load fetch, which brings back the progress wheel.
     * The more button jumps to the top when scrollPosition says the view is at the bottom and to
     * the bottom otherwise, and does nothing until updateMoreButton has found overflow.
     */
    public final void setClickListeners() {
        try {
            emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reloadModules(ModuleRecyclerViewFragment.this, false);
                    getEmptyLayout(ModuleRecyclerViewFragment.this).setVisibility(View.GONE);
                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isShowMoreButton(ModuleRecyclerViewFragment.this)) {
                            if (getScrollPosition(ModuleRecyclerViewFragment.this) == 1) {
                                getScrollView(ModuleRecyclerViewFragment.this).scrollTo(0, 0);
                            } else {
                                // scrollTo receives the view's bottom coordinate; NestedScrollView
                                // clamps it to the largest valid offset, which lands at the end.
                                getScrollView(ModuleRecyclerViewFragment.this).scrollTo(0, getScrollView(ModuleRecyclerViewFragment.this).getBottom());
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(getLogTag(), e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Swaps the grid for the empty layout, sets localized texts (each lookup gets a default text)
     * and stretches the layout to fill its parent.
     */
    public final void showEmptyView() {
        try {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

            emptyTitleText.setText(LanguagesKeySet.getInstance().getApp_welcome_to(activity.getResources().getString(R.string.emptyActionTitle)) + " " + getString(R.string.app_name) + "!");
            emptyMessageText.setText(LanguagesKeySet.getInstance().getApp_home_page_empty_msg(activity.getResources().getString(R.string.emptyActionModuleMessage)));
            emptyRefreshButton.setText(LanguagesKeySet.getInstance().getApp_refresh_button("REFRESH"));

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyLayout.getLayoutParams();
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            emptyLayout.setLayoutParams(params);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Every notification, whatever its arguments, leads to refreshModules.
     */
    @Override
    public void notifyFragment(int which, String primaryKey, String parts, boolean lockType) {
        refreshModules();
    }

    public final void setupRefreshButton() {
        try {
            applyButtonStyle(emptyRefreshButton);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Creates a new adapter over moduleList itself and attaches it; nested scrolling is turned off
     * so the outer NestedScrollView does the scrolling. The more-button check runs after a
     * one-second delay, giving the grid time to lay out before heights are compared.
     */
    public final void setupAdapter() {
        try {
            if (moduleList != null && moduleList.size() > 0) {
                moduleAdapter = new ModuleAdapter(getHostActivity(), moduleList);

                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setHasFixedSize(false);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(moduleAdapter);

                ActivityUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateMoreButtonStatic(ModuleRecyclerViewFragment.this);
                    }
                }, 1000);

                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Ignores a click within 600 ms of the last accepted one: clicks at 1000 and 1400 ms open
     * once, and a third at 1700 ms opens again since 700 ≥ 600. The first click always passes
     * because previousClickTime starts at 0. Only taps on the item's root view open a module.
     */
    public final void setupItemClickListener() {
        try {
            if (moduleAdapter != null) {
                moduleAdapter.setOnItemClickListener(new ModuleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            setLastClickTime(ModuleRecyclerViewFragment.this, System.currentTimeMillis());
                            if ((getLastClickTime(ModuleRecyclerViewFragment.this) - getPreviousClickTime(ModuleRecyclerViewFragment.this)) < 600)
                                return;
                            else
                                setPreviousClickTime(ModuleRecyclerViewFragment.this, getLastClickTime(ModuleRecyclerViewFragment.this));
                        } catch (Exception e) {
                            Logger.error(getLogTag(), e);
                        }

                        if (view.getId() == R.id.itemRecyclerModuleRootLayout) {
                            openModuleAt(ModuleRecyclerViewFragment.this, position);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Tracks whether the scroll view is at the top (0) or the bottom (1) and swaps the more
     * button's icon to match. The bottom is where scrollY equals child height minus view height: a
     * 1500 px child in a 1000 px view reaches it at 500. Positions in between keep the last state.
     * It is attached only once the adapter exists.
     */
    public final void setupScrollListener() {
        try {
            if (moduleAdapter != null) {

                scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        try {
                            if (scrollY == 0) {
                                setScrollPosition(ModuleRecyclerViewFragment.this, 0);
                                getMoreButton(ModuleRecyclerViewFragment.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_module_more));
                            }

                            if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                                setScrollPosition(ModuleRecyclerViewFragment.this, 1);
                                getMoreButton(ModuleRecyclerViewFragment.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_module_less));
                            }
                        } catch (Exception e) {
                            Logger.error(getLogTag(), e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Called from onResume2 and from refreshModuleList; listeners that need the adapter are
     * skipped until one exists, so the call after the first adapter is created is the one that
     * wires them.
     */
    public final void setupViews() {
        try {
            setupItemClickListener();
            setClickListeners();
            setupScrollListener();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Picks the refresh mode per area: with modules or banners already loaded, the fetch keeps
     * them on screen; otherwise it runs as a first load that hides the area until results arrive.
     */
    public final void loadData() {
        try {
            if (moduleList != null && moduleList.size() > 0) {
                fetchModules(true);
            } else {
                fetchModules(false);
            }

            if (bannerList != null && bannerList.size() > 0) {
                fetchBanners(true);
            } else {
                fetchBanners(false);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Posts an adapter notification chosen by position and refresh. A position with refresh marks
     * that item changed; -1 with refresh marks the whole range changed; a position without refresh
     * marks an insert, only for 1 through the item count; -1 without refresh marks the whole range
     * changed when any items exist. Example: notifyAdapter(3, true) with 5 items calls
     * notifyItemChanged(3).
     */
    public final void notifyAdapter(final int position, final boolean refresh) {
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (position != -1 && refresh) {
                            if (getRecyclerView(ModuleRecyclerViewFragment.this).getAdapter().getItemCount() >= position) {
                                getRecyclerView(ModuleRecyclerViewFragment.this).getAdapter().notifyItemChanged(position);
                            }
                        } else if (position == -1 && refresh) {
                            getRecyclerView(ModuleRecyclerViewFragment.this).getAdapter().notifyItemRangeChanged(0, getModuleAdapter(ModuleRecyclerViewFragment.this).getItemCount());
                        } else if (position != -1 && ! refresh) {
                            if (getRecyclerView(ModuleRecyclerViewFragment.this).getAdapter().getItemCount() >= position && position > 0) {
                                getRecyclerView(ModuleRecyclerViewFragment.this).getAdapter().notifyItemInserted(position);
                            }
                        } else {
                            if (getModuleAdapter(ModuleRecyclerViewFragment.this).getItemCount() > 0) {
                                getRecyclerView(ModuleRecyclerViewFragment.this).getAdapter().notifyItemRangeChanged(0, getModuleAdapter(ModuleRecyclerViewFragment.this).getItemCount());
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(getLogTag(), e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Keeps the host as context and callbacks and registers this fragment as the host's helper and
     * home communicator; the host must be both a HostCallbacks and a MotherActivity, or the casts
     * throw.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        FragmentActivity hostActivity = getHostActivity();
        this.context = hostActivity;
        this.hostCallbacks = (HostCallbacks) hostActivity;
        ((MotherActivity) hostActivity).helper = this;
        ((MotherActivity) hostActivity).homeCommunicator = this;
    }

    /**
     * Static accessors that take the fragment explicitly; the anonymous listeners and runnables
     * above read and change fields through them, and the setters return the value they store.
     */
    public static long getLastClickTime(ModuleRecyclerViewFragment o) {
        return o.lastClickTime;
    }

    public static long setLastClickTime(ModuleRecyclerViewFragment o, long val) {
        o.lastClickTime = val;
        return val;
    }

    public static long getPreviousClickTime(ModuleRecyclerViewFragment o) {
        return o.previousClickTime;
    }

    public static long setPreviousClickTime(ModuleRecyclerViewFragment o, long val) {
        o.previousClickTime = val;
        return val;
    }

    /**
     * The flag becomes the refresh argument of fetchModules.
     */
    public static void reloadModules(ModuleRecyclerViewFragment o, boolean something) {
        o.fetchModules(something);
    }

    public static void openModuleAt(ModuleRecyclerViewFragment o, int position) {
        o.openModule(position);
    }

    public static ImageView getMoreButton(ModuleRecyclerViewFragment o) {
        return o.moreButton;
    }

    public static ModuleAdapter getModuleAdapter(ModuleRecyclerViewFragment o) {
        return o.moduleAdapter;
    }

    public static ProgressWheel getProgressWheel(ModuleRecyclerViewFragment o) {
        return o.progressWheel;
    }

    public static ArrayList getModuleList(ModuleRecyclerViewFragment o) {
        return o.moduleList;
    }

    public static void notifyAdapterItem(ModuleRecyclerViewFragment o, int val1, boolean val2) {
        o.notifyAdapter(val1, val2);
    }

    public static void setupAdapter(ModuleRecyclerViewFragment o) {
        o.setupAdapter();
    }

    public static void setupInteractions(ModuleRecyclerViewFragment o) {
        o.setupViews();
    }

    public static ObservableRecyclerView getRecyclerView(ModuleRecyclerViewFragment o) {
        return o.recyclerView;
    }

    public static void showEmptyViewStatic(ModuleRecyclerViewFragment o) {
        o.showEmptyView();
    }

    public static FrameLayout getEmptyLayout(ModuleRecyclerViewFragment o) {
        return o.emptyLayout;
    }

    public static void syncLanguagesStatic(ModuleRecyclerViewFragment o) {
        o.syncLanguages();
    }

    public static void loadBannersStatic(ModuleRecyclerViewFragment o) {
        o.loadBanners();
    }

    /**
     * Called by BannerAutoScroll on each tick.
     */
    public static void triggerNextBanner(ModuleRecyclerViewFragment o) {
        o.moveToNextBanner();
    }

    public static MobcastViewPager getBannerPager(ModuleRecyclerViewFragment o) {

        return o.bannerPager;
    }
    public static BannerAutoScroll getAutoScrollRunnable(ModuleRecyclerViewFragment o) {
        return o.autoScrollRunnable;
    }
    public static int getAutoScrollDelay(ModuleRecyclerViewFragment o) {
        return o.autoScrollDelay;
    }
    public static Handler getHandler(ModuleRecyclerViewFragment o) {
        return o.handler;
    }
    public static boolean isShowMoreButton(ModuleRecyclerViewFragment o) { return o.showMoreButton; }
    public static int getScrollPosition(ModuleRecyclerViewFragment o) { return o.scrollPosition; }
    public static int setScrollPosition(ModuleRecyclerViewFragment o,int pos)
    {
         o.scrollPosition = pos;
        return  o.scrollPosition;
    }
    public static NestedScrollView getScrollView(ModuleRecyclerViewFragment o) {
        return o.scrollView;
    }
    /**
     * Static so the background runnable in resetUnreadCounts and the listeners can log under this
     * class's tag.
     */
    public static String getLogTag() {
        return TAG;
    }

    public static void updateMoreButtonStatic(ModuleRecyclerViewFragment o)
    {
        o.updateMoreButton();
    }
}
