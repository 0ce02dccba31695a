// A post's current view and like totals for the PDF and text screens (the work is CountsLoader's).
package unnamed;

import android.content.Context;

public class FetchCountsTask extends CountsLoader {

    public interface OnCountsListener {
        void onCountsFetched(String viewCount, String seenCount);
    }

    public interface Listener extends Callback {
    }

    public FetchCountsTask(Context context, String broadcastId, String category, String tag) {
        super(context, broadcastId, category, tag);
    }

    public final void setOnCountsListener(OnCountsListener listener) { setCallback(listener::onCountsFetched); }

    public final void setListener(Listener listener) { setCallback(listener); }
}
