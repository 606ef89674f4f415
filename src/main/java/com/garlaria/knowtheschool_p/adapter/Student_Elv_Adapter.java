/*
 * Shows classes as expandable groups, each with its students as children, for an
 * ExpandableListView. The list passed in is held by reference and read on every call, so group
 * counts, child counts and row contents follow whatever the caller's MyClass objects hold when the
 * view redraws. Selection is drawn from each object's isSelected flag. A group checkbox click is
 * handed by group index to the hosting BaskSchoolStudentActivity, and the adapter never changes
 * the flags itself.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.MyClass;
import com.garlaria.knowtheschool_p.ui.BaskSchoolStudentActivity;
import com.garlaria.knowtheschool_p.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class Student_Elv_Adapter extends BaseExpandableListAdapter {
    /**
     * The empty list set here is replaced in the constructor; from then on the adapter reads the
     * caller's list directly rather than a copy.
     */
    public List<MyClass> list=new ArrayList<>();
    public Context context;
    public Student_Elv_Adapter(Context context, List<MyClass> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's getStudents() must be non-null, since its size is the child count.
        return list.get(groupPosition).getStudents().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getStudents().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and child ids repeat across groups because getChildId returns
        // only childPosition.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh group row is inflated on every call and convertView is not reused, so no state
        // from an earlier row carries over.
        View group_view=LayoutInflater.from(context).inflate(R.layout.student_parent,null);
        TextView jx_parent_expand_name=(TextView) group_view.findViewById(R.id.jx_parent_expand_name);
        TextView jx_parent_expand_number=(TextView) group_view.findViewById(R.id.jx_parent_expand_number);
        CheckBox jx_parent_expand_check=(CheckBox) group_view.findViewById(R.id.jx_parent_expand_check);

        jx_parent_expand_name.setText(list.get(groupPosition).getSchoolClassName());
        // The count shown is the student list size followed by " 人"; a class with 28 students
        // shows "28 人".
        jx_parent_expand_number.setText(list.get(groupPosition).getStudents().size()+" 人");

        View view=group_view.findViewById(R.id.view_1);
        // The divider above the row is hidden only for the first group, so dividers appear only
        // between groups.
        if(groupPosition==0){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }

        jx_parent_expand_check.setVisibility(View.VISIBLE);
        if(list.get(groupPosition).isSelected()){
            jx_parent_expand_check.setChecked(true);
        }else{
            jx_parent_expand_check.setChecked(false);
        }
        // No model flag is toggled here; the click passes groupPosition to the activity, so the
        // context must be a BaskSchoolStudentActivity or the cast fails.
        jx_parent_expand_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaskSchoolStudentActivity) context).CheckBoxClick(groupPosition);
            }
        });

        return group_view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // As with groups, each child row is inflated fresh on every call.
        View child_view=LayoutInflater.from(context).inflate(R.layout.student_child,null);
        TextView jx_child_expand_name = (TextView) child_view.findViewById(R.id.jx_child_expand_name);
        CheckBox jx_child_expand_check = (CheckBox) child_view.findViewById(R.id.jx_child_expand_check);
        CircleImageView jx_child_expand_head = (CircleImageView) child_view.findViewById(R.id.jx_child_expand_head);

        jx_child_expand_name.setText(list.get(groupPosition).getStudents().get(childPosition).getUserName());
        jx_child_expand_check.setVisibility(View.VISIBLE);
        if(list.get(groupPosition).getStudents().get(childPosition).isSelected()){
            jx_child_expand_check.setChecked(true);
        }else{
            jx_child_expand_check.setChecked(false);
        }
        // Because the tag is set to "new" just before the check, the image is requested for every
        // head value except the literal "new"; getHead() must be non-null because equals is called
        // on it.
        jx_child_expand_head.setTag("new");
        if(!list.get(groupPosition).getStudents().get(childPosition).getHead().equals(jx_child_expand_head.getTag())){
            ImageLoader.getInstance().displayImage(list.get(groupPosition).getStudents().get(childPosition).getHead(), jx_child_expand_head);
            jx_child_expand_head.setTag(list.get(groupPosition).getStudents().get(childPosition).getHead());
        }
        return child_view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
