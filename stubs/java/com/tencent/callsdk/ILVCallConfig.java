/*
 * Stand-in for ILVCallConfig of the Tencent call SDK (com.tencent.callsdk; not served).
 * Call settings: whether a second incoming call gets a busy answer, and the ring timeout.
 */
package com.tencent.callsdk;

public class ILVCallConfig {
    private boolean autoBusy;
    private long timeOut;

    public ILVCallConfig setAutoBusy(boolean autoBusy) {
        this.autoBusy = autoBusy;
        return this;
    }

    public ILVCallConfig setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }
}
