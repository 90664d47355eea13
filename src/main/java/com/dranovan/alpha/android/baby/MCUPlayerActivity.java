package com.dranovan.alpha.android.baby;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.alpha.android.baby.ws.WsAdapter;
import com.selravia.mcu.Client;
import com.selravia.mcu.IResolution;

public class MCUPlayerActivity extends Activity {

    private ProgressDialog loadingBar;
    private MCURenderView render;
    private ImageButton btnMCUGoHome;

    private String DOMAIN;
    private String PASSWORD;
    private String USERNAME;
    private String NODEID;
    private String TITLE;
    private String IP;
    private String PORT;
    private String URL;

    private String PUID;
    private String RESIDX;

    private String SCHID;
    private String ROLETYPE;
    private String USERID;

    private TextView txtMCUTitle;

    private Animation mAnimationRight;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcu_player);

        render = (MCURenderView) findViewById(R.id.render);
        txtMCUTitle = (TextView) findViewById(R.id.txtMCUTitle);
        btnMCUGoHome = (ImageButton) findViewById(R.id.btnMCUGoHome);

        URL = getIntent().getExtras().getString("url");

        try {
            URL = URL.replace("crearo://", "");
            String[] urlparam = URL.split("/");

            this.PUID = urlparam[0];
            this.RESIDX = urlparam[1];

            this.USERNAME = urlparam[2];
            this.DOMAIN = urlparam[3];
            this.PASSWORD = urlparam[4];
            this.IP = urlparam[5];
            this.PORT = urlparam[6];
            this.TITLE = Uri.decode(urlparam[7]);
            this.NODEID = urlparam[8];
            this.SCHID = urlparam[9];
            this.ROLETYPE = urlparam[10];
            this.USERID = urlparam[11];

            Client client = Client.getInstance(this);
            // Client is a process-wide singleton; if it is already logged in, login returns 0 at
            // once. A non-numeric port throws here and is reported as an invalid request.
            int nRet = client.login(this.IP, Integer.parseInt(this.PORT), this.USERNAME, this.PASSWORD, this.DOMAIN, "三星I909", "1.0");

            if (nRet == 0) {
                // The resolution is kept in a static field on Client and is read when the stream
                // is requested, so it must be set before rendOneCamera.
                client.setResolution(IResolution.CIF);
                render.rendOneCamera(PUID, RESIDX);
                txtMCUTitle.setText(TITLE);
                mAnimationRight = AnimationUtils.loadAnimation(this, R.anim.roate_right);
                mAnimationRight.setFillAfter(true);
                txtMCUTitle.setAnimation(mAnimationRight);

                Toast.makeText(this, "视频加载中,请稍候...", Toast.LENGTH_LONG).show();

                // 判断停止开放时间
                final Handler handler = new Handler() {

                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // The Handler was created on the UI thread, so results from the polling
                        // thread are handled there; only a result of 0 stops playback and closes
                        // the screen, and other values are ignored.
                        if (msg.what == 0) {
                            try {
                                render.stopRend();
                                Toast.makeText(MCUPlayerActivity.this, "非视频开放时间段,播放中断.", Toast.LENGTH_SHORT).show();

                                // 关闭当前播放
                                MCUPlayerActivity.this.finish();
                            } catch (Exception ex) {

                            }
                        }
                    }
                };
                new Thread() {
                    @Override
                    public void run() {
                        WsAdapter ws = new WsAdapter();
                        // Polls until the activity is finishing or the check returns 0. Every
                        // result, including the final 0, is posted to the handler, and the loop
                        // waits 10 seconds between checks.
                        while (!isFinishing()) {
                            int iResult = ws.CheckVideoOpen(Integer.parseInt(NODEID), Integer
                                    .parseInt(SCHID), Integer.parseInt(ROLETYPE), Integer.parseInt(USERID));
                            Message msg = handler.obtainMessage(iResult);
                            handler.sendMessage(msg);
                            if (iResult == 0) {
                                break;
                            }
                            try {
                                Thread.sleep(10 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            } else {
                Toast.makeText(this, "视频平台认证失败，请和管理员联系.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            // Catches bad links, bad numbers and any failure while starting playback; the screen
            // stays open and only the home button acts.
            Toast.makeText(this, "当前视频请求无效，无法播放.", Toast.LENGTH_LONG).show();
        }

        btnMCUGoHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MCUPlayerActivity.this.finish();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback stops whenever the activity is no longer visible; nothing restarts it later,
        // because rendering is only started in onCreate.
        if (render != null) render.stopRend();
    }

}
