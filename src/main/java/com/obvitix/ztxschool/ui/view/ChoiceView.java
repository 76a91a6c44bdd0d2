/*
 * A CheckedTextView styled as a list choice, with a left icon chosen by checked state, fixed
 * padding, 15sp text and a selector background.
 */
package com.obvitix.ztxschool.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import com.obvitix.ztxschool.R;

public class ChoiceView extends CheckedTextView {
	
	private View convertView;
	private LayoutInflater inflater;

	public ChoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ChoiceView(Context context) {
		super(context);
		initView();
	}
 
	private void initView() {
		// Runs only from the constructors, so the icon matches the checked state at construction.
		// Nothing in this class swaps it when that state changes later.
		if (isChecked()) {
			setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ysc, 0, 0, 0);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wsc, 0, 0, 0);
		}
		// Padding values are raw pixels, not dp.
		setPadding(40, 10, 10, 10);
		setTextSize(15);
		setBackgroundResource(R.drawable.item_selector);
	}

}
