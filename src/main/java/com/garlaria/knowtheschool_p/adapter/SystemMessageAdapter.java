/*
 * Binds system message items to RecyclerView rows, switching each row between two layouts that
 * live in one item view. mDataList and mContext come from ListBaseAdapter, and each bind reads its
 * item from mDataList by position.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.JXNewsList;

public class SystemMessageAdapter extends ListBaseAdapter<JXNewsList> {
    private LayoutInflater mLayoutInflater;
    private int result;


    public SystemMessageAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }
    public void Type(int result){
        this.result=result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_message_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JXNewsList mNews = mDataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // The top spacer v1 shows on the first row only; both branches set it because holders are
        // reused.
        if (position == 0) {
            viewHolder.v1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.v1.setVisibility(View.GONE);
        }
        // Type "0" shows the short layout with just the time. Any other value, including null,
        // shows the full layout with image, title, text and time. Each branch sets both
        // visibilities, so a reused holder never shows both layouts.
        if ("0".equals(mNews.getTypes())) {
            viewHolder.ll_2.setVisibility(View.VISIBLE);
            viewHolder.ll_1.setVisibility(View.GONE);
            viewHolder.tv_time2.setText(mNews.getCreateTimeStr());
        } else {
            viewHolder.ll_1.setVisibility(View.VISIBLE);
            viewHolder.ll_2.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(mNews.getTypeImgUrl(), viewHolder.img);
            viewHolder.tv_title.setText(mNews.getTitle());
            viewHolder.tv_context.setText(mNews.getInfos());
            viewHolder.tv_time.setText(mNews.getCreateTimeStr());
        }
    }

    /**
     * Looks up each child view once per holder, so binding avoids repeated findViewById calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_1, ll_2;
        private ImageView img;
        private TextView tv_title, tv_context, tv_time, tv_time2;
        private View v1;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_1 = (LinearLayout) itemView.findViewById(R.id.ll_1);
            ll_2 = (LinearLayout) itemView.findViewById(R.id.ll_2);
            img = (ImageView) itemView.findViewById(R.id.img);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_context = (TextView) itemView.findViewById(R.id.tv_context);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_time2 = (TextView) itemView.findViewById(R.id.tv_time2);
            v1 = itemView.findViewById(R.id.v1);
        }
    }
}
