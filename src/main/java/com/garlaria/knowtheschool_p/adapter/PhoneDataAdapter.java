/*
 * Turns each call record into a row of head picture, caller name, day-time text and note, and
 * shows one of two views per record; the host context also serves as the delete handler.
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
import com.garlaria.knowtheschool_p.entity.Phone;
import com.garlaria.knowtheschool_p.ui.PhoneRecordActivity;
import com.garlaria.knowtheschool_p.view.CircleImageView;

/**
 * Call history rows. A row shows its note normally and, in edit mode (showBei false), the
 * 忽略 button that deletes the record through PhoneRecordActivity.clear_One_Record.
 */
public class PhoneDataAdapter extends ListBaseAdapter<Phone> {
    private LayoutInflater mLayoutInflater;

    public PhoneDataAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_phone_record_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Phone item = mDataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // The head picture loads asynchronously from the URL that getCallUserHead returns.
        ImageLoader.getInstance().displayImage(item.getCallUserHead(), viewHolder.img_head);
        viewHolder.tv_name.setText(item.getCallUserName());
        viewHolder.tv_time.setText(item.getDayTimeEx());
        viewHolder.tv_notice.setText(item.getNotice());
        // Both branches set both views, so a recycled row never keeps another record's visibility.
        if (item.isShowBei()) {
            viewHolder.tv_notice.setVisibility(View.VISIBLE);
            viewHolder.tv_ignore.setVisibility(View.GONE);
        } else {
            viewHolder.tv_notice.setVisibility(View.GONE);
            viewHolder.tv_ignore.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind and replaces the one from the row's previous record.
        // It captures this record's id as a string and the position at bind time; a click throws
        // ClassCastException if mContext is not a PhoneRecordActivity.
        viewHolder.tv_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PhoneRecordActivity) mContext).clear_One_Record(item.getId() + "", position);
            }
        });
    }

    /**
     * Looks up each row view once, when the holder is created.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView img_head;
        private TextView tv_name, tv_time, tv_notice, tv_ignore;

        public ViewHolder(View itemView) {
            super(itemView);
            img_head = itemView.findViewById(R.id.img_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_notice = itemView.findViewById(R.id.tv_notice);
            tv_ignore = itemView.findViewById(R.id.tv_ignore);
        }
    }
}
