/*
 * Shows AnswersItems as RecyclerView rows from item_vote_layout, in one of two looks chosen by the
 * result flag passed to Type(). With result 0, a row shows the begin–end span beside one icon on
 * one background. With any other value, it shows the creation time beside another icon, and the
 * background depends on whether the item is the user's own. result starts at 0 and is read at bind
 * time, so Type() should be called before rows are bound; it triggers no redraw of rows already on
 * screen.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.AnswersItems;

public class AnswerDataAdapter extends ListBaseAdapter<AnswersItems> {

    private LayoutInflater mLayoutInflater;
    private int result;

    public AnswerDataAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void Type(int result) {
        this.result = result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_vote_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AnswersItems item = mDataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.answer_name.setText(item.getCreateByName());
        viewHolder.answer_title.setText(item.getTitle());
        // For example, begin "08:00" and end "09:00" show as "08:00～09:00", joined by a full-width
        // tilde.
        if (result == 0) {
            viewHolder.answer_time.setText(item.getBeginTime() + "～" + item.getEndTime());
            viewHolder.vote_item.setBackgroundResource(R.drawable.img_vote_list_four);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_vote_list_three);
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // to its minimum size first. Without this step the icon would keep empty bounds and
            // would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.answer_time.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_draft_four);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.answer_time.setCompoundDrawables(drawable, null, null, null);
            // Both branches show the same creation time and differ only in background:
            // img_vote_list_eight when getIsMy() is 1, img_vote_list_five otherwise.
            if (item.getIsMy() == 1) {
                viewHolder.answer_time.setText(item.getCreateTime());
                viewHolder.vote_item.setBackgroundResource(R.drawable.img_vote_list_eight);
            } else {
                viewHolder.answer_time.setText(item.getCreateTime());
                viewHolder.vote_item.setBackgroundResource(R.drawable.img_vote_list_five);
            }

        }

    }

    /**
     * Holds the four row views, looked up once when the row layout is inflated.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView answer_title;
        private TextView answer_time;
        private ImageView vote_item;
        private TextView answer_name;

        public ViewHolder(View itemView) {
            super(itemView);
            vote_item = (ImageView) itemView.findViewById(R.id.vote_item);
            answer_title = (TextView) itemView
                    .findViewById(R.id.answer_title);
            answer_name = (TextView) itemView
                    .findViewById(R.id.answer_name);
            answer_time = (TextView) itemView
                    .findViewById(R.id.answer_time);
        }
    }

}
