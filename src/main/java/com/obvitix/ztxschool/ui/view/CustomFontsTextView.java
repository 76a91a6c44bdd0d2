/*
 * A TextView that applies the font at fonts/ziti5.ttf in the app's assets from every constructor,
 * so inflated and code-created instances look the same.
 */
package com.obvitix.ztxschool.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontsTextView extends TextView {

	public CustomFontsTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initInfo(context);
	}

	public CustomFontsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInfo(context);
	}

	public CustomFontsTextView(Context context) {
		super(context);
		initInfo(context);
	}

	private void initInfo(Context context) {
		// Builds a new Typeface for each view, and it throws if the asset file is missing.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/ziti5.ttf");
		setTypeface(typeface);
	}

}
