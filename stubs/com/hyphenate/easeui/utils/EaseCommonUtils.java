package com.hyphenate.easeui.utils;

import android.os.Environment;

/**
 * Stand-in for the Hyphenate EaseUI library's EaseCommonUtils: the external-storage check the app uses.
 */
public class EaseCommonUtils {

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
