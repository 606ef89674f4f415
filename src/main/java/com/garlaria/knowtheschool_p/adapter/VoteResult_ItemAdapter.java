/*
 * Draws one result row per choice. Each row has a coloured background and text colour picked by
 * position, the choice text, and a bar (img_icon) whose width grows with the choice's vote count
 * out of allCount. Each row also has a label of the form "N人(P%)". The full bar width comes from
 * the screen width and density, and a choice with no votes is drawn in a separate grey style at
 * full width. Rows are recycled through a ViewHoder kept as the view's tag.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.Choices;
import com.garlaria.knowtheschool_p.untils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VoteResult_ItemAdapter extends BaseAdapter {
	private List<Choices> quetionses = new ArrayList<Choices>();
	private Context context;
	/**
	 * The total number of participants. It is the divisor for both the width of one vote and the
	 * percentage.
	 */
	private int allCount = 0;
	public VoteResult_ItemAdapter(Context context, List<Choices> quetionses,int allCount) {
		this.context = context;
		this.quetionses = quetionses;
		this.allCount = allCount;
	}

	@Override
	public int getCount() {
		return quetionses.size();
	}

	@Override
	public Object getItem(int position) {
		return quetionses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * This field is shared by all calls, but each getView assigns a new LayoutParams before
	 * applying it, so no width carries over from one row to the next.
	 */
	LinearLayout.LayoutParams layoutParams = null;

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_vote_result_layout, null);
			mHoder = new ViewHoder();
			mHoder.img_icon = (ImageView) convertView
					.findViewById(R.id.img_icon);
			mHoder.title_tv = (TextView) convertView
					.findViewById(R.id.title_tv);
			mHoder.tv_icon = (TextView) convertView
					.findViewById(R.id.tv_icon);
			mHoder.result_lin = (LinearLayout) convertView
					.findViewById(R.id.result_lin);
			convertView.setTag(mHoder);

		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		
		// Only positions 0 to 4 get their own colours. A row at position 5 or later that reuses a
		// view keeps the styling of that view's last row, unless the zero-vote branch below sets
		// it.
		switch (position) {
		case 0:
			mHoder.result_lin
					.setBackgroundResource(R.drawable.img_progress_one);
			mHoder.title_tv
					.setTextColor(context.getResources().getColor(R.color.one));
			break;
		case 1:

			mHoder.result_lin
					.setBackgroundResource(R.drawable.img_progress_two);
			mHoder.title_tv
					.setTextColor(context.getResources().getColor(R.color.two));
			break;
		case 2:
			mHoder.result_lin
					.setBackgroundResource(R.drawable.img_progress_three);
			mHoder.title_tv
					.setTextColor(context.getResources().getColor(R.color.three));
			break;
		case 3:
			mHoder.result_lin
					.setBackgroundResource(R.drawable.img_progress_four);
			mHoder.title_tv
					.setTextColor(context.getResources().getColor(R.color.four));
			break;
		case 4:
			mHoder.result_lin
					.setBackgroundResource(R.drawable.img_progress_five);
			mHoder.title_tv
					.setTextColor(context.getResources().getColor(R.color.five));
			break;
		default:
			break;
		}
		
		mHoder.tv_icon.setText(quetionses.get(position).getItemContent());
		// The full width is (screen width − 120dp in px) × density / 3, truncated to int. For
		// example, with a screen width of 1080, a Dp2Px result of 360 and a density of 3, the
		// result is 720 × 3 / 3 = 720.
		int currentWidth = (int) ((Utils.getScreenWidth(context) - Utils.Dp2Px(
				context, 120))*Utils.getScreenDensity(context) /3);
		// no participants yet: avoid dividing by zero
		int current_item_width = allCount == 0 ? 0 : currentWidth / allCount;
		// A choice with no votes gets the label "0人(0%)". It also gets the img_progress_six
		// background and colour six, which replace any position colours, and its bar spans the
		// whole currentWidth.
		if (quetionses.get(position).getChoiceCount() ==0) {
			mHoder.title_tv
			.setText("0人(0%)");
			mHoder.result_lin.setBackgroundResource(R.drawable.img_progress_six);
			mHoder.title_tv
			.setTextColor(context.getResources().getColor(R.color.six));
			layoutParams = new LinearLayout.LayoutParams(currentWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		}else {
			// The bar width is the vote count times the per-vote width, which was truncated by
			// integer division. So even a choice with every vote can fall short of the full width:
			// with currentWidth 720 and allCount 7, one vote is 102px, and 7 votes give 714px.
			layoutParams = new LinearLayout.LayoutParams(
				quetionses.get(position).getChoiceCount() * current_item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Multiplying by 1.0 makes the division floating-point. For example, 2 votes out of 7
			// gives 28.57…, which DecimalFormat("#") prints with no decimals as "29".
			double result = quetionses.get(position).getChoiceCount()/(allCount*1.0)*100;
			DecimalFormat df = new DecimalFormat("#");
			mHoder.title_tv
			.setText(quetionses.get(position).getChoiceCount() +"人("+ df.format(result)+"%)");
		}
		// The bar width is applied last, so both branches above only need to prepare layoutParams.
		mHoder.img_icon.setLayoutParams(layoutParams);
		return convertView;
	}

	private class ViewHoder {
		private ImageView img_icon;
		private TextView title_tv;
		private TextView tv_icon;
		private LinearLayout result_lin;

	}
}
