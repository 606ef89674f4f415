/*
 * Shows a list of Choices as rows inflated from item_check_layout, each with a checkbox and the
 * choice's text. Inflated rows are recycled through a ViewHoder kept as the view's tag, so the
 * findViewById lookups run once per inflated row.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.Choices;

import java.util.ArrayList;
import java.util.List;

public class VoteIng_ItemAdapter extends BaseAdapter {
	private List<Choices> quetionses = new ArrayList<Choices>();
	private Context context;

	public VoteIng_ItemAdapter(Context context, List<Choices> quetionses) {
		this.context = context;
		// The field refers to the caller's list itself, so later edits to that list show up here
		// once the adapter is told to refresh.
		this.quetionses = quetionses;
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
		// Only a brand-new row is inflated and given a holder; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_check_layout, null);
			mHoder = new ViewHoder();
			mHoder.cb_check_person = (CheckBox) convertView
					.findViewById(R.id.cb_check_person);
			mHoder.tv_check_title = (TextView) convertView
					.findViewById(R.id.tv_check_title);
			convertView.setTag(mHoder);

		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		// Both branches set the checkbox, because a recycled row still carries the checked state
		// of the choice it last showed.
		if (quetionses.get(position).isCheck()) {
			mHoder.cb_check_person.setChecked(true);
		} else {
			mHoder.cb_check_person.setChecked(false);
		}
		mHoder.tv_check_title.setText(quetionses.get(position).getItemContent());
		return convertView;
	}

	private class ViewHoder {
		private CheckBox cb_check_person;
		private TextView tv_check_title;

	}
}
