/*
 * Shows the modules that belong to one group as a single-column list, with a header that holds the
 * group's client name and icon. onCreate reads the group id and flags from the launching intent,
 * binds the views, then loads the group's own row for its header and its broadcast tags. It then
 * loads the member rows from the module content provider, drops hidden entries and nested groups
 * that have no members, and shows either the list or an empty state. Item clicks are debounced and
 * open the chosen module. The three back paths reopen MotherActivity when the screen was launched
 * from a notification.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.beans.LanguagesKeySet;
import com.application.beans.ModuleConfig;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.ModuleAdapter;
import unnamed.ModuleContract;
import unnamed.ThemeHelper;

/**
 * Fields are public and mutable so that ModuleRecyclerTagsActivity can reuse the views, group
 * details, adapter and click timing set up here.
 */
public class ModuleRecyclerActivity extends BaseFontActivity {

    public static final String TAG = ModuleRecyclerActivity.class.getSimpleName();

    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public ImageView backButton;
    public String title;
    public GridLayoutManager layoutManager;
    public Activity activity;
    public ObservableRecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public FrameLayout emptyLayout;
    public AppCompatTextView emptyTitle;
    public AppCompatTextView emptyMessage;
    public AppCompatButton refreshButton;
    public boolean isLoading = false;
    /**
     * A span count of 1 makes the grid a one-column list.
     */
    public int spanCount = 1;
    /**
     * Holds ModuleConfig entries. Its positions match the adapter positions that openItem
     * receives, so any removal here must happen before showList builds the adapter.
     */
    public ArrayList modules = new ArrayList<>();
    public ModuleAdapter adapter;
    public ImageView iconView;
    public ProgressWheel progressWheel;
    public AppCompatTextView moduleTitle;
    /**
     * Filled by loadGroupInfo from the group's own row, and left null when that row is missing.
     */
    public String groupId, groupType, clientName, iconUrl, iconPath, broadcastTags;
    public boolean isFromNotification = false, isOnline = false;
    /**
     * The filter and tag-list flags stay "false" unless the intent carries the matching extra.
     */
    public String isFilterEnabled = "false";
    public String isTagListEnabled = "false";
    public Intent intent;
    /**
     * Times in milliseconds for the click debounce. previousClickTime starts at 0, so the first
     * click always passes.
     */
    public long previousClickTime, lastClickTime;

