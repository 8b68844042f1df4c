/*
 * Stand-in for ILiveCallBack of the Tencent iLive SDK (com.tencent.ilivesdk; not served).
 * The result of an iLive call; module names the part that failed ("ILiveSDK" or "IMSDK").
 */
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {
    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
