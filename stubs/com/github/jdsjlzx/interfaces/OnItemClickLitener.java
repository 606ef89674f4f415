package com.github.jdsjlzx.interfaces;

import android.view.View;

/**
 * Stand-in for the LRecyclerView library's OnItemClickLitener: click and long click on a list row.
 */
public interface OnItemClickLitener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
