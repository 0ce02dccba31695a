package unnamed;

import android.net.Uri;

/** Table of feedback attempts per broadcast and question type. */
public final class FeedbackQuestionContract {

    public static final String TABLE = "feedback_question";

    public static final String[] COLUMNS = {
            "_moduleid", "_broadcastid", "_attemptcount", "_questiontype"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
