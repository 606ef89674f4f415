/*
 * Lets the user edit one existing question of a survey or vote. onCreate reads the serialized
 * Quetions, the survey id and the vote id from the launching Intent, then fills the title and one
 * editable row per existing choice. It also wires the add, remove, single/multiple-choice and
 * submit controls. The counter item tracks how many option rows lin_item holds: the add listener
 * and the remove confirmation keep it in step, and submit reads exactly that many children.
 * addVote sends a form POST whose OkHttp callback runs off the main thread and reports to handler
 * with what 0 (error) or 1 (parsed reply), passing the reply through the shared base_entity field.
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
import com.garlaria.knowtheschool_p.entity.Choices;
import com.garlaria.knowtheschool_p.entity.Quetions;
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

/**
 * 编辑问题
 */
public class EditVoteAcitivity extends BaseActivity {
    /**
     * Tapping this container adds an option row through addItem, capped at five rows by its click
     * listener.
     */
    @ViewInject(R.id.add_item_lin)
    private LinearLayout add_item_lin;//添加选项

    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;
    /**
     * Shown with the submit label; its click listener validates the title and options and then
     * calls addVote.
     */
    @ViewInject(R.id.tv_add)
    private TextView img_add;

    /**
     * The vote_my_* pair is highlighted by rel_choose_one and the vote_* pair by rel_choose_two,
     * so the colored pair shows the current single/multiple-choice mode.
     */
    @ViewInject(R.id.vote_my_tex)
    private TextView vote_my_tex;
    @ViewInject(R.id.vote_tex)
    private TextView vote_tex;

    @ViewInject(R.id.vote_my_view)
    private View vote_my_view;
    @ViewInject(R.id.vote_view)
    private View vote_view;

    @ViewInject(R.id.rel_choose_one)
    private RelativeLayout rel_choose_one;
    @ViewInject(R.id.rel_choose_two)
    private RelativeLayout rel_choose_two;

    @ViewInject(R.id.title)
    private CustomEditText title;

    //选项
    @ViewInject(R.id.lin_item)
    private LinearLayout lin_item;

    private Cookie mCookie = null;

    /**
     * Must equal the number of rows in lin_item, because the submit loop calls getChildAt(i) for
     * every i below item and a new row's remove icon visibility depends on it.
     */
    int item = 0;//选项个数
    private boolean OneOrMore = false;//true:多选，false:单选

    /**
     * Must arrive as the "question" extra, since onCreate dereferences it straight away.
     */
    private Quetions quetions =null ;//传进来的信息

