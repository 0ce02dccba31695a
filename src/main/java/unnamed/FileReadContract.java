package unnamed;

import android.net.Uri;

/** The read state of files: the same rows as FileContract. */
public final class FileReadContract {

    public static final Uri CONTENT_URI = FileContract.CONTENT_URI;
}
