package com.obvitix.ztxschool.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in user's name (used as the user id in every request; null means logged out)
 * and the first-run flag in the app's SharedPreferences.
 */
public class SPUtil {

    private static final String FILE_NAME = "ztxschool";
    private static final String KEY_NAME = "name";
    private static final String KEY_FIRST = "first";

    private static SPUtil spUtil;

    private Context context;
    private SharedPreferences sp;

    private SPUtil(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Bound to the application context; a new application (process) gets a new instance.
     */
    public static synchronized SPUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (spUtil == null || spUtil.context != app) {
            spUtil = new SPUtil(app);
        }
        return spUtil;
    }

    public String getName() {
        return sp.getString(KEY_NAME, null);
    }

    /**
     * null removes the name, which logs the user out.
     */
    public void setName(String name) {
        if (name == null) {
            sp.edit().remove(KEY_NAME).apply();
        } else {
            sp.edit().putString(KEY_NAME, name).apply();
        }
    }

    /**
     * True until setNotFirst has been called.
     */
    public boolean isFirst() {
        return sp.getBoolean(KEY_FIRST, true);
    }

    public void setNotFirst() {
        sp.edit().putBoolean(KEY_FIRST, false).apply();
    }
}
