/*
 * execute runs load on a new single-thread executor and posts the result to the main looper, where
 * the callback gets views and then likes. load works out the post's module id, sends one request
 * naming the read and like action ids, and picks each total out of the reply. It then writes the
 * two totals to the post's row and returns them. Any failure makes load return null, and then the
 * callback is not called.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.application.beans.Actions;
import com.application.beans.EmployeeDetail;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a post's current view (Read) and like totals from the server (statistics/bulk/fetch),
 * stores them in the post's BroadcastContract row and hands them to the callback on the main thread.
 */
public class CountsLoader {

    public static final String URL = "https://portal.example/api/statistics/bulk/fetch";

    public interface Callback {
        void onCountsLoaded(String viewCount, String likeCount);
    }

    private final Context context;
    private final String broadcastId, category, tag;
    /**
     * It is read only when the result reaches the main thread, so a callback set after execute but
     * before the reply arrives still receives it. If none is set, the counts are stored but no one
     * is told.
     */
    private Callback callback;

    public CountsLoader(Context context, String broadcastId, String category, String tag) {
        // Keeping the application context means the background task holds no reference to the
        // activity or service that created the loader.
        this.context = context.getApplicationContext();
        this.broadcastId = broadcastId;
        this.category = category;
        this.tag = tag;
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final void execute() {
        // A new executor is made per call. shutdown still lets the queued task run, and the thread
        // ends once it finishes, so each execute uses one thread for one fetch.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            String[] counts = load();
            new Handler(Looper.getMainLooper()).post(() -> {
                // Both checks happen at delivery time. When the fetch failed, counts is null and
                // nothing is called.
                if (counts != null && callback != null) {
                    callback.onCountsLoaded(counts[0], counts[1]);
                }
            });
        });
        executor.shutdown();
    }

    /** {views, likes}, or null when they could not be fetched. */
    private String[] load() {
        try {
            // The category's module id is only a fallback. When the post is stored in
            // BroadcastContract, the row's _moduleid replaces it.
            String moduleId = AppUtils.getModuleIdByCategory(category);
            try (Cursor cursor = context.getContentResolver().query(BroadcastContract.CONTENT_URI, new String[]{"_moduleid"},
                    "_broadcastid=?", new String[]{broadcastId}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    moduleId = cursor.getString(0);
                }
            }
            String read = Actions.getInstance().getRead(), like = Actions.getInstance().getLike();
            // The body is a one-element array: [{EmployeeID: user, ModuleID: m, BroadcastID:
            // [post], ActionID: [read id, like id]}].
            JsonObject request = new JsonObject();
            request.addProperty("EmployeeID", ApplicationLoader.getInstance().getPreferences().getUserId());
            request.addProperty("ModuleID", moduleId);
            JsonArray broadcastIds = new JsonArray();
            broadcastIds.add(broadcastId);
            request.add("BroadcastID", broadcastIds);
            JsonArray actionIds = new JsonArray();
            actionIds.add(read);
            actionIds.add(like);
            request.add("ActionID", actionIds);
            JsonArray body = new JsonArray();
            body.add(request);
            String reply = HttpClient2.sendArrayWithMediaType(1, URL, body, tag, null, null, "application/x.mobcast-api.v2+json");
            if (!AppUtils.isValidResponse(reply)) {
                return null;
            }
            // Both counts start at "0", so an action missing from the reply stays at "0". If an id
            // appears more than once, the last total wins. For example, Actions [{ActionID: read,
            // Total: "12"}, {ActionID: like, Total: "3"}] gives {"12", "3"}.
            String[] counts = {"0", "0"};
            for (JsonElement post : JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("data")) {
                for (JsonElement action : post.getAsJsonObject().getAsJsonArray("Actions")) {
                    String id = EmployeeDetail.read(action.getAsJsonObject(), "ActionID");
                    String total = EmployeeDetail.read(action.getAsJsonObject(), "Total");
                    if (id.equals(read)) counts[0] = total;
                    if (id.equals(like)) counts[1] = total;
                }
            }
            ContentValues values = new ContentValues();
            values.put("_viewcount", counts[0]);
            values.put("_likecount", counts[1]);
            // The update matches on both module and broadcast id. When no row was stored and the
            // category fallback was used, no row changes, but the counts are still returned.
            context.getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_moduleid=? AND _broadcastid=?",
                    new String[]{moduleId, broadcastId});
            return counts;
        } catch (Exception e) {
            Logger.error(tag, e);
            return null;
        }
    }
}
