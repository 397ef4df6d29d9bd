/*
 * Starts the app at its splash screen and checks that the login screen it opens shows the user,
 * password, login, guest, checkbox and register views.
 */
package com.selnemex.shairu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void splashOpensTheLoginScreenWithItsFields() throws Exception {
        LoginActivity login = Harness.start();
        // Each view is looked up twice, so a missing view fails on assertNotNull before
        // getVisibility could throw.
        for (int id : new int[] {R.id.uname, R.id.pass, R.id.login, R.id.guest, R.id.checkBox1, R.id.register_link}) {
            assertNotNull(login.findViewById(id));
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
    }
}
