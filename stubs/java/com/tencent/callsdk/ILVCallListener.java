/*
 * Stand-in for ILVCallListener of the Tencent call SDK (com.tencent.callsdk; not served).
 * Call events; this stand-in places no calls, so none are sent.
 */
package com.tencent.callsdk;

public interface ILVCallListener {
    void onCallEstablish(int callType);

    void onCallEnd(int endReason, int callType, String endInfo);

    void onException(int errCode, int eventId, String errorMsg);
}
