/*
 * Shows a fixed string array as list rows, each with a text label and an image whose look follows
 * the boolean at the same index in a parallel array. getView inflates the other_car_info layout
 * only when there is no view to reuse, and caches its two child views in a ViewHolder stored as
 * the row's tag. It then rebinds the text, image and text colour on every call. setDatas swaps in
 * a new flag array and redraws the list, while the string array stays as given to the constructor.
 */
package com.obvitix.ztxschool.ui.goods.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;

public class CarDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private String[] list;
    /**
     * Must be at least as long as list, because getView reads both arrays at the same position and
     * a shorter flag array throws ArrayIndexOutOfBoundsException.
     */
    private boolean[] isCheck;

    public CarDetailAdapter(Context context, String[] list, boolean[] isCheck) {
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.other_car_info, null);
            holder = new ViewHolder();
            holder.mTxtOther = (TextView) convertView.findViewById(R.id.txt_car_other_jj);
            holder.mCkbCar = (ImageView) convertView.findViewById(R.id.ckb_car);
            convertView.setTag(holder);
        } else {
            // A reused row already holds its ViewHolder in its tag, so findViewById runs only once
            // per inflated row.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTxtOther.setText(list[position]);
        // Both branches set the image and the colour, so a reused row never keeps the state of the
        // row it showed before.
        if (isCheck[position]) {
            holder.mCkbCar.setBackgroundResource(R.mipmap.ggg);
            holder.mTxtOther.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            holder.mCkbCar.setBackgroundResource(R.mipmap.www);
            holder.mTxtOther.setTextColor(context.getResources().getColor(R.color.defaultTextColor));
        }
        return convertView;
    }

    /**
     * Only the flag array reference changes; list and its length stay the same.
     */
    public void setDatas(boolean[] isCheck) {
        this.isCheck = isCheck;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView mTxtOther;
        ImageView mCkbCar;
    }
}
