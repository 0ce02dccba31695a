package unnamed;

import android.net.Uri;

/** The read state of course files: the same rows as FileContract. */
public final class CourseContract {

    public static final Uri uri = FileContract.CONTENT_URI;
}
