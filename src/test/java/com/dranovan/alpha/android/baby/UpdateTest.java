/*
 * Checks the update path against the server's advertised version. It covers the dialog
 * LoginActivity shows, the download handed to the package installer, UpdateVersion's message codes
 * and how WsAdapter.GetVersion splits the reply. serverVersion() swaps in a version and
 * description, keeping the originals on its first call. restoreVersion() puts them back after each
 * test so later tests see the server unchanged.
 */
package com.dranovan.alpha.android.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dranovan.alpha.android.baby.update.UpdataInfo;
import com.dranovan.alpha.android.baby.update.UpdateGlobal;
import com.dranovan.alpha.android.baby.update.UpdateVersion;
import com.dranovan.alpha.android.baby.ws.Consts;
import com.dranovan.alpha.android.baby.ws.WsAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class UpdateTest extends AppTest {
    /**
     * The server's version before this test changed it; null means nothing was changed, so nothing
     * is restored.
     */
    private String version;
    private String description;

    @After
    public void restoreVersion() {
        if (version != null) {
            server.version = version;
            server.description = description;
        }
    }

    private void serverVersion(String newVersion, String newDescription) {
        // Saves only on the first call, so a second change in the same test keeps the true
        // originals rather than the first replacement.
        if (version == null) {
            version = server.version;
            description = server.description;
        }
        server.version = newVersion;
        server.description = newDescription;
    }

    @Test
    public void newVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        serverVersion("2", "修复问题@更快");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The check runs as LoginActivity starts, so the test waits for the dialog rather than
        // expecting it at once.
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        // Each "@" in the description becomes a line break: "修复问题@更快" shows as two lines.
        assertEquals("修复问题\n更快", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the install intent", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The downloaded apk must be 8 * 1024 = 8192 bytes long.
        assertEquals(8 * 1024, apk.length());
        assertTrue(login.isFinishing());
    }

    /** UpdateVersion's answer to each server version, as the handler gets it. */
    private int versionCheck(String localVersion) {
        // A one-element array lets the anonymous handler write back through a final reference; -1
        // stays if no message arrives.
        int[] what = { -1 };
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        };
        // run() is called on the test thread, so the check completes here, and idle() then
        // delivers what it sent. The last message's what is returned.
        new UpdateVersion(handler, localVersion).run();
        shadowOf(Looper.getMainLooper()).idle();
        return what[0];
    }

    @Test
    public void onlyAVersionOtherThanTheLocalOneAsksForTheDownload() throws Exception {
        assertEquals(UpdateGlobal.down_cancle, versionCheck(server.version));
        // Appending "0" gives a local version unequal to the server's, which is enough to ask for
        // the download.
        assertEquals(UpdateGlobal.down_file, versionCheck(server.version + "0"));
        // With the server stopped, the check gets no version and answers down_cancle, the same as
        // when nothing is new.
        server.stop();
        try {
            assertEquals(UpdateGlobal.down_cancle, versionCheck(server.version));
        } finally {
            // Listening on stub.port again in finally keeps the server reachable for later tests
            // even when the assertion fails.
            server.listen(Integer.getInteger("stub.port"));
        }
    }

    @Test
    public void versionReplyIsSplitIntoVersionAndDescription() {
        serverVersion("3", "新功能");
        UpdataInfo info = new WsAdapter().GetVersion();
        assertEquals("3", info.getVersion());
        assertEquals("新功能", info.getDescription());
        // The download URL is URL_HOST plus /baby.apk whatever the version.
        assertEquals(Consts.URL_HOST + "/baby.apk", info.getUrl());

        serverVersion("4", "");
        info = new WsAdapter().GetVersion();
        assertEquals("4", info.getVersion());
        // An empty description is replaced by a default notice.
        assertEquals("检测到最新版本，请及时更新！", info.getDescription());
    }
}
