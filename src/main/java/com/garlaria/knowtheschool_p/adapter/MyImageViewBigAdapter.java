package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.untils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of a diary entry's pictures, given as image URLs.
 */
public class MyImageViewBigAdapter extends BaseAdapter {
    private List<String> list = new ArrayList<String>();
    private Context context;

    public MyImageViewBigAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder mHoder;
        if (convertView == null) {
            mHoder = new ViewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_published_grida, null);
            mHoder.item_grida_image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            convertView.setTag(mHoder);
        } else {
            mHoder = (ViewHoder) convertView.getTag();
        }
        mHoder.item_grida_image.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(context) / 3 - 40, Utils.getScreenWidth(context) / 3 - 40));
        ImageLoader.getInstance().displayImage(list.get(position), mHoder.item_grida_image);
        return convertView;
    }

    private class ViewHoder {
        private ImageView item_grida_image;
    }
}
