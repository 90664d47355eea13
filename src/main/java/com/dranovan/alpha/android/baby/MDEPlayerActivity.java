package com.dranovan.alpha.android.baby;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

public class MDEPlayerActivity extends Activity {

	private VideoView videoplayer;
	private TextView txtMCUTitle;
	private ImageButton btnMCUGoHome;
	private String URL;
	private String TITLE;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mde_player);

		videoplayer = (VideoView) findViewById(R.id.videoplayer);
		txtMCUTitle = (TextView) findViewById(R.id.txtMCUTitle);
		btnMCUGoHome = (ImageButton) findViewById(R.id.btnMCUGoHome);
		
		Bundle bundle = getIntent().getExtras();
		String string = bundle.getString("url");
		// A null extra or one without "|" throws here, so the catch shows the error toast and the
		// player stays idle.
		try {
			string = string.replace("media://", "rtsp://");
			URL = string.split("\\|")[0];
			TITLE = Uri.decode(string.split("\\|")[1]);
			txtMCUTitle.setText(TITLE);
			videoplayer.setVideoURI(Uri.parse(URL));
			videoplayer.requestFocus();
			videoplayer.start();
			Toast.makeText(MDEPlayerActivity.this,"视频加载中,请稍候...", Toast.LENGTH_LONG).show();

			Toast.makeText(MDEPlayerActivity.this,"视频加载中,请稍候...", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(MDEPlayerActivity.this,"当前视频请求无效，无法播放.", Toast.LENGTH_LONG).show();
		}
		
		// Registered outside the try so the button works even when parsing failed.
		btnMCUGoHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MDEPlayerActivity.this.finish();
			}
		});
	}
}
