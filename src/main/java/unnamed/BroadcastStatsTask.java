// A post's current view and like totals for the image screen (the work is CountsLoader's).
package unnamed;

import android.content.Context;

public class BroadcastStatsTask extends CountsLoader {

    public interface OnStatsFetchedListener {
        void onStatsFetched(String viewCount, String seenCount);
    }

    public BroadcastStatsTask(Context context, String broadcastId, String category, String tag) {
        super(context, broadcastId, category, tag);
    }

    public final void setOnStatsFetchedListener(OnStatsFetchedListener listener) { setCallback(listener::onStatsFetched); }
}
