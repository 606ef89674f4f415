/*
 * Binds diary entries to RecyclerView rows, turning each entry's numeric date parts, weekday index
 * and creation time into text and loading its weather icon by URL.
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
import com.garlaria.knowtheschool_p.entity.Note;

/**
 * Diary list: date, weekday, weather and text of each entry.
 */
public class NoteNewsDataAdapter extends ListBaseAdapter<Note.AppendDataBean.ItemsBean> {
    private LayoutInflater mLayoutInflater;

    public NoteNewsDataAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_note_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Note.AppendDataBean.ItemsBean item = mDataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Appending "" turns the int into text; setText(int) would instead look the number up as a
        // string resource id.
        viewHolder.tv_day.setText(item.getDay() + "");
        // Year and month are joined with a dot and not padded, so month 7 shows as 7.
        viewHolder.tv_month.setText(item.getYear() + "." + item.getMonth());
        String week = "";
        // Weekday indexes count from Monday: 0 gives 周一 (Monday) and 6 gives 周日 (Sunday); any
        // other value leaves the weekday text empty.
        switch (item.getDayOfWeek()) {
            case 0:
                week = "周一";
                break;
            case 1:
                week = "周二";
                break;
            case 2:
                week = "周三";
                break;
            case 3:
                week = "周四";
                break;
            case 4:
                week = "周五";
                break;
            case 5:
                week = "周六";
                break;
            case 6:
                week = "周日";
                break;
        }
        viewHolder.tv_week.setText(week);
        // Shows the second space-separated token of CreateTime, so "day 08:30:00" gives
        // "08:30:00"; CreateTime must be non-null and contain a space, or the index 1 lookup
        // throws.
        viewHolder.tv_time.setText(item.getCreateTime().split(" ")[1]);
        viewHolder.tv_info.setText(item.getInfos());
        ImageLoader.getInstance().displayImage(item.getWeatherUrl(), viewHolder.img_weather);
    }

    /**
     * Finds each row view once, when the holder is created, so binding only sets values.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_day, tv_month, tv_week, tv_time, tv_info;
        private ImageView img_weather;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_day = itemView.findViewById(R.id.tv_day);
            tv_month = itemView.findViewById(R.id.tv_month);
            tv_week = itemView.findViewById(R.id.tv_week);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_info = itemView.findViewById(R.id.tv_info);
            img_weather = itemView.findViewById(R.id.img_weather);
        }
    }
}
