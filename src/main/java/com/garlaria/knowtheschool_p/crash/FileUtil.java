package com.garlaria.knowtheschool_p.crash;

import java.io.File;

/**
 * File helpers for the crash log.
 */
public class FileUtil {

    /**
     * 删除文件
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
