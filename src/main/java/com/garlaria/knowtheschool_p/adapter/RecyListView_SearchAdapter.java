/*
 * Shows users as RecyclerView rows of head picture and real name, reading straight from the list
 * it was given, and reports taps by row position.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.UsersList;
import com.garlaria.knowtheschool_p.ui.T_AddressActivity;
import com.garlaria.knowtheschool_p.view.CircleImageView;

import java.util.List;

/**
 * Contacts matching the address book search. Shows the caller's own list, so rows added to it
 * appear after notifyDataSetChanged; a tap goes to T_AddressActivity.ClickSearchData.
 */
public class RecyListView_SearchAdapter extends RecyclerView.Adapter<RecyListView_SearchAdapter.ViewHolder> {
    private Context context;
    private List<UsersList> list;

    public RecyListView_SearchAdapter(Context context, List<UsersList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_user_layout, parent, false));
    }

    /**
     * Reads list.get(position) on each bind, so the row shows whatever the shared list holds at
     * that moment. The tap listener is replaced on each bind and keeps the position bound then;
     * context must be a T_AddressActivity, or the tap throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ImageLoader.getInstance().displayImage(list.get(position).getHead(), holder.img_head);
        holder.tv_name.setText(list.get(position).getRealName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((T_AddressActivity) context).ClickSearchData(position);
            }
        });
    }

    /**
     * Reads the shared list's current size, so the list must not be null.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the head and name views once per created row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView img_head;
        private TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            img_head = itemView.findViewById(R.id.img_head);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
