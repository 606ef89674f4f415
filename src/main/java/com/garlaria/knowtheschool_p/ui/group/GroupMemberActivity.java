/*
 * Shows the members of a group passed in through the launching intent and lets the user delete
 * some of them through the server. onCreate moves the leader entry into the header views, converts
 * the other members with filledData, sorts them by initial letter and binds them to the list. The
 * img_add menu opens HalfActivity; result 2 turns on selection mode, item taps toggle each row's
 * check flag, and tv_add sends the checked user ids through DeleteMember. The OkHttp callback
 * stores the parsed reply in base_entity and posts to handler, which on success removes the
 * checked rows, broadcasts "refresh" and shows a dialog that closes the screen. SourceDateList is
 * the state shared by the adapter, the item click listener and dea_forData.
 */
package com.garlaria.knowtheschool_p.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.ui.HalfActivity;
import com.garlaria.knowtheschool_p.ui.group.entity.GroupDetail;
import com.garlaria.knowtheschool_p.ui.group.entity.UsersBeanSort;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.Utils;
import com.garlaria.knowtheschool_p.view.CircleImageView;
import com.garlaria.knowtheschool_p.view.MyScrollView;
import com.garlaria.knowtheschool_p.view.sortlistview.CharacterParser;
import com.garlaria.knowtheschool_p.view.sortlistview.UserBeanPinyinComparator;
import com.garlaria.knowtheschool_p.view.sortlistview.UserBeanSortAdapter;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GroupMemberActivity extends BaseActivity {
    /**
     * Created in initViews, which onCreate runs before filledData so that the parser exists when
     * names are converted.
     */
    private CharacterParser characterParser;
    private UserBeanSortAdapter adapter;
    private UserBeanPinyinComparator pinyinComparator;


    private ListView sortListView;
    /**
     * Sorted list behind the adapter; item clicks toggle its check flags, and dea_forData reads
     * them to build the request and later removes the checked rows.
     */
    private List<UsersBeanSort> SourceDateList;


    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.head)
    private CircleImageView head;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.img_add)
    private ImageView img_add;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.scrollView)
    private MyScrollView scrollView;
    /**
     * Raw member list from the "userbean" extra; onCreate removes the leader entry before the rest
     * are converted for the list.
     */
    List<GroupDetail.AppendDataBean.UsersBean> list = new ArrayList<>();
    /**
     * Group id from the intent; it is sent with the delete request and passed on to
     * CreateGroupActivity when inviting.
     */
    private String HxOwnGroupId = "";
    private Cookie mCookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        x.view().inject(this);
        name.setText("组成员");
        tv_back.setText("消息");
        tv_back.setVisibility(View.VISIBLE);
        tv_add.setText("删除");
        img_add.setBackgroundResource(R.drawable.img_dingbul_yuandian);
        // Unchecked cast: the extra must be a serializable List of UsersBean, and a missing extra
        // gives null, which fails at list.size() below.
        list = (List<GroupDetail.AppendDataBean.UsersBean>) getIntent().getSerializableExtra("userbean");
        HxOwnGroupId = getIntent().getStringExtra("HxOwnGroupId");
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(GroupMemberActivity.this);
        mCookie = new Cookie(this);
        // Must run before filledData and the sort, because it creates characterParser and
        // pinyinComparator.
        initViews();
        for (int i = 0; i < list.size(); i++) {
            // The leader goes into the header avatar and title instead of the sorted list; tv_name
            // is shown only when the leader is the current user (getIsMy() == 1).
            if (list.get(i).getIsLeader() == 1) {
                ImageLoader.getInstance().displayImage(list.get(i).getUserHead(), head);
                title.setText(list.get(i).getUserName());
                if (list.get(i).getIsMy() == 1) {
                    tv_name.setVisibility(View.VISIBLE);
                } else {
                    tv_name.setVisibility(View.GONE);
                }
                list.remove(i);
            }
        }

        SourceDateList = filledData(list);
        // 根据a-z进行排序
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new UserBeanSortAdapter(this, SourceDateList);
        sortListView
                .setAdapter(adapter);
        // Starts in normal mode; onActivityResult sets the flag to true only when the menu returns
        // result code 2.
        adapter.setFlag(false);
        Utils.setListViewHeight(sortListView);

        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(GroupMemberActivity.this, HalfActivity.class);
                // These labels are shown by HalfActivity; onActivityResult acts on result codes 1
                // and 2 for request 1002.
                List<String> list = new ArrayList<String>();
                list.add("邀请新成员");
                list.add("删除组成员");
                intent.putExtra("listvalue", (Serializable) list);
                startActivityForResult(intent, 1002);
            }
        });
        scrollView.smoothScrollTo(0, 20);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true means send the checked ids to the server; the local rows are removed only
                // after the server reports success.
                dea_forData(true);
            }
        });
        // The menu button appears only when the stored LogType is 1 and the caller passed isIsMy
        // as true; otherwise it keeps its layout visibility.
        if (mCookie.getShare().getInt("LogType", 0) == 1 && getIntent().getBooleanExtra("isIsMy", false)) {
            img_add.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With true, the checked user ids are joined with commas, keeping a trailing comma: checked
     * ids 12 and 40 give "12,40,". No checked row gives "", which shows a warning and sends no
     * request. With false, the checked rows are removed from the local list.
     */
    private void dea_forData(boolean isFindData) {
        if (isFindData) {
            String member = "";
            for (int i = 0; i < SourceDateList.size(); i++) {
                if (SourceDateList.get(i).isCheck()) {
                    member = member + SourceDateList.get(i).getUserId() + ",";
                }
            }
            if (!"".equals(member)) {
                showLodingDialog(this);
                DeleteMember(member, HxOwnGroupId);
            } else {
                alertWaring("请选择要删除的组员", GroupMemberActivity.this);
            }
        } else {
            for (int i = 0; i < SourceDateList.size(); i++) {
                if (SourceDateList.get(i).isCheck()) {
                    // The i-- re-checks the row that shifts into slot i: if rows 2 and 3 are
                    // checked, removing row 2 moves the old row 3 into slot 2, and the decrement
                    // makes the loop visit it.
                    SourceDateList.remove(i);
                    i--;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<UsersBeanSort> filledData(List<GroupDetail.AppendDataBean.UsersBean> date) {
        // Each member is copied into a new UsersBeanSort with its check flag cleared, so every row
        // starts unselected.
        List<UsersBeanSort> mSortList = new ArrayList<UsersBeanSort>();
        for (int i = 0; i < date.size(); i++) {
            UsersBeanSort sortModel = new UsersBeanSort();
            sortModel.setUserName(date.get(i).getUserName());
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i)
                    .getUserName());
            // The first character of the pinyin, upper-cased, becomes the section letter. If
            // getSelling returns "zhangsan", the letter is "Z"; a name whose pinyin starts with a
            // digit or symbol gets "#". An empty pinyin string would make substring throw.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            sortModel.setUserHead(date.get(i).getUserHead());
            sortModel.setHxGroupId(date.get(i).getHxGroupId());
            sortModel.setHxOwnGroupId(date.get(i).getHxOwnGroupId());
            sortModel.setIsLeader(date.get(i).getIsLeader());
            sortModel.setUserId(date.get(i).getUserId());
            sortModel.setIsMy(date.get(i).getIsMy());
            sortModel.setCheck(false);
            sortModel.setHxUserName(date.get(i).getHxUserName());
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    private void initViews() {
        // Both objects must exist before filledData and Collections.sort run in onCreate.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new UserBeanPinyinComparator();
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row flips its check flag, then the same list is handed back to the
                // adapter so the row redraws.
                if (SourceDateList.get(position).isCheck()) {
                    SourceDateList.get(position).setCheck(false);
                } else {
                    SourceDateList.get(position).setCheck(true);
                }
                adapter.updateListView(SourceDateList);
            }
        });


    }


    @Event(value = 2131493581, type = View.OnClickListener.class)
    private void tv_back(View view) {
        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1002 is the img_add menu. Result 1 opens CreateGroupActivity for this existing
        // group and closes this screen; result 2 enters delete mode by turning on the adapter
        // flag, hiding the menu and showing the delete button.
        if (requestCode == 1002) {
            if (resultCode == 1) {
                Intent intent = new Intent(GroupMemberActivity.this, CreateGroupActivity.class);
                intent.putExtra("isNotNewGroup", true);
                intent.putExtra("HxOwnGroupId", HxOwnGroupId);
                startActivity(intent);
                finish();
            }
            if (resultCode == 2) {
                adapter.setFlag(true);
                img_add.setVisibility(View.GONE);
                tv_add.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * The form is signed with tk = MD5 of uid followed by the timestamp, so uid "7" at time 1000
     * gives MD5Encode("71000"). uid falls back to "" when no UserId is stored. The call runs on
     * OkHttp's own thread, so results reach the UI only through handler messages.
     */
    private void DeleteMember(String JoinUserIds, String HxOwnGroupId) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("JoinUserIds", "" + JoinUserIds);
        builder.add("HxOwnGroupId", "" + HxOwnGroupId);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Log.e("TAG", "=====http://api.school.example/V2.2/JXGroup/LostUsers?uid=" + uid + "&JoinUserIds=" + JoinUserIds + "&HxOwnGroupId=" + HxOwnGroupId + "&timestamp=" + time);
        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/JXGroup/LostUsers")
                .post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String str = "";
                try {
                    str = response.body().string();
                    // base_entity is written here on the OkHttp thread and read by handler case 1;
                    // any exception while reading or parsing sends message 0 instead.
                    base_entity = JSON.parseObject(str, Base_Entity.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    private Base_Entity base_entity = null;
    /**
     * Runs on the main thread. Message 0 means a network or parse failure and shows the generic
     * error. Message 1 means a parsed reply, and a resultType of 0 counts as success.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog(getResources().getString(R.string.remind_to_user), GroupMemberActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    if (base_entity.getResultType() == 0) {
                        // Removes the checked rows locally to match the server. The "refresh"
                        // broadcast reaches any receiver registered for that action.
                        dea_forData(false);
                        Intent intentBroad = new Intent();
                        intentBroad.setAction("refresh");
                        sendBroadcast(intentBroad);
                        alertSuccess2("删除成功", GroupMemberActivity.this);
                    } else {
                        alertWaring(base_entity.getMessage(), GroupMemberActivity.this);
                    }
                    break;
            }
        }
    };

    /**
     * Confirming this dialog also closes the activity, so the screen closes after a successful
     * delete.
     */
    public void alertSuccess2(String message, Context context) {
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(message)
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        finish();
                    }
                })
                .show();
    }
}
