/*
 * Fills a list of notices, each row showing one formatted line built from two fields of a
 * WorryInfo, plus a decorative image. Rows alternate in style by position, and each row's text is
 * made scrollable. The list is held by reference and this class has no setter, so new rows appear
 * only if the caller changes that same list and refreshes the view.
 */
package com.obvitix.ztxschool.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.home.worry.WorryInfo;

import java.util.ArrayList;

public class FirstPagerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<WorryInfo> datas;
    private LayoutInflater inflater;

    public FirstPagerListAdapter(Context context, ArrayList<WorryInfo> datas) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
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
        if (view == null){
            view = inflater.inflate(R.layout.first_pager_list_item,null);
            holder = new ViewHolder();
            holder.mTxtPublishInfo = (TextView) view.findViewById(R.id.txt_first_pager_test);
            holder.imageView= (ImageView) view.findViewById(R.id.img_first_pager_publish_img);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        WorryInfo info = datas.get(i);
        // R.string.home_worry is a format string that takes the item's name and its second field
        // as its two arguments.
        holder.mTxtPublishInfo.setText(context.getString(R.string.home_worry,info.getzName(),info.getFbsj()));
        // Even rows (0, 2, ...) get blue text and first_pager_img2; odd rows get red text and
        // first_pager_img. Both branches set both values, so a recycled row never keeps the other
        // row's style.
        if (i%2==0){
            holder.mTxtPublishInfo.setTextColor(Color.BLUE);
            holder.imageView.setImageResource(R.drawable.first_pager_img2);
        }else {
            holder.mTxtPublishInfo.setTextColor(Color.RED);
            holder.imageView.setImageResource(R.drawable.first_pager_img);
        }

        // Both calls run on every bind, because a recycled row may first have been inflated for
        // any position.
        holder.mTxtPublishInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        holder.mTxtPublishInfo.setSelected(true);
        return view;
    }

    class ViewHolder {
        ImageView imageView;
        TextView mTxtPublishInfo;
    }

}
