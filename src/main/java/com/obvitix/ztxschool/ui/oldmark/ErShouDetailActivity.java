/*
 * Shows the detail page for one second-hand item. Intent extras give the item id and two date
 * strings, and flag 1 chooses which date is shown. initData sends two requests with the id. The
 * details response builds the views through initView and fills them through flashView. The
 * image-path response sets up a grid adapter and starts ImageGetters, whose callback gives the
 * loaded bitmaps to that adapter. The call button opens a dialog that offers a phone call or an
 * SMS to the number taken from the details.
 */
package com.obvitix.ztxschool.ui.oldmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.home.MyImage;
import com.obvitix.ztxschool.ui.home.house.HouseManager;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.ImageGetters;
import com.obvitix.ztxschool.ui.view.MyGridView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErShouDetailActivity extends Activity implements View.OnClickListener {

    private LinearLayout mLyErshouDetailBack;
    private TextView mTxtErName, mTxtErMoney, mTxtErStore, mTxtErDate, mTxtErUser, mTxtErSchool, mTxtErDetail, mTxtErCall;
    private TextView mTxtOldGoodsDescribe;
    /**
     * spId is the item id sent with both requests; fbsj and time are the two date strings, and
     * flag1 decides which one is shown.
     */
    private String spId, fbsj, time;
    private ImageView mImgErshouCang;
    private ArrayList<String> urls;
    /**
     * Empty map given to the grid adapter when it is created; the loaded bitmaps arrive later
     * through adapter.setBitmaps.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmaps;
    private MyGridView mErGoodPic;
    private boolean isClick;
    /**
     * Defaults to 0 when the "flag" extra is absent, which selects fbsj.
     */
    private int flag1;
    private ErShouAdapter adapter;
    private ImageView imgGoodDefault;
    /**
     * Set by the details callback; flashView and the phone dialog both read the phone number and
     * other fields from it.
     */
    private OldMarkDetailMold oldGoods;
    private TextView mTxtErPreOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ershou_detail);
        initData();
    }

    private void initData() {
        spId = getIntent().getStringExtra("spid");
        fbsj = getIntent().getStringExtra("fbsj");
        time = getIntent().getStringExtra("time");
        flag1 = getIntent().getIntExtra("flag", 0);
        urls = new ArrayList<>();
        bitmaps = new HashMap<>();
        // Both requests start together. The image callback looks up mErGoodPic and imgGoodDefault
        // itself, as the pictures may arrive before the details (which run initView) or alone.
        getOldMarkDetail();
        Log.d("SP", "^^^^^^^^^^^^^^^^^^^^^^^^" + spId);
        getImgs();
    }

    /**
     * Runs only from the details success callback, so the back and call buttons get their click
     * listeners only after the details have loaded.
     */
    private void initView() {
        mLyErshouDetailBack = (LinearLayout) findViewById(R.id.ly_ershou_detail_back);
        mLyErshouDetailBack.setOnClickListener(this);
        mTxtErName = (TextView) findViewById(R.id.txt_er_name);
        mTxtErMoney = (TextView) findViewById(R.id.txt_er_money);

        mTxtErStore = (TextView) findViewById(R.id.txt_er_store);
        mImgErshouCang = (ImageView) findViewById(R.id.img_ershou_cang);
        mImgErshouCang.setOnClickListener(this);

        mTxtErDate = (TextView) findViewById(R.id.txt_er_date);
        // Flag 1 shows the "time" extra; any other value, including the default 0, shows "fbsj".
        if (flag1 == 1) {
            mTxtErDate.setText(time);
        } else {
            mTxtErDate.setText(fbsj);

        }
        mTxtErUser = (TextView) findViewById(R.id.txt_er_user);
        mTxtErSchool = (TextView) findViewById(R.id.txt_er_school);
        mTxtErDetail = (TextView) findViewById(R.id.txt_er_detail);
        mTxtOldGoodsDescribe = (TextView) findViewById(R.id.txt_old_detail);

        mTxtErCall = (TextView) findViewById(R.id.txt_er_call);
        mTxtErCall.setOnClickListener(this);

        mErGoodPic = (MyGridView) findViewById(R.id.er_good_pic);
        imgGoodDefault = (ImageView) findViewById(R.id.img_old_mark_img_default);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_ershou_detail_back:
                finish();
                break;
            case R.id.txt_er_call:
                showPhone();
                break;
        }
    }

    /**
     * Builds a three-button dialog showing the item's phone number: the negative button places the
     * call, the neutral button opens SMS, and the positive button only closes the dialog.
     */
    private void showPhone() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.head);
        builder.setMessage(oldGoods.getPhoneNum());
        builder.setNegativeButton("打电话", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL places the call directly rather than opening the dialer, which on
                // Android requires the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + oldGoods.getPhoneNum()));
                startActivity(intent);
            }
        });
        builder.setNeutralButton("发短信", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_SENDTO with an sms: URI opens a messaging app addressed to the number.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("sms:" + oldGoods.getPhoneNum()));
                startActivity(intent);
            }
        });
        builder.setPositiveButton("取消", null);

        builder.create().show();
    }

    private void flashView() {
        mTxtErName.setText(oldGoods.getGoodsName());
        // The price is shown with a yuan sign in front; for example, a "zuj" value of "30"
        // displays as ￥30.
        mTxtErMoney.setText("￥" + oldGoods.getRentPrice());
        Log.d("SP", "mTxtErMoney^^^^^^^^^^^^^^^^^^^^^^^^" + mTxtErMoney.getText().toString());
        mTxtErUser.setText(oldGoods.getContacts());
        mTxtErSchool.setText(oldGoods.getSchool());
        mTxtOldGoodsDescribe.setText(oldGoods.getGoodsDescribe());
    }

    private void getOldMarkDetail() {
        OldDetailManager manager = OldDetailManager.getInstance(this);
        manager.getOldMarkDetail(spId, new ResponseHandler() {
            @Override
            public void onUpdate() {

            }

            @Override
            public void onSuccess(JsonResult jsonResult) {

                // HttpUtil hands a null result (the parser hit a JSONException) to onFailed, so
                // none reaches this check.
                OldMarkDetailResult result = (OldMarkDetailResult) jsonResult;
                if (result == null) {
                    Toast.makeText(ErShouDetailActivity.this, "访问有误！", Toast.LENGTH_SHORT).show();

                } else {
                    ArrayList<OldMarkDetailMold> oldGoodsList = result.getOldGoods();
                    // The loop leaves oldGoods holding the last item. The parser adds exactly one,
                    // so this is always that single detail.
                    for (int i = 0; i < oldGoodsList.size(); i++) {
                        oldGoods = oldGoodsList.get(i);
                    }
                    initView();
                    flashView();
                }
            }

            // Failures are ignored, so initView never runs and the page keeps the empty layout.
            @Override
            public void onFailed(String err) {
            }

            @Override
            public JsonResult parser(String msg) {

                // Maps the short keys under "details" to the model: lxr contact, z_name name, ms
                // description, id, phon phone, zuj price, scor school. Any missing key throws and
                // makes the whole result null.
                OldMarkDetailResult result = new OldMarkDetailResult();

                ArrayList<OldMarkDetailMold> goodsList = new ArrayList<>();
                JSONObject detailJson ;
                try {
                    JSONObject jsonObject = new JSONObject(msg);

                    detailJson = jsonObject.getJSONObject("details");
                    OldMarkDetailMold detail = new OldMarkDetailMold();
                    detail.setContacts(detailJson.getString("lxr"));
                    detail.setGoodsName(detailJson.getString("z_name"));
                    detail.setGoodsDescribe(detailJson.getString("ms"));
                    detail.setId(detailJson.getString("id"));
                    detail.setPhoneNum(detailJson.getString("phon"));
                    detail.setRentPrice(detailJson.getString("zuj"));
                    detail.setSchool(detailJson.getString("scor"));
                    goodsList.add(detail);
                    result.setOldGoods(goodsList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = null;
                }
                return result;
            }
        });


    }

    /**
     * 获取图片
     */
    public void getImgs() {
        // The image paths are requested through HouseManager's image call using the same item id.
        HouseManager manager = HouseManager.getInstance(this);
        manager.getHouseImg(spId, new ResponseHandler() {
            @Override
            public void onUpdate() {

            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                MyImage myImage = (MyImage) jsonResult;
                // A null parse result leaves the grid and the default image untouched.
                if (myImage == null) {
                    return;
                }
                urls = myImage.getImgs();
                Log.d("LOG", "URL++++" + urls.size());
                mErGoodPic = (MyGridView) findViewById(R.id.er_good_pic);
                imgGoodDefault = (ImageView) findViewById(R.id.img_old_mark_img_default);
                // With no paths, the grid is hidden and the default image is shown. Otherwise the
                // grid is shown, an adapter is built over the paths and the empty bitmap map, and
                // loading starts.
                if (urls.size() <= 0) {
                    mErGoodPic.setVisibility(View.GONE);
                    imgGoodDefault.setVisibility(View.VISIBLE);
                } else {
                    mErGoodPic.setVisibility(View.VISIBLE);
                    imgGoodDefault.setVisibility(View.GONE);
                    adapter = new ErShouAdapter(ErShouDetailActivity.this, bitmaps, urls);
                    mErGoodPic.setAdapter(adapter);
                    getBitmapByUrl(urls);
                }

            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public JsonResult parser(String msg) {

                MyImage image;
                try {
                    // The body is a JSON array; each object's "zplj" path is appended in array
                    // order, so the grid follows the server's order.
                    JSONArray jsonArray = new JSONArray(msg);
                    image = new MyImage();
                    ArrayList<String> imgUrls = new ArrayList<String>();
                    JSONObject jsonObject;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        imgUrls.add(jsonObject.getString("zplj"));
                    }
                    image.setImgs(imgUrls);
                } catch (JSONException e) {
                    e.printStackTrace();
                    image = null;
                }
                return image;
            }
        });
    }

    /**
     * 获取图片
     *
     * @param urlImg
     */
    private void getBitmapByUrl(final ArrayList<String> urlImg) {
        for (int i = 0; i < urlImg.size(); i++) {
        }
        ImageGetters imageGetter = new ImageGetters(this, new ImageGetters.OnLoaderOvers() {
            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmaps) {
                // A non-empty map goes to the adapter together with the urls field, which getImgs
                // set to the same list passed in here. A null or empty map falls back to the
                // default image.
                if (bitmaps != null && bitmaps.size() > 0) {
                    adapter.setBitmaps(urls, bitmaps);
                    imgGoodDefault.setVisibility(View.GONE);
                } else {
                    mErGoodPic.setVisibility(View.GONE);
                    imgGoodDefault.setVisibility(View.VISIBLE);
                }
            }
        });
        imageGetter.execute(urlImg);
    }


}
