/*
 * Shows a grid of school features for the logged-in user and opens the matching screen when one is
 * tapped. onActivityCreated shows a loading dialog and calls getApp, which posts the user's id and
 * type to a server on an OkHttp background thread. The parsed reply is kept in base_entity, and
 * the handler is signalled to fill the grid on the UI thread. Taps are matched by each item's
 * subscibeKey, and the "LogType" preference (3 or 1) picks between parent and teacher variants.
 * Some items launch a separate installed app, or open its download page in a browser when it is
 * missing.
 */
package com.garlaria.knowtheschool_p.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.SquareAdapter;
import com.garlaria.knowtheschool_p.base_entity.HasApp_Base;
import com.garlaria.knowtheschool_p.ui.BackSchoolActivity;
import com.garlaria.knowtheschool_p.ui.CalendarActivity;
import com.garlaria.knowtheschool_p.ui.Get_StudentActivity;
import com.garlaria.knowtheschool_p.ui.GradeCloudeActivity;
import com.garlaria.knowtheschool_p.ui.NetCloudeActivity;
import com.garlaria.knowtheschool_p.ui.NetStudentActivity;
import com.garlaria.knowtheschool_p.ui.YiZhiActivity;
import com.garlaria.knowtheschool_p.ui.ZhinnengCloudeActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.view.DialogFactory;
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

