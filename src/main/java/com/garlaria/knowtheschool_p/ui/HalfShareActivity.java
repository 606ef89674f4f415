/*
 * Offers four share targets for a link and sends it through the Umeng social SDK. onCreate reads
 * the "url", "sharecontent" and "flag" extras into fields, and each target's click handler builds
 * a ShareAction from them, with flag picking one of two fixed titles. Share outcomes come back to
 * umShareListener, which only shows toasts and logs. onActivityResult forwards results to
 * UMShareAPI so platforms that report through an activity result can reach that listener. Cancel
 * and back close the screen with a slide-down animation.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HalfShareActivity extends BaseActivity {

	/**
	 * Target link of the share; null when the caller passes no "url" extra.
	 */
	private String url;
	private String sharecontent;
	@ViewInject(R.id.ly_cancel)
	private LinearLayout ly_cancel;

	@ViewInject(R.id.lin_01)
	private LinearLayout lin_01;
	@ViewInject(R.id.lin_02)
	private LinearLayout lin_02;
	@ViewInject(R.id.lin_03)
	private LinearLayout lin_03;
	@ViewInject(R.id.lin_04)
	private LinearLayout lin_04;
	/**
	 * Chooses the share title: 1 selects the first title, any other value, including the default 0
	 * when the extra is absent, selects the second.
	 */
	private int flag=0;
@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_half_share);
		LYJApplication MyApplication = (LYJApplication) getApplication();
		MyApplication.addActivity(this);

		x.view().inject(this);
	 url = getIntent().getStringExtra("url");
	 sharecontent = getIntent().getStringExtra("sharecontent");
	 flag = getIntent().getIntExtra("flag",0);

		ly_cancel.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_bottom_out, 0);
			}
		});
	lin_01.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The four handlers differ only in SHARE_MEDIA (QQ, QZONE, WEIXIN, WEIXIN_CIRCLE), and
			// within each the two branches differ only in the title, so a change to text, link or
			// callback has to be repeated in all eight builders.
			if (flag==1){
				new ShareAction(HalfShareActivity.this).setPlatform(SHARE_MEDIA.QQ)
						.withTitle("知校通校园新闻")
						.withText(sharecontent)
						.withTargetUrl(url)
						.setCallback(umShareListener)
						.share();
			}else {
				new ShareAction(HalfShareActivity.this).setPlatform(SHARE_MEDIA.QQ)
						.withTitle("知校通教育资讯")
						.withText(sharecontent)
						.withTargetUrl(url)
						.setCallback(umShareListener)
						.share();
			}

		}
	});
		lin_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (flag==1){
					new ShareAction(HalfShareActivity.this).setPlatform(SHARE_MEDIA.QZONE)
							.withTitle("知校通校园新闻")
							.withText(sharecontent)
							.withTargetUrl(url)
							.setCallback(umShareListener)
							.share();
				}else {
					new ShareAction(HalfShareActivity.this).setPlatform(SHARE_MEDIA.QZONE)
							.withTitle("知校通教育资讯")
							.withText(sharecontent)
							.withTargetUrl(url)
							.setCallback(umShareListener)
							.share();
				}

			}
		});
		lin_03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (flag==1){
					new ShareAction(HalfShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
							.withTitle("知校通校园新闻")
							.withText(sharecontent)
							.withTargetUrl(url)
							.setCallback(umShareListener)
							.share();
				}else {
					new ShareAction(HalfShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
							.withTitle("知校通教育资讯")
							.withText(sharecontent)
							.withTargetUrl(url)
							.setCallback(umShareListener)
							.share();
				}

			}
		});

		lin_04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (flag==1){
					new ShareAction(HalfShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.withTitle("知校通校园新闻")
							.withText(sharecontent)
							.withTargetUrl(url)
							.setCallback(umShareListener)
							.share();
				}else {
					new ShareAction(HalfShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.withTitle("知校通教育资讯")
							.withText(sharecontent)
							.withTargetUrl(url)
							.setCallback(umShareListener)
							.share();
				}
			}
		});
	}

	@Event(value = R.id.ly_cancel, type = View.OnClickListener.class)
	public void cancle(View view){
		finish();
		overridePendingTransition(R.anim.push_bottom_out, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Only the first back press closes; auto-repeat events from a held key are skipped.
			finish();
			overridePendingTransition(R.anim.push_bottom_out, 0);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Initialised when the activity object is constructed, before onCreate, so it is never null by
	 * the time a click handler passes it to setCallback.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Log.d("plat","platform"+platform);
			// Compares the enum constant's name: WEIXIN_FAVORITE gets the first toast text, every
			// other platform the second.
			if(platform.name().equals("WEIXIN_FAVORITE")){
				Toast.makeText(HalfShareActivity.this,platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(HalfShareActivity.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(HalfShareActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			// Guards against a null Throwable before reading its message.
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(HalfShareActivity.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, platforms that return through an activity result would not
		// reach umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		Log.d("result","onActivityResult");
	}


	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so Umeng can pair the
		// two calls into one page visit.
		MobclickAgent.onPageStart("HalfShareActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HalfShareActivity");
		MobclickAgent.onPause(this);
	}
}
