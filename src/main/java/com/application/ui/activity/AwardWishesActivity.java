/*
 * Shows the wishes sent for one award in two tabs, congratulations and messages, each filled from
 * rows in the award wishes content provider. onCreate reads the award and module ids from the
 * intent, builds the toolbar and a pager with one fragment per tab, and, when online, starts a
 * background task. That task fetches both lists from the server, replaces the stored rows for this
 * award and each action, and then restarts loader 1. Loader results are handed to the fragment at
 * the matching page index, and selecting a page restarts that page's loader. The ids in the fields
 * are shared by the loaders, the task and saveWishes.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.application.beans.Actions;
import com.application.beans.LanguagesKeySet;
import com.application.utils.ApplicationLoader;
import com.google.android.material.tabs.TabLayout;
import com.kotak.bemore.R;

import unnamed.ActivityUtils;
import unnamed.AppUtils;
import unnamed.CelebrationRepository;
import unnamed.CongratulatedFragment;
import unnamed.CursorConsumer;
import unnamed.CursorDataLoader;
import unnamed.DBConstants;
import unnamed.DataLoader;
import unnamed.HttpClient2;
import unnamed.JsonArray2;
import unnamed.JsonException;
import unnamed.JsonObject;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.MessagesFragment;
import unnamed.PermissionChecker;
import unnamed.TabsPagerAdapter;

/**
 * Activity For Showing User All Wishes.
 * Contains {@link TabLayout} with two fragments.
 */
