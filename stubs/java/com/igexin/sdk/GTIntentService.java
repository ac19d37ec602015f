// Stand-in for the GeTui push SDK's com.igexin.sdk.GTIntentService: receives push events.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;

/**
 * Each start is handled on the main thread, then the service stops itself. A start intent with
 * the EXTRA_PAYLOAD extra (byte[] or String, UTF-8) is a message for onReceiveMessageData; any
 * other start hands the client id to onReceiveClientId.
 */
public abstract class GTIntentService extends Service {
    public static final String EXTRA_PAYLOAD = "payload";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        Object payload = extras != null ? extras.get(EXTRA_PAYLOAD) : null;
        if (payload instanceof byte[]) {
            onReceiveMessageData(this, new GTTransmitMessage((byte[]) payload));
        } else if (payload != null) {
            onReceiveMessageData(this, new GTTransmitMessage(payload.toString().getBytes(StandardCharsets.UTF_8)));
        } else {
            onReceiveClientId(this, PushManager.getInstance().getClientid(this));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
