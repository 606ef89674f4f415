/*
 * Shows each HasApp as a grid cell with an icon loaded by URL and a label, through CommonAdapter's
 * recycled rows.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.HasApp;

import java.util.List;

/**
 * Grid of the apps the user has subscribed to: icon and name.
 */
public class SquareAdapter extends CommonAdapter<HasApp> {

    public SquareAdapter(Context context, List<HasApp> list) {
        super(list, context, R.layout.gv_service_layout);
    }

    @Override
    public void convert(ViewHolder viewHolder, HasApp item, int position) {
        // The label comes from getSubscibeKey, not from a name field; both views are reset on
        // every bind.
        ImageLoader.getInstance().displayImage(item.getImgUrl(), (ImageView) viewHolder.getView(R.id.img_icon));
        ((TextView) viewHolder.getView(R.id.tv_icon_name)).setText(item.getSubscibeKey());
    }
}
