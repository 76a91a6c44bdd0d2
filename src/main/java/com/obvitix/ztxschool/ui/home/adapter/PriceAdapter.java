/*
 * Backs the popup pick lists with a fixed string array, one TextView row per entry. Each row's
 * position is also its item id, so a clicked position indexes straight back into the same array.
 */
package com.obvitix.ztxschool.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvitix.ztxschool.R;

/**
 * One text row per string, for the pick lists in popups (prices, sub-categories, regions).
 */
public class PriceAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private String[] list;

    public PriceAdapter(Context context, String[] list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // The array is stored as given and there is no setter, so its length fixes the row count
        // for the adapter's whole life.
        return list.length;
    }

    @Override
    public Object getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text;
        if (convertView == null) {
            // The root of text_item must be a TextView for this cast. A recycled row can be reused
            // as is because setText overwrites the only state it carries.
            text = (TextView) mInflater.inflate(R.layout.text_item, parent, false);
        } else {
            text = (TextView) convertView;
        }
        text.setText(list[position]);
        return text;
    }
}
