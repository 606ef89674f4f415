/*
 * Loads one message by its id, shows its sender, text, optional image and voice, read and unread
 * names and comments, and lets the user comment, reply to a comment or delete one. Each server
 * call's callback runs on OkHttp's background thread, stores the parsed reply in a field and posts
 * a code to handler, which runs on the main thread and updates the screen. A created or deleted
 * comment shows up only by reloading the whole message through getDetail, so the comment list is
 * refreshed from the server. Every request carries uid, timestamp and tk fields built the same way
 * from the stored user id.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.Mymsg_comment_adapter;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.entity.CommentStatus;
import com.garlaria.knowtheschool_p.entity.MynitifctionDetail;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.view.CircleImageView;
import com.garlaria.knowtheschool_p.view.LeafVoiceView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息详情：内容、图片、语音、已读未读和评论
 */
public class MyPMessageDetailActivity extends BaseActivity {
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.user_img)
    private CircleImageView user_img;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_infos)
    private TextView tv_infos;
    @ViewInject(R.id.img)
    private ImageView img;
    @ViewInject(R.id.lv_voice_view)
    private LeafVoiceView lv_voice_view;
    @ViewInject(R.id.tv_read)
    private TextView tv_read;
    @ViewInject(R.id.tv_noread)
    private TextView tv_noread;
    @ViewInject(R.id.lv_comment)
    private ListView lv_comment;

    @ViewInject(R.id.edt_send)
    private EditText edt_send;
    @ViewInject(R.id.btn_send)
    private Button btn_send;

    /**
     * Source of the UserId string each request reads; created in onCreate, so no request may start
     * before that.
     */
    private Cookie mCookie = null;
    /**
     * The message id from the intent; sent as Id when loading and as ShortMessageId when
     * commenting.
     */
    private String id = "";
    private MynitifctionDetail detail;
    /**
     * Replaced wholesale by showDetail; list clicks index into it, so it must stay the same list
     * the adapter shows.
     */
    private List<MynitifctionDetail.AppendDataBean.CommentListBean> commentList = new ArrayList<>();
    /**
     * Each reply type has its own field, written on the network thread just before the matching
     * code is posted; the handler reads the field, not the Message.
     */
    private Base_Entity comment_entity;
    private CommentStatus delete_comment;

    /**
     * Created during field initialization on the main thread, so it is bound to the main looper
     * and its cases may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Code 0 covers every failure of all three requests: network errors and replies
                // that could not be read or parsed.
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", MyPMessageDetailActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // A ResultType of 0 is treated as success here and in the other cases;
                    // anything else shows the server's Message.
                    if (detail.getResultType() == 0) {
                        showDetail(detail.getAppendData());
                    } else {
                        alertWaring(detail.getMessage(), MyPMessageDetailActivity.this);
                    }
                    break;
                case 2:
                    CloseLodingDialog();
                    if (comment_entity.getResultType() == 0) {
                        edt_send.setText("");
                        // The comment is not added locally; reloading the message brings back the
                        // new comment list. The loading dialog was closed just above, so this
                        // reload runs without one.
                        getDetail();
                    } else {
                        alertWaring(comment_entity.getMessage(), MyPMessageDetailActivity.this);
                    }
                    break;
                case 3:
                    CloseLodingDialog();
                    if (delete_comment.getResultType() == 0) {
                        // Same pattern as after commenting: a reload replaces the list instead of
                        // removing the row locally.
                        getDetail();
                    } else {
                        alertWaring(delete_comment.getMessage(), MyPMessageDetailActivity.this);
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
        setContentView(R.layout.activity_my_pmessage_detail);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        x.view().inject(this);
        // Must exist before getDetail below, which reads UserId through it.
        mCookie = new Cookie(this);

        id = getIntent().getStringExtra("id");

        name.setText("消息详情");
        img_back.setVisibility(View.VISIBLE);
        // A tap on any comment row replies to that comment; position maps straight into
        // commentList because the adapter is built on the same list.
        lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                replyComment(commentList.get(position));
            }
        });

        // Closed by whichever handler case the request ends in.
        showLodingDialog(this);
        getDetail();
    }

    private void showDetail(MynitifctionDetail.AppendDataBean data) {
        ImageLoader.getInstance().displayImage(data.getUserHead(), user_img);
        tv_name.setText(data.getUserName());
        tv_time.setText(data.getCreateTime());
        tv_infos.setText(data.getInfos());

        // Null and empty both hide the image, so a missing field and a blank one look the same.
        if (data.getImage() == null || "".equals(data.getImage())) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(data.getImage(), img);
        }

        // Same rule for the voice: only a non-empty path makes the view visible and loads it.
        if (data.getAudio() == null || "".equals(data.getAudio())) {
            lv_voice_view.setVisibility(View.GONE);
        } else {
            lv_voice_view.setVisibility(View.VISIBLE);
            lv_voice_view.setVoicePath(data.getAudio());
        }

        // The count comes from ReadSum, not from the list's size, then each name follows with a
        // space; for ReadSum 2 and users A and B the text is "已读(2)：A B" once the last space is
        // trimmed.
        StringBuilder read = new StringBuilder("已读(" + data.getReadSum() + ")：");
        if (data.getReadUser() != null) {
            for (MynitifctionDetail.AppendDataBean.ReadUserBean user : data.getReadUser()) {
                read.append(user.getUserName()).append(" ");
            }
        }
        tv_read.setText(read.toString().trim());
        // Built the same way from NoReadSum and NoReadUser; a null list leaves only the label and
        // count.
        StringBuilder noRead = new StringBuilder("未读(" + data.getNoReadSum() + ")：");
        if (data.getNoReadUser() != null) {
            for (MynitifctionDetail.AppendDataBean.NoReadUserBean user : data.getNoReadUser()) {
                noRead.append(user.getUserName()).append(" ");
            }
        }
        tv_noread.setText(noRead.toString().trim());

        // A null list becomes an empty one so later clicks and the adapter never see null.
        commentList = data.getCommentList() == null
                ? new ArrayList<MynitifctionDetail.AppendDataBean.CommentListBean>() : data.getCommentList();
        // The adapter gets IsMy == 1 as a boolean, the only use of that field here.
        lv_comment.setAdapter(new Mymsg_comment_adapter(commentList, this, data.getIsMy() == 1));
    }

    @Event(value = R.id.img_back, type = View.OnClickListener.class)
    private void img_back(View view) {
        finish();
    }

    // 评论该消息
    @Event(value = R.id.btn_send, type = View.OnClickListener.class)
    private void btn_send(View view) {
        // An empty box is caught inside createComment, which warns without sending.
        createComment(edt_send.getText().toString().trim(), "0");
    }

    /**
     * 回复一条评论
     */
    private void replyComment(final MynitifctionDetail.AppendDataBean.CommentListBean comment) {
        final EditText edt_reply = new EditText(this);
        edt_reply.setHint("回复" + comment.getUserName());
        new AlertDialog.Builder(this)
                .setView(edt_reply)
                .setNegativeButton("取消", null)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reply target travels as the comment's id turned into a string; an
                        // empty reply is refused by createComment like a top-level one.
                        createComment(edt_reply.getText().toString().trim(), "" + comment.getId());
                    }
                })
                .show();
    }

    /**
     * 删除评论（评论列表的删除按钮）
     */
    public void alertComment(final String commentId) {
        // Public, unlike the other actions, so it can be invoked from outside this class; nothing
        // is sent until the user confirms.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确定?")
                .setContentText("你确定删除该评论!")
                .setCancelText("取消!")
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
                        // Only the confirm button reaches deleteComment; cancel just dismisses.
                        sDialog.dismiss();
                        deleteComment(commentId);
                    }
                }).show();
    }

    private void getDetail() {
        // Read once so the timestamp field and the tk hash use the same value.
        long time = System.currentTimeMillis();
        // A new client per request; nothing is shared between calls.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("Id", id);
        // tk is the MD5 of uid and timestamp joined with no separator: uid "12" and time 1000 give
        // the MD5 of "121000".
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXShortMessage/GetModel")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // onResponse also fires for non-success HTTP statuses; the body is parsed
                // regardless of status, and any exception in reading or parsing posts code 0
                // instead.
                try {
                    // The parsed object is stored before the code is posted, so the handler sees
                    // it when case 1 runs.
                    detail = JSON.parseObject(response.body().string(), MynitifctionDetail.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * @param commentId 回复的评论Id，评论消息本身时为"0"
     */
    private void createComment(String infos, String commentId) {
        // Checked before the loading dialog appears, so a refused empty comment leaves no dialog
        // to close.
        if ("".equals(infos)) {
            alertWaring("请输入评论内容", this);
            return;
        }
        showLodingDialog(this);
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        // The message id goes out under ShortMessageId here, while getDetail sends it as Id.
        builder.add("ShortMessageId", id);
        builder.add("Infos", infos);
        builder.add("CommentId", commentId);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXShortMessage/CreateComment")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Parsed as a Base_Entity; only its ResultType and Message are read, in case
                    // 2.
                    comment_entity = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    private void deleteComment(String commentId) {
        showLodingDialog(this);
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        // Here Id is the comment's id, not the message's, unlike getDetail.
        builder.add("Id", commentId);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXShortMessage/DeleteComment")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Parsed as CommentStatus and read in case 3 for ResultType and Message only.
                    delete_comment = JSON.parseObject(response.body().string(), CommentStatus.class);
                    handler.sendEmptyMessage(3);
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
        // Page names match between onPageStart and onPageEnd so the analytics pairs them.
        MobclickAgent.onPageStart("MyPMessageDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyPMessageDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The only teardown here: the voice view's destory runs after the base onDestroy.
        lv_voice_view.destory();
    }
}
