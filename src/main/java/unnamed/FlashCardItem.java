// One page of the flash-card screen: a course's flash card (its Course) with the layout it takes.
package unnamed;

import com.application.beans.Course;

public class FlashCardItem {

    public Course course;

    public final void setCourse(Course course) {
        this.course = course;
    }

    public final Course getCourse() {
        return course;
    }

    /**
     * The page layout from the card's type (FCType) and whether it has text: 11 image, 14 image
     * with text, 12 video, 13 video with text, anything else text only.
     */
    public final int getViewType() {
        int type = AppUtils.getTypeIndex(course.getmFileType());
        boolean text = !android.text.TextUtils.isEmpty(getHtml());
        if (type == 0) {
            return text ? 14 : 11;
        }
        if (type == 1) {
            return text ? 13 : 12;
        }
        return 15;
    }

    public final String getHeading() {
        return course.getmName();
    }

    /** The card's text (its FCDescription), as HTML. */
    public final String getHtml() {
        return course.getmDesc();
    }
}
