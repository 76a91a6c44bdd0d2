/*
 * Builds the rows of the publish type list. Each row is inflated from page_fr3_er_lay_item and
 * shows an icon chosen by row position, the type's splbmc name and a grid of that type's child
 * class names. The grid is filled asynchronously: initGrid marks the grid with the type id and
 * requests the classes through PublishManager. The reply is parsed into PublishClassInfo objects,
 * and a ChildGirdAdapter built from their names is installed only if the grid still shows that id.
 * PublishTypeActivity creates this adapter once the type list has arrived.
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

public class PublishTypeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Holds the activity's list itself, so the adapter and the activity read the same entries.
     */
    private ArrayList<PublishTypeInfo> itemList;
    /**
     * Replaced by a new list on each successful reply; every grid keeps the list it was given, and
     * this field ends up with the names from the most recent reply.
     */
    private ArrayList<String> childList;

    public PublishTypeAdapter(Context contexts, ArrayList<PublishTypeInfo> mItemList) {
        this.context = contexts;
        this.itemList = mItemList;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Indexed by row position, not by item content. Nine drawables cover positions 0 to 8; later
     * rows start again from the first.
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
        // The id is the row position, so it is not tied to the entry and shifts when the list
        // changes.
        return position;
    }

    /**
     * A single field reused by every row; it is only meaningful inside the current getView call.
     */
    private ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are found once per inflated row and kept in its tag; recycled rows take them from
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.page_fr3_er_lay_item, null);
            holder = new ViewHolder();
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.er_fr3_iv_item);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.er_fr3_tv_item);
            holder.myGridView = (MyGridView) convertView.findViewById(R.id.er_fr3_tv_item1);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.d("TNG",   "itemList===" +itemList.size());
        PublishTypeInfo item = itemList.get(position);
        if (itemList != null) {

            if (item.getIcon() == null) {
                holder.imgIcon.setBackgroundResource(R.mipmap.jz_06);
            } else {
                holder.imgIcon.setImageResource(imgs[position % imgs.length]);
            }
            // The image is set by position in every case, overriding the branch above. Position 9,
            // for example, gives 9 % 9 = 0 and the first drawable again. A null icon adds only the
            // jz_06 background.
            holder.imgIcon.setImageResource(imgs[position % imgs.length]);
            holder.txtTitle.setText(item.getSplbmc());

            // Without a grid in the row layout, the class request for this row is skipped.
            if (holder.myGridView != null){
                Log.d("TAG",  "ID+++" +item.getId() );
                initGrid(holder.myGridView,item.getId());
            }

        }


        return convertView;
    }

    private void initGrid(final MyGridView myGridView, final String id) {
        // The grid's tag names the type it shows now; a recycled row's grid gets its new type here.
        myGridView.setTag(id);

        Log.d("TAG",  "ID+++" +id );

        // A fresh request goes out each time a row with a grid is bound, so a row that scrolls
        // away and back asks again.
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
                Log.d("TAG",  "CHILD+++" +childList.size() );
                ChildGirdAdapter childGirdAdapter = new ChildGirdAdapter(context, childList);
                myGridView.setAdapter(childGirdAdapter);
                // The transparent selector hides press feedback, and disabling the grid stops it
                // from reacting to touches on the child names.
                myGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                myGridView.setClickable(false);
                myGridView.setPressed(false);
                myGridView.setEnabled(false);

            }

            @Override
            public void onUpdate() {

            }

            // On failure nothing changes, and the grid keeps its current adapter.
            @Override
            public void onFailed(String err) {

            }

            // Reads a JSON array whose objects each carry id, zplj, splbmc and kcbh. Any missing
            // key or malformed text makes the whole result null rather than partial. A reply of
            // "[]" produces an empty list, so the grid shows no names.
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
     * Caches the row's icon, title and grid so they are looked up only when the row is first
     * inflated.
     */
    class ViewHolder {
        private ImageView imgIcon;
        private TextView txtTitle;
        private MyGridView myGridView;
    }
}
