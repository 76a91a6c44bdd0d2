/*
 * Shows a listing's photos in an adapter view. getView looks up each position's url in a map of
 * soft references, draws the bitmap if one is still held, and otherwise clears the image. The map
 * and list are kept by reference, and setBitmaps swaps both and calls notifyDataSetChanged so the
 * rows are bound again.
 */
package com.obvitix.ztxschool.ui.goods.car;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvitix.ztxschool.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Photos of one listing: one image per url, drawn from the bitmaps map (keyed by url, as
 * ImageGetters fills it) once it holds that url.
 */
public class CarIconAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The values are soft references, so the garbage collector may clear a bitmap under memory
     * pressure even while its url stays mapped.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmaps;
    private ArrayList<String> urls;

    public CarIconAdapter(Context context, HashMap<String, SoftReference<Bitmap>> bitmaps, ArrayList<String> urls) {
        inflater = LayoutInflater.from(context);
        this.bitmaps = bitmaps;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        if (convertView == null) {
            // Inflated against parent with attachToRoot false so icon_item's layout params apply;
            // the layout's root must be an ImageView or the cast throws.
            img = (ImageView) inflater.inflate(R.layout.icon_item, parent, false);
        } else {
            img = (ImageView) convertView;
        }
        SoftReference<Bitmap> ref = bitmaps.get(urls.get(position));
        // A missing key and a cleared reference both end up as null here.
        Bitmap bitmap = ref == null ? null : ref.get();
        if (bitmap != null) {
            img.setImageBitmap(bitmap);
        } else {
            // Resource id 0 clears the image, so a recycled view never keeps the photo of the url
            // it showed before.
            img.setImageResource(0);
        }
        return img;
    }

    /**
     * Replaces the urls and the loaded bitmaps and redraws.
     */
    public void setBitmaps(ArrayList<String> urls, HashMap<String, SoftReference<Bitmap>> bitmaps) {
        this.urls = urls;
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }
}
