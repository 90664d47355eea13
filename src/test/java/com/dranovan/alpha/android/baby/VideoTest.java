/*
 * Launches each video player with a "url" extra in its own scheme and checks playback, the
 * server's play logs, switching between players and teardown. play() builds and sets up a player.
 * playing() counts it as playing once the tip is gone and the play area holds one child view. The
 * platform-player tests compare server.playLogs before and after, so each counts only the entries
 * it causes. The MCU test snapshots threads by their stack frames before and after, then joins
 * every thread the player started once it is stopped.
 */
package com.dranovan.alpha.android.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import client.CRClient;

import com.selravia.mcu.Client;

public class VideoTest extends AppTest {
    /** Node 5 is open all day in the stand-in's data, node 6 never. */
    static final String ZTE = "zte://p1/pw/cam1/%E5%A4%A7%E4%B8%80%E7%8F%AD/5/1/4/12/CIF_D1";
    /**
     * Same shape with node 6, so the player meets a node outside its open hours.
     */
    static final String CREARO_CLOSED = "crearo://pu1/0/user/ep/pw/127.0.0.1/8866/%E5%A4%A7%E4%B8%80%E7%8F%AD/6/1/4/12/CIF";

    private static <T extends Activity> T play(Class<T> player, String url) {
        Intent intent = new Intent(app(), player).putExtra("url", url);
        return Robolectric.buildActivity(player, intent).setup().get();
    }

    private static boolean playing(Activity player) {
        // Both conditions are needed: the tip hidden and exactly one view in the play area. After
        // stopping, the area holds zero.
        return player.findViewById(R.id.txtTip).getVisibility() == View.GONE
                && ((ViewGroup) player.findViewById(R.id.abs_playarea)).getChildCount() == 1;
    }

    @Test
    public void platformVideoPlaysWithPlayLogsUntilLeft() {
        // A baseline count, so only the entry this player adds is checked.
        int logs = server.playLogs.size();
        GTPlayerActivity player = play(GTPlayerActivity.class, ZTE);
        waitFor("playing", () -> playing(player));
        assertEquals(logs + 1, server.playLogs.size());
        Map<String, String> log = server.playLogs.get(logs + 1);
        assertEquals("5", log.get("NodeID"));
        assertEquals("12", log.get("UserID"));

        // The log map read before the key is read again afterwards, so the check sees that same
        // entry marked stopped.
        assertTrue(player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("1", log.get("stopped"));
        assertEquals(0, ((ViewGroup) player.findViewById(R.id.abs_playarea)).getChildCount());
        assertTrue(player.isFinishing());
    }

    @Test
    public void playLogIsBegunOnceAndStoppedWhenThePlayerIsDestroyed() {
        // Both players go through the same checks, and the class name serves as the assertion
        // message to name the one that failed.
        for (Class<? extends Activity> cls : Arrays.asList(GTPlayerActivity.class, HDGTPlayerActivity.class)) {
            int logs = server.playLogs.size();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls,
                    new Intent(app(), cls).putExtra("url", ZTE)).setup();
            Activity player = controller.get();
            waitFor("playing", () -> playing(player));
            Handler handler = player instanceof GTPlayerActivity ? ((GTPlayerActivity) player).handler
                    : ((HDGTPlayerActivity) player).handler;
            // Sending message 12 twice more after playing has begun must not add entries, so the
            // count stays one above the baseline.
            handler.sendEmptyMessage(12);
            handler.sendEmptyMessage(12);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(cls.getName(), logs + 1, server.playLogs.size());

            // Destroying through the lifecycle, without the back key, must also mark the log
            // stopped and empty the play area.
            controller.pause().stop().destroy();
            assertEquals(cls.getName(), "1", server.playLogs.get(logs + 1).get("stopped"));
            assertEquals(0, ((ViewGroup) player.findViewById(R.id.abs_playarea)).getChildCount());
        }
    }

