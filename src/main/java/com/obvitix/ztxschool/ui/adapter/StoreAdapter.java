/*
 * Shows stored shops, each row with a name, contact, type and logo, plus an image that opens the
 * entry and a delete icon. Text fields fall back to fixed placeholder text when empty. Logos come
 * from a caller-supplied map of soft references keyed by logo name. Clicks are forwarded to an
 * optional OnClickListener along with the row's position. The caller decides what opening and
 * deleting do, and must update the list through setData afterwards.
 */
package com.obvitix.ztxschool.ui.adapter;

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

public class StoreAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<StoreInfo> datas;
    private HashMap<String, SoftReference<Bitmap>> bitmaps;
    /**
     * Read at click time, not bind time, so a listener set after rows are shown still receives
     * their clicks. While it is null, clicks are ignored.
     */
    private OnClickListener onClickListener;

    public StoreAdapter(Context context, ArrayList<StoreInfo> datas, HashMap<String, SoftReference<Bitmap>> bitmaps) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.store_item, null);
            holder = new ViewHolder();
            holder.tvContacts = (TextView) view.findViewById(R.id.store_contacts_j);
            holder.img = (ImageView) view.findViewById(R.id.store_img_j);
            holder.tvName = (TextView) view.findViewById(R.id.store_name_j);
            holder.tvType = (TextView) view.findViewById(R.id.store_type_j);
            holder.imgDelete = (ImageView) view.findViewById(R.id.store_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        StoreInfo infos = datas.get(position);
        holder.tvName.setText(infos.getName());

        // TextUtils.isEmpty treats null and "" alike; either one gives the contact label followed
        // by the unknown placeholder.
        if (!TextUtils.isEmpty(infos.getLxr())) {
            holder.tvContacts.setText("联系人："+infos.getLxr());
        } else {
            holder.tvContacts.setText("联系人：未知");
        }

        if (!TextUtils.isEmpty(infos.getLx())) {
            holder.tvType.setText(infos.getLx());
        } else {
            holder.tvType.setText("未知");
        }

        // A missing logo key or a cleared soft reference clears the image.
        if (bitmaps.containsKey(infos.getLogo())) {
            Bitmap bitmap = bitmaps.get(infos.getLogo()).get();
            if (bitmap != null) {
                holder.img.setImageBitmap(bitmap);
            } else {
                holder.img.setImageResource(0);
            }
        } else {
            holder.img.setImageResource(0);
        }

        // New listeners are attached on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null){
                    onClickListener.into(position);
                }
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null){
                    onClickListener.delete(position);
                }
            }
        });

        return view;
    }

    public void setData(ArrayList<StoreInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setBitmaps(HashMap<String, SoftReference<Bitmap>> bitmaps) {
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    class ViewHolder {
        TextView tvContacts;
        ImageView img, imgDelete;
        TextView tvName;
        TextView tvType;

    }

    /**
     * Both callbacks receive the adapter position of the clicked row. That position indexes the
     * list last passed to the constructor or to setData.
     */
    public interface OnClickListener {
        void into(int position);
        void delete(int position);
    }


}
