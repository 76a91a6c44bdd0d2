/*
 * Lists string labels with a parallel boolean array marking which rows are selected. getView
 * reuses row views through a ViewHolder stored in the view's tag. It gives checked rows the ggg
 * icon background and orange text, and other rows the www background and the default text color.
 * setDatas swaps the flag array and triggers a redraw, while the labels stay fixed from
 * construction.
 */
package com.obvitix.ztxschool.ui.issue.house;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvitix.ztxschool.R;

/**
 * 租房子适配器
 */
public class PublishHouseAdapter extends BaseAdapter {

    private Context context;
    /**
     * Row labels; getView reads isCheck at the same positions, so the flag array must be at least
     * as long as this one.
     */
    private String[] list;
    /**
     * Selection flag per row, replaced as a whole by setDatas.
     */
    private boolean[] isCheck;
    private LayoutInflater mInflater;

    public PublishHouseAdapter(Context con) {
        this.context = con;
    }

    //构造方法
    public PublishHouseAdapter(Context context, String[] list, boolean[] isCheck) {
        this.context=context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.isCheck = isCheck;
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public Object getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        //第一次调用getView方法，创建并初始化convertView和holder对象
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.publish_house_item, null);

            //new类实例，初始化对象实例中的变量
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv_shouThing);
            holder.mCkbHouse = (ImageView) convertView.findViewById(R.id.ckb_house);
            holder.lyCkb=(LinearLayout)convertView.findViewById(R.id.ly_ckb_house);
            convertView.setTag(holder);

        } else {
            //convertView对象已创建过，直接从convertView对象中的tag取出holder来
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv.setText(list[position]);
        // Both branches set the icon and the text color because a recycled row still shows
        // whatever the last row drawn in it looked like.
        if (isCheck[position]==true){
            holder.mCkbHouse.setBackgroundResource(R.mipmap.ggg);
            holder.tv.setTextColor(context.getResources().getColor(R.color.orange));
        }else {
            holder.mCkbHouse.setBackgroundResource(R.mipmap.www);
            holder.tv.setTextColor(context.getResources().getColor(R.color.defaultTextColor));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv;
        ImageView mCkbHouse;
        LinearLayout lyCkb;
    }

    /**
     * Swaps in a new flag array and notifies the list, so every visible row redraws with the new
     * selection.
     */
    public void setDatas(boolean[] isCheck){
        this.isCheck=isCheck;
        notifyDataSetChanged();
    }
}
