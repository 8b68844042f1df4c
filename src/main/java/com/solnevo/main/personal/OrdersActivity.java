/*
 * Presents the My Orders screen as four tappable sections, each opening a web page in
 * GeneralWebActivity. initView attaches one shared click listener to the four ConstraintLayouts,
 * found through findCachedView. The listener stops when the user is not logged in and otherwise
 * picks the URL by view id: order list, group consultation (with an account cookie), consultation
 * history or prescriptions. findCachedView keeps found views in a lazily created map keyed by id.
 */
package com.solnevo.main.personal;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.solnevo.R;
import com.solnevo.adapter.BaseActivity;
import com.solnevo.data.model.CookieInfo;
import com.solnevo.data.model.UserInfo;
import com.solnevo.main.common.GeneralWebActivity;
import com.solnevo.main.common.UserSession;
import com.solnevo.utils.GsonHolder;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 这是我的订单界面
 */
public final class OrdersActivity extends BaseActivity {
    /**
     * One listener serves all four sections, so adding a section needs a case here and a
     * registration in initView.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View it) {
            String format;
            // The user info is read before the login check, but it is used only after that check
            // passes.
            UserInfo userInfo = UserSession.INSTANCE.getUserInfo();
            // When checkLogin reports no login, the tap opens nothing.
            if (!UserSession.INSTANCE.checkLogin()) {
                return;
            }
            // Cases match the ids of the views registered in initView. A view whose id matches no
            // case does nothing.
            switch (it.getId()) {
                case R.id.aboutus_root:
                    BaseActivity hostActivity = OrdersActivity.getHostActivity(OrdersActivity.this);
                    Object[] orderListArgs = {UserSession.INSTANCE.getToken(), userInfo.getUserId()};
                    // Arrays.copyOf passes the same two values, token then user id, as the format
                    // arguments.
                    format = String.format("https://mobile.example/mobile/pack/orderList?token=%s&userId=%s", Arrays.copyOf(orderListArgs, orderListArgs.length));
                    GeneralWebActivity.Companion.launch( hostActivity, format);
                    return;
                case R.id.order_group_consultation:

                    // The account info is sent as a cookie: accountInfo= followed by the JSON of
                    // the user id and token.
                    CookieInfo cookieInfo = new CookieInfo(UserSession.INSTANCE.getUserInfo().getUserId(), UserSession.INSTANCE.getToken());
                    String s = GsonHolder.INSTANCE.getGson().toJson(cookieInfo);
                    String cookie = "accountInfo=" + s;
                    String url = "https://consult.example/myconsulation";
                    GeneralWebActivity.Companion.launchWithCookie((Context) OrdersActivity.getHostActivity(OrdersActivity.this),url, cookie);

                    return;

                case R.id.order_consultation:
                    BaseActivity historyHost = OrdersActivity.getHostActivity(OrdersActivity.this);
                    // The account number fills the phoneNum parameter, while organCode is fixed in
                    // the URL.
                    Object[] historyArgs = {UserSession.INSTANCE.getToken(), userInfo.getUserId(), userInfo.getAccountNo()};
                    String historyUrl = String.format("https://mobile.example/mobile/online/history?token=%s&userId=%s&phoneNum=%s&organCode=HYTAPP", Arrays.copyOf(historyArgs, historyArgs.length));
                    GeneralWebActivity.Companion.launch( historyHost, historyUrl);
                    return;
                case R.id.order_medicine:
                    BaseActivity prescribingHost = OrdersActivity.getHostActivity(OrdersActivity.this);
                    Object[] prescribingArgs = {UserSession.INSTANCE.getToken(), userInfo.getUserId(), userInfo.getAccountNo()};
                    format = String.format("https://mobile.example/mobile/prescribing/index?token=%s&userId=%s&phoneNum=%s&organCode=HYTAPP", Arrays.copyOf(prescribingArgs, prescribingArgs.length));
                    GeneralWebActivity.Companion.launch(prescribingHost, format);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Created on the first findCachedView call.
     */
    private HashMap viewCache;

    /**
     * Returns the host that the session-bound web pages launch from.
     */
    public static final BaseActivity getHostActivity(OrdersActivity ordersActivity) {
        return ordersActivity.getActivity();
    }

    @Override
    public void initView() {
        // Each listed id must be a ConstraintLayout in orders_activity, since the lookups are cast
        // to it.
        setTitle((CharSequence) "我的订单");
        ((ConstraintLayout) findCachedView(R.id.order_consultation)).setOnClickListener(this.clickListener);
        ((ConstraintLayout) findCachedView(R.id.order_medicine)).setOnClickListener(this.clickListener);
        ((ConstraintLayout) findCachedView(R.id.aboutus_root)).setOnClickListener(this.clickListener);
        ((ConstraintLayout) findCachedView(R.id.order_group_consultation)).setOnClickListener(this.clickListener);
    }

    @Override
    public View findCachedView(int id) {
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
    public int getLayoutId() {
        return R.layout.orders_activity;
    }
}
