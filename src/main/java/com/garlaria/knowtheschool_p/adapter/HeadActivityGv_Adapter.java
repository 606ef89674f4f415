/*
 * Feeds an AdapterView with user heads from a ModelUsers list, in a mode picked by the type passed
 * to the constructor. Type 0 shows every user together with the name. Any other type shows at most
 * six heads and hides the names.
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
import com.garlaria.knowtheschool_p.entity.ModelUsers;
import com.garlaria.knowtheschool_p.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HeadActivityGv_Adapter extends BaseAdapter {
    private List<ModelUsers> publishUsers = new ArrayList<>();
    private Context context;
    private int type = 0;
    public HeadActivityGv_Adapter( List<ModelUsers> publishUsers, Context context,int type) {
        this.publishUsers = publishUsers;
        this.context = context;
        this.type=type;
    }
    @Override
    public int getCount() {
        // The count starts at a cap of 6. Type 0 replaces it with the full list size; other types
        // use the size only when it is below 6. For 9 users, type 1 shows 6 and type 0 shows 9;
        // for 4 users, type 1 shows 4.
        int i=6;
        if (type==0){
            i=publishUsers.size();
        }else {
            if (publishUsers.size()<6){
                i=publishUsers.size();
            }
        }
        return i;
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
        View view= LayoutInflater.from(context).inflate(R.layout.item_head_layout,null);
        CircleImageView circleImageView= (CircleImageView)  view.findViewById(R.id.cv_head);
        ImageLoader.getInstance().displayImage(publishUsers.get(position).getUserHead(), circleImageView);
        TextView tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_username.setText(publishUsers.get(position).getUserName());
        // The name text is set on every row but is only visible for type 0.
        if (type==0){
            tv_username.setVisibility(View.VISIBLE);
        }else {
            tv_username.setVisibility(View.GONE);
        }
        return view;
    }
}
