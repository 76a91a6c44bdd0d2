/*
 * Loads one house listing by the spid in the launching intent and shows its details, photos and
 * amenity grid, plus actions for calling, texting or reporting. onCreate starts two independent
 * requests. One parses the listing JSON into housing and fills the text views in flashView. The
 * other parses photo paths into urls and hands them to ImageGetters, whose callback pushes the
 * loaded bitmaps into the photo grid's adapter. Both requests start in initData, before initView
 * looks up the views, so results are applied only through callbacks. Calls and texts use the
 * number shown in tvPhone, except the report dialog, which offers two fixed numbers.
 */
package com.obvitix.ztxschool.ui.home.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.goods.car.CarIconAdapter;
import com.obvitix.ztxschool.ui.home.MyImage;
import com.obvitix.ztxschool.ui.home.adapter.JOtherInfoAdapter;
import com.obvitix.ztxschool.ui.home.house.HouseInfo;
import com.obvitix.ztxschool.ui.home.house.HouseManager;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.ImageGetters;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房屋详情
 */
public class HouseDetailActivity extends Activity implements View.OnClickListener{
    private LinearLayout lyBack, lyJu, lyCheckPr,lyPhone;
    private Button btnGo;
    private TextView tvContacts,tvPhone;
    private ImageView imgPhone;
    private ImageView imgShare;
    private TextView tvHouseName, tvFkyq, tvHouseRentP, tvHouseYajin;
    private TextView tvMj,tvHx,tvZxcd,tvLc,tvStyle,tvCx,tvWs,tvYq,tvAddress,tvMs,tvCancelOrder,tvCompany,tvZdzq;
    private HouseInfo housing;
    /**
     * Listing id read from the launching intent's "spid" extra; both requests are keyed by it.
     */
    private String spid;
    private GridView gbHouseBottom;
    /**
     * Photo paths. The list starts empty for the adapter and is replaced by the parsed list when
     * the image request succeeds.
     */
    private  ArrayList<String> urls ;
    /**
     * Soft references let loaded photos be reclaimed under memory pressure. This map is only the
     * adapter's initial one; later maps arrive from ImageGetters.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmaps;
    private CarIconAdapter adapterImg;
    private LinearLayout lytOrderSuc;
    private TextView tvAdd;
    private GridView gbOther;
    /**
     * Number last chosen in the report dialog.
     */
    private String phoneNum;
    /**
     * One flag per entry of data, at the same index. flashView sets the flag for each amenity the
     * listing names.
     */
    private boolean[] isCheck ;
    /**
     * Amenity labels for the grid. flashView trims each label before matching, so the padded bed
     * entry still matches a plain value.
     */
    private String[] data = {"宽带","电视","沙发","洗衣机","  床", "冰箱", "空调","热水器","衣柜","暖气"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jh_house_detail);

        spid = getIntent().getStringExtra("spid");
        Log.d("spid","=================="+spid);

