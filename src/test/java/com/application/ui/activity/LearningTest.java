// The learning jobs through the real screens against the stand-in: a course's rows and
// its quiz gate, flash cards, a survey submitted once, a quiz scored and the next question bank,
// certificates by month, and the congratulations screen's file.
package com.application.ui.activity;

import static com.application.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.application.beans.Course;
import com.application.beans.FileInfo;
import com.application.beans.Universal;
import com.application.ui.activity.flashcard.FlashCardActivity;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.BroadcastContract;
import unnamed.FileContract;
import unnamed.HttpClient2;

/**
 * Each test builds real activities under Robolectric against the stub server, acting as employee
 * 101. The static tappedRow and the server's records are shared between tests, so a test that
 * records something the others would see takes it back.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningTest {

    /**
     * Runs before every test, so the server call must cope with a server that is already up. The
     * user id goes into the preferences before any screen is built, because the post URLs and the
     * assertions assume employee 101.
     */
    @Before
    public void start() {
        stub.server.StubServer.startIfNotRunning();
        ApplicationLoader.getInstance().getPreferences().setUserId("101");
        // a device grants the network-state permission at install, and the employee allowed notifications:
        // so the home asks for neither and starts only the tapped tile's screen
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.POST_NOTIFICATIONS);
    }


    /** The post as the stand-in serves it to employee 101, stored as the feed stores it. */
    private static Universal post(String moduleId, String broadcastId) {
        // The reply must be JSON holding a data array whose first element is the post; an empty
        // array makes get(0) throw and fails the caller.
        String reply = HttpClient2.send(0, "https://app.example/api/broadcast/" + moduleId + "/" + broadcastId + "/101",
                new unnamed.JsonObject(), "LearningTest", null, null);
        JsonObject json = JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        Universal universal = new Universal();
        // dataSetter fills the bean from the JSON, and insertIntoDatabase then gives the values
        // stored for it.
        universal.dataSetter(json);
        // Deleting by broadcast id before inserting keeps one stored row per post, so calling post
        // repeatedly for the same id, as the polling in the quiz test does, leaves no duplicates
        // for a screen to read.
        ApplicationLoader.getContext().getContentResolver().delete(BroadcastContract.CONTENT_URI, "_broadcastid=?", new String[]{broadcastId});
        ApplicationLoader.getContext().getContentResolver().insert(BroadcastContract.CONTENT_URI, universal.insertIntoDatabase());
        return universal;
    }

    private static boolean fileRead(String fileId) {
        // Counts only rows whose _isread column holds the string "true" for this file id. A null
        // cursor counts as unread, and try-with-resources closes the cursor.
        try (Cursor c = ApplicationLoader.getContext().getContentResolver().query(FileContract.CONTENT_URI, null,
                "_fileid=? AND _isread=?", new String[]{fileId, "true"}, null)) {
            return c != null && c.getCount() > 0;
        }
    }

    private static String text(android.app.Activity activity, int id) {
        // The id must name an existing TextView on the activity; otherwise a NullPointerException
        // or ClassCastException fails the test.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list row fromHomeTile tapped. */
    private static View tappedRow;

    /** Signed in, the module's tile in its home group opens its list and the post's row is tapped: the intent it starts. */
    private static Intent fromHomeTile(String groupId, String moduleId, String broadcastId) throws Exception {
        // GroupTile.tap gives the intent that the home tile for this group and module starts.
        Intent tile = GroupTile.tap(groupId, moduleId);
        BroadcastRecyclerActivity list = Robolectric.buildActivity(BroadcastRecyclerActivity.class, tile).setup().get();
        // The list fills asynchronously from the server, so waitFor polls until the post is
        // present; only then is the search loop below sure to stop inside the list.
        waitFor(() -> list.mBroadcasts.stream().anyMatch(u -> broadcastId.equals(u.getBroadcastID())));
        int position = 0;
        while (!broadcastId.equals(list.mBroadcasts.get(position).getBroadcastID())) position++;
        // Robolectric runs no real layout pass, so the recycler is scrolled, measured and laid out
        // by hand at 480 by 8000 px; without this, findViewHolderForAdapterPosition returns null
        // for the row.
        list.broadcastRecycler.scrollToPosition(position);
        list.broadcastRecycler.measure(0, 0);
        list.broadcastRecycler.layout(0, 0, 480, 8000);
        // Kept in the static field so a test can read the topic count shown on the row it came
        // from.
        tappedRow = list.broadcastRecycler.findViewHolderForAdapterPosition(position).itemView;
        tappedRow.performClick();
        // getNextStartedActivity consumes the intent and gives null when the tap started nothing,
        // which the survey test asserts.
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Pauses 650 ms, lays the course list out at 480 by 4000 px so its rows get view holders, then
     * clicks the row at the given adapter position; a position past the list gives a
     * NullPointerException.
     */
    private static void tapRow(CourseActivity screen, int position) throws InterruptedException {
        Thread.sleep(650);
        screen.recyclerView.measure(0, 0);
        screen.recyclerView.layout(0, 0, 480, 4000);
        screen.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void courseFromItsHomeTileCountsItsPdfAndFlashCardsReadThenOpensTheQuiz() throws Exception {
        // Group 1, module 2, post 8001 is a course, opened through its tile and row rather than by
        // a hand-made intent.
        ActivityController<CourseActivity> controller = Robolectric.buildActivity(CourseActivity.class, fromHomeTile("1", "2", "8001")).setup();
        CourseActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // the PDF lesson, the flash-card set, the quiz, as the list's row counts them
        assertEquals(3, screen.recyclerView.getAdapter().getItemCount());
        // The row in the list counts the same three items the course screen shows.
        assertEquals("3 Topics", ((TextView) tappedRow.findViewById(R.id.itemRecyclerTrainingCourseDetailQuestionTv)).getText().toString());
        assertEquals("Safety cards", screen.courses.get(1).getmName());
        // Row 2 is the quiz; while its lessons are unread, tapping it shows the toast instead of
        // starting anything.
        tapRow(screen, 2);
        assertEquals("Please read all the attachment first", ShadowToast.getTextOfLatestToast());

        tapRow(screen, 0);
        // The PDF opens asynchronously, so peek (which does not consume) is polled before get
        // takes the intent.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(PdfRendererActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // the stand-in counts the PDF's view, keyed by its FileID; taken back after
        waitFor(() -> CelebrationsTest.detail("File", "80011", "View").contains("\"EmployeeID\":\"101\""));
        // The delete removes the view statistic just recorded, so later runs see none, and the
        // reply text confirms that the server removed it.
        assertTrue(CelebrationsTest.http("DELETE", "https://portal.example/api/statistics", "{\"EmployeeID\":\"101\",\"FileID\":\"80011\",\"ActionID\":\"View\"}").contains("View removed"));
        tapRow(screen, 1);
        Intent cards = shadowOf(screen).getNextStartedActivity();
        // Building the flash-card screen marks its cards 80012 and 80013 read in the file table;
        // no tap is needed.
        Robolectric.buildActivity(FlashCardActivity.class, cards).setup();
        waitFor(() -> fileRead("80012") && fileRead("80013"));

        // Cycling the lifecycle makes the screen re-read what is read on resume. Two of three
        // items read gives 2/3 = 66.7, shown as 67%.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("67%", text(screen, R.id.fragmentCourseCompletionPercentTv));
        // With both lessons read, the same quiz row now starts QuizActivity with the course's id
        // 8001.
        tapRow(screen, 2);
        Intent quiz = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("8001", quiz.getStringExtra("id"));
    }

    @Test
    public void flashCardsSwipeOpenImagesFullScreenAndMarkTextCardsRead() throws Exception {
        // Course 1101 lists three lessons before its flash-card set, so the set is row 3.
        CourseActivity screen = Robolectric.buildActivity(CourseActivity.class, fromHomeTile("1", "2", "1101")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the three lessons, then the flash-card set
        tapRow(screen, 3);
        FlashCardActivity cards = Robolectric.buildActivity(FlashCardActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Two cards, so the indicator's maximum reads "/02", padded to two digits.
        assertEquals(2, cards.adapter.getItemCount());
        assertEquals("/02", text(cards, R.id.tv_vp_indicator_max_count));
        // The card at index 1 is a text card; it is marked read without any tap, so the file table
        // is polled for it.
        String textCard = screen.flashCardCourses.get(1).getFlashCardFileInfo().getFileID();
        waitFor(() -> fileRead(textCard));

        // findViewById on the pager returns the first iv_banner, that of the image card at index
        // 0. The click opens ImageFullScreenActivity with a list of FileInfo in the "object"
        // extra.
        cards.viewPager.findViewById(R.id.iv_banner).performClick();
        Intent image = shadowOf(cards).getNextStartedActivity();
        assertEquals(ImageFullScreenActivity.class.getName(), image.getComponent().getClassName());
        ArrayList<?> files = (ArrayList<?>) image.getSerializableExtra("object");
        assertEquals(screen.flashCardCourses.get(0).getFlashCardFileInfo().getFileID(), ((FileInfo) files.get(0)).getFileID());
    }

    @Test
    public void surveyNeedsItsRequiredAnswerIsSubmittedOnceAndThenRefused() throws Exception {
        // Group 2, module 4, post 1401 is a survey opened from its tile, so the later check can
        // repeat the same path.
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, fromHomeTile("2", "4", "1401")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View next = screen.findViewById(R.id.fragmentFeedbackNextBtn);
        // the server's word for Submit in the employee's language (the home fetched the strings)
        String submit = com.application.beans.LanguagesKeySet.getInstance().getApp_submit("Submit");
        // The first Next moves to the last question, where the button's text becomes Submit.
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(submit, ((TextView) next).getText().toString());
        // Submit with the required first question unanswered shows the toast and sends the pager
        // back to it.
        next.performClick();
        assertEquals("Please answer all questions to continue", ShadowToast.getTextOfLatestToast());
        // back on the unanswered first question
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.fragmentFeedbackQuestionViewPager)).getCurrentItem());

        // Answers the required question through the screen's method rather than its views; the
        // next Next returns to the last page showing Submit.
        screen.setUserAnswer("1", "4", "4");
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(submit, ((TextView) next).getText().toString());
        // the screen ignores Submit taps within 2 s of the last
        Thread.sleep(2100);
        // Past the 2 s guard the tap is taken: the answers are posted and the MaterialDialog
        // thank-you is awaited.
        next.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.application.ui.materialdialog.MaterialDialog);
        // back on the Surveys list, its row refuses a second attempt
        assertNull(fromHomeTile("2", "4", "1401"));
        assertEquals("Feedback attempt limit reached",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.viewsDialogContent)).getText().toString());
        // the thank-you showed once the stand-in held the answers of one attempt
        Universal again = post("4", "1401");
        // Both the question's and the post's attempt counts read "1", so the one accepted Submit
        // was recorded once. post also re-stores this fresh copy locally.
        assertEquals("1", again.getmArrayListQuestions().get(0).getAttemptCount());
        assertEquals("1", again.getAttemptCount());
    }

    @Test
    public void quizIsScoredReviewedAndGoesOnToTheNextQuestionBank() throws Exception {
        // Group 1, module 3, post 1201 is a quiz of two questions.
        AssessmentQuizActivity quiz = Robolectric.buildActivity(AssessmentQuizActivity.class, fromHomeTile("1", "3", "1201")).setup().get();
        // Of these two answers the scoring finds one right: 5 of 10 points, 1 of 2 correct.
        quiz.setUserAnswer("1", "2", "Plus");
        quiz.setUserAnswer("2", "1", "7");
        View next = quiz.findViewById(R.id.quizNextBtn);
        // The first Next moves to question 2; the second, once the looper has run, ends the quiz
        // and starts the score screen with its figures as string extras.
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next.performClick();
        Intent score = shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuizScoreActivity.class.getName(), score.getComponent().getClassName());
        assertEquals("5", score.getStringExtra("points"));
        assertEquals("1", score.getStringExtra("totalInCorrect"));

        QuizScoreActivity result = Robolectric.buildActivity(QuizScoreActivity.class, score).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5/10", text(result, R.id.fragmentQuizScoreTotalScoreTv));
        assertEquals("1/2", text(result, R.id.fragmentQuizScoreCorrectAnswerTv));
        assertEquals("Retake Quiz", text(result, R.id.fragmentQuizScoreNextBtn));
        // the attempt reached the stand-in: a later read of the quiz shows it
        waitFor(() -> "1".equals(post("3", "1201").getAttemptCount()) && "5".equals(post("3", "1201").getPointsScored()));

        // The toolbar's next action starts QuizActivity for the next question bank, id 1202.
        result.findViewById(R.id.toolBarNextTv).performClick();
        waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
        Intent nextQuiz = shadowOf(result).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), nextQuiz.getComponent().getClassName());
        assertEquals("1202", nextQuiz.getStringExtra("id"));
        assertEquals("QuestionBank", nextQuiz.getStringExtra("category"));
    }

    @Test
    public void certificatesOfAMonthOpenInThePdfViewer() throws Exception {
        // Group 1, module 24 opens the certificate list, one tab per month.
        CertificateListActivity screen = Robolectric.buildActivity(CertificateListActivity.class, GroupTile.tap("1", "24")).setup().get();
        // The test takes the certificate as sent 23 hours ago. For example, at 10:00 on the 1st
        // that is 11:00 on the last day of the previous month, so back is 1 and the second tab is
        // chosen; on any other day the current month's tab 0 is used.
        Calendar sent = Calendar.getInstance();
        sent.add(Calendar.HOUR_OF_DAY, -23);
        int back = Calendar.getInstance().get(Calendar.MONTH) != sent.get(Calendar.MONTH) ? 1 : 0;
        // Lets 200 ms of looper time pass so the tabs exist before one is selected.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        screen.tabs.getTabAt(back).select();
        // Selecting a tab loads that month's certificates asynchronously; exactly one is expected.
        waitFor(() -> screen.certificates.size() == 1);
        assertEquals("Certificate: customer service basics", screen.certificates.get(0).getTitle());

        // Measuring and laying out at 1080 by 1920 gives row 0 a view holder, whose tv_view button
        // is clicked.
        screen.recycler.measure(0, 0);
        screen.recycler.layout(0, 0, 1080, 1920);
        screen.recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_view).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(screen).getNextStartedActivity();
        assertEquals(PdfRendererActivity.class.getName(), pdf.getComponent().getClassName());
        // A non-empty file at the path shows the certificate was fetched to disk before the viewer
        // was started.
        assertTrue(new File(pdf.getStringExtra("path")).length() > 0);
        assertEquals("Certificate", pdf.getStringExtra("category"));
    }

    @Test
    public void congratulationsDownloadsItsFileAndOpensIt() throws Exception {
        // Module 24, post 3401 is a certificate post. Its RemoteURLPath is used as a local file
        // path, and deleting that file makes the screen fetch the file again before opening it.
        Universal certificate = post("24", "3401");
        new File(certificate.getmArrayListFileInfo().get(0).getRemoteURLPath()).delete();
        CongratulationsActivity screen = Robolectric.buildActivity(CongratulationsActivity.class,
                new Intent().putExtra("title", "Well done").putExtra("description", "You finished the course.")
                        .putExtra("universal_object", certificate)).setup().get();
        assertEquals("You finished the course.", text(screen, R.id.tv_desc));
        // With no tap, the screen starts the PDF viewer itself once the file is on disk, passing
        // that same path.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(screen).getNextStartedActivity();
        assertEquals(PdfRendererActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(certificate.getmArrayListFileInfo().get(0).getRemoteURLPath(), pdf.getStringExtra("path"));

        // The btn_view button opens the viewer again on demand.
        screen.findViewById(R.id.btn_view).performClick();
        assertEquals(PdfRendererActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void courseQuizRowsCountAsReadOnceAttemptedAndFeedbackOnce() throws Exception {
        // The row's intent carries the course's Universal, which is edited before the screen sees
        // it.
        Intent row = fromHomeTile("1", "2", "1101");
        Universal course = row.getParcelableExtra("universal_object");
        // Marks the course's quiz as attempted once with 0 points, and the question at index 1 as
        // attempted once; loadCourses then reports both the quiz row and the feedback row as read.
        course.setAttemptCount("1");
        course.setPointsScored("0");
        course.getmArrayListQuestions().get(1).setAttemptCount("1");
        // Built with get() and not setup(), so no lifecycle method runs. The edited universal is
        // assigned and loadCourses is called directly, which gives rows 4 and 5 after the three
        // lessons and the flash-card set.
        CourseActivity screen = Robolectric.buildActivity(CourseActivity.class, row).get();
        screen.universal = course;
        screen.loadCourses();
        Course quiz = screen.courses.get(4), feedback = screen.courses.get(5);
        assertTrue(quiz.isRead() && feedback.isRead());
        // failed with attempts left (limit 3): the "attempt again" dialog's code
        assertEquals(1, quiz.getIsNoActionAttemptsInHandExhaustPass());
        // Zero points scored gives "(Score: 0%)".
        assertEquals("(Score: 0%)", quiz.getmQuizScorePer());
    }
}
