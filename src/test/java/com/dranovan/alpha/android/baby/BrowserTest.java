/*
 * Opens BrowerActivity with a logged-in intent plus a page URL and list name. Tests check the
 * title and loaded URL, and that player-scheme links go to the player activities with the link as
 * "url". Other schemes go to any app that resolves them. The home, back and editor buttons are
 * checked for user types "4" and "3".
 */
package com.dranovan.alpha.android.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BrowserTest extends AppTest {
    /**
     * The page must be loaded exactly as given.
     */
    static final String PAGE = "https://wap.portal.example/web/blog/bloglist.aspx?usertype=4&manid=12";

    private static BrowerActivity browser(String userType) {
        // Only the user type varies; manId "12" and techClass "-1" stay fixed.
        Intent intent = MainTest.loggedIn(BrowerActivity.class, userType, "12", "-1");
        intent.putExtra("url", PAGE);
        intent.putExtra("list_name", "微博");
        return Robolectric.buildActivity(BrowerActivity.class, intent).setup().get();
    }

    /** The activity a link opens, with the link as its "url". */
    private static void linkOpens(BrowerActivity browser, String url, Class<?> player) {
        WebView web = (WebView) browser.findViewById(R.id.web);
        // A true return means the WebView does not load the link itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(player.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
    }

    @Test
    public void showsThePageAndSendsPlayerLinksToThePlayers() {
        BrowerActivity browser = browser("4");
        assertEquals("微博", ((TextView) browser.findViewById(R.id.txtTitle)).getText().toString());
        WebView web = (WebView) browser.findViewById(R.id.web);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // zte and crearo links both open GTPlayerActivity, while media links open
        // MDEPlayerActivity.
        linkOpens(browser, "zte://p1/pw/cam1/%E5%A4%A7%E4%B8%80%E7%8F%AD/5/1/4/12/CIF", GTPlayerActivity.class);
        linkOpens(browser, "crearo://pu1/0/user/ep/pw/127.0.0.1/8866/t/5/1/4/12/CIF", GTPlayerActivity.class);
        linkOpens(browser, "media://127.0.0.1/live/1|t", MDEPlayerActivity.class);
    }

    @Test
    public void otherSchemesGoToAnAppThatTakesThem() {
        BrowerActivity browser = browser("4");
        WebView web = (WebView) browser.findViewById(R.id.web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // With no app resolving tel:, the client returns false and leaves the link to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, "tel:10086"));

        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dial";
        // Registering a dialer for ACTION_VIEW on that URI makes the same link resolvable, so the
        // client starts it and returns true.
        shadowOf(app().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086")), dialer);
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals(Uri.parse("tel:10086"), shadowOf(browser).getNextStartedActivity().getData());
    }

    @Test
    public void homeAndBackGoToTheMenuAndStaffHasNoEditorButton() {
        BrowerActivity browser = browser("4");
        browser.findViewById(R.id.btnGoHome).performClick();
        // Home passes the login show name on to MainActivity.
        assertEquals("王老师", next(browser, MainActivity.class).getIntent().getStringExtra("Login_ShowName"));

        browser = browser("4");
        // Keys other than back are not consumed and leave the activity running.
        assertFalse(browser.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(browser.isFinishing());
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        next(browser, MainActivity.class);

        browser = browser("4");
        browser.findViewById(R.id.btnOpenBlogEditor).performClick();
        next(browser, BlogEditorActivity.class);

        // User type "3" hides the editor button, while type "4" shows it.
        assertEquals(View.GONE, browser("3").findViewById(R.id.btnOpenBlogEditor).getVisibility());
    }
}
