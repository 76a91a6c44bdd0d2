/*
 * Runs a form for publishing a rental listing: text fields, spinners, a ten-item amenity grid and
 * up to three photos are validated and turned into one JSON string. That string goes to
 * LoadManager.commitHouses for a new listing, or to LoadManager.alterHouse when the intent extra
 * "flag" is 1. In that edit mode, searchHouseInfo loads the stored record through HouseManager and
 * flashView copies it back into the widgets. Photos come from a gallery pick or a camera shot
 * followed by a crop, are Base64-encoded and uploaded one at a time through ImageManager. The
 * upload parser stores each file name in imgs, and getHouseInfo later joins those names into the
 * "name" field; isCheck is likewise shared between the grid adapter, the click handler and
 * getHouseInfo.
 */
package com.obvitix.ztxschool.ui.issue.house;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.obvitix.ztxschool.ui.home.house.HouseInfo;
import com.obvitix.ztxschool.ui.home.house.HouseManager;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.issue.ProviceActivity;
import com.obvitix.ztxschool.ui.issue.PublishSuccessActivity;
import com.obvitix.ztxschool.ui.issue.car.CarResult;
import com.obvitix.ztxschool.ui.issue.loaderutil.LoadManager;
import com.obvitix.ztxschool.ui.shop.ShopListManager;
import com.obvitix.ztxschool.ui.shop.ShopResultLjj;
import com.obvitix.ztxschool.ui.util.ImageGetters;
import com.obvitix.ztxschool.ui.util.SPUtil;
import com.obvitix.ztxschool.ui.view.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
 * 发布房子页面
 */
