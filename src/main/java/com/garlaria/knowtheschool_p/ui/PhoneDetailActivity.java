/*
 * Shows one call record passed in as the serialized "phone" extra, and lets the user call that
 * number or edit the record's note. Both actions post a signed form with OkHttp. Each background
 * callback stores the parsed Base_Entity in a field and sends a code to the handler, which closes
 * the loading dialog and updates the UI. A call first logs a history entry on the server and dials
 * only if it answers with resultType 0. Saving a note returns the text to the caller with result
 * code 101.
 */
package com.garlaria.knowtheschool_p.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.entity.Phone;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.view.CircleImageView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PhoneDetailActivity extends BaseActivity {
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.tv_add)
	private TextView tv_add;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.img_user_head)
	private CircleImageView img_user_head;
	@ViewInject(R.id.user_tv_name)
	private TextView user_tv_name;
	@ViewInject(R.id.user_phone)
	private TextView user_phone;
	@ViewInject(R.id.phone_time)
	private TextView phone_time;
	@ViewInject(R.id.edt_for_register)
	private EditText edt_for_register;
	@ViewInject(R.id.call_lin)
	private LinearLayout call_lin;
	/**
	 * Set in onCreate from the intent extra and read by every action, so a missing extra fails at
	 * the first getter call in onCreate.
	 */
	Phone phone;
	Cookie mCookie = null;
	/**
	 * Written by the CreatePhone_Record callback before code 1 is sent; code 1 is sent only when
	 * this is non-null.
	 */
	private Base_Entity phone_base = null;
	/**
	 * Message codes: 0 and 3 are failures of the create and update requests, 1 carries the create
	 * result in phone_base, and 4 carries the update result in base_entity. Running here lets the
	 * background callbacks touch views and start activities.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CloseLodingDialog();
				alertErrorDialog("服务繁忙！请稍后再试", PhoneDetailActivity.this);
				break;
			case 1:
				CloseLodingDialog();
				// Only resultType 0 leads to dialing; any other value shows the server's message
				// instead.
				if (phone_base.getResultType() == 0) {
					// From API 23 on, CALL_PHONE needs a runtime grant. Without it, request code
					// 999 is sent and onRequestPermissionsResult dials later.
					if(Build.VERSION.SDK_INT>=23) {
						int result = ActivityCompat.checkSelfPermission(PhoneDetailActivity.this, Manifest.permission.CALL_PHONE);
						if (result!= PackageManager.PERMISSION_GRANTED){
							ActivityCompat.requestPermissions(PhoneDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 999);
						}else {
							Intent intent_phone = new Intent(
									Intent.ACTION_CALL);
							Uri data = Uri.parse("tel:" + phone.getMobile());
							intent_phone.setData(data);
							startActivity(intent_phone);
						}
					}else {
						Intent intent_phone = new Intent(
								Intent.ACTION_CALL);
						Uri data = Uri.parse("tel:" + phone.getMobile());
						intent_phone.setData(data);
						startActivity(intent_phone);
					}
				} else {
					alertWaring(phone_base.getMessage(),
							PhoneDetailActivity.this);
				}
				break;
			case 3:
				CloseLodingDialog();
				alertErrorDialog("服务繁忙！请稍后再试", PhoneDetailActivity.this);
				break;
			case 4:

				CloseLodingDialog();
				// On success the typed note goes back under "beizhu" with result code 101 before
				// the activity closes.
				if (base_entity.getResultType() == 0) {
					Intent intent=new Intent();
					intent.putExtra("beizhu",edt_for_register.getText().toString());
					setResult(101,intent);
					finish();
				} else {
					alertWaring(base_entity.getMessage(),
							PhoneDetailActivity.this);
				}
				break;

			default:
				break;
			}
			super.dispatchMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_detail);
		LYJApplication application = (LYJApplication) getApplication();
		application.addActivity(this);
		// Fills the @ViewInject fields and binds the @Event method, so it must run before any view
		// field is used below.
		x.view().inject(this);
		
		mCookie = new Cookie(this);
		
		tv_back.setText("返回");
		tv_back.setVisibility(View.VISIBLE);
		tv_add.setText("提交");
		tv_add.setVisibility(View.VISIBLE);
		name.setText("通话详情");
		// Every later call on phone depends on this cast succeeding with a non-null value.
		phone = (Phone) getIntent().getSerializableExtra("phone");
		ImageLoader.getInstance().displayImage(phone.getCallUserHead(),
				img_user_head);
		user_tv_name.setText(phone.getCallUserName());
		user_phone.setText(phone.getMobile());
		phone_time.setText(phone.getDayTime());
		
		tv_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected; a note of spaces passes the length check and is
				// sent.
				if(edt_for_register.getText().toString().length()>0){
					Update_Record(edt_for_register.getText().toString());
				}else{
					alertWaring("请输入备注后提交", PhoneDetailActivity.this);
				}
			}
		});
		
		call_lin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the exact empty string is rejected here, so any other value reaches the
				// confirm dialog.
				if ("".equals(phone.getMobile())) {
					alertWaring("未获取到用户手机", PhoneDetailActivity.this);
				} else {
					alertConfirm();
				}
			}
		});

		// Prefills the note field with the existing note, so submitting unchanged text overwrites
		// it with the same value.
		edt_for_register.setText(phone.getNotice());
	}

	/**
	 * Confirming does not dial directly: it shows a loading dialog and starts CreatePhone_Record,
	 * and the dial follows through handler code 1.
	 */
	private void alertConfirm() {
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("确认拨打电话?").setContentText(phone.getMobile())
				.setCancelText("取消").setConfirmText("呼叫").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
				})
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sDialog) {

								sDialog.dismiss();
								showLodingDialog("初始化通话..",
										PhoneDetailActivity.this);
								CreatePhone_Record(phone.getMobile());
								
							}
						}).show();
	}

	/**
	 * The token tk is the MD5 of uid joined with the same timestamp sent in the form. For example,
	 * uid "12" and time 1000 give MD5("121000"). Both values must come from the same time reading.
	 */
	public void CreatePhone_Record(String phones) {
		long time = System.currentTimeMillis();
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// Falls back to an empty uid when no "UserId" is stored, and the request is still sent.
		String uid = mCookie.getShare().getString("UserId", "");
		builder.add("uid", uid);
		builder.add("timestamp", time + "");
		builder.add("Mobile", phones);
		builder.add("CallUserId", phone.getCallUserId() + "");

		builder.add("tk", MyMD5.MD5Encode(uid + time));
		Request request = new Request.Builder()
				.url("http://api.school-service.example/V2.2/JXCallHistory/Create")
				.post(builder.build()).build();

		Log.e("LoginActivity",
				"errorhttp://api.school-service.example/V2.2/JXCallHistory/Create?uid="
						+ uid
						+ "timestamp="
						+ time
						+ "&Mobile="
						+ phone.getMobile()
						+ "&CallUserId="
						+ phone.getId());
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				try {
					String string = response.body().string();
					phone_base = JSON.parseObject(string, Base_Entity.class);
					// A body that parses to null counts as a failure (code 0), so the handler
					// never reads a null phone_base.
					handler.sendEmptyMessage(phone_base != null ? 1 : 0);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	/**
	 * Leaving this way sets no result, so the caller never sees code 101 from a back press.
	 */
	@Event(value = R.id.tv_back, type = View.OnClickListener.class)
	private void tv_back(View view) {
		finish();
	}

	/**
	 * 添加备注
	 */
	Base_Entity base_entity = null;

	/**
	 * Shows the loading dialog itself, unlike CreatePhone_Record, whose caller shows it. It signs
	 * the request the same way, with MD5(uid + time).
	 */
	public void Update_Record(String remark) {
		showLodingDialog("添加备注..", PhoneDetailActivity.this);
		long time = System.currentTimeMillis();
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		String uid = mCookie.getShare().getString("UserId", "");
		builder.add("uid", uid);
		builder.add("timestamp", time + "");
		builder.add("Id", phone.getId() + "");
		builder.add("Notice", remark);
		builder.add("tk", MyMD5.MD5Encode(uid + time));
		Request request = new Request.Builder()
				.url("http://api.school-service.example/V2.2/JXCallHistory/Update")
				.post(builder.build()).build();

		Log.i("PhoneDetailActivity", "http://api.school-service.example/V2.2/JXCallHistory/Update"
				+ "?uid=" + uid + "&timestamp=" + time + "&Id" + phone.getId()
				+ "&Notice=" + remark);

		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				handler.sendEmptyMessage(3);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				try {
					String string = response.body().string();
					base_entity = JSON.parseObject(string, Base_Entity.class);
					// Code 4 is sent whatever the parse returns, so the handler reads base_entity
					// as given.
					handler.sendEmptyMessage(4);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		});
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Dials only for request 999 when the first result is a grant. A denial or an empty result
		// array does nothing.
		if (requestCode == 999 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Intent intent_phone = new Intent(
					Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + phone.getMobile());
			intent_phone.setData(data);
			startActivity(intent_phone);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause below to time how long this screen stays visible.
		MobclickAgent.onPageStart("PhoneDetailActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PhoneDetailActivity");
		MobclickAgent.onPause(this);
	}
}
