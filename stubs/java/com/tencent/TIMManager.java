/*
 * Stand-in for TIMManager of the Tencent IM SDK (the old com.tencent.* package, which is not served).
 * The portal stands in for the IM server. It keeps the SDK settings, the logged-in account and its
 * sig (set by the iLive login stand-in, com.tencent.ilivesdk.core.ILiveLoginManager), the
 * conversations in memory and the listeners. Sending is TIMConversation's, through the portal.
 *
 * Incoming messages: the stand-in polls nothing. Tests and the run hand it the messages addressed to
 * the logged-in user (for example what the portal stand-in holds for that user) through
 * receive(peer, text, customJson) or receive(type, peer, sender, elements...). The message joins its
 * conversation and reaches every TIMMessageListener.onNewMessages on the main thread.
 * Session events: forceOffline() and expireUserSig() log the user out and tell the
 * TIMUserStatusListener (onForceOffline / onUserSigExpired) on the main thread.
 * Offline push: offlinePush(message) hands the TIMOfflinePushListener a notification for the message
 * when offline push was enabled through configOfflinePushSettings.
 */
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final String TAG = "TIMManager";

    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    /** Keyed by type and peer, see key(). */
    private final Map<String, TIMConversation> conversations = new ConcurrentHashMap<>();
    private volatile TIMLogLevel logLevel = TIMLogLevel.DEBUG;
    private volatile TIMOfflinePushSettings offlinePushSettings;
    private volatile TIMOfflinePushListener offlinePushListener;
    private volatile TIMUserStatusListener userStatusListener;
    private volatile Context context;
    /** "" while nobody is logged in. */
    private volatile String loginUser = "";
    /** The sig the portal accepted for loginUser; TIMConversation sends with it. */
    private volatile String loginSig = "";

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        log("init");
    }

    public void setLogLevel(TIMLogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /** Nothing to turn off: this stand-in never stores messages on disk. */
    public void disableStorage() {
    }

    /** Nothing to turn off: this stand-in keeps no recent-contact list. */
    public void disableRecentContact() {
    }

    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        this.offlinePushListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
    }

    /** The logged-in account, or "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    /** The one conversation for this type and peer, made on first use. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversations.computeIfAbsent(key(type, peer), k -> new TIMConversation(type, peer));
    }

    String getLoginSig() {
        return loginSig;
    }

    /**
     * Called by the iLive login stand-in once the portal accepted the account and sig. Logging in
     * as another account drops the previous account's conversations.
     */
    public void loggedIn(String account, String sig) {
        if (!account.equals(loginUser)) {
            conversations.clear();
        }
        loginUser = account;
        loginSig = sig;
        log("login " + account);
    }

    /** Called by the iLive logout stand-in, and by forceOffline / expireUserSig. */
    public void loggedOut() {
        log("logout " + loginUser);
        loginUser = "";
        loginSig = "";
        conversations.clear();
    }

    /**
     * A C2C message from peer to the logged-in user, with a text element when text is not null and
     * a custom element holding customJson (UTF-8) when customJson is not null. Returns the message,
     * or null when nobody is logged in (then nothing is delivered).
     */
    public TIMMessage receive(String peer, String text, String customJson) {
        List<TIMElem> elements = new ArrayList<>();
        if (text != null) {
            TIMTextElem textElem = new TIMTextElem();
            textElem.setText(text);
            elements.add(textElem);
        }
        if (customJson != null) {
            TIMCustomElem customElem = new TIMCustomElem();
            customElem.setData(customJson.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            elements.add(customElem);
        }
        return receive(TIMConversationType.C2C, peer, peer, elements.toArray(new TIMElem[0]));
    }

    /**
     * A message from sender in the conversation (type, peer), for example a Group peer with a
     * doctor as sender, or a System conversation with a TIMGroupSystemElem. It joins that
     * conversation as unread and reaches the message listeners on the main thread. Returns the
     * message, or null when nobody is logged in (then nothing is delivered).
     */
    public TIMMessage receive(TIMConversationType type, String peer, String sender, TIMElem... elements) {
        if (loginUser.isEmpty()) {
            log("dropped a message from " + sender + ": nobody is logged in");
            return null;
        }
        TIMMessage message = new TIMMessage();
        for (TIMElem element : elements) {
            message.addElement(element);
        }
        message.setSender(sender);
        getConversation(type, peer).received(message);
        runOnMainThread(() -> {
            List<TIMMessage> batch = new ArrayList<>();
            batch.add(message);
            for (TIMMessageListener listener : messageListeners) {
                listener.onNewMessages(batch);
            }
        });
        return message;
    }

    /**
     * Hands the offline push listener a notification for the message: the title is the sender and
     * the text is the message's offline push description, else its first text element. Does nothing
     * unless offline push was enabled and a listener and the init context are set.
     */
    public void offlinePush(TIMMessage message) {
        TIMOfflinePushSettings settings = offlinePushSettings;
        TIMOfflinePushListener listener = offlinePushListener;
        if (settings == null || !settings.isEnabled() || listener == null || context == null) {
            return;
        }
        String content = "";
        TIMMessageOfflinePushSettings pushSettings = message.getOfflinePushSettings();
        if (pushSettings != null && pushSettings.getDescr() != null) {
            content = pushSettings.getDescr();
        } else {
            for (int i = 0; i < message.getElementCount(); i++) {
                if (message.getElement(i) instanceof TIMTextElem) {
                    content = ((TIMTextElem) message.getElement(i)).getText();
                    break;
                }
            }
        }
        String tag = message.getConversation() != null ? message.getConversation().getPeer() : message.getSender();
        TIMOfflinePushNotification notification = new TIMOfflinePushNotification(message.getSender(), content, tag);
        runOnMainThread(() -> listener.handleNotification(notification));
    }

    /** The server ended this session because the account logged in elsewhere. */
    public void forceOffline() {
        loggedOut();
        TIMUserStatusListener listener = userStatusListener;
        if (listener != null) {
            runOnMainThread(listener::onForceOffline);
        }
    }

    /** The sig of the logged-in account is no longer valid. */
    public void expireUserSig() {
        loggedOut();
        TIMUserStatusListener listener = userStatusListener;
        if (listener != null) {
            runOnMainThread(listener::onUserSigExpired);
        }
    }

    /** Runs at once on the main thread, else posts to it. */
    static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static String key(TIMConversationType type, String peer) {
        return type.name() + "/" + peer;
    }

    private void log(String message) {
        if (logLevel != TIMLogLevel.OFF) {
            Log.d(TAG, message);
        }
    }
}
