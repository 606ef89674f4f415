/*
 * Screen for editing an activity address. It prefills the field from the "address" extra, and on
 * confirm returns non-empty text of at most 25 characters under "address" with result code 1121;
 * otherwise it shows a warning and stays open. The back button finishes without a result.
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

public class AddJxAddressActivity extends BaseActivity {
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
		setContentView(R.layout.activity_add_jx_address);
		x.view().inject(this);

		tv_back.setText("发布活动");
		name.setText("活动地址");
		img_add.setText("确定");

		tv_back.setVisibility(View.VISIBLE);
		img_add.setVisibility(View.VISIBLE);

		// Only an empty string skips the prefill; a missing extra gives null, which this check
		// lets through to setText.
		if (!"".equals(getIntent().getStringExtra("address"))) {
			ed_address.setText(getIntent().getStringExtra("address"));
		}

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		img_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String result = ed_address.getText().toString();
				if (!"".equals(result)) {
					// length() counts UTF-16 units, so 25 Chinese characters pass and a 26th is
					// refused; whitespace-only text is not empty and passes the earlier check.
					if (result.length() > 25) {
						alertWaring("地址不能超出25字", AddJxAddressActivity.this);
					} else {
						Intent intent = new Intent();
						intent.putExtra("address", result);
						setResult(1121, intent);
						finish();
					}
				} else {
					alertWaring("请输入正确的地址！", AddJxAddressActivity.this);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddJxAddressActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddJxAddressActivity");
		MobclickAgent.onPause(this);
	}

}
