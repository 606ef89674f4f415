/*
 * Binds GroupGetUser items into grid cells through CommonAdapter's convert hook, showing avatar
 * and user name. One isShowDelete flag shared by all cells decides whether unread_msg shows.
 * setIsShowDelete sets it and a long press on any cell flips it, and either way
 * notifyDataSetChanged rebinds the whole grid.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.GroupGetUser;
import com.garlaria.knowtheschool_p.view.CircleImageView;

import java.util.List;

public class MyGridViewAdapter extends CommonAdapter<GroupGetUser> {

    private List<GroupGetUser> mDatas;
    private Context context;
    private boolean isShowDelete;

    public MyGridViewAdapter(List<GroupGetUser> mDatas, Context mContext, int mItemLayoutId) {
        super(mDatas, mContext, mItemLayoutId);
        this.context=mContext;
        this.mDatas=mDatas;
    }

     /**
      * Sets the shared flag and refreshes every cell.
      */
     public void setIsShowDelete(boolean isShowDelete) {
    this.isShowDelete = isShowDelete;
    notifyDataSetChanged();
     }

    @Override
    public void convert(ViewHolder viewHolder, GroupGetUser item, int position) {

        RelativeLayout rl_all = (RelativeLayout) viewHolder.getView(R.id.rl_all);
        CircleImageView gc_gview_image = (CircleImageView) viewHolder.getView(R.id.gc_gview_image);
        TextView unread_msg = (TextView) viewHolder.getView(R.id.unread_msg);
        TextView gc_gview_text = (TextView) viewHolder.getView(R.id.gc_gview_text);


        unread_msg.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);

        // A null avatar URL skips the image load and clears this cell's image.
        if (item.getUserHead()!=null){
                ImageLoader.getInstance().displayImage(item.getUserHead(),gc_gview_image);
        } else {
                // The pending load is cancelled before the drawable is cleared. Otherwise a load
                // started for this view's earlier item could finish afterwards and put the wrong
                // avatar back.
                ImageLoader.getInstance().cancelDisplayTask(gc_gview_image);
                gc_gview_image.setImageDrawable(null);
        }
        gc_gview_text.setText(item.getUserName());
        // The listener is reattached on each bind. A press flips the shared flag, so all cells
        // show or hide unread_msg together, and returning true consumes the event.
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
    }

}
