/*
 * Shows a list of colleagues' birthdays or work anniversaries, one tab per kind, backed by a
 * content-provider cache. onCreate binds the views, clears the cache when online, builds the tabs
 * and calls loadBirthdays. loadBirthdays fetches the list for the selected tab. parseAndStore
 * inserts new rows and reads the feature flags and message templates. loadFromDatabase then
 * rebuilds celebrationList from the cache, and updateList filters that list by tab into a fresh
 * adapter. Row buttons reach onAction, which sends the wish or message, then marks the cached row
 * and the in-memory item so the adapter redraws. showBirthdayGreeting can pop a confetti dialog on
 * the user's own birthday, at most once per year.
 */
package com.application.ui.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.application.beans.Actions;
import com.application.beans.CelebrationData;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.ObservableRecyclerView;
import com.application.utils.ApplicationLoader;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.kotak.bemore.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import unnamed.ActivityUtils;
import unnamed.ApiRequestTask;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.CelebrationAdapter;
import unnamed.CelebrationRepository;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoader;
import unnamed.JsonArray2;
import unnamed.JsonException;
import unnamed.JsonObject;
import unnamed.Logger;

/**
 * Lists birthdays and work anniversaries fetched from the server and cached through
 * CelebrationContract. As OnActionListener it handles the wish and message buttons on each row.
 */
public class BirthdayActivity extends BaseFontActivity implements CelebrationAdapter.OnActionListener {
    public static final String TAG = "BirthdayActivity";
    /**
     * Filled from the Templates array in the server's meta configuration; null until a response
     * carrying it has been parsed, in which case the message dialog offers an empty spinner.
     */
    public String[] messageTemplates;
    /**
     * Holds CelebrationData of both kinds read back from the cache; updateList filters it by tab,
     * and the greeting check scans it whole.
     */
    public ArrayList celebrationList = new ArrayList();
    public ContentResolver contentResolver;
    public CelebrationAdapter adapter;
    public ObservableRecyclerView recyclerView;
    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public ImageView toolbarBackIcon;
    public CelebrationRepository repository;
    public TabLayout tabLayout;
    public CardView tabCardView;
    public FrameLayout emptyFrame;
    public AppCompatTextView emptyTitleText, emptyMessageText;
    public AppCompatButton refreshButton;
    public AppCompatImageView backgroundImage;
    /**
     * Stays "0" unless the launching intent carries a moduleId extra; used for the toolbar title
     * and as the Birthday tab's tag.
     */
    public String moduleId = "0";

    /**
     * The four flags come from the last parsed server configuration, default false; the first two
     * are handed to each new adapter, and all four are passed on to the details screen.
     */
    public boolean isWishEnabled;
    public boolean isMessageEnabled;
    public boolean isCallEnabled;
    public boolean isSmsEnabled;

    @Override
    public void onAction(View view, CelebrationData data, int position) {
        // The employee ID doubles as the broadcast_id key of the cached row.
        String broadcastId = data.getEmployeeID();
        String content;

        // Type "1" maps to "Birthday" and "2" to "Anniversary"; any other number gives an empty
        // label, so the action is still sent but neither analytics case below matches. A
        // non-numeric type makes parseInt throw NumberFormatException.
        switch (Integer.parseInt(data.getCelebration_type())) {
            case 1:
                content = "Birthday";
                break;
            case 2:
                content = "Anniversary";
                break;
            default:
                content = "";
                break;
        }

        // The wish is recorded twice: in the cache, so a reload keeps it, and on the in-memory
        // item, so the current adapter redraws the row at once.
        if (view.getId() == R.id.img_btn_wish) {

            AppFlags.sendAction(broadcastId, content, Actions.getInstance().getWish(), "true");
            ContentValues values = new ContentValues();
            values.put("is_wished", "1");
            // Marks the stored row with this broadcast_id and this celebration_type.
            contentResolver.update(
                    CelebrationContract.CONTENT_URI,
                    values,
                    "broadcast_id = ? AND celebration_type = ?",
                    new String[]{broadcastId, data.getCelebration_type()}
            );
            ActivityUtils.showMessage(this, LanguagesKeySet.getInstance().getApp_birthdays_your_wishes_have_been_sent("Your wishes have been sent"));
            // The item is the same object the adapter holds, so setting its flag and calling
            // notifyDataSetChanged is enough to update the row.
            if (adapter != null) {
                 data.setIsWished("1");
                adapter.notifyDataSetChanged();

            }
            // Analytics runs only after the wish has been sent and stored, so a missing analytics
            // instance never blocks the wish itself.
            if (MixPanel.getInstance() == null) return;

            switch (content) {
                case "Birthday":
                    MixPanel.getInstance().actionPerformed(
                            "Wished On Birthday",
                            null,
                            null,
                            null,
                            "",
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null
                    );
                    break;
                case "Anniversary":
                    MixPanel.getInstance().actionPerformed(
                            "Wished On Work Anniversary",
                            null,
                            null,
                            null,
                            "",
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null
                    );
                    break;
            }
        } else if (view.getId() == R.id.img_btn_message) {
            // The dialog does the sending and storing itself when Send is pressed; the analytics
            // event below fires as soon as the dialog opens, whether or not a message is sent.
            showMessageDialog(broadcastId,content,data);
            if (MixPanel.getInstance() == null) return;

            switch (content) {
                case "Birthday":
                    MixPanel.getInstance().actionPerformed(
                            "Messaged On Birthday",
                            null,
                            null,
                            null,
                            "",
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null
                    );
                    break;
                case "Anniversary":
                    MixPanel.getInstance().actionPerformed(
                            "Messaged On Work Anniversary",
                            null,
                            null,
                            null,
                            "",
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null
                    );
                    break;
            }
        }
    }

