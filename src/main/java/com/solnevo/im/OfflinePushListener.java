/*
 * Handles TIM offline pushes. Each notification's title is replaced with the fixed "health
 * assistant" label, and the notification is shown with the launcher icon through the context that
 * ImManager.init passes in at construction.
 */
package com.solnevo.im;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.solnevo.R;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;

final class OfflinePushListener implements TIMOfflinePushListener {

    final Context context;

    @Override
    public final void handleNotification(TIMOfflinePushNotification notification) {
        Intrinsics.checkExpressionValueIsNotNull(notification, "notification");
        notification.setTitle("健康助手");
        notification.doNotify(context, R.mipmap.ic_launcher);
    }

    OfflinePushListener(Context context) {
        this.context = context;
    }
}
