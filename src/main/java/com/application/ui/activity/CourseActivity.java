/*
 * Shows one training module as a list of its attachments plus grouped flashcard, quiz and feedback
 * rows, tracks the learner's completion, and launches the matching viewer for each row. onCreate
 * reads the intent into the shared universal record and builds an adapter over the still empty
 * courses list. Each onResume reloads universal from the content provider, rebuilds courses in
 * place, notifies the adapter and recomputes progress. Item clicks pass through setupItemClick,
 * which debounces, downloads missing files through downloadFile and hands off to openCourseItem,
 * whose read and attempt checks decide whether a quiz or feedback screen may open. updateProgress
 * compares completion with values kept in the ProgressStore singleton between loads and may call
 * showCompletionDialog, which picks its message from the quiz state code set in
 * addQuizAndFeedbackEntries.
 */
package com.application.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.application.beans.Actions;
import com.application.beans.Course;
import com.application.beans.FileInfo;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.QuizQuestion;
import com.application.beans.Universal;
import com.application.ui.activity.flashcard.FlashCardActivity;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ShareDialog;
import com.application.ui.view.WrapLinearLayoutManager;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import unnamed.ActivityUtils;
import unnamed.AlertType;
import unnamed.AnimatedAdapter;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.AsyncDbManager;
import unnamed.Analytics;
import unnamed.BroadcastContract;
import unnamed.CourseAdapter;
import unnamed.EventLogger;
import unnamed.FileDownloadTask;
import unnamed.FileOpener;
import unnamed.HeaderAdapter;
import unnamed.Logger;
import unnamed.ProgressStore;
import unnamed.QuizNavigator;
import unnamed.ThemeHelper;
import unnamed.AttemptContract;
import unnamed.FileReadContract;

public class CourseActivity extends BaseFontActivity {

    private static final String TAG = CourseActivity.class.getSimpleName();
    /**
     * Inner course adapter, created once by setupRecycler and wrapped by header and animation
     * adapters, so change notifications go through recyclerView.getAdapter() while the item count
     * can still be read here.
     */
    public CourseAdapter adapter3;
    /**
     * Rows shown in the list. loadCourses clears and refills this same instance, so the adapter
     * built over it sees the new rows without being replaced. File rows come first, the flashcard
     * row is inserted among them, and the quiz row and then the feedback row are appended last.
     */
    public ArrayList<Course> courses = new ArrayList<Course>();
    /**
     * Flashcard attachments grouped under one parent row; also sent to child screens and checked
     * before a quiz may open.
     */
    public ArrayList<Course> flashCardCourses = new ArrayList<>();
    public String contentId, category;
    public String moduleId;
    public Intent intent;
    public int accountType = 0;
    public FrameLayout croutonContainer;
    /**
     * Time of the latest click and of the last accepted click, in milliseconds, used by the item
     * click debounce.
     */
    long lastClickTime;
    long previousClickTime;
    public ObservableRecyclerView recyclerView;
    public WrapLinearLayoutManager layoutManager;
    public AppCompatTextView courseTitleTv, completionPercentTv, completionTv;
    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public ImageView toolbarBack;
    // variables
    public String title, viewCount;
    /**
     * Read state as text. It is filled from universal only while empty, and updateProgress sets it
     * to true once the read action is recorded; updateProgress treats 1 or true as read.
     */
    public String readStatus, likeCount;
    /**
     * Cleared by loadCourses when a file of the type the switch labels scorm has a link containing
     * a fixed remote prefix; once false it stays false for this activity.
     */
    public boolean allowDownload = true;
    public ImageView qrCodeIv;
    public AppCompatButton grievanceButton;
    public boolean isLiked = false;
    public boolean isRead = false;
    boolean fromNotification = false, fromNotificationCenter = false;
    /**
     * Module record read by almost every method; replaced by the intent parcel in parseIntent and
     * by the first matching database row in reloadUniversal.
     */
    public Universal universal = new Universal();
    /**
     * The result dialog; showResultDialog replaces it, and dismissDialog closes it from the close
     * button, the 5 second timer and onDestroy.
     */
    AlertDialog dialog;

    public String flashCardTitle;
    /**
     * Index in the attachment list of the first flashcard file, which is where the parent
     * flashcard row is inserted. It is set only while still -1, so it and flashCardTitle keep
     * their first values across reloads.
     */
    public int flashCardIndex = -1;

