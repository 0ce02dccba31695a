// The start: the manifest's launcher opens the login screen that the saved login configuration
// calls for, laid out from its layout.
package com.application.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.application.utils.ApplicationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensTheLoginScreenTheConfigurationCallsFor() {
        // No login configuration has been saved yet in this test, so the splash sends the user to
        // ConfiguredLoginActivity rather than the plain login screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ConfiguredLoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Once a configuration carrying a WelcomeTitle is stored, a newly built splash makes its
        // choice again and starts LoginActivity instead.
        ApplicationLoader.getInstance().getPreferenceStore().setLoginConfiguration("{\"data\":{\"WelcomeTitle\":\"Welcome\"}}");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The login screen is built from the intent the splash started, so it gets the extras the
        // splash put there; its email field and password layout must both be visible.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.emailField.getVisibility());
        assertEquals(View.VISIBLE, login.passwordLayout.getVisibility());
        assertNotNull(login.continueButton.getText());
    }
}
