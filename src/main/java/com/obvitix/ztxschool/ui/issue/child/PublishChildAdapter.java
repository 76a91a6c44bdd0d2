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
 * Rows of the sub-category list: one row per PublishClassInfo, showing its name (splbmc).
 */
public class PublishChildAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<PublishClassInfo> list;

    public PublishChildAdapter(Context context, ArrayList<PublishClassInfo> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.publish_child_item, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getSplbmc());
        return convertView;
    }
}
