// FileDownloadTask under the names the document and certificate screens use; downloadAgain
// forces a fresh copy.
package unnamed;

import android.content.Context;

public class DownloadTask extends FileDownloadTask {

    /**
     * Callback and OnCompleteListener have the same shape. Both are adapted to
     * setOnDownloadListener through method references.
     */
    public interface Callback {
        void onComplete(boolean success);
    }

    public interface OnCompleteListener {
        void onComplete(boolean success);
    }

    public DownloadTask(Context context, boolean showProgress, boolean forceDownload, String remoteUrl, String localPath, int fileType, long fileSize, String tag) {
        super(context, showProgress, forceDownload, remoteUrl, localPath, fileType, fileSize, tag);
    }

    public DownloadTask(Context context, boolean showProgress, boolean forceDownload, String remoteUrl, String localPath, int fileType, long fileSize, String tag, boolean downloadAgain) {
        // Either flag forces the download. For example, forceDownload false and downloadAgain true
        // pass true to the superclass.
        super(context, showProgress, forceDownload || downloadAgain, remoteUrl, localPath, fileType, fileSize, tag);
    }

    public final void setCallback(Callback callback) {
        // The method reference is bound immediately, so a null callback throws
        // NullPointerException here rather than when the download ends.
        setOnDownloadListener(callback::onComplete);
    }

    /**
     * The same adaptation as setCallback, for the other listener type.
     */
    public final void setOnCompleteListener(OnCompleteListener listener) { setOnDownloadListener(listener::onComplete); }
}
