// A post's current view and like totals for the video screen (the work is CountsLoader's).
package unnamed;

import android.content.Context;

public class BroadcastCountTask extends CountsLoader {

    public interface OnCountsFetchedListener {
        void onCountsFetched(String viewCount, String likeCount);
    }

    public BroadcastCountTask(Context context, String broadcastId, String category, String tag) {
        super(context, broadcastId, category, tag);
    }

    public final void setOnCountsFetchedListener(OnCountsFetchedListener listener) { setCallback(listener::onCountsFetched); }
}
