/*
 * Lets a user fill in a shop form, attach a picture and either apply for a new shop or, when
 * started with flag 1, edit an existing shop whose details are first fetched by id. A picture is
 * picked or shot, cropped to a square, JPEG-compressed to Base64 and uploaded under a timestamp
 * name, and that name becomes the form's logo once the upload reply is parsed. Submit validates
 * the form, then geocodes the chosen region text with Baidu's GeoCoder. The geocode callback
 * rebuilds the form JSON with the coordinates and sends it through ShopManager to the apply or the
 * edit call. The region itself comes back from ProviceActivity as result code 3.
 */
package com.obvitix.ztxschool.ui.issue.apply;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.enterShopDetail.ShopDetailManager;
import com.obvitix.ztxschool.ui.enterShopDetail.ShopDetailResult;
import com.obvitix.ztxschool.ui.home.ImageManager;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.issue.ProviceActivity;
import com.obvitix.ztxschool.ui.user.shop.ShopManager;
import com.obvitix.ztxschool.ui.user.shop.ShopResult;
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
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:申请店铺
 */
public class ApplyShopActivity extends Activity implements View.OnClickListener, OnGetGeoCoderResultListener {
    private static final double EARTH_RADIUS = 6378137.0;
    public static final int SELECT_PHOTO_REQUEST_CODE = 1;
    public static final int CUT_PHOTO_REQUEST_CODE = 2;
    public static final int TAKE_PHOTO_REQUEST_CODE = 3;
    public static final int RESULT_OK_3 = 3;
    private ImageView mApplyPicture;
    private ImageButton mApplyCamera;
    private TextView mApplyShopTxt;
    private TextView tvAddressL;
    private EditText edtName;
    private EditText edtContacts;
    private EditText edtPhone;
    private EditText edtAddS;
    private EditText edtApplyDescribe;
    private String shopName;
    private String contact;
    private double longitude;
    private double latitude;
    private String phone;
    private String introduce;
    private Uri uri;
    private Uri uri1;
    private ApplyInfo applyInfo;
    private String img;
    private ArrayList<ApplyInfo> list;
    private ImageView mApplyBack;
    private File takePhotoFile;
    private Button mBtnToApply;
    private Map<String, String> params;
    private ArrayList<File> files;
    private ImageView[] mImageApp;
    private String id;
    private int flag;
    private String address;
    private String detailAddr;
    private File picFile;
    private ProgressDialog dialog;
    private String imgname;
    private String userId;
    private String dg;
    private LayoutInflater inflater;
    private GeoCoder mSearch = null;
    private String loc = null;
    private String totalAddress;

