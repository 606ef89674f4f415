/*
 * Builds an unshown progress dialog with the given message that a tap outside does not dismiss;
 * the caller shows and dismisses it.
 */
package com.garlaria.knowtheschool_p.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the app's loading dialogs.
 */
public class DialogFactory {

    /**
     * 创建加载数据窗口
     */
    public static Dialog creatRequestDialog(Context context, String tip) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(tip);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
