/*
 * Supplies rows for a list of RecommendInfo items, each row showing an image, a name and a rent
 * price. setDatas replaces the list and setBitmaps supplies a map of loaded images keyed by image
 * name, and both trigger a redraw through notifyDataSetChanged. Rows are recycled, and each row's
 * child views are cached in a ViewHolder stored as the view's tag.
 */
package com.obvitix.ztxschool.ui.oldmark;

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

public class OLdMarkAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<RecommendInfo> datas;
    private HashMap<String, SoftReference<Bitmap>> bitmaps;


    /**
     * bitmaps stays null until setBitmaps is called, so rows show no image until then. datas must
     * not be null, since getCount calls size on it.
     */
    public OLdMarkAdapter(Context context, ArrayList<RecommendInfo> datas) {
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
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
        // Uses the row position as the id, so ids change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder ;
        if (convertView == null) {
            // A row is inflated only when there is no recycled view to reuse; a recycled view
            // brings back its holder through getTag.
            convertView = inflater.inflate(R.layout.item_er_shou_goods, null);
            holder = new ViewHolder();

            holder.mImgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.mTxtName = (TextView) convertView.findViewById(R.id.txt_first_pager_grid_name);
            holder.mTxtRentPrice = (TextView) convertView.findViewById(R.id.txt_rent_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        RecommendInfo item = datas.get(position);
        // The image comes from the map that setBitmaps hands in, looked up by the item's image
        // name. Resource 0 clears any image left on a recycled row when the map holds no image.
        if (bitmaps != null && bitmaps.containsKey(item.getImgName())) {
            Bitmap bitmap = bitmaps.get(item.getImgName()).get();
            if (bitmap != null) {
                holder.mImgIcon.setImageBitmap(bitmap);
            } else {
                holder.mImgIcon.setImageResource(0);
            }
        } else {
            holder.mImgIcon.setImageResource(0);
        }

        // Name and price are always rewritten, so a recycled row never shows the text of its
        // previous item.
        holder.mTxtName.setText(item.getzNamwe());
        holder.mTxtRentPrice.setText(item.getZjin());

        return convertView;
    }

    public void setDatas(ArrayList<RecommendInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setBitmaps(HashMap<String, SoftReference<Bitmap>> bitmaps) {
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }

    /**
     * Caches the three child views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {

        ImageView mImgIcon;
        TextView mTxtName;
        TextView mTxtRentPrice;
    }
}
