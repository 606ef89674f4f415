package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.Role;

import java.util.ArrayList;
import java.util.List;

/**
 * Identities the user can switch to, the chosen one checked.
 */
public class RoleAdapter extends BaseAdapter {
    private List<Role.AppendDataBean> list = new ArrayList<Role.AppendDataBean>();
    private Context context;

    public RoleAdapter(Context context, List<Role.AppendDataBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_layout, null);
            mHoder.cb_check_person = (CheckBox) convertView.findViewById(R.id.cb_check_person);
            mHoder.tv_check_title = (TextView) convertView.findViewById(R.id.tv_check_title);
            convertView.setTag(mHoder);
        } else {
            mHoder = (ViewHoder) convertView.getTag();
        }
        mHoder.cb_check_person.setChecked(list.get(position).isCheck());
        mHoder.tv_check_title.setText(list.get(position).getUserTypeName());
        return convertView;
    }

    private class ViewHoder {
        private CheckBox cb_check_person;
        private TextView tv_check_title;
    }
}
