package com.garlaria.knowtheschool_p.untils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照、相册选图与裁剪: starts the camera, the album or the crop screen for a result
 * (GET_IMAGE_BY_CAMERA, GET_IMAGE_FROM_PHONE, CROP_IMAGE).
 */
public class ImageUtils {

    public static final int GET_IMAGE_BY_CAMERA = 5001;
    public static final int GET_IMAGE_FROM_PHONE = 5002;
    public static final int CROP_IMAGE = 5003;

    /** 拍照图片的文件名 (in LocalUrl.localPhotoCachePath) */
    public static File mPhotoFile;
    public static Uri imageUriFromCamera;
    public static Uri cropImageUri;

    /**
     * 拍照, the picture is written to imageUriFromCamera (a file Uri)
     */
    public static void openCameraImage(Activity activity) {
        File dir = new File(LocalUrl.localPhotoCachePath);
        dir.mkdirs();
        mPhotoFile = new File("IMG_" + System.currentTimeMillis() + ".jpg");
        imageUriFromCamera = Uri.fromFile(new File(dir, mPhotoFile.getPath()));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
        activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
    }

    /**
     * 相册选图, the chosen picture comes back as the result's data Uri
     */
    public static void openLocalImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, GET_IMAGE_FROM_PHONE);
    }

    /**
     * 裁剪, the cropped picture is written to cropImageUri (a new MediaStore image; the media store
     * chooses its file, whose path its DATA column tells)
     */
    public static void cropImage(Activity activity, Uri srcUri) {
        String name = "CROP_" + System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        cropImageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, CROP_IMAGE);
    }

    /**
     * 裁剪相册中的图片
     */
    public static void cropImageLocal(Activity activity, Uri srcUri) {
        cropImage(activity, srcUri);
    }
}
