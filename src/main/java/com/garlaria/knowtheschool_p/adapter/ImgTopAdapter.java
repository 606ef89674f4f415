/*
 * Feeds a RecyclerView with user tiles. Each gv_item2 cell shows the head image and real name of
 * the UsersList at that position in the inherited mDataList.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.UsersList;
import com.garlaria.knowtheschool_p.view.CircleImageView;

public class ImgTopAdapter extends ListBaseAdapter<UsersList> {
    private int result;
    private LayoutInflater mLayoutInflater;

    public ImgTopAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void Type(int result) {
        this.result = result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.gv_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UsersList item = mDataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // getHead() is passed as the image URL to Universal Image Loader, which loads it into the
        // circular view asynchronously.
        ImageLoader.getInstance().displayImage(item.getHead(), viewHolder.img);
        viewHolder.tv_title.setText(item.getRealName());
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            // The view at gc_gview_image is cast to CircleImageView, so the layout must declare
            // that type there or construction throws ClassCastException. The view is then kept in
            // a plain ImageView field.
            img = (CircleImageView)itemView.findViewById(R.id.gc_gview_image);
            tv_title = (TextView) itemView.findViewById(R.id.gc_gview_text);

        }

    }
}
