/*
 * Names the quiz table, its six columns of per-quiz attempt and score state, and its content URI
 * built from TABLE by DataProvider.uriFor.
 */
package unnamed;

import android.net.Uri;

/** Table of quiz state of training courses. */
public final class QuizContract {

    public static final String TABLE = "quiz";

    public static final String[] COLUMNS = {
            "_training_quiz_id", "_training_type", "_training_quiz_passing_points",
            "_training_quiz_attempt", "_training_quiz_attempt_count", "_training_quiz_score"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
