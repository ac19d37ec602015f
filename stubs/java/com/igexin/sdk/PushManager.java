// Stand-in for the GeTui push SDK's com.igexin.sdk.PushManager: client id and push settings.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * State lives in the SharedPreferences file PREFS_NAME. The client id is a random UUID without
 * dashes (32 hex digits), made on the first getClientid and kept from then on. Push is on until
 * turned off. setTag answers 0, or 20001 for a null array, 20002 for more than 200 tags.
 */
public class PushManager {
    public static final String PREFS_NAME = "getui_push";

    private static final PushManager sInstance = new PushManager();

    private Class<?> mPushService;
    private Class<? extends GTIntentService> mIntentService;

    public static PushManager getInstance() {
        return sInstance;
    }

    public synchronized void initialize(Context context, Class<?> pushService) {
        mPushService = pushService;
        context.startService(new Intent(context, pushService));
        if (mIntentService != null) {
            context.startService(new Intent(context, mIntentService));
        }
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        mIntentService = service;
        context.startService(new Intent(context, service));
    }

    public synchronized String getClientid(Context context) {
        String clientId = prefs(context).getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("client_id", clientId).apply();
        }
        return clientId;
    }

    public boolean bindAlias(Context context, String alias) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        prefs(context).edit().putString("alias", alias).apply();
        return true;
    }

    /**
     * Unbinding an alias other than the bound one succeeds but changes nothing.
     */
    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        if (alias.equals(prefs(context).getString("alias", null))) {
            prefs(context).edit().remove("alias").apply();
        }
        return true;
    }

    /**
     * Replaces the stored tag names; null entries are skipped.
     */
    public int setTag(Context context, Tag[] tags, String sn) {
        if (tags == null) {
            return 20001;
        }
        if (tags.length > 200) {
            return 20002;
        }
        Set<String> names = new HashSet<>();
        for (Tag tag : tags) {
            if (tag != null && !TextUtils.isEmpty(tag.getName())) {
                names.add(tag.getName());
            }
        }
        prefs(context).edit().putStringSet("tags", names).apply();
        return 0;
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("push_on", true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("push_on", false).apply();
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("push_on", true);
    }

    /**
     * Stops the push service and turns push off.
     */
    public synchronized void stopService(Context context) {
        if (mPushService != null) {
            context.stopService(new Intent(context, mPushService));
        }
        turnOffPush(context);
    }

    public String getVersion(Context context) {
        return "1.0.0-standin";
    }

    public boolean setSilentTime(Context context, int beginHour, int duration) {
        if (beginHour < 0 || beginHour > 23 || duration < 0 || duration > 23) {
            return false;
        }
        prefs(context).edit().putInt("silent_begin", beginHour).putInt("silent_duration", duration).apply();
        return true;
    }

    /**
     * Custom action ids are 90001–90999.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return !TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(messageId) && actionId >= 90001 && actionId <= 90999;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
