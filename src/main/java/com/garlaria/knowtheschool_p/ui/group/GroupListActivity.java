/*
 * Shows the signed-in user's discussion groups and opens the group chat when one is tapped. Each
 * time the screen resumes, getGroupList posts a signed form request on an OkHttp worker thread.
 * The callback parses the JSON into the shared groupList field and then sends message 0 (failure)
 * or 1 (parsed) to the handler. The handler runs on the main thread and either fills the list
 * through GroupListAdapter or shows the reminder row. The reminder's text and clickability are set
 * once in onCreate from the stored LogType.
 */
package com.garlaria.knowtheschool_p.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.GroupList;
import com.garlaria.knowtheschool_p.entity.MyGroup;
import com.garlaria.knowtheschool_p.ui.ChatActivity;
import com.garlaria.knowtheschool_p.ui.NewGroupActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GroupListActivity extends BaseActivity {
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_remind)
    private TextView tv_remind;
    @ViewInject(R.id.lin_remind)
    private LinearLayout lin_remind;
    @ViewInject(R.id.lv_group_list)
    private ListView lv_group_list;
    private Cookie cookie = null;
    private GroupList groupList = null;

    /**
     * Created while the activity is constructed, so it is bound to the main looper and may touch
     * views. Message 1 is only sent after groupList has been assigned, so the field is already set
     * when case 1 reads it.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    alertErrorDialog(getResources().getString(R.string.remind_to_user), GroupListActivity.this);
                    break;
                case 1:
                    // A resultType of 0 takes the data path. Any other value shows the server's
                    // message instead and leaves both views as they were.
                    if (groupList.getResultType() == 0) {
                        //普通的解析数据
                        if (groupList.getAppendData().size() > 0) {
                            lin_remind.setVisibility(View.GONE);
                            lv_group_list.setVisibility(View.VISIBLE);
                            // A fresh adapter is built for every response. This is how each reload
                            // replaces what was shown before.
                            lv_group_list.setAdapter(new GroupListAdapter(groupList.getAppendData()));
                        } else { //没有数据
                            lv_group_list.setVisibility(View.GONE);
                            lin_remind.setVisibility(View.VISIBLE);
                        }
                    } else {
                        alertWaring(groupList.getMessage(), GroupListActivity.this);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched in onResume rather than onCreate, so returning from NewGroupActivity
        // or a chat reloads it.
        getGroupList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        x.view().inject(this);
        cookie = new Cookie(this);
        name.setText("讨论组");
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only LogType 3 and LogType 1 change the reminder. Any other value, including the default
        // 0 when nothing is stored, keeps the text and enabled state from the layout.
        if (cookie.getShare().getInt("LogType", 0) == 3) {
            tv_remind.setText("你还没有老师邀请你加入讨论组");
            // A disabled view does not perform clicks, so for LogType 3 tapping the reminder never
            // opens NewGroupActivity.
            tv_remind.setEnabled(false);
        } else if (cookie.getShare().getInt("LogType", 0) == 1) {
            tv_remind.setText("你还没有讨论组，是否创建？");
            tv_remind.setEnabled(true);
        }
        lv_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                //点击ListView 是跳转到群聊的会话界面中
                MyGroup myGroup = new MyGroup();
                // getItemAtPosition returns the adapter's getItem, which is the bean at that index
                // in the parsed list.
                GroupList.AppendDataBean bean = (GroupList.AppendDataBean) parent.getItemAtPosition(position);
                // Numeric and boolean fields become strings by concatenation. For example, an id
                // of 7 becomes "7" and isMy true becomes "true".
                myGroup.setId(bean.getId() + "");
                myGroup.setGroupName(bean.getGroupName());
                myGroup.setHxOwnGroupId(bean.getHxOwnGroupId());
                myGroup.setGroupDesc(bean.getGroupDesc());
                myGroup.setDescInfo(bean.getDescInfo() + "");
                myGroup.setCreateBy(bean.getCreateBy() + "");
                myGroup.setIsMy(bean.isIsMy() + "");
                myGroup.setIsFirst(bean.getIsFirst());
                myGroup.setHasNewNews(bean.getHasNewNews());
                myGroup.setIsHidden(bean.getIsHidden() + "");
                myGroup.setBeginTime(bean.getBeginTime());
                myGroup.setEndTime(bean.getEndTime());
                myGroup.setIsOpenDiscuss(bean.getIsOpenDiscuss() + "");

                // chatType 2 and the bean's HxOwnGroupId, passed as "userId", are sent to the chat
                // screen. Many fields also go as separate extras, and the whole MyGroup object is
                // attached as well. That putExtra overload requires MyGroup to be Serializable or
                // Parcelable.
                Intent intent = new Intent(GroupListActivity.this, ChatActivity.class);
                intent.putExtra("chatType", 2);
                intent.putExtra("userId", myGroup.getHxOwnGroupId());
                intent.putExtra("time", myGroup.getDescInfo());
                intent.putExtra("ismy", myGroup.getIsMy());
                intent.putExtra("BeginTime", myGroup.getBeginTime());
                intent.putExtra("EndTime", myGroup.getEndTime());
                intent.putExtra("IsOpenDiscuss", myGroup.getIsOpenDiscuss());
                intent.putExtra("Id", myGroup.getId());
                intent.putExtra("GroupName", myGroup.getGroupName());
                intent.putExtra("GroupDesc", myGroup.getGroupDesc());
                intent.putExtra("myGroup", myGroup);
                intent.putExtra("IsFirst", myGroup.getIsFirst() + "");
                startActivity(intent);
            }
        });
        tv_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupListActivity.this, NewGroupActivity.class);
                startActivity(intent);
            }
        });
    }


    private void getGroupList() {
        // One timestamp is used both as a form field and inside the token, so the server can
        // recompute the same token from the posted fields.
        final long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();
        // If no UserId has been stored, the request is sent with an empty uid.
        final String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        // The token is the MD5 of uid followed directly by the timestamp. For uid "42" and time
        // 1700000000000, the hashed input is "421700000000000".
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Log.e("TAG", "=====http://api.example/V2.2/JXGroup/GetGroupList?uid=" + uid + "&timestamp=" + time);
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXGroup/GetGroupList")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue calls back on a worker thread, which is why results reach the UI only through
        // handler messages.
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // A failure while reading the body or a malformed reply lands in the catch
                    // block and is reported as message 0, the same as a network failure.
                    groupList = JSON.parseObject(response.body().string(), GroupList.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });

    }

    /**
     * Backs the ListView with the list it was given and shows only each group's name per row.
     */
    private class GroupListAdapter extends BaseAdapter {
        private List<GroupList.AppendDataBean> list = new ArrayList<>();

        public GroupListAdapter(List<GroupList.AppendDataBean> list) {
            // It keeps the caller's list rather than a copy, so it reflects that list as it was
            // when the adapter was created.
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids are only unique within the current
            // list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(GroupListActivity.this).inflate(R.layout.item_group_list_layout, null);
            TextView tv_group_name = (TextView) view.findViewById(R.id.tv_group_name);
            tv_group_name.setText(list.get(position).getGroupName());
            return view;
        }
    }
}
