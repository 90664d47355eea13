/*
 * Worker thread that asks the web service for the newest version and tells the update screen
 * whether to offer it. It sends down_file with the server's UpdataInfo as the message object when
 * the reported version is usable and differs from the local one, otherwise down_cancle; an
 * exception also ends in down_cancle, so the screen always gets exactly one reply.
 */
package com.dranovan.alpha.android.baby.update;

import android.os.Handler;
import android.os.Message;

import com.dranovan.alpha.android.baby.ws.WsAdapter;

public class UpdateVersion extends Thread {

	private Handler mHandler;
	
	private String mLocalVersion;

	public UpdateVersion(Handler Handler,String _localVersion) {
		mHandler = Handler;
		mLocalVersion = _localVersion;
	}

	public void run() {
		try {
			getVersion();
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(UpdateGlobal.down_cancle);
		}
	}

	void getVersion() throws Exception {
		UpdataInfo verinfo = getServerVersion();
		String iNewVer = verinfo.getVersion();
		boolean bUpdateFlag = false;
		Message msg = mHandler.obtainMessage(UpdateGlobal.down_cancle);

		// Versions are compared as trimmed-local strings, not ordered, so server "1.2" against
		// local "1.3" still counts as new.
		if (iNewVer != null
				&& !iNewVer.equals("")
				&& !iNewVer.equals("-1") // 版本查询失败
				&& !iNewVer.equals(mLocalVersion.trim())) {
			bUpdateFlag = true;
		}
		if (bUpdateFlag) { // 有新版本时才提示下载安装包
			msg = mHandler.obtainMessage(UpdateGlobal.down_file, verinfo);
		}
		mHandler.sendMessage(msg);
	}

	public static UpdataInfo getServerVersion() {
		WsAdapter ws = new WsAdapter();
		return ws.GetVersion();
	}
	
}
