/*
 * Binds weather entries to grid cells, loading each entry's image URL into the cell's icon with
 * the shared image loader.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.Weather;

import java.util.List;

/**
 * Grid of the weather icons a diary entry can be tagged with.
 */
public class GridWeatherAdapter extends CommonAdapter<Weather.AppendDataBean> {

    public GridWeatherAdapter(Context context, List<Weather.AppendDataBean> list) {
        super(list, context, R.layout.item_weather_layout);
    }

    @Override
    public void convert(ViewHolder viewHolder, Weather.AppendDataBean item, int position) {
        // The load is asynchronous, so the icon appears after this method has returned.
        ImageLoader.getInstance().displayImage(item.getImages(), (ImageView) viewHolder.getView(R.id.img_weather));
    }
}
