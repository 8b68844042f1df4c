/*
 * Stand-in for ILiveSDK of the Tencent iLive SDK (com.tencent.ilivesdk; not served).
 * Keeps the settings the app gives it; there is no live or camera service behind it.
 */
package com.tencent.ilivesdk;

import android.content.Context;

import com.tencent.ilivesdk.adapter.CommonConstants;

public class ILiveSDK {
    private static final ILiveSDK INSTANCE = new ILiveSDK();

    private volatile CommonConstants.E_ChannelMode channelMode;
    private volatile Context context;
    private volatile int appId;
    private volatile int accountType;
    private volatile int captureMode;

    private ILiveSDK() {
    }

    public static ILiveSDK getInstance() {
        return INSTANCE;
    }

    public void setChannelMode(CommonConstants.E_ChannelMode channelMode) {
        this.channelMode = channelMode;
    }

    public void initSdk(Context context, int appId, int accountType) {
        this.context = context;
        this.appId = appId;
        this.accountType = accountType;
    }

    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }
}
