/*
 * Shows a two-button screen: one button opens ApplyShopActivity on top of this screen, the other
 * just closes it and returns to the caller.
 */
package com.obvitix.ztxschool.ui.issue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.issue.apply.ApplyShopActivity;
import com.obvitix.ztxschool.ui.util.SPUtil;

/**
 * @类描述：选择发布页面发布方式
 */

public class ChooseWayActivity extends Activity {

    private Button mApplyShop;
    private Button mBtnConPub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_way);
        // Runs on every creation, before the views are bound, so setNotFirst has already been
        // called even if the user leaves without pressing either button.
        SPUtil.getInstance(this).setNotFirst();

        initView();
    }

    private void initView() {
        mApplyShop = (Button) findViewById(R.id.apply_shop);
        mApplyShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseWayActivity.this, ApplyShopActivity.class);
                startActivity(intent);
            }
        });

        mBtnConPub = (Button) findViewById(R.id.btn_con_pub);
        mBtnConPub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finish() is called with no setResult, so a caller waiting for a result gets
                // the default RESULT_CANCELED.
                finish();
            }
        });
    }

}
