// Opens a downloaded file in another app by its type (the file shared through the FileProvider);
// with no app for the type, the store page of the suggested viewer opens instead.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class FileOpener {

    public static final String TAG = "FileOpener";
    public static final String AUTHORITY = "com.example.app";

    /**
     * The file is shared as a content URI, with read permission granted to the receiving app. A
     * path outside what the FileProvider exposes makes getUriForFile throw, and that is only
     * logged.
     */
    public static void openFile(Context context, String path, String mimeType, String viewerPackage) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileProviderHelper.getUriForFile(context, AUTHORITY, new File(path)), mimeType)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // When no installed app handles the type, the intent is replaced by the store page for
            // viewerPackage, and the file itself is not opened.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + viewerPackage));
            }
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * These three names behave exactly like openFile.
     */
    public static void open(Context c, String path, String mimeType, String viewerPackage) { openFile(c, path, mimeType, viewerPackage); }
    public static void openWithApp(Context c, String path, String mimeType, String viewerPackage) { openFile(c, path, mimeType, viewerPackage); }
    public static void openWithPackage(Context c, String path, String mimeType, String viewerPackage) { openFile(c, path, mimeType, viewerPackage); }
}
