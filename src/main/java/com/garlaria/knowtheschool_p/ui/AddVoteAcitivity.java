/*
 * Screen for writing one vote question: a title, two to five option rows, and a single- or
 * multiple-choice mode, sent to the server as a form POST. Option rows are built in code by
 * addItem and removed after a confirmation dialog in removeItem. The counter item tracks how many
 * rows lin_item holds, and submit reads exactly that many children. addVote sends the request on
 * an OkHttp background thread; its callback stores the parsed reply in base_entity and posts
 * message 0 or 1 to handler. On the main thread, handler then closes the loading dialog and either
 * finishes the screen or shows a warning.
 */
package com.garlaria.knowtheschool_p.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.view.CustomEditText;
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

public class AddVoteAcitivity extends BaseActivity {

    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_add)
    private TextView img_add;
    @ViewInject(R.id.add_item_lin)
    private LinearLayout add_item_lin;
    @ViewInject(R.id.title)
    private CustomEditText title;
    @ViewInject(R.id.lin_item)
    private LinearLayout lin_item;

    @ViewInject(R.id.rel_choose_one)
    private RelativeLayout rel_choose_one;
    @ViewInject(R.id.rel_choose_two)
    private RelativeLayout rel_choose_two;
    @ViewInject(R.id.vote_my_tex)
    private TextView vote_my_tex;
    @ViewInject(R.id.vote_tex)
    private TextView vote_tex;
    @ViewInject(R.id.vote_my_view)
    private View vote_my_view;
    @ViewInject(R.id.vote_view)
    private View vote_view;

    /**
     * Source of the stored UserId that addVote signs each request with; created in onCreate before
     * any submit can happen.
     */
    private Cookie mCookie = null;
    /**
     * Taken from the launching intent's "voteId" extra and sent to the server as the "Id" form
     * field.
     */
    private String voteId = "";
    /**
     * Number of option rows now in lin_item. It starts at 2 to match the two rows onCreate adds,
     * the add button raises it to at most 5, and removeItem lowers it.
     */
    int item = 2;
    /**
     * false means single choice (rel_choose_one) and true means multiple choice (rel_choose_two);
     * it is sent as the text "false" or "true".
     */
    private boolean OneOrMore = false;
    /**
     * Written on the OkHttp worker thread just before message 1 is posted, and read by handler on
     * the main thread.
     */
    private Base_Entity base_entity;

    /**
     * Message 0 means the request failed or the reply could not be parsed; message 1 means
     * base_entity holds a parsed reply.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("Error!", AddVoteAcitivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // A resultType of 0 counts as success and closes the screen; any other value
                    // shows the server's message and keeps the user's input.
                    if (base_entity.getResultType() == 0) {
                        finish();
                    } else {
                        alertWaring(base_entity.getMessage(),
                                AddVoteAcitivity.this);
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vote_acitivity);
        x.view().inject(this);
        mCookie = new Cookie(this);
        tv_back.setText("问卷");
        name.setText("创建问题");
        img_add.setText("提交");
        tv_back.setVisibility(View.VISIBLE);
        img_add.setVisibility(View.VISIBLE);

        add_item_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 4 rows, a click makes item 5 and adds a fifth row; with 5 rows, it only
                // shows the limit warning.
                if (item < 5) {
                    // Incremented before addItem so that addItem sees the new count and shows the
                    // new row's delete icon.
                    item++;
                    addItem(lin_item);
                } else {
                    alertWaring("只允许添加5个选项",
                            AddVoteAcitivity.this);
                }
            }
        });
        // Title input is limited to 20 characters, while each option row is limited to 12 in
        // addItem.
        title.setLength(20);
        voteId = getIntent().getStringExtra("voteId");
        // item is already 2 here, so both starting rows get hidden delete icons and cannot be
        // removed, which keeps at least two options.
        addItem(lin_item);
        addItem(lin_item);
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String titles = title.getText().toString();

                if (titles.length() != 0) {
                    CustomEditText editText = null;
                    StringBuilder sb = new StringBuilder();
                    // Each child of lin_item is a row built by addItem, with the delete icon at
                    // index 0 and the text field at index 1.
                    for (int i = 0; i < item; i++) {
                        editText = (CustomEditText) ((LinearLayout) lin_item.getChildAt(i)).getChildAt(1);
                        // One blank option stops the whole submit; nothing is encoded or sent.
                        if (editText.getText().toString().trim().length() == 0) {
                            alertWaring("请完善内容！", AddVoteAcitivity.this);
                            return;
                        }
                        // each option is encoded as "false|*|<text>" and terminated by "!*!*"
                        sb.append("false|*|" + editText.getText().toString() + "!*!*");
                    }
                    Log.e("TAG", "=====" + sb.toString());
                    // For options "Red" and "Blue", sb holds "false|*|Red!*!*false|*|Blue!*!*".
                    if (sb.toString().length() > 0) {
                        // With no network available, the click does nothing: no loading dialog
                        // appears and no request is sent.
                        if (NetWorkUtil.isNetworkAvailable(AddVoteAcitivity.this)) {
                            showLodingDialog(AddVoteAcitivity.this);
                            // The question type is fixed at "1", MaxWords is sent empty, and the
                            // boolean becomes its text form by string concatenation.
                            addVote(voteId, titles, "1", OneOrMore + "", "", sb.toString());
                        }
                    } else {
                        alertWaring("未添加任何选项", AddVoteAcitivity.this);
                    }
                } else {
                    alertWaring("请输入标题", AddVoteAcitivity.this);
                }

            }
        });
        // Selecting single choice highlights this option's text and underline in the app colour
        // and resets the other option.
        rel_choose_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneOrMore = false;
                vote_my_tex.setTextColor(getResources().getColor(R.color.back_know_the_school));
                vote_tex.setTextColor(getResources().getColor(R.color.black_deep));
                vote_view.setBackgroundColor(getResources().getColor(R.color.white));
                vote_my_view.setBackgroundColor(getResources().getColor(R.color.back_know_the_school));
            }
        });
        // Mirror of the single-choice handler: it sets multiple choice and swaps the two
        // highlights.
        rel_choose_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneOrMore = true;
                vote_my_tex.setTextColor(getResources().getColor(R.color.black_deep));
                vote_tex.setTextColor(getResources().getColor(R.color.back_know_the_school));
                vote_view.setBackgroundColor(getResources().getColor(R.color.back_know_the_school));
                vote_my_view.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds one option row (delete icon followed by a 12-character text field) and appends it, so
     * row order is the order the options are encoded in.
     */
    public void addItem(final LinearLayout parent_layout) {
        final CustomEditText editText = new CustomEditText(this);
        // Fixed height of 120 pixels, filling the row's width.
        editText.setLayoutParams(new LinearLayout.LayoutParams((int) LinearLayout.LayoutParams.MATCH_PARENT, 120));
        editText.setHint("请输入选项内容");
        editText.setTextSize(16.0f);
        editText.setPadding(8, 8, 8, 8);
        editText.setLength(12);
        editText.setBackgroundResource(R.drawable.img_line);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams((int) LinearLayout.LayoutParams.MATCH_PARENT, (int) LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.img_creat_question_three);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(parent_layout, v);
            }
        });
        linearLayout.addView(imageView);
        // The delete icon shows only when the count is above two. INVISIBLE, unlike GONE, keeps
        // the icon's space, so every text field stays aligned and a hidden icon takes no taps.
        if (item > 2) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
        linearLayout.addView(editText);
        parent_layout.addView(linearLayout);
    }

    /**
     * Asks for confirmation before removing the row that holds the tapped delete icon; cancelling
     * just closes the dialog.
     */
    public void removeItem(final LinearLayout parent_layout, final View v) {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("提示?")
                .setContentText("确认移除选项!")
                .setCancelText("取消")
                .setConfirmText("确定")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        // v is the delete icon, so its parent is the whole row. Removing the row
                        // and then decrementing item keeps the counter equal to the number of
                        // rows.
                        parent_layout.removeView((LinearLayout) v.getParent());
                        item--;
                    }
                })
                .show();
    }

    /**
     * Sends one question as a form POST and reports the outcome to handler; it must be called
     * after onCreate has set mCookie.
     */
    public void addVote(String SurveyId, String Title, String QuestionType, String OneOrMore, String MaxWords, String Oc) {
        // One timestamp is used both as a form field and inside the tk token, so the two always
        // match.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("Id", SurveyId + "");
        // The SurveyId form field is always "0"; the SurveyId parameter is sent under "Id"
        // instead.
        builder.add("SurveyId", "0");
        builder.add("Title", Title + "");
        builder.add("OneOrMore", OneOrMore + "");
        builder.add("MaxWords", MaxWords + "");
        builder.add("Oc", Oc + "");
        builder.add("QuestionType", QuestionType + "");
        // Token is the MD5 of uid followed by the timestamp digits; for uid "42" and time 1000,
        // the input is "421000".
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        final Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXVote/QuestionSave")
                .post(builder.build())
                .build();
        Log.e("TAG", "=====" + "http://api.example/V2.2/JXVote/QuestionSave" + "?uid=" + uid + "&timestamp="
                + time + "&SurveyId=" + SurveyId + "&Title=" + Title + "&OneOrMore=" + OneOrMore + "&MaxWords=" + MaxWords + "&Oc=" + Oc + "&QuestionType=" + QuestionType);
        Call call = mOkHttpClient.newCall(request);
        // The callbacks run off the main thread, so all UI work goes through handler messages.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // A body-read or JSON error lands in the catch and is reported as message 0,
                    // the same as a network failure.
                    base_entity = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page and session tracking for this screen; onPause ends it with the same page
        // name.
        MobclickAgent.onPageStart("AddVoteAcitivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddVoteAcitivity");
        MobclickAgent.onPause(this);
    }
}
