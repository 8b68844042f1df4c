/*
 * Stand-in for TIMUserStatusListener of the Tencent IM SDK (old com.tencent.* package; not served).
 * Told on the main thread when TIMManager.forceOffline() or expireUserSig() ends the session.
 */
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
