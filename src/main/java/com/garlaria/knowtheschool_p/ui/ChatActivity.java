/*
 * Shows a group conversation's messages as text lines and sends new text into it, optionally only
 * inside a discussion time window. Group data arrives as intent extras in onCreate; onResume and
 * each successful send rebuild the list from the chat client's stored messages. The header buttons
 * open group info and detail screens, forwarding the extras each needs.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.ui.group.GroupDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 讨论组聊天界面
 */
public class ChatActivity extends BaseActivity {
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.img_group_info)
    private ImageView img_group_info;
    @ViewInject(R.id.img_group_detail)
    private ImageView img_group_detail;
    @ViewInject(R.id.lv_message)
    private ListView lv_message;
    @ViewInject(R.id.edt_send)
    private EditText edt_send;
    @ViewInject(R.id.btn_send)
    private Button btn_send;

    /**
     * The conversation id, read from the extra named "userId".
     */
    private String HxOwnGroupId = "";
    private String GroupName = "";
    private String GroupDesc = "";
    private String time = "";
    /**
     * Compared with "true" only; any other value, null included, makes the sender subject to the
     * window.
     */
    private String ismy = "";
    private String BeginTime = "";
    private String EndTime = "";
    private String IsOpenDiscuss = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        // Must follow setContentView, since it binds the annotated views and click methods to the
        // inflated layout.
        x.view().inject(this);

        HxOwnGroupId = getIntent().getStringExtra("userId");
        GroupName = getIntent().getStringExtra("GroupName");
        GroupDesc = getIntent().getStringExtra("GroupDesc");
        time = getIntent().getStringExtra("time");
        ismy = getIntent().getStringExtra("ismy");
        BeginTime = getIntent().getStringExtra("BeginTime");
        EndTime = getIntent().getStringExtra("EndTime");
        IsOpenDiscuss = getIntent().getStringExtra("IsOpenDiscuss");

        name.setText(GroupName);
        img_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding here also shows messages that arrived while another screen was in front.
        refresh();
        MobclickAgent.onPageStart("ChatActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChatActivity");
        MobclickAgent.onPause(this);
    }

    private void refresh() {
        List<String> lines = new ArrayList<>();
        for (EMMessage message : EMClient.getInstance().chatManager().getMessages(HxOwnGroupId)) {
            // Each line is sender, a full-width colon, then the text.
            lines.add(message.getFrom() + "：" + message.getText());
        }
        lv_message.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
        // Jumps to the newest line; with no messages the index passed is -1.
        lv_message.setSelection(lines.size() - 1);
    }

    /**
     * 开启了讨论时间的组，组员只能在讨论时间内发言
     */
    private boolean isDiscussTime() {
        // No window applies unless IsOpenDiscuss is exactly "1" and ismy is not "true".
        if (!"1".equals(IsOpenDiscuss) || "true".equals(ismy)) {
            return true;
        }
        // Minute precision, parsed in the device's default time zone; the locale does not change
        // the zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            long now = System.currentTimeMillis();
            // Both ends are inclusive but cut to the minute: with EndTime at 09:00, a send at
            // 09:00:30 is refused because now exceeds 09:00:00.000.
            return now >= format.parse(BeginTime).getTime() && now <= format.parse(EndTime).getTime();
        } catch (Exception e) {
            // Any parse failure allows sending, so a malformed time never blocks members.
            return true;
        }
    }

    @Event(value = R.id.img_back, type = View.OnClickListener.class)
    private void img_back(View view) {
        finish();
    }

    @Event(value = R.id.btn_send, type = View.OnClickListener.class)
    private void btn_send(View view) {
        String text = edt_send.getText().toString().trim();
        // Checked before the window, so empty input gets the content warning even outside
        // discussion time.
        if ("".equals(text)) {
            alertWaring("请输入内容", this);
            return;
        }
        if (!isDiscussTime()) {
            alertWaring("现在不是讨论时间", this);
            return;
        }
        EMClient.getInstance().chatManager().sendTextMessage(HxOwnGroupId, text);
        // Clears the box and rebuilds the list at once instead of waiting for onResume.
        edt_send.setText("");
        refresh();
    }

    // 讨论组信息
    @Event(value = R.id.img_group_info, type = View.OnClickListener.class)
    private void img_group_info(View view) {
        Intent intent = new Intent(this, MiddleActivity.class);
        intent.putExtra("GroupName", GroupName);
        intent.putExtra("GroupDesc", GroupDesc);
        intent.putExtra("time", time);
        startActivity(intent);
    }

    // 讨论组详情
    @Event(value = R.id.img_group_detail, type = View.OnClickListener.class)
    private void img_group_detail(View view) {
        Intent intent = new Intent(this, GroupDetailActivity.class);
        intent.putExtra("conversationId", HxOwnGroupId);
        startActivity(intent);
    }
}
