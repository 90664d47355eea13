/*
 * Static helpers for device and app facts. The network and SD card checks delegate to
 * ACommonMethod, the version code comes from the package manager and the IMSI from the telephony
 * service, and a one-button alert is built and shown.
 */
package com.dranovan.alpha.android.baby.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.ACommonMethod;

/**
 * 设备与程序信息的帮助类
 */
public class AndroidUtil {

	/** 网络是否可用 */
	public static boolean isHasNetWork(Context context) {
		return ACommonMethod.isNetWorkConnect(context);
	}

	/** SD卡是否存在 */
	public static boolean isHasSDCard() {
		return ACommonMethod.isSDCardExist();
	}

	/** 本程序的版本号(versionCode)，取不到时为空字符串 */
	public static String getVerCode(Context context) {
		try {
			// The int versionCode is turned into text, so code 3 comes back as "3".
			return String.valueOf(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// Callers get an empty string instead of null when the package lookup throws.
			return "";
		}
	}

	/** 手机卡的IMSI */
	public static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	/** 显示只有确定按钮的提示框 */
	public static void showAlertDialog(Context context, String title, String message) {
		// A null listener leaves the button only dismissing the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
