/*
 * Shows a feedback survey's questions one per page in a ViewPager, checks that required ones are
 * answered, submits the answers and records the attempt locally. onCreate reads the Universal
 * broadcast from the intent, checks attempt limits, then loadData keeps only "Feedback" questions
 * and, if fewer are stored than the broadcast expects, reloads the row from the content provider
 * and then from the server before building the pager. On the last page the next button becomes
 * submit: online it runs SubmitFeedbackTask, and offline or after a failed send it queues the
 * record through AppUtils.postJson, and either path ends in recordAttempt. The questions list,
 * isSubmitting, attemptCount and startTime/endTime are shared by these paths. The like menu item
 * updates one of three content-provider tables chosen by category.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.application.beans.Actions;
import com.application.beans.CompletionListener;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.QuizQuestion;
import com.application.beans.Universal;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.CirclePageIndicator;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.AlertType;
import unnamed.AppFlags;
import unnamed.ApiFactory;
import unnamed.AppUtils;
import unnamed.ActivityUtils;
import unnamed.Analytics;
import unnamed.AsyncDbManager;
import unnamed.BroadcastCommentManager;
import unnamed.BroadcastContract;
import unnamed.EventQueue;
import unnamed.FeedbackQuestionContract;
import unnamed.HttpClient2;
import unnamed.JsonObject;
import unnamed.Logger;
import unnamed.MobcastContract;
import unnamed.QuestionPagerAdapter;
import unnamed.ThemeDialog;
import unnamed.ThemeHelper;
import unnamed.TrackingManager;
import unnamed.TrainingContract;

public class FeedbackActivity extends BaseActivity {

    /**
     * Used as the log tag everywhere here and as the request tag passed to HttpClient2.send.
     */
    private static final String TAG = FeedbackActivity.class.getSimpleName();
    /**
     * Set by setupPager when there are fewer than seven questions; in that mode the dot indicator
     * is shown and the "n / total" page counter text is not updated.
     */
    public boolean singlePage = false;
    private Toolbar toolbar;
    private AppCompatTextView toolbarTitle;
    private ImageView toolbarBack;
    private FrameLayout croutonContainer;
    private AppCompatTextView questionNumberText;
    private AppCompatTextView pageCountText;
    private AppCompatButton nextButton;
    private AppCompatButton previousButton;
    private AppCompatTextView descriptionText;
    private FrameLayout questionHeaderLayout;
    private LinearLayout navigationLayout;
    private ViewPager questionPager;
    private LinearLayout rootLayout;
    private CirclePageIndicator pageIndicator;
    private QuestionPagerAdapter adapter;
    private Intent intent;
    private String feedbackId;
    private String category;
    private String moduleId;
    private String title;
    private String description;
    private String viewCount;
    private String likeCount;
    private String sentDate;
    private String sentTime;
    private String author;
    private boolean isRead;
    /**
     * Holds only QuizQuestion items; loadData clears and refills this same object, which is also
     * given to the pager adapter and to SubmitFeedbackTask, and setUserAnswer edits its items in
     * place.
     */
    public ArrayList questions = new ArrayList();
    private String listTitle;
    /**
     * Like state as loaded from the broadcast; isLiked then follows toggles made on this screen.
     */
    private boolean wasLiked = true;
    private boolean isLiked = false;
    private int themeColor = 0;
    /**
     * Attempts already stored for this broadcast; every payload and log uses attemptCount + 1 as
     * the number of the attempt being made.
     */
    private int attemptCount = 0;
    private int lastPosition = 0;
    private boolean fromNotification;
    /**
     * The record being shown; it can be replaced by the intent parcel, a database row or a server
     * result, so its fields are only final after loadData has finished.
     */
    private Universal broadcast = new Universal();
    /**
     * Milliseconds at the end of onCreate; endTime is set on an accepted submit tap, and endTime -
     * startTime is sent as the time spent.
     */
    private long startTime = 0;
    private long endTime = 0;
    private boolean fromNotificationCenter;

    /**
     * Time of the current submit tap; compared with previousClickTime to drop repeated taps.
     */
    private long clickTime;
    private long previousClickTime;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * True while a submission is in progress; a second submit tap then only shows a "please wait"
     * alert instead of sending again.
     */
    private boolean isSubmitting = false;

    /**
     * Once a server fetch has returned a record, loadData shows the questions even if the count
     * still differs, which ends the reload and fetch chain.
     */
    private boolean fetchedFromServer = false;

    /**
     * Stores position + 1 as the attempt number, in memory and through asynchronous writes to the
     * broadcast table (also marked read) and the feedback question table. It is called with
     * attemptCount, so after 2 earlier attempts it stores "3".
     */
    private void saveAttempt(int position) {
        int attempt = position + 1;
        try {
            broadcast.setAttemptCount(String.valueOf(attempt));
            broadcast.setIsRead(true);

            ContentValues contentValues1 = new ContentValues();
            contentValues1.put("_isread", String.valueOf(true));
            contentValues1.put("_attemptcount", String.valueOf(attempt));
            contentValues1.put("_moduleid", broadcast.getModuleID());
            contentValues1.put("_broadcastid", broadcast.getBroadcastID());

            AsyncDbManager.getInstance().save(FeedbackActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, contentValues1, false, "", null);

            ContentValues contentValues = new ContentValues();
            contentValues.put("_attemptcount", String.valueOf(attempt));
            contentValues.put("_moduleid", broadcast.getModuleID());
            contentValues.put("_broadcastid", broadcast.getBroadcastID());
            // Needs at least one question; on an empty list get(0) throws, the catch logs it and
            // the question-table write is skipped.
            contentValues.put("_questiontype", ((QuizQuestion) questions.get(0)).getQuestionType());
            AsyncDbManager.getInstance().save(FeedbackActivity.this, getContentResolver(), FeedbackQuestionContract.CONTENT_URI, contentValues, false, "", null);

        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Writes an answer into the first question whose id matches, ignoring case; the questionType
     * argument is stored as the answer id. An id that matches nothing changes no question.
     */
    public void setUserAnswer(String questionID, String questionType, String answer) {
        Logger.debug(TAG, "QID: " + questionID + " questionID:" + questionID + " answerID:" + questionType + " answer:" + answer);
        try {
            for (int x = 0; x < questions.size(); x++) {
                if (questionID.equalsIgnoreCase(((QuizQuestion) questions.get(x)).getQuestionID())) {
                    ((QuizQuestion) questions.get(x)).setUserAnswerValue(answer);
                    ((QuizQuestion) questions.get(x)).setUserAnswerId(questionType);
                    break;
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Maps each required, unanswered question to its index as a decimal string, for example keys
     * "0" and "3" when the first and fourth questions are missing; an empty map means submission
     * may go on. Optional questions are never added.
     */
    private HashMap collectIncompleteQuestions() {
        HashMap mList = new HashMap();
        try {
            for (int i = 0; i < questions.size(); i++) {
                QuizQuestion q = ((QuizQuestion) questions.get(i));
                if (!q.getIsOptional()) {
                    String questionType = q.getElement();
                    String questionId = q.getUserAnswerId();
                    String answerValue = q.getUserAnswerValue();
                    // For the choice elements both an answer id and a value must be set; every
                    // other element only needs a non-empty value.
                    if (questionType.equalsIgnoreCase("radio") || questionType.equalsIgnoreCase("checkbox") || questionType.equalsIgnoreCase("stars") || questionType.equalsIgnoreCase("scale") || questionType.equalsIgnoreCase("smileys") || questionType.equalsIgnoreCase("thumbs")) {
                        if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(answerValue)) {
                            mList.put(String.valueOf(i), q);
                        }
                    } else {
                        if (TextUtils.isEmpty(answerValue)) {
                            mList.put(String.valueOf(i), q);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
        return mList;
    }


    /**
     * Flips the like state and keeps the count in step: liking adds 1 and unliking subtracts 1 but
     * never goes below 0, so "0" stays "0". A likeCount that is not a number throws before any
     * write, and the catch leaves the state unchanged.
     */
    private void toggleLike() {
        try {
            if (!isLiked) {
                likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
                // The table is chosen by category; for mobcast and training the count goes into
                // their _seen_no column. Any other category writes nothing but still flips isLiked
                // and logs the action.
                if (category.equalsIgnoreCase("mobcast")) {
                    ContentValues mContentValues = new ContentValues();
                    mContentValues.put("_mobcast_is_like", "true");
                    mContentValues.put("_mobcast_seen_no", likeCount);
                    getContentResolver().update(MobcastContract.CONTENT_URI,
                            mContentValues,
                            "_mobcast_id=?",
                            new String[]{feedbackId});
                } else if (category.equalsIgnoreCase("training")) {
                    ContentValues mContentValues = new ContentValues();
                    mContentValues.put("_training_is_like", "true");
                    mContentValues.put("_training_seen_no", likeCount);
                    getContentResolver().update(TrainingContract.CONTENT_URI,
                            mContentValues,
                            "_training_id=?",
                            new String[]{feedbackId});
                } else if (category.equalsIgnoreCase("feedback_module")) {
                    ContentValues mContentValues = new ContentValues();
                    mContentValues.put("_islike", "true");
                    mContentValues.put("_likecount", likeCount);
                    getContentResolver().update(BroadcastContract.CONTENT_URI,
                            mContentValues,
                            "_broadcastid=?",
                            new String[]{feedbackId});
                }
                isLiked = true;
                // The like is recorded as an action here and removed again on unlike through
                // AppFlags.removeAction.
                AppFlags.logAction(feedbackId, moduleId, category, Actions.getInstance().getLike(), "");
            } else {
                if (isLiked) {
                    likeCount = String.valueOf(((Integer.parseInt(likeCount)) - 1 < 0 ? 0 : Integer.parseInt(likeCount) - 1));
                    if (category.equalsIgnoreCase("mobcast")) {
                        ContentValues mContentValues = new ContentValues();
                        mContentValues.put("_mobcast_is_like", "false");
                        mContentValues.put("_mobcast_seen_no", likeCount);
                        getContentResolver().update(MobcastContract.CONTENT_URI,
                                mContentValues,
                                "_mobcast_id=?",
                                new String[]{feedbackId});
                    } else if (category.equalsIgnoreCase("training")) {
                        ContentValues mContentValues = new ContentValues();
                        mContentValues.put("_training_is_like", "false");
                        mContentValues.put("_training_seen_no", likeCount);
                        getContentResolver().update(TrainingContract.CONTENT_URI,
                                mContentValues,
                                "_training_id=?",
                                new String[]{feedbackId});
                    } else if (category.equalsIgnoreCase("feedback_module")) {
                        ContentValues mContentValues = new ContentValues();
                        mContentValues.put("_islike", "false");
                        mContentValues.put("_likecount", likeCount);
                        getContentResolver().update(BroadcastContract.CONTENT_URI,
                                mContentValues,
                                "_broadcastid=?",
                                new String[]{feedbackId});
                    }
                    isLiked = false;
                    AppFlags.removeAction(feedbackId, moduleId, category, Actions.getInstance().getLike(), "");
                }
            }
            refreshCurrentItem();
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Builds the payload with attempt number attemptCount + 1 and elapsed time endTime -
     * startTime, then hands it to AppUtils.postJson rather than waiting for a reply. With
     * attemptCount 1 and a submit 90 seconds after opening, it sends attempt "2" and 90000.
     * Returns true unless something throws.
     */
    private boolean sendFeedbackRecord(ArrayList feedbackData) {
        try {
            JsonObject mRecordData = new JsonObject();

            // Only training, feedback and feedback_module get a built payload; any other category
            // sends an empty JsonObject.
            if (category.equalsIgnoreCase("training")) {
                mRecordData = ApiFactory.buildPayload(feedbackData, String.valueOf(attemptCount + 1), moduleId, "training", endTime - startTime);
            } else if (category.equalsIgnoreCase("feedback") || category.equalsIgnoreCase("feedback_module")) {
                mRecordData = ApiFactory.buildPayload(feedbackData, String.valueOf(attemptCount + 1), moduleId, "feedback", endTime - startTime);
            }

            AppUtils.postJson("https://feedback.example/api/feedback/record", mRecordData.toString(), 1);

            //log attempt action
            AppFlags.logAction(feedbackId, moduleId, category, Actions.getInstance().getAttempt(), "");
            return true;
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
        return false;
    }

    /**
     * Builds the same payload as sendFeedbackRecord but also sends it synchronously through
     * HttpClient2.send and returns the raw response, or null if anything throws. It is called from
     * SubmitFeedbackTask's background work.
     */
    private String buildSubmitPayload(ArrayList feedbackData) {
        try {
            JsonObject mRecordData = new JsonObject();

            AppUtils.showLoader(FeedbackActivity.this, 105);

            if (category.equalsIgnoreCase("training")) {
                mRecordData = ApiFactory.buildPayload(feedbackData, String.valueOf(attemptCount + 1), moduleId, "training", endTime - startTime);
            } else if (category.equalsIgnoreCase("feedback_module") || category.equalsIgnoreCase("feedback")) {
                mRecordData = ApiFactory.buildPayload(feedbackData, String.valueOf(attemptCount + 1), moduleId, "feedback", endTime - startTime);
            }
            String feedbackResponse = HttpClient2.send(1, "https://feedback.example/api/feedback/record", mRecordData, TAG, null, null);
            return feedbackResponse;
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
        return null;
    }

    /**
     * Needs the views from initToolbar and initViews, so onCreate calls it after both; any failure
     * is logged and the default look stays.
     */
    private void applyTheme() {
        try {
            themeColor = ApplicationLoader.getInstance().getComponent().getThemeId();
            ThemeHelper.getInstance(FeedbackActivity.this).applyThemeToToolbarAndView(this, FeedbackActivity.this, toolbar, questionNumberText, null);
            ThemeHelper.applyBrownFrameBackground(themeColor, questionHeaderLayout);
            ThemeHelper.applyBrownLinearBackground(themeColor, navigationLayout);
            ThemeHelper.applyBrownLinearBackground(themeColor, rootLayout);
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Smoothly scrolls to the page; ViewPager clamps the index, so next on the last page or
     * previous on the first stays put.
     */
    private void setCurrentPage(int page) {
        questionPager.setCurrentItem(page, true);
    }

    /**
     * Copies display fields from broadcast, keeps only "Feedback" questions and decides whether
     * the local data is complete. With flag false it rereads the stored row and calls itself with
     * true, and with true it fetches from the server, whose result calls it with false again.
     * Example: feedbacksCount "5" with 3 stored questions goes DB reload, still 3, server fetch,
     * then shows.
     */
    private void loadData(boolean flag) {
        try {
            title = broadcast.getTitle();
            description = broadcast.getDescription();
            isLiked = broadcast.getIsLike();
            wasLiked = broadcast.getIsLike();
            likeCount = broadcast.getLikeCount();
            viewCount = broadcast.getViewCount();
            author = broadcast.getBy();
            sentDate = broadcast.getSentDate();
            sentTime = broadcast.getSentTime();
            isRead = broadcast.getIsRead();
            // A missing or non-numeric attempt count throws here, and the catch leaves the screen
            // without questions.
            attemptCount = Integer.parseInt(broadcast.getAttemptCount());
            if (AppUtils.getTypeId(broadcast.getType()) == 32) {
                attemptCount = 0;
            }
            // Cleared first because loadData can run several times over the list object the
            // adapter holds.
            questions.clear();
            ArrayList mOtherQuestions = broadcast.getmArrayListQuestions();
            for (int x = 0; x < mOtherQuestions.size(); x++) {
                QuizQuestion mQuestion = (QuizQuestion) mOtherQuestions.get(x);
                if (mQuestion.getQuestionType().equalsIgnoreCase("Feedback")) {
                    questions.add(mQuestion);
                }
            }
            int qCount = Integer.parseInt(broadcast.getFeedbacksCount());
            // An expected count of 0 shows whatever was found, including no questions.
            if (qCount == 0 || questions.size() == qCount || fetchedFromServer) {
                showQuestions();
            } else {
                if (flag) {
                    if (AppUtils.isNetworkConnected()) {
                        // Runs only when online; the listener hides the loader and, if the server
                        // returned no record, leaves the screen without questions.
                        BroadcastCommentManager.getInstance().fetchBroadcasts(FeedbackActivity.this, broadcast.getModuleID(), broadcast.getBroadcastID(), broadcast.getGroupType(), broadcast.getGroupID(), broadcast.getTagID(), true, "", "", true, "Loading...", new CompletionListener() {
                            @Override
                            public void onCompleteAction(ArrayList objects, int index, int notification, boolean show) {
                                AppUtils.hideLoader();
                                if (objects.size() > 0) {
                                    broadcast = (Universal) objects.get(0);
                                    fetchedFromServer = true;
                                    loadData(false);
                                }
                            }
                        }, true);
                    } else {
                        Toast.makeText(FeedbackActivity.this, (LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable))), Toast.LENGTH_SHORT).show();
                        // Without a connection the incomplete survey cannot be completed, so the
                        // user is told and the screen closes.
                        finish();
                    }
                } else {
                    // If no stored row exists, nothing is shown and no server fetch is made.
                    Cursor mCursor = getContentResolver().query(BroadcastContract.CONTENT_URI, null, "_moduleid=? AND _broadcastid=?", new String[]{broadcast.getModuleID(), broadcast.getBroadcastID()}, null);
                    if (mCursor != null && mCursor.getCount() > 0) {
                        ArrayList mData = Universal.retrieveFromDatabase(mCursor);
                        if (mData.size() > 0) {
                            broadcast = (Universal) mData.get(0);
                            // Calling with true means a second mismatch goes to the server instead
                            // of back to the database.
                            loadData(true);
                        }
                    }
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Reads the id, category, module id, the two notification flags and the Universal parcel.
     * Without the parcel, or on any exception, the activity finishes. A null category extra
     * becomes the text "null" because of the "" prefix.
     */
    private void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            try {
                if (intent.hasExtra("id")) {
                    feedbackId = intent.getStringExtra("id");
                }
                if (intent.hasExtra("category")) {
                    category = "" + intent.getStringExtra("category");
                }
                if (intent.hasExtra("moduleId")) {
                    moduleId = intent.getStringExtra("moduleId");
                }
                fromNotification = intent.getBooleanExtra("isFromNotification", false);
                fromNotificationCenter = intent.getBooleanExtra("from_notification_center", false);

                if (intent.hasExtra("universal_object")) {
                    broadcast = intent.getParcelableExtra("universal_object");
                    // Runs before the analytics call so that, for notification launches, the
                    // reported broadcast is the stored row.
                    checkAttemptLimit();

                    if (intent.hasExtra("comingfrom")) {
                        int fromFragment = intent.getIntExtra("comingfrom", 0);
                        //mixpanelevents
                        if (MixPanel.getInstance() != null) {
                            MixPanel.getInstance().screenVisitedDetails(moduleId, broadcast, fromFragment);
                        }

                    }
                } else {
                    // finish() does not stop onCreate, so the later setup steps still run after
                    // this.
                    finish();
                    ActivityUtils.finishActivity(this);
                }
            } catch (Exception ex) {
                Logger.error(TAG, ex);
                finish();
                ActivityUtils.finishActivity(this);
            }
        }
    }

    /**
     * Only for notification launches: replaces the parcel with the stored row when one exists,
     * defaults empty counts to "0" and backs out when the limit is reached. Limit 3 with count 3
     * leaves, and a limit of 0 means no limit.
     */
    private void checkAttemptLimit() {
        if (fromNotification) {
            try {
                Cursor mCursor = getContentResolver().query(BroadcastContract.CONTENT_URI, null,
                        "_moduleid=? AND _broadcastid=?",
                        new String[]{broadcast.getModuleID(), broadcast.getBroadcastID()}, null);

                if (mCursor != null && mCursor.getCount() > 0) {
                    ArrayList mData = Universal.retrieveFromDatabase(mCursor);
                    broadcast = (Universal) mData.get(0);
                }
                if (mCursor != null) {
                    mCursor.close();
                }
            } catch (Exception e) {
                // If the query fails, the parcel from the intent is kept and checked instead.
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(broadcast.getAttemptCount())) {
                broadcast.setAttemptCount("0");
            }
            if (TextUtils.isEmpty(broadcast.getAttemptLimit())) {
                broadcast.setAttemptLimit("0");
            }
            int attemptCount = Integer.parseInt(broadcast.getAttemptCount());
            int attemplimit = Integer.parseInt(broadcast.getAttemptLimit());

            if (attemplimit > 0 && attemplimit <= attemptCount) {
                onBackPressed();
            }
        }
    }

    /**
     * Needs both an id and a category; otherwise the screen closes. For feedback categories the
     * limit message may call finish, but loadData still runs afterwards.
     */
    private void validateAndLoad() {
        if (TextUtils.isEmpty(feedbackId) || TextUtils.isEmpty(category)) {
            finish();
            ActivityUtils.finishActivity(this);
        } else {
            if (category.equalsIgnoreCase("feedback") || category.equalsIgnoreCase("feedback_module")) {
                showAttemptLimitMessage();
            }
            loadData(false);
        }
    }

    /**
     * Must run after readIntentExtras because the title comes from moduleId.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbarTitle = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
        toolbarTitle.setText(AppUtils.getModuleName(moduleId));
        toolbarBack = (ImageView) findViewById(R.id.toolbarBackIv);
        setSupportActionBar(toolbar);
    }

    /**
     * The localized next and previous labels set here are later compared with the button text, so
     * they must come from the same lookups used in the click listener.
     */
    private void initViews() {
        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
        questionNumberText = (AppCompatTextView) findViewById(R.id.fragmentFeedbackQuestionNumberTextTv);
        questionNumberText.setText(LanguagesKeySet.getInstance().getApp_question(getResources().getString(R.string.sample_question_header_box)) + " " + 1);
        pageCountText = (AppCompatTextView) findViewById(R.id.fragmentFeedbackQuestionPageCountTv);
        descriptionText = (AppCompatTextView) findViewById(R.id.fragmentFeedbackDescriptionTv);
        nextButton = (AppCompatButton) findViewById(R.id.fragmentFeedbackNextBtn);
        previousButton = (AppCompatButton) findViewById(R.id.fragmentFeedbackPreviousBtn);
        nextButton.setText(LanguagesKeySet.getInstance().getApp_next(getResources().getString(R.string.button_next)));
        previousButton.setText(LanguagesKeySet.getInstance().getApp_previous(getResources().getString(R.string.button_previous)));
        questionHeaderLayout = (FrameLayout) findViewById(R.id.fragmentFeedbackQuestionHeaderLayout);
        navigationLayout = (LinearLayout) findViewById(R.id.fragmentFeedbackNavigationLayout);
        questionPager = (ViewPager) findViewById(R.id.fragmentFeedbackQuestionViewPager);
        rootLayout = (LinearLayout) findViewById(R.id.activityFeedbackRootLayout);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.fragmentFeedbackQuestionCirclePageIndicator);
    }

    /**
     * super finishes the activity first; a launch from a notification or the notification center
     * is then sent on through AppUtils.navigateBack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromNotification || fromNotificationCenter) {
            try {

                AppUtils.navigateBack(fromNotification, fromNotificationCenter, category, FeedbackActivity.this, BroadcastRecyclerActivity.class, moduleId, broadcast);

            } catch (Exception ex) {
                Logger.error(TAG, ex);
            }
        } else {
            ActivityUtils.finishActivity(this);
        }
    }

    /**
     * The order matters: intent extras give moduleId and broadcast to the toolbar and to loading,
     * the views must exist before listeners, loading and theming, and startTime is taken only
     * after setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initActivity();
        try {
            readIntentExtras();
            initToolbar();
            initViews();
            setupUi();
            validateAndLoad();
            applyTheme();
            TrackingManager.getInstance().refresh();

            startTime = Calendar.getInstance().getTimeInMillis();

            if (MixPanel.getInstance() != null) {
                if (fromNotification) {
                    // An extra open event is sent when the screen was opened from a push
                    // notification.
                    MixPanel.getInstance().actionPerformed(broadcast.getBroadcastID() + " - " + broadcast.getTitle() + " - FCM Clicked", null, null, null, "", null, null, null, null, null, null, null, broadcast.getBroadcastID() + " - " + broadcast.getTitle() + " - FCM Clicked", AppUtils.getModuleName(broadcast.getModuleID()), null);
                }

                MixPanel.getInstance().actionPerformed(broadcast.getBroadcastID() + " - " + broadcast.getTitle() + " - Open", null, null, null, "", null, null, null, null, null, null, null, broadcast.getBroadcastID() + " - " + broadcast.getTitle() + " - Open", AppUtils.getModuleName(broadcast.getModuleID()), null);

                MixPanel.getInstance().broadcast_click_event(broadcast.getTitle(), AppUtils.getModuleName(broadcast.getModuleID()));
            }

        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * The like item is hidden when the broadcast asks to hide its stats; the menu is still
     * inflated either way.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_quiz, menu);

        try {
            MenuItem likeItem = menu.findItem(R.id.action_like);
            if (likeItem != null && broadcast.getHideStatsView()) {
                likeItem.setVisible(false);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // Hides any loader this screen started so it does not outlive the activity.
        AppUtils.hideLoader();
        super.onDestroy();
    }

    /**
     * Home closes the screen and, for notification launches, opens the broadcast list built from
     * category and group fields. Like is ignored for archived broadcasts, but still counts as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            ActivityUtils.finishActivity(this);

            if (fromNotification || fromNotificationCenter) {
                Intent intent = AppUtils.buildBroadcastIntent(FeedbackActivity.this, category, moduleId, broadcast.getGroupType(), broadcast.getGroupID(), broadcast.getTagID(), fromNotificationCenter, fromNotification);
                startActivity(intent);
            }
            return true;
        }
        if (id == R.id.action_like) {
            if (broadcast != null && !broadcast.getIsArchived()) {
                toggleLike();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Sent on every resume, not just the first show.
            Analytics.trackScreen("Feedback", FeedbackActivity.this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * A limit of "0" means unlimited; otherwise a count at or above the limit shows a toast and
     * finishes. With limit "2" and count "2" the text reads "You already attempted 2 from Attempt
     * Limit 2". Null or non-numeric values throw and are only logged.
     */
    private void showAttemptLimitMessage() {
        try {
            String attLimit = broadcast.getAttemptLimit();
            String attCount = broadcast.getAttemptCount();

            if (Integer.parseInt(attLimit) != 0) {
                if (Integer.parseInt(attCount) >= Integer.parseInt(attLimit)) {
                    Toast.makeText(FeedbackActivity.this, (LanguagesKeySet.getInstance().getApp_survey_you_already_attempted("You already attempted " + attCount + " from Attempt Limit " + attLimit)), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Sends the answers off the UI thread and handles the result back on it. isSubmitting is set
     * in the constructor, so it is already true before execute() is called.
     */
    public class SubmitFeedbackTask extends AsyncTask<Void, Void, Void> {

        boolean submitSuccess = false;
        String result;
        String pendingMessage = "";
        private ThemeDialog progressDialog;
        /**
         * Shadows the activity's questions field; from the click listener it is the same list
         * object.
         */
        private ArrayList questions = new ArrayList();

        SubmitFeedbackTask(ArrayList feedbackData) {
            questions = feedbackData;
            isSubmitting = true;
        }


        /**
         * Runs on the worker thread; submitSuccess is true only if AppUtils.isValidResponse
         * accepts the reply.
         */
        public Void submitInBackground(Void... unused) {

            try {
                result = buildSubmitPayload(questions);
                submitSuccess = AppUtils.isValidResponse(result);

            } catch (Exception ex) {
                Logger.error(TAG, ex);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            return null;
        }

        /**
         * On success the attempt is recorded from the reply; on failure the record is queued
         * through sendFeedbackRecord and the attempt is recorded as pending, so it counts locally
         * either way. Stops early if the activity is already destroyed.
         */
        protected void onSubmitted(Void unused) {
            super.onPostExecute(unused);
            try {
                isSubmitting = false;
                if (submitSuccess) {
                    recordAttempt(result, false);
                } else {
                    if (sendFeedbackRecord(FeedbackActivity.this.questions)) {
                        recordAttempt(null, true);
                        isSubmitting = false;
                    }
                }

                if (isDestroyed()) {
                    return;
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                Logger.error(TAG, ex);
            }
        }

        /**
         * Forwards to submitInBackground so the work can be called by that name.
         */
        @Override
        protected Void doInBackground(Void[] params) {
            return submitInBackground(params);
        }

        /**
         * Runs on the UI thread and forwards to onSubmitted.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            onSubmitted(aVoid);
        }

        @Override
        protected void onPreExecute() {
            // Shows the progress display on the UI thread before the background send starts.
            super.onPreExecute();
            AppUtils.showProgress(FeedbackActivity.this, "Submitting...");
        }
    }

    /**
     * Proceeds only with a valid reply or a pending send. It shows the thank-you dialog, stores
     * attempt attemptCount + 1, and for every category except training logs read, logs the
     * attempt, queues a read event and sends analytics. attemptCount itself is not changed, so
     * with 0 earlier attempts "1" is both stored and logged.
     */
    private void recordAttempt(String result, boolean isPending) {
        try {
            if (AppUtils.isValidResponse(result) || isPending) {
                showSubmitDialog();
                saveAttempt(attemptCount);

                if (!category.equalsIgnoreCase("training")) {
                    if (shouldLogRead(isRead)) {
                        AppFlags.logAction(feedbackId, moduleId, category, Actions.getInstance().getRead(), String.valueOf(attemptCount + 1));
                    }

                    AppFlags.logAction(feedbackId, moduleId, category, Actions.getInstance().getAttempt(), String.valueOf(attemptCount + 1));

                    EventQueue.enqueue(EventQueue.createEvent(moduleId, category, Actions.getInstance().getRead(), feedbackId, title));

                    if (MixPanel.getInstance() != null) {
                        MixPanel.getInstance().actionPerformed("Feedback Attempted", null, null, null, null,
                                null, null, null, (broadcast.getTitle() + " - " + String.valueOf(attemptCount + 1)), String.valueOf(broadcast.getAttemptLimit()), null, null, broadcast.getTitle(), AppUtils.getModuleName(moduleId), null);
                        MixPanel.getInstance().quizFeedBackAttemptedEvent(AppUtils.getModuleName(moduleId), broadcast.getTitle(), "Feedback Attempted");
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Fewer than seven questions use the dot indicator and seven or more use a "1 / N" counter, so
     * 5 questions show dots and 12 show "1 / 12". The page listener is created before it is
     * attached, and an empty list builds nothing.
     */
    private void setupPager() {
        try {
            if (questions != null && questions.size() > 0) {
                if (questions.size() < 7) {
                    singlePage = true;
                }
                adapter = new QuestionPagerAdapter(getSupportFragmentManager(), category, listTitle, questions);
                setupPageListener();
                questionPager.setAdapter(adapter);
                if (singlePage) {
                    pageIndicator.setViewPager(questionPager);
                    pageIndicator.setOnPageChangeListener(pageChangeListener);
                } else {
                    pageCountText.setVisibility(View.VISIBLE);
                    pageIndicator.setVisibility(View.GONE);
                    questionPager.setOnPageChangeListener(pageChangeListener);
                    pageCountText.setText(1 + " / " + questions.size());
                }
                // With a single question the first page is also the last, so the button says
                // submit at once and is hidden for archived broadcasts.
                if (questions.size() == 1) {
                    previousButton.setVisibility(View.INVISIBLE);
                    nextButton.setText(LanguagesKeySet.getInstance().getApp_submit(getResources().getString(R.string.button_submit)));
                    if (broadcast != null && broadcast.getIsArchived()) {
                        nextButton.setVisibility(View.GONE);
                    }
                }
                // The pager opens on the first page, which has no previous page.
                previousButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Runs once the questions are final; it fills the description, builds the pager, refreshes the
     * current item and lets the description scroll.
     */
    private void showQuestions() {
        try {
            if (!TextUtils.isEmpty(description)) {
                descriptionText.setText(description);
            }
            setupPager();
            refreshCurrentItem();
            enableScrolling();
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Gives the next button, previous button and question header the same button style.
     */
    private void styleButtons() {
        try {
            applyButtonStyle(nextButton);
            applyButtonStyle(previousButton);
            applyButtonStyle(questionNumberText);
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Wires the next/submit, previous and toolbar back controls.
     */
    private void setupClickListeners() {
        try {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // What the button does depends on its current label, which
                    // updateQuestionHeader and setupPager set; next moves one page on and submit
                    // starts the checks below.
                    if (nextButton.getText().toString().equalsIgnoreCase(LanguagesKeySet.getInstance().getApp_next(getResources().getString(R.string.button_next)))) {
                        setCurrentPage(questionPager.getCurrentItem() + 1);
                    } else if (nextButton.getText().toString().equalsIgnoreCase(LanguagesKeySet.getInstance().getApp_submit(getResources().getString(R.string.button_submit)))) {
                        try {
                            // Archived broadcasts cannot be submitted.
                            if (broadcast != null && broadcast.getIsArchived()) {
                                return;
                            }

                            // ignore repeated taps within two seconds
                            try {
                                // A tap at 0 ms is accepted, one at 1500 ms is dropped and one at
                                // 2500 ms is accepted; only accepted taps move previousClickTime.
                                clickTime = System.currentTimeMillis();
                                if (clickTime - previousClickTime < 2000L) {
                                    return;
                                }
                                previousClickTime = clickTime;
                            } catch (Exception ex) {
                                Logger.error(TAG, ex);
                            }

                            // Set on every accepted tap, even if validation then fails, so the
                            // last accepted tap sets the time spent.
                            endTime = Calendar.getInstance().getTimeInMillis();

                            if (!isSubmitting) {
                                HashMap mList = collectIncompleteQuestions();
                                Logger.debug(TAG, " isSubmittingFeedback: " + !isSubmitting + " mList:" + mList.size());
                                if (mList.size() != 0) {
                                    int index = -1;
                                    // Only one missing entry is used; HashMap order is
                                    // unspecified, so the page shown is one of the missing
                                    // questions, not necessarily the lowest.
                                    Iterator iterator = mList.entrySet().iterator();
                                    if (iterator.hasNext()) {
                                        Map.Entry pair = (Map.Entry) iterator.next();
                                        index = Integer.parseInt((String) pair.getKey());
                                    }
                                    if (index != -1) {
                                        setCurrentPage(index);
                                        Toast.makeText(FeedbackActivity.this, (LanguagesKeySet.getInstance().getApp_survey_please_answer_all_questions_to_continue(getResources().getString(R.string.feedback_incomplete_msg))), Toast.LENGTH_SHORT).show();
                                    }
                                    return;
                                }
                                // Offline, the record is queued for later sending and the attempt
                                // is recorded as pending straight away.
                                if (!AppUtils.isNetworkConnected()) {
                                    isSubmitting = true;
                                    if (sendFeedbackRecord(questions)) {
                                        recordAttempt(null, true);
                                        isSubmitting = false;
                                    }
                                    return;
                                }
                                if (!isSubmitting) {
                                    // Online, the send runs in the background task, which clears
                                    // isSubmitting when it ends.
                                    new SubmitFeedbackTask(questions).execute();
                                    return;
                                }
                            }
                            // Reached only while a submission is already in progress.
                            AppUtils.showAlert(FeedbackActivity.this, croutonContainer, LanguagesKeySet.getInstance().getApp_course_please_wait_while_we_submit("Please wait while we submit..."), AlertType.PROGRESS);
                        } catch (Exception ex) {
                            Logger.error(TAG, ex);
                        }
                    }
                }
            });
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On the first page this asks for index -1, which ViewPager clamps to 0.
                    setCurrentPage(questionPager.getCurrentItem() - 1);
                }
            });
            toolbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the screen, then lets AppUtils.navigateBack decide from the
                    // notification flags where to go.
                    FeedbackActivity.this.finish();
                    ActivityUtils.finishActivity(FeedbackActivity.this);

                    try {
                        AppUtils.navigateBack(fromNotification, fromNotificationCenter, category, FeedbackActivity.this, BroadcastRecyclerActivity.class, moduleId, broadcast);
                    } catch (Exception ex) {
                        Logger.error(TAG, ex);
                    }
                }
            });
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    private void enableScrolling() {
        try {
            // Lets a long description scroll inside its own text view.
            descriptionText.setMovementMethod(new ScrollingMovementMethod());
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Styles the controls and then attaches their listeners; both need the views from initViews.
     */
    private void setupUi() {
        styleButtons();
        setupClickListeners();
    }

    /**
     * Only page selection matters; the 0-based pager index is turned into a 1-based page number
     * for the header.
     */
    private void setupPageListener() {
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                updateQuestionHeader(i + 1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };
    }

    /**
     * Shows a dialog that cannot be cancelled; OK closes this screen and, for push launches, opens
     * MotherActivity.
     */
    private void showSubmitDialog() {
        try {
            new MaterialDialog.Builder(this).title(LanguagesKeySet.getInstance().getApp_survey_feedback_submitted_successfully(getResources().getString(R.string.fragment_feedback_thank_you_header))).titleTypeface(AppUtils.getDialogStyle()).positiveText(LanguagesKeySet.getInstance().getApp_ok(getResources().getString(R.string.sample_fragment_settings_dialog_language_positive))).buttonTypeface(AppUtils.getDialogStyle()).cancelable(false).callback(new MaterialDialog.MaterialDialogCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    dialog.dismiss();
                    FeedbackActivity.this.finish();
                    ActivityUtils.finishActivity(FeedbackActivity.this);

                    if (fromNotification) {
                        Intent mIntent = new Intent(FeedbackActivity.this, MotherActivity.class);
                        startActivity(mIntent);
                    }
                }
            }).show();
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Page is 1-based. With 4 questions, page 4 shows submit and the previous button, and page 2
     * shows next. Non-last pages make next visible again even for archived broadcasts.
     */
    private void updateQuestionHeader(int page) {
        try {
            questionNumberText.setText(LanguagesKeySet.getInstance().getApp_question(getResources().getString(R.string.sample_question_header_box)) + " " + page);
            if (!singlePage) {
                pageCountText.setText(page + " / " + questions.size());
            }
            if (page == 1) {
                previousButton.setVisibility(View.INVISIBLE);
            } else {
                previousButton.setVisibility(View.VISIBLE);
            }

            if (page == questions.size()) {
                nextButton.setText(LanguagesKeySet.getInstance().getApp_submit(getResources().getString(R.string.button_submit)));
                if (broadcast != null && broadcast.getIsArchived()) {
                    nextButton.setVisibility(View.GONE);
                }
            } else {
                nextButton.setText(LanguagesKeySet.getInstance().getApp_next(getResources().getString(R.string.button_next)));
                nextButton.setVisibility(View.VISIBLE);
            }

            if (page == 1) {
                previousButton.setEnabled(false);
            } else {
                previousButton.setEnabled(true);
            }
            // A single question always ends with submit and no previous button, whatever the page
            // logic above set.
            if (questions.size() == 1) {
                previousButton.setVisibility(View.INVISIBLE);
                nextButton.setText(LanguagesKeySet.getInstance().getApp_submit(getResources().getString(R.string.button_submit)));
                if (broadcast != null && broadcast.getIsArchived()) {
                    nextButton.setVisibility(View.GONE);
                }
            }
            // Refreshes the pager after the header and buttons change.
            ActivityUtils.refreshView(questionPager);
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

}
