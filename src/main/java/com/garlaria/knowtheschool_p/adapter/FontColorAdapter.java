/*
 * Fills a grid with one swatch per entry of an int array of colour resource ids, resolving each id
 * to a colour when the cell is bound and reusing cells through a holder kept in the view's tag.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garlaria.knowtheschool_p.R;

/**
 * Grid of font colour swatches, one cell per colour resource id.
 */
public class FontColorAdapter extends BaseAdapter {
    /**
     * Colour resource ids, not ARGB values; getView passes each one to getResources().getColor.
     */
    private int[] color;
    private Context context;

    public FontColorAdapter(Context context, int[] color) {
        this.context = context;
        this.color = color;
    }

    @Override
    public int getCount() {
        return color.length;
    }

    @Override
    public Object getItem(int position) {
        return color[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder mHoder;
        // A new cell is inflated and its swatch view stored in the tag; a recycled cell gets the
        // holder back from its tag and skips findViewById.
        if (convertView == null) {
            mHoder = new ViewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_font_color_layout, null);
            mHoder.img_font_color = convertView.findViewById(R.id.img_font_color);
            convertView.setTag(mHoder);
        } else {
            mHoder = (ViewHoder) convertView.getTag();
        }
        mHoder.img_font_color.setBackgroundColor(context.getResources().getColor(color[position]));
        return convertView;
    }

    private class ViewHoder {
        private ImageView img_font_color;
    }
}
