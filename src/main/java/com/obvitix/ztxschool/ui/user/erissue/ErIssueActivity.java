/*
 * Shows the user's own second-hand postings in a list and lets them open, edit or delete each one.
 * On creation it requests the postings through IssueManager with the name stored by SPUtil, parses
 * the JSON array with Gson into IssueInfos and hands the list to ErIssueAdapter. Once the list is
 * in place, it loads the pictures and passes the resulting bitmap map to the adapter. The
 * adapter's click callbacks read items from the shared data field by position to build the intents
 * for the detail and edit screens. A delete sends the posting's id and, after a successful
 * response, reloads the whole list.
 */
package com.obvitix.ztxschool.ui.user.erissue;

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
import com.obvitix.ztxschool.ui.ershouPublish.PubErShouNormalActivity;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;
import com.obvitix.ztxschool.ui.oldmark.ErShouDetailActivity;
import com.obvitix.ztxschool.ui.user.issue.IssueInfos;
import com.obvitix.ztxschool.ui.user.issue.IssueManager;
import com.obvitix.ztxschool.ui.user.issue.IssueResult;
import com.obvitix.ztxschool.ui.util.ImageGetters;
import com.obvitix.ztxschool.ui.util.SPUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: ErIssueActivity
 * Function: 二手市场我的发布
 *
 */

public class ErIssueActivity extends Activity implements View.OnClickListener {