        initData();
        initView();
    }

    private void initData() {
        urls = new ArrayList<String>();
        bitmaps = new HashMap<String, SoftReference<Bitmap>>();
        isCheck = new boolean[10];
        Log.d("spid",spid+"=============");
        getHouseDetail();
        getHouseImg();
    }

    private void initView() {
        lyBack = (LinearLayout) findViewById(R.id.ly_house_detail_back);
        lyBack.setOnClickListener(this);
        imgPhone = (ImageView) findViewById(R.id.img_house_detail_call);
        lyCheckPr = (LinearLayout)findViewById(R.id.ly_house_see_pr);
        lyJu = (LinearLayout)findViewById(R.id.ly_house_jubao);
        lyPhone = (LinearLayout)findViewById(R.id.ly_house_detail_phone);

        imgPhone.setOnClickListener(this);
        lyCheckPr.setOnClickListener(this);
        lyJu.setOnClickListener(this);
        lyPhone.setOnClickListener(this);

        gbHouseBottom = (GridView) findViewById(R.id.gb_house_img_j);
        tvHouseName = (TextView) findViewById(R.id.txt_house_name_j);
        tvFkyq = (TextView) findViewById(R.id.pay_house_require_j);
        tvContacts = (TextView) findViewById(R.id.txt_house_contacts);
        tvPhone = (TextView) findViewById(R.id.txt_house_num);
        tvHouseRentP = (TextView) findViewById(R.id.txt_house_rent_price);
        tvHouseYajin = (TextView) findViewById(R.id.txt_house_ya_jin);
        tvMj = (TextView)findViewById(R.id.tv_mj_j) ;
        tvHx = (TextView)findViewById(R.id.tv_hx_j) ;
        tvZxcd = (TextView)findViewById(R.id.tv_zxcd_j);
        tvLc = (TextView)findViewById(R.id.tv_lc_j);
        tvStyle = (TextView)findViewById(R.id.tv_style_j);
        tvCx = (TextView)findViewById(R.id.tv_cx_j);
        tvWs = (TextView)findViewById(R.id.tv_ws_j);
        tvYq = (TextView)findViewById(R.id.tv_yq_j);
        tvAddress = (TextView)findViewById(R.id.txt_house_address_j);
        tvMs = (TextView)findViewById(R.id.tv_house_ms_j);
        tvZdzq = (TextView)findViewById(R.id.txt_house_yq_j);

        gbOther = (GridView)findViewById(R.id.jgb_house_other_info);

        adapterImg = new CarIconAdapter(HouseDetailActivity.this,bitmaps,urls);
        gbHouseBottom.setAdapter(adapterImg);

        lytOrderSuc = (LinearLayout)findViewById(R.id.lyt_house_order_success);
    }


    /**
     * Needs housing to be set; it runs from the detail request's success callback.
     */
    private void flashView() {
        tvHouseName.setText(housing.getzName());
        tvHouseYajin.setText(housing.getYj());
        tvHouseRentP.setText(housing.getZuj());
        tvContacts.setText(housing.getLxr());
        tvPhone.setText(housing.getPhon());
        tvFkyq.setText(housing.getFkyg());
        tvMj.setText(housing.getMj());
        tvHx.setText(housing.getHx());
        tvZxcd.setText(housing.getZxcd());
        // Shows floor over total floors: for example, lc "3" and glc "6" give "3/6 层".
        tvLc.setText(housing.getLc()+"/"+housing.getGlc()+" 层");
        tvStyle.setText(housing.getStyle());
        tvCx.setText(housing.getCx());
        tvWs.setText(housing.getWs());
        tvYq.setText(housing.getYq());
        tvMs.setText(housing.getMs());
        // Region and detailed address are joined with no separator.
        tvAddress.setText(housing.getAddress()+housing.getXxdz());
        tvZdzq.setText(housing.getZdzq());

        // The amenity value is a comma list of names, and each name turns on the flag of the label
        // it equals after trimming. For "宽带,空调" this sets isCheck[0] and isCheck[6]. Names not in
        // data are ignored, and an empty value splits into one empty string that matches nothing.
        // Flags are only ever set here, never cleared.
        String[] other = housing.getQttj().split(",");
        for(int i = 0;i< other.length;i++){

            for (int j = 0;j<data.length;j++){
                if(other[i].equals(data[j].trim())){
                    isCheck[j] = true;
                }
            }

            Log.d("log",other[i]+"");

        }

        // The grid gets its adapter only here, after the flags are filled, so it stays empty until
        // the detail request succeeds.
        JOtherInfoAdapter infoAdapter = new JOtherInfoAdapter(HouseDetailActivity.this,data,isCheck);
        gbOther.setAdapter(infoAdapter);

    }
    private void getHouseDetail() {


        HouseManager manager = HouseManager.getInstance(HouseDetailActivity.this);
        manager.getHouseDetail(spid, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                    // Casts the handler result to HouseInfo; flashView then refreshes every field
                    // view from it.
                    housing = (HouseInfo)jsonResult;


                flashView();

            }

            @Override
            public void onUpdate() {

            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public JsonResult parser(String msg) {

                HouseInfo info = null;
                try {
                    // The listing sits under a "housing" key. Every key read below must be
                    // present, or the exception path returns null for the whole listing.
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject housingJson = jsonObject.getJSONObject("housing");
                    info = new HouseInfo();

                    info.setCx(housingJson.getString("cx"));
                    info.setFkyg(housingJson.getString("fkyq"));
                    info.setGlc(housingJson.getString("glc"));
                    info.setHx(housingJson.getString("hx"));
                    info.setId(housingJson.getString("id"));
                    info.setLc(housingJson.getString("lc"));
                    info.setLxr(housingJson.getString("lxr"));
                    info.setMj(housingJson.getString("mj"));
                    info.setPhon(housingJson.getString("phon"));
                    // The amenity list comes from the fjqt key and is stored as qttj, which
                    // flashView splits.
                    info.setQttj(housingJson.getString("fjqt"));
                    info.setStyle(housingJson.getString("style"));
                    info.setWs(housingJson.getString("ws"));
                    info.setYj(housingJson.getString("yj"));
                    info.setYq(housingJson.getString("yq"));
                    info.setZuj(housingJson.getString("zuj"));
                    info.setzName(housingJson.getString("z_name"));
                    info.setZdzq(housingJson.getString("zdzq"));
                    info.setZxcd(housingJson.getString("zxcd"));
                    info.setMs(housingJson.getString("ms"));
                    info.setXxdz(housingJson.getString("xxdz"));
                    info.setAddress(housingJson.getString("address"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    info = null;
                }
                return info;
            }
        });
    }

    private void getHouseImg(){

        HouseManager manager = HouseManager.getInstance(HouseDetailActivity.this);
        manager.getHouseImg(spid, new ResponseHandler() {


            @Override
            public void onSuccess(JsonResult jsonResult) {
                    MyImage myImage = (MyImage)jsonResult;
                    // Replaces the urls field itself, so getBitmapByUrl and the loader callback
                    // both read this new list.
                    urls = myImage.getImgs();
                getBitmapByUrl(urls);
            }

            @Override
            public void onUpdate() {

            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public JsonResult parser(String msg) {
                MyImage image = null;
                try {
                    // The body is a JSON array of objects whose zplj value is one photo path;
                    // server order is kept.
                    JSONArray jsonArray = new JSONArray(msg);
                    image = new MyImage();

                    ArrayList<String> imgs = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        imgs.add(jsonObject.getString("zplj"));
                    }
                    image.setImgs(imgs);
                } catch (JSONException e) {
                    e.printStackTrace();
                    image = null;
                }
                return image;
            }
        });
    }


    /**
     * Logs each path, then loads the photos in an ImageGetters task and waits for its callback to
     * update the grid.
     */
    private void getBitmapByUrl(ArrayList<String> urlImg){

        for (int i=0;i<urlImg.size();i++){
            Log.d("img",urlImg.get(i));
        }
        ImageGetters imageGetters = new ImageGetters(HouseDetailActivity.this, new ImageGetters.OnLoaderOvers() {
            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmaps) {
                // Gives the adapter both the path list and the loaded bitmap map, keyed by path
                // strings, so the grid can redraw the photos.
                adapterImg.setBitmaps(urls,bitmaps);
            }
        });
        // Runs on the urls field, which is the same list passed as urlImg from the image callback.
        imageGetters.execute(urls);
    }

    @Override
    public void onClick(View v) {

        // The call icon and the phone row both lead to tvPhone's number: the icon dials at once,
        // while the row asks for confirmation first.
        switch (v.getId()){
            case R.id.ly_house_detail_back:
                finish();
                break;

            case R.id.img_house_detail_call:

                // ACTION_CALL places the call without the dialer's own confirmation and needs the
                // CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+tvPhone.getText().toString()));
                startActivity(intent);
                break;

            case R.id.ly_house_see_pr:
                showContact();
                break;

            case R.id.ly_house_jubao:
                showComplaint();
                break;

            case R.id.ly_house_detail_phone:
                showPhoneNum();
                break;
        }
    }

    private void showContact(){

        AlertDialog.Builder builder = new AlertDialog.Builder(HouseDetailActivity.this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.jz_06);
        builder.setMessage("请选择联系方式");

        // The three buttons map to call, text and dismiss. The cancel button has no listener, so
        // tapping it only closes the dialog.
        builder.setNegativeButton("打电话",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+tvPhone.getText().toString()));
                startActivity(intent);

            }
        });
        builder.setNeutralButton("发短信",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_SENDTO with an sms: URI opens a messaging app addressed to the displayed
                // number.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("sms:"+tvPhone.getText().toString()));//要发送的号码
                startActivity(intent);
            }
        });
        builder.setPositiveButton("取消",null);
        builder.create().show();
    }

    private void showComplaint(){
        AlertDialog.Builder builder = new AlertDialog.Builder(HouseDetailActivity.this);
        builder.setTitle("请选择电话号码");
        builder.setIcon(R.mipmap.jz_06);
        final String [] num = {"02900000001","02900000002"};
        builder.setItems(num, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped index into num: 0 and 1 each store the matching number in
                // phoneNum before dialing it.
                switch (which){

                    case 0:
                        phoneNum = "02900000001";
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:"+phoneNum));
                        startActivity(intent);
                        break;
                    case 1:
                        phoneNum = "02900000002";
                        Intent intent1 = new Intent(Intent.ACTION_CALL);
                        intent1.setData(Uri.parse("tel:"+phoneNum));
                        startActivity(intent1);
                        break;
                }
            }
        });
        builder.setPositiveButton("取消",null);
        builder.create().show();
    }

    private void showPhoneNum(){

        AlertDialog.Builder builder = new AlertDialog.Builder(HouseDetailActivity.this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.jz_06);
        builder.setMessage("确定要打电话吗？");
        // In this dialog the positive button is the cancel one, and the negative button confirms
        // the call.
        builder.setPositiveButton("取消",null);
        builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+tvPhone.getText().toString()));
                startActivity(intent);
            }
        });

        builder.create().show();
    }
}
