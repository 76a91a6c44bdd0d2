package com.obvitix.ztxschool.ui.issue.child;

import android.content.Context;

import com.obvitix.ztxschool.ui.home.adapter.PriceAdapter;

import java.util.ArrayList;

/**
 * Rows of the sub-category list: one row per PublishClassInfo, showing its name (splbmc).
 */
public class PublishChildAdapter extends PriceAdapter {

    public PublishChildAdapter(Context context, ArrayList<PublishClassInfo> list) {
        super(context, names(list));
    }

    private static String[] names(ArrayList<PublishClassInfo> list) {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getSplbmc();
        }
        return names;
    }
}
