/*
 * Logs a user in to a web service and opens MainActivity with the account details parsed from the
 * reply. onCreate fills a thirteen-entry city spinner, restores the last chosen city from a
 * private properties file through readRemember, then reads the stored token through DBAdapter; if
 * the token's auto flag is 1 it logs in at once on a background thread, otherwise it only prefills
 * the fields. The login button checks the network and the input, replaces the stored token and
 * starts the same kind of background login. Both threads report back only through the Handler,
 * which alone updates views or starts MainActivity; the spinner entries and the three
 * position-to-code chains must stay in the same order.
 */
package com.dranovan.alpha.android.baby;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.dranovan.alpha.android.baby.update.BaseUpdateActivity;
import com.dranovan.alpha.android.baby.util.AndroidUtil;
import com.dranovan.alpha.android.baby.ws.WsAdapter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 系统登录Activity
 */
public class LoginActivity extends BaseUpdateActivity {
	private EditText txtPassport;
	private EditText txtPassword;
	private Button btnLogin;
	private ProgressBar ProgressBar01;
	private WsAdapter ws;
	private Spinner listSetCity;
	private ArrayList<Map<String, Object>> setcityList;
	private IconListAdapter iconlistAdapter;
	
	/**
	 * Credentials and city loaded from the stored token in onCreate; the auto-login thread reads
	 * these fields, while the button path uses its own final local copies.
	 */
	private String sPassport = "";
	private String sPassword = "";
	private String sCityCode = "";
	private String sCityName = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// 获取控件
		txtPassport = (EditText) findViewById(R.id.txtPassport);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		ProgressBar01 = (ProgressBar) findViewById(R.id.ProgressBar01);
		// The button and the progress bar swap visibility: the button is hidden while a request
		// runs and the Handler shows it again on failure.
		ProgressBar01.setVisibility(android.view.View.GONE);

		// 读取记住信息
		boolean bRemFlag = false;
		boolean bAutoFlag = false;
		boolean bExistToken = false;
		final DBAdapter db = new DBAdapter(LoginActivity.this);

		//设置城市列表添加
		listSetCity = (Spinner) findViewById(R.id.listSetCity); 			//获取控件	
		// Entry order fixes spinner positions 0 to 12, which readRemember, writeRemember and
		// onClick map to city codes by index; reordering or adding an entry means changing all
		// three chains.
		setcityList = new ArrayList<Map<String, Object>>(); 				//添加设置城市列表项
		Map<String, Object> map = new HashMap<String, Object>(); 
		map.put("img", BitmapFactory.decodeResource(getResources(),R.drawable.fb1)); 
		map.put("info", "盐城宝宝在线"); 
		setcityList.add(map); 											//一个map代表列表中的一项
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("img", BitmapFactory.decodeResource(getResources(),R.drawable.fb1));
		map1.put("info", "扬州宝宝在线");
		setcityList.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("img", BitmapFactory.decodeResource(getResources(),R.drawable.fb1));
		map2.put("info", "淮安宝宝在线");
		setcityList.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("img", BitmapFactory.decodeResource(getResources(),R.drawable.fb1));
		map3.put("info", "徐州宝宝在线");
		setcityList.add(map3);
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("img", BitmapFactory.decodeResource(getResources(),R.drawable.fb1));
		map4.put("info", "连云港宝宝在线");
		setcityList.add(map4);
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("img", BitmapFactory.decodeResource(getResources(),R.drawable.fb1));
		map5.put("info", "宿迁宝宝在线");
		setcityList.add(map5);
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("img", BitmapFactory.decodeResource(getResources(),R.drawable.fb1));
		map6.put("info", "南京宝宝在线");
		setcityList.add(map6);
		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("img", BitmapFactory.decodeResource(getResources(),R.drawable.fb1));
		map7.put("info", "苏州宝宝在线");
		setcityList.add(map7);
		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("img", BitmapFactory.decodeResource(getResources(),R.drawable.fb1));
		map8.put("info", "南通宝宝在线");
		setcityList.add(map8);
		Map<String, Object> map9 = new HashMap<String, Object>();
		map9.put("img", BitmapFactory.decodeResource(getResources(),R.drawable.fb1));
		map9.put("info", "无锡宝宝在线");
		setcityList.add(map9);
		Map<String, Object> map10 = new HashMap<String, Object>();
		map10.put("img", BitmapFactory.decodeResource(getResources(),R.drawable.fb1));
		map10.put("info", "常州宝宝在线");
		setcityList.add(map10);
		Map<String, Object> map11 = new HashMap<String, Object>();
		map11.put("img", BitmapFactory.decodeResource(getResources(),R.drawable.fb1));
		map11.put("info", "镇江宝宝在线");
		setcityList.add(map11);
		Map<String, Object> map12 = new HashMap<String, Object>();
		map12.put("img", BitmapFactory.decodeResource(getResources(),R.drawable.fb1));
		map12.put("info", "泰州宝宝在线");
		setcityList.add(map12);
		iconlistAdapter = new IconListAdapter(this, 
				android.R.layout.simple_spinner_item, setcityList); //创建Adapter
		iconlistAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		listSetCity.setAdapter(iconlistAdapter); 						// 设置城市下拉列表框的内容
		// Runs after setAdapter so the restored position refers to a filled list.
		readRemember(); 																//读取配置信息
		
