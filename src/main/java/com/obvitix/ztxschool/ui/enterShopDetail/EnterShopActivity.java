/*
 * Shows one shop's page for the shop id passed in the launching Intent's "id" extra. It starts
 * three GET requests through ShopDetailManager: shop details, goods count and goods list. The
 * collect button adds a collected check, which may lead to a collect request. Each ResponseHandler
 * parses the reply in parser and fills views in onSuccess, so the callbacks must not run before
 * initView has bound the views. The goods list is parsed straight into the shared infos list,
 * which the grid adapter, icon loading and item clicks all read by position. Images come through
 * ImageGetters, whose callback returns SoftReference bitmaps keyed by URL.
 */
package com.obvitix.ztxschool.ui.enterShopDetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.home.ui.GoodsDetailActivity;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.shop.CollectResult;
import com.obvitix.ztxschool.ui.shop.adapter.GoodsAdapter;
import com.obvitix.ztxschool.ui.util.ImageGetters;
import com.obvitix.ztxschool.ui.util.SPUtil;
import com.obvitix.ztxschool.ui.view.MyGridView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterShopActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private LinearLayout mImgEnterBack;
    private ImageView mImgEnterIcon;        //商家头像
    private EditText mEnterName;            //商家名字
    private TextView mEdtEnterIntroduce;    //商家简介
    private TextView mEnterGoodsNum;        //商家的商品数量
    private EditText mEdtEnterName;
    private EditText mEdtEnterUser;
    private EditText mEnterAddress;
    private ImageView mImgEnterContact; //发起联系功能的按钮
    private EditText mEnterPhoneNum;    //商家的手机号码
    private TextView mTxtEnterCollect;  //商家收藏操作的按钮
    private MyGridView mGrdGoodsList;   //商品集合

    private ImageView mImgEnterMale;    //商家的性别（男）
    private ImageView mImgEnterFemale;  //商家的性别（女）

    /**
     * Bitmap cache given to GoodsAdapter. It is seeded in initData with the local head image under
     * key "00"; once goods icons load, the adapter is handed the loader's own map instead.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmaps; //图片缓存集合

    private ShopDetailManager shopDetailManager;
    /**
     * Goods of this shop in reply order. It is filled by getGoodsInfo's parser and indexed by grid
     * position in onItemClick, so its order must match the adapter's.
     */
    private ArrayList<GoodsInfoResult> infos;

    private Object shopInfo;

    private SPUtil spUtil;

    /**
     * Shop id sent to every ShopDetailManager call, under the query key id, user_id, dpid or spid
     * depending on the endpoint.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.enter_shop);
        // If the extra is missing this is null, and StringBuilder.append then writes the text
        // "null" into every request URL.
        id = getIntent().getStringExtra("id");
        Log.d("log", "===============shop" + id);
        //初始化数据
        initData();
        //初始化控件
        initView();
    }

    /**
     * Creates the cache and the shared list before starting the requests, because their callbacks
     * read bitmaps and infos.
     */
    private void initData() {
        bitmaps = new HashMap<String, SoftReference<Bitmap>>();
        // Because it is held by a SoftReference, the GC may clear this placeholder under memory
        // pressure, so readers must handle get() returning null.
        bitmaps.put("00", new SoftReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.mipmap.head)));
        //获取商家信息
        shopDetailManager = new ShopDetailManager();
        infos = new ArrayList<>();
        //加载店铺详细信息
        getShopInfo();
        //加载店铺商品数量
        getGoodsNum();
        //加载店商品
        getGoodsInfo();
    }

    /**
     * Binds views and registers this activity as the click listener for back, contact and collect.
     * getGoodsNum's onSuccess calls it again, which repeats the same lookups and registrations.
     */
    private void initView() {
        mImgEnterBack = (LinearLayout)findViewById(R.id.img_enter_back);
        mImgEnterBack.setOnClickListener(this);
        mImgEnterIcon = (ImageView)findViewById(R.id.img_enter_icon);
        mEnterName = (EditText)findViewById(R.id.enter_name);
        mEdtEnterIntroduce = (TextView)findViewById(R.id.edt_enter_introduce);
        mEnterGoodsNum = (TextView)findViewById(R.id.enter_goods_num);
        mEdtEnterName = (EditText)findViewById(R.id.edt_enter_name);
        mEdtEnterUser = (EditText)findViewById(R.id.edt_enter_user);
        mEnterAddress = (EditText)findViewById(R.id.enter_address);
        mImgEnterContact = (ImageView)findViewById(R.id.img_enter_contact);
        mImgEnterContact.setOnClickListener(this);
        mEnterPhoneNum = (EditText)findViewById(R.id.enter_phone_num);
        mTxtEnterCollect = (TextView)findViewById(R.id.txt_enter_collect);
        mTxtEnterCollect.setOnClickListener(this);
        mGrdGoodsList = (MyGridView)findViewById(R.id.grd_goods_list);
    }

    /**
     * Requests the shop's goods. The parser appends each array element to infos, and onSuccess
     * then builds the grid adapter over that list and starts icon loading.
     */
    private void getGoodsInfo(){
        //加载店商品
        shopDetailManager.goods(id, new ResponseHandler() {
            @Override
            public void onUpdate() {

            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                // The adapter gets the same infos and bitmaps objects, so the entries the parser
                // added are already present.
                final GoodsAdapter adapter = new GoodsAdapter(EnterShopActivity.this,infos,bitmaps);
                mGrdGoodsList.setAdapter(adapter);
                // Icons are fetched only after the adapter exists, so the loader's callback has an
                // adapter to update.
                EnterShopActivity.this.getBitmapByUrl(adapter);
                mGrdGoodsList.setOnItemClickListener(EnterShopActivity.this);
            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public JsonResult parser(String msg) {
                // Returns only the last parsed entry, or null for an empty array. For example, a
                // 3-element array adds three entries to infos and returns the third; onSuccess
                // ignores the return value and reads infos.
                GoodsInfoResult result = null;
                // A JSON error partway through keeps the entries already added: if element 2 lacks
                // "dplogo", elements 0 and 1 stay in infos.
                try {
                    JSONArray jsonArray = new JSONArray(msg);
                    for (int i=0; i<jsonArray.length();i++){
                        JSONObject object= jsonArray.getJSONObject(i);
                        result = new GoodsInfoResult();
                        result.setId(object.getString("id"));
                        result.setGoodsName(object.getString("dpname"));
                        result.setIconName(object.getString("dplogo"));
                        infos.add(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    //根据商品获取网络图片
    private void getBitmapByUrl(final GoodsAdapter adapter) {
        // Collects one icon URL per goods item, in infos order, duplicates included. In the
        // loader's callback the resulting map is handed to the adapter.
        ArrayList<String> urls = new ArrayList<>();
        for (int i =0; i< infos.size(); i++) {
            urls.add(infos.get(i).getIconName());
        }
        ImageGetters imageGetters = new ImageGetters(this, new ImageGetters.OnLoaderOvers() {
            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmaps) {
                adapter.setBitmaps(bitmaps);
            }
        });
        imageGetters.execute(urls);
    }

    private void getGoodsNum(){
        //获取商品数量
        shopDetailManager.goodsNum(id, new ResponseHandler() {
            @Override
            public void onUpdate() {

            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                EnterShopActivity.this.initView();
                ShopGoodsNumResult result = (ShopGoodsNumResult) jsonResult;
                // The count is an int, so appending "" turns, say, 12 into the text "12". This
                // avoids setText(int), which would treat the number as a resource id.
                mEnterGoodsNum.setText( result.getGoodsNum() +"");
            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public JsonResult parser(String msg) {
                // The result is created before reading "cout", so a missing key still returns that
                // object, with whatever count it held.
                ShopGoodsNumResult result = null;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    result = new ShopGoodsNumResult();
                    result.setGoodsNum(jsonObject.getInt("cout"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    //收藏
    private void isCollect(){
        // Uses the name stored by SPUtil as the user id. A "judge" of "0" triggers shopCollect,
        // "1" shows an already-collected toast, and any other value does nothing.
        String userId = SPUtil.getInstance(EnterShopActivity.this).getName();
        shopDetailManager.isCollect(userId, id, new ResponseHandler() {
            @Override
            public void onUpdate() {

            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                IsCollectResult result = (IsCollectResult) jsonResult;
                if ("0".equals(result.getIsCollect())){
                    Log.d("-","$$$$$$$$$$$$$$$$"+result.getIsCollect());
                    shopCollect();
                }else if ("1".equals(result.getIsCollect())){
                    Toast.makeText(EnterShopActivity.this,"店铺已收藏",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public JsonResult parser(String msg) {
                IsCollectResult result = null;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    result = new IsCollectResult();
                    result.setIsCollect(jsonObject.getString("judge"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    //获取商家信息
    public void getShopInfo() {
        // Fetches shop details and copies them into the text views. The logo is loaded by a second
        // request, from the dplogo URL, once the details arrive.
        shopDetailManager.shopDetail(id, new ResponseHandler() {
            @Override
            public void onUpdate() {

            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                ShopDetailResult result = (ShopDetailResult) jsonResult;
                // This text is what the contact button later checks and dials, so an empty lxdh
                // leaves the shop unreachable from this screen.
                mEnterPhoneNum.setText(result.getContactsNum());
                mEnterAddress.setText(result.getContactsAddress());
                mEdtEnterIntroduce.setText(result.getShopIntroduce());
                mEdtEnterName.setText(result.getShopName());
                mEdtEnterUser.setText(result.getContact());

                EnterShopActivity.this.getLogoBitmapByUrl(result.getShopIcon());
            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public JsonResult parser(String msg) {
                // A missing key among the seven inner fields throws and skips the rest, but the
                // result object already created is still returned partly filled. A missing outer
                // object returns null.
                ShopDetailResult result = null;
                try {
                    JSONObject object = new JSONObject(msg);
                    JSONObject obj = object.getJSONObject("dpDetails ");
                    result = new ShopDetailResult();
                    result.setId(obj.getString("id"));
                    result.setShopName(obj.getString("dpname"));
                    result.setContactsAddress(obj.getString("lxdz"));
                    result.setContactsNum(obj.getString("lxdh"));
                    result.setShopIntroduce(obj.getString("dpjj"));
                    result.setShopIcon(obj.getString("dplogo"));
                    result.setContact(obj.getString("lxr"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    /**
     * Loads one image and sets it as the shop icon only if the map holds that exact URL and its
     * soft reference has not been cleared; otherwise the icon is left unchanged.
     */
    private void getLogoBitmapByUrl(final String url) {
        Log.d("log","--------------"+url);
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        ImageGetters imageGetters = new ImageGetters(this, new ImageGetters.OnLoaderOvers() {
            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmaps) {
                if (bitmaps.containsKey(url)) {
                    SoftReference<Bitmap> reference = bitmaps.get(url);
                    Bitmap bitmap = reference.get();
                    if (bitmap != null)
                        mImgEnterIcon.setImageBitmap(bitmap);
                }
            }
        });
        imageGetters.execute(urls);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_enter_back:
                //返回按钮的回调方法
                finish();
                break;
            case R.id.txt_enter_collect:
                //进行店铺收藏的逻辑代码
                isCollect();

                break;
            case R.id.img_enter_contact:
                //检测是否拥有电话号码，没有的话弹框提示
                String phoneNum = mEnterPhoneNum.getText().toString();
                if (TextUtils.isEmpty(phoneNum)){
                    Toast.makeText(this, "对不起，店家没有留下联系方式，请返回查看更多相关信息！", Toast.LENGTH_LONG).show();
                    break;
                }
                showContact();
                break;
        }
    }

    //收藏
    private void shopCollect() {
        String userId = SPUtil.getInstance(EnterShopActivity.this).getName();
        Log.d("__-","***************"+userId);
        shopDetailManager.collect(id, userId, new ResponseHandler() {
            @Override
            public void onUpdate() {

            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                CollectResult result = (CollectResult) jsonResult;
                Toast.makeText(EnterShopActivity.this,"收藏"+result.getSuccess(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public JsonResult parser(String msg) {
                CollectResult result = null;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    result = new CollectResult();
                    result.setSuccess(jsonObject.getString("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    //进行联系商家的逻辑代码
    private void showContact() {
        // ACTION_CALL dials directly and needs the CALL_PHONE permission. ACTION_SENDTO with an
        // sms: URI opens a messaging app addressed to the number.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.jz_06);
        builder.setMessage("请选择联系方式");
        builder.setNegativeButton("打电话", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + mEnterPhoneNum.getText().toString()));
                startActivity(intent);
            }
        });
        builder.setNeutralButton("发短信", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("sms:" + mEnterPhoneNum.getText().toString()));
                startActivity(intent);
            }
        });
        // A null listener just dismisses the dialog.
        builder.setPositiveButton("取消", null);
        builder.create().show();
    }

    /**
     * Starts clazz with an otherwise empty Intent, so no extras such as the shop id are passed.
     */
    protected void toActivity(Class clazz) {
        Intent intent = new Intent();
        intent.setClass(EnterShopActivity.this, clazz);
        startActivity(intent);
    }

    /**
     * The id parameter shadows the shop id field, so inside this method id is the clicked row's
     * id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.grd_goods_list:
                //商品集合
                Intent intent = new Intent(this,GoodsDetailActivity.class);
                // position indexes infos directly, which relies on the adapter showing infos in
                // the same order.
                intent.putExtra("spid",infos.get(position).getId());// 商品Id
                startActivity(intent);
                break;
            // Only grd_goods_list is given this listener here, so this branch, with its fixed
            // spid, runs only for some other AdapterView.
            default:
                Intent intent1 = new Intent(this,GoodsDetailActivity.class);
                intent1.putExtra("spid","000a401dd10b461eb84aa4501e781cf2");
                startActivity(intent1);
                break;
        }
    }
}
