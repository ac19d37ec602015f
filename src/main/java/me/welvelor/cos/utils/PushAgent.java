/*
 * Static wrapper over the GeTui PushManager singleton. initialize registers the push service and
 * intent service classes with the application context. The other methods forward to the same
 * singleton, with setTag first turning tag names into Tag objects.
 */
package me.welvelor.cos.utils;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import me.welvelor.cos.service.GeTuiIntentService;
import me.welvelor.cos.service.GeTuiPushService;

public class PushAgent {
    private static final String TAG = PushAgent.class.getSimpleName();

    public static void initialize(Context context) {
        // Both registrations use the application context so no shorter-lived context is held.
        PushManager.getInstance().initialize(context.getApplicationContext(), GeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), GeTuiIntentService.class);
    }

    public static String getClientId(Context context) {
        return PushManager.getInstance().getClientid(context);
    }

    public static boolean bindAlias(Context context, String alias) {
        return PushManager.getInstance().bindAlias(context, alias);
    }

    public static boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return PushManager.getInstance().unBindAlias(context, alias, isSelf);
    }

    /**
     * Fills tagParam by index from tags, so tagParam must be at least as long as tags or an
     * ArrayIndexOutOfBoundsException is thrown; extra slots are passed on unchanged.
     */
    public static void setTag(Context context, String[] tags, Tag[] tagParam) {
        int result = 0;

        for (int i = 0; i < tags.length; i++) {
            Tag t = new Tag();
            t.setName(tags[i]);
            tagParam[i] = t;
        }
        // The current time in milliseconds, as a string, is sent as the serial number of this
        // request.
        result = PushManager.getInstance().setTag(context, tagParam, "" + System.currentTimeMillis());

        // With only a default branch, the returned code does not change what this method does.
        switch (result) {
            default:
                break;
        }

    }

    public static void openPush(Context context) {
        PushManager.getInstance().turnOnPush(context);
    }

    public static void closePush(Context context) {
        PushManager.getInstance().turnOffPush(context);
    }

    public static boolean isPushRunning(Context context) {
        return PushManager.getInstance().isPushTurnedOn(context);
    }

    public static void stopPush(Context context) {
        PushManager.getInstance().stopService(context);
    }

    public static String getVersion(Context context) {
        return PushManager.getInstance().getVersion(context);
    }

    public static boolean setSilentTime(Context context, int beginHour, int duration) {
        return PushManager.getInstance().setSilentTime(context, beginHour, duration);
    }

    public static boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, actionId);
    }
}
