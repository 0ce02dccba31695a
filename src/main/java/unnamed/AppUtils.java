package unnamed;

import android.content.Context;

import com.application.utils.ApplicationLoader;

import java.io.File;

/**
 * The app's shared static helpers.
 */
public class AppUtils {

    public static final String TAG = AppUtils.class.getSimpleName();

    /** Deletes the app's databases and cached files (the stored posts, modules and replies). */
    public static void clearAppData() {
        try {
            Context context = ApplicationLoader.getAppContext();
            for (String database : context.databaseList()) {
                context.deleteDatabase(database);
            }
            deleteDirectory(context.getCacheDir());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteDirectory(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteRecursive(File file) { return deleteDirectory(file); }

    public static boolean deleteRecursively(File file) { return deleteDirectory(file); }

    public static boolean deleteFileOrDirectory(File file) { return deleteDirectory(file); }
}
