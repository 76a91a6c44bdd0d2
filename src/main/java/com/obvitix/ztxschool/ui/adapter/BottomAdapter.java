/*
 * Supplies the four pages of a bottom-tab pager, one fragment per position 0 to 3. Each fragment
 * is created the first time its position is requested and kept in a field. Later getItem calls for
 * that position return the same instance. getCount fixes the page count at 4, matching the four
 * switch cases.
 */
package com.obvitix.ztxschool.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvitix.ztxschool.ui.mainfragment.HomeFragment;
import com.obvitix.ztxschool.ui.mainfragment.PublishFragment;
import com.obvitix.ztxschool.ui.mainfragment.UserFragment;
import com.obvitix.ztxschool.ui.order.OrderFragment;

public class BottomAdapter extends FragmentPagerAdapter {

    private HomeFragment homeFragment;
    private OrderFragment orderFragment;
    private PublishFragment publishFragment;
    private UserFragment userFragment;

    public BottomAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                fragment = homeFragment;
                break;
            case 1:
                if (orderFragment == null) {
                    orderFragment = new OrderFragment();
                }
                fragment = orderFragment;
                break;
            case 2:
                if (publishFragment == null) {
                    publishFragment = new PublishFragment();
                }
                fragment = publishFragment;
                break;
            case 3:
                if (userFragment == null) {
                    userFragment = new UserFragment();
                }
                fragment = userFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }

}
