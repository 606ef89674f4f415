/*
 * Holds RecyclerView rows in a list the adapter owns and redraws everything after each bulk
 * change; subclasses create and bind the views and set mContext.
 */
package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the RecyclerView adapters: keeps its own copy of the rows (mDataList).
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mDataList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Returns the live list; changing it directly skips notifyDataSetChanged, so the view updates
     * only on the next notify.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * Clears first, so passing getDataList() itself leaves the list empty.
     */
    public void setDataList(Collection<? extends T> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
