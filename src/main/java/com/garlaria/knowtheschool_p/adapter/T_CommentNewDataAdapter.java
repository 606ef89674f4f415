/*
 * Binds news items to RecyclerView rows for a visitor screen, with a login prompt in the first row
 * that leaves that screen for the login one. Items come from the inherited mDataList by position.
 * The host context must be a TourstActivity, because the login click casts it in order to finish
 * it.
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.NewsDataPageItem;
import com.garlaria.knowtheschool_p.ui.LoginActivity;
import com.garlaria.knowtheschool_p.ui.tourst.TourstActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;

public class T_CommentNewDataAdapter extends ListBaseAdapter<NewsDataPageItem> {
    private LayoutInflater mLayoutInflater;
    private Cookie mCookie;

    public T_CommentNewDataAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mCookie = new Cookie(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_news2_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NewsDataPageItem mNewsDataPageItem = mDataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        // Only an exact empty string hides the cover; a null URL is not equal to "" and still goes
        // to the loader.
        if (!"".equals(mNewsDataPageItem.getCoverUrl())) {
            viewHolder.news_img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mNewsDataPageItem.getCoverUrl(), viewHolder.news_img);
        } else {
            viewHolder.news_img.setVisibility(View.GONE);
        }
        viewHolder.tv_news_title.setText(mNewsDataPageItem.getTitle());
        // Concatenating with "" makes the count a String, so setText treats it as text rather than
        // as a numeric resource id.
        viewHolder.tv_news_number.setText("" + mNewsDataPageItem.getReadCount());
        viewHolder.tv_news_time.setText(mNewsDataPageItem.getPublishTime());
        viewHolder.tv_news_zan.setText("" + mNewsDataPageItem.getSupportCount());
        // The login header shows on the first row only. Its listener is attached only there, and
        // other rows hide the header, so a reused holder's old listener cannot be reached.
        if (position == 0) {
            viewHolder.head_lin.setVisibility(View.VISIBLE);
            viewHolder.tv_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts LoginActivity, then finishes the hosting TourstActivity so that going
                    // back does not return to it.
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    ((TourstActivity) mContext).finish();
                }
            });

        } else {
            viewHolder.head_lin.setVisibility(View.GONE);
        }


    }

    private void Login() {
        Toast.makeText(mContext, "请登录!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Caches the row's views once per holder.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView news_img;
        private TextView tv_news_title;
        private TextView tv_news_time;
        private TextView tv_news_number;
        private TextView tv_news_zan;
        private LinearLayout head_lin;
        private TextView tv_login;

        public ViewHolder(View itemView) {
            super(itemView);
            news_img = (ImageView) itemView.findViewById(R.id.news_img);
            tv_news_title = (TextView) itemView.findViewById(R.id.tv_news_title);
            tv_news_time = (TextView) itemView.findViewById(R.id.tv_news_time);
            tv_news_number = (TextView) itemView.findViewById(R.id.tv_news_number);
            tv_news_zan = (TextView) itemView.findViewById(R.id.tv_news_zan);
            head_lin = (LinearLayout) itemView.findViewById(R.id.head_lin);
            tv_login = (TextView) itemView.findViewById(R.id.tv_login);
        }
    }
}
