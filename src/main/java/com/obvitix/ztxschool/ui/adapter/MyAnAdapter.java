/*
 * Lists shops with name, contact, address, an icon and the distance from a reference point given
 * as longitude and latitude. getView computes the distance on each bind through getDistance and
 * formats it with R.string.bus_distance. Icons come from a caller-supplied map of soft references
 * keyed by icon name. setData replaces the list and the reference point together, and setBitmaps
 * replaces the icon map; each is followed by a redraw.
 */
package com.obvitix.ztxschool.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.shop.ShopInfoResult;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MyAnAdapter extends BaseAdapter {

	private ArrayList<ShopInfoResult> mItems;

	private LayoutInflater mInflater;
	private HashMap<String, SoftReference<Bitmap>> bitmaps;
	private double la;
	private double lo;
	/**
	 * Equatorial radius in meters used by getDistance, so the raw arc length is in meters before
	 * the final division.
	 */
	private static final double EARTH_RADIUS = 6378137;
	private CharSequence str;
	private Context context;

	/**
	 * The argument order is longitude before latitude, matching the order of getDistance's
	 * parameters.
	 */
	public MyAnAdapter(Context context, ArrayList<ShopInfoResult> mItems, double lo, double la, HashMap<String, SoftReference<Bitmap>> bitmaps){
		this.context = context;
		this.mItems = mItems;
		this.lo = lo;
		this.la = la;
		mInflater = LayoutInflater.from(context);
		this.bitmaps = bitmaps;

	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only inflation is reused; every bind repeats the six findViewById lookups on the row.
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.fr2_shop_listview_item, null);
		}
		TextView tvJuli = (TextView) convertView.findViewById(R.id.fr2_list_item_distance);
		ImageView tvIcon = (ImageView) convertView.findViewById(R.id.fr2_list_item_icon);
		TextView tvName = (TextView) convertView.findViewById(R.id.fr2_list_item_name);
		TextView tvBoss = (TextView) convertView.findViewById(R.id.fr2_list_item_person);
		TextView tvWhere = (TextView) convertView.findViewById(R.id.fr2_list_item_where);
		TextView view = (TextView) convertView.findViewById(R.id.fr2_shop_enter);

		final ShopInfoResult si = mItems.get(position);

		tvName.setText(si.getShopName());
		tvJuli.setText(context.getString(R.string.bus_distance,getDistance(lo,la,si.getLng(),si.getLatt())));
		tvBoss.setText(si.getContacts());
		tvWhere.setText(si.getContactsAddress());

		// A null map, a missing key or a cleared soft reference clears the icon.
		if (bitmaps != null && bitmaps.containsKey(si.getIconName())) {
			Bitmap bitmap = bitmaps.get(si.getIconName()).get();
			Log.d("bit", bitmap + " ------- " + si.getIconName());
			if (bitmap != null) {
				tvIcon.setImageBitmap(bitmap);
			}else{
				tvIcon.setImageResource(0);
			}
		} else {
			tvIcon.setImageResource(0);
		}

		return convertView;
	}

	public void setData(ArrayList<ShopInfoResult>mIt, CharSequence str, double lo, double la){
		this.mItems = mIt;
		this.str = str;
		this.la = la;
		this.lo = lo;
		notifyDataSetChanged();
	}

	public void setBitmaps(HashMap<String, SoftReference<Bitmap>> bitmaps) {
		this.bitmaps = bitmaps;
		notifyDataSetChanged();
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}


	/**
	 * Haversine great-circle distance between two points given in degrees, returned in kilometers.
	 * Traced: an arc of 1234.56 m gives Math.round(12345600.0) = 12345600. Dividing that long by
	 * the int 10000 truncates to 1234, so s becomes 1234.0 and the result is 1.234. The result
	 * therefore always counts whole meters only.
	 */
	public  double getDistance(double lngg1,double latt1,double lngg2,double latt2) {
		double radLat1 = rad(latt1);
		double radLat2 = rad(latt2);
		double a = radLat1 - radLat2;
		double b = rad(lngg1) - rad(lngg2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
				Math.cos(radLat1) * Math.cos(radLat2)
						* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) /  10000;
		s = s / 1000;
		return s;
	}

}
