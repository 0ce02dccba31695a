// The signed-in user as the screens ask for it: a view over the PreferenceStore, which holds it.
package unnamed;

import com.application.utils.ApplicationLoader;

public class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    private PreferenceStore store() {
        return ApplicationLoader.getInstance().getPreferenceStore();
    }

    public final String getAuthToken() { return store().getAuthToken(); }

    public final String getBearerToken() { return getAuthToken(); }

    public final String getAccessToken() { return store().getAccessToken(); }

    public final String getEmployeeId() { return store().getEmployeeId(); }

    public final String getUserId() { return getEmployeeId(); }

    public final String getEmployeeEmail() { return store().getEmployeeEmail(); }

    /** The course host's token and user name (sent as headers to course pages). */
    public final String getMoodleToken() { return store().getScormAuthToken(); }

    public final String getUsername() { return store().getEmployeeMoodleUsername(); }

    public final int getThemeId() { return store().getThemeId(); }

    /** True when screenshots are allowed (the secure-window flag is lifted). */
    public final boolean isSecureEnabled() { return store().isScreenshotEnabled(); }

    /** The product library's saved tag tree: {"Tags":[...]}. */
    public final String getSavedTags() { return store().getMetaProductLibrary(); }

    /** Logs the user out of this device: the session file is reset. */
    public final void clear() { store().resetSession(); }
}