    /**
     * Adds one tab for each entry in the stored modules JSON whose ModuleName equals
     * masterSyncFor, ignoring case. Every such tab is labelled "Work Anniversary" and tagged with
     * its ModuleID as an Integer. An empty stored string adds nothing. A malformed JSON is logged,
     * but a non-numeric ModuleID throws NumberFormatException, which this catch does not cover.
     */
    public final void addModuleTabs(String masterSyncFor, TabLayout tabLayout) {
        try {
            String module = ApplicationLoader.getInstance().getPreferences().getModulesJson();
            if (TextUtils.isEmpty(module)) {
                return;
            }

            JsonArray2 modules = new JsonObject((module)).getJsonArray("data");

            // Duplicate matching modules each add their own tab.
            for (int i1 = 0; i1 < modules.length(); i1++) {
                JsonObject jsonModule = modules.getJsonObject(i1);
                if (String.valueOf(masterSyncFor).equalsIgnoreCase(jsonModule.getString("ModuleName"))) {
                    final TabLayout.Tab tab = tabLayout.newTab();
                    tab.setText("Work Anniversary");
                    tab.setTag(Integer.parseInt(jsonModule.getString("ModuleID")));
                    tabLayout.addTab(tab);
                }
            }
        } catch (JsonException e) {
            e.printStackTrace();
        }
    }

    /**
     * celebrationType is the "Birthday"/"Anniversary" label used for the sent action, while the
     * cache update uses the numeric type taken from data.
     */
    public final void showMessageDialog(final String employeeId, final String celebrationType, CelebrationData data) {
        MaterialDialog dialog = new MaterialDialog.Builder(BirthdayActivity.this)
                .title(LanguagesKeySet.getInstance().getApp_birthdays_send_your_message("Send your message"))
                .typeface(AppUtils.getDialogTypeface())
                .customView(R.layout.dialog_award_wish, true)
                .cancelable(true)
                .show();

        final View view = dialog.getCustomView();
        Spinner spnrWishes = view.findViewById(R.id.spnr_wishes);

        AppCompatButton btnSend = view.findViewById(R.id.btn_send);
        AppCompatButton btnCancel = view.findViewById(R.id.btn_cancel);
        btnSend.setText(LanguagesKeySet.getInstance().getApp_birthdays_send(getResources().getString(R.string.hint_dialog_sales_assist_send)));
        btnCancel.setText(LanguagesKeySet.getInstance().getApp_cancel(getResources().getString(R.string.button_cancel)));
        // A null template array is replaced with an empty one so the adapter can still be built.
        ArrayAdapter<String> spnrAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, messageTemplates != null ? messageTemplates : new String[0]);
        spnrWishes.setAdapter(spnrAdapter);

