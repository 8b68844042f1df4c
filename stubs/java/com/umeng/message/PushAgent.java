/*
 * Stand-in for PushAgent of the Umeng push SDK (com.umeng.message). The served
 * com.umeng.umsdk:push:6.0.1 is not used: PushAgent.getInstance there starts a DNS service that
 * reports to an outside server. There is no push server here: register makes this install's device
 * token once (random, kept in the stand-in's own preferences) and hands it to the callback on the
 * main thread; a test or the run hands a pushed message to deliver(message), which gives it to the
 * message handler on the main thread.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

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

    /** Registers this install: the callback gets its device token, made on the first call. */
    public void register(IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            // onFailure is never called here: a token always exists, 32 hex digits from a random
            // UUID with its four dashes removed, where the library gets the token from Umeng's
            // servers and can fail.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(deviceToken));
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
