/*
 * Supplies a ViewPager with one centre-cropped image page per drawable id. The pager calls
 * instantiateItem to build and attach a page and destroyItem to detach it, and it matches pages to
 * keys through isViewFromObject.
 */
package com.obvitix.ztxschool.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Banner pages of the home tab: one ImageView per drawable id.
 */
public class FirstVpAdapter extends PagerAdapter {

    private Context context;
    private int[] resIds;

    public FirstVpAdapter(Context context, int[] resIds) {
        this.context = context;
        this.resIds = resIds;
    }

    @Override
    public int getCount() {
        // The page count follows the array that was passed in, so pages can only be added by
        // building a new adapter.
        return resIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(resIds[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
