/*
 * Binds ResourcesList2 items into square image cells, sized from the screen width, and loads each
 * image from the item's host and path joined as one URL.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.ResourcesList2;
import com.garlaria.knowtheschool_p.untils.Utils;

import java.util.List;

public class MyListViewImgAdapter extends CommonAdapter<ResourcesList2> {

    private List<ResourcesList2> mDatas;
    private Context context;


    public MyListViewImgAdapter(List<ResourcesList2> mDatas, Context mContext, int mItemLayoutId) {
        super(mDatas, mContext, mItemLayoutId);
        this.context=mContext;
        this.mDatas=mDatas;
    }



    @Override
    public void convert(ViewHolder viewHolder, ResourcesList2 item, int position) {

        ImageView gc_gview_image = (ImageView) viewHolder.getView(R.id.item_grida_image);
        // The side length is a third of the screen width, by integer division, minus 40 px: a 720
        // px screen gives 720/3-40 = 200 px. The parent must be a LinearLayout for these params.
        gc_gview_image.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(context)/3-40,Utils.getScreenWidth(context)/3-40));


                // getHost() and getUrls() are concatenated as is, so a null part becomes the text
                // "null" in the URL.
                ImageLoader.getInstance().displayImage(item.getHost()+item.getUrls(),gc_gview_image);


    }

}
