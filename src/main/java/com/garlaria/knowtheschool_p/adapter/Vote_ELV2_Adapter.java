/*
 * Shows groups (JXAddressList) that expand into their users (UsersList) for a selection screen.
 * Each group row shows a name, a user count and a checkbox taken from isSelected, and each child
 * row shows the user's real name, a checkbox and an avatar. A tap on a group checkbox is sent to
 * the hosting ChoiceGroupNumberActivity's CheckBoxClick with the group index, so the Context
 * passed in must be that activity. Every group and child view is inflated anew, and convertView is
 * ignored.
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

public class Vote_ELV2_Adapter extends BaseExpandableListAdapter 
{
		/**
		 * The list is public and held by reference, so outside code can change the selected flags
		 * and then refresh the view.
		 */
		public List<JXAddressList> list = new ArrayList<JXAddressList>();
		public Context context;

		public Vote_ELV2_Adapter(Context context, List<JXAddressList> list)
		{
			this.context = context;
			this.list = list;
		}

		@Override
		public int getGroupCount()
		{
			return list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// The child count is the size of the group's user list, so getChild must index that
			// same list.
			return list.get(groupPosition).getUsers().size();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return list.get(groupPosition).getUsers().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public boolean hasStableIds()
		{
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			// A new view is inflated on every call and convertView is never reused. This means no
			// state is left over from an earlier group, but each row pays for a full inflation.
			View group_view = LayoutInflater.from(context).inflate(R.layout.jx_address_parent, null);
			TextView jx_parent_expand_name = (TextView) group_view.findViewById(R.id.jx_parent_expand_name);
			TextView jx_parent_expand_number = (TextView) group_view.findViewById(R.id.jx_parent_expand_number);
			CheckBox jx_parent_expand_check = (CheckBox) group_view.findViewById(R.id.jx_parent_expand_check);
			
			jx_parent_expand_name.setText(list.get(groupPosition).getName());
			jx_parent_expand_number.setText(list.get(groupPosition).getUserCount()+" 人");

			// The divider view_1 is hidden for the first group only, so no line is drawn above the
			// top of the list.
			View view = (View)group_view.findViewById(R.id.view_1);
			if(groupPosition==0)
			{
				view.setVisibility(View.GONE);
			}else
			{
				view.setVisibility(View.VISIBLE);
			}
			
			// The checkbox only reflects isSelected. Changing the selection is left to the
			// activity's CheckBoxClick.
			jx_parent_expand_check.setVisibility(View.VISIBLE);
			if(list.get(groupPosition).isSelected())
			{
				jx_parent_expand_check.setChecked(true);
			}else
			{
				jx_parent_expand_check.setChecked(false);
			}
			
			// The listener captures the final groupPosition, so each click reports the group this
			// view was built for. If the context is not a ChoiceGroupNumberActivity, the cast
			// throws ClassCastException when the box is tapped.
			jx_parent_expand_check.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					((ChoiceGroupNumberActivity)context).CheckBoxClick(groupPosition);
				}
			});

			return group_view;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			View child_view = LayoutInflater.from(context).inflate(R.layout.jx_address_child, null);
			TextView jx_child_expand_name = (TextView) child_view.findViewById(R.id.jx_child_expand_name);
			CheckBox jx_child_expand_check = (CheckBox) child_view.findViewById(R.id.jx_child_expand_check);
			CircleImageView jx_child_expand_head = (CircleImageView) child_view.findViewById(R.id.jx_child_expand_head);
			ImageView img_phone = (ImageView)child_view.findViewById(R.id.img_phone);
			// The phone icon in the shared child layout is hidden on this selection screen.
			img_phone.setVisibility(View.GONE);
			jx_child_expand_name.setText(((UsersList) list.get(groupPosition).getUsers().get(childPosition)).getRealName());
			
			jx_child_expand_check.setVisibility(View.VISIBLE);
			// The checkbox mirrors the user's isSelected flag. This adapter attaches no click
			// listener to it.
			if(((UsersList) list.get(groupPosition).getUsers().get(childPosition)).isSelected())
			{
				jx_child_expand_check.setChecked(true);
			}else
			{
				jx_child_expand_check.setChecked(false);
			}
			
			// The tag is reset to "new" on a freshly inflated view. So the check below loads the
			// avatar whenever the head value is non-null and not exactly "new", then stores that
			// value in the tag.
			jx_child_expand_head.setTag("new");
			if (((UsersList) list.get(groupPosition).getUsers().get(childPosition)).getHead()!= null && !((UsersList) list.get(groupPosition).getUsers().get(childPosition)).getHead().equals(jx_child_expand_head.getTag()))
			{                                  
				ImageLoader.getInstance().displayImage(((UsersList) list.get(groupPosition).getUsers().get(childPosition)).getHead(), jx_child_expand_head);
				jx_child_expand_head.setTag(((UsersList) list.get(groupPosition).getUsers().get(childPosition)).getHead());
			}

			return child_view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}
}
