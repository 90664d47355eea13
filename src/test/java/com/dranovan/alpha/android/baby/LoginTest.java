/*
 * Covers logging in. saveToken writes a Token through DBAdapter, and logIn fills the form and
 * clicks the button. Tests check the login extras passed on, what is saved after a login and the
 * city remembered in bbzx.properties. They also cover a database upgrade, a blank password and the
 * IMSI alert.
 */
package com.dranovan.alpha.android.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Properties;

public class LoginTest extends AppTest {

    static void saveToken(String passport, String password, int autoflag, String cityCode, String cityName) {
        DBAdapter db = new DBAdapter(app());
        db.open();
        // autoflag 1 makes the welcome screen log in by itself; 0 does not, as LaunchTest shows.
        db.AddToken(new Token(passport, password, 1, autoflag, cityCode, cityName));
        db.close();
    }

    private static void phoneImsi(String imsi) {
        // Reading the subscriber id needs READ_PHONE_STATE, so the permission is granted before
        // the IMSI is set.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
    }

    private static Intent waitForStart(android.app.Activity from) {
        waitFor("an activity started", () -> shadowOf(from).peekNextStartedActivity() != null);
        // Peeking instead of taking leaves the intent in place for a later next() call.
        return shadowOf(from).peekNextStartedActivity();
    }

    /**
     * city is the spinner position; position 0 ends up as city 盐城 and position 1 as code 0514.
     */
    static LoginActivity logIn(int city, String passport, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((Spinner) login.findViewById(R.id.listSetCity)).setSelection(city);
        ((EditText) login.findViewById(R.id.txtPassport)).setText(passport);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void savedTokenLogsInAutomaticallyWithTheLoginExtras() {
        saveToken("teacher01", "123456", 1, "0515", "盐城");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Extras are read from the peeked intent before next() takes it.
        Bundle extras = waitForStart(welcome).getExtras();
        next(welcome, MainActivity.class);
        assertEquals("4", extras.getString("Login_UserType"));
        assertEquals("12", extras.getString("Login_ManID"));
        assertEquals("盐城阳光幼儿园", extras.getString("Login_SchName"));
        assertEquals("王老师", extras.getString("Login_ShowName"));
        assertEquals("大一班:101,中二班:102", extras.getString("Login_TechClass"));
        assertEquals("0515", extras.getString("Login_CityCode"));
        assertEquals("盐城", extras.getString("Login_CityName"));
    }

    @Test
    public void savedTokenWithWrongPasswordEndsOnLogin() {
        saveToken("teacher01", "wrong", 1, "0515", "盐城");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitForStart(welcome);
        // A wrong saved password shows the failure toast and then opens the login screen.
        assertEquals(app().getString(R.string.tip_loginfaild), ShadowToast.getTextOfLatestToast());
        next(welcome, LoginActivity.class);
    }

    @Test
    public void teacherLogsInAndTheCityIsRememberedForTheNextStart() throws Exception {
        LoginActivity login = logIn(0, "teacher01", "123456");
        Bundle extras = waitForStart(login).getExtras();
        assertEquals("大一班:101,中二班:102", extras.getString("Login_TechClass"));
        assertEquals("盐城", extras.getString("Login_CityName"));

        DBAdapter db = new DBAdapter(app());
        db.open();
        Token token = db.QueryToken();
        db.close();
        assertEquals("teacher01", token.getPassport());
        // A successful login stores the token with autoflag 1.
        assertEquals(1, token.getAutoflag());

        logIn(1, "pupil02", "wrong");
        waitFor("the failure toast", () -> app().getString(R.string.tip_loginfaild).equals(ShadowToast.getTextOfLatestToast()));
        Properties saved = new Properties();
        try (InputStream in = app().openFileInput("bbzx.properties")) {
            saved.load(in);
        }
        // Even a failed login saves the chosen city, code 0514 for position 1. The next login
        // screen restores that position and the passport.
        assertEquals("0514", saved.getProperty("citycode"));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(1, ((Spinner) again.findViewById(R.id.listSetCity)).getSelectedItemPosition());
        assertEquals("pupil02", ((EditText) again.findViewById(R.id.txtPassport)).getText().toString());
    }

    @Test
    public void databaseUpgradeRecreatesTheTokenTable() {
        saveToken("teacher01", "123456", 1, "0515", "盐城");
        DBAdapter db = new DBAdapter(app());
        // Upgrading clears the token table, so QueryToken returns null afterwards.
        db.new DBHelper(app()).onUpgrade(db.open(), DBAdapter.VERSION, DBAdapter.VERSION + 1);
        assertNull(db.QueryToken());
        db.close();
    }

    @Test
    public void emptyPasswordOnlyTakesTheFocus() {
        // A blank password only moves focus to the field: nothing starts and no token is saved.
        LoginActivity login = logIn(0, "teacher01", " ");
        assertTrue(login.findViewById(R.id.txtPassword).hasFocus());
        assertNull(shadowOf(login).getNextStartedActivity());
        DBAdapter db = new DBAdapter(app());
        db.open();
        assertNull(db.QueryToken());
        db.close();
    }

    @Test
    public void pupilOnAPhoneTheServerRefusesGetsTheImsiAlert() {
        // The server refuses this IMSI.
        phoneImsi("460009999999999");
        LoginActivity login = logIn(1, "pupil02", "123456");
        waitFor("the IMSI alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.tip_imsilimit), shadowOf(alert).getMessage().toString());
        // The login button stays visible after the alert, so the user can try again.
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin).getVisibility());
    }
}
