/*
 * Names the file table and its columns, and builds its content URI through DataProvider from the
 * table name; FileReadContract reuses this same URI.
 */
package unnamed;

import android.net.Uri;

/** Table of files of every post (FileInfo rows) with their read state. */
public final class FileContract {

    public static final String TABLE = "file";

    public static final String[] COLUMNS = {
            "_moduleid", "_broadcastid", "_tagid", "_groupid", "_questionid", "_modulename", "_fileid",
            "_type", "_name", "_isread", "_issharingenabled", "_priority", "_remoteurl",
            "_remoteurlpath", "_thumbnailurl", "_thumbnailurlpath", "_size", "_language", "_pagecount",
            "_duration", "_fctype", "_fcdesc"
    };

    /**
     * Built once when the class loads, from TABLE.
     */
    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
