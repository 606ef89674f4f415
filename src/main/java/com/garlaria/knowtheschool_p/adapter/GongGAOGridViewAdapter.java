/*
 * Shows image URLs in a grid, sizing each picture as a square of about a third of the screen width
 * and loading it asynchronously.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.untils.Utils;

import java.util.List;

/**
 * Grid of a group bulletin's pictures, given as image URLs.
 */
public class GongGAOGridViewAdapter extends CommonAdapter<String> {
    private Context context;

    public GongGAOGridViewAdapter(List<String> list, Context context) {
        super(list, context, R.layout.item_published_grida);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder viewHolder, String url, int position) {
        ImageView item_grida_image = viewHolder.getView(R.id.item_grida_image);
        // Integer division: with a screen width of 1080 each side is 1080 / 3 - 40 = 320; the
        // LinearLayout params expect the image's parent to be a LinearLayout.
        item_grida_image.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(context) / 3 - 40, Utils.getScreenWidth(context) / 3 - 40));
        ImageLoader.getInstance().displayImage(url, item_grida_image);
    }
}
