/*
 * Loads every URL in one list in the background through the context's ImageLoader. It hands a map
 * from each URL to its bitmap to an optional OnLoaderOvers callback on the UI thread.
 */
package com.obvitix.ztxschool.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageGetters
		extends
		AsyncTask<ArrayList<String>, Void, HashMap<String, SoftReference<Bitmap>>> {
	private Context context;
	private OnLoaderOvers onLoaderOvers;

	public ImageGetters(Context context, OnLoaderOvers onLoaderOver) {
		this.context = context;
		this.onLoaderOvers = onLoaderOver;
	}

	public interface OnLoaderOvers {
		void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmaps);
	}

	@Override
	protected HashMap<String, SoftReference<Bitmap>> doInBackground(
			ArrayList<String>... params) {
		ImageLoader loader = ImageLoader.getInstance(context);
		HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();
		String url;
		// Only the first list passed to execute is read, and an empty list yields an empty map.
		// Duplicate URLs are loaded again, and the later load replaces the earlier entry.
		for (int i = 0; i < params[0].size(); i++) {
			url = params[0].get(i);
			// Soft references let the garbage collector reclaim bitmaps under memory pressure, so
			// a receiver must expect get() to return null.
			SoftReference<Bitmap> bitmap = new SoftReference<Bitmap>(
					loader.imgLoader(url));
			bitmaps.put(url, bitmap);
		}
		return bitmaps;
	}

	@Override
	protected void onPostExecute(HashMap<String, SoftReference<Bitmap>> result) {
		super.onPostExecute(result);
		if (onLoaderOvers != null) {
			onLoaderOvers.onLoaderOver(result);
		}
	}
}
