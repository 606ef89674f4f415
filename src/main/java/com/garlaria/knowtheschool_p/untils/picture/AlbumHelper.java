package com.garlaria.knowtheschool_p.untils.picture;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store, grouped by album (bucket), newest first.
 */
public class AlbumHelper {
    private static AlbumHelper instance;

    private ContentResolver cr;
    private final Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
    private boolean hasBuildImagesBucketList = false;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        if (cr != context.getContentResolver()) {
            cr = context.getContentResolver();
            hasBuildImagesBucketList = false;
        }
    }

    /**
     * The albums; refresh reads the media store again instead of returning the list read before
     * (from the same content resolver).
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        return new ArrayList<ImageBucket>(bucketList.values());
    }

    private void buildImagesBucketList() {
        bucketList.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cur != null) {
            int idColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int bucketIdColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int dataColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketNameColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cur.moveToNext()) {
                String bucketId = cur.getString(bucketIdColumn);
                ImageBucket bucket = bucketList.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = cur.getString(bucketNameColumn);
                    bucket.imageList = new ArrayList<ImageItem>();
                    bucketList.put(bucketId, bucket);
                }
                ImageItem imageItem = new ImageItem();
                imageItem.imageId = cur.getString(idColumn);
                imageItem.imagePath = cur.getString(dataColumn);
                bucket.imageList.add(imageItem);
                bucket.count++;
            }
            cur.close();
        }
        hasBuildImagesBucketList = true;
    }
}
