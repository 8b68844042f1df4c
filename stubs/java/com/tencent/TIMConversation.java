/*
 * Stand-in for TIMConversation of the Tencent IM SDK (old com.tencent.* package; not served).
 * One chat (C2C peer, group or system), holding its messages in memory. sendMessage keeps the
 * message here and reports success on the main thread; there is no IM server to carry it further.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    /** sendMessage's error code while nobody is logged in. */
    public static final int ERR_NOT_LOGGED_IN = 70003;

    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private int unread;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Marks every message of this conversation read. */
    public synchronized void setReadMessage() {
        unread = 0;
    }

    public synchronized long getUnreadMessageNum() {
        return unread;
    }

    /** The messages sent and received in this conversation, oldest first. */
    public synchronized List<TIMMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    /**
     * Sends as the logged-in user: the message joins this conversation and the callback gets
     * onSuccess on the main thread. With nobody logged in it gets onError(ERR_NOT_LOGGED_IN, ..).
     */
    public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callback) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            TIMManager.runOnMainThread(() -> callback.onError(ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        message.setSender(user);
        message.setConversation(this);
        synchronized (this) {
            messages.add(message);
        }
        TIMManager.runOnMainThread(() -> callback.onSuccess(message));
    }

    /** An incoming message: it joins this conversation as unread. */
    synchronized void received(TIMMessage message) {
        message.setConversation(this);
        messages.add(message);
        unread++;
    }
}
