// The rows of a course screen: each file, the flash-card set, the quiz and the feedback, with its
// read state and the quiz score; a tap on a row goes to the screen's listener.
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Course;
import com.kotak.bemore.R;

import java.util.ArrayList;

/**
 * The adapter keeps the caller's list itself rather than a copy, so the caller's changes to it
 * appear only after the adapter is notified.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final ArrayList<Course> courses;
    /**
     * Optional: until it is set, taps on rows do nothing.
     */
    private OnItemClickListener listener;

    public CourseAdapter(Context context, ArrayList<Course> courses) {
        this.context = context;
        this.courses = courses;
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_course, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, final int position) {
        Course course = courses.get(position);
        String score = course.getmQuizScorePer();
        // The quiz score is appended after a space only when there is one. For example, "Module 1"
        // with score "80%" shows "Module 1 80%", while a null or empty score shows the name alone.
        holder.nameText.setText(TextUtils.isEmpty(score) ? course.getmName() : course.getmName() + " " + score);
        holder.readImage.setImageResource(course.isRead() ? R.drawable.ic_course_read : R.drawable.ic_course_unread);
        // The listener is looked up at tap time, so one set after binding still gets the tap; it
        // is given the position captured at bind.
        holder.rootLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * The three views are looked up once, when the row is created, so binding only sets their
     * contents.
     */
    public static class CourseViewHolder extends RecyclerView.ViewHolder {
        final View rootLayout;
        final AppCompatTextView nameText;
        final AppCompatImageView readImage;

        CourseViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.itemRecyclerCourseRootLayout);
            nameText = view.findViewById(R.id.itemRecyclerCourseNameTv);
            readImage = view.findViewById(R.id.itemRecyclerCourseReadIv);
        }
    }
}
