/*
 * A RecyclerView adapter over the inherited mDataList of message items. Each holder inflates
 * item_message once, and binding switches between two containers inside the row by getTypes().
 * Type 2 shows rl_1 with the message text only; any other type shows ll_2 with avatar, sender
 * name, time and content. Separator view v_1 appears only on the first row.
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
import com.garlaria.knowtheschool_p.entity.MySendMsg;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.view.CircleImageView;

public class MyNotifictionDataAdapter extends ListBaseAdapter<MySendMsg.AppendDataBean.ItemsBean> {
    private LayoutInflater mLayoutInflater;

    private Cookie mCookie;

    /**
     * The inflater is created once here and reused for every new holder; mContext is the field
     * inherited from ListBaseAdapter.
     */
    public MyNotifictionDataAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mCookie = new Cookie(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the adding of the row to the RecyclerView.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MySendMsg.AppendDataBean.ItemsBean itemsBean = mDataList.get(position);
        ViewHolder viewHolder= (ViewHolder) holder;

            // Both branches set visibility because holders are recycled. A holder first bound at
            // position 0 and reused lower down would otherwise keep v_1 showing.
            if (position==0){
                viewHolder.v_1.setVisibility(View.VISIBLE);
            }else {
                viewHolder.v_1.setVisibility(View.GONE);
            }

        // Each branch sets both containers, so a recycled holder never shows both forms. Type 2
        // rows leave the avatar and name views untouched, since ll_2 is hidden anyway.
        if (itemsBean.getTypes()==2){
                viewHolder.ll_2.setVisibility(View.GONE);
                viewHolder.rl_1.setVisibility(View.VISIBLE);
                viewHolder.tv_newmsg.setText(itemsBean.getInfos());
            }else {
                viewHolder.ll_2.setVisibility(View.VISIBLE);
                viewHolder.rl_1.setVisibility(View.GONE);

                ImageLoader.getInstance().displayImage(itemsBean.getUserHead(),viewHolder.img_for_msg);
                viewHolder.tv_name.setText(itemsBean.getUserName());
                // img_for_read is hidden on every non-type-2 row.
                viewHolder.img_for_read.setVisibility(View.GONE);
                viewHolder.tv_for_msg_time.setText(itemsBean.getCreateTime());
                viewHolder.tv_msg_content.setText(itemsBean.getInfos());
            }

    }

    /**
     * Looks up each child view once when the holder is created, so binding only sets values.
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
            img_for_read = (ImageView) itemView.findViewById(R.id.img_for_read);
            tv_for_msg_time = (TextView) itemView.findViewById(R.id.tv_for_msg_time);
            tv_msg_content = (TextView) itemView.findViewById(R.id.tv_msg_content);
            rl_1=(RelativeLayout)itemView.findViewById(R.id.rl_1) ;
            v_1=itemView.findViewById(R.id.v_1) ;
            tv_newmsg=(TextView)itemView.findViewById(R.id.tv_newmsg) ;
            ll_2=(LinearLayout)itemView.findViewById(R.id.ll_2) ;
        }
    }
}
