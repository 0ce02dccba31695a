package unnamed;

import android.util.Log;

import com.application.utils.ApplicationLoader;

import java.io.File;
import java.io.FileWriter;

/**
 * The app's log. Every name the screens use writes to android.util.Log; the remote log (the
 * maker's remote log store can't be had) is kept in a local file that deleteTrackingData removes.
 */
public class Logger {

    public static final String REMOTE_LOG_FILE = "remote_log.txt";

    public static void error(String tag, Object message) {
        Log.e(tag, String.valueOf(message), message instanceof Throwable ? (Throwable) message : null);
    }

    public static void debug(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, Object message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, Object message) {
        Log.w(tag, String.valueOf(message));
    }

    /** The first part is the tag when there are several. */
    public static void log(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (int i = parts.length > 1 ? 1 : 0; i < parts.length; i++) {
            text.append(text.length() > 0 ? " " : "").append(parts[i]);
        }
        debug(parts.length > 1 ? String.valueOf(parts[0]) : "Logger", text);
    }

    public static void logException(String tag, Object e) { error(tag, e); }

    public static void logError(String tag, Object e) { error(tag, e); }

    public static void b(String tag, Object e) { error(tag, e); }

    public static void e(String tag, Object e) { error(tag, e); }

    public static void logMessage(String tag, Object message) { debug(tag, message); }

    public static void logDebug(String tag, Object message) { debug(tag, message); }

    public static void d(String tag, Object message) { debug(tag, message); }

    public static void logInfo(String tag, Object message) { info(tag, message); }

    public static void logWarning(String tag, Object message) { warn(tag, message); }

    /** Writes an event to the remote log when enabled is true. */
    public static void logRemote(String tag, Object message, String event, boolean enabled) {
        info(tag, event + " : " + message);
        if (!enabled) {
            return;
        }
        try (FileWriter writer = new FileWriter(remoteLogFile(), true)) {
            writer.write(System.currentTimeMillis() + "\t" + tag + "\t" + event + "\t" + message + "\n");
        } catch (Exception e) {
            error(tag, e);
        }
    }

    public static void logUniversal(String tag, String event, String message) {
        logRemote(tag, message, event, true);
    }

    /** Removes the remote log kept for this user. */
    public static void deleteTrackingData(String userId) {
        info("Logger", "deleteTrackingData " + userId + " : " + remoteLogFile().delete());
    }

    private static File remoteLogFile() {
        return new File(ApplicationLoader.getAppContext().getFilesDir(), REMOTE_LOG_FILE);
    }
}
