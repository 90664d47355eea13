/*
 * Plays a video stream whose address arrives in the "url" extra. onCreate splits that address into
 * credential, camera and node fields by its scheme prefix, sizes the play area, wires the mode
 * button and starts playback. StartPlay builds the player, and a background thread polls its
 * status every 100 ms and posts each code to the Handler. The Handler passes the code to
 * StatusShow, which updates the tip layer, writes the begin log or shows and hides the mode
 * button. The exitflag field is shared by the UI thread and the polling threads; StopPlay sets it,
 * stops the player and writes the stop log once.
 */
package com.dranovan.alpha.android.baby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.alpha.android.baby.ws.WsAdapter;
import com.dranovan.framework.LOG;
import com.dranovan.framework.videoplayer.DranovanPlayer;

/**
 * 播放行业平台视频页面
 */
public class HDGTPlayerActivity extends Activity{
	private static final String TAG="HDGTPlayerActivity";
	private DranovanPlayer mcu = null; 
	private AbsoluteLayout mcuLayout;
	private AbsoluteLayout lay_tip; // 状态层
	private TextView txtTip;
	private ProgressBar pargTip; // 加载
	private AbsoluteLayout layModeAbs; // 工具层的全屏部分
	private RelativeLayout layModeRel; // 工具层的状态切换部分
	private Button btnMode;
	private Bundle bundle;
	
	Handler handler;
	Animation animation; // 动画

	/**
	 * Placeholder geometry; AutoScreenSize overwrites all four values before the layout params and
	 * the player read them.
	 */
	private int _x = 50, _y = 5, _width = 300, _height = 190;
	private int _angl = 0, _ptzstep = 4, _ptzscale = 2;
	String ReqUrl;
	/**
	 * Holds the id returned by the begin-play log call. 0 means no begin log has been written yet,
	 * so the stop log is written only when this is nonzero.
	 */
	private int web_VideoPlayLogID = 0;
	long timeAutoHideBtnMode = 10 * 1000; // 自动隐藏按钮(10秒)

	/**
	 * Set true only when the resolution segment of the address splits into exactly two parts on
	 * "_". While it is false, the mode button is never shown.
	 */
	boolean SuportHDResolution = false;
	/**
	 * Lets the status 13 branch run only once per activity, since the poller keeps reposting the
	 * same code.
	 */
	boolean FinishTipFlag = false;

	WsAdapter ws = new WsAdapter();

	/**
	 * Read by the open-time thread and the status thread as their loop condition. StopPlay and
	 * case 999 set it true to end both loops.
	 */
	private boolean exitflag = false;

	String v_schid = "", v_roletype = "", v_userid = "";
	String v_title = "", v_campuid = "", v_nodeid = "", v_passport = "", v_password = "";
	String v_recstarttime = "", v_recendtime = "";
	String v_nettype = "0";
	String v_StreamingType = "1", v_epid = "", v_residx = "";
	String v_ip="",v_port="";
	int v_Source = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
		setContentView(R.layout.gt_player);
		// 设置播放区域
		mcuLayout = (AbsoluteLayout) findViewById(R.id.abs_playarea);
		// 状态层--开始
		txtTip = (TextView) findViewById(R.id.txtTip);
		lay_tip = (AbsoluteLayout) findViewById(R.id.lay_tip);
		pargTip = (ProgressBar) findViewById(R.id.probar_tip);
		
		// 切换按钮--开始
		layModeAbs = (AbsoluteLayout) findViewById(R.id.layModeAbs);
		layModeRel = (RelativeLayout) findViewById(R.id.layModeRel);
		btnMode = (Button) findViewById(R.id.btnMode);
		bundle = getIntent().getExtras();
		// 获取播放URL
		String url = bundle.getString("url");
		// The untouched address is kept because url is stripped below, and the mode button hands
		// ReqUrl on to GTPlayerActivity.
		ReqUrl = url; //暂存播放地址供切换调用
		
