/*
 * Shows the store entries saved for the user id held in SPUtil. It fetches them through
 * StoreManager, parses the JSON array reply into StoreInfo records, hands them to
 * ShopStoreAdapter, and then loads each store's logo with ImageGetters. Tapping a row's image
 * opens EnterShopActivity for that store. The delete icon removes the saved entry on the server
 * and fetches the list again. When the reply holds no stores, a placeholder layout is shown and
 * the count reads 0条.
 */
package com.obvitix.ztxschool.ui.user.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.enterShopDetail.EnterShopActivity;
import com.obvitix.ztxschool.ui.home.store.StoreInfo;
import com.obvitix.ztxschool.ui.home.store.StoreManager;
import com.obvitix.ztxschool.ui.home.store.StoreResult;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;
import com.obvitix.ztxschool.ui.util.ImageGetters;
import com.obvitix.ztxschool.ui.util.SPUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreActivity extends Activity implements View.OnClickListener{

    private ImageView mStoreBack;
    private ArrayList<StoreInfo> infos;
    private ListView mLstStore;
    private ShopStoreAdapter adapter;
    private HashMap<String, SoftReference<Bitmap>> bitmaps;
    /**
     * Stays false until the first non-empty reply. While it is false, getMyStore empties infos and
     * bitmaps before fetching.
     */
    private boolean flag;
    private LinearLayout mLayoutShow;
    private Button mBackHome;
    private TextView mStoreNum;
    private RadioButton mRdoGood;
    private RadioButton mRdoShop;
    private ViewPager mVpStorePage;
    private RadioGroup mRgStoreGp;
    private android.widget.Button mChooseAll;

    private Boolean mAllSelected = false; /** 全选按钮状态*/
    private int mAllSelectedSize = 0; /**全选的数量*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // initData must run first, because initView builds the adapter from the infos list and
        // bitmaps map that initData creates.
        initData();
        initView();
    }

    private void initData() {
        infos = new ArrayList<StoreInfo>();
        Log.d("ss", "-----------------------");
        // This seeded entry and the "00" bitmap are removed at once by getMyStore, since flag is
        // still false on that first call.
        infos.add(new StoreInfo("0", "sd", "181", "0",
                "女士修身款西服", "类型", "lx", "0"));
        bitmaps = new HashMap<String, SoftReference<Bitmap>>();
        bitmaps.put("00", new SoftReference<Bitmap>(BitmapFactory.decodeResource(
                getResources(), R.mipmap.head)));
       getMyStore();
    }

    private void initView() {
        mLayoutShow = (LinearLayout) findViewById(R.id.layout_show);
        mBackHome = (Button) findViewById(R.id.back_home);
        mBackHome.setOnClickListener(this);
        mStoreNum = (TextView) findViewById(R.id.store_num_j);
        mLstStore = (ListView) findViewById(R.id.user_lst_store_j);
        // The adapter shares these two objects by reference until a reply swaps in new ones
        // through setData and setBitmaps.
        adapter = new ShopStoreAdapter(StoreActivity.this, infos, bitmaps);
        mLstStore.setAdapter(adapter);
        adapter.setOnClickListener(new ShopStoreAdapter.OnClickListener() {
            @Override
            public void delete(int position) {
                delete1(position);
            }

            @Override
            public void into(int position) {
                Intent intent = new Intent(StoreActivity.this, EnterShopActivity.class);
                // Passes the store id, not the scid that delete1 uses.
                intent.putExtra("id", infos.get(position).getId());
                startActivity(intent);
            }
        });
        mStoreBack = (ImageView) findViewById(R.id.store_back);
        mStoreBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_back:
                finish();
                break;
            case R.id.back_home:
                // This activity is not finished here, unlike the store_back case.
                Intent intent = new Intent(this, MainBottomActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * 获取店铺
     */
    private void getMyStore() {
        if (!flag) {
            infos.clear();
            bitmaps.clear();
        }
        StoreManager manager = StoreManager.getInstance(this);
        SPUtil spUtil = SPUtil.getInstance(this);
        final String userId=spUtil.getName();
        Log.d("TAG","userId===="+userId);
        manager.getStore(userId, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                if (jsonResult != null) {
                    StoreResult storeResult = (StoreResult) jsonResult;
                    // A null or empty store list counts as no stores. The placeholder is shown and
                    // the adapter is given a fresh empty list.
                    if (storeResult.getStore() == null || storeResult.getStore().size() == 0) {
                        mLayoutShow.setVisibility(View.VISIBLE);
                        adapter.setData(new ArrayList<StoreInfo>());
                        mStoreNum.setText("0条");

                    } else {
                        // infos is reassigned to the parsed list, so positions reported by the
                        // adapter index the same list that into and delete1 read.
                        infos = storeResult.getStore();
                        adapter.setData(infos);
                        flag = true;
                        // Must follow the reassignment above, because getBitmapByUrl reads the
                        // logo strings from infos.
                        getBitmapByUrl();
                        // For example, three parsed stores give "3条".
                        mStoreNum.setText(infos.size() + "条");
                    }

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
                // The reply must be a JSON array of store objects. getString throws on any missing
                // key, and the whole result then becomes null, which HttpUtil hands to onFailed
                // instead of onSuccess. dplogo becomes the logo string that keys the bitmap map.
                StoreResult result = new StoreResult();
                try {
                    JSONArray jsonArray = new JSONArray(msg);

                    ArrayList<StoreInfo> storeInfos = new ArrayList<StoreInfo>();
                    // An empty array "[]" yields an empty list, which onSuccess handles the same
                    // as no stores.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        StoreInfo infos = new StoreInfo();
                        infos.setId(jsonObject.getString("id"));
                        infos.setLogo(jsonObject.getString("dplogo"));
                        infos.setLxdz(jsonObject.getString("lxdz"));
                        infos.setPhone(jsonObject.getString("lxdh"));
                        infos.setName(jsonObject.getString("dpname"));
                        infos.setLx(jsonObject.getString("lx"));
                        infos.setLxr(jsonObject.getString("lxr"));
                        infos.setScid(jsonObject.getString("scid"));
                        infos.setSctime(jsonObject.getString("sctime"));
                        storeInfos.add(infos);
                    }
                    result.setStore(storeInfos);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = null;
                }
                return result;
            }
        });
    }
    /**
     * 根据图片的 URL 获取图片
     */
    private void getBitmapByUrl() {

        // Logo strings are gathered in list order; they are the same strings the adapter uses as
        // map keys.
        ArrayList<String> urls = new ArrayList<String>();

        for (int i = 0; i < infos.size(); i++) {
            urls.add(infos.get(i).getLogo());
        }

        ImageGetters imageGetters = new ImageGetters(StoreActivity.this, new ImageGetters.OnLoaderOvers() {

            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> mbitmaps) {
                // The adapter's whole map is replaced rather than merged, and setBitmaps redraws
                // the list so the logos appear.
                adapter.setBitmaps(mbitmaps);
            }
        });

        imageGetters.execute(urls);
    }

    /**
     * Deletes by scid, the saved-entry id, not the store id. A parsed reply shows its toast and
     * reloads the list; one that failed to parse goes to onFailed, which reloads nothing.
     */
    private void delete1(final int position) {
        StoreManager manager = StoreManager.getInstance(this);
        // scid is read when the tap happens, so position must still index the list the adapter is
        // showing.
        String scid = infos.get(position).getScid();
        manager.delete(scid, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {

                if (jsonResult != null) {
                    StoreResult result = (StoreResult) jsonResult;
                    Log.d("log", "==================store" + position);
                    Toast.makeText(StoreActivity.this, result.getDel(), Toast.LENGTH_LONG).show();
                }
                // Refetches even if jsonResult is null. Once flag is true, infos and bitmaps are
                // not cleared before the new reply arrives.
                getMyStore();
            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public void onUpdate() {

            }

            @Override
            public JsonResult parser(String msg) {
                // result stays null if the reply is not a JSON object or lacks "success".
                // HttpUtil then calls onFailed, so no toast shows and the list is not reloaded.
                StoreResult result = null;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    result = new StoreResult();
                    result.setDel(jsonObject.getString("success"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    result = null;
                }

                return result;
            }
        });
    }
}
