/*
 * Binds UsersBeanSort members to item_user_sort_list rows with the same header rule as
 * SortAdapter, plus a CheckBox per row. flag shows or hides every box at once. Each box's tick
 * comes from the member's isCheck on every bind, so picking a member means changing the model and
 * refreshing the adapter, not touching the box. The list must be sorted by letter so each header
 * lands on the first member of its letter.
 */
package com.garlaria.knowtheschool_p.view.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.ui.group.entity.UsersBeanSort;
import com.garlaria.knowtheschool_p.view.CircleImageView;

import java.util.List;

/**
 * The A-Z member list of a group: a letter header above the first member of each letter, then
 * photo and name, and in delete mode (setFlag(true)) a check box showing whether the member is picked.
 */
public class UserBeanSortAdapter extends BaseAdapter {
    private List<UsersBeanSort> list;
    private final Context mContext;
    /**
     * False at first, so boxes stay hidden until setFlag(true).
     */
    private boolean flag;

    public UserBeanSortAdapter(Context mContext, List<UsersBeanSort> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Shows the check boxes (true) or hides them.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
        // Rebinds the visible rows so they pick up the new box visibility.
        notifyDataSetChanged();
    }

    public void updateListView(List<UsersBeanSort> list) {
        this.list = list;
        notifyDataSetChanged();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_sort_list, parent, false);
            viewHolder.tvLetter = convertView.findViewById(R.id.tv_catalog);
            viewHolder.imgHead = convertView.findViewById(R.id.img_sort_head);
            viewHolder.tvName = convertView.findViewById(R.id.tv_sort_name);
            viewHolder.cbCheck = convertView.findViewById(R.id.cb_sort_check);
            // A focusable or clickable child would take the row's tap. Turning both off sends taps
            // to the list's item click, where the model can be changed.
            viewHolder.cbCheck.setFocusable(false);
            viewHolder.cbCheck.setClickable(false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UsersBeanSort model = list.get(position);
        // Compares this row's first char with the first upper-cased letter found in the list.
        // Example: letters A, B, B show headers on rows 0 and 1.
        if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(model.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(model.getUserName());
        ImageLoader.getInstance().displayImage(model.getUserHead(), viewHolder.imgHead);
        // Visibility and tick are both set on every bind, because a reused row would otherwise
        // keep the previous member's state.
        viewHolder.cbCheck.setVisibility(flag ? View.VISIBLE : View.GONE);
        viewHolder.cbCheck.setChecked(model.isCheck());
        return convertView;
    }

    /**
     * The position of the first member filed under the letter section, or -1 when there is none.
     */
    public int getPositionForSection(int section) {
        // Linear scan from the top, returning the first match or -1.
        for (int i = 0; i < getCount(); i++) {
            char firstChar = list.get(i).getSortLetters().toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    private static class ViewHolder {
        TextView tvLetter;
        CircleImageView imgHead;
        TextView tvName;
        CheckBox cbCheck;
    }
}
