package com.solnevo.utils;

import android.app.Application;
import android.content.Intent;

import com.solnevo.im.db.dao.MessageDao;

/**
 * The unread-message count on the launcher icon. The count is kept in the preferences and handed
 * to the launcher with the common badge broadcast, which launchers without badges ignore.
 */
public class BadgeCounter {
    private static final String KEY_COUNT = "badge_count";

    /** Sets the badge to the number of unread chat messages in the message store. */
    public static void show(Application app) {
        int unread = 0;
        for (Integer count : MessageDao.HELPER.unreadCountMap().values()) {
            unread += count;
        }
        publish(app, unread);
    }

    /** Lowers the badge by count, not below 0. */
    public static void decreaseBadge(Application app, int count) {
        publish(app, Math.max(0, SharedPrefsUtils.getInt(app, KEY_COUNT, 0) - count));
    }

    private static void publish(Application app, int count) {
        SharedPrefsUtils.putInt(app, KEY_COUNT, count);
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", app.getPackageName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        app.sendBroadcast(intent);
    }
}
