package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.Weather;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the weather icons a diary entry can be tagged with.
 */
public class GridWeatherAdapter extends BaseAdapter {
    private List<Weather.AppendDataBean> list = new ArrayList<Weather.AppendDataBean>();
    private Context context;

    public GridWeatherAdapter(Context context, List<Weather.AppendDataBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_weather_layout, null);
            mHoder.img_weather = (ImageView) convertView.findViewById(R.id.img_weather);
            convertView.setTag(mHoder);
        } else {
            mHoder = (ViewHoder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(list.get(position).getImages(), mHoder.img_weather);
        return convertView;
    }

    private class ViewHoder {
        private ImageView img_weather;
    }
}
