/*
 * Feeds an AdapterView with one item per PublishUser, each showing the user's name and head
 * picture in a circular view; the item count equals the list size.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.PublishUser;
import com.garlaria.knowtheschool_p.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HeadGv_Adapter extends BaseAdapter {
    private List<PublishUser> publishUsers = new ArrayList<>();
    private Context context;

    /**
     * The list is stored by reference, so later changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public HeadGv_Adapter( List<PublishUser> publishUsers, Context context) {
        this.publishUsers = publishUsers;
        this.context = context;
    }
    @Override
    public int getCount() {
        return publishUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return publishUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new item_head_layout without a parent and ignores convertView; the
        // picture is loaded through the shared ImageLoader instance.
        View view= LayoutInflater.from(context).inflate(R.layout.item_head_layout,null);
        CircleImageView circleImageView= (CircleImageView)  view.findViewById(R.id.cv_head);
        TextView tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_username.setText(publishUsers.get(position).getName());
        ImageLoader.getInstance().displayImage(publishUsers.get(position).getHead(), circleImageView);
        return view;
    }
}