    @Test
    public void hdPlayerPlaysOnADeviceWithoutAMobileRadio() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app().getSystemService(
                Context.CONNECTIVITY_SERVICE));
        // There is no mobile network info at all, only a connected Wi-Fi, and the HD player must
        // still reach playing.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HDGTPlayerActivity hd = play(HDGTPlayerActivity.class, ZTE);
        waitFor("playing", () -> playing(hd));
    }

    @Test
    public void closedNodeStopsPlaybackWithATip() {
        GTPlayerActivity player = play(GTPlayerActivity.class, CREARO_CLOSED);
        // The player finishes on its own and leaves a toast about the closed time slot.
        waitFor("the player to close", player::isFinishing);
        assertEquals("非视频开放时间段,播放中断.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modeButtonHandsTheUrlToTheOtherPlayer() {
        HDGTPlayerActivity hd = play(HDGTPlayerActivity.class, ZTE);
        waitFor("playing", () -> playing(hd));
        assertEquals(View.VISIBLE, hd.findViewById(R.id.btnMode).getVisibility());
        // The mode button passes the same url to the other player, in both directions.
        hd.findViewById(R.id.btnMode).performClick();
        GTPlayerActivity gt = next(hd, GTPlayerActivity.class);
        assertEquals(ZTE, gt.getIntent().getStringExtra("url"));
        waitFor("playing", () -> playing(gt));
        gt.findViewById(R.id.btnMode).performClick();
        Intent back = shadowOf(gt).getNextStartedActivity();
        assertEquals(HDGTPlayerActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(ZTE, back.getStringExtra("url"));
    }

    @Test
    public void streamVideoPlaysTheRtspAddressWithItsTitle() {
        MDEPlayerActivity player = play(MDEPlayerActivity.class, "media://127.0.0.1:554/live/1|%E5%A4%A7%E4%B8%80%E7%8F%AD");
        VideoView video = (VideoView) player.findViewById(R.id.videoplayer);
        assertEquals("rtsp://127.0.0.1:554/live/1", shadowOf(video).getVideoURIString());
        assertEquals("大一班", ((TextView) player.findViewById(R.id.txtMCUTitle)).getText().toString());
    }

    /** Threads that run the MCU player's open-hours check, a camera's fetcher or a decoder. */
    private static Set<Thread> mcuThreads() {
        Set<Thread> threads = new HashSet<Thread>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                // Any frame in MCUPlayerActivity or its nested classes, the decoder shell or the
                // stream fetcher marks the thread, and the Set keeps each thread once.
                if (frame.getClassName().matches("com.dranovan.alpha.android.baby.MCUPlayerActivity.*"
                        + "|android.util.VideoDecodeShell|client.StreamFetcher")) {
                    threads.add(thread.getKey());
                }
            }
        }
        return threads;
    }

    @Test
    public void mcuVideoLogsInAndRendersTheCameraUntilStopped() throws InterruptedException {
        // Threads already running before this test are excluded later, so only the player's own
        // are joined.
        Set<Thread> before = mcuThreads();
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // %s is the password slot and %% yields a literal %, so String.format leaves the encoded
        // name intact.
        String url = "crearo://pu1/0/user/ep/%s/127.0.0.1/8866/%%E5%%A4%%A7%%E4%%B8%%80%%E7%%8F%%AD/5/1/4/12";
        play(MCUPlayerActivity.class, String.format(url, ""));
        // With an empty password in the url, authentication fails and the player shows this toast.
        assertEquals("视频平台认证失败，请和管理员联系.", ShadowToast.getTextOfLatestToast());

        ActivityController<MCUPlayerActivity> controller = Robolectric.buildActivity(MCUPlayerActivity.class,
                new Intent(app(), MCUPlayerActivity.class).putExtra("url", String.format(url, "pw"))).setup();
        MCUPlayerActivity player = controller.get();
        assertEquals("大一班", ((TextView) player.findViewById(R.id.txtMCUTitle)).getText().toString());
        MCURenderView render = (MCURenderView) player.findViewById(R.id.render);
        assertTrue(render.isRending());
        Bitmap screen = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        // Drawing onto a shadow bitmap records what was drawn, and the loop ends once a 352 x 288
        // frame appears.
        waitFor("a decoded frame", () -> {
            render.draw(new Canvas(screen));
            return shadowOf(screen).getDescription().contains("352 x 288");
        });
        // A camera rendered again replaces the one before; the home button then ends every
        // thread the player started.
        render.rendOneCamera("pu1", "0");
        Set<Thread> started = mcuThreads();
        started.removeAll(before);
        player.findViewById(R.id.btnMCUGoHome).performClick();
        controller.pause().stop().destroy();
        assertFalse(render.isRending());
        for (Thread thread : started) {
            // Each thread gets up to 15 seconds to end before it counts as still running.
            thread.join(15000);
            assertFalse(thread + " still runs", thread.isAlive());
        }

        Client client = Client.getInstance(app());
        // After logout, a log-in with empty fields must again return CRClient.ERROR_AUTH.
        client.logout();
        assertEquals(CRClient.ERROR_AUTH, client.login("127.0.0.1", 8866, "user", "", "ep", "", "1.0"));
    }
}
