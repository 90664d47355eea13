/*
 * Constants shared by the update classes: storage path pieces, the download URL and the message
 * codes the worker threads post to the update screen. FilePathHelper joins these into the download
 * directory: getAblePath picks the external storage root when an SD card is present or no Context
 * is given, otherwise the app's files directory, and callers append apkPath to that result.
 */
package com.dranovan.alpha.android.baby.update;

import android.content.Context;
import android.os.Environment;

import com.dranovan.alpha.android.baby.util.AndroidUtil;

import java.io.File;

/**
 * 更新相关常量类
 * 
 */
public interface UpdateGlobal {

	/** 安装包的下载地址 */
	public static final String apkAddress = "https://downloads.example/baby.apk";

	/**
	 * Evaluated once, when the interface is initialised, so a storage root that changes later is
	 * not picked up.
	 */
	public static final String basePath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separatorChar;

	public static final String apkDirectry = "emcu";
	public static final String apkPath = File.separatorChar + apkDirectry
			+ File.separatorChar;

	public static final String tempPath = File.separatorChar + "tmp"
			+ File.separatorChar;

	/** 下载安装包的任务 */
	public static final int down_file = 263;

	/** 下载安装包的取消 */
	public static final int down_cancle = 264;

	/** 下载安装包的异常 */
	public static final int down_error = 265;

	/** 安装下载好的安装包 */
	public static final int down_reboot = 272;

	public static final int obtained_version = 273;

	public static final int lastest_version = 274;

	/** 文件路径相关的帮助类 */
	public class FilePathHelper {
		/**
		 * 获得路径,判断是否有SD卡,无SD卡时取手机目录下 /data/data/package/files 目录
		 */
		public static String getAblePath(Context context) {
			String path = "";
			if (context == null) {
				path = basePath;
			} else {
				path = AndroidUtil.isHasSDCard() ? basePath : context
						.getFilesDir().getAbsolutePath();
			}
			return path;
		}
	}

}
