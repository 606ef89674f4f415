/*
 * Shows questions being voted on in a ListView. Each row holds an inner ListView of that
 * question's choices, which the user taps to check. Check state lives in each Choices object of
 * the caller's list. A tap updates those flags and refreshes this outer adapter, which rebinds
 * rows and builds new inner adapters that read the new flags. Each question's type decides whether
 * a tap clears the other choices first.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.Choices;
import com.garlaria.knowtheschool_p.entity.Quetions;
import com.garlaria.knowtheschool_p.untils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VoteIngAdapter extends BaseAdapter {
    private List<Quetions> quetionses = new ArrayList<Quetions>();
    private Context context;
    /**
     * Overwritten on each getView, so it refers only to the inner adapter of the most recently
     * bound row.
     */
    private VoteIng_ItemAdapter voteIng_itemAdapter;

    public VoteIngAdapter(Context context, List<Quetions> quetionses) {
        this.context = context;
        this.quetionses = quetionses;
    }

    @Override
    public int getCount() {
        return quetionses.size();
    }

    @Override
    public Object getItem(int position) {
        return quetionses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder mHoder;
        // Row views are reused: the holder is built once per new view and stored in its tag, then
        // fetched again when the view is recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vote_ing_layout, null);
            mHoder = new ViewHoder();
            mHoder.icon_vote_ing_item = (ImageView) convertView.findViewById(R.id.icon_vote_ing_item);
            mHoder.type_vote_ing_item = (ImageView) convertView.findViewById(R.id.type_vote_ing_item);
            mHoder.title_vote_ing_item = (TextView) convertView.findViewById(R.id.title_vote_ing_item);
            mHoder.lv_item_result = (ListView) convertView.findViewById(R.id.lv_item_result);//选项
            convertView.setTag(mHoder);
        } else {
            mHoder = (ViewHoder) convertView.getTag();
        }
        if (quetionses.get(position).getOneOrMore() == 0) {
            mHoder.type_vote_ing_item.setImageResource(R.drawable.img_establish_one);
        } else {
            mHoder.type_vote_ing_item.setImageResource(R.drawable.img_establish_two);
        }

        // A new inner adapter is made on every bind from the question's current choices, so
        // changed check flags show after a refresh.
        voteIng_itemAdapter = new VoteIng_ItemAdapter(context, quetionses.get(position).getChoices());
        mHoder.lv_item_result.setAdapter(voteIng_itemAdapter);
        mHoder.lv_item_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Single choice: every flag is cleared first, so the following check always finds
                // false and sets the tapped one. With A checked, tapping B leaves only B checked,
                // and tapping A again keeps A checked.
                if (quetionses.get(position).getOneOrMore() == 0) {
                    for (int i = 0; i < quetionses.get(position).getChoices().size(); i++) {
                        quetionses.get(position).getChoices().get(i).setCheck(false);
                    }
                    if (quetionses.get(position).getChoices().get(pos).isCheck()) {
                        quetionses.get(position).getChoices().get(pos).setCheck(false);
                    } else {
                        quetionses.get(position).getChoices().get(pos).setCheck(true);
                    }
                } else {//多选
                    // Multiple choice toggles only the tapped choice and leaves the others as they
                    // were.
                    if (quetionses.get(position).getChoices().get(pos).isCheck()) {
                        quetionses.get(position).getChoices().get(pos).setCheck(false);
                    } else {
                        quetionses.get(position).getChoices().get(pos).setCheck(true);
                    }
                }
                // Refreshes the outer list, which rebinds rows and so rebuilds the inner adapters
                // with the updated flags.
                notifyDataSetChanged();
            }
        });
        // Called after the inner adapter is set, so the height is computed from this question's
        // choices.
        Utils.setListViewHeight(mHoder.lv_item_result);
        mHoder.title_vote_ing_item.setText(quetionses.get(position).getTopic());
        // Positions 0 to 9 get a numbered icon; no new image is set here for higher positions.
        switch (position) {
            case 0:
                mHoder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_two);
                break;
            case 1:
                mHoder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_four);
                break;
            case 2:
                mHoder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_five);
                break;
            case 3:
                mHoder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_six);
                break;
            case 4:
                mHoder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_seven);
                break;
            case 5:
                mHoder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_eight);
                break;
            case 6:
                mHoder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_nne);
                break;
            case 7:
                mHoder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_ten);
                break;
            case 8:
                mHoder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_eleven);
                break;
            case 9:
                mHoder.icon_vote_ing_item.setImageResource(R.drawable.img_vote_twelve);
                break;
        }
        return convertView;
    }

    private class ViewHoder {
        private ImageView icon_vote_ing_item, type_vote_ing_item;
        private TextView title_vote_ing_item;
        private ListView lv_item_result;
    }
}
