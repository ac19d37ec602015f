/*
 * Receives callbacks from the push SDK's intent service. Transmitted payloads become local
 * notifications. The client id is broadcast as a sticky EventBus event, and the remaining
 * callbacks only log or do nothing.
 */
package me.welvelor.cos.service;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import me.welvelor.cos.widget.PushNotification;
import me.welvelor.support.event.PushDeviceIdEvent;
import me.welvelor.support.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiIntentService extends GTIntentService {
	@Override
	public void onReceiveServicePid(Context context, int pid) {
		LogUtil.d("GTIntentService", "ReceiveServicePid: " + pid);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
		// The payload bytes are decoded with the platform default charset.
		String message = new String(gtTransmitMessage.getPayload());
		LogUtil.d("GTIntentService", "ReceiveMessageData: " + message);
		try {
			JSONObject jsonObject = new JSONObject(message);
			// A JSON object with a "content" field uses that text as the notification body; the
			// whole raw payload is passed as the last argument in every branch.
			if (jsonObject.has("content")) {
				PushNotification.notify(context, jsonObject.getString("content"), message);
			} else {
				PushNotification.notify(context, message, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			PushNotification.notify(context, message, message);
		}
	}

	@Override
	public void onReceiveClientId(Context context, String clientId) {
		LogUtil.d("GTIntentService", "ClientId: " + clientId);
		// Posting it sticky lets subscribers that register later still receive the latest id.
		EventBus.getDefault().postSticky(new PushDeviceIdEvent(clientId));
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		LogUtil.d("GTIntentService", "Online: " + online);
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
		LogUtil.d("GTIntentService", "GTCmdMessage: " + gtCmdMessage.getAction());
	}

	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
	}

	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
	}
}
