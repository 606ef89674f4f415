/*
 * Lets a signed-in user replace the bound phone number with a new one confirmed by an SMS code.
 * The get-code button calls button_send, which starts a 60-second TimeCount and posts the number
 * to the send-code endpoint. The completion text calls bindEmail, which posts the number and the
 * code to the verify endpoint. Each OkHttp callback runs off the main thread, stores the parsed
 * reply in a field and then sends a what code to handler: 0 or 1 for sending, 3 or 4 for binding.
 * The handler reads that field on the main thread, shows a toast, and finishes the activity after
 * a successful bind.
 */
package com.garlaria.knowtheschool_p.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.RequestUrl;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.Login_Base;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangeBind_MobileActivity extends BaseActivity {
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.tv_add)
	private TextView tv_add;
	/**
	 * This view and the three below are looked up in initView rather than injected, so initView
	 * has to run before btn_get_code gets its listener in onCreate.
	 */
	private LinearLayout parent;
	@ViewInject(R.id.tv_mobile)
	private TextView tv_mobile;
	/**
	 * Despite its name, this holds the new phone number that is typed in, not an email address.
	 */
	private EditText edit_email;
	private EditText edit_email_code;
	private Button btn_get_code;
	/**
	 * Assigned in onCreate; the stored UserId and Mobile values are read through it.
	 */
	Cookie cookie = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change__mobile);
		LYJApplication application = (LYJApplication) getApplication();

		application.addActivity(this);
		// Injection fills the annotated views, so it must come before the setText calls below,
		// which would otherwise hit null fields.
		x.view().inject(this);

		name.setText("更换绑定手机");
		tv_back.setText("返回");
		tv_back.setVisibility(View.VISIBLE);
		tv_add.setText("完成");
		tv_add.setVisibility(View.VISIBLE);

		initView();
		btn_get_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				button_send();
			}
		});
		cookie = new Cookie(ChangeBind_MobileActivity.this);
		// Created here so that button_send's start and onDestroy's cancel always find an instance.
		time = new TimeCount(60000, 1000);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Shows the stored Mobile value, or just the label with nothing after it when none is
		// saved.
		tv_mobile.setText("当前已绑定手机:"+cookie.getShare().getString("Mobile", ""));
		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindEmail();
			}
		});
	}
	public void initView(){
		parent = (LinearLayout) this.findViewById(R.id.parent);
		edit_email_code = (EditText) this.findViewById(R.id.edit_email_code);
		edit_email = (EditText) this.findViewById(R.id.edit_email);
		btn_get_code = (Button) this.findViewById(R.id.btn_get_code);
	}
	public void button_send(){
		// Only the length is checked, not the characters; for example "1380000000" has 10
		// characters and gets the wrong-number toast.
		if(edit_email.getText().toString().length()>0){
			if(edit_email.getText().toString().length()==11){
				// The countdown starts before the request is made, so the button stays locked for
				// 60 seconds even if sending fails.
				time.start();
				showLodingDialog("发送验证码..",ChangeBind_MobileActivity.this);
				sendCode(edit_email.getText().toString());
			}else {
				Toast.makeText(this, "手机号不正确!", Toast.LENGTH_LONG).show();
			}
		}else {
			Toast.makeText(this, "请输入手机号!", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Written on the OkHttp thread before message 0 is sent, and read by handler afterwards on the
	 * main thread.
	 */
	private Base_Entity base_entity;
	private TimeCount time;

	private void sendCode(String code) {
		// This local long shadows the TimeCount field of the same name for the rest of the method.
		long time = System.currentTimeMillis();
		OkHttpClient mOkHttpClient = new OkHttpClient();

		FormEncodingBuilder builder = new FormEncodingBuilder();
		String uid = cookie.getShare().getString("UserId", "");
		builder.add("uid", uid);
		builder.add("timestamp", time + "");
		builder.add("name", code);
		builder.add("types", "0");
		// The signature hashes uid, phone and timestamp joined with no separator; for example uid
		// "7", phone "13800000000" and time 1000 give "7138000000001000".
		builder.add("tk", MyMD5.MD5Encode_User(uid + code + time));
		final Request request = new Request.Builder()
				.url(RequestUrl.SEND_VERiIFYCODE).post(builder.build())
				.build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				try {
					base_entity = JSON.parseObject(response.body().string(),
							Base_Entity.class);
					// A reply that parses to null is treated like a network failure.
					handler.sendEmptyMessage(base_entity != null ? 0 : 1);
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				handler.sendEmptyMessage(1);
			}

		});
	}
	/**
	 * Built on the main thread with the activity, so messages sent from OkHttp threads are handled
	 * there and may touch views.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				CloseLodingDialog();
				// A resultType of 0 means the server accepted the request; any other value shows
				// the server's own message.
				if (base_entity.getResultType() == 0) {
					Toast.makeText(ChangeBind_MobileActivity.this, "发送成功,注意查收!",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ChangeBind_MobileActivity.this,
							base_entity.getMessage(), Toast.LENGTH_LONG).show();
				}

				break;
			case 1:
				CloseLodingDialog();
				Toast.makeText(ChangeBind_MobileActivity.this, "发送失败!",
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				CloseLodingDialog();
				if (login_course.getResultType() == 0) {
					Toast.makeText(ChangeBind_MobileActivity.this,
							 "绑定成功!", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(ChangeBind_MobileActivity.this,
							login_course.getMessage(), Toast.LENGTH_LONG).show();
				}

				break;
			case 4:
				CloseLodingDialog();
				Toast.makeText(ChangeBind_MobileActivity.this, "绑定失败!",
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	/**
	 * When no network is available this does nothing at all. Otherwise it checks the phone is
	 * non-empty, then the code is non-empty, then the phone length is 11.
	 */
	private void bindEmail(){
		if(NetWorkUtil.isNetworkAvailable(this)){

			if(edit_email.getText().toString().length()>0){
				if(edit_email_code.getText().toString().length()>0){
					if(edit_email.getText().toString().length()==11){
						showLodingDialog("正在绑定手机号",ChangeBind_MobileActivity.this);
						BindEmail(edit_email.getText().toString(),edit_email_code.getText().toString());
					}else {
						Toast.makeText(this, "手机号码不正确!", Toast.LENGTH_LONG).show();
					}
				}else {
					Toast.makeText(this, "请输入验证码!", Toast.LENGTH_LONG).show();

				}
			}else {
				Toast.makeText(this, "请输入手机号!", Toast.LENGTH_LONG).show();

			}
		}
	}
	private Login_Base login_course;
	private void BindEmail(String email,String key){
		long time = System.currentTimeMillis();
		OkHttpClient mOkHttpClient = new OkHttpClient();

		FormEncodingBuilder builder = new FormEncodingBuilder();
		String uid = cookie.getShare().getString("UserId", "");
		builder.add("uid", uid);
		builder.add("timestamp", time + "");
		builder.add("mobile", email);
		builder.add("key", key);
		// The signature covers uid, mobile and timestamp only; the verification code is sent as
		// its own plain field.
		builder.add("tk", MyMD5.MD5Encode_User(uid + email + time));
		final Request request = new Request.Builder()
				.url(RequestUrl.VerifyMobile).post(builder.build())
				.build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				try {
					login_course = JSON.parseObject(response.body().string(),
							Login_Base.class);
					// A null parse result goes to the failure case 4.
					handler.sendEmptyMessage(login_course != null ? 3 : 4);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				handler.sendEmptyMessage(4);
			}

		});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChangeBind_MobileActivity");
		MobclickAgent.onResume(this);

	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChangeBind_MobileActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	public void onDestroy() {
		// Cancelling stops further ticks from updating the button after the activity is gone.
		time.cancel();
		super.onDestroy();
	}
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label and makes the button clickable again, so a new code can be
			// requested.
			btn_get_code.setText("获取验证码");
			btn_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_get_code.setClickable(false);
			// Shows whole seconds left, rounded down; for example 42500 ms shows 42.
			btn_get_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
