/*
 * Stand-in for PushAgent of the Umeng push SDK (com.umeng.message). The served
 * com.umeng.umsdk:push:6.0.1 is not used: PushAgent.getInstance there starts a DNS service that
 * reports to an outside server. There is no push server here: a test or the run hands a pushed
 * message to deliver(message), which gives it to the message handler on the main thread.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static PushAgent instance;

    private volatile Context context;
    private volatile UmengMessageHandler messageHandler = new UmengMessageHandler();

    private PushAgent() {
    }

    /** The one agent; it posts with the application context of the latest call. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    /** A pushed notification message arrives: the handler deals with it on the main thread. */
    public void deliver(UMessage message) {
        UmengMessageHandler handler = messageHandler;
        Runnable deal = () -> handler.dealWithNotificationMessage(context, message);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deal.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deal);
        }
    }
}
