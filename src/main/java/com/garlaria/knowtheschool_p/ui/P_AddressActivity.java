/*
 * Shows the signed-in user's contact list. On create it posts the user id, a timestamp and a hash
 * token to the address-list service; the OkHttp callback stores the parsed reply in a field and
 * posts message 1 (parsed) or 0 (failed) to the main-thread handler. On success the handler turns
 * the first group's users into SortModel rows with filledData, sorts them by first letter, binds
 * them to the list, and only then hooks the search box to filterData. The side bar jumps to a
 * letter's first row, and a tapped row opens the detail screen. Back first swaps the result panel
 * back to the option panel before closing.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.JXAddressList_Base;
import com.garlaria.knowtheschool_p.entity.UsersList;
import com.garlaria.knowtheschool_p.ui.group.GroupListActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.view.sortlistview.CharacterParser;
import com.garlaria.knowtheschool_p.view.sortlistview.ClearEditText;
import com.garlaria.knowtheschool_p.view.sortlistview.PinyinComparator;
import com.garlaria.knowtheschool_p.view.sortlistview.SideBar;
import com.garlaria.knowtheschool_p.view.sortlistview.SortAdapter;
import com.garlaria.knowtheschool_p.view.sortlistview.SortModel;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class P_AddressActivity extends BaseActivity {

    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.lin_content)
    private LinearLayout lin_content;
    @ViewInject(R.id.lin_result)
    private LinearLayout lin_result;
    @ViewInject(R.id.lin_op)
    private LinearLayout lin_op;
    @ViewInject(R.id.rel_teacher)
    private RelativeLayout rel_teacher;
    @ViewInject(R.id.rel_group)
    private RelativeLayout rel_group;


    /**
     * Wraps the shared preferences that hold the stored UserId and LogType used to sign each
     * request.
     */
    private Cookie mCookie;
    /**
     * Written on the OkHttp worker thread just before message 1 is sent, and read only by the
     * handler's success branch, so the handler never sees it unset in that branch.
     */
    private JXAddressList_Base jxAddressList_base;
    /**
     * Created on the UI thread, so it is bound to the main looper: messages sent from the network
     * callback are handled here, where views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //失败
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", P_AddressActivity.this);
                    break;
                case 1:
                    //成功
                    CloseLodingDialog();
                    // A result type of 0 is the only case that fills the list; any other value
                    // shows the server's message and leaves lin_content as the layout left it.
                    if (jxAddressList_base.getResultType() == 0) {
                        lin_content.setVisibility(View.VISIBLE);
                        // Only the first element of the append data is read, so users in any later
                        // groups are not shown.
                        SourceDateList = filledData(jxAddressList_base.getAppendData().get(0).getUsers());
                        //排序
                        Collections.sort(SourceDateList, pinyinComparator);
                        adapter = new SortAdapter(P_AddressActivity.this, SourceDateList);
                        sortListView.setAdapter(adapter);
                        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
                        //根据输入框输入值的改变来过滤搜索
                        mClearEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                //若为空（删除为空），用原始数据，否则用过滤后的数据
                                filterData(s.toString());
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count,
                                                          int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });


                    } else {
                        alertWaring(jxAddressList_base.getMessage(), P_AddressActivity.this);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };
    private CharacterParser characterParser;
    private List<SortModel> SourceDateList;
    private ClearEditText mClearEditText;
    private PinyinComparator pinyinComparator;
    private SortAdapter adapter;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher);
        x.view().inject(this);
        name.setText("通讯录");
        tv_back.setText("消息");
        tv_back.setVisibility(View.VISIBLE);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        mCookie = new Cookie(this);
        initViews();
        // Without a network no dialog is shown and no request is made, so the list stays empty and
        // the search box never gets a watcher.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            showLodingDialog("加载更多信息..", this);
            getAddress();
        }

        // Switches from the option panel to the result panel; back() reverses exactly this swap.
        rel_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_op.setVisibility(View.GONE);
                lin_result.setVisibility(View.VISIBLE);
            }
        });

        rel_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(P_AddressActivity.this, GroupListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs before getAddress is called, so characterParser, pinyinComparator and sortListView are
     * set before any reply can reach the handler.
     */
    private void initViews() {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                try {
                    // Before the first successful load adapter is still null, and the exception is
                    // caught here, so touching the side bar early does nothing. A return of -1
                    // means no row starts with that letter, and the list is left where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the row shown (the list may be filtered), not the full list's row at that position
                SortModel model = (SortModel) adapter.getItem(position);
                UsersList usersList = new UsersList();
                // userId was built in filledData from the int id plus "", so parsing it back gives
                // the same number.
                usersList.setId(Integer.parseInt(model.getUserId()));
                usersList.setAccount(model.getAccount());
                usersList.setRealName(model.getName());
                usersList.setHead(model.getHead());
                usersList.setExpandName1(model.getAppellation1());
                usersList.setMobile(model.getMobile());
                usersList.setTel(model.getPhone());
                usersList.setHxuuid(model.getHxuuid());

                // The detail screen reads this extra back with getSerializableExtra under the same
                // "user" key.
                startActivity(new Intent(P_AddressActivity.this, P_TeacherAddressDetailActivity.class)
                        .putExtra("user", usersList));
            }
        });
    }

    /**
     * Builds a form of uid, timestamp, userType and tk, then enqueues it asynchronously. The reply
     * is handled only through handler messages, so the caller must already show the loading dialog
     * that the handler closes.
     */
    public void getAddress() {

        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Missing preferences fall back to an empty uid and a userType of 1.
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("userType", mCookie.getShare().getInt("LogType", 1) + "");
        // The token is the MD5 of uid and timestamp joined as text. For example, uid "12" and time
        // 5000 hash the string "125000", so the server can check it against the timestamp field
        // sent alongside.
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.schoolapp.example/V2.2/JXAddressList/GetList")
                .post(builder.build())
                .build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                try {
                    // Reading or parsing the body can throw; any exception is turned into message
                    // 0, so the dialog is closed and an error is shown instead of the screen
                    // hanging.
                    jxAddressList_base = JSON.parseObject(response.body().string(), JXAddressList_Base.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<UsersList> date) {
        // Copies each user into a new SortModel, keeping the order of the input list; sorting
        // happens afterwards in the caller.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();

            sortModel.setName(date.get(i).getRealName());
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).getRealName());
            // Takes the first character of the pinyin text that getSelling returns for the real
            // name. For example, a result of "zhang" gives "Z".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            sortModel.setHead(date.get(i).getHead());
            sortModel.setAppellation1(date.get(i).getExpandName1());
            sortModel.setAppellation2(date.get(i).getExpandName2());
            sortModel.setAppellation3(date.get(i).getExpandName3());
            sortModel.setAppellation4(date.get(i).getExpandName4());
            sortModel.setAccount(date.get(i).getAccount());
            sortModel.setUserId(date.get(i).getId() + "");
            sortModel.setMobile(date.get(i).getMobile());
            sortModel.setPhone(date.get(i).getTel());
            sortModel.setHxuuid(date.get(i).getHxuuid());
            sortModel.setType(date.get(i).getType());
            sortModel.setCompanyMoblie(date.get(i).getShortPhone());


            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // An empty filter reuses SourceDateList itself rather than a copy, so the sort below
        // reorders the full list in place.
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A row matches if its name contains the text anywhere, or if its pinyin starts
                // with it. Both checks are case-sensitive, so "z" matches pinyin starting "z" but
                // not "Z".
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter is handed the new list each time, so getItem in the click listener follows
        // the filtered rows.
        adapter.updateListView(filterDateList);
    }

    @Event(value = R.id.tv_back, type = View.OnClickListener.class)
    private void tv_back(View view) {
        back();

    }

    /**
     * If the content is hidden or the option panel is showing, the screen closes. Otherwise only
     * the result panel is hidden and the options are shown again.
     */
    public void back() {
        if (!lin_content.isShown()) {
            finish();
        } else {
            if (lin_op.isShown()) {
                finish();
            } else {
                lin_op.setVisibility(View.VISIBLE);
                lin_result.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores the auto-repeat events from holding the key, so one press
        // leads to one back() call.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();

        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start/end and resume/pause are reported in pairs under the same page name so the
        // analytics library can time the visit.
        MobclickAgent.onPageStart("P_AddressActivity");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("P_AddressActivity");
        MobclickAgent.onPause(this);

    }
}
