/*
 * Stand-in for the platform player framework's logger (outside code that no registry serves);
 * hands on to android.util.Log. See README.md, "Stand-ins".
 */
package com.dranovan.framework;

import android.util.Log;

public class LOG {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
