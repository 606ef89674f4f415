/*
 * Binds GetSchoolClassNoticeUser items into grid cells through CommonAdapter's convert hook,
 * showing avatar and user name. One isShowDelete flag shared across all cells controls unread_msg
 * visibility. setIsShowDelete sets the flag and a long press on any cell toggles it, and both
 * refresh the whole grid. Each bind also makes cv_temp visible.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.GetSchoolClassNoticeUser;
import com.garlaria.knowtheschool_p.view.CircleImageView;

import java.util.List;

public class MyGridView3Adapter extends CommonAdapter<GetSchoolClassNoticeUser> {

    private List<GetSchoolClassNoticeUser> mDatas;
    private Context context;
    private boolean isShowDelete;

    public MyGridView3Adapter(List<GetSchoolClassNoticeUser> mDatas, Context mContext, int mItemLayoutId) {
        super(mDatas, mContext, mItemLayoutId);
        this.context=mContext;
        this.mDatas=mDatas;
    }

     /**
      * Sets the shared flag and rebinds every cell via notifyDataSetChanged.
      */
     public void setIsShowDelete(boolean isShowDelete) {
    this.isShowDelete = isShowDelete;
    notifyDataSetChanged();
     }

    @Override
    public void convert(ViewHolder viewHolder, GetSchoolClassNoticeUser item, int position) {

        RelativeLayout rl_all = (RelativeLayout) viewHolder.getView(R.id.rl_all);
        CircleImageView gc_gview_image = (CircleImageView) viewHolder.getView(R.id.gc_gview_image);
        TextView unread_msg = (TextView) viewHolder.getView(R.id.unread_msg);
        CircleImageView cv_temp= (CircleImageView) viewHolder.getView(R.id.cv_temp);
        TextView gc_gview_text = (TextView) viewHolder.getView(R.id.gc_gview_text);


        unread_msg.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);

        // A null avatar URL clears gc_gview_image for this binding.
        if (item.getUserHead()!=null){
                ImageLoader.getInstance().displayImage(item.getUserHead(),gc_gview_image);
        } else {
                ImageLoader.getInstance().displayImage(null,gc_gview_image);
        }
        gc_gview_text.setText(item.getUserName());
          // The listener is replaced on each bind and toggles the shared flag for every cell, not
          // just the one pressed. Returning true consumes the long press.
          rl_all.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

               if (isShowDelete) {
                   isShowDelete = false;

               } else {
                   isShowDelete = true;
               }

               notifyDataSetChanged();

               return true;
           }


       });
        // cv_temp is set visible at the end of every bind, whatever the item holds.
        cv_temp.setVisibility(View.VISIBLE);
    }

}
