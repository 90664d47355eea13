/*
 * Drives BlogEditorActivity under Robolectric against the school web service started by the base
 * class. Helpers build a logged-in editor, attach a photo by answering the camera and crop
 * requests, and publish. Tests then check the blog list intent and the entry recorded in
 * server.blogs and server.photos. Other tests cover the length tip, a photo that cannot be saved,
 * key handling, blank text and a refused post.
 */
package com.dranovan.alpha.android.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

public class BlogTest extends AppTest {

    private static BlogEditorActivity editor(String techClass) {
        // A techClass of "-1" gets manId "13", which is the ManID the own-blog test expects; any
        // class list gets manId "12".
        return editor(techClass.equals("-1") ? "13" : "12", techClass);
    }

    private static BlogEditorActivity editor(String manId, String techClass) {
        // The login intent carries user type "4" plus the given ids, and setup runs the activity
        // through to resumed.
        return Robolectric.buildActivity(BlogEditorActivity.class,
                MainTest.loggedIn(BlogEditorActivity.class, "4", manId, techClass)).setup().get();
    }

    private static EditText note(Activity editor) {
        return (EditText) editor.findViewById(R.id.txtNote);
    }

    private static String tip(Activity editor) {
        return ((TextView) editor.findViewById(R.id.txtStrLenTip)).getText().toString();
    }

    private static int tipBackground(Activity editor) {
        // The green and red tip states are told apart by the drawable resource the background was
        // created from.
        return shadowOf(editor.findViewById(R.id.layStrLenTip).getBackground()).getCreatedFromResId();
    }

    /** Publishes and returns the blog list the editor then opens. */
    private static Intent publish(BlogEditorActivity editor) {
        // Clearing first guarantees that the intent returned is the one publishing starts, not an
        // earlier one.
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.btnPublish).performClick();
        // Publishing completes asynchronously, so the main looper is run until a start appears.
        waitFor("the blog list", () -> shadowOf(editor).peekNextStartedActivity() != null);
        return shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void lengthTipCountsGb2312UnitsAndCutsPastTheLimit() {
        // Two classes given as comma-separated "name:id" pairs.
        BlogEditorActivity editor = editor("大一班:101,中二班:102");
        note(editor).setText("你好ab");
        // Both assertions in this test fit a tip of (300 − GB2312 bytes) / 2. "你好ab" is 2+2+1+1 =
        // 6 bytes, giving 147, and 150 Chinese characters are 300 bytes, giving 0.
        assertEquals("147", tip(editor));
        assertEquals(R.drawable.wb_bg_write_140_green, tipBackground(editor));

        String full = "字".repeat(150);
        note(editor).setText(full);
        assertEquals("0", tip(editor));
        note(editor).setSelection(150);
        // Typing past the limit is cut off, so the text still equals full, and the background has
        // turned red.
        note(editor).getText().insert(150, "多");
        assertEquals(full, note(editor).getText().toString());
        assertEquals(R.drawable.wb_bg_write_140_red, tipBackground(editor));
    }

    /** Takes a photo with the camera and hands it back to the editor. */
    private static ShadowActivity takePhoto(BlogEditorActivity editor) {
        // External storage must read as mounted for the editor to save the photo.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        editor.findViewById(R.id.btnSelectPic).performClick();
        // Item 0 of the picture dialog is the camera choice, as the IMAGE_CAPTURE check below
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Idling runs the dialog click, which is what starts the camera request.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(editor);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The camera result carries a 64x48 bitmap under "data".
        shadow.receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        return shadow;
    }

    /** Takes a photo with the camera, crops it and attaches it. */
    private static void attachPhoto(BlogEditorActivity editor) {
        ShadowActivity shadow = takePhoto(editor);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A file: URI on the crop request shows that the photo was written to storage before
        // cropping.
        assertEquals("file", crop.getData().getScheme());
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
        // The visible thumbnail is the sign that the cropped image was attached.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.photoThumb).getVisibility());
    }

