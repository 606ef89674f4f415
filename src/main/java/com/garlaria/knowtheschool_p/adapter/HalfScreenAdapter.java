/*
 * Shows a list of strings as rows of item_half_screen_layout, one text view per row, through
 * CommonAdapter.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;

import java.util.List;

/**
 * Option rows of the half-screen chooser, one text per row.
 */
public class HalfScreenAdapter extends CommonAdapter<String> {

    public HalfScreenAdapter(Context context, List<String> list) {
        super(list, context, R.layout.item_half_screen_layout);
    }

    /**
     * The item is set as plain text on each bind, replacing any text left by a recycled row.
     */
    @Override
    public void convert(ViewHolder viewHolder, String item, int position) {
        ((TextView) viewHolder.getView(R.id.tv_half_item)).setText(item);
    }
}
