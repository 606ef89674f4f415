/*
 * Renders each item as its publish time above a vertical list of article views inflated at bind
 * time; the article views are rebuilt from scratch on every bind, since groups differ in size.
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
import com.garlaria.knowtheschool_p.entity.SchoolNewBaseAdItems;
import com.garlaria.knowtheschool_p.entity.SchoolNewBaseAdNewsList;
import com.garlaria.knowtheschool_p.ui.SchoolNewsActivity;

/**
 * School news rows: one row per publication, listing its articles; tapping an article opens it
 * through SchoolNewsActivity.click.
 */
public class SchoolNewsDataAdapter extends ListBaseAdapter<SchoolNewBaseAdItems> {
    private int result;
    private LayoutInflater mLayoutInflater;

    public SchoolNewsDataAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void Type(int result) {
        this.result = result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_school_news_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SchoolNewBaseAdItems item = mDataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_time.setText(item.getPublishTime());
        // Needed because holders are recycled: without it, the children from the row's previous
        // group would stay and the new ones would be added after them.
        viewHolder.lin_news_list.removeAllViews();
        // getNewsList must not be null; an empty list leaves a row showing only the time.
        for (int i = 0; i < item.getNewsList().size(); i++) {
            // Declared final inside the loop so each listener keeps its own article rather than
            // the last one of the loop.
            final SchoolNewBaseAdNewsList news = item.getNewsList().get(i);
            // Inflated with the container as parent but not attached, so its layout params suit
            // the LinearLayout; addView attaches it afterwards.
            View child = mLayoutInflater.inflate(R.layout.item_school_news_child_layout, viewHolder.lin_news_list, false);
            ImageView img_news = child.findViewById(R.id.img_news);
            TextView tv_news_title = child.findViewById(R.id.tv_news_title);
            ImageLoader.getInstance().displayImage(news.getCoverUrl(), img_news);
            tv_news_title.setText(news.getTitle());
            // The tap throws ClassCastException unless mContext is a SchoolNewsActivity; the id is
            // passed as a string.
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SchoolNewsActivity) mContext).click(news.getId() + "", news.getTitle());
                }
            });
            viewHolder.lin_news_list.addView(child);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time;
        private LinearLayout lin_news_list;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            lin_news_list = itemView.findViewById(R.id.lin_news_list);
        }
    }
}