    @Test
    public void cameraPhotoIsCroppedAttachedAndPublishedToAClass() {
        BlogEditorActivity editor = editor("大一班:101,中二班:102");
        attachPhoto(editor);
        note(editor).append("今天画了一幅画");
        // Attaching prefixes the note with the blogtag_photo string, and appended text follows it.
        assertEquals(editor.getString(R.string.blogtag_photo) + "今天画了一幅画", note(editor).getText().toString());

        ((Spinner) editor.findViewById(R.id.listSendTo)).setSelection(1);
        // Spinner position 1 is the first class, as the URL and stored classid of 101 show.
        // Position 0 is the own blog, which is the only entry when techClass is "-1".
        Intent list = publish(editor);
        assertEquals("班级微博", list.getStringExtra("list_name"));
        assertTrue(list.getStringExtra("url").endsWith("classbloglist.aspx?usertype=4&manid=12&classid=101"));
        Map<String, String> blog = server.blogs.get(server.blogs.size() - 1);
        assertEquals("101", blog.get("classid"));
        // A class post is stored as BlogType "2", while the own-blog test expects "0".
        assertEquals("2", blog.get("BlogType"));
        // The Photo field must name an upload the server actually received.
        assertTrue(server.photos.containsKey(blog.get("Photo")));
    }

    @Test
    public void loginCityReachesThePhotoAfterARoundTripThroughTheBrowser() {
        // City position 0 must carry code 0515 from login through the menu, the browser and back,
        // because the photo path asserted below starts with upload/0515/.
        LoginActivity login = LoginTest.logIn(0, "teacher01", "123456");
        waitFor("the menu", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = next(login, MainActivity.class);
        MainTest.click(MainTest.grid(main, 0, R.id.GridView1), 0);
        BrowerActivity browser = next(main, BrowerActivity.class);
        // Home starts a new MainActivity, so the login extras have to pass through the browser's
        // intent to reach the editor.
        browser.findViewById(R.id.btnGoHome).performClick();
        MainActivity home = next(browser, MainActivity.class);
        home.findViewById(R.id.btnOpenBlogEditor).performClick();
        BlogEditorActivity editor = next(home, BlogEditorActivity.class);
        attachPhoto(editor);
        publish(editor);
        String photo = server.blogs.get(server.blogs.size() - 1).get("Photo");
        assertTrue(photo, photo.startsWith("upload/0515/"));
    }

    @Test
    public void teacherWithoutClassesPublishesToOwnBlog() {
        BlogEditorActivity editor = editor("-1");
        // With no classes, the send-to spinner holds only the own-blog entry.
        assertEquals(1, ((Spinner) editor.findViewById(R.id.listSendTo)).getCount());
        note(editor).setText("我的第一篇微博");
        Intent list = publish(editor);
        assertEquals("微博", list.getStringExtra("list_name"));
        Map<String, String> blog = server.blogs.get(server.blogs.size() - 1);
        assertEquals("13", blog.get("ManID"));
        assertEquals("0", blog.get("BlogType"));
        // Without a photo, the Photo field is present but empty.
        assertEquals("", blog.get("Photo"));
    }

    @Test
    public void photoThatCannotBeSavedIsNotCropped() throws Exception {
        BlogEditorActivity editor = editor("-1");
        File notADirectory = new File(app().getFilesDir(), "storage");
        // A plain file used as the storage directory leaves nowhere to create folders, so saving
        // the photo fails.
        assertTrue(notADirectory.createNewFile());
        ShadowEnvironment.setExternalStorageDirectory(notADirectory.toPath());
        // When the photo cannot be saved, no crop request follows the camera result.
        assertNull(takePhoto(editor).getNextStartedActivityForResult());
        assertEquals(View.GONE, editor.findViewById(R.id.photoThumb).getVisibility());
    }

    @Test
    public void onlyBackLeavesTheEditor() {
        BlogEditorActivity editor = editor("-1");
        // Volume keys are ignored; only back leaves, returning to MainActivity with the login city
        // code.
        editor.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(editor.isFinishing());
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("0515", next(editor, MainActivity.class).getIntent().getStringExtra("Login_CityCode"));
    }

    @Test
    public void emptyTextIsNotPublished() {
        BlogEditorActivity editor = editor("-1");
        // Whitespace-only text counts as empty: a toast is shown and nothing starts.
        note(editor).setText("  ");
        editor.findViewById(R.id.btnPublish).performClick();
        assertEquals(editor.getString(R.string.tip_inputcontent), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void refusedPostToastsTheFailure() {
        // The server refuses manId "999". The failure toast is awaited because the post completes
        // asynchronously.
        BlogEditorActivity editor = editor("999", "-1");
        note(editor).setText("不存在的用户");
        editor.findViewById(R.id.btnPublish).performClick();
        waitFor("the failure toast", () -> editor.getString(R.string.tip_sendfaild).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
