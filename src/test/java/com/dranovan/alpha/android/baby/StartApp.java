/*
 * Runs the app from its welcome screen as a launcher would and prints each screen it reaches,
 * asserting nothing. start() brings up SchoolWebService on the stub.port system property and
 * builds WelcomeActivity. It then advances the main looper's clock one second, and follow() builds
 * each started screen in turn. If a login property is set and the chain stops at LoginActivity, it
 * fills in the form, taps log-in, waits for the next screen and follows again. print() dumps each
 * visible view's resource name, text, spinner selection or list labels, plus the latest toast.
 */
package com.dranovan.alpha.android.baby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import webservice.SchoolWebService;

/**
 * Starts the app as its launcher does, under Robolectric, against the school web service
 * stand-in, and prints each screen it comes to. Run: mvn test -Dtest=StartApp
 * [-Dlogin=passport/password/cityIndex] to also log in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        try {
            // A BindException means something already listens on the port, and the run goes on
            // using it.
            SchoolWebService.start(Integer.getInteger("stub.port"));
        } catch (java.net.BindException e) {
            System.out.println("(using the stand-in already running on port " + Integer.getInteger("stub.port") + ")");
        }
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print(screen);
        // Advancing the paused main looper by one second runs messages posted with a delay of up
        // to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen = follow(screen);
        String login = System.getProperty("login");
        if (login != null && screen instanceof LoginActivity) {
            // Appending "/0" makes the city index default to 0. "a/b" splits to a, b, 0, while
            // "a/b/3" splits to a, b, 3, 0 and still reads 3 from p[2].
            String[] p = (login + "/0").split("/");
            ((Spinner) screen.findViewById(R.id.listSetCity)).setSelection(Integer.parseInt(p[2]));
            ((EditText) screen.findViewById(R.id.txtPassport)).setText(p[0]);
            ((EditText) screen.findViewById(R.id.txtPassword)).setText(p[1]);
            System.out.println("-- log in as " + p[0] + " in city " + p[2]);
            screen.findViewById(R.id.btnLogin).performClick();
            // Polls up to 100 times, idling the looper and sleeping 50 ms each time. It waits
            // about five seconds at most for the log-in to start another screen.
            for (int i = 0; i < 100 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            print(screen);
            screen = follow(screen);
        }
    }

    private static Activity follow(Activity screen) {
        // getNextStartedActivity consumes the intent, and each pass reads from the newly built
        // screen. Only the first screen each one starts is followed, and the loop ends at a screen
        // that starts none.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null;) {
            try {
                // The class is loaded by name from the intent's component and must be an Activity
                // subclass. The intent itself is passed so the new screen sees its extras.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            print(screen);
        }
        return screen;
    }

    private static void print(Activity screen) {
        // Pending main-looper work runs before the dump so the printed views reflect it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : ""));
        print(screen.getWindow().getDecorView(), "  ");
        // The latest toast is kept across screens, so the same toast can print under several of
        // them.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View v, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids of the app's own resources (package byte 0x7f) get a name; framework and
        // generated ids print as null.
        String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
        // Spinner is tested before the general AdapterView case so it shows its selection and
        // count rather than every item.
        if (v instanceof Spinner) {
            Object item = ((Spinner) v).getSelectedItem();
            System.out.println(indent + name + ": [" + label(item) + "] of "
                    + ((Spinner) v).getCount());
        } else if (v instanceof TextView) {
            System.out.println(indent + name + ": " + ((TextView) v).getText());
        } else if (v instanceof ImageView && name != null) {
            System.out.println(indent + name + " (button)");
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.getCount(); i++) {
                sb.append(i == 0 ? "" : ", ").append(label(list.getItemAtPosition(i)));
            }
            System.out.println(indent + name + ": " + sb);
        }
        // AdapterView children are not walked because their rows were already printed from the
        // adapter.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }

    /** A list row's label: the text of the app's row maps. */
    private static Object label(Object item) {
        // Rows with an "info" key print that value, other maps print "ItemText", and non-map items
        // print as they are.
        if (item instanceof Map) {
            Map<?, ?> row = (Map<?, ?>) item;
            return row.containsKey("info") ? row.get("info") : row.get("ItemText");
        }
        return item;
    }
}
