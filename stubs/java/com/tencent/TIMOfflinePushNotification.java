/*
 * Stand-in for TIMOfflinePushNotification of the Tencent IM SDK (old com.tencent.* package; not
 * served). A notification made by TIMManager.offlinePush(..); doNotify posts it to the system
 * notification manager, one per conversation peer (a newer one replaces the older).
 */
package com.tencent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class TIMOfflinePushNotification {
    private static final String CHANNEL_ID = "tim_offline_push";
    private static final int NOTIFY_ID = 1;

    private String title;
    private final String content;
    private final String tag;

    TIMOfflinePushNotification(String title, String content, String tag) {
        this.title = title;
        this.content = content;
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void doNotify(Context context, int iconId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(iconId).setContentTitle(title).setContentText(content).setAutoCancel(true);
        manager.notify(tag, NOTIFY_ID, builder.build());
    }
}
