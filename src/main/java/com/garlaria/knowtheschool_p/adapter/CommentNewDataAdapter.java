/*
 * Lists NewsDataPageItem entries in a RecyclerView; each row shows an optional cover image, the
 * title, read count, publish time and support count. The first row also reveals a header block of
 * shortcut entries. Clicking one records an analytics event through MobclickAgent and starts
 * another screen from mContext. Two of these entries choose their target screen from the integer
 * LogType in the store returned by Cookie.getShare(). That value is read at click time, so a
 * change to it takes effect without rebinding. Every row other than position 0 hides the header.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.NewsDataPageItem;
import com.garlaria.knowtheschool_p.ui.HomeworkActivity;
import com.garlaria.knowtheschool_p.ui.MyMessageActivity;
import com.garlaria.knowtheschool_p.ui.MyPMessageActivity;
import com.garlaria.knowtheschool_p.ui.Homework_TActivity;
import com.garlaria.knowtheschool_p.ui.GarlariaActivity;
import com.garlaria.knowtheschool_p.ui.SchoolNewsActivity;
import com.garlaria.knowtheschool_p.ui.SchoolNoticeActivity;
import com.garlaria.knowtheschool_p.ui.SchooolNoticeActivity;
import com.garlaria.knowtheschool_p.ui.VoteActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.umeng.analytics.MobclickAgent;

public class CommentNewDataAdapter extends ListBaseAdapter<NewsDataPageItem> {

    private LayoutInflater mLayoutInflater;
    private Cookie mCookie;

    public CommentNewDataAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        // Built once per adapter from the context and used only inside the header click handlers.
        mCookie = new Cookie(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(
                R.layout.item_news_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        final NewsDataPageItem item = mDataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Only the exact empty string hides the cover. A null URL is not equal to "", so it still
        // goes to ImageLoader.
        if (!"".equals(item.getCoverUrl())) {
            viewHolder.news_img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.getCoverUrl(), viewHolder.news_img);
        } else {
            viewHolder.news_img.setVisibility(View.GONE);
        }
        viewHolder.tv_news_title.setText(item.getTitle());
        // Appending "" turns each count into a String, so setText receives text rather than a
        // number.
        viewHolder.tv_news_number.setText(item.getReadCount() + "");
        viewHolder.tv_news_time.setText(item.getPublishTime());
        viewHolder.tv_news_zan.setText(item.getSupportCount() + "");
        // The first item also carries the header with the shortcut entries
        if (position == 0) {
            viewHolder.head_lin.setVisibility(View.VISIBLE);
            // Handlers are attached only while position 0 is bound. A recycled holder showing
            // another row keeps any old handlers, but they sit inside the hidden header and cannot
            // be clicked.
            viewHolder.vote_lin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The event is recorded before the screen starts, so it is logged even if
                    // starting the activity fails.
                    MobclickAgent.onEvent(mContext, "question");
                    mContext.startActivity(new Intent(mContext,
                            VoteActivity.class));
                }
            });
            viewHolder.ll_gg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "classnotice");
                    mContext.startActivity(new Intent(mContext,
                            SchooolNoticeActivity.class));
                }
            });
            viewHolder.activity_lin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "activity");
                    mContext.startActivity(new Intent(mContext,
                            GarlariaActivity.class));
                }
            });
            viewHolder.ll_sgg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "shoolnotice");
                    mContext.startActivity(new Intent(mContext,
                            SchoolNoticeActivity.class));
                }
            });
            viewHolder.lin_news.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "shcoolnews");
                    mContext.startActivity(new Intent(mContext,
                            SchoolNewsActivity.class));
                }
            });
            viewHolder.ll_zy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "zuoye");
                    // LogType 3 opens HomeworkActivity and 1 opens Homework_TActivity. Any other
                    // value, including the default 0 when the key is absent, starts nothing,
                    // although the event has already been logged.
                    if (mCookie.getShare().getInt("LogType", 0) == 3) {
                        mContext.startActivity(new Intent(mContext,
                                HomeworkActivity.class));
                    } else if (mCookie.getShare().getInt("LogType", 0) == 1) {
                        mContext.startActivity(new Intent(mContext,
                                Homework_TActivity.class));
                    }

                }
            });
            // Unlike the other header entries, this one records no analytics event.
            viewHolder.lin_notification.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The same LogType rule applies here: 3 opens MyPMessageActivity, 1 opens
                    // MyMessageActivity, and any other value does nothing.
                    if (mCookie.getShare().getInt("LogType", 0) == 3) {
                        mContext.startActivity(new Intent(mContext,
                                MyPMessageActivity.class));
                    } else if (mCookie.getShare().getInt("LogType", 0) == 1) {
                        mContext.startActivity(new Intent(mContext,
                                MyMessageActivity.class));
                    }
                }
            });

        } else {
            // Hidden on every other row so that a recycled holder which last showed position 0
            // does not carry the header into the body of the list.
            viewHolder.head_lin.setVisibility(View.GONE);
        }

    }

    /**
     * Caches the row views once. The header views exist in every inflated row and are made visible
     * only at position 0.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView news_img;
        private TextView tv_news_title;
        private TextView tv_news_number;
        private TextView tv_news_time;
        private TextView tv_news_zan;
        private LinearLayout vote_lin;
        private LinearLayout ll_gg;
        private LinearLayout ll_sgg;
        private LinearLayout ll_zy;
        private LinearLayout activity_lin;
        private LinearLayout head_lin;
        private LinearLayout lin_news;
        private LinearLayout lin_notification;

        public ViewHolder(View itemView) {
            super(itemView);
            news_img = (ImageView) itemView.findViewById(R.id.news_img);
            tv_news_title = (TextView) itemView.findViewById(R.id.tv_news_title);
            tv_news_time = (TextView) itemView.findViewById(R.id.tv_news_time);
            tv_news_number = (TextView) itemView.findViewById(R.id.tv_news_number);
            tv_news_zan = (TextView) itemView.findViewById(R.id.tv_news_zan);
            vote_lin = (LinearLayout) itemView.findViewById(R.id.vote_lin);
            ll_gg = (LinearLayout) itemView.findViewById(R.id.ll_gg);
            ll_sgg = (LinearLayout) itemView.findViewById(R.id.ll_sgg);
            ll_zy = (LinearLayout) itemView.findViewById(R.id.ll_zy);
            activity_lin = (LinearLayout) itemView.findViewById(R.id.activity_lin);
            head_lin = (LinearLayout) itemView.findViewById(R.id.head_lin);
            lin_news = (LinearLayout) itemView.findViewById(R.id.lin_news);
            lin_notification = (LinearLayout) itemView.findViewById(R.id.lin_notification);
        }
    }

}
