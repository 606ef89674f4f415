/*
 * Keeps the refresh state and reports scrolls through a plain RecyclerView scroll listener. Unlike
 * the library, it has no touch handling and no pull-down header, so a drag never starts a refresh.
 * The arrow image and progress style are only stored here, while the library shows them in its
 * header.
 */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for the LRecyclerView library's LRecyclerView: a RecyclerView that reports refresh,
 * scroll direction and reaching its last row to an LScrollListener (a refresh starts with setRefreshing(true)).
 */
public class LRecyclerView extends RecyclerView {

    private LScrollListener lScrollListener;
    private boolean refreshing;
    private boolean atBottom;
    private int arrowImageId;
    private int refreshProgressStyle;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                dispatchLScroll(dx, dy);
            }
        });
    }

    public void setLScrollListener(LScrollListener listener) {
        lScrollListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing && lScrollListener != null) {
            lScrollListener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void setArrowImageView(int resId) {
        arrowImageId = resId;
    }

    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    private void dispatchLScroll(int dx, int dy) {
        boolean reached = false;
        if (dx != 0 || dy != 0) {
            boolean bottom = isLastItemVisible();
            reached = bottom && !atBottom && (dx > 0 || dy > 0);
            atBottom = bottom;
        }
        if (lScrollListener == null) {
            return;
        }
        lScrollListener.onScrolled(dx, dy);
        if (dy > 0) {
            lScrollListener.onScrollUp();
        } else if (dy < 0) {
            lScrollListener.onScrollDown();
        }
        if (reached && !refreshing) {
            lScrollListener.onBottom();
        }
    }

    private boolean isLastItemVisible() {
        LayoutManager layoutManager = getLayoutManager();
        Adapter adapter = getAdapter();
        if (!(layoutManager instanceof LinearLayoutManager) || adapter == null) {
            return false;
        }
        int count = adapter instanceof LRecyclerViewAdapter
                ? ((LRecyclerViewAdapter) adapter).getInnerAdapter().getItemCount() : adapter.getItemCount();
        return count > 0 && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= count - 1;
    }

    public interface LScrollListener {

        void onRefresh();

        void onScrollUp();

        void onScrollDown();

        void onBottom();

        void onScrolled(int distanceX, int distanceY);
    }
}
