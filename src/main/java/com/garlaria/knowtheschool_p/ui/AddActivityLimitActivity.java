/*
 * Screen for setting an optional participant limit. A toggle image shows or hides the number
 * input, and the done button reads the typed text and checks that it parses, is not above the
 * caller's "maxlimit" extra and is not zero, then returns the text under "number" with result code
 * 1123. If the input is hidden, the button finishes with no result set, so the caller sees a
 * cancellation.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddActivityLimitActivity extends BaseActivity {
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.tv_add)
	private TextView img_add;
	@ViewInject(R.id.img_open_limit_number)
	private ImageView img_open_limit_number;
	@ViewInject(R.id.input_layout)
	private LinearLayout input_layout;
	@ViewInject(R.id.tv_person)
	private EditText tv_person;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_limit);
		// Binds the @ViewInject fields from the layout just set; it must run after setContentView
		// and before any field is used, or the fields stay null.
		x.view().inject(this);

		tv_back.setText("发布活动");
		name.setText("人数限制");
		img_add.setText("完成");

		tv_back.setVisibility(View.VISIBLE);
		img_add.setVisibility(View.VISIBLE);

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_open_limit_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The input's visibility is the toggle's only state; each tap flips it and swaps
				// the icon to match.
				if (input_layout.isShown()) {
					input_layout.setVisibility(View.GONE);
					img_open_limit_number
							.setImageResource(R.drawable.interactive_answer_no);
				} else {
					img_open_limit_number
							.setImageResource(R.drawable.interactive_answer_off);
					input_layout.setVisibility(View.VISIBLE);
				}
			}
		});

		img_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tv_person_result = tv_person.getText().toString();
				if (input_layout.isShown()) {
					if (!"".equals(tv_person_result)) {
						int person_count;
						try {
							person_count = Integer.parseInt(tv_person_result);
						} catch (NumberFormatException e) {
							alertWaring("请输入人数！", AddActivityLimitActivity.this);
							return;
						}
						// A missing maxlimit extra defaults to 0, so in that case every count
						// above zero is refused here. With maxlimit 50, "30" passes and "60"
						// warns.
						if (person_count > getIntent()
								.getIntExtra("maxlimit", 0)) {

							alertWaring("人数不能超出发布人数！", AddActivityLimitActivity.this);
						} else {
							// Zero is rejected only after the upper-bound check, and the check
							// compares the parsed number, not the text.
							if (person_count != 0) {
								Intent intent = new Intent();
								// Returns the typed text, not the parsed int, so "030" goes back
								// as "030".
								intent.putExtra("number", tv_person_result);
								setResult(1123, intent);
								finish();
							} else {
								alertWaring("限制人数不能未0！",
										AddActivityLimitActivity.this);
							}

						}
					} else {
						alertWaring("请输入人数！", AddActivityLimitActivity.this);
					}
				} else {
					finish();
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddActivityLimitActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddActivityLimitActivity");
		MobclickAgent.onPause(this);
	}
}
