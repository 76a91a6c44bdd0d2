/*
 * Lets a user publish a second-hand item by filling a form, attaching up to three photos and
 * sending the form as JSON, or edit an existing item when the launching intent carries flag 3.
 * Photos come from the gallery or the camera, where the camera shot is cropped first. Each photo
 * is Base64-encoded and uploaded one at a time, and the generated file names are kept in the
 * three-slot imgs ring and joined into the icon field on submit. In edit mode the item is fetched
 * by spid, and its fields and images are loaded into the form first. Publishing validates the
 * fields in a fixed order, then either posts a new listing, checking for a shop when the business
 * box is ticked, or posts the changes.
 */
package com.obvitix.ztxschool.ui.ershouPublish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.home.ImageManager;
import com.obvitix.ztxschool.ui.home.goods.Goods;
import com.obvitix.ztxschool.ui.home.goods.GoodsManager;
import com.obvitix.ztxschool.ui.home.goods.GoodsResult;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.issue.ProviceActivity;
import com.obvitix.ztxschool.ui.issue.PublishSuccessActivity;
import com.obvitix.ztxschool.ui.issue.car.CarResult;
import com.obvitix.ztxschool.ui.issue.loaderutil.LoadManager;
import com.obvitix.ztxschool.ui.shop.ShopListManager;
import com.obvitix.ztxschool.ui.shop.ShopResultLjj;
import com.obvitix.ztxschool.ui.util.BitmapUtil;
import com.obvitix.ztxschool.ui.util.ImageGetters;
import com.obvitix.ztxschool.ui.util.SPUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state ties the steps together. imgname names the photo in flight between the picker, the
 * upload and its parser, and flag chooses between create and edit both in initView and in the
 * publish click.
 */
public class PubErShouNormalActivity extends Activity implements View.OnClickListener{

    public static final int SELECT_PHOTO_REQUEST_CODE = 1;//选取本地照片的requestCode
    public static final int CUT_PHOTO_REQUEST_CODE = 2;//裁剪照片的requestCode
    public static final int TAKE_PHOTO_REQUEST_CODE = 3;//打开相机的requestCode
    protected static final int TO_SELECT_PHOTO = 3;
    /**
     * Result code the region picker returns along with an address extra; onActivityResult checks
     * it apart from RESULT_OK and whatever the request code was.
     */
    public static final int RESULT_OK_7 = 7;

    /**
     * Created on the main thread with the activity, so it runs there. On what 291 it stores
     * imgname in the next imgs slot, in the same ring order the upload parser uses; any other code
     * shows the failure toast.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 291:
                    Toast.makeText(PubErShouNormalActivity.this, "上传成功", Toast.LENGTH_LONG).show();
                    imgs[index%3]=imgname;
                    index++;
                    break;
                case 292:
                    Toast.makeText(PubErShouNormalActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(PubErShouNormalActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * uri points at picFile for gallery picks and uri1 at takePhotoFile for camera shots; each is
     * reassigned on every new pick or shot.
     */
    private Uri uri;
    private Uri uri1;
    private File picFile;
    private File takePhotoFile;

    private Spinner mSpBasicNew;
    private CheckBox mCkbBasicBus;
    private EditText mEdtBasicMoney;

    private TextView mTxtSetBasicAddr;
    private TextView mTxtPhotoBasic;
    private LinearLayout mLayoutBasicAddr;
    private ImageView mImageBasic0;
    private ImageView mImageBasic1;
    private ImageView mImageBasic2;
    private EditText mEdtBasicTitle;
    private EditText mEdtBasicContact;
    private Button mBtnBasicPublish;

    private ArrayList<String> spinnerNew;//成色选项
    /**
     * Counts the photos shown; count1 % 3 picks the image view for the next photo, so the first
     * three fill views 0, 1 and 2 and the fourth reuses view 0.
     */
    private int count1=0;

