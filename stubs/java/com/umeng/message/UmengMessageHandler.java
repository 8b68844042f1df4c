/*
 * Stand-in for UmengMessageHandler of the Umeng push SDK (com.umeng.message). The served
 * com.umeng.umsdk:push:6.0.1 is not used: PushAgent.getInstance there starts a DNS service that
 * reports to an outside server. dealWithNotificationMessage posts getNotification's notification;
 * a subclass changes how it looks by overriding getNotification.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.umeng.message.entity.UMessage;

import java.util.concurrent.atomic.AtomicInteger;

public class UmengMessageHandler {
    private static final String CHANNEL_ID = "umeng_push";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** Posts the message's notification; each message gets its own id. */
    public void dealWithNotificationMessage(Context context, UMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NEXT_ID.getAndIncrement(), getNotification(context, message));
    }

    /** A plain notification with the message's title and text and the app's icon. */
    public Notification getNotification(Context context, UMessage message) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.title).setContentText(message.text).setAutoCancel(true).build();
    }
}
