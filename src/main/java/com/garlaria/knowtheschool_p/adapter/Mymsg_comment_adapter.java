/*
 * A ListView adapter for the comments on a message detail screen; it reuses rows through a
 * ViewHoder stored in each view's tag. Each row shows avatar, name, time and comment text. When
 * the comment names a reply target, the text is prefixed with 回复, the target name and a colon, and
 * the name is styled with size and colour spans. The delete icon shows on every row or on none,
 * depending on isMy. Tapping it calls alertComment on the hosting MyPMessageDetailActivity with
 * that comment's ID, so the context must be that activity.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.MynitifctionDetail;
import com.garlaria.knowtheschool_p.ui.MyPMessageDetailActivity;
import com.garlaria.knowtheschool_p.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class Mymsg_comment_adapter extends BaseAdapter {

    private List<MynitifctionDetail.AppendDataBean.CommentListBean> list = new ArrayList<>();

    private Context context;

    /**
     * Unboxed on every getView call, so it must be non-null.
     */
    private Boolean isMy;

    public Mymsg_comment_adapter(List<MynitifctionDetail.AppendDataBean.CommentListBean> list, Context context,Boolean isMY) {
        this.list = list;
        this.context = context;
        this.isMy = isMY;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHoder mhoder;
        // The first call for a row inflates the layout and caches its views in the tag; later
        // calls with a recycled convertView take them back from the tag.
        if (convertView == null) {
            mhoder = new ViewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_detail, null);

            mhoder.img_comment_delete = (ImageView) convertView.findViewById(R.id.img_comment_delete);
            mhoder.img_user_head = (CircleImageView) convertView.findViewById(R.id.img_user_head);
            mhoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mhoder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
            mhoder.tv_comment_info = (TextView) convertView.findViewById(R.id.tv_comment_info);

            convertView.setTag(mhoder);
        } else {
            mhoder = (ViewHoder) convertView.getTag();
        }
            ImageLoader.getInstance().displayImage(list.get(position).getUserHead(),mhoder.img_user_head);

            mhoder.tv_name.setText(list.get(position).getUserName());

        mhoder.tv_comment_time.setText(list.get(position).getCreateTime());
        // The reply form applies only when the target name is neither empty nor the four-letter
        // text "null".
        if (!"".equals(list.get(position).getSendToUserName()) && !"null".equals(list.get(position).getSendToUserName())){
            SpannableString ss2 = new SpannableString("回复"+list.get(position).getSendToUserName()+":"+list.get(position).getInfos());
            // The span range starts at 2, just past the two-character prefix, and runs for the
            // name's length. With name "Li" and text "ok" the string is 回复Li:ok and indices 2 to 3
            // are styled, leaving the prefix, colon and text plain. The size 30 is in pixels, as
            // no dip flag is passed.
            ss2.setSpan(new AbsoluteSizeSpan(30), 2, list.get(position).getSendToUserName().length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The INCLUSIVE_EXCLUSIVE flag here differs from the size span's flag only when text
            // is later inserted at the span's edges, which setText on a fixed string does not do.
            ss2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.back_know_the_school)), 2, list.get(position).getSendToUserName().length()+2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mhoder.tv_comment_info.setText(ss2);
        }else {
            mhoder.tv_comment_info.setText(list.get(position).getInfos());
        }


        // Set both ways because rows are recycled and may carry the other state.
        if (isMy){
            mhoder.img_comment_delete.setVisibility(View.VISIBLE);
        }else {
            mhoder.img_comment_delete.setVisibility(View.GONE);
        }

        // The listener is replaced on each getView so the captured final position matches the row
        // now shown. The ID is turned into a string by prefixing an empty string.
        mhoder.img_comment_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MyPMessageDetailActivity)context).alertComment(""+list.get(position).getId());

            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views so repeated getView calls skip the findViewById lookups.
     */
    private class ViewHoder {
        private ImageView img_comment_delete;
        private CircleImageView img_user_head;
        private TextView tv_name;
        private TextView tv_comment_time;
        private TextView tv_comment_info;
    }


}
