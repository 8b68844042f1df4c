/*
 * Opens the system application settings list through a shared singleton. When no activity on the
 * device can handle that settings action, it shows a centered toast instead.
 */
package com.solnevo.im.media;

import android.content.Context;
import android.content.Intent;

import com.solnevo.MainApplication;
import com.solnevo.utils.ToastUtil;

public final class SettingsNavigator {
    public static final SettingsNavigator instance = new SettingsNavigator();

    private SettingsNavigator() {}

    public final void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_SETTINGS");

        // Checking resolution first means startActivity is only called when some activity can take
        // the intent, so no ActivityNotFoundException is raised.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtil.instance.showCenter(MainApplication.Companion.getInstance(), "无法跳转至设置页面");
        }
    }
}
