/*
 * Drives MainActivity under Robolectric with a logged-in session's extras and checks what each
 * user type sees and where each control leads. Each test builds a fresh activity through main().
 * It turns the ViewPager to a page with grid() before looking up that page's GridView, then clicks
 * icons by position with click(). Started screens are read back from the activity's shadow. After
 * logout or the back-key dialog, the saved login token is checked through DBAdapter.
 */
package com.dranovan.alpha.android.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainTest extends AppTest {

    /**
     * Builds an Intent for screen with seven Login_ extras, of which only user type, man id and
     * class vary. The show name is what txtUsername displays, and the man id returns in page URLs
     * as manid.
     */
    static Intent loggedIn(Class<?> screen, String userType, String manId, String techClass) {
        Intent intent = new Intent(app(), screen);
        intent.putExtra("Login_UserType", userType);
        intent.putExtra("Login_ShowName", "王老师");
        intent.putExtra("Login_ManID", manId);
        intent.putExtra("Login_SchName", "盐城阳光幼儿园");
        intent.putExtra("Login_TechClass", techClass);
        intent.putExtra("Login_CityCode", "0515");
        intent.putExtra("Login_CityName", "盐城");
        return intent;
    }

    private static MainActivity main(String userType) {
        // Every instance gets man id "12" and class "-1". setup() runs the create, start and
        // resume steps, so views and grids are in place on return.
        return Robolectric.buildActivity(MainActivity.class, loggedIn(MainActivity.class, userType, "12", "-1"))
                .setup().get();
    }

    static GridView grid(MainActivity main, int page, int id) {
        ((ViewPager) main.findViewById(R.id.vPager)).setCurrentItem(page);
        return (GridView) main.findViewById(id);
    }

    private static List<Object> labels(GridView grid) {
        Adapter adapter = grid.getAdapter();
        List<Object> labels = new ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item must be a Map holding its label under "ItemText"; any other item
            // type fails with a ClassCastException.
            labels.add(((Map<?, ?>) adapter.getItem(i)).get("ItemText"));
        }
        return labels;
    }

    static void click(GridView grid, int position) {
        // No item view is passed, so the grid's click listener gets a null view, and the position
        // doubles as the row id.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void gridsHoldTheUserTypesIcons() {
        MainActivity teacher = main("4");
        assertEquals("王老师", ((android.widget.TextView) teacher.findViewById(R.id.txtUsername)).getText().toString());
        // User type "4" gets six icons on the first page, compared in adapter order, so reordering
        // them fails the check.
        assertEquals(List.of("通知", "短信发送", "视频在线", "安全接送", "宝宝点评", "通讯录"),
                labels(grid(teacher, 0, R.id.GridView1)));
        assertEquals(List.of("微博", "班级微博", "发表微博"), labels(grid(teacher, 1, R.id.GridView2)));
        assertEquals(List.of("开心小宝"), labels(grid(teacher, 2, R.id.GridView3)));

        // Type "5" gets a different first page of five icons.
        assertEquals(List.of("通知", "视频在线", "安全接送", "每日点评", "通讯录"),
                labels(grid(main("5"), 0, R.id.GridView1)));

        MainActivity staff = main("3");
        assertEquals(List.of("微博", "班级微博"), labels(grid(staff, 1, R.id.GridView2)));
        // Type "3" lacks the write-blog icon on page 1, and the matching editor button is GONE.
        assertEquals(View.GONE, staff.findViewById(R.id.btnOpenBlogEditor).getVisibility());
    }

    @Test
    public void iconOpensItsPageAndItsPageIsShownAgainNextTime() {
        MainActivity main = main("4");
        // Position 4 is the fifth label, "宝宝点评". Its URL carries usertype=4 and manid=12, taken
        // from the extras built by main().
        click(grid(main, 0, R.id.GridView1), 4);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://wap.portal.example/web/Comport/comportInfo.aspx?usertype=4&manid=12",
                page.getStringExtra("url"));
        assertEquals("宝宝点评", page.getStringExtra("list_name"));
        assertTrue(main.isFinishing());

        main = main("4");
        // A fresh instance shows page 0 because the last click was on page 0. After the click on
        // page 1, the next instance opens on page 1, so the last page used is remembered across
        // instances.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
        click(grid(main, 1, R.id.GridView2), 1);
        assertEquals("班级微博", shadowOf(main).getNextStartedActivity().getStringExtra("list_name"));
        assertEquals(1, ((ViewPager) main("4").findViewById(R.id.vPager)).getCurrentItem());
    }

    @Test
    public void writeBlogIconAndButtonOpenTheEditor() {
        MainActivity main = main("4");
        click(grid(main, 1, R.id.GridView2), 2);
        // Position 2 on page 1 is "发表微博", and the editor receives the man id from MainActivity's
        // extras.
        assertEquals("12", next(main, BlogEditorActivity.class).getIntent().getStringExtra("Login_ManID"));
        main = main("4");
        main.findViewById(R.id.btnOpenBlogEditor).performClick();
        next(main, BlogEditorActivity.class);
    }

    @Test
    public void partnerIconStartsThePartnerAppOrOffersItsDownload() {
        ComponentName partner = new ComponentName("com.iflytek.hipanda", "com.iflytek.hipanda.platform.main.PandaMain");
        // With checkActivities(true), Robolectric refuses to start an intent that no installed
        // activity resolves. Starting the absent partner app therefore fails, and the download
        // offer appears instead.
        shadowOf((Application) app()).checkActivities(true);
        MainActivity main = main("5");
        click(grid(main, 2, R.id.GridView3), 0);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载", shadowOf(offer).getTitle().toString());
        // Turned off again so the download's ACTION_VIEW intent is recorded even though nothing
        // resolves it.
        shadowOf((Application) app()).checkActivities(false);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the button click posted to the main looper before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.iflytoy.com", download.getDataString());

        // Registering the partner's component makes it resolvable, so the same icon now starts it
        // directly.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(partner);
        main = main("5");
        click(grid(main, 2, R.id.GridView3), 0);
        assertEquals(partner, shadowOf(main).getNextStartedActivity().getComponent());
    }

    private static boolean tokenSaved() {
        // Opens and closes its own DBAdapter, so each call reads the stored token afresh; true
        // means a token exists.
        DBAdapter db = new DBAdapter(app());
        db.open();
        boolean saved = db.QueryToken() != null;
        db.close();
        return saved;
    }

    @Test
    public void logoutFromTheMenuDropsTheTokenAndOpensLogin() {
        // A token is saved first so the test can see logout remove it.
        LoginTest.saveToken("teacher01", "123456", 1, "0515", "盐城");
        MainActivity main = main("4");
        shadowOf(main).clickMenuItem(MainActivity.INSERT_ID_LOGOUT);
        assertFalse(tokenSaved());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    private static Dialog backKeyDialog(MainActivity main) {
        // onKeyDown must report the back key as handled and leave the latest dialog showing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void backKeyDialogCancelsSwitchesUserOrExits() {
        LoginTest.saveToken("teacher01", "123456", 1, "0515", "盐城");
        MainActivity main = main("4");
        Dialog dialog = backKeyDialog(main);
        // Imgbtn_qx only dismisses the dialog: the activity stays and the token survives.
        dialog.findViewById(R.id.Imgbtn_qx).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertTrue(tokenSaved());

        // Imgbtn_qh clears the token, shows tip_logout and opens LoginActivity.
        backKeyDialog(main).findViewById(R.id.Imgbtn_qh).performClick();
        assertFalse(tokenSaved());
        assertEquals(app().getString(R.string.tip_logout), ShadowToast.getTextOfLatestToast());
        next(main, LoginActivity.class);

        main = main("4");
        // Imgbtn_tc finishes the activity and kills the process, as recorded by ShadowProcess,
        // without starting any screen.
        backKeyDialog(main).findViewById(R.id.Imgbtn_tc).performClick();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheVersionName() {
        MainActivity main = main("4");
        shadowOf(main).clickMenuItem(MainActivity.INSERT_ID_ABOUT);
        // The toast is tip_about followed directly by the version name, expected here to be "1.0".
        assertEquals(app().getString(R.string.tip_about) + "1.0", ShadowToast.getTextOfLatestToast());
    }
}
