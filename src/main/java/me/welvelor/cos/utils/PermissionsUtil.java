package me.welvelor.cos.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

public class PermissionsUtil {

    /**
     * On MIUI (API 23+), checks whether the given app op is not set to ignored for this app.
     * Returns true on other ROMs.
     */
    public static boolean isMiuiPermissionGranted(Context context, String op) {
        boolean isGranted = true;
        //noinspection ConstantConditions
        if (RomUtil.isMiui() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            //noinspection ConstantConditions
            if (ops != null) {
                // Outside an incoming binder call this is the app's own uid, so the app's own op
                // mode is read.
                int opMode = ops.checkOpNoThrow(op, Binder.getCallingUid(), context.getPackageName());
                // Allowed, errored and default modes all count as granted.
                isGranted = opMode != AppOpsManager.MODE_IGNORED;
            }
        }
        return isGranted;
    }

}
