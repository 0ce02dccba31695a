/*
 * Shows the result of a finished quiz: score, time taken and number of right answers from the
 * launch extras, plus a pager of the wrongly answered questions. From here the user can page
 * forward, finish, retake, or move on to the next quiz in a course list. onCreate binds views and
 * listeners before reading the extras, because readIntentExtras ends in updateButtons, which
 * writes into those views. The footer button's visible label is also its state: updateButtons,
 * setupPager and updateForPage set it, and the click handler picks an action by comparing the
 * current text with each localized label. The toolbar text leads to finishing, to the next
 * training quiz through QuizNavigator, or, for the question bank, to fetchQuizResult, which
 * downloads the next assessment and passes it to openNextQuiz.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.application.beans.Actions;
import com.application.beans.Course;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.QuizQuestion;
import com.application.beans.Universal;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.CirclePageIndicator;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.ApiRequestTask;
import unnamed.Analytics;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.DependentBroadcastHelper;
import unnamed.JsonObject;
import unnamed.Logger;
import unnamed.QuizContract;
import unnamed.QuizNavigator;
import unnamed.QuizPagerAdapter;
import unnamed.ThemeHelper;

/**
 * Relies on the inherited setupActivity, applyButtonTheme and getCategoryName, none of which is
 * defined in this class.
 */
public class QuizScoreActivity extends BaseActivity {
    /**
     * Tag for every Logger call, also passed to ApiRequestTask.
     */
    private static final String TAG = QuizScoreActivity.class.getSimpleName();

    // toolbar
    private Toolbar toolbar;
    private AppCompatTextView toolbarTitleTv;
    private ImageView toolbarBackIv;
    private AppCompatTextView nextTextTv;
    // END toolbar


    private FrameLayout croutonViewGroup;
    private FrameLayout rootLayout;
    private AppCompatButton nextButton;
    private AppCompatButton previousButton;
    private AppCompatTextView timeTakenTv;
    private AppCompatTextView timeTakenInTv;
    private AppCompatTextView totalScoreTv;
    private AppCompatTextView totalScoreTextTv;
    private AppCompatTextView correctAnswerTv;
    private AppCompatTextView correctAnswerTextTv;
    private AppCompatTextView goofedUpAtTv;
    private RelativeLayout parentLayout;
    private ProgressWheel progressWheel;

    private ViewPager viewPager;
    private CirclePageIndicator circlePageIndicator;
    private QuizPagerAdapter pagerAdapter;
    private AppCompatTextView pageCountTv;

    /**
     * Set by setupPager when fewer than 7 questions are paged. When true, the circle indicator
     * tracks the page and updateForPage leaves pageCountTv alone.
     */
    private boolean useCirclePageIndicator = false;

    /**
     * Built by createPageListener inside setupPager and attached either to the circle indicator or
     * to the pager, never to both.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private String timeTaken;
    private String points;
    private String totalPoints;
    /**
     * Question count and wrong-answer count as strings, parsed by updateButtons to show their
     * difference. They start at "0", but readIntentExtras replaces them with the extras, which are
     * null when absent.
     */
    private String total = "0";
    private String totalInCorrect = "0";

    /**
     * The wrongly answered questions. Its size is the page count used by the pager, the page text
     * and the last-page test in updateForPage.
     */
    private ArrayList<QuizQuestion> incorrectQuestions;

    /**
     * Starts as an empty object and is replaced only when the launch intent carries
     * universal_object. Attempt limit, passing points, scored points and the retake extras are all
     * read from it.
     */
    private Universal quizData = new Universal();
    private String category, moduleId;
    /**
     * Flags from the launch intent. canRetake is set only in updateButtons and decides whether the
     * last page offers a retake.
     */
    private boolean isCourse = true, isQuestionBank = true, canRetake = false, isFromNotification = false, showCorrectAnswer = false, showAnswers = false;
    /**
     * Label chosen by updateButtons for the last page when there are two or more pages.
     * updateForPage puts it back on reaching the last page, overriding its own choice.
     */
    private CharSequence finalActionLabel;
    /**
     * Ordered list of quizzes. position indexes the current one, and position + 1 is the quiz the
     * toolbar text leads to.
     */
    private ArrayList<Course> courseList;

    private Intent intent;
    /**
     * -1 means no position was passed. Each branch that navigates within courseList checks for it
     * first.
     */
    private int position = -1;

