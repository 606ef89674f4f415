package com.garlaria.knowtheschool_p.entity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * A vertical LinearLayoutManager that lays out all its rows when measured without a height bound
 * (inside a ScrollView), so the RecyclerView becomes as tall as all its rows.
 * A ScrollView measures its child with its own height as an UNSPECIFIED size; RecyclerView passes
 * that size on, and LinearLayoutManager would fill just that much. Reporting 0 as the height while
 * it is unbounded makes it fill without limit, as it did before Android 6.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public int getHeight() {
        if (getHeightMode() == View.MeasureSpec.UNSPECIFIED) {
            return 0;
        }
        return super.getHeight();
    }
}
