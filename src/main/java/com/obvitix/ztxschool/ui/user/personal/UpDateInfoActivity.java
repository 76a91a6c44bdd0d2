/*
 * Shows the signed-in user's profile, lets the user unlock editing, attach three pictures (avatar,
 * ID card, student card) and a campus, and saves the checked form to the server as a JSON string.
 * Each picture follows one path: a click sets flag1 to the slot and showPopup offers camera or
 * gallery. The chooser's result reaches onActivityResult, which encodes the image as Base64, shows
 * it and calls uploadImg. The generated name waits in imgname until the upload reply stores it in
 * the slot, and getPersonInfo requires all three slot names before saveInfo runs. flagE, flag1,
 * imgname, uri/uri1 and picFile/takePhotoFile are shared by these callbacks, so starting a new
 * pick replaces the name and slot an earlier pick set.
 */
package com.obvitix.ztxschool.ui.user.personal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.home.ImageManager;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.issue.ProviceActivity;
import com.obvitix.ztxschool.ui.issue.car.CarResult;
import com.obvitix.ztxschool.ui.util.BitmapUtil;
import com.obvitix.ztxschool.ui.util.ImageGetters;
import com.obvitix.ztxschool.ui.util.SPUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and date-set listener, so every clickable view wired in initView reaches
 * onClick and the picker opened in showDateDailog reports to onDateSet.
 */
public class UpDateInfoActivity extends Activity implements DatePickerDialog.OnDateSetListener, View.OnClickListener {
    /**
     * The order of these three matters: initView puts them in mImages as slots 0, 1 and 2, the
     * same numbers flag1 uses.
     */
    private ImageView mImgIcon, imgIdentify, imgSchool;
    private LinearLayout lyTurn, mRltChooseAddress;
    private EditText edtIdentify, edtSchoolId, mEdtName, edtPhoneNumber;
    private TextView mTxtDate, mTxtEdit, mTxtPersonAddress;
    private Spinner mSpSex;

    private Button mBtnInsure;
    /**
     * Request codes for the chooser activities; onActivityResult switches on them.
     */
    public static final int SELECT_PHOTO_REQUEST_CODE = 1;
    public static final int CUT_PHOTO_REQUEST_CODE = 2;
    public static final int TAKE_PHOTO_REQUEST_CODE = 3;
    /**
     * Used as the request code and the "flag" extra sent to ProviceActivity, and, as a result
     * code, as the sign that a campus pick came back with an address.
     */
    public static final int RESULT_OK_4 = 4;
    /**
     * Gallery output target, pointed at picFile by selectPhoto and replaced by the gallery's own
     * Uri when no file was written.
     */
    private Uri uri;
    /**
     * Camera and crop target set by takePhoto; startPhotoZoom has the crop write back to the same
     * file.
     */
    private Uri uri1;
    private File picFile;
    private File takePhotoFile;
    /**
     * img, imgCard and imgStu hold the server-side names of the avatar, ID card and student card;
     * imgname is the name generated for the pick in progress and is set to null once an upload
     * reply is parsed.
     */
    private String img, imgCard, imgname, imgStu;
    private LayoutInflater inflater;
    private ArrayList<String> spinnerSex, spinnerSchool;
    private String userId, address;
    private Map<String, String> params;
    private String[] imgs;
    /**
     * Editing lock, false by default, so all inputs start disabled and the save button hidden
     * until the edit text is tapped.
     */
    private boolean flagE;
    private String datez;
    private ArrayList<File> files;
    private ProgressDialog dialog;
    /**
     * Slot of the current pick: 0 avatar, 1 ID card, 2 student card. Upload replies read it when
     * they arrive, not when the upload starts.
     */
    private int flag1;
    private int sign;
    private ImageView[] mImages;
    /**
     * Static, so it can be set before this activity exists; it is called after a save the server
     * reports as successful.
     */
    private static OnImageChangeListener onImageChangeListener1;
    /**
     * Built by the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity. Code 0x123 copies imgname into the slot flag1 names; every other code
     * shows the failure toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0x123:
                    Toast.makeText(UpDateInfoActivity.this, "上传成功", Toast.LENGTH_LONG).show();
                    // Same slot mapping as the parser in uploadImg.
                    if (flag1 == 0) {
                        img = imgname;
                        Log.d("TAG", "img1====" + img + flag1);
                    } else if (flag1 == 1) {
                        imgCard = imgname;
                        Log.d("TAG", "imgCard1====" + imgCard + flag1);

                    } else if (flag1 == 2) {
                        imgStu = imgname;
                        Log.d("TAG", "imgStu1====" + imgStu + flag1);

                    }
                    break;
                case 0x124:
                    Toast.makeText(UpDateInfoActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(UpDateInfoActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initData must run first
        // because the sex spinner's adapter reads spinnerSex.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_info);
        inflater = LayoutInflater.from(this);
        initData();
        initView();
    }

    /**
     * @function: 初始化数据
     */
    private void initData() {
        // imgs holds three entries, one per slot; userId from SPUtil goes with both the profile
        // query and the save.
        imgs = new String[3];
        files = new ArrayList<File>();
        params = new HashMap<String, String>();
        userId = SPUtil.getInstance(this).getName();
        spinnerSex = new ArrayList<>();
        String[] sexArray = getResources().getStringArray(R.array.sex);
        // The resource array is copied entry by entry so checkPos can search it and the spinner
        // adapter can show it.
        for (int i = 0; i < sexArray.length; i++) {
            spinnerSex.add(sexArray[i]);
        }

    }

