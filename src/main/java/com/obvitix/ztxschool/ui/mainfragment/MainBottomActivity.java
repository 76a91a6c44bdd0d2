/*
 * Hosts the four main tabs in a MyViewPager fed by BottomAdapter and keeps the pager and the
 * bottom RadioGroup in step: selecting a page checks its button, and checking a button selects its
 * page. An int extra "fragId" equal to 3 opens the third page instead of the first. Every touch is
 * first passed to the MyOnTouchListener objects registered with registerMyOnTouchListener, then
 * dispatched as usual. Back opens an exit confirmation whose positive button sends the user to the
 * home screen and ends the process.
 */
package com.obvitix.ztxschool.ui.mainfragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.adapter.BottomAdapter;
import com.obvitix.ztxschool.ui.order.OrderFragment;
import com.obvitix.ztxschool.ui.view.MyViewPager;

import java.util.ArrayList;

public class MainBottomActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private MyViewPager mVpPage;
    private RadioGroup mRgBottom;
    private RadioButton mRdoHome;
    private RadioButton mRdoBusiness;
    private RadioButton mRdoIssue;
    private RadioButton mRdoUser;

    private BottomAdapter adapter;
    private HomeFragment homeFragment;
    private UserFragment userFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mTransaction;
    private PublishFragment publishFragment;
    private OrderFragment orderFragment;
    private FrameLayout mFramePage;
    private int id;
    private long time;
    private int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom);
        initData();
        initView();
    }

    private void initData() {
        mFragmentManager = getSupportFragmentManager();
        mTransaction = mFragmentManager.beginTransaction();

        userFragment = new UserFragment();
        homeFragment = new HomeFragment();
        publishFragment = new PublishFragment();
        orderFragment = new OrderFragment();
        // Defaults to 2 when the extra is absent; only the value 3 changes the start page.
        id = getIntent().getIntExtra("fragId", 2);
    }

    private void initView() {

        mVpPage = (MyViewPager) findViewById(R.id.vp_page);
        adapter = new BottomAdapter(getSupportFragmentManager());
        mVpPage.setAdapter(adapter);
        mVpPage.setOnPageChangeListener(this);
        mRgBottom = (RadioGroup) findViewById(R.id.rg_bottom);
        mRgBottom.setOnCheckedChangeListener(this);
        mRdoHome = (RadioButton) findViewById(R.id.rdo_home);
        mRdoBusiness = (RadioButton) findViewById(R.id.rdo_business);
        mRdoIssue = (RadioButton) findViewById(R.id.rdo_issue);
        mRdoUser = (RadioButton) findViewById(R.id.rdo_user);

        // Checking home fires onCheckedChanged, which shows page 0. For fragId 3,
        // setCurrentItem(2) then fires onPageSelected, which checks rdo_issue, so button and page
        // agree.
        mRgBottom.check(R.id.rdo_home);
        if(id==3){
            mVpPage.setCurrentItem(2);
        }


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    //page切换时RadioButton随之改变
    @Override
    public void onPageSelected(int position) {
        // Page positions 0 to 3 map to home, business, issue and user. The echo back through
        // onCheckedChanged stops because RadioGroup.check does nothing when that id is already
        // checked.
        switch (position) {
            case 0:
                mRgBottom.check(R.id.rdo_home);
                break;
            case 1:
                mRgBottom.check(R.id.rdo_business);
                break;
            case 2:
                mRgBottom.check(R.id.rdo_issue);
                break;
            case 3:
                mRgBottom.check(R.id.rdo_user);
                break;
            default:
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    //RadioButton切换时page随之改变
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This button-to-page mapping is the inverse of onPageSelected. If one changes, the other
        // must change with it, or a tap would settle on a different button than the one pressed.
        switch (checkedId) {
            case R.id.rdo_home:
                mVpPage.setCurrentItem(0);
                break;
            case R.id.rdo_business:
                mVpPage.setCurrentItem(1);
                break;
            case R.id.rdo_issue:
                mVpPage.setCurrentItem(2);
                break;
            case R.id.rdo_user:
                mVpPage.setCurrentItem(3);
                break;
            default:
                break;
        }

    }

    /**
     * 1000 is only the initial capacity. The list holds whatever is registered, duplicates
     * included, and each copy is called.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(1000);

    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listener return values are ignored, so a listener cannot stop the event; the activity's
        // normal dispatch always follows.
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.onTouch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        // Removes one matching registration, so a listener registered twice stays registered once.
        onTouchListeners.remove(myOnTouchListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation instead of closing the activity and is consumed; every
        // other key goes to the default handling (volume and the like).
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.dailog);
        builder.setMessage("确认退出？");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Brings up the home screen first; then System.exit(0) ends the whole process, not
                // just this activity.
                Intent exit = new Intent(Intent.ACTION_MAIN);
                exit.addCategory(Intent.CATEGORY_HOME);
                exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(exit);
                System.exit(0);
            }
        });

        // A null listener means the negative button only dismisses the dialog.
        builder.setNegativeButton("返回", null);
        builder.create().show();
    }


}
