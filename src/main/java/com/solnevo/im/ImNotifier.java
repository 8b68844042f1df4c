/*
 * Posts and cancels chat notifications, one per peer. The first time a peer notifies, it gets an
 * id from a counter that starts at 100, and that id is stored in a lazily created map. Later
 * notifications for the same peer reuse the id, so each new notification replaces the earlier one,
 * and cancelNotification uses the same id. Tapping a notification opens ChattingActivity with the
 * peer and the appointment id.
 */
package com.solnevo.im;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import kotlin.jvm.internal.Intrinsics;

import com.solnevo.MainApplication;
import com.solnevo.R;
import com.solnevo.im.db.MessageType;
import com.solnevo.im.db.entity.HytData;
import com.solnevo.im.db.entity.HytMessage;
import com.solnevo.main.msg.ChattingActivity;
import com.solnevo.utils.NotificationHelper;

public final class ImNotifier {
    private static final String GROUP_ID = "com.solnevo.notification_group";

    public static final ImNotifier INSTANCE = new ImNotifier();
    /**
     * The next id to hand out. Map entries are never removed, so a peer keeps its id for as long
     * as the process lives.
     */
    private static int nextNotifyId = 100;
    private static final kotlin.Lazy idMapLazy = kotlin.LazyKt.lazy(NotifyIdMapFactory.INSTANCE);

    private ImNotifier() {
    }

    public final void cancelNotification(String peer) {
        Intrinsics.checkParameterIsNotNull(peer, "peer");
        Application app = MainApplication.Companion.getApplication();
        // A peer that has never notified has no entry, so cancelling it does nothing.
        Integer id = getIdMap().get(peer);
        if (id != null) {
            NotificationManagerCompat.from(app).cancel(id);
        }
    }

    public final void showNotification(String peer, HytData data, HytMessage message) {
        Intrinsics.checkParameterIsNotNull(peer, "peer");
        Intrinsics.checkParameterIsNotNull(data, "data");
        Intrinsics.checkParameterIsNotNull(message, "message");
        Intent intent = new Intent(MainApplication.Companion.getApplication(), ChattingActivity.class);
        intent.putExtra("peer", peer);
        intent.putExtra("admId", data.getAppointmentId());
        Context context = MainApplication.Companion.getApplication();
        Integer id = getIdMap().get(peer);
        // Example: the first new peer gets 100 and the counter moves to 101. The next new peer
        // gets 101, while a repeat for the first peer reuses 100 and replaces its notification.
        if (id == null) {
            id = nextNotifyId++;
            getIdMap().put(peer, id);
        }
        // The peer's notification id is the request code, so each peer's notification keeps its own
        // PendingIntent; FLAG_UPDATE_CURRENT only refreshes the admId of that peer's notification.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String doctorName = data.getDoctorName();
        // A missing or empty doctor name falls back to the fixed "health assistant" label.
        doctorName = (doctorName == null || doctorName.length() == 0) ? "健康助手" : data.getDoctorName();
        String subText;
        MessageType messageType = message.getMessageType();
        if (messageType != null) {

            // A text message shows its body and a sound message shows a voice placeholder. Every
            // other type, and a null type, shows an image placeholder.
            switch (messageType) {
                case TEXT:
                    subText = message.getBody();
                    break;
                case SOUND:
                    subText = "[语音]";
                    break;
                default:
                    subText = "[图片]";
                    break;
            }
        } else {
            subText = "[图片]";
        }
        NotificationCompat.Builder notification = NotificationHelper.INSTANCE.createBuilder(context).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(doctorName)
                .setContentText(subText)
                .setContentIntent(contentIntent)
                .setTicker(subText)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setGroup(GROUP_ID)
                .setAutoCancel(true);
        // The default notification sound is set on each post. Auto-cancel removes the notification
        // once it is tapped, but the peer's id stays in the map.
        notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        Intrinsics.checkExpressionValueIsNotNull(manager, "NotificationManagerCompat.from(context)");
        manager.notify(id, notification.build());
    }

    /**
     * The unchecked cast matches the ArrayMap type that NotifyIdMapFactory creates.
     */
    private final android.support.v4.util.ArrayMap<String, Integer> getIdMap() {
        return (android.support.v4.util.ArrayMap) idMapLazy.getValue();
    }
}
