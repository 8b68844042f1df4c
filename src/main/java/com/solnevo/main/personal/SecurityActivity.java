/*
 * Shows the account and security screen: the session user's id and account number, plus rows that
 * open React Native pages for changing the phone, changing the password and logging off the
 * account. Each row's click hands the activity, as a BaseActivity, to ReactNativeActivity.launch
 * along with a route path. Views come from a per-activity id cache.
 */
package com.solnevo.main.personal;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.solnevo.R;
import com.solnevo.adapter.BaseActivity;
import com.solnevo.data.model.UserInfo;
import com.solnevo.main.common.UserSession;
import com.solnevo.reactnative.ReactNativeActivity;

import java.util.HashMap;

public final class SecurityActivity extends BaseActivity {
    private HashMap viewCache;

    /**
     * Static pass-through so the anonymous click listeners can get the activity as a BaseActivity.
     */
    public static final BaseActivity baseActivityOf(SecurityActivity activity) {
        return activity.asBaseActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.security_activity;
    }

    /**
     * Caches each id's view after the first lookup; an id whose lookup gave null is searched again
     * on each call.
     */
    @Override
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void initViews() {
        setTitle("账户与安全");
        // Both labels are filled from the UserInfo held by UserSession at the time the views are
        // set up.
        UserInfo userInfo = UserSession.INSTANCE.getUserInfo();
        TextView textView = (TextView) getViewById(R.id.userid);
        textView.setText(userInfo.getUserId());
        textView = (TextView) getViewById(R.id.phone);
        textView.setText(userInfo.getAccountNo());
        ((ConstraintLayout) getViewById(R.id.phone_root)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ReactNativeActivity.launch(SecurityActivity.baseActivityOf(SecurityActivity.this), "/auth/editphone", null);
            }
        });
        ((ConstraintLayout) getViewById(R.id.pwd_root)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Bundle bundle = new Bundle();
                // The password page gets type 4 in its bundle; the phone and log-off routes are
                // launched with no bundle.
                bundle.putInt("type", 4);
                ReactNativeActivity.launch(SecurityActivity.baseActivityOf(SecurityActivity.this), "/auth/password", bundle);
            }
        });
        ((TextView) getViewById(R.id.logout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ReactNativeActivity.launch(SecurityActivity.baseActivityOf(SecurityActivity.this), "/auth/logoff", null);
            }
        });
    }
}
