package com.obvitix.ztxschool.ui.issue.child;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvitix.ztxschool.R;

import java.util.ArrayList;

/**
 * Cells of the display-only grid inside a publish type row: one small text cell per sub-category
 * name.
 */
public class ChildGirdAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<String> names;

    public ChildGirdAdapter(Context context, ArrayList<String> names) {
        this.names = names;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.child_grid_item, parent, false);
        }
        ((TextView) convertView).setText(names.get(position));
        return convertView;
    }
}
