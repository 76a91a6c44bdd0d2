/*
 * Shows the current user's shop profile. On creation it requests the shop's goods count and the
 * shop details, keyed by the user id read from SPUtil, and fills the edit boxes and logo from the
 * parsed replies. When started with extra flag 1, it first shows the values passed in the intent
 * extras instead. The infos field is shared: the shop-info parser writes into it and onSuccess
 * reads it back, keeping the phone and shop id for the contact dialog and the edit screen. Clicks
 * can go back, open ApplyShopActivity for editing, or offer a call or SMS to the shop's number.
 */
package com.obvitix.ztxschool.ui.user.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.issue.apply.ApplyShopActivity;
import com.obvitix.ztxschool.ui.mainfragment.UserFragment;
import com.obvitix.ztxschool.ui.util.ImageGetters;
import com.obvitix.ztxschool.ui.util.SPUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @店铺个人中心主界面，店铺的封面，介绍，联系电话，联系地址，店铺名称都是从后台获取数据。
 */
public class ShopActivity extends Activity implements View.OnClickListener {
    private LinearLayout lyBack;
    private EditText mShopAddress;
    private ImageView mImgMale;
    private ImageView mImgFemale;
    private ImageView mImgContact;
    private ImageView mImgShopBack;
    private TextView mImgEdit;
    private TextView mSave;
    private ImageView mImgShop;
    /**
     * Kept so initView can read the extras after initData has run.
     */
    private Intent intent;
    private String introduce;
    private String shopName;
    private String contact;
    private String phone;
    private String logo;
    private String address;
    private String detailAddr;
    /**
     * Phone number copied from the parsed shop info and used by both dialog buttons. It stays null
     * until getShopInfo succeeds.
     */
    private String num;
    /**
     * Shop id passed to the edit screen. It stays null until getShopInfo succeeds.
     */
    private String id;