		if(url.indexOf("zte://")!=-1){
			url = url.replace("zte://", "");
	
			//解析出各参数
			String[] url_param = url.split("\\/");

			v_passport = url_param[0];
			v_password = url_param[1];
			v_campuid = url_param[2];
			// The title is decoded after the split, so an encoded slash inside the title does not
			// create an extra segment.
			v_title = Uri.decode(url_param[3]);//解析中文要用的方法
			v_nodeid = url_param[4];
			v_schid = url_param[5];
			v_roletype = url_param[6];
			v_userid = url_param[7];
			
			v_Source = 0;
			v_StreamingType = "2"; // 0=D1,1=HD,2=CIF
			v_epid = "";
			v_residx = "";
			v_nettype = "0";
			v_recstarttime = "";
			v_recendtime = "";
			//判断是否支持高标清
			try {
				// Example: "hd_real" becomes ["HD","REAL"], which gives stream type "3", source 2
				// and HD support. If segment 8 is missing or has no "_", resolutions[1] throws,
				// the catch swallows it, and the defaults above stay: "2", and no HD support.
				String[] resolutions = url_param[8].toUpperCase().split("_");
				if (resolutions[1].equals("D1")) {
					v_StreamingType = "0";
				} else if (resolutions[1].equals("CIF")) {
					v_StreamingType = "2";
				} else if (resolutions[1].equals("REAL")) {
					v_StreamingType = "3";
					v_Source=2;
				} else {
					// TODO:默认值
					v_StreamingType = "2";
				}
				if (resolutions.length == 1) {
					SuportHDResolution = false;
				} else if (resolutions.length == 2) {
					SuportHDResolution = true;
				}
			} catch (Exception e) {
			}
		}else if(url.indexOf("crearo://")!=-1){
			url = url.replace("crearo://", "");
	
			//解析出各参数
			String[] url_param = url.split("\\/");
			// The camera id joins segments 0 and 1 with "?". For example "a/b/..." gives "a?b",
			// and segment 1 alone becomes the resource index.
			v_campuid = url_param[0]+"?"+url_param[1];
			v_residx=url_param[1];
			v_passport = url_param[2];
			v_epid=url_param[3];
			v_password = url_param[4];
			v_ip = url_param[5];
			// Only this ip value makes the player get strCUIServer as its server URL; for any
			// other ip v_cuiserver stays "".
			if("203.0.113.10".equals(v_ip)){
				v_cuiserver=strCUIServer;
			}
			
			v_port=url_param[6];
			v_title = Uri.decode(url_param[7]);//解析中文要用的方法
			
			v_nodeid = url_param[8];
			v_schid = url_param[9];
			v_roletype = url_param[10];
			v_userid = url_param[11];
			
			v_Source = 4;
			v_nettype = "";
			v_recstarttime = "";
			v_recendtime = "";
			v_StreamingType = "CIF";
			//判断是否支持高标清  
			try {
				// Same pattern as above: "QVGA" and "CIF" are kept and anything else falls back to
				// "CIF". Any failure keeps the "CIF" set above.
				String[] resolutions = url_param[12].toUpperCase().split("_");
				if (resolutions[1].equals("QVGA")) {
					v_StreamingType = "QVGA";
				} else if (resolutions[1].equals("CIF")) {
					v_StreamingType = "CIF";
				} else {
					// TODO:默认值
					v_StreamingType = "CIF";
				}
				if (resolutions.length == 1) {
					SuportHDResolution = false;
				} else if (resolutions.length == 2) {
					SuportHDResolution = true;
				}
			} catch (Exception e) {
			}
		}
		// The Handler is created on the UI thread, so the background threads post codes here and
		// StatusShow touches views only on the main thread. msg.what carries the code.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				StatusShow(msg.what);
				super.handleMessage(msg);
			}
		};
		// Node "0" skips the open-time check. The check parses four fields as integers, so
		// non-numeric fields throw inside the thread.
		if (!v_nodeid.equals("0"))
		{
			// 检测视频开放时间段
			new Thread() {
				public void run() {
					while (!exitflag) {
						// Result 0 posts 999, which stops playback, and ends the loop. Any other
						// result waits 10 s and asks again until exitflag is set.
						int iResult = ws.CheckVideoOpen(Integer.parseInt(v_nodeid), Integer.parseInt(v_schid), Integer
								.parseInt(v_roletype), Integer.parseInt(v_userid));
						if (iResult == 0) {
							Message msg = handler.obtainMessage(999);
							handler.sendMessage(msg);
							break;
						} else {
							try {
								// 每隔10秒检测一次
								Thread.sleep(10 * 1000);
							} catch (InterruptedException ex) {
							}
						}
					}
				}
			}.start();
		}

		// Must run before the layout params and StartPlay, because both read _x, _y, _width and
		// _height.
		AutoScreenSize();
		// 设置切换区域大小
		ViewGroup.LayoutParams lp = new AbsoluteLayout.LayoutParams(_width, _height, _x, _y);
		layModeRel.setLayoutParams(lp);

		// 按钮显示状态
		btnMode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tobdmode_selector));

		// 切到普清状态
		btnMode.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
				// StopPlay writes the stop log and clears the log id first. When this activity
				// then finishes, the StopPlay in onDestroy finds id 0 and a null player and writes
				// nothing more.
				StopPlay();
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(ReqUrl));
				intent.setClass(HDGTPlayerActivity.this, GTPlayerActivity.class);
				Bundle Bundel = new Bundle();
				Bundel.putString("url", ReqUrl);
				intent.putExtras(Bundel);
				HDGTPlayerActivity.this.startActivity(intent);
				HDGTPlayerActivity.this.finish();
			}
		});

		// 点击全屏幕显示/隐藏切换按钮
		layModeAbs.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each tap starts its own 10 s timer. An earlier timer can therefore post 900 and
				// hide the button sooner than 10 s after the latest tap.
				if (SuportHDResolution) {
					btnMode.setVisibility(android.view.View.VISIBLE);
					// 计时开始
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(timeAutoHideBtnMode);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Message msg = handler.obtainMessage(900);
							handler.sendMessage(msg);
						}
					}).start();
				}
			}
		});
		lay_tip.bringToFront();
		// Raised after the tip layer, so the tap layer ends up above it.
		layModeAbs.bringToFront();

		StartPlay();
	}

	private void StartPlay() {
		// Reset so that a fresh status loop runs.
		exitflag = false;
		// mcu设备初始化
		mcu = new DranovanPlayer(this, mcuLayout, v_epid, v_passport, v_password, v_campuid, v_nettype,
				v_StreamingType, v_recstarttime, v_recendtime, 1, v_Source,v_cuiserver);
		mcu.SetVideoScreen(_angl, _x, _y, _width, _height);
		// When offline, code 1 is shown and Play is never called, so no status thread starts.
		if (!CheckInternet()) {
			StatusShow(1);
		} else {
			// 发起播放
			int result = mcu.Play();
			LOG.d(TAG, "Request result:" + result);
			// Only result 0 starts polling. Any other result shows the -1 text.
			if (result == 0) {
				// 播放状态check Thread, with its own reference, since StopPlay clears mcu
				final DranovanPlayer player = mcu;
				new Thread() {
					public void run() {
						// The same code is posted every 100 ms for as long as it holds, which is
						// why StatusShow guards cases 12 and 13 against repeats.
						while (!exitflag) {
							int s = player.GetPlayStatus();
							Message message = new Message();
							message.what = s;
							handler.sendMessage(message);
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
				}.start();

			} else {
				StatusShow(-1);
			}
		}
	}

	// 停止播放
	private void StopPlay() {
		// Every step is inside the try, so a failure in the log call or in Stop is swallowed and
		// onDestroy and the key handler still continue.
		try {
			// 写关播日志
			if(web_VideoPlayLogID!=0)
				ws.WriteVideoStopPlayLog(web_VideoPlayLogID);
			// Cleared so a second StopPlay does not write the stop log again.
			web_VideoPlayLogID = 0;
	
			// 判断播放flag
			exitflag = true;
			if (mcu != null) {
				mcu.Stop();
				mcu = null;
			}
			// Waits one poll interval after setting exitflag.
			Thread.sleep(100);
		} catch (Exception ex) {
		}
	}

	/**
	 * Worked example for an 800x480 screen: _y=2, _height=476, _width=(int)(476*1.333)=634,
	 * _x=(800-634)/2=83. The width is 4:3 of the height and the area is centred; a screen narrower
	 * than 4:3 gives a negative _x.
	 */
	private void AutoScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// 计算播放区域
		_y = 2;
		_height = screenHeight - 4;
		_width = (int) (_height * 1.333);
		_x = (screenWidth - _width) / 2;
	}
	
	//状态更改
	private void StatusShow(int step) {
		// -1 and 1 come from StartPlay, 900 from the hide timers and 999 from the open-time
		// thread; the other codes come from GetPlayStatus. Unlisted codes leave the UI unchanged.
		switch (step) {
		case -1:
			lay_tip.setVisibility(android.view.View.VISIBLE);
			pargTip.setVisibility(android.view.View.GONE);
			txtTip.setVisibility(android.view.View.VISIBLE);
			txtTip.setText("摄像头维护中...");
			break;
		case 0:
			lay_tip.setVisibility(android.view.View.GONE);
			pargTip.setVisibility(android.view.View.VISIBLE);
			txtTip.setVisibility(android.view.View.GONE);
			break;
		case 1:
			lay_tip.setVisibility(android.view.View.VISIBLE);
			pargTip.setVisibility(android.view.View.GONE);
			txtTip.setVisibility(android.view.View.VISIBLE);
			txtTip.setText("连接失败,请检查网络连接");
			break;
		case 11:
			lay_tip.setVisibility(android.view.View.VISIBLE);
			pargTip.setVisibility(android.view.View.VISIBLE);
			txtTip.setVisibility(android.view.View.VISIBLE);
			txtTip.setText("正在建立连接...");
			break;
		case 12:
			lay_tip.setVisibility(android.view.View.VISIBLE);
			pargTip.setVisibility(android.view.View.VISIBLE);
			txtTip.setVisibility(android.view.View.VISIBLE);
			txtTip.setText("连接成功,正在缓冲数据...");
			// 写开播日志, once: status 12 repeats while buffering
			if (web_VideoPlayLogID == 0)
				web_VideoPlayLogID = ws.WriteVideoBeginPlayLog(Integer.parseInt(v_nodeid), Integer.parseInt(v_schid), Integer
					.parseInt(v_roletype), Integer.parseInt(v_userid));
			break;
		case 13:
			// FinishTipFlag is never reset, so only the first 13 hides the tip layer and starts
			// the hide timer.
			if (!FinishTipFlag) {
				FinishTipFlag = true;
				lay_tip.setVisibility(View.GONE);
				pargTip.setVisibility(android.view.View.GONE);
				txtTip.setVisibility(android.view.View.GONE);
				// 自动隐藏按钮--开始
				if (SuportHDResolution) {
					btnMode.setVisibility(android.view.View.VISIBLE);
					// 计时开始
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(timeAutoHideBtnMode);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Message msg = handler.obtainMessage(900);
							handler.sendMessage(msg);
						}
					}).start();
				}
			}
			break;
		case 102:
			lay_tip.setVisibility(android.view.View.VISIBLE);
			pargTip.setVisibility(android.view.View.GONE);
			txtTip.setVisibility(android.view.View.VISIBLE);
			txtTip.setText("建立连接失败,请退出重试![" + step + "]");
			break;
		case 201:
			lay_tip.setVisibility(android.view.View.VISIBLE);
			pargTip.setVisibility(android.view.View.GONE);
			txtTip.setVisibility(android.view.View.VISIBLE);
			txtTip.setText("建立连接失败,请退出重试![" + step + "]");
			break;
		case 202:
			lay_tip.setVisibility(android.view.View.VISIBLE);
			pargTip.setVisibility(android.view.View.GONE);
			txtTip.setVisibility(android.view.View.VISIBLE);
			txtTip.setText("服务器关闭数据连接,请退出重试!" + "[" + step + "]");
			break;
		case 203:
			lay_tip.setVisibility(android.view.View.VISIBLE);
			pargTip.setVisibility(android.view.View.GONE);
			txtTip.setVisibility(android.view.View.VISIBLE);
			txtTip.setText("播放结束");
			break;
		case 444:
			Toast("播放失败，视频流中断！", false);
			// TODO
			// 根据网络状态，进行界面UI 操作
			break;
		case 454:
			lay_tip.setVisibility(android.view.View.VISIBLE);
			pargTip.setVisibility(android.view.View.GONE);
			txtTip.setVisibility(android.view.View.VISIBLE);
			txtTip.setText("建立连接失败,请退出重试![" + step + "]");
			break;
		case 501:
			lay_tip.setVisibility(android.view.View.VISIBLE);
			pargTip.setVisibility(android.view.View.GONE);
			txtTip.setVisibility(android.view.View.VISIBLE);
			txtTip.setText("摄像头维护中,请退出重试![" + step + "]");
			break;
		case 900:// 隐藏按钮
			animation = AnimationUtils.loadAnimation(this, R.anim.hide);
			btnMode.setAnimation(animation); // 设置动画
			btnMode.setVisibility(android.view.View.GONE);
			break;
		case 901:// 显示按钮
			animation = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
			btnMode.setAnimation(animation); // 设置动画
			btnMode.setVisibility(android.view.View.VISIBLE);
			break;
		case 999:
				// Stops the player directly. The stop-play log is written by onDestroy's StopPlay.
				try {
					Toast("非视频开放时间段,播放中断.", false);
					// Setting exitflag here also ends the status thread before finish.
					exitflag = true;
					if (mcu != null) {
						mcu.Stop();
						mcu = null;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					finish();
				} catch (Exception ex) {
				}
			break;
		case 4444:
			lay_tip.setVisibility(android.view.View.VISIBLE);
			pargTip.setVisibility(android.view.View.GONE);
			txtTip.setVisibility(android.view.View.VISIBLE);
			txtTip.setText("暂时无连接平台\n如多次重试失败请和管理员联系");
			break;
		}
	}
	
	private void Toast(String string, boolean b) {
		// b selects LENGTH_LONG; every caller here passes false.
		if (b)
			Toast.makeText(HDGTPlayerActivity.this, string, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(HDGTPlayerActivity.this, string, Toast.LENGTH_SHORT).show();
	}	
	
	// wifi或移动网络任一连接即视为可用
	private boolean CheckInternet() {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Either wifi or mobile connected counts as online.
		// A device without wifi or a mobile radio has no info for it.
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null && NetworkInfo.State.CONNECTED == info.getState()) {
			flag = true;
		}
		info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null && NetworkInfo.State.CONNECTED == info.getState()) {
			flag = true;
		}
		// Both networks are checked. The result is true if either one is connected.
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// This runs even after the mode button or the back key has already called StopPlay. The
		// repeat writes no log because the id is 0 and the player is null.
		StopPlay();
		super.onDestroy();
	}

	// 返回键或Home键停止播放并退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
			StopPlay();
			finish();
			return true;
		}
		// Other keys return false and are not handled here.
		return false;
	}
	
	/**
	 * Field initializers run before onCreate, so this is set even though it is declared last.
	 */
	final String strCUIServer = "http://203.0.113.10:8866/CUIServer";
	String v_cuiserver = "";
}
