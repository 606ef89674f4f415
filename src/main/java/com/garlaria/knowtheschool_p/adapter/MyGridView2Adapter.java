/*
 * Binds UsersList items into grid cells through CommonAdapter's convert hook, showing each user's
 * avatar and real name. A single isShowDelete flag, shared by every cell, decides whether
 * unread_msg is visible. setIsShowDelete sets the flag, and a long press on any cell flips it.
 * Both paths call notifyDataSetChanged, so every cell rebinds with the new state at once.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.UsersList;
import com.garlaria.knowtheschool_p.view.CircleImageView;

import java.util.List;

public class MyGridView2Adapter extends CommonAdapter<UsersList> {

    private List<UsersList> mDatas;
    private Context context;
    private boolean isShowDelete;

    public MyGridView2Adapter(List<UsersList> mDatas, Context mContext, int mItemLayoutId) {
        super(mDatas, mContext, mItemLayoutId);
        this.context=mContext;
        this.mDatas=mDatas;
    }

     /**
      * Sets the shared flag from outside and refreshes the whole grid so all cells pick it up.
      */
     public void setIsShowDelete(boolean isShowDelete) {
    this.isShowDelete = isShowDelete;
    notifyDataSetChanged();
     }

    @Override
    public void convert(ViewHolder viewHolder, UsersList item, int position) {

        RelativeLayout rl_all = (RelativeLayout) viewHolder.getView(R.id.rl_all);
        CircleImageView gc_gview_image = (CircleImageView) viewHolder.getView(R.id.gc_gview_image);
        TextView unread_msg = (TextView) viewHolder.getView(R.id.unread_msg);
        TextView gc_gview_text = (TextView) viewHolder.getView(R.id.gc_gview_text);


        // Read on each bind, so the visibility follows the flag's current value rather than
        // anything stored per item.
        unread_msg.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);

        // The tag is reset to "new" just before the comparison. Loading is therefore skipped only
        // when getHead() equals "new". Otherwise the image loads and the tag becomes the URL. A
        // null head clears the image.
        gc_gview_image.setTag("new");
        if (item.getHead()!=null){
            if (!item.getHead().equals(gc_gview_image.getTag())){
                ImageLoader.getInstance().displayImage(item.getHead(),gc_gview_image);
                gc_gview_image.setTag(item.getHead());
            }
        } else {
            ImageLoader.getInstance().displayImage(null, gc_gview_image);
        }
        gc_gview_text.setText(item.getRealName());
        // The listener is set again on each bind. A long press on any cell flips the shared flag:
        // one press shows unread_msg in all cells, and a second press hides it in all of them.
        // Returning true consumes the press so no click follows.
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
