package me.welvelor.hekrweb.utils;

import android.content.Context;

/**
 * The page's own data, kept in the web layer's preferences file.
 */
public class SpUtil {
    private static final String SP_NAME = "hekr_web";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
