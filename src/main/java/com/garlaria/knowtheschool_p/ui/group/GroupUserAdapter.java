/*
 * RecyclerView adapter for group members that shows an avatar and name for each item in the
 * inherited mDataList. An item with userId -1100 is drawn from a local image resource with no
 * name. Tapping that item calls addNewMember on the hosting GroupDetailActivity.
 */
package com.garlaria.knowtheschool_p.ui.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.ListBaseAdapter;
import com.garlaria.knowtheschool_p.ui.group.entity.GroupDetail;
import com.garlaria.knowtheschool_p.view.CircleImageView;

public class GroupUserAdapter extends ListBaseAdapter<GroupDetail.AppendDataBean.UsersBean> {
    private LayoutInflater mLayoutInflater;
    private int result;
    public GroupUserAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public  void Type(int result){
        this.result = result;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.gv_item_groupuser, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupDetail.AppendDataBean.UsersBean item = mDataList.get(position);
        ViewHolder viewHolder = ((ViewHolder) holder);
        // -1100 marks the "add member" placeholder item, whose HxGroupId holds an image resource
        if(item.getUserId() !=-1100) {
            ImageLoader.getInstance().displayImage(item.getUserHead(), ((ViewHolder) holder).img);
            viewHolder.tv_title.setText(item.getUserName());
            // Clears any listener left over from a placeholder item, because holders are reused
            // between positions.
            viewHolder.img.setOnClickListener(null);
        }else{
            viewHolder.img.setImageResource(item.getHxGroupId());
            viewHolder.tv_title.setText("");
            viewHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GroupDetailActivity)mContext).addNewMember();
                }
            });
        }
    }
    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            // The view is cast to CircleImageView but stored as a plain ImageView, which is all
            // that binding needs.
            img = (CircleImageView) itemView.findViewById(R.id.gc_gview_image);
            tv_title = (TextView) itemView.findViewById(R.id.gc_gview_text);
        }
    }
}
