// Downloads a file (fileType: 0 image, 1 video, 2 audio, 3 doc, 4 pdf, 5 ppt, 6 xls) to a local
// path, optionally behind a progress dialog, and reports success on the main thread. A file
// already there with the expected size counts as downloaded unless a fresh copy is forced.
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The execute parameters are never read: every input comes from the constructor fields. Progress
 * is published as a percentage, and the result is whether the file ended up at localPath.
 */
public class FileDownloadTask extends AsyncTask<String, Integer, Boolean> {

    /** Success of the download; callers implement one of the names. */
    public interface Callback {
        /**
         * The defaults chain onResult to onDownloadFinished to onFinished, and onPostExecute calls
         * only onResult, so an implementer may override any one of the three names. With none
         * overridden, the result is only logged at debug level.
         */
        default void onResult(boolean success) { onDownloadFinished(success); }

        default void onDownloadFinished(boolean success) { onFinished(success); }

        default void onFinished(boolean success) { Logger.debug("FileDownloadTask", "downloaded: " + success); }
    }

    /**
     * Not used directly by the task: setOnDownloadListener wraps this listener in a Callback, and
     * the other two listener types are routed through it.
     */
    public interface OnDownloadListener {
        void onDownloadComplete(boolean success);
    }

    public interface OnDownloadCompleteListener {
        void onDownloadComplete(boolean success);
    }

    public interface DownloadListener {
        void onDownloaded(boolean success);
    }

    public final Context context;
    public boolean showProgress;
    public boolean forceDownload;
    public final String remoteUrl;
    public final String localPath;
    public final int fileType;
    public final long fileSize;
    public final String tag;
    private Callback callback;
    private ProgressDialog dialog;

    public FileDownloadTask(Context context, boolean showProgress, boolean forceDownload, String remoteUrl, String localPath, int fileType, long fileSize, String tag) {
        this.context = context;
        this.showProgress = showProgress;
        this.forceDownload = forceDownload;
        this.remoteUrl = remoteUrl;
        this.localPath = localPath;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.tag = tag;
    }

    /**
     * The extra flag is ORed into showProgress, so the dialog shows if either flag is true.
     */
    public FileDownloadTask(Context context, boolean showProgress, boolean forceDownload, String remoteUrl, String localPath, int fileType, long fileSize, String tag, boolean progress) {
        this(context, showProgress || progress, forceDownload, remoteUrl, localPath, fileType, fileSize, tag);
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Overrides onResult itself, skipping the default chain. Only one callback is held, so a later
     * setter replaces this one.
     */
    public final void setOnDownloadListener(OnDownloadListener listener) {
        setCallback(new Callback() {
            @Override
            public void onResult(boolean success) { listener.onDownloadComplete(success); }
        });
    }

    public final void setOnDownloadCompleteListener(OnDownloadCompleteListener listener) { setOnDownloadListener(listener::onDownloadComplete); }

    public final void setListener(DownloadListener listener) { setOnDownloadListener(listener::onDownloaded); }

    @Override
    protected void onPreExecute() {
        // A dialog is shown only for an Activity that is not finishing; otherwise dialog stays
        // null and progress updates go nowhere.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMax(100);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File file = new File(localPath);
        // A file already at localPath with exactly fileSize bytes counts as done without any
        // network call. For example, fileSize 2048 and a 2048-byte file return true, while a
        // 2000-byte file is downloaded again.
        if (!forceDownload && file.isFile() && file.length() == fileSize) {
            return true;
        }
        // Data goes to a ".part" sibling and is renamed only when complete, so an interrupted
        // transfer never leaves a truncated file at localPath.
        File partial = new File(localPath + ".part");
        HttpURLConnection connection = null;
        try {
            // The mkdirs result is not checked; a directory that cannot be made shows up as an
            // exception when the output stream opens, and is caught below.
            file.getAbsoluteFile().getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(remoteUrl).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            // getResponseCode sends the request; any status of 400 or above fails the download.
            if (connection.getResponseCode() >= 400) {
                Logger.warn(tag, "download failed (" + connection.getResponseCode() + "): " + remoteUrl);
                return false;
            }
            // The server's Content-Length is preferred; when it is unknown (-1) or 0, fileSize is
            // used. For example, with no header and fileSize 10000, progress after 2500 bytes is
            // 25.
            long total = connection.getContentLengthLong() > 0 ? connection.getContentLengthLong() : fileSize;
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // done*100 is computed in long before the division, so large files do not
                        // overflow int there.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }
            Logger.debug(tag, "file type " + fileType + " downloaded: " + remoteUrl);
            // Success needs both a full transfer and a successful rename. For example, 900 bytes
            // received of a total of 1000 returns false; with no known total, any transfer counts
            // as full.
            return (total <= 0 || done >= total) && partial.renameTo(file);
        } catch (Exception e) {
            Logger.error(tag, e);
            return false;
        } finally {
            // This runs on every path. After a successful rename the .part file no longer exists;
            // otherwise this removes the leftover partial data.
            partial.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // dialog is null when onPreExecute showed none.
        if (dialog != null) {
            dialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Dismiss errors are only logged, so the callback below still runs.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.error(tag, e);
        }
        // Exceptions from the callback are logged and not passed on.
        try {
            if (callback != null) {
                callback.onResult(success);
            }
        } catch (Exception e) {
            Logger.error(tag, e);
        }
    }
}
