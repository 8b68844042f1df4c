package com.solnevo.im;

import c.c.b.i;

import com.solnevo.MainApplication;
import com.solnevo.utils.BadgeCounter;
import com.solnevo.utils.ToastUtil;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;

/**
 * Handles the result of one login attempt and keeps its credentials for a retry.
 */
public final class LoginCallback implements ILiveCallBack<Object> {

    final String userId;

    final String sig;

    @Override
    public void onSuccess(Object data) {
        TIMManager instance = TIMManager.getInstance();
        i.b(instance, "TIMManager.getInstance()");
        // The status listener is registered only after a successful login, so session events are
        // reported only for a logged-in user.
        instance.setUserStatusListener(ImLoginManager.INSTANCE);
        BadgeCounter.show(MainApplication.Companion.getApplication());
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        i.c(module, "module");
        // Retry the login on this IM SDK error code
        if (i.d(module, "IMSDK") && errCode == 6208) {
            // The retry goes through login, so it stops once loggedOut is set. No count is kept
            // across retries.
            ImLoginManager.INSTANCE.login(userId, sig);
        } else {
            ToastUtil.INSTANCE.showToast("IM登录失败，" + errCode + ", " + errMsg);
        }
    }

    LoginCallback(String userId, String sig) {
        this.userId = userId;
        this.sig = sig;
    }
}
