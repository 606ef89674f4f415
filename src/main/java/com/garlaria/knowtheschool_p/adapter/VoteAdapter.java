/*
 * Lists vote questions in a RecyclerView. Each row is numbered, marked as single or multiple
 * choice, and shows an operations bar when the question is expanded. The adapter only displays;
 * every click hands the row position to the hosting VoteQuestionListActivity, which must be the
 * context, to expand, move, delete or edit. Whatever the activity changes reaches the row on the
 * next bind. Items come from the inherited mDataList.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.Quetions;
import com.garlaria.knowtheschool_p.ui.VoteQuestionListActivity;

public class VoteAdapter extends ListBaseAdapter<Quetions> {
    private LayoutInflater mLayoutInflater;

    public VoteAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_voteitem_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Quetions mQuetions = mDataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Numbering is one-based: position 2 with topic T shows "NO3.T".
        viewHolder.content_tex.setText("NO" + (position + 1) + "." + mQuetions.getTopic());
        // Both visibilities are set so a reused holder does not keep another question's expanded
        // bar.
        if (mQuetions.isExpand()) {
            viewHolder.opera_lin.setVisibility(View.VISIBLE);
        } else {
            viewHolder.opera_lin.setVisibility(View.GONE);
        }
        // getOneOrMore 0 marks a single-choice question; any other value gets the second icon.
        if (mQuetions.getOneOrMore() == 0) {
            viewHolder.question_icon.setBackgroundResource(R.drawable.img_establish_one);
        } else {
            viewHolder.question_icon.setBackgroundResource(R.drawable.img_establish_two);
        }

        // position is captured when the row is bound, so clicks use the index from the last bind.
        viewHolder.vote_content_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VoteQuestionListActivity) mContext).isExpand(position);
            }
        });
        // Moving up is refused at index 0 with a toast; otherwise move_up is called with direction
        // 1.
        viewHolder.move_up_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    Toast.makeText(mContext, "问卷已处于第一个", Toast.LENGTH_LONG).show();
                } else {
                    ((VoteQuestionListActivity) mContext).move_up(position, 1);
                }

            }
        });
        // The last-index check reads mDataList.size() at click time, and moving down passes
        // direction 2 to the same move_up method. With 5 questions, position 4 shows the toast and
        // position 3 moves down.
        viewHolder.move_downs_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == mDataList.size() - 1) {
                    Toast.makeText(mContext, "问卷已处于最后一个", Toast.LENGTH_LONG).show();
                } else {
                    ((VoteQuestionListActivity) mContext).move_up(position, 2);
                }
            }
        });
        // Delete and edit are forwarded without checks; the activity decides what happens next.
        viewHolder.delete_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VoteQuestionListActivity) mContext).delete(position);
            }
        });
        viewHolder.edit_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VoteQuestionListActivity) mContext).Edit(position);
            }
        });
        // Only positions 0 to 9 get an icon. From position 10 on the image is cleared, so a reused
        // holder shows no icon.
        switch (position) {
            case 0:
                viewHolder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_two);
                break;
            case 1:
                viewHolder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_four);
                break;
            case 2:
                viewHolder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_five);
                break;
            case 3:
                viewHolder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_six);
                break;
            case 4:
                viewHolder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_seven);
                break;
            case 5:
                viewHolder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_eight);
                break;
            case 6:
                viewHolder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_nne);
                break;
            case 7:
                viewHolder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_ten);
                break;
            case 8:
                viewHolder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_eleven);
                break;
            case 9:
                viewHolder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_twelve);
                break;
            default:
                viewHolder.icon_vote_ing_item.setImageDrawable(null);
                break;
        }
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout delete_lin, move_up_lin, move_downs_lin, edit_lin, opera_lin;
        private TextView content_tex;
        private LinearLayout vote_content_lin;
        private ImageView question_icon, icon_vote_ing_item;

        public ViewHolder(View itemView) {
            super(itemView);
            delete_lin = (LinearLayout) itemView.findViewById(R.id.delete_lin);
            move_up_lin = (LinearLayout) itemView.findViewById(R.id.move_up_lin);
            move_downs_lin = (LinearLayout) itemView.findViewById(R.id.move_downs_lin);
            edit_lin = (LinearLayout) itemView.findViewById(R.id.edit_lin);
            opera_lin = (LinearLayout) itemView.findViewById(R.id.opera_lin);
            content_tex = (TextView) itemView.findViewById(R.id.content_tex);
            vote_content_lin = (LinearLayout) itemView.findViewById(R.id.vote_content_lin);
            question_icon = (ImageView) itemView.findViewById(R.id.question_icon);
            icon_vote_ing_item = (ImageView) itemView.findViewById(R.id.icon_vote_ing_item);
        }
    }
}
