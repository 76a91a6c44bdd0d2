/*
 * Second screen of the password-recovery flow: it shows the forget_password_phone layout and sends
 * every click to onClick. Both back controls open SearchPasswordActivity. The finish button shows
 * a "password changed" toast and then opens LoginActivity. Each screen change goes through
 * toActivity.
 */
package com.obvitix.ztxschool.ui.passwordsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.login.LoginActivity;

public class PhoneNumActivity extends Activity implements View.OnClickListener {

    private TextView mTwoBack;
    private ImageView mTurnBack;
    private TextView mPhoneNum;
    private EditText mEdtNewPassword;
    private EditText mEdtSurePassword;
    private Button mBtnPawFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_phone);
        // initView must run after setContentView, because findViewById only searches the layout
        // that has already been set.
        initView();
    }

    private void initView() {
        mTwoBack = (TextView) findViewById(R.id.two_back);
        mTwoBack.setOnClickListener(this);

        mTurnBack = (ImageView) findViewById(R.id.tv_turn_back);
        mTurnBack.setOnClickListener(this);

        mPhoneNum = (TextView) findViewById(R.id.phone_num);

        mEdtNewPassword = (EditText) findViewById(R.id.edt_new_password);
        mEdtSurePassword = (EditText) findViewById(R.id.edt_sure_password);

        mBtnPawFinish = (Button) findViewById(R.id.btn_paw_finish);
        mBtnPawFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The switch dispatches on the clicked view's id, so a new clickable widget needs both a
        // listener in initView and a case here.
        switch (v.getId()) {
            case R.id.tv_turn_back:
                toActivity(SearchPasswordActivity.class);
                break;

            case R.id.two_back:
                toActivity(SearchPasswordActivity.class);
                break;

            case R.id.btn_paw_finish:
                Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
                toActivity(LoginActivity.class);
                break;
        }
    }

    /**
     * Starts the target with an explicit Intent that uses this activity as context; no flags are
     * set and finish() is not called here.
     */
    protected void toActivity(Class clazz) {
        Intent intent = new Intent();
        intent.setClass(PhoneNumActivity.this, clazz);
        startActivity(intent);
    }
}
