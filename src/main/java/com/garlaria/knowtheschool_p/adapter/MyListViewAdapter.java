/*
 * Binds MytimeInfoList items as timeline rows, placing each entry's day time on the left or right
 * side with a matching background image chosen from getOptType().
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.MytimeInfoList;

import java.util.List;

public class MyListViewAdapter extends CommonAdapter<MytimeInfoList> {

    private List<MytimeInfoList> mDatas;
    private Context context;
    private boolean isShowDelete;

    public MyListViewAdapter(List<MytimeInfoList> mDatas, Context mContext, int mItemLayoutId) {
        super(mDatas, mContext, mItemLayoutId);
        this.context=mContext;
        this.mDatas=mDatas;
    }


    @Override
    public void convert(ViewHolder viewHolder, MytimeInfoList item, int position) {

        ImageView img_m= (ImageView) viewHolder.getView(R.id.img_m);
        TextView tv_left=  (TextView) viewHolder.getView(R.id.tv_left);
        TextView tv_right=  (TextView) viewHolder.getView(R.id.tv_right);
        // Types "0" and "2" show the time on the left with img_lasting_three, and "1" and "3" put
        // it on the right with img_lasting_four. Calling equals on the literal keeps a null type
        // from throwing. Any other value, including null, changes none of the three views.
        // INVISIBLE hides the unused side but keeps its space in the layout.
        if ("0".equals(item.getOptType()) || "2".equals(item.getOptType())){

            tv_left.setVisibility(View.VISIBLE);
            tv_right.setVisibility(View.INVISIBLE);

            img_m.setBackgroundResource(R.drawable.img_lasting_three);
            tv_left.setText(item.getDayTime());

        }else if ("1".equals(item.getOptType()) || "3".equals(item.getOptType())){
            tv_right.setVisibility(View.VISIBLE);
            tv_left.setVisibility(View.INVISIBLE);
            img_m.setBackgroundResource(R.drawable.img_lasting_four);
            tv_right.setText(item.getDayTime());
        }
    }

}
