/*
 * Fills each row of the posting list with an item's name, publish time, category and price, plus a
 * picture looked up by its getZplj value in a map of soft bitmap references. Clicks on a row's
 * delete, edit and picture views are forwarded with the row position to an OnIssClickListener set
 * by the owner, which does the actual work. setData and setBitmaps swap in new objects and make
 * the list redraw.
 */
package com.obvitix.ztxschool.ui.user.erissue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.user.issue.IssueInfos;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * ClassName: ErIssueAdapter
 * Function: 我的发布适配器
 *
 */

public class ErIssueAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<IssueInfos> datas;
    private LayoutInflater inflater;
    private OnIssClickListener onIssClickListener;
    /**
     * Keyed by picture path as returned by getZplj; entries are soft references and may already be
     * cleared.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmaps;

    public ErIssueAdapter(Context context, ArrayList<IssueInfos> datas,HashMap<String, SoftReference<Bitmap>> bitmaps){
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
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // Child views are looked up once per inflated row and kept in a ViewHolder on the row's
        // tag for reuse.
        if (convertView==null){
            convertView = inflater.inflate(R.layout.er_issue_item,null);
            holder = new ViewHolder();
            holder.mIssueImg = (ImageView)convertView.findViewById(R.id.er_issue_img);
            holder.mIssueName = (TextView)convertView.findViewById(R.id.er_issue_name);
            holder.mIssueTime = (TextView)convertView.findViewById(R.id.er_issue_time);
            holder.mIssueType = (TextView)convertView.findViewById(R.id.er_issue_type);
            holder.mIssuePrice =(TextView)convertView.findViewById(R.id.er_issue_price);
            holder.mIssueDelete = (TextView) convertView.findViewById(R.id.btn_er_issue_delete_jj);
            holder.mIssueAlter = (TextView) convertView.findViewById(R.id.btn_er_issue_alert_jj);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        IssueInfos issue= datas.get(position);


        if (bitmaps.containsKey(issue.getZplj())){
            // A cleared soft reference returns null; in that case the image is reset rather than
            // left showing another row's picture.
            Bitmap bitmap = bitmaps.get(issue.getZplj()).get();
            if (bitmap!=null){
                holder.mIssueImg.setImageBitmap(bitmap);
            }else{
                holder.mIssueImg.setImageResource(0);
            }
        }
        holder.mIssueName.setText(issue.getZ_name());
        // The time and price are shown as sent, after a fixed label and a currency sign.
        holder.mIssueTime.setText("发布时间:"+issue.getFbsj());
        holder.mIssueType.setText(issue.getSplbmc());
        holder.mIssuePrice.setText("￥"+issue.getZuj());
        
        // Click listeners are set on every bind, so a recycled row reports the position it now
        // shows rather than the one it was built for.
        holder.mIssueDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until the owner has registered a listener.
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

    class ViewHolder{
        ImageView mIssueImg;
        TextView mIssueName;
        TextView mIssueTime;
        TextView mIssueType;
        TextView mIssuePrice;
        TextView mIssueDelete;
        TextView mIssueAlter;
    }
    /**
     * Swaps the list reference instead of copying it and redraws; getCount then reflects the new
     * list's size.
     */
    public void setData(ArrayList<IssueInfos> datas){
        this.datas = datas;
        notifyDataSetChanged();
    }
    public void setBitmaps(HashMap<String, SoftReference<Bitmap>> bitmaps){
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }
    public void setOnIssClickListener(OnIssClickListener onIssClickListener){
        this.onIssClickListener = onIssClickListener;
    }
    /**
     * delete, alert and into receive the row position from the delete button, the edit button and
     * the picture, in that order.
     */
    public interface OnIssClickListener{
        void delete(int position);
        void alert(int position);
        void into(int position);
    }


}
