// Requests made offline wait in the offline sync table for the sync worker: feedback records,
// queued profile updates and the award actions that only ActionReporter sends.
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.application.utils.ApplicationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineQueueTest {

    @Test
    public void offlineRequestsWaitInTheSyncTable() {
        Context context = ApplicationLoader.getAppContext();
        // A null active network makes the app see itself as offline for every request below.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        AppUtils.postJson("https://feedback.example/api/feedback/record", "{\"FeedbackID\":\"5\"}", 1);
        AppUtils.queueOfflineRequest("https://portal.example/api/employee/profile", "{\"FCMToken\":\"t\"}", 2);
        // This award action is expected in the report table, not the sync table.
        ActionReporter.reportAction("42", "9", "award", "Congratulate", "");

        // Sorting by _id returns the rows in the order they were queued.
        try (Cursor c = context.getContentResolver().query(OfflineSyncContract.CONTENT_URI, null, null, null, "_id")) {
            // Two rows: the feedback record and the profile update.
            assertEquals(2, c.getCount());
            String[][] expected = {{"https://feedback.example/api/feedback/record", "1"},
                    {"https://portal.example/api/employee/profile", "2"}};
            for (String[] row : expected) {
                c.moveToNext();
                assertEquals(row[0], c.getString(c.getColumnIndexOrThrow("_offline_sync_url")));
                // Each row keeps the request type its caller passed, 1 and 2.
                assertEquals(row[1], c.getString(c.getColumnIndexOrThrow("_offline_sync_request_type")));
                // Every queued row starts with flag "0".
                assertEquals("0", c.getString(c.getColumnIndexOrThrow("_offline_sync_flag")));
            }
        }
        // a statistics action waits as an offline report, for statistics/bulk
        try (Cursor c = context.getContentResolver().query(OfflineReportContract.CONTENT_URI, null, "_offline_broadcast_id=? AND _offline_api_type=?",
                new String[]{"42", "1"}, null)) {
            // The report is keyed by broadcast 42 and API type 1.
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void badgeCountsOnlyUnreadNotifications() {
        Context context = ApplicationLoader.getAppContext();
        // Two flags are "false", and "True" must count as read, or the unread count would be 3,
        // not 2.
        String[] read = {"true", "false", "True", "false"};
        for (int i = 0; i < read.length; i++) {
            ContentValues values = new ContentValues();
            values.put("_notification_id", String.valueOf(i));
            values.put("_notification_is_read", read[i]);
            context.getContentResolver().insert(NotificationContract.CONTENT_URI, values);
        }
        // Only rows whose read flag is not "true", in any case, count toward the badge.
        assertEquals(2, AppUtils.getUnreadNotificationCount(context));
    }
}
