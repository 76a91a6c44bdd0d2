/*
 * Lets a user create or edit a rental item listing: text fields, three spinners, a campus picker
 * and up to three photos, all sent to the server as one JSON string. initData reads the intent
 * extras and builds the spinner options before initView binds the views. With flag 3 the screen is
 * in edit mode: it fetches the item by spid and fills the form through flashView. Each photo is
 * picked from the album, or shot and then cropped, shown in the next of three image slots,
 * Base64-encoded and uploaded under the timestamped name in imgname; the upload parser then
 * records that name in imgs. On publish, getBasicInfo checks the form and builds the JSON, which
 * goes to alterDetailInfo in edit mode or to commitBasicInfo otherwise; commitBasicInfo checks for
 * a shop first when the business box is ticked.
 */
package com.obvitix.ztxschool.ui.issue;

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
import android.support.v4.app.FragmentActivity;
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
import com.obvitix.ztxschool.ui.issue.car.CarResult;
import com.obvitix.ztxschool.ui.issue.loaderutil.LoadManager;
import com.obvitix.ztxschool.ui.shop.ShopListManager;
import com.obvitix.ztxschool.ui.shop.ShopResultLjj;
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

public class PublishDetailActivity extends FragmentActivity implements View.OnClickListener {

	private ImageButton cramer;
	private ImageView mImgBack1;
	private Spinner mSpBasicDiscount;
	private Spinner mSpBasicNew;
	private Spinner mSpBasicRequire;
	private ArrayList<String> spinnerPay;
	private ArrayList<String> spinnerNew;
	private ArrayList<String> spinnerDiscount;
	private TextView mTxtSetBasicAddr;
	private Button mBtnBasicPublish;
	private ImageView mImageBasic0;
	private ImageView mImageBasic1;
	private ImageView mImageBasic2;
	private LinearLayout mLayoutBasicAddr;
	
	private EditText mEdtBasicTitle;
	private EditText mEdtBasicRent;
	private EditText mEdtBasicCash;
	private EditText mEdtBasicContact;
	private EditText mEdtBasicPhone;
	private CheckBox mCkbBasicBus;
	private EditText mEdtBasicDescribe;
	private TextView mTxtPhotoBasic;
	/**
	 * The three photo slots in display order. onActivityResult fills them in turn through count1 %
	 * 3, and getBitmapByUrl fills them by the index of each server entry.
	 */
	private ImageView [] mImageBasics;
	private LinearLayout lyTurn;
	
