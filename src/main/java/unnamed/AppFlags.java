// Statistics actions (read, like, share, view, accept...) sent to the statistics service, plus
// the app-wide flags. Offline, or when the send fails, an action is queued as an offline report
// (other requests in the offline sync table) and the sync worker sends it later. Every spelling
// of "add an action" delegates to addAction, every spelling of "take it back" to removeAction.
package unnamed;

import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;

import com.application.utils.ApplicationLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppFlags {

    static final String TAG = "AppFlags";
    public static final String STATISTICS_URL = "https://portal.example/api/statistics";
    public static final String PROFILE_URL = "https://portal.example/api/employee/profile";
    public static final Uri OFFLINE_SYNC_URI = OfflineSyncContract.CONTENT_URI;

    public static boolean readActionHandled;
    public static boolean assessmentSubmitted;
    public static boolean isSubmitted;
    public static boolean screenshotAllowed = screenshotMode();
    public static boolean deviceBlocked;
    /** The last session status sent: 1 signed in, 0 signed out. */
    public static int status = -1;

    // ---- add an action ----

    public static void addAction(String broadcastId, String moduleId, String category, String actionId, String value) {
        Logger.debug(TAG, "action " + actionId + " on " + category + " " + broadcastId);
        postStatistics(ApiFactory.buildStatisticsParams(broadcastId, moduleId, actionId, value).toString(), STATISTICS_URL, 1);
    }

    public static void logAction(String broadcastId, String moduleId, String category, String actionId, String value) { addAction(broadcastId, moduleId, category, actionId, value); }

    public static void recordAction(String broadcastId, String moduleId, String category, String actionId, String value) { addAction(broadcastId, moduleId, category, actionId, value); }

    public static void trackAction(String broadcastId, String moduleId, String category, String actionId, String value) { addAction(broadcastId, moduleId, category, actionId, value); }

    public static void reportAction(String broadcastId, String moduleId, String category, String actionId, String value) { addAction(broadcastId, moduleId, category, actionId, value); }

    public static void addUserAction(String broadcastId, String moduleId, String category, String actionId, String value) { addAction(broadcastId, moduleId, category, actionId, value); }

    /** An action whose second value is a module id or, for celebrations, the celebration type. */
    public static void sendAction(String broadcastId, String moduleId, String actionId, String value) { addAction(broadcastId, moduleId, "", actionId, value); }

    /** An action on a post given as its Universal (broadcast and module ids). */
    public static void sendAction(com.application.beans.Universal universal, String category, String actionId, String value) { addAction(universal.getBroadcastID(), universal.getModuleID(), category, actionId, value); }

    public static void sendCelebration(String broadcastId, String celebrationType, String actionId, String value) { addAction(broadcastId, celebrationType, celebrationType, actionId, value); }

    // ---- take an action back (DELETE) ----

    public static void removeAction(String broadcastId, String moduleId, String category, String actionId, String value) {
        Logger.debug(TAG, "undo " + actionId + " on " + category + " " + broadcastId);
        postStatistics(ApiFactory.buildStatisticsParams(broadcastId, moduleId, actionId, value).toString(), STATISTICS_URL, 3);
    }

    public static void clearAction(String broadcastId, String moduleId, String category, String actionId, String value) { removeAction(broadcastId, moduleId, category, actionId, value); }

    public static void logRemoveAction(String broadcastId, String moduleId, String category, String actionId, String value) { removeAction(broadcastId, moduleId, category, actionId, value); }

    public static void revertAction(String broadcastId, String moduleId, String category, String actionId, String value) { removeAction(broadcastId, moduleId, category, actionId, value); }

    public static void revokeAction(String broadcastId, String moduleId, String category, String actionId, String value) { removeAction(broadcastId, moduleId, category, actionId, value); }

    public static void undoAction(String broadcastId, String moduleId, String category, String actionId, String value) { removeAction(broadcastId, moduleId, category, actionId, value); }

    public static void untrackAction(String broadcastId, String moduleId, String category, String actionId, String value) { removeAction(broadcastId, moduleId, category, actionId, value); }

    public static void removeUserAction(String broadcastId, String moduleId, String category, String actionId, String value) { removeAction(broadcastId, moduleId, category, actionId, value); }

    // ---- file actions ----

    /** An action on a file (e.g. a course file viewed): the statistics body keyed by FileID, no post. */
    public static void addFileAction(String fileId, String actionId, String value) {
        try {
            JSONObject body = ApiFactory.buildStatisticsParams("", "", actionId, value).put("FileID", fileId);
            postStatistics(body.toString(), STATISTICS_URL, 1);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public static void sendAction(String fileId, String actionId, String value) { addFileAction(fileId, actionId, value); }

    public static void reportAction(String fileId, String actionId, String value) { addFileAction(fileId, actionId, value); }

    // ---- sending and the offline queue ----

    /** Sends a statistics body (object or array) in the background; queues it when that can't be done. */
    public static void postStatistics(String json, String url, int method) {
        if (!AppUtils.isNetworkAvailable()) {
            queue(json, url, method);
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            if (HttpClient2.request(method, url, json, TAG, null, null) == null) {
                queue(json, url, method);
            }
        });
    }

    /**
     * One row of the offline sync table, sent later by the sync worker; a statistics action (1 add,
     * 3 take back) is an offline report row instead, sent with the others to statistics/bulk.
     */
    static void queue(String json, String url, int method) {
        try {
            ContentValues values = new ContentValues();
            JSONObject action = url.equals(STATISTICS_URL) && json.startsWith("{") ? new JSONObject(json) : null;
            if (action != null && !action.has("FileID")) {
                values.put("_offline_module_id", action.optString("ModuleID"));
                values.put("_offline_broadcast_id", action.optString("BroadcastID"));
                values.put("_offline_action_id", action.optString("ActionID"));
                values.put("_offline_action_value", action.optString("ActionValue"));
                values.put("_offline_api_type", String.valueOf(method));
                values.put("_offline_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                values.put("_offline_sync_flag", "0");
                ApplicationLoader.getAppContext().getContentResolver().insert(OfflineReportContract.CONTENT_URI, values);
                return;
            }
            values.put("_offline_sync_flag", 0);
            values.put("_offline_sync_request_type", method);
            values.put("_offline_sync_url", url);
            values.put("_offline_sync_json", json);
            values.put("_offline_sync_count", 0);
            ApplicationLoader.getAppContext().getContentResolver().insert(OFFLINE_SYNC_URI, values);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // ---- session status and flags ----

    /** Sends the session status (1 signed in, 0 signed out) with the profile call. */
    public static void updateStatus(int newStatus) {
        try {
            status = newStatus;
            JSONObject body = ApiFactory.profileRequest().put("Status", String.valueOf(newStatus));
            postStatistics(body.toString(), PROFILE_URL, 2);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public static void setFlag(int newStatus) { updateStatus(newStatus); }

    /**
     * Puts the flags back to their start values and drops queued statistics of the given module,
     * broadcast and action (null: any).
     */
    public static void reset(String moduleId, String broadcastId, String actionId) {
        readActionHandled = false;
        assessmentSubmitted = false;
        isSubmitted = false;
        screenshotAllowed = screenshotMode();
        StringBuilder where = new StringBuilder("_offline_sync_url LIKE ?");
        List<String> args = new ArrayList<>();
        args.add("%/api/statistics%");
        String[] keys = {"ModuleID", "BroadcastID", "ActionID"};
        String[] ids = {moduleId, broadcastId, actionId};
        for (int i = 0; i < keys.length; i++) {
            if (ids[i] != null) {
                where.append(" AND _offline_sync_json LIKE ?");
                args.add("%\"" + keys[i] + "\":\"" + ids[i] + "\"%");
            }
        }
        StringBuilder reports = new StringBuilder("_offline_sync_flag=?");
        List<String> reportArgs = new ArrayList<>();
        reportArgs.add("0");
        String[] columns = {"_offline_module_id", "_offline_broadcast_id", "_offline_action_id"};
        for (int i = 0; i < columns.length; i++) {
            if (ids[i] != null) {
                reports.append(" AND ").append(columns[i]).append("=?");
                reportArgs.add(ids[i]);
            }
        }
        try {
            ApplicationLoader.getAppContext().getContentResolver().delete(OFFLINE_SYNC_URI, where.toString(), args.toArray(new String[0]));
            ApplicationLoader.getAppContext().getContentResolver().delete(OfflineReportContract.CONTENT_URI, reports.toString(), reportArgs.toArray(new String[0]));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /** The server blocked this device: flags and queued statistics are dropped, screenshots stay off. */
    public static void blockDevice(String moduleId, String broadcastId, String actionId) {
        reset(moduleId, broadcastId, actionId);
        deviceBlocked = true;
        screenshotAllowed = false;
    }

    private static boolean screenshotMode() {
        ApplicationLoader app = ApplicationLoader.getInstance();
        return app != null && app.getPreferenceStore().isDevScreenShotEnableMode();
    }
}
