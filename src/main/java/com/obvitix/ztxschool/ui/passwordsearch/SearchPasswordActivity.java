/*
 * First screen of the password-recovery flow: it shows the forget_password_whole layout with a
 * back text, a phone field and a confirm button. The back text opens LoginActivity and the confirm
 * button opens PhoneNumActivity, both through toActivity. The phone field gets a touch listener
 * that lets every touch pass through.
 */
package com.obvitix.ztxschool.ui.passwordsearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.login.LoginActivity;

public class SearchPasswordActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {

    private TextView mPawBack;
    private EditText mEditPhone;
    private Button mSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_whole);
        initView();
    }

    private void initView() {
        mPawBack = (TextView) findViewById(R.id.paw_back);
        mPawBack.setOnClickListener(this);

        mEditPhone = (EditText) findViewById(R.id.edit_phone);
        mEditPhone.setOnTouchListener(this);

        mSure = (Button) findViewById(R.id.sure);
        mSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paw_back:
                toActivity(LoginActivity.class);
                break;

            case R.id.edit_phone:
                mSure.setBackgroundResource(R.drawable.sure_bg);
                break;

            case R.id.sure:
                toActivity(PhoneNumActivity.class);
                break;
        }
    }

    /**
     * Builds an explicit Intent with this activity as context and starts it; no flags are set and
     * finish() is not called.
     */
    protected void toActivity(Class clazz) {
        Intent intent = new Intent();
        intent.setClass(SearchPasswordActivity.this, clazz);
        startActivity(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
