package com.garlaria.knowtheschool_p.untils.picture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;

import java.util.List;

/**
 * The albums of the picture picker: each with its newest picture, its name and its number of pictures.
 */
public class ImageBucketAdapter extends BaseAdapter {
    private final Context context;
    private final List<ImageBucket> dataList;

    public ImageBucketAdapter(Context context, List<ImageBucket> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image_bucket, parent, false);
            holder.iv = convertView.findViewById(R.id.iv_bucket_cover);
            holder.name = convertView.findViewById(R.id.tv_bucket_name);
            holder.count = convertView.findViewById(R.id.tv_bucket_count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImageBucket item = dataList.get(position);
        holder.name.setText(item.bucketName);
        holder.count.setText("" + item.count);
        holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage("file://" + item.imageList.get(0).imagePath, holder.iv);
        return convertView;
    }

    private static class Holder {
        private ImageView iv;
        private TextView name;
        private TextView count;
    }
}
