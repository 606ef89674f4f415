package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Option rows of the half-screen chooser, one text per row.
 */
public class HalfScreenAdapter extends BaseAdapter {
    private List<String> list = new ArrayList<String>();
    private Context context;

    public HalfScreenAdapter(Context context, List<String> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_half_screen_layout, null);
            mHoder.tv_half_item = (TextView) convertView.findViewById(R.id.tv_half_item);
            convertView.setTag(mHoder);
        } else {
            mHoder = (ViewHoder) convertView.getTag();
        }
        mHoder.tv_half_item.setText(list.get(position));
        return convertView;
    }

    private class ViewHoder {
        private TextView tv_half_item;
    }
}
