package com.obvitix.ztxschool.ui.oldmark;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvitix.ztxschool.ui.goods.car.CarIconAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Photos of a second-hand item; the same photo grid as CarIconAdapter.
 */
public class ErShouAdapter extends CarIconAdapter {

    public ErShouAdapter(Context context, HashMap<String, SoftReference<Bitmap>> bitmaps, ArrayList<String> urls) {
        super(context, bitmaps, urls);
    }
}
