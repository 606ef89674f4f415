/*
 * Backs an ExpandableListView of groups and their users in which each child row offers calling and
 * messaging. The SMS icon opens MySendMsgActivity for that user. The phone icon asks for
 * confirmation, then posts a call record over OkHttp with the user id, a timestamp and a hash of
 * both. The network callback runs off the main thread, so it stores the parsed reply in phone_base
 * and posts message 0 (failure) or 1 (reply parsed) to handler. The handler closes the loading
 * dialog and then places the call, requests CALL_PHONE, or shows the server's message.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.entity.JXAddressList;
import com.garlaria.knowtheschool_p.entity.UsersList;
import com.garlaria.knowtheschool_p.ui.MySendMsgActivity;
import com.garlaria.knowtheschool_p.ui.T_AddressActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.view.CircleImageView;
import com.garlaria.knowtheschool_p.view.DialogFactory;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JxAddress_ELV_Adapter extends BaseExpandableListAdapter {

    public List<JXAddressList> list = new ArrayList<>();
    public Context context;
    /**
     * Written by the network callback just before message 1 is sent, and read by handler for that
     * message; it stays null until a reply has been parsed.
     */
    private Base_Entity phone_base = null;
    /**
     * Holds the single loading dialog: showLodingDialog replaces it and CloseLodingDialog
     * dismisses it.
     */
    private Dialog mDialog = null;
    /**
     * Source of the stored UserId read in CreatePhone_Record.
     */
    private Cookie cookie;
    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the adapter. This lets the OkHttp callback hand results back to a thread where
     * dialogs and activities can be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // what 0 means the request failed or its body could not be parsed. what 1 means
            // phone_base holds a parsed reply and the bundle carries the number under "mobile".
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", context);
                    break;
                case 1:
                    CloseLodingDialog();
                    // A result type of 0 leads on to the call; any other value shows phone_base's
                    // message as a warning instead.
                    if (phone_base.getResultType() == 0) {
                        // From API 23, CALL_PHONE is a runtime permission, so it is checked before
                        // dialing; older versions dial directly.
                        if (Build.VERSION.SDK_INT >= 23) {
                            int checkCallPhonePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
                            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                                //判断是否需要 向用户解释，为什么要申请该权限
                                if (ActivityCompat.shouldShowRequestPermissionRationale((T_AddressActivity) context, Manifest.permission.CALL_PHONE)) {
                                    // Both branches request the permission with code 999 from the
                                    // context cast to T_AddressActivity, and no call is placed on
                                    // this path. The cast throws if the adapter was built with any
                                    // other context.
                                    ActivityCompat.requestPermissions((T_AddressActivity) context, new String[]{Manifest.permission.CALL_PHONE}, 999);
                                } else {
                                    ActivityCompat.requestPermissions((T_AddressActivity) context, new String[]{Manifest.permission.CALL_PHONE}, 999);
                                }
                            } else {
                                Intent intent_phone = new Intent(Intent.ACTION_CALL);
                                // The number comes from the message bundle rather than from
                                // phone_base; for example, mobile 12345 becomes tel:12345.
                                Uri data = Uri.parse("tel:" + msg.getData().get("mobile"));
                                intent_phone.setData(data);
                                context.startActivity(intent_phone);
                            }
                        } else {
                            Intent intent_phone = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + msg.getData().get("mobile"));
                            intent_phone.setData(data);
                            context.startActivity(intent_phone);
                        }
                    } else {
                        alertWaring(phone_base.getMessage(), context);
                    }
                    break;
            }

            // Calling super keeps the default delivery to handleMessage or a posted callback after
            // the switch has run.
            super.dispatchMessage(msg);
        }

    };

    public JxAddress_ELV_Adapter(Context context, List<JXAddressList> list) {
        this.context = context;
        this.list = list;
        // The Cookie is built once from the context and reused for every call request.
        cookie = new Cookie(context);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getUsers().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getUsers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A new jx_address_parent2 view is inflated each time. Unlike the other adapter, this
        // group row attaches no check box listener, so its box only mirrors isSelected.
        View group_view = LayoutInflater.from(context).inflate(R.layout.jx_address_parent2, null);
        TextView jx_parent_expand_name = (TextView) group_view.findViewById(R.id.jx_parent_expand_name);
        TextView jx_parent_expand_number = (TextView) group_view.findViewById(R.id.jx_parent_expand_number);
        CheckBox jx_parent_expand_check = (CheckBox) group_view.findViewById(R.id.jx_parent_expand_check);

        jx_parent_expand_name.setText(list.get(groupPosition).getName());
        jx_parent_expand_number.setText(list.get(groupPosition).getUserCount() + " 人");

        View view = group_view.findViewById(R.id.view_1);
        if (groupPosition == 0)
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);

        if (list.get(groupPosition).isSelected()) {
            jx_parent_expand_check.setChecked(true);
        } else {
            jx_parent_expand_check.setChecked(false);
        }

        return group_view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View child_view = LayoutInflater.from(context).inflate(R.layout.jx_address_child, null);
        TextView jx_child_expand_name = (TextView) child_view.findViewById(R.id.jx_child_expand_name);
        CircleImageView jx_child_expand_head = (CircleImageView) child_view.findViewById(R.id.jx_child_expand_head);

        jx_child_expand_name.setText(list.get(groupPosition).getUsers().get(childPosition).getRealName());
        ImageView img_sms = (ImageView) child_view.findViewById(R.id.img_sms);
        ImageView img_phone = (ImageView) child_view.findViewById(R.id.img_phone

        );
        // groupPosition and childPosition are captured as finals, so each listener looks up the
        // user at its row's positions in list at tap time, not at bind time.
        img_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only an empty mobile string stops here with a warning. Any other value goes to
                // the confirmation dialog along with the user's id turned into a string.
                if ("".equals(list.get(groupPosition).getUsers().get(childPosition).getMobile())) {
                    alertWaring("未获取到用户手机", context);
                } else {
                    alertConfirm(context, list.get(groupPosition).getUsers().get(childPosition).getMobile(), list.get(groupPosition).getUsers().get(childPosition).getId() + "");
                }
            }
        });

        img_sms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MySendMsgActivity.class).putExtra("isChoose", true)
                        .putExtra("uid", list.get(groupPosition).getUsers().get(childPosition).getId()).putExtra("uname", list.get(groupPosition).getUsers().get(childPosition).getRealName()));
            }
        });

        // The head URL is loaded asynchronously into the circular view. Unlike the other adapter,
        // no null or tag check comes before the load.
        ImageLoader.getInstance().displayImage(list.get(groupPosition).getUsers().get(childPosition).getHead(), jx_child_expand_head);
        return child_view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Shows a warning-style dialog with the number. Cancel just dismisses it. Confirm dismisses it
     * and, only when NetWorkUtil reports a network, shows the loading dialog and sends the call
     * record; with no network the tap does nothing further.
     */
    private void alertConfirm(final Context context, String mobile, String id) {
        final String id2 = id;
        final String moblie = mobile;
        SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText("确认拨打电话?");
        alertDialog.setContentText(mobile);
        alertDialog.setCancelText("取消");
        alertDialog.setConfirmText("呼叫");
        alertDialog.showCancelButton(true);

        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
            }
        });
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    showLodingDialog("初始化通话..", context);
                    CreatePhone_Record(moblie, id2);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Does nothing when no loading dialog exists or when it is already hidden.
     */
    public void CloseLodingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void alertErrorDialog(String message, Context context) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(message)
                .setConfirmText("确定")
                .show();
    }

    /**
     * Posts uid, timestamp, Mobile, CallUserId and tk as a form. tk is the MD5 of uid followed by
     * that same timestamp; for example, uid 42 and time 1000 hash the string 421000.
     */
    public void CreatePhone_Record(String moblie, String id) {
        final String moblie2 = moblie;
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // An empty string is sent as uid when no UserId is stored.
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("Mobile", moblie);
        builder.add("CallUserId", id);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://school-api.example/V2.2/JXCallHistory/Create")
                .post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once; the outcome arrives later through handler, never as a return
        // value.
        call.enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Any failure to read or parse the body, including a non-JSON reply, falls
                    // into the catch and is reported the same way as a network failure.
                    phone_base = JSON.parseObject(response.body().string(), Base_Entity.class);
                    Message message = new Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", moblie2);
                    message.setData(bundle);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    public void showLodingDialog(String message, Context context) {
        // Any earlier loading dialog is dismissed first, so mDialog never leaves one behind on
        // screen.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(context, message);
        mDialog.show();
    }

    /**
     * Same as alertErrorDialog but with the warning icon; it is used for server messages and for a
     * missing phone number.
     */
    public void alertWaring(String message, Context context) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(message)
                .setConfirmText("确定")
                .show();
    }
}
