/*
 * Feeds a RecyclerView with homework entries. Each row is inflated from item_homet_layout and
 * filled from the ParentGetListList at the same position in mDataList, which is inherited from
 * ListBaseAdapter along with mContext.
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
import com.garlaria.knowtheschool_p.entity.ParentGetListList;

public class HomeworkAdapter extends ListBaseAdapter<ParentGetListList> {
    private int result;
    private LayoutInflater mLayoutInflater;

    public HomeworkAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void Type(int result) {
        this.result = result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_homet_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ParentGetListList item = mDataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // The subject image URL goes to Universal Image Loader, which fills the row's ImageView
        // asynchronously. The title appends 作业 (homework) to the subject name, so a subject named
        // Math shows as Math作业.
        ImageLoader.getInstance().displayImage(item.getSubjectUrl(), viewHolder.img);
        viewHolder.tv_title.setText(item.getSubjectName() + "作业");
        viewHolder.tv_context.setText(item.getInfos());
        viewHolder.tv_name.setText(item.getTeacherName());
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView tv_title, tv_context, tv_name;

        /**
         * Finds the four row views once per inflated layout, so binding only has to set text and
         * an image.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_context = (TextView) itemView.findViewById(R.id.tv_context);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);

        }

    }
}
