/*
 * Binds a list of StoreInfo records to rows of the store_item layout. Each row gets name, time,
 * contact and type text, plus an image looked up by the record's logo string in a map of
 * soft-referenced bitmaps. The list and the map are held by reference and can be swapped later
 * through setData and setBitmaps, each of which redraws the list. Taps on a row's image or delete
 * icon reach one host OnClickListener as the row position; until one is set, taps do nothing.
 */
package com.obvitix.ztxschool.ui.user.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.home.store.StoreInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ShopStoreAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<StoreInfo> datas;
    private LayoutInflater inflater;
    /**
     * Keyed by StoreInfo.getLogo(). Soft references can be cleared under memory pressure, so get()
     * may return null.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmaps;
    private OnClickListener onClickListener;

    public ShopStoreAdapter(Context context, ArrayList<StoreInfo> datas, HashMap<String, SoftReference<Bitmap>> bitmaps) {
        this.context = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
        this.bitmaps = bitmaps;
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
        // Ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.store_item, null);
            holder = new ViewHolder();
            holder.tvContacts = (TextView) convertView.findViewById(R.id.store_contacts_j);
            holder.img = (ImageView) convertView.findViewById(R.id.store_img_j);
            holder.tvName = (TextView) convertView.findViewById(R.id.store_name_j);
            holder.tvTime = (TextView) convertView.findViewById(R.id.shop_store_time_j);
            holder.tvType = (TextView) convertView.findViewById(R.id.store_type_j);
            holder.imgDelete = (ImageView) convertView.findViewById(R.id.store_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StoreInfo infos = datas.get(position);
        holder.tvName.setText(infos.getName());

        holder.tvTime.setText(infos.getSctime());

        // TextUtils.isEmpty covers both null and "", so either falls back to the 未知 label.
        if (!TextUtils.isEmpty(infos.getLxr())) {
            holder.tvContacts.setText("联系人：" + infos.getLxr());

        } else {
            holder.tvContacts.setText("联系人：" + "未知");
        }
        if (!TextUtils.isEmpty(infos.getLx())) {
            holder.tvType.setText(infos.getLx());

        } else {
            holder.tvType.setText("未知");
        }
        // The image is touched only when the map has an entry for this logo; a reference that was
        // cleared sets resource 0 and empties the image.
        if (bitmaps.containsKey(infos.getLogo())) {
            Bitmap bitmap = bitmaps.get(infos.getLogo()).get();
            if (bitmap != null) {
                holder.img.setImageBitmap(bitmap);
            } else {
                holder.img.setImageResource(0);
            }
        }

        // Both listeners are set again on every bind, so a recycled row reports its current
        // position rather than the one it was created with.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.into(position);
                }
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.delete(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvTime;
        ImageView img;
        TextView tvContacts;
        TextView tvType;
        ImageView imgDelete;
    }
    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setData(ArrayList<StoreInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * 设置店铺的图片
     *
     * @param bitmaps
     */

    public void setBitmaps(HashMap<String, SoftReference<Bitmap>> bitmaps) {
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void delete(int position);

        void into(int position);

    }
}