public class PublishHouseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Tapping this row finishes the activity without sending anything.
     */
    private LinearLayout lyTurn;
    private Button mBtnHousePublish;
    private Spinner mSpHouseRequire;
    private ImageView mCkbHouse;
    private ImageView house_back1;

    /**
     * Request codes passed to startActivityForResult and switched on in onActivityResult;
     * SELECT_PHOTO_REQUEST_CODE and CUT_PHOTO_REQUEST_CODE both end in an upload.
     */
    public static final int SELECT_PHOTO_REQUEST_CODE = 1;
    public static final int CUT_PHOTO_REQUEST_CODE = 2;
    public static final int TAKE_PHOTO_REQUEST_CODE = 3;
    public static final int ADDRESS_REQUEST_CODE = 4;
    /**
     * A result code, not a request code: onActivityResult treats any result carrying 2 as an
     * address reply, whatever request started it. It cannot clash with Activity.RESULT_OK, which
     * is -1.
     */
    public static final int RESULT_OK_2 = 2;

    /**
     * Gallery output target; selectPhoto creates both, onActivityResult encodes from uri, and the
     * upload handler deletes picFile afterwards.
     */
    private Uri uri;
    private File picFile;

    private ImageView mImageHouse0;
    private ImageView mImageHouse1;
    private ImageView mImageHouse2;

    private TextView itemNameView;

    private ArrayList<ImageView> images;
    private TextView photoCount;
    private ImageButton camera;

    /**
     * Backs the payment spinner and holds the same pay_require entries as paymentOptions, so an
     * index found by checkPos in paymentOptions selects the matching spinner row.
     */
    private ArrayList<String> housePayRequire;
    /**
     * Ten flags, one per showthing label at the same index. The same array instance goes to
     * PublishHouseAdapter, is flipped by onItemClick and filled by flashView, and getHouseInfo
     * reads it by fixed index.
     */
    private boolean[] isCheck;
    /**
     * Starts false; each tap on the expand button flips it and swaps the grid visibility.
     */
    boolean flag;
    private String mark;
    private LayoutInflater inflater;

    private TextView mSetHouseAddr;
    private LinearLayout mHouseAddress;
    private String address;
    private EditText mEdtHouseAddr;

    private LinearLayout mIsBus;

    private TextView tv_louceng;


    private MyGridView showGrid;
    private PublishHouseAdapter jhadapter;
    private EditText et_title;
    private EditText et_zumoney;
    private EditText et_yamonmey;
    private EditText et_area;
    private EditText edt_total;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_describe;
    private Spinner sp_huhouse;
    private Spinner sp_ting;
    private Spinner sp_wei;

    private Spinner sp_wo;
    private Spinner sp_chao;
    private Spinner sp_styles;
    private Spinner sp_command;
    private Spinner sp_decorate;
    private Spinner sp_cash_style;
    private Spinner sp_step;
    /**
     * The three preview slots in layout order; photos and loaded images are placed by index into
     * this array.
     */
    private ImageView[] mImageHouses;

    private CheckBox shopCheckBox;

    /**
     * Next preview slot, used as count1 % 3; after three photos the fourth goes back into slot 0.
     */
    private int count1 = 0;


    /**
     * Option lists from resources. flashView maps stored values back to spinner positions through
     * checkPos on these, and floorOptions also feeds the floor-versus-total check.
     */
    private String[] places;
    private String[] orientations;
    private String[] decorateOptions;
    private String[] styleOptions;
    private String[] cashStyles;
    private String[] commendOptions;
    private String[] floorOptions;
    private String[] paymentOptions;
    private String[] houseTypes;
    /**
     * Camera capture target. The crop step reads and writes the same uri1, so the cropped image
     * replaces the captured file.
     */
    private File takePhotoFile;
    private Uri uri1;
    /**
     * Counts upload replies handled by the parser; index % 3 picks the imgs slot for the next
     * uploaded name.
     */
    private int index;
    /**
     * Up to three uploaded image names. Uploads fill it, and in edit mode it is also filled from
     * the stored "zplj" list so existing images are resent.
     */
    private String[] imgs;
    /**
     * Labels in the order the isCheck flags and the ten JSON amenity keys follow; one label
     * carries trailing spaces, which flashView trims before comparing.
     */
    String[] showthing;//数据

    TextView btn;

    /**
     * 1 switches the screen into edit mode: detail is loaded, the publish button edits, and
     * getHouseInfo adds "id".
     */
    private int flag1;
    private String spid;

    /**
     * Set only when the detail request succeeds; flashView reads it.
     */
    private HouseInfo housing;
    private String mark1;
    private String userId;


    /**
     * initData must run before initViews, because initViews passes showthing and isCheck to the
     * grid adapter and builds the payment spinner from housePayRequire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_house);
        initData();


        initViews();


    }

    private void initData() {
        imgs = new String[3];
        places = getResources().getStringArray(R.array.set_place);
        orientations = getResources().getStringArray(R.array.set_derction);
        decorateOptions = getResources().getStringArray(R.array.decorate);
        styleOptions = getResources().getStringArray(R.array.set_style);
        cashStyles = getResources().getStringArray(R.array.cash_style);
        commendOptions = getResources().getStringArray(R.array.set_commend);
        floorOptions = getResources().getStringArray(R.array.set_step);
        paymentOptions = getResources().getStringArray(R.array.pay_require);
        houseTypes = getResources().getStringArray(R.array.house_type);


        // "flag", "spid" and the two mark values are copied into the JSON that getHouseInfo
        // builds; spid is also the key for the detail request in edit mode.
        flag1 = getIntent().getIntExtra("flag", 0);
        spid = getIntent().getStringExtra("spid");
        mark1 = getIntent().getStringExtra("mark1");
        mark = getIntent().getStringExtra("mark");
        // userId goes with every new listing sent by commitHouseInfo.
        userId = SPUtil.getInstance(this).getName();
        Log.d("MARK", "MARK1" + spid);

        // Replaced when the detail record loads and when the address picker returns.
        address = getIntent().getStringExtra("address");

        showthing = new String[]{"宽带", "电视", "沙发", "洗衣机", "床   ", "冰箱", "空调", "热水器", "衣柜", "暖气"};


        housePayRequire = new ArrayList<>();
        String[] str = getResources().getStringArray(R.array.pay_require);
        for (int j = 0; j < str.length; j++) {
            housePayRequire.add(str[j]);
        }

        // All amenities start unchecked; the length must stay equal to showthing's, since the
        // adapter and getHouseInfo index both arrays together.
        isCheck = new boolean[]{false, false, false, false, false, false, false, false, false, false};


    }


    /**
     * Looks up every widget, wires click handlers and, in edit mode, starts the detail request.
     */
    private void initViews() {


        lyTurn = (LinearLayout) findViewById(R.id.ly_turn_house);
        lyTurn.setOnClickListener(this);

        mIsBus = (LinearLayout) findViewById(R.id.house_is_bus);
        mImageHouse0 = (ImageView) findViewById(R.id.image_house0);
        mImageHouse0.setOnClickListener(this);
        mImageHouse1 = (ImageView) findViewById(R.id.image_house1);
        mImageHouse2 = (ImageView) findViewById(R.id.image_house2);
        mImageHouses = new ImageView[]{mImageHouse0, mImageHouse1, mImageHouse2};
        camera = (ImageButton) findViewById(R.id.house_camera);
        camera.setOnClickListener(this);


        photoCount = (TextView) findViewById(R.id.photo_count);
        et_title = (EditText) findViewById(R.id.et_title);
        et_zumoney = (EditText) findViewById(R.id.et_zumoney);
        et_yamonmey = (EditText) findViewById(R.id.et_yamonmey);

        sp_huhouse = (Spinner) findViewById(R.id.sp_huhouse);
        sp_ting = (Spinner) findViewById(R.id.sp_ting);
        sp_wei = (Spinner) findViewById(R.id.sp_wei);
        et_area = (EditText) findViewById(R.id.et_area);
        sp_wo = (Spinner) findViewById(R.id.sp_wo);
        sp_chao = (Spinner) findViewById(R.id.sp_chao);
        sp_styles = (Spinner) findViewById(R.id.sp_styles);
        sp_command = (Spinner) findViewById(R.id.sp_command);
        sp_decorate = (Spinner) findViewById(R.id.sp_decorate);
        sp_cash_style = (Spinner) findViewById(R.id.sp_cash_style);
        sp_step = (Spinner) findViewById(R.id.sp_step);
        edt_total = (EditText) findViewById(R.id.edt_total);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        shopCheckBox = (CheckBox) findViewById(R.id.chsj);
        et_describe = (EditText) findViewById(R.id.et_describe);


        mHouseAddress = (LinearLayout) findViewById(R.id.txt_house_address);
        mHouseAddress.setOnClickListener(this);
        mSetHouseAddr = (TextView) findViewById(R.id.set_house_addr);
        mEdtHouseAddr = (EditText) findViewById(R.id.edt_house_addr);


        showGrid = (MyGridView) findViewById(R.id.grad_show);

        // The adapter receives the same isCheck array that onItemClick updates, so the grid and
        // the submitted flags stay in step.
        jhadapter = new PublishHouseAdapter(this, showthing, isCheck);
        showGrid.setAdapter(jhadapter);
        showGrid.setOnItemClickListener(this);

        btn = (TextView) findViewById(R.id.bt_showcheckbox);
        btn.setOnClickListener(this);

        mBtnHousePublish = (Button) findViewById(R.id.btn_house_publish);
        mBtnHousePublish.setOnClickListener(this);

        mSpHouseRequire = (Spinner) findViewById(R.id.house_pay_require);
        // Dropdown rows use the single-choice layout while the closed spinner uses the simple item
        // layout.
        ArrayAdapter<String> pay = new ArrayAdapter<String>(PublishHouseActivity.this, android.R.layout.simple_spinner_item, housePayRequire);
        pay.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        //设置见标题
        mSpHouseRequire.setPrompt("付款要求");
        //添加适配器
        mSpHouseRequire.setAdapter(pay);
        mBtnHousePublish = (Button) findViewById(R.id.btn_house_publish);

        // In edit mode the detail request runs asynchronously, so the form is filled later by
        // flashView. The shop checkbox container is made invisible, which keeps its space in the
        // layout.
        if (flag1 == 1) {
            searchHouseInfo();
            mIsBus.setVisibility(View.INVISIBLE);
            mBtnHousePublish.setText("修改");

        }


    }

    /**
     * Copies the loaded HouseInfo into every widget; it runs from the detail request's onSuccess
     * and needs housing set. Any stored value missing from its option array selects row 0, because
     * checkPos returns 0 when nothing matches.
     */
    private void flashView() {
        //给控件填充数据
        et_title.setText(housing.getzName());
        et_yamonmey.setText(housing.getYj());
        et_zumoney.setText(housing.getZuj());
        et_name.setText(housing.getLxr());
        et_phone.setText(housing.getPhon());
        et_area.setText(housing.getMj());
        mSpHouseRequire.setSelection(checkPos(paymentOptions, housing.getFkyg()));
        sp_decorate.setSelection(checkPos(decorateOptions, housing.getZxcd()));
        sp_step.setSelection(checkPos(floorOptions, housing.getLc()));
        sp_styles.setSelection(checkPos(styleOptions, housing.getStyle()));
        sp_chao.setSelection(checkPos(orientations, housing.getCx()));
        sp_command.setSelection(checkPos(commendOptions, housing.getYq()));
        sp_wo.setSelection(checkPos(places, housing.getWs()));
        sp_cash_style.setSelection(checkPos(cashStyles, housing.getZdzq()));
        // Expects three comma-separated parts, as getHouseInfo builds them. Only the first
        // character of each is looked up, e.g. "2室,1厅,1卫" selects "2", "1" and "1" in houseTypes,
        // so counts must be single characters to match.
        String[] hu = housing.getHx().split(",");
        sp_huhouse.setSelection(checkPos(houseTypes, hu[0].substring(0, 1)));
        sp_ting.setSelection(checkPos(houseTypes, hu[1].substring(0, 1)));
        sp_wei.setSelection(checkPos(houseTypes, hu[2].substring(0, 1)));
        et_describe.setText(housing.getMs());
        mSetHouseAddr.setText(housing.getAddress());
        mEdtHouseAddr.setText(housing.getXxdz());
        edt_total.setText(housing.getGlc());

        // Each stored amenity name sets the flag of the label that equals it after trimming; names
        // not in showthing are ignored, and no flag is cleared here.
        String[] other = housing.getQttj().split(",");
        for (int i = 0; i < other.length; i++) {
            for (int j = 0; j < showthing.length; j++) {
                if (other[i].equals(showthing[j].trim())) {
                    isCheck[j] = true;
                }
            }
            Log.d("log", "" + other[i]);
        }
        // Hands the filled flags back to the adapter so the grid redraws them as checked.
        jhadapter.setDatas(isCheck);

        // The stored list ends with "/", and split drops the trailing empty piece: "a.jpg/b.jpg/"
        // gives two names, copied into imgs[0] and imgs[1]. At most three are copied, and index
        // stays 0, so the next new upload writes slot 0.
        String[] names = housing.getZplj().split("/");
        System.arraycopy(names, 0, imgs, 0, Math.min(names.length, imgs.length));

        getBitmapByUrl(names);

    }

    /**
     * Loads images asynchronously through ImageGetters. The callback receives a map keyed by the
     * same strings, and the name at position i goes into preview slot i. A missing key or a soft
     * reference already cleared leaves that slot unchanged.
     */
    private void getBitmapByUrl(String[] url) {
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < url.length; i++) {
            urls.add(url[i]);
        }
        Log.d("buit", url + "--------------------");
        ImageGetters imageGetters = new ImageGetters(this, new ImageGetters.OnLoaderOvers() {
            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmaps) {
                for (int i = 0; i < url.length; i++) {
                    if (bitmaps.containsKey(url[i])) {
                        Bitmap bitmap = bitmaps.get(url[i]).get();
                        if (bitmap != null) {
                            mImageHouses[i].setImageBitmap(bitmap);
                        }
                    }
                }
            }
        });
        imageGetters.execute(urls);

    }

    /**
     * Linear search by equals; returns the first matching index, or 0 when nothing matches or ss
     * is null. Example: list {"a","b","c"} with "c" gives 2, with "z" gives 0.
     */
    private int checkPos(String[] list, String ss) {
        int i;
        for (i = 0; i < list.length; i++) {
            if (list[i].equals(ss)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * 设置点击出现
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dispatches every click wired in initViews; the first photo slot and the camera button
        // both open the same photo chooser.
        switch (v.getId()) {
            case R.id.ly_turn_house:
                finish();
                break;
//            点击图片就会出现一个popupwindow
            case R.id.image_house0:
                showPopupWindow();


                break;
            case R.id.house_camera:
                showPopupWindow();
                break;



            // The picker is opened with "flag" 2, and its reply is recognised in onActivityResult
            // by RESULT_OK_2 rather than by ADDRESS_REQUEST_CODE.
            case R.id.txt_house_address:
                Intent intent1 = new Intent(this, ProviceActivity.class);
                intent1.putExtra("flag", 2);
                startActivityForResult(intent1, ADDRESS_REQUEST_CODE);
                break;

            // Shows the grid when flag is false and hides it when true, then flips flag so the
            // next tap does the opposite.
            case R.id.bt_showcheckbox:
                if (flag) {
                    btn.setText("隐藏");
                    showGrid.setVisibility(View.GONE);
                } else {
                    showGrid.setVisibility(View.VISIBLE);
                    btn.setText("展开");
                }
                flag = !flag;
                break;


            // A null from getHouseInfo means a validation message was already shown, so nothing is
            // sent. alterHouseInfo performs the same check for edit mode.
            case R.id.btn_house_publish:
                if (flag1 == 1) {
                    alterHouseInfo();
                } else {
                    String houseInfo = getHouseInfo();
                    if (houseInfo != null) {
                        commitHouseInfo(houseInfo);
                    }
                }
                break;
        }
    }

    /**
     * 每一项目的点击
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the tapped amenity and restyles that row's views directly, without telling the
        // adapter. Writing into isCheck is what makes the change reach getHouseInfo.
        itemNameView = (TextView) view.findViewById(R.id.tv_shouThing);
        mCkbHouse = (ImageView) view.findViewById(R.id.ckb_house);
        final boolean cc;
        if (!isCheck[position]) {
            cc = true;

        } else {
            cc = false;
        }
        if (cc) {

            itemNameView.setTextColor(getResources().getColor(R.color.orange));
            mCkbHouse.setImageResource(R.mipmap.ggg);

        } else {

            itemNameView.setTextColor(getResources().getColor(R.color.defaultTextColor));
            mCkbHouse.setImageResource(R.mipmap.www);
        }

        Log.d("ckb", cc + "-===============");
        isCheck[position] = cc;

    }

    /**
     * Sends the listing JSON with userId. The parser keeps only the "success" text; if the reply
     * is not JSON or lacks that key, the CarResult still comes back with no text set.
     */
    private void commitHouseInfo(String houseInfo) {


        LoadManager.getInstance().commitHouses(houseInfo, userId, new ResponseHandler() {
            @Override
            public JsonResult parser(String msg) {
                CarResult result_jj = new CarResult();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String message = jsonObject.getString("success");
                    result_jj.setSuccess(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result_jj;
            }

            @Override
            public void onFailed(String err) {
                Toast.makeText(PublishHouseActivity.this, "网络访问失败", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSuccess(JsonResult jsonResult) {

                CarResult result = (CarResult) jsonResult;
                if (result != null) {
                    // With the shop box ticked, navigation waits for the shop lookup in haveShop
                    // instead of happening here.
                    if (shopCheckBox.isChecked()) {
                        haveShop(result);

                    } else {

                        // Only this exact reply text opens the success screen and finishes. The
                        // server text is toasted in every case, including after finish.
                        if ("亲，申请发布成功".equals(result.getSuccess())) {
                            Intent intent = new Intent(PublishHouseActivity.this, PublishSuccessActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        Toast.makeText(PublishHouseActivity.this, result.getSuccess(), Toast.LENGTH_LONG).show();

                    }

                }
            }

            @Override
            public void onUpdate() {

            }
        });

    }


    /**
     * Asks whether the current user has a shop, reading the user name again from SPUtil. The
     * listing result passed in is acted on only when the reply equals the shop-exists text; the
     * reply text itself is toasted whenever it parsed.
     */
    private void haveShop(final CarResult result) {
        ShopListManager manager = ShopListManager.getInstance(PublishHouseActivity.this);
        String userId = SPUtil.getInstance(this).getName();
        manager.isHaveShop(userId, new ResponseHandler() {
            @Override
            public JsonResult parser(String msg) {
                //需要一个result对象,它的属性用于接收success
                ShopResultLjj shopResultLjj = null;

                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    shopResultLjj = new ShopResultLjj();
                    String success = jsonObject.getString("success");
                    shopResultLjj.setHaveShop(success);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON or lacks "success" yields null, which onSuccess
                    // checks before casting.
                    shopResultLjj = null;
                }
                return shopResultLjj;
            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                if (jsonResult != null) {
                    ShopResultLjj result1 = (ShopResultLjj) jsonResult;
                    if (result1 != null) {
                        if ("店铺存在".equals(result1.isHaveShop())) {
                            if ("亲，申请发布成功".equals(result.getSuccess())) {
                                Intent intent = new Intent(PublishHouseActivity.this, PublishSuccessActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            Toast.makeText(PublishHouseActivity.this, result.getSuccess(), Toast.LENGTH_SHORT).show();

                        }
                        Toast.makeText(PublishHouseActivity.this, result1.isHaveShop(), Toast.LENGTH_SHORT).show();



                    }

                }

            }

            @Override
            public void onUpdate() {

            }
        });

    }

    /**
     * Edit path: the same form JSON, carrying "id" and mark1, goes to alterHouse. The screen
     * finishes only when the reply equals the fixed edit-success text, and that text is toasted
     * either way.
     */
    private void alterHouseInfo() {
        String houseInfo = getHouseInfo();
        // getHouseInfo has already shown the reason when it returns null, and nothing is sent.
        if (houseInfo == null) return;
        LoadManager.getInstance().alterHouse(houseInfo, new ResponseHandler() {
            @Override
            public JsonResult parser(String msg) {
                CarResult alterResult = new CarResult();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    alterResult.setSuccess(jsonObject.getString("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("MARK", "result==" + alterResult.getSuccess());
                return alterResult;
            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                if (jsonResult != null) {
                    CarResult result = (CarResult) jsonResult;
                    if (result != null) {
                        Toast.makeText(PublishHouseActivity.this, result.getSuccess(), Toast.LENGTH_LONG).show();


                        if ("修改成功".equals(result.getSuccess())) {
                            finish();

                        }

                    }
                }
            }

            @Override
            public void onUpdate() {

            }
        });
    }

    /**
     * Fetches the stored listing by spid and maps its "housing" object onto HouseInfo. Any absent
     * key throws JSONException and the whole result becomes null.
     */
    private void searchHouseInfo() {

        HouseManager manager = HouseManager.getInstance(this);
        manager.getHouseDetail(spid, new ResponseHandler() {
            @Override
            public JsonResult parser(String msg) {
                HouseInfo info = null;
                try {
                    JSONObject hh = new JSONObject(msg);
                    JSONObject housing = hh.getJSONObject("housing");
                    info = new HouseInfo();
                    info.setCx(housing.getString("cx"));
                    // The server key here is "fkyq" while the setter is setFkyg; likewise "fjqt"
                    // feeds setQttj below.
                    info.setFkyg(housing.getString("fkyq"));
                    info.setGlc(housing.getString("glc"));
                    info.setHx(housing.getString("hx"));
                    info.setId(housing.getString("id"));
                    info.setLc(housing.getString("lc"));
                    info.setLxr(housing.getString("lxr"));
                    info.setMj(housing.getString("mj"));
                    info.setPhon(housing.getString("phon"));
                    info.setQttj(housing.getString("fjqt"));
                    info.setStyle(housing.getString("style"));
                    info.setWs(housing.getString("ws"));
                    info.setYj(housing.getString("yj"));
                    info.setYq(housing.getString("yq"));
                    info.setZuj(housing.getString("zuj"));
                    info.setzName(housing.getString("z_name"));
                    info.setZdzq(housing.getString("zdzq"));
                    info.setZxcd(housing.getString("zxcd"));
                    info.setAddress(housing.getString("address"));
                    info.setXxdz(housing.getString("xxdz"));
                    info.setMs(housing.getString("ms"));
                    info.setZplj(housing.getString("zplj"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    info = null;
                }
                return info;
            }

            @Override
            public void onFailed(String err) {

            }

            // flashView runs before address is copied, and it dereferences housing, so it relies
            // on a parsed result.
            @Override
            public void onSuccess(JsonResult jsonResult) {
                housing = (HouseInfo) jsonResult;
                flashView();
                address = housing.getAddress();

            }

            @Override
            public void onUpdate() {

            }
        });

    }

    /**
     * Reads every field, validates them in one fixed order and toasts only the first failure,
     * returning null. When all pass it returns the JSON text used for both new listings and edits.
     */
    private String getHouseInfo() {
        String title = et_title.getText().toString().trim();
        String rent = et_zumoney.getText().toString().trim();
        String cash = et_yamonmey.getText().toString().trim();

        String shi = sp_huhouse.getSelectedItem().toString().trim();
        String wei = sp_wei.getSelectedItem().toString().trim();
        String ting = sp_ting.getSelectedItem().toString().trim();
        // Joins the three spinner values with their unit characters, e.g. "2", "1" and "1" give
        // "2室,1厅,1卫"; flashView splits this same format on commas.
        String houseType = shi+"室"+","+ting+"厅"+","+wei+"卫";
        String area = et_area.getText().toString().trim();
        String bedroom = sp_wo.getSelectedItem().toString().trim();
        String orientation = sp_chao.getSelectedItem().toString().trim();
        String style = sp_styles.getSelectedItem().toString().trim();
        String require = sp_command.getSelectedItem().toString().trim();
        String decorate = sp_decorate.getSelectedItem().toString().trim();
        String houseCashStyle = sp_cash_style.getSelectedItem().toString().trim();
        String totalFloor = edt_total.getText().toString().trim();
        String payment = mSpHouseRequire.getSelectedItem().toString().trim();
        String address = mSetHouseAddr.getText().toString().trim();
        Log.d("MARK", "address==" + address);
        String detailaddr = mEdtHouseAddr.getText().toString().trim();
        String contacts = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String floor = sp_step.getSelectedItem().toString().trim();
        String describe = et_describe.getText().toString().trim();

        // Read by fixed index, so the position of each label in showthing decides which JSON key
        // receives which flag.
        boolean broadband = isCheck[0];
        boolean tv = isCheck[1];
        boolean sofa = isCheck[2];
        boolean washer = isCheck[3];
        boolean bed = isCheck[4];
        boolean fridge = isCheck[5];
        boolean conditioner = isCheck[6];
        boolean heater = isCheck[7];
        boolean wardrobe = isCheck[8];
        boolean heating = isCheck[9];

        for (int i = 0; i < isCheck.length; i++) {
            Log.d("log", isCheck[i] + "----------");
        }
        // Joins non-empty names, each followed by "/": {"a.jpg", null, "c.jpg"} gives
        // "a.jpg/c.jpg/". An empty result means no photo, which fails validation.
        String ss1 = "";
        for (int i = 0; i < imgs.length; i++) {
            if (!TextUtils.isEmpty(imgs[i])) {
                ss1 = ss1 + (imgs[i]) + "/";
            }
        }

        Log.d("ss", "=====" + ss1);


        // Money format: 0 or a number of up to ten digits without a leading zero, plus an optional
        // one- or two-digit fraction. "12.5" and "0.99" pass; "012" and "1.234" fail. Area uses
        // the same pattern.
        Pattern pz = Pattern.compile("^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$");
        Matcher mz = pz.matcher(rent);

        Pattern py = Pattern.compile("^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$");
        Matcher my = py.matcher(cash);

        // Eleven digits starting with 13x, 15x other than 154, 176 to 178, or 18x; [^4\D] means
        // any digit except 4.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4\\D])|(17[6-8])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(phone);

        // Either only characters from the CJK range, or lowercase ASCII words each followed by at
        // most one space; capital letters or digits fail.
        Pattern pattern = Pattern.compile("^([\\u4e00-\\u9fa5]+|([a-z]+\\s?)+)$");
        Matcher namePattern = pattern.matcher(contacts);

        Pattern pa = Pattern.compile("^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$");
        Matcher ma = pa.matcher(area);

        // Total floors: a positive integer of up to ten digits with no leading zero, checked
        // before it is parsed.
        Pattern floorp = Pattern.compile("^(([1-9]\\d{0,9}))");
        Matcher mp = floorp.matcher(totalFloor);

        // Checks run in this order: title, phone, contact, rent, deposit, area present, total
        // floors, floor within total, area format, campus, description, photos. Reordering changes
        // which message appears first.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_LONG).show();
        } else if (!m.matches()) {
            Toast.makeText(this, "请正确输入联系电话", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(contacts)) {
            Toast.makeText(this, "联系人不能为空", Toast.LENGTH_LONG).show();
        } else if (!namePattern.matches()) {
            Toast.makeText(this, "请输入正确的姓名", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(rent) || !mz.matches()) {
            Toast.makeText(this, "请检查租金", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(cash) || !my.matches()) {
            Toast.makeText(this, "请检查押金", Toast.LENGTH_LONG).show();

        } else if (TextUtils.isEmpty(area)) {
            Toast.makeText(this, "面积不能为空", Toast.LENGTH_LONG).show();

        } else if (TextUtils.isEmpty(totalFloor) || !mp.matches()) {
            Toast.makeText(this, "请输入正确的楼层", Toast.LENGTH_LONG).show();
        } else if ((checkPos(floorOptions, floor) + 1) > Integer.parseInt(totalFloor)) {
            Toast.makeText(this, "请输入正确的楼层", Toast.LENGTH_LONG).show();
        } else if (!ma.matches()) {
            Toast.makeText(this, "请输入正确的房子面积", Toast.LENGTH_LONG).show();

        } else if ("请选择所在校区".equals(address)) {
            Toast.makeText(this, "请选择校区", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(describe)) {
            Toast.makeText(this, "商品介绍不能为空", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(ss1) || "".equals(ss1)) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_LONG).show();
        } else {

            // Edit mode adds "id" and mark1 with a fixed "isBus" text; a new listing sends mark
            // and the checkbox state as a boolean. All other keys are the same in both modes.
            JSONObject jsonObject = new JSONObject();
            boolean isBus = shopCheckBox.isChecked();
            try {
                if (flag1 == 1) {
                    jsonObject.put("id", spid);
                    jsonObject.put("mark", mark1);
                    jsonObject.put("isBus", "不要了");
                } else {
                    jsonObject.put("mark", mark);
                    jsonObject.put("isBus", isBus);
                }
                jsonObject.put("name", ss1);
                jsonObject.put("title", title);
                jsonObject.put("rent", rent);
                jsonObject.put("cash", cash);
                jsonObject.put("houseType", houseType);
                jsonObject.put("area", area);
                jsonObject.put("bedroom", bedroom);
                jsonObject.put("orientation", orientation);
                jsonObject.put("style", style);
                jsonObject.put("require", require);
                jsonObject.put("decorate", decorate);
                jsonObject.put("houseCashStyle", houseCashStyle);
                jsonObject.put("floor", floor);
                jsonObject.put("totalFloor", totalFloor);
                jsonObject.put("payment", payment);
                jsonObject.put("address", address);
                jsonObject.put("detailaddr", detailaddr);
                jsonObject.put("contacts", contacts);
                jsonObject.put("phone", phone);
                jsonObject.put("describe", describe);
                jsonObject.put("broadband", broadband);
                jsonObject.put("tv", tv);
                jsonObject.put("sofa", sofa);
                jsonObject.put("washer", washer);
                jsonObject.put("bed", bed);
                jsonObject.put("fridge", fridge);
                jsonObject.put("conditioner", conditioner);
                jsonObject.put("heater", heater);
                jsonObject.put("wardrobe", wardrobe);
                jsonObject.put("heating", heating);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
        return null;
    }


    /**
     * Builds a bottom popup with camera, album and cancel actions. Each action dismisses the popup
     * first; mImageHouse0 only supplies the window to attach to.
     */
    private void showPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.camera_photo_info, null);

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

        pop.showAtLocation(mImageHouse0, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Name of the image awaiting upload. selectPhoto and takePhoto set it, uploadImg sends it, and
     * the upload parser moves it into imgs and clears it.
     */
    private String imgname;

    //从相册选择图片
    private void selectPhoto() {
        // The pick intent carries crop extras and EXTRA_OUTPUT, asking the picker for a 1:1, 400
        // by 400 image written to picFile. onActivityResult then reads that file through uri.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The timestamp is precise to the second, so two photos chosen within the same second
        // share a file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String time = dateFormat.format(new Date(System.currentTimeMillis()));
        imgname = "img" + time + ".jpg";
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zubaImage/";
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        picFile = new File(filePath, imgname);
        uri = Uri.fromFile(picFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        startActivityForResult(intent, SELECT_PHOTO_REQUEST_CODE);
    }

    //拍照
    private void takePhoto() {

        // The camera writes its full image to takePhotoFile through uri1. onActivityResult then
        // starts the crop on that file before encoding.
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

    /*传给服务器图片时需要将图片转换为 BASE64的格式*/
    private String uriToBase64(Uri uri) {
        // Decodes the full image, re-encodes it as JPEG at quality 100 and Base64-encodes the
        // bytes; the DEFAULT flag inserts line breaks. Any exception, or a null uri, returns null,
        // and callers then skip the preview and the upload.
        if (uri != null){
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
                byte[] bytes = bStream.toByteArray();
                return Base64.encodeToString(bytes,Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    private ProgressDialog dialog;


    /**
     * Shows a cancelable progress dialog and uploads the encoded image under imgname. The dialog
     * field is what onKeyDown and onFailed use to tell that an upload is running.
     */
    public void uploadImg(String ss1) {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在上传...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();

        ImageManager manager = ImageManager.getInstance(this);

        manager.uploadImg(ss1, imgname, new ResponseHandler() {
            @Override
            public JsonResult parser(String msg) {
                Log.d("MARK", "PARSE==" + msg);
                // The slot follows the number of handled replies: the fourth reply (index 3)
                // writes imgs[0], matching the preview slot chosen by count1 while every upload
                // succeeds.
                imgs[index % 3] = imgname;
                imgname = null;
                index++;
                return null;
            }

            @Override
            public void onFailed(String err) {
                Log.d("MARK", "FAILED==");
                if (dialog != null) {
                    dialog.cancel();
                }
                // Every reply lands here, as the parser returns null; the parser clears imgname only
                // on a 200 reply, so a name still set means the upload failed.
                Toast.makeText(PublishHouseActivity.this, imgname == null ? "上传成功" : "上传失败", Toast.LENGTH_LONG).show();
                dialog = null;
                // Removes the local copy once the upload finishes. picFile is checked first, so
                // after a gallery upload an older camera file is left in place.
                if (picFile != null && picFile.exists()) {
                    picFile.delete();
                } else if (takePhotoFile != null && takePhotoFile.exists()) {
                    takePhotoFile.delete();

                }
            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                // Nothing is done here; the stored name and the user message are handled in the
                // parser and onFailed.
                Log.d("MARK", "address==");
            }

            @Override
            public void onUpdate() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while an upload dialog is showing cancels it and reports failure. Returning true
        // for every key consumes all key presses, so back never closes the screen; leaving goes
        // through the lyTurn row.
        if (keyCode == KeyEvent.KEYCODE_BACK && dialog != null) {
            dialog.cancel();
            dialog = null;
            Toast.makeText(PublishHouseActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results carry photos; cancelled pickers fall through with nothing
        // changed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_PHOTO_REQUEST_CODE:
                    String ss = uriToBase64(uri);
                    if (ss != null){
                        // The new photo takes the next preview slot, and the camera button and
                        // photo count are hidden once any photo is shown.
                        mImageHouses[count1 % 3].setImageURI(uri);
                        camera.setVisibility(View.GONE);
                        photoCount.setVisibility(View.GONE);
                        count1++;
                        uploadImg(ss);
                    }
                    break;
                // The camera result arrives under this code because takePhoto starts the capture
                // with TAKE_PHOTO_REQUEST_CODE. The captured file goes on to the crop screen and is
                // not shown yet.
                case TAKE_PHOTO_REQUEST_CODE:
                    startPhotoZoom();
                    break;
                case CUT_PHOTO_REQUEST_CODE:

                    // The cropped camera image is read back from uri1, the file the crop wrote
                    // over.
                    String ss1 = uriToBase64(uri1);
                    if (ss1 != null){
                        mImageHouses[count1 % 3].setImageURI(uri1);
                        camera.setVisibility(View.GONE);
                        photoCount.setVisibility(View.GONE);
                        count1++;
                        uploadImg(ss1);
                    }
                    break;
                default:
                    break;
            }


        }
        // Checked for every request code; the reply must carry an "address" extra, which becomes
        // the campus label read by getHouseInfo.
        if (resultCode == RESULT_OK_2) {
            address = data.getStringExtra("address").toString();
            mSetHouseAddr.setText(address);
            Log.d("MARK", "address==" + address);
        }
    }


    /**
     * Sends the captured photo to the system crop action with a 1:1 ratio, and the result is
     * written back over uri1. Its reply returns under CUT_PHOTO_REQUEST_CODE.
     */
    private void startPhotoZoom() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri1, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
        startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
    }


    /**
     * Opens the given activity class and closes this one, so back does not return to the form.
     */
    protected void toActivity(Class clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
        finish();
    }


}
