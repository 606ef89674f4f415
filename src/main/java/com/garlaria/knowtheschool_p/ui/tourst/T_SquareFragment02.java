/*
 * Shows a grid of apps available without login and opens the screen for the item tapped.
 * onActivityCreated shows a loading dialog, calls getApp and sets the click listener. getApp posts
 * an asynchronous request whose callback parses the reply into base_entity and signals the handler
 * with 0 for success or 1 for failure. The handler closes the dialog and either fills the grid or
 * shows the server message. A click picks the target by comparing the item's subscribe key with
 * fixed strings.
 */
package com.garlaria.knowtheschool_p.ui.tourst;

import android.app.Dialog;
import android.content.Intent;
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
import com.garlaria.knowtheschool_p.ui.Get_StudentActivity;
import com.garlaria.knowtheschool_p.ui.ZhinnengCloudeActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.view.DialogFactory;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class T_SquareFragment02 extends Fragment {


    @ViewInject(R.id.gv_data)
    private GridView gv_data;
    private Cookie cookie;
    /**
     * Parsed reply, written on the OkHttp callback thread; the grid gets an adapter only from this
     * reply, so clicks index into its AppendData list.
     */
    private HasApp_Base base_entity;
    private int flag = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from a container are not applied.
        View view = inflater.inflate(R.layout.t_fragment_squre2, null);
        x.view().inject(this, view);
        cookie = new Cookie(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog is shown before the request so that both handler outcomes can close it.
        showLodingDialog();
        getApp();
        gv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position indexes the same AppendData list the SquareAdapter was built
                // from.
                if ("智能考勤".equals(base_entity.getAppendData().get(position).getSubscibeKey())) {//ZNKQ
                    // LogType is read from shared preferences with 0 as the default; the value 3
                    // records an analytics event only, 1 also opens Get_StudentActivity, and any
                    // other value shows a warning.
                    if(cookie.getShare().getInt("LogType", 0)==3) {
                        MobclickAgent.onEvent(getActivity(), "p_kaoqin");
                    }else if(cookie.getShare().getInt("LogType", 0)==1){
                        MobclickAgent.onEvent(getActivity(), "t_kaoqin");
                        startActivity(new Intent(getActivity(), Get_StudentActivity.class));
                    }else{
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("未知用户类型").show();
                    }
                } else if ("云成绩".equals(base_entity.getAppendData().get(position).getSubscibeKey())) {
                    MobclickAgent.onEvent(getActivity(), "cloud");
                    // The item's URL is passed as the "url" extra, which TourstCloudeActivity
                    // reads and loads.
                    startActivity(new Intent(getActivity(), TourstCloudeActivity.class).putExtra("url", base_entity.getAppendData().get(position).getUrl()));
                } else if ("益智读物".equals(base_entity.getAppendData().get(position).getSubscibeKey())) {
                    MobclickAgent.onEvent(getActivity(), "yi_zhi");
                    startActivity(new Intent(getActivity(), TourstYiZhiActivity.class).putExtra("url", base_entity.getAppendData().get(position).getUrl()));
                } else if ("云物联".equals(base_entity.getAppendData().get(position).getSubscibeKey())){
                    startActivity(new Intent(getActivity(), ZhinnengCloudeActivity.class));
                }else if ("放学系统".equals(base_entity.getAppendData().get(position).getSubscibeKey())){
                    MobclickAgent.onEvent(getActivity(),"backschool");//放学
                    startActivity(new Intent(getActivity(), BackSchoolActivity.class));
                }else{
                    // Any key that matches none of the branches above shows a notice dialog.
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText("功能开发中..").setConfirmText("确定").show();
                }
            }
        });
    }

    private void getApp() {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("timestamp", "" + time);
        // tk is MD5Encode_User of the timestamp string, not the MyMD5.MD5Encode used by the news
        // request.
        builder.add("tk", MyMD5.MD5Encode_User("" + time));
        Request request = new Request.
                Builder().
                url("http://zxtapi.schoolapp.example/V2.2/JXCommon/GetNoUserApp").
                post(builder.build()).
                build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure only closes the dialog; the grid stays empty and clicks have
                // nothing to select.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // A body-read or parse exception is caught and reported as code 1, like a
                    // network failure.
                    base_entity = JSON.parseObject(response.body().string(), HasApp_Base.class);
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Runs on the looper of the thread that built the fragment; here the superclass dispatch runs
     * before the switch.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    // ResultType 0 fills the grid; otherwise the server's Message is shown in an
                    // error dialog.
                    if (base_entity.getResultType() == 0) {
                        gv_data.setAdapter(new SquareAdapter(getActivity(), base_entity.getAppendData()));
                    } else {
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText(base_entity.getMessage()).setConfirmText("确定");
                        dialog.show();

                    }
                    break;
                case 1://请求失败
                    CloseLodingDialog();
                    break;
            }
        }
    };

    /**
     * Holds the one loading dialog at a time, replaced by showLodingDialog.
     */
    private Dialog mDialog = null;

    /**
     * Dismisses any earlier dialog before creating a new one, so repeated calls never stack
     * dialogs.
     */
    public void showLodingDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(getActivity(), "加载更多信息..");
        mDialog.show();
    }

    /**
     * Dismisses only a dialog that is still showing; the field keeps its reference.
     */
    public void CloseLodingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
