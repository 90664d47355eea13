/*
 * Plays a camera video stream in a full-height box, from a URL passed in the intent extras under
 * "url". onCreate splits that URL by its scheme into the v_* fields, and StartPlay hands them to
 * the player. A poller thread then posts the player's status code to handler every 100 ms, and
 * StatusShow turns each code into the tip overlay. When the node id is not "0", a second thread
 * polls ws.CheckVideoOpen every 10 seconds and posts 999 once it returns 0, which stops playback
 * and closes the screen. exitflag is shared by both threads and by StopPlay, which ends them and
 * writes the stop log for the id recorded at status 12.
 */
package com.dranovan.alpha.android.baby;

import android.app.Activity;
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

public class GTPlayerActivity extends Activity 
{
	private final static String TAG = "GTPlayerActivity";
	
	/**
	 * Player for the current session; StopPlay and status 999 stop it and set it back to null.
	 */
	private DranovanPlayer mcu = null;
	private AbsoluteLayout mcuLayout;
	
	/**
	 * Screen box for the player; these defaults are overwritten by AutoScreenSize before StartPlay
	 * reads them.
	 */
	private int _x = 50;
	private int _y = 5;
	private int _width = 300;
	private int _height = 190;	
	private int _angl = 0;
	private int _ptzstep = 4;
	private int _ptzscale = 2;
	
	/**
	 * Id returned by the begin-play log; 0 means no log is open, so StopPlay skips the stop log.
	 */
	private int web_VideoPlayLogID = 0;
	
	private Bundle bundle;
	private TextView txtTip;
	
	private ProgressBar pargTip;
	private AbsoluteLayout lay_tip;
	private AbsoluteLayout layModeAbs;
	private RelativeLayout layModeRel;
	private Button btnMode;

	String ReqUrl;
	/**
	 * Milliseconds the HD switch button stays visible before a timer posts 900 to hide it.
	 */
	long timeAutoHideBtnMode = 10*1000;
	
