/*
 * Binds a list of GoodsInfoResult items to grid cells, showing each item's goods name and, when
 * one is available, a bitmap looked up by its icon name in a shared map of soft references. The
 * list and the map are held by reference, not copied. Callers change the shown images by handing a
 * new map to setBitmaps, which also makes every visible cell bind again.
 */
package com.obvitix.ztxschool.ui.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.enterShopDetail.GoodsInfoResult;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * ClassName: GoodsAdapter
 * Function: 商品列表适配器
 *
 */
public class GoodsAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<GoodsInfoResult> datas;
    /**
     * Keyed by icon name; the garbage collector can clear a SoftReference, so a present key does
     * not guarantee a bitmap.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmaps;
    private LayoutInflater inflater;

    public GoodsAdapter(Context context, ArrayList<GoodsInfoResult> datas,
                        HashMap<String, SoftReference<Bitmap>> bitmaps){
        this.context = context;
        this.datas = datas;
        this.bitmaps = bitmaps;
        inflater = LayoutInflater.from(context);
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
        // Ids are just positions, so they change when the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // The two child views are inflated and found only for a new cell and kept in a ViewHolder
        // on its tag; a recycled cell reuses them through getTag.
        if (convertView==null){
            convertView = inflater.inflate(R.layout.shop_grid_list,null);
            holder = new ViewHolder();
            holder.mImgGoods = (ImageView)convertView.findViewById(R.id.img_goods_pic);
            holder.mTxtName = (TextView)convertView.findViewById(R.id.txt_goods_mark);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        GoodsInfoResult goodsInfo = datas.get(position);
        // The image is set when the icon name is a key in bitmaps with a live bitmap; otherwise it
        // is cleared, so a recycled row never keeps the image it last showed.
        if (bitmaps.containsKey(goodsInfo.getIconName())){
            Bitmap bitmap = bitmaps.get(goodsInfo.getIconName()).get();
            if (bitmap!=null){
                holder.mImgGoods.setImageBitmap(bitmap);
            }else{
                holder.mImgGoods.setImageResource(0);
            }
        }else{
            holder.mImgGoods.setImageResource(0);
        }
        holder.mTxtName.setText(goodsInfo.getGoodsName());
        return convertView;
    }

    class ViewHolder{
        ImageView mImgGoods;
        TextView mTxtName;
    }
    /**
     * Replaces the map rather than merging into it, then asks the grid to rebind every visible
     * cell so newly loaded icons appear.
     */
    public void setBitmaps(HashMap<String, SoftReference<Bitmap>> bitmaps){
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }
}
