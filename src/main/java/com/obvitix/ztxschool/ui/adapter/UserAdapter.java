/*
 * Fills a fixed user menu of rows, each with an icon, a label and an arrow image. The row count
 * comes from the length of the int array passed in. Icons and labels come from two built-in
 * four-element arrays indexed by row. getItem returns the passed-in int for that row.
 */
package com.obvitix.ztxschool.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;

public class UserAdapter extends BaseAdapter {

	private Context context;
	private int[] infos;
	private LayoutInflater inflater;
	private int[] image;
	private String[] item;

	public UserAdapter(Context context, int[] infos) {
		this.context = context;
		this.infos = infos;
		inflater = LayoutInflater.from(context);
		image = new int[]{R.mipmap.fab, R.mipmap.erfa, R.mipmap.shouc,R.mipmap.shop};
		item = new String[]{"我的发布", "二手发布", "我的收藏", "我的店铺"};
	}

	@Override
	public int getCount() {
		// infos must have at most four elements. getView indexes the four-element image and item
		// arrays with the same position, so a fifth row would throw.
		return infos.length;
	}

	@Override
	public Object getItem(int i) {
		return infos[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.user_item, null);
			holder = new ViewHolder();
			holder.mImgGroup = (ImageView) view.findViewById(R.id.img_group);
			holder.mItem = (TextView) view.findViewById(R.id.item);
			holder.mEnter = (ImageView) view.findViewById(R.id.enter);
			// Stored in the holder but never changed by getView.
			holder.mListLine = view.findViewById(R.id.list_line);
			view.setTag(holder);

		} else {
			holder = (ViewHolder)view.getTag();
		}
		holder.mImgGroup.setImageResource(image[i]);
		holder.mItem.setText(item[i]);
		holder.mEnter.setImageResource(R.mipmap.hhh);
		return view;
	}


	public class ViewHolder {
		ImageView mImgGroup, mEnter;
		View mListLine;
		TextView mItem;
	}

}