    /**
     * Applies the theme to the activity and the toolbar. It runs last in onCreate, after
     * bindToolbar has set toolbar.
     */
    private void setupHelper() {
        try {
            ThemeHelper.getInstance(this).applyTheme(QuizScoreActivity.this, this, toolbar);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    private void setCurrentPage(int i) {
        viewPager.setCurrentItem(i, true);
    }

    /**
     * Reads the result values and flags from the launch intent, decides whether the toolbar next
     * text appears, then calls updateButtons to fill the score views. It must run after bindViews,
     * since it writes to nextTextTv and updateButtons writes to the other views.
     */
    private void readIntentExtras() {
        try {
            intent = getIntent();
            isCourse = intent.getBooleanExtra("Course", false);
            isQuestionBank = intent.getBooleanExtra("QuestionBank", false);
            isFromNotification = intent.getBooleanExtra("isFromNotification", false);
            showCorrectAnswer = intent.getBooleanExtra("showCorrectAnswer", false);

            timeTaken = intent.getStringExtra("timeTaken");
            points = intent.getStringExtra("points");
            totalPoints = intent.getStringExtra("totalPoints");
            total = intent.getStringExtra("total");
            totalInCorrect = intent.getStringExtra("totalInCorrect");
            // Null when the extra is absent, which makes updateButtons hide the pager.
            incorrectQuestions = intent.getParcelableArrayListExtra("quizInCorrect");

            moduleId = intent.getStringExtra("moduleId");
            Logger.log(TAG, showCorrectAnswer + " >>>>> isShowCorrectAnswer >>>> ");
            // showAnswers keeps the launch value because showCorrectAnswer is overwritten below.
            // It is the flag the pager adapter receives.
            if (showCorrectAnswer) {
                showAnswers = true;
            }

            if (intent.hasExtra("universal_object")) {
                quizData = intent.getParcelableExtra("universal_object");
            }


            // Prefixing an empty string turns a missing extra into the text "null", so the
            // equalsIgnoreCase calls below never meet a null reference.
            category = "" + intent.getStringExtra("category");
            try {
                if (category.equalsIgnoreCase("training") || category.equalsIgnoreCase("QuestionBank")) {
                    courseList = intent.getParcelableArrayListExtra("course");
                    position = intent.getIntExtra("position", -1);
                    // The toolbar text is made visible only when a quiz follows this one. With 4
                    // courses at position 2, 4 > 3 and it shows; at position 3 it is not made
                    // visible here.
                    if (courseList != null && courseList.size() > 0) {
                        if (position != -1) {
                            if (courseList.size() > (position + 1)) {
                                nextTextTv.setVisibility(View.VISIBLE);
                                // Question-bank quizzes relabel it with the done text built from
                                // button_submit__. Training keeps the Next text set in bindViews.
                                if (category.equalsIgnoreCase("QuestionBank")) {
                                    nextTextTv.setText(LanguagesKeySet.getInstance().getApp_done(
                                            getResources().getString(R.string.button_submit__)));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
            // Incorrect answers are always shown on the score screen
            showCorrectAnswer = true;
            // Runs here so the score views are filled with the values just read, after
            // showCorrectAnswer has been forced.
            updateButtons();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }


    /**
     * Binds the toolbar and sets the localized title. toolbar must exist before setupHelper themes
     * it.
     */
    public void bindToolbar() {
        toolbar = findViewById(R.id.toolbarLayout);
        toolbarTitleTv = findViewById(R.id.toolbarTitleTv);
        toolbarTitleTv.setText(LanguagesKeySet.getInstance().getApp_quiz(
                getResources().getString(R.string.QuizActivityTitle)));
        toolbarBackIv = findViewById(R.id.toolbarBackIv);
        setSupportActionBar(toolbar);
    }

    /**
     * Looks up the views the rest of the activity writes to and sets the labels that never change.
     * The toolbar text starts as Next, and readIntentExtras or updateButtons may replace it.
     */
    private void bindViews() {
        try {
            croutonViewGroup = findViewById(R.id.croutonViewGroup);
            rootLayout = findViewById(R.id.fragmentQuizScoreRootLayout);
            nextButton = findViewById(R.id.fragmentQuizScoreNextBtn);
            previousButton = findViewById(R.id.fragmentQuizScorePreviousBtn);
            previousButton.setText(LanguagesKeySet.getInstance().getApp_previous(
                    getResources().getString(R.string.button_previous)));
            timeTakenTv = findViewById(R.id.fragmentQuizScoreTimeTakenTv);
            timeTakenInTv = findViewById(R.id.fragmentQuizScoreTimeTakenInTv);
            totalScoreTv = findViewById(R.id.fragmentQuizScoreTotalScoreTv);
            totalScoreTextTv = findViewById(R.id.fragmentQuizScoreTotalScoreTextTv);
            totalScoreTextTv.setText(LanguagesKeySet.getInstance().getApp_course_total_score(
                    getResources().getString(R.string.sample_quiz_score_header_score)));
            correctAnswerTv = findViewById(R.id.fragmentQuizScoreCorrectAnswerTv);
            correctAnswerTextTv = findViewById(R.id.fragmentQuizScoreCorrectAnswerTextTv);
            correctAnswerTextTv.setText(LanguagesKeySet.getInstance().getApp_course_answers_right(
                    getResources().getString(R.string.sample_quiz_score_correct_answer_text)));
            goofedUpAtTv = findViewById(R.id.fragmentQuizScoreGoofedUpAtTv);
            goofedUpAtTv.setText(LanguagesKeySet.getInstance().getApp_course_find_out_which_questions_you_answered_incorrect(
                    getResources().getString(R.string.sample_quiz_score_goofed_up_at)));
            viewPager = findViewById(R.id.fragmentQuizScoreQuestionViewPager);
            circlePageIndicator = findViewById(R.id.fragmentQuizScoreQuestionCirclePageIndicator);
            pageCountTv = findViewById(R.id.fragmentQuizScoreQuestionPageCountTv);
            nextTextTv = findViewById(R.id.toolBarNextTv);
            nextTextTv.setText(LanguagesKeySet.getInstance().getApp_next("Next"));
            progressWheel = findViewById(R.id.fragmentQuizScoreProgress);
            parentLayout = findViewById(R.id.fragmentQuizScoreParentLayout);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    /**
     * Checks the current quiz's attempt limit from quizData. A limit of 0 means unlimited. For
     * example, limit 3 with count 3 returns false, and count 2 returns true. A count of 0 never
     * blocks, and values that cannot be parsed fall through to true.
     */
    public boolean isAttemptAllowed() {
        try {
            int AttemptLimit = Integer.parseInt(quizData.getAttemptLimit());
            int AttemptCount = Integer.parseInt(quizData.getAttemptCount());
            if (AttemptLimit == 0) {
                return true;
            } else {
                if (AttemptCount > 0 && AttemptCount >= AttemptLimit) {
                    return false;
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return true;
    }

    /**
     * Decides whether the quiz at index po may be opened, using the row the quiz content provider
     * holds for that broadcast id and category. Without a row every value stays "0", which means
     * no limit and returns true.
     */
    private boolean canAttemptQuiz(int po) {
        try {
            Cursor cursor = getContentResolver().query(QuizContract.CONTENT_URI, null, "_training_quiz_id=? AND _training_type=?", new String[]{courseList.get(po).getmBroadcastID(), category}, null);
            String passing_points = "0";
            String attempt = "0";
            String attemptCount = "0";
            String pointsScored = "0";
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // Only the first matching row is read.
                    cursor.moveToFirst();
                    passing_points = cursor.getString(cursor.getColumnIndex("_training_quiz_passing_points"));
                    attempt = cursor.getString(cursor.getColumnIndex("_training_quiz_attempt"));
                    attemptCount = cursor.getString(cursor.getColumnIndex("_training_quiz_attempt_count"));
                    pointsScored = cursor.getString(cursor.getColumnIndex("_training_quiz_score"));
                }

            }
            if (cursor != null) {
                cursor.close();
            }
            // Parsed only after the cursor is closed. A non-numeric value is logged and ends at
            // the final return true.
            int AttemptLimit = Integer.parseInt(attempt);
            if (AttemptLimit == 0) {
                return true;
            } else {
                int AttemptCount = Integer.parseInt(attemptCount);
                // Limit reached: with attempt "2" and count "2", the user sees the message and the
                // method returns false. This is the only branch that returns false.
                if (AttemptCount > 0 && AttemptCount >= AttemptLimit) {
                    ActivityUtils.showMessage(QuizScoreActivity.this, "You already attempted " + attemptCount + " from Attempt Limit " + attempt);
                    return false;
                } else {
                    int passingPoints = Integer.parseInt(passing_points);
                    // With passing points set and an earlier attempt, a score at or above them
                    // returns true here. With passing 5 and scored 4 this return is skipped, and
                    // the method reaches the final return true.
                    if (passingPoints > 0 && AttemptCount > 0) {
                        int PointScored = Integer.parseInt(pointsScored);
                        if (PointScored >= passingPoints) {
                            return true;
                        }
                    } else {
                        if (passingPoints == 0 && AttemptCount >= 0) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return true;
    }

    /**
     * Scans quizData's questions for the feedback type; when several exist, the last one's attempt
     * count wins. Returns false once that count is above 0. Returns true when there is no feedback
     * question, when the count is 0, or when parsing or the scan fails.
     */
    private boolean hasNoFeedbackAttempts(int po) {
        try {
            ArrayList<QuizQuestion> arrayListQuestion = quizData.getmArrayListQuestions();
            String AttemptCount = "0";
            QuizQuestion questionTemp;
            for (int i = 0; i < arrayListQuestion.size(); i++) {
                questionTemp = arrayListQuestion.get(i);
                if (questionTemp.getQuestionType().equalsIgnoreCase("feedback")) {
                    AttemptCount = questionTemp.getAttemptCount();
                }
            }
            int attemptCount = Integer.parseInt(AttemptCount);
            if (attemptCount > 0) {
                return false;
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return true;
    }

    /**
     * True when the recorded score reaches the passing points: with 60 to pass, 60 passes and 59
     * does not. Values that cannot be parsed count as not passed.
     */
    boolean hasPassedQuiz() {

        try {
            int passingPoints = Integer.parseInt(quizData.getPassingPoints());
            int PointScored = Integer.parseInt(quizData.getPointsScored());
            if (PointScored >= passingPoints) {
                return true;
            }
        } catch (Exception e) {

            Logger.logException(TAG, e);
        }
        return false;
    }

    /**
     * Downloads the assessment at index po, saves it through DependentBroadcastHelper, then lets
     * openNextQuiz decide whether to open it. The content stays hidden behind the progress wheel
     * until the request reports back.
     */
    private void fetchQuizResult(int po) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                parentLayout.setVisibility(View.GONE);
                progressWheel.setVisibility(View.VISIBLE);
                // The path holds the question-bank segment, the target quiz's assessment id and
                // the current user id.
                String quizURL = "https://api.example/api/broadcast/" + AppUtils.getApiPathSegment("QuestionBank") + "/" + courseList.get(po).getmAssessmentId() + "/" + ApplicationLoader.getInstance().getPreferences().getUserId();
                ApiRequestTask requestTask = new ApiRequestTask(QuizScoreActivity.this,
                        false, LanguagesKeySet.getInstance().getApp_loader_requesting(
                        ApplicationLoader.getInstance().getResources().getString(R.string.loadingRequest)), null,
                        quizURL, 0, TAG);
                // Runs on the shared thread pool; the response reaches onResult below.
                requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                requestTask.setOnResultListener(new ApiRequestTask.ApiResultListener() {
                    @Override
                    public void onResult(String result) {
                        try {
                            // The content is restored before the response is examined, so the
                            // wheel is hidden on failure too.
                            parentLayout.setVisibility(View.VISIBLE);
                            progressWheel.setVisibility(View.GONE);
                            if (AppUtils.isSuccessResponse(result)) {
                                // Only the first object of the data array is saved, and it is
                                // saved before openNextQuiz checks attempts for po.
                                DependentBroadcastHelper.saveBroadcast(new JsonObject(result).getArray("data").getObject(0), false, true);
                                if (po != -1) {
                                    openNextQuiz(11, po);
                                }
                            }
                            // Any error message in the response is shown and closes this screen,
                            // independent of the success check above.
                            if (!TextUtils.isEmpty(AppUtils.getErrorMessage(result))) {
                                ActivityUtils.showMessage(QuizScoreActivity.this, AppUtils.getErrorMessage(result));
                                finish();

                            }
                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                        }
                    }
                });

            } else if (!AppUtils.isNetworkAvailable()) {
                // Offline, a non-cancelable dialog offers retry, which calls this method again
                // with the same index, or cancel, which closes the screen.
                new MaterialDialog.Builder(QuizScoreActivity.this)
                        .content("Please enable internet connection and press retry")
                        .contentColor(AppUtils.getPrimaryColor())
                        .positiveText("RETRY")
                        .positiveColor(AppUtils.getPrimaryColor())
                        .negativeText("CANCEL")
                        .negativeColor(AppUtils.getPrimaryColor())
                        .cancelable(false)
                        .callback(new com.application.ui.materialdialog.MaterialDialog.MaterialDialogCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                finish();
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                fetchQuizResult(po);
                                dialog.dismiss();
                            }
                        }).show();
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * With requestCode 11, opens QuizActivity for the quiz at position if canAttemptQuiz allows
     * it. The course list and position go along so that screen can continue the sequence, and this
     * screen then finishes. Other request codes open nothing.
     */
    private void openNextQuiz(int requestCode, int position) {
        try {

            Intent quizIntent = null;
            if (requestCode == 11) {
                if (canAttemptQuiz(position)) {
                    quizIntent = new Intent(QuizScoreActivity.this, QuizActivity.class);
                    quizIntent.putExtra("category", "questionbank");
                    quizIntent.putExtra("id", courseList.get(position).getmBroadcastID());
                }
            }
            if (11 != requestCode || 10 != requestCode) {
                try {
                    // Records a view action for the assessment at position, with the module id and
                    // category. A failure here is logged and does not stop the navigation below.
                    AppFlags.trackAction(courseList.get(position).getmAssessmentId(),
                            moduleId,
                            category,
                            Actions.getInstance().getView(), "");
                } catch (Exception ex) {
                    Logger.logException(TAG, ex);
                }
            }
            if (quizIntent != null) {
                quizIntent.putParcelableArrayListExtra("course", courseList);
                quizIntent.putExtra("position", position);
                // Replaces the lower-case category put above, so QuizActivity receives
                // QuestionBank.
                quizIntent.putExtra("category", "QuestionBank");
                startActivity(quizIntent);
                ActivityUtils.animateForward(QuizScoreActivity.this);
                finish();
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Blanks the stored answer value and answer id of every question, both in the top-level list
     * and in each course's list, so a retake or the next quiz starts without answers. A null list
     * stops the loops, and the exception is logged.
     */
    private void clearAnswers() {
        try {
            if (quizData != null) {
                int size = quizData.getmArrayListQuestions().size();
                for (int i = 0; i < size; i++) {
                    quizData.getmArrayListQuestions().get(i).setUserAnswerValue("");
                    quizData.getmArrayListQuestions().get(i).setUserAnswerId("");
                }
                int courseSize = quizData.getmArrayListCourses().size();
                for (int i = 0; i < courseSize; i++) {
                    int questionSize = quizData.getmArrayListCourses().get(i).getmArrayListQuestions().size();
                    for (int j = 0; j < questionSize; j++) {
                        quizData.getmArrayListCourses().get(i).getmArrayListQuestions().get(j).setUserAnswerValue("");
                        quizData.getmArrayListCourses().get(i).getmArrayListQuestions().get(j).setUserAnswerId("");
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Fills the score views and picks the footer label from the attempt limit, the category and
     * the pass state. With 10 questions and 3 wrong, the answer line reads 7/10.
     */
    private void updateButtons() {
        try {
            if (!TextUtils.isEmpty(points)) {
                totalScoreTv.setText(points + "/" + totalPoints);
            }

            if (!TextUtils.isEmpty(timeTaken)) {
                // The formatted duration is split on spaces: the first word goes to the value view
                // and the second to the unit view, so the text needs at least two words.
                String time[] = AppUtils.formatDuration(Long.parseLong(timeTaken)).split(" ");
                timeTakenTv.setText(time[0]);
                timeTakenInTv.setText(time[1]);
            }

            try {
                int correctAnswer = Integer.parseInt(total) - Integer.parseInt(totalInCorrect);
                // Clamped so that a wrong count larger than the total shows 0 instead of a
                // negative number.
                if (correctAnswer < 0) {
                    correctAnswer = 0;
                }
                correctAnswerTv.setText(correctAnswer + "/" + total);
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }

            // Because showCorrectAnswer is forced true before this call, the pager shows whenever
            // there is at least one wrong question. previous is shown only for two or more.
            if (incorrectQuestions != null && incorrectQuestions.size() > 0 && (showCorrectAnswer || showAnswers)) {
                setupPager();
                goofedUpAtTv.setVisibility(View.VISIBLE);
                previousButton.setVisibility(incorrectQuestions.size() > 1 ? View.VISIBLE : View.GONE);

            } else {
                viewPager.setVisibility(View.GONE);
                previousButton.setVisibility(View.GONE);
                goofedUpAtTv.setVisibility(View.GONE);
            }

            // With attempts left, training and question-bank quizzes offer done after a pass and
            // retake after a fail. Other categories get done.
            if (isAttemptAllowed()) {

                if (category.equalsIgnoreCase("training") || category.equalsIgnoreCase("QuestionBank")) {
                    if (hasPassedQuiz()) {
                        nextButton.setText(LanguagesKeySet.getInstance().getApp_course_done_(
                                getResources().getString(R.string.button_submit_)));
                    } else {
                        canRetake = true;
                        nextButton.setText(LanguagesKeySet.getInstance().getApp_course_retake_quiz(
                                getResources().getString(R.string.button_retake)));
                    }
                    // An already attempted feedback question turns the toolbar text into the done
                    // label, which its click handler treats as finish.
                    if (!hasNoFeedbackAttempts(position + 1)) {
                        nextTextTv.setText(LanguagesKeySet.getInstance().getApp_done(
                                getResources().getString(R.string.button_submit_)));
                    }

                    // For the question bank this overrides the pass or fail choice above. With
                    // attempts left, the button becomes a green retake button and the toolbar
                    // shows a done text.
                    if (isAttemptAllowed() && category.equalsIgnoreCase("QuestionBank")) {
                        canRetake = true;
                        nextButton.setText(LanguagesKeySet.getInstance().getApp_course_retake_quiz(
                                getResources().getString(R.string.button_retake)));

                        nextButton.setTextColor(getResources().getColor(R.color.white));
                        nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_croma_green));
                        nextTextTv.setVisibility(View.VISIBLE);
                        nextTextTv.setText(LanguagesKeySet.getInstance().getApp_done(
                                getResources().getString(R.string.button_submit__)));

                    }
                } else {
                    nextButton.setText(LanguagesKeySet.getInstance().getApp_course_done_(
                            getResources().getString(R.string.button_submit_)));
                }

            } else {

                // No attempts left. With the toolbar text visible, training offers feedback, which
                // forwards to that text's handler; every other case offers done.
                if (nextTextTv.getVisibility() == View.VISIBLE) {
                    if (category.equalsIgnoreCase("training")) {
                        nextButton.setText(LanguagesKeySet.getInstance().getApp_course_start_feedback(
                                getResources().getString(R.string.button_feedback_)));
                    } else {
                        nextButton.setText(LanguagesKeySet.getInstance().getApp_course_done_(
                                getResources().getString(R.string.button_submit_)));
                    }
                } else {
                    nextButton.setText(LanguagesKeySet.getInstance().getApp_course_done_(
                            getResources().getString(R.string.button_submit_)));
                }
            }
            // Only with a pager of two or more pages. updateForPage(1) then switches the button to
            // Next and disables previous.
            if (pagerAdapter != null && incorrectQuestions.size() > 1) {
                // The label set above belongs to the last page; the first page shows Next.
                finalActionLabel = nextButton.getText();
                updateForPage(1);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }


    /**
     * Styles both footer buttons through the inherited applyButtonTheme. A failure is only logged.
     */
    private void applyButtonStyle() {
        try {
            applyButtonTheme(nextButton);
            applyButtonTheme(previousButton);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Installs the handlers for the footer buttons, the toolbar text and the back icon. The footer
     * handler compares its current label with each localized label in turn, so a label set
     * elsewhere is recognized only if it comes from the same LanguagesKeySet call and resource.
     */
    private void setClickListeners() {
        try {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        Logger.log(TAG, nextButton.getText().toString() + "<< Compare with  >>" + LanguagesKeySet.getInstance().getApp_done(
                                getResources().getString(R.string.button_submit__)));

                        if (nextButton.getText().toString().equalsIgnoreCase(LanguagesKeySet.getInstance().getApp_next(
                                getResources().getString(R.string.button_next)))) {
                            // Next advances one page, and the page listener then relabels the
                            // button.
                            setCurrentPage(viewPager.getCurrentItem() + 1);
                        } else if (nextButton.getText().toString().equalsIgnoreCase(LanguagesKeySet.getInstance().getApp_course_done_(
                                getResources().getString(R.string.button_submit_)))) {
                            // Done closes the screen. When the quiz was opened from a
                            // notification, the main screen is started with the Course category.
                            finish();
                            ActivityUtils.animateBack(QuizScoreActivity.this);
                            if (isFromNotification) {
                                Intent intent = new Intent(QuizScoreActivity.this, MotherActivity.class);
                                intent.putExtra("category", getCategoryName("Course"));
                                startActivity(intent);
                            }
                        } else if (nextButton.getText().toString().equalsIgnoreCase(LanguagesKeySet.getInstance().getApp_course_start_feedback(
                                getResources().getString(R.string.button_feedback_)))) {
                            // Feedback runs the toolbar text's handler instead of repeating its
                            // navigation.
                            nextTextTv.performClick();
                        } else if (nextButton.getText().toString().equalsIgnoreCase(LanguagesKeySet.getInstance().getApp_course_retake_quiz(
                                getResources().getString(R.string.button_retake)))) {

                            try {
                                // Answers are blanked first, so the retaken quiz starts empty in
                                // both the training and the question-bank branch.
                                clearAnswers();
                                if (category.equalsIgnoreCase("training")) {
                                    if (position != -1) {
                                        if (courseList != null && courseList.size() > 0) {
                                            QuizNavigator.create(QuizScoreActivity.this, quizData,
                                                    courseList, position, moduleId).start();
                                        }
                                    }
                                } else if (category.equalsIgnoreCase("QuestionBank")) {
                                    if (position != -1) {
                                        // Reassigns the intent field, replacing the launch intent
                                        // kept there. quizData travels along with its answers
                                        // already cleared.
                                        intent = new Intent(QuizScoreActivity.this, AssessmentQuizActivity.class);
                                        intent.putParcelableArrayListExtra("course",
                                                courseList);
                                        intent.putExtra("position", position);
                                        intent.putExtra("category", "QuestionBank");
                                        intent.putExtra("universal_object", quizData);
                                        intent.putExtra("moduleId", quizData.getModuleID());
                                        intent.putExtra("id", quizData.getBroadcastID());
                                        startActivity(intent);
                                        ActivityUtils.animateForward(QuizScoreActivity.this);
                                        finish();
                                    }
                                }

                                // Reports the retake with the attempt count, limit, scored points,
                                // title and module name. Skipped when no MixPanel instance exists.
                                if (MixPanel.getInstance() != null) {
                                    MixPanel.getInstance().actionPerformed("Retake Quiz", null, null, null,
                                            null, null, null, null
                                            , String.valueOf(quizData.getAttemptCount())
                                            , String.valueOf(quizData.getAttemptLimit())
                                            , points
                                            , null
                                            , quizData.getTitle()
                                            , AppUtils.getModuleName(moduleId)
                                            , null);
                                    MixPanel.getInstance().quizFeedBackAttemptedEvent(AppUtils.getModuleName(moduleId), quizData.getTitle(), "Retake Quiz");
                                }

                            } catch (Exception e) {
                                Logger.logException(TAG, e);
                            }
                        } else if (nextButton.getText().toString().equalsIgnoreCase(LanguagesKeySet.getInstance().getApp_submit(
                                getResources().getString(R.string.button_submit)))) {
                            // Submit needs no handling on this screen
                        }
                    } catch (Exception e) {
                        Logger.logException(TAG, e);
                    }
                }
            });

            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes back one page. updateForPage keeps previous disabled on page 1.
                    setCurrentPage(viewPager.getCurrentItem() - 1);
                }
            });

            nextTextTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // In the toolbar, done finishes the screen, first opening the module
                        // screen when the quiz came from a notification.
                        if (nextTextTv.getText().toString().equalsIgnoreCase(LanguagesKeySet.getInstance().getApp_done(
                                getResources().getString(R.string.button_submit_)))) {

                            try {
                                if (isFromNotification) {
                                    // The module intent is built from the category, the module id
                                    // and quizData's group type, group id and tag id.
                                    Intent intent = AppUtils.getModuleIntent(QuizScoreActivity.this, category,
                                            moduleId, quizData.getGroupType(), quizData.getGroupID(), quizData.getTagID(), false, isFromNotification);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                Logger.logException(TAG, e);
                            }

                            finish();
                            ActivityUtils.animateBack(QuizScoreActivity.this);

                        } else {
                            // Training moves to the quiz at position + 1 only when that quiz
                            // exists and hasNoFeedbackAttempts allows it; otherwise the screen
                            // closes.
                            if (category.equalsIgnoreCase("training")) {
                                if (position != -1) {
                                    if (courseList != null && courseList.size() > 0) {
                                        if (courseList.size() > (position + 1)) {
                                            if (hasNoFeedbackAttempts(position + 1)) {
                                                clearAnswers();
                                                QuizNavigator.create(QuizScoreActivity.this, quizData,
                                                        courseList, position + 1, moduleId).start();
                                            } else {
                                                finish();
                                                ActivityUtils.animateBack(QuizScoreActivity.this);
                                            }
                                        } else {
                                            finish();
                                            ActivityUtils.animateBack(QuizScoreActivity.this);
                                        }
                                    }
                                }
                            } else if (category.equalsIgnoreCase("QuestionBank")) {
                                // For the question bank, the next assessment is fetched and opened
                                // through fetchQuizResult. At the last position the screen closes.
                                if (position != -1) {
                                    if (courseList != null && courseList.size() > 0) {
                                        if (courseList.size() > (position + 1)) {
                                            fetchQuizResult(position + 1);
                                        } else {
                                            finish();
                                            ActivityUtils.animateBack(QuizScoreActivity.this);
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        Logger.logException(TAG, e);
                    }
                }
            });

            // Closes the screen. For notification launches it also reopens the module screen built
            // from quizData's group and tag.
            toolbarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    ActivityUtils.animateBack(QuizScoreActivity.this);
                    if (isFromNotification) {
                        Intent intent = AppUtils.getModuleIntent(QuizScoreActivity.this, category,
                                moduleId, quizData.getGroupType(), quizData.getGroupID(), quizData.getTagID(), false, isFromNotification);
                        startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }


    /**
     * Builds the adapter for the wrong questions, with a fragment type taken from the category
     * (null for other categories) and showAnswers, and chooses the page indicator. Fewer than 7
     * pages use the circle indicator. For 7 or more, a "page / total" text is used, starting at "1
     * / 7" for seven.
     */
    private void setupPager() {
        try {
            if (incorrectQuestions.size() < 7) {
                useCirclePageIndicator = true;
            }
            String fragmentType = null;
            if (category.equalsIgnoreCase("training")) {
                fragmentType = "quiz";
            } else if (category.equalsIgnoreCase("QuestionBank")) {
                fragmentType = "questionbank";
            }
            pagerAdapter = new QuizPagerAdapter(getSupportFragmentManager(), fragmentType, showAnswers, incorrectQuestions);
            createPageListener();
            viewPager.setAdapter(pagerAdapter);
            if (useCirclePageIndicator) {
                circlePageIndicator.setViewPager(viewPager);
                // The listener goes to the indicator bound to the pager instead of to the pager
                // itself.
                circlePageIndicator.setOnPageChangeListener(pageChangeListener);
            } else {
                pageCountTv.setVisibility(View.VISIBLE);
                circlePageIndicator.setVisibility(View.GONE);
                viewPager.setOnPageChangeListener(pageChangeListener);
                pageCountTv.setText("" + 1 + " / " + incorrectQuestions.size());
            }
            // With one page, the final label is set here directly. When called from updateButtons,
            // canRetake is still false at this point, and the label chosen later in updateButtons
            // replaces this one.
            if (incorrectQuestions.size() == 1) {
                previousButton.setVisibility(View.GONE);
                if (nextTextTv.getVisibility() == View.VISIBLE) {
                    if (category.equalsIgnoreCase("training")) {
                        nextButton.setText(LanguagesKeySet.getInstance().getApp_course_start_feedback(
                                getResources().getString(R.string.button_feedback_)));
                    } else {
                        nextButton.setText(LanguagesKeySet.getInstance().getApp_course_done_(
                                getResources().getString(R.string.button_submit_)));
                    }
                } else {
                    if (canRetake) {
                        if (category.equalsIgnoreCase("training")) {
                            nextButton.setText(LanguagesKeySet.getInstance().getApp_course_retake_quiz(
                                    getResources().getString(R.string.button_retake)));
                        } else {
                            nextButton.setText(LanguagesKeySet.getInstance().getApp_course_done_(
                                    getResources().getString(R.string.button_submit_)));
                        }
                    } else {
                        nextButton.setText(LanguagesKeySet.getInstance().getApp_course_done_(
                                getResources().getString(R.string.button_submit_)));
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * super closes the screen first. A notification launch then opens the module screen instead of
     * playing the back animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isFromNotification) {
            startActivity(AppUtils.getModuleIntent(QuizScoreActivity.this, category,
                    moduleId, quizData.getGroupType(), quizData.getGroupID(), quizData.getTagID(), false, isFromNotification));
        } else {
            ActivityUtils.animateBack(QuizScoreActivity.this);
        }

    }

    /**
     * The order matters: views are bound and listeners installed before readIntentExtras fills
     * them, and theming runs last, once the toolbar exists.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_quiz_score);
        setupActivity();
        bindToolbar();
        bindViews();
        initViews();
        readIntentExtras();
        setupHelper();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home behaves like the toolbar back icon.
            case android.R.id.home:
                finish();
                ActivityUtils.animateBack(QuizScoreActivity.this);
                if (isFromNotification) {
                    startActivity(AppUtils.getModuleIntent(QuizScoreActivity.this, category,
                            moduleId, quizData.getGroupType(), quizData.getGroupID(), quizData.getTagID(), false, isFromNotification));
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // Reports the screen view on every resume; a failure is only logged.
            Analytics.trackScreen("Quiz Score", this);

        } catch (Exception ex) {
            Logger.logException(TAG, ex);
        }
    }

    /**
     * Called after bindViews, since both steps use the bound buttons.
     */
    private void initViews() {
        applyButtonStyle();
        setClickListeners();
    }

    private void createPageListener() {
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Converts ViewPager's 0-based index to the 1-based page updateForPage expects.
                // Only page selection matters here.
                updateForPage(i + 1);
            }
        };
    }

    /**
     * Relabels for a 1-based page of the wrong-question pager. The last page gets the final
     * action, every other page gets Next, and previous is disabled on page 1. With 3 pages, page 2
     * shows Next and page 3 shows the final label.
     */
    private void updateForPage(int page) {
        try {
            if (!useCirclePageIndicator) {
                pageCountTv.setText("" + page + " / " + incorrectQuestions.size());
            }

            // The label chosen in this branch is replaced by finalActionLabel whenever
            // updateButtons stored one.
            if (page == incorrectQuestions.size()) {

                if (nextTextTv.getVisibility() == View.VISIBLE) {
                    if (category.equalsIgnoreCase("training")) {
                        nextButton.setText(LanguagesKeySet.getInstance().getApp_course_start_feedback(
                                getResources().getString(R.string.button_feedback_)));
                    } else {
                        nextButton.setText(LanguagesKeySet.getInstance().getApp_course_done_(
                                getResources().getString(R.string.button_submit_)));
                    }
                } else {
                    if (canRetake) {
                        nextButton.setText(LanguagesKeySet.getInstance().getApp_course_retake_quiz(
                                getResources().getString(R.string.button_retake)));

                    } else {
                        nextButton.setText(LanguagesKeySet.getInstance().getApp_course_done_(
                                getResources().getString(R.string.button_submit_)));
                    }
                }
                if (finalActionLabel != null) {
                    nextButton.setText(finalActionLabel);
                }
            } else {
                nextButton.setText(LanguagesKeySet.getInstance().getApp_next(getResources().getString(R.string.button_next)));
            }

            if (page == 1) {
                previousButton.setEnabled(false);
            } else {
                previousButton.setEnabled(true);
            }

            // For a single question, previous is made invisible but keeps its space. The final
            // label is then chosen again from the toolbar text's visibility and canRetake.
            if (incorrectQuestions.size() == 1) {

                previousButton.setVisibility(View.INVISIBLE);
                if (nextTextTv.getVisibility() == View.VISIBLE) {
                    if (category.equalsIgnoreCase("training")) {
                        nextButton.setText(LanguagesKeySet.getInstance().getApp_course_start_feedback(
                                getResources().getString(R.string.button_feedback_)));
                    } else {
                        nextButton.setText(LanguagesKeySet.getInstance().getApp_course_done_(
                                getResources().getString(R.string.button_submit_)));
                    }
                } else {
                    if (canRetake) {
                        nextButton.setText(LanguagesKeySet.getInstance().getApp_course_retake_quiz(
                                getResources().getString(R.string.button_retake)));
                    } else {
                        nextButton.setText(LanguagesKeySet.getInstance().getApp_course_done_(
                                getResources().getString(R.string.button_submit_)));
                    }
                }

            }

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }
}
