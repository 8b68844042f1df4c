/*
 * Configures a push agent with a custom notification builder and then starts registration; both
 * callbacks run later, when the push library calls them. The application object is captured only
 * as the context for saving the token.
 */
package com.solnevo.utils;

import android.app.Notification;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.solnevo.MainApplication;
import com.solnevo.R;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class PushSetup {
    /**
     * Installs a message handler that builds every push notification the same way, and registers
     * for push: the device token is kept under "deviceId", which the login page gets.
     */
    public static void setupPush(MainApplication application,PushAgent mPushAgent) {
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                super.dealWithNotificationMessage(context, uMessage);
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // 所有消息类型都使用同一种通知样式
                switch (msg.custom) {
                    case "1000":
                    case "501":
                    case "600":
                    default:
                        // The custom field only picks a case label, and every label falls through
                        // to default, so title, text and ticker come straight from the message.
                        // Auto-cancel removes the notification when it is tapped, and the shared
                        // group key lets several pushes be grouped.
                        NotificationCompat.Builder builder = NotificationHelper.INSTANCE.createBuilder(context)
                                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(msg.title).setContentText(msg.text).setTicker(msg.text).setPriority(NotificationCompat.PRIORITY_MAX)
                                .setGroup("com.solnevo.app.notification_group").setAutoCancel(true);

                        // builder.setVisibility(VISIBILITY_PUBLIC) is only called on API 21 and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                        }

                        // Uses the default notification sound URI; on Android 8.0 and later the
                        // channel's own sound setting applies instead.
                        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        return builder.build();
                }
            }
        });
        // On success the token overwrites any earlier one in preferences. On failure nothing is
        // stored, so any token saved by an earlier run stays.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                SharedPrefsUtils.putString(application, "deviceId", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }
}
