/*
 * Stand-in for TIMMessageListener of the Tencent IM SDK (old com.tencent.* package; not served).
 * Gets the messages TIMManager.receive(...) delivers, on the main thread.
 */
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
