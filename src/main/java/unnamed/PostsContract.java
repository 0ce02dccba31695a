/*
 * Names the posts table, its thirty column names and its content URI, so every query, insert and
 * projection spells them alike; CONTENT_URI is built from TABLE by DataProvider.uriFor.
 */
package unnamed;

import android.net.Uri;

/** Table of the to-do manager's posts. */
public final class PostsContract {

    public static final String TABLE = "posts";

    /**
     * Used as a projection, this order fixes cursor indexes: _moduleid is column 0 and
     * _submittedbyemployeeid is column 29.
     */
    public static final String[] COLUMNS = {
            "_moduleid", "_submoduleid", "_title", "_broadcastid", "_tagid", "_description", "_by",
            "_viewcount", "_likecount", "_sharecount", "_senton", "_sentdate", "_senttime", "_type",
            "_isread", "_isliked", "_issharing", "_isdownloadable", "_link", "_isexpirydateset",
            "_expirydate", "_expirytime", "_istargettednotification", "_groupid", "_taskcount",
            "_grouptype", "_unixtimestamp", "_isapproved", "_submittedby", "_submittedbyemployeeid"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
