// The server's UI strings: a stored string wins, otherwise the screen's own default is shown.
package com.application.beans;

import static org.junit.Assert.assertEquals;

import com.application.utils.ApplicationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The first store is an empty object, so no key has a stored string. A getter given a default
 * returns it, and the no-argument getter returns an empty string. Clearing the set flag after each
 * store lets the next getter read what was just stored.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguagesKeySetTest {

    @Test
    public void storedStringElseDefault() {
        LanguagesKeySet strings = LanguagesKeySet.getInstance();
        ApplicationLoader.getInstance().getPreferences().setLanguageStrings("{}");
        strings.setSet(false);
        assertEquals("OK", strings.getApp_ok("OK"));
        assertEquals("", strings.getApp_welcome());

        // The get-language-strings reply as ModuleRecyclerViewFragment stores it.
        ApplicationLoader.getInstance().getPreferenceStore()
                .setLanguageKeySet("{\"success\":true,\"data\":{\"app_ok\":\"Theek hai\",\"app_welcome\":\"\"}}");
        // The set flag is cleared again so the getters see the newly stored reply. A stored
        // non-empty value wins over the default. The empty stored app_welcome falls back to the
        // default, just as the missing app_cancel does.
        strings.setSet(false);
        assertEquals("Theek hai", strings.getApp_ok("OK"));
        assertEquals("Welcome to", strings.getApp_welcome("Welcome to"));
        assertEquals("Cancel", strings.getApp_cancel("Cancel"));
    }
}
