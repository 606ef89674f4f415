/*
 * Shows the strings passed in the "listvalue" extra as a pop-up list and returns the tapped row to
 * the caller as a result code. A row tap, the cancel area or the back key each close it with the
 * same slide-down exit animation; only a row tap sets a result.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.Mutity_HalfScreenAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HalfActivity extends Activity{
	@ViewInject(R.id.iv_half_screenlist)
	private ListView iv_half_screenlist;
	@ViewInject(R.id.ly_cancel)
	private LinearLayout ly_cancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_half_multity);
		LYJApplication MyApplication = (LYJApplication) getApplication();
		MyApplication.addActivity(this);

		// Must follow setContentView, or the @ViewInject fields find no views in the layout.
		x.view().inject(this);

		@SuppressWarnings("unchecked")
		List<String> multityBeans = (List<String>) getIntent().getSerializableExtra("listvalue");
		if (multityBeans!=null){
			iv_half_screenlist.setAdapter(new Mutity_HalfScreenAdapter(HalfActivity.this,multityBeans));
			iv_half_screenlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Result is the 1-based row: the third row (position 2) returns 3, so no pick
					// ever equals RESULT_CANCELED (0), which the caller gets on any other way of
					// closing.
					setResult(position+1);
					finish();
					// Runs after finish so the closing screen slides out; 0 gives the screen
					// beneath no enter animation.
					overridePendingTransition(R.anim.push_bottom_out, 0);
				}
			});
		}else {
			// Without the list nothing can be picked, so the screen closes with no result set.
			finish();
		}

		ly_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_bottom_out, 0);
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
			finish();
			overridePendingTransition(R.anim.push_bottom_out, 0);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HalfActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HalfActivity");
		MobclickAgent.onPause(this);
	}
}
