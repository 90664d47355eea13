/*
 * Worker thread that downloads the package from the server URL to a fixed file named baby.apk
 * under the storage directory chosen by UpdateGlobal.FilePathHelper. It posts the total size in
 * kilobytes with code 0, then the running kilobyte count with code 1 after each read of up to 4096
 * bytes, pausing 100 ms between reads. On success it posts down_reboot carrying the local path;
 * any exception reaches run and becomes down_error.
 */
package com.dranovan.alpha.android.baby.update;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class UpdateDownload extends Thread {

	private Handler mHandler;

	private Context context;

	String apkPathServer = "";

	String apkPath = "";

	String lastestVersion = "";

	public UpdateDownload(Handler Handler, String path, String version,
			Context ct) {
		mHandler = Handler;
		context = ct;
		apkPathServer = path;
		lastestVersion = version;
	}

	public void run() {
		try {
			downFile();
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(UpdateGlobal.down_error);
		}
	}

	void downFile() throws Exception {
		FileOutputStream out = null;
		OutputStreamWriter writer = null;
		InputStream is = null;
		try {
			String filename = "baby.apk";
			// Backslashes in the server path are turned into forward slashes before it is parsed
			// as a URL.
			String surl = apkPathServer.replace("\\", "/");
			URL url = new URL(surl);
			URLConnection conn = url.openConnection();
			conn.connect();
			is = conn.getInputStream();
			int fileSize = conn.getContentLength();// 根据响应获取文件大小
			// getContentLength returns -1 when the server sends no length; that aborts the
			// download and, through run, shows the error toast.
			if (fileSize <= 0) {
				throw new RuntimeException("无法获知文件大小 ");
			}
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			File dirfile = new File(
					UpdateGlobal.FilePathHelper.getAblePath(context) + UpdateGlobal.apkPath);
			if (!dirfile.exists()) {
				dirfile.mkdirs();
			}
			// 把数据存入路径+文件名
			FileOutputStream fos = new FileOutputStream(
					UpdateGlobal.FilePathHelper.getAblePath(context) + UpdateGlobal.apkPath
							+ filename);
			out = fos;
			byte buf[] = new byte[4096];
			int downLoadFileSize = 0;
			// Integer division by 1024, e.g. 5,000,000 bytes is reported as 4882 k.
			sendMsg(0, "fileSize", (fileSize / 1024));
			do {
				// 循环读取
				int numread = is.read(buf);
				if (numread == -1) {
					break;
				}
				fos.write(buf, 0, numread);
				downLoadFileSize += numread;
				// 更新进度条
				sendMsg(1, "downLoadFileSize",
						(downLoadFileSize / 1024));
				Thread.sleep(100);
			} while (true);
			try {
				is.close();
			} catch (Exception ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}
			if (filename.endsWith(".apk")) {
				apkPath = UpdateGlobal.FilePathHelper.getAblePath(context)
						+ UpdateGlobal.apkPath + filename;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("-=-------down-=----", e.getMessage());
			throw e;
		} finally {
			try {
				if (out != null)
					out.close();
				if (is != null)
					is.close();
				if (writer != null)
					writer.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("-=-------down-=----", e.getMessage());
				throw e;
			}
		}
		// Reached only when the copy finished without an exception, so the installer is launched
		// only for a complete file.
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("apkPath", apkPath);

		msg.setData(data);
		msg.what = UpdateGlobal.down_reboot;
		mHandler.sendMessage(msg);
	}

	private void sendMsg(int flag, String key, int value) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt(key, value);
		msg.what = flag;
		msg.setData(data);
		mHandler.sendMessage(msg);

	}
}
