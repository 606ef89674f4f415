/*
 * Feeds a RecyclerView of draft votes kept in the base class's list, with one item_draft_layout
 * row per DraftVoteList. Each bind shows the title, the creation time and the RealName entry read
 * from Cookie's shared preferences, and shows the operation bar only when the item's expand flag
 * is set. Taps are forwarded to DraftVoteListActivity's isExpand, JXVote_PublishVote, Edit and
 * delete_Vote. The Context given to the constructor must therefore be that activity.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.DraftVoteList;
import com.garlaria.knowtheschool_p.ui.DraftVoteListActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;

public class DraftVoteDataAdapter extends ListBaseAdapter<DraftVoteList> {
    private LayoutInflater mLayoutInflater;

    public DraftVoteDataAdapter(Context mContext) {
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_draft_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DraftVoteList model = mDataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.content_tex.setText(model.getTitle());
        // The expand flag lives in the model, so the bar's visibility follows the data on each
        // rebind rather than whatever the recycled holder last showed.
        if (model.isExpand()) {
            viewHolder.opera_lin.setVisibility(View.VISIBLE);
        } else {
            viewHolder.opera_lin.setVisibility(View.GONE);
        }
        // Listeners are attached on every bind and capture the position at that moment, replacing
        // any listener left from the holder's previous row.
        viewHolder.vote_content_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DraftVoteListActivity) mContext).isExpand(position);
            }
        });
        // Publishing and deleting pass the draft's id converted to text, while Edit and isExpand
        // receive the position.
        viewHolder.add_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DraftVoteListActivity) mContext).JXVote_PublishVote(mDataList.get(position).getId() + "", "");
            }
        });
        viewHolder.edit_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DraftVoteListActivity) mContext).Edit(position);
            }
        });
        viewHolder.delete_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DraftVoteListActivity) mContext).delete_Vote(mDataList.get(position).getId() + "");
            }
        });
        // The divider lv_view is hidden only on the last row. With three drafts, position 2 hides
        // it and positions 0 and 1 show it.
        if (position==mDataList.size()-1){
            viewHolder.lv_view.setVisibility(View.GONE);
        }else {
            viewHolder.lv_view.setVisibility(View.VISIBLE);
        }
        // A new Cookie is built on each bind to read the RealName preference, so every row shows
        // the same stored name.
        viewHolder.answer_name.setText(new Cookie(mContext).getShare().getString("RealName",""));
        viewHolder.answer_time.setText(model.getCreateTime());
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView answer_time;
        private TextView answer_name;
        private LinearLayout opera_lin;
        private TextView content_tex;
        private LinearLayout vote_content_lin;
        private LinearLayout add_lin;
        private LinearLayout edit_lin;
        private LinearLayout delete_lin;
        private View lv_view;

        public ViewHolder(View itemView) {
            super(itemView);
            answer_time = (TextView) itemView.findViewById(R.id.answer_time);
            answer_name = (TextView) itemView.findViewById(R.id.answer_name);
            opera_lin = (LinearLayout) itemView.findViewById(R.id.opera_lin);
            content_tex = (TextView) itemView.findViewById(R.id.content_tex);
            vote_content_lin = (LinearLayout) itemView.findViewById(R.id.vote_content_lin);
            add_lin = (LinearLayout) itemView.findViewById(R.id.add_lin);
            edit_lin = (LinearLayout) itemView.findViewById(R.id.edit_lin);
            delete_lin = (LinearLayout) itemView.findViewById(R.id.delete_lin);
            lv_view = (View) itemView.findViewById(R.id.lv_view);

        }
    }
}
