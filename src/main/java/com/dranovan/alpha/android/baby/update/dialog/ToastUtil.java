/*
 * Shows a brief on-screen message from a given Context, with one static call for the short
 * duration and one for the long.
 */
package com.dranovan.alpha.android.baby.update.dialog;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void toastShort(Context context, CharSequence msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    public static void toastLong(Context context, CharSequence msg){
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
