package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;

import java.util.List;

/**
 * Grid of a diary entry's pictures, given as image URLs (the same grid as a group bulletin's).
 */
public class MyImageViewBigAdapter extends GongGAOGridViewAdapter {

    public MyImageViewBigAdapter(List<String> list, Context context) {
        super(list, context);
    }
}
