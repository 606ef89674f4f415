/*
 * Drives an ExpandableListView of students grouped by class. Each StudentsInfo is a group, and its
 * getStudents() list gives that group's children. Group headers combine the grade and class names
 * with the student count. Child rows show the student's name, head picture and a state icon chosen
 * from getStudentState. Rows are rebuilt from the list on every call, and this class never changes
 * the data.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.Students;
import com.garlaria.knowtheschool_p.entity.StudentsInfo;
import com.garlaria.knowtheschool_p.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class Elv_Kaoqin_Adapter extends BaseExpandableListAdapter {
    public List<StudentsInfo> list = new ArrayList<>(); // 分组列表
    public Context context;
    public Elv_Kaoqin_Adapter(Context context, List<StudentsInfo> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public int getGroupCount() { // 返回分组的个数
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) { // 返回每个分组下子项的个数
        return list.get(groupPosition).getStudents().size();
    }

    @Override
    public Object getGroup(int groupPosition) { //获取指定位置的分组
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {  //获取每个分组的子项
        return list.get(groupPosition).getStudents().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {  //获取分组ID
        // Ids equal positions, so child ids repeat across groups: child 0 of each group has id 0.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) { //获取分组视图
        // A fresh header is inflated on each call; convertView is not reused.
        View group_view = LayoutInflater.from(context).inflate(R.layout.kaoqin_parent, null);
        TextView jx_parent_expand_name = (TextView) group_view.findViewById(R.id.jx_parent_expand_name);
        TextView jx_parent_expand_number = (TextView) group_view.findViewById(R.id.jx_parent_expand_number);
        // Grade and class names are joined with no separator. The count comes from the size of the
        // students list, so 30 students gives "30 人".
        jx_parent_expand_name.setText(list.get(groupPosition).getGradeName()+list.get(groupPosition).getClassName());
        jx_parent_expand_number.setText(list.get(groupPosition).getStudents().size()+ " 人");
        View view=group_view.findViewById(R.id.view_1);
        // view_1 is hidden for the first group and shown for all others.
        if (groupPosition==0){
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
        }
        return group_view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) { //获取子项视图
        View child_view = LayoutInflater.from(context).inflate(R.layout.kaoqin_child, null);
        TextView jx_child_expand_name = (TextView) child_view.findViewById(R.id.jx_child_expand_name);
        CircleImageView jx_child_expand_head = (CircleImageView) child_view.findViewById(R.id.jx_child_expand_head);
        jx_child_expand_name.setText(list.get(groupPosition).getStudents().get(childPosition).getUserName());
        ImageView img_state=(ImageView) child_view.findViewById(R.id.img_state);
        // State -1 hides the icon. State 0 or 2 shows img_lasting_three, and any other value, such
        // as 1, shows img_lasting_four. Visibility is set in every branch.
        if (list.get(groupPosition).getStudents().get(childPosition).getStudentState()==-1){
            img_state.setVisibility(View.GONE);
        }else if (list.get(groupPosition).getStudents().get(childPosition).getStudentState()==0||list.get(groupPosition).getStudents().get(childPosition).getStudentState()==2){
            img_state.setVisibility(View.VISIBLE);
            img_state.setBackgroundResource(R.drawable.img_lasting_three);
        }
        else{
            img_state.setVisibility(View.VISIBLE);
            img_state.setBackgroundResource(R.drawable.img_lasting_four);
        }
        // Because the tag is reset to "new", any head other than that exact text triggers a load
        // and becomes the new tag. getHead() is compared directly with no null check, so each
        // student's head must be non-null here.
        jx_child_expand_head.setTag("new");
        if (!list.get(groupPosition).getStudents().get(childPosition).getHead().equals(jx_child_expand_head.getTag())) {
            ImageLoader.getInstance().displayImage(list.get(groupPosition).getStudents().get(childPosition).getHead(), jx_child_expand_head);
            jx_child_expand_head.setTag(list.get(groupPosition).getStudents().get(childPosition).getHead());
        }
        return child_view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {  //指定位置的子项是否可以被选中
        return true;
    }
}
