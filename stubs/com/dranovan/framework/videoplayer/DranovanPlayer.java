/*
 * Plain stand-in for the platform video player (outside code that no registry serves; the
 * platform and its cameras are not rebuilt). It calls no address: Play() puts a plain dark
 * panel at the SetVideoScreen rectangle and GetPlayStatus() then reports connecting (11),
 * connected (12) and playing (13); Stop() takes the panel away. See README.md, "Stand-ins".
 */
package com.dranovan.framework.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;

public class DranovanPlayer {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CONNECTING = 11;
    public static final int STATUS_CONNECTED = 12;
    public static final int STATUS_PLAYING = 13;
    /** Play() without a camera id or passport. */
    public static final int ERROR_REQUEST = -1;

    private final AbsoluteLayout layout;
    private final String passport;
    private final String campuid;
    private final View screen;
    private volatile int status = STATUS_IDLE;

    public DranovanPlayer(Context context, AbsoluteLayout layout, String epid, String passport, String password,
            String campuid, String nettype, String streamingType, String recStartTime, String recEndTime,
            int channel, int source, String cuiServer) {
        this.layout = layout;
        this.passport = passport;
        this.campuid = campuid;
        screen = new View(context);
        screen.setBackgroundColor(Color.DKGRAY);
    }

    public void SetVideoScreen(int angle, int x, int y, int width, int height) {
        screen.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
    }

    public int Play() {
        if (campuid == null || campuid.isEmpty() || passport == null || passport.isEmpty()) {
            return ERROR_REQUEST;
        }
        layout.addView(screen);
        status = STATUS_CONNECTING;
        return 0;
    }

    /** Each call moves a started player one step on, until it plays. */
    public synchronized int GetPlayStatus() {
        int now = status;
        if (status == STATUS_CONNECTING || status == STATUS_CONNECTED) {
            status++;
        }
        return now;
    }

    public void Stop() {
        status = STATUS_IDLE;
        layout.removeView(screen);
    }
}
