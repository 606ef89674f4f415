/*
 * Backs an ExpandableListView where each JXAddressList is a group and its users are the children.
 * Each row has a check box that mirrors its isSelected flag. Groups and children are read straight
 * from the list reference passed to the constructor, so changes the caller makes to that list
 * appear on the next redraw. Tapping a group's check box hands the group index to the hosting
 * ChoiceGroupNumberActivity. The adapter itself never changes a selection flag, and child rows get
 * no click handler here.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.JXAddressList;
import com.garlaria.knowtheschool_p.entity.UsersList;
import com.garlaria.knowtheschool_p.ui.ChoiceGroupNumberActivity;
import com.garlaria.knowtheschool_p.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class JxAddress_ELV2_Adapter extends BaseExpandableListAdapter{

	public List<JXAddressList> list = new ArrayList<>();
	public Context context;
	
	public JxAddress_ELV2_Adapter(Context context, List<JXAddressList> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getUsers().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getUsers().get(childPosition);
	}

	/**
	 * Ids are plain positions, so a child id is unique only within its group; for example, the
	 * first child of group 0 and the first child of group 3 both have id 0.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored, so nothing from a
		// recycled row carries into this one.
		View group_view = LayoutInflater.from(context).inflate(R.layout.jx_address_parent, null);
		TextView jx_parent_expand_name = (TextView)group_view.findViewById(R.id.jx_parent_expand_name);
		TextView jx_parent_expand_number = (TextView)group_view.findViewById(R.id.jx_parent_expand_number);
		CheckBox jx_parent_expand_check = (CheckBox)group_view.findViewById(R.id.jx_parent_expand_check);
		
		jx_parent_expand_name.setText(list.get(groupPosition).getName());
		// The header count comes from getUserCount(), not from the size of getUsers(), so it shows
		// whatever that field holds even if the two differ.
		jx_parent_expand_number.setText(list.get(groupPosition).getUserCount()+" 人");
		
		View view = group_view.findViewById(R.id.view_1);
		if(groupPosition==0)
			view.setVisibility(View.GONE);
		else 
			view.setVisibility(View.VISIBLE);
		
		jx_parent_expand_check.setVisibility(View.VISIBLE);
		if(list.get(groupPosition).isSelected()){
			jx_parent_expand_check.setChecked(true);
		}else {  
			jx_parent_expand_check.setChecked(false);
		}
		
		// The click only reports groupPosition to the activity. The context must be a
		// ChoiceGroupNumberActivity, or the cast throws ClassCastException on the first tap.
		jx_parent_expand_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ChoiceGroupNumberActivity)context).CheckBoxClick(groupPosition);
			}
		});
		
		return group_view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
		View child_view = LayoutInflater.from(context).inflate(R.layout.jx_address_child, null);
		TextView jx_child_expand_name = (TextView)child_view.findViewById(R.id.jx_child_expand_name);
		CheckBox jx_child_expand_check = (CheckBox)child_view.findViewById(R.id.jx_child_expand_check);
		ImageView img_sms = (ImageView)child_view.findViewById(R.id.img_sms);
		ImageView img_phone = (ImageView)child_view.findViewById(R.id.img_phone);
		CircleImageView jx_child_expand_head=(CircleImageView)child_view.findViewById(R.id.jx_child_expand_head);
		
		// The phone icon here, and the SMS icon below, are hidden, leaving the name, avatar and
		// selection check box.
		img_phone.setVisibility(View.GONE);
		jx_child_expand_name.setText(list.get(groupPosition).getUsers().get(childPosition).getRealName());
		jx_child_expand_check.setVisibility(View.VISIBLE);
		if(list.get(groupPosition).getUsers().get(childPosition).isSelected()){
			jx_child_expand_check.setChecked(true);
		}else {
			jx_child_expand_check.setChecked(false);
		}

		// child_view is freshly inflated, so the tag is always "new" at this point. The image is
		// therefore loaded whenever getHead() is non-null and is not the literal string "new", and
		// the URL is then stored as the tag.
		jx_child_expand_head.setTag("new");
		if(list.get(groupPosition).getUsers().get(childPosition).getHead() != null 
				&& !list.get(groupPosition).getUsers().get(childPosition).getHead().equals(jx_child_expand_head.getTag())){
			ImageLoader.getInstance().displayImage(list.get(groupPosition).getUsers().get(childPosition).getHead(),jx_child_expand_head);
			jx_child_expand_head.setTag(list.get(groupPosition).getUsers().get(childPosition).getHead());
		}
		img_sms.setVisibility(View.GONE);
		return child_view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
