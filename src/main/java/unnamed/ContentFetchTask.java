// A post's current view and like totals for the audio screen (the work is CountsLoader's).
package unnamed;

import android.content.Context;

public class ContentFetchTask extends CountsLoader {

    public interface Callback {
        void onFetched(String viewCount, String seenNo);
    }

    public ContentFetchTask(Context context, String broadcastId, String category, String tag) {
        super(context, broadcastId, category, tag);
    }

    public final void setCallback(Callback callback) { setCallback((CountsLoader.Callback) callback::onFetched); }
}
