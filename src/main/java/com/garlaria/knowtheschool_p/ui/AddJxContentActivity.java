/*
 * Screen for editing an activity description. It reuses the address layout, resetting the hint,
 * prefills from the "content" extra, and on confirm returns the text under "content" with result
 * code 1122 if it has at most 2000 characters.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddJxContentActivity extends BaseActivity {
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.tv_add)
	private TextView img_add;
	@ViewInject(R.id.ed_address)
	private EditText ed_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as the address screen, so the EditText keeps the ed_address id and field
		// name even though it holds the description.
		setContentView(R.layout.activity_add_jx_address);
		x.view().inject(this);

		tv_back.setText("发布活动");
		name.setText("活动介绍");
		img_add.setText("确定");

		tv_back.setVisibility(View.VISIBLE);
		img_add.setVisibility(View.VISIBLE);

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (!"".equals(getIntent().getStringExtra("content"))) {
			ed_address.setText(getIntent().getStringExtra("content"));
		}
		ed_address.setHint("请输入活动介绍");
		img_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the address screen there is no empty check, so an empty description is
				// returned as "" with code 1122.
				String result = ed_address.getText().toString();
				if (result.length() > 2000) {
					alertWaring("活动介绍必须是2000字以内!", AddJxContentActivity.this);
				} else {
					Intent intent = new Intent();

					intent.putExtra("content", result);
					setResult(1122, intent);
					finish();
				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddJxContentActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddJxContentActivity");
		MobclickAgent.onPause(this);
	}

}
