/*
 * Stand-in for TIMMessage of the Tencent IM SDK (old com.tencent.* package; not served).
 * A message: its elements, a unique id, the creation time in seconds, the sender and the
 * conversation (both set when it is sent or received), and its offline push settings.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TIMMessage {
    private final String msgId = UUID.randomUUID().toString();
    private final long timestamp = System.currentTimeMillis() / 1000;
    private final List<TIMElem> elements = new ArrayList<>();
    private volatile String sender = "";
    private volatile TIMConversation conversation;
    private volatile TIMMessageOfflinePushSettings offlinePushSettings;

    public TIMMessage() {
    }

    public String getMsgId() {
        return msgId;
    }

    /** Creation time in seconds. */
    public long timestamp() {
        return timestamp;
    }

    /** The sender's account; "" until the message is sent or received. */
    public String getSender() {
        return sender;
    }

    /** True when the logged-in user sent it. */
    public boolean isSelf() {
        return !sender.isEmpty() && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** Null until the message is sent or received. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public synchronized void addElement(TIMElem element) {
        elements.add(element);
    }

    public synchronized int getElementCount() {
        return elements.size();
    }

    /** The element at index, or null when there is none. */
    public synchronized TIMElem getElement(int index) {
        return index >= 0 && index < elements.size() ? elements.get(index) : null;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    void setSender(String sender) {
        this.sender = sender;
    }

    void setConversation(TIMConversation conversation) {
        this.conversation = conversation;
    }
}
