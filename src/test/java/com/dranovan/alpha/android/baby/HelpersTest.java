package com.dranovan.alpha.android.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.ACommonMethod;
import android.widget.Toast;

import com.dranovan.alpha.android.baby.update.dialog.ToastUtil;
import com.dranovan.alpha.android.baby.util.ConfigHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class HelpersTest extends AppTest {

    @Test
    public void configFileHoldsOnlyTheLastWrittenKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals("", ConfigHelper.readConfig("city", "app.cfg", activity));
        ConfigHelper.writeConfig("city", "0515", "app.cfg", activity);
        assertEquals("0515", ConfigHelper.readConfig("city", "app.cfg", activity));
        ConfigHelper.writeConfig("page", "2", "app.cfg", activity);
        assertEquals("", ConfigHelper.readConfig("city", "app.cfg", activity));
        assertEquals("2", ConfigHelper.readConfig("page", "app.cfg", activity));
    }

    @Test
    public void networkVersionAndFileIntentComeFromTheDevice() {
        assertTrue(ACommonMethod.isNetWorkConnect(app()));
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(ACommonMethod.isNetWorkConnect(app()));

        assertEquals("1.0", ACommonMethod.getVersion(app()));

        Intent open = ACommonMethod.createOpenFileIntent(new File("/sdcard/emcu/a.jpg"));
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/jpeg", open.getType());
        assertEquals(Uri.parse("file:///sdcard/emcu/a.jpg"), open.getData());
    }

    @Test
    public void toastUtilShowsShortAndLongToasts() {
        ToastUtil.toastShort(app(), "短");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        ToastUtil.toastLong(app(), "长");
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("长", ShadowToast.getTextOfLatestToast());
    }
}
