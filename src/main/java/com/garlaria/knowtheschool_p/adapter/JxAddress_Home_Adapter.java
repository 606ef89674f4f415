/*
 * Feeds an ExpandableListView from a list of TeacherGetList entries: each entry is a group, and
 * the items of its getHomeWorks() list are that group's children. Group rows show the class name,
 * and a view_1 element is hidden on the first group only. Child rows are cast to ParentGetListList
 * and show one of two forms. When getMyadd() is true the row shows a fixed message; otherwise it
 * shows the subject image, title, content and teacher name. Every count and lookup reads the held
 * list live, and each row call inflates a new view without using convertView.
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
import com.garlaria.knowtheschool_p.entity.ParentGetListList;
import com.garlaria.knowtheschool_p.entity.TeacherGetList;

import java.util.ArrayList;
import java.util.List;

public class JxAddress_Home_Adapter extends BaseExpandableListAdapter {


    public Context context;

    public List<TeacherGetList> list = new ArrayList<TeacherGetList>();

    /**
     * Keeps the caller's list reference in place of the empty default, so the caller's later
     * changes to it are what the adapter shows. It must be non-null, because every count and
     * lookup dereferences it.
     */
    public JxAddress_Home_Adapter(Context context, List<TeacherGetList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's getHomeWorks() list must be non-null; an empty list gives a group that
        // expands to no rows.
        return list.get(groupPosition).getHomeWorks().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getHomeWorks().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * IDs are positions, so child IDs repeat across groups: child 0 of group 0 and child 0 of
     * group 1 both return 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View group_view= LayoutInflater.from(context).inflate(R.layout.jx_homework_parent,null);

        TextView jx_parent_expand_name= (TextView) group_view.findViewById(R.id.jx_parent_expand_name);
        TextView jx_parent_expand_number= (TextView) group_view.findViewById(R.id.jx_parent_expand_number);
        CheckBox jx_parent_expand_check= (CheckBox) group_view.findViewById(R.id.jx_parent_expand_check);

        jx_parent_expand_name.setText(list.get(groupPosition).getSchoolClassName());
        View view_1=group_view.findViewById(R.id.view_1);
        // Group 0 hides view_1 and every later group shows it, e.g. positions 1 and 2 both get
        // VISIBLE.
        if ( groupPosition==0){
            view_1.setVisibility(View.GONE);
        }
        else {
            view_1.setVisibility(View.VISIBLE);
        }


        return group_view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View child_view= LayoutInflater.from(context).inflate(R.layout.item_homet_layout,null);

        TextView tv_title = (TextView) child_view.findViewById(R.id.tv_title);
        TextView tv_context = (TextView) child_view.findViewById(R.id.tv_context);
        TextView tv_name = (TextView) child_view.findViewById(R.id.tv_name);

        ImageView img= (ImageView) child_view.findViewById(R.id.img );
        // The cast means getHomeWorks() must hold ParentGetListList objects. In the getMyadd()
        // true case, INVISIBLE hides the title and name but keeps their space, the content gets a
        // fixed no-homework text, and no image is requested.
        if (((ParentGetListList) list.get(groupPosition).getHomeWorks().get(childPosition)).getMyadd()==true){
            tv_title .setVisibility(View.INVISIBLE);
            tv_name .setVisibility(View.INVISIBLE);
            tv_context.setText("没有布置作业");

        }
        else {
            tv_title .setVisibility(View.VISIBLE);
            tv_name .setVisibility(View.VISIBLE);
            // ImageLoader fetches the subject URL asynchronously and sets it on img when it
            // arrives.
            ImageLoader.getInstance().displayImage(((ParentGetListList) list.get(groupPosition).getHomeWorks().get(childPosition)).getSubjectUrl(),img);

            // The title is the subject name with a fixed suffix appended, e.g. a subject named
            // "Math" becomes "Math作业".
            tv_title.setText(((ParentGetListList) list.get(groupPosition).getHomeWorks().get(childPosition)).getSubjectName()+"作业");
            tv_context.setText(((ParentGetListList) list.get(groupPosition).getHomeWorks().get(childPosition)).getInfos());
            tv_name .setText(((ParentGetListList) list.get(groupPosition).getHomeWorks().get(childPosition)).getTeacherName());

        }

        return child_view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child click listeners on the list receive taps.
        return true;
    }

}
