/*
 * Decides at start-up whether to log in automatically. onCreate reads a stored Token from
 * DBAdapter. When a token exists and its auto flag is 1, a background thread calls WsAdapter.Login
 * and posts the outcome to a Handler. The Handler then opens MainActivity with the login data,
 * falls back to LoginActivity, or shows an alert. In every other case MainActivity opens after a
 * one-second delay. The string fields carry the token values from the database read to that
 * thread.
 */
package com.dranovan.alpha.android.baby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dranovan.alpha.android.baby.util.AndroidUtil;
import com.dranovan.alpha.android.baby.ws.WsAdapter;

public class WelcomeActivity extends Activity {

	private ProgressBar ProgressBar01;
	private WsAdapter ws;
	boolean bAutoFlag = false;
	boolean bExistToken = false;
	private String sWSUrl;
	

	// sql
	private String sPassport = "";
	private String sPassword = "";
	private String sCityCode = "";
	private String sCityName = "";

	/**
	 * Returns true only when there is an active network whose subtype name contains "CDMA" in any
	 * letter case, and false when no network is active.
	 */
	public boolean Is3GWapNetwork() {
		boolean re = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetInfo != null
				&& activeNetInfo.getSubtypeName().toUpperCase()
						.contains("CDMA")) {
			re = true;
		}
		return re;
	}

	private void TextToast(String string, boolean b) {
		if (b == true) {
			Toast.makeText(WelcomeActivity.this, string, Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(WelcomeActivity.this, string, Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome);
		
		ProgressBar01 = (ProgressBar) findViewById(R.id.ProgressBar01);
		
		boolean bAutoFlag = false;
		boolean bExistToken = false;
		DBAdapter db = new DBAdapter(this);
		ws = new WsAdapter();

		// 消息处理
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// 如果是自动登录消息的处理
				if (msg.what == 1) {
					TextToast(getString(R.string.tip_loginfaild), false);
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this, LoginActivity.class);
					startActivity(intent);
					WelcomeActivity.this.finish();

				}

				// 学生登录校验IMSI
				if(msg.what==3){
					// This branch only shows the dialog, and the welcome screen stays open.
					AndroidUtil.showAlertDialog(WelcomeActivity.this, "温馨提示", getString(R.string.tip_imsilimit));
				}

				// 如果是自动登录成功消息的处理
				if (msg.what == 2) {
					// Expects the form "type,id,school,name;class;cityCode,cityName". For example,
					// "2,17,S,N;T;C,CN" gives UserType "2", ManID "17", SchName "S", ShowName "N",
					// TechClass "T", CityCode "C" and CityName "CN".
					String sResult = msg.obj.toString();
					String[] sToken = sResult.split(";")[0].split(",");
					String sLogin_UserType = sToken[0];
					String sLogin_ManID = sToken[1];
					String sLogin_SchName = sToken[2];
					String sLogin_ShowName = sToken[3];
					String sLogin_TechClass = sResult.split(";")[1];

					String[] sCity = sResult.split(";")[2].split(",");
					String sLogin_CityCode = sCity[0];
					String sLogin_CityName = sCity[1];
					

					Intent intent = new Intent();
					Bundle BundelForMain = new Bundle();
					BundelForMain.putString("Login_UserType", sLogin_UserType);
					BundelForMain.putString("Login_ShowName", sLogin_ShowName);
					BundelForMain.putString("Login_ManID", sLogin_ManID);
					BundelForMain.putString("Login_SchName", sLogin_SchName);
					BundelForMain.putString("Login_CityCode", sLogin_CityCode);
					BundelForMain.putString("Login_CityName", sLogin_CityName);
					BundelForMain.putString("Login_TechClass", sLogin_TechClass);
					intent.putExtras(BundelForMain);
					intent.setClass(WelcomeActivity.this, MainActivity.class);
					startActivity(intent);
					WelcomeActivity.this.finish();
				}

			}
		};
		
		

		// If a SQLiteException occurs while reading, the stored token is dropped and start-up
		// continues as if none existed.
		db.open();
		try {
			Token t = db.QueryToken();
			if (t != null) {
				bExistToken = true;
				// token
				sPassport = t.getPassport();
				sPassword = t.getPassword();
				sCityCode = t.getCitycode();
				sCityName = t.getCityname();

				if (t.getRemflag() == 1) {

				}

				if (t.getAutoflag() == 1) {
					bAutoFlag = true;
				}
			}
		} catch (SQLiteException ex) {
			db.DropToken();
			bExistToken = false;
		}

		db.close();

		// A token without the auto-login flag goes to the main screen too, which opens the login.
		if (bExistToken == true && bAutoFlag == true) {
			ProgressBar01.setVisibility(View.VISIBLE);
			// The web service call runs off the main thread, and each outcome goes back as exactly
			// one handler message.
			new Thread() {
				public void run() {
					ws = new WsAdapter();
					String sResult = ws.Login(sPassport, sPassword,
							sCityCode);
					// "-1" is the login failure value and leads to message 1.
					if (!sResult.equals("-1")) {

						// 把城市代码和名字加入到返回值里面
						sResult = sResult + ";" + sCityCode + "," + sCityName;

						String[] sToken = sResult.split(";")[0].split(",");
						String sLogin_UserType = sToken[0];
						String sLogin_ManID = sToken[1];							
						// 校验IMSI
						if(sLogin_UserType.equals("5"))
						{
							String IMSI = AndroidUtil.getIMSI(WelcomeActivity.this);
							int imsi_result = ws.VerifyStuIMSI(Integer.parseInt(sLogin_ManID), IMSI);
							if(imsi_result==0)
							{
								//验证不通过
								Message msg = handler.obtainMessage(3);
								handler.sendMessage(msg);	
								return;
							}
						}
					

						Message msg = handler.obtainMessage(2, sResult);
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage(1);
						handler.sendMessage(msg);
					}
				};
			}.start();
		} else {
			// Without auto-login, MainActivity is started with no extras.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// 该部分代码将在1000毫秒之后执行
					Intent intent = new Intent(WelcomeActivity.this,
							MainActivity.class);
					startActivity(intent);

					// 调用finish()结束欢迎界面Activity
					WelcomeActivity.this.finish();
				}

			}, 1000);
		}

	}
	
}