    /**
     * Rebuilds modules from the cursor, one ModuleConfig per row in cursor order, with every entry
     * forced to the "LIST" UI type. A failure while reading a row is logged and ends the loop, and
     * the rows added before it stay in the list.
     */
    public final void loadModules(Cursor cursor) {
        try {
            // Clearing first keeps a repeated load from duplicating entries.
            if (modules != null && modules.size() > 0) {
                modules.clear();
            }
            if (cursor != null && cursor.getCount() > 0) {
                // A new cursor sits before the first row, so it must be moved there before
                // reading. The count check above guarantees the do-while has a first row to read.
                cursor.moveToFirst();
                do {
                    ModuleConfig config = new ModuleConfig();
                    config.setmModuleID(cursor.getString(cursor.getColumnIndex("_module_id")));
                    config.setmIconURL(cursor.getString(cursor.getColumnIndex("_module_icon_url")));
                    config.setmIconPath(cursor.getString(cursor.getColumnIndex("_module_icon_path")));
                    config.setmColor(cursor.getString(cursor.getColumnIndex("_module_color")));
                    config.setmClientName(cursor.getString(cursor.getColumnIndex("_module_client_name")));
                    String isTagListEnabled = cursor.getString(cursor.getColumnIndex("_module_is_tag_list_enabled"));
                    config.setIsTagListEnabled(isTagListEnabled);
                    config.setmName(cursor.getString(cursor.getColumnIndex("_module_name")));
                    config.setmPriority(cursor.getString(cursor.getColumnIndex("_module_priority")));
                    config.setmGroupId(cursor.getString(cursor.getColumnIndex("_module_group_id")));
                    config.setmGroupType(cursor.getString(cursor.getColumnIndex("_module_group_type")));
                    config.setIsFilterEnabled(cursor.getString(cursor.getColumnIndex("_module_is_filter_enabled")));
                    config.setIsHidden(cursor.getString(cursor.getColumnIndex("_module_is_hidden")));
                    config.setBroadcastTags(cursor.getString(cursor.getColumnIndex("_module_broadcast_tags")));
                    // A null or non-numeric value, as on a group entry, leaves the unread count
                    // unset and the row is still loaded.
                    try {
                        config.setmUnread(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_module_unread"))));
                    } catch (NumberFormatException e) {
                        // keep the default unread count
                    }
                    config.setmUiType("LIST");
                    // Rows flagged hidden are read but never added, so they take no position in
                    // the list.
                    if (!config.getIsHidden())
                        modules.add(config);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Needs the toolbar bound by initToolbar, which is why onCreate calls this after it.
     */
    public final void setupHelper() {
        try {
            ThemeHelper themeHelper = ThemeHelper.getInstance(this);
            themeHelper.applyThemeToToolbar(this, this, toolbar);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Fetches every row whose group id equals groupId, ordered by priority and then by module id,
     * and turns them into the list. Rows can exist and still leave the list empty once hidden rows
     * and empty groups are dropped, and that case shows the empty state without the refresh click.
     */
    public void loadModuleList() {
        try {
            Cursor cursor = getContentResolver().query(ModuleContract.CONTENT_URI, null, "_module_group_id=?", new String[]{groupId}, "_module_priority ASC, _module_id ASC");
            if (cursor != null && cursor.getCount() > 0) {
                loadModules(cursor);
                // Runs before showList so the adapter never sees a group that will be removed.
                removeEmptyGroups();
                if (modules.size() > 0)
                    showList();
                else
                    showEmptyState();
            } else {
                showEmptyState();
                // When the provider has no rows at all, the refresh button is clicked in code so
                // its listener, if one is set, runs at once.
                refreshButton.performClick();
            }
            if (cursor != null) {
                // The cursor is closed only after loadModules and removeEmptyGroups have finished
                // reading from it.
                cursor.close();
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Checks each entry flagged as a group for members: its module id with "G-" removed is used as
     * a group id for a new query. For example, an entry "G-7" queries group id "7", and zero rows
     * removes the entry.
     */
    public final void removeEmptyGroups() {
        try {
            if (modules != null && modules.size() > 0) {
                for (int i = 0; i < modules.size(); i++) {
                    // A failure on one entry is logged and the loop moves on to the next entry.
                    try {
                        if (((ModuleConfig) modules.get(i)).isGroup()) {
                            String groupId = ((ModuleConfig) modules.get(i)).getmModuleID().replace("G-", "");
                            Cursor cursor = getContentResolver().query(ModuleContract.CONTENT_URI, null, "_module_group_id=?", new String[]{groupId}, null);
                            if (cursor == null || cursor.getCount() <= 0) {
                                modules.remove(i);
                                // stay on the same index, the next item has moved into it
                                i--;
                            }
                            if (cursor != null)
                                cursor.close();
                        }
                    } catch (Exception e) {
                        Logger.logException(TAG, e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Must run before initViews, because groupId drives every query and title feeds the toolbar.
     */
    public final void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            try {
                groupId = intent.getStringExtra("groupId");
                title = intent.getStringExtra("title");
                isFromNotification = intent.getBooleanExtra("isFromNotification", false);
                isOnline = intent.getBooleanExtra("isOnline", false);
                if (intent.hasExtra("IsFilterEnabled")) {
                    isFilterEnabled = intent.getStringExtra("IsFilterEnabled");
                }
                if (intent.hasExtra("IsTagListEnabled")) {
                    isTagListEnabled = intent.getStringExtra("IsTagListEnabled");
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }
    }

    public final void initToolbar() {
        try {
            backButton = (ImageView) findViewById(R.id.toolbarBackIv);
            toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
            setSupportActionBar(toolbar);
            toolbarTitle = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            // A missing "title" extra leaves the toolbar text empty.
            toolbarTitle.setText(title);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Binds the list, empty-state and header views, then sets up the one-column grid. It loads the
     * header before the list.
     */
    public final void initViews() {
        try {
            activity = this;
            recyclerView = (ObservableRecyclerView) findViewById(R.id.scroll);
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            emptyLayout = (FrameLayout) findViewById(R.id.fragmentMobcastEmptyLayout);
            emptyTitle = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            emptyMessage = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            refreshButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            // The refresh label comes from the language set, with the string resource as its
            // fallback.
            refreshButton.setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().getString(R.string.emptyRefresh)));
            iconView = (ImageView) findViewById(R.id.fragmentRecyclerModuleIv);
            progressWheel = (ProgressWheel) findViewById(R.id.fragmentRecyclerModuleProgress);
            moduleTitle = (AppCompatTextView) findViewById(R.id.fragmentRecyclerModuleTv);
            layoutManager = new GridLayoutManager(activity, spanCount);
            recyclerView.setLayoutManager(layoutManager);
            // Pull-to-refresh is turned off, so this screen never refreshes by swipe.
            swipeRefresh.setEnabled(false);
            // The header load must come first: it sets broadcastTags, which the tag subclass's
            // loadModuleList parses.
            loadGroupInfo();
            loadModuleList();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_module);
        try {
            // Each step below logs its own exceptions, so one failing step does not stop the ones
            // after it.
            setupActivity();
            readIntentExtras();
            initToolbar();
            initViews();
            // Themes the toolbar, so it must follow initToolbar.
            setupHelper();
            setupBackButton();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * position indexes modules directly. An index outside the list is caught and logged, and
     * nothing opens. The stored last-selected position is reset to -1 before the module opens.
     */
    public void openItem(int position) {
        try {
            if (modules != null && modules.size() > 0) {
                ApplicationLoader.getInstance().getPreferences().setLastSelectedPosition(-1);
                AppUtils.openModule(ModuleRecyclerActivity.this, (ModuleConfig) modules.get(position));
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }


    /**
     * Finishes with the exit transition, and when the screen came from a notification it also
     * starts MotherActivity with that flag. onOptionsItemSelected repeats the same steps for the
     * home item.
     */
    public final void setupBackButton() {
        try {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    ActivityUtils.applyExitTransition(ModuleRecyclerActivity.this);
                    if (isFromNotification) {
                        Intent intent = new Intent(ModuleRecyclerActivity.this, MotherActivity.class);
                        intent.putExtra("isFromNotification", isFromNotification);
                        startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Hides the list and shows the empty layout. The title is the localized welcome text followed
     * by the module name for "Announcement". For the message, the module name and suffix are added
     * only to the fallback text given to the language lookup.
     */
    public void showEmptyState() {
        try {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTitle.setText(LanguagesKeySet.getInstance().getApp_welcome(getResources().getString(R.string.emptyMobcastTitle)) + " " + AppUtils.getModuleName("Announcement"));
            emptyMessage.setText(LanguagesKeySet.getInstance().getApp_welcome_desc(getResources().getString(R.string.emptyMobcastMessage) + " " + AppUtils.getModuleName("Announcement") + ", it will show up here."));
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Builds a new adapter over modules on each call and does nothing when modules is empty, so a
     * previous adapter stays in place in that case.
     */
    public void showList() {
        try {
            if (modules != null && modules.size() > 0) {
                adapter = new ModuleAdapter(this, modules);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setHasFixedSize(false);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(adapter);
                // The listener must be set after the adapter is replaced, because it attaches to
                // the current adapter and does nothing while the adapter is null.
                setItemClickListener();
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public void setItemClickListener() {
        if (adapter != null) {
            adapter.setOnItemClickListener(new ModuleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View currentView, int position) {
                    try {
                        // ignore clicks that follow the previous one too quickly
                        lastClickTime = System.currentTimeMillis();
                        // With clicks at 1000 and 1400 ms, the gap of 400 is under 600, so the
                        // second click is ignored and previousClickTime stays at 1000. A click at
                        // 1700 then passes.
                        if (lastClickTime - previousClickTime < 600)
                            return;
                        previousClickTime = lastClickTime;
                    } catch (Exception e) {
                        Logger.logException(TAG, e);
                    }
                    // Only a click reported from the item's root layout opens the item; clicks
                    // from any other view are ignored.
                    switch (currentView.getId()) {
                        case R.id.itemRecyclerModuleRootLayout:
                            openItem(position);
                            break;
                    }
                }
            });
        }
    }

    /**
     * The group is itself stored as a row whose module id is "G-" plus the group id; for group "5"
     * the query looks up "G-5". Only the first matching row is read.
     */
    public final void loadGroupInfo() {
        try {
            Cursor cursor = getContentResolver().query(ModuleContract.CONTENT_URI, null, "_module_id=?", new String[]{"G-" + groupId}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                clientName = cursor.getString(cursor.getColumnIndex("_module_client_name"));
                groupType = cursor.getString(cursor.getColumnIndex("_module_group_type"));
                iconUrl = cursor.getString(cursor.getColumnIndex("_module_icon_url"));
                iconPath = cursor.getString(cursor.getColumnIndex("_module_icon_path"));
                broadcastTags = cursor.getString(cursor.getColumnIndex("_module_broadcast_tags"));
            }
            if (cursor != null) {
                cursor.close();
            }
            // With no client name, the header keeps its layout text.
            if (!TextUtils.isEmpty(clientName))
                moduleTitle.setText(clientName);
            // A saved icon file is shown directly; otherwise the icon is downloaded from iconUrl.
            if (AppUtils.fileExists(iconPath)) {
                iconView.setImageURI(Uri.parse(iconPath));
            } else {
                // The spinner shows while the download runs. A loaded bitmap is saved to iconPath
                // and shown, and a failure shows the placeholder icon instead.
                ImageLoadCallback callback = new ImageLoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap resource, ImageLoader.ImageLoadSource from) {
                        try {
                            AppUtils.saveAndSetBitmap(resource, iconPath, iconView);
                            progressWheel.setVisibility(View.GONE);
                            iconView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        progressWheel.setVisibility(View.GONE);
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.placeholder_icon);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeholder) {
                        progressWheel.setVisibility(View.VISIBLE);
                        iconView.setVisibility(View.GONE);
                    }
                };
                ImageLoader.getInstance().load(iconUrl).into(callback);
                // Storing the callback as the view's tag keeps it reachable from the view while
                // the load is pending.
                iconView.setTag(callback);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first. Unlike the toolbar back paths, no exit transition is
        // applied here.
        super.onBackPressed();
        if (isFromNotification) {
            Intent intent = new Intent(ModuleRecyclerActivity.this, MotherActivity.class);
            intent.putExtra("isFromNotification", isFromNotification);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The result of these requests needs no handling here.
        switch (requestCode) {
            case 12:
            case 13:
            case 14:
            case 15:
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ActivityUtils.applyExitTransition(ModuleRecyclerActivity.this);
                if (isFromNotification) {
                    Intent intent = new Intent(ModuleRecyclerActivity.this, MotherActivity.class);
                    intent.putExtra("isFromNotification", isFromNotification);
                    startActivity(intent);
                }

                // Returning true marks the home item as handled; other items fall through to the
                // default handling.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so returning from an opened module logs the screen again.
            Analytics.trackScreen("Module List", this);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

}
