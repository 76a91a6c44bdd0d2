/*
 * Shows one rental car listing, identified by the "spid" extra, with its photos, details,
 * equipment checklist and ways to contact the owner or report the listing. onCreate starts two
 * requests in initData, then looks up all views in initView. CarManager returns a CarInfo, which
 * flashView copies into the text views and turns into the checklist. HouseManager returns the
 * photo paths, which ImageGetters loads into a bitmap map for the photo grid. A single onClick
 * handles back, pre-order, cancel-order and the three contact buttons, which open the call, report
 * and call-or-text dialogs.
 */
package com.obvitix.ztxschool.ui.goods.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.home.MyImage;
import com.obvitix.ztxschool.ui.home.car.CarInfo;
import com.obvitix.ztxschool.ui.home.car.CarManager;
import com.obvitix.ztxschool.ui.home.house.HouseManager;
import com.obvitix.ztxschool.ui.home.ui.OrderInfoActivity;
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

/**
 * 租车详情
 */

public class CarDetailActivity extends Activity implements View.OnClickListener {

    //详情页图片
    private MyGridView myGridIcon;
    /**
     * Photo paths. getImgs replaces this list, and it is passed to the adapter with the bitmap map
     * once loading ends.
     */
    private ArrayList<String> urls;
    /**
     * Loaded photos keyed by URL. Each is held through a SoftReference, so the runtime may reclaim
     * the bitmap under memory pressure. The map starts empty and is given to the adapter in
     * initView.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmaps;
    private CarIconAdapter adapterImg;

    private ImageView mTxtBack;

    private MyGridView mCarDetailType;
    private MyGridView mCarDetailList;

    private TextView mTxtGoodsName;
    private TextView mTxtContactsName;
    private TextView mTxtPhoneNum;
    private TextView mTxtFkyq;
    private TextView mTxtRentPrice;
    private TextView mTxtColor;
    private TextView mTxtCarDate;
    private TextView mTxtDistance;
    private TextView mTxtSeatingNum;
    private TextView mTxtWeightLimit;
    private ImageView mCarShare;
    private TextView mTxtYaJin;
    private TextView tvAddress;
    private TextView tvZdzq;
    private LinearLayout mBtnContacts;
    private LinearLayout mBtnComplaint;
    private LinearLayout mBtnPrice;
    private TextView tvMs;

    //联系人电话
    private String phoneNum;

    private CarDetailAdapter carDetailAdapter;
    private CarInfo  car;
    /**
     * isCheck[j] says whether the car has the feature named by style[j]. Both arrays have eight
     * entries and must stay the same length.
     */
    private boolean[] isCheck;
    private String[] style;
    private String spid;
    private Button btnOrder;
    private TextView tvCancelOrder;
    private LinearLayout lytOrderSuc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_detail1);
        // Listing id used by both the detail request and the photo request, so it must be read
        // before initData runs.
        spid=getIntent().getStringExtra("spid");
        Log.d("spid",spid+"=============");
        // initData starts the requests before initView looks up the views. flashView and the image
        // callback rely on those views and on adapterImg being in place when they run.
        initData();
        initView();
    }

    private void initData() {
        urls=new ArrayList<>();
        bitmaps=new HashMap<>();
        style = new String[]{
                "车险",
                "事故",
                "证件",
                "记录仪",
                "GPS",
                "车载",
                "空调",
                "气囊"};
        isCheck = new boolean[8];
        getCarInfo();
        getImgs();
    }

    private void initView() {
        mTxtBack= (ImageView) findViewById(R.id.txt_car_detail_back);
        mTxtBack.setOnClickListener(this);

        mCarDetailList= (MyGridView) findViewById(R.id.car_detail_list);
        myGridIcon= (MyGridView) findViewById(R.id.gb_car_img_j);
        myGridIcon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(CarDetailActivity.this,
                        "发布的商品页面",
                        Toast.LENGTH_LONG).show();
            }
        });

        mTxtGoodsName= (TextView) findViewById(R.id.txt_car_name_j);
        mTxtContactsName= (TextView) findViewById(R.id.txt_car_cotacts_j);
        mTxtPhoneNum= (TextView) findViewById(R.id.txt_phone_car_num);
        mTxtRentPrice= (TextView) findViewById(R.id.txt_c_rent_price);
        mTxtFkyq= (TextView) findViewById(R.id.pay_car_require_j);
        mTxtYaJin= (TextView) findViewById(R.id.txt_c_ya_jin);
        tvAddress = (TextView) findViewById(R.id.txt_car_address_j);
        tvMs  = (TextView) findViewById(R.id.tv_car_ms_j);
        mTxtColor= (TextView) findViewById(R.id.txt_car_color);
        mTxtCarDate= (TextView) findViewById(R.id.txt_car_date);
        mTxtDistance= (TextView) findViewById(R.id.txt_car_distance);
        mTxtSeatingNum= (TextView) findViewById(R.id.txt_seating_num);
        mTxtWeightLimit= (TextView) findViewById(R.id.txt_weight_limit);
        tvZdzq = (TextView) findViewById(R.id.txt_car_rule_j);

        mBtnContacts = (LinearLayout) findViewById(R.id.btn_c_contacts_phone);
        mBtnContacts.setOnClickListener(this);
        mBtnComplaint = (LinearLayout) findViewById(R.id.btn_c_ju_bao);
        mBtnComplaint.setOnClickListener(this);
        mBtnPrice = (LinearLayout) findViewById(R.id.btn_c_wen_jia);
        mBtnPrice.setOnClickListener(this);

        // Built on the still-empty urls list and bitmap map. getBitmapByUrl later hands it the
        // loaded ones through setBitmaps.
        adapterImg = new CarIconAdapter(this, bitmaps, urls);
        myGridIcon.setAdapter(adapterImg);

        btnOrder = (Button) findViewById(R.id.btn_car_pre_order);
        btnOrder.setOnClickListener(this);
        lytOrderSuc = (LinearLayout) findViewById(R.id.lyt_car_order_success);

        tvCancelOrder = (TextView) findViewById(R.id.txt_car_cancel_order);
        tvCancelOrder.setOnClickListener(this);
    }

    private void flashView(){


        // Needs car from onSuccess and the views from initView. Each text view shows one CarInfo
        // field as it is, with no formatting.
        mTxtGoodsName.setText(car.getzName());
        mTxtContactsName.setText(car.getLxr());
        mTxtPhoneNum.setText(car.getPhon());
        mTxtFkyq.setText(car.getFkyq());
        mTxtRentPrice.setText(car.getZuj());
        mTxtYaJin.setText(car.getYj());
        mTxtColor.setText(car.getColor());
        mTxtCarDate.setText(car.getSpsj());
        mTxtDistance.setText(car.getXslc());
        mTxtSeatingNum.setText(car.getSeatNum());
        mTxtWeightLimit.setText(car.getQcxz());
        tvZdzq.setText(car.getZdzq());
        // qttj holds comma-separated feature names. Each token is compared as it is against every
        // trimmed label and sets the matching flag. For example, "GPS,空调" sets isCheck[4] and
        // isCheck[6]. A token with spaces around it, or an unknown name, sets nothing, and flags
        // are only ever set, never cleared.
        String[] other = car.getQttj().split(",");
        for(int i=0;i<other.length;i++){
            for(int j=0;j<style.length;j++){
                if(other[i].equals(style[j].trim())){
                    isCheck[j]=true;
                }
            }
            Log.d("log", "" + other[i]);
        }
        tvMs.setText(car.getMs());
        tvAddress.setText(car.getAddress());

        // The checklist adapter is created only here, after parsing, so it reflects the flags for
        // this car.
        carDetailAdapter = new CarDetailAdapter(this, style, isCheck);
        mCarDetailList.setAdapter(carDetailAdapter);
    }

    private void getCarInfo(){
        CarManager manager =CarManager.getInstance(CarDetailActivity.this);
        manager.getCarInfo(spid, new ResponseHandler() {
            @Override
            public JsonResult parser(String msg) {
                try {
                    // The response must be an object with a "car" object holding every key read
                    // below. The server key qcqt fills qttj, and zw fills the seat count. Any
                    // missing key makes the parser return null.
                    JSONObject jsonObject=new JSONObject(msg);
                    JSONObject ca=jsonObject.getJSONObject("car");
                    CarInfo info=new CarInfo();
                    info.setId(ca.getString("id"));
                    info.setzName(ca.getString("z_name"));
                    info.setLxr(ca.getString("lxr"));
                    info.setPhon(ca.getString("phon"));
                    info.setZuj(ca.getString("zuj"));
                    info.setYj(ca.getString("yj"));
                    info.setFkyq(ca.getString("fkyq"));
                    info.setColor(ca.getString("color"));
                    info.setZdzq(ca.getString("zdzq"));
                    info.setSpsj(ca.getString("spsj"));
                    info.setXslc(ca.getString("xslc"));
                    info.setQcxz(ca.getString("qcxz"));
                    info.setQttj(ca.getString("qcqt"));
                    info.setSeatNum(ca.getString("zw"));
                    info.setAddress(ca.getString("address"));
                    info.setXxdz(ca.getString("xxdz"));
                    info.setMs(ca.getString("ms"));
                    return info;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                // Stores the parsed car and fills the screen; flashView is the only place car is
                // read.
                car=(CarInfo) jsonResult;
                flashView();
            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public void onUpdate() {

            }
        });
    }
    /**
     * Requests the listing's photos through HouseManager, using the same spid as the car details.
     */
    public void getImgs(){
        HouseManager houseManager=HouseManager.getInstance(this);
        houseManager.getHouseImg(spid, new ResponseHandler() {
            @Override
            public JsonResult parser(String msg) {

                try {
                    // Expects a JSON array whose objects each carry a zplj path. A parse error
                    // returns null rather than a partial list.
                    JSONArray jsonArray=new JSONArray(msg);
                    MyImage myImage=new MyImage();
                    ArrayList<String> imgs=new ArrayList<>();
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject object=jsonArray.getJSONObject(i);
                        imgs.add(object.getString("zplj"));
                    }
                    myImage.setImgs(imgs);
                    return myImage;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                MyImage result=(MyImage) jsonResult;
                // The loaded paths replace urls before the images are fetched, so the adapter
                // later receives the same list the loader worked on.
                urls=result.getImgs();
                getBitmapByUrl(urls);
            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public void onUpdate() {

            }
        });
    }
    private void getBitmapByUrl(ArrayList<String> urlImg){
        for (int i=0;i<urlImg.size();i++){
            Log.d("img", urlImg.get(i));
        }
        // ImageGetters reports a URL-to-bitmap map through onLoaderOver, which passes the urls
        // field and that map to the grid adapter. The loader runs on the urls field, and the only
        // caller passes that same list.
        ImageGetters asyncTask = new ImageGetters(CarDetailActivity.this, new ImageGetters.OnLoaderOvers() {
            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmaps) {
                adapterImg.setBitmaps(urls,bitmaps);
            }
        });
        asyncTask.execute(urls);
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view set up in initView, dispatching on the view id.
        switch (v.getId()){
            case R.id.txt_car_detail_back:
                finish();
                break;
            case R.id.btn_car_pre_order:
                // The order details are read from the text views, so they reflect whatever the
                // screen shows when the button is tapped.
                Intent intent = new Intent(CarDetailActivity.this, OrderInfoActivity.class);
                intent.putExtra("GoodsName", mTxtGoodsName.getText().toString());
                intent.putExtra("RentPrice", mTxtRentPrice.getText().toString());
                intent.putExtra("tvAddress", tvAddress.getText().toString());
                startActivity(intent);
                break;
            case R.id.txt_car_cancel_order:
                // Brings back the pre-order button and hides the order-success block.
                btnOrder.setVisibility(View.VISIBLE);
                lytOrderSuc.setVisibility(View.GONE);
                break;
            case R.id.btn_c_contacts_phone:
                showPhoneNum();
                break;
            case R.id.btn_c_ju_bao:
                showComplaint();
                break;
            case R.id.btn_c_wen_jia:
                showContact();
                break;
        }
    }

    private void showContact(){
        AlertDialog.Builder builder =new AlertDialog.Builder(CarDetailActivity.this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.jz_06);
        builder.setMessage("请选择联系方式");
        // The negative button places the call and the neutral button opens a text message to the
        // same shown number. The positive button only closes the dialog.
        builder.setNegativeButton("打电话", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL dials at once, without the dialer screen, and needs the CALL_PHONE
                // permission.
                Intent intent =new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+mTxtPhoneNum.getText().toString()));
                startActivity(intent);
            }
        });
        builder.setNeutralButton("发短信", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent =new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("sms:"+mTxtPhoneNum.getText().toString()));
                startActivity(intent);
            }
        });
        builder.setPositiveButton("取消",null);
        builder.create().show();
    }
    private void showComplaint(){
        AlertDialog.Builder builder =new AlertDialog.Builder(CarDetailActivity.this);
        builder.setTitle("请选择电话号码");
        builder.setIcon(R.mipmap.jz_06);
        String[] num={"01000000001","01000000002"};
        builder.setItems(num, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row index, 0 or 1. It selects the matching fixed number,
                // which is also stored in phoneNum before the call is placed.
                switch (which){
                    case 0:
                        phoneNum = "01000000001";
                        Intent intent1 =new Intent(Intent.ACTION_CALL);
                        intent1.setData(Uri.parse("tel:"+phoneNum));
                        startActivity(intent1);
                        break;
                    case 1:
                        phoneNum = "01000000002";
                        Intent intent2 =new Intent(Intent.ACTION_CALL);
                        intent2.setData(Uri.parse("tel:"+phoneNum));
                        startActivity(intent2);
                        break;
                }

            }
        });
        builder.setPositiveButton("取消", null);
        builder.create().show();
    }
    private void showPhoneNum(){
        AlertDialog.Builder builder =new AlertDialog.Builder(CarDetailActivity.this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.jz_06);
        builder.setMessage("确定要打电话吗？");
        builder.setPositiveButton("取消", null);
        // Here the confirm label sits on the negative button, which makes the call. The positive
        // button, labelled cancel, only dismisses the dialog.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent =new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+mTxtPhoneNum.getText().toString()));
                startActivity(intent);
            }
        });
        builder.create().show();
    }
}
