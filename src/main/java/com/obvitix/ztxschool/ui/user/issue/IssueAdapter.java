/*
 * Binds listing objects to list rows showing a thumbnail, name, category label and price, and
 * reports row actions back through a listener. Rows are reused through a view holder kept in the
 * view's tag. Images come from a map of soft references keyed by each item's zplj, and a row shows
 * no image when the entry is missing or has been reclaimed. The list and the map are each replaced
 * from outside through setters, and each setter triggers a redraw.
 */
package com.obvitix.ztxschool.ui.user.issue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class IssueAdapter  extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<IssueInfos> datas;
    /**
     * Shared with the caller at construction until setBitmaps swaps in another map.
     */
    private HashMap<String,SoftReference<Bitmap>> bitmaps;



    public IssueAdapter(Context context,ArrayList<IssueInfos> datas,HashMap<String,SoftReference<Bitmap>> bitmaps){
        this.context=context;
        this.datas=datas;
        inflater=LayoutInflater.from(context);
        this.bitmaps=bitmaps;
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
        // Ids are simply row positions.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            // Inflated without a parent; the holder is stored as the view's tag so recycled rows
            // skip the findViewById lookups.
            convertView=inflater.inflate(R.layout.issue_item,null);
            holder=new ViewHolder();
            holder.mIssueImg=(ImageView)convertView.findViewById(R.id.issue_img);
            holder.mIssueName=(TextView)convertView.findViewById(R.id.issue_name);
            holder.mIssueType=(TextView)convertView.findViewById(R.id.issue_type);
            holder.mIssuePrice=(TextView)convertView.findViewById(R.id.issue_price);
            holder.mIssueDelete=(TextView)convertView.findViewById(R.id.btn_issue_delete_jj);
            holder.mIssueAlter=(TextView)convertView.findViewById(R.id.btn_issue_alert_jj);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        IssueInfos infos=datas.get(position);
        // Every path sets the image, so a recycled row never keeps the previous item's picture: a
        // live soft reference shows its bitmap, while a missing key or a cleared reference shows
        // nothing through resource 0.
        if(bitmaps.containsKey(infos.getZplj())){
            Bitmap bitmap=bitmaps.get(infos.getZplj()).get();
            if(bitmap!=null){
                holder.mIssueImg.setImageBitmap(bitmap);
            }else{
                holder.mIssueImg.setImageResource(0);
            }
        }else{
            holder.mIssueImg.setImageResource(0);
        }
        holder.mIssueName.setText(infos.getZ_name());
        holder.mIssueType.setText(infos.getSplbmc());
        // Price text is the yen sign followed by zuj exactly as given, so 25 becomes ￥25.
        holder.mIssuePrice.setText("￥"+infos.getZuj());

        // Listeners are set again on each bind so the captured position matches the row now shown;
        // clicks made before a listener is registered do nothing.
        holder.mIssueDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIssClickListener!=null){
                    onIssClickListener.delete(position);
                }

            }
        });
        holder.mIssueAlter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIssClickListener!=null){
                    onIssClickListener.alert(position);
                }
            }
        });

        // Tapping the thumbnail, not the whole row, opens the item.
        holder.mIssueImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIssClickListener!=null){
                    onIssClickListener.into(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws.
     */
    public void setData(ArrayList<IssueInfos> datas){
        this.datas=datas;
        notifyDataSetChanged();
    }
    public void setBitmaps(HashMap<String,SoftReference<Bitmap>> bitmaps){
        this.bitmaps=bitmaps;
        notifyDataSetChanged();
    }


    //=============定义接口=====注意alert 与 delete 对应============
    private OnIssClickListener onIssClickListener;
    /**
     * Each callback receives the adapter position of the tapped row: alert comes from the edit
     * button, delete from the delete button and into from the image.
     */
    public interface OnIssClickListener{
        void alert(int position);
        void delete(int position);
        void into(int position);
    }
    public void setOnIssClickListener(OnIssClickListener listener){
        this.onIssClickListener=listener;
    }


    /**
     * Caches one row's child views so rebinding avoids repeated lookups.
     */
    class ViewHolder{
        ImageView mIssueImg;
        TextView mIssueName;
        TextView mIssueType;
        TextView mIssuePrice;
        TextView mIssueDelete;
        TextView mIssueAlter;
    }
}
