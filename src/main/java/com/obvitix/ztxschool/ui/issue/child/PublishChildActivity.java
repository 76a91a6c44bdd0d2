/*
 * Fetches the second-level publish categories for the parent id passed in the "index" extra and
 * lists them, then opens a publish screen for the tapped one. getItemInfo sends the id through
 * PublishManager.publishClass. Its parser turns the JSON array reply into PublishClassInfo items,
 * and onSuccess rebuilds the list view with them. A tap needs a stored user name, or the user is
 * sent to login instead. Otherwise fid picks the house, car or generic publish screen, and each
 * one receives the row's splbmc as "type" and kcbh as "mark".
 */
package com.obvitix.ztxschool.ui.issue.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.issue.PublishDetailActivity;
import com.obvitix.ztxschool.ui.issue.PublishManager;
import com.obvitix.ztxschool.ui.issue.car.PublishCarActivity;
import com.obvitix.ztxschool.ui.issue.house.PublishHouseActivity;
import com.obvitix.ztxschool.ui.login.LoginActivity;
import com.obvitix.ztxschool.ui.util.SPUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布信息 —— 二级分类
 */
public class PublishChildActivity extends FragmentActivity {

    public static final String TAG = PublishChildActivity.class.getSimpleName();

    /**
     * Holds the categories on screen: created empty in initData, filled by parser, shown by the
     * adapter and read by position in the click handler, so a tap indexes the same list the rows
     * came from.
     */
    private ArrayList<PublishClassInfo> mArrayList;
    /**
     * Reused by parser for the item being built, so after parsing it refers to the last entry.
     */
    private PublishClassInfo info;

    private ListView mListSonItem;
    private Button mBtnBack;
    private PublishChildAdapter adapter;
    /**
     * Parent category id from the "index" extra; sent to publishClass and compared in the click
     * handler to choose the publish screen.
     */
    private String fid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr3_fabu_tongyong_page1);

        // initData only starts the request, so initView first binds the list while it is still
        // empty; the rows appear when onSuccess calls initView again.
        initData();
        initView();

    }

    private void initData(){
        fid = getIntent().getStringExtra("index");

        mArrayList = new ArrayList<>();
        getItemInfo();
    }

    private void getItemInfo() {
        PublishManager.getInstance().publishClass(fid, new ResponseHandler() {
            @Override
            public void onUpdate() {

            }

            @Override
            public void onSuccess(JsonResult result) {
                PublishClassResult cResult = (PublishClassResult) result;
                // parser fills this same field and puts it in the result, so this hands back the
                // list the field already refers to.
                mArrayList = cResult.getClassInfos();
                for (int i = 0; i < mArrayList.size(); i++) {
                }
                Log.d("TAG","LIST++"+mArrayList.size());
                // Builds a new adapter over the filled list and sets the listeners again.
                initView();
            }

            @Override
            public void onFailed(String reason) {

            }

            @Override
            public JsonResult parser(String json) {
                PublishClassResult result = new PublishClassResult();
                try {
                    // The reply must be a top-level JSON array of category objects.
                    JSONArray jsonArray=new JSONArray(json);
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        info=new PublishClassInfo();
                        // getString throws JSONException when a key is missing, which ends the
                        // loop; items added before that stay in the list and are still returned.
                        info.setId(jsonObject.getString("id"));
                        info.setIcon(jsonObject.getString("zplj"));
                        info.setSplbmc(jsonObject.getString("splbmc"));
                        info.setKcbh(jsonObject.getString("kcbh"));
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

    private void initView(){
        mBtnBack = (Button) findViewById(R.id.btn_fr3_tongyong);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListSonItem = (ListView) findViewById(R.id.list_son_item);
        // Each initView call makes a new adapter wrapping whatever list mArrayList refers to at
        // that moment.
        adapter=new PublishChildAdapter(this,mArrayList);
        mListSonItem.setAdapter(adapter);
        mListSonItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taken from the tapped row: splbmc goes on as "type" and kcbh as "mark" to
                // whichever publish screen opens.
                String type = mArrayList.get(position).getSplbmc();
                String mark = mArrayList.get(position).getKcbh();
                SPUtil spUtil = SPUtil.getInstance(PublishChildActivity.this);
                String username= spUtil.getName();

                // A null stored name counts as not logged in, and a toast plus LoginActivity
                // replace the publish screen.
                if (username !=null){
                    // 该分类跳转到租房发布页面
                    if(fid.equals("b06911952b87dfd0a1b11e28202a37f7")){
                        Intent intent=new Intent(PublishChildActivity.this,PublishHouseActivity.class);
                        intent.putExtra("type",type);
                        intent.putExtra("mark",mark);
                        startActivity(intent);
                    }else if(fid.equals("7d2f0c3a9b8e4f1d6a5c2b1e0f9d8c7a")){
                        Intent intent=new Intent(PublishChildActivity.this,PublishCarActivity.class);
                        intent.putExtra("type",type);
                        intent.putExtra("mark",mark);
                        startActivity(intent);
                    }else {
                        Intent intent=new Intent(PublishChildActivity.this,PublishDetailActivity.class);
                        intent.putExtra("type",type);
                        intent.putExtra("mark",mark);
                        startActivity(intent);
                    }
                }else {
                    Toast.makeText(PublishChildActivity.this,"您还没有登录，请先登录",Toast.LENGTH_LONG).show();
                    Intent intent=new Intent(PublishChildActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

}
