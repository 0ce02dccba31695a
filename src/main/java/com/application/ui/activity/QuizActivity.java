// The quiz screen (a course's quiz row, a question bank's quiz, a quiz notification): the post's
// quiz questions one a page; Submit scores them, records the attempt and its points (statistics
// Attempt and ScoredPoints; the post's row, QuizContract) and hands QuizScoreActivity the result.
package com.application.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.application.beans.Actions;
import com.application.beans.Course;
import com.application.beans.QuizQuestion;
import com.application.beans.Universal;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.AppFlags;
import unnamed.AsyncDbManager;
import unnamed.BroadcastContract;
import unnamed.Logger;
import unnamed.QuestionPagerAdapter;
import unnamed.QuizContract;

/**
 * Questions are shown one per pager page. Answers come back through `setUserAnswer`, and the last
 * page's button scores, records and hands off.
 */
public class QuizActivity extends BaseActivity {

    private Universal universal;
    private String category, moduleId;
    private final ArrayList<QuizQuestion> questions = new ArrayList<>();
    private ViewPager pager;
    private AppCompatButton nextButton;
    /**
     * The start time is taken when the activity object is built, so `timeTaken` runs from opening
     * until Submit, in milliseconds.
     */
    private final long startTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        initActivity();
        bindToolbar();
        toolbarBackButton.setOnClickListener(v -> finish());
        Intent intent = getIntent();
        // Prefixing with "" turns a missing category into "null". That keeps `equalsIgnoreCase`
        // from throwing and matches neither "training" nor "QuestionBank".
        category = "" + intent.getStringExtra("category");
        moduleId = intent.getStringExtra("moduleId");
        universal = intent.getParcelableExtra("universal_object");
        if (universal == null) {
            // Without a passed post, the stored row whose broadcast id equals the `id` extra is
            // used. A missing id becomes the string "null".
            try (Cursor cursor = getContentResolver().query(BroadcastContract.CONTENT_URI, null, "_broadcastid=?",
                    new String[]{"" + intent.getStringExtra("id")}, null)) {
                ArrayList<Universal> stored = Universal.retrieveFromDatabase(cursor);
                // If several rows match, only the first is used.
                universal = stored.isEmpty() ? null : stored.get(0);
            }
        }
        // With no post found either way, the screen closes before any pager wiring.
        if (universal == null) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(moduleId)) {
            moduleId = universal.getModuleID();
        }
        // Feedback questions are left out of scoring. Every kept question has its stored answer
        // cleared, so an earlier attempt's answer can't count as answered.
        for (QuizQuestion question : universal.getmArrayListQuestions()) {
            if (!question.getQuestionType().equalsIgnoreCase("feedback")) {
                question.setUserAnswerId("");
                question.setUserAnswerValue("");
                questions.add(question);
            }
        }
        ((AppCompatTextView) findViewById(R.id.toolbarTitleTv)).setText(universal.getTitle());
        pager = findViewById(R.id.quizQuestionViewPager);
        pager.setAdapter(new QuestionPagerAdapter(getSupportFragmentManager(), "quiz", universal.getTitle(), questions));
        nextButton = findViewById(R.id.quizNextBtn);
        AppCompatButton previousButton = findViewById(R.id.quizPreviousBtn);
        // On the first page this asks for item -1, which the pager clamps to the first page.
        previousButton.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() - 1));
        nextButton.setOnClickListener(v -> {
            // Before the last page this advances. On the last page it submits. With no questions,
            // 0 < -1 is false, so the first tap submits.
            if (pager.getCurrentItem() < questions.size() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                submit();
            }
        });
        // Keeps the page counter and the button label in step when the user swipes or a button
        // moves the pager.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // Called once by hand, because the pager reports no selection for its starting page.
        showPage(0);
    }

    private void showPage(int position) {
        ((AppCompatTextView) findViewById(R.id.quizPageCountTv)).setText((position + 1) + " / " + questions.size());
        // The last page's button reads Submit, matching the branch in the next-button listener.
        nextButton.setText(position == questions.size() - 1 ? R.string.button_submit : R.string.button_next);
    }

    /** A page's answer: the chosen option's id and text, or the text typed. */
    public void setUserAnswer(String questionId, String answerId, String answer) {
        // Question ids are matched case-insensitively. Only the first match is updated, and an
        // unknown id is ignored.
        for (QuizQuestion question : questions) {
            if (question.getQuestionID().equalsIgnoreCase(questionId)) {
                question.setUserAnswerId(answerId);
                question.setUserAnswerValue(answer);
                break;
            }
        }
    }

    /**
     * Scoring stops at the first question with no answer id. It moves the pager there and shows a
     * toast, and nothing is recorded or sent.
     */
    private void submit() {
        int points = 0, totalPoints = 0;
        ArrayList<QuizQuestion> incorrect = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            QuizQuestion question = questions.get(i);
            if (TextUtils.isEmpty(question.getUserAnswerId())) {
                pager.setCurrentItem(i);
                Toast.makeText(this, R.string.quiz_incomplete_msg, Toast.LENGTH_SHORT).show();
                return;
            }
            // Each question's points must be an integer string. For example, questions worth 10, 5
            // and 5 with the second wrong give points 15, totalPoints 20 and one incorrect
            // question.
            int value = Integer.parseInt(question.getPoints());
            totalPoints += value;
            if (question.isAnsweredCorrectly()) {
                points += value;
            } else {
                incorrect.add(question);
            }
        }
        // An empty attempt count counts as 0, so the first submit records "1" and a stored "2"
        // becomes "3".
        String attempt = String.valueOf(Integer.parseInt(TextUtils.isEmpty(universal.getAttemptCount()) ? "0" : universal.getAttemptCount()) + 1);
        // Recording comes before the intent is built, so the `universal` passed on already carries
        // the new attempt count and score.
        recordAttempt(attempt, String.valueOf(points));

        Intent intent = new Intent(this, QuizScoreActivity.class);
        intent.putExtra("Course", category.equalsIgnoreCase("training"));
        intent.putExtra("QuestionBank", category.equalsIgnoreCase("QuestionBank"));
        intent.putExtra("isFromNotification", getIntent().getBooleanExtra("isFromNotification", false));
        intent.putExtra("showCorrectAnswer", true);
        intent.putExtra("timeTaken", String.valueOf(System.currentTimeMillis() - startTime));
        intent.putExtra("points", String.valueOf(points));
        intent.putExtra("totalPoints", String.valueOf(totalPoints));
        intent.putExtra("total", String.valueOf(questions.size()));
        intent.putExtra("totalInCorrect", String.valueOf(incorrect.size()));
        intent.putParcelableArrayListExtra("quizInCorrect", incorrect);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("universal_object", universal);
        intent.putExtra("category", category);
        // the feed's row hands over the quiz alone: its question banks are the quiz's own course list
        ArrayList<Course> courses = getIntent().hasExtra("course") ? getIntent().getParcelableArrayListExtra("course") : universal.getmArrayListCourses();
        // A course list absent from both the extra and the post adds no `course` extra.
        if (courses != null) {
            intent.putParcelableArrayListExtra("course", courses);
        }
        intent.putExtra("position", getIntent().getIntExtra("position", -1));
        startActivity(intent);
        // The quiz closes, so going back from the score screen doesn't reopen the answered
        // questions.
        finish();
    }

    /** The attempt to the server (statistics) and on the device: the post's row, QuizContract and the course flag. */
    private void recordAttempt(String attempt, String points) {
        // All the steps share one try. A failure in any step skips the rest and is only logged,
        // while the score screen still opens.
        try {
            String broadcastId = universal.getBroadcastID();
            AppFlags.addAction(broadcastId, moduleId, category, Actions.getInstance().getAttempt(), attempt);
            AppFlags.addAction(broadcastId, moduleId, category, Actions.getInstance().getScoredPoints(), points);
            // The in-memory post is updated too, because it is the object handed to
            // `QuizScoreActivity`.
            universal.setAttemptCount(attempt);
            universal.setPointsScored(points);

            ContentValues row = new ContentValues();
            row.put("_moduleid", universal.getModuleID());
            row.put("_broadcastid", broadcastId);
            row.put("_attemptcount", attempt);
            row.put("_pointsscored", points);
            AsyncDbManager.getInstance().insertOrUpdate(this, getContentResolver(), BroadcastContract.CONTENT_URI, row, false, "", null);

            ContentValues quiz = new ContentValues();
            quiz.put("_training_quiz_id", broadcastId);
            quiz.put("_training_type", category);
            quiz.put("_training_quiz_passing_points", universal.getPassingPoints());
            quiz.put("_training_quiz_attempt", universal.getAttemptLimit());
            quiz.put("_training_quiz_attempt_count", attempt);
            quiz.put("_training_quiz_score", points);
            // Updates the row keyed by quiz id and category, and inserts only when none matched.
            // This keeps one `QuizContract` row per quiz and category.
            if (getContentResolver().update(QuizContract.CONTENT_URI, quiz, "_training_quiz_id=? AND _training_type=?",
                    new String[]{broadcastId, category}) == 0) {
                getContentResolver().insert(QuizContract.CONTENT_URI, quiz);
            }
            // These flags are set last, so they stay unset if any earlier recording step threw.
            ApplicationLoader.getInstance().getPreferences().setQuizAttempted(true);
            AppFlags.assessmentSubmitted = true;
            AppFlags.isSubmitted = true;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
