/*
 * Shows the signed-in user's own published listings, fetched from the server, and lets the user
 * open, edit or delete each one. On creation it builds the list and bitmap map and starts the
 * fetch, then wires the views and an adapter over those same objects. The fetch parser turns the
 * JSON array into listing objects, and the success callback hands them to the adapter and updates
 * the count. Thumbnails are then loaded by URL and swapped into the adapter when they arrive. Row
 * taps route by the listing's lb category to house, car or general screens, and a delete sends the
 * id and then reloads the list.
 */
package com.obvitix.ztxschool.ui.user.issue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.goods.car.CarDetailActivity;
import com.obvitix.ztxschool.ui.home.ui.GoodsDetailActivity;
import com.obvitix.ztxschool.ui.home.ui.HouseDetailActivity;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.issue.PublishDetailActivity;
import com.obvitix.ztxschool.ui.issue.car.PublishCarActivity;
import com.obvitix.ztxschool.ui.issue.house.PublishHouseActivity;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;
import com.obvitix.ztxschool.ui.util.ImageGetters;
import com.obvitix.ztxschool.ui.util.SPUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueActivity extends Activity implements View.OnClickListener {

    private LinearLayout mIssueBack;
    private ListView mLstIssue;
    private ImageView mDefaultIssueImg;
    private TextView mToIssue;
    /**
     * Listing rows shown by the adapter; each fetch replaces the whole list, so positions from row
     * callbacks index into the latest result.
     */
    private ArrayList<IssueInfos> data;
    private IssueAdapter adapter;
    /**
     * Thumbnail cache handed to the adapter at construction, keyed the way the adapter looks up an
     * item's zplj value.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmaps;
    private String user_id;
    private String[] issueClass;
    private String type;
    /**
     * Starts false, so the first goIssue clears the list and cache; it is set true after a
     * non-empty load, and later reloads skip that clearing.
     */
    private boolean flag;
    private TextView mIssueNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);
        // initData must run first because the adapter built in initView wraps the list and bitmap
        // map that initData creates.
        initData();
        initView();
    }

    private void initData() {
        data = new ArrayList<IssueInfos>();
        // Seeds one empty listing; the goIssue call below clears it again, because flag is still
        // false at that point.
        IssueInfos infos = new IssueInfos();
        data.add(infos);
        bitmaps = new HashMap<String, SoftReference<Bitmap>>();
        // Seeds a bitmap under key 00, which the same first goIssue call also clears.
        bitmaps.put("00", new SoftReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.mipmap.jz_06)));
        goIssue();
    }

    private void initView() {
        mIssueBack = (LinearLayout) findViewById(R.id.issue_back);
        mIssueBack.setOnClickListener(this);
        mIssueNum = (TextView) findViewById(R.id.issue_num);
        mToIssue = (TextView) findViewById(R.id.to_issue);
        mToIssue.setOnClickListener(this);
        mDefaultIssueImg = (ImageView) findViewById(R.id.default_issue_img);
        mLstIssue = (ListView) findViewById(R.id.lst_issue_user_jh);
        adapter = new IssueAdapter(this, data, bitmaps);
        mLstIssue.setAdapter(adapter);
        // Row actions come back as positions into data; the alert callback leads to editing
        // through alter.
        adapter.setOnIssClickListener(new IssueAdapter.OnIssClickListener() {
            @Override
            public void delete(int position) {
                delete1(position);
            }

            @Override
            public void alert(int position) {
                alter(position);
            }

            @Override
            public void into(int position) {
                // Category lb picks the detail screen: 012 goes to the house view, 013 to the car
                // view, and anything else, including null, to the general goods view; each gets
                // the listing id as spid.
                if ("012".equals(data.get(position).getLb())){
                    Intent intent=new Intent(IssueActivity.this, HouseDetailActivity.class);
                    intent.putExtra("spid",data.get(position).getId());
                    startActivity(intent);
                }else if ("013".equals(data.get(position).getLb())){
                    Intent intent=new Intent(IssueActivity.this, CarDetailActivity.class);
                    intent.putExtra("spid",data.get(position).getId());
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(IssueActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("spid",data.get(position).getId());
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Opens the matching publish screen with the listing id as spid, its lb1 as mark1, and a flag
     * of 1 for house (012), 2 for car (013) and 3 otherwise.
     */
    private void alter(int position) {
        if ("012".equals(data.get(position).getLb())){
            Intent intent=new Intent(this,PublishHouseActivity.class);
            intent.putExtra("spid",data.get(position).getId());
            intent.putExtra("mark1",data.get(position).getLb1());
            intent.putExtra("flag",1);
            startActivity(intent);
        }
        else if ("013".equals(data.get(position).getLb())){
            Intent intent=new Intent(this,PublishCarActivity.class);
            intent.putExtra("spid",data.get(position).getId());
            intent.putExtra("mark1",data.get(position).getLb1());
            intent.putExtra("flag",2);
            startActivity(intent);
        }
        else{
            Intent intent=new Intent(this,PublishDetailActivity.class);
            intent.putExtra("spid",data.get(position).getId());
            intent.putExtra("mark1",data.get(position).getLb1());
            intent.putExtra("flag",3);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.issue_back:
                finish();
                break;
            // Opens the main bottom screen with fragId 3 and finishes this one, so pressing back
            // does not return here.
            case R.id.to_issue:
                Intent intent=new Intent(this, MainBottomActivity.class);
                intent.putExtra("fragId",3);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 请求网络数据 我的发布数据
     */
    private void goIssue() {
        // Only loads before the first non-empty result empty the list and cache here.
        if (!flag) {
            data.clear();
            bitmaps.clear();
        }
        // The name stored in SPUtil is sent as the user_id query value.
        user_id = SPUtil.getInstance(this).getName();
        IssueManager manager = IssueManager.getInstance();
        manager.issue(user_id, new ResponseHandler() {
            @Override
            public void onUpdate() {

            }

            @Override
            public JsonResult parser(String json) {
                IssueResult result = new IssueResult();
                Gson gson = new Gson();
                // Gson reads the body as a JSON array of listings, and this line also reassigns
                // the activity's data field before onSuccess runs.
                data = gson.fromJson(json, new TypeToken<ArrayList<IssueInfos>>() {
                }.getType());
                result.setIssueInfoses(data);
                return result;
            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                IssueResult result = (IssueResult) jsonResult;
                // An empty array shows the placeholder image, a count of 0条 and a prompt on the
                // publish button; the adapter still gets the empty list, so old rows disappear.
                if (result.getIssueInfoses().size() == 0) {
                    adapter.setData(result.getIssueInfoses());
                    mDefaultIssueImg.setVisibility(View.VISIBLE);
                    mIssueNum.setText("0条");
                    mToIssue.setText("去发布");
                } else {
                    // For example, 3 listings show 3条; thumbnails then load for those items, and
                    // setting flag stops later reloads from clearing first.
                    data = result.getIssueInfoses();
                    adapter.setData(data);
                    mIssueNum.setText(data.size() + "条");
                    getBitmapByUrl();
                    flag = true;
                }
            }

            // A failed request leaves the screen as it was and shows no message.
            @Override
            public void onFailed(String err) {

            }
        });

    }

    /**
     * Gathers each listing's zplj in list order and passes them to ImageGetters; the map it
     * returns replaces the adapter's cache, which looks images up by the same zplj values, while
     * this activity's bitmaps field stays as it was.
     */
    private void getBitmapByUrl() {
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            urls.add(data.get(i).getZplj());
        }
        ImageGetters getters = new ImageGetters(this, new ImageGetters.OnLoaderOvers() {
            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> b) {
                adapter.setBitmaps(b);
            }
        });
        getters.execute(urls);
    }

    /**
     * Sends a delete for the listing at position, shows the server's success value as a toast,
     * then always refetches the list through goIssue.
     */
    private void delete1(final int position) {
        String spid=data.get(position).getId();
        Log.d("log", spid + "-----spid------");
        IssueManager issueManager=IssueManager.getInstance();
        issueManager.delete(spid, new ResponseHandler() {
            @Override
            public void onUpdate() {

            }

            @Override
            public JsonResult parser(String json) {
                IssueResult result=null;
                try {
                    // Reads the success field as text; a body that is not JSON or lacks that field
                    // gives null instead of a result.
                    JSONObject jsonObject=new JSONObject(json);
                    result=new IssueResult();
                    result.setDel(jsonObject.getString("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    result=null;
                }
                return result;

            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                if (jsonResult!=null){
                    IssueResult result=(IssueResult)jsonResult;
                    Log.d("log","==================store"+position);
                        Toast.makeText(IssueActivity.this,""+result.getDel(),Toast.LENGTH_SHORT).show();
                }

                // The refetch runs even when parsing failed, so the list shows the server's state
                // after any reply.
                goIssue();
            }

            @Override
            public void onFailed(String err) {

            }
        });

    }
}
