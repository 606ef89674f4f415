package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.HasApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the apps the user has subscribed to: icon and name.
 */
public class SquareAdapter extends BaseAdapter {
    private List<HasApp> list = new ArrayList<HasApp>();
    private Context context;

    public SquareAdapter(Context context, List<HasApp> list) {
        this.context = context;
        this.list = list;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.gv_service_layout, null);
            mHoder.tv_icon_name = (TextView) convertView.findViewById(R.id.tv_icon_name);
            mHoder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            convertView.setTag(mHoder);
        } else {
            mHoder = (ViewHoder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(list.get(position).getImgUrl(), mHoder.img_icon);
        mHoder.tv_icon_name.setText(list.get(position).getSubscibeKey());
        return convertView;
    }

    private class ViewHoder {
        private TextView tv_icon_name;
        private ImageView img_icon;
    }
}
