// Fetches a post's current counts from the statistics service: views (Read total) and seen
// (View total), handed to the callback on the main thread (null when the fetch failed).
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.application.beans.Actions;
import com.application.utils.ApplicationLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentFetchTask extends AsyncTask<String, Void, String[]> {

    public static final String URL = "https://portal.example/api/statistics/bulk/fetch";

    public interface Callback {
        void onFetched(String viewCount, String seenNo);
    }

    public final Context context;
    public final String broadcastId;
    public final String category;
    public final String tag;
    private Callback callback;

    public ContentFetchTask(Context context, String broadcastId, String category, String tag) {
        this.context = context;
        this.broadcastId = broadcastId;
        this.category = category;
        this.tag = tag;
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected String[] doInBackground(String... params) {
        String[] counts = new String[2];
        try {
            String read = Actions.getInstance().getRead();
            String view = Actions.getInstance().getView();
            JSONObject request = new JSONObject()
                    .put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId())
                    .put("ShowEmployees", "0")
                    .put("BroadcastID", new JSONArray().put(broadcastId))
                    .put("ActionID", new JSONArray().put(read).put(view));
            String reply = HttpClient2.sendArray(1, URL, new JSONArray().put(request), tag, null, null);
            JSONArray data = new JSONObject(reply).getJSONArray("data");
            JSONArray actions = data.getJSONObject(0).getJSONArray("Actions");
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                String id = action.getString("ActionID");
                String name = action.optString("ActionName");
                if (id.equals(read) || name.equals("Read")) {
                    counts[0] = action.getString("Total");
                } else if (id.equals(view) || name.equals("View")) {
                    counts[1] = action.getString("Total");
                }
            }
        } catch (Exception e) {
            Logger.error(tag, e);
        }
        return counts;
    }

    @Override
    protected void onPostExecute(String[] counts) {
        Logger.debug(tag, category + " " + broadcastId + " views " + counts[0] + ", seen " + counts[1]);
        if (callback != null) {
            callback.onFetched(counts[0], counts[1]);
        }
    }
}
