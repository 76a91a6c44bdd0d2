/*
 * Renders the top-level list of the category popup, reading each row's label and selection flag
 * from its map. To move the highlight, a caller changes the "select" values and calls setDatas,
 * which redraws. The highlight is worked out again in getView on every bind.
 */
package com.obvitix.ztxschool.ui.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvitix.ztxschool.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Top-level categories of the category popup. Each row is a map with "name" (the label) and
 * "select" (Boolean); the selected row is drawn highlighted.
 */
public class CategoryListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, Object>> datas;

    public CategoryListAdapter(Context context, ArrayList<HashMap<String, Object>> datas) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text;
        if (convertView == null) {
            text = (TextView) mInflater.inflate(R.layout.text_item, parent, false);
        } else {
            text = (TextView) convertView;
        }
        HashMap<String, Object> item = datas.get(position);
        // A "name" value that is not a String throws ClassCastException here.
        text.setText((String) item.get("name"));
        // Boolean.TRUE.equals is false for a missing key, for null and for any non-Boolean value.
        // So a row whose "select" holds the string "true" is still drawn unselected.
        if (Boolean.TRUE.equals(item.get("select"))) {
            text.setBackgroundColor(context.getResources().getColor(R.color.orange));
            text.setTextColor(Color.WHITE);
        } else {
            // Both branches set both colours because convertView may be a recycled row that still
            // carries the highlight.
            text.setBackgroundColor(Color.TRANSPARENT);
            text.setTextColor(context.getResources().getColor(R.color.defaultTextColor));
        }
        return text;
    }

    public void setDatas(ArrayList<HashMap<String, Object>> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
}