    private LinearLayout mIssueBack;
    private TextView mIssueNum;
    private TextView mToIssue;
    private ImageView mDefaultIssueImg;
    /**
     * Positions in this list match the adapter's rows, and the click handlers read items from it
     * by position; the response parser reassigns it.
     */
    private ArrayList<IssueInfos> data;
    private ListView mLstIssue;
    private HashMap<String, SoftReference<Bitmap>> bitmaps;
    private ErIssueAdapter adapter;
    private String[] issueClass;
    private IssueInfos issueInfos;
    private String user_id;
    private String type;
    /**
     * Stays false until the first non-empty load succeeds; while it is false, goErIssue empties
     * data and bitmaps before it sends the request.
     */
    private boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_er_issue);
        initData();
        initView();
    }



    private void initData() {

        data = new ArrayList<>();
        issueInfos = new IssueInfos();
        data.add(issueInfos);


        bitmaps = new HashMap<>();
        bitmaps.put("00",new SoftReference<Bitmap>(BitmapFactory.decodeResource(this.getResources(), R.mipmap.jz_06)));

        goErIssue();


    }

    private void initView() {
        mIssueBack = (LinearLayout)findViewById(R.id.er_issue_back);
        mIssueBack.setOnClickListener(this);
        mIssueNum = (TextView)findViewById(R.id.er_issue_num);
        mToIssue = (TextView) findViewById(R.id.er_to_issue);
        mToIssue.setOnClickListener(this);
        mDefaultIssueImg = (ImageView)findViewById(R.id.default_er_issue_img);
        mLstIssue = (ListView)findViewById(R.id.er_lst_issue_user_jh);

        // The adapter receives the same list and map objects that initData created.
        adapter = new ErIssueAdapter(this,data,bitmaps);
         mLstIssue.setAdapter(adapter);
        adapter.setOnIssClickListener(new ErIssueAdapter.OnIssClickListener() {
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
                Intent intent = new Intent(ErIssueActivity.this, ErShouDetailActivity.class);
                // The detail screen gets the posting id, its publish time and flag 1.
                intent.putExtra("spid", data.get(position).getId());
                intent.putExtra("time", data.get(position).getFbsj());
                intent.putExtra("flag", 1);
                startActivity(intent);

            }
        });

    }

    private void alter(int position) {
        Intent intent = new Intent(this, PubErShouNormalActivity.class);
        // Opens the publish screen for editing, passing the posting id, its lb1 value as mark1,
        // and flag 3.
        intent.putExtra("spid", data.get(position).getId());
        Log.d("TAG","spid==="+data.get(position).getId());
        intent.putExtra("mark1",data.get(position).getLb1());
        intent.putExtra("flag",3);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.er_issue_back:
                finish();
                break;
            case R.id.er_to_issue:
                // Passes fragId 3 to the main screen and finishes this one, so pressing back does
                // not return to the list.
                Intent intent = new Intent(this, MainBottomActivity.class);
                intent.putExtra("fragId",3);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }



    private void goErIssue() {
        if (!flag){
            data.clear();
            bitmaps.clear();
        }
        // The user id sent to the server is the name stored by SPUtil.
        user_id = SPUtil.getInstance(this).getName();
        IssueManager.getInstance().erIssue(user_id, new ResponseHandler() {
            @Override
            public void onUpdate() {

            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public void onSuccess(JsonResult jsonResult) {

                IssueResult issueResult = (IssueResult) jsonResult;
                // By the time this runs, parser has already pointed data at the returned list, so
                // in either branch only the views need updating.
                if (issueResult.getIssueInfoses().size() == 0){
                    // drop items still shown from an earlier load
                    adapter.setData(issueResult.getIssueInfoses());
                    mDefaultIssueImg.setVisibility(View.VISIBLE);
                    mIssueNum.setText("0条");
                    mToIssue.setText("去发布");
                }else{
                    data = issueResult.getIssueInfoses();
                    adapter.setData(data);
                    mIssueNum.setText(data.size()+"条");
                    // Pictures are fetched only after the new list is in data, because
                    // getBitmapByUrl builds its URL list from it.
                    getBitmapByUrl();
                    flag = true;

                }

            }

            @Override
            public JsonResult parser(String msg) {
                IssueResult jRs = new IssueResult();

                Gson gson = new Gson();
                // The body is read as a JSON array of IssueInfos; a malformed body makes Gson
                // throw instead of returning a result.
                data = gson.fromJson(msg,new TypeToken<ArrayList<IssueInfos>>(){}.getType());
                jRs.setIssueInfoses(data);

                return jRs;
            }
        });
    }

    private void getBitmapByUrl() {

        // URLs are collected in list order from each item's getZplj value, the same value the
        // adapter uses to look up a row's picture.
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i <data.size() ; i++) {
            urls.add(data.get(i).getZplj());
            Log.d("TAG","getZplj()=="+data.get(i).getZplj());
        }

        ImageGetters imageGetters = new ImageGetters(this,new ImageGetters.OnLoaderOvers() {
            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmaps) {
                // The loaded map replaces the adapter's map entirely and redraws the list.
                adapter.setBitmaps(bitmaps);
            }
        });
        imageGetters.execute(urls);
    }


    private void delete1(int position) {
        // The id is read before the request is sent, so a reload that happens meanwhile does not
        // change which posting is deleted.
        String  spid= data.get(position).getId();
        Log.d("log", spid + "-----spid------");

        IssueManager instance = IssueManager.getInstance();
        instance.erDelete(spid, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                // jsonResult is null when the body was not valid JSON; the list is reloaded in
                // both cases.
                if (jsonResult!=null){
                    IssueResult result=(IssueResult)jsonResult;
                    Log.d("log","=================="+"store"+position);

                    // The toast shows the raw success value from the response.
                    Toast.makeText(ErIssueActivity.this,result.getDel()+"",Toast.LENGTH_SHORT).show();
                }
                goErIssue();
            }

            @Override
            public JsonResult parser(String content) {
                IssueResult result=null;
                // If the body is not JSON, result stays null. If it parses but has no success key,
                // getString throws after result was created, so a result with no del value is
                // returned.
                try {
                    JSONObject obj=new JSONObject(content);
                    result=new IssueResult();
                    result.setDel(obj.getString("success"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onFailed(String errMsg) {

            }

            @Override
            public void onUpdate() {
            }
        });
    }



}
