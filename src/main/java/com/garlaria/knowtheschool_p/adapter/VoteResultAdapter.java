/*
 * Shows one card per question. Each card has the topic, a type badge chosen by getOneOrMore, an
 * icon chosen by position, and a nested ListView of results for that question's choices. The
 * nested list is fed by a new VoteResult_ItemAdapter that gets the same total user count for every
 * question. Rows are recycled through a ViewHoder kept as the view's tag.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.Quetions;
import com.garlaria.knowtheschool_p.untils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VoteResultAdapter extends BaseAdapter {
	private List<Quetions> quetionses = new ArrayList<Quetions>();
	private Context context;
	/**
	 * This field is replaced on every getView call, so it only holds the child adapter of the row
	 * bound most recently.
	 */
	private VoteResult_ItemAdapter voteIng_itemAdapter;
	/**
	 * The total number of users is passed unchanged to each child adapter, which uses it as the
	 * denominator for bar widths and percentages.
	 */
	private int allUserCount = 0;
	public VoteResultAdapter(Context context, List<Quetions> quetionses,int allUserCount) {
		this.context = context;
		this.quetionses = quetionses;
		this.allUserCount = allUserCount;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_vote_ing_layout, null);
			mHoder = new ViewHoder();
			mHoder.icon_vote_ing_item = (ImageView) convertView
					.findViewById(R.id.icon_vote_ing_item);
			mHoder.type_vote_ing_item = (ImageView) convertView
					.findViewById(R.id.type_vote_ing_item);
			mHoder.title_vote_ing_item = (TextView) convertView
					.findViewById(R.id.title_vote_ing_item);
			mHoder.lv_item_result = (ListView) convertView
					.findViewById(R.id.lv_item_result);
			convertView.setTag(mHoder);

		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		// A value of 0 shows img_establish_one. Any other value shows img_establish_two.
		if (quetionses.get(position).getOneOrMore() == 0) {
			mHoder.type_vote_ing_item
					.setImageResource(R.drawable.img_establish_one);
		} else {
			mHoder.type_vote_ing_item
					.setImageResource(R.drawable.img_establish_two);
		}
		
		// A new child adapter is built on every bind, so a recycled card never keeps the choices
		// of the question it showed before.
		voteIng_itemAdapter = new VoteResult_ItemAdapter(context, quetionses.get(position).getChoices(), allUserCount);
		mHoder.lv_item_result.setAdapter(voteIng_itemAdapter);
		// This runs after setAdapter so that the sizing works on the new question's choices.
		Utils.setListViewHeight(mHoder.lv_item_result);
		
		mHoder.title_vote_ing_item.setText(quetionses.get(position).getTopic());
		// Positions 0 to 9 each map to a fixed icon. From position 10 on, the default case leaves
		// the icon alone, so a recycled card keeps its old icon. For example, position 12 drawn
		// into the view that was used for position 3 still shows img_vote_six.
		switch (position) {
		case 0:
			mHoder.icon_vote_ing_item
					.setImageResource(R.drawable.img_vote_two);
			break;
		case 1:
			mHoder.icon_vote_ing_item
					.setImageResource(R.drawable.img_vote_four);
			break;
		case 2:
			mHoder.icon_vote_ing_item
					.setImageResource(R.drawable.img_vote_five);
			break;
		case 3:
			mHoder.icon_vote_ing_item
					.setImageResource(R.drawable.img_vote_six);
			break;
		case 4:
			mHoder.icon_vote_ing_item
					.setImageResource(R.drawable.img_vote_seven);
			break;
		case 5:
			mHoder.icon_vote_ing_item
					.setImageResource(R.drawable.img_vote_eight);
			break;
		case 6:
			mHoder.icon_vote_ing_item
					.setImageResource(R.drawable.img_vote_nne);
			break;
		case 7:
			mHoder.icon_vote_ing_item
					.setImageResource(R.drawable.img_vote_ten);
			break;
		case 8:
			mHoder.icon_vote_ing_item
					.setImageResource(R.drawable.img_vote_eleven);
			break;
		case 9:
			mHoder.icon_vote_ing_item
					.setImageResource(R.drawable.img_vote_twelve);
			break;
		default:
			break;
		}
		return convertView;
	}

	private class ViewHoder {
		private ImageView icon_vote_ing_item;
		private ImageView type_vote_ing_item;
		private TextView title_vote_ing_item;
		private ListView lv_item_result;

	}
}
