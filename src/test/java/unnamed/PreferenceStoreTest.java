// Logout (resetSession) wipes the session but keeps what must outlive it; named throttles.
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.application.utils.ApplicationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void logoutClearsSessionButKeepsPushTokenAndTempValues() {
        PreferenceStore store = ApplicationLoader.getInstance().getPreferences();
        store.setUserId("E1");
        store.setAuthToken("token-1");
        store.setFcmToken("fcm-1");
        store.setTempUserId("E1");
        store.setAuthTokenExpired(false);
        // setUserId and setAuthToken surface on the session as employee id and bearer token, so
        // the session reads through to this store rather than a separate copy.
        assertEquals("E1", ApplicationLoader.getInstance().getUserSession().getEmployeeId());
        assertEquals("token-1", ApplicationLoader.getInstance().getUserSession().getBearerToken());

        // clearAll is the logout step. The checks after it sort the keys into those wiped (user
        // id, auth token) and those kept (push token, temp user id).
        store.clearAll();

        assertNull(store.getEmployeeId());
        assertNull(store.getAuthToken());
        assertEquals("fcm-1", store.getFcmRegistrationToken());
        assertEquals("E1", store.getTempUserId());
        // The flag was set false before clearing, so this only shows that clearAll leaves it
        // false.
        assertFalse(store.isInvalidToken());
    }

    @Test
    public void namedThrottleIsDueUntilMarked() {
        PreferenceStore store = ApplicationLoader.getInstance().getPreferences();
        assertTrue(store.isSyncDue("deleted-data", 10));
        // Marking a name stops that name from being due within the period of 10. The never-marked
        // "other" stays due, so throttles are kept per name.
        store.setLastSyncTime("deleted-data");
        assertFalse(store.shouldSync("deleted-data", 10));
        assertTrue(store.isFetchDue("other", 10));
    }
}
