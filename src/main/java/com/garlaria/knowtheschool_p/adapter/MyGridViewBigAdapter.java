/*
 * Binds ResourcesList items into square image cells, sized from the screen width, and loads each
 * image from a URL built out of the item's host and path parts.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.ResourcesList;
import com.garlaria.knowtheschool_p.untils.Utils;

import java.util.List;

public class MyGridViewBigAdapter extends CommonAdapter<ResourcesList> {

    private List<ResourcesList> mDatas;
    private Context context;


    public MyGridViewBigAdapter(List<ResourcesList> mDatas, Context mContext, int mItemLayoutId) {
        super(mDatas, mContext, mItemLayoutId);
        this.context=mContext;
        this.mDatas=mDatas;
    }



    @Override
    public void convert(ViewHolder viewHolder, ResourcesList item, int position) {

        ImageView gc_gview_image = (ImageView) viewHolder.getView(R.id.item_grida_image);
        // The side length is a third of the screen width minus 40 px, using integer division: a
        // 1080 px screen gives 1080/3-40 = 320 px. New LinearLayout.LayoutParams replace any set
        // in XML, so the image's parent must be a LinearLayout.
        gc_gview_image.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(context)/3-40,Utils.getScreenWidth(context)/3-40));

                // Host and path are joined with no separator, so any slash must already be in one
                // of them. A null part becomes the text "null" inside the URL.
                ImageLoader.getInstance().displayImage(item.getUrlHost()+item.getUrl(),gc_gview_image);

    }

}
