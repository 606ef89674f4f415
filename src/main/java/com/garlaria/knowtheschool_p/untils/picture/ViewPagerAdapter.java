/*
 * Serves a fixed list of TouchImageView pages to a pager. A page's view is added to the container
 * when the page is created and removed when it is destroyed.
 */
package com.garlaria.knowtheschool_p.untils.picture;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The pages of the picture viewer: one TouchImageView per picture.
 */
public class ViewPagerAdapter extends PagerAdapter {
    /**
     * The page views also serve as the page keys, which is why isViewFromObject compares by
     * identity.
     */
    private final ArrayList<TouchImageView> views;

    public ViewPagerAdapter(Context context, ArrayList<TouchImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view instance is added each time its page is created. So destroyItem has to
        // remove it first, or the add fails because the view already has a parent.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
