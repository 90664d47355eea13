/*
 * Checks small helpers on their own. ConfigHelper's file keeps only one key, and ACommonMethod
 * reports network state and the version and builds a file-view intent. IconListAdapter clears the
 * icon of a recycled row, and ToastUtil picks the toast duration.
 */
package com.dranovan.alpha.android.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.ACommonMethod;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.alpha.android.baby.update.dialog.ToastUtil;
import com.dranovan.alpha.android.baby.util.ConfigHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HelpersTest extends AppTest {

    @Test
    public void configFileHoldsOnlyTheLastWrittenKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // A missing key reads as an empty string.
        assertEquals("", ConfigHelper.readConfig("city", "app.cfg", activity));
        ConfigHelper.writeConfig("city", "0515", "app.cfg", activity);
        assertEquals("0515", ConfigHelper.readConfig("city", "app.cfg", activity));
        ConfigHelper.writeConfig("page", "2", "app.cfg", activity);
        // Writing "page" replaced the file's contents, so "city" now reads empty.
        assertEquals("", ConfigHelper.readConfig("city", "app.cfg", activity));
        assertEquals("2", ConfigHelper.readConfig("page", "app.cfg", activity));
    }

    @Test
    public void networkVersionAndFileIntentComeFromTheDevice() {
        assertTrue(ACommonMethod.isNetWorkConnect(app()));
        // Clearing the active network makes isNetWorkConnect return false.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(ACommonMethod.isNetWorkConnect(app()));

        assertEquals("1.0", ACommonMethod.getVersion(app()));

        Intent open = ACommonMethod.createOpenFileIntent(new File("/sdcard/emcu/a.jpg"));
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/jpeg", open.getType());
        // A .jpg path yields ACTION_VIEW with type image/jpeg and a file: URI of the same path.
        assertEquals(Uri.parse("file:///sdcard/emcu/a.jpg"), open.getData());
    }

    @Test
    public void recycledDropDownRowShowsOnlyItsOwnIcon() {
        ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        items.add(new HashMap<String, Object>(Map.of("info", "盐城", "img", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))));
        items.add(new HashMap<String, Object>(Map.of("info", "扬州")));
        IconListAdapter adapter = new IconListAdapter(app(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ViewGroup parent = new FrameLayout(app());
        // Item 0 has an "img" bitmap, so the row gets a left compound drawable.
        TextView row = (TextView) adapter.getDropDownView(0, null, parent);
        assertNotNull(row.getCompoundDrawables()[0]);
        // Reusing that row for item 1, which has no "img", must leave no left icon and show item
        // 1's text.
        row = (TextView) adapter.getDropDownView(1, row, parent);
        assertEquals("扬州", row.getText().toString());
        assertNull(row.getCompoundDrawables()[0]);
    }

    @Test
    public void toastUtilShowsShortAndLongToasts() {
        ToastUtil.toastShort(app(), "短");
        // toastShort maps to LENGTH_SHORT and toastLong to LENGTH_LONG.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        ToastUtil.toastLong(app(), "长");
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("长", ShadowToast.getTextOfLatestToast());
    }
}
