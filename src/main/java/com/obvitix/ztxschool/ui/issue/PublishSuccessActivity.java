/*
 * Success screen after publishing: reads an integer flag from the launching intent and offers two
 * exits, a check button that opens one of two issue lists depending on that flag, and a continue
 * button that reopens the main bottom screen. Every exit finishes this activity so it does not
 * stay in the back stack.
 */
package com.obvitix.ztxschool.ui.issue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;
import com.obvitix.ztxschool.ui.user.erissue.ErIssueActivity;
import com.obvitix.ztxschool.ui.user.issue.IssueActivity;

/**
 * @类描述：发布
 */
public class PublishSuccessActivity extends Activity implements View.OnClickListener {
    private Button mBtnCheck;
    private Button mBtnContinue;
    private  int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_success);
        // Defaults to 0 when the extra is absent, which takes the IssueActivity branch below.
        flag=getIntent().getIntExtra("flag",0);
        intiView();
    }

    /**
     * 初始化view
     */
    private void intiView(){
        mBtnCheck=(Button)findViewById(R.id.btn_check);
        mBtnCheck.setOnClickListener(this);
        mBtnContinue=(Button)findViewById(R.id.btn_continue);
        mBtnContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_check:
                // Only flag 1 leads to ErIssueActivity; 0, 2 or any other value opens
                // IssueActivity.
                if (flag==1){
                    toActivity(ErIssueActivity.class);
                    finish();
                }else {
                    toActivity(IssueActivity.class);
                    finish();
                }
                break;
            case R.id.btn_continue:
                Intent intent=new Intent(this,MainBottomActivity.class);

                intent.putExtra("fragId",3);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * activity跳转
     */
    protected void toActivity(Class clazz){
        // Takes a raw Class, so any Activity subclass may be passed; it is started with no extras.
        Intent intent = new Intent();
        intent.setClass(PublishSuccessActivity.this,clazz);
        startActivity(intent);
    }
}
