// Analytics session: refresh starts a new tracking window, recorded in the local analytics log.
package unnamed;

public class TrackingManager {

    private static final TrackingManager INSTANCE = new TrackingManager();

    public static TrackingManager getInstance() {
        return INSTANCE;
    }

    public final void refresh() {
        Analytics.record("Session refresh", System.currentTimeMillis());
    }
}
