/*
 * Feeds a RecyclerView of comment messages. The base class holds the item list; onCreateViewHolder
 * inflates one item_newmsg_message row per holder, and onBindViewHolder copies the sender's head
 * picture, name, creation time and comment text of the item at that position into that holder's
 * views. The constructor builds the inflater and the Cookie once from the given Context and also
 * fills the base class's mContext.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.MyNewMsg;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.view.CircleImageView;

public class CommentNewMSGAdapter extends ListBaseAdapter<MyNewMsg.AppendDataBean.ItemsBean> {
    private LayoutInflater mLayoutInflater;
    private Cookie mCookie;
    public CommentNewMSGAdapter(Context mContext) {

        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.mCookie= new Cookie(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent so its layout parameters apply, but it is not
        // attached, because RecyclerView adds the view itself.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_newmsg_message, parent, false));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyNewMsg.AppendDataBean.ItemsBean model = mDataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // The shared ImageLoader loads the head picture into the circular view. Because holders
        // are recycled, the head address is passed again on every bind.
        ImageLoader.getInstance().displayImage(model.getSendUserHead(), viewHolder.img_for_msg);
        viewHolder.tv_name.setText(model.getSendUserName());
        viewHolder.tv_for_msg_time.setText(model.getCreateTime());
        viewHolder.tv_msg_content.setText(model.getCommentInfos());
    }


    /**
     * Holds the views of one row, looked up once when the holder is created so that binding needs
     * no further findViewById calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView img_for_msg;
        private TextView tv_name;
        private TextView tv_for_msg_time;
        private TextView tv_msg_content;
        private RelativeLayout rl_1;
        private View v_1;
        private LinearLayout ll_2;
        public ViewHolder(View itemView) {
            super(itemView);
            img_for_msg = (CircleImageView) itemView.findViewById(R.id.img_for_msg);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_for_msg_time = (TextView) itemView.findViewById(R.id.tv_for_msg_time);
            tv_msg_content = (TextView) itemView.findViewById(R.id.tv_msg_content);
            rl_1 = (RelativeLayout) itemView.findViewById(R.id.rl_1);
            v_1 = (View) itemView.findViewById(R.id.v_1);
            ll_2 = (LinearLayout) itemView.findViewById(R.id.ll_2);


        }
    }
}
