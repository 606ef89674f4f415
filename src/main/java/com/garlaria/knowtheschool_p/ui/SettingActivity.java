package com.garlaria.knowtheschool_p.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.DemoHelper;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.ui.tourst.TourstActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置：修改密码、退出登录
 */
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.name)
    private TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((LYJApplication) getApplication()).addActivity(this);
        x.view().inject(this);
        name.setText("设置");
    }

    @Event(value = R.id.setting_pwd, type = View.OnClickListener.class)
    private void modifyPwd(View view) {
        startActivity(new Intent(this, ModityPwdActivity.class));
    }

    @Event(value = R.id.setting_logout, type = View.OnClickListener.class)
    private void logout(View view) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.Are_logged_out));
        pd.show();
        DemoHelper.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        Cookie cookie = new Cookie(SettingActivity.this);
                        cookie.set("username", "");
                        cookie.set("password", "");
                        cookie.set("login_state", false);
                        Intent intent = new Intent(SettingActivity.this, TourstActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        ((LYJApplication) getApplication()).finishActivity();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        alertErrorDialog("退出失败", SettingActivity.this);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
