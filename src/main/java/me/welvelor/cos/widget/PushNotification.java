/*
 * Posts one notification titled with the app name, with sound and vibration. Tapping it opens
 * MainActivity with the given message as the "Message" extra. The current time in milliseconds
 * serves as both the notification id and the PendingIntent request code, so each call normally
 * adds a separate notification instead of replacing the last.
 */
package me.welvelor.cos.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import me.welvelor.cos.R;
import me.welvelor.cos.ui.MainActivity;

public class PushNotification {
    public static void notify(Context context, String content, String message) {
        // The notification and its PendingIntent outlive the caller, so the application context is
        // used instead of a possibly short-lived activity.
        context = context.getApplicationContext();
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "me.welvelor.cos");
        mBuilder.setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setContentText(content);
        Intent activity = new Intent(context, MainActivity.class);
        activity.putExtra("Message", message);
        // If MainActivity is already on top, it gets this intent through onNewIntent instead of a
        // new instance, and activities above it are cleared.
        activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The cast keeps only the low 32 bits of the time. Two calls in the same millisecond get
        // the same id, so the later one replaces the earlier and its extra.
        int id = (int) System.currentTimeMillis();
        // The id as request code gives each notification its own PendingIntent, so each opens its
        // own "Message".
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, activity, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
		
		/* 发送通知 */
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(id, mBuilder.build());
    }
}