    private ProgressDialog dialog;
    /**
     * File name of the photo being picked or uploaded. It is set in selectPhoto or takePhoto and
     * cleared by the upload parser once a reply is parsed, so a non-empty value marks an upload
     * with no parsed reply yet.
     */
    private String imgname;
    private String address;
    private ImageView mImgBack1;
    private ImageView[] mImageBasics;

    private LayoutInflater inflater;
    private EditText mEdtBasicDescribe;
    private EditText mEdtBasicPhone;
    private LinearLayout lyTurn;

    /**
     * 3 means edit mode: the item spid is loaded, the button shows the modify label and publishing
     * calls alterDetailInfo. Any other value, including the default 0, creates a new listing.
     */
    private int flag;
    private String spid;
    private Goods goods;
    private String userId;
    int count;
    /**
     * Names of uploaded photos in three slots filled in ring order by index % 3; empty slots are
     * skipped when the icon string is built. In edit mode flashView prefills them while index
     * stays 0, so the first new upload replaces the first loaded name.
     */
    private String[] imgs;
    private int index;

    private LinearLayout mIsBus;
    /**
     * mark is sent with new listings and mark1 with edits, both taken unchanged from the launching
     * intent.
     */
    private String mark;
    private String mark1;
    private ImageButton cramer;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ershou_normal);
        initData();
        initView();
    }

    private void initData() {
        imgs=new String[3];
        flag=getIntent().getIntExtra("flag", 0);
        spid=getIntent().getStringExtra("spid");
        // The stored name from SPUtil serves as the user id sent with new listings.
        userId= SPUtil.getInstance(this).getName();
        mark=getIntent().getStringExtra("mark");
        mark1=getIntent().getStringExtra("mark1");
        Log.d("log","spid=="+spid);
        spinnerNew=new ArrayList<String>();
        // The ten condition labels in spinner order; checkPos maps a stored label back to its
        // position, so the ninth label gives index 8.
        String[] levels={"一成新","二成新","三成新","四成新","五成新","六成新","七成新","八成新","九成新","全新"};
        for(int j=0;j<levels.length;j++){
            spinnerNew.add(levels[j]);
        }
    }

    /**
     * Copies the fetched goods into the form. It runs only from the detail callback, after
     * initView has bound the views it writes to.
     */
    private void flashView() {
        mEdtBasicTitle.setText(goods.getGoodsName());
        mEdtBasicContact.setText(goods.getContacts());
        mEdtBasicMoney.setText(goods.getZuJin());
        mSpBasicNew.setSelection(checkPos(spinnerNew,goods.getXjcd()));
        mTxtSetBasicAddr.setText(goods.getSchool());
        mEdtBasicDescribe.setText(goods.getMs());
        mEdtBasicPhone.setText(goods.getPhon());
        // String.split drops trailing empty strings, so "a.jpg/b.jpg/" yields two names, which
        // fill the first two of the three slots of imgs.
        String[] names = goods.getZplj().split("/");
        System.arraycopy(names, 0, imgs, 0, Math.min(names.length, imgs.length));
        // The images load asynchronously and show up in the views only when the loader reports
        // back.
        getBitmapByUrl(names);
    }
    /**
     * Loads each name through ImageGetters and, once all have loaded, puts the image for the i-th
     * name into the i-th image view, rounded by BitmapUtil. A name with no entry, or whose bitmap
     * has been reclaimed from its SoftReference, leaves that view as it was.
     */
    private void getBitmapByUrl(final String[] url) {
        ArrayList<String> urls=new ArrayList<String>();
        for(int i=0;i<url.length;i++){
            urls.add(url[i]);
        }
        Log.d("buit", url + "--------------------");
        ImageGetters imageGetters = new ImageGetters(PubErShouNormalActivity.this, new ImageGetters.OnLoaderOvers() {
            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmaps) {
                for(int i=0;i<url.length;i++){
                    if(bitmaps.containsKey(url[i])){
                        Bitmap bitmap=bitmaps.get(url[i]).get();
                        if(bitmap!=null){
                            mImageBasics[i].setImageBitmap(BitmapUtil.getInstance().toRoundBitmap(bitmap));
                        }
                    }
                }
            }
        });
        imageGetters.execute(urls);
    }

    /**
     * Linear search that returns the index of the first entry equal to ss. It returns 0 when
     * nothing matches or ss is null, so an unknown label selects the first condition.
     */
    private int checkPos(ArrayList<String> list, String ss) {
        int pos = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(ss)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Binds the views and click handlers. The spinner adapter reads spinnerNew, so initData must
     * run first. Only the first image view and the camera button open the photo chooser.
     */
    private void initView() {
        lyTurn = (LinearLayout) findViewById(R.id.er_ly_turn_good_yes);
        lyTurn.setOnClickListener(this);
        mTxtSetBasicAddr = (TextView) findViewById(R.id.er_txt_set_basic_addr);
        mLayoutBasicAddr = (LinearLayout) findViewById(R.id.er_layout_basic_addr);
        mLayoutBasicAddr.setOnClickListener(this);
        mTxtPhotoBasic = (TextView) findViewById(R.id.er_photo_basic);
        mImageBasic0 = (ImageView) findViewById(R.id.er_image_basic0);
        mImageBasic0.setOnClickListener(this);
        mImageBasic1 = (ImageView) findViewById(R.id.er_image_basic1);
        mImageBasic2 = (ImageView) findViewById(R.id.er_image_basic2);
        mImageBasics=new ImageView[]{mImageBasic0,mImageBasic1,mImageBasic2};
        mEdtBasicTitle = (EditText) findViewById(R.id.er_edt_basic_title);
        mEdtBasicMoney = (EditText) findViewById(R.id.er_edt_basic_money);
        mEdtBasicContact = (EditText) findViewById(R.id.er_edt_basic_contact);
        mEdtBasicPhone = (EditText) findViewById(R.id.er_edt_basic_phone);
        mEdtBasicDescribe = (EditText) findViewById(R.id.er_edt_basic_describe);
        mBtnBasicPublish = (Button) findViewById(R.id.er_btn_basic_publish);
        mBtnBasicPublish.setOnClickListener(this);
        mCkbBasicBus = (CheckBox) findViewById(R.id.er_cbx_basic_bus);
        cramer = (ImageButton) findViewById(R.id.er_basic_camera);
        cramer.setOnClickListener(this);
        mSpBasicNew = (Spinner) findViewById(R.id.er_sp_basic_new);
        ArrayAdapter<String> newOrOldAda = new ArrayAdapter<String>(PubErShouNormalActivity.this, android.R.layout.simple_spinner_item, spinnerNew);
        newOrOldAda.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        mSpBasicNew.setAdapter(newOrOldAda);
        mIsBus = (LinearLayout) findViewById(R.id.er_good_is_bus);
        // Edit mode starts the detail fetch and hides the business option, since edits send a
        // fixed isBus value instead of the checkbox state.
        if (flag == 3) {
            searchDetailInfo();
            mBtnBasicPublish.setText("修改");
            mIsBus.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.er_ly_turn_good_yes:
                finish();
                break;
            case R.id.er_image_basic0:
                showPopupWindow();
                break;
            case R.id.er_basic_camera:
                showPopupWindow();
                break;
            // The region picker is told flag 7; its answer comes back through onActivityResult
            // with result code 7 rather than being matched by request code 4.
            case R.id.er_layout_basic_addr:
                Intent intent1=new Intent(this,ProviceActivity.class);
                intent1.putExtra("flag",7);
                startActivityForResult(intent1,4);
                break;
            case R.id.er_btn_basic_publish:
                // getBasicInfo has already shown a toast when it returns null, so an invalid form
                // just stops here.
                String info=getBasicInfo();
                if(flag==3){
                    if(info!=null){
                        alterDetailInfo(info);
                    }
                }else {
                    if(info!=null){
                        commitBasicInfo(info);
                    }
                }
                break;
        }
    }

    /**
     * Posts the edited JSON. Whatever success text the reply carries is shown as a toast, and the
     * screen closes only when that text equals the modify-success message. The failure and
     * progress callbacks do nothing.
     */
    private void alterDetailInfo(String s) {
        LoadManager.getInstance().erAlterBasic(s, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult result) {
                if(result!=null){
                    CarResult result1= (CarResult) result;
                    if(result1!=null){
                        Toast.makeText(PubErShouNormalActivity.this,result1.getSuccess(),Toast.LENGTH_LONG).show();
                        if("修改成功".equals(result1.getSuccess())){
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public void onUpdate() {

            }

            // A reply that is not JSON or has no success key leaves success unset, which cannot
            // equal the modify-success text.
            @Override
            public JsonResult parser(String msg) {
                CarResult result=new CarResult();
                try {
                    JSONObject object=new JSONObject(msg);
                    result.setSuccess(object.getString("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("MARK","result=="+result.getSuccess());
                return result;
            }
        });
    }

    /**
     * Fetches the item by spid in edit mode. The parser builds one goods object from the details
     * key, and the whole parse returns null, which brings the error toast, if any key is missing.
     */
    private void searchDetailInfo() {
        GoodsManager manager=GoodsManager.getInstance(PubErShouNormalActivity.this);
        manager.getErGoodsDetail(spid,new ResponseHandler(){

            @Override
            public void onSuccess(JsonResult result) {
                GoodsResult result1= (GoodsResult) result;
                if(result1==null){
                    Toast.makeText(PubErShouNormalActivity.this,"访问有误！",Toast.LENGTH_SHORT).show();
                }else{
                    ArrayList<Goods> gtmp=result1.getGoodses();
                    // Keeps the last goods in the list; the parser adds exactly one.
                    for(int i=0;i<gtmp.size();i++){
                        goods=gtmp.get(i);
                    }
                    flashView();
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
                GoodsResult result=new GoodsResult();
                ArrayList<Goods> goodses=new ArrayList<Goods>();
                try {
                    JSONObject object=new JSONObject(msg);
                    // Every getString here throws when its key is missing, so a partial record is
                    // never passed on.
                    JSONObject js=object.getJSONObject("details");
                    Goods goods=new Goods();
                    goods.setContacts(js.getString("lxr"));
                    goods.setGoodsName(js.getString("z_name"));
                    goods.setZuJin(js.getString("zuj"));
                    goods.setYj(js.getString("yj"));
                    goods.setXxdz(js.getString("xxdz"));
                    goods.setMs(js.getString("ms"));
                    goods.setId(js.getString("id"));
                    goods.setPhon(js.getString("phon"));
                    goods.setFkyq(js.getString("fkyq"));
                    goods.setZdzq(js.getString("zdzq"));
                    goods.setZk(js.getString("zk"));
                    goods.setXjcd(js.getString("xjcd"));
                    goods.setZplj(js.getString("zplj"));
                    goods.setSchool(js.getString("scor"));
                    goodses.add(goods);
                    result.setGoodses(goodses);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result=null;
                }

                return result;
            }
        });
    }

    /**
     * Posts a new listing with the user id. A ticked business box hands the reply to haveShop
     * before any navigation. Otherwise the reply text is shown, and on the exact publish-success
     * text the success screen opens with flag 1 and this screen closes.
     */
    private void commitBasicInfo(String basicInfo) {
        LoadManager.getInstance().commitErBasic(basicInfo, userId, new ResponseHandler() {

            @Override
            public void onSuccess(JsonResult result) {
                CarResult result1 = (CarResult) result;
                if (result1 != null) {
                    if(mCkbBasicBus.isChecked()){
                        haveShop(result1);
                    }else{
                        if ("亲，申请发布成功".equals(result1.getSuccess())) {
                            Intent intent=new Intent(PubErShouNormalActivity.this,PublishSuccessActivity.class);
                            intent.putExtra("flag",1);
                            startActivity(intent);
                            PubErShouNormalActivity.this.finish();
                        }
                        Toast.makeText(PubErShouNormalActivity.this, result1.getSuccess(), Toast.LENGTH_LONG).show();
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
                CarResult result = new CarResult();
                try {
                    JSONObject object1 = new JSONObject(msg);
                    result.setSuccess(object1.getString("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    /**
     * Asks whether the user owns a shop. The success screen opens only when the reply says the
     * shop exists and the earlier publish reply was the success text. With no shop the reply text
     * is toasted; a shop with a different publish reply shows nothing.
     */
    private void haveShop(final CarResult carResult) {
        ShopListManager manager= ShopListManager.getInstance(PubErShouNormalActivity.this);
        // A local copy of the same stored name, shadowing the userId field.
        String userId= SPUtil.getInstance(PubErShouNormalActivity.this).getName();
        manager.isHaveShop(userId,new ResponseHandler(){

            @Override
            public void onSuccess(JsonResult result) {
                if(result!=null){
                    ShopResultLjj result1=(ShopResultLjj)result;
                    if(result1!=null){
                        if("店铺存在".equals(result1.isHaveShop())){
                            if("亲，申请发布成功".equals(carResult.getSuccess())){
                                Intent intent=new Intent(PubErShouNormalActivity.this,PublishSuccessActivity.class);
                                intent.putExtra("flag",1);
                                startActivity(intent);
                                Toast.makeText(PubErShouNormalActivity.this,""+carResult.getSuccess(),Toast.LENGTH_SHORT).show();
                                PubErShouNormalActivity.this.finish();
                            }
                        }else {
                            Toast.makeText(PubErShouNormalActivity.this,""+result1.isHaveShop(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public void onUpdate() {

            }

            // Unlike the other parsers here, this one returns null on bad JSON, and onSuccess
            // checks for null before the cast.
            @Override
            public JsonResult parser(String msg) {
                ShopResultLjj result=null;
                try {
                    JSONObject object=new JSONObject(msg);
                    result=new ShopResultLjj();
                    result.setHaveShop(object.getString("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    result=null;
                }
                return result;
            }
        });
    }

    /**
     * Validates title, phone, contact name, description, region, price and photos, in that order.
     * The first failure shows its toast and the method returns null; otherwise the form comes back
     * as a JSON string.
     */
    private String getBasicInfo() {
        String title = mEdtBasicTitle.getText().toString().trim();
        String price = mEdtBasicMoney.getText().toString().trim();
        String contact = mEdtBasicContact.getText().toString().trim();
        String phone = mEdtBasicPhone.getText().toString().trim();
        String newLevel = mSpBasicNew.getSelectedItem().toString().trim();
        boolean isBus = mCkbBasicBus.isChecked();
        String describe = mEdtBasicDescribe.getText().toString().trim();
        String school = mTxtSetBasicAddr.getText().toString().trim();
        // Joins the filled imgs slots, each followed by a slash: slots a.jpg, null and b.jpg give
        // a.jpg/b.jpg/, the format flashView splits back apart.
        String icons="";
        for(int i=0;i<imgs.length;i++){
            if(!TextUtils.isEmpty(imgs[i])){
                icons=icons + imgs[i]+"/";
            }
        }
        Log.d("ss", "=====" + icons);
        // Accepts 11 digits starting with 13x, 15x except 154, 176 to 178, or 18x. So 13812345678
        // passes, while 15412345678 and the ten-digit 1381234567 fail.
        Pattern pattern1=Pattern.compile("^((13[0-9])|(15[^4\\D])|(17[6-8])|(18[0-9]))\\d{8}$");
        Matcher matcher1=pattern1.matcher(phone);
        // Accepts either one or more CJK ideographs, or lowercase letter runs each followed by at
        // most one space. So "li ming" passes and "Li Ming" fails on the capitals.
        Pattern pattern2=Pattern.compile("^([\\u4e00-\\u9fa5]+|([a-z]+\\s?)+)$");
        Matcher matcher2=pattern2.matcher(contact);
        // The whole part is 0 or one to ten digits without a leading zero, followed by at most two
        // decimals. So 0.5 and 199.99 pass, while 012 and 1.234 fail.
        Pattern pattern3=Pattern.compile("^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$");
        Matcher matcher3=pattern3.matcher(price);
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(PubErShouNormalActivity.this, "商品名不能为空", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(PubErShouNormalActivity.this, "联系电话不能为空", Toast.LENGTH_LONG).show();
        } else if(!matcher1.matches()){
            Toast.makeText(PubErShouNormalActivity.this,"请正确输入联系电话",Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(contact)) {
            Toast.makeText(PubErShouNormalActivity.this, "联系人不能为空", Toast.LENGTH_LONG).show();
        }else if(!matcher2.matches()){
            Toast.makeText(PubErShouNormalActivity.this, "请输入正确的姓名", Toast.LENGTH_LONG).show();
        }
        else if (TextUtils.isEmpty(describe)) {
            Toast.makeText(PubErShouNormalActivity.this, "商品介绍不能为空", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(school) || "请选择所在区域".equals(school) || "null".equals(school)) {
            Toast.makeText(PubErShouNormalActivity.this, "请选择地区", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(price)||!matcher3.matches()) {
            Toast.makeText(PubErShouNormalActivity.this, "请检查价格", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(icons)||"".equals(icons)) {
            Toast.makeText(PubErShouNormalActivity.this, "请选择图片", Toast.LENGTH_LONG).show();
        } else {
            JSONObject object = new JSONObject();
            try {
                // Edits send the item id, mark1 and a fixed isBus string in place of the checkbox;
                // new listings send mark and the checkbox as a boolean.
                if (flag == 3) {
                    object.put("id", spid);
                    object.put("mark", mark1);
                    object.put("isBus","12344566");
                }else{
                    object.put("mark", mark);
                    object.put("isBus", isBus);
                }
                object.put("icon", icons);
                object.put("title", title);
                // The price goes under the key rent.
                object.put("rent", price);
                object.put("contact", contact);
                object.put("phone", phone);
                object.put("newLevel", newLevel);
                object.put("address", school);
                object.put("describe", describe);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object.toString();
        }
        return null;
    }


    /**
     * Shows a bottom sheet with camera, gallery and cancel entries, and each entry dismisses the
     * popup first. mImageBasic0 serves only to reach the window, so the sheet sits at the bottom
     * of the screen.
     */
    private void showPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.camera_photo_info, null);//创建PopupWindow实例,宽度铺满,高度自适应
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView camera = (TextView) view.findViewById(R.id.txt_camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                takePhoto();
            }
        });
        TextView photo = (TextView) view.findViewById(R.id.txt_photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                selectPhoto();
            }
        });
        TextView exit = (TextView) view.findViewById(R.id.txt_exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        pop.showAtLocation(mImageBasic0, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Names the photo after the current time to the second, so two picks within one second share a
     * name. It asks the gallery for a 1:1 crop of 400 by 400 written to picFile.
     */
    private void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String time = dateFormat.format(new Date(System.currentTimeMillis()));
        // imgname is set before the picker opens, and the upload that follows the result sends the
        // image under this name.
        imgname = "img" + time + ".jpg";
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zubaImage/";
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        picFile = new File(filePath, imgname);
        uri = Uri.fromFile(picFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("crop", "true");//关键,必须有
        intent.putExtra("aspectX", 1);//1和下面的1代表比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);//输出显示的大小
        intent.putExtra("outputY", 400);
        startActivityForResult(intent, SELECT_PHOTO_REQUEST_CODE);
    }

    /**
     * The camera writes its full shot to takePhotoFile. The result then goes through
     * startPhotoZoom rather than straight to upload.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String time = dateFormat.format(new Date(System.currentTimeMillis()));
        imgname = "img" + time + ".jpg";
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zubaImage/";
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        takePhotoFile = new File(filePath, imgname);
        uri1 = Uri.fromFile(takePhotoFile);

        Log.d("TG", "URIL" + imgname);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
        startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
    }

    /**
     * Crops the camera file in place: input and output are both uri1, so the upload after
     * CUT_PHOTO_REQUEST_CODE reads the cropped image.
     */
    private void startPhotoZoom() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri1, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIew可裁剪
        intent.putExtra("crop", "true");
        // 这两项为裁剪框的比例.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
        startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo results are handled only on RESULT_OK; a cancelled pick leaves imgname set to the
        // unused name.
        if(resultCode==RESULT_OK){
            switch(requestCode){
                case SELECT_PHOTO_REQUEST_CODE:
                    // A null encoding, from a missing uri or a read failure, skips the upload, the
                    // preview and the counter step together.
                    String base64Image= uriToBase64(uri);
                    if(base64Image!=null){
                        uploadImg(base64Image);
                        mImageBasics[count1%3].setImageURI(uri);
                        // The camera button and hint are hidden after the first image; from then
                        // on only the first image view opens the chooser.
                        cramer.setVisibility(View.GONE);
                        mTxtPhotoBasic.setVisibility(View.GONE);
                        count1++;
                    }
                    break;
                case CUT_PHOTO_REQUEST_CODE:
                   String base64Image1= uriToBase64(uri1);
                    if(base64Image1!=null){
                        uploadImg(base64Image1);
                        mImageBasics[count1%3].setImageURI(uri1);
                        cramer.setVisibility(View.GONE);
                        mTxtPhotoBasic.setVisibility(View.GONE);
                        count1++;
                    }
                    break;
                case TAKE_PHOTO_REQUEST_CODE:
                    // A camera shot is cropped first, and its upload happens when the crop
                    // returns.
                    startPhotoZoom();
                    break;
            }
        }
        if(resultCode==RESULT_OK_7){
            address=data.getStringExtra("address").toString();
            mTxtSetBasicAddr.setText(address);
            Log.d("MARK","address=="+address);
        }
    }

    /**
     * Decodes the image at uri, recompresses it as JPEG at quality 100 and returns the Base64
     * text, which Base64.DEFAULT breaks into lines. It returns null for a null uri or a read
     * failure.
     */
    private String uriToBase64(Uri uri) {
        Bitmap bitmap;
        if (uri != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
                byte[] bytes = bStream.toByteArray();
                return Base64.encodeToString(bytes, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Shows a cancelable progress dialog and uploads the encoded image under the current imgname.
     * The dialog field holds only the latest dialog, so a second upload started before the first
     * reply replaces it.
     */
    public void uploadImg(String base64Image){
        ImageManager manager= ImageManager.getInstance(PubErShouNormalActivity.this);
        dialog=new ProgressDialog(this);
        dialog.setMessage("正在上传...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();
        manager.uploadImg(base64Image,imgname, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult result) {
                Log.d("MARK","address==");
            }

            @Override
            public void onFailed(String err) {
                Log.d("MARK","FAILED==");
                // Every reply lands here, as the parser returns null; the parser clears imgname only
                // on a 200 reply, so a name still set means the upload failed.
                Toast.makeText(PubErShouNormalActivity.this,imgname==null?"上传成功":"上传失败",Toast.LENGTH_LONG).show();
                if(dialog!=null){
                    dialog.cancel();
                }
                dialog=null;
                // Only one temporary file is removed per reply, and picFile takes precedence when
                // both exist.
                if(picFile!=null&&picFile.exists()){
                    picFile.delete();
                }else if(takePhotoFile!=null&&takePhotoFile.exists()){
                    takePhotoFile.delete();
                }
            }

            @Override
            public void onUpdate() {

            }

            @Override
            public JsonResult parser(String msg) {
                Log.d("MARK","PARSE=="+msg);
                // The parser, not onSuccess, records the uploaded name: it fills the next imgs
                // slot and clears imgname, and returning null sends every reply to onFailed.
                imgs[index%3]=imgname;
                imgname=null;
                index++;
                return null;
            }
        });
    }
    /**
     * Back while a dialog is held cancels it, and the key still goes on to the default back
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK&&dialog!=null){
            dialog.cancel();
            dialog=null;
            // imgname is cleared only by the upload parser, so this toast appears only when
            // backing out before a response has been parsed.
            if(!TextUtils.isEmpty(imgname)){
                Toast.makeText(PubErShouNormalActivity.this,"上传失败",Toast.LENGTH_LONG).show();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
