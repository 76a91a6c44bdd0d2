/*
 * Lets the user publish a car listing or edit an existing one: it collects form fields, option
 * checkboxes and up to three photos, then sends them to the server as one JSON string. onCreate
 * runs initData, which reads the intent extras and builds the option lists, and then initView,
 * which wires the widgets. When the "flag" extra is 2, searchCarInfo loads the stored car and
 * flashView fills the form, and the button submits through alterCarInfo; otherwise it submits
 * through commitPublish. Each photo is picked or taken, written to external storage,
 * Base64-encoded and uploaded at once, and its file name goes into a three-slot ring in imgs that
 * sendInfo later joins into the "name" field.
 */
package com.obvitix.ztxschool.ui.issue.car;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.goods.car.CarDetailAdapter;
import com.obvitix.ztxschool.ui.home.ImageManager;
import com.obvitix.ztxschool.ui.home.car.CarInfo;
import com.obvitix.ztxschool.ui.home.car.CarManager;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.issue.ProviceActivity;
import com.obvitix.ztxschool.ui.issue.PublishSuccessActivity;
import com.obvitix.ztxschool.ui.issue.loaderutil.LoadManager;
import com.obvitix.ztxschool.ui.shop.ShopListManager;
import com.obvitix.ztxschool.ui.shop.ShopResultLjj;
import com.obvitix.ztxschool.ui.util.BitmapUtil;
import com.obvitix.ztxschool.ui.util.ImageGetters;
import com.obvitix.ztxschool.ui.util.SPUtil;
import com.obvitix.ztxschool.ui.view.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishCarActivity extends Activity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, AdapterView.OnItemClickListener {
    private LayoutInflater inflater;
    private LinearLayout lyTurn;
    private CheckBox mCbxIsBus;
    private EditText mEdtCarName;
    private ImageButton mCarCamera;
    private ImageView mImageCar0;
    private ImageView mImageCar1;
    private ImageView mImageCar2;
    private TextView mPhotoNum;
    private ImageView[] mImageCars;
    private Spinner mSpColor;
    private TextView mCarTime;
    private LinearLayout mCarIsBus;
    private LinearLayout mSelectTime;
    private EditText mEdtDistance;
    private LinearLayout mSelectDesk;
    private TextView mSetDesk;
    private EditText mLimitWeight;
    private EditText mRentMoney;
    private EditText mCashMoney;
    private EditText mEdtCarContact;
    private EditText mCarPhone;
    private TextView mTxtChooseAddress;
    private EditText mEdtDetailAddr;
    private EditText mEdtDescribe;
    private LinearLayout mSelectAddress;
    private MyGridView mCarList;
    private TextView mTouchHint;
    private Spinner mCarCashStyle;
    private Spinner mCarGearType;
    private Spinner mCarPayRequire;
    private Button mBtnCarPublish;
    private CarDetailAdapter infoAdapter;
    private ArrayList<ImageView> images;
    private ArrayList<String> spinnerColor;
    private String[] styles;
    private String[] color;
    private ArrayList<String> carPayRequire;
    /**
     * One flag per entry of styles, by the same index; CarDetailAdapter receives this same array,
     * so toggles made here and by flashView are what sendInfo reads.
     */
    private boolean isCheck[];
    private ImageView mCkbCar;
    private TextView mTxtOther;
    /**
     * Starts false, so the first tap on the hint shows the option grid; each tap then flips it.
     */
    private boolean flag1;
    /**
     * Output file URI for a gallery pick; onActivityResult reads the image back from this URI, not
     * from the returned intent data.
     */
    private Uri uri;
    /**
     * Output file URI for a camera shot; the crop step reads from and writes back to this same
     * URI.
     */
    private Uri uri1;
    private int carDesk;
    /**
     * Request codes for the three image intents; TAKE_PHOTO leads on to CUT_PHOTO, and only
     * SELECT_PHOTO and CUT_PHOTO results are uploaded.
     */
    public static final int SELECT_PHOTO_REQUEST_CODE = 1;
    public static final int CUT_PHOTO_REQUEST_CODE = 2;

    public static final int TAKE_PHOTO_REQUEST_CODE = 3;
    /**
     * Result codes returned by the child pickers: 1 from the address picker, 6 from the seat
     * picker. They are compared with resultCode, not requestCode.
     */
    public static final int RESULT_OK_1 = 1;
    public static final int RESULT_OK_6 = 6;
    int count;
    /**
     * Counts photos shown so far; taken modulo 3, it picks the next image view, so a fourth photo
     * replaces the first.
     */
    private int count1;
    /**
     * The upload progress dialog; non-null only while an upload is running, which onKeyDown uses
     * to tell whether one is in progress.
     */
    private ProgressDialog dialog;
    /**
     * Local copies of the last camera shot and gallery pick; the upload callback deletes one of
     * them once the request has finished.
     */
    private File takePhotoFile;
    private File picFile;
    private String userId;
    private String address;
    /**
     * Car loaded in edit mode; flashView reads every form value from it.
     */
    private CarInfo car;

    /**
     * initData must run before initView, since initView builds adapters from spinnerColor, styles
     * and isCheck, and branches on flag.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_car);
        initData();
        initView();

    }

    private String[] yjfss;
    private String[] dwlx;
    private String[] fkyq;
    /**
     * Server-side names of the uploaded photos, filled in upload order by the upload parser and,
     * in edit mode, from the stored path list.
     */
    private String[] imgs;
    /**
     * Next slot in imgs, taken modulo 3 and increased once per upload reply.
     */
    private int index;
    /**
     * Name of the photo currently in flight. selectPhoto and takePhoto set it and the upload
     * parser clears it, so a new photo should not start before the last upload has answered.
     */
    private String imgname;
    /**
     * 2 means edit mode, where spid names the car to load and update; any other value, 0 by
     * default, means a new listing.
     */
    private int flag;
    private String spid;
    /**
     * mark goes into a new listing's JSON and mark1 into an edited one's.
     */
    private String mark;
    private String mark1;

    /**
     * Prepares all data that initView and flashView need: the dropdown string arrays, the intent
     * extras, the user id and the three-slot photo array.
     */
    private void initData() {
        imgs = new String[3];
        yjfss = getResources().getStringArray(R.array.cash_style);
        dwlx = getResources().getStringArray(R.array.gear_type);
        fkyq = getResources().getStringArray(R.array.pay_require);
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        spid = intent.getStringExtra("spid");
        mark = intent.getStringExtra("mark");
        mark1 = intent.getStringExtra("mark1");
        SPUtil instance = SPUtil.getInstance(this);
        userId = instance.getName();
        Log.d("MARK","userId=="+spid);
        // Order matters: sendInfo maps index 0 to autoIns through index 7 to airBag, and flashView
        // matches server tags against these texts.
        styles = new String[]{"车险", "事故", "证件", "记录仪", "GPS", "车载", "空调", "气囊"};
        spinnerColor = new ArrayList<>();
        color = new String[]{"红", "黄", "黑", "白", "蓝", "灰", "绿", "紫", "金", "橙", "棕", "青", "米", "银"};
        for (int j = 0; j < color.length; j++) {
            spinnerColor.add(color[j]);
        }
        carPayRequire = new ArrayList<>();
        String[] str = getResources().getStringArray(R.array.pay_require);
        for (int j = 0; j < str.length; j++) {
            carPayRequire.add(str[j]);
        }
        // Eight flags, one per entry of styles; all start false.
        isCheck = new boolean[8];
    }

    /**
     * Fetches the car named by spid and, on success, stores it and fills the form through
     * flashView.
     */
    private void searchCarInfo() {
        CarManager carManager = CarManager.getInstance(this);
        carManager.getCarInfo(spid, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                CarInfo carInfo = (CarInfo) jsonResult;
                car = carInfo;
                address = carInfo.getAddress();
                flashView();
            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public void onUpdate() {

            }

            // Every key read here is required; if any is missing, getString throws, and the parser
            // returns null in place of a CarInfo. Note that the form's "other options" value comes
            // from the "qcqt" key.
            @Override
            public JsonResult parser(String msg) {
                CarInfo carInfo = null;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject car = jsonObject.getJSONObject("car");
                    carInfo = new CarInfo();
                    carInfo.setId(car.getString("id"));
                    carInfo.setzName(car.getString("z_name"));
                    carInfo.setLxr(car.getString("lxr"));
                    carInfo.setPhon(car.getString("phon"));
                    carInfo.setZuj(car.getString("zuj"));
                    carInfo.setYj(car.getString("yj"));
                    carInfo.setFkyq(car.getString("fkyq"));
                    carInfo.setColor(car.getString("color"));
                    carInfo.setZdzq(car.getString("zdzq"));
                    carInfo.setSpsj(car.getString("spsj"));
                    carInfo.setXslc(car.getString("xslc"));
                    carInfo.setQcxz(car.getString("qcxz"));
                    carInfo.setQttj(car.getString("qcqt"));
                    carInfo.setSeatNum(car.getString("zw"));
                    carInfo.setMs(car.getString("ms"));
                    carInfo.setXxdz(car.getString("xxdz"));
                    carInfo.setAddress(car.getString("address"));
                    carInfo.setZdsd(car.getString("zdsd"));
                    carInfo.setZplj(car.getString("zplj"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    carInfo = null;
                }
                return carInfo;
            }
        });
    }

    /**
     * Looks up and wires every widget, fills the color and payment dropdowns, and sets up the edit
     * or publish mode from flag.
     */
    private void initView() {
        lyTurn = (LinearLayout) findViewById(R.id.ly_turn_car);
        lyTurn.setOnClickListener(this);
        mEdtCarName = (EditText) findViewById(R.id.edt_car_name);
        mCarCamera = (ImageButton) findViewById(R.id.car_camera);
        mCarCamera.setOnClickListener(this);
        mImageCar0 = (ImageView) findViewById(R.id.image_car0);
        mImageCar0.setOnClickListener(this);
        mImageCar1 = (ImageView) findViewById(R.id.image_car1);
        mImageCar2 = (ImageView) findViewById(R.id.image_car2);
        mPhotoNum = (TextView) findViewById(R.id.photo_num);
        // Display slots for the three photos, indexed by count1 % 3 for new photos and by position
        // for loaded ones.
        mImageCars = new ImageView[]{mImageCar0, mImageCar1, mImageCar2};
        mSpColor = (Spinner) findViewById(R.id.sp_color);
        ArrayAdapter<String> colors = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerColor);
        colors.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        mSpColor.setPrompt("颜色");
        mSpColor.setAdapter(colors);
        mCarTime = (TextView) findViewById(R.id.car_time);
        mCarIsBus = (LinearLayout) findViewById(R.id.car_is_bus);
        mSelectTime = (LinearLayout) findViewById(R.id.select_time);
        mSelectTime.setOnClickListener(this);
        mEdtDistance = (EditText) findViewById(R.id.edt_distance);
        mSelectDesk = (LinearLayout) findViewById(R.id.select_desk);
        mSelectDesk.setOnClickListener(this);
        mSetDesk = (TextView) findViewById(R.id.set_desk);
        mLimitWeight = (EditText) findViewById(R.id.limit_weight);
        mRentMoney = (EditText) findViewById(R.id.rent_money);
        mCashMoney = (EditText) findViewById(R.id.cash_money);
        mCarPhone = (EditText) findViewById(R.id.car_phone);
        mEdtCarContact = (EditText) findViewById(R.id.edt_car_contact);
        mCbxIsBus = (CheckBox) findViewById(R.id.cbx_is_bus);
        mEdtDescribe = (EditText) findViewById(R.id.edt_describe);
        mSelectAddress = (LinearLayout) findViewById(R.id.select_address);
        mSelectAddress.setOnClickListener(this);
        mTxtChooseAddress = (TextView) findViewById(R.id.txt_check_address);
        mEdtDetailAddr = (EditText) findViewById(R.id.edt_detail_addr);
        mCarList = (MyGridView) findViewById(R.id.car_list);
        // The adapter holds a reference to isCheck, so later changes to the array appear once the
        // grid is redrawn.
        infoAdapter = new CarDetailAdapter(this, styles, isCheck);
        mCarList.setAdapter(infoAdapter);
        mCarList.setOnItemClickListener(this);
        mTouchHint = (TextView) findViewById(R.id.touch_hint);
        mTouchHint.setOnClickListener(this);
        mCbxIsBus = (CheckBox) findViewById(R.id.cbx_is_bus);
        mCarGearType = (Spinner) findViewById(R.id.car_gear_type);
        mCarCashStyle = (Spinner) findViewById(R.id.car_cash_style);
        mCarPayRequire = (Spinner) findViewById(R.id.car_pay_require);
        ArrayAdapter<String> pay = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, carPayRequire);
        pay.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        mCarPayRequire.setPrompt("付款要求");
        mCarPayRequire.setAdapter(pay);
        mBtnCarPublish = (Button) findViewById(R.id.btn_car_publish);
        mBtnCarPublish.setOnClickListener(this);
        // Edit mode loads the stored car asynchronously, so until the reply arrives the form stays
        // as initView left it. The bus option row is hidden because an edit always sends a fixed
        // isBus value.
        if (flag == 2) {
            searchCarInfo();
            mCarIsBus.setVisibility(View.INVISIBLE);
            mBtnCarPublish.setText("修改");
        } else {
            mBtnCarPublish.setText("发布");
            mCarIsBus.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Copies the loaded car into the form. Each dropdown index is found with checkPos against its
     * resource array, so those arrays must list their items in the same order as the spinners.
     */
    private void flashView() {
        mEdtCarName.setText(car.getzName());
        mEdtCarContact.setText(car.getLxr());
        mCarPhone.setText(car.getPhon());
        mCarPayRequire.setSelection(checkPos(fkyq, car.getFkyq()));
        mSpColor.setSelection(checkPos(color, car.getColor()));
        mCarGearType.setSelection(checkPos(dwlx, car.getZdsd()));
        mCarCashStyle.setSelection(checkPos(yjfss, car.getZdzq()));
        mRentMoney.setText(car.getZuj());
        mCashMoney.setText(car.getYj());
        mCarTime.setText(car.getSpsj());
        mEdtDistance.setText(car.getXslc());
        mSetDesk.setText(car.getSeatNum());
        mLimitWeight.setText(car.getQcxz());
        String qttj = car.getQttj();
        // The stored options are a comma-separated list of tag texts; each tag equal to a trimmed
        // entry of styles sets that flag. For example, "GPS,空调" sets isCheck[4] and isCheck[6].
        // Flags are only ever set here, never cleared.
        String[] other = qttj.split(",");
        for (int i = 0; i < other.length; i++) {
            for (int j = 0; j < styles.length; j++) {
                if (other[i].equals(styles[j].trim())) {
                    isCheck[j] = true;
                }
            }
            Log.d("log", "" + other[i]);
        }
        // In edit mode the stored names fill the first slots of imgs, one per "/" segment.
        // String.split drops trailing empty segments, so "a/b/" yields two entries.
        String[] names = car.getZplj().split("/");
        System.arraycopy(names, 0, imgs, 0, Math.min(names.length, imgs.length));
        getBitmapByUrl(names);
        infoAdapter.setDatas(isCheck);
        mEdtDescribe.setText(car.getMs());
        mTxtChooseAddress.setText(car.getAddress());
        mEdtDetailAddr.setText(car.getXxdz());
    }

    /**
     * Loads the stored photos asynchronously. In the callback, the bitmap for url[i] goes into
     * image view i as a rounded bitmap, so the order of the path list decides which slot each
     * photo fills. Entries not in the result map, or whose soft reference has been cleared, leave
     * their view unchanged.
     */
    private void getBitmapByUrl(final String[] url) {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < url.length; i++) {
            urls.add( url[i]);
        }
        Log.d("buit", url + "--------------------");
        ImageGetters imageGetters = new ImageGetters(this, new ImageGetters.OnLoaderOvers() {
            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmaps) {
                for (int i = 0; i < url.length; i++) {
                    if (bitmaps.containsKey(url[i])) {
                        Bitmap bitmap = bitmaps.get(url[i]).get();
                        if (bitmap!=null){
                            mImageCars[i].setImageBitmap(BitmapUtil.getInstance().toRoundBitmap(bitmap));
                        }
                    }
                }
            }
        });
        imageGetters.execute(urls);
    }

    /**
     * Returns the index of the first entry equal to ss, or 0 when no entry matches or ss is null,
     * so an unknown stored value selects the first item.
     */
    private int checkPos(String[] list, String ss) {
        for (int i = 0; i < list.length; i++) {
            if (list[i].equals(ss)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sends the edited car JSON, shows the server's reply text, and closes the screen only when
     * that text is exactly "修改成功".
     */
    private void alterCarInfo(String s) {
        LoadManager loadManager = LoadManager.getInstance();
        loadManager.alterCar(s, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                if (jsonResult != null) {
                    CarResult carResult = (CarResult) jsonResult;
                    if (carResult != null) {
                        Toast.makeText(PublishCarActivity.this, carResult.getSuccess(), Toast.LENGTH_LONG).show();
                        if ("修改成功".equals(carResult.getSuccess())) {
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

            // If the reply is not JSON or has no "success" key, the result comes back with no
            // success text, and the activity stays open.
            @Override
            public JsonResult parser(String msg) {
                CarResult carResult = new CarResult();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    carResult.setSuccess(jsonObject.getString("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("MARK", "result==" + carResult.getSuccess());
                return carResult;
            }
        });
    }

    /**
     * Dispatches all click listeners set in initView; the camera button and the first photo slot
     * both open the photo source popup.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_turn_car:
                finish();
                break;
            case R.id.car_camera:
                showPopupWindow();
                break;
            case R.id.image_car0:
                showPopupWindow();
                break;
            case R.id.select_time:
                showDateDailog();
                break;
            // Seat and address pickers return their values through onActivityResult by result
            // codes 6 and 1.
            case R.id.select_desk:
                Intent intent2 = new Intent(this, SelectInfoActivity.class);
                startActivityForResult(intent2, RESULT_OK_6);
                break;
            case R.id.select_address:
                Intent intent1 = new Intent(this, ProviceActivity.class);
                intent1.putExtra("flag", 1);
                startActivityForResult(intent1, 4);
                break;
            case R.id.touch_hint:
                if (flag1) {
                    mCarList.setVisibility(View.GONE);
                    mTouchHint.setText("隐藏");
                } else {
                    mCarList.setVisibility(View.VISIBLE);
                    mTouchHint.setText("展开");
                }
                flag1 = (flag1) ? false : true;
                break;
            // sendInfo shows its own message and returns null when a field fails validation. In
            // either mode a null then also shows the generic error toast below, because the edit
            // branch is taken only for a non-null payload.
            case R.id.btn_car_publish:
                String s = sendInfo();
                if (flag == 2 && s != null) {
                    alterCarInfo(s);
                    break;
                }
                if (s != null) {
                    commitPublish(s);
                } else {
                    Toast.makeText(this, "信息输入有误，请仔细检查", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Submits a new listing for userId. If the bus box is checked, the outcome is passed to
     * haveShop; otherwise the success screen opens only when the reply text is exactly "亲，申请发布成功",
     * and the reply is shown as a toast either way.
     */
    private void commitPublish(String JsonData) {
        LoadManager loadManager = LoadManager.getInstance();
        loadManager.commit(JsonData, userId, new ResponseHandler() {

            @Override
            public void onSuccess(JsonResult jsonResult) {
                CarResult carResult = (CarResult) jsonResult;
                if (carResult != null) {
                    if (mCbxIsBus.isChecked()) {
                        haveShop(carResult);
                    } else {
                        if ("亲，申请发布成功".equals(carResult.getSuccess())) {
                            Intent intent = new Intent(PublishCarActivity.this, PublishSuccessActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        Toast.makeText(PublishCarActivity.this, carResult.getSuccess(), Toast.LENGTH_LONG).show();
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
                CarResult carResult = new CarResult();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    carResult.setSuccess(jsonObject.getString("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return carResult;
            }
        });
    }

    /**
     * Asks whether the user has a shop. Only when the reply is "店铺存在" and the publish reply was
     * the exact success text does the success screen open; if no shop exists, the server's message
     * is shown instead.
     */
    private void haveShop(final CarResult carResult) {
        final ShopListManager listManager = ShopListManager.getInstance(this);
        String userId = SPUtil.getInstance(this).getName();
        listManager.isHaveShop(userId, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                if (jsonResult != null) {
                    ShopResultLjj result1 = (ShopResultLjj) jsonResult;
                    if (result1 != null) {
                        if ("店铺存在".equals(result1.isHaveShop())) {
                            if ("亲，申请发布成功".equals(carResult.getSuccess())) {
                                Intent intent = new Intent(PublishCarActivity.this, PublishSuccessActivity.class);
                                startActivity(intent);
                                Toast.makeText(PublishCarActivity.this, "" + carResult.getSuccess(), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            Toast.makeText(PublishCarActivity.this, "" + result1.isHaveShop(), Toast.LENGTH_SHORT).show();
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

            // Returns null when the reply is not JSON or has no "success" key, so onSuccess then
            // does nothing.
            @Override
            public JsonResult parser(String msg) {
                ShopResultLjj resultLjj = null;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    resultLjj = new ShopResultLjj();
                    resultLjj.setHaveShop(jsonObject.getString("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultLjj = null;
                }
                return resultLjj;
            }
        });
    }

    /**
     * Reads and checks the form and returns the JSON payload, or null after showing the first
     * failing check's message. Checks run in a fixed order, so only the first problem is reported.
     */
    public String sendInfo() {
        // Rebinds a new adapter to the same isCheck array, so the grid redraws from the current
        // flags.
        infoAdapter = new CarDetailAdapter(this, styles, isCheck);
        mCarList.setAdapter(infoAdapter);
        String title = mEdtCarName.getText().toString().trim();
        String color = mSpColor.getSelectedItem().toString().trim();
        String cardTime = mCarTime.getText().toString().trim();
        String life = mEdtDistance.getText().toString().trim();
        String seat = mSetDesk.getText().toString().trim();
        String weight = mLimitWeight.getText().toString().trim();
        String rent = mRentMoney.getText().toString().trim();
        String cash = mCashMoney.getText().toString().trim();
        String payment = mCarPayRequire.getSelectedItem().toString().trim();
        String carGearType = mCarGearType.getSelectedItem().toString().trim();
        String carCashStyle = mCarCashStyle.getSelectedItem().toString().trim();
        String address = mTxtChooseAddress.getText().toString().trim();
        String detailAddr = mEdtDetailAddr.getText().toString().trim();
        String contacts = mEdtCarContact.getText().toString().trim();
        String phone = mCarPhone.getText().toString().trim();
        boolean isBus = mCbxIsBus.isChecked();
        String describe = mEdtDescribe.getText().toString().trim();
        boolean autoIns = isCheck[0];
        boolean accident = isCheck[1];
        boolean certificate = isCheck[2];
        boolean recorder = isCheck[3];
        boolean gps = isCheck[4];
        boolean vehicle = isCheck[5];
        boolean conditioner = isCheck[6];
        boolean airBag = isCheck[7];
        for (int i = 0; i < isCheck.length; i++) {
            Log.d("log", isCheck[i] + "----------");
        }
        // Joins the non-empty photo names, each followed by "/": for example {"a.jpg", null,
        // "c.jpg"} gives "a.jpg/c.jpg/". flashView splits this format back into names.
        String ss = "";
        for (int i = 0; i < imgs.length; i++) {
            if (!TextUtils.isEmpty(imgs[i])) {
                ss += imgs[i] + "/";
            }
        }
        Log.d("ss", "=====" + ss);
        // Eleven-digit mobile numbers: 13x, 15x except 154, 176–178 or 18x, followed by eight
        // digits. For example, "13812345678" matches, while "15412345678" and "1381234567" do not.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4\\D])|(17[6-8])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(phone);
        // Either one or more CJK ideographs, or lowercase Latin words separated by at most one
        // space, such as "li ming"; capitals and digits fail.
        Pattern pattern = Pattern.compile("^([\\u4e00-\\u9fa5]+|([a-z]+\\s?)+)$");
        Matcher namePattern = pattern.matcher(contacts);
        // Shared by rent, deposit, mileage and weight. It accepts 0 or an integer of up to ten
        // digits with no leading zero, plus an optional one- or two-digit fraction: "120.5"
        // passes, while "012" and "0.555" fail.
        Pattern pz = Pattern.compile("^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$");
        Matcher mz = pz.matcher(rent);
        Matcher my = pz.matcher(cash);
        Matcher ms = pz.matcher(life);
        Matcher msz = pz.matcher(weight);
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "商品名不能为空", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_LONG).show();
        } else if (!m.matches()) {
            Toast.makeText(this, "请正确输入联系电话", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(contacts)) {
            Toast.makeText(this, "联系人不能为空", Toast.LENGTH_LONG).show();
        } else if (!namePattern.matches()) {
            Toast.makeText(this, "请输入正确的姓名", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(describe)) {
            Toast.makeText(this, "商品介绍不能为空", Toast.LENGTH_LONG).show();
        } else if ("请选择所在区域".equals(address)) {
            Toast.makeText(this, "请选择地区", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(rent) || !mz.matches()) {
            Toast.makeText(this, "请检查租金", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(cash) || !my.matches()) {
            Toast.makeText(this, "请检查押金", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(life)) {
            Toast.makeText(this, "行驶里程不能为空", Toast.LENGTH_LONG).show();
        } else if (!ms.matches()) {
            Toast.makeText(this, "行驶里程不正确", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(weight) || !msz.matches()) {
            Toast.makeText(this, "请正确输入限重", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(seat)) {
            Toast.makeText(this, "座位数为空", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(ss) || "".equals(ss)) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_LONG).show();
        } else {
            JSONObject jsonObject = new JSONObject();
                try {
                    // Edit mode identifies the record by spid, sends mark1 and a fixed isBus text;
                    // a new listing sends mark and the checkbox state.
                    if (flag == 2) {
                        jsonObject.put("id", spid);
                        jsonObject.put("mark", mark1);
                        jsonObject.put("isBus", "不要了");
                    } else {
                        jsonObject.put("mark", mark);
                        jsonObject.put("isBus", isBus);
                    }
                    jsonObject.put("name", ss);
                    jsonObject.put("title", title);
                    jsonObject.put("color", color);
                    jsonObject.put("cardTime", cardTime);
                    jsonObject.put("life", life);
                    jsonObject.put("seat", seat);
                    jsonObject.put("weight", weight);
                    jsonObject.put("rent", rent);
                    jsonObject.put("cash", cash);
                    jsonObject.put("address", address);
                    jsonObject.put("payment", payment);
                    jsonObject.put("carGearType", carGearType);
                    jsonObject.put("carCashStyle", carCashStyle);
                    jsonObject.put("detailaddr", detailAddr);
                    jsonObject.put("contacts", contacts);
                    // Putting a key that is already present replaces its value, so the payload
                    // holds one contacts and one phone entry.
                    jsonObject.put("phone", phone);
                    jsonObject.put("contacts", contacts);
                    jsonObject.put("phone", phone);
                    jsonObject.put("describe", describe);
                    jsonObject.put("autoIns", autoIns);
                    jsonObject.put("accident", accident);
                    jsonObject.put("certificate", certificate);
                    jsonObject.put("recorder", recorder);
                    jsonObject.put("gps", gps);
                    jsonObject.put("vehicle", vehicle);
                    jsonObject.put("conditioner", conditioner);
                    jsonObject.put("airBag", airBag);
                    Log.d("MARK","autoIns"+autoIns);
                    Log.d("MARK","accident"+accident);
                    Log.d("MARK","recorder"+recorder);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If a put throws, the object built so far is still returned as a string.
                return jsonObject.toString();
        }
        return null;
    }

    /**
     * Toggles the option at this grid position and updates that row's icon and text color
     * directly, without redrawing the adapter.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCkbCar = (ImageView) view.findViewById(R.id.ckb_car);
        mTxtOther = (TextView) view.findViewById(R.id.txt_car_other_jj);
        boolean cc;
        if (!isCheck[position]) {
            cc = true;
        } else {
            cc = false;
        }
        if (cc) {
            mTxtOther.setTextColor(getResources().getColor(R.color.orange));
            mCkbCar.setImageResource(R.mipmap.ggg);
        } else {
            mTxtOther.setTextColor(getResources().getColor(R.color.defaultTextColor));
            mCkbCar.setImageResource(R.mipmap.www);
        }
        Log.d("ckb", cc + "-===============");
        isCheck[position] = cc;
    }

    /**
     * 弹出框
     */
    private void showPopupWindow() {
        // The popup offers camera, gallery or cancel; each choice dismisses it first.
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
        // Shown at the bottom of the window that holds the first photo slot.
        pop.showAtLocation(mImageCar0, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 从本地选择图片
     */
    private void selectPhoto() {
        // Each pick gets a new time-stamped name under zubaImage on external storage, with a
        // square 300×300 crop requested and output to picFile; the result is read from that file.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String time = dateFormat.format(new Date(System.currentTimeMillis()));
        // Stored in imgname so that the upload sends the same name that the parser then records in
        // imgs.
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
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        startActivityForResult(intent, SELECT_PHOTO_REQUEST_CODE);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Writes the camera shot to a new time-stamped file; when the camera returns,
        // startPhotoZoom crops that file in place before anything is uploaded.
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
        Log.d("TG","URIL"+imgname);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
        startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
    }

    /**
     * Photo results are handled only when resultCode is RESULT_OK. The address and seat branches
     * below are chosen by the child's custom result code, whatever the request code was.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO_REQUEST_CODE://拍照
                    startPhotoZoom();
                    break;
                case SELECT_PHOTO_REQUEST_CODE://处理相册数据
                    String ss = uriToBase64(uri);
                    if (ss != null) {
                        uploadImg(ss);
                        // The preview is shown as soon as encoding succeeds, before the upload
                        // replies; count1 % 3 cycles through the three slots.
                        mImageCars[count1 % 3].setImageURI(uri);
                        mCarCamera.setVisibility(View.GONE);
                        mPhotoNum.setVisibility(View.GONE);
                        count1++;
                    }
                    break;
                case CUT_PHOTO_REQUEST_CODE:
                    String ss1 = uriToBase64(uri1);
                    if (ss1 != null) {
                        uploadImg(ss1);
                        mImageCars[count1 % 3].setImageURI(uri1);
                        mCarCamera.setVisibility(View.GONE);
                        mPhotoNum.setVisibility(View.GONE);
                        count1++;
                    }
                    break;
            }
        }
        if (resultCode == RESULT_OK_1) {
            // The address picker returns result code 1 with an "address" extra.
            address = data.getStringExtra("address").toString();
            mTxtChooseAddress.setText(address);
            Log.d("MARK", "address==" + address);
        } else if (resultCode == RESULT_OK_6) {
            // The seat picker returns result code 6; a missing "value" extra gives 1 seat.
            carDesk = data.getIntExtra("value", 1);
            mSetDesk.setText(carDesk + "");
        }
    }

    /**
     * Opens the given activity and closes this one.
     */
    protected void toActivity(Class clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
        finish();
    }

    /**
     * Opens a date picker preset to today; the chosen date comes back through onDateSet.
     */
    private void showDateDailog() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, this, year, month, dayOfMonth);
        dialog.show();
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months run from 0, so monthOfYear 0 is shown as 1月.
        mCarTime.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
    }

    /**
     * Decodes the image at uri, re-encodes it as JPEG at quality 80, and returns Base64 text.
     * Base64.DEFAULT breaks lines every 76 characters. Returns null for a null URI or when reading
     * throws IOException, and then nothing is uploaded.
     */
    private String uriToBase64(Uri uri) {
        if (uri != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bStream);
                return android.util.Base64.encodeToString(bStream.toByteArray(), android.util.Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 上传图片 Base 64 编码
     *
     * @param ss Base64
     */
    public void uploadImg(String ss) {
        ImageManager manger = ImageManager.getInstance(this);
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在上传...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();

        manger.uploadImg(ss, imgname, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                Log.d("MARK", "address==");
            }

            @Override
            public void onFailed(String err) {
                Log.d("MARK", "FAILED==");
                // Every reply lands here, as the parser returns null; the parser clears imgname only
                // on a 200 reply, so a name still set means the upload failed.
                Toast.makeText(PublishCarActivity.this, imgname == null ? "上传成功" : "上传失败", Toast.LENGTH_LONG).show();
                if (dialog != null) {
                    dialog.cancel();
                }
                dialog = null;
                // At most one local file is removed per reply, and a gallery file still on disk is
                // checked first.
                if (picFile != null && picFile.exists()) {
                    picFile.delete();
                } else if (takePhotoFile != null && takePhotoFile.exists()) {
                    takePhotoFile.delete();
                }
            }

            @Override
            public void onUpdate() {

            }

            // Runs for every reply and records the current imgname in the next ring slot, so after
            // three uploads the fourth name overwrites imgs[0]. It returns null, which sends
            // control to onFailed.
            @Override
            public JsonResult parser(String msg) {
                Log.d("MARK", "PARSE==" + msg);
                imgs[index % 3] = imgname;
                imgname = null;
                index++;
                return null;
            }
        });
    }


    /**
     * Back while an upload dialog is tracked closes it and reports a failure; the key is still
     * passed on, so the usual back handling also runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && dialog != null) {
            dialog.cancel();
            dialog = null;
            Toast.makeText(this, "上传失败", Toast.LENGTH_LONG).show();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks the system crop activity for a square 300×300 crop of the camera file, written back to
     * the same URI; its result arrives as CUT_PHOTO_REQUEST_CODE.
     */
    private void startPhotoZoom() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri1, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
        startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
    }
}
