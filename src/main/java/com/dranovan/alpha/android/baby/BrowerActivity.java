/*
 * Shows a page inside a WebView and routes the links it opens: web addresses stay in the view,
 * three custom schemes go to in-app player screens, and other schemes go to whatever installed app
 * can view them. The seven login strings arrive as intent extras in onCreate, are held in fields,
 * and are passed on unchanged whenever the screen hands over to the blog editor or the main
 * screen. A progress dialog is shown before the first load and closed by the WebView client when a
 * page finishes. The back key walks the WebView history first and only then returns to the main
 * screen.
 */
package com.dranovan.alpha.android.baby;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

/**
 * 内部浏览器相关功能类
 */
public class BrowerActivity extends Activity {
	/**
	 * Login details copied from the launching intent in onCreate; each is forwarded under the same
	 * key it arrived with, in three places below, so a renamed key must be changed in all of them.
	 */
	private String sLogin_UserType;
	private String sLogin_ShowName;
	private String sLogin_ManID;
	private String sLogin_SchName;
	private String sLogin_TechClass;
	private String sLogin_CityCode;
	private String sLogin_CityName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brower);
		ImageButton btnGoHome = (ImageButton) findViewById(R.id.btnGoHome);
		ImageButton btnOpenBlogEditor = (ImageButton) findViewById(R.id.btnOpenBlogEditor);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		WebView web = (WebView) findViewById(R.id.web);
		WebSettings webSettings;
		// 获取传入的页面地址，并显示列表名称
		Bundle bundelBrower = this.getIntent().getExtras();
		// The extras must carry url and list_name; the URL itself is loaded only at the end of
		// onCreate, after the client and listeners are set, so the first page already goes through
		// them.
		String sUrl = bundelBrower.getString("url");
		String sListName = bundelBrower.getString("list_name");
		txtTitle.setText(sListName);
		sLogin_UserType = bundelBrower.getString("Login_UserType");
		sLogin_ShowName = bundelBrower.getString("Login_ShowName");
		sLogin_ManID = bundelBrower.getString("Login_ManID");
		sLogin_SchName =bundelBrower.getString("Login_SchName");
		sLogin_TechClass = bundelBrower.getString("Login_TechClass");
		sLogin_CityCode = bundelBrower.getString("Login_CityCode");
		sLogin_CityName = bundelBrower.getString("Login_CityName");
		// Users whose type is 3 get no blog editor button; every other value keeps it visible.
		if (sLogin_UserType.equalsIgnoreCase("3")) {
			btnOpenBlogEditor.setVisibility(View.GONE);
		}		
		// Shown once here and never shown again, so later navigations run without the dialog;
		// being cancelable lets the user close it if the first page never finishes.
		final ProgressDialog loadingBar = ProgressDialog.show(this,null,"正在加载…");
		loadingBar.setCancelable(true);

		btnOpenBlogEditor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle BundelForBlogEditor = new Bundle();
				BundelForBlogEditor.putString("Login_UserType", sLogin_UserType);
				BundelForBlogEditor.putString("Login_ShowName", sLogin_ShowName);
				BundelForBlogEditor.putString("Login_ManID", sLogin_ManID);
				BundelForBlogEditor.putString("Login_SchName", sLogin_SchName);
				BundelForBlogEditor.putString("Login_TechClass", sLogin_TechClass);
				BundelForBlogEditor.putString("Login_CityCode", sLogin_CityCode);
				BundelForBlogEditor.putString("Login_CityName", sLogin_CityName);
				intent.putExtras(BundelForBlogEditor);
				intent.setClass(BrowerActivity.this, BlogEditorActivity.class);				
				BrowerActivity.this.startActivity(intent);
				// Finishing removes this screen, so leaving the editor does not come back to this
				// page.
				finish();					
			}				
		});			
		
		btnGoHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle BundelForBrower = new Bundle();
				BundelForBrower.putString("Login_UserType", sLogin_UserType);
				BundelForBrower.putString("Login_ShowName", sLogin_ShowName);
				BundelForBrower.putString("Login_ManID", sLogin_ManID);
				BundelForBrower.putString("Login_SchName", sLogin_SchName);
				BundelForBrower.putString("Login_TechClass", sLogin_TechClass);
				BundelForBrower.putString("Login_CityCode", sLogin_CityCode);
				BundelForBrower.putString("Login_CityName", sLogin_CityName);
				intent.putExtras(BundelForBrower);
				intent.setClass(BrowerActivity.this, MainActivity.class);				
				BrowerActivity.this.startActivity(intent);
				finish();				
			}				
		});			
		
		webSettings = web.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);

		// 设置Web视图
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished fires for every page, so this check keeps later pages from
				// dismissing a dialog that is already closed.
				if (loadingBar.isShowing()) {
					loadingBar.dismiss();	
				}				
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 如果待访问的url连接不是一个网页，例如下载链接等，就跳转到"手机浏览器"
				boolean bflag = true;
				if (url.toLowerCase().indexOf("http://") == -1
						&& url.toLowerCase().indexOf("https://") == -1) {
					// 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器。
					if (url.toLowerCase().indexOf("zte://") != -1) {
						// This scheme and the next both open GTPlayerActivity, which also gets the
						// full URL under the url extra.
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						intent.setClass(BrowerActivity.this,GTPlayerActivity.class);
						Bundle Bundel = new Bundle();
						Bundel.putString("url", url);
						intent.putExtras(Bundel);
						startActivity(intent);

					} else if (url.toLowerCase().indexOf("crearo://") != -1) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						intent.setClass(BrowerActivity.this,	GTPlayerActivity.class);
						Bundle Bundel = new Bundle();
						Bundel.putString("url", url);
						intent.putExtras(Bundel);
						startActivity(intent);
					} else if (url.toLowerCase().indexOf("media://") != -1) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						// media links go to MDEPlayerActivity instead, with the URL under the same
						// extra key.
						intent.setClass(BrowerActivity.this,	MDEPlayerActivity.class);
						Bundle Bundel = new Bundle();
						Bundel.putString("url", url);
						intent.putExtras(Bundel);
						startActivity(intent);
					} else {
						//先查找能用来打开这个url的Activitys，如果有，则调用Intent
						//否则认为打开链接的方式为“浏览器"，即通过WebView来访问							
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			    	    PackageManager packageManager = getPackageManager();
			    	    List<ResolveInfo> list = 
			    	    		packageManager.queryIntentActivities(intent,0);
			    	    // When the system browser is among the handlers, the link is loaded in
			    	    // this WebView instead of leaving the app; otherwise the intent is started
			    	    // and the system picks the handler or asks the user.
			    	    if (list.size()!=0) {
			    	    	Iterator<ResolveInfo> iterator = list.iterator();
			    	    	while(iterator.hasNext())
			    	    	{
			    	    		ResolveInfo ri = iterator.next();
			    	    		String packagename = ri.activityInfo.packageName;
			    	    		if (packagename.equals("com.android.browser")) 
			    	    		{
			    	    			bflag=true;
			    	    			view.loadUrl(url);//如果待打开的应用程序是“内置浏览器”，是通过WebView来实现的
			    	    			return bflag;
			    	    		}	
			    	    	}
			    	    	startActivity(intent);
			    	    }
			    	    else
			    	    {
			    	    	// No installed app can view it, so false hands the URL back to the
			    	    	// WebView to load.
			    	    	bflag = false;
			    	    }
					}
				} else {
					// Web addresses are loaded explicitly and true is returned, so every http or
					// https link stays in this view.
					view.loadUrl(url);
				}
				return bflag;
			}
		});
		// 设置下载监听
		web.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not fetched here; the URL is handed to any app that can view it,
				// and the user agent, MIME type and size are ignored.
				Uri uri = Uri.parse(url);

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);					
			}
		});

		// 加载显示页面内容
		web.loadUrl(sUrl);
	}
	/**
	 * Back with history steps back one page and returns true to consume the key. Back with no
	 * history opens the main screen with the login extras and finishes this one; that path and
	 * every other key return false.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){     
        WebView web = (WebView) findViewById(R.id.web); 
        boolean bflag=false;
    	if (web.canGoBack()&&(keyCode == KeyEvent.KEYCODE_BACK)) {
        	web.goBack();   //goBack()表示返回WebView的上一页面
        	bflag = true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	Intent intent = new Intent();
    		intent.setClass(BrowerActivity.this, MainActivity.class);
    		Bundle BundelForBrower = new Bundle();
    		BundelForBrower.putString("Login_UserType", sLogin_UserType);
    		BundelForBrower.putString("Login_ShowName", sLogin_ShowName);
    		BundelForBrower.putString("Login_ManID", sLogin_ManID);
    		BundelForBrower.putString("Login_SchName", sLogin_SchName);
    		BundelForBrower.putString("Login_TechClass", sLogin_TechClass);
    		BundelForBrower.putString("Login_CityCode", sLogin_CityCode);
    		BundelForBrower.putString("Login_CityName", sLogin_CityName);
			intent.putExtras(BundelForBrower);
			startActivity(intent);
			finish();	
        }
        return bflag;        
    }
}
