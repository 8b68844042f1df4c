/*
 * Result handler for one SDK login attempt. It keeps the user id and sig so that a failure can
 * retry with the same credentials. On success it registers ImLoginManager as the user status
 * listener and refreshes the app badge; on failure it either retries or shows a toast with the
 * error code and message.
 */
package com.solnevo.im;

import kotlin.jvm.internal.Intrinsics;

import com.solnevo.MainApplication;
import com.solnevo.utils.BadgeCounter;
import com.solnevo.utils.ToastUtil;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;

public final class LoginCallback implements ILiveCallBack<Object> {

    final String userId;

    final String sig;

    @Override
    public void onSuccess(Object data) {
        TIMManager instance = TIMManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "TIMManager.getInstance()");
        instance.setUserStatusListener(ImLoginManager.INSTANCE);
        BadgeCounter.show(MainApplication.Companion.getApplication());
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        Intrinsics.checkParameterIsNotNull(module, "module");
        // Retry the login on this IM SDK error code
        if (Intrinsics.areEqual(module, "IMSDK") && errCode == 6208) {
            // The retry goes back through login, so it creates a fresh callback and is skipped
            // while loggedOut is set.
            ImLoginManager.INSTANCE.login(userId, sig);
        } else {
            ToastUtil.instance.showToast("IM登录失败，" + errCode + ", " + errMsg);
        }
    }

    LoginCallback(String userId, String sig) {
        this.userId = userId;
        this.sig = sig;
    }
}
