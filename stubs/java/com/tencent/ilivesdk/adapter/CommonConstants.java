/*
 * Stand-in for CommonConstants of the Tencent iLive SDK (com.tencent.ilivesdk.adapter; not served).
 */
package com.tencent.ilivesdk.adapter;

public class CommonConstants {
    /** Which channel iLive signals over; the app uses the IM SDK's. */
    public enum E_ChannelMode {
        E_ChannelIMSDK
    }
}
