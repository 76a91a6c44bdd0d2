/*
 * Declares an empty activity that adds no layout or behaviour to Activity.
 */
package com.obvitix.ztxschool.ui.user.issue;

import android.app.Activity;

public class AlterActivity extends Activity {
}
