/*
 * Resolves the package's launcher intent, checks that it names the login activity, and builds that
 * activity to confirm that the email field, password field and login button are present.
 */
package com.example.navigator_nlmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensTheLoginForm() {
        // The lookup goes through the package manager, so it reflects the launcher entry the app
        // declares rather than a hand-made intent.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.navigator_nlmk");
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        assertNotNull(activity.findViewById(R.id.emailEditText));
        assertNotNull(activity.findViewById(R.id.passwordEditText));
        assertNotNull(activity.findViewById(R.id.loginButton));
    }
}
