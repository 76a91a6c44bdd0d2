/*
 * Shows a city list in which the first city under each index letter also shows that letter as a
 * section header. getView decides whether to show the header by asking findFirstPosition for the
 * first row with the same letter, compared case-insensitively. setData swaps the list and triggers
 * a redraw.
 */
package com.obvitix.ztxschool.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.location.SelectCityListModle;

import java.util.ArrayList;

public class SelectListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<SelectCityListModle> datas;

	private LayoutInflater inflater;

	private CharSequence str;

	public SelectListAdapter(Context context, ArrayList<SelectCityListModle> datas) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int i) {
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.address_item, null);
			holder = new ViewHolder();
			holder.mTexAddress = (TextView) view.findViewById(R.id.txt_address);
			holder.mTexLetter = (TextView) view.findViewById(R.id.txt_letter);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		SelectCityListModle modle = datas.get(i);
		Log.d("444", "%%%%%%%%%" + modle.getCityName());
		holder.mTexAddress.setText(modle.getCityName());
		// The header shows only on the row that findFirstPosition returns. If rows sharing a
		// letter are not next to each other, any later run of that letter gets no header.
		if (i == findFirstPosition(modle.getLetter())) {
			holder.mTexLetter.setVisibility(View.VISIBLE);

			holder.mTexLetter.setText(modle.getLetter());
		} else {
			holder.mTexLetter.setVisibility(View.GONE);
		}
		return view;
	}

	public void setData(ArrayList<SelectCityListModle> data, CharSequence str) {
		this.datas = data;
		this.str = str;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView mTexLetter;
		TextView mTexAddress;
	}

	/**
	 * This is a linear scan, so each bind costs time proportional to the list size. It returns 0
	 * when no row matches. It throws if letter is null, since equalsIgnoreCase is called on it.
	 */
	public int findFirstPosition(String letter) {


		for (int i = 0; i < 	this.datas.size(); i++) {
			if (letter.equalsIgnoreCase(this.datas.get(i).getLetter()))
				return i;

		}
		return 0;
	}
}
