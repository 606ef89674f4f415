package com.garlaria.knowtheschool_p.adapter;

import android.content.Context;

import java.util.List;

/**
 * Option rows of the multi-option half-screen chooser (the same rows as the half-screen chooser's).
 */
public class Mutity_HalfScreenAdapter extends HalfScreenAdapter {

    public Mutity_HalfScreenAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
