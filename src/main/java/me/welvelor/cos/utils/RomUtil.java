package me.welvelor.cos.utils;

import android.text.TextUtils;

public class RomUtil {
    /**
     * MIUI sets its version name as a system property; other ROMs leave it empty.
     */
    public static boolean isMiui() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String name = (String) properties.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty(name);
        } catch (Exception e) {
            return false;
        }
    }
}