		//Handler定义
		final Handler handler = new Handler() {
			// 重写handleMessage
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 1: the service answered -1; show the failure toast and bring the button
				// back so the user can retry.
				if (msg.what == 1) {
					Toast.makeText(LoginActivity.this,getString(R.string.tip_loginfaild), Toast.LENGTH_SHORT).show();
					btnLogin.setVisibility(android.view.View.VISIBLE);
					ProgressBar01.setVisibility(android.view.View.GONE);
				}
				// what 3: a student account whose device IMSI the service rejected; the button is
				// restored the same way.
				if (msg.what == 3) {
					AndroidUtil.showAlertDialog(LoginActivity.this, "温馨提示", getString(R.string.tip_imsilimit));
					btnLogin.setVisibility(android.view.View.VISIBLE);
					ProgressBar01.setVisibility(android.view.View.GONE);
				}
				// what 2: msg.obj is the service reply with ";cityCode,cityName" appended, and the
				// parser needs three ";" sections with four comma fields in the first. Example:
				// "5,123,SchoolA,ShowName;Class2;0515,盐城" gives user type 5, man id 123, school
				// SchoolA, show name ShowName, tech class Class2 and city 0515 盐城; fewer fields
				// throw ArrayIndexOutOfBoundsException on the main thread.
				if (msg.what == 2) {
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
					BundelForMain.putString("Login_UserType",sLogin_UserType);
					BundelForMain.putString("Login_ShowName", sLogin_ShowName);
					BundelForMain.putString("Login_ManID", sLogin_ManID);
					BundelForMain.putString("Login_SchName", sLogin_SchName);
					BundelForMain.putString("Login_CityCode",sLogin_CityCode);
					BundelForMain.putString("Login_CityName",sLogin_CityName);
					BundelForMain.putString("Login_TechClass",sLogin_TechClass);
					intent.putExtras(BundelForMain);
					intent.setClass(LoginActivity.this, MainActivity.class);
					startActivity(intent);
					// finish removes the login screen from the back stack, so Back from
					// MainActivity does not return here.
					finish();
				}
			}
		};

		// The token lookup is wrapped so that a SQLiteException drops the token and the launch
		// goes on as if no login were saved.
		db.open();
		try {
			Token t = db.QueryToken(); // 查询用户token
			if(t != null) {
				bExistToken = true;
				sPassport = t.getPassport();
				sPassword = t.getPassword();
				sCityCode = t.getCitycode();
				sCityName = t.getCityname();
				// Only the value 1 turns a flag on; any other stored value counts as off.
				if(t.getRemflag() == 1) { //记住密码标志位
					bRemFlag = true;
				} else {bRemFlag = false;}
				if(t.getAutoflag() == 1) { //自动登录标志位
					bAutoFlag = true;					
				} else {bAutoFlag = false;}				
			}			
		} catch (SQLiteException e) {
			db.DropToken();
			bExistToken = false;
		}
		db.close();
		if(bExistToken) {
			txtPassport.setText(sPassport);
			// Auto-login skips the network check the button makes and uses the city saved with the
			// token, not the spinner selection.
			if(bAutoFlag) {
				btnLogin.setVisibility(android.view.View.GONE);
				ProgressBar01.setVisibility(android.view.View.VISIBLE);
				new Thread(){
					public void run() {
						ws = new WsAdapter();
						String sResult = ws.Login(sPassport, sPassword,sCityCode);

						// "-1" is the only failure marker checked; any other reply goes on to
						// parsing.
						if (sResult.equals("-1")) {
							// 发送消息：登陆失败
							Message msg = handler.obtainMessage(1);
							// 将信息发送到Handler订阅组
							handler.sendMessage(msg);
						}	
						else {
							// Appending the city makes it the third ";" section that the Handler
							// reads.
							sResult = sResult + ";" + sCityCode + "," + sCityName; // 记录当前登陆城市
							String[] sToken = sResult.split(";")[0].split(",");
							String sLogin_UserType = sToken[0];
							String sLogin_ManID = sToken[1];
							// User type 5 needs a device check: ManID must be numeric for
							// parseInt, and a VerifyStuIMSI result of 0 sends message 3 and
							// returns, so the success message is never sent.
							if (sLogin_UserType.equals("5")) { // 学生登陆身份校验
								String IMSI = AndroidUtil.getIMSI(LoginActivity.this);
								int imsi_result = ws.VerifyStuIMSI(Integer.parseInt(sLogin_ManID),IMSI);
								if (imsi_result == 0) {
									// 发送消息：IMSI不符合条件
									Message msg = handler.obtainMessage(3);
									// 将信息发送到Handler订阅组
									handler.sendMessage(msg);
									return;
								}
							}
							// 发送消息：登陆成功
							Message msg = handler.obtainMessage(2, sResult);
							// 将信息发送到Handler订阅组
							handler.sendMessage(msg);						
						}
					}
				}.start(); 												// 启动线程				
			}
			else {
				// The saved password is filled in only when auto-login is off and the remember
				// flag is 1; the account is filled in either way.
				if(bRemFlag) {
					txtPassword.setText(sPassword);
				}
			}
		}

		// 单击事件
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 判断网络是否连接
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo == null || !networkInfo.isAvailable()) {
					Toast.makeText(LoginActivity.this, getString(R.string.tip_networkerror), Toast.LENGTH_SHORT).show();
					return;
				}
				final String sInputPassport = txtPassport.getText().toString();
				final String sInputPassword = txtPassword.getText().toString();
				String sInputCityCode = "";
				String sInputCityName = "";
				// Same position table as writeRemember; a position outside 0 to 12, such as the
				// spinner's -1 for no selection, leaves code and name empty.
				int iCityPosition = listSetCity.getSelectedItemPosition();
				if(iCityPosition == 0) {sInputCityCode = "0515";sInputCityName = "盐城";}
				if(iCityPosition == 1) {sInputCityCode = "0514";sInputCityName = "扬州";}
				if(iCityPosition == 2) {sInputCityCode = "0517";sInputCityName = "淮安";}
				if(iCityPosition == 3) {sInputCityCode = "0516";sInputCityName = "徐州";}
				if(iCityPosition == 4) {sInputCityCode = "0518";sInputCityName = "连云港";}
				if(iCityPosition == 5) {sInputCityCode = "0527";sInputCityName = "宿迁";}
				if(iCityPosition == 6) {sInputCityCode = "025";sInputCityName = "南京";}
				if(iCityPosition == 7) {sInputCityCode = "0512";sInputCityName = "苏州";}
				if(iCityPosition == 8) {sInputCityCode = "0513";sInputCityName = "南通";}
				if(iCityPosition == 9) {sInputCityCode = "0510";sInputCityName = "无锡";}
				if(iCityPosition == 10) {sInputCityCode = "0519";sInputCityName = "常州";}
				if(iCityPosition == 11) {sInputCityCode = "0511";sInputCityName = "镇江";}
				if(iCityPosition == 12) {sInputCityCode = "0523";sInputCityName = "泰州";}
				// Final copies so the anonymous Thread can capture them; they shadow the fields of
				// the same name.
				final String sCityCode = sInputCityCode;
				final String sCityName = sInputCityName;
				
				// 写入记住信息
				writeRemember();
				// 判断用户是否按照既定规则输入帐号密码
				if (sInputPassport.trim().equals("")) {
					txtPassport.requestFocus();// 获取焦点
				} else if (sInputPassword.trim().equals("")) {
					txtPassword.requestFocus();// 获取焦点
				} else {
					// 记住信息
					int remflag = 1;
					int autoflag = 1;
					db.open();
					db.DropAllToken();
					db.AddToken(new Token(sInputPassport,sInputPassword, remflag, autoflag,sInputCityCode,sInputCityName));
					db.close();

					// 隐藏登陆按钮，显示进度条
					btnLogin.setVisibility(android.view.View.GONE);
					ProgressBar01.setVisibility(android.view.View.VISIBLE);

					// 多线程调用登陆Web Service 异步
					new Thread() {
						public void run() {
							ws = new WsAdapter();
							// Same reply handling as the auto-login thread, but with the typed
							// credentials and the spinner's city.
							String sResult = ws.Login(sInputPassport,sInputPassword, sCityCode);
							if (sResult.equals("-1")) {
								// 发送消息：登陆失败
								Message msg = handler.obtainMessage(1);
								// 将信息发送到Handler订阅组
								handler.sendMessage(msg);
							}
							else {
								sResult = sResult + ";" + sCityCode + ","+ sCityName; // 记录当前登陆城市
								String[] sToken = sResult.split(";")[0].split(",");
								String sLogin_UserType = sToken[0];
								String sLogin_ManID = sToken[1];
								if (sLogin_UserType.equals("5")) { // 学生登陆身份校验
									String IMSI = AndroidUtil.getIMSI(LoginActivity.this);
									int imsi_result = ws.VerifyStuIMSI(Integer.parseInt(sLogin_ManID),IMSI);
									if (imsi_result == 0) {
										// 发送消息：IMSI不符合条件
										Message msg = handler.obtainMessage(3);
										// 将信息发送到Handler订阅组
										handler.sendMessage(msg);
										return;
									}
								}
								// 发送消息：登陆成功
								Message msg = handler.obtainMessage(2,sResult);
								// 将信息发送到Handler订阅组
								handler.sendMessage(msg);								
							}
						}
					}.start(); // 启动线程
				}
			}
		});
	}
	
	/**
	 * 升级完成回调函数
	 */
	@Override
	public void updateFinish() {

	}

	/**
	 * 读取记住信息
	 */
	private void readRemember() {
		// A missing or unreadable file is ignored, leaving pp empty so the default city applies.
		Properties pp = new Properties();
		try {
			InputStream is = openFileInput("bbzx.properties");
			pp.load(is);
			is.close();
		} catch (IOException e) {
		}
		String sInputCityCode = pp.getProperty("citycode");
		// Both a missing code and any code not listed below select position 0.
		if(sInputCityCode == null) {sInputCityCode = "0515";} //盐城
		int city_position_ = 0;
		if(sInputCityCode.equals("0515")) {city_position_ = 0;}
		if(sInputCityCode.equals("0514")) {city_position_ = 1;}
		if(sInputCityCode.equals("0517")) {city_position_ = 2;}
		if(sInputCityCode.equals("0516")) {city_position_ = 3;}
		if(sInputCityCode.equals("0518")) {city_position_ = 4;}
		if(sInputCityCode.equals("0527")) {city_position_ = 5;}
		if(sInputCityCode.equals("025")) {city_position_ = 6;}
		if(sInputCityCode.equals("0512")) {city_position_ = 7;}
		if(sInputCityCode.equals("0513")) {city_position_ = 8;}
		if(sInputCityCode.equals("0510")) {city_position_ = 9;}
		if(sInputCityCode.equals("0519")) {city_position_ = 10;}
		if(sInputCityCode.equals("0511")) {city_position_ = 11;}
		if(sInputCityCode.equals("0523")) {city_position_ = 12;}
		listSetCity.setSelection(city_position_); 					// 设置城市下拉列表框的内容
	}

	/**
	 * 记录登录配置信息
	 */
	private void writeRemember() {
		Properties pp = new Properties();
		String sInputCityCode = "";
		String sInputCityName = "";
		// Reads the current spinner position, so it must run after the spinner and its adapter
		// exist.
		int iCityPosition = listSetCity.getSelectedItemPosition();
		if(iCityPosition == 0) {sInputCityCode = "0515";sInputCityName = "盐城";}
		if(iCityPosition == 1) {sInputCityCode = "0514";sInputCityName = "扬州";}
		if(iCityPosition == 2) {sInputCityCode = "0517";sInputCityName = "淮安";}
		if(iCityPosition == 3) {sInputCityCode = "0516";sInputCityName = "徐州";}
		if(iCityPosition == 4) {sInputCityCode = "0518";sInputCityName = "连云港";}
		if(iCityPosition == 5) {sInputCityCode = "0527";sInputCityName = "宿迁";}
		if(iCityPosition == 6) {sInputCityCode = "025";sInputCityName = "南京";}
		if(iCityPosition == 7) {sInputCityCode = "0512";sInputCityName = "苏州";}
		if(iCityPosition == 8) {sInputCityCode = "0513";sInputCityName = "南通";}
		if(iCityPosition == 9) {sInputCityCode = "0510";sInputCityName = "无锡";}
		if(iCityPosition == 10) {sInputCityCode = "0519";sInputCityName = "常州";}
		if(iCityPosition == 11) {sInputCityCode = "0511";sInputCityName = "镇江";}
		if(iCityPosition == 12) {sInputCityCode = "0523";sInputCityName = "泰州";}
		// A position outside 0 to 12 stores empty strings, which readRemember later maps to
		// position 0.
		pp.setProperty("citycode", sInputCityCode);
		pp.setProperty("cityname", sInputCityName);
		try {
			// MODE_PRIVATE replaces the file on each write; only the city code and name are kept,
			// and write failures are only logged.
			FileOutputStream out = openFileOutput("bbzx.properties",
					Context.MODE_PRIVATE);
			pp.store(out, "");
			out.close();
		} catch (Exception e) {
			Log.d("记录remember信息出错", e.toString());
		}
	}
}
