/*
 * Stand-in for TIMOfflinePushListener of the Tencent IM SDK (old com.tencent.* package; not served).
 * Gets each notification of TIMManager.offlinePush(..) on the main thread.
 */
package com.tencent;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