    /**
     * A message with what 291 counts as a successful upload and copies imgname into img, so
     * getShopInfo's picture check passes. 292 and every other code show the failure toast and
     * leave img unchanged.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    Toast.makeText(ApplyShopActivity.this, "上传成功", Toast.LENGTH_LONG).show();
                    img = imgname;
                    break;
                case 292:
                    Toast.makeText(ApplyShopActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(ApplyShopActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu map SDK is initialised with the application context before the layout is
        // inflated and before GeoCoder.newInstance is called below.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.apply_shop);
        CharSequence titleLable = "地理编码功能";
        setTitle(titleLable);
        // Mode switch read by initView, onGetGeoCodeResult and getShopInfo: 1 means edit the shop
        // with the given id; any other value, including the default 0 when the extra is absent,
        // means a new application.
        flag = getIntent().getIntExtra("flag", 0);
        id = getIntent().getStringExtra("id");
        Log.d("TAG", id + "++++++");
        // userId is sent only with new applications through applyShop; edits identify the shop by
        // the id inside the JSON instead.
        userId = SPUtil.getInstance(this).getName();
        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        initView();
        // The listener only matters once submit starts a lookup, so registering it after initView
        // is early enough.
        mSearch.setOnGetGeoCodeResultListener(this);

    }

    private void initView() {
        files = new ArrayList<File>();
        params = new HashMap<String, String>();
        mApplyPicture = (ImageView) findViewById(R.id.apply_picture);
        mApplyPicture.setOnClickListener(this);
        mApplyCamera = (ImageButton) findViewById(R.id.apply_camera);
        mApplyCamera.setOnClickListener(this);
        edtAddS = (EditText) findViewById(R.id.z_edt_detail_addr);
        mApplyShopTxt = (TextView) findViewById(R.id.apply_shop_txt);
        tvAddressL = (TextView) findViewById(R.id.z_txt_check_address);
        tvAddressL.setOnClickListener(this);
        edtName = (EditText) findViewById(R.id.edt_shop_name_j);
        edtContacts = (EditText) findViewById(R.id.edt_shop_contacts);
        edtPhone = (EditText) findViewById(R.id.edt_shop_phone);
        edtApplyDescribe = (EditText) findViewById(R.id.edt_apply_describe);
        mApplyBack = (ImageView) findViewById(R.id.apply_back);
        mApplyBack.setOnClickListener(this);
        mBtnToApply = (Button) findViewById(R.id.to_apply);
        mBtnToApply.setOnClickListener(this);
        // In edit mode the form is prefilled asynchronously from the server; apart from that, only
        // the button label differs here.
        if (flag == 1) {
            getShopDetail();
            mBtnToApply.setText("修改店铺");
        } else {
            mBtnToApply.setText("申请店铺");
        }
    }

    /**
     * 获取商铺详情
     */
    public void getShopDetail() {
        ShopDetailManager shopDetailManager = new ShopDetailManager();
        // The shop detail reply fills the form fields. onFailed and onUpdate do nothing, so a
        // failed load leaves the fields empty with no message.
        shopDetailManager.shopDetail(id, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                ShopDetailResult shopDetailResult = (ShopDetailResult) jsonResult;
                edtName.setText(shopDetailResult.getShopName());
                edtContacts.setText(shopDetailResult.getContacts());
                edtPhone.setText(shopDetailResult.getContactsNum());
                edtApplyDescribe.setText(shopDetailResult.getShopIntroduce());
                edtAddS.setText(shopDetailResult.getXxdz());
                tvAddressL.setText(shopDetailResult.getContactsAddress());
                // address is kept separately because getShopInfo sends this field, not the label
                // text; picking a new region overwrites it.
                address = shopDetailResult.getContactsAddress();
                // The fetched picture is only displayed. img stays unset, so getShopInfo still
                // asks for an upload before an edit can be submitted.
                getBitmapByUrl(shopDetailResult.getZplj());
            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public JsonResult parser(String msg) {
                // The "dpDetails " key is matched exactly as written, trailing space included. If
                // a key is missing, the exception is printed and the result is returned as far as
                // it was filled, or null if the object was never created.
                ShopDetailResult shopDetailResult = null;
                try {
                    JSONObject json = new JSONObject(msg);
                    JSONObject jsonDdtails = json.getJSONObject("dpDetails ");
                    shopDetailResult = new ShopDetailResult();
                    shopDetailResult.setId(jsonDdtails.getString("id"));
                    shopDetailResult.setShopName(jsonDdtails.getString("dpname"));
                    shopDetailResult.setContactsAddress(jsonDdtails.getString("lxdz"));
                    shopDetailResult.setContactsNum(jsonDdtails.getString("lxdh"));
                    shopDetailResult.setShopIntroduce(jsonDdtails.getString("dpjj"));
                    shopDetailResult.setShopIcon(jsonDdtails.getString("dplogo"));
                    shopDetailResult.setContacts(jsonDdtails.getString("lxr"));
                    shopDetailResult.setXxdz(jsonDdtails.getString("xxdz"));
                    shopDetailResult.setZplj(jsonDdtails.getString("zplj"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return shopDetailResult;
            }

            @Override
            public void onUpdate() {

            }
        });
    }

    /**
     * 获取网络图片
     */
    private void getBitmapByUrl(String url) {
        // The loader takes a list of URLs, so a one-element list holding this URL is passed.
        ArrayList<String> list = new ArrayList<>();
        list.add(url);
        ImageGetters imageGetters = new ImageGetters(ApplyShopActivity.this, new ImageGetters.OnLoaderOvers() {
            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmaps) {
                // Bitmaps arrive keyed by URL and held through SoftReference, so one may already
                // have been reclaimed; in that case the current picture stays.
                if (bitmaps.containsKey(url)) {
                    Bitmap bitmap = bitmaps.get(url).get();
                    if (bitmap != null) {
                        mApplyPicture.setImageBitmap(bitmap);
                    }
                }
            }
        });
        imageGetters.execute(list);
    }

    /**
     * @param resourceInfo 保存店铺信息
     */
    private void saveShopInfo(String resourceInfo) {
        ShopManager.getInstance().saveShopInfo(resourceInfo, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                if (jsonResult != null) {
                    ShopResult savaInfoResult = (ShopResult) jsonResult;
                    if (savaInfoResult != null) {
                        // The server's reply text is always shown in a toast; only the exact text
                        // "修改成功" also closes the screen.
                        if ("修改成功".equals(savaInfoResult.getSuccess())) {
                            finish();
                        }
                        Toast.makeText(ApplyShopActivity.this, savaInfoResult.getSuccess() + " ", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public JsonResult parser(String msg) {
                // The result is created before parsing, so a malformed reply still yields a
                // non-null result whose success text was never set.
                ShopResult savaInfoResult = new ShopResult();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    savaInfoResult.setSuccess(jsonObject.getString("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("MARK", "applyResult11==" + savaInfoResult.getSuccess());
                return savaInfoResult;
            }

            @Override
            public void onUpdate() {

            }
        });
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // The lookup is started by the submit button. On a failed lookup, latitude and longitude
        // are 0.0, not the coordinates of an earlier region. The form is sent either way.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            //详细地址检索不到。通过这个提示钮，提示用户检查详细地址是否正确
            Toast.makeText(this, "定位失败", Toast.LENGTH_LONG).show();
            latitude = longitude = 0;
        } else {//详细地址检索成功,获取地图上某一点的经纬度坐标
            latitude = result.getLocation().latitude;
            longitude = result.getLocation().longitude;
        }
        // getShopInfo runs again here so that the JSON carries the coordinates just stored. It
        // validates again and returns null, with a toast, if the form has become invalid since
        // submit was pressed.
        String applyInfo = getShopInfo();
        if (flag == 1) {
            if (applyInfo != null) {
                saveShopInfo(applyInfo);
            }
        } else {
            if (applyInfo != null) {
                applyShop(applyInfo);
            }
        }
    }

    /**
     * No reverse lookup is ever started, so nothing needs handling here.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply_back:
                finish();
                break;
            //点击图片后，显示拍照按钮
            case R.id.apply_picture:
                // The camera button stays hidden until the picture is tapped. A successful pick or
                // crop hides it again.
                mApplyCamera.setVisibility(View.VISIBLE);
                break;
            //点击拍照按钮，弹出相机或相册
            case R.id.apply_camera:
                showPopupWindow();
                break;
            case R.id.z_txt_check_address:
                Intent intent1 = new Intent(this, ProviceActivity.class);
                intent1.putExtra("flag", 3);
                // Request code 4 is never checked in onActivityResult. The region is recognised
                // only by result code 3, RESULT_OK_3.
                startActivityForResult(intent1, 4);
                break;
            case R.id.to_apply:
                // A null return means validation failed and a toast has already been shown. A
                // valid form is sent by onGetGeoCodeResult once its region has been looked up.
                if (getShopInfo() != null) {
                    // The query is the region label text with an empty city; the detailed address
                    // field takes no part in the lookup.
                    mSearch.geocode(new GeoCodeOption().city("").address(tvAddressL.getText().toString().trim()));
                }
                break;
        }
    }

    //申请店铺
    private void applyShop(String resourceInfo) {
        ShopManager.getInstance().applyShop(resourceInfo, userId, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                if (jsonResult != null) {
                    ApplyResult applyResult = (ApplyResult) jsonResult;
                    // "店铺开设失败" is shown to the user. "店铺开设成功" opens the success screen with the
                    // submitted values and closes this one. Any other reply is only logged.
                    if ("店铺开设失败".equals(applyResult.getSuccess())) {
                        Toast.makeText(ApplyShopActivity.this, applyResult.getSuccess(), Toast.LENGTH_LONG).show();
                    } else {
                        if ("店铺开设成功".equals(applyResult.getSuccess())) {
                            Intent intent = new Intent(ApplyShopActivity.this, ApplyShopSuccessActivity.class);
                            Bundle bundle = new Bundle();
                            // These fields were set by the last getShopInfo call, so they match
                            // the JSON that was just sent.
                            bundle.putString("logo", img);
                            bundle.putString("shopName", shopName);
                            bundle.putString("contact", contact);
                            bundle.putString("phone", phone);
                            bundle.putString("address", address);
                            bundle.putString("detailAddr",detailAddr);
                            bundle.putString("introduce", introduce);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                        Log.d("MARK", "applyResult==" + applyResult.getSuccess());
                    }
                }
            }

            @Override
            public void onFailed(String err) {
                // A failed request is only logged, and the user sees no message.
                Log.d("MARK", "applyResult==++");
            }

            @Override
            public JsonResult parser(String msg) {
                // As in saveShopInfo, a malformed reply still returns a non-null result with its
                // success text unset.
                ApplyResult applyResult = new ApplyResult();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    applyResult.setSuccess(jsonObject.getString("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("MARK", "applyResult11==" + applyResult.getSuccess());
                return applyResult;
            }

            @Override
            public void onUpdate() {

            }
        });
    }

    /**
     * 将店铺信息 封装到json对象
     */
    private String getShopInfo() {
        // Each call stores the trimmed form values in the fields that applyShop later forwards. It
        // returns the JSON string only for a fully valid form; otherwise it shows a toast and
        // returns null.
        String addrInfo = tvAddressL.getText().toString().trim();
        // The "jd"/"wd" values written below are those of the lookup that onClick started for
        // this region.
        shopName = edtName.getText().toString().trim();
        contact = edtContacts.getText().toString().trim();
        phone = edtPhone.getText().toString().trim();
        detailAddr = edtAddS.getText().toString().trim();
        introduce = edtApplyDescribe.getText().toString().trim();
        //姓名为字母或汉子的匹配规则
        String regx = "^([\\u4e00-\\u9fa5]+|([a-z]+\\s?)+)$";
        //联系人姓名的匹配规则
        Pattern contactsPattern = Pattern.compile(regx);
        // The name must be all CJK ideographs in U+4E00–U+9FA5, or lowercase Latin words separated
        // by single whitespace characters. "张三" and "zhang san" pass; "Zhang" and "张san" fail.
        Matcher contactsMatcher = contactsPattern.matcher(contact);
        //手机号的匹配规则
        String phoneRegx = "^((13[0-9])|(15[^4\\D])|(17[6-8])|(18[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(phoneRegx);
        // The number must have 11 digits: it starts 13x, 15x other than 154, 176–178 or 18x, then
        // eight more digits. For example, 13900000000 passes, while 15400000000 and 17000000000
        // fail.
        Matcher m = p.matcher(phone);
        // The checks run in this order and stop at the first failure, so each attempt shows at
        // most one toast.
        if (TextUtils.isEmpty(shopName)) {
            Toast.makeText(this, "请填写店铺名", Toast.LENGTH_SHORT).show();
        } else if ("请选择所在区域".equals(addrInfo)) {
            Toast.makeText(this, "请选择地区", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(img)) {
            Toast.makeText(this, "请上传图片", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(contact)) {
            Toast.makeText(this, "请填写姓名", Toast.LENGTH_LONG).show();
        } else if (!contactsMatcher.matches()) {
            Toast.makeText(this, "请正确填写姓名", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请填写电话号码", Toast.LENGTH_LONG).show();
        } else if (!m.matches()) {
            Toast.makeText(this, "请正确填写电话号码", Toast.LENGTH_LONG).show();
        } else if (!TextUtils.isEmpty(introduce)) {
            JSONObject jsonRes = new JSONObject();
            try {
                // id is sent only for edits, so the server knows which shop to update.
                if (flag == 1) {
                    jsonRes.put("id", id);
                }
                jsonRes.put("shopName", shopName);
                jsonRes.put("contact", contact);
                jsonRes.put("phone", phone);
                jsonRes.put("logo", img);
                jsonRes.put("address", address);
                jsonRes.put("detailAddr", detailAddr);
                jsonRes.put("introduce", introduce);
                // "jd" carries longitude and "wd" carries latitude. The JSON built during
                // onClick's validation call is discarded, so only the values set by the geocode
                // callback are ever sent.
                jsonRes.put("jd", longitude);
                jsonRes.put("wd", latitude);
                Log.d("MARK", "jd==" + longitude + "," + latitude + "$$$$$$$$$$$$$$$$$$" + img);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If a put throws, the exception is printed and the JSON built up to that point is
            // still returned.
            return jsonRes.toString();
        } else {
            Toast.makeText(this, "请选填写店铺简介", Toast.LENGTH_LONG).show();
        }
        return null;
    }

    /***
     * 弹出popupWindow显示 相机选项卡
     */
    private void showPopupWindow() {
        // The popup is inflated with no parent, so its size comes from the PopupWindow: full width
        // and content height, shown at the bottom of the window that holds the picture. Each
        // option dismisses the popup before starting its action.
        View view = LayoutInflater.from(this).inflate(R.layout.camera_photo_info, null);
        final PopupWindow pop = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //选择拍照上传
        TextView camera = (TextView) view.findViewById(R.id.txt_camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                takePhoto();
            }
        });
        //选择照片上传
        TextView photo = (TextView) view.findViewById(R.id.txt_photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                selectPhoto();
            }
        });
        //选择退出，框框消失
        TextView exit = (TextView) view.findViewById(R.id.txt_exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        pop.showAtLocation(mApplyPicture, Gravity.BOTTOM, 0, 0);

    }


    /**
     * 将uri转化为base64编码
     *
     * @param uri
     * @return
     */
    private String compressImageToBase64(Uri uri) {
        // The full image is decoded through MediaStore, re-encoded as JPEG at quality 80 and
        // Base64-encoded with DEFAULT flags, which break the output into lines. A null uri or an
        // IOException yields null, and the caller then skips the upload and the preview.
        if (uri != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bStream);
                return Base64.encodeToString(bStream.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 上传图片
     *
     * @param datas 图片的base64字符串
     */
    public void uploadImg(String datas) {
        ImageManager imageManager = ImageManager.getInstance(this);
        // The dialog is kept in a field so that onKeyDown and onFailed can cancel it. Because it
        // is cancelable, Back also closes it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在上传...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();
        // The picture is sent under imgname, the timestamp name chosen by selectPhoto or
        // takePhoto. img takes that name only once a reply is parsed.
        imageManager.uploadImg(datas, imgname, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                Log.d("MARK", "address==");
            }

            @Override
            public void onFailed(String err) {
                Log.d("MARK", "FAILED==");
                // The parser returns null, so every reply ends here; only a 200 reply reached the
                // parser, which set img to this picture's name.
                Toast.makeText(ApplyShopActivity.this, imgname.equals(img) ? "上传成功" : "上传失败", Toast.LENGTH_LONG).show();
                if (dialog != null) {
                    dialog.cancel();
                }
                dialog = null;
                // Only one local copy is deleted: the gallery file if it exists, otherwise the
                // camera file.
                if (picFile != null && picFile.exists()) {
                    picFile.delete();
                } else if (takePhotoFile != null && takePhotoFile.exists()) {
                    takePhotoFile.delete();
                }
            }

            @Override
            public JsonResult parser(String msg) {
                Log.d("MARK", "PARSE==" + msg);
                img = imgname;
                return null;
            }

            @Override
            public void onUpdate() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first cancels a pending upload dialog. The key is still passed to super, so the
        // default Back handling runs as well. The failure toast appears only when no picture name
        // has been chosen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
                if (TextUtils.isEmpty(imgname)) {
                    Toast.makeText(this, "上传失败", Toast.LENGTH_LONG).show();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The target file is named "img", then the current time to the second, then ".jpg", under the
     * zubaImage folder of external storage, which is created if missing. The picker is asked to
     * write a 1:1, 300×300 crop there. Two picks within the same second share one name.
     */
    private void selectPhoto() {//在该界面跳转到相册
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy_MM_dd_HH_mm_ss");
        Date date = new Date(System.currentTimeMillis());
        String time = simpleDateFormat.format(date);
        imgname = "img" + time + ".jpg";
        String path2 = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zubaImage/";
        File dir = new File(path2);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        picFile = new File(path2, imgname);
        uri = Uri.fromFile(picFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // Request code 1 is handled by the SELECT_PHOTO_REQUEST_CODE branch, which reads uri as set
        // here.
        startActivityForResult(intent, SELECT_PHOTO_REQUEST_CODE);
    }

    /**
     * 打开相机，抓拍
     */
    private void takePhoto() {
        // The photo is named the same way as in selectPhoto. The camera writes the full photo into
        // takePhotoFile through uri1, and the TAKE_PHOTO_REQUEST_CODE result then hands uri1 to
        // startPhotoZoom.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy_MM_dd_HH_mm_ss");
        Date date = new Date(System.currentTimeMillis());
        String time = simpleDateFormat.format(date);
        imgname = "img" + time + ".jpg";
        String path2 = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zubaImage/";
        File dir = new File(path2);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        takePhotoFile = new File(path2, imgname);
        uri1 = Uri.fromFile(takePhotoFile);
        Log.d("TG", "URIL" + imgname);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);

        startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
    }

    private void startPhotoZoom() {
        // The crop works in place: the input and EXTRA_OUTPUT are both uri1, so the 300×300 square
        // replaces the file that the CUT_PHOTO_REQUEST_CODE branch then compresses and uploads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri1, "image/*");

        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);

        startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo requests are handled only on RESULT_OK, so a cancelled pick, shot or crop changes
        // nothing.
        if (resultCode == RESULT_OK) {
            String head64 = null;
            switch (requestCode) {
                case SELECT_PHOTO_REQUEST_CODE:
                    head64 = compressImageToBase64(uri);
                    if (head64 != null) {
                        uploadImg(head64);
                        // The preview and the hidden hint are updated only when encoding
                        // succeeded; the upload itself continues asynchronously.
                        mApplyPicture.setImageURI(uri);
                        mApplyCamera.setVisibility(View.GONE);
                        mApplyShopTxt.setVisibility(View.GONE);
                    }
                    break;
                case CUT_PHOTO_REQUEST_CODE:
                    head64 = compressImageToBase64(uri1);
                    if (head64 != null) {
                        uploadImg(head64);
                        mApplyPicture.setImageURI(uri1);
                        mApplyCamera.setVisibility(View.GONE);
                        mApplyShopTxt.setVisibility(View.GONE);
                    }
                    break;
                case TAKE_PHOTO_REQUEST_CODE:
                    startPhotoZoom();
                    break;
                default:
                    break;
            }
        }
        // This check is separate from the RESULT_OK branch and ignores requestCode, so any child
        // that finishes with result code 3 is treated as the region picker.
        // TAKE_PHOTO_REQUEST_CODE is also 3, but that is a request code. The "address" extra
        // becomes both the label text and the address sent in the JSON.
        if (resultCode == RESULT_OK_3) {
            address = data.getStringExtra("address").toString();
            tvAddressL.setText(address);
            Log.d("MARK", "address==" + address);
        }
    }
}