    /**
     * @function: 初始化组件
     */
    private void initView() {
        // Looks up every view, sends clicks to onClick and applies the locked state. The profile
        // request starts only at the end, so its callback always finds the views assigned.
        mImgIcon = (ImageView) findViewById(R.id.img_icon);
        mImgIcon.setOnClickListener(this);
        lyTurn = (LinearLayout) findViewById(R.id.ly_turn);
        lyTurn.setOnClickListener(this);
        edtIdentify = (EditText) findViewById(R.id.et_identify);
        mEdtName = (EditText) findViewById(R.id.edt_name);
        edtSchoolId = (EditText) findViewById(R.id.et_schoolid);
        imgIdentify = (ImageView) findViewById(R.id.img_identify_pic);
        imgIdentify.setOnClickListener(this);
        imgSchool = (ImageView) findViewById(R.id.img_school_pic);
        imgSchool.setOnClickListener(this);
        // Listed in flag1's slot order.
        mImages = new ImageView[]{mImgIcon, imgIdentify, imgSchool};
        edtPhoneNumber = (EditText) findViewById(R.id.et_person_phone);
        mSpSex = (Spinner) findViewById(R.id.sp_sex);
        // The adapter shows spinnerSex in order, so a position returned by checkPos selects the
        // matching label.
        ArrayAdapter<String> array = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerSex);
        array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpSex.setAdapter(array);
        mTxtPersonAddress = (TextView) findViewById(R.id.txt_person_address);
        // Placeholder text; getPersonInfo treats this exact string as no campus chosen.
        mTxtPersonAddress.setText("请选择所在校区");
        mRltChooseAddress = (LinearLayout) findViewById(R.id.rlt_choose_address);
        mRltChooseAddress.setOnClickListener(this);
        mTxtDate = (TextView) findViewById(R.id.txt_date_select);
        mTxtDate.setOnClickListener(this);
        mTxtEdit = (TextView) findViewById(R.id.tv_person_resume);
        mTxtEdit.setOnClickListener(this);
        mBtnInsure = (Button) findViewById(R.id.btn_insure);
        mBtnInsure.setOnClickListener(this);
        // INVISIBLE keeps the button's space in the layout while editing is locked.
        mBtnInsure.setVisibility(View.INVISIBLE);
        // flagE is still false here, so each of these lines disables its view.
        mImgIcon.setEnabled(flagE);
        mEdtName.setEnabled(flagE);
        mSpSex.setEnabled(flagE);
        mTxtDate.setEnabled(flagE);
        mTxtPersonAddress.setEnabled(flagE);
        mRltChooseAddress.setEnabled(flagE);
        edtSchoolId.setEnabled(flagE);
        edtIdentify.setEnabled(flagE);
        imgIdentify.setEnabled(flagE);
        imgSchool.setEnabled(flagE);
        edtPhoneNumber.setEnabled(flagE);
        personInfo();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_turn:
                finish();
                break;
            case R.id.tv_person_resume:
                // Each tap flips the lock. The same eleven views as in initView follow it, and the
                // save button is visible only while unlocked.
                flagE = !flagE;
                mImgIcon.setEnabled(flagE);
                mEdtName.setEnabled(flagE);
                mSpSex.setEnabled(flagE);
                mTxtPersonAddress.setEnabled(flagE);
                mRltChooseAddress.setEnabled(flagE);
                mTxtDate.setEnabled(flagE);
                edtSchoolId.setEnabled(flagE);
                edtIdentify.setEnabled(flagE);
                imgIdentify.setEnabled(flagE);
                imgSchool.setEnabled(flagE);
                edtPhoneNumber.setEnabled(flagE);
                if (flagE) {
                    mBtnInsure.setVisibility(View.VISIBLE);
                } else {
                    mBtnInsure.setVisibility(View.INVISIBLE);

                }
                break;
            case R.id.img_icon:
                // flag1 is set before the popup opens so the result handler knows which slot the
                // coming picture fills.
                flag1 = 0;
                showPopup(mImgIcon, 0);
                break;
            case R.id.txt_date_select:
                showDateDailog();
                break;
            case R.id.rlt_choose_address:
                // The current campus text goes along so ProviceActivity can start from it; the
                // answer comes back to onActivityResult under result code 4.
                String newAddr = mTxtPersonAddress.getText().toString().trim();
                Intent intent1 = new Intent(this, ProviceActivity.class);
                intent1.putExtra("flag", RESULT_OK_4);
                intent1.putExtra("newAddress", newAddr);
                startActivityForResult(intent1, RESULT_OK_4);
                break;
            case R.id.img_identify_pic:
                flag1 = 1;
                showPopup(imgIdentify, 1);
                break;
            case R.id.img_school_pic:
                flag1 = 2;
                showPopup(imgSchool, 2);
                break;
            case R.id.btn_insure:
                // getPersonInfo returns null after showing a toast for the first failing check,
                // and then nothing is sent.
                String s = getPersonInfo();
                if (s != null) {
                    saveInfo(s);
                }
                break;
        }
    }

    /**
     * 功能：获取用户信息
     */
    private String getPersonInfo() {
        // Reads the form, checks it in a fixed order and returns the profile as a JSON string, or
        // null after one toast. The checks run in this order: avatar name, birth date, campus,
        // name, student number, phone, ID number, ID-card image, student-card image.
        int sex = 0;
        String sexi = mSpSex.getSelectedItem().toString().trim();
        // A selection other than these two labels leaves sex at 0.
        if (sexi.equals("男")) {
            sex = 0;
        } else if (sexi.equals("女")) {
            sex = 1;
        }
        String date = mTxtDate.getText().toString().trim();
        String name = mEdtName.getText().toString().trim();
        String school = mTxtPersonAddress.getText().toString().trim();
        String SchoolId = edtSchoolId.getText().toString().trim();
        String identify = edtIdentify.getText().toString().trim();
        String phone = edtPhoneNumber.getText().toString().trim();
        // Phone: 11 digits starting with 13x, 15x other than 154, 176 to 178, or 18x. For example,
        // 13812345678 passes, while 15412345678 and any 10-digit number fail.
        Pattern p1 = Pattern.compile("^((13[0-9])|(15[^4\\D])|(17[6-8])|(18[0-9]))\\d{8}$");
        Matcher m1 = p1.matcher(phone);
        // Name: only characters in the CJK ideograph range, or lowercase Latin words each followed
        // by at most one space. "li ming" passes, "Li Ming" fails on the capitals, and mixing the
        // two scripts fails.
        Pattern pattern = Pattern.compile("^([\\u4e00-\\u9fa5]+|([a-z]+\\s?)+)$");
        Matcher relnamem = pattern.matcher(name);
        // Student number: 6 to 16 ASCII letters or digits, so A12345 passes and A1234 is one
        // character short.
        Pattern pwdp = Pattern.compile("^[0-9a-zA-Z]{6,16}$");
        Matcher SchoolIdm = pwdp.matcher(SchoolId);
        // ID number: 15 digits, 18 digits, or 17 digits ending in X or x.
        Pattern iden = Pattern.compile("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)");
        Matcher idenm = iden.matcher(identify);
        if (TextUtils.isEmpty(img)) {
            Toast.makeText(this, "请上传图片", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(date)) {
            Toast.makeText(this, "请选择出生日期", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(school) || "请选择所在校区".equals(school)) {
            Toast.makeText(this, "请选择地区", Toast.LENGTH_LONG).show();
        } else if (!relnamem.matches()) {
            Toast.makeText(this, "姓名输入有误", Toast.LENGTH_LONG).show();
        } else if (!SchoolIdm.matches()) {
            Toast.makeText(this, "学号输入有误", Toast.LENGTH_LONG).show();
        } else if (!m1.matches()) {
            Toast.makeText(this, "电话号码输入有误", Toast.LENGTH_LONG).show();
        } else if (!idenm.matches()) {
            Toast.makeText(this, "身份证号输入有误", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(imgCard)) {
            Toast.makeText(this, "请上传身份证照片", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(imgStu)) {
            Toast.makeText(this, "请上传学生证照片", Toast.LENGTH_LONG).show();
        } else {
            // These keys are this screen's own names; personInfo's parser reads different server
            // field names for the same data, for example xh and idcord.
            JSONObject object = new JSONObject();
            try {
                object.put("icon", img);
                object.put("name", name);
                object.put("sex", sex);
                object.put("schoolId", SchoolId);
                object.put("identify", identify);
                object.put("phone", phone);
                object.put("date", date);
                object.put("school", school);
                object.put("imgCard", imgCard);
                object.put("imgStu", imgStu);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only when every check above passed.
            return object.toString();
        }
        return null;
    }

    /*
     * @function:根据获取到的成员性别设置性别对应的选项
	 *
	 * @param list
	 *            成员性别数组
	 *
	 * @param ss
	 *            成员性别
	 *
	 * @return 返回对应的性别选项
	 */
    private int checkPos(ArrayList<String> list, String ss) {
        // Linear search for the first equal entry. A value not in the list, including a null ss,
        // gives 0, so the spinner falls back to its first label.
        int i;
        for (i = 0; i < list.size(); i++) {
            if (list.get(i).equals(ss)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 功能：得到网络数据，设置对应的组件的值
     */

    private void personInfo() {
        // Asks UpDateManager for the user's record and fills the form in onSuccess. It also stores
        // the three image names, so a save without new uploads still passes the image checks in
        // getPersonInfo.
        UpDateManager manager = UpDateManager.getInstance();
        manager.personCheck(userId, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                if (jsonResult != null) {
                    // The cast relies on the parser below returning a PersonResult.
                    PersonResult personResult = (PersonResult) jsonResult;
                    // The name field shows loginName, not the parsed truename.
                    mEdtName.setText(personResult.getLoginName());
                    mTxtPersonAddress.setText(personResult.getSchool());
                    mTxtDate.setText(personResult.getBirthday());
                    edtSchoolId.setText(personResult.getSchoolId());
                    edtIdentify.setText(personResult.getIdCard());
                    edtPhoneNumber.setText(personResult.getPhone());
                    String sex = personResult.getSex();
                    // Only the exact string "0" maps to the first label; any other value,
                    // including null, shows the second.
                    if ("0".equals(sex)) {
                        sex = "男";
                    } else {
                        sex = "女";
                    }
                    // checkPos turns the label back into a spinner position, falling back to 0.
                    mSpSex.setSelection(checkPos(spinnerSex, sex));
                    img = personResult.getImgName();
                    imgCard = personResult.getIdCardImg();
                    imgStu = personResult.getStuImg();
                    Log.d("TAG", "img===" + img);
                    Log.d("TAG", "imgCard===" + imgCard);
                    Log.d("TAG", "imgStu===" + imgStu);
                    // When two of the three names are null, only the remaining picture is fetched;
                    // in every other case all three are requested. For example, img set with
                    // imgCard and imgStu null loads just the avatar.
                    if (imgCard == null && imgStu == null) {// 得到缩略图等
                        getBitmapByUrl(personResult.getImgName());

                    } else if (img == null && imgStu == null) {
                        getIdCardBitmapByUrl(personResult.getIdCardImg());

                    } else if (img == null && imgCard == null) {
                        getStuBitmapByUrl(personResult.getStuImg());

                    } else {
                        getBitmapByUrl(personResult.getImgName());
                        getIdCardBitmapByUrl(personResult.getIdCardImg());
                        getStuBitmapByUrl(personResult.getStuImg());
                    }

                }
            }

            @Override
            public void onUpdate() {

            }

            @Override
            public void onFailed(String err) {
                Toast.makeText(UpDateInfoActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public JsonResult parser(String msg) {
                // getString throws on any missing key, so one absent field makes the whole parse
                // return null.
                try {
                    JSONObject j1 = new JSONObject(msg);
                    JSONObject j2 = j1.getJSONObject("personal");
                    PersonResult result = new PersonResult();
                    // address and id are stored in the result but not shown in the form.
                    result.setAddress(j2.getString("address"));
                    result.setBirthday(j2.getString("birthday"));
                    result.setId(j2.getString("id"));
                    result.setSex(j2.getString("sex"));
                    result.setTruename(j2.getString("truename"));
                    result.setImgName(j2.getString("img"));
                    result.setLoginName(j2.getString("loginName"));
                    result.setSchoolId(j2.getString("xh"));
                    result.setSchool(j2.getString("scor"));
                    result.setIdCard(j2.getString("idcord"));
                    result.setPhone(j2.getString("mobilephone"));
                    result.setIdCardImg(j2.getString("sfzimg"));
                    result.setStuImg(j2.getString("xszimg"));
                    return result;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

        });
    }

    /**
     * Fetches one image through ImageGetters and shows it in the student-card view. The callback
     * receives a map from URL to soft reference; the key check covers a failed download, and the
     * null check covers a bitmap the collector already reclaimed.
     */
    private void getStuBitmapByUrl(final String stuImg) {

        ArrayList<String> urls = new ArrayList<>();// 图片集合
        urls.add(stuImg);

        Log.d("buit", stuImg + "--------------------");
        ImageGetters imageGetters = new ImageGetters(this, new ImageGetters.OnLoaderOvers() {

            @Override
            public void onLoaderOver(
                    HashMap<String, SoftReference<Bitmap>> bitmaps) {
                if (bitmaps.containsKey(stuImg)) {
                    Bitmap bitmap = bitmaps.get(stuImg).get();
                    if (bitmap != null) {
                        imgSchool.setImageBitmap(bitmap);
                    }
                }
            }
        });

        // The list holds a single URL, the same string used as the key in the callback.
        imageGetters.execute(urls);
    }

    /**
     * ID-card counterpart of getStuBitmapByUrl, showing the image in imgIdentify.
     */
    private void getIdCardBitmapByUrl(final String idCardImg) {
        ArrayList<String> urls = new ArrayList<String>();// 图片集合
        urls.add(idCardImg);
        Log.d("buit", idCardImg + "--------------------");
        ImageGetters imageGetters = new ImageGetters(this, new ImageGetters.OnLoaderOvers() {

            @Override
            public void onLoaderOver(
                    HashMap<String, SoftReference<Bitmap>> bitmaps) {

                if (bitmaps.containsKey(idCardImg)) {

                    Bitmap bitmap = bitmaps.get(idCardImg).get();
                    if (bitmap != null) {
                        imgIdentify.setImageBitmap(bitmap);
                    }
                }

            }
        });
        imageGetters.execute(urls);

    }

    /**
     * Avatar counterpart: the same fetch, but the bitmap goes through BitmapUtil's round
     * conversion before it is shown.
     */
    private void getBitmapByUrl(final String url) {
        ArrayList<String> urls = new ArrayList<String>();// 图片集合
        urls.add(url);
        Log.d("buit", url + "--------------------");
        ImageGetters imageGetters = new ImageGetters(this, new ImageGetters.OnLoaderOvers() {

            @Override
            public void onLoaderOver(
                    HashMap<String, SoftReference<Bitmap>> bitmaps) {

                if (bitmaps.containsKey(url)) {

                    Bitmap bitmap = bitmaps.get(url).get();
                    if (bitmap != null) {
                        mImgIcon.setImageBitmap(BitmapUtil.getInstance().toRoundBitmap(bitmap));
                    }
                }

            }
        });

        imageGetters.execute(urls);
    }

    /**
     * Sends the JSON from getPersonInfo together with userId. Only a server message equal to
     * "修改成功" closes the screen and notifies the static listener; any other message is just shown.
     */
    private void saveInfo(String personInfo) {

        UpDateManager manager = UpDateManager.getInstance();
        manager.saveInfo(personInfo, userId, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                // The cast relies on the parser below always returning a CarResult.
                CarResult carResult = (CarResult) jsonResult;
                if (carResult != null) {
                    Toast.makeText(UpDateInfoActivity.this, carResult.getSuccess(), Toast.LENGTH_LONG).show();
                    if ("修改成功".equals(carResult.getSuccess())) {
                        // finish only schedules the close, so the listener below still runs in
                        // this callback.
                        finish();
                        if (onImageChangeListener1 != null) {
                            onImageChangeListener1.getImage();
                        }
                    }
                }
            }

            @Override
            public void onUpdate() {

            }

            // Failures produce no message on this path.
            @Override
            public void onFailed(String err) {

            }

            @Override
            public JsonResult parser(String msg) {
                // The result is created before parsing, so it is returned even when the reply is
                // not JSON or lacks "success".
                CarResult result = new CarResult();
                try {
                    JSONObject o = new JSONObject(msg);
                    result.setSuccess(o.getString("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("MARK", "result==" + result.getSuccess());
                return result;
            }
        });
    }

    // 选择日期dialog
    private void showDateDailog() {
        // Opens the picker at today's date, not at the date already in the field; the choice
        // arrives in onDateSet.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, this, year, month, dayOfMonth);
        dialog.show();
    }

    // 弹出拍照和从相册选取的popupwindow
    private void showPopup(ImageView img, final int sign) {
        // Builds the camera, gallery and cancel sheet and shows it at the bottom of the window
        // that holds img. Each option dismisses the sheet before acting. The slot is already in
        // flag1; sign is only handed on to the chooser method.
        View view = inflater.inflate(R.layout.popup_update_info, null);
        final PopupWindow pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView txtTakePhoto = (TextView) view.findViewById(R.id.txt_popup_take_photo);
        txtTakePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                takePhoto(sign);
            }
        });
        TextView txtSelectPhoto = (TextView) view.findViewById(R.id.txt_popup_select_photo);
        txtSelectPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                selectPhoto(sign);
            }
        });
        TextView textView = (TextView) view.findViewById(R.id.txt_cancel);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // The anchor view supplies the window; the zero offsets place the sheet flush with the
        // bottom edge.
        pop.showAtLocation(img, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are 0-based, hence the +1, and no field is zero-padded, so monthOfYear
        // 0 with dayOfMonth 5 ends the text in "-1-5".
        mTxtDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
    }

    /*
     * @function:从相册选取
     *
     * @param sign
     */
    private void selectPhoto(int sign) {
        // Starts a gallery pick that asks for a square 200 by 200 crop, written to a new file in
        // the zubaImage folder on external storage.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String time = dateFormat.format(new Date(System.currentTimeMillis()));
        // The name is "img", the time to the second in underscored fields, then ".jpg", so two
        // picks within the same second share a name.
        imgname = "img" + time + ".jpg";
        // The slot keeps its name until the upload of this one is answered (uploadImg's parser).

        String filePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/zubaImage/";
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // picFile is kept so onActivityResult can tell whether the gallery wrote it, and so it can
        // be deleted after the upload reply.
        picFile = new File(filePath, imgname);
        uri = Uri.fromFile(picFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // Gallery picks return under request code 1. onActivityResult reads them back from uri, or
        // from the Uri the gallery hands back when it ignored these extras.
        startActivityForResult(intent, SELECT_PHOTO_REQUEST_CODE);
    }

    /*
     * @function:拍照
     *
     * @param sign
     */
    private void takePhoto(int sign) {
        // Starts the camera with its output sent to a new time-named file in the same folder as
        // gallery picks; imgname is replaced here as well.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String time = dateFormat.format(new Date(System.currentTimeMillis()));
        imgname = "img" + time + ".jpg";
        String filePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/zubaImage/";
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // After an upload reply, takePhotoFile is deleted only when picFile does not exist.
        takePhotoFile = new File(filePath, imgname);

        uri1 = Uri.fromFile(takePhotoFile);
        Log.d("uri", uri1.getPath() + "00000000000");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
        // The camera returns under request code 3. That result only starts the crop (unless the shot
        // was cancelled), and the crop result comes back as code 2 and is read from uri1.
        startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
    }

    /*
     * @function:将图片进行处理
     *
     * @param uri
     *
     * @return
     */
    private String encodeUriToBase64(Uri uri) {

        // Reads the image through the content resolver, recompresses it as JPEG at quality 80 and
        // returns the bytes as Base64; DEFAULT mode wraps the text into lines. Returns null for a
        // null uri or an IOException, which callers treat as nothing to upload.
        if (uri != null) {

            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), uri);
                ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bStream);
                byte[] bytes = bStream.toByteArray();
                return Base64.encodeToString(bytes, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /*
     * @function:上传图片
     *
     * @param base64
     *
     * @param img
     */
    public void uploadImg(final String base64, final String img) {

        // Shows a progress dialog and sends the encoded image with its name through ImageManager.
        // The parser files the name into the slot flag1 points to when the reply arrives and
        // clears imgname. onFailed closes the dialog, shows the toast and deletes one local file.
        ImageManager manager = ImageManager.getInstance(this);
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在上传...");
        dialog.setIndeterminate(true);
        // No cancel listener is attached, so cancelling closes only the dialog.
        dialog.setCancelable(true);
        dialog.show();
        // img here is the parameter, the value of imgname when onActivityResult made the call.
        manager.uploadImg(base64, img, new ResponseHandler() {

            @Override
            public void onSuccess(JsonResult jsonResult) {
                Log.d("MARK", "address==");


            }

            @Override
            public void onUpdate() {

            }

            @Override
            public void onFailed(String err) {
                Log.d("MARK", "FAILED==");
                // Every reply ends here (the parser returns null); the parser clears imgname only
                // when the server answered, so a set imgname means the upload itself failed.
                Toast.makeText(UpDateInfoActivity.this, imgname == null ? "上传成功" : "上传失败", Toast.LENGTH_LONG).show();
                // The dialog field may already be null if the back key closed it in onKeyDown.
                if (dialog != null) {
                    dialog.cancel();
                }
                dialog = null;
                // Only one file is removed: picFile if it exists, otherwise takePhotoFile.
                if (picFile != null && picFile.exists()) {
                    picFile.delete();
                } else if (takePhotoFile != null && takePhotoFile.exists()) {
                    takePhotoFile.delete();
                }
            }

            @Override
            public JsonResult parser(String msg) {
                Log.d("MARK", "PARSE==" + msg);

                // The parameter img shadows the field, hence the qualified name for the avatar
                // slot.
                if (flag1 == 0) {
                    UpDateInfoActivity.this.img = img;
                } else if (flag1 == 1) {
                    imgCard = img;
                } else if (flag1 == 2) {
                    imgStu = img;
                }
                // Clearing imgname is what onFailed checks to pick its toast text.
                imgname = null;
                return null;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Pressing back while the upload dialog is open closes it and reports failure; the key
        // still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && dialog != null) {
            dialog.cancel();
            dialog = null;
            Toast.makeText(this, "上传失败", Toast.LENGTH_LONG).show();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the camera file to the system crop activity, asking for a 1:1 crop scaled to 200 by
     * 200. The output is set to uri1, so the cropped image replaces the raw shot in the same file.
     */
    private void startPhotoZoom() {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri1, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // Reading and writing the same Uri is why the crop result can be read from uri1 without
        // looking at the returned intent.
        intent.putExtra("output", uri1);
        // 剪切后的返回值
        startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera's resultCode is checked: a cancelled shot starts no crop. Otherwise
        // whether an upload happens depends only on whether the picked image can be read.
        String ss = null;
        // Gallery (1) and crop (2) results are encoded, shown in the slot flag1 names and uploaded
        // under imgname; camera (3) only leads on to the crop.
        switch (requestCode) {
            case SELECT_PHOTO_REQUEST_CODE:
                // A gallery that ignores the output and crop extras writes no file and hands back
                // the picked image's own Uri instead, which is then read.
                if (data != null && data.getData() != null && !picFile.exists()) {
                    uri = data.getData();
                }
                // If the gallery did write picFile, uri still points at it; a missing or
                // unreadable file makes ss null, and nothing is shown or uploaded.
                ss = encodeUriToBase64(uri);
                if (ss != null) {
                    switch (flag1) {
                        case 0:
                            // The avatar is decoded from the encoded image (file or gallery Uri) so
                            // it can be rounded. The other slots load the URI directly.
                            byte[] picked = Base64.decode(ss, Base64.DEFAULT);
                            Bitmap icon = BitmapFactory.decodeByteArray(picked, 0, picked.length);
                            if (icon != null) {
                                mImgIcon.setImageBitmap(BitmapUtil.getInstance().toRoundBitmap(icon));
                            }
                            uploadImg(ss, imgname);
                            break;
                        case 1:
                            imgIdentify.setImageURI(uri);
                            uploadImg(ss, imgname);
                            break;
                        case 2:
                            imgSchool.setImageURI(uri);
                            uploadImg(ss, imgname);
                            break;

                    }
                }
                break;
            case CUT_PHOTO_REQUEST_CODE:

                String ss1 = encodeUriToBase64(uri1);
                if (ss1 != null) {
                    switch (flag1) {
                        case 0:
                            // Decoded from the file itself; uri1 is a file Uri, so getPath is the
                            // file's path.
                            Bitmap icon1 = BitmapFactory.decodeFile(uri1.getPath());
                            if (icon1 != null) {
                                mImgIcon.setImageBitmap(BitmapUtil.getInstance().toRoundBitmap(icon1));
                            }
                            uploadImg(ss1, imgname);
                            break;
                        case 1:
                            imgIdentify.setImageURI(uri1);
                            uploadImg(ss1, imgname);
                            break;
                        case 2:
                            imgSchool.setImageURI(uri1);
                            uploadImg(ss1, imgname);
                            break;


                    }
                }
                break;
            case TAKE_PHOTO_REQUEST_CODE:

                if (resultCode == RESULT_OK) {
                    startPhotoZoom();
                }
                break;
        }
        // Checked after the switch, whatever the request code, because result code 4 is how
        // ProviceActivity returns an address; data must then carry an "address" extra.
        if (resultCode == RESULT_OK_4) {
            address = data.getStringExtra("address").toString();
            mTxtPersonAddress.setText(address);
            Log.d("MARK", "address1==" + address);
        }

    }

    /**
     * Replaces any earlier listener; the static field keeps it after this activity closes.
     */
    public static void setOnImageChangeListener(OnImageChangeListener onImageChangeListener) {
        onImageChangeListener1 = onImageChangeListener;
    }

    /**
     * Called from saveInfo after a save the server accepts, so another screen can react to the
     * changed profile image.
     */
    public interface OnImageChangeListener {
        public void getImage();
    }
}
