/*
 * The Activity argument of the five-argument setFooterViewState is ignored here; the footer is
 * built from the list's own context, while the library builds it from that activity.
 */
package com.github.jdsjlzx.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.LoadingFooter;

/**
 * Stand-in for the LRecyclerView library's RecyclerViewStateUtils: shows a list's load-more state in its footer row.
 */
public class RecyclerViewStateUtils {

    public static void setFooterViewState(Activity instance, LRecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof LRecyclerViewAdapter)) {
            return;
        }
        LRecyclerViewAdapter lAdapter = (LRecyclerViewAdapter) adapter;
        if (lAdapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        LoadingFooter footer = lAdapter.getFooterView();
        if (footer == null) {
            footer = new LoadingFooter(recyclerView.getContext());
            lAdapter.addFooterView(footer);
        }
        footer.setState(state);
        if (state == LoadingFooter.State.NetWorkError && errorListener != null) {
            footer.setOnClickListener(errorListener);
        } else {
            footer.setOnClickListener(null);
            footer.setClickable(false);
        }
    }

    public static void setFooterViewState(LRecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = footerOf(recyclerView);
        if (footer != null) {
            footer.setState(state);
        }
    }

    public static LoadingFooter.State getFooterViewState(LRecyclerView recyclerView) {
        LoadingFooter footer = footerOf(recyclerView);
        return footer != null ? footer.getState() : LoadingFooter.State.Normal;
    }

    private static LoadingFooter footerOf(LRecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter instanceof LRecyclerViewAdapter ? ((LRecyclerViewAdapter) adapter).getFooterView() : null;
    }
}
