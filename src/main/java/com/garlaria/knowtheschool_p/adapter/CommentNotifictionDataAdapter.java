/*
 * Feeds a RecyclerView of notifications from the item list kept by the base class, with one
 * item_message layout serving two row shapes. onBindViewHolder picks the shape from the item's
 * type. Type 2 rows show only the notice text inside rl_1. All other rows show the ll_2 block with
 * the sender's head, name, unread marker, send time and text. The constructor creates the Cookie
 * alongside the inflater.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.MyNotifiction;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.view.CircleImageView;

public class CommentNotifictionDataAdapter extends ListBaseAdapter<MyNotifiction.AppendDataBean.ItemsBean> {
    private LayoutInflater mLayoutInflater;
    private Cookie mCookie;
    public CommentNotifictionDataAdapter(Context mContext) {

        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.mCookie= new Cookie(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_message, parent, false));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyNotifiction.AppendDataBean.ItemsBean model = mDataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // v_1 is shown on the first row only. Holders are recycled, so every other position must
        // set it back to GONE, or it would keep the first row's state.
        if (position==0){
            viewHolder.v_1.setVisibility(View.VISIBLE);
        }else {
            viewHolder.v_1.setVisibility(View.GONE);
        }
        // Both branches set the visibility of both ll_2 and rl_1, so a holder reused from a row of
        // the other type is fully switched over. For example, a type 2 item bound into a holder
        // that last showed type 1 hides ll_2 and reveals rl_1.
        if (model.getTypes()==2){
            viewHolder.ll_2.setVisibility(View.GONE);
            viewHolder.rl_1.setVisibility(View.VISIBLE);
            viewHolder.tv_newmsg.setText(model.getInfos());
        }else {
            viewHolder.ll_2.setVisibility(View.VISIBLE);
            viewHolder.rl_1.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(model.getSendUserHead(), viewHolder.img_for_msg);
            viewHolder.tv_name.setText(model.getSendUserName());
            // An isRead of 0 shows the unread marker; any other value hides it.
            if (model.getIsRead()==0){
                viewHolder.img_for_read.setVisibility(View.VISIBLE);
            }else {
                viewHolder.img_for_read.setVisibility(View.GONE);
            }
            viewHolder.tv_for_msg_time.setText(model.getSendTime());
            viewHolder.tv_msg_content.setText(model.getInfos());
        }
    }


    /**
     * Caches the views that either row shape needs, so one holder can display both types.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView img_for_msg;
        private TextView tv_name;
        private ImageView img_for_read;
        private TextView tv_for_msg_time;
        private TextView tv_msg_content;
        private RelativeLayout rl_1;
        private View v_1;
        private TextView tv_newmsg;
        private LinearLayout ll_2;
        public ViewHolder(View itemView) {
            super(itemView);
            img_for_msg = (CircleImageView) itemView.findViewById(R.id.img_for_msg);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            img_for_read =(ImageView)itemView.findViewById(R.id.img_for_read);
            tv_for_msg_time = (TextView) itemView.findViewById(R.id.tv_for_msg_time);
            tv_msg_content = (TextView) itemView.findViewById(R.id.tv_msg_content);
            rl_1 = (RelativeLayout) itemView.findViewById(R.id.rl_1);
            v_1 = (View) itemView.findViewById(R.id.v_1);
            tv_newmsg = (TextView) itemView.findViewById(R.id.tv_newmsg);
            ll_2 = (LinearLayout) itemView.findViewById(R.id.ll_2);

        }
    }
}
