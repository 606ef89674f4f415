/*
 * Feeds a ViewPager from a fixed list of prebuilt views: each page is added to the pager when
 * needed and removed when dropped, its own view serves as the page key, and taps report the page
 * index to the host.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garlaria.knowtheschool_p.ui.NoteAddActivity;

import java.util.List;

/**
 * Pages of diary background pictures; tapping one makes it the entry's background.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> list;
    private Context context;

    public ViewPagerAdapter(List<View> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = list.get(position);
        // The listener is set each time the page is added; context must be a NoteAddActivity, or
        // the tap throws ClassCastException.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NoteAddActivity) context).backGroudChange(position);
            }
        });
        // A view can have only one parent, so destroyItem must remove it before the pager adds it
        // again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
