package com.obvitix.ztxschool.ui.mainfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.ershouPublish.BigTypeActivity;
import com.obvitix.ztxschool.ui.issue.ChooseWayActivity;
import com.obvitix.ztxschool.ui.issue.car.PublishCarActivity;
import com.obvitix.ztxschool.ui.issue.type.PublishTypeActivity;
import com.obvitix.ztxschool.ui.login.LoginActivity;
import com.obvitix.ztxschool.ui.util.SPUtil;

/**
 * The publish tab: entries to publish a rental item, a second-hand item or a car. While SPUtil
 * reports the first run, showing the tab opens ChooseWayActivity, which ends the first run.
 */
public class PublishFragment extends Fragment implements View.OnClickListener {

    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        ((Button) activity.findViewById(R.id.btn_pub_rent)).setOnClickListener(this);
        ((Button) activity.findViewById(R.id.btn_pub_ershou)).setOnClickListener(this);
        ((Button) activity.findViewById(R.id.btn_pub_car)).setOnClickListener(this);
        // The pager may create this page before it is shown, or mark it shown before its view
        // exists; in the latter case the check runs here.
        if (getUserVisibleHint()) {
            chooseWay();
        }
    }

    /**
     * Called by the pager with true when this tab becomes the current page. A page that is not
     * running yet is checked in onActivityCreated instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            chooseWay();
        }
    }

    private void chooseWay() {
        if (SPUtil.getInstance(activity).isFirst()) {
            startActivity(new Intent(activity, ChooseWayActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pub_rent:
                startActivity(new Intent(activity, PublishTypeActivity.class));
                break;
            case R.id.btn_pub_ershou:
                startActivity(new Intent(activity, BigTypeActivity.class));
                break;
            case R.id.btn_pub_car:
                if (SPUtil.getInstance(activity).getName() != null) {
                    startActivity(new Intent(activity, PublishCarActivity.class));
                } else {
                    Toast.makeText(activity, "您还没有登录，请先登录", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }
}
