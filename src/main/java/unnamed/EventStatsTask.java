// EventDetailTask under the name the event screen uses, with its listener's name.
package unnamed;

import android.app.Activity;

public class EventStatsTask extends EventDetailTask {

    public EventStatsTask(Activity activity, String broadcastId, String category, String tag) {
        super(activity, broadcastId, category, tag);
    }

    public final void setOnResultListener(OnResultListener listener) { setListener(listener::onResult); }

    public interface OnResultListener {
        void onResult(String viewInvitedCount, String likeCount);
    }
}
