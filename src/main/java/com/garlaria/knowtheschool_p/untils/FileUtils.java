package com.garlaria.knowtheschool_p.untils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Temp folder of the picture picker: the chosen pictures, compressed, before upload.
 */
public class FileUtils {

    public static String SDPATH = Environment.getExternalStorageDirectory().getPath()
            + "/KnowTheSchool/formats/";

    /**
     * 保存图片为 SDPATH + picName + ".JPEG"
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        File dir = new File(SDPATH);
        dir.mkdirs();
        File f = new File(dir, picName + ".JPEG");
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除 SDPATH 下的图片
     */
    public static void deleteDir() {
        File[] files = new File(SDPATH).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
