/*
 * Shows a list of Stu items as grid cells, setting each cell's text view to the student's user
 * name through CommonAdapter's row recycling.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.Stu;

import java.util.List;

/**
 * Grid of the detained students of one class, one name per cell.
 */
public class BackSchoolGridAdapter extends CommonAdapter<Stu> {

    public BackSchoolGridAdapter(Context context, List<Stu> list) {
        super(list, context, R.layout.item_backschool_grid_layout);
    }

    /**
     * Runs on every bind, so a recycled cell always gets the current student's name.
     */
    @Override
    public void convert(ViewHolder viewHolder, Stu item, int position) {
        ((TextView) viewHolder.getView(R.id.tv_student_name)).setText(item.getUserName());
    }
}
