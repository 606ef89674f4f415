package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.Stu;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the detained students of one class, one name per cell.
 */
public class BackSchoolGridAdapter extends BaseAdapter {
	private List<Stu> list = new ArrayList<Stu>();
	private Context context;

	public BackSchoolGridAdapter(Context context, List<Stu> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_backschool_grid_layout, null);
			mHoder.tv_student_name = (TextView) convertView.findViewById(R.id.tv_student_name);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		mHoder.tv_student_name.setText(list.get(position).getUserName());
		return convertView;
	}

	private class ViewHoder {
		private TextView tv_student_name;
	}
}
