package com.obvitix.ztxschool.ui.issue.child;

import android.content.Context;

import com.obvitix.ztxschool.ui.home.adapter.PriceAdapter;

import java.util.ArrayList;

/**
 * Cells of the display-only grid inside a publish type row: one text cell per sub-category name.
 */
public class ChildGirdAdapter extends PriceAdapter {

    public ChildGirdAdapter(Context context, ArrayList<String> names) {
        super(context, names.toArray(new String[names.size()]));
    }
}
