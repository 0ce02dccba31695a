package unnamed;

import com.application.utils.ApplicationLoader;

import java.io.File;

/**
 * Folder names and paths of the app's files. Every path lies under the app's own folder, so the
 * wipe and cleanup calls that delete these paths touch nothing else.
 */
public class AppConstants {

    public static final String APP_DIRECTORY_NAME = "EmployeeApp";
    public static final String IMAGE_DIRECTORY_NAME = APP_DIRECTORY_NAME;
    public static final String IMAGE_DIRECTORY_TITLE = APP_DIRECTORY_NAME;
    public static final String imageFolderName = APP_DIRECTORY_NAME;
    public static final String ALBUM_NAME = APP_DIRECTORY_NAME;
    public static final String IMAGE_DIRECTORY = APP_DIRECTORY_NAME;
    /** Put before a picked file's display name when it is copied into the app's folder. */
    public static final String FILES_DIRECTORY_PREFIX = "";
    public static final String FILES_FOLDER = FILES_DIRECTORY_PREFIX;
    public static final String FILES_DIRECTORY = FILES_DIRECTORY_PREFIX;

    public static final String PRIMARY_STORAGE_PATH = storageRoot() + File.separator + APP_DIRECTORY_NAME;
    public static final String APP_DIRECTORY = PRIMARY_STORAGE_PATH;
    public static final String STORAGE_PATH = PRIMARY_STORAGE_PATH;
    public static final String APP_DATA_DIRECTORY = APP_DIRECTORY + File.separator + "Data";
    public static final String FILES_DIRECTORY_PATH = APP_DIRECTORY + File.separator + "Files";
    public static final String DOWNLOAD_DIR = APP_DIRECTORY + File.separator + "Download";
    public static final String TEMP_DIR = APP_DIRECTORY + File.separator + "Temp";
    public static final String SECONDARY_STORAGE_PATH =
            ApplicationLoader.getAppContext().getFilesDir() + File.separator + APP_DIRECTORY_NAME;
    public static final String CACHE_PATH = ApplicationLoader.getAppContext().getCacheDir().getAbsolutePath();

    private static String storageRoot() {
        File external = ApplicationLoader.getAppContext().getExternalFilesDir(null);
        return (external != null ? external : ApplicationLoader.getAppContext().getFilesDir()).getAbsolutePath();
    }
}
