/*
 * Shows the top-level categories for second-hand listings and opens the subcategory screen for the
 * one tapped. onCreate wires the close bar and the list view, then getInfo asks PublishManager for
 * the categories. The handler's parser turns the JSON array into PublishTypeInfo entries, and
 * onSuccess stores them in list and binds the adapter through initView. onItemClick reads the id
 * of the tapped entry from that same list and passes it to SmallTypeActivity as the "index" extra.
 */
package com.obvitix.ztxschool.ui.ershouPublish;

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
import com.obvitix.ztxschool.ui.issue.child.PublishClassInfo;
import com.obvitix.ztxschool.ui.issue.type.PublishErTypeAdapter;
import com.obvitix.ztxschool.ui.issue.type.PublishTypeInfo;
import com.obvitix.ztxschool.ui.issue.type.PublishTypeResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手
 */
public class BigTypeActivity extends Activity implements AdapterView.OnItemClickListener {

    private PublishClassInfo childInfo;
    private PublishTypeInfo info;
    private ArrayList<PublishTypeInfo> list;
    //大类列表
    private ListView mlist;
    private LinearLayout mLyTypeYes;

    private PublishErTypeAdapter adapters;
    /**
     * After a load this holds the id of the last category, because the loop in onSuccess
     * overwrites it on each pass.
     */
    private String fid = null;
    private ArrayList<PublishClassInfo> classList;
    private ArrayList<String> fidList;
    private boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_type);

        mLyTypeYes = (LinearLayout) findViewById(R.id.ly_type_yes);
        mLyTypeYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        //二手大类
        list = new ArrayList<>();
        mlist = (ListView) findViewById(R.id.lst_er_shou_big_type);


        getInfo();

    }

    /**
     * 初始化适配器
     */
    private void initView() {
        // Called only from onSuccess, so the adapter always wraps the loaded list. The null check
        // skips binding if the layout has no such list view.
        adapters = new PublishErTypeAdapter(this, list);
        if (mlist != null) {

            mlist.setAdapter(adapters);
            mlist.setOnItemClickListener(this);
        }
    }

    /**
     * 二手分类的大类
     */
    private void getInfo() {
        PublishManager.getInstance().publishType(new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                PublishTypeResult result = (PublishTypeResult) jsonResult;
                list = result.getTypeInfoArrayList();

                initView();
                Log.d("TAG", "LIST++" + list.size());

                for (int i = 0; i < list.size(); i++) {
                    Log.d("TAG", "icon" + list.get(i).getIcon());
                    Log.d("TAG", "sp" + list.get(i).getSplbmc());
                    //大类id
                    fid = list.get(i).getId();
                    Log.d("TAG", "fid-----" + fid);
                }
            }

            @Override
            public void onFailed(String err) {
            }

            @Override
            public void onUpdate() {

            }

            @Override
            public JsonResult parser(String msg) {
                PublishTypeResult result = new PublishTypeResult();

                try {
                    // Expects a top-level JSON array whose objects each carry id, zplj, splbmc and
                    // kcbh, with zplj stored as the icon. A missing key or a body that is not an
                    // array throws JSONException, which ends the loop; the entries added so far
                    // are still returned.
                    JSONArray array = new JSONArray(msg);
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject object = array.getJSONObject(j);
                        PublishTypeInfo info = new PublishTypeInfo();
                        info.setId(object.getString("id"));
                        info.setIcon(object.getString("zplj"));
                        info.setSplbmc(object.getString("splbmc"));
                        info.setKcbh(object.getString("kcbh")) ;
                        list.add(info);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                result.setTypeInfoArrayList(list);

                return result;
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(BigTypeActivity.this, SmallTypeActivity.class);
        // position indexes the same list the adapter was built from, so it maps straight to the
        // tapped category's id.
        String index = list.get(position).getId();
        intent.putExtra("index", index);
        startActivity(intent);
    }
}
