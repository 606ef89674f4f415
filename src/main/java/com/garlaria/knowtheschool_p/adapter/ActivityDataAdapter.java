/*
 * Binds a list of JXActivity records into RecyclerView rows inflated from item_activity_layout,
 * using the data list and context held by ListBaseAdapter. onCreateViewHolder inflates a row and
 * its ViewHolder caches the child views once. onBindViewHolder then fills the title, creator, time
 * span, join count and limit, two status images, a bottom divider and a remote icon for the given
 * position. Each visibility that depends on the item is set in every branch, so a recycled row
 * never keeps the look of the item it showed before.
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
import com.garlaria.knowtheschool_p.base_entity.JXActivity;

public class ActivityDataAdapter extends ListBaseAdapter<JXActivity> {
	private LayoutInflater mLayoutInflater;
	private int result;

	public ActivityDataAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	public void Type(int result) {
		this.result = result;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(mLayoutInflater.inflate(R.layout.item_activity_layout, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final JXActivity item = mDataList.get(position);
		final ViewHolder viewHolder = (ViewHolder) holder;
		viewHolder.tv_activity_title.setText(item.getTitle());
		viewHolder.tv_activity_name.setText(item.getCreateByName());
		// Begin and end times are joined with " - " exactly as the item returns them; no
		// formatting happens here.
		viewHolder.tv_activity_time.setText(item.getBeginTime() + " - " + item.getEndTime());
		viewHolder.tv_activity_has_count.setText(item.getJoinCount() + "");
		// When getUserLimit() is 0 the denominator falls back to getUserCount(). For example,
		// joinCount 12 with userLimit 30 shows "12" and "/30", while userLimit 0 with userCount 45
		// shows "12" and "/45".
		if (item.getUserLimit() != 0) {
			viewHolder.tv_activity_all_count.setText("/" + item.getUserLimit());
		} else {
			viewHolder.tv_activity_all_count.setText("/" + item.getUserCount());
		}
		// img_ismy is shown only when getIsMy() is 1. The visibility of tv_activity_img set here
		// is always replaced by the status checks that follow.
		if (item.getIsMy() == 1) {
			viewHolder.tv_activity_img.setVisibility(View.GONE);
			viewHolder.img_ismy.setVisibility(View.VISIBLE);
		} else {
			viewHolder.img_ismy.setVisibility(View.GONE);
		}
		// activityStates 1 takes precedence, showing img_activity_five even when signStates is
		// also 1. signStates 1 on its own hides the image, and every other combination shows
		// img_activity_six.
		if (item.getActivityStates() == 1) {
			viewHolder.tv_activity_img.setVisibility(View.VISIBLE);
			viewHolder.tv_activity_img.setImageResource(R.drawable.img_activity_five);
		} else if (item.getSignStates() == 1) {
			viewHolder.tv_activity_img.setVisibility(View.GONE);
		} else {
			viewHolder.tv_activity_img.setVisibility(View.VISIBLE);
			viewHolder.tv_activity_img.setImageResource(R.drawable.img_activity_six);
		}
		// Hides the separator under the final row only; with 5 items, position 4 has no line.
		// Other rows re-show it because holders are recycled.
		if (position == (mDataList.size() - 1)) {
			viewHolder.last_lin.setVisibility(View.GONE);
		} else {
			viewHolder.last_lin.setVisibility(View.VISIBLE);
		}

		// The icon URL is the image host and image path concatenated with no separator added.
		ImageLoader.getInstance().displayImage(item.getImageHost() + item.getImageUrl(), viewHolder.img_activity_icon);
	}

	private class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView img_ismy;
		private ImageView img_activity_icon;
		private TextView tv_activity_title;
		private TextView tv_activity_name;
		private TextView tv_activity_time;
		private TextView tv_activity_has_count;
		private TextView tv_activity_all_count;
		private ImageView tv_activity_img;
		private View last_lin;

		public ViewHolder(View itemView) {
			super(itemView);
			img_ismy = (ImageView) itemView.findViewById(R.id.img_ismy);
			img_activity_icon = (ImageView) itemView.findViewById(R.id.img_activity_icon);
			tv_activity_title = (TextView) itemView.findViewById(R.id.tv_activity_title);
			tv_activity_name = (TextView) itemView.findViewById(R.id.tv_activity_name);
			tv_activity_time = (TextView) itemView.findViewById(R.id.tv_activity_time);
			tv_activity_has_count = (TextView) itemView.findViewById(R.id.tv_activity_has_count);
			tv_activity_all_count = (TextView) itemView.findViewById(R.id.tv_activity_all_count);
			tv_activity_img = (ImageView) itemView.findViewById(R.id.tv_activity_img);
			last_lin = itemView.findViewById(R.id.last_line);
		}
	}

}
