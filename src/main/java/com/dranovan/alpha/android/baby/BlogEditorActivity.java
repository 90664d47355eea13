/*
 * Lets a signed-in user write a short post, optionally attach a cropped photo, and publish it
 * through WsAdapter. onCreate reads the login extras, fills the send-to spinner for user type 4 or
 * hides it for type 5, and wires up the buttons and a length watcher. Picking a photo goes through
 * the camera or the gallery, then a crop step whose result fills photobytes and shows the
 * thumbnail. Publishing runs the upload and post calls on a worker thread and reports back through
 * a Handler. On success it opens the matching list page in BrowerActivity, and leaving the screen
 * passes the same login extras to MainActivity.
 */
package com.dranovan.alpha.android.baby;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.alpha.android.baby.ws.WsAdapter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BlogEditorActivity extends Activity {
       
	private EditText txtNote;
	private Spinner listSendTo;
    private Button btnGoHome;
    private Button btnPublish;
    private TextView txtTitle;
    private TextView txtStrLenTip;
    private ImageButton btnSelectPic;
    private View photoThumb;
    private ImageView showPhotoThumb;
    private View layStrLenTip;
    /**
     * Cropped bitmap from the last crop result, shown as the thumbnail and compressed into
     * photobytes.
     */
    Bitmap photo;
    /**
     * Temp JPEG written from the camera bitmap so the crop step has a file URI to work on.
     */
    File picture;
    /**
     * JPEG bytes of the cropped photo, read by the publish thread and sent only while the
     * thumbnail view is visible.
     */
    byte[] photobytes;
    
    private WsAdapter ws;
    
    /**
     * Spinner rows, each a map with an "img" bitmap and an "info" label; row 0 is the user's own
     * blog and row n is the n-th class in sLogin_TechClass.
     */
    private ArrayList<Map<String,Object>> sendtoList = null; 
    private IconListAdapter iconlistAdapter;
    
    /**
     * Limit in units of two GB2312 bytes, so about 150 Chinese characters or 300 ASCII characters.
     */
    private static final int maxTextlen = 150; //最大字符数
    
    /**
     * Compared against resultCode; 0 is also the platform's cancelled result, so a cancelled
     * camera, pick or crop is ignored.
     */
    public static final int NONE = 0;
    /**
     * Request code for the camera, whose bitmap is saved to a file and then sent to crop.
     */
    public static final int PHOTOHRAPH = 1; // 拍照
    /**
     * Request code for the gallery pick, whose image URI is sent to crop.
     */
    public static final int PHOTOZOOM = 2; // 缩放
    /**
     * Request code for the crop, whose bitmap becomes the attached photo.
     */
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    
    // 参数区
  	private String sLogin_ShowName;
  	/**
  	 * Login values arrive as strings from the launching intent and are copied unchanged into every
  	 * intent this screen starts; user type and ManID must parse as integers when publishing.
  	 */
  	private String sLogin_UserType;
  	private String sLogin_ManID;
  	private String sLogin_SchName;
  	private String sLogin_TechClass;
  	private String sLogin_CityCode;
  	private String sLogin_CityName;
  	
  	public static final int PROGRESS_DIALOG =400;
  	
  	private String sWSUrl;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.blog_editor);
		btnGoHome = (Button) findViewById(R.id.btnGoHome);
		btnPublish = (Button) findViewById(R.id.btnPublish);	 
		btnSelectPic = (ImageButton) findViewById(R.id.btnSelectPic);
		
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtStrLenTip = (TextView) findViewById(R.id.txtStrLenTip);
		txtNote = (EditText)findViewById(R.id.txtNote);
		listSendTo = (Spinner) findViewById(R.id.listSendTo);
		
		photoThumb = findViewById(R.id.photoThumb);
		showPhotoThumb = (ImageView) findViewById(R.id.showPhotoThumb);
		layStrLenTip = findViewById(R.id.layStrLenTip);
		
		 // 获得参数区内容
        Bundle bundel=this.getIntent().getExtras();
        // Precondition: the launching intent carries these extras, and Login_UserType is non-null
        // because it is dereferenced below.
        sLogin_UserType = bundel.getString("Login_UserType");
	    sLogin_ShowName = bundel.getString("Login_ShowName");
	    sLogin_ManID = bundel.getString("Login_ManID");
	    sLogin_SchName = bundel.getString("Login_SchName");
	    sLogin_TechClass = bundel.getString("Login_TechClass");
	    sLogin_CityCode = bundel.getString("Login_CityCode");
	    sLogin_CityName = bundel.getString("Login_CityName");
	    
	    // Shared by the publish click, which shows it, and the handler, which dismisses it on
	    // either outcome.
	    final ProgressDialog progressdialog = new ProgressDialog(this, PROGRESS_DIALOG);  
		progressdialog.setCancelable(true);
		
		ws = new WsAdapter();
		
		// User type 4 gets a spinner of publish targets and type 5 hides it; any other type leaves
		// the spinner visible with no adapter.
		if(sLogin_UserType.equalsIgnoreCase("4"))
		{
			txtTitle.setText("为孩子们写点什么吧!");
			
			//加载发布范围
			sendtoList = new ArrayList<Map<String,Object>>();
        	Map<String,Object> map = new HashMap<String,Object>();
        	map.put("img", BitmapFactory.decodeResource(BlogEditorActivity.this.getResources(), R.drawable.fb1));
        	map.put("info", "发布到我的微博");
        	sendtoList.add(map);
        	// "-1" means no classes; otherwise sLogin_TechClass is a comma list of name:id pairs,
        	// so "A:12,B:34" adds rows for A and B. The publish click later reads the ids from the
        	// same string by row index.
        	if(!sLogin_TechClass.equals("-1"))
        	{
	        	String[] techclass = sLogin_TechClass.split(",");
	        	for(int i = 0; i < techclass.length; i++)
	        	{
	        		map = new HashMap<String,Object>();
		        	map.put("img", BitmapFactory.decodeResource(BlogEditorActivity.this.getResources(), R.drawable.fb2));
		        	// Only the part before ':' is shown; the id after it is parsed at publish
		        	// time.
		        	map.put("info", "发布到" + techclass[i].split(":")[0] + "班级微博");
		        	sendtoList.add(map);
	        	}
        	}
	        	iconlistAdapter = new IconListAdapter(this, android.R.layout.simple_spinner_item, sendtoList); 
	        	iconlistAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
	        	listSendTo.setAdapter(iconlistAdapter);
		}
		else if(sLogin_UserType.equalsIgnoreCase("5"))
		{
			txtTitle.setText("为宝宝写点什么吧!");
			//家长无发布范围
			listSendTo.setVisibility(View.GONE);
		}
		
		 // Created on the UI thread, so handleMessage runs there and may touch views. what 1 means
		 // the publish call returned 0, what 2 means any other result, and obj carries the posted
		 // Blog.
		 final Handler handler = new Handler(){
			    @Override
			    public void handleMessage(Message msg) {
			    	
			        super.handleMessage(msg);
			        progressdialog.dismiss();
			       	        
			        if(msg.what == 1)
			        {
			        	  Toast.makeText(BlogEditorActivity.this, getString(R.string.tip_sendfaild), Toast.LENGTH_SHORT).show();
			        }
			        
			        if(msg.what == 2)
			        {
			        	  Toast.makeText(BlogEditorActivity.this, getString(R.string.tip_sendok), Toast.LENGTH_SHORT).show();
			        	  Blog sendblog = (Blog)msg.obj;
			        	  
			        	  // Blog types 0 and 1 both open the personal list and type 2 opens the
			        	  // class list for its class ID; the publish click produces only these
			        	  // three.
			        	  String sUrl = "";
			        	  String sTitle = "";
			        	  
			        	  //自己的微博
			        	  if(sendblog.getBlogType() == 0)
			        	  {
			        		  sUrl = "https://app.kidblog.example/JYT/blog/bloglist.aspx?usertype=" + sLogin_UserType + "&manid=" + sLogin_ManID;
			        		  sTitle = getString(R.string.menu_ico_blog);
			        	  }
			        	  if(sendblog.getBlogType() == 1)
			        	  {
			        		  sUrl = "https://app.kidblog.example/JYT/blog/bloglist.aspx?usertype=" + sLogin_UserType + "&manid=" + sLogin_ManID;
			        		  sTitle = getString(R.string.menu_ico_blog);
			        	  }
			        	  if(sendblog.getBlogType() == 2)
			        	  {
			        		  sUrl = "https://app.kidblog.example/JYT/blog/classbloglist.aspx?usertype=" + sLogin_UserType + "&manid=" + sLogin_ManID + "&classid=" + sendblog.getClassID();
			        		  sTitle = getString(R.string.menu_ico_classpace);
			        	  }

			        	  Toast.makeText(BlogEditorActivity.this, "正在载入 " + sTitle + "..." , Toast.LENGTH_SHORT).show();
			        	  
			        	  //START:开启动态微博
			        	  Intent intent = new Intent();  
			        	  // The list screen gets the page URL and title plus the login extras,
			        	  // passed on unchanged.
			        	  Bundle BundelForbrower = new Bundle();   	        	  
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
			              intent.setClass(BlogEditorActivity.this, BrowerActivity.class);
			              startActivity(intent);
			              //END:开启动态微博
			              
			              //结束当前页面	        	  
			          	  finish(); 			        	  
			        }
			    }
			};
			
		btnGoHome.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {			
				// Rebuilds the login extras for MainActivity, then finishes so the editor is not
				// left on the back stack.
				Intent intent = new Intent();
				Bundle Bundel = new Bundle();
				Bundel.putString("Login_UserType", sLogin_UserType);
	        	Bundel.putString("Login_ShowName", sLogin_ShowName);
	        	Bundel.putString("Login_ManID", sLogin_ManID);
	        	Bundel.putString("Login_SchName", sLogin_SchName);
	        	Bundel.putString("Login_TechClass", sLogin_TechClass);
	        	Bundel.putString("Login_CityCode", sLogin_CityCode);
	        	Bundel.putString("Login_CityName", sLogin_CityName);
	        	intent.putExtras(Bundel);    	
	        	intent.setClass(BlogEditorActivity.this, MainActivity.class);
	        	startActivity(intent); 	
	        	//结束当前页面
	        	finish(); 		
			}
		});
		
		btnPublish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Text is trimmed, so whitespace-only input counts as empty and only shows a
				// prompt.
				String currBlogContent = txtNote.getText().toString().trim();
				int currUserType = Integer.parseInt(sLogin_UserType);
				int currManID = Integer.parseInt(sLogin_ManID);
				boolean currUploadFlag;
				int currClassID;
				int currBlogType;
				
				if(currBlogContent.equals(""))
				{
					Toast.makeText(BlogEditorActivity.this, getString(R.string.tip_inputcontent), Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The visible thumbnail is the only sign that a photo was cropped and
					// photobytes is filled.
					currUploadFlag = photoThumb.getVisibility() == View.VISIBLE;
					
					if(currUserType == 4)
					{
						// Row n maps to entry n-1 of sLogin_TechClass; for example, row 2 of
						// "A:12,B:34" gives "B:34", so the class ID is 34 and the blog type is 2.
						if(listSendTo.getSelectedItemPosition() != 0)
						{
							currClassID = Integer.parseInt((sLogin_TechClass.split(","))[listSendTo.getSelectedItemPosition() - 1].split(":")[1]);
							currBlogType = 2;
						}
						else
						{
							currClassID = 0;
							currBlogType = 0;
						}
					}
					else
					{
						// User types other than 4 post with blog type 1 and class 0.
						currClassID = 0;
						currBlogType = 1;
					}
					
					 // Copied into finals so the anonymous thread can capture them.
					 final String finalBlogContent = currBlogContent;
					 final int finalBlogType = currBlogType;
					 final int finalClassId = currClassID;
					 final boolean uploadPhotoFlag = currUploadFlag;
					 
					 progressdialog.setMessage(getString(R.string.tip_sending));
					 progressdialog.setIndeterminate(true);
					 progressdialog.show();
					 
					 // The network calls run off the UI thread, and the result reaches the UI only
					 // through handler.
					 new Thread() {
				         @Override
				         public void run()
				         {					        	 
				        	int iResult;	
				         	String currPhotoUrl = "";
				         	
				         	// The photo is uploaded first so its returned URL can be stored with
				         	// the post; with no photo the URL stays empty.
				         	if(uploadPhotoFlag){
				         		currPhotoUrl = ws.UploadPhoto(photobytes, sLogin_CityCode);     	
				         	}
				         	iResult = ws.PublishBlog(currUserType, currManID, finalBlogType, finalBlogContent, currPhotoUrl, finalClassId);
				         	Blog blog = new Blog(currManID, currUserType, finalBlogType, finalClassId, currPhotoUrl, finalBlogContent);
				         	
				         	// A result of 0 is treated as failure (what 1) and any other value as
				         	// success (what 2).
				         	if(iResult == 0)
				         	{
				         		Message msg = handler.obtainMessage(1,blog);
					            handler.sendMessage(msg);
				         	}
				         	else
				         	{
				         		Message msg = handler.obtainMessage(2,blog);
					            handler.sendMessage(msg);
				         	}			         	
				         }

				     }.start();				
				}
			}
		});	
		
		 //点击选择图片
	     btnSelectPic.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {			
					doPickPhotoAction();		
				}
		  });	     
	     
	     // Counts the text in GB2312 bytes, where Chinese characters take two bytes and ASCII
	     // takes one, updates the remaining count, and trims input past the limit.
	     txtNote.addTextChangedListener(new TextWatcher() {
	            private CharSequence temp; 
	            private int selectionStart ;
	            private int selectionEnd ;
	           
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	                // Keeps the full current text for afterTextChanged.
	                temp = s;
	                
	            }
	           
	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count,
	                    int after) {
	            }
	           
	            @Override
	            public void afterTextChanged(Editable s) {
	                    			    
	                    try {
							int currbytecount = temp.toString().getBytes("GB2312").length;
							// Gives the units left; 20 bytes (ten Chinese characters) leaves 150 -
							// 10 = 140, and the count goes negative once over the limit.
							int number = maxTextlen - currbytecount / 2;
							
							txtStrLenTip.setText("" + temp.toString().getBytes("GB2312").length);
							txtStrLenTip.setText("" + number);
							
							selectionStart = txtNote.getSelectionStart();
							selectionEnd = txtNote.getSelectionEnd();
							
							// Input is over the limit when whole units exceed 150, or equal 150
							// with a stray byte; 301 bytes gives 150 with remainder 1 and is
							// trimmed.
							if (currbytecount / 2 > maxTextlen || (currbytecount / 2 == maxTextlen && currbytecount % 2 == 1)) {
								// Removes the character just before the cursor plus any selection,
								// which needs the cursor past position 0; setText then runs this
								// watcher again on the shortened text.
								s.delete(selectionStart - 1, selectionEnd);
								int tempSelection = selectionStart;
								txtNote.setText(s);
								// Puts back the cursor position that setText reset.
								txtNote.setSelection(tempSelection);
								// A red background marks trimmed input, and a green one marks
								// input within the limit.
								layStrLenTip.setBackgroundResource(R.drawable.wb_bg_write_140_red);
							} else {
								layStrLenTip.setBackgroundResource(R.drawable.wb_bg_write_140_green);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
	            }
	    });
		
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 		
		// Only Back leaves the editor; other keys keep their default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return false;
		// Back acts like the home button: it opens MainActivity with the login extras, then
		// finishes.
		Intent intent = new Intent(); 
	    intent.setClass(BlogEditorActivity.this, MainActivity.class);
	    Bundle bundle = new Bundle();
	    bundle.putString("Login_UserType", sLogin_UserType);
	    bundle.putString("Login_ShowName", sLogin_ShowName);
	    bundle.putString("Login_ManID", sLogin_ManID);
	    bundle.putString("Login_SchName", sLogin_SchName);
	    bundle.putString("Login_TechClass", sLogin_TechClass);    
	    bundle.putString("Login_CityCode", sLogin_CityCode);
	    bundle.putString("Login_CityName", sLogin_CityName);
	    intent.putExtras(bundle);
	    
	    startActivity(intent); 
	    
		//结束当前页面
    	finish(); 
	    
	    return false; 
	} 
	
	/**
	 * Offers the camera or the gallery in a light-themed single-choice dialog; choosing either
	 * dismisses the dialog and starts the matching activity for a result.
	 */
	private void doPickPhotoAction() {
		Context dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		String cancel = getString(R.string.btn_txt_back);  /* 取消 */
		String[] choices;
		
		choices = new String[2];
		choices[0] = getString(R.string.tip_camera); 
		choices[1] = getString(R.string.tip_localphoto);
		
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_1, choices);
		AlertDialog.Builder b = new AlertDialog.Builder(dialogContext);
		b.setTitle(getString(R.string.tip_insertphoto));
		
		b.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				switch (which) {
				case 0: {
					// The camera result is written to external storage, so the camera starts only
					// when that storage is mounted; otherwise the choice does nothing.
					String state = Environment.getExternalStorageState();
					if (state.equals(Environment.MEDIA_MOUNTED)) {
						doTakePhoto();
					}
					break;
				}

				case 1:
					doPickPhotoFromGallery();
					break;

				default:
					break;
				}
			}
		});

		b.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = b.create();
		dialog.show();
	}
	
	/**
	 * Gallery pick under PHOTOZOOM; the chosen image URI goes to the crop step in
	 * onActivityResult.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent picture = new Intent(Intent.ACTION_PICK,null);
			picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			startActivityForResult(picture, PHOTOZOOM);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有获取到照片3", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The camera is started with no output URI, so the result carries only a small bitmap in its
	 * "data" extra.
	 */
	protected void doTakePhoto() {
		try {
			// Launch camera to take photo
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, PHOTOHRAPH);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有获取到照片2", Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * Passes a camera or gallery result on to the crop step, then turns the crop result into the
	 * attached photo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == NONE)
			return;
		
		// For a camera result, writes its bitmap to a temp JPEG at full quality and crops that
		// file.
		if (requestCode == PHOTOHRAPH)
		{				
				BufferedOutputStream bos;
				
				try {
					picture = File.createTempFile("temp", ".jpg", Environment.getExternalStorageDirectory());
					bos = new BufferedOutputStream(new FileOutputStream(picture));
					Bitmap bm = (Bitmap) data.getExtras().get("data");
					bm.compress(Bitmap.CompressFormat.JPEG, 100, bos); //将图片压缩到流中
					bos.flush();
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
					// No photo could be saved, so there is nothing to crop.
					return;
				}
			
			// After this, the later requestCode checks do not match PHOTOHRAPH, so only super
			// runs.
			startPhotoZoom(Uri.fromFile(picture));
		}
		
		// Gallery and crop results need data; without it nothing is attached.
		if (data == null) 
			return; 
		
		 // 读取相册缩放图片
		if (requestCode == PHOTOZOOM)
		{
			startPhotoZoom(data.getData());
		}
		
		// 处理结果
		if (requestCode == PHOTORESOULT)
		{
			// Crop was started with return-data, so the cropped bitmap is in the "data" extra.
			Bundle extras = data.getExtras();			
			if (extras != null) 
			{				
				photo = extras.getParcelable("data");
				// Strips any existing photo tag and then prepends one, so the text keeps a single
				// tag at its start even after another pick.
				txtNote.setText(txtNote.getText().toString().replace(getString(R.string.blogtag_photo), ""));
				txtNote.setText(getString(R.string.blogtag_photo) + txtNote.getText().toString());
				txtNote.requestFocus();
				txtNote.setSelection(txtNote.length());
				
				showPhotoThumb.setImageBitmap(photo);
				// This visibility is the upload flag read at publish time.
				photoThumb.setVisibility(View.VISIBLE);				
			    try {
			    	// Re-encodes the cropped bitmap as JPEG bytes for upload; a later crop
			    	// replaces them.
			    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					photobytes =  baos.toByteArray();
					baos.flush();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Starts the crop action on a file or content URI. return-data asks for the cropped bitmap in
	 * the result extras, which the PHOTORESOULT branch reads, and a failure to launch only shows a
	 * toast.
	 */
	public void startPhotoZoom(Uri uri) {

		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
			// 设置裁剪
			intent.putExtra("crop", "true");
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PHOTORESOULT);
		} catch (Exception e) {
			Toast.makeText(this, "没有获取到照片1", Toast.LENGTH_LONG).show();
		}
	}
}
