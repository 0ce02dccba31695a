package unnamed;

import android.net.Uri;

/** Table of the posts of every module (one row per module and broadcast id); _json keeps the server object the row came from. */
public final class BroadcastContract {

    public static final String TABLE = "broadcast";

    public static final String[] COLUMNS = {
            "_moduleid", "_broadcastid", "_submoduleid", "_tagid", "_groupid", "_grouptype", "_title",
            "_description", "_by", "_type", "_viewcount", "_likecount", "_sharecount", "_senton",
            "_sentdate", "_senttime", "_isread", "_islike", "_isliked", "_issharing",
            "_isdownloadable", "_link", "_isexpirydateset", "_expirydate", "_expirytime",
            "_istargettednotification", "_taskcount", "_unixtimestamp", "_isapproved", "_submittedby",
            "_submittedbyemployeeid", "_priority", "_isgoing", "_totalgoing", "_totalinvited",
            "_calendarid", "_iscongratulated", "_ismessaged", "_congratulatedcount", "_wishcount",
            "_recentcomment", "_totalbroadcastcomments", "_attemptcount", "_pointsscored", "_isviewed",
            "_isviewedcertificatedialog", "_iscancelled", "_isselfapplied", "_isarchived", "_json"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
