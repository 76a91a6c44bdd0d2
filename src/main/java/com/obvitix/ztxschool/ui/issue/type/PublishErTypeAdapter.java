/*
 * Supplies a list of publish types, one row each, where every row shows an icon chosen by
 * position, the type's splbmc title and a grid of its child class names. getView fills the row
 * from itemList by position and then calls initGrid, which tags the grid with the type id and asks
 * PublishManager for that type's classes. The handler's parser turns the reply into
 * PublishClassInfo objects. onSuccess then copies their splbmc values into a ChildGirdAdapter for
 * the grid. Rows are inflated from page_fr3_lay_item and use its fr3_ view ids.
 */
package com.obvitix.ztxschool.ui.issue.type;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.issue.PublishManager;
import com.obvitix.ztxschool.ui.issue.child.ChildGirdAdapter;
import com.obvitix.ztxschool.ui.issue.child.PublishClassInfo;
import com.obvitix.ztxschool.ui.issue.child.PublishClassResult;
import com.obvitix.ztxschool.ui.view.MyGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishErTypeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Kept by reference, not copied, so each row shows the caller's list as it is when that row is
     * bound.
     */
    private ArrayList<PublishTypeInfo> itemList;
    /**
     * Rebuilt on every successful class reply, and each grid adapter gets its own new list, so
     * this field only holds the names from the latest reply.
     */
    private ArrayList<String> childList;

    public PublishErTypeAdapter(Context contexts, ArrayList<PublishTypeInfo> mItemList) {
        this.context = contexts;
        this.itemList = mItemList;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Icons are picked by row position, not by the item, so row 0 always gets the first drawable.
     * With nine entries, rows past the ninth start again from the first.
     */
    private int[] imgs = new int[]{
            R.mipmap.whyl, R.mipmap.menu_13, R.mipmap.jjjii, R.mipmap.sjsm, R.mipmap.wtsb, R.mipmap.zxqc, R.mipmap.changdizulin, R.mipmap.fzzl, R.mipmap.huwai
    };




    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an entry's id changes if entries before it are inserted or
        // removed.
        return position;
    }

    /**
     * Shared by all rows; during a getView call it points at the holder of the row being bound.
     */
    private ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflating only when convertView is null lets the list reuse row views that have scrolled
        // off screen.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.page_fr3_lay_item, null);
            holder = new ViewHolder();
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.fr3_iv_item);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.fr3_tv_item);
            holder.myGridView = (MyGridView) convertView.findViewById(R.id.fr3_tv_item1);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.d("TNG",   "itemList===" +itemList.size());
        final  PublishTypeInfo item = itemList.get(position);
        if (itemList != null) {

            if (item.getIcon() == null) {
                holder.imgIcon.setBackgroundResource(R.mipmap.jz_06);
            } else {
                holder.imgIcon.setImageResource(imgs[position % imgs.length]);
            }
            // Whatever the branch above did, the image always comes from imgs by position;
            // position 10, for example, gives 10 % 9 = 1, the second drawable. A null icon only
            // adds the jz_06 background behind it.
            holder.imgIcon.setImageResource(imgs[position % imgs.length]);
            holder.txtTitle.setText(item.getSplbmc());

            // If the layout has no grid view, no class request is sent for this row.
            if (holder.myGridView != null){
                Log.d("TAG",  "ID+++" +item.getId() );
                initGrid(holder.myGridView,item.getId(),position);
            }

        }


        return convertView;
    }

    private void initGrid(final MyGridView myGridView, final String id, final int position) {
        // The grid's tag names the type it shows now; a recycled row's grid gets its new type here.
        myGridView.setTag(id);

        Log.d("TAG",  "ID+++" +id );

        // Every bind of a row that has a grid sends a new request, including when the row scrolls
        // back into view; no reply is kept for later binds.
        PublishManager.getInstance().publishClass(id, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                // A late reply for a type the recycled grid no longer shows is dropped.
                if (!id.equals(myGridView.getTag())) return;
                PublishClassResult result = (PublishClassResult) jsonResult;
                ArrayList<PublishClassInfo> classInfos = result.getClassInfos();
                childList = new ArrayList<>();
                for (int i = 0; i < classInfos.size(); i++) {
                    childList.add(classInfos.get(i).getSplbmc());
                }
                ChildGirdAdapter childGirdAdapter = new ChildGirdAdapter(context, childList);
                myGridView.setAdapter(childGirdAdapter);
                // With a transparent selector and the grid disabled, the child names show no press
                // highlight and the grid takes no clicks.
                myGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                myGridView.setClickable(false);
                myGridView.setPressed(false);
                myGridView.setEnabled(false);

            }

            @Override
            public void onUpdate() {

            }

            // Failures are ignored, so the grid keeps whatever adapter it already had.
            @Override
            public void onFailed(String err) {

            }

            // Expects a JSON array of objects, each with id, zplj, splbmc and kcbh strings. A
            // missing key or text that is not an array throws JSONException, and null is returned
            // instead of a partial result. An empty array gives an empty list and so an empty
            // grid.
            @Override
            public JsonResult parser(String msg) {
                PublishClassResult result = new PublishClassResult();
                ArrayList<PublishClassInfo> childL = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(msg);
                    for (int j=0;j<array.length();j++){
                        JSONObject object = array.getJSONObject(j);
                        PublishClassInfo p1 = new PublishClassInfo();
                        p1.setId(object.getString("id"));
                        p1.setIcon(object.getString("zplj"));
                        p1.setSplbmc(object.getString("splbmc"));
                        p1.setKcbh(object.getString("kcbh"));
                        childL.add(p1);
                    }
                    result.setClassInfos(childL);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = null;
                }
                return result;
            }
        });
    }


    public void setDatas() {

    }


    /**
     * Holds the row's three views, so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        private ImageView imgIcon;
        private TextView txtTitle;
        private MyGridView myGridView;
    }
}
