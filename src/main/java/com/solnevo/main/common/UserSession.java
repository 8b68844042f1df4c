/*
 * Keeps the signed-in state in shared preferences and starts the screens tied to it. Each call
 * reads or writes the token and user info in preferences, with no in-memory copy, and an empty
 * token means logged out. Screens are started from the application context returned by app(), with
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.solnevo.main.common;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.solnevo.MainApplication;
import com.solnevo.data.model.UserInfo;
import com.solnevo.im.ImLoginManager;
import com.solnevo.main.MainActivity;
import com.solnevo.main.personal.ReplenishActivity;
import com.solnevo.reactnative.LoginRouteHelper;
import com.solnevo.reactnative.ReactNativeActivity;
import com.solnevo.utils.GsonHolder;
import com.solnevo.utils.SharedPrefsUtils;
import com.solnevo.utils.WebSocketClient;

public final class UserSession {

    private static final String sessionKey;

    public final String getSessionKey() {
        return sessionKey;
    }


    private static final String tokenKey;
    private static final String userInfoKey;

    public final String getToken() {
        // A missing token reads as "", which isLogin treats as logged out.
        return SharedPrefsUtils.getString(app(), tokenKey, "");
    }

    public final void saveToken(String token) {
        SharedPrefsUtils.putString(app(), tokenKey, token);
    }

    public final UserInfo getUserInfo() {
        // When no user info is stored, "{}" is parsed, giving a UserInfo with default fields
        // instead of null.
        String json = SharedPrefsUtils.getString(app(), userInfoKey, "{}");
        return GsonHolder.INSTANCE.getGson().fromJson(json, UserInfo.class);
    }

    public final void saveUserInfo(UserInfo info) {
        SharedPrefsUtils.putString(app(), userInfoKey, GsonHolder.INSTANCE.getGson().toJson(info));
    }

    public final void startMain(int index) {
        Intent intent = new Intent(app(), MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context,
        // not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("index", index);
        app().startActivity(intent);
    }

    /**
     * Returns true when logged in; otherwise it opens the login page and returns false.
     */
    public final boolean checkLogin() {
        if (this.isLogin()) {
            return true;
        } else {
            this.gotoLogin();
            return false;
        }
    }

    // Opens the React Native login page, passing the stored device id as deviceToken.
    public final void gotoLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("deviceToken", SharedPrefsUtils.getString(app(), "deviceId", ""));
        ReactNativeActivity.launchWithFlags(app(), Intent.FLAG_ACTIVITY_NEW_TASK, LoginRouteHelper.INSTANCE.getLoginPath(),bundle);
    }

    public final boolean isLogin() {
        String token = this.getToken();
        return !(token.length() == 0);
    }

    public final void appLogout() {
        // The token is cleared before the screens open, so isLogin is already false when the main
        // screen at index 0 and then the login page are started.
        ImLoginManager.INSTANCE.logout();
        WebSocketClient.getInstance().close();
        this.saveToken("");
        this.startMain(0);
        this.gotoLogin();
    }

    public final void gotoReplenish() {
        Intent intent = new Intent(app(), ReplenishActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app().startActivity(intent);
    }

    // Read on each use, so the session follows the running Application (each Robolectric test makes a new one).
    private static Application app() {
        return MainApplication.Companion.getApplication();
    }

    private UserSession() {
    }

    static {
        // The keys are set before INSTANCE; the constructor uses none of them.
        sessionKey = "EHOS_PATIENT";
        tokenKey = "token_key";
        userInfoKey = "userinfo_key";
        INSTANCE = new UserSession();
    }

    public static final UserSession INSTANCE;

}
