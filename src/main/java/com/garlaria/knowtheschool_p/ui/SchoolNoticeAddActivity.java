/*
 * Screen for composing a class notice: a title, body text, a chosen set of recipients and up to
 * six photos, then sending it to the server. Photo paths live in the class-level Bimp.drr list;
 * GridAdapter.loading decodes them on a worker thread into Bimp.bmp and saves copies, which
 * getFileList later names for upload. tv_add validates the form, then either posts the notice at
 * once or fetches upload parameters, uploads each photo through uploadFile, and posts the notice
 * with the collected thumbnail URLs. Network callbacks hand results back through handler message
 * codes 0 (failure), 1 (notice reply) and 2 (upload-parameter reply).
 */
package com.garlaria.knowtheschool_p.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.UploadParams_Base;
import com.garlaria.knowtheschool_p.entity.JXAddressList;
import com.garlaria.knowtheschool_p.entity.UsersList;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.FileUtils;
import com.garlaria.knowtheschool_p.untils.ImageUtils;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.untils.Utils;
import com.garlaria.knowtheschool_p.untils.picture.Bimp;
import com.garlaria.knowtheschool_p.untils.picture.GallaryActivity;
import com.garlaria.knowtheschool_p.untils.picture.TestPicActivity;
import com.garlaria.knowtheschool_p.view.CustomEditText;
import com.garlaria.knowtheschool_p.view.MyGridView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**添加校园公告
 */
