/*
 * Serves as the signed-in home screen: it takes the login fields passed in the launching intent's
 * extras, builds three pages of icon grids in a ViewPager, and turns each grid tap into another
 * screen. Grid taps on the first two pages go through goToView, which maps an item's title to a
 * web address and opens BrowerActivity with it, or opens BlogEditorActivity. Each screen it
 * launches gets the same set of login fields. The page of the last tapped grid is saved in shared
 * preferences and reopened on the next start. Three image buttons act as tabs that follow and set
 * the page, and the back key opens a dialog to exit the app, log out or cancel.
 */
package com.dranovan.alpha.android.baby;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dranovan.alpha.android.baby.update.BaseUpdateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseUpdateActivity {
	private PopupWindow popup;
	private ViewPager viewPager1;
	private LinearLayout mLayout;
	private ViewFlipper mViewFlipper;

	/**
	 * Holds the three inflated page layouts in order, so the ViewPager's page index 0, 1 and 2
	 * matches layout1, layout2 and layout3 and the tab buttons below.
	 */
	private List<View> listViews;
	/**
	 * Tab buttons, one per page; they are null until initMenu runs, and both onPageSelected and
	 * btnSetbg dereference them.
	 */
	private ImageButton Imgbtnjxhd;
	private ImageButton Imgbtnjlyd;
	private ImageButton Imgbtntsyy;
	/**
	 * Backing data for the page-one grid; its click handler looks up entries by adapter position,
	 * so the list order must match what the SimpleAdapter shows.
	 */
	ArrayList<HashMap<String, Object>> meumList1 = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> meumList2 = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> meumList3 = new ArrayList<HashMap<String, Object>>();

	/**
	 * Login fields copied from the intent extras in onCreate and passed on unchanged to every
	 * activity this screen starts.
	 */
	String sLogin_UserType;
	String sLogin_CityCode;
	String sLogin_CityName;
	String sLogin_ShowName;
	String sLogin_ManID;
	String sLogin_SchName;
	String sLogin_TechClass;
	private View layout1 = null;
	private View layout2 = null;
	private View layout3 = null;

	/**
	 * Menu item ids compared in onOptionsItemSelected; only LOGOUT and ABOUT are added to the
	 * options menu.
	 */
	public static final int INSERT_ID_LOGOUT = Menu.FIRST + 1;
	public static final int INSERT_ID_ABOUT = Menu.FIRST + 3;

	public static final int INSERT_ID_TEST = Menu.FIRST + 4;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The third argument is the item's order, so logout sorts before about.
		menu.add(Menu.NONE, INSERT_ID_LOGOUT, 1, getString(R.string.menu_tologout)).setIcon(
				android.R.drawable.ic_menu_set_as);
		menu.add(Menu.NONE, INSERT_ID_ABOUT, 3, getString(R.string.menu_toabout)).setIcon(
				android.R.drawable.ic_menu_info_details);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Logout removes the stored tokens through DBAdapter before starting LoginActivity, and
		// finish() keeps this screen from coming back on back.
		if (item.getItemId() == INSERT_ID_LOGOUT) {
			Toast.makeText(MainActivity.this, getString(R.string.tip_logout), Toast.LENGTH_SHORT)
					.show();
			DBAdapter db = new DBAdapter(MainActivity.this);
			db.open();
			db.DropAllToken();
			db.close();
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else if (item.getItemId() == INSERT_ID_ABOUT) {
			// Shows the installed version name; a NameNotFoundException is only printed, so no
			// toast appears in that case.
			try {
				PackageInfo info = getPackageManager()
						.getPackageInfo(getPackageName(), 0);
				Toast.makeText(
						MainActivity.this,
						getString(R.string.tip_about) + info.versionName,
						Toast.LENGTH_SHORT).show();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}

		// Returns the superclass result even for the two items handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.squares_main);
		TextView txtUsername = (TextView) findViewById(R.id.txtUsername);
		ImageButton btnOpenBlogEditor = (ImageButton) findViewById(R.id.btnOpenBlogEditor);
		// 获取传递过来的Bundle对象
		Bundle bundelMain = this.getIntent().getExtras();

		// Without extras there are no login fields, so the else branch sends the user to
		// LoginActivity and finishes.
		if (bundelMain != null) {

			sLogin_UserType = bundelMain.getString("Login_UserType");

			sLogin_ShowName = bundelMain.getString("Login_ShowName");
			sLogin_ManID = bundelMain.getString("Login_ManID");

			sLogin_SchName = bundelMain.getString("Login_SchName");
			sLogin_TechClass = bundelMain.getString("Login_TechClass");
			sLogin_CityCode = bundelMain.getString("Login_CityCode");
			sLogin_CityName = bundelMain.getString("Login_CityName");

			// 老师和家长都显示用户名。
			txtUsername.setText(sLogin_ShowName);
			// User type "3" hides the blog editor button, and the class-blog grid item is also
			// left out for that type further down.
			if (sLogin_UserType.equalsIgnoreCase("3")) {
				btnOpenBlogEditor.setVisibility(android.view.View.GONE);
			}

			// Must run before the pager listener fires and before the first tab is highlighted
			// below, because both use the button fields it sets.
			initMenu();
			viewPager1 = (ViewPager) findViewById(R.id.vPager);
			listViews = new ArrayList<View>();
			LayoutInflater mInflater = getLayoutInflater();

			layout1 = mInflater.inflate(R.layout.lay1, null);
			layout2 = mInflater.inflate(R.layout.lay2, null);
			layout3 = mInflater.inflate(R.layout.lay3, null);

			listViews.add(layout1);
			listViews.add(layout2);
			listViews.add(layout3);
			viewPager1.setAdapter(new MyPagerAdapter(this, listViews));
			viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int currIndex) {
					// All three tabs are reset first, then the one for the selected page is
					// highlighted; with three pages currIndex % 3 equals the index, e.g. page 1
					// gives 1 and highlights Imgbtnjlyd.
					btnSetbg();
					if (currIndex % 3 == 0) {
						Imgbtnjxhd.setBackgroundResource(R.drawable.manv_jxhd1);
					}
					if (currIndex % 3 == 1) {
						Imgbtnjlyd.setBackgroundResource(R.drawable.manv_jlyd1);
					}
					if (currIndex % 3 == 2) {
						Imgbtntsyy.setBackgroundResource(R.drawable.manv_tsyy1);
					}
				}
			});

			// 绑定layout1
			GridView gridview1 = (GridView) layout1.findViewById(R.id.GridView1);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.menu_ico_notice);

			map.put("ItemText", getString(R.string.menu_ico_notice));

			meumList1.add(map);

			// User type "5" gets no SMS item, so later items shift down one position (for that
			// type position 1 is the video item), which is why clicks read the title from the list
			// and not a fixed position.
			if (!sLogin_UserType.equals("5")) {
				HashMap<String, Object> map1 = new HashMap<String, Object>();
				map1.put("ItemImage", R.drawable.menu_ico_sms);

				map1.put("ItemText", getString(R.string.menu_ico_sms));
				meumList1.add(map1);
			}
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			map1.put("ItemImage", R.drawable.menu_ico_video);

			map1.put("ItemText", getString(R.string.menu_ico_video));
			meumList1.add(map1);
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("ItemImage", R.drawable.menu_ico_safeshuttle);

			map2.put("ItemText", getString(R.string.menu_ico_safeshuttle));
			meumList1.add(map2);
			HashMap<String, Object> map3 = new HashMap<String, Object>();
			map3.put("ItemImage", R.drawable.menu_ico_comment);
			// Type "5" gets a literal title instead of the string resource; goToView tests this
			// same literal, so the two must stay identical.
			if (sLogin_UserType.equals("5")) {
				map3.put("ItemText", "每日点评");

			} else {
				map3.put("ItemText", getString(R.string.menu_ico_comment));

			}
			meumList1.add(map3);
			HashMap<String, Object> map4 = new HashMap<String, Object>();
			map4.put("ItemImage", R.drawable.menu_ico_contact);

			map4.put("ItemText", getString(R.string.menu_ico_contact));
			meumList1.add(map4);
			// 生成适配器的ImageItem 与动态数组的元素相对应
			SimpleAdapter saMenuItem = new SimpleAdapter(this, meumList1,
					R.layout.squares_item,// 菜单布局，设置到单元格里面的布局
					new String[] { "ItemImage", "ItemText" },// 动态数组

					new int[] { R.id.ItemImage, R.id.item_text }

			);

			// 添加并且显示
			gridview1.setAdapter(saMenuItem);
			// 添加消息处理
			gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Saves page index "0" before leaving, so the next onCreate reopens this page.
					writeUserPicConfig("selectitem", "0");

					// The item's text is the dispatch key; goToView picks the target by comparing
					// it with title literals.
					String itemText = (String) meumList1.get(position).get("ItemText");
					goToView(itemText);
				}

			});

			// 绑定layout2
			GridView gridview2 = (GridView) layout2.findViewById(R.id.GridView2);

			HashMap<String, Object> map5 = new HashMap<String, Object>();
			map5.put("ItemImage", R.drawable.menu_ico_blog);

			map5.put("ItemText", getString(R.string.menu_ico_blog));

			meumList2.add(map5);

			HashMap<String, Object> map6 = new HashMap<String, Object>();
			map6.put("ItemImage", R.drawable.menu_ico_classpace);

			map6.put("ItemText", getString(R.string.menu_ico_classpace));
			meumList2.add(map6);

			if (!sLogin_UserType.equalsIgnoreCase("3")) {
				HashMap<String, Object> map7 = new HashMap<String, Object>();
				map7.put("ItemImage", R.drawable.menu_ico_wblog);

				map7.put("ItemText", getString(R.string.menu_ico_wblog));
				meumList2.add(map7);
			}
			// 添加并且显示
			SimpleAdapter saMenuItem2 = new SimpleAdapter(this, meumList2, R.layout.squares_item,// 菜单布局，设置到单元格里面的布局
					new String[] { "ItemImage", "ItemText" },// 动态数组

					new int[] { R.id.ItemImage, R.id.item_text }

			);

			gridview2.setAdapter(saMenuItem2);
			// 添加消息处理
			gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Saves page index "1" so the second page is restored next time.
					writeUserPicConfig("selectitem", "1");

					String itemText = (String) meumList2.get(position).get("ItemText");
					goToView(itemText);
				}

			});

			// 绑定layout3
			GridView gridview3 = (GridView) layout3.findViewById(R.id.GridView3);

			HashMap<String, Object> map7 = new HashMap<String, Object>();
			map7.put("ItemImage", R.drawable.menu_ico_kxxb);

			map7.put("ItemText", getString(R.string.menu_ico_kxxb));

			meumList3.add(map7);

			SimpleAdapter saMenuItem3 = new SimpleAdapter(this, meumList3,
					R.layout.squares_item,// 菜单布局，设置到单元格里面的布局
					new String[] { "ItemImage", "ItemText" },// 动态数组

					new int[] { R.id.ItemImage, R.id.item_text }

			);

			// 添加并且显示
			gridview3.setAdapter(saMenuItem3);
			// 添加消息处理
			gridview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Saves page index "2" for the third page.
					writeUserPicConfig("selectitem", "2");
					String itemText = (String) meumList3.get(position).get("ItemText");

					try {
						// This page has only this one item, so any other title does nothing.
						if (itemText.equals(getString(R.string.menu_ico_kxxb))) {
							Intent mIntent = new Intent();

							// Starts a fixed main activity in another installed package; when that
							// package is missing, startActivity throws and the catch below offers
							// a download page.
							ComponentName comp = new ComponentName("com.iflytek.hipanda",
									"com.iflytek.hipanda.platform.main.PandaMain");
							mIntent.setComponent(comp);
							mIntent.setAction(Intent.ACTION_MAIN);
							startActivity(mIntent);
						}
					} catch (Exception e) {

						// The positive button opens a web page with ACTION_VIEW; the negative one
						// only cancels the dialog.
						new AlertDialog.Builder(MainActivity.this).setTitle("下载")
								.setMessage("您的机器还没有安装此软件,是否下载安装？")
								.setPositiveButton("下载", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Uri uri = Uri.parse("http://www.iflytoy.com");
										Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(downloadIntent);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										dialog.cancel();
									}
								}).show();
					}

				}

			});

			// Marks the first tab so a tab is highlighted before any page change is reported.
			Imgbtnjxhd.setBackgroundResource(R.drawable.manv_jxhd1);

			// Restores the saved page: "1" or "2" selects that page, and any other value or no
			// saved value selects page 0.
			String selectitem = readUserPicConfig("selectitem");
			if (selectitem != null) {
				if (selectitem.equals("1"))
					viewPager1.setCurrentItem(1);
				else if (selectitem.equals("2"))
					viewPager1.setCurrentItem(2);
				else
					viewPager1.setCurrentItem(0);
			} else {

				// 默认第一页
				viewPager1.setCurrentItem(0);
			}

			// 发表微博
			btnOpenBlogEditor.setOnClickListener(new View.OnClickListener() {
				// Forwards all login fields to the blog editor and finishes this screen, the same
				// as the blog-editor branch of goToView.
				public void onClick(View v) {

					Intent intent_blog = new Intent();
					Bundle BundelForBlogEditor_blog = new Bundle();
					BundelForBlogEditor_blog.putString("Login_UserType", sLogin_UserType);
					BundelForBlogEditor_blog.putString("Login_ShowName", sLogin_ShowName);
					BundelForBlogEditor_blog.putString("Login_ManID", sLogin_ManID);
					BundelForBlogEditor_blog.putString("Login_SchName", sLogin_SchName);
					BundelForBlogEditor_blog.putString("Login_TechClass", sLogin_TechClass);
					BundelForBlogEditor_blog.putString("Login_CityCode", sLogin_CityCode);
					BundelForBlogEditor_blog.putString("Login_CityName", sLogin_CityName);

					intent_blog.putExtras(BundelForBlogEditor_blog);
					intent_blog.setClass(MainActivity.this, BlogEditorActivity.class);
					// 利用Bundle在各个窗体中传值跳转窗体
					startActivity(intent_blog);
					finish();

				}
			});

		} else {

			Intent intent = new Intent();

			intent.setClass(this, LoginActivity.class);

			startActivity(intent);

			finish();
		}

	}

	// 读取配置
	public String readUserPicConfig(String configname) {
		// Reads from the same preferences file writeUserPicConfig writes; returns null when the
		// key was never stored.
		SharedPreferences mySharePreferences = getSharedPreferences("bbzx.userpic", MODE_PRIVATE);
		return mySharePreferences.getString(configname, null);
	}

	// 写入配置
	private void writeUserPicConfig(String name, String value) {

		SharedPreferences mySharePreferences = getSharedPreferences("bbzx.userpic", MODE_PRIVATE);

		SharedPreferences.Editor sharedata = mySharePreferences.edit();

		sharedata.putString(name, value);

		// commit() writes synchronously; its boolean result is not checked.
		sharedata.commit();

	}

	/**
	 * Puts all three tabs back to their unselected drawables; onPageSelected calls this before
	 * highlighting one.
	 */
	public void btnSetbg() {

		Imgbtnjxhd.setBackgroundResource(R.drawable.manv_jxhd);
		Imgbtnjlyd.setBackgroundResource(R.drawable.manv_jlyd);
		Imgbtntsyy.setBackgroundResource(R.drawable.manv_tsyy);
	}

	// 初始化菜单
	private void initMenu() {

		// 添加三个图标
		Imgbtnjxhd = (ImageButton) findViewById(R.id.Imgbtnjxhd1);
		Imgbtnjlyd = (ImageButton) findViewById(R.id.Imgbtnjlyd1);
		Imgbtntsyy = (ImageButton) findViewById(R.id.Imgbtntsyy1);

		Imgbtnjxhd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Does nothing when this page is already shown, so the animation does not replay.
				if (viewPager1.getCurrentItem() != 0) {

					// Page 0 uses the push-right-in animation, while pages 1 and 2 use
					// push-left-in.
					Animation animation = AnimationUtils.loadAnimation(MainActivity.this,
							R.anim.push_right_in);
					viewPager1.startAnimation(animation);
					viewPager1.setCurrentItem(0);
				}

			}
		});

		Imgbtnjlyd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (viewPager1.getCurrentItem() != 1) {
					Animation animation = AnimationUtils.loadAnimation(MainActivity.this,
							R.anim.push_left_in);
					viewPager1.startAnimation(animation);
					viewPager1.setCurrentItem(1);
				}

			}
		});
		Imgbtntsyy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (viewPager1.getCurrentItem() != 2) {
					Animation animation = AnimationUtils.loadAnimation(MainActivity.this,
							R.anim.push_left_in);
					viewPager1.startAnimation(animation);
					viewPager1.setCurrentItem(2);

				}

			}
		});

	}

	private void goToView(String sTitle) {
		// Stays empty when no title matches, so the browser then gets only the query string built
		// below.
		String sUrl = "";

		if (sTitle.equals("通知")) {
			sUrl = "https://wap.portal.example/web/public/PublicList.aspx";
		} else if (sTitle.equals("微博")) {
			sUrl = "https://wap.portal.example/web/blog/bloglist.aspx";
		} else if (sTitle.equals("班级微博")) {
			sUrl = "https://wap.portal.example/web/blog/classbloglist.aspx";
		} else if (sTitle.equals("短信发送")) {
			sUrl = "https://wap.portal.example/web/Sms/addsmsnotice.aspx";
		} else if (sTitle.equals("视频在线")) {
			sUrl = "https://wap.portal.example/web/vod/vodList.aspx";
		} else if (sTitle.equals("宝宝点评")) {
			sUrl = "https://wap.portal.example/web/Comport/comportInfo.aspx";
		} else if (sTitle.equals("每日点评")) {
			sUrl = "https://wap.portal.example/web/Comport/comportInfo.aspx";
		} else if (sTitle.equals("安全接送")) {
			sUrl = "https://wap.portal.example/web/Kaoqin/stuKQInfo.aspx";
		} else if (sTitle.equals("通讯录")) {
			sUrl = "https://wap.portal.example/web/txl/txl.aspx";
		} else if (sTitle.equals("发表微博")) {
			// The blog-editor title opens the editor directly and returns early, skipping the URL
			// and query-string step.
			Intent intent_blog = new Intent();

			Bundle BundelForBlogEditor_blog = new Bundle();
			BundelForBlogEditor_blog.putString("Login_UserType", sLogin_UserType);
			BundelForBlogEditor_blog.putString("Login_ShowName", sLogin_ShowName);
			BundelForBlogEditor_blog.putString("Login_ManID", sLogin_ManID);
			BundelForBlogEditor_blog.putString("Login_SchName", sLogin_SchName);
			BundelForBlogEditor_blog.putString("Login_TechClass", sLogin_TechClass);
			BundelForBlogEditor_blog.putString("Login_CityCode", sLogin_CityCode);
			BundelForBlogEditor_blog.putString("Login_CityName", sLogin_CityName);
			intent_blog.putExtras(BundelForBlogEditor_blog);
			intent_blog.setClass(this, BlogEditorActivity.class);
			startActivity(intent_blog);
			finish();
			return;
		}
		// Appends the login identity as a query string, e.g. user type "2" and man id "17" give
		// the base address followed by "?usertype=2&manid=17".
		sUrl = sUrl + "?usertype=" + sLogin_UserType + "&manid=" + sLogin_ManID;
		// 调用另一个窗体
		// 启动窗体
		Intent intent = new Intent();
		// 用Bundle传递数据
		Bundle BundelForbrower = new Bundle();
		// The browser screen gets the address, the title to show as "list_name", and the login
		// fields so it can pass them along.
		BundelForbrower.putString("url", sUrl);
		BundelForbrower.putString("list_name", sTitle);
		BundelForbrower.putString("Login_UserType", sLogin_UserType);
		BundelForbrower.putString("Login_ShowName", sLogin_ShowName);
		BundelForbrower.putString("Login_ManID", sLogin_ManID);
		BundelForbrower.putString("Login_SchName", sLogin_SchName);
		BundelForbrower.putString("Login_TechClass", sLogin_TechClass);
		BundelForbrower.putString("Login_CityCode", sLogin_CityCode);
		BundelForbrower.putString("Login_CityName", sLogin_CityName);
		intent.putExtras(BundelForbrower);

		intent.setClass(this, BrowerActivity.class);

		startActivity(intent);
		// Called right after startActivity so the slide animations apply to this transition.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		finish();

	}

	/**
	 * Called from onKeyDown when back is pressed.
	 */
	public void showLogoutDialog() {

		LoginOutDialog dialogout = new LoginOutDialog(this);

		dialogout.show();
	}

	/**
	 * Exit dialog with three image buttons: one ends the app process, one logs out to the login
	 * screen, one dismisses.
	 */
	private class LoginOutDialog extends AlertDialog {
		Context context;
		private ImageButton Imgbtn_tc;
		private ImageButton Imgbtn_qh;
		private ImageButton Imgbtn_qx;

		// 定义构造方法
		public LoginOutDialog(Context context) {
			// Uses the LoginoutDialog style instead of the default alert look.
			super(context, R.style.LoginoutDialog);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.loginout_dialog);
			// Must follow setContentView, because initView finds its buttons in that layout.
			initView();

		}

		private void initView() {
			Imgbtn_tc = (ImageButton) findViewById(R.id.Imgbtn_tc);
			Imgbtn_qh = (ImageButton) findViewById(R.id.Imgbtn_qh);
			Imgbtn_qx = (ImageButton) findViewById(R.id.Imgbtn_qx);

			setButtonClickListener();

		}

		private void setButtonClickListener() {

			Imgbtn_tc.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Finishes the activity and then kills this app's own process, so the whole
					// app stops instead of returning to an earlier screen.
					MainActivity.this.finish();
					android.os.Process.killProcess(android.os.Process.myPid());

				}
			});

			Imgbtn_qh.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.tip_logout),
							Toast.LENGTH_SHORT).show();
					// Same logout steps as the options menu: remove tokens, start LoginActivity,
					// then dismiss the dialog and finish this screen.
					DBAdapter db = new DBAdapter(MainActivity.this);
					db.open();
					db.DropAllToken();
					db.close();
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, LoginActivity.class);
					MainActivity.this.startActivity(intent);
					LoginOutDialog.this.dismiss();
					MainActivity.this.finish();
				}
			});
			Imgbtn_qx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					LoginOutDialog.this.dismiss();

				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed to show the exit dialog; any other key returns false without calling
		// the superclass.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showLogoutDialog();
			flag = true;// 表示此事件不继续分发
		}

		return flag;

	}

	/**
	 * Left empty here, so this screen does nothing when updateFinish is called.
	 */
	@Override
	public void updateFinish() {
	}
}