    /**
     * Sets the certificate-dialog flag on the in-memory record and upserts it for this module and
     * broadcast, so the next reloadUniversal also sees it as viewed and the certificate message is
     * not chosen again.
     */
    private void markCertificateViewed() {
        try {
            universal.setIsViewedCertificateDialog("1");
            ContentValues values = new ContentValues();
            values.put("_moduleid", universal.getModuleID());
            values.put("_broadcastid", universal.getBroadcastID());
            values.put("_isviewedcertificatedialog", "1");
            AsyncDbManager.getInstance().insertOrUpdate(CourseActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Create Share dialog share dialog.
     *
     * @return the share dialog
     */
    protected ShareDialog createShareDialog() {
        // Title text and row limit come from fixed strings and resources; the advertisement string
        // is handed to addShareItems as the share subject.
        String subject = getResources().getString(R.string.share_advertisement);
        return addShareItems(new ShareDialog.ShareDialogBuilder(this).grid().title("Share To "), subject).limit(R.integer.bs_initial_grid_row).build();
    }

    /**
     * Posted to run after the current message. Position -1 with animate announces the whole refilled list
     * as changed. A position without animate announces a removal, and only for positions above 0.
     */
    private void refreshItems(final int position, final boolean animate) {
        try {
            // The Handler is created on the calling thread, the main thread when reached from
            // onResume, so the notification runs only after the current callback has finished
            // changing courses.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (position != -1 && animate) {
                            // A position equal to the item count is still accepted, since an
                            // inserted row may land at the end.
                            if (recyclerView.getAdapter().getItemCount() >= position) {
                                recyclerView.getAdapter().notifyItemInserted(position);
                            }
                        } else if (position == -1 && animate) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } else if (position != -1 && !animate) {
                            if ((recyclerView.getAdapter().getItemCount() >= position) && position > 0)
                                recyclerView.getAdapter().notifyItemRemoved(position);
                        } else {
                            // Position -1 without animate announces every row of the inner adapter
                            // as inserted from index 0, and does nothing when the list is empty.
                            if (adapter3.getItemCount() > 0)
                                recyclerView.getAdapter().notifyItemRangeInserted(0, adapter3.getItemCount());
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
     * Rebuilds both lists from the attachment records in universal: flashcard-type files go to
     * flashCardCourses with their own type and description, all others to courses. After the loop
     * the grouped flashcard row and the quiz and feedback rows are added. Any exception stops the
     * rebuild where it happened and is only logged, leaving the lists partly built.
     */
    protected void loadCourses() {
        try {
            // Both lists are cleared first because onResume calls this on every return to the
            // screen; without it each return would duplicate the rows.
            courses.clear();
            flashCardCourses.clear();
            final ArrayList<FileInfo> fileInfos = universal.getmArrayListFileInfo();
            for (int i = 0; i < fileInfos.size(); i++) {
                FileInfo f = fileInfos.get(i);

                Course course = new Course();
                course.setmModuleID(f.getModuleID());
                course.setmBroadcastID(f.getBroadcastID());
                course.setmFileID(f.getFileID());
                course.setRead(f.getIsRead());
                course.setmName(f.getName());
                course.setmFilePath(f.getRemoteURLPath());
                course.setmFileLink(f.getRemoteURL());
                course.setmURL(f.getRemoteURL());
                if (AppUtils.getFileType(f.getType()) == 49) {
                    // Only the first flashcard file fixes the index and title of the parent row.
                    if (flashCardIndex == -1) {
                        flashCardIndex = i;
                        flashCardTitle = course.getmName();
                    }
                    course.setmFileType(f.getFCType());
                    course.setmDesc(f.getFCDescription());
                    course.setFlashCardFileInfo(f);
                    flashCardCourses.add(course);
                } else {
                    course.setmFileType(f.getType());
                    courses.add(course);
                }
                // Size and state code are set after the branch so they apply to rows in both
                // lists; 0 is a state code that showCompletionDialog has no case for.
                course.setmFileSize(f.getSize());
                course.setIsNoActionAttemptsInHandExhaustPass(0);

                try {
                    // A null link makes contains throw; the inner catch logs it and the loop goes
                    // on with the next file.
                    if (AppUtils.getFileType(course.getmFileType()) == 28 && course.getmFileLink().contains("https://moodle")) {
                        allowDownload = false;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

            }
            // The flashcard row must be inserted before the quiz and feedback rows are appended,
            // so its index still matches a position among files. Example: files A, F1, B, F2 with
            // F1 and F2 as flashcards give courses A, B; the row inserted at index 1 gives A,
            // flashcards, B, and then Quiz and Feedback follow.
            addFlashCardEntry();
            addQuizAndFeedbackEntries();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Reads the account type again and applies the theme to the toolbar, so it must run after
     * initToolbar has assigned toolbar.
     */
    protected void initSession() {
        try {
            accountType = ApplicationLoader.getInstance().getPreferences().getAccountType();
            ThemeHelper.getInstance(this).applyTheme(this, this, toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Called from onResume: reloads universal from the database, rebuilds the rows, notifies the
     * existing adapter only when there are rows, and recomputes completion, which may show the
     * result dialog.
     */
    private void refreshCourses() {
        try {
            reloadUniversal();
            loadCourses();
            if (courses.size() > 0) {
                setupRecycler();
            }
            updateProgress();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The loop keeps isAllRead true only while every flashcard record reports read; one unread
     * card makes it false for the rest. The parent row carries the whole flashcard list and a
     * fixed flashcard type, with no file path or link.
     */
    private void addFlashCardEntry() {
        if (!flashCardCourses.isEmpty()) {
            boolean isAllRead = true;

            for (Course flashCardCourse : flashCardCourses) {
                if (isAllRead && flashCardCourse.getFlashCardFileInfo().getIsRead()) {
                    isAllRead = true;
                } else {
                    isAllRead = false;
                }
            }

            Course parentCourse = new Course();
            parentCourse.setmModuleID(universal.getModuleID());
            parentCourse.setmBroadcastID(universal.getBroadcastID());
            parentCourse.setmFileID("0");
            parentCourse.setmFlashCard(flashCardCourses);
            parentCourse.setRead(isAllRead);
            parentCourse.setmName(flashCardTitle);
            parentCourse.setmFilePath(null);
            parentCourse.setmFileLink(null);
            parentCourse.setmURL(null);
            parentCourse.setmFileType("flashcard");
            parentCourse.setIsNoActionAttemptsInHandExhaustPass(0);

            // Adding at an index shifts later file rows down by one. flashCardIndex is within
            // range because every file before the first flashcard is already in courses.
            courses.add(flashCardIndex, parentCourse);
        }
    }

    //Adds quiz and feedback entries to the courses list when the module has such questions.
    private void addQuizAndFeedbackEntries() {
        //First check if there is any quiz questions
        boolean f = false, fback = false;

        // Any question not typed feedback produces a quiz row. Feedback questions set fback and
        // overwrite feedbackCount, so with several feedback questions the last one's attempt count
        // decides the read state.
        ArrayList<QuizQuestion> questions = universal.getmArrayListQuestions();

        int feedbackCount = 0;

        for (int i = 0; i < questions.size(); i++) {
            QuizQuestion question = questions.get(i);
            if (question.getQuestionType().equalsIgnoreCase("feedback")) {
                // A non-numeric count makes parseInt throw; the exception reaches the catch in
                // loadCourses, so neither the quiz nor the feedback row is added.
                feedbackCount = Integer.parseInt(question.getAttemptCount());
                fback = true;
            } else
                f = true;
        }

        if (f) {  //If Quiz found
            Course q = new Course();
            q.setmModuleID(universal.getModuleID());
            q.setmBroadcastID(universal.getBroadcastID());
            q.setmFileID("0");
            q.setmName("Quiz");
            q.setmFilePath(null);
            q.setmFileLink(null);
            q.setmURL(null);
            q.setmFileType("quiz");
            // Limit, count and points arrive as strings from universal; a non-numeric value throws
            // before the row is added.
            int attemptLimit = Integer.parseInt(universal.getAttemptLimit());
            int attemptCount = Integer.parseInt(universal.getAttemptCount());
            if (attemptCount > 0)
                q.setRead(true);    //If attempted or anything then consider it read...
            else
                q.setRead(false);
            q.setIsNoActionAttemptsInHandExhaustPass(0);

            int passingPoints = Integer.parseInt(universal.getPassingPoints());
            int pointsScored = Integer.parseInt(universal.getPointsScored());
            int maxPoints = Integer.parseInt(universal.getPoints());

            // The state code is derived from points and attempts and read later by
            // showCompletionDialog. Traces: passing 0 gives 4; passing 6 and scored 8 with one
            // attempt gives 3, with no attempt it stays 0; scored 4 below passing 6 with limit 2
            // and count 2 gives 2, with count 1 or with limit 0 it gives 1.
            if (passingPoints <= 0) {
                q.setIsNoActionAttemptsInHandExhaustPass(4);
            } else {

                if (pointsScored >= passingPoints) {
                    if (attemptCount > 0)
                        q.setIsNoActionAttemptsInHandExhaustPass(3);
                } else {
                    if (pointsScored < passingPoints) {

                        if (attemptLimit > 0 && attemptCount >= attemptLimit) {
                            q.setIsNoActionAttemptsInHandExhaustPass(2);
                        } else {
                            q.setIsNoActionAttemptsInHandExhaustPass(1);
                        }
                    }
                }
            }
            float percentageScored = 0;
            if (maxPoints > 0)
                try {
                    // The division is done in integers before the float assignment, so 7 of 9
                    // points gives 700 / 9 = 77 and the value is always whole.
                    percentageScored = (pointsScored * 100) / maxPoints;
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            // The score label is set only after an attempt and when the quiz has points, for
            // example (Score: 75%) for 45 of 60 points, using the localised label text.
            if (attemptCount > 0 && maxPoints > 0)
                q.setmQuizScorePer("(" + LanguagesKeySet.getInstance().getApp_course_score("Score") + ": " + String.format(Locale.ENGLISH, "%.0f", percentageScored) + "%)");

            // Quiz and feedback rows are appended after all files, so feedback is the last row
            // whenever it exists; the read checks in openCourseItem rely on that order.
            courses.add(q);
        }

        if (fback) {  //If Feedback found
            Course feedback = new Course();
            feedback.setmModuleID(universal.getModuleID());
            feedback.setmBroadcastID(universal.getBroadcastID());
            feedback.setmFileID("0");
            feedback.setmName("Feedback");
            feedback.setmFilePath(null);
            feedback.setmFileLink(null);
            feedback.setmURL(null);
            feedback.setmFileType("feedback");

            if (feedbackCount > 0) {  //If attempted feedback or not
                feedback.setRead(true);    //If attempted or anything then consider it read...
            } else
                feedback.setRead(false);

            feedback.setIsNoActionAttemptsInHandExhaustPass(0);
            courses.add(feedback);
        }
    }

    /**
     * Does nothing when no dialog was built or it is already closed, so the timer, the close
     * button and onDestroy can all call it.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * Downloads the row's file to its local path and, when the listener reports success and the
     * file is present, opens it through openCourseItem. courses_position carries the file type
     * from setupItemClick and is passed to the task and then to openCourseItem as its type.
     * Without a network connection only an alert is shown in the crouton container.
     */
    private void downloadFile(final int position, final int courses_position) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                // A file size that is not a number makes parseLong throw; the outer catch logs it
                // and nothing is downloaded.
                final FileDownloadTask fileDownloadTask = new FileDownloadTask(CourseActivity.this, false, false,
                        courses.get(position).getmFileLink(), courses.get(position).getmFilePath(), courses_position,
                        Long.parseLong(courses.get(position).getmFileSize()), TAG);
                fileDownloadTask.execute();
                fileDownloadTask.setOnDownloadListener(new FileDownloadTask.OnDownloadListener() {
                    @Override
                    public void onDownloadComplete(boolean result) {
                        // The callback can arrive after the activity is gone; returning early
                        // avoids starting a viewer or showing a toast from a destroyed activity.
                        if (isDestroyed()) {
                            return;
                        }
                        // The row is looked up again by index when the callback runs, so if
                        // onResume rebuilt courses meanwhile, whatever row is now at that index is
                        // used.
                        if (result && isFileExists(courses.get(position).getmFilePath())) {
                            Logger.debug(TAG, courses.get(position).getmFilePath());
                            openCourseItem(courses_position,position);
                        } else {
                            ActivityUtils.showToast(CourseActivity.this, LanguagesKeySet.getInstance().getApp_please_download_again_by_clicking_download(getResources().getString(R.string.file_download)));
                        }
                    }
                });
            } else {
                AppUtils.showCrouton(CourseActivity.this, croutonContainer,
                        LanguagesKeySet.getInstance().getApp_file_not_available(getResources().getString(R.string.file_not_available)), AlertType.ALERT);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Replaces universal with the first provider row matching its module and broadcast ids, then
     * copies the title, counts and like and read flags into fields and updates the title view.
     * With no matching row the current object is kept and its values are still copied; a null
     * universal skips everything.
     */
    public void reloadUniversal() {
        try {
            if (universal != null) {
                Cursor cursor = getContentResolver().query(BroadcastContract.CONTENT_URI, null, "_moduleid=? AND _broadcastid=?", new String[]{universal.getModuleID(), universal.getBroadcastID()}, null);
                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        universal = Universal.retrieveFromDatabase(cursor).get(0);
                    }
                } finally {
                    // The cursor is closed in finally so that a failure in retrieveFromDatabase
                    // does not leave it open.
                    if (cursor != null) cursor.close();
                }
                title = universal.getTitle();
                viewCount = universal.getViewCount();
                isLiked = universal.getIsLike();
                isRead = universal.getIsRead();
                // readStatus is filled only while empty, so the true written by updateProgress
                // survives later reloads.
                if (TextUtils.isEmpty(readStatus))
                    readStatus = String.valueOf(universal.getIsRead());
                likeCount = universal.getLikeCount();
                updateTitle();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Chooses the filled or outline like icon from isLiked, then wraps it and sets the tint on the
     * wrapped drawable. A missing like item makes findItem return null and the catch logs it; the
     * superclass result is returned in every case.
     */
    @Override
    public boolean prepareMenu(View v, Menu menu) {
        try {
            if (isLiked) {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
            } else {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
            }
            Drawable newIcon = DrawableCompat.wrap(menu.findItem(R.id.action_like).getIcon());
            DrawableCompat.setTint(newIcon, ContextCompat.getColor(this, R.color.login_blue));
            menu.findItem(R.id.action_like).setIcon(newIcon);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return super.prepareMenu(v, menu);
    }


    /**
     * Reads id, category, notification flags and module id from the launch intent. An empty id or
     * category finishes the activity, and a missing category extra makes toString throw, which the
     * catch turns into the same finish. universal is replaced by the parcel only for the training
     * and QuestionBank categories; otherwise the default record created with the field stays.
     */
    protected void parseIntent() {
        intent = getIntent();
        if (intent != null) {
            try {
                AppUtils.logIntent(TAG, intent);
                contentId = intent.getStringExtra("id");
                category = intent.getStringExtra("category").toString();
                fromNotification = intent.getBooleanExtra("isFromNotification", false);
                fromNotificationCenter = intent.getBooleanExtra("from_notification_center", false);
                moduleId = intent.getStringExtra("moduleId");

                // Validate the Content ID and Category
                if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(category)) {
                    finish();
                    ActivityUtils.applyExitAnimation(this);
                } else {
                    if (category.equalsIgnoreCase("training") || category.equalsIgnoreCase("QuestionBank")) {
                        universal = (Universal) intent.getParcelableExtra("universal_object");
                        // The analytics screen event needs both the source screen extra and an
                        // analytics instance.
                        if (intent.hasExtra("comingfrom")) {
                            int fromScreen = intent.getIntExtra("comingfrom", 0);
                            if (MixPanel.getInstance() != null)
                                MixPanel.getInstance().screenVisitedDetails(moduleId, universal, fromScreen);
                        }
                    }
                }

            } catch (Exception e) {
                Logger.error(TAG, e);
                finish();
                ActivityUtils.applyExitAnimation(this);
            }
        }
    }

    /**
     * Uses integer arithmetic before converting, so 45 of 60 points gives 75.0 and 2 of 3 gives
     * 66.0; with no maximum points the result is 0. Non-numeric points throw to the caller.
     */
    public float getQuizPercentage() {
        float p = 0;
        int pointsScored = Integer.parseInt(universal.getPointsScored());
        int maxPoints = Integer.parseInt(universal.getPoints());

        if (maxPoints > 0) {
            try {
                p = (pointsScored * 100) / maxPoints;
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
        return p;
    }

    /**
     * Initialise Toolbar.
     */
    private void initToolbar() {
        // The toolbar title comes from the module name, not the course title; setSupportActionBar
        // makes the options menu callbacks use this toolbar.
        toolbar = findViewById(R.id.toolbarLayout);
        toolbarTitle = findViewById(R.id.toolbarTitleTv);
        String cateTitle = AppUtils.getModuleName(moduleId);
        toolbarTitle.setText(cateTitle);

        toolbarBack = findViewById(R.id.toolbarBackIv);
        setSupportActionBar(toolbar);
    }

    /**
     * Finds every view that later methods use, so it must run before setupRecycler, initToolbar
     * and any reload that calls updateTitle or updateProgress. The grievance button is hidden
     * here.
     */
    protected void initViews() {
        croutonContainer = findViewById(R.id.croutonViewGroup);
        recyclerView = findViewById(R.id.scroll);
        courseTitleTv = findViewById(R.id.itemRecyclerCourseTitleTv);
        completionPercentTv = findViewById(R.id.fragmentCourseCompletionPercentTv);
        completionTv = findViewById(R.id.fragmentCourseCompletionTv);
        completionTv.setText(LanguagesKeySet.getInstance().getApp_course_complete("Complete"));
        layoutManager = new WrapLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        accountType = ApplicationLoader.getInstance().getPreferences().getAccountType();
        qrCodeIv = findViewById(R.id.idIVQrcode);
        grievanceButton = findViewById(R.id.createGrievanceBtn);
        grievanceButton.setVisibility(View.GONE);
    }

    /**
     * Empty here; openCourseItem calls it before every launch, so an override runs at that point.
     */
    protected void resetState() {

    }

    /**
     * Returns true when the limit is 0 or the attempts are below the limit; otherwise shows the
     * localised message with both numbers and returns false. Example: limit 3 with count 3 returns
     * false, count 2 returns true. A parse failure is logged and also returns true.
     */
    private boolean canAttemptQuiz(int position) {
        try {
            universal.getPassingPoints();
            String attemptLimit = universal.getAttemptLimit();
            String attemptCount = universal.getAttemptCount();
            universal.getPointsScored();
            if (Integer.parseInt(attemptLimit) == 0)      //If Unlimited Attempts
                return true;
            if (Integer.parseInt(attemptCount) > 0) {          //If Attempted
                if (Integer.parseInt(attemptCount) >= Integer.parseInt(attemptLimit))              //If Attempt Limit Reached
                {
                    ActivityUtils.showToast(CourseActivity.this, LanguagesKeySet.getInstance().getApp_course_quiz_already_attempted("You already attempted " + attemptCount + " from Attempt Limit " + attemptLimit));
                    return false;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return true;
    }

    /**
     * Starts from 0 and takes the attempt count of the last feedback question; any count above 0
     * blocks feedback with a toast. With no feedback question the count stays 0 and feedback is
     * allowed, as it is after a parse failure.
     */
    private boolean canAttemptFeedback(int position) {
        try {
            String attemptCount="0";
            ArrayList<QuizQuestion> questions = universal.getmArrayListQuestions();
            for (int i = 0; i < questions.size(); i++) {
                QuizQuestion question = questions.get(i);
                if (question.getQuestionType().equalsIgnoreCase("feedback"))
                    attemptCount = question.getAttemptCount();
            }

            if (Integer.parseInt(attemptCount) > 0) {          //If Attempted
                ActivityUtils.showToast(CourseActivity.this, LanguagesKeySet.getInstance().getApp_course_dialog_feedback_already_attempted("You already attempted feedback!"));
                return false;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return true;
    }

    /**
     * Returns false on every path, so in openCourseItem only canAttemptQuiz decides whether the
     * quiz opens; a non-numeric limit is logged.
     */
    private boolean checkTimeLimit(int position) {
        try {
            int elapsedTime = Integer.parseInt("0");
            int timeLimit = Integer.parseInt(universal.getTimeLimit());

            if (timeLimit > 0 && ((elapsedTime + 0) >= timeLimit)) {
                handleTimeUp(position);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return false;
    }

    /**
     * Flips the like state: the count goes up by one, or down by one without going below 0, the
     * new flag and count are upserted for the module and broadcast, and the user action is added
     * or removed. Only a new like logs an event and plays the animation, and toggleLikeState runs
     * after either change. Example: a count of 0 while liked becomes 0, not -1.
     */
    private void toggleLike() {
        try {
            if (!isLiked) {
                // A non-numeric likeCount throws here, before anything is written, and the catch
                // logs it.
                likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
                ContentValues values = new ContentValues();
                values.put("_moduleid", universal.getModuleID());
                values.put("_broadcastid", universal.getBroadcastID());
                values.put("_islike", String.valueOf(true));
                values.put("_likecount", likeCount);

                AsyncDbManager.getInstance().insertOrUpdate(CourseActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);
                isLiked = true;
                AppFlags.addUserAction(contentId, moduleId, category, Actions.getInstance().getLike(), "");
                EventLogger.log(EventLogger.createEvent(moduleId, category, Actions.getInstance().getLike(), contentId, title));
                showLikeAnimation(CourseActivity.this, R.drawable.ic_liked);
            } else if (isLiked) {
                // Decrement like count
                likeCount = String.valueOf((Integer.parseInt(likeCount) - 1) < 0 ? 0 : (Integer.parseInt(likeCount) - 1));
                ContentValues values = new ContentValues();
                values.put("_moduleid", universal.getModuleID());
                values.put("_broadcastid", universal.getBroadcastID());
                values.put("_islike", String.valueOf(false));
                values.put("_likecount", likeCount);
                AsyncDbManager.getInstance().insertOrUpdate(CourseActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);

                isLiked = false;

                AppFlags.removeUserAction(contentId, moduleId, category, Actions.getInstance().getLike(), "");
            }
            toggleLikeState();

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Matches rows by name, ignoring case; a row with a null name makes equalsIgnoreCase throw.
     */
    private boolean hasFeedbackCourse(ArrayList<Course> courses) {
        for (Course course : courses) {
            if (course.getmName().equalsIgnoreCase("Feedback")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates to launchWebView with the row's URL and position.
     */
    public void openScorm(String mUrl, int position) {
        try {
            launchWebView(mUrl, position);
        } catch (Exception e) {
            launchWebView(mUrl, position);
            Logger.error(TAG, e);
        }
    }

    /**
     * Opens the web view screen with the link and the current rows. Extras put twice under one key
     * keep the last value, so the screen receives category training and the moduleId field, not
     * contentId.
     */
    protected void launchWebView(String linkValue, int position) {
        try {
            Intent intent = new Intent(CourseActivity.this, WebViewActivity.class);
            intent.putExtra("category", category);
            intent.putExtra("moduleId", contentId);
            intent.putExtra("activityTitle", "scorm");
            intent.putExtra("link", linkValue);

            intent.putParcelableArrayListExtra("course", courses);
            intent.putExtra("position", position);
            intent.putExtra("category", "training");
            intent.putExtra("moduleId", moduleId);
            intent.putExtra("universal_object", universal);
            startActivity(intent);
            ActivityUtils.applyEnterAnimation(this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Picks the target screen by type: image, video, audio, pdf, flashcard, quiz and feedback
     * build an intent that is completed with the shared extras at the end, while office documents
     * are opened directly by FileOpener and scorm goes through openScorm, both leaving intent
     * null. Quiz and feedback open only when the read checks and the attempt checks pass;
     * otherwise a toast explains why.
     */
    public void openCourseItem(int type, int position) {
        try {
            resetState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent intent = null;
            String m = "";
            boolean allFileRead = true;
            // The message is looked up before the switch because both the quiz and the feedback
            // branches may show it.
            m = LanguagesKeySet.getInstance().getApp_course_please_read_all_the_attachment_first("Please read all the attachment first");
            switch (type) {

                case 0: // image
                    intent = new Intent(this, ImageFullScreenActivity.class);
                    ArrayList<FileInfo> fis = new ArrayList<FileInfo>();
                    // The image screen gets a one-element list built from this row, so its
                    // position extra is 0.
                    fis.add(courses.get(position).getFieInfo());
                    intent.putExtra("object", fis);
                    intent.putExtra("position", 0);
                    intent.putExtra("moduleId", moduleId);
                    intent.putExtra("category", AppUtils.getModuleName("" + moduleId));
                    break;
                case 1: // video
                    intent = new Intent(this, VideoFullScreenActivity.class);
                    intent.putExtra("path", courses.get(position).getmFilePath());
                    intent.putExtra("filelink", courses.get(position).getmFileLink());
                    intent.putExtra("filesize", courses.get(position).getmFileSize());
                    intent.putExtra("time", 0);
                    intent.putExtra("fileid", courses.get(position).getmFileID());
                    // The seek bar is hidden until the row has been read once.
                    intent.putExtra("ishideseekbar", !courses.get(position).isRead());
                    intent.putExtra("id", contentId);
                    intent.putExtra("moduleId", moduleId);
                    intent.putExtra("category", category);
                    break;
                case 2: // audio
                    intent = new Intent(this, AudioFullScreenActivity.class);
                    intent.putExtra("path", courses.get(position).getmFilePath());
                    intent.putExtra("filelink", courses.get(position).getmFileLink());
                    intent.putExtra("filesize", courses.get(position).getmFileSize());
                    intent.putExtra("time", 0);
                    intent.putExtra("fileid", courses.get(position).getmFileID());
                    intent.putExtra("ishideseekbar", !courses.get(position).isRead());
                    intent.putExtra("id", contentId);
                    intent.putExtra("moduleId", moduleId);
                    intent.putExtra("category", category);
                    intent.putExtra("position", 0);
                    intent.putExtra("course", courses);
                    break;
                case 4: // pdf
                    intent = new Intent(this, PdfRendererActivity.class);
                    intent.putExtra("id", contentId);
                    intent.putExtra("category", category);
                    intent.putExtra("moduleId", moduleId);
                    intent.putExtra("path", courses.get(position).getmFilePath());
                    intent.putExtra("filelink", courses.get(position).getmFileLink());
                    intent.putExtra("filesize", courses.get(position).getmFileSize());
                    // Pdf and office rows are marked read as soon as their viewer is started,
                    // without waiting for the user to finish.
                    markFileRead(position);
                    break;
                case 3: // word
                    // FileOpener is called only when the local file exists; markFileRead runs
                    // either way.
                    if (isFileExists(courses.get(position).getmFilePath()))
                        FileOpener.openFile(this, courses.get(position).getmFilePath(), "application/msword", "com.microsoft.office.officehubrow");
                    markFileRead(position);
                    break;
                case 6: // excel
                    if (isFileExists(courses.get(position).getmFilePath()))
                        FileOpener.openFile(this, courses.get(position).getmFilePath(), "application/vnd.ms-excel", "com.microsoft.office.officehubrow");
                    markFileRead(position);
                    break;
                case 5: // powerpoint
                    if (isFileExists(courses.get(position).getmFilePath()))
                        FileOpener.openFile(this, courses.get(position).getmFilePath(), "application/vnd.ms-powerpoint", "com.microsoft.office.officehubrow");
                    markFileRead(position);
                    break;
                case 27:
                case 28: // scorm
                    openScorm(courses.get(position).getmURL(), position);
                    break;
                case 11: // quiz
                    // Skip the quiz entry itself and the feedback entry if present
                    int lastIndex = courses.size() - 1;
                    if (hasFeedbackCourse(courses))
                        lastIndex--;
                    // allFileRead turns false at the first unread row and stays false. Example:
                    // rows A read, B unread, Quiz, Feedback give lastIndex 2, so A and B are
                    // checked and the quiz is blocked.
                    for (int i = 0; i < lastIndex; i++) {
                        if (allFileRead && courses.get(i).isRead())
                            allFileRead = true;
                        else allFileRead = false;
                    }

                    // Every flashcard entry must also be read before the quiz opens.
                    if (flashCardCourses != null && !flashCardCourses.isEmpty()) {
                        for (int i = 0; i < flashCardCourses.size(); i++) {
                            if (allFileRead && flashCardCourses.get(i).isRead())
                                allFileRead = true;
                            else allFileRead = false;
                        }
                    }

                    if (!allFileRead) {
                        ActivityUtils.showToast(CourseActivity.this, m);
                    } else if (canAttemptQuiz(position) && !checkTimeLimit(position)) {

                        intent = new Intent(this, QuizActivity.class);
                        intent.putExtra("category", "training");
                        intent.putExtra("id", contentId);
                        intent.putExtra("moduleId", moduleId);
                    }
                    break;
                case 10: // feedback
                    // Every row but the last must be read or be the feedback row itself; with
                    // feedback last, this also requires the quiz row to be read, which
                    // addQuizAndFeedbackEntries sets after one attempt.
                    for (int i = 0; i < courses.size() - 1; i++) {
                        if (allFileRead && (courses.get(i).getmName().equalsIgnoreCase("feedback") || courses.get(i).isRead()))
                            allFileRead = true;
                        else allFileRead = false;
                    }

                    if (!allFileRead) {
                        ActivityUtils.showToast(CourseActivity.this, m);
                    } else if (canAttemptFeedback(position)) {
                        intent = new Intent(this, FeedbackActivity.class);
                        intent.putExtra("category", "training");
                        intent.putExtra("id", contentId);
                        intent.putExtra("moduleId", moduleId);
                    }
                    break;
                case 49: // flashcard
                    intent = new Intent(this, FlashCardActivity.class);
                    intent.putExtra("title", flashCardTitle);
                    intent.putExtra("id", contentId);
                    intent.putExtra("category", category);
                    intent.putExtra("moduleId", moduleId);
                    intent.putExtra("path", courses.get(position).getmFilePath());
                    intent.putExtra("filelink", courses.get(position).getmFileLink());
                    intent.putExtra("filesize", courses.get(position).getmFileSize());
                    break;
            }

            // Shared extras are added last, so they replace any category, moduleId or position set
            // in the branches, and every launched screen gets the full row lists and universal.
            if (intent != null) {
                intent.putParcelableArrayListExtra("course", courses);
                intent.putParcelableArrayListExtra("course_flashcards", flashCardCourses);
                intent.putExtra("position", position);
                intent.putExtra("universal_object", universal);
                intent.putExtra("category", "training");
                intent.putExtra("moduleId", moduleId);
                startActivity(intent);

            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    protected void setupExtras() {

    }


    /**
     * The toolbar back icon runs the same back handling as the system key, then plays the exit
     * animation.
     */
    protected void setupBackButton() {
        try {
            toolbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                    ActivityUtils.applyExitAnimation(CourseActivity.this);

                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }


    /**
     * After the default back handling finishes the screen, the parent list is opened according to
     * the notification flags and QuizNavigator is started with the current rows from index 0.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            AppUtils.openParentScreen(fromNotification, fromNotificationCenter, category, this, BroadcastRecyclerActivity.class, moduleId, universal);
            QuizNavigator.create(this, this.universal, courses, 0, moduleId).start();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // ***************** ACTIVITY LIFE CYCLE METHODS ***************************//
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * ProgressStore is reset before anything loads, so the first updateProgress in onResume
     * records a baseline instead of reporting a change.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        ProgressStore.getInstance().setChanged(false);
        ProgressStore.getInstance().setProgress("0");
        ProgressStore.getInstance().setQuizPercentage("0");
        ProgressStore.getInstance().setFirstLoad(true);
        initActivity();

        try {
            // Order matters: parseIntent sets universal and the ids, initViews finds the views,
            // setupRecycler builds the adapter over the still empty courses list, and initToolbar
            // must precede initSession, which themes the toolbar. The rows themselves are filled
            // in onResume.
            parseIntent();
            initViews();
            setupRecycler();
            initToolbar();
            initSession();
            setupBackButton();
            setupExtras();
            // These analytics calls read universal, so a failure in any earlier step inside this
            // try skips them as well.
            if (MixPanel.getInstance() != null) {
                if (fromNotification)
                    MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked", null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked", AppUtils.getModuleName(universal.getModuleID()), null);
                MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - Open", null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() + " - " + universal.getTitle() + " - Open", AppUtils.getModuleName(universal.getModuleID()), null);
                MixPanel.getInstance().broadcast_click_event(universal.getTitle(), AppUtils.getModuleName(universal.getModuleID()));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Every dialog id gets a newly built share dialog.
     */
    @Override
    public Dialog onCreateDialog(final int id, final Bundle args) {
        return createShareDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_course, menu);
        try {
            MenuItem statsVisibility = menu.findItem(R.id.action_like);
            // The like item is hidden when the record asks to hide stats; the menu is shown in
            // either case.
            if (statsVisibility != null && universal.getHideStatsView())
                statsVisibility.setVisible(false);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Closes the result dialog before the window goes away, then runs AppUtils.cleanUp on
        // every destroy.
        dismissDialog();
        AppUtils.cleanUp();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent2) {
        super.onNewIntent(intent2);
        Logger.debug(TAG, "onNewIntent");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes the screen first; when it was opened from a notification the parent screen
        // is started explicitly, and QuizNavigator starts as it does on back.
        if (id == android.R.id.home) {
            finish();
            ActivityUtils.applyExitAnimation(this);
            try {
                if (fromNotification || fromNotificationCenter) {
                    startActivity(AppUtils.getParentIntent(this, category, moduleId,
                            universal.getGroupType(), universal.getGroupID(), universal.getTagID(), fromNotificationCenter, fromNotification));
                }
                QuizNavigator.create(this, this.universal, courses, 0, moduleId).start();
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            return true;
        } else if (id == R.id.action_like) {
            //If Item is Archived Disable Like/Like button
            if (universal != null && !universal.getIsArchived())
                toggleLike();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after every return from a viewer, quiz or feedback screen, so read marks and attempts
     * written there show up in the list and in the progress.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            refreshCourses();
            AppUtils.isNetworkAvailable();
            Analytics.trackScreen("Course", this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    protected void onStop() {
        // After the first stop, later updateProgress calls compare against the stored baseline
        // instead of replacing it.
        super.onStop();
        ProgressStore.getInstance().setFirstLoad(false);
    }

    private void updateTitle() {
        try {
            courseTitleTv.setText(title);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Counts read rows and notes whether quiz and feedback rows exist, then shows the rounded
     * percentage. On first load it stores progress and quiz percentage in ProgressStore as a
     * baseline; on later loads a different value sets the changed flag.
     */
    protected void updateProgress() {
        try {
            float readCount = 0f, percentCompleted = 0.0f;
            int totalCourses;
            boolean quiz = false;
            boolean feedback = false;

            if (courses != null) {
                for (int i = 0; i < courses.size(); i++) {
                    if (courses.get(i).isRead()) {
                        readCount++;
                    }
                    int type = AppUtils.getFileType(courses.get(i).getmFileType());
                    if (type == 11) {
                        // Found quiz
                        quiz = true;
                    } else if (type == 10) {
                        feedback = true;
                    }
                }
            }

            if (courses != null) {
                totalCourses = courses.size();
            } else {
                totalCourses = 0;
            }
            // If no courses
            if (totalCourses == 0) {
                completionPercentTv.setText("0%");
            } else {
                // Setup completion info
                percentCompleted = readCount * 100 / totalCourses;
                percentCompleted = BigDecimal.valueOf(percentCompleted).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
                if (percentCompleted > 100) {
                    percentCompleted = 100;
                }

                String percentageVal = String.valueOf(percentCompleted);
                String withoutDecimalPercentage = percentageVal.contains(".") ? percentageVal.substring(0, percentageVal.lastIndexOf(".")) : percentageVal;
                completionPercentTv.setText(withoutDecimalPercentage + "%");

                // With a feedback row the stored value counts one extra read row, so 2 of 3 read
                // gives 3 * 100 / 3 = 100, capped at 100. Only the stored and compared value
                // changes, not the text already shown.
                if (feedback) {
                    percentCompleted = BigDecimal.valueOf((readCount + 1) * 100 / totalCourses).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
                    if (percentCompleted > 100) {
                        percentCompleted = 100;
                    }
                }

                // Values are kept and compared as text, so a baseline of 67.0 and a new 67.0 count
                // as unchanged.
                if (ProgressStore.getInstance().isFirstLoad()) {
                    ProgressStore.getInstance().setProgress(percentCompleted + "");
                    Logger.debug(TAG, ProgressStore.getInstance().getProgress() + " Setting progress >>>>>");
                    if (quiz) {
                        ProgressStore.getInstance().setQuizPercentage(getQuizPercentage() + "");
                        Logger.debug(TAG, ProgressStore.getInstance().getQuizPercentage() + " Setting Q percentage >>>>>");
                    }
                } else {
                    if (!ProgressStore.getInstance().getProgress().equalsIgnoreCase(percentCompleted + "")) {
                        ProgressStore.getInstance().setChanged(true);
                        Logger.debug(TAG, ProgressStore.getInstance().getProgress() + " Changed detected progress >>>>>" + percentCompleted);
                    }
                    if (quiz) {
                        if (!ProgressStore.getInstance().getQuizPercentage().equalsIgnoreCase(getQuizPercentage() + "")) {
                            ProgressStore.getInstance().setChanged(true);
                            Logger.debug(TAG, ProgressStore.getInstance().getQuizPercentage() + " Changed detected quiz>>>>>" + getQuizPercentage());
                        }
                    }
                }

            }

            // A module without a quiz is marked read once it reaches 100 percent;
            // readActionHandled, cleared on each item click, limits this to one write per click.
            // The user action is added only when canMarkAsRead accepts the current read flag, but
            // the database read flag is written either way.
            if (percentCompleted >= 100f && !quiz) {
                if (!AppFlags.readActionHandled) {
                    if (readStatus == null) readStatus = "";
                    boolean readFlag = readStatus.equalsIgnoreCase("1") || readStatus.equalsIgnoreCase("true");

                    if (canMarkAsRead(readFlag)) {
                        AppFlags.addUserAction(contentId, moduleId, category, Actions.getInstance().getRead(), "");
                        readStatus = "true";
                    }
                    AppFlags.readActionHandled = true;
                    ContentValues values = new ContentValues();
                    values.put("_moduleid", moduleId);
                    values.put("_broadcastid", contentId);
                    values.put("_isread", String.valueOf(true));
                    AsyncDbManager.getInstance().insertOrUpdate(CourseActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);
                }
            }

            // After the first load, a change stores the new progress and goes on to the dialog;
            // otherwise the dialog is reached only while the quiz-attempted preference is set.
            if (!ProgressStore.getInstance().isFirstLoad() && ProgressStore.getInstance().isChanged()) {
                ProgressStore.getInstance().setProgress(percentCompleted + "");
            } else if (!ApplicationLoader.getInstance().getPreferences().isQuizAttempted()) {
                return;
            }

            showCompletionDialog(percentCompleted, quiz);

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The first call wraps the adapter in header and animation adapters and attaches the click
     * listener; later calls only post a full refresh, because courses is the same list the adapter
     * already holds.
     */
    private void setupRecycler() {
        try {
            if (adapter3 == null) {
                adapter3 = new CourseAdapter(this, courses);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setHasFixedSize(false);
                HeaderAdapter headerAdapter = new HeaderAdapter(adapter3);
                AnimatedAdapter animatedAdapter2 = new AnimatedAdapter(headerAdapter);
                recyclerView.setAdapter(animatedAdapter2);
                setupItemClick();
            } else {
                refreshItems(-1, true);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Attaches one listener to the inner adapter; setupRecycler calls this only when the adapter
     * is first created, so reloads do not add listeners.
     */
    private void setupItemClick() {
        try {
            if (adapter3 != null) {
                //Attach a click listener to the course items
                adapter3.setOnItemClickListener(new CourseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        try {
                            lastClickTime = System.currentTimeMillis();
                            // Clicks within 600 ms of the last accepted one are ignored, and only
                            // accepted clicks move previousClickTime: clicks at 1000 and 1400 open
                            // once, and a click at 1700 opens again.
                            if (lastClickTime - previousClickTime < 600) {
                                return;
                            }
                            previousClickTime = lastClickTime;
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }

                        try {
                            // Cleared so that the next updateProgress may record the read action
                            // again.
                            AppFlags.readActionHandled = false;
                            if (view.getId() == R.id.itemRecyclerCourseRootLayout) {
                                final int type = AppUtils.getFileType(courses.get(position).getmFileType());


                                // The flashcard parent row is recognised by its name, before its
                                // type is looked at.
                                if (courses.get(position).getmName().equalsIgnoreCase(flashCardTitle)) {
                                    openCourseItem(49, position);
                                    return;
                                }

                                if (type == 11) {
                                    //Assessment clicked
                                    openCourseItem(type, position);
                                } else if (type == 10) {
                                    //Feedback clicked
                                    openCourseItem(type, position);
                                } else if (type != 28 && type != 27 && type != 1 && type != 2 && type != 0 && type != 49) {
                                    // Rows of the remaining types need a local copy: a missing
                                    // file is downloaded first and opened by the download
                                    // callback, an existing one is opened now.
                                    if (!isFileExists(courses.get(position).getmFilePath())) {
                                        Logger.debug(TAG, "downloadFileInBackground 940");
                                        downloadFile(position, type);
                                    } else {
                                        Logger.debug(TAG, "Online Mode Exists " + courses.get(position).getmFilePath());
                                        openCourseItem(type, position);
                                    }
                                } else {
                                    //open full screen
                                    openCourseItem(type, position);
                                }
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Shakes the view sideways over one second, with offsets shrinking from 25 to 6 pixels before
     * returning to 0.
     */
    public void scaleViewShakeHorizontal(View view) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
        scaleXAnimator.setDuration(1000);
        scaleXAnimator.start();
    }

    /**
     * Shows nothing below 100 percent. With a quiz it acts only while the quiz-attempted
     * preference is set, clears it, and picks the message from the quiz row's state code. Without
     * a quiz it shows the course completion message, or the certificate message on the first view
     * when a certificate threshold is configured.
     */
    private void showCompletionDialog(float mProgress, boolean ShowTimer) {
        String title = LanguagesKeySet.getInstance().getApp_course_dialog_congo_title(getResources().getString(R.string.animation_dialog_congo_title));
        String headingFailed = LanguagesKeySet.getInstance().getApp_course_dialog_failed_title(getResources().getString(R.string.animation_dialog_failed_title));
        String messageCranberry = LanguagesKeySet.getInstance().getApp_course_dialog_not_clear_quiz_exhausted_attempts(getResources().getString(R.string.animation_dialog_not_clear_quiz_exhausted_attempts));
        String messageMinPass = LanguagesKeySet.getInstance().getApp_course_dialog_not_clear_quiz(getResources().getString(R.string.animation_dialog_not_clear_quiz));
        String messageCompleteQuiz = LanguagesKeySet.getInstance().getApp_course_dialog_clear_quiz(getResources().getString(R.string.animation_dialog_clear_quiz));
        String messageCompleteQuizOnly = LanguagesKeySet.getInstance().getApp_course_dialog_completed_quiz(getResources().getString(R.string.animation_dialog_completed_quiz));
        String messageCompleteCourseOnly = LanguagesKeySet.getInstance().getApp_course_dialog_completed_course(getResources().getString(R.string.animation_dialog_completed_course));
        String messageCompleteQuizCertificate = LanguagesKeySet.getInstance().getApp_course_dialog_clear_quiz_with_certificate(getResources().getString(R.string.animation_dialog_clear_quiz_with_certificate));
        String messageCompleteCourseCertificate = LanguagesKeySet.getInstance().getApp_course_dialog_completed_course_with_certificate(getResources().getString(R.string.animation_dialog_completed_course_with_certificate));
        int animationDrawableId = -1;
        Logger.debug(TAG, "Attempt tag " + ApplicationLoader.getInstance().getPreferences().isQuizAttempted());
        Logger.debug(TAG, "Attempt tag  mProgress :" + mProgress);
        Logger.debug(TAG, "Attempt tag  PassingPercentage :" + universal.getCertificatePassingPercentage());
        Logger.debug(TAG, "Attempt tag IsViewedCertificateDialog :" + universal.getIsViewedCertificateDialog());
        Logger.debug(TAG, "Attempt tag PassingPoints :" + universal.getPassingPoints());
        Logger.debug(TAG, "Attempt tag PointsScored :" + universal.getPointsScored());
        Logger.debug(TAG, "Attempt tag Got Points :" + universal.getPoints());
        Logger.debug(TAG, "Attempt tag FeedbacksCount :" + universal.getFeedbacksCount());


        if (mProgress >= 100) {

            // A certificate is configured whenever the threshold is 0 or more; a non-numeric
            // threshold throws to the caller.
            boolean isLoadCertificate = Integer.parseInt(universal.getCertificatePassingPercentage()) > -1;

            if (ShowTimer) {
                if (ApplicationLoader.getInstance().getPreferences().isQuizAttempted()) {
                    // The preference is cleared before any dialog so that returning to the screen
                    // again does not repeat it.
                    ApplicationLoader.getInstance().getPreferences().setQuizAttempted(false);
                    if (mProgress >= 100) {
                        try {
                            if (courses != null) {
                                for (int i = 0; i < courses.size(); i++) {
                                    if (AppUtils.getFileType(courses.get(i).getmFileType()) == 11) {
                                        Course quiz = courses.get(i);
                                        if (quiz.getmName().equalsIgnoreCase("Quiz")) {
                                            Logger.debug(TAG, "CODE " + quiz.getIsNoActionAttemptsInHandExhaustPass());
                                            switch (quiz.getIsNoActionAttemptsInHandExhaustPass()) {
                                                case 4:
                                                    ProgressStore.getInstance().setChanged(false);
                                                    showResultDialog(title, messageCompleteQuizOnly, R.drawable.course, true, false);
                                                    break;

                                                case 1://Attempt Quiz
                                                    ProgressStore.getInstance().setChanged(false);
                                                    showResultDialog(headingFailed, messageMinPass, R.drawable.warning, false, true);
                                                    break;

                                                case 2://attempt limit exhausted
                                                    ProgressStore.getInstance().setChanged(false);
                                                    showResultDialog(headingFailed, messageCranberry, R.drawable.warning, false, true);
                                                    break;

                                                case 3://Completed
                                                    // Certificate example with threshold 60: a quiz at
                                                    // 75 percent shows the certificate message only if
                                                    // the quiz baseline stored at first load was below
                                                    // 60, such as 50.0; with a baseline of 70.0 no
                                                    // certificate message is shown from this branch.
                                                    if (isLoadCertificate) {
                                                        if (!universal.getIsViewedCertificateDialog()) {
                                                            float minPassingApercentage = Float.valueOf(universal.getCertificatePassingPercentage());
                                                            float quizPercentage = getQuizPercentage();

                                                            Logger.debug(TAG, "Quiz percentage : " + quizPercentage);
                                                            Logger.debug(TAG, "Quiz passing percentage : " + minPassingApercentage);
                                                            Logger.debug(TAG, ProgressStore.getInstance().getQuizPercentage());

                                                            if (quizPercentage >= minPassingApercentage) {
                                                                if (Float.valueOf(ProgressStore.getInstance().getQuizPercentage()) >= minPassingApercentage) {
                                                                    ProgressStore.getInstance().setChanged(false);
                                                                } else {
                                                                    markCertificateViewed();
                                                                    ProgressStore.getInstance().setChanged(false);
                                                                    showResultDialog(title, messageCompleteQuizCertificate, R.drawable.medal, true, false);
                                                                    break;
                                                                }
                                                            } else {
                                                                ProgressStore.getInstance().setChanged(false);
                                                            }
                                                        } else {
                                                            ProgressStore.getInstance().setChanged(false);
                                                            showResultDialog(title, messageCompleteQuiz, R.drawable.course, true, false);
                                                            break;
                                                        }
                                                    } else
                                                        ProgressStore.getInstance().setChanged(false);
                                                    showResultDialog(title, messageCompleteQuiz, R.drawable.medal, true, false);
                                            }

                                        }
                                    }
                                }

                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Without a quiz the celebration always runs; the first certificate view swaps in
                // the medal and certificate message, marks it viewed and turns off the shake.
                animationDrawableId = R.drawable.course;
                String msg = messageCompleteCourseOnly;
                boolean isCongratzLayoutVisible = true;
                if (isLoadCertificate) {
                    if (!universal.getIsViewedCertificateDialog()) {
                        msg = messageCompleteCourseCertificate;
                        markCertificateViewed();
                        ProgressStore.getInstance().setChanged(false);
                        animationDrawableId = R.drawable.medal;
                        isCongratzLayoutVisible = false;
                    } else
                        ProgressStore.getInstance().setChanged(false);
                } else
                    ProgressStore.getInstance().setChanged(false);

                showResultDialog(title, msg, animationDrawableId, true, isCongratzLayoutVisible);
            }

        }
    }

    /**
     * Builds a non-cancelable dialog from the course layout with the given image, title and
     * message; the image shakes when isCongratzLayoutVisible is true and two confetti emitters run
     * when isCelebration is true. The dialog closes from its close button or after 5 seconds, and
     * both paths reset the confetti first.
     */
    private void showResultDialog(final String titleStr, String messageStr, int imageId, boolean isCelebration, boolean isCongratzLayoutVisible) {
        Point size = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(size);

        int deviceWidth = size.x;
        int deviceHeight = size.y;

        AlertDialog.Builder builder = new AlertDialog.Builder(CourseActivity.this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.layout_course_dialog, null);
        builder.setView(dialogLayout);
        builder.setCancelable(false);

        final TextView close = (AppCompatTextView) dialogLayout.findViewById(R.id.close_dialog);

        final ImageView viewThumb = (ImageView) dialogLayout.findViewById(R.id.iv_thumb);
        final TextView viewTitle = (TextView) dialogLayout.findViewById(R.id.tv_dialog_title);
        final TextView viewMessage = (TextView) dialogLayout.findViewById(R.id.tv_dialog_message);

        viewThumb.setImageResource(imageId);
        viewTitle.setText(titleStr);
        viewMessage.setText(messageStr);

        final KonfettiView confettiView = (KonfettiView) dialogLayout.findViewById(R.id.konfettiView);
        final KonfettiView confettiView1 = (KonfettiView) dialogLayout.findViewById(R.id.konfettiView1);

        // Add necessary animations
        if (isCongratzLayoutVisible) {
            scaleViewShakeHorizontal(viewThumb);
        }

        if (isCelebration) {
            int red = 0xFFFF0000;
            int blue = 0xFF0000FF;
            Shape[] shapeType = {Shape.RECT, Shape.CIRCLE};

            // Emitters sit at 10 percent of the width and at 90 percent minus 50 pixels, 35
            // percent down: on a 1080 by 1920 screen, at 108,672 and 922,672. Each streams 50
            // particles per second for one second, and each particle lives 3 seconds.
            confettiView.build().addColors(red, blue).setDirection(0.0, 359.0).setSpeed(1f, 5f).setFadeOutEnabled(true).setTimeToLive(3000L).addShapes(shapeType).addSizes(new Size(12, 5f)).setPosition(deviceWidth * 0.1f, deviceHeight * 0.35f).streamFor(50, 1000L);
            confettiView1.build().addColors(red, blue).setDirection(0.0, 359.0).setSpeed(1f, 5f).setFadeOutEnabled(true).setTimeToLive(3000L).addShapes(shapeType).addSizes(new Size(10, 5f)).setPosition(deviceWidth * 0.9f - 50f, deviceHeight * 0.35f).streamFor(50, 1000L);

            confettiView.setVisibility(View.VISIBLE);
            confettiView1.setVisibility(View.VISIBLE);
        }

        dialog = builder.create();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    confettiView.reset();
                    confettiView1.reset();
                } catch (Exception e) {
                    Logger.debug(TAG, e.getMessage());
                }
                dismissDialog();
            }
        });

        // Animation and transparent background are set on the window before show, so the first
        // appearance already uses them.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogThemeUpDown;

        //Make dialog background transparent....
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // The close button does not cancel this timer; when it fires, dismissDialog checks whether
        // the dialog field is still showing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    confettiView.reset();
                    confettiView1.reset();
                } catch (Exception e) {
                    Logger.debug(TAG, e.getMessage());
                }
                dismissDialog();
            }
        }, 5000);
    }


    /**
     * Records the attempt with 0 points, then picks the message: the plain time-up text, or, when
     * canAttemptQuiz still allows attempts, the text saying the timer restarts next time.
     * canAttemptQuiz reads universal, which this method does not reload, so it sees the count from
     * before this write.
     */
    private void handleTimeUp(int position) {
        try {
            updateAttemptCount(position, "0");
            String str = LanguagesKeySet.getInstance().getApp_course_time_limit_for_quiz_is_up(getResources().getString(R.string.fragment_quiztimes_up_header));
            if (canAttemptQuiz(position))
                str = LanguagesKeySet.getInstance().getApp_course_time_limit_for_quiz_is_up_your_quiz_timer_will_restart_in_your_next_attempt("Time Limit for Quiz is Up! Your quiz timer will restart in your next attempt.");
            ActivityUtils.showToast(CourseActivity.this, str);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Only the training category is written. The count goes up by one but not past the limit:
     * count 2 with limit 3 stores 3, and count 3 with limit 3 also stores 3. A non-numeric limit
     * is logged and the incremented count is stored unchanged.
     */
    private void updateAttemptCount(final int position, final String pointsScored) {
        try {
            if (category.equalsIgnoreCase("training")) {

                int attemptCount = Integer.parseInt(universal.getAttemptCount()) + 1;
                try {
                    int attemptLimit = Integer.parseInt(universal.getAttemptLimit());
                    if (attemptCount > attemptLimit)
                        attemptCount = attemptLimit;
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                // Prepare values
                ContentValues fileValues = new ContentValues();
                fileValues.put("_attemptcount", String.valueOf(attemptCount));
                fileValues.put("_pointsscored", pointsScored);
                fileValues.put("_moduleid", universal.getModuleID());
                fileValues.put("_broadcastid", universal.getBroadcastID());
                AsyncDbManager.getInstance().insertOrUpdate(CourseActivity.this, getContentResolver(), AttemptContract.CONTENT_URI, fileValues, false, "", null);


            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Only the training category is written. The read flag is upserted by file id; when the module
     * is not archived, canMarkAsViewed receives the row's read state from before this call. The
     * row is marked read in memory last, so the quiz and feedback checks see it without a reload.
     */
    private void markFileRead(int position) {
        try {
            if (category.equalsIgnoreCase("training")) {
                ContentValues values = new ContentValues();
                values.put("_fileid", courses.get(position).getmFileID());
                values.put("_isread", String.valueOf(true));
                AsyncDbManager.getInstance().insertOrUpdate(CourseActivity.this, getContentResolver(), FileReadContract.CONTENT_URI, values, false, "", null);
                if (universal != null && !universal.getIsArchived()) {

                    if (canMarkAsViewed(courses.get(position).isRead()))
                    {
                        AppFlags.addFileAction(courses.get(position).getmFileID(), Actions.getInstance().getView(), "1");
                    }

                    if (MixPanel.getInstance() != null) {
                        MixPanel.getInstance().actionPerformed(courses.get(position).getmFileID() + " File Opened", null, null, null, courses.get(position).getmName(), courses.get(position).getmFileID(), courses.get(position).getmFileType(), null, null, null, null, null, this.universal.getTitle(), AppUtils.getModuleName(moduleId), null);
                        MixPanel.getInstance().file_click_event(courses.get(position).getmFileType(), AppUtils.getModuleName(moduleId), this.universal.getTitle(), "File Opened");
                    }
                }
                courses.get(position).setRead(true);

            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

}
