/*
 * Holds one entry of the to-do manager's list as a PostsContract row in progress. All state lives
 * in one ContentValues keyed by column name: dataSetter copies in every server key whose "_" +
 * lower-case form is a known column, the setters write single columns, and the getters read them
 * back, with "" for anything absent. insertIntoDatabase stores exactly that map, replacing any
 * earlier row with the same broadcast id. Equality and hashing use only the broadcast id.
 */
package com.application.beans;

import android.content.ContentValues;
import android.content.Context;

import java.util.Iterator;
import java.util.Locale;

import unnamed.JsonObject;
import unnamed.Logger;
import unnamed.PostsContract;
import unnamed.TaskInfo;

/**
 * One entry of the to-do manager's list (a reportee's submission awaiting the manager): a row of
 * PostsContract, whose columns are "_" + the server key in lower case ("SubmittedBy" ->
 * "_submittedby").
 */
public class TodoManager {

    private static final String TAG = "TodoManager";
    /**
     * Every getter and setter goes through this map, and insertIntoDatabase writes it unchanged,
     * so a column set here is a column stored.
     */
    private final ContentValues values = new ContentValues();
    /**
     * Kept outside values, so insertIntoDatabase never stores it.
     */
    private TaskInfo taskInfo;

    private String get(String column) {
        String value = values.getAsString(column);
        // A missing column or a null value reads as "", so getBroadcastID never returns null,
        // which equals and hashCode rely on.
        return value == null ? "" : value;
    }

    private void set(String column, String value) {
        values.put(column, value);
    }

    /** Takes every key of the server's post object that has a column. */
    public void dataSetter(JsonObject object) {
        Iterator<String> keys = object.json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Locale.US keeps lower-casing stable whatever the device language; for example,
            // "IsApproved" becomes "_isapproved".
            String column = "_" + key.toLowerCase(Locale.US);
            // A key with no matching column is dropped.
            for (String known : PostsContract.COLUMNS) {
                if (known.equals(column)) set(column, object.optString(key));
            }
        }
    }

    /** Stores the entry in PostsContract, replacing an earlier row of the same broadcast. */
    public void insertIntoDatabase(Context context) {
        try {
            // Deleting by broadcast id first keeps one row per broadcast. If the broadcast id was
            // never set, the delete matches rows whose "_broadcastid" is "". A failure in either
            // call is logged and swallowed, so the caller gets no signal.
            context.getContentResolver().delete(PostsContract.CONTENT_URI, "_broadcastid=?", new String[] { getBroadcastID() });
            context.getContentResolver().insert(PostsContract.CONTENT_URI, values);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public boolean equals(Object other) {
        // Only the broadcast id counts, so two entries that both lack one are equal.
        return other instanceof TodoManager && getBroadcastID().equals(((TodoManager) other).getBroadcastID());
    }

    @Override
    public int hashCode() {
        // Matches equals: entries equal by broadcast id hash the same, and an absent id hashes as
        // "".
        return getBroadcastID().hashCode();
    }

    public void setTaskInfo(TaskInfo taskInfo) { this.taskInfo = taskInfo; }

    public String getModuleID() { return get("_moduleid"); }
    public void setModuleID(String value) { set("_moduleid", value); }
    public String getSubModuleID() { return get("_submoduleid"); }
    public void setSubModuleID(String value) { set("_submoduleid", value); }
    public String getTitle() { return get("_title"); }
    public void setTitle(String value) { set("_title", value); }
    public String getBroadcastID() { return get("_broadcastid"); }
    public void setBroadcastID(String value) { set("_broadcastid", value); }
    public void setTagID(String value) { set("_tagid", value); }
    public void setDescription(String value) { set("_description", value); }
    public void setBy(String value) { set("_by", value); }
    public String getViewCount() { return get("_viewcount"); }
    public void setViewCount(String value) { set("_viewcount", value); }
    public String getLikeCount() { return get("_likecount"); }
    public void setLikeCount(String value) { set("_likecount", value); }
    public void setShareCount(String value) { set("_sharecount", value); }
    public void setSentOn(String value) { set("_senton", value); }
    public void setSentDate(String value) { set("_sentdate", value); }
    public void setSentTime(String value) { set("_senttime", value); }
    public void setType(String value) { set("_type", value); }
    public String getIsRead() { return get("_isread"); }
    public void setIsRead(String value) { set("_isread", value); }
    public void setIsLiked(String value) { set("_isliked", value); }
    public void setIsSharing(String value) { set("_issharing", value); }
    public void setIsDownloadable(String value) { set("_isdownloadable", value); }
    public void setLink(String value) { set("_link", value); }
    public void setIsExpiryDateSet(String value) { set("_isexpirydateset", value); }
    public void setExpiryDate(String value) { set("_expirydate", value); }
    public void setExpiryTime(String value) { set("_expirytime", value); }
    public void setIsTargettedNotification(String value) { set("_istargettednotification", value); }
    public void setGroupID(String value) { set("_groupid", value); }
    public String getTaskCount() { return get("_taskcount"); }
    public void setTaskCount(String value) { set("_taskcount", value); }
    public void setGroupType(String value) { set("_grouptype", value); }
    public String getUnixTimestamp() { return get("_unixtimestamp"); }
    public void setUnixTimestamp(String value) { set("_unixtimestamp", value); }
    public String getIsApproved() { return get("_isapproved"); }
    public void setIsApproved(String value) { set("_isapproved", value); }
    public String getSubmittedBy() { return get("_submittedby"); }
    public void setSubmittedBy(String value) { set("_submittedby", value); }
    public String getSubmittedByEmployeeID() { return get("_submittedbyemployeeid"); }
    public void setSubmittedByEmployeeID(String value) { set("_submittedbyemployeeid", value); }
}