public class AwardWishesActivity extends BaseFontActivity implements ViewPager.OnPageChangeListener,
        CelebrationRepository.LoaderCallbacks {


    /**
     * Used as the log tag and also passed to each HttpClient2 request.
     */
    public static final String TAG = "AwardWishesActivity";

    //VIEWS
    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    //VARS
    public String awardId;            //Id Extracted From Intent Extra.
    public TabsPagerAdapter adapter; //adapter for Tab Layout
    public LoadingDialog progressDialog;


    /**
     * If the intent has no "moduleId" extra, getStringExtra returns null and that null replaces
     * this default.
     */
    public String moduleId = "-1"; //moduleId
    /**
     * Both action ids are read once when the activity is constructed and read again in the task
     * before any request.
     */
    public String congratulateActionId = Actions.getInstance().getCongratulate();
    public String messageActionId = Actions.getInstance().getMessage();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_wishes);
        readIntentExtras();
        initViews();
        loadWishes();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        //nothing to to now
    }

    @Override
    public void onPageSelected(int i) {
        // Page 0 maps to loader 1 (congratulations) and page 1 to loader 2 (messages). Restarting
        // drops the earlier result and queries the provider again, so the tab shows rows saved
        // since its last load.
        getSupportLoaderManager().restartLoader(i == 0 ? 1 : 2, null, this);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        //nothing to do now
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    @Override
    public void onDestroy() {
        // The loading dialog closes with the activity, so its window is not left attached to it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(DataLoader loader, Object data) {
        // Both loaders built in onCreateLoader are CursorDataLoader instances, so their data is a
        // Cursor.
        updateTabCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(DataLoader loader) {
        // Nothing to do here
    }

    @Override
    public DataLoader onCreateLoader(int id, Bundle args) {
        // Any id other than 1 or 2 leaves this null.
        DataLoader awardWishesLoader = null;

        switch (id) {
            // Loader ids 1 and 2 differ only in the action id. Both action ids are assigned when
            // the activity is created, also offline, so rows are read by award and action.
            case 1:
                awardWishesLoader = new CursorDataLoader(this, DBConstants.AWARD_WISHES_CONTENT_URI,
                        null, "award_id = ? AND action_id = ?", new String[]{awardId, congratulateActionId},
                        "_id ASC");
                break;
            case 2:
                awardWishesLoader = new CursorDataLoader(this, DBConstants.AWARD_WISHES_CONTENT_URI,
                        null, "award_id = ? AND action_id = ?", new String[]{awardId, messageActionId},
                        "_id ASC");
                break;

            default:
                break;
        }

        return awardWishesLoader;
    }

    /**
     * Reads Intent Extras and inits variable with them.
     */
    public final void readIntentExtras() {
        // awardId is used in every selection, every delete and both request URLs.
        awardId = getIntent().getStringExtra("id");
        try {
            moduleId = getIntent().getStringExtra("moduleId");
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }


    }

    /**
     * Inits all views.
     */
    public final void initViews() {
        //Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(PermissionChecker.getColor(this, R.color.toolbar_title_textcolor));
        updateTitle();
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //View Pager
        viewPager = (ViewPager) findViewById(R.id.pgr_wishes);
        setupTabs();

        tabLayout = (TabLayout) findViewById(R.id.tab_wishes);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Sets Updated title to Toolbar From Current Language Keys.
     */
    public final void updateTitle() {
        // The language key set gets the string resource as a fallback title. This is called again
        // on resume so that the title follows the current language keys.
        toolbar.setTitle(LanguagesKeySet.getInstance().
                getApp_award_wishes(ApplicationLoader.
                        getInstance().getResources().getString(R.string.title_award_wishes)));
    }

    /**
     * Passes the loaded cursor to the fragment of the current tab.
     */
    public void updateTabCursor(DataLoader loader, Cursor data) {
        // Results from any other loader id are ignored.
        int loaderId = loader.getId();
        if (loaderId == 1 || loaderId == 2) {
            // The cursor goes to the fragment of the loader's page (loader 1 to page 0, loader 2 to
            // page 1), whichever page is showing now. Pages whose fragment is not a
            // CursorConsumer are skipped.
            if (adapter.getFragment(loaderId - 1) instanceof CursorConsumer) {
                CursorConsumer wallFragment = (CursorConsumer) adapter.getFragment(loaderId - 1);
                wallFragment.setCursor(data);
            }
        }
    }

    /**
     * Sets Tab Titles and Fragments.
     */
    public final void setupTabs() {
        // If anything here throws, the exception is logged and the pager may be left without an
        // adapter.
        try {
            //Setting Up Adapter.
            adapter = new TabsPagerAdapter(getSupportFragmentManager());

            //Setting Titles from Language Keys.
            adapter.addFragment(new CongratulatedFragment(),
                    LanguagesKeySet.getInstance().getApp_award_congratulated(getString(R.string.tab_title_congratulated))
                               );
            adapter.addFragment(new MessagesFragment(),
                    LanguagesKeySet.getInstance().getApp_award_messages(getString(R.string.tab_title_messages))
                               );
            viewPager.setAdapter(adapter);
            // Registering the activity as listener is what makes onPageSelected restart a tab's
            // loader.
            viewPager.addOnPageChangeListener(this);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public final void loadWishes() {
        try {
            if (AppUtils.isOnline()) {
                // The thread pool executor lets this task run alongside other AsyncTasks instead
                // of queuing behind them. The null arguments end up in the params array, which
                // doInBackground never reads.
                new LoadWishesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Runs on the task's background thread. On success, it deletes the award's rows for this
     * action before inserting, so a refresh replaces the list instead of adding duplicates. Only
     * JsonException is caught here.
     */
    public final void saveWishes(String response, String actionId) {
        try {
            if (AppUtils.isSuccess(response)) {
                getContentResolver().
                        delete(DBConstants.AWARD_WISHES_CONTENT_URI,
                                "award_id=? AND action_id=?",
                                new String[]{awardId, actionId});
                JsonObject object = new JsonObject(response);
                // If "data" is missing or empty, the delete above has already run, so that tab is
                // left with no rows.
                JsonArray2 array = object.optArray("data");

                ContentValues values;

                JsonObject temp;
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        temp = array.getObject(i);
                        values = new ContentValues();
                        values.put("award_id", awardId);

                        // Each item must have an "Employee" object with these keys. A missing key
                        // throws JsonException, and items inserted before it stay stored.
                        JsonObject employee = temp.getObject("Employee");
                        values.put("employee_id", employee.getString("EmployeeID"));
                        values.put("employee_name", employee.getString("EmployeeName"));
                        String pictureUrl = employee.getString("EmployeeProfilePictureURL");
                        // The local path is built from the image directory and the file name taken
                        // from the picture URL. For example, a URL ending in "/a.png" gives a path
                        // ending in "a.png".
                        String filePath = AppUtils.
                                getFilePath(AppUtils.
                                        getDirectoryPath("image"), false, AppUtils.getFileNameFromUrl(pictureUrl));
                        values.put("employee_picture_url", pictureUrl);
                        values.put("employee_picture_file_path", filePath);
                        // action_id is taken from the item itself, not from the actionId
                        // parameter, and the loaders filter on this column.
                        values.put("action_id", temp.getString("ActionID"));
                        values.put("action_value", temp.getString("ActionValue"));
                        getContentResolver().insert(DBConstants.AWARD_WISHES_CONTENT_URI, values);
                    }

                }
            } else {
                // When the response is not a success, nothing is deleted, the stored rows stay,
                // and the server's "Message" is shown.
                ActivityUtils.showMessage(this, new JsonObject(response).getString("Message"));
            }
        } catch (JsonException e) {
            Logger.logError(TAG, e.getMessage());
        }

    }

    public class LoadWishesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made for each run and kept in the field, so onDestroy can dismiss
            // it.
            progressDialog = new LoadingDialog(AwardWishesActivity.this);
            progressDialog.setMessage(LanguagesKeySet.getInstance()
                           .getApp_loader_refreshing(getString(R.string.loadingRefresh)));
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            // These values are read again just before the URLs are built, so the same ids are used
            // in each request and in the matching delete inside saveWishes.
            congratulateActionId = Actions.getInstance().getCongratulate();
            messageActionId = Actions.getInstance().getMessage();
            // The URL ends in moduleId/awardId/actionId. For example, module "5", award "12" and
            // action "3" give ".../statistics-detail/5/12/3".
            String url = "https://wishes.example/api/statistics-detail/" + moduleId + "/" + awardId
                    + "/" + congratulateActionId;
            String serverResponse = HttpClient2.
                    request(0, url, new JsonObject(), TAG, null, null);
            // The two requests run one after the other, so the messages request starts only after
            // the congratulations rows are saved.
            saveWishes(serverResponse, congratulateActionId);

            url = "https://wishes.example/api/statistics-detail/" + moduleId + "/" + awardId
                    + "/" + messageActionId;
            serverResponse = HttpClient2.
                    request(0, url, new JsonObject(), TAG, null, null);
            saveWishes(serverResponse, messageActionId);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // After the activity is destroyed, neither its dialog nor its loaders are touched.
            if (isDestroyed()) {
                return;
            }
            progressDialog.dismiss();
            // Only loader 1 is restarted, which refreshes page 0. Page 1 is queried again when the
            // user selects it.
            getSupportLoaderManager().restartLoader(1, null, AwardWishesActivity.this);
        }
    }

}
