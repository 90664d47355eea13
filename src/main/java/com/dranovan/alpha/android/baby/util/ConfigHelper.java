/*
 * Saves and reads string settings in a properties file in the app's private storage. A value
 * written under a file name is read back by passing the same file name and key, and a missing file
 * or read error yields an empty string.
 */
package com.dranovan.alpha.android.baby.util;

import android.app.Activity;
import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * @description 配置文件操作类
 * 
 */

public class ConfigHelper {

	/**
	 * @Description 写入配置文件
	 * */
	public static void writeConfig(String key, String value, String cfg_file,
			Context context) {
		Properties pp = new Properties();
		pp.setProperty(key, value);
		try {
			// MODE_PRIVATE replaces the file and pp holds only this one key, so each write leaves
			// a file with just this key and any keys written earlier are gone; any failure is
			// ignored.
			FileOutputStream out = context.openFileOutput(cfg_file,
					Context.MODE_PRIVATE);
			pp.store(out, "");
			out.close();
		} catch (Exception e) {
		}
	}

	/**
	 * @Description 读取配置项，读取失败或不存在时返回空字符串
	 * */
	public static String readConfig(String key, String cfg_file,
			Activity context) {
		Properties pp = new Properties();
		InputStream is;
		try {
			is = context.openFileInput(cfg_file);
			pp.load(is);
			is.close();
			return pp.getProperty(key, "");
		} catch (IOException e) {
			// Only IOException is caught here; any other exception from loading reaches the
			// caller.
			return "";
		}
	}

}
