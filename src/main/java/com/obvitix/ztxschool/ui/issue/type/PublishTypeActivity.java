/*
 * Shows the list of publish types and opens the child screen for the type that is tapped. onCreate
 * sets the layout, makes the ly_big_yes view close the screen, creates an empty list and calls
 * getInfo. The type request's parser appends each JSON entry to that list and wraps it in a
 * PublishTypeResult. onSuccess takes the list back and only then runs initView, which attaches a
 * PublishTypeAdapter and the item click listener. onItemClick passes the tapped type's id to
 * PublishChildActivity under the extra "index".
 */
package com.obvitix.ztxschool.ui.issue.type;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.issue.PublishManager;
import com.obvitix.ztxschool.ui.issue.child.PublishChildActivity;
import com.obvitix.ztxschool.ui.issue.child.PublishClassInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishTypeActivity extends Activity implements AdapterView.OnItemClickListener {
    private PublishTypeAdapter adapters;
    private ArrayList<PublishTypeInfo> list;
    private ArrayList<PublishClassInfo> classList;
    private ListView mlist;
    private PublishTypeInfo info;
    private Activity activity;
    private boolean flag;
    private PublishClassInfo childInfo;
    /**
     * After a successful load this holds the id of the last type in the list, because the loop in
     * onSuccess overwrites it for each entry.
     */
    private String fid = null;
    private LinearLayout mLyTypeYes;
    private ArrayList<String> fidList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_homeuse);
        mLyTypeYes = (LinearLayout) findViewById(R.id.ly_big_yes);
        mLyTypeYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must exist before getInfo runs, because the parser adds entries to this field rather
        // than to a fresh list.
        list = new ArrayList<PublishTypeInfo>();

        mlist = (ListView) findViewById(R.id.listview_homeuse_lz_jjj);

        getInfo();
    }
    //初始化list

    private void initView() {

        // The adapter reads this same list object, not a copy.
        adapters = new PublishTypeAdapter(this, list);
        if (mlist != null) {
            mlist.setAdapter(adapters);
            mlist.setOnItemClickListener(this);
        }

    }

    private void getInfo() {
        PublishManager.getInstance().publishType(new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {

                PublishTypeResult typeResult = (PublishTypeResult) jsonResult;
                // This is the same list object the parser filled, so the field and the adapter
                // built next share it.
                list = typeResult.getTypeInfoArrayList();

                // The ListView has no adapter and no click listener until this reply arrives; if
                // the request fails, the screen stays empty.
                initView();

                Log.d("TAG", "LIST++" +list.size());
                for (int i=0;i<list.size();i++){
                    Log.d("TAG", "icon"+list.get(i).getIcon());
                    Log.d("TAG", "sp"+list.get(i).getSplbmc());
                     fid = list.get(i).getId();
                    Log.d("TAG",  "fid-----" +fid);

                }
            }

            @Override
            public void onUpdate() {

            }

            @Override
            public void onFailed(String err) {

            }

            // A JSONException stops parsing at the entry that fails but keeps the earlier ones.
            // With three objects where the second lacks kcbh, only the first stays in the list,
            // and the result is still returned.
            @Override
            public JsonResult parser(String msg) {

                PublishTypeResult typeResult = new PublishTypeResult();

                try {
                    JSONArray array = new JSONArray(msg);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        PublishTypeInfo info = new PublishTypeInfo();
                        info.setId(object.getString("id"));
                        info.setIcon(object.getString("zplj"));
                        info.setSplbmc(object.getString("splbmc"));
                        info.setKcbh(object.getString("kcbh"));
                        list.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                typeResult.setTypeInfoArrayList(list);
                return typeResult;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(this, PublishChildActivity.class);
        // The position is used directly as the list index, since no header views are added here;
        // the extra carries the type id, not the position.
        String index = list.get(position).getId();
        intent.putExtra("index", index);
        startActivity(intent);
    }



}
