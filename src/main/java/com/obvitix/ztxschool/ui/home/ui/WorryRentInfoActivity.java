/*
 * Shows the details of an urgent-rent post. onCreate reads flag and id from the intent, binds the
 * views, and then calls flashView. When flag is 2, the details come from the intent extras, and
 * the date shown is today's. Otherwise getWorryDetailInfo asks the HomeWorryManager singleton for
 * the post with that id. Its parser turns the "urgenTrentDetails" object into a one-item
 * WorryResult, and onSuccess writes that item into the views. The phone button dials the stored
 * phone number, and the back bar finishes the screen.
 */
package com.obvitix.ztxschool.ui.home.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.home.worry.HomeWorryManager;
import com.obvitix.ztxschool.ui.home.worry.WorryInfo;
import com.obvitix.ztxschool.ui.home.worry.WorryResult;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WorryRentInfoActivity extends Activity implements View.OnClickListener{

	private TextView mTxtWorryGoodsName;
	private TextView mTxtDate;

	private TextView mTxtGoodsName;
	private TextView mTxtContacts;
	private TextView mTxtPhoneNum;
	private TextView mTxtInfoDescribe;

	private Button mBtnPhone;

	private int flag;
	private LinearLayout lyTurn;
	/**
	 * phone feeds the call button. It is set from extras when flag is 2, or from the server result
	 * in onSuccess, and stays null until one of those runs.
	 */
	private String name,contacts,phone,des,kcbh,id;
	private Intent intent;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worry_info);
		TextView textView=(TextView) findViewById(R.id.title_name);
		textView.setText("急租详情");

		// Kept in a field because flashView reads the extras from it again.
		intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		id = intent.getStringExtra("id");
		initView();
		// initView must run first, because flashView writes into the views it binds.
		flashView();
	}

	private void initView() {
		lyTurn=(LinearLayout) findViewById(R.id.turn);
		lyTurn.setOnClickListener(this);
		mTxtWorryGoodsName = (TextView) findViewById(R.id.txt_rent_info_worry_goods);
		mTxtDate = (TextView) findViewById(R.id.txt_rent_info_date);

		mTxtGoodsName = (TextView) findViewById(R.id.txt_rent_info_goods_name);
		mTxtContacts = (TextView) findViewById(R.id.txt_rent_info_contacts_name);
		mTxtPhoneNum = (TextView) findViewById(R.id.txt_rent_info_contacts_phone_num);
		mTxtInfoDescribe = (TextView) findViewById(R.id.txt_rent_info_detail_describe);

		mBtnPhone = (Button) findViewById(R.id.btn_rent_info_phone);
		mBtnPhone.setOnClickListener(this);
	}

	private void flashView(){
		// flag为2时详情随Intent传入，否则从服务器获取
		if(flag == 2){
			Bundle bundle = intent.getExtras();
			 name = bundle.getString("name");
			 contacts = bundle.getString("contact");
			 phone = bundle.getString("phone");
			 des = bundle.getString("describe");
			 kcbh = bundle.getString("kcbh");

			mTxtWorryGoodsName.setText(name);
			mTxtContacts.setText(contacts);
			mTxtGoodsName.setText(kcbh);
			mTxtPhoneNum.setText(phone);
			mTxtInfoDescribe.setText(des);
			// On this path no publish time is passed in, so the current date is shown in
			// yyyy.MM.dd form.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
			long time = System.currentTimeMillis();
			Date date = new Date(time);
			mTxtDate.setText(simpleDateFormat.format(date));
		}else{
			getWorryDetailInfo();
		}
	}

	/**
	 * Offers a call through ACTION_CALL or an SMS through ACTION_SENDTO. Both use the number
	 * currently displayed rather than the phone field, and "取消" just dismisses the dialog.
	 */
	private void showPhoneDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("提示");  
		builder.setIcon(R.mipmap.jz_06);
		builder.setMessage("请选择联系方式");
		builder.setNegativeButton("打电话", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {  
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + mTxtPhoneNum.getText().toString()));
				startActivity(intent);
			} 
		});
		builder.setNeutralButton("发短信", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {  
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("sms:" + mTxtPhoneNum.getText().toString()));
				startActivity(intent);

			} 
		});
		builder.setPositiveButton("取消", null);  
		builder.create().show();
	}

	private void getWorryDetailInfo(){
		// 获取HomeWorryManager单例
		HomeWorryManager manager = HomeWorryManager.getInstance(this);
		manager.getWorryDetail(id, new ResponseHandler(){

			public void onUpdate() {

			}

			public void onFailed(String err) {
				Toast.makeText(WorryRentInfoActivity.this, "网络连接失败，请检查服务器！", Toast.LENGTH_SHORT).show();
			}

			public void onSuccess(JsonResult jsonResult) {
				// parser returns null when any field fails to parse, and that case lands here as
				// an access error.
				if (jsonResult == null) {
					Toast.makeText(WorryRentInfoActivity.this, "访问有误！", Toast.LENGTH_SHORT).show();
					return;
				}else{
					WorryResult worryResult = (WorryResult) jsonResult;
					ArrayList<WorryInfo> datas = worryResult.getWorryInfos();
					// parser adds exactly one item, so the views are written once. With several
					// items, the last one's values would remain.
					for (int i = 0; i < datas.size(); i++) {
						WorryInfo worryInfo  = datas.get(i);

						mTxtWorryGoodsName.setText(worryInfo.getzName());
						mTxtContacts.setText(worryInfo.getLxr());
						mTxtGoodsName.setText(worryInfo.getSqlbx());
						mTxtPhoneNum.setText(worryInfo.getLxrPhon());
						// Unlike the flag 2 path, the server path adds the "发布时间" and "描述" label
						// prefixes to the text.
						mTxtDate.setText("发布时间"+worryInfo.getFbsj());
						mTxtInfoDescribe.setText("描述"+worryInfo.getMs());
						phone = worryInfo.getLxrPhon();
					}
				}
			}

			// getString throws JSONException for a missing key, so one absent field discards the
			// whole result. The "splbx" value is stored through setSqlbx.
			public JsonResult parser(String msg) {
				WorryResult reJsonResult = new WorryResult();
				ArrayList<WorryInfo> worryInfos = new ArrayList<WorryInfo>();
				try {
					JSONObject detailJson = new JSONObject(msg).getJSONObject("urgenTrentDetails");
					WorryInfo worryInfo = new WorryInfo();
					worryInfo.setFbsj(detailJson.getString("fbsj"));
					worryInfo.setId(detailJson.getString("id"));
					worryInfo.setSqlbx(detailJson.getString("splbx"));
					worryInfo.setLxr(detailJson.getString("lxr"));
					worryInfo.setzName(detailJson.getString("z_name"));
					worryInfo.setLxrPhon(detailJson.getString("lxrPhon"));
					worryInfo.setMs(detailJson.getString("ms"));
					worryInfos.add(worryInfo);
					reJsonResult.setWorryInfos(worryInfos);
				} catch (JSONException e) {

					e.printStackTrace();
					reJsonResult = null;
				}
				return reJsonResult;
			}
		});
	}
	/**
	 * The phone button dials directly with ACTION_CALL using the phone field, without the choice
	 * dialog.
	 */
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.btn_rent_info_phone:{
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+phone));
					startActivity(callIntent);
				break;
			}
			case R.id.turn:{
				finish();
				break;
			}
			default: break;
		}
	}
}
