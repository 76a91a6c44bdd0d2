/*
 * Performs only the base Activity setup; no layout or behaviour is added.
 */
package com.obvitix.ztxschool.ui.user;

import android.app.Activity;
import android.os.Bundle;

public class MoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
