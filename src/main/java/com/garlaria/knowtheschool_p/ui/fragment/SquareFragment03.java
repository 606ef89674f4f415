/*
 * Shows a grouped list of features available to the signed-in user, fetched from a web service.
 * getApp posts the user id, user type, a timestamp and an MD5-derived token, parses the JSON reply
 * into base_entity on the OkHttp worker thread, then posts message 0 or 1 to the handler. On the
 * main thread the handler closes the loading dialog and either fills the list or shows the
 * server's message. Each list row is a group with a grid of items. Tapping an item either opens a
 * screen chosen by the item's name in intentActivity, or opens a detail page. onCreateView must
 * run before onActivityCreated, because getApp reads the cookie created there.
 */
package com.garlaria.knowtheschool_p.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.HasApp_Base02;
import com.garlaria.knowtheschool_p.ui.BackSchoolActivity;
import com.garlaria.knowtheschool_p.ui.CalendarActivity;
import com.garlaria.knowtheschool_p.ui.Get_StudentActivity;
import com.garlaria.knowtheschool_p.ui.GradeCloudeActivity;
import com.garlaria.knowtheschool_p.ui.NetCloudeActivity;
import com.garlaria.knowtheschool_p.ui.NetStudentActivity;
import com.garlaria.knowtheschool_p.ui.NoteActivity;
import com.garlaria.knowtheschool_p.ui.ServiceDetailActivity;
import com.garlaria.knowtheschool_p.ui.YiZhiActivity;
import com.garlaria.knowtheschool_p.ui.ZhinnengCloudeActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.view.DialogFactory;
import com.garlaria.knowtheschool_p.view.MyGridView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 广场
 */
public class SquareFragment03 extends Fragment {

    /**
     * Filled only from handler message 0, once a successful response has been parsed.
     */
    @ViewInject(R.id.lv_data)
    private ListView lv_data;

    @ViewInject(R.id.name)
    private TextView name;
    /**
     * Written on the OkHttp callback thread and read on the main thread by the handler and
     * intentActivity. Each response replaces the whole object.
     */
    private HasApp_Base02 base_entity;
    private int flag =0;
    private Cookie cookie;
    /**
     * Built on the thread that creates the fragment, so messages are handled on the UI thread.
     * Message 0 means the reply was parsed and 1 means a failure. Both close the dialog first so
     * the spinner never stays up.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    // The fragment may be detached by the time the reply arrives, and parsing may
                    // produce no object; either case leaves the list untouched.
                    if (getActivity() == null || base_entity == null) {
                        break;
                    }
                    // A result type of 0 marks success; any other value shows the server's message
                    // in an error dialog instead of a list.
                    if (base_entity.getResultType() == 0) {
                        // A missing group list becomes an empty one, so the adapter reports zero
                        // rows instead of throwing on size().
                        lv_data.setAdapter(new HasServieceAdapter(base_entity.getAppendData() != null
                                ? base_entity.getAppendData() : new ArrayList<HasApp_Base02.AppendDataBean>(), getActivity()));
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(base_entity.getMessage())
                                .setConfirmText("确定")
                                .show();
                    }
                    break;
                case 1:
                    CloseLodingDialog();
                    break;
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_squre3, null);
        // xUtils fills the @ViewInject fields from this view; it must run before name is used, or
        // name is still null.
        x.view().inject(this, view);
        name.setText("广场");
        // getApp reads the user id and type through this object, and onActivityCreated runs after
        // this method.
        cookie = new Cookie(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog is shown before the request starts, so either handler message has a dialog to
        // close.
        showLodingDialog();
        getApp();
    }


    /**
     * One row per group in the reply. Each row holds a grid adapter built over that group's items.
     */
    public class HasServieceAdapter extends BaseAdapter {
        private List<HasApp_Base02.AppendDataBean> list = new ArrayList<>();
        private Context context;


        public HasServieceAdapter(List<HasApp_Base02.AppendDataBean> list, Context context) {
            // Keeps the caller's list reference, replacing the empty list from the field
            // initializer.
            this.list = list;
            this.context = context;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHoder mHoder;
            // The row's views are looked up once and cached in the tag; a recycled row reuses
            // them.
            if (convertView == null) {
                mHoder = new ViewHoder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_serviece_layout, null);
                mHoder.tv_service_base_name = (TextView) convertView.findViewById(R.id.tv_service_base_name);
                mHoder.mg_gv = (MyGridView) convertView.findViewById(R.id.mg_gv);
                mHoder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
                convertView.setTag(mHoder);
            } else {
                mHoder = (ViewHoder) convertView.getTag();
            }
            mHoder.tv_service_base_name.setText(list.get(position).getSname());
            // A fresh grid adapter is made on every bind because a recycled row may now show a
            // different group.
            mHoder.mg_gv.setAdapter(new HasGvServieceAdapter(list.get(position).getItems(), context));

