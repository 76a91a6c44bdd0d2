/*
 * Shows the order-success screen after an order is committed. The back bar and the order-check
 * button both just finish this screen, which returns to the screen that started it. Back-home
 * starts MainBottomActivity and then finishes.
 */
package com.obvitix.ztxschool.ui.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;

public class OrderSuccessActivity extends Activity implements View.OnClickListener {


	private LinearLayout mLyOrderBack;

	private Button mBtnBackHome;
	
	private Button mBtnOrderCheck;
	
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordersuccess);
		
		initView();
	}

	private void initView() {

		mLyOrderBack = (LinearLayout) findViewById(R.id.ly_order_back);
		mLyOrderBack.setOnClickListener(this);
		
		mBtnOrderCheck = (Button) findViewById(R.id.btn_order_check);
		mBtnOrderCheck.setOnClickListener(this);

		mBtnBackHome = (Button) findViewById(R.id.btn_back_home);
		mBtnBackHome.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.ly_order_back:{
				finish();
				break;
			}
			case R.id.btn_order_check:{
				finish();
				break;
			}
			// Finishing after the start keeps this success screen off the back stack behind the
			// main screen.
			case R.id.btn_back_home:{
				Intent intent = new Intent(this, MainBottomActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			default: break;
		}
	}
	
}
