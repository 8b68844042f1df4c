// Stand-in for the React Native host activity and the sign-in pages it shows. It is not React
// Native: the login route is a plain native form that signs in through ApiService.login, and any
// other route shows a plain page naming that route.
package com.solnevo.reactnative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solnevo.R;
import com.solnevo.adapter.BaseActivity;
import com.solnevo.data.model.BaseResponse;
import com.solnevo.data.model.LoginReq;
import com.solnevo.data.model.LoginRes;
import com.solnevo.data.model.UserInfo;
import com.solnevo.main.common.UserSession;
import com.solnevo.utils.http.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Opens a route with its bundle; the extras are "route" and "bundle".
 */
public final class ReactNativeActivity extends BaseActivity {

    public static void launchWithFlags(Context context, int flags, String route, Bundle bundle) {
        Intent intent = new Intent(context, ReactNativeActivity.class);
        intent.addFlags(flags);
        intent.putExtra("route", route);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    public static void launch(Context context, String route, Bundle bundle) {
        launchWithFlags(context, 0, route, bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.react_native_activity;
    }

    @Override
    protected void initViews() {
        String route = getIntent().getStringExtra("route");
        if (!LoginRouteHelper.INSTANCE.getLoginPath().equals(route)) {
            setTitle(route);
            ((TextView) findViewById(R.id.route)).setText(route);
            return;
        }
        setTitle("登录");
        findViewById(R.id.route).setVisibility(View.GONE);
        findViewById(R.id.form).setVisibility(View.VISIBLE);
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
    }

    private void signIn() {
        String phone = ((EditText) findViewById(R.id.phone)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.password)).getText().toString();
        if (phone.isEmpty()) {
            showMessage("请输入手机号");
            return;
        }
        if (password.isEmpty()) {
            showMessage("请输入密码");
            return;
        }
        showMessage("");
        ApiService.SERVICE_HOLDER.getNontokenInstance().login(new LoginReq(phone, password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<LoginRes>>() {
                    @Override
                    public void accept(BaseResponse<LoginRes> response) {
                        if ("1".equals(response.getCode()) && response.getData() != null) {
                            onSignedIn(response.getData());
                        } else {
                            showMessage(response.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showMessage("连接服务器失败");
                    }
                });
    }

    /**
     * Keeps the session, rebuilds the token-bearing service, then goes on as the sign-in pages do:
     * a profile without a name is completed first, otherwise the main screen opens.
     */
    private void onSignedIn(LoginRes data) {
        UserInfo userInfo = data.getUserInfo();
        UserSession.INSTANCE.saveToken(data.getToken());
        UserSession.INSTANCE.saveUserInfo(userInfo);
        ApiService.SERVICE_HOLDER.init(data.getToken());
        String name = userInfo.getName();
        if (name == null || name.isEmpty()) {
            UserSession.INSTANCE.gotoReplenish();
        } else {
            UserSession.INSTANCE.startMain(0);
        }
        finish();
    }

    private void showMessage(String message) {
        ((TextView) findViewById(R.id.message)).setText(message);
    }
}