	public final static int SELECT_PHOTO_REQUEST_CODE = 1;
	public final static int CUT_PHOTO_REQUEST_CODE = 2;
	public final static int TAKE_PHOTO_REQUEST_CODE = 3;
	protected static final int TO_SELECT_PHOTO =3;
	private LayoutInflater inflater;
 	private File picFile;
	private File takePhotoFile;
	/**
	 * Timestamped file name of the photo in progress. selectPhoto or takePhoto sets it, uploadImg
	 * sends it, and the upload parser clears it, so a non-empty value means no reply has been
	 * parsed yet.
	 */
	private String imgname;
	private Uri uri;
	private Uri uri1;
	private String userId;
	/**
	 * Counts the photos shown. Its value mod 3 picks the image slot, so a fourth photo replaces
	 * the first one on screen.
	 */
	private int count1;
	private String address;
	/**
	 * Uploaded photo names, one per slot. getBasicInfo joins the non-empty ones with "/" and
	 * refuses to publish when all of them are empty.
	 */
	private String[] imgs;
	//编辑状态判断
	private String mark;
	/**
	 * The value 3 from the launching intent switches on edit mode: the detail fetch, the
	 * relabelled button, the hidden business row and the call to alterDetailInfo on submit.
	 */
	private int flag;
	private String spid;
	/**
	 * Sent as "mark" in edit mode. The create path sends mark instead.
	 */
	private String mark1;
	int count;
	private LinearLayout mIsBus;
	private Goods goods;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_detail);
		
		// initData must run first, because initView reads flag and binds the spinner lists built
		// there.
		initData();
		initView();
	}
	
	//初始化数据
	private void initData() {
		//编辑状态判断
		imgs = new String[3];
		// Defaults to 0 when the extra is absent, which means create mode.
		flag = getIntent().getIntExtra("flag", 0);
		spid = getIntent().getStringExtra("spid");
		userId = SPUtil.getInstance(this).getName();
		mark = getIntent().getStringExtra("mark");
		mark1 = getIntent().getStringExtra("mark1");
		Log.d("log", "spid=="+spid);
		// The order of these options matters: checkPos maps a server value to its index, and
		// getBasicInfo sends the selected text back.
		spinnerPay = new ArrayList<String>();
		String str1[] = new String[] { "日付","月付", "季付", "年付", "面议" };
		for (int i = 0; i < str1.length; i++) {
			spinnerPay.add(str1[i]);
		}

		spinnerNew = new ArrayList<String>();
		String str2[] = new String[] { "一成新","二成新", "三成新", "四成新", "五成新","六成新","七成新", "八成新", "九成新", "全新" };
		for (int i = 0; i < str2.length; i++) {
			spinnerNew.add(str2[i]);
		}

		spinnerDiscount = new ArrayList<String>();
		String str3[] = new String[] {"一折", "二折", "三折", "四折", "五折", "六折","七折", "八折", "九折","无" };
		for (int i = 0; i < str3.length; i++) {
			spinnerDiscount.add(str3[i]);
		}

	}
	
	/**
	 * Runs once the detail request has parsed, and needs initView to have bound the fields and the
	 * spinners. A spinner value missing from its list falls back to the first option through
	 * checkPos.
	 */
	private void flashView() {
		mEdtBasicTitle.setText(goods.getGoodsName());
		mEdtBasicContact.setText(goods.getContacts());
		mEdtBasicRent.setText(goods.getZuJin());
		mEdtBasicCash.setText(goods.getYj());
		mSpBasicRequire.setSelection(checkPos(spinnerPay,goods.getFkyq()));
		mSpBasicDiscount.setSelection(checkPos(spinnerDiscount,goods.getZk()));
		mSpBasicNew.setSelection(checkPos(spinnerNew,goods.getXjcd()));
		mTxtSetBasicAddr.setText(goods.getSchool());
		mEdtBasicDescribe.setText(goods.getMs());
		mEdtBasicPhone.setText(goods.getPhon());
		// Copies the server's "/"-separated names into the three slots. Entry i is loaded into
		// image slot i.
		String[] names = goods.getZplj().split("/");
		// For example "a.jpg/b.jpg/" splits into two names, because split drops trailing empty
		// strings. imgs[2] then stays null, and getBasicInfo later rejoins only the two names.
		System.arraycopy(names, 0, imgs, 0, Math.min(names.length, imgs.length));
			getBitmapByUrl(names);  
	}

		/**
		 * Loads all the names through ImageGetters. When loading ends, each bitmap whose soft
		 * reference is still alive goes into the slot with the same index. A name missing from the
		 * map, or one already collected, leaves its slot unchanged.
		 */
		private void getBitmapByUrl(final String[] url) {
			ArrayList<String> urls = new ArrayList<String>();
			for(int i=0;i<url.length;i++){
				urls.add(url[i]);
			}
			Log.d("buit", url+"--------------------");
			ImageGetters imageGetters = new ImageGetters(PublishDetailActivity.this , 
					new ImageGetters.OnLoaderOvers(){
					@Override
					public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmaps) {
						for(int i=0; i<url.length; i++){
							if(bitmaps.containsKey(url[i])){
								Bitmap bitmap =  bitmaps.get(url[i]).get();
								if(bitmap!=null){
									mImageBasics[i].setImageBitmap(bitmap);
								}
							}
						}
					}
				});
			imageGetters.execute(urls);
		}

	
	/**
	 * Linear search for the option equal to ss. No match, including a null ss, gives 0, so for
	 * example an unknown payment term selects "日付".
	 */
	private int checkPos(ArrayList<String> list,String ss){
		for(int i = 0; i < list.size(); i++){
			if((list.get(i)).equals(ss)){
				return i;
			}
		}
		return 0;
	}
	private void initView() {
		lyTurn = (LinearLayout) findViewById(R.id.ly_turn_good_yes);
		lyTurn.setOnClickListener(this);
		mTxtSetBasicAddr = (TextView) findViewById(R.id.txt_set_basic_addr);
		mLayoutBasicAddr = (LinearLayout)findViewById(R.id.layout_basic_addr);
		mLayoutBasicAddr.setOnClickListener(this);
		
		mTxtPhotoBasic = (TextView)findViewById(R.id.photo_basic);
		mImageBasic0 = (ImageView) findViewById(R.id.image_basic0);
		// Only the first image slot and the camera button open the photo chooser. The other two
		// slots just display photos.
		mImageBasic0.setOnClickListener(this);
		mImageBasic1 = (ImageView) findViewById(R.id.image_basic1);
		mImageBasic2 = (ImageView) findViewById(R.id.image_basic2);
		mImageBasics = new ImageView[] {mImageBasic0, mImageBasic1, mImageBasic2};
		mEdtBasicTitle = (EditText)findViewById(R.id.edt_basic_title);
		mEdtBasicRent = (EditText)findViewById(R.id.edt_basic_rent);
		mEdtBasicCash = (EditText)findViewById(R.id.edt_basic_cash);
		mEdtBasicContact = (EditText)findViewById(R.id.edt_basic_contact);
		mEdtBasicPhone = (EditText)findViewById(R.id.edt_basic_phone);
		mEdtBasicDescribe = (EditText)findViewById(R.id.edt_basic_describe);
		mBtnBasicPublish = (Button) findViewById(R.id.btn_basic_publish);
		mBtnBasicPublish.setOnClickListener(this);
		mCkbBasicBus = (CheckBox)findViewById(R.id.cbx_basic_bus);
		
		cramer = (ImageButton) findViewById(R.id.basic_camera);
		cramer.setOnClickListener(this);
		

		mSpBasicNew = (Spinner) findViewById(R.id.sp_basic_new);
		// 添加item到适配器
		ArrayAdapter<String> newOrOldAda = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,spinnerNew);
		newOrOldAda.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		mSpBasicNew.setAdapter(newOrOldAda);

		mSpBasicDiscount = (Spinner) findViewById(R.id.sp_basic_discount);
		// 添加item到适配器
		ArrayAdapter<String> discountsAda = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, spinnerDiscount);
		discountsAda.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		mSpBasicDiscount.setAdapter(discountsAda);
		
		mSpBasicRequire = (Spinner) findViewById(R.id.sp_basic_require);
		// 添加item到适配器
		ArrayAdapter<String> requiresAda = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, spinnerPay);
		requiresAda.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		//编辑隐藏判断
		mIsBus = (LinearLayout)findViewById(R.id.good_is_bus);
		// All adapters are set before the edit-mode branch, so the later setSelection calls in
		// flashView have items to select.
		mSpBasicRequire.setAdapter(requiresAda);
		if(flag == 3) {
			searchDetailInfo();
			mBtnBasicPublish.setText("修改");
			// INVISIBLE keeps the row's space in the layout. Edit submissions send a fixed isBus
			// string whatever the box holds.
			mIsBus.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_turn_good_yes:
			PublishDetailActivity.this.finish();
			break;
		case R.id.image_basic0:
			showPopupWindow();
		break;
		case R.id.basic_camera:
			showPopupWindow();
		break;
		case R.id.layout_basic_addr:
			// The picker answers with result code RESULT_OK_5 and an "address" extra.
			// onActivityResult handles that by result code, not by the request code 4 used here.
			Intent intent1 = new Intent(PublishDetailActivity.this,ProviceActivity.class);
			intent1.putExtra("flag", 5);
			startActivityForResult(intent1, 4);
		break;
		case R.id.btn_basic_publish:
			// Null means a check failed and its toast has already been shown, so nothing is sent.
			String s = getBasicInfo();
			//编辑判断
			if(flag == 3) {
				if(s != null) {
					alterDetailInfo(s);
				}
			}else {
				if(s != null) {
					commitBasicInfo(s);
				}
			}
		break;
		default:
		break;
		}
	}
	/**
	 * Sends the edited JSON and toasts the server's success text. The screen closes only when that
	 * text is exactly "修改成功". A reply without a success string still yields a CarResult, with its
	 * text left unset.
	 */
	private void alterDetailInfo(String s) {
		LoadManager manager = LoadManager.getInstance();
		manager.alterBasic(s, new ResponseHandler() {

			@Override
			public void onUpdate() {
			
			}

			@Override
			public void onSuccess(JsonResult jsonResult) {
				if(jsonResult != null) {
					CarResult carResult = (CarResult)jsonResult;
					if(carResult != null){
						Toast.makeText(PublishDetailActivity.this, carResult.getSuccess(), Toast.LENGTH_LONG).show();
						if("修改成功".equals(carResult.getSuccess())){
							PublishDetailActivity.this.finish();	
						}
					}
				}		
			}

			@Override
			public void onFailed(String err) {
			}

			@Override
			public JsonResult parser(String msg) {
				CarResult result = new CarResult();
				try {
					result.setSuccess(new JSONObject(msg).getString("success"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.d("MARK", "result=="+result.getSuccess());
				return result;
			}
		});
	}
	//编辑详情界面信息请求
	private void searchDetailInfo() {
		GoodsManager manager = GoodsManager.getInstance(this);
		manager.getGoodsDetail(spid, new ResponseHandler() {
			@Override
			public void onUpdate() {
			
			}	
			@Override
			public void onSuccess(JsonResult result) {
				// On a null result only the error toast is shown, and the form keeps whatever it
				// held.
				GoodsResult goodsResult=(GoodsResult)result;
				
				if(goodsResult==null){
					Toast.makeText(PublishDetailActivity.this, "访问有误！", Toast.LENGTH_SHORT).show();
				}
				else{
					// The parser puts exactly one Goods in the list, so after the loop goods and
					// address come from that single entry.
					ArrayList<Goods> gtmp=goodsResult.getGoodses();
					for(int i=0;i<gtmp.size();i++){
						goods=gtmp.get(i);
						address=goods.getAddress();
					
					}
					flashView();
				}
			}

			@Override
			public void onFailed(String err) {
			
			}

			@Override
			public JsonResult parser(String msg) {
				// Every field is read with getString, so a single missing key in "details" turns
				// the whole result into null.
				GoodsResult goodsResult = new GoodsResult();
				ArrayList<Goods> goodses = new ArrayList<Goods>();
				try {
					JSONObject j1 = new JSONObject(msg);
					JSONObject j2 = j1.getJSONObject("details");
					Goods g=new Goods();
					
					g.setContacts(j2.getString("lxr"));
					g.setGoodsName(j2.getString("z_name"));
					g.setZuJin(j2.getString("zuj"));
					g.setYj(j2.getString("yj"));
					g.setSchool(j2.getString("scor"));
					g.setXxdz(j2.getString("xxdz"));
					g.setMs(j2.getString("ms"));
					g.setId(j2.getString("id"));
					g.setPhon(j2.getString("phon"));
					g.setFkyq(j2.getString("fkyq"));
					g.setZdzq(j2.getString("zdzq"));
					g.setZk(j2.getString("zk"));
					g.setXjcd(j2.getString("xjcd"));
					g.setZplj(j2.getString("zplj"));
					goodses.add(g);
					goodsResult.setGoodses(goodses);
				} catch (JSONException e) {
					e.printStackTrace();
					goodsResult = null;
				}
				return goodsResult;
			}
		});
	}

	/**
	 * Submits a new listing together with the stored user id. The outcome depends on the server's
	 * success text and, when the business box is ticked, also on haveShop.
	 */
	private void commitBasicInfo(String basicInfo) {
		LoadManager manager = LoadManager.getInstance();
		manager.commitBasic(basicInfo, userId, new ResponseHandler() {

			@Override
			public void onUpdate() {
				
			}

			@Override
			public void onSuccess(JsonResult jsonResult) {
				CarResult carResult = (CarResult)jsonResult;
				if(carResult != null){
					// With the business box ticked, moving on waits for haveShop, which also
					// requires this publish reply to be a success.
					if(mCkbBasicBus.isChecked()) {
						haveShop(carResult);
					}else {
						// Exact match on the server text. Any other text is only toasted, and the
						// form stays open for another try.
						if("亲，申请发布成功".equals(carResult.getSuccess())){
							Intent intent = new Intent(PublishDetailActivity.this,PublishSuccessActivity.class);
							startActivity(intent);
							PublishDetailActivity.this.finish();	
						}
						Toast.makeText(PublishDetailActivity.this, carResult.getSuccess(), Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onFailed(String err) {
				
			}

			@Override
			public JsonResult parser(String msg) {
				CarResult carResult = new CarResult();
				try {
					carResult.setSuccess(new JSONObject(msg).getString("success"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return carResult;
			}
		});
	}
	
	//判断是否存在店铺
	private void haveShop(final CarResult carResult) {
		ShopListManager manager = ShopListManager.getInstance(this);
		final String userId = SPUtil.getInstance(this).getName();
		manager.isHaveShop(userId, new ResponseHandler() {

			@Override
			public void onUpdate() {
				
			}

			@Override
			public void onSuccess(JsonResult jsonResult) {
				if(jsonResult != null){
					ShopResultLjj result1 = (ShopResultLjj)jsonResult;
					if(result1 != null){
						if("店铺存在".equals(result1.isHaveShop())){
							if("亲，申请发布成功".equals(carResult.getSuccess())){
								Intent intent = new Intent(PublishDetailActivity.this,PublishSuccessActivity.class);
								startActivity(intent);
								Toast.makeText(PublishDetailActivity.this, carResult.getSuccess(), Toast.LENGTH_SHORT).show();
								PublishDetailActivity.this.finish();	
							}
						}else
							Toast.makeText(PublishDetailActivity.this, result1.isHaveShop(), Toast.LENGTH_SHORT).show();
							
					}
				}
			}

			@Override
			public void onFailed(String err) {
				
			}

			@Override
			public JsonResult parser(String msg) {
				// Malformed JSON gives null, and onSuccess then skips it without any message.
				ShopResultLjj ljj;
				try {
					JSONObject jsonObject = new JSONObject(msg);
					ljj = new ShopResultLjj();
					ljj.setHaveShop(jsonObject.getString("success"));
				} catch (JSONException e) {
					e.printStackTrace();
					ljj = null;
				}
				return ljj;
			}
		});
	}

	/**
	 * Reads and checks the form. It returns the JSON payload when every check passes, and null
	 * after toasting the first failed check.
	 */
	private String getBasicInfo() {
		String title = mEdtBasicTitle.getText().toString().trim();
		String rent = mEdtBasicRent.getText().toString().trim();
		String cash = mEdtBasicCash.getText().toString().trim();
		String contact = mEdtBasicContact.getText().toString().trim();
		String phone = mEdtBasicPhone.getText().toString().trim();
		
		String payment = mSpBasicRequire.getSelectedItem().toString().trim();
		String newLevel = mSpBasicNew.getSelectedItem().toString().trim();
		String discount = mSpBasicDiscount.getSelectedItem().toString().trim();
		boolean isBus = mCkbBasicBus.isChecked();
		String describe = mEdtBasicDescribe.getText().toString().trim();
		String address = mTxtSetBasicAddr.getText().toString().trim();
		// Joins the non-empty names, each followed by "/". For example {"a.jpg", null, "c.jpg"}
		// gives "a.jpg/c.jpg/", matching the format that flashView splits.
		String ss1 ="";
		for (int i = 0; i < imgs.length; i++) {
			if(!TextUtils.isEmpty(imgs[i])) {
				ss1 = ss1 + imgs[i]+"/";
			}
		}
		Log.d("ss", "====="+ss1);
		// Eleven digits starting with 13x, 15x other than 154, 176 to 178, or 18x. For example
		// "13800000000" matches and "15400000000" does not.
		Pattern p=Pattern.compile("^((13[0-9])|(15[^4\\D])|(17[6-8])|(18[0-9]))\\d{8}$");
		Matcher m=p.matcher(phone);
		
		// Either one or more CJK ideographs, or lowercase Latin words separated by single optional
		// spaces. "li ming" matches, but "Li" fails on the capital letter.
		Pattern pattern=Pattern.compile("^([\\u4e00-\\u9fa5]+|([a-z]+\\s?)+)$"); 
		Matcher namePattern=pattern.matcher(contact);
		
		// A whole part of 0, or up to ten digits without a leading zero, then optionally one or
		// two decimals. "12.5" and "0.05" match; "012" and "3.456" do not.
		Pattern pz =Pattern.compile("^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$");
		Matcher mz=pz.matcher(rent);
		Matcher my=pz.matcher(cash);
		
	
		// The checks run in this order and only the first failure is toasted. The method then
		// falls through to return null.
		if(TextUtils.isEmpty(title)){
			Toast.makeText(this, "商品名不能为空", Toast.LENGTH_LONG).show();
		}else if(TextUtils.isEmpty(phone)){
			Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_LONG).show();
		}else if(!m.matches()){
			Toast.makeText(this, "请正确输入联系电话", Toast.LENGTH_LONG).show();
		}else if(TextUtils.isEmpty(contact)){
			Toast.makeText(this, "联系人不能为空", Toast.LENGTH_LONG).show();
			
		
		}else if(!namePattern.matches()){
			Toast.makeText(this, "请输入正确的姓名", Toast.LENGTH_LONG).show();
		}
		
		else if(TextUtils.isEmpty(describe)){
			Toast.makeText(this, "商品介绍不能为空", Toast.LENGTH_LONG).show();
		}else if(TextUtils.isEmpty(address)||"请选择所在校区".equals(address)||"null".equals(address)){
			Toast.makeText(this, "请选择校区", Toast.LENGTH_LONG).show();
		}else if(TextUtils.isEmpty(rent)||!mz.matches()){
			Toast.makeText(this, "请检查租金", Toast.LENGTH_LONG).show();
		}else if(TextUtils.isEmpty(cash)||!my.matches()){
			Toast.makeText(this, "请检查押金", Toast.LENGTH_LONG).show();
		}
		
		else if(TextUtils.isEmpty(ss1)||("").equals(ss1)){
			Toast.makeText(this, "请选择图片", Toast.LENGTH_LONG).show();
		}else{
			JSONObject object = new JSONObject();
			try {
				// Edit mode sends the item id and mark1 with a fixed isBus string. Create mode
				// sends mark and the checkbox state as a boolean.
				if(flag == 3){
					object.put("id", spid);
					object.put("mark", mark1);
					object.put("isBus", "12344566");
				}else {
					object.put("mark", mark);
					object.put("isBus", isBus);
				}
				object.put("icon", ss1);
				object.put("title", title);
				object.put("rent", rent);
				object.put("cash", cash);
				object.put("contact", contact);
				object.put("phone", phone);
				object.put("payment", payment);
				object.put("newLevel", newLevel);
				object.put("discount", discount);
				object.put("address", address);
				object.put("describe", describe);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object.toString();
		}
		return null;
	}
	
	//添加图片选择PopWindow
	private void showPopupWindow() {
		View view = LayoutInflater.from(PublishDetailActivity.this).inflate(R.layout.camera_photo_info, null); 
   		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView camera = (TextView)view.findViewById(R.id.txt_camera);
		camera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				takePhoto();
			}
		});
		
		TextView photo = (TextView)view.findViewById(R.id.txt_photo);
		photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				selectPhoto();
			}
		});
		
		TextView exit = (TextView)view.findViewById(R.id.txt_exit);
		exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		pop.showAtLocation(mImageBasic0, Gravity.BOTTOM, 0, 0);
	}
	//打开相册
	private void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
   		intent.setType("image/*");
   		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss") ;  
   		String time = dateFormat.format(new Date(System.currentTimeMillis()));  
   		imgname="img"+time+".jpg";
   		String filePath = Environment.getExternalStorageDirectory()  
			      .getAbsolutePath()  
			     + "/" + "zubaImage"  
			     + "/";  
   		File dir = new File(filePath);  
	    if (!dir.exists()) {  
	    dir.mkdirs();  
	  }  
   		picFile = new File(filePath, imgname);
   		uri = Uri.fromFile(picFile);
   		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
   		intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 400); // 输出图片大小
		intent.putExtra("outputY", 400);
		startActivityForResult(intent, SELECT_PHOTO_REQUEST_CODE);  
	}
	//打开相机
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
   		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss") ;  
   		String time = dateFormat.format(new Date(System.currentTimeMillis()));  
   		imgname="img"+time+".jpg";
   		String filePath = Environment.getExternalStorageDirectory()  
			      .getAbsolutePath()  
			     + "/" + "zubaImage"  
			     + "/";  
   		File dir = new File(filePath);  
		    if (!dir.exists()) {  
		    dir.mkdirs();  
		  }  
   		takePhotoFile = new File(filePath, imgname);
   		uri1 = Uri.fromFile(takePhotoFile);
   		Log.d("TG", "URIL"+imgname);
   		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
		startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
	}
	 /** 
     * 裁剪图片 
     */  
    private void startPhotoZoom() {  
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri1, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 1); // 裁剪框比例  
        intent.putExtra("aspectY", 1);  
        intent.putExtra("outputX", 400); // 输出图片大小  
        intent.putExtra("outputY", 400);  
        intent.putExtra("output", uri1);  
        startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);  
    }  
	public static final int RESULT_OK_5 = 5;	//选择地址
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Photo results need RESULT_OK. The address picker's code 5 is checked separately below,
		// so it applies whatever request code came back.
		if(resultCode== Activity.RESULT_OK){
   		switch (requestCode) {
   		
   		case SELECT_PHOTO_REQUEST_CODE:
   			// When decoding fails the slot is not updated, so count1 advances only for photos that
   			// were actually sent.
   			String ss = uriToBase64(uri);
   			if(ss != null) {
   			uploadImg(ss);
   			mImageBasics[count1%3].setImageURI(uri);
   			// After the first photo the camera button and hint are hidden, so only image slot 0
   			// can open the chooser again.
   			cramer.setVisibility(View.GONE);
   			mTxtPhotoBasic.setVisibility(View.GONE);
   			count1++;
   			}
   			break;
   		case CUT_PHOTO_REQUEST_CODE:
   			String ss1 = uriToBase64(uri1);
   			if(ss1 != null) {
   			uploadImg(ss1);
   			mImageBasics[count1%3].setImageURI(uri1);
   			cramer.setVisibility(View.GONE);
   			mTxtPhotoBasic.setVisibility(View.GONE);
   			count1++;
   			}
   			break;
   			
   		case TAKE_PHOTO_REQUEST_CODE:
			// First step of the camera path. The crop result then comes back as
			// CUT_PHOTO_REQUEST_CODE.
			startPhotoZoom();  
			break;
			
   		default:
   			break;
		}
	}
	
		if(resultCode == RESULT_OK_5){
			// Whenever the result code is 5, data must carry the "address" extra.
			address = data.getStringExtra("address").toString();
			mTxtSetBasicAddr.setText(address);
			Log.d("MARK", "address=="+address);
		}
	}

	/**
	 * Decodes the full image, re-encodes it as JPEG at quality 100, then as Base64 with DEFAULT
	 * flags, which wrap lines. Returns null for a null uri or an IOException.
	 */
	private String uriToBase64(Uri uri) {
		if(uri != null){
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
				ByteArrayOutputStream bStream = new  ByteArrayOutputStream();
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
	 * Message code 291 toasts success and records imgname in the next imgs slot, sharing index
	 * with the upload parser. Code 292 and any other code toast failure.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 291:
				Toast.makeText(PublishDetailActivity.this, "上传成功", Toast.LENGTH_LONG).show();
				imgs[index % 3] = imgname;
				index++;
				break;
			case 292:
				Toast.makeText(PublishDetailActivity.this, "上传失败", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(PublishDetailActivity.this, "上传失败", Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	/**
	 * Next imgs slot to fill, taken mod 3, so a fourth upload overwrites the first name.
	 */
	private int index;
	private ProgressDialog dialog;
	/**
	 * Shows a cancelable progress dialog, then sends the Base64 data under the current imgname.
	 * Because imgname is read at call time, this must follow the selectPhoto or takePhoto that
	 * produced the picture.
	 */
	public void uploadImg(String ss){
	ImageManager manager = ImageManager.getInstance(this);
	dialog = new ProgressDialog(this);
	dialog.setMessage("正在上传...");
	dialog.setIndeterminate(true);
	dialog.setCancelable(true);
	dialog.show();
	manager.uploadImg(ss, imgname, new ResponseHandler() {
		@Override
		public void onUpdate() {
		}
		@Override
		public void onSuccess(JsonResult jsonResult) {
			Log.d("MARK", "address==");
		}
		@Override
		public void onFailed(String err) {
			Log.d("MARK", "FAILED==");
			// Every reply lands here, as the parser returns null; the parser clears imgname only on a
			// 200 reply, so a name still set means the upload failed.
			Toast.makeText(PublishDetailActivity.this, imgname == null ? "上传成功" : "上传失败", Toast.LENGTH_LONG).show();
			if(dialog!=null){
				dialog.cancel();
			}
			dialog = null;
			// Deletes the local copy once the request ends. If picFile exists it is deleted and
			// takePhotoFile is kept, even when both exist.
			if(picFile != null && picFile.exists()){
				picFile.delete();
			}else if(takePhotoFile != null && takePhotoFile.exists()){
				takePhotoFile.delete();
			}
		}
		// Records the uploaded name in the next of three slots and clears imgname. It returns
		// null, so every reply goes to onFailed.
		@Override
		public JsonResult parser(String msg) {
			Log.d("MARK", "PARSE=="+msg);
			// msg is not inspected, so every parsed reply fills a slot.
			imgs[index % 3] = imgname;
			imgname = null;
			index++;
			return null;
		}
	});
}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pressing back during an upload cancels the dialog. If imgname is still set, no reply has
		// been parsed, so failure is toasted. super then handles the key in the usual way.
		if(keyCode == KeyEvent.KEYCODE_BACK && dialog != null){
			dialog.cancel();
			dialog = null;
			if(!TextUtils.isEmpty(imgname)){
				Toast.makeText(PublishDetailActivity.this, "上传失败", Toast.LENGTH_LONG).show();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
