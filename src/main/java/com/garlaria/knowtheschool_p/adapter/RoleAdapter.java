/*
 * Shows each role option as a row of a checkbox and its user type name, taking the checkbox state
 * from the option's check flag.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.Role;

import java.util.List;

/**
 * Identities the user can switch to, the chosen one checked.
 */
public class RoleAdapter extends CommonAdapter<Role.AppendDataBean> {

    public RoleAdapter(Context context, List<Role.AppendDataBean> list) {
        super(list, context, R.layout.item_check_layout);
    }

    /**
     * Both views are set on every bind, so a recycled row takes this option's checked state
     * instead of keeping the old one.
     */
    @Override
    public void convert(ViewHolder viewHolder, Role.AppendDataBean item, int position) {
        ((CheckBox) viewHolder.getView(R.id.cb_check_person)).setChecked(item.isCheck());
        ((TextView) viewHolder.getView(R.id.tv_check_title)).setText(item.getUserTypeName());
    }
}
