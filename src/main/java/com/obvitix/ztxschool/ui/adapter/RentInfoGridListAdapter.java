/*
 * Builds a grid of menu entries, each with a label and an icon chosen by resource name. An entry
 * whose image name is null shows a fixed fallback icon. Otherwise the name, minus its last four
 * characters, is looked up as a mipmap resource in the app's own package. The entries are held by
 * reference, and this class has no setter.
 */
package com.obvitix.ztxschool.ui.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.home.menu.HomeMenu;

import java.util.ArrayList;

public class RentInfoGridListAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater inflater;
    private ArrayList<HomeMenu> menuDatas;
    private int[] imgs;


    public RentInfoGridListAdapter(Context context, ArrayList<HomeMenu> menuDatas) {
        this.context = context;
        this.menuDatas = menuDatas;
        inflater = LayoutInflater.from(context);
        imgs = new int[]{R.mipmap.tsfd,R.mipmap.tsfd,R.mipmap.tsfd,R.mipmap.tsfd,R.mipmap.tsfd,R.mipmap.tsfd,R.mipmap.tsfd,R.mipmap.tsfd};
    }

    @Override
    public int getCount() {
        return menuDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return menuDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_menu_grid,null);
            holder = new Holder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_menu_item);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_home_menu);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        holder.textView.setText(menuDatas.get(position).getSplbmc());
        // Only null is checked here. An empty name, or one shorter than four characters, reaches
        // substring below and throws.
        if (menuDatas.get(position).getImgUrl()==null){
            holder.imageView.setImageResource(R.mipmap.chuan);
        }else {
            ApplicationInfo appInfo = context.getApplicationInfo();
            String imgName=menuDatas.get(position).getImgUrl();
            // Drops a four-character suffix such as a file extension, e.g. "icon.png" becomes
            // "icon". getIdentifier returns 0 when no mipmap has that name, and
            // setImageResource(0) then leaves the cell with no image.
            int resID = context.getResources().getIdentifier(imgName.substring(0,imgName.length()-4) , "mipmap", appInfo.packageName);
            holder.imageView.setImageResource(resID);
        }
        return convertView;
    }

    class Holder {
        ImageView imageView;
        TextView textView;
    }

}
