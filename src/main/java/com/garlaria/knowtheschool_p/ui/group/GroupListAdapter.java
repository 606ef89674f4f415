package com.garlaria.knowtheschool_p.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.ui.group.entity.GroupList;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {

    private List<GroupList.AppendDataBean> appendDataBeanList = new ArrayList<>();
    private Context context = null;

    public GroupListAdapter(List<GroupList.AppendDataBean> appendDataBeanList, Context context) {
        this.appendDataBeanList = appendDataBeanList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return appendDataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return appendDataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder mHoder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_for_gonggao_layout, null);
            mHoder = new ViewHoder();
            mHoder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            mHoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mHoder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            mHoder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            mHoder.img_isred = (ImageView) convertView.findViewById(R.id.img_isred);
            mHoder.img_content = (ImageView) convertView.findViewById(R.id.img_content);
            convertView.setTag(mHoder);
        } else {
            mHoder = (ViewHoder) convertView.getTag();
        }
        mHoder.tv_time.setText(appendDataBeanList.get(position).getCreateTime());
        mHoder.tv_name.setText(appendDataBeanList.get(position).getUserName());
        mHoder.tv_content.setText(appendDataBeanList.get(position).getInfos());
        mHoder.tv_title.setText(appendDataBeanList.get(position).getTitle());
        if (appendDataBeanList.get(position).getIsRead()==0){
            mHoder.img_isred.setVisibility(View.VISIBLE);
        }else {
            mHoder.img_isred.setVisibility(View.GONE);
        }
        if (appendDataBeanList.get(position).getImageList().size() > 0) {
            ImageLoader.getInstance().displayImage((String) appendDataBeanList.get(position).getImageList().get(0), mHoder.img_content);
        }
        return convertView;
    }

    private class ViewHoder {
        private TextView tv_time;
        private TextView tv_name;
        private TextView tv_title;
        private ImageView img_content;
        private TextView tv_content;
        private ImageView img_isred;
    }

}
