/*
 * Builds the square screen, showing the parent or teacher layout according to the stored LogType,
 * and opens ZhinnengCloudeActivity, CalendarActivity, BackSchoolActivity or Get_StudentActivity
 * from its buttons. The count button depends on flag. On each resume with a network available,
 * getApp sends the GetUserApp request. Its OkHttp callback stores the parsed reply in base_entity
 * and posts 0 or 1 to handler, which scans the returned apps to set flag. Umeng page tracking
 * starts in onResume and ends in onPause.
 */
package com.garlaria.knowtheschool_p.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.HasApp;
import com.garlaria.knowtheschool_p.base_entity.HasApp_Base;
import com.garlaria.knowtheschool_p.ui.BackSchoolActivity;
import com.garlaria.knowtheschool_p.ui.CalendarActivity;
import com.garlaria.knowtheschool_p.ui.Get_StudentActivity;
import com.garlaria.knowtheschool_p.ui.ZhinnengCloudeActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SquareFragment extends Fragment {

	
	private Cookie cookie;

	@ViewInject(R.id.btn_enter_kaoqin)
	private Button btn_enter_kaoqin;
	@ViewInject(R.id.btn_enter_cloud)
	private ImageView btn_enter_cloud;
	@ViewInject(R.id.btn_enter_system)
	private ImageView btn_enter_system;
	@ViewInject(R.id.btn_enter_count)
	private ImageView btn_enter_count;
	@ViewInject(R.id.parent_lin)
	private LinearLayout parent_lin;
	@ViewInject(R.id.teacher_lin)
	private RelativeLayout teacher_lin;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.img_add)
	private ImageView img_add;

	/**
	 * flag is 0 while access is unknown, 1 when the app list contains the 考勤 subscription key, and
	 * 2 when a successful reply lacks it; only the count button reads it.
	 */
	private int flag = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_squre, container,false);
		x.view().inject(this, view);
		cookie=new Cookie(getActivity());
		name.setText("广场");
		// LogType 3 shows the parent layout and 1 shows the teacher layout. Any other value,
		// including a missing one read as 0, leaves both as inflated and shows a warning dialog.
		if (cookie.getShare().getInt("LogType",0) == 3) {
			parent_lin.setVisibility(View.VISIBLE);
			teacher_lin.setVisibility(View.GONE);
		}else if(cookie.getShare().getInt("LogType",0) == 1){
			parent_lin.setVisibility(View.GONE);
			teacher_lin.setVisibility(View.VISIBLE);
		}else{
			new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
					.setTitleText("未知用户类型").show();
		}
		btn_enter_cloud.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),ZhinnengCloudeActivity.class));
			}
		});
		
		btn_enter_kaoqin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),CalendarActivity.class));
			}
		});
		btn_enter_system.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),BackSchoolActivity.class));
			}
		});
		btn_enter_count.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until a successful reply arrives flag is 0, so the user is told the permission
				// is still being checked instead of being refused.
				if(flag ==2){
					new SweetAlertDialog(getActivity()).setTitleText("提示").setContentText("请提供更高权限").show();
				}else if(flag ==1){
					startActivity(new Intent(getActivity(),Get_StudentActivity.class));
				}else{
					new SweetAlertDialog(getActivity()).setTitleText("提示").setContentText("知校通正在确认你是否拥有该权限").show();
				}
			}
		});
		return view;
	}
	@Override
	public void onResume() {
		// Without a network the request is skipped and flag keeps its value, so the count button
		// behaves as it did after the last successful check.
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			getApp();
		}
		// Paired with onPageEnd in onPause, so the Umeng page view spans the time the fragment is
		// resumed.
		MobclickAgent.onPageStart("SquareFragment");
		super.onResume();
	}
	private void getApp(){
		long time=System.currentTimeMillis();
		OkHttpClient mOkHttpClient=new OkHttpClient();
		FormEncodingBuilder builder=new FormEncodingBuilder();
		String uid = cookie.getShare().getString("UserId","");
		builder.add("uid",uid);
		builder.add("timestamp",""+time);
		builder.add("userType",""+cookie.getShare().getInt("LogType",0));
		// Signed from the uid followed by the sent timestamp, but through MD5Encode_User; userType
		// carries the same LogType that chose the layout.
		builder.add("tk", MyMD5.MD5Encode_User(uid+time));
		final Request request=new Request.Builder().url("http://api.school.example/V2.2/JXCommon/GetUserApp").post(builder.build()).build();
		Call call=mOkHttpClient.newCall(request);
		call.enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// Failures post 1, which handler ignores, so flag is left as it was.
				handler.sendEmptyMessage(1);
			}
			@Override
			public void onResponse(Response response) throws IOException {
				try{
					base_entity = JSON.parseObject(response.body().string(), HasApp_Base.class);
					handler.sendEmptyMessage(0);
				}catch (Exception e){
					handler.sendEmptyMessage(1);
				}
			}
		});
	}
	private HasApp_Base base_entity;
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Only what 0 is acted on; base_entity was set on OkHttp's thread just before that
			// message was posted.
			super.dispatchMessage(msg);
			switch (msg.what) {
				case 0:
					// A nonzero ResultType also leaves flag unchanged. Otherwise flag is reset and
					// the whole list is scanned: any entry whose SubscibeKey equals 考勤 gives 1,
					// and an empty list gives 2.
					if(base_entity.getResultType()==0){
						flag = 0;
						for (int i = 0; i < base_entity.getAppendData().size(); i++) {
							if("考勤".equals(((HasApp) base_entity.getAppendData().get(i)).getSubscibeKey())){
								flag = 1;
							}
						}
						if(flag !=1) flag = 2;
					}
					break;
				default:
					break;
			}
		}
	};
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SquareFragment");
	}
}
