/*
 * Drives an ExpandableListView for picking group members. Each JXAddressList in list is one group,
 * and its getUsers() list supplies that group's children. Group rows show the name, a count and a
 * checkbox whose checked state mirrors the group's isSelected flag; tapping that checkbox hands
 * the group position to CreateGroupActivity.CheckBoxClick. Child rows show the user's name, head
 * picture and a checkbox that mirrors the user's isSelected flag. Selection state lives in the
 * model objects, and the views are rebuilt from it on every call.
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
import com.garlaria.knowtheschool_p.ui.group.CreateGroupActivity;
import com.garlaria.knowtheschool_p.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class Create_Group_Adapter extends BaseExpandableListAdapter {
    public List<JXAddressList> list = new ArrayList<>(); // 分组列表
    public Context context;

    public Create_Group_Adapter(Context context, List<JXAddressList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() { // 返回分组的个数
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) { // 返回每个分组下子项的个数
        // Children are counted from the size of the users list, while the header's number text
        // comes from getUserCount, a separate field, so the two values are not tied together.
        return list.get(groupPosition).getUsers().size();
    }

    @Override
    public Object getGroup(int groupPosition) { //获取指定位置的分组
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {  //获取每个分组的子项
        return list.get(groupPosition).getUsers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {  //获取分组ID
        // Ids are plain positions: group 2 has id 2, and child 0 of every group has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition; //获取每个分组子项的ID
    }

    @Override
    public boolean hasStableIds() {   //每个分组的ID是否是稳定的（不一定唯一）
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) { //获取分组视图
        // Every call inflates a new header and ignores convertView, so no view state carries over
        // between rows.
        View group_view = LayoutInflater.from(context).inflate(R.layout.jx_address_parent, null);
        TextView jx_parent_expand_name = (TextView) group_view.findViewById(R.id.jx_parent_expand_name);
        TextView jx_parent_expand_number = (TextView) group_view.findViewById(R.id.jx_parent_expand_number);
        CheckBox jx_parent_expand_check = (CheckBox)group_view.findViewById(R.id.jx_parent_expand_check);
        jx_parent_expand_name.setText(list.get(groupPosition).getName());
        jx_parent_expand_number.setText(list.get(groupPosition).getUserCount() + " 人");
        View view = group_view.findViewById(R.id.view_1);
        // view_1 is hidden for the first group and shown for every later one.
        if (groupPosition == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
            jx_parent_expand_check.setVisibility(View.VISIBLE);
            if (list.get(groupPosition).isSelected()) {
                jx_parent_expand_check.setChecked(true);
            } else {
                jx_parent_expand_check.setChecked(false);
            }
        // The listener captures groupPosition when the row is built and casts context to
        // CreateGroupActivity. Any other Context makes the cast throw ClassCastException on the
        // first tap.
        jx_parent_expand_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CreateGroupActivity)context).CheckBoxClick(groupPosition);
            }
        });
        return group_view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) { //获取子项视图
        View child_view = LayoutInflater.from(context).inflate(R.layout.jx_address_child, null);
        TextView jx_child_expand_name = (TextView) child_view.findViewById(R.id.jx_child_expand_name);
        CheckBox jx_child_expand_check =(CheckBox) child_view.findViewById(R.id.jx_child_expand_check);
        ImageView img_sms = (ImageView) child_view.findViewById(R.id.img_sms);
        ImageView img_phone = (ImageView) child_view.findViewById(R.id.img_phone);
        CircleImageView jx_child_expand_head = (CircleImageView) child_view.findViewById(R.id.jx_child_expand_head);
        // The phone icon is hidden here and the SMS icon below, leaving only the name, head and
        // checkbox visible.
        img_phone.setVisibility(View.GONE);
        jx_child_expand_name.setText(list.get(groupPosition).getUsers().get(childPosition).getRealName());
            jx_child_expand_check.setVisibility(View.VISIBLE);
        if (list.get(groupPosition).getUsers().get(childPosition).isSelected()){
                jx_child_expand_check.setChecked(true);
            }else {
                jx_child_expand_check.setChecked(false);
            }
            // The tag is reset to "new" and then compared with the head value. Any head other than
            // the literal text new differs, so the picture is loaded whenever a head exists, and
            // the tag then holds that head. A null head skips the load.
            jx_child_expand_head.setTag("new");
            if (list.get(groupPosition).getUsers().get(childPosition).getHead() != null && !list.get(groupPosition).getUsers().get(childPosition).getHead().equals(jx_child_expand_head.getTag())) {
                ImageLoader.getInstance().displayImage(list.get(groupPosition).getUsers().get(childPosition).getHead(), jx_child_expand_head);
                jx_child_expand_head.setTag(list.get(groupPosition).getUsers().get(childPosition).getHead());
            }
        img_sms.setVisibility(View.GONE);
        return child_view;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {  //指定位置的子项是否可以被选中
        return true;
    }

}
