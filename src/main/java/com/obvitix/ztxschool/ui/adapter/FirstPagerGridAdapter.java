/*
 * Binds a list of recommendation items to grid cells that show an image, a name and a price.
 * Images come from a caller-supplied map keyed by each item's image name and holding soft
 * references. An entry can therefore vanish when memory runs low, and the cell then shows no
 * image. Both the item list and the map are held by reference. setDatas and setBitmaps swap them
 * and ask the grid to redraw, which is how a caller shows images once they have loaded.
 */
package com.obvitix.ztxschool.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.home.tuijian.RecommendInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class FirstPagerGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<RecommendInfo> datas;
    /**
     * Shared with the caller, not copied. It must be non-null, because getView calls containsKey
     * on it without a check.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmaps;

    public FirstPagerGridAdapter(Context context, ArrayList<RecommendInfo> datas, HashMap<String, SoftReference<Bitmap>> bitmaps) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new cell is inflated once, and its child views are looked up and stored in a
        // ViewHolder tag. A recycled cell reuses that holder, so findViewById runs only once per
        // cell.
        if (view == null) {
            view = inflater.inflate(R.layout.item_first_pager_grid_list, null);
            holder = new ViewHolder();
            holder.mImgIcon = (ImageView) view.findViewById(R.id.img_icon);
            holder.mTxtName = (TextView) view.findViewById(R.id.txt_first_pager_grid_name);
            holder.mTxtRentPrice = (TextView) view.findViewById(R.id.txt_rent_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        RecommendInfo info = datas.get(i);
        // A missing key or a cleared soft reference clears the image with resource 0, so a
        // recycled row does not keep its earlier picture.
        if (bitmaps.containsKey(info.getImgName())) {
            // A present key must map to a non-null SoftReference, or the get() call here throws.
            Bitmap bitmap01 = bitmaps.get(info.getImgName()).get();
            if (bitmap01 != null) {
                holder.mImgIcon.setImageBitmap(bitmap01);
            } else {
                holder.mImgIcon.setImageResource(0);
            }
        } else {
            holder.mImgIcon.setImageResource(0);
        }

        holder.mTxtName.setText(info.getzNamwe());
        holder.mTxtRentPrice.setText(info.getZjin());
        return view;
    }

    public void setDatas(ArrayList<RecommendInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setBitmaps(HashMap<String, SoftReference<Bitmap>> bitmaps) {
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }

    class ViewHolder {

        ImageView mImgIcon;
        TextView mTxtName;
        TextView mTxtRentPrice;

    }

}