    private String surveyId = "";//“简单问卷/投票”的ID
    private String voteid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_acitivity);
        x.view().inject(this);
        mCookie = new Cookie(this);

        tv_back.setText("问卷");
        name.setText("编辑问题");
        img_add.setText("提交");
        tv_back.setVisibility(View.VISIBLE);
        img_add.setVisibility(View.VISIBLE);

        add_item_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At five rows the tap only warns; for example, four existing choices leave room
                // for exactly one more row.
                if (item < 5) {
                    addItem(lin_item);
                    // Incremented after addItem returns, so addItem sees the count before the new
                    // row: the third row (item 2 at call time) is the first with a visible remove
                    // icon.
                    item = item + 1;
                } else {
                    alertWaring("只允许添加5个选项", EditVoteAcitivity.this);
                }
            }
        });

        //************限定长度************//
        title.setLength(20);
        quetions = (Quetions)getIntent().getSerializableExtra("question");
        surveyId = getIntent().getStringExtra("surveyId");
        // surveyId and voteid are not used on this screen except to be passed unchanged to addVote
        // on submit.
        voteid = getIntent().getStringExtra("voteid");
        title.setText(quetions.getTopic());
        // Builds one row per existing choice with the same layout as addItem: remove icon at child
        // index 0 and CustomEditText at index 1, which the submit loop relies on.
        for (int i=0;i<quetions.getChoices().size();i++){
            CustomEditText edit = new CustomEditText(this);
            edit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
            edit.setHint("请输入选项内容");
            edit.setTextSize(16);
            edit.setPadding(8, 8, 8, 8);
            edit.setLength(12);
            edit.setBackgroundResource(R.drawable.img_line);
            edit.setText(((Choices) quetions.getChoices().get(i)).getItemContent());

            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            final ImageView imageview = new ImageView(this);
            imageview.setImageResource(R.drawable.img_creat_question_three);
            LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramss.setMargins(5, 5, 5, 5);
            imageview.setLayoutParams(paramss);
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(lin_item, v);
                }
            });
            linearLayout.addView(imageview);
            // item counts the rows built so far, so the first two choices get an INVISIBLE remove
            // icon that cannot be tapped but still takes its space, keeping the text fields lined
            // up.
            if (item >= 2) {
                imageview.setVisibility(View.VISIBLE);
            } else {
                imageview.setVisibility(View.INVISIBLE);
            }
            linearLayout.addView(edit);
            lin_item.addView(linearLayout);

            item = item + 1;
        }

        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a network connection the tap does nothing and shows no message.
                if (NetWorkUtil.isNetworkAvailable(EditVoteAcitivity.this)) {

                    //标题
                    String titles = title.getText().toString();
                    if (titles.length() == 0) {
                        alertWaring("请输入标题", EditVoteAcitivity.this);
                    } else {

                        //选项
                        StringBuilder stringBuilder = new StringBuilder();
                        // Reads only the first item rows; each must be a LinearLayout whose child
                        // 1 is the text field.
                        for (int i = 0; i < item; i++) {
                            LinearLayout l = (LinearLayout) lin_item.getChildAt(i);
                            CustomEditText edit = (CustomEditText) l.getChildAt(1);
                            // Blank options are skipped, and non-blank ones are appended
                            // untrimmed; for example, options "A" and "B" give
                            // "false|*|A!*!*false|*|B!*!*".
                            if (edit.getText().toString().trim().length() != 0) {
                                stringBuilder.append("false|*|" + edit.getText().toString() + "!*!*");
                            }
                        }
                        Log.e("TAG", "=====" + stringBuilder.toString());
                        // If every option was blank, the builder stays empty and nothing is sent.
                        if (stringBuilder.toString().length() > 0) {
                            showLodingDialog(EditVoteAcitivity.this);
                            // handler closes the loading dialog opened just before on either
                            // outcome. QuestionType is always "1", MaxWords is empty, and
                            // OneOrMore goes as the text "true" or "false".
                            addVote(quetions.getSurveyQuestionId()+"", voteid, surveyId, titles, "1", OneOrMore + "", "", stringBuilder.toString());
                        } else {
                            alertWaring("未添加任何选项", EditVoteAcitivity.this);
                        }
                    }

                }

            }
        });

        rel_choose_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single choice: highlights the vote_my pair and resets the other pair to the
                // unselected colors.
                OneOrMore = false;

                vote_my_tex.setTextColor(getResources().getColor(R.color.back_know_the_school));
                vote_tex.setTextColor(getResources().getColor(R.color.black_deep));
                vote_view.setBackgroundColor(getResources().getColor(R.color.white));
                vote_my_view.setBackgroundColor(getResources().getColor(R.color.back_know_the_school));
            }
        });

        rel_choose_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multiple choice: the mirror image of the single-choice listener.
                OneOrMore = true;

                vote_my_tex.setTextColor(getResources().getColor(R.color.black_deep));
                vote_tex.setTextColor(getResources().getColor(R.color.back_know_the_school));
                vote_view.setBackgroundColor(getResources().getColor(R.color.back_know_the_school));
                vote_my_view.setBackgroundColor(getResources().getColor(R.color.white));

            }
        });
        // Any nonzero stored mode counts as multiple choice, and performClick runs the same
        // listener so the flag and the colors agree. With zero, OneOrMore keeps its default false.
        if (quetions.getOneOrMore() != 0) {
            rel_choose_two.performClick();
        }

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 添加选项事件
     *
     * @param parent_layout 父布局
     */
    public void addItem(final LinearLayout parent_layout) {
        // Builds the same row as onCreate's loop but with no text. It does not change item, so
        // callers must increment it after the call.
        final CustomEditText edt = new CustomEditText(this);
        edt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        edt.setHint("请输入选项内容");
        edt.setTextSize(16);
        edt.setPadding(8, 8, 8, 8);
        edt.setLength(12);
        edt.setBackgroundResource(R.drawable.img_line);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        final ImageView imageview = new ImageView(this);
        imageview.setImageResource(R.drawable.img_creat_question_three);
        LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramss.setMargins(5, 5, 5, 5);
        imageview.setLayoutParams(paramss);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal goes through the tapped icon's parent row, so the row's position in
                // parent_layout does not matter.
                removeItem(parent_layout, v);
            }
        });
        linearLayout.addView(imageview);
        // Reads item before the caller increments it, so only rows from the third onward show a
        // remove icon.
        if (item >= 2) {
            imageview.setVisibility(View.VISIBLE);
        } else {
            imageview.setVisibility(View.INVISIBLE);
        }
        linearLayout.addView(edt);

        parent_layout.addView(linearLayout);
    }


    /**
     * 移除选项事件
     *
     * @param parent_layout 父布局
     */
    public void removeItem(final LinearLayout parent_layout, final View v) {
        // Only the confirm button removes the row and decrements item; cancelling leaves both
        // untouched.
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
                        // v is the remove icon, and its parent is the whole row LinearLayout.
                        parent_layout.removeView((LinearLayout) v.getParent());
                        item = item - 1;
                    }
                })
                .show();
    }
    /**
     * 编辑问题接口
     *
     * @param QuestionId 问题ID
     * @param id         Id
     * @param surveyId   "简单问卷/投票"的ID
     * @param Title      标题
     * @param QuestionType 问题类型
     * @param OneOrMore  是否多选(false=单选，true=多选)
     * @param MaxWords   MaxWords
     * @param Oc         选项（“false|*|内容!*!*”依次拼接）
     */
    public void addVote(String QuestionId, String id, String surveyId, String Title, String QuestionType, String OneOrMore, String MaxWords, String Oc) {
        // The same millisecond value is sent as timestamp and hashed into tk, so both must come
        // from this one reading.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder json = new FormEncodingBuilder();
        // Falls back to an empty string when no UserId is stored in the cookie preferences.
        String uid = mCookie.getShare().getString("UserId", "");
        json.add("uid", uid);
        json.add("timestamp", time + "");
        json.add("Id", id + "");
        json.add("SurveyId", surveyId + "");
        json.add("QuestionId", QuestionId + "");
        json.add("Title", Title + "");
        json.add("OneOrMore", OneOrMore + "");
        json.add("MaxWords", MaxWords + "");
        json.add("Oc", Oc + "");
        json.add("QuestionType", QuestionType + "");
        // tk is MyMD5.MD5Encode over uid followed by the timestamp digits; for example, uid "7" at
        // time 1000 hashes "71000".
        json.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXVote/QuestionEdit")
                .post(json.build())
                .build();
        Log.e("TAG", "=====http://api.example/V2.2/JXVote/QuestionEdit?uid=" + uid + "&timestamp=" + time + "&SurveyId=" + surveyId + "&Title=" + Title + "&OneOrMore=" + OneOrMore + "&MaxWords=" + MaxWords + "&Oc=" + Oc + "&QuestionType=" + QuestionType + "&tk=" + MyMD5.MD5Encode(uid + time));
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs these callbacks on an OkHttp worker thread, so results reach the UI only
        // through handler instead of touching views here.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // base_entity is written before the message is sent, and handler reads it on
                    // the main thread; a null parse result becomes error code 0, so case 1 always
                    // sees a non-null entity.
                    base_entity = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(base_entity != null ? 1 : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Read and parse failures are reported exactly like network failures.
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    private Base_Entity base_entity;
    /**
     * Created during field initialization on the activity's thread, so its messages are handled on
     * the main thread where views and dialogs may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0://错误
                    CloseLodingDialog();
                    alertErrorDialog("Error!", EditVoteAcitivity.this);
                    break;
                case 1://收到返回
                    CloseLodingDialog();
                    // ResultType 0 counts as success and closes the screen; otherwise the server's
                    // message is shown and the user stays on the screen to retry.
                    if (base_entity.getResultType() == 0) {
                        finish();
                    } else {
                        alertWaring(base_entity.getMessage(), EditVoteAcitivity.this);
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Paired with onPageEnd in onPause under the same page name, so each visit is counted as
        // one page view.
        MobclickAgent.onPageStart("EditVoteAcitivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("EditVoteAcitivity");
        MobclickAgent.onPause(this);
    }
}
