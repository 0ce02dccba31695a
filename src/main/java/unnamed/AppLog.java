package unnamed;

/**
 * Another name some screens use for the app's log; every call goes to Logger.
 */
public class AppLog {

    public static void debug(String tag, Object message) { Logger.debug(tag, message); }

    public static void error(String tag, Object message) { Logger.error(tag, message); }

    public static void logException(String tag, Object e) { Logger.error(tag, e); }

    public static void log(String tag, Object message) { Logger.debug(tag, message); }
}
