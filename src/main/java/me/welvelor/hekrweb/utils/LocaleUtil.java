package me.welvelor.hekrweb.utils;

import android.content.Context;

public class LocaleUtil {
    /**
     * The BCP 47 tag of the context's current locale, such as "zh-CN".
     */
    public static String getLanguageTag(Context context) {
        return context.getResources().getConfiguration().locale.toLanguageTag();
    }
}
