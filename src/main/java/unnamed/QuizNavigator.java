// Moves through a course's rows from a screen of the course (image viewer, quiz score): opens the
// row at a position with the extras the course screen gives its rows. start() goes on in the
// quiz flow only (the quiz row again, or the feedback row after it); open() opens any row.
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.application.beans.Course;
import com.application.beans.FileInfo;
import com.application.beans.Universal;
import com.application.ui.activity.AudioFullScreenActivity;
import com.application.ui.activity.CourseActivity;
import com.application.ui.activity.FeedbackActivity;
import com.application.ui.activity.ImageFullScreenActivity;
import com.application.ui.activity.PdfRendererActivity;
import com.application.ui.activity.QuizActivity;
import com.application.ui.activity.VideoFullScreenActivity;
import com.application.ui.activity.flashcard.FlashCardActivity;

import java.util.ArrayList;

/**
 * Holds one row position of a course list with its Universal and module id; create and forCourse
 * build identical instances, and each call to open starts a new screen.
 */
public class QuizNavigator {

    /**
     * Log tag for exceptions caught in open.
     */
    private static final String TAG = QuizNavigator.class.getSimpleName();

    private final Context context;
    private final Universal universal;
    private final ArrayList<Course> courses;
    private final int position;
    private final String moduleId;

    private QuizNavigator(Context context, Universal universal, ArrayList<Course> courses, int position, String moduleId) {
        this.context = context;
        this.universal = universal;
        this.courses = courses;
        this.position = position;
        this.moduleId = moduleId;
    }

    public static QuizNavigator create(Context context, Universal universal, ArrayList<Course> courses, int position, String moduleId) {
        return new QuizNavigator(context, universal, courses, position, moduleId);
    }

    /**
     * Same as create, under a second name.
     */
    public static QuizNavigator forCourse(Context context, Universal universal, ArrayList<Course> courses, int position, String moduleId) {
        return create(context, universal, courses, position, moduleId);
    }

    /** Opens the quiz or feedback row at the position; other rows are left to the course screen. */
    public final void start() {
        // A null list or an out-of-range position does nothing here instead of throwing.
        if (courses != null && position >= 0 && position < courses.size()) {
            int type = AppUtils.getFileType(courses.get(position).getmFileType());
            // 10 and 11 are the type codes open sends to FeedbackActivity and QuizActivity; all
            // other rows are ignored here.
            if (type == 10 || type == 11) {
                open();
            }
        }
    }

    /** Opens the row at the position in its screen; a document or web row opens the course screen. */
    public final void open() {
        // open checks no bounds itself; any exception, such as a bad position or a null universal,
        // is logged and no screen opens.
        try {
            Course course = courses.get(position);
            Intent intent;
            switch (AppUtils.getFileType(course.getmFileType())) {
                case 0:
                    // The image viewer gets a one-element list holding only this row's file info.
                    intent = new Intent(context, ImageFullScreenActivity.class);
                    ArrayList<FileInfo> files = new ArrayList<>();
                    files.add(course.getFieInfo());
                    intent.putExtra("object", files);
                    break;
                case 1:
                case 2:
                    // The type is worked out again: 1 opens the video screen, 2 the audio screen.
                    intent = new Intent(context, AppUtils.getFileType(course.getmFileType()) == 1
                            ? VideoFullScreenActivity.class : AudioFullScreenActivity.class);
                    intent.putExtra("time", 0);
                    intent.putExtra("fileid", course.getmFileID());
                    // Playback starts at 0, and the seek bar is hidden while the row is not yet
                    // read.
                    intent.putExtra("ishideseekbar", !course.isRead());
                    break;
                case 4:
                    intent = new Intent(context, PdfRendererActivity.class);
                    break;
                case 10:
                    intent = new Intent(context, FeedbackActivity.class);
                    break;
                case 11:
                    intent = new Intent(context, QuizActivity.class);
                    break;
                case 49:
                    intent = new Intent(context, FlashCardActivity.class);
                    intent.putExtra("title", course.getmName());
                    intent.putParcelableArrayListExtra("course_flashcards", course.getmFlashCard());
                    break;
                // Any type code without a case, document and web rows among them, opens
                // CourseActivity.
                default:
                    intent = new Intent(context, CourseActivity.class);
            }
            // Every screen gets these extras: file path, link and size, the broadcast id, the
            // whole course list with this position so it can move on, universal, the category
            // "training" and moduleId.
            intent.putExtra("path", course.getmFilePath());
            intent.putExtra("filelink", course.getmFileLink());
            intent.putExtra("filesize", course.getmFileSize());
            intent.putExtra("id", universal.getBroadcastID());
            intent.putParcelableArrayListExtra("course", courses);
            intent.putExtra("position", position);
            intent.putExtra("universal_object", universal);
            intent.putExtra("category", "training");
            intent.putExtra("moduleId", moduleId);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
