/*
 * Callback passed to iLiveLogout. Apart from non-null checks on its arguments it does nothing on
 * success or error, so a logout result changes no state.
 */
package com.solnevo.im;

import kotlin.jvm.internal.Intrinsics;

import com.tencent.ilivesdk.ILiveCallBack;

public final class LogoutCallback implements ILiveCallBack<Object> {
    @Override
    public void onError(String module, int errCode, String errMsg) {
        Intrinsics.checkParameterIsNotNull(module, "module");
        Intrinsics.checkParameterIsNotNull(errMsg, "errMsg");
    }

    @Override
    public void onSuccess(Object data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

    LogoutCallback() {
    }
}
