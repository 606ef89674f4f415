/*
 * Base activity giving subclasses two separate loading-dialog slots, one-call SweetAlert error,
 * success and warning popups, and a back handler for the title bar. Each slot holds at most one
 * dialog: showing again dismisses the old one first, and its own close method dismisses it. All
 * dialogs are built on the activity passed in, not necessarily this one.
 */
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garlaria.knowtheschool_p.view.DialogFactory;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Base activity of the app's screens: loading dialogs, alert dialogs and the title bar's back button.
 */
public class BaseActivity extends FragmentActivity {

    private Dialog mDialog;
    /**
     * A second slot, so two loads can each show and close their own dialog without closing the
     * other's.
     */
    private Dialog mDialog2;

    /**
     * 显示加载数据窗口
     */
    public void showLodingDialog(Activity activity) {
        showLodingDialog("加载中...", activity);
    }

    public void showLodingDialog(String message, Activity activity) {
        // The previous dialog is dismissed before the reference is overwritten, so it is not left
        // on screen.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = DialogFactory.creatRequestDialog(activity, message);
        mDialog.show();
    }

    /**
     * 关闭加载数据窗口
     */
    public void CloseLodingDialog() {
        // Does nothing before the first show or after a close, so repeated calls are harmless.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void showLodingDialog2(Activity activity) {
        if (mDialog2 != null) {
            mDialog2.dismiss();
        }
        mDialog2 = DialogFactory.creatRequestDialog(activity, "加载中...");
        mDialog2.show();
    }

    public void CloseLodingDialog2() {
        if (mDialog2 != null && mDialog2.isShowing()) {
            mDialog2.dismiss();
        }
    }

    public void alertErrorDialog(String message, Activity activity) {
        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(message)
                .setConfirmText("确定")
                .show();
    }

    public void alertSuccess(String message, Activity activity) {
        new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(message)
                .setConfirmText("确定")
                .show();
    }

    /**
     * 成功提示，确定后关闭 finishActivity
     */
    public void alertSuccess(String message, Activity activity, final Activity finishActivity) {
        // A new dialog is created on every call and none is kept in a field.
        new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(message)
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Closes the dialog, then finishes finishActivity, which may differ from
                        // the activity the dialog is shown on.
                        sweetAlertDialog.dismiss();
                        finishActivity.finish();
                    }
                })
                .show();
    }

    public void alertWaring(String message, Activity activity) {
        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(message)
                .setConfirmText("确定")
                .show();
    }

    /**
     * 标题栏返回 (android:onClick="back")
     */
    public void back(View view) {
        // The title bar's layout points its onClick at this method by name, so the method must
        // stay public and take a View.
        finish();
    }
}
