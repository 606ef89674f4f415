/*
 * Shows GetMySubject entries as checkable rows from item_subject, the same row layout the class
 * picker uses. Each bind puts the subject name into the text and sets the checkbox from the item's
 * isSelected() flag, so what is shown always follows the data model.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.GetMySubject;

public class ChoiceSubjectAdapter extends ListBaseAdapter<GetMySubject> {

	private LayoutInflater mLayoutInflater;
	private int result;

	public ChoiceSubjectAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	public void Type(int result) {
		this.result = result;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(mLayoutInflater.inflate(R.layout.item_subject, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final GetMySubject item = mDataList.get(position);
		ViewHolder viewHolder = (ViewHolder) holder;
		viewHolder.tv_context.setText(item.getName());
		// Both states are set on every bind so that a recycled holder cannot keep a check left
		// over from another subject.
		if (item.isSelected()) {
			viewHolder.cb_1.setChecked(true);
		} else {
			viewHolder.cb_1.setChecked(false);
		}
	}

	private class ViewHolder extends RecyclerView.ViewHolder {
		private TextView tv_context;
		private CheckBox cb_1;

		public ViewHolder(View itemView) {
			super(itemView);
			tv_context = (TextView) itemView
					.findViewById(R.id.tv_context);
			cb_1 = (CheckBox) itemView.findViewById(R.id.cb_1);
		}
	}

}
