// A post's current view and like totals for the doc and sheet screens (the work is CountsLoader's).
package unnamed;

import android.content.Context;

public class FileDetailsTask extends CountsLoader {

    /** The doc screen overrides onComplete, the sheet screen onDetailsLoaded. */
    public interface Callback extends CountsLoader.Callback {
        default void onComplete(String viewCount, String likeCount) { }

        default void onDetailsLoaded(String viewCount, String likeCount) { onComplete(viewCount, likeCount); }

        @Override
        default void onCountsLoaded(String viewCount, String likeCount) { onDetailsLoaded(viewCount, likeCount); }
    }

    public FileDetailsTask(Context context, String broadcastId, String category, String tag) {
        super(context, broadcastId, category, tag);
    }

    public final void setCallback(Callback callback) { super.setCallback(callback); }
}
