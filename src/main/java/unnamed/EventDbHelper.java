package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.application.beans.EmployeeDetail;
import com.application.beans.FcmTuple;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Applies the server's lists of deleted posts and cancelled events ({ModuleID, BroadcastID} each)
 * to the stored posts, and a push's order to wipe a post.
 */
public class EventDbHelper {

    public static final String TAG = EventDbHelper.class.getSimpleName();
    private static final String WHERE = "_moduleid=? AND _broadcastid=?";

    private static String[] ids(JsonElement item) {
        JsonObject json = item.getAsJsonObject();
        return new String[]{EmployeeDetail.read(json, "ModuleID"), EmployeeDetail.read(json, "BroadcastID")};
    }

    /** Removes each post and its files. */
    public static void deleteBroadcasts(Context context, JsonArray broadcasts) {
        for (JsonElement item : broadcasts) {
            try {
                String[] ids = ids(item);
                context.getContentResolver().delete(BroadcastContract.CONTENT_URI, WHERE, ids);
                context.getContentResolver().delete(FileContract.CONTENT_URI, WHERE, ids);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }

    /** Marks each event cancelled (post and conference rows) and removes it from the calendar it was added to. */
    public static void cancelEvents(Context context, JsonArray events) {
        for (JsonElement item : events) {
            try {
                String[] ids = ids(item);
                try (Cursor cursor = context.getContentResolver().query(BroadcastContract.CONTENT_URI,
                        new String[]{"_calendarid"}, WHERE, ids, null)) {
                    while (cursor != null && cursor.moveToNext()) {
                        String calendarUri = cursor.getString(0);
                        if (!TextUtils.isEmpty(calendarUri) && calendarUri.startsWith("content://")) {
                            context.getContentResolver().delete(Uri.parse(calendarUri), null, null);
                        }
                    }
                }
                ContentValues post = new ContentValues();
                post.put("_iscancelled", "true");
                post.putNull("_calendarid");
                context.getContentResolver().update(BroadcastContract.CONTENT_URI, post, WHERE, ids);
                ContentValues conference = new ContentValues();
                // 1, as the conference list stores it: its calendar clean-up looks for 1
                conference.put("_conference_is_cancelled", 1);
                context.getContentResolver().update(ConferenceContract.CONTENT_URI, conference,
                        "_conference_module_id=? AND _conference_id=?", ids);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }

    /** Wipes the post a "remote-wipe-content" push names. */
    public static void deleteContent(FcmTuple tuple) {
        JsonObject item = new JsonObject();
        item.addProperty("ModuleID", tuple.getModuleID());
        item.addProperty("BroadcastID", tuple.getBroadcastID());
        JsonArray items = new JsonArray();
        items.add(item);
        deleteBroadcasts(ApplicationLoader.getContext(), items);
    }
}
