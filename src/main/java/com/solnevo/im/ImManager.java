/*
 * Holds a settable current account string and one init routine that configures the Tencent TIM,
 * iLive and call SDKs. init runs its steps in this order: logging off, IM channel mode, SDK ids
 * from Constants, call settings, local storage and recent contacts disabled, offline push enabled
 * with its listener, message listener attached, and TIMManager.init last.
 */
package com.solnevo.im;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.solnevo.Constants;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.callsdk.ILVCallConfig;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.adapter.CommonConstants;

public final class ImManager {

    private static final String TAG = "IM";

    public static final ImManager INSTANCE = new ImManager();

    public final void setCurrentAccount(String currentAccount) {
        // The account lives in a static field, so every caller in the process sees the same value.
        ImManager.currentAccount = currentAccount;
    }

    public final String getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Both ids come from Constants and are unboxed in init. A null value fails the non-null check
     * there before initSdk is reached.
     */
    private static final Integer APP_ID = Constants.SECONDARY_ID;

    private static final Integer ACCOUNT_ID = Constants.PRIMARY_ID;

    private static String currentAccount;

    private ImManager() {
    }

    public final void init(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        TIMManager timManager = TIMManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(timManager, "TIMManager.getInstance()");
        timManager.setLogLevel(TIMLogLevel.OFF);
        ILiveSDK liveSdk = ILiveSDK.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(liveSdk, "ILiveSDK.getInstance()");
        liveSdk.setChannelMode(CommonConstants.E_ChannelMode.E_ChannelIMSDK);
        ILiveSDK liveSdkToInit = ILiveSDK.getInstance();
        Integer appId = APP_ID;
        Intrinsics.checkExpressionValueIsNotNull(appId, "APP_ID");
        int appIdValue = appId;
        Integer accountId = ACCOUNT_ID;
        Intrinsics.checkExpressionValueIsNotNull(accountId, "ACCOUNT_ID");
        liveSdkToInit.initSdk(context, appIdValue, accountId);
        ILVCallManager ilvCallManager = ILVCallManager.getInstance();
        ilvCallManager.init(new ILVCallConfig().setAutoBusy(true).setTimeOut(100L));
        TIMManager.getInstance().disableStorage();
        TIMManager.getInstance().disableRecentContact();
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        TIMManager.getInstance().configOfflinePushSettings(settings);
        TIMManager pushTimManager = TIMManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(pushTimManager, "TIMManager.getInstance()");
        pushTimManager.setOfflinePushListener(new OfflinePushListener(context));
        // Removing the listener before adding it keeps repeated init calls from attaching
        // MessageSync a second time.
        TIMManager.getInstance().removeMessageListener(MessageSync.INSTANCE);
        TIMManager.getInstance().addMessageListener(MessageSync.INSTANCE);
        // TIMManager.init is called only after all the settings and listeners above are in place.
        TIMManager.getInstance().init(context);
    }

}