public class SchoolNoticeAddActivity extends BaseActivity{
	
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.et_1)
	private CustomEditText et_1;
	@ViewInject(R.id.et_2)
	private CustomEditText et_2;
	@ViewInject(R.id.tv_add)
	private TextView tv_add;
	@ViewInject(R.id.tv_num_all)
	private TextView tv_num_all;
	@ViewInject(R.id.rl_number)
	private RelativeLayout rl_number;
	@ViewInject(R.id.gv_1)
	private MyGridView gv_1;
	/**
	 * Source of the stored UserId, which getdata, getUploadParamInfo and uploadFile all read to
	 * sign their requests.
	 */
	Cookie cookie = null;
	/**
	 * Number of recipients picked in ChoiceGroupNumberActivity; zero means nothing is chosen yet,
	 * and the chooser then opens without a previous selection.
	 */
	int numall = 0;
	private List<JXAddressList> jxAddressLists = null;
	private List<UsersList> mGroupGetUser = null;
	/**
	 * Recipient id string returned by the chooser and sent as UserStrIds; while it is empty,
	 * tv_add refuses to submit.
	 */
	String members = "";
	
		/**
		 * Photo limit: passed to the album picker, and getView hides the add tile once this many
		 * images are shown.
		 */
		int NUM_MAX = 6;
		private GridAdapter adapter;
		/**
		 * Grid position of the tapped photo, kept across the preview/delete dialog so the request
		 * 1002 result knows which entry to act on.
		 */
		int click_position = 0;
		private String filePath = null;
		private String fileSuffix = "";
		/**
		 * Parsed server replies, written on the OkHttp callback thread just before the matching
		 * message is sent, then read by handler on the main thread.
		 */
		UploadParams_Base course2 = null;
		Base_Entity base_entity = null;
		/**
		 * Created during construction on the main thread, so its cases can touch views and
		 * dialogs. Case 0 reports failure, case 1 checks the create-notice reply, and case 2
		 * checks the upload-parameter reply and starts the file uploads.
		 */
		Handler handler=new Handler(){
			@Override
		    public void dispatchMessage(Message msg) {
		        switch (msg.what) {
				case 0:
					CloseLodingDialog();
					Toast.makeText( SchoolNoticeAddActivity.this, "发送失败!", Toast.LENGTH_LONG).show();
					break;
					case 1:
						CloseLodingDialog();
						// ResultType 0 means success: clear the body, broadcast so a listening
						// notice list can refresh, then empty the shared photo lists and call
						// FileUtils.deleteDir before closing, so the next notice starts with no
						// photos.
						if (base_entity.getResultType() == 0) {
							et_2.setText("");
							Intent mIntent = new Intent("updata_SchooolNoticeActivity");
							sendBroadcast(mIntent);
							Toast.makeText( SchoolNoticeAddActivity.this, "发送成功!", Toast.LENGTH_LONG).show();
									Bimp.drr.clear();
									Bimp.bmp.clear();
									FileUtils.deleteDir();
									 finish();
						}
						else {
							alertWaring(base_entity.getMessage(),SchoolNoticeAddActivity.this);
						}
			    	break;
			case 2:
				// The parameters give the upload URL and the sd value each file post must carry;
				// the notice itself is posted only after uploadFile has collected the thumbnail
				// URLs.
				if(course2.getResultType()==0){
    				uploadFile(course2.getAppendData().getUploadUrl(), course2.getAppendData().getSd(), getFileList());
    			}
    			else {
    				CloseLodingDialog();
					Toast.makeText( SchoolNoticeAddActivity.this, "上传初始化失败!", Toast.LENGTH_LONG).show();
				}
				break;
					default:
				}
			}
		};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_notice_add);
		LYJApplication application = (LYJApplication)getApplication();
		application.addActivity(SchoolNoticeAddActivity.this);
		// Injection must run after setContentView and before any @ViewInject field below is used,
		// or those fields are still null.
		x.view().inject(this); 
		name.setText("创建班级公告");
		tv_back.setText("我的");
		tv_back.setVisibility(View.VISIBLE);
		cookie = new Cookie(this);
		tv_add.setText("提交");
		tv_add.setVisibility(View.VISIBLE);
		
		// Creates the adapter, which the tv_back listener and onRestart rely on being non-null.
		setViewEvent();
		// Title limited to 15 characters and body to 2000; tv_add checks the same 2000 bound
		// again.
		et_1.setLength(15);
		et_2.setLength(2000, false);
		tv_add.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				tv_add();
			}
		});
		tv_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				FileUtils.deleteDir();
				Bimp.drr.clear();
				Bimp.bmp.clear();
				// With Bimp.drr now empty, update's worker thread resets Bimp.max to 0.
				adapter.update();
				finish();
			}
		});
		rl_number.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Without a prior selection the chooser starts empty; otherwise the current count
				// and both lists are passed so it can show what was already picked.
				if(numall==0){
					startActivityForResult(new Intent(SchoolNoticeAddActivity.this, ChoiceGroupNumberActivity.class)
					.putExtra("isnumall", false).putExtra("numall", numall), 777);}
				else{
					startActivityForResult(new Intent(SchoolNoticeAddActivity.this, ChoiceGroupNumberActivity.class)
					.putExtra("isnumall", true).putExtra("numall", numall)
					.putExtra("jxAddressLists", (Serializable) jxAddressLists)
					.putExtra("mGroupGetUser", (Serializable) mGroupGetUser)
					, 777);}
			}
		});
        
	}

			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Only the first back press (repeat count 0) clears the shared photo state; the
				// event still goes on to super.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					Bimp.drr.clear();
					Bimp.bmp.clear();
					FileUtils.deleteDir();
					finish();
				}
				return super.onKeyDown(keyCode, event);
			}

			@Override
			protected void onRestart() {
				// Reload so paths added to Bimp.drr while this screen was stopped get decoded and
				// shown.
				adapter.update();
				super.onRestart();
			}

			public void setViewEvent() {
				gv_1.setVisibility(View.VISIBLE);
				gv_1.setSelector(new ColorDrawable(Color.TRANSPARENT));
				adapter = new GridAdapter(this);
				adapter.update();
				gv_1.setAdapter(adapter);
				gv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						
						// The position equal to the bitmap count is the trailing add tile, which
						// offers camera or album (request 1001); any other position is a photo,
						// which offers preview or delete (request 1002).
						if (arg2 == Bimp.bmp.size()) {
							Intent intent = new Intent(SchoolNoticeAddActivity.this, HalfActivity.class);
							List<String> list  = new ArrayList<String>();
							list.add("拍照");list.add("相册");
							intent.putExtra("listvalue", (Serializable)list);
							startActivityForResult(intent,1001);
						}else {
								click_position = arg2;
								Intent intent = new Intent(SchoolNoticeAddActivity.this, HalfActivity.class);
								List<String> list  = new ArrayList<String>();
								list.add("预览");list.add("删除");
								intent.putExtra("listvalue", (Serializable)list);
								startActivityForResult(intent,1002);
							}
						}
				});
			}
			
			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				switch (requestCode) {
				case 999:
					// Request 999 is the camera permission asked for in onActivityResult; the
					// camera opens only when it was granted.
					if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
						selectPicFromCamera();
					}else {
						alertWaring("权限被禁止", SchoolNoticeAddActivity.this);
					}
					break;
				}
			}
			
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				//请求码, 结果码, 返回值
				if (requestCode == 777 && resultCode == 1) {
					members = data.getStringExtra("members");
					numall = data.getIntExtra("numall", 0);
					jxAddressLists = new ArrayList<JXAddressList>();
					mGroupGetUser = new ArrayList<UsersList>();

					jxAddressLists = (List<JXAddressList>) data.getSerializableExtra("jxAddressLists");
					mGroupGetUser = (List<UsersList>) data.getSerializableExtra("mGroupGetUser");
					if(numall>0){
					tv_num_all.setText("已选"+numall+"人");}
					else{
					tv_num_all.setText("未选择");}
				} 
				if (requestCode == 1001) {
					if (resultCode == 1) {
			 			// Below API 23 the camera opens directly; from 23 on, a missing camera
			 			// permission is requested with code 999 and the camera opens in
			 			// onRequestPermissionsResult.
			 			if (Build.VERSION.SDK_INT >= 23 ) {
			 			    int check = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
			 			    // 权限是否已经授权 GRANTED---授权  DINIED---拒绝
								if (check != PackageManager.PERMISSION_GRANTED) {
									// 如果没有授予该权限，就去提示用户请求
									if (ActivityCompat.shouldShowRequestPermissionRationale(SchoolNoticeAddActivity.this,Manifest.permission.CAMERA)) {
							 			ActivityCompat.requestPermissions(SchoolNoticeAddActivity.this, new String[] { Manifest.permission.CAMERA }, 999);
									} else {
										 // 返回值：
										 // 如果您以前拒绝过就会返回true
										 // 如果您以前设置为不提示则会返回false
										 ActivityCompat.requestPermissions(SchoolNoticeAddActivity.this, new String[] { Manifest.permission.CAMERA }, 999); 
									}
						 			
								}else {
						 			selectPicFromCamera();
								}
			 			}else {
			 				selectPicFromCamera();
			 			}
					}
				    // Album choice: TestPicActivity gets the photo limit, and the grid reloads in
				    // onRestart when this screen comes back.
				    if(resultCode == 2){
						Intent intent = new Intent(SchoolNoticeAddActivity.this, TestPicActivity.class);
						intent.putExtra("NUM_MAX", NUM_MAX);
						startActivity(intent);
				    }
					 
				}else if (requestCode == 1002) {
					if (resultCode == 1) {
						Intent intent = new Intent(this, GallaryActivity.class);
						// The preview gets the saved copies from getFileList rather than the
						// original paths, plus the tapped index.
						intent.putExtra("img_data", (Serializable)getFileList());
						intent.putExtra("position", click_position);
						startActivity(intent);
					}
					if (resultCode == 2) {
						// Removing the same slot from drr and bmp keeps them index-aligned, and
						// lowering Bimp.max keeps it equal to drr.size(), so loading does not look
						// for an undecoded entry.
						Bimp.drr.remove(click_position);
						Bimp.bmp.remove(click_position);
						Bimp.max --;
						adapter.update();
					}
				}
				else if (requestCode == ImageUtils.GET_IMAGE_BY_CAMERA && resultCode == RESULT_OK) {
					String myImageUrl = ImageUtils.imageUriFromCamera.toString();
					Uri uri = Uri.parse(myImageUrl);
					Log.e("TAG", "鸣人========" + myImageUrl);
					Log.e("TAG", "鸣人========" + uri.getScheme().compareTo("file"));
					if (uri.getScheme().compareTo("file") == 0) {
						Log.e("TAG", "鸣人========" + filePath);
						filePath = uri.toString();
						filePath = uri.toString().replace("file://","");
						if (filePath.contains(".")) {
							fileSuffix = filePath.substring(filePath.lastIndexOf(".")+1);
							Bimp.drr.add(filePath);
						}else {
							Bimp.drr.add(filePath);
						}
					}else {
						Bimp.drr.add(filePath);
					}
					adapter.update();
				}
			}

			public void selectPicFromCamera() {
				ImageUtils.openCameraImage(this);
			}
			
			/**
			 * Maps each photo path to the copy that loading saved through FileUtils.saveBitmap
			 * under the same base name, e.g. /x/IMG_1.jpg becomes FileUtils.SDPATH + IMG_1.JPEG.
			 * Each path needs a dot after its last slash for the substring bounds.
			 */
			public List<String> getFileList(){
				List<String> list = new ArrayList<String>();
					for(int i=0;i<Bimp.drr.size();i++){
						String Str = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1, Bimp.drr.get(i).lastIndexOf("."));
						list.add(FileUtils.SDPATH+ Str + ".JPEG");
					}
				return list;
			}
			
			/**
			 * Signs the request with the user id, the current millisecond time, and tk, the MD5 of
			 * their concatenation; e.g. uid 42 and time 1000 give tk = MD5 of "421000". The reply
			 * goes to course2 with message 2, or message 0 on network or parse failure.
			 */
			public void getUploadParamInfo() {
				long time = System.currentTimeMillis();
			    OkHttpClient mOkHttpClient = new OkHttpClient();
			    FormEncodingBuilder builder = new FormEncodingBuilder();
			    String uid = cookie.getShare().getString("UserId", "");
			    builder.add("uid", uid);
			    builder.add("timestamp", time+"");	
			    builder.add("tk", MyMD5.MD5Encode(uid + time));	
			    final Request request = new Request.Builder().url("http://api.school-notice.example/V2.2/FileService/GetParams").post(builder.build()).build();
			  	Call call = mOkHttpClient.newCall(request);
			  	    call.enqueue(new com.squareup.okhttp.Callback() {
			  	    	public void onFailure(Request request, IOException e) {
			  	    		handler.sendEmptyMessage(0);
			  	    	  }
			  	    	@Override
						public void onResponse(Response response) throws IOException {
			  	    	try {
			  	    	    course2 = JSON.parseObject(response.body().string(), UploadParams_Base.class);
			  	    	    handler.sendEmptyMessage(2);
			  	    	} catch (Exception e) {
			  	    		e.printStackTrace();
			  	    		handler.sendEmptyMessage(0);
			  	    	}
			  	      }
			  	   });
			}
			
			/**
			 * Checks in order that recipients are chosen, the title is non-empty, the body has 1
			 * to 2000 characters and a network is available; the first failing check shows its
			 * message and nothing is sent. The loading dialog shown here is closed by the handler
			 * or the upload callbacks.
			 */
			public void tv_add(){
				if("".equals(members)){
					Toast.makeText( this, "请选择讨论组成员", Toast.LENGTH_LONG).show();
				}
				else if(et_1.getText().toString().length()>0){
					if(et_2.getText().toString().length()>0&&et_2.getText().toString().length()<=2000){
						if(NetWorkUtil.isNetworkAvailable(this)){
							
							showLodingDialog("正在提交...", this);
							if(getFileList().size()==0){
								getdata(et_1.getText().toString(), et_2.getText().toString(), "");
							}else{
								getUploadParamInfo();
							}
							
						}
						else{
							alertWaring("网络异常", this);
						}
					}
					else{
						alertWaring("请输入公告内容，字数0~2000个字!", this);
					}
				}
				else{
					alertWaring("请输入标题!", this);
				}
			}
			
			@Override
			protected void onDestroy() {
				
				super.onDestroy();
			}
			
			/**
			 * e is the title, info the body and imgUrls a comma-terminated list of thumbnail URLs
			 * or empty. Tag is sent empty and members goes out as UserStrIds. The parsed reply is
			 * stored in base_entity and handled by message 1, or message 0 on failure.
			 */
			public void getdata(String e, String info, String imgUrls){
				long time = System.currentTimeMillis();
			    OkHttpClient mOkHttpClient = new OkHttpClient();
			    FormEncodingBuilder builder = new FormEncodingBuilder();
			    String uid = cookie.getShare().getString("UserId", "");
			    builder.add("uid", uid);
			    builder.add("timestamp", time+"");	
			    builder.add("tk", MyMD5.MD5Encode(uid + time));	
			    builder.add("Title",e+"");	
			    builder.add("Infos",info);
			    builder.add("Tag","");	
			    builder.add("UserStrIds",members);	
			    builder.add("Resources",imgUrls);	
			    final Request request = new Request.Builder().url("http://api.school-notice.example/V2.2/JXNotice/CreateSchoolClassNotice")
			    		.post(builder.build())
			    		.build();
			  	Call call = mOkHttpClient.newCall(request);
			  	    call.enqueue(new com.squareup.okhttp.Callback() {
			  	    	public void onFailure(Request request, IOException e) {
			  	    		handler.sendEmptyMessage(0);
			  	    	  }
			  	    	@Override
						public void onResponse(Response response) throws IOException {
			  	    	try {
			  	    	    base_entity = JSON.parseObject(response.body().string(), Base_Entity.class);
			  	    	    handler.sendEmptyMessage(1);
			  	    	} catch (Exception e) {
			  	    		e.printStackTrace();
			  	    		handler.sendEmptyMessage(0);
			  	    	}
			  	      }
			  	   });
			}
			
			/**
			 * Counts upload replies received in the current uploadFile run; reaching the file
			 * count triggers the notice post.
			 */
			int position=0;
			/**
			 * Accumulates thumbnail URLs, each followed by a comma.
			 */
			StringBuffer upload_file_address = new StringBuffer();
			/**
			 * Starts one multipart post per file without waiting for earlier ones, so replies can
			 * arrive in any order and URLs are appended in arrival order. Example: two files whose
			 * replies carry u1 and u2 yield "u1,u2," and then getdata. The counter and buffer are
			 * reset first so a second submit starts from nothing.
			 */
			public void uploadFile(String HEAD, String sd, final List<String> newFile){
				position = 0;
				upload_file_address.setLength(0);
				for (int i = 0; i < newFile.size(); i++) {
					String uid = cookie.getShare().getString("UserId", "uid");
					long time = System.currentTimeMillis();
					RequestParams params = new RequestParams(HEAD);
					params.addBodyParameter("timestamp", time+"");
					params.addBodyParameter("uid", uid);
					params.addBodyParameter("sd", sd);
					params.addBodyParameter("tk",MyMD5.MD5Encode(uid + time));
					params.addBodyParameter("filedata", new File(newFile.get(i)));
					x.http().post(params, new Callback.CommonCallback<String>() {
					    @Override
					    public void onSuccess(String result) {
					    	// position advances on each reply before its ResultType is checked.
					    	position++;
					    	try {
								JSONObject jsonObject = new JSONObject(result);
								int ResultType = jsonObject.getInt("ResultType");
								String Message = jsonObject.getString("Message");
								// getdata runs only from the successful reply that brings position
								// up to the file count.
								if(ResultType==0){
									JSONObject jsonObject2 = jsonObject.getJSONObject("AppendData");
									upload_file_address.append(jsonObject2.getString("thumbUrl")+",");
									if(position==newFile.size()){
									getdata(et_1.getText().toString(), et_2.getText().toString(), 
								    		upload_file_address.toString());}
								}
								else{
							    Toast.makeText( SchoolNoticeAddActivity.this, Message, Toast.LENGTH_LONG).show();
							    CloseLodingDialog();
								}
					    	} catch (Exception e) {
					    		e.printStackTrace(); 
					    		CloseLodingDialog();
					    		Toast.makeText( SchoolNoticeAddActivity.this, "上传发生错误", Toast.LENGTH_LONG).show();
					    	}
					    }

					    @Override
					    public void onError(Throwable ex, boolean isOnCallback) {
					    	CloseLodingDialog();
					    	ex.printStackTrace();
							Toast.makeText( SchoolNoticeAddActivity.this, "上传发生错误", Toast.LENGTH_LONG).show();
					    }

					    @Override
					    public void onCancelled(Callback.CancelledException cex) {
					    }

					    @Override
					    public void onFinished() {
					    }
					});
				}
	        }
			
			@SuppressLint("HandlerLeak")
			public class GridAdapter extends BaseAdapter {
				private LayoutInflater inflater;
				private int selectedPosition = -1;
				private boolean shape;

				public boolean isShape() {
					return shape;
				}

				public void setShape(boolean shape) {
					this.shape = shape;
				}

				public GridAdapter(Context context){
					inflater = LayoutInflater.from(context);
				}

				public void update() {
					loading();
				}

				/**
				 * One cell per bitmap plus the add tile, except at nine bitmaps, where the add
				 * tile is dropped. Example: 3 bitmaps give 4 cells; 9 give 9.
				 */
				public int getCount() {
					return (Bimp.bmp.size() + 1 == 10 ? Bimp.bmp.size() : Bimp.bmp
						.size() + 1);
				}

				public Object getItem(int arg0) {
					return null;
				}

				public long getItemId(int arg0) {
					return 0;
				}

				public void setSelectedPosition(int position) {
					selectedPosition = position;
				}

				public int getSelectedPosition() {
					return selectedPosition;
				}

				public View getView(int position, View convertView, ViewGroup parent) {
					ViewHolder holder = null;
					if (convertView == null) {
						convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
						holder = new ViewHolder();
						holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					// Each cell is a square one third of the screen width minus 40 px; e.g. a 1080
					// px wide screen gives 320 px cells.
					holder. image.setLayoutParams(new LinearLayout.LayoutParams(
							(Utils.getScreenWidth(SchoolNoticeAddActivity.this)/ 3) - 40,
							(Utils.getScreenWidth(SchoolNoticeAddActivity.this)/ 3) - 40));
					// Add tile. With six photos it sits at position NUM_MAX and is hidden, so no
					// more can be added from the grid.
					if (position == Bimp.bmp.size()) {
						holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.img_advice_one));
						holder.image.setScaleType(ScaleType.FIT_XY);
						if (position == NUM_MAX) {
							holder.image.setVisibility(View.GONE);
						}
					} else {
						holder.image.setImageBitmap(Bimp.bmp.get(position));
						holder.image.setScaleType(ScaleType.CENTER_CROP);
					}
					return convertView;
				}

				public class ViewHolder {
					public ImageView image;
				}
				
				/**
				 * Created with the adapter on the main thread, it lets loading's worker thread
				 * refresh the grid on the UI thread.
				 */
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1:
							adapter.notifyDataSetChanged();
							break;
						}
						super.handleMessage(msg);
					}
				};

				/**
				 * Decodes paths on a background thread, one per pass, starting at index Bimp.max
				 * so images already decoded are not redone. Each bitmap is appended to bmp and
				 * saved under the path's base name, then max advances and the grid refreshes.
				 * Example: drr has 3 entries and max is 1, so entries 1 and 2 are decoded and max
				 * ends at 3.
				 */
				public void loading() {
					new Thread(new Runnable() {
						public void run() {
							while (Bimp.drr.size() != 0) {
								if (Bimp.max != Bimp.drr.size()) {
									try {
										Log.i("TAG", "执行3" + Bimp.drr.size() + "Bimp.max" + Bimp.max);
										String path = Bimp.drr.get(Bimp.max);
										Log.i("TAG", "执行3" + path);
										Bitmap bm = Bimp.revitionImageSize(path);
										Bimp.bmp.add(bm);
										String newStr = path.substring(
												path.lastIndexOf("/") + 1,
												path.lastIndexOf("."));
										FileUtils.saveBitmap(bm, "" + newStr);
										Bimp.max += 1;
										Message message = new Message();
										message.what = 1;
										handler.sendMessage(message);
									} catch (IOException e) {
										e.printStackTrace();
										// Removing the failed path shifts later entries down to
										// index max, so the next pass decodes the following path
										// and drr stays aligned with bmp.
										Bimp.drr.remove(Bimp.max);
									}
								} else {
									// all pictures are loaded: refresh and keep Bimp.max
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
									return;
								}
							}
							Log.i("TAG", "执行1" + Bimp.drr.size());
							// Reached only when drr is empty: the counter resets so the next photo
							// is decoded from index 0.
							Bimp.max = 0;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}).start();
				}
			}

			@Override
			public void onResume() {
				
				super.onResume();
				MobclickAgent.onPageStart("SchoolNoticeAddActivity"); //统计页面
				// Paired with the onPageEnd and onPause calls in onPause below.
				MobclickAgent.onResume(this);
			}

			@Override
			public void onPause() {
				
				super.onPause();
				MobclickAgent.onPageEnd("SchoolNoticeAddActivity");
				MobclickAgent.onPause(this);
			}
		}
