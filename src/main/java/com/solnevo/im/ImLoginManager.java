/*
 * Singleton that logs in to the live/IM SDK and reacts when the session is lost. loginIfNeeded
 * queries the server for IM credentials on the io scheduler and delivers the result on the main
 * thread, where ImAccountConsumer passes them to login. login starts an SDK login with a
 * LoginCallback, and on success that callback registers this object as the user status listener.
 * After that, an expired signature or a forced offline shows a toast and logs the app session out.
 */
package com.solnevo.im;

import kotlin.jvm.internal.Intrinsics;

import com.solnevo.data.model.GetImAccountReq;
import com.solnevo.data.model.UserInfo;
import com.solnevo.main.common.UserSession;
import com.solnevo.utils.ToastUtil;
import com.solnevo.utils.WebSocketClient;
import com.solnevo.utils.http.ApiService;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;

public final class ImLoginManager implements TIMUserStatusListener {
    private ImLoginManager() {
    }

    /**
     * Returns early when there is no app session, when loggedOut is set, or while the WebSocket
     * client reports connected. A null ApiService instance also skips the query.
     */
    public final void loginIfNeeded() {
        if (!UserSession.INSTANCE.isLogin()) {
            return;
        }
        if (loggedOut) {
            return;
        }

        WebSocketClient webSocketClient = WebSocketClient.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(webSocketClient, "WebsocketUtils.get()");
        if (webSocketClient.isConnected()) {
            return;
        }
        UserInfo userInfo = UserSession.INSTANCE.getUserInfo();
        ApiService apiService = ApiService.SERVICE_HOLDER.currentInstance();
        if (apiService != null) {
            apiService.queryImAccount(new GetImAccountReq(userInfo.getUserId())).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ImAccountConsumer.INSTANCE, ImAccountErrorConsumer.INSTANCE);
        }
    }

    public final void login(String userId, String sig) {
        Intrinsics.checkParameterIsNotNull(userId, "userId");
        Intrinsics.checkParameterIsNotNull(sig, "sig");
        if (loggedOut) {
            return;
        }
        // Capture mode is set before each SDK login call, including the retries that LoginCallback
        // starts through this method.
        ILiveSDK.getInstance().setCaptureMode(1);
        ILiveLoginManager.getInstance().iLiveLogin(userId, sig, new LoginCallback(userId, sig));
    }

    @Override
    public void onUserSigExpired() {
        ToastUtil.instance.showToast("登录已过期，请重新登录！");
        UserSession.INSTANCE.appLogout();
    }

    @Override
    public void onForceOffline() {
        ToastUtil.instance.showToast("登录已过期，请重新登录！");
        UserSession.INSTANCE.appLogout();
    }

    public final void logout() {
        loggedOut = false;
        ILiveLoginManager.getInstance().iLiveLogout(new LogoutCallback());
    }

    public final String getUserId() {
        TIMManager instance = TIMManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "TIMManager.getInstance()");
        return instance.getLoginUser();
    }

    public static final ImLoginManager INSTANCE = new ImLoginManager();

    private static boolean loggedOut;
}
