/*
 * Lists the subcategories of one second-hand category and starts the publish form for the one
 * picked. initData reads the parent category id from the "index" extra and requests the
 * subcategories from PublishManager, whose parser appends PublishClassInfo entries to mArrayList.
 * initView binds mArrayList to the list view; it is called from onCreate and again from onSuccess
 * once the server list is in. Picking an entry checks the stored user name through SPUtil. With a
 * name, the form opens with the entry's splbmc and kcbh; without one, the login screen opens.
 */
package com.obvitix.ztxschool.ui.ershouPublish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.issue.PublishManager;
import com.obvitix.ztxschool.ui.issue.child.PublishChildAdapter;
import com.obvitix.ztxschool.ui.issue.child.PublishClassInfo;
import com.obvitix.ztxschool.ui.issue.child.PublishClassResult;
import com.obvitix.ztxschool.ui.login.LoginActivity;
import com.obvitix.ztxschool.ui.util.SPUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手小类
 */
public class SmallTypeActivity extends Activity {
    private ListView mListSonItem;
    private Button mBtnBack;
    /**
     * Parent category id, taken from the "index" extra that BigTypeActivity sets and sent with the
     * subcategory request.
     */
    private String fid;
    private PublishClassInfo info;
    private ArrayList<PublishClassInfo> mArrayList;
    private PublishChildAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_type);
        // initData must run first because it creates mArrayList, which initView hands to the
        // adapter.
        initData();
        initView();
    }

    private void initData() {

        Intent intent = getIntent();

        fid = intent.getStringExtra("index");

        // Created before getItemInfo because the parser appends into this field.
        mArrayList = new ArrayList<>();

        getItemInfo();

    }

    /**
     *解析
     */
    private void getItemInfo() {
        PublishManager.getInstance().publishClass(fid, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                PublishClassResult result = (PublishClassResult) jsonResult;

                // Replaces the field with the result's list. initView then rebuilds the adapter on
                // it so the list view shows the loaded entries.
                mArrayList = result.getClassInfos();

                for (int index = 0; index < mArrayList.size(); index++) {

                }
                Log.d("TAG", "LIST++" + mArrayList.size());
                initView();
            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public void onUpdate() {

            }

            @Override
            public JsonResult parser(String msg) {
                PublishClassResult result = new PublishClassResult();

                try {
                    // Same layout as the top-level categories: a JSON array of objects with id,
                    // zplj (the icon), splbmc and kcbh. A missing key or a non-array body ends the
                    // loop, and the entries parsed so far are kept.
                    JSONArray array = new JSONArray(msg);
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject object = array.getJSONObject(j);
                        info = new PublishClassInfo();
                        info.setId(object.getString("id"));
                        info.setIcon(object.getString("zplj"));
                        info.setSplbmc(object.getString("splbmc"));
                        info.setKcbh(object.getString("kcbh"));
                        mArrayList.add(info);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                result.setClassInfos(mArrayList);

                return result;
            }
        });
    }

    private void initView() {

        mBtnBack = (Button) findViewById(R.id.btn_small_type_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        mListSonItem = (ListView) findViewById(R.id.lst_small_type_list);

        // A new adapter is made on every call, so the view shows whichever list mArrayList points
        // to at that moment.
        adapter = new PublishChildAdapter(this, mArrayList);

        mListSonItem.setAdapter(adapter);

        mListSonItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // type is the display name and mark the kcbh code of the tapped entry; both are
                // passed to PubErShouNormalActivity as extras.
                String type = mArrayList.get(position).getSplbmc();

                String mark = mArrayList.get(position).getKcbh();
                SPUtil util = SPUtil.getInstance(SmallTypeActivity.this);

                // A non-null stored name is taken as a logged-in user. Otherwise a toast asks the
                // user to log in and the login screen opens.
                if (util.getName() != null) {

                    Intent intent = new Intent(SmallTypeActivity.this, PubErShouNormalActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("mark", mark);
                    startActivity(intent);

                } else {
                    Toast.makeText(SmallTypeActivity.this, "您还没有登录，请先登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(SmallTypeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

    }
}