    private EditText mEdtShopIntroduce;
    private EditText mEdtShopName;
    private EditText mShopPhoneNum;
    /**
     * 1 means the screen was reopened with shop values in the extras. Any other value, including
     * the default 0 when the extra is absent, takes the server path.
     */
    private int flag;
    private FragmentManager mFragmentManager;
    private UserFragment userFragment;
    /**
     * Created in initData before any request, because the shop-info parser writes straight into
     * this object.
     */
    private ShopInfos infos;
    private String user_id;
    private EditText mShopGoodsNum;
    private int shopNum;
    public static final int SELECT_PHOTO_REQUEST_CODE=1;
    public static final int CUT_PHOTO_REQUEST_CODE=2;
    public static final int TAKE_PHOTO_REQUEST_CODE=3;
    private Uri uri;
    private Uri uri1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        // initData issues both server requests before initView looks up the views.
        initData();
        initView();
    }

    private void initData() {
        infos = new ShopInfos();
        user_id = SPUtil.getInstance(this).getName();
        getShopNum();
        getShopInfo();

    }


    private void initView() {
        lyBack = (LinearLayout) findViewById(R.id.ly_shop_back);
        lyBack.setOnClickListener(this);
        mImgEdit = (TextView) findViewById(R.id.img_edit);
        mImgEdit.setOnClickListener(this);
        mSave=(TextView)findViewById(R.id.save);
        mSave.setOnClickListener(this);
        mImgShop = (ImageView) findViewById(R.id.img_shop);
        // This placeholder stays unless the logo download later returns a bitmap.
        mImgShop.setImageResource(R.mipmap.tai4);
        mImgShop.setOnClickListener(this);

        mEdtShopIntroduce = (EditText) findViewById(R.id.edt_shop_introduce);

        mEdtShopName = (EditText) findViewById(R.id.edt_shop_name);
        mShopAddress = (EditText) findViewById(R.id.shop_address);
        mImgContact = (ImageView) findViewById(R.id.img_contact);
        mImgContact.setOnClickListener(this);

        mShopPhoneNum = (EditText) findViewById(R.id.shop_phone_num);

        //店铺再次编辑回传进入个人中心。
        if (flag == 1) {
            // The request started in initData still completes later, and if it succeeds, flashView
            // replaces these extras with the server values.
            Bundle bundle = intent.getExtras();

            introduce = bundle.getString("introduce");
            Log.d("TAG", "introduce" + introduce);
            shopName = bundle.getString("shopName");
            Log.d("TAG", "shopName" + shopName);
            contact = bundle.getString("contact");
            Log.d("TAG", "contact" + contact);
            phone = bundle.getString("phone");
            Log.d("TAG", "phone" + phone);
            address = bundle.getString("address");
            Log.d("TAG", "address" + address);
            detailAddr = bundle.getString("detailAddr");
            Log.d("TAG", "detaulAddress" + detailAddr);
            logo = bundle.getString("logo");

            mEdtShopIntroduce.setText(introduce);
            mEdtShopName.setText(shopName);
            // The two parts are joined with no separator, so "A" and "B" show as "AB".
            mShopAddress.setText(address + detailAddr);
            mShopPhoneNum.setText(phone);
        } else {
            //从后台获取并传递数据到界面。
            getShopInfo();

        }
    }

    /**
     * Copies the parsed fields into the boxes. lxdz goes into the address box on its own, unlike
     * the extras path, which joins two values.
     */
    private void flashView() {
        mEdtShopIntroduce.setText(infos.getDpjj());
        mEdtShopName.setText(infos.getDpname());
        mShopAddress.setText(infos.getLxdz());
        mShopPhoneNum.setText(infos.getLxdh());
    }

    /**
     * @店铺商品数量。
     */
    private void getShopNum() {
        ShopManager.getInstance().getNum(user_id, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                ShopNumResult shopNumResult = (ShopNumResult) jsonResult;
                shopNum = shopNumResult.getCout();
                // The count box is looked up here rather than in initView, so it is bound only
                // when a count arrives.
                mShopGoodsNum = (EditText) findViewById(R.id.shop_goods_num);
                // Appending "" turns the int into text, so 12 shows as "12".
                mShopGoodsNum.setText(shopNum + "");
            }

            @Override
            public void onUpdate() {

            }

            @Override
            public JsonResult parser(String s) {
                // If the body is not JSON or lacks the "cout" key, the exception is printed and
                // the result is returned without a count set.
                ShopNumResult result = new ShopNumResult();
                try {
                    JSONObject object = new JSONObject(s);
                    int count = object.getInt("cout");
                    result.setCout(count);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onFailed(String s) {
            }

        });
    }

    private void getShopInfo() {
        ShopManager.getInstance().getShopInfo(user_id, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                ShopResult shopResult = (ShopResult) jsonResult;
                //解析失败时没有店铺信息
                if (shopResult.getShopInfos() == null) {
                    return;
                }
                // The parser stored the field's own object into the result, so this assigns the
                // same ShopInfos back to infos.
                infos = shopResult.getShopInfos();
                num = infos.getLxdh();
                id = infos.getShop_id();
                Log.d("logid", "-------------" + id);
                // The logo loads in the background, while flashView fills the text boxes straight
                // away.
                getBitmapByUrl(infos.getDplogo());
                flashView();
            }

            @Override
            public void onUpdate() {

            }
            @Override
            public JsonResult parser(String s) {
                // Expects a body shaped like {"dp":{...}}. Any missing key throws before
                // setShopInfos runs, so the result carries no infos and onSuccess stops early. Any
                // keys read before the missing one stay written on the shared infos.
                ShopResult shopResult = new ShopResult();

                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject object1=object.getJSONObject("dp");
                    infos.setDpname(object1.getString("dpname"));
                    infos.setDplogo(object1.getString("dplogo"));
                    infos.setLxdh(object1.getString("lxdh"));
                    infos.setDpjj(object1.getString("dpjj"));
                    infos.setShop_id(object1.getString("id"));
                    infos.setLxdz(object1.getString("lxdz"));
                    infos.setZplj(object1.getString("zplj"));
                    shopResult.setShopInfos(infos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return shopResult;

            }

            @Override
            public void onFailed(String s) {
            }

        });
    }

    /**
     * Wraps the single URL in a list for ImageGetters. The callback receives a map keyed by URL,
     * so the lookup uses the same logo string.
     */
    private void getBitmapByUrl(final String logo) {

        ArrayList<String> logos = new ArrayList<>();
        logos.add(logo);
        Log.d("bit", "------------------" + logo);

        ImageGetters loader = new ImageGetters(this
                , new ImageGetters.OnLoaderOvers() {
            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> result) {

                if (result.containsKey(logo)) {

                    // A SoftReference can be cleared under memory pressure, so get() may return
                    // null, and the placeholder then stays.
                    Bitmap bitmap = result.get(logo).get();
                    if (bitmap != null) {

                        mImgShop.setImageBitmap(bitmap);
                    }
                }
            }
        });

        loader.execute(logos);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ly_shop_back:

               // Closes this screen and returns to whatever started it.
               finish();

                break;


            case R.id.img_edit:
                //进入店铺资料的编辑界面
                Intent intent2 = new Intent(ShopActivity.this, ApplyShopActivity.class);
                // Passes flag 1 and the shop id. The id is null if the shop info has not loaded
                // yet.
                intent2.putExtra("flag", 1);
                intent2.putExtra("id",id);
                startActivity(intent2);



                break;

            case R.id.img_contact:
                showContactDialog();

                break;

            default:
                break;
        }

    }

    /**
     * Offers three buttons: negative places a call, neutral opens an SMS, and positive only closes
     * the dialog.
     */
    private void showContactDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.jz_06);
        builder.setMessage("请选择联系方式");
        builder.setNegativeButton("打电话", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // With num "5550100" the data becomes "tel:5550100", and ACTION_CALL dials it
                // directly rather than opening the dialer.
                intent.setData(Uri.parse("tel:" + num));
                startActivity(intent);
            }
        });

        builder.setNeutralButton("发短信", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent2 = new Intent(Intent.ACTION_SENDTO);
                // The sms: scheme with ACTION_SENDTO opens a messaging app addressed to num.
                intent2.setData(Uri.parse("sms:" + num));
                startActivity(intent2);
            }
        });

        // A null listener means the button just dismisses the dialog.
        builder.setPositiveButton("取消", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
