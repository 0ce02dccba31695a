// Whether a sync is running and whether the module configuration has been synced this session.
package unnamed;

public class SyncStatus {

    private static volatile boolean syncing;
    private static volatile boolean synced;

    public static void setSyncing(boolean value) {
        syncing = value;
    }

    public static void setSynced(boolean value) {
        synced = value;
    }
}