	/**
	 * Set true only when the resolution segment has exactly two underscore-separated parts, e.g.
	 * "D1_HD".
	 */
	boolean SuportHDResolution = false;//是否支持高清分辨率
	Animation animation;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.gt_player);
        
        mcuLayout = (AbsoluteLayout)findViewById(R.id.abs_playarea);
        txtTip = (TextView)findViewById(R.id.txtTip);
        lay_tip = (AbsoluteLayout)findViewById(R.id.lay_tip);
        pargTip = (ProgressBar)findViewById(R.id.probar_tip);
        layModeAbs = (AbsoluteLayout)findViewById(R.id.layModeAbs);
        layModeRel = (RelativeLayout)findViewById(R.id.layModeRel);
        btnMode = (Button)findViewById(R.id.btnMode);
        
        //读取视频参数
        bundle = this.getIntent().getExtras();       
        // The extras must carry "url"; a missing extra leaves url null and the indexOf call below
        // throws.
        String url = bundle.getString("url");
        ReqUrl = url;
		//zte://passpory/password/campuid/title/nodeid/schid/roletype/userid/real_media_profile_resolution
        if(url.indexOf("zte://")!=-1)
        {
	    	// After the prefix is removed, segments 0 to 7 are read outside the try, so a URL with
	    	// fewer than eight segments throws out of onCreate; only the ninth segment is
	    	// optional.
	    	String[] url_param = url.replace("zte://", "").split("\\/");
            v_passport = url_param[0];
        	v_password = url_param[1];
        	v_campuid = url_param[2];
        	v_title = Uri.decode(url_param[3]);
        	v_nodeid = url_param[4];
        	v_schid = url_param[5];
        	v_roletype = url_param[6];
        	v_userid = url_param[7];
        	v_Source = 0;
        	v_StreamingType = "2";//默认CIF
        	v_epid = "";
        	v_residx = "";
        	v_nettype = "0";//网络环境
        	v_recstarttime = "";
        	v_recendtime = "";
	        try {
				//real_media_profile_resolution
				String[] resolutions = url_param[8].toUpperCase().split("_");
				// Example: segment "d1_hd" becomes ["D1","HD"], giving type "0" and HD support;
				// "cif" gives "2" with no HD; a missing segment throws into the catch and keeps
				// "2" and false.
				if (resolutions[0].equals("D1")) {
				    v_StreamingType = "0";
				} else if (resolutions[0].equals("CIF")) {
				    v_StreamingType = "2";
				} else if (resolutions[0].equals("REAL")) {
				    v_StreamingType = "3";
				    // The REAL profile also switches the source passed to the player from 0 to 2.
				    v_Source = 2;
				} else {
				    v_StreamingType = "2";
				}
	        	// Lengths above two leave the flag at its previous value.
	        	if (resolutions.length == 1) {
	        		SuportHDResolution = false;
	        	} else if (resolutions.length == 2) {
	        		SuportHDResolution = true;
	        	}
	        } catch (Exception e) {}
        }
        //crearo://campuid/residx/passport/epid/pwd/serverip/port/title/nodeid/schid/roletype/userid/real_media_profile_resolution
        else if(url.indexOf("crearo://")!=-1)
        {
	    	// This scheme needs twelve segments before the optional resolution one at index 12.
	    	String[] url_param = url.replace("crearo://", "").split("\\/");
	    	// Example: segments "cam" and "3" give the camera id "cam?3".
	    	v_campuid = url_param[0]+"?"+url_param[1];//摄像机唯一标致
	    	v_residx = url_param[1];//摄像机通道号
	    	v_passport = url_param[2];//带权限服务登录帐号
	    	v_epid = url_param[3];// 中心设备编号
	    	v_password = url_param[4];//带权限服务登录帐号的密码
	    	v_ip = url_param[5];
	    	// Only when the server segment equals the host inside strCUIServer does the player get
	    	// that server address; otherwise v_cuiserver stays empty.
	    	if("203.0.113.1".equals(v_ip))
	    	{
	    		v_cuiserver = strCUIServer;
	    	}
	    	v_port = url_param[6];
	    	v_title = Uri.decode(url_param[7]);
	    	v_nodeid = url_param[8];
	    	v_schid = url_param[9];
	    	v_roletype = url_param[10];
	    	v_userid = url_param[11];
	    	v_Source = 4;
	    	
	    	v_nettype = "";//网络环境
	    	v_recstarttime = "";
	    	v_recendtime = "";
	    	
	    	// This scheme names the stream type as text ("CIF", "QVGA") instead of the digit codes
	    	// used above.
	    	v_StreamingType = "CIF";//默认CIF
	    	try {
		    	String[] resolutions = url_param[12].toUpperCase().split("_");
				if (resolutions[0].equals("QVGA")) {
				    v_StreamingType = "QVGA";
				} else if (resolutions[0].equals("CIF")) {
				    v_StreamingType = "CIF";
				} else {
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
        // Created on the UI thread, so every status posted from the worker threads runs StatusShow
        // there; it must exist before those threads start and before StartPlay.
        handler = new Handler(){
			public void handleMessage(Message msg) 
			{
				StatusShow(msg.what);
				super.handleMessage(msg);
			}
		};
        // The four ids are parsed with Integer.parseInt inside the thread, so they must be
        // numeric.
        if(!v_nodeid.equals("0"))
        {
	        new Thread(){
				public void run() {
			    	while(!exitflag){
			    		//非视频开放时间段,播放中断
			    		int iResult = ws.CheckVideoOpen(Integer.parseInt(v_nodeid),Integer.parseInt(v_schid),Integer.parseInt(v_roletype),Integer.parseInt(v_userid));
			    		// A non-zero answer waits 10 seconds and asks again; the loop also ends
			    		// once StopPlay or status 999 sets exitflag.
			    		if(iResult!=0)
			    		{
				    		try {
				    			Thread.sleep(10*1000);
				    		} catch (InterruptedException ie){}
			    		}
			    		else
			    		{
			    			Message msg = handler.obtainMessage(999);
			    			handler.sendMessage(msg);
			    			break;
			    		}
			    	}
				}
			}.start();
        }
        // Must run before the layout params and StartPlay, which both read the computed box.
        AutoScreenSize();
        ViewGroup.LayoutParams lp = new AbsoluteLayout.LayoutParams(_width, _height, _x, _y);
		layModeRel.setLayoutParams(lp);
		btnMode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tohdmode_selector));
		
		// Stops the current session first so its stop log is written, then reopens the same URL in
		// the HD screen and closes this one.
		btnMode.setOnClickListener(new View.OnClickListener(){
	        @Override
	        public void onClick(View v) {
	        	StopPlay();
	        	Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(ReqUrl));
				intent.setClass(GTPlayerActivity.this, HDGTPlayerActivity.class);
				Bundle Bundel = new Bundle();
				Bundel.putString("url", ReqUrl);
				intent.putExtras(Bundel);
				startActivity(intent);
				finish();
	        }
        });
		
		// Each tap starts its own hide timer, so an earlier tap's timer can hide the button before
		// a later tap's 10 seconds are up.
		layModeAbs.setOnClickListener(new View.OnClickListener(){
	        @Override
	        public void onClick(View v) {
	        	if(SuportHDResolution){
	        		btnMode.setVisibility(View.VISIBLE);
	            	new Thread(new Runnable(){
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

		
        // Raised above the play area so the tip and the tap overlay stay visible over the video.
        lay_tip.bringToFront();
        layModeAbs.bringToFront();
        StartPlay();
	}
	
	
	WsAdapter ws = new WsAdapter();
	
	boolean FinishTipFlag = false;
	
	private boolean exitflag = false;//退出标志
	
	private void StartPlay()
	{
		// Reset so a newly started poller is not stopped at once by a flag left set by StopPlay.
		exitflag = false;
		mcu = new DranovanPlayer(this, mcuLayout,v_epid,v_passport,v_password,v_campuid,v_nettype,v_StreamingType,v_recstarttime,v_recendtime,1,v_Source,v_cuiserver);
		mcu.SetVideoScreen(_angl,_x, _y, _width, _height);
		//判断网络状态
		if(!CheckInternet())
		{
			StatusShow(1);
		}
		else
		{
			// A result of 0 starts the status poller; any other value shows tip -1.
			int result = mcu.Play();
			LOG.d(TAG, "Request result:"+result);				
			if(result == 0){
				//开始播放处理
				// The thread keeps its own reference, since StopPlay clears mcu.
				final DranovanPlayer player = mcu;
				new Thread(){
					public void run() {
				    	// Posts every status, repeats included, 10 times a second; StatusShow
				    	// guards 12 and 13 so their one-time work is not repeated.
				    	while(!exitflag){					    		
				    		int s = player.GetPlayStatus();
				    		Message message = new Message();
				    		message.what = s;
		    				handler.sendMessage(message);	
				    		try {
				    			Thread.sleep(100);
				    		} catch (InterruptedException e){
				    			e.printStackTrace();
				    		}
				    	}
					}
				}.start();
			}
			else{
				StatusShow(-1);
			}
		}
	}

	/**
	 * Writes the stop log before stopping the player; a second call does nothing more, since both
	 * the id and mcu are reset.
	 */
	private void StopPlay(){
		try {
			if(web_VideoPlayLogID!=0)
			{
				ws.WriteVideoStopPlayLog(web_VideoPlayLogID);
				web_VideoPlayLogID = 0;
			}
			exitflag = true;
			if(mcu != null){										
				mcu.Stop();
				mcu = null;
			}
			// Gives the 100 ms poller one more tick to see exitflag; any exception here is
			// swallowed.
			Thread.sleep(100);
		}catch(Exception e){}
	}	
	
	
	/**
	 * Fills the screen height with a 4:3 box. Example: 800x480 gives _height 476, _width
	 * (int)(476*1.333) = 634, _x (800-634)/2 = 83, _y 2.
	 */
	private void AutoScreenSize()
	{
		DisplayMetrics dm = new DisplayMetrics();
		//取得窗口属性   
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels ;
		int screenHeight = dm.heightPixels ;
		
		_y = 2 ;
		_height = screenHeight-4;	
		_width =(int)( _height * 1.333);
		
		_x = (screenWidth-_width)/2 ;
	}
	
	//处理信息提示
	Handler handler;
	/**
	 * Receives player status codes from the poller and codes posted by this class: 1 and -1 from
	 * StartPlay, 999 from the open-hours check, 900 from the hide timers.
	 */
	private void StatusShow(int step)
	{
		switch(step)
		{
		case 0:
			lay_tip.setVisibility(View.GONE);
			pargTip.setVisibility(View.VISIBLE);
			txtTip.setVisibility(View.GONE);
			break;
		case 1:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("连接失败,请检查网络连接");
			break;
		case 11:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.VISIBLE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("正在建立连接...");
			break;
		case 12:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.VISIBLE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("连接成功,正在缓冲数据...");
			// The returned id is what StopPlay later passes to the stop log. Status 12 repeats
			// while buffering, so the log is written once.
			if(web_VideoPlayLogID==0)
				web_VideoPlayLogID = ws.WriteVideoBeginPlayLog(Integer.parseInt(v_nodeid),Integer.parseInt(v_schid),Integer.parseInt(v_roletype),Integer.parseInt(v_userid));
			break;
		case 13:
			// FinishTipFlag makes the first 13 hide the tip and start the button timer only once
			// per activity.
			if(!FinishTipFlag){
				FinishTipFlag = true;
				lay_tip.setVisibility(View.GONE);
				pargTip.setVisibility(View.GONE);
				txtTip.setVisibility(View.GONE);
	        	if(SuportHDResolution){
	        		btnMode.setVisibility(View.VISIBLE);
	            	new Thread(new Runnable(){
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
		// Only a short toast; the overlay keeps whatever it showed before.
		case 444:
			Toast("播放失败，视频流中断！",false);
			break;
		case 501:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("摄像头维护中,请退出重试![" + step + "]");
			break;
		case 454:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("建立连接失败,请退出重试![" + step + "]");
			break;
		case 102:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("建立连接失败,请退出重试![" + step + "]");
			break;
		case 201:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("建立连接失败,请退出重试![" + step + "]");
			break;
		case 202:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("服务器关闭数据连接,请退出重试![" + step + "]");
			break;
		case 203:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("播放结束");
			break;
		case -1:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText( "摄像头维护中...");
			break;
		// Stops the player and ends both threads before closing the screen; the stop log is left
		// to onDestroy.
		case 999:
			try {
				//非视频开放时间段,播放中断
				Toast("非视频开放时间段,播放中断.",false);
				exitflag = true;	    		
				if(mcu != null){										
					mcu.Stop();
					mcu = null;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {}
				finish();
			} catch (Exception e) {
			}
			break;
		//自动隐藏模式切换按钮
		case 900:
			// Plays the hide animation as the button is set to GONE.
			animation = AnimationUtils.loadAnimation(this, R.anim.hide);
			btnMode.setAnimation(animation);
			btnMode.setVisibility(View.GONE);
	        break;
		//开始弹出按钮动画
		case 901:
			animation = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
			btnMode.setAnimation(animation);
			btnMode.setVisibility(View.VISIBLE);
	        break;
		case 4444:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("暂时无连接平台\n如多次重试失败请和管理员联系");
			break;
			
		}
	}
	
	/**
	 * b chooses a long toast when true and a short one when false.
	 */
	private void Toast(String string, boolean b) {
		if (b)
			Toast.makeText(this, string, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
		
	}
	
	/**
	 * True when Wi-Fi or mobile data is connected; no other network type is checked.
	 */
	private boolean CheckInternet() {
		boolean Internet = false;
		ConnectivityManager con = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null && NetworkInfo.State.CONNECTED == wifiInfo.getState()) {
			Internet = true;
		}
		NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo != null && NetworkInfo.State.CONNECTED == mobileInfo.getState()) {
			Internet = true;
		}
		
		return Internet;
	}
	
	protected void onResume() {
		super.onResume();
		
    }

	@Override
	protected void onDestroy() {
		// Also writes the stop log when the open-hours check closed the screen.
		StopPlay();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bDe = false;//是否已处理该按键
		switch (keyCode)
		{
			// Back and Home both stop playback and close the screen; every other key returns
			// false.
			case  KeyEvent.KEYCODE_BACK://返回
				StopPlay();
				this.finish();
				bDe = true;
				break;
			case  KeyEvent.KEYCODE_HOME:
				StopPlay();
				this.finish();
				bDe = true;
				break;
		}
		return bDe;
	}
	
	/**
	 * Session values filled from the URL in onCreate; these initial values remain only for fields
	 * the chosen scheme does not set.
	 */
	String v_schid = "";
	String v_roletype = "";
	String v_userid = "";
	String v_title = "";
	String v_campuid = "";
	String v_nodeid = "";
	String v_passport = "";
	String v_password = "";
	String v_recstarttime = "";
	String v_recendtime = "";
	String v_nettype = "0";
	String v_StreamingType = "1";
	String v_epid = "";
	String v_residx = "";
	String v_ip = "";
	String v_port = "";
	
	int v_Source = 0;
	
	/**
	 * Passed to the player as v_cuiserver only when the URL's server segment matches its host.
	 */
	final String strCUIServer = "http://203.0.113.1:8866/CUIServer";
	String v_cuiserver = "";
	
	
}
