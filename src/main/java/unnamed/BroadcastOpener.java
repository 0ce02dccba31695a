// Opens a post's detail screen (by its content type, through AppUtils' router) with the stored post.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.application.beans.Universal;

import java.util.ArrayList;

/**
 * findStored reads the cached post from the provider, and open puts that post into the detail
 * screen's intent along with the ids.
 */
public class BroadcastOpener {

    public static final String TAG = "BroadcastOpener";

    /** The post stored in BroadcastContract for these ids, or null. */
    public static Universal findStored(Context context, String moduleId, String broadcastId) {
        // try-with-resources closes the cursor. The ids are bound to the ? placeholders.
        try (Cursor cursor = context.getContentResolver().query(BroadcastContract.CONTENT_URI, null,
                "_moduleid=? AND _broadcastid=?", new String[]{moduleId, broadcastId}, null)) {
            ArrayList<Universal> list = cursor == null ? new ArrayList<>() : Universal.retrieveFromDatabase(cursor);
            // A null cursor or no match gives null. If several rows match, the first is used.
            return list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            Logger.error(TAG, e);
            // Any failure becomes null, so open() still starts the screen, just without a stored
            // post.
            return null;
        }
    }

    public static void open(Activity activity, String moduleId, String broadcastId, int contentType, String title,
                            String moduleName, boolean isFromNotification, int requestCode) {
        try {
            Intent intent = AppUtils.getContentIntent(activity, String.valueOf(contentType));
            // A null intent means no screen handles this type. The method returns without starting
            // anything and leaves the progress dialog showing.
            if (intent == null) {
                Logger.debug(TAG, "No screen for type " + contentType);
                return;
            }
            intent.putExtra("id", broadcastId);
            intent.putExtra("moduleId", moduleId);
            intent.putExtra("title", title);
            intent.putExtra("category", AppUtils.getCategory(moduleName));
            intent.putExtra("isFromNotification", isFromNotification);
            // This may be null when the post was never cached.
            intent.putExtra("universal_object", findStored(activity, moduleId, broadcastId));
            // The detail screen's result comes back to this activity under requestCode.
            activity.startActivityForResult(intent, requestCode);
            AppUtils.dismissProgressDialog();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
