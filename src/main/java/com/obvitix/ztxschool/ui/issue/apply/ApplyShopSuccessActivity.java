/*
 * Confirmation screen shown after a successful shop application. Its button opens ShopActivity
 * with flag 1 and the same extras the application screen passed in, such as logo, shop name,
 * contact, phone and address, then closes this screen.
 */
package com.obvitix.ztxschool.ui.issue.apply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.user.shop.ShopActivity;

/**
 * 申请店铺跳转至申请店铺提交成功的界面
 */
public class ApplyShopSuccessActivity extends Activity {
    private Button mBtnApplyCheck;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_shop_success);
        // The bundle is kept in a field so the click handler can forward it unchanged to
        // ShopActivity.
        bundle = getIntent().getExtras();
        initView();
    }

    private void initView() {
        mBtnApplyCheck = (Button) findViewById(R.id.btn_apply_check);
        mBtnApplyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApplyShopSuccessActivity.this, ShopActivity.class);
                intent.putExtra("flag",1);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }
}
