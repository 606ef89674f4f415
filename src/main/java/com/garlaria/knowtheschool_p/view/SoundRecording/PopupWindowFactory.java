/*
 * Wraps one PopupWindow around a caller's view, sized to that view's content, and makes showing
 * and dismissing depend on whether it is already up, so repeated show or dismiss calls do nothing.
 */
package com.garlaria.knowtheschool_p.view.SoundRecording;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow around a given content view, shown and dismissed at will (the recording hint).
 */
public class PopupWindowFactory {
    private final PopupWindow mPop;

    public PopupWindowFactory(Context context, View view) {
        mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is given to the popup. A plain ColorDrawable is transparent, so
        // the content view's own look shows through.
        mPop.setBackgroundDrawable(new ColorDrawable());
        // Not focusable, so focus and key input stay with the window underneath.
        mPop.setFocusable(false);
    }

    public PopupWindow getPopupWindow() {
        return mPop;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        // While the popup is already showing, a second call keeps the first position instead of
        // moving it.
        if (mPop.isShowing()) {
            return;
        }
        mPop.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        // Guarded the same way, so dismissing twice, or before any show, does nothing.
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
    }
}
