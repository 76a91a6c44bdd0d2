/*
 * Builds an order confirmation screen and lets the user set a count and pick a delivery address.
 * initView reads the launching intent. When sign is 1 it fills the title, name, unit price and
 * total from the erName, erMoney and erSchool extras; otherwise it uses GoodsName, RentPrice and
 * tvAddress. The plus and minus controls change the count shown in mNumShow, starting at 1, and
 * set the total to the unit price times that count. The add-address button starts
 * AddNewAddressActivity, and onActivityResult adds each new address to a single-choice list.
 * Commit opens OrderSuccessActivity.
 */
package com.obvitix.ztxschool.ui.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.home.adapter.ListViewAdapter;
import com.obvitix.ztxschool.ui.view.ChoiceView;
import com.obvitix.ztxschool.ui.view.MyListView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderInfoActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Read once from the "sign" extra, which defaults to 0 when absent. A value of 1 selects the
	 * er* extras for display and for the unit price in both count handlers; any other value
	 * selects the goods extras.
	 */
	private int sign;
	private boolean flag;
	
	private ImageView mImageView;
	private TextView mTextTitle;
	private TextView mTextName;
	private TextView mTextTime;
	private TextView mTextPrice;
	private TextView mTxtAllPrice;
	private TextView mOrderPay;
	private TextView mAdd;
	private TextView mDel;
	
	private LinearLayout mBtnAddNew;
	
	private Button mBtnCommitOrder;
	
	private LinearLayout mLySureOrder;
	
	private TextView mTxtContacts;
	private TextView mTxtAddress;

	private MyListView addressListview;
	private ListViewAdapter<String> mAdapter;
	
	/**
	 * Parsed again from mNumShow on every click, so the displayed text, not this field, holds the
	 * current count.
	 */
	int num;//求购数量
	BigDecimal newPrice;//租金变化时的价格
	String mNewRentPrice;
	//获取直接跳转过来的二级页面的信息
	private String erName;
	private String erMoney;
	private String erSchool;
	private TextView mNumShow;
	String address;
	/**
	 * Addresses returned by AddNewAddressActivity, in arrival order and without repeats; this is
	 * the backing list of the address ListView.
	 */
	private ArrayList<String> addshow=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_activity);
		initView();
	}

	private void initView() {
		
		sign =getIntent().getIntExtra("sign", 0);
		
		erName = getIntent().getStringExtra("erName");
		erMoney = getIntent().getStringExtra("erMoney");
		erSchool = getIntent().getStringExtra("erSchool");		

		addressListview=(MyListView) findViewById(R.id.address_order);
		String goodsName=getIntent().getStringExtra("GoodsName");
		String  rentPrice=getIntent().getStringExtra("RentPrice");
		String  goodsAddress=getIntent().getStringExtra("tvAddress");
		//图片
		mImageView=(ImageView) findViewById(R.id.iv_message);
		//标题，文字
		mTextTitle=(TextView) findViewById(R.id.title_message);
		//根据传过来的值判断是租或者购
		mOrderPay=(TextView) findViewById(R.id.order_pay);
		//文字
		mTextName=(TextView) findViewById(R.id.name_message);	
		//获取系统的时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatted once when the screen is built, so the shown order time is not refreshed later.
		String date = sDateFormat.format(new Date());
		mTextTime=(TextView) findViewById(R.id.time_message);
		mTextTime.setText(date);	
		
		mTextPrice=(TextView) findViewById(R.id.price_message);
		mTxtAllPrice=(TextView) findViewById(R.id.txt_order_info_all_price_show);
		if(sign == 1){
			mOrderPay.setText("价格");
			mTextPrice.setText(erMoney);
			mTextName.setText(erName);
			mTextTitle.setText(erSchool);
			mTxtAllPrice.setText(erMoney);
		}else{

			mOrderPay.setText("租金");
			mTextName.setText(goodsName);
			mTextTitle.setText(goodsAddress);
			mTextPrice.setText(rentPrice);
			 mTxtAllPrice.setText(rentPrice);
		}
		
			mAdd=(TextView) findViewById(R.id.mess_add);
			mAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// mNumShow is assigned further down in initView, but clicks can only arrive
					// after initView has returned.
					num=Integer.valueOf(mNumShow.getText().toString()).intValue();
					// The minus handler disables itself when tapped at a count of 1, so any
					// increase turns it back on.
					mDel.setEnabled(true);
					num=num+1;
					mNumShow.setText(Integer.toString(num));
					// The unit price is parsed on each click and may have decimals. Example: count 3
					// at price 15 shows "45", count 2 at price 150.5 shows "301.0".
					if(sign == 1){
						newPrice= new BigDecimal(erMoney);
					}else{
						newPrice = new BigDecimal(rentPrice);
					}
					mNewRentPrice=newPrice.multiply(BigDecimal.valueOf(num)).toPlainString();			
					mTxtAllPrice.setText(mNewRentPrice);
				}
			});
			mNumShow=(TextView) findViewById(R.id.num_show);
			// Starting at 1 matches the total, which was set to exactly one unit price above.
			mNumShow.setText("1");
			
			mDel=(TextView) findViewById(R.id.mess_del);
			
			mDel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					num=Integer.valueOf(mNumShow.getText().toString()).intValue();
					// The count never drops below 1. Example: at 2, one tap gives 1 with the total
					// equal to the unit price; a further tap only disables the control until plus
					// is pressed.
					if(num==1){
						mDel.setEnabled(false);
					}else if(num>1){
						num=num-1;
						mNumShow.setText(Integer.toString(num));	
						if(sign == 1){
							newPrice= new BigDecimal(erMoney);
						}else{
								newPrice = new BigDecimal(rentPrice);
						}
						// Same multiplication as the plus handler, e.g. going from 3 to 2 at price
						// 15 shows "30".
						mNewRentPrice=newPrice.multiply(BigDecimal.valueOf(num)).toPlainString();			
						mTxtAllPrice.setText(mNewRentPrice);
					}
				}
			});
		mBtnAddNew = (LinearLayout) findViewById(R.id.btn_add_new);
		mBtnAddNew.setOnClickListener(this);

		mBtnCommitOrder = (Button) findViewById(R.id.btn_commit_order);
		mBtnCommitOrder.setOnClickListener(this);

		mLySureOrder = (LinearLayout) findViewById(R.id.ly_sure_order);
		mLySureOrder.setOnClickListener(this);
		mTxtContacts = (TextView) findViewById(R.id.txt_order_info_contacts);
		mTxtAddress = (TextView) findViewById(R.id.txt_order_info_address);
	}
	
	/**
	 * Shared handler for the back bar, add-address and commit controls. The success screen is
	 * started without finishing this one, so going back from it returns here.
	 */
	public void onClick(View view){
		switch(view.getId()){
		case R.id.ly_sure_order:{
			finish();
			break;
		}
		case R.id.btn_add_new:{ 
			Intent addNewIntent = new Intent(this, AddNewAddressActivity.class);
			startActivityForResult(addNewIntent, 0);
			break;
		}
		case R.id.btn_commit_order:{
			Intent intent = new Intent(this, OrderSuccessActivity.class);
			startActivity(intent);
			break;
		}
		default: break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not requestCode 0, and data is expected to carry the
		// address, contact and phone extras.
		if(resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			address = bundle.getString("address");
			String contacts = bundle.getString("contact");
			String phone = bundle.getString("phone");
			// The contact line is updated even when the address is a repeat.
			mTxtContacts.setText("联系人： " + contacts + "  " + phone);
			
			// A repeated address changes neither the list nor the "预约至" label, which keeps showing
			// the earlier address.
			if(!addshow.contains(address)){
			 mTxtAddress.setText("预约至："+address);
			
			addshow.add(address);	
			
			addressListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			
			// A new adapter over the same addshow list is set after each new address. Rows are
			// ChoiceView instances, reused when convertView is supplied, rather than views built
			// from the passed layout.
			ListAdapter adapter=new ArrayAdapter<String>(this,R.layout.orderaddress_item,addshow){
				@Override
				public View getView (int position,View convertView,ViewGroup parent){
					ChoiceView view;
					if(convertView==null){
						view=new ChoiceView(OrderInfoActivity.this);
					}else{
						view=(ChoiceView) convertView;
					}
					view.setText(getItem(position));
					return view;
				}
			};
			addressListview.setAdapter(adapter);
			}
		}
	}

}