public class SquareFragment02 extends Fragment {
    @ViewInject(R.id.gv_data)
    private GridView gv_data;
    private Cookie cookie;
    private HasApp_Base base_entity;
    private int flag = 0;
    /**
     * Receives results from the network callback so the UI is touched only on the thread the
     * handler was built on. what 0 means base_entity was parsed; what 1 means the request failed
     * or parsing threw.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    // The dialog is closed before the activity check, so the spinner is cleared
                    // even if the grid cannot be filled.
                    CloseLodingDialog();
                    // The reply can arrive after the fragment has left its activity; without this
                    // check the adapter and dialog would get a null context.
                    if (getActivity() == null) {
                        break;
                    }
                    // A resultType of 0 fills the grid from getAppendData. Any other value shows
                    // the server's message in an error dialog, and the grid stays empty.
                    if (base_entity.getResultType() == 0) {
                        gv_data.setAdapter(new SquareAdapter(getActivity(), base_entity.getAppendData()));
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText(base_entity.getMessage()).setConfirmText("确定").show();
                    }
                    break;
                case 1:
                    CloseLodingDialog();
                    break;
            }
        }
    };
    /**
     * Holds the single loading dialog; showLodingDialog replaces it and CloseLodingDialog only
     * hides it.
     */
    private Dialog mDialog = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_squre2, null);
        // xUtils fills @ViewInject fields such as gv_data from this view, so gv_data is null
        // before this call.
        x.view().inject(this, view);
        // Built here rather than at field creation because it needs the activity context, which
        // onCreateView can supply.
        cookie = new Cookie(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog is shown before the request starts, and the handler closes it on either
        // outcome.
        showLodingDialog();
        getApp();
        gv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items can only be tapped after the handler set the adapter from base_entity, so
                // base_entity is non-null here. position indexes the same list the adapter shows.
                String subscibeKey = base_entity.getAppendData().get(position).getSubscibeKey();
               if ("考勤统计".equals(subscibeKey)) {
                    // LogType 3 is treated as a parent and 1 as a teacher; a missing value
                    // defaults to 0 and falls to the unknown-user warning.
                    if (cookie.getShare().getInt("LogType", 0) == 3) {//家长
                        MobclickAgent.onEvent(getActivity(), "p_kaoqin");
                        startActivity(new Intent(getActivity(), CalendarActivity.class));
                    } else if (cookie.getShare().getInt("LogType", 0) == 1) {//老师
                        MobclickAgent.onEvent(getActivity(), "t_kaoqin");
                        startActivity(new Intent(getActivity(), Get_StudentActivity.class));
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("未知用户类型").show();
                    }
                } else if ("云成绩".equals(subscibeKey)) {//云成绩
                    MobclickAgent.onEvent(getActivity(), "cloud");
                    startActivity(new Intent(getActivity(), GradeCloudeActivity.class));
                } else if ("益智读物".equals(subscibeKey)) {//益智读物
                    MobclickAgent.onEvent(getActivity(), "yi_zhi");
                    startActivity(new Intent(getActivity(), YiZhiActivity.class));
                } else if ("云物联".equals(subscibeKey)) {//云物联
                    startActivity(new Intent(getActivity(), ZhinnengCloudeActivity.class));
                } else if ("放学系统".equals(subscibeKey)) {//放学系统
                    MobclickAgent.onEvent(getActivity(), "backschool");
                    startActivity(new Intent(getActivity(), BackSchoolActivity.class));
                } else if ("中小学辅导网".equals(subscibeKey)) {//中小学辅导网
                    // The target page comes from the tapped item's url, passed as the "url" extra,
                    // rather than being fixed in the app.
                    startActivity(new Intent(getActivity(), NetStudentActivity.class).putExtra("url", base_entity.getAppendData().get(position).getUrl()));
                } else if ("大知云校".equals(subscibeKey)) {//大知云校
                    startActivity(new Intent(getActivity(), NetCloudeActivity.class).putExtra("url", base_entity.getAppendData().get(position).getUrl()));
                } else if ("第1答疑".equals(subscibeKey)) {
                    // Parents and teachers get different companion apps and different download
                    // links, chosen by the same LogType test.
                    if (cookie.getShare().getInt("LogType", 0) == 3) {//家长

                        if (isPkgInstalled("com.garlaria.question.question_student")) {
                            getPkgName("com.garlaria.question.question_student");
                        } else {
                            // When the companion app is absent, an ACTION_VIEW intent with the
                            // download link lets the system hand it to a browser.
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("http://manage.school-app.example/AppVersion/Download?name=sq");
                            intent.setData(content_url);
                            startActivity(intent);
                        }

                    } else if (cookie.getShare().getInt("LogType", 0) == 1) {//老师

                        if (isPkgInstalled("com.garlaria.question.question_teacher")) {
                            getPkgName("com.garlaria.question.question_teacher");
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("http://manage.school-app.example/AppVersion/Download?name=tq");
                            intent.setData(content_url);
                            startActivity(intent);
                        }

                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("未知用户类型").show();
                    }
                } else {
                    // Any key not matched above gets this notice instead of a screen, so new
                    // server-side items do not crash the tap handler.
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText("功能开发中..").setConfirmText("确定").show();
                }
            }
        });
    }

    /**
     * 获取所有应用
     */
    private void getApp() {
        // The same millisecond value is sent as timestamp and mixed into tk, so the two must come
        // from one reading.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // An empty uid is sent if no user id is stored, and the server's resultType decides the
        // outcome.
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("userType", cookie.getShare().getInt("LogType", 0) + "");
        // tk hashes uid and time joined as text; for uid "42" and time 1000 the hashed input is
        // "421000".
        builder.add("tk", MyMD5.MD5Encode_User(uid + time));
        final Request request = new Request.Builder()
                .url("http://api.school-app.example/V2.2/JXCommon/GetUserApp")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the request off the main thread, so these callbacks must only post to the
        // handler and not touch views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // The body is read and parsed here in the background, and base_entity is
                    // assigned before message 0 is sent, so the handler sees the new value.
                    base_entity = JSON.parseObject(response.body().string(), HasApp_Base.class);
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    // Read or JSON errors are reported like network failures: the dialog closes
                    // and no grid is shown.
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * 加载数据窗口
     */
    public void showLodingDialog() {
        // Dismissing any earlier dialog first keeps one loading dialog on screen if this is called
        // again.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(getActivity(), "加载更多信息..");
        mDialog.show();
    }

    /**
     * 关闭加载数据窗口
     */
    public void CloseLodingDialog() {
        // The reference is kept after dismissing, so a later showLodingDialog still finds and
        // clears it.
        if (mDialog != null) {
            if (mDialog.isShowing())
                mDialog.dismiss();
        }
    }

    /**
     * @return 是否安装
     */
    private boolean isPkgInstalled(String pkgName) {
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws NameNotFoundException for an uninstalled package; the catch
            // turns that into null, so the method returns false.
            packageInfo = getActivity().getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * 启动第三方应用
     */
    private void getPkgName(String pkgName) {
        Intent in = new Intent();
        PackageManager packageManager = getActivity().getPackageManager();
        in = packageManager.getLaunchIntentForPackage(pkgName);
        // NEW_TASK starts the other app in its own task, and CLEAR_TOP with RESET_TASK_IF_NEEDED
        // bring that task to its launch screen instead of a stale one.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        startActivity(in);
    }

}
