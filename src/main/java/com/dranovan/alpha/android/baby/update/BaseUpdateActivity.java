/*
 * Screen that checks for a newer app version, offers it, downloads it and launches the system
 * installer, handing control back to subclasses through updateFinish whenever that path stops
 * short of installing. onCreate starts an UpdateVersion thread; its result, and later the
 * UpdateDownload thread's size, progress and completion messages, all arrive at UpdateHandler,
 * which runs on the main thread because it is created there. The handler stores the server URL and
 * version in fields before the progress dialog is shown, and onPrepareDialog reads them to start
 * the download, so that order must hold.
 */
package com.dranovan.alpha.android.baby.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dranovan.alpha.android.baby.util.AndroidUtil;

import java.io.IOException;

/**
 * 更新界面
 * 
 */
public abstract class BaseUpdateActivity extends Activity {

	/** 更新的handler */
	private UpdateHandler mHandler;

	/** 升级对话框 */
	Dialog m_dialog;

	/** 进度条对话框 */
	ProgressDialog progressDialog;

	/** 模式对话框 */
	final int PROGRESS_DIALOG = 0;
	
	/** 更新地址 */
	private String apkPathServer = "";

	/** 最新版本 */
	private String lastestVersion = "";

	/** 更新描述 */
	private String versionDesc = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a network the version check is never started and mHandler stays null, so
		// updateFinish is the only exit.
		if (!AndroidUtil.isHasNetWork(this)) {
			Toast.makeText(this, "请先打开3G网络,否则无法正常使用软件", Toast.LENGTH_LONG).show();
			updateFinish();
			return;
		}
		// 实例化自己的mHandler
		mHandler = new UpdateHandler();
		// 得到当前的版本号
		String verCode = AndroidUtil.getVerCode(this);
		// 实例化UpdateVersion对象
		UpdateVersion updateVersion = new UpdateVersion(mHandler, verCode);
		updateVersion.start();
	}

	/**
	 * 重启App
	 * 
	 * @param apkPath
	 *            apk的path
	 * @return 是否重启成功
	 */
	public boolean reboot(String apkPath) {
		// Returns false when building or starting the install intent throws, so the handler can
		// fall back to updateFinish.
		boolean bRet = true;
		try {
			// With no SD card the package lands in the app's private files directory, which the
			// installer cannot read until permissions are widened.
			if (!AndroidUtil.isHasSDCard()) {
				chmodRw(apkPath);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkPath),
					"application/vnd.android.package-archive");
			startActivity(intent);
			// The installer takes over, so this screen closes instead of calling updateFinish.
			finish();
		} catch (Exception e) {
			Toast.makeText(this, "程序出错，无法重新安装主程序", Toast.LENGTH_LONG).show();
			Log.e("error", e.getMessage());
			bRet = false;
		}

		return bRet;
	}

	/**
	 * 给安装包目录及安装包授权, 使安装程序可以读取
	 * 
	 * @param apkPath
	 */
	private void chmodRw(String apkPath) {
		// The directory gets mode 705 so others can traverse it, then the package gets 604 so
		// others can read it; waitFor makes the second chmod run after the first completes.
		String chmod[] = { "chmod", "705", null };
		try {
			String tmp = UpdateGlobal.FilePathHelper.getAblePath(getApplicationContext())
					+ UpdateGlobal.apkPath;
			chmod[2] = tmp;
			// 授权目录
			Runtime.getRuntime().exec(chmod).waitFor();

			chmod[1] = "604";
			chmod[2] = apkPath;
			// 授权APK
			Runtime.getRuntime().exec(chmod).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by showDialog only the first time PROGRESS_DIALOG is shown; later shows reuse the
	 * same instance and go through onPrepareDialog.
	 */
	public Dialog onCreateDialog(int iDialogId) {
		switch (iDialogId) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(BaseUpdateActivity.this);
			progressDialog.setMax(100);
			// 设置进度条的形式为水平
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("软件更新");
			// 设置ProgressDialog 不可取消
			progressDialog.setCancelable(false);
			break;
		}
		return progressDialog;
	}

	public void onPrepareDialog(int iDialogId, Dialog dialog) {
		super.onPrepareDialog(iDialogId, dialog);
		switch (iDialogId) {
		case PROGRESS_DIALOG:
			// Resets the reused dialog's progress to zero before each new download.
			progressDialog.incrementProgressBy(-progressDialog.getProgress());
			UpdateDownload down = new UpdateDownload(mHandler, apkPathServer,
					lastestVersion, this);
			down.start();
			break;
		}
	}

	abstract public void updateFinish();

	class UpdateHandler extends Handler {
		int fileSize = 0;

		public void handleMessage(Message msg) {
			// Worker threads may still post after the activity starts finishing, so late messages
			// are dropped.
			if (isFinishing()) {
				return;
			}
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case UpdateGlobal.down_file: // 下载安装包的任务
				String errorMsg = bundle.getString("errorMsg");
				if (!TextUtils.isEmpty(errorMsg)) {
					Toast.makeText(BaseUpdateActivity.this, errorMsg,
							Toast.LENGTH_LONG).show();
					updateFinish();
				} else {
					UpdataInfo verinfo = (UpdataInfo) msg.obj;
					apkPathServer = verinfo.getUrl();
					lastestVersion = verinfo.getVersion();
					versionDesc = verinfo.getDescription();
					if (versionDesc.equals("")) {
						versionDesc = "发现新版本，请更新！";
					}
					m_dialog = new AlertDialog.Builder(BaseUpdateActivity.this)
							.setTitle("发现新版本").setMessage(versionDesc.replace("@", "\n"))
							.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
								// 更新
								public void onClick(DialogInterface arg0,
										int arg1) {
									m_dialog.cancel();
									showDialog(PROGRESS_DIALOG);
								}
							}).setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
								// quit
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									updateFinish();
								}
							}).create();
					m_dialog.setCancelable(false);
					m_dialog.show();
				}
				break;
			case UpdateGlobal.down_cancle: // 下载安装包的取消
				updateFinish();
				break;
			case UpdateGlobal.down_error: // 下载安装包的异常
				Toast.makeText(BaseUpdateActivity.this, "系统更新异常，未能自动更新",
						Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				updateFinish();
				break;
			// Codes 0 and 1 are the raw values UpdateDownload passes to sendMsg; they do not
			// collide with the UpdateGlobal codes, which start at 263.
			case 0: // 安装包的文件大小
				// Size arrives already in kilobytes and becomes the bar maximum, so progress
				// values are in the same unit.
				fileSize = bundle.getInt("fileSize");
				progressDialog.setTitle("软件更新(" + fileSize + "k)");
				progressDialog.setMax(fileSize);
				break;
			case UpdateGlobal.down_reboot: // 安装下载好的安装包
				boolean rebootSuccess = reboot(bundle.getString("apkPath"));
				if (rebootSuccess == false) {
					updateFinish();
				}
				break;
			case 1: // 下载安装包的进度
				// 获取当前下载量
				int downLoadFileSize = bundle.getInt("downLoadFileSize");
				// Percentage of the total, e.g. 512 k of 2048 k gives 25.
				int rate = downLoadFileSize * 100 / fileSize;
				progressDialog.setProgress(downLoadFileSize);
				progressDialog.incrementProgressBy(rate);
				break;
			}
		}
	}
}
