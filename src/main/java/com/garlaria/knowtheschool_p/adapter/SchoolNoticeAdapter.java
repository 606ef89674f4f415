/*
 * Binds notices to RecyclerView rows showing the author's head picture (loaded by URL), author
 * name, creation time text, title and body; each holder finds its views in
 * item_school_notice_layout once.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.ClassNoticeList;
import com.garlaria.knowtheschool_p.view.CircleImageView;

/**
 * School and class notice rows: author, time, title and text.
 */
public class SchoolNoticeAdapter extends ListBaseAdapter<ClassNoticeList> {
    private LayoutInflater mLayoutInflater;

    public SchoolNoticeAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_school_notice_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every view is set on each bind, so nothing from a recycled row's earlier notice stays
        // visible.
        ClassNoticeList item = mDataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // The picture arrives asynchronously through the shared image loader, which LYJApplication
        // initialises at start.
        ImageLoader.getInstance().displayImage(item.getCreateByHead(), viewHolder.img_head);
        viewHolder.tv_name.setText(item.getCreateByName());
        // Shows the time string exactly as the server sent it; nothing is parsed here.
        viewHolder.tv_time.setText(item.getCreateTimeStr());
        viewHolder.tv_title.setText(item.getTitle());
        viewHolder.tv_context.setText(item.getInfos());
    }

    /**
     * Holds the five views looked up once per created row, so binding avoids findViewById.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView img_head;
        private TextView tv_name, tv_time, tv_title, tv_context;

        public ViewHolder(View itemView) {
            super(itemView);
            img_head = itemView.findViewById(R.id.img_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_context = itemView.findViewById(R.id.tv_context);
        }
    }
}
