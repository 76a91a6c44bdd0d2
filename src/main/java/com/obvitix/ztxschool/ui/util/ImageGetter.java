/*
 * Loads one bitmap in the background through the context's ImageLoader and hands it to an optional
 * OnLoaderOver callback on the UI thread. Only the first URL passed to execute is used, and with a
 * null callback the bitmap is dropped.
 */
package com.obvitix.ztxschool.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

public class ImageGetter extends AsyncTask<String, Void, Bitmap> {
	private Context context;
	private OnLoaderOver onLoaderOver;

	public ImageGetter(Context context, OnLoaderOver onLoaderOver) {
		this.context = context;
		this.onLoaderOver = onLoaderOver;
	}

	public interface OnLoaderOver {
		void onLoaderOver(Bitmap bitmap);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		ImageLoader loader = ImageLoader.getInstance(context);
		return loader.imgLoader(params[0]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (onLoaderOver != null) {
			onLoaderOver.onLoaderOver(result);
		}
	}
}
