/*
 * Feeds a list widget with one row per GetDayState; each row shows the grade and class name plus a
 * nested MyGridView of that entry's students. getView reuses convertView through a tag-held
 * ViewHoder. On every call it rebinds the click handlers and the grid adapter, since a recycled
 * row may now stand for a different position. Clicks on add, delete and a student cell are
 * forwarded to BackSchoolActivity with the row position, plus the cell index for students. The
 * context passed in must therefore be that activity, or the casts throw ClassCastException.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.GetDayState;
import com.garlaria.knowtheschool_p.ui.BackSchoolActivity;
import com.garlaria.knowtheschool_p.untils.Utils;
import com.garlaria.knowtheschool_p.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class BackSchoolAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list and keeps it by reference, so changes
	 * to that list appear after notifyDataSetChanged.
	 */
	private List<GetDayState> list = new ArrayList<GetDayState>();
	private Context context;

	public BackSchoolAdapter(Context context, List<GetDayState> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * 获取列表的数量
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The id is just the position, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		if (convertView == null) {
			mHoder = new ViewHoder();

			// Inflated without a parent, so the layout root's layout params are not resolved
			// against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_backschool_layout, null);

			mHoder.grid_student_data = (MyGridView) convertView.findViewById(R.id.grid_student_data);
			mHoder.img_add_student = (ImageView) convertView.findViewById(R.id.img_add_student);
			mHoder.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
			mHoder.img_delete_student = (ImageView) convertView.findViewById(R.id.img_delete_student);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		// Listeners are set again on each call so that the captured position matches the row now
		// shown, not the one the recycled view held before.
		mHoder.img_add_student.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((BackSchoolActivity) context).click(position);
			}
		});
		mHoder.img_delete_student.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((BackSchoolActivity) context).click_delete(position);
			}
		});
		// 监听gridview的item信息
		mHoder.grid_student_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int pos, long id) {
				((BackSchoolActivity) context).click_One_Student(position, pos);
			}
		});
		// Grade name and class name are joined with no separator.
		mHoder.tv_class_name.setText(list.get(position).getGradeName() + list.get(position).getClassName());
		// A new grid adapter is built on every bind, from this row's students.
		mHoder.grid_student_data.setAdapter(new BackSchoolGridAdapter(context, list.get(position).getStudents()));

		Log.e("TAG", "==============" + Utils.getScreenDensity(context));
		return convertView;
	}

	class ViewHoder {
		private MyGridView grid_student_data;
		private ImageView img_add_student, img_delete_student;
		private TextView tv_class_name;
	}
}
