/*
 * Builds the user page: a four-row list, an avatar, the stored user name, and either a logged-in
 * frame or a login prompt layout. Login state comes only from the name kept in SPUtil; handler
 * message 1 reads that name and swaps the visibility of mFrame and mLayout. The message is sent
 * once the views are wired and again from send() after LoginActivity reports a login. The avatar
 * comes from personInfo, which asks UpDateManager for the user's image name and then loads that
 * image through ImageGetters. List taps open the login screen when logged out and feature screens
 * when logged in; the fourth row first asks the server whether the user has a shop.
 */
package com.obvitix.ztxschool.ui.mainfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.adapter.UserAdapter;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.issue.apply.ApplyShopActivity;
import com.obvitix.ztxschool.ui.login.LoginActivity;
import com.obvitix.ztxschool.ui.shop.ShopListManager;
import com.obvitix.ztxschool.ui.shop.ShopResultLjj;
import com.obvitix.ztxschool.ui.user.MoreActivity;
import com.obvitix.ztxschool.ui.user.erissue.ErIssueActivity;
import com.obvitix.ztxschool.ui.user.issue.IssueActivity;
import com.obvitix.ztxschool.ui.user.personal.PersonResult;
import com.obvitix.ztxschool.ui.user.personal.UpDateInfoActivity;
import com.obvitix.ztxschool.ui.user.personal.UpDateManager;
import com.obvitix.ztxschool.ui.user.shop.ShopActivity;
import com.obvitix.ztxschool.ui.user.store.StoreActivity;
import com.obvitix.ztxschool.ui.util.BitmapUtil;
import com.obvitix.ztxschool.ui.util.ImageGetters;
import com.obvitix.ztxschool.ui.util.SPUtil;
import com.obvitix.ztxschool.ui.view.MyListView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends Fragment implements View.OnClickListener ,AdapterView.OnItemClickListener, LoginActivity.OnLoginSuccess{

    private Activity activity;

    private MyListView mLstUserInfo;
    /**
     * Four ints, all zero as created, handed to UserAdapter; the four entries line up with the
     * four positions handled in onItemClick.
     */
    private int[] data;
    private UserAdapter adapter;
    private ImageView mEnter;
    private RelativeLayout mFrame;
    private LinearLayout mLayout;
    private TextView mLogin;
    private TextView mUser;
    private SPUtil spUtil;
    private ImageView mMoreEnter,mImgUser;
    /**
     * Set by handler message 1 and cleared by the logout dialog; onItemClick uses it to choose
     * between the login screen and the feature screens.
     */
    private boolean isLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_user,container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initData runs before initView so that data exists when initView builds the adapter from
        // it.
        super.onActivityCreated(savedInstanceState);
        activity=getActivity();
        initData();
        initView();
    }
    private void initData() {
        data = new int[4];
        Log.d("TAG","====="+data.length);
        // Registers this fragment with LoginActivity so that send() can be called after a login
        // and refresh the page.
        LoginActivity.setOnLoginSuccess(this);
        // Starts the avatar request early; its callback draws into mImgUser, which initView finds.
        personInfo();
    }

    private void initView() {

        mLstUserInfo = (MyListView) activity.findViewById(R.id.lst_user_info);
        adapter = new UserAdapter(activity, data);
        mLstUserInfo.setAdapter(adapter);
        mLstUserInfo.setOnItemClickListener(this);
        mImgUser = (ImageView) activity.findViewById(R.id.img_user);
        mImgUser.setOnClickListener(this);
        mUser = (TextView)activity.findViewById(R.id.tv_user_jh);
        mUser.setText(SPUtil.getInstance(getActivity()).getName());
        mUser.setOnClickListener(this);
        mLayout=(LinearLayout)activity.findViewById(R.id.layoutz);
        mLayout.setOnClickListener(this);
        mLogin=(TextView)activity.findViewById(R.id.login);
        mLogin.setOnClickListener(this);
        mFrame=(RelativeLayout)activity.findViewById(R.id.frame);
        mFrame.setOnClickListener(this);
        mMoreEnter = (ImageView) activity.findViewById(R.id.more_enter);
        mMoreEnter.setOnClickListener(this);
        // Queued rather than run inline, so it is handled after this method returns, once mFrame
        // and mLayout, which handleMessage changes, have been found.
        handler.sendEmptyMessage(1);
        // When the profile screen reports a new image, the avatar is fetched again by the same
        // path as on startup.
        UpDateInfoActivity.setOnImageChangeListener(new UpDateInfoActivity.OnImageChangeListener() {
            @Override
            public void getImage() {
                personInfo();
            }
        });
    }
    @Override
    public void onClick(View v) {
        // The frame and layoutz views also route their clicks here, but they have no case, so
        // tapping them does nothing.
        switch (v.getId()) {
            case R.id.login:
                toActivity(LoginActivity.class);
                break;
            case R.id.img_user:
                toActivity(UpDateInfoActivity.class);
                break;
            case R.id.tv_user_jh:
                show();
                break;
            case R.id.more_enter:
                toActivity(MoreActivity.class);
                break;
        }
    }
    /**
     * Shows a logout confirmation; only the confirm button acts, and the neutral button just
     * closes the dialog.
     */
    private void show() {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        builder.setIcon(R.mipmap.dailog);
        builder.setMessage("是否退出？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logging out swaps the views back, clears isLogin and stores a null name, so any
                // later message 1 also reads the user as logged out.
                mFrame.setVisibility(View.GONE);
                mLayout.setVisibility(View.VISIBLE);
                isLogin=false;
                // spUtil is assigned only in handleMessage, so this relies on message 1 having
                // been handled first.
                spUtil.setName(null);
            }
        });
        builder.setNeutralButton("返回",null);
        builder.create().show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mEnter = (ImageView)view.findViewById(R.id.enter);
        // When logged out, all four rows open LoginActivity. Any position outside 0 to 3 matches
        // no case in either branch and does nothing.
        if(isLogin!=true){
            switch (position) {
                case 0:
                    toActivity(LoginActivity.class);
                    break;
                case 1:
                    toActivity(LoginActivity.class);
                    break;
                case 2:
                    toActivity(LoginActivity.class);
                    break;
                case 3:
                    toActivity(LoginActivity.class);
                    break;
            }
        }else{
            switch (position) {
                case 0:
                    toActivity(IssueActivity.class);
                    break;
                case 1:
                    toActivity(ErIssueActivity.class);
                    break;
                case 2:
                    toActivity(StoreActivity.class);
                    break;
                case 3:
                    // The fourth row needs a server round trip before it knows whether to open the
                    // shop or the shop application.
                    haveShop();
                    break;
            }
        }
    }

    private void haveShop() {
        ShopListManager manager = ShopListManager.getInstance(activity);
        // The stored user name doubles as the user id sent to the server.
        String userId = SPUtil.getInstance(activity).getName();
        manager.isHaveShop(userId, new ResponseHandler() {
            @Override
            public void onUpdate() {

            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                // A null result, from a parse failure, leads to no navigation at all.
                if (jsonResult != null) {
                    String s = ((ShopResultLjj) jsonResult).isHaveShop();
                    // Only an exact match with the fixed shop-exists text opens ShopActivity; any
                    // other value of "success" goes to the application screen.
                    if ("店铺存在".equals(s)) {
                        toActivity(ShopActivity.class);
                    } else {
                        // 跳转申请店铺
                        toActivity(ApplyShopActivity.class);
                    }
                }
            }

            @Override
            public void onFailed(String err) {
                Toast.makeText(activity, "网络异常，请检查", Toast.LENGTH_SHORT).show();
            }

            @Override
            public JsonResult parser(String msg) {
                // Reads only the "success" string; a body that is not JSON, or that lacks the key,
                // yields null.
                ShopResultLjj shopResult = null;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    shopResult = new ShopResultLjj();
                    shopResult.setHaveShop(jsonObject.getString("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    shopResult = null;
                }
                return shopResult;
            }
        });
    }

    /**
     * Builds an explicit intent with no extras and starts it from the fragment.
     */
    protected void toActivity(Class clazz) {
        Intent intent = new Intent();
        intent.setClass(activity, clazz);
        startActivity(intent);
    }

    /**
     * 登录成功
     */
    @Override
    public void send() {
        // Posts the same refresh message as initView, so a fresh login shows the logged-in frame.
        handler.sendEmptyMessage(1);
    }
    // 消息1：根据保存的用户名刷新登录状态
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Fetches SPUtil again on each message and stores it in the field that show() later
            // uses.
            spUtil = SPUtil.getInstance(getActivity());
            switch (msg.what){
                case 1:
                    // Any non-null stored name counts as logged in, whatever its content.
                    if(spUtil.getName()!=null){
                        isLogin = true;
                        mFrame.setVisibility(View.VISIBLE);
                        mLayout.setVisibility(View.GONE);
                    }else{
                        isLogin = false;
                        mFrame.setVisibility(View.GONE);
                        mLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    private void personInfo() {
        UpDateManager manager = UpDateManager.getInstance();
        String userId = SPUtil.getInstance(activity).getName();
        manager.personCheck(userId, new ResponseHandler() {
            @Override
            public void onUpdate() {

            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                if (jsonResult != null) {
                    PersonResult personResult = (PersonResult) jsonResult;
                    String img = personResult.getImgName();
                    getBitmapByUrl(img);
                }
            }

            // A failed avatar request is ignored, so the current image stays in place.
            @Override
            public void onFailed(String err) {

            }

            @Override
            public JsonResult parser(String msg) {
                PersonResult result = null;

                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Expects the image name under personal.img; a missing object or key throws,
                    // and the result becomes null.
                    JSONObject personalJson = jsonObject.getJSONObject("personal");
                    result = new PersonResult();
                    result.setImgName(personalJson.getString("img"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = null;
                }
                return result;
            }
        });
    }

    private void getBitmapByUrl(final String url) {

        // ImageGetters takes a list, so the one URL is wrapped in a single-item list.
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        Log.d("buit", url + "--------------------");

        ImageGetters imageGetters = new ImageGetters(activity, new ImageGetters.OnLoaderOvers() {
            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmaps) {

                // The loaded map is keyed by URL. Each entry is a soft reference that may already
                // be cleared, so both the key and the bitmap are checked before the rounded copy
                // is shown.
                if (bitmaps.containsKey(url)) {
                    Bitmap bitmap = bitmaps.get(url).get();
                    if (bitmap != null) {
                        mImgUser.setImageBitmap(BitmapUtil.getInstance().toRoundBitmap(bitmap));
                    }
                }
            }
        });
        imageGetters.execute(urls);
    }
}
