/*
 * Shows one celebration entry, looked up by the intent's broadcast_id and type extras. For someone
 * else's entry it offers buttons to send a wish or a chosen message template. For the signed-in
 * employee's own entry it shows two tabs listing the wishes and messages received. loadBirthday
 * reads the local celebration row and picks between these two modes. In the own-entry mode,
 * fetchStatistics asks the server for each action list, storeStatistics replaces the local action
 * rows, and then loader 1 or 2 runs; deliverCursor passes its cursor to the fragment on page 0 or
 * 1.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.application.beans.Actions;
import com.application.beans.LanguagesKeySet;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.utils.ApplicationLoader;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.kotak.bemore.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.util.TextUtils;

import unnamed.ActionCursorLoader;
import unnamed.ActionsContract;
import unnamed.ActivityUtils;
import unnamed.ApiRequestTask;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.CelebrationListFragment;
import unnamed.CelebrationRepository;
import unnamed.JsonArray2;
import unnamed.JsonException;
import unnamed.JsonObject;
import unnamed.Logger;
import unnamed.MessageListFragment;
import unnamed.PermissionChecker;
import unnamed.TabPagerAdapter;
import unnamed.WishListFragment;

public class BirthdayDetailsActivity extends BaseFontActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener,
        CelebrationRepository.LoaderCallbacks
{

    /**
     * Also returned by getLogTag, which the anonymous result listeners use for logging.
     */
    public final static String TAG7 = BirthdayDetailsActivity.class.getSimpleName();

    public AppCompatTextView nameText;

    public AppCompatTextView dateText;

    public LinearLayout actionsLayout;

    public ImageButton wishButton;

    public ImageButton messageButton;

    public ImageButton callButton;

    public ImageButton smsButton;

    public Toolbar toolbar;

    public AppBarLayout appBarLayout;

    public CollapsingToolbarLayout collapsingToolbar;

    public TabLayout tabLayout;

    public ViewPager viewPager;

    public TabPagerAdapter pagerAdapter;

    public AppCompatTextView messageTab;

    public AppCompatTextView wishTab;

    /**
     * Re-read from the broadcast_id extra on every loadBirthday call. It is the key of the
     * celebration row, a path segment in the statistics URLs, and the employee_id written into
     * stored action rows. Comparing it with the session's employee id decides which mode is shown.
     */
    public String broadcastId;

    /**
     * Second key of the celebration row. In fetchStatistics a null, empty or "1" value means
     * Birthday, and anything else means Anniversary.
     */
    public String type;

    /**
     * Mirrors the row's is_wished column. While it is true, taps on the wish button do nothing.
     */
    public boolean isWished;

    /**
     * Mirrors the row's is_messaged column. While it is true, taps on the message button do not
     * open the dialog.
     */
    public boolean isMessaged;

    /**
     * Set from the message_templates extra only in the other-person mode, which is the only mode
     * where the message button can be visible; it feeds the dialog's spinner.
     */
    public String[] messageTemplates;

    /**
     * Kept so onCreateLoader builds the wish loader once and then returns the same instance for id
     * 1; messageLoaderData does the same for id 2.
     */
    public ActionCursorLoader wishLoaderData;

    public ActionCursorLoader messageLoaderData;

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    /**
     * Page 0 is the wishes tab and page 1 is the messages tab. The selected page's loader is
     * started first. Then the colours swap so the chosen tab is red with white text and the other
     * is white with purple text. Any exception is logged rather than thrown.
     */
    @Override
    public void onPageSelected(int position)
    {
        try
        {
            // Position 0 maps to loader id 1 and any other position to id 2. For example,
            // selecting page 1 starts the message-actions loader.
            restartLoader(position);

            switch (position)
            {
                case 0:
                    wishTab.setBackgroundColor(getResources().getColor(R.color.birthday_red));
                    wishTab.setTextColor(getResources().getColor(R.color.white));

                    messageTab.setBackgroundColor(getResources().getColor(R.color.white));
                    messageTab.setTextColor(getResources().getColor(R.color.birthday_purple));
                    break;

                case 1:
                    messageTab.setBackgroundColor(getResources().getColor(R.color.birthday_red));
                    messageTab.setTextColor(getResources().getColor(R.color.white));

                    wishTab.setBackgroundColor(getResources().getColor(R.color.white));
                    wishTab.setTextColor(getResources().getColor(R.color.birthday_purple));
                    break;
            }
        } catch (Exception e)
        {
            Logger.error(TAG7, e);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /**
     * Handles the two action buttons and the two text views that act as tab headers; other view
     * ids fall through with no effect.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.img_btn_wish:
                if (!isWished)
                {
                    // A wish is recorded with the fixed value "1", while a sent message carries
                    // the template text as its value.
                    AppFlags.sendCelebration(broadcastId, "Birthday", Actions.getInstance().getWish(), "1");

                    ContentValues statusContent = new ContentValues();
                    statusContent.put("is_wished", 1);
                    // Marks the local row, so the loadBirthday call below sees is_wished > 0, sets
                    // isWished and switches to the wished icon, which blocks repeat wishes.
                    getContentResolver().update(CelebrationContract.CONTENT_URI, statusContent,
                            "broadcast_id = ? AND celebration_type = ?", new String[]{broadcastId, type});
                    ActivityUtils.showToast(BirthdayDetailsActivity.this,
                            LanguagesKeySet.getInstance().getApp_award_your_message_has_been_sent("Your wishes have been sent"));

                    loadBirthday();
                }
                break;

            case R.id.img_btn_message:
                if (!isMessaged)
                {
                    // Only opens the dialog; isMessaged and the row's flag change only when Send
                    // is pressed.
                    showMessageDialog(broadcastId);
                }
                break;

            case R.id.tab_message:
                // Changing the page fires onPageSelected, which recolours the tabs and starts the
                // matching loader.
                viewPager.setCurrentItem(1);
                break;

            case R.id.tab_wish:
                viewPager.setCurrentItem(0);
                break;
        }
    }

    /**
     * Views must be bound before setupAppBar and loadBirthday touch the toolbar, buttons and tabs,
     * since those methods use the fields that bindViews fills in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_details);
        setupBaseViews();
        bindViews();
        setupAppBar();
        loadBirthday();
        setupBaseViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            finish();
            ActivityUtils.closeAnimation(BirthdayDetailsActivity.this);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Id 1 queries wish actions and id 2 queries message actions. Both filter on the session's
     * employee id and the action id, and any other id returns null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        switch (id)
        {
            case 1:
                if (wishLoaderData == null)
                {
                    wishLoaderData = new ActionCursorLoader(this,
                            ActionsContract.CONTENT_URI,
                            null,
                            "employee_id = ? AND action_id = ?",
                            new String[]{ApplicationLoader.getInstance().getSession().getEmployeeId(),
                                    Actions.getInstance().getWish()},
                            null);
                }

                return wishLoaderData;

            case 2:
                if (messageLoaderData == null)
                {
                    messageLoaderData = new ActionCursorLoader(this,
                            ActionsContract.CONTENT_URI,
                            null,
                            "employee_id = ? AND action_id = ?",
                            new String[]{ApplicationLoader.getInstance().getSession().getEmployeeId(),
                                    Actions.getInstance().getMessage()},
                            null);
                }

                return messageLoaderData;
        }

        return null;
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
    }

    /**
     * Both loaders report here, and deliverCursor routes the cursor by loader id.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        deliverCursor(loader, (Cursor) data);
    }

    /**
     * Opens a cancelable dialog whose spinner lists messageTemplates. Send posts the selected
     * template for the given broadcast id, sets is_messaged on the row that matches that id and
     * the current type, shows a toast, reloads the screen and closes the dialog. Cancel only
     * closes it.
     */
    @SuppressWarnings("ConstantConditions")
    public final void showMessageDialog(final String broadcast)
    {
        final MaterialDialog dialog = new MaterialDialog.Builder(BirthdayDetailsActivity.this)
                .title(LanguagesKeySet.getInstance().getApp_birthdays_send_your_message("Send your message"))
                .theme(AppUtils.getDialogTheme())
                .customView(R.layout.dialog_award_wish, true)
                .cancelable(true)
                .show();

        final View dialogView = dialog.getCustomView();

        final Spinner spinner = (Spinner) dialogView.findViewById(R.id.spnr_wishes);

        AppCompatButton send = (AppCompatButton) dialogView.findViewById(R.id.btn_send);
        AppCompatButton cancel = (AppCompatButton) dialogView.findViewById(R.id.btn_cancel);

        send.setText(LanguagesKeySet.getInstance().getApp_birthdays_send(
                getResources().getString(R.string.hint_dialog_sales_assist_send)));
        cancel.setText(LanguagesKeySet.getInstance().getApp_cancel(
                getResources().getString(R.string.button_cancel)));

        // Uses the Android dropdown item layout, so each template string appears as one row in the
        // spinner.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(BirthdayDetailsActivity.this,
                android.R.layout.simple_spinner_dropdown_item, messageTemplates);

        spinner.setAdapter(adapter);

        send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The selected item is the template string itself, and it is sent unchanged as the
                // action value.
                String message = (String) spinner.getSelectedItem();

                AppFlags.sendCelebration(broadcast, "Birthday", Actions.getInstance().getMessage(), message);

                ContentValues statusContent = new ContentValues();
                statusContent.put("is_messaged", 1);
                getContentResolver().update(CelebrationContract.CONTENT_URI, statusContent,
                        "broadcast_id = ? AND celebration_type = ?", new String[]{broadcast, type});
                ActivityUtils.showToast(BirthdayDetailsActivity.this,
                        LanguagesKeySet.getInstance().getApp_birthdays_your_message_have_been_sent("Your message has been sent"));

                // Re-reading the row sets isMessaged and the focused chat icon, so a second send
                // is blocked.
                reloadBirthday(BirthdayDetailsActivity.this);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

    public static String getLogTag()
    {
        return TAG7;
    }

    /**
     * Static bridge that lets the dialog's click listener re-run loadBirthday on the given
     * instance.
     */
    public static void reloadBirthday(BirthdayDetailsActivity activity)
    {
        activity.loadBirthday();
    }

    public static CollapsingToolbarLayout getCollapsingToolbar(BirthdayDetailsActivity activity)
    {
        return activity.collapsingToolbar;
    }

    public static Toolbar getToolbar(BirthdayDetailsActivity activity)
    {
        return activity.toolbar;
    }

    /**
     * Static bridge from the result listeners to storeStatistics; position 0 means wishes and 1
     * means messages.
     */
    public static void storeActions(BirthdayDetailsActivity instance, String response, int position)
    {
        instance.storeStatistics(response, position);
    }

    /**
     * Static bridge from the result listeners to restartLoader, used when a response is invalid so
     * any rows already stored are still shown.
     */
    public static void restartLoaderFor(BirthdayDetailsActivity instance, int position)
    {
        instance.restartLoader(position);
    }

    /**
     * When online, sends two requests on the thread pool, one for wish actions and one for message
     * actions. On a valid response, each deletes that action's local rows for the session employee
     * and stores the new list, and storeStatistics then starts the loader. On an invalid response
     * it only starts the loader. When offline, only the wish loader is started.
     */
    public final void fetchStatistics()
    {
        if (AppUtils.isOnline())
        {
            String celebrationType;

            // For example, type "2" gives Anniversary, while null, "" or "1" gives Birthday.
            if (!TextUtils.isEmpty(type) && !type.equals("1"))
            {
                celebrationType = "Anniversary";
            } else
            {
                celebrationType = "Birthday";
            }

            // The path is the encoded celebration type, then the broadcast id, then the action id,
            // so the two requests differ only in their last segment.
            String url = "https://portal.example/api/statistics-detail/" +
                    AppUtils.encodeSegment(celebrationType) + "/" +
                    broadcastId + "/" +
                    Actions.getInstance().getWish();

            ApiRequestTask task = new ApiRequestTask(BirthdayDetailsActivity.this,
                    false,
                    LanguagesKeySet.getInstance().getApp_loader_refreshing(
                            getResources().getString(R.string.loadingRefresh)),
                    null,
                    url,
                    0,
                    TAG7);

            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);

            task.setListener(new ApiRequestTask.ApiResultListener()
            {

                @Override
                public void onResult(String result)
                {
                    try
                    {
                        if (AppUtils.isValidResponse(result))
                        {
                            // This deletes by the session employee id while storeStatistics writes
                            // broadcastId as employee_id. The two are equal here because
                            // fetchStatistics runs only when broadcastId matches the session
                            // employee id.
                            BirthdayDetailsActivity.this.getContentResolver().delete(
                                    ActionsContract.CONTENT_URI,
                                    "employee_id = ? AND action_id = ?",
                                    new String[]{ApplicationLoader.getInstance().getSession().getEmployeeId(),
                                            Actions.getInstance().getWish()});

                            // Position 0 sends the rows to the wish loader and the wishes page.
                            storeActions(BirthdayDetailsActivity.this, result, 0);
                        } else
                        {
                            restartLoaderFor(BirthdayDetailsActivity.this, 0);
                        }
                    } catch (Exception e)
                    {
                        Logger.error(getLogTag(), e);
                    }
                }
            });

            // Reuses the url variable for the message-actions request; the first task already
            // received its own URL.
            url = "https://portal.example/api/statistics-detail/" +
                    AppUtils.encodeSegment(celebrationType) + "/" +
                    broadcastId + "/" +
                    Actions.getInstance().getMessage();

            ApiRequestTask task1 = new ApiRequestTask(BirthdayDetailsActivity.this,
                    false,
                    LanguagesKeySet.getInstance().getApp_loader_refreshing(
                            getResources().getString(R.string.loadingRefresh)),
                    null,
                    url,
                    0,
                    TAG7);

            task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);

            task1.setListener(new ApiRequestTask.ApiResultListener()
            {

                @Override
                public void onResult(String result)
                {
                    try
                    {
                        if (AppUtils.isValidResponse(result))
                        {
                            BirthdayDetailsActivity.this.getContentResolver().delete(
                                    ActionsContract.CONTENT_URI,
                                    "employee_id = ? AND action_id = ?",
                                    new String[]{ApplicationLoader.getInstance().getSession().getEmployeeId(),
                                            Actions.getInstance().getMessage()});

                            // Position 1 sends the rows to the message loader and the messages
                            // page.
                            storeActions(BirthdayDetailsActivity.this, result, 1);
                        } else
                        {
                            restartLoaderFor(BirthdayDetailsActivity.this, 1);
                        }
                    } catch (Exception e)
                    {
                        Logger.error(getLogTag(), e);
                    }
                }
            });
        } else
        {
            // Offline, only the wish loader starts, showing whatever wish rows are already stored.
            restartLoader(0);
        }
    }

    /**
     * Maps position 0 to loader id 1 and any other position to id 2. initLoader creates the loader
     * on the first call for an id and reuses the existing one on later calls.
     */
    public final void restartLoader(int position)
    {
        getSupportLoaderManager().initLoader((position == 0 ? 1 : 2), null, BirthdayDetailsActivity.this);
    }

    /**
     * Looks up every view, localizes the two tab labels and registers this activity as the click
     * listener. Any exception is logged, which can leave later fields null.
     */
    public final void bindViews()
    {
        try
        {
            nameText = (AppCompatTextView) findViewById(R.id.txt_birthday_name);
            dateText = (AppCompatTextView) findViewById(R.id.txt_birthday);

            actionsLayout = (LinearLayout) findViewById(R.id.lnr_actions);
            wishButton = (ImageButton) findViewById(R.id.img_btn_wish);
            messageButton = (ImageButton) findViewById(R.id.img_btn_message);
            callButton = (ImageButton) findViewById(R.id.img_btn_call);
            smsButton = (ImageButton) findViewById(R.id.img_btn_sms);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
            collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
            tabLayout = (TabLayout) findViewById(R.id.tab_wishes);
            viewPager = (ViewPager) findViewById(R.id.pgr_wishes);

            messageTab = (AppCompatTextView) findViewById(R.id.tab_message);
            messageTab.setText(LanguagesKeySet.getInstance().getApp_birthdays_message(getString(R.string.tab_title_messages)));
            wishTab = (AppCompatTextView) findViewById(R.id.tab_wish);
            wishTab.setText(LanguagesKeySet.getInstance().getApp_birthdays_view_wishes(getString(R.string.tab_title_wishes)));

            wishButton.setOnClickListener(this);
            messageButton.setOnClickListener(this);
            callButton.setOnClickListener(this);
            smsButton.setOnClickListener(this);
            messageTab.setOnClickListener(this);
            wishTab.setOnClickListener(this);

            // The starting colours mark the wishes tab as selected, which matches page 0 of the
            // pager.
            wishTab.setBackgroundColor(getResources().getColor(R.color.birthday_red));
            wishTab.setTextColor(getResources().getColor(R.color.white));

            messageTab.setBackgroundColor(getResources().getColor(R.color.white));
            messageTab.setTextColor(getResources().getColor(R.color.birthday_purple));
        } catch (Exception e)
        {
            Logger.error(TAG7, e);
        }
    }

    /**
     * Reads the extras again on each call so it can run after a send. If the row exists, it fills
     * in the name, date, flags and icons, then picks the mode from the broadcast id.
     */
    public final void loadBirthday()
    {
        try
        {
            Intent intent = getIntent();
            broadcastId = intent.getStringExtra("broadcast_id");
            type = intent.getStringExtra("type");

            Cursor cursor = getContentResolver().query(
                    CelebrationContract.CONTENT_URI,
                    null,
                    "broadcast_id = ? AND celebration_type = ?",
                    new String[]{broadcastId, type},
                    null);

            // An empty cursor is closed and the views keep their earlier values. A null cursor
            // skips both branches, and the mode choice below still runs.
            if (cursor != null && !cursor.moveToFirst())
            {
                cursor.close();
            } else if (cursor != null)
            {

                nameText.setText(cursor.getString(cursor.getColumnIndex("employee_name")));

                String dateString = cursor.getString(cursor.getColumnIndex("employee_celebration_date"));

                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // For example, "1990-03-14" is shown as "14 March" in an English locale. A parse
                // failure jumps to the catch and skips everything after it, including the mode
                // choice.
                Date date = sf.parse(dateString);

                sf = new SimpleDateFormat("dd MMMM", Locale.getDefault());
                dateText.setText(sf.format(date));

                // Any positive column value counts as done; 0 counts as not done.
                isWished = cursor.getInt(cursor.getColumnIndex("is_wished")) > 0;
                isMessaged = cursor.getInt(cursor.getColumnIndex("is_messaged")) > 0;

                wishButton.setImageResource(isWished ? R.drawable.ic_celebration_wished : R.drawable.ic_celebration_wish);
                messageButton.setImageResource(isMessaged ? R.drawable.ic_chat_focus : R.drawable.ic_chat_normal);

                cursor.close();
            }

            // On your own entry, the action buttons are hidden, and the tabs are built and filled
            // from the server.
            if (broadcastId.equals(ApplicationLoader.getInstance().getSession().getEmployeeId()))
            {
                actionsLayout.setVisibility(View.GONE);

                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);

                setupPager();
                fetchStatistics();
            } else
            {
                actionsLayout.setVisibility(View.VISIBLE);

                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);

                // Needed for showMessageDialog's spinner; if the extra is missing, this is null.
                messageTemplates = intent.getStringArrayExtra("message_templates");

                // Each button shows only when its extra is true; a missing extra keeps the button
                // hidden.
                wishButton.setVisibility(intent.getBooleanExtra("is_wish_enabled", false) ?
                        View.VISIBLE : View.GONE);
                messageButton.setVisibility(intent.getBooleanExtra("is_message_enabled", false) ?
                        View.VISIBLE : View.GONE);
                callButton.setVisibility(intent.getBooleanExtra("is_call_enabled", false) ?
                        View.VISIBLE : View.GONE);
                smsButton.setVisibility(intent.getBooleanExtra("is_sms_enabled", false) ?
                        View.VISIBLE : View.GONE);
            }
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The blank title " " keeps text off the expanded bar; the offset listener swaps in a title
     * when the bar fully collapses.
     */
    public final void setupAppBar()
    {
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            // Read once on the first callback; -1 marks that it has not been read yet.
            private int totalScrollRange = -1;

            private boolean expanded = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                if (totalScrollRange == -1)
                {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }

                // The bar is fully collapsed when the offset equals minus the range. For example,
                // a range of 300 and an offset of -300 sum to 0.
                if ((totalScrollRange + verticalOffset) == 0)
                {
                    // collapsed
                    getCollapsingToolbar(BirthdayDetailsActivity.this).setTitle(
                            AppUtils.localize("Birthday")
                    );

                    getCollapsingToolbar(BirthdayDetailsActivity.this).setCollapsedTitleTextColor(
                            PermissionChecker.getColor(BirthdayDetailsActivity.this, R.color.toolbar_title_textcolor)
                    );

                    getToolbar(BirthdayDetailsActivity.this).setNavigationIcon(R.drawable.ic_back_shadow);

                    // Despite its name, this flag records that the collapsed title is in place, so
                    // the next offset that is not fully collapsed clears it once.
                    expanded = true;
                } else if (!expanded)
                {
                    // Any further offsets before the next full collapse leave the toolbar
                    // unchanged.
                    return;
                } else
                {
                    // expanded
                    getCollapsingToolbar(BirthdayDetailsActivity.this).setTitle(" ");

                    getToolbar(BirthdayDetailsActivity.this).setNavigationIcon(R.drawable.ic_back_shadow);

                    expanded = false;
                }
            }
        });
    }

    /**
     * The wishes fragment goes at index 0 and the messages fragment at index 1. deliverCursor and
     * onPageSelected rely on these indexes.
     */
    public final void setupPager()
    {
        try
        {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

            pagerAdapter.addTab(new WishListFragment(), LanguagesKeySet.getInstance()
                    .getApp_birthdays_view_wishes(getString(R.string.tab_title_wishes)));
            pagerAdapter.addTab(new MessageListFragment(), LanguagesKeySet.getInstance()
                    .getApp_birthdays_message(getString(R.string.tab_title_messages)));

            viewPager.setAdapter(pagerAdapter);

            // Registers this activity so page changes recolour the tabs and start the matching
            // loader.
            viewPager.addOnPageChangeListener(this);

            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e)
        {
            Logger.error(TAG7, e);
        }
    }

    /**
     * Parses the data array and inserts one action row for each element. Each row holds
     * broadcastId as employee_id, the sender's name, the picture URL, a local file path, the
     * action id and the action value. The loader for the position then starts, even if the array
     * is empty. A JSON error is logged as a warning and the loader is not started.
     */
    public final void storeStatistics(String response, int position)
    {
        try
        {
            JsonArray2 resultArray = new JsonObject(response).getArray("data");

            if (resultArray != null && resultArray.size() > 0)
            {
                for (int index = 0; index < resultArray.size(); index++)
                {
                    JsonObject nodeObject = resultArray.getObject(index);

                    ContentValues actionContent = new ContentValues();
                    actionContent.put("employee_id", broadcastId);

                    JsonObject employeeObject = nodeObject.getObject("Employee");
                    actionContent.put("employee_name", employeeObject.getString("EmployeeName"));

                    String imageUrl = employeeObject.getString("EmployeeProfilePictureURL");
                    // The path is only computed from the URL's file name inside the image
                    // directory; nothing is downloaded here.
                    String filePath = AppUtils.buildFilePath(AppUtils.getDirectory("image"),
                            false, AppUtils.getFileName(imageUrl));

                    actionContent.put("employee_picture_url", imageUrl);
                    actionContent.put("employee_picture_file_path", filePath);
                    actionContent.put("action_id", nodeObject.getString("ActionID"));
                    actionContent.put("action_value", nodeObject.getString("ActionValue"));

                    getContentResolver().insert(ActionsContract.CONTENT_URI, actionContent);
                }
            }

            restartLoader(position);
        } catch (JsonException e)
        {
            Logger.warn(TAG7, e.getMessage());
        }
    }

    /**
     * Loader id 1 feeds page 0 and id 2 feeds page 1, through
     * CelebrationListFragment.updateCursor. This needs pagerAdapter, which setupPager creates.
     */
    public void deliverCursor(Loader loader, Cursor cursor)
    {
        switch (loader.getId())
        {
            case 1:
                ((CelebrationListFragment) pagerAdapter.getItem(0)).updateCursor(cursor);
                break;

            case 2:
                ((CelebrationListFragment) pagerAdapter.getItem(1)).updateCursor(cursor);
                break;
        }
    }
}
