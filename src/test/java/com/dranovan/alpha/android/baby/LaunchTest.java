/*
 * Follows app start from the welcome screen when no auto-login token is saved. After a one-second
 * delay it opens MainActivity, which finishes at once and opens LoginActivity. The login screen
 * shows the city list, or the saved password when a token without auto-login exists.
 */
package com.dranovan.alpha.android.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LaunchTest extends AppTest {

    @Test
    public void withoutSavedTokenWelcomeLeadsToLoginAfterOneSecond() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // At 900 ms nothing has started yet; the extra 100 ms below reaches one second, when the
        // welcome screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(welcome.isFinishing());

        MainActivity main = next(welcome, MainActivity.class);
        // MainActivity finishes immediately and forwards to login, since nobody is logged in.
        assertTrue(main.isFinishing());
        LoginActivity login = next(main, LoginActivity.class);
        Spinner cities = (Spinner) login.findViewById(R.id.listSetCity);
        // 13 cities are listed, with the first selected by default.
        assertEquals(13, cities.getCount());
        assertEquals(0, cities.getSelectedItemPosition());
    }

    @Test
    public void savedTokenWithoutAutoLoginLeadsToLogin() {
        // autoflag 0 skips the automatic login, but the login form still shows the saved password.
        LoginTest.saveToken("teacher01", "123456", 0, "0515", "盐城");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginActivity login = next(next(welcome, MainActivity.class), LoginActivity.class);
        assertEquals("123456", ((EditText) login.findViewById(R.id.txtPassword)).getText().toString());
    }
}
