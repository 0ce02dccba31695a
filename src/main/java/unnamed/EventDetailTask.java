// Reloads an event's counts from the server (the post, broadcast/{module}/{id}/{user}) and hands
// them to the detail screen as "views,invited" and "likes,going" (going "1" or "0"); nulls when
// the post could not be had.
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.application.beans.Universal;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class EventDetailTask extends AsyncTask<String, Void, String[]> {

    public final Activity activity;
    public final String broadcastId;
    public final String category;
    public final String tag;
    public Listener listener;

    public EventDetailTask(Activity activity, String broadcastId, String category, String tag) {
        this.activity = activity;
        this.broadcastId = broadcastId;
        this.category = category;
        this.tag = tag;
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected String[] doInBackground(String... params) {
        try {
            // The intent's moduleId is used when it is present. Otherwise the module is looked up
            // from the category.
            String moduleId = activity.getIntent().getStringExtra("moduleId");
            if (TextUtils.isEmpty(moduleId)) {
                moduleId = AppUtils.getModuleIdByCategory(category);
            }
            String reply = HttpClient2.request(0, "https://portal.example/api/broadcast/" + moduleId + "/" + broadcastId + "/"
                    + ApplicationLoader.getInstance().getPreferences().getUserId(), null, tag, null, null);
            if (AppUtils.isSuccessResponse(reply)) {
                // Only the first element of the reply's data array is read. A missing array,
                // element or field throws and ends in the null result.
                JsonObject post = JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
                // Going becomes "1" when Universal.truth accepts IsGoing.
                String going = Universal.truth(post.get("IsGoing").getAsString()) ? "1" : "0";
                // Example: ViewCount 120, TotalInvited 40, LikeCount 7 and going "1" give
                // {"120,40", "7,1"}.
                return new String[]{post.get("ViewCount").getAsString() + "," + post.get("TotalInvited").getAsString(),
                        post.get("LikeCount").getAsString() + "," + going};
            }
        } catch (Exception e) {
            Logger.error(tag, e);
        }
        // A reply that is not a success, or any exception, yields two nulls, and the listener
        // receives those.
        return new String[]{null, null};
    }

    @Override
    protected void onPostExecute(String[] counts) {
        // Runs on the main thread. Without a listener, the result is dropped.
        if (listener != null) {
            listener.onLoaded(counts[0], counts[1]);
        }
    }

    public interface Listener {
        /**
         * Despite the parameter names, the first argument carries "views,invited" and the second
         * "likes,going".
         */
        void onLoaded(String viewCount, String likeCount);
    }
}
