/*
 * Binds a SortModel list to item_sort_list rows, reusing each row's views through a ViewHolder
 * stored in the row's tag. A row shows its letter header only when it is the first row in the list
 * with that letter. This relies on the list being sorted, for example with PinyinComparator, so
 * each letter's contacts are adjacent. getPositionForSection lets a caller jump to a letter, such
 * as one from SideBar.
 */
package com.garlaria.knowtheschool_p.view.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.view.CircleImageView;

import java.util.List;

/**
 * The A-Z address list: a letter header above the first contact of each letter, then photo and name.
 */
public class SortAdapter extends BaseAdapter {
    /**
     * Read directly on each call. updateListView swaps the whole list rather than editing it.
     */
    private List<SortModel> list;
    private final Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Shows another (e.g. filtered) list.
     */
    public void updateListView(List<SortModel> list) {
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
        // Position doubles as the id, so ids shift whenever a filtered list is shown.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_list, parent, false);
            viewHolder.tvLetter = convertView.findViewById(R.id.tv_catalog);
            viewHolder.imgHead = convertView.findViewById(R.id.img_sort_head);
            viewHolder.tvName = convertView.findViewById(R.id.tv_sort_name);
            viewHolder.tvAppellation = convertView.findViewById(R.id.tv_sort_appellation);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SortModel model = list.get(position);
        // Example: letters A, A, B show headers on rows 0 and 2 only. Each bind rescans the list
        // from the start.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(model.getSortLetters());
        } else {
            // A reused row may still show a header from its earlier contact, so the header is
            // hidden explicitly.
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(model.getName());
        viewHolder.tvAppellation.setText(model.getAppellation1());
        ImageLoader.getInstance().displayImage(model.getHead(), viewHolder.imgHead);
        return convertView;
    }

    /**
     * The sort letter (as a char) of the contact at position.
     */
    private int getSectionForPosition(int position) {
        // The letter's char code as an int, e.g. "B" gives 66, the form getPositionForSection
        // compares against.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * The position of the first contact filed under the letter section, or -1 when there is none.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            // Only the list side is upper-cased. The section passed in is compared as given.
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
        TextView tvAppellation;
    }
}
