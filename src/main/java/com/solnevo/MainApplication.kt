/*
 * Sets up app-wide services once per process and tracks whether any screen is visible. onCreate
 * publishes the instance, registers the activity counter, then initialises the two databases, the
 * IM manager, the notification channel on Android 8 and later, and push, in that order. The
 * companion holds the instance, the started-activity count and the isFrontPage flag derived from
 * it.
 */
package com.solnevo

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.os.Bundle
import com.solnevo.im.ImManager
import com.solnevo.im.db.HytDatabase
import com.solnevo.utils.NotificationHelper
import com.solnevo.utils.PushSetup
import com.solnevo.utils.database.DaoManager
import com.umeng.message.PushAgent

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, so code reached from the init calls below can already read
        // instance or getApplication().
        instance = this
        registerActivityLifecycleCallbacks(StartedActivityCounter)
        // In a call chain Kotlin reads HytDatabase.Companion as the nested class, so the Java
        // field is taken into a typed value first.
        val database: HytDatabase.Companion = HytDatabase.Companion
        database.init(this)
        DaoManager.getInstance().initDatabase(this)
        ImManager.INSTANCE.init(this)
        // Notification channels exist only from API 26; on those versions, notifications posted to
        // NotificationHelper.CHANNEL_ID need this channel to be shown.
        if (Build.VERSION.SDK_INT >= 26) {
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(NotificationChannel(
                NotificationHelper.CHANNEL_ID, applicationInfo.loadLabel(packageManager), NotificationManager.IMPORTANCE_HIGH))
        }
        PushSetup.setupPush(this, PushAgent.getInstance(this))
    }

    /**
     * Counts the activities between onStart and onStop, so isFrontPage is true while any screen
     * of the app is visible.
     */
    private object StartedActivityCounter : ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            // Switching screens starts the new activity before stopping the old one, so the count
            // goes 1, 2, 1 and isFrontPage stays true.
            startedActivities++
        }

        override fun onActivityStopped(activity: Activity) {
            startedActivities--
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        /** The same companion under the lower-case name some Java callers use. */
        @JvmField
        val companion = this

        lateinit var instance: MainApplication
            private set

        private var startedActivities = 0

        val isFrontPage: Boolean
            get() = startedActivities > 0

        fun getApplication(): Application = instance
    }
}