            // The listener is set again on every bind, capturing the current position. A recycled
            // row's grid therefore indexes the group it now shows, and p indexes that group's
            // items.
            mHoder.mg_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int p, long id) {
                    // Items flagged 1 get a dedicated screen picked by name; any other value opens
                    // the generic detail screen with the item's description.
                    if (list.get(position).getItems().get(p).getIsOpen() == 1) {
                        intentActivity(position,p);
                    }else{
                        Intent intent = new Intent(getActivity(), ServiceDetailActivity.class); //新建一个意图对象
                        intent.putExtra("infosDescBeanX",list.get(position).getItems().get(p).getInfosDesc());
                        getActivity().startActivity(intent);
                    }

                }
            });

            // The icon depends on the row's position, not on the data. For example, row 1 gets the
            // second image, and row 4 falls to the default, the same image as row 0.
            switch (position) {
                case 0:   //基础教育
                    mHoder.img_icon.setBackgroundResource(R.drawable.img_gc_jic);
                    break;

                case 1:
                    mHoder.img_icon.setBackgroundResource(R.drawable.img_gc_dazhi);
                    break;

                case 2: //第三方
                    mHoder.img_icon.setBackgroundResource(R.drawable.img_gc_disanf);
                    break;

                default:
                    mHoder.img_icon.setBackgroundResource(R.drawable.img_gc_jic);
                    break;

            }
            return convertView;
        }

        private class ViewHoder {
            private TextView tv_service_base_name;
            private MyGridView mg_gv;
            private ImageView img_icon;
        }


        /**
         * The grid for one group. Its own ViewHoder holds only the label and icon.
         */
        public class HasGvServieceAdapter extends BaseAdapter {
            private List<HasApp_Base02.AppendDataBean.ItemsBean> list = new ArrayList<>();
            private Context context;


            public HasGvServieceAdapter(List<HasApp_Base02.AppendDataBean.ItemsBean> list, Context context) {
                this.list = list;
                this.context = context;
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
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHoder mHoder;
                if (convertView == null) {
                    mHoder = new ViewHoder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.gv_service_layout, null);
                    mHoder.tv_icon_name = (TextView) convertView.findViewById(R.id.tv_icon_name);
                    mHoder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
                    convertView.setTag(mHoder);
                } else {
                    mHoder = (ViewHoder) convertView.getTag();
                }
                // The icon is loaded by Universal Image Loader from the URL the item carries, not
                // from a bundled resource.
                ImageLoader.getInstance().displayImage(list.get(position).getIcon(), mHoder.img_icon);
                mHoder.tv_icon_name.setText(list.get(position).getSname());
                return convertView;
            }

            private class ViewHoder {
                private TextView tv_icon_name;
                private ImageView img_icon;
            }
        }

    }


    /**
     * father_position selects the group and position selects the item within it. The item's name
     * is compared with fixed labels to choose a screen, and several branches forward the item's
     * URL as the "url" extra. Any unmatched name shows an in-development notice. This is reachable
     * only from a grid, and grids exist only after base_entity was set.
     */
    public void intentActivity(int father_position, int position) {
        String subscibeKey = (base_entity.getAppendData().get(father_position).getItems().get(position).getSname());
        if ("智能考勤".equals(subscibeKey)) {
            // The user type comes from shared preferences with a default of 0. Any value other
            // than 3 or 1 ends in the unknown-user warning.
            if (cookie.getShare().getInt("LogType", 0) == 3) {  //家长
                MobclickAgent.onEvent(getActivity(), "p_kaoqin");
                startActivity(new Intent(getActivity(), CalendarActivity.class));
            } else if (cookie.getShare().getInt("LogType", 0) == 1) { //老师
                MobclickAgent.onEvent(getActivity(), "t_kaoqin");
                startActivity(new Intent(getActivity(), Get_StudentActivity.class));
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("未知用户类型")
                        .show();
            }
        } else if ("云成绩".equals(subscibeKey)) {
            MobclickAgent.onEvent(getActivity(), "cloud");
            startActivity(new Intent(getActivity(), GradeCloudeActivity.class)
                .putExtra("url", base_entity.getAppendData().get(father_position).getItems().get(position).getInfosDesc().getUrls()));
        } else if ("益智读物".equals(subscibeKey)) {
            MobclickAgent.onEvent(getActivity(), "yi_zhi");
            startActivity(new Intent(getActivity(), YiZhiActivity.class)
                    .putExtra("url", base_entity.getAppendData().get(father_position).getItems().get(position).getInfosDesc().getUrls()));
        } else if ("云物联".equals(subscibeKey)) {
            startActivity(new Intent(getActivity(), ZhinnengCloudeActivity.class)
                    .putExtra("url", base_entity.getAppendData().get(father_position).getItems().get(position).getInfosDesc().getUrls()));
        } else if ("放学系统".equals(subscibeKey)) {
            MobclickAgent.onEvent(getActivity(), "backschool");
            startActivity(new Intent(getActivity(), BackSchoolActivity.class));
        } else if ("日记".equals(subscibeKey)) {
            startActivity(new Intent(getActivity(), NoteActivity.class));
        } else if ("中小学辅导网".equals(subscibeKey)) {
            startActivity(new Intent(getActivity(), NetStudentActivity.class)
                    .putExtra("url", base_entity.getAppendData().get(father_position).getItems().get(position).getInfosDesc().getUrls()));
        } else if ("大知云校".equals(subscibeKey)) {
            startActivity(new Intent(getActivity(), NetCloudeActivity.class)
                    .putExtra("url", base_entity.getAppendData().get(father_position).getItems().get(position).getInfosDesc().getUrls()));
        } else if ("第1答疑".equals(subscibeKey)) {
            // A companion app is picked per user type. If it is installed it is launched;
            // otherwise its download page opens in the browser through ACTION_VIEW.
            if (cookie.getShare().getInt("LogType", 0) == 3) {   //家长
                if (isPkgInstalled("com.garlaria.question.question_student")) {
                    getPkgName("com.garlaria.question.question_student");
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse("http://manage.example/AppVersion/Download?name=sq");
                    intent.setData(content_url);
                    startActivity(intent);
                }

            } else if (cookie.getShare().getInt("LogType", 0) == 1) { //老师
                if (isPkgInstalled("com.garlaria.question.question_teacher")) {
                    getPkgName("com.garlaria.question.question_teacher");
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse("http://manage.example/AppVersion/Download?name=tq");
                    intent.setData(content_url);
                    startActivity(intent);
                }
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("未知用户类型")
                        .show();
            }

        }else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("功能开发中..")
                    .setConfirmText("确定")
                    .show();
        }

    }


    /**
     * 获取应用列表
     */
    private void getApp() {
        // The same value goes into the timestamp field and into the token, so both describe one
        // instant.
        final long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid =cookie.getShare().getString("UserId","");
        builder.add("uid",uid);
        builder.add("timestamp",time+"");
        builder.add("userType",cookie.getShare().getInt("LogType",0)+"");
        // The token hashes the user id and time joined as text. For example, uid "42" with time
        // 1000 hashes "421000".
        builder.add("tk", MyMD5.MD5Encode_User(uid+time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXCommon/GetUserApp")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // Logs the parameters as a query string for inspection only; the real request sends them
        // as a POST form.
        Log.e("LoginActivity","error"+"http://api.example/V2.2/JXCommon/GetUserApp"+"?uid="+uid+"&timestamp="+time+"&userType="+cookie.getShare().getInt("LogType",0));

        // The callbacks run on an OkHttp worker thread, so they must not touch views and hand off
        // to the handler instead.
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // The body can be read only once. A read or parse exception turns into message
                    // 1, so the dialog still closes.
                    base_entity = JSON.parseObject(response.body().string(), HasApp_Base02.class);
                    handler.sendEmptyMessage(0);
                }catch (Exception e){
                    handler.sendEmptyMessage(1);
                }

            }
        });
    }


    /**
     * Holds the single loading dialog shared by the show and close methods.
     */
    private Dialog mDialog = null;

    /**
     * 显示加载对话框
     */
    public void showLodingDialog() {
        // Dismisses any earlier dialog before making a new one, so repeated calls never stack two
        // spinners.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(getActivity(), "加载更多信息..");
        mDialog.show();

    }

    /**
     * 关闭对话框
     */
    public void CloseLodingDialog() {
        // Dismisses only when the dialog is showing; the reference is kept, and the next show
        // replaces it.
        if ((mDialog != null) && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Returns true only when the package manager has info for the name; NameNotFoundException
     * means the package is absent.
     */
    private boolean isPkgInstalled(String pkgName) {
        PackageInfo packageInfo;
        try {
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
     * Launches the named package's own launch intent, so the companion app opens in its own task.
     * The Intent built on the first line is replaced by the package manager's.
     */
    private void getPkgName(String pkgName) {
        Intent intent = new Intent();
        PackageManager packageManager = getActivity().getPackageManager();
        intent = packageManager.getLaunchIntentForPackage(pkgName);
        // NEW_TASK, CLEAR_TOP and RESET_TASK_IF_NEEDED together bring the other app's task to the
        // front at its launch screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }
}
