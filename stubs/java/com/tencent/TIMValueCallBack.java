/*
 * Stand-in for TIMValueCallBack of the Tencent IM SDK (old com.tencent.* package; not served).
 */
package com.tencent;

public interface TIMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String desc);
}