        btnSend.setOnClickListener(v -> {
            // With no templates nothing can be selected, so the selected item, and the text sent,
            // is null.
            String selectedItem = (String) (spnrWishes.getSelectedItem());
            AppFlags.sendAction(employeeId, celebrationType, Actions.getInstance().getMessage(), selectedItem);
            ContentValues values = new ContentValues();
            values.put("is_messaged", "1");
            // Uses the same broadcast_id plus numeric type key as the wish update, so only this
            // one cached row is marked as messaged.
            contentResolver.update(
                    CelebrationContract.CONTENT_URI,
                    values,
                    "broadcast_id = ? AND celebration_type = ?",
                    new String[]{employeeId, data.getCelebration_type()}
            );
            ActivityUtils.showMessage(BirthdayActivity.this, LanguagesKeySet.getInstance().getApp_birthdays_your_message_have_been_sent("Your message has been sent"));
            if (adapter != null) {
                data.setIsMessaged("1");
                adapter.notifyDataSetChanged();
            }
            dialog.dismiss();


        });

        btnCancel.setOnClickListener(v -> {
                    dialog.dismiss();
                }
        );
    }

    /**
     * Tab position 0 picks the birthdays endpoint and any other position the anniversaries one;
     * the user's own employee ID is appended as the last path part. When offline, or when the call
     * fails, the cached rows are shown instead; showError decides whether a failure message is
     * shown.
     */
    public final void loadBirthdays(boolean showError) {
        if (AppUtils.isConnected()) {
            String type = "";
            if (tabLayout.getSelectedTabPosition() == 0) {
                type = "https://celebrations.example/api/celebrations/birthdays/";
            } else {
                type = "https://celebrations.example/api/celebrations/anniversaries/";
            }
            String url = type + ApplicationLoader.getInstance().getPreferences().getEmployeeId();
            // The tab is remembered so a response that arrives after the user has switched tabs
            // can be recognised and dropped.
            final int requestedTab = tabLayout.getSelectedTabPosition();
            ApiRequestTask call = new ApiRequestTask(this, showError, getResources().getString(R.string.loadingRefresh), null, url, 0, TAG);
            call.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
            call.setOnResultListener(new ApiRequestTask.ApiResultListener() {

                @Override
                public void onResult(String data) {
                    // Without this check a slow response for one tab would be stored with the
                    // other tab's type and replace the list the user is now looking at.
                    if (tabLayout.getSelectedTabPosition() != requestedTab) {
                        return;
                    }
                    if (AppUtils.isSuccess(data)) {
                        parseAndStore(data);
                    } else {
                        loadFromDatabase();
                        if (showError) {
                            ActivityUtils.showMessage(BirthdayActivity.this, AppUtils.getErrorMessage(data));
                        }
                    }
                }
            });
        } else {
            ActivityUtils.showMessage(this, LanguagesKeySet.getInstance().getApp_please_try_again_in_few_minutes(ApplicationLoader.getAppContext().getResources().getString(R.string.api_connection_timeout)));
            loadFromDatabase();
        }
    }

    /**
     * Reads every cached row of both types into celebrationList, closes the cursor, then refreshes
     * the list view and the greeting. Tap handling is attached only when the list is non-empty.
     * Any exception is logged and leaves the screen as it was.
     */
    public final void loadFromDatabase() {
        try {
            final Cursor cursor = getContentResolver().query(CelebrationContract.CONTENT_URI, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // The list is cleared only once rows are known to exist, so it is refilled with
                // exactly the cache's contents.
                if (celebrationList != null && celebrationList.size() > 0) {
                    celebrationList.clear();
                }
                cursor.moveToFirst();

                do {
                    CelebrationData data = new CelebrationData();
                    data.setEmployeeID(cursor.getString(cursor.getColumnIndex("broadcast_id")));
                    data.setDate(cursor.getString(cursor.getColumnIndex("employee_celebration_date")));
                    data.setSubtitle(cursor.getString(cursor.getColumnIndex("celebration_subtitle")));
                    data.setEmployeeProfilePictureURL(cursor.getString(cursor.getColumnIndex("profile_picture_url")));
                    data.setEmployeeName(cursor.getString(cursor.getColumnIndex("employee_name")));
                    data.setIsMessaged(cursor.getString(cursor.getColumnIndex("is_messaged")));
                    data.setIsWished(cursor.getString(cursor.getColumnIndex("is_wished")));
                    data.setCelebration_type(cursor.getString(cursor.getColumnIndex("celebration_type")));
                    data.setEmployee_channel(cursor.getString(cursor.getColumnIndex("employee_channel")));
                    data.setEmployee_location(cursor.getString(cursor.getColumnIndex("employee_location")));
                    celebrationList.add(data);
                } while (cursor.moveToNext());
                // Runs after the whole cursor is read so the first entry not dated today is found
                // across all rows.
                markTomorrowDates(celebrationList,true);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            updateList(celebrationList);
            showBirthdayGreeting(celebrationList);
            // updateList has just created the adapter this listener attaches to, so it must run
            // first.
            if (celebrationList != null && celebrationList.size() > 0) {
                adapter.setOnItemClickListener(new CelebrationAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(CelebrationData data, int position) {
                        try {
                            // Only a tap on the current user's own row opens the details screen;
                            // taps on other rows do nothing.
                            if (data.getEmployeeID().equals(ApplicationLoader.getInstance().getPreferences().getEmployeeId())) {
                                Intent intent = new Intent(BirthdayActivity.this, BirthdayDetailsActivity.class);
                                intent.putExtra("broadcast_id", data.getEmployeeID());
                                // The config flags and templates are passed along so the details
                                // screen shows the same options without fetching them again.
                                intent.putExtra("is_wish_enabled", isWishEnabled);
                                intent.putExtra("is_message_enabled", isMessageEnabled);
                                intent.putExtra("is_call_enabled", isCallEnabled);
                                intent.putExtra("is_sms_enabled", isSmsEnabled);
                                intent.putExtra("message_templates", messageTemplates);
                                intent.putExtra("category", "BirthdayNotification");
                                intent.putExtra("id", data.getEmployeeID());
                                intent.putExtra("title", data.getEmployeeName());
                                intent.putExtra("channel", data.getEmployee_channel());
                                intent.putExtra("location", data.getEmployee_location());
                                intent.putExtra("type", data.getCelebration_type());
                                startActivity(intent);
                                ActivityUtils.animateEnter(BirthdayActivity.this);
                            }
                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                        }
                    }
                });
            }

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Keeps, in order, only the entries whose celebration type is exactly "2"; an empty input
     * gives an empty list.
     */
    public final ArrayList filterAnniversaries(ArrayList list) {
        ArrayList<CelebrationData> listFullDetailsAnniversary = new ArrayList();
        for (int i = 0; (list.size() > i); i++) {
            if (((CelebrationData) list.get(i)).getCelebration_type().equals("2")) {
                listFullDetailsAnniversary.add((CelebrationData) list.get(i));
            }
        }

        return listFullDetailsAnniversary;
    }

    /**
     * Keeps, in order, only the entries whose celebration type is exactly "1".
     */
    public final ArrayList filterBirthdays(ArrayList list) {
        ArrayList<CelebrationData> listFullDetailsBirthday = new ArrayList();
        for (int i = 0; (list.size() > i); i++) {
            if (((CelebrationData) list.get(i)).getCelebration_type().equals("1")) {
                listFullDetailsBirthday.add((CelebrationData) list.get(i));
            }
        }

        return listFullDetailsBirthday;
    }

    /**
     * Formats today as full month name plus two-digit day in the default locale, so day 5 becomes
     * "05". Other dates only match it when converted to the same form.
     */
    public final String todayMonthDay() {
        String today = "";
        Date date = Calendar.getInstance().getTime();
        DateFormat month = new SimpleDateFormat("MMMM dd");
        today = month.format(date);

        return today;
    }

    /**
     * Writes each server entry into the cache, then reads the Configuration block and reloads the
     * list from the cache. Rows already cached under the same key are left as they are. A JSON
     * error is logged and stops the rest of the parse, while rows inserted before it stay stored.
     */
    public final void parseAndStore(final String data) {
        try {
            final JsonObject json = new JsonObject((data));
            final JsonArray2 jsonArray = json.getJsonArray("data");

            if (jsonArray.length() > 0) {
                // Called before the loop, so a non-empty response brings the list back into view
                // even if the empty state was showing.
                showEmptyState(false);
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JsonObject jsonObject = jsonArray.getJsonObject(i);
                    Cursor cursor = null;
                    final ContentValues contentValues = new ContentValues();
                    contentValues.put("profile_picture_url", jsonObject.optString("EmployeeProfilePictureURL", ""));
                    contentValues.put("broadcast_id", jsonObject.optString("EmployeeID", ""));
                    contentValues.put("employee_name", jsonObject.optString("EmployeeName", ""));
                    contentValues.put("employee_channel", jsonObject.optString("EmployeeChanel", ""));
                    contentValues.put("employee_location", jsonObject.optString("EmployeeLocation", ""));
                    contentValues.put("employee_celebration_date", jsonObject.optString("Date", ""));
                    contentValues.put("celebration_subtitle", jsonObject.optString("Subtitle", ""));
                    // The type comes from the tab, not the response. With tabs visible, position 0
                    // gives 1 and position 1 gives 2. With tabs hidden only the Birthday tab
                    // exists, so it is always 1.
                    contentValues.put("celebration_type", (tabLayout.getVisibility() == View.VISIBLE) ? (tabLayout.getSelectedTabPosition() == 0 ? 1 : 2) : 1);
                    // getBoolean throws when IsWished or IsMessaged is missing, so one incomplete
                    // entry ends the whole parse.
                    contentValues.put("is_wished", jsonObject.getBoolean("IsWished") ? 1 : 0);
                    contentValues.put("is_messaged", jsonObject.getBoolean("IsMessaged") ? 1 : 0);

                    // Key for the birthday case; the anniversary branch below builds the same key
                    // with type 2.
                    final String[] selectarg = {jsonObject.optString("EmployeeID", ""), String.valueOf(1)};
                    if (tabLayout.getSelectedTabPosition() == 1) {
                        final String[] selectarg2 = {jsonObject.optString("EmployeeID", ""), String.valueOf(2)};
                        cursor = contentResolver.query(CelebrationContract.CONTENT_URI, null, "broadcast_id=? AND celebration_type = ?", selectarg2, null);
                    } else {
                        cursor = contentResolver.query(CelebrationContract.CONTENT_URI, null, "broadcast_id=? AND celebration_type = ?", selectarg, null);
                    }
                    // A row is inserted only when no row with this ID and type exists, so existing
                    // rows keep their stored wished and messaged flags.
                    if (cursor != null && cursor.getCount() == 0) {
                        cursor.close();
                        contentResolver.insert(CelebrationContract.CONTENT_URI, contentValues);
                    } else if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                showEmptyState(true);
                // An empty data array shows the server's Message text; if that field is missing,
                // getString throws and the configuration below is not read.
                ActivityUtils.showMessage(this, json.getString("Message"));
            }

            JsonObject meta = json.optJsonObject("meta");

            if (meta != null) {
                JsonObject config = meta.getJsonObject("Configuration");
                if (config != null) {
                    // Each flag falls back to false when absent, so a configuration without them
                    // hides the wish and message buttons in the adapter.
                    isWishEnabled = config.optBoolean("IsWishEnabled", false);
                    isMessageEnabled = config.optBoolean("IsMessageEnabled", false);
                    isCallEnabled = config.optBoolean("IsCallEnabled", false);
                    isSmsEnabled = config.optBoolean("IsSMSEnabled", false);

                    JsonArray2 templates = config.optJsonArray("Templates");
                    if (templates != null) {
                        // A new array replaces the old one only when Templates is present;
                        // otherwise the previous templates stay.
                        messageTemplates = new String[templates.length()];
                        for (int i = 0; i < templates.length(); i++) {
                            messageTemplates[i] = templates.getString(i);
                        }
                    }
                }
            }

            // Reloading after the flags are set means updateList builds the adapter with the fresh
            // wish and message settings.
            loadFromDatabase();
            updateEmptyText();
        } catch (JsonException e) {
            Logger.logError(TAG, e.getMessage());
        }
    }

    /**
     * Shows the birthday dialog only when the user's own ID is in the list, today's month-day
     * equals the stored date of birth, and the greeting has not yet been recorded for the current
     * year. A null or empty list returns at once.
     */
    public final void showBirthdayGreeting(ArrayList birthdayList) {
        String todayDate = todayMonthDay();
        boolean isMyBirthday = false;
        String date = AppUtils.toMonthDay(ApplicationLoader.getInstance().getPreferences().getDateOfBirth());
        if (null == birthdayList || birthdayList.size() <= 0) {
            return;
        }

        for (int i = 0; (birthdayList.size() > i); i++) {
            if (((CelebrationData) birthdayList.get(i)).getEmployeeID().equals(ApplicationLoader.getInstance().getPreferences().getEmployeeId())) {
                isMyBirthday = true;
                break;
            }
        }
        // Date.getYear counts from 1900, hence the +1900 here and below to get the calendar year.
        final Date date1 = new Date();

        // The greeting is shown at most once per year
        if (isMyBirthday && !((((""+ ApplicationLoader.getInstance().getPreferences().getBirthdayWishYear()).equalsIgnoreCase("" +( date1.getYear()+1900)))))) {

            // A stored year earlier than the current one clears the shown flag, so last year's
            // greeting does not suppress this year's. An empty stored year skips this and leaves
            // the flag untouched.
            if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferences().getBirthdayWishYear()) && Integer.parseInt(ApplicationLoader.getInstance().getPreferences().getBirthdayWishYear()) < (date1.getYear() + 1900)) {
                ApplicationLoader.getInstance().getPreferences().setBirthdayWishShown(false);
            }

            // Shown only when the date of birth converts to a non-empty month-day equal to
            // todayMonthDay's output.
            if (!ApplicationLoader.getInstance().getPreferences().isBirthdayWishShown() && !(TextUtils.isEmpty(date)) && date.equals(todayDate)) {
                showCelebrationDialog(LanguagesKeySet.getInstance().getApp_birthdays_happy_birthday("Happy Birthday") + "\n" + ApplicationLoader.getInstance().getPreferences().getEmployeeName(),
                        LanguagesKeySet.getInstance().getApp_birthdays_god_bless_you("God bless you"),
                        R.drawable.ic_mother_profile
                );
            }
        }
    }

    public final void setupCloseButton() {
        // Closes the screen and plays the exit animation, matching the enter animation used when
        // opening screens.
        toolbarBackIcon.setOnClickListener(view -> {
            finish();
            ActivityUtils.animateExit(BirthdayActivity.this);
        });
    }

    /**
     * Computes the local file path for the stored profile picture URL and saves it in preferences.
     * The image is loaded only if that file already exists, so nothing is downloaded here.
     */
    public final void loadHeaderImage(ImageView tothefancircle) {
        try {
            final String path = AppUtils.getFilePath(12, false, AppUtils.getFileName(ApplicationLoader.getInstance().getPreferences().getProfilePictureUrl()));

            if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferences().getProfilePictureUrl())) {
                ApplicationLoader.getInstance().getPreferences().setProfilePicturePath(path);
                if (AppUtils.isFileExists(path)) {
                    loadImage(path, tothefancircle);
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public final void loadImage(String path, ImageView imageView) {
        try {
            ImageLoader.get().load("file://" + (path)).resize(AppUtils.dpToPx(this, 140), AppUtils.dpToPx(this, 140)).into(imageView);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Builds a new adapter each call: tab 0 gets only type-1 entries, any other tab only type-2
     * ones, with the current wish and message flags. Visibility follows the filtered count, so a
     * list holding only anniversaries shows the empty frame on the Birthday tab.
     */
    public final void updateList(ArrayList list) {
        if (list != null && list.size() > 0) {
            LinearLayoutManager linearLayout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayout);
            adapter = (tabLayout.getSelectedTabPosition() == 0) ? new CelebrationAdapter(this, filterBirthdays(list), isWishEnabled, isMessageEnabled, 1) : new CelebrationAdapter(this, filterAnniversaries(list), isWishEnabled, isMessageEnabled, 2);
            recyclerView.setAdapter(adapter);
            // The listener must be attached to each new adapter, or wish and message taps would
            // reach nothing.
            adapter.setOnActionListener(BirthdayActivity.this);
            boolean hasItems = adapter.getItemCount() > 0;
            recyclerView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
            emptyFrame.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always refreshes the empty-state text first; show=true also empties the adapter on the
     * anniversary tab before hiding the list.
     */
    public final void showEmptyState(boolean show) {
        updateEmptyText();
        if (show) {
            if (adapter != null) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    if (0 != adapter.getItemCount()) {

                    }
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    adapter.clearItems();
                }

            }
            recyclerView.setVisibility(View.GONE);
            emptyFrame.setVisibility(View.VISIBLE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Positions 0 and 1 set tab-specific texts; any other position, such as -1 with nothing
     * selected, leaves the current texts in place.
     */
    public final void updateEmptyText() {
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                emptyTitleText.setText("Welcome to Birthdays");
                emptyMessageText.setText("Looks like no one their birthday today!!");
                Glide.with(this).load(R.drawable.birthday_bg).into(backgroundImage);
                break;
            case 1:
                emptyTitleText.setText("Welcome to Work Anniversaries");
                emptyMessageText.setText("Looks like no one has their work anniversary today!!");
                Glide.with(this).load(R.drawable.birthday_bg).into(backgroundImage);
                break;
        }
    }

    /**
     * Fills the empty-state texts and the refresh label from the language set, falling back to app
     * resources. It then adds the Birthday tab first, so it sits at position 0, and adds any
     * matching anniversary tabs after it. Any failure while reading the texts is logged, and tab
     * setup still goes ahead.
     */
    public final void setupTabs() {
        try {
            String title = getString(R.string.emptyBirthdayTitle);

            String titleLang = LanguagesKeySet.getInstance().getApp_birthday_empty_title();

            if (!TextUtils.isEmpty(titleLang)) {
                title = titleLang;
            }
            emptyTitleText.setText(title);

            String message = getString(R.string.emptyBirthdayMessage);

            String messageLang = LanguagesKeySet.getInstance().getApp_birthday_empty_message();

            if (!TextUtils.isEmpty(messageLang)) {
                message = messageLang;
            }
            emptyMessageText.setText(message);

            String btnRefresh = LanguagesKeySet.getInstance().getApp_refresh_button();
            if (!TextUtils.isEmpty(btnRefresh)) {
                refreshButton.setText(btnRefresh);
            }

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        // Refresh shows errors, unlike a silent reload, so the user sees why nothing appeared.
        refreshButton.setOnClickListener(v -> loadBirthdays(true));
        final TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText("Birthday");
        tab2.setTag(moduleId);
        tabLayout.addTab(tab2);
        addModuleTabs("Anniversary", tabLayout);

        // The tab strip and its card appear only when an anniversary tab was added; with a single
        // tab the screen acts as birthdays only.
        tabLayout.setVisibility((tabLayout.getTabCount() > 1) ? View.VISIBLE : View.GONE);
        tabCardView.setVisibility((tabLayout.getTabCount() > 1) ? View.VISIBLE : View.GONE);

        // Attached after the tabs are added: TabLayout selects the first added tab itself, and a
        // listener already present would start an extra load on top of the one in onCreate.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateEmptyText();
                // Switching tabs always refetches, since the cache holds only what each request
                // inserted.
                loadBirthdays(true);
            }
        });
        updateEmptyText();
    }

    /**
     * Builds and shows a non-cancelable greeting dialog with title, subtitle, image and confetti.
     * It closes itself after 3 seconds or when the close button is pressed. The screen width x
     * lets the confetti start across the whole top edge, 50px beyond each side.
     */
    public final void showCelebrationDialog(String msg, String substitle, int imgID) {
        final Point size = new Point();
        final Display display = getWindowManager().getDefaultDisplay();
        display.getSize(size);

        final int x = size.x;

        final AlertDialog.Builder alert = new AlertDialog.Builder(BirthdayActivity.this);
        final View layout = getLayoutInflater().inflate(R.layout.layout_birthday_dialog, null);
        alert.setView(layout);
        alert.setCancelable(false);

        final Button closeBtn = (Button) layout.findViewById(R.id.close_dialog);
        final ImageView thumb = (ImageView) layout.findViewById(R.id.iv_thumb);
        final ImageView thumbHat = (ImageView) layout.findViewById(R.id.iv_thumb_hat);
        final TextView dialogTitle = (TextView) layout.findViewById(R.id.tv_dialog_title);
        final TextView dialogMessage = (TextView) layout.findViewById(R.id.tv_dialog_message);
        thumb.setImageDrawable(getResources().getDrawable(imgID));
        thumbHat.setImageDrawable(getResources().getDrawable(R.drawable.birthday_party_hat));
        dialogTitle.setText(msg);
        dialogMessage.setText(substitle);
        // Uses the same path scheme as loadHeaderImage, so a picture saved here is found there
        // next time.
        final String path = AppUtils.getFilePath(12, false, AppUtils.getFileName(ApplicationLoader.getInstance().getPreferences().getProfilePictureUrl()));
        if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferences().getProfilePictureUrl())) {
            ApplicationLoader.getInstance().getPreferences().setProfilePicturePath(path);
            if (AppUtils.isFileExists(path)) {
                loadImage(path, thumb);
            } else {
                // When no local copy exists, the picture is downloaded and the callback saves it
                // to path and shows it; a failed download shows a placeholder instead.
                final ImageLoadCallback imgCallBack = new ImageLoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.ImageLoadSource loadedFrom) {
                        try {
                            AppUtils.saveBitmap(bitmap, path, thumb);
                            thumb.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        thumb.setVisibility(View.VISIBLE);
                        thumb.setImageResource(R.drawable.placeholder_icon);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                ImageLoader.get()
                        .load(ApplicationLoader.getInstance().getPreferences().getProfilePictureUrl())
                        .intoTarget(imgCallBack);
                // Storing the callback on the view keeps it referenced while the download runs.
                thumb.setTag(imgCallBack);
                loadHeaderImage(thumb);
            }
        }

        final KonfettiView konfettiView = layout.findViewById(R.id.konfettiView);
        // Streams 100 particles per second for 1 second, each living up to 3 seconds and fading
        // out.
        konfettiView.build()
                .addColors(Color.RED, Color.BLUE)
                .setDirection(0.0, 359.0)
                .setSpeed(5f, 10f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, x + 50f, -50f, -50f)
                .streamFor(100, 1000L);

        final KonfettiView konfettiView2 = layout.findViewById(R.id.konfettiView);
        konfettiView2.build()
                .addColors(Color.RED, Color.BLUE)
                .setDirection(0.0, 359.0)
                .setSpeed(5f, 10f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(10, 5f))
                .setPosition(-50f, x + 50f, -50f, -50f)
                .streamFor(100, 1000L);

        konfettiView.setVisibility(View.VISIBLE);
        konfettiView2.setVisibility(View.VISIBLE);

        // The dialog is created before the close listener is set, because the listener has to
        // dismiss this exact instance.
        final AlertDialog dialog = alert.create();
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.reset();
                konfettiView2.reset();
                dialog.dismiss();
            }
        });

        // Uses a transparent window background so only the custom layout's own shape is visible.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogThemeUpDown;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Closes the greeting automatically and remembers that it was shown this year
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs even if the close button was used first, so the year and shown flag are
                // always recorded 3 seconds after the dialog appears.
                final Date date = new Date();
                // Recording the current year is what showBirthdayGreeting compares against to
                // allow only one greeting per year.
                ApplicationLoader.getInstance().getPreferences().setBirthdayWishYear(""+(date.getYear()+1900));
                ApplicationLoader.getInstance().getPreferences().setBirthdayWishShown(true);
                konfettiView.reset();
                konfettiView2.reset();
                dialog.dismiss();
            }
        }, 3000);
    }

    // Flags the first entry whose date is not today
    public final void markTomorrowDates(ArrayList birthdayList,boolean isTOM) {
        // Only the first entry that is not today gets "1"; all others get "0", and a false isTOM
        // marks every entry "0". With entries for today, tomorrow and the day after, the flags
        // become 0, 1, 0.
        String todayDate = todayMonthDay();
        for (int i = 0; (birthdayList.size() > i); i++) {
            if (!AppUtils.toMonthDay(((CelebrationData) birthdayList.get(i)).getDate()).equals(todayDate) && isTOM ) {
                ((CelebrationData) birthdayList.get(i)).setIsTomDate("1");
                // Clearing isTOM ends flagging after the first match.
                isTOM = false;
            }else{
                ((CelebrationData) birthdayList.get(i)).setIsTomDate("0");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window settings are applied before setContentView so they take effect on the inflated
        // layout.
        applyWindowSettings();
        setContentView(R.layout.fragment_birthday_recyler);
        try {
            final Intent intent = getIntent();
            if (intent != null) {
                AppUtils.logIntent(TAG, intent);
                // The module ID must be read before the toolbar title below, which is derived from
                // it.
                if (intent.hasExtra("moduleId")) {
                    moduleId = intent.getStringExtra("moduleId");
                    if (MixPanel.getInstance() != null) {
                        MixPanel.getInstance().screenVisited(AppUtils.getModuleTitle(moduleId), null, null, null);
                    }
                }
            }

            tabLayout = (TabLayout) findViewById(R.id.celebration_actActions_tabs);
            tabCardView = (CardView) findViewById(R.id.celebration_actActions_tabs_card);
            recyclerView = (ObservableRecyclerView) findViewById(R.id.recycler_birthdays);
            emptyTitleText = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            backgroundImage = (AppCompatImageView) findViewById(R.id.iv_tab_background);
            emptyMessageText = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            refreshButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            ((AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn)).setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().getString(R.string.emptyRefresh)));
            emptyFrame = (FrameLayout) findViewById(R.id.frame_empty_data);

            toolbar = findViewById(R.id.toolbarLayout);
            toolbarTitle = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            toolbarTitle.setText(AppUtils.getModuleTitle(moduleId + ""));
            toolbarBackIcon = (ImageView) findViewById(R.id.toolbarBackIv);
            contentResolver = getContentResolver();
            repository = getRepository();
            // When online the whole cache is wiped so the fetch below refills it; offline, the old
            // rows stay as the fallback list.
            if (AppUtils.isConnected()) {
                contentResolver.delete(CelebrationContract.CONTENT_URI, null, null);
            }
            // Tabs must exist before loadBirthdays, which picks the endpoint and row type from the
            // selected tab position.
            setupTabs();
            setupCloseButton();
            loadBirthdays(true);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }
}
