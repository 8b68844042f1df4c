/*
 * Shows the logged-in user's profile header (portrait, name, account number) and a menu of entries
 * that open other screens. setupViews wires every menu view to one shared click listener and
 * subscribes to UserInfo values from the presenter; each value is saved to UserSession and drawn
 * into the header. onStart either asks the presenter for fresh user info or, when nobody is logged
 * in, resets the header to defaults. Views are looked up through a per-fragment id cache that is
 * emptied when the view is destroyed.
 */
package com.solnevo.main.personal;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.solnevo.R;
import com.solnevo.adapter.BaseFragment;
import com.solnevo.data.model.BaseRequest;
import com.solnevo.data.model.UserInfo;
import com.solnevo.main.common.GeneralWebActivity;
import com.solnevo.main.common.UserSession;
import com.solnevo.main.personal.patient.PatientActivity;
import com.solnevo.personal.MyServiceActivity;
import com.solnevo.utils.image.ImageLoader;

import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MineFragment extends BaseFragment {
    /**
     * Shared factory; the marker argument is ignored, so passing null simply reaches the private
     * constructor.
     */
    public static final Factory factory = new Factory(null);
    /**
     * Maps view ids, boxed as Integer keys, to views found in the current root view; created
     * lazily on the first lookup.
     */
    private HashMap viewCache;
    /**
     * One listener serves every menu view and picks the action from the clicked view's id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // Nothing is opened unless checkLogin returns true, and ids without a case are
            // ignored.
            if (UserSession.INSTANCE.checkLogin()) {
                switch(view.getId()) {
                    case R.id.bill:
                        MineFragment.openActivity(MineFragment.this, NewMyOrderActivity.class);
                        break;
                    case R.id.help:
                        UserInfo userInfo = UserSession.INSTANCE.getUserInfo();
                        // Fills the help page address with the session token, the user id and the
                        // account number, in that order, before opening it in the general web
                        // screen.
                        GeneralWebActivity.Companion.launch((Context)MineFragment.getActivity(MineFragment.this), String.format("https://syt.health-app.example/mobile/help/index?token=%s&userId=%s&phoneNum=%s&organCode=HYTAPP", Arrays.copyOf(new Object[]{UserSession.INSTANCE.getToken(), userInfo.getUserId(), userInfo.getAccountNo()}, 3)));
                        break;
                    case R.id.orders:
                        MineFragment.openActivity(MineFragment.this, OrdersActivity.class);
                        break;
                    case R.id.patient:
                        MineFragment.openActivity(MineFragment.this, PatientActivity.class);
                        break;
                    case R.id.services:
                        MineFragment.openActivity(MineFragment.this, MyServiceActivity.class);
                        break;
                    case R.id.settings:
                        MineFragment.openActivity(MineFragment.this, SettingsActivity.class);
                        break;
                    case R.id.share:
                        ShareHelper.shareApp(MineFragment.this.getContext());
                        break;
                    case R.id.info:
                        MineFragment.openActivity(MineFragment.this, ProfileActivity.class);
                }
            }

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the hierarchy just destroyed; clearing them makes the next lookup
        // search the new root view instead of returning views from the old one.
        this.clearViewCache();
    }

    /**
     * The casts must match the layout: info is a ConstraintLayout and every other entry is a
     * LinearLayout, otherwise a ClassCastException is thrown. It must run once the fragment's view
     * exists, since findCachedView returns null without a root view.
     */
    @Override
    public void setupViews() {
        ((ConstraintLayout)this.findCachedView(R.id.info)).setOnClickListener(this.clickListener);
        ((LinearLayout)this.findCachedView(R.id.settings)).setOnClickListener(this.clickListener);
        ((LinearLayout)this.findCachedView(R.id.orders)).setOnClickListener(this.clickListener);
        ((LinearLayout)this.findCachedView(R.id.services)).setOnClickListener(this.clickListener);
        ((LinearLayout)this.findCachedView(R.id.help)).setOnClickListener(this.clickListener);
        ((LinearLayout)this.findCachedView(R.id.patient)).setOnClickListener(this.clickListener);
        ((LinearLayout)this.findCachedView(R.id.bill)).setOnClickListener(this.clickListener);
        ((LinearLayout)this.findCachedView(R.id.share)).setOnClickListener(this.clickListener);
        // Refresh the header whenever new user info arrives
        getPresenter().observeType(UserInfo.class).subscribe((Consumer)(new Consumer() {
            @Override
            public void accept(Object value) {
                this.updateUserInfo((UserInfo)value);
            }

            public final void updateUserInfo(UserInfo info) {
                // Stores the received info in the session before any view is touched.
                UserSession.INSTANCE.saveUserInfo(info);
                ImageLoader loader = ImageLoader.instance;
                Activity activity = MineFragment.getActivity(MineFragment.this);
                String headPortrait = info.getHeadPortrait();
                int placeholder = R.drawable.ic_default;
                ShapedImageView portrait = (ShapedImageView)MineFragment.this.findCachedView(R.id.portrait);
                loader.load((Context)activity, headPortrait, placeholder, (ImageView)portrait);
                TextView textView = (TextView)MineFragment.this.findCachedView(R.id.name);
                textView.setText((CharSequence)info.getName());
                textView = (TextView)MineFragment.this.findCachedView(R.id.phone);
                // The phone field shows the account number.
                textView.setText((CharSequence)info.getAccountNo());
            }
        }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When logged in, user info is requested by name; the header itself is filled by the
        // UserInfo subscription set up in setupViews. When logged out, the header falls back to
        // the default portrait and empty name and phone, so a previous user's details do not stay
        // on screen.
        if (UserSession.INSTANCE.isLogin()) {
            getPresenter().requestByName("getUserInfo", new BaseRequest());
        } else {
            ((ShapedImageView)this.findCachedView(R.id.portrait)).setImageResource(R.drawable.ic_default);
            TextView textView = (TextView)this.findCachedView(R.id.name);
            textView.setText((CharSequence)"");
            textView = (TextView)this.findCachedView(R.id.phone);
            textView.setText((CharSequence)"");
        }

    }

    // Looks up views by id once and keeps them for later calls
    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View viewCache;
        // A missing entry starts a fresh search; a null result from findViewById is stored but,
        // reading back as null, is searched again on the next call.
        if ((viewCache = (View)this.viewCache.get(id)) == null) {
            View rootView = this.getView();
            if (rootView == null) {
                // Before the view exists or after it is destroyed there is no root, so null is
                // returned and nothing is cached.
                return null;
            }

            viewCache = rootView.findViewById(id);
            this.viewCache.put(id, viewCache);
        }

        return viewCache;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    public MineFragment() {
    }

    /**
     * Static helpers that forward to BaseFragment's host-activity and launch methods; the listener
     * and subscriber call them with the outer fragment.
     */
    public static final Activity getActivity(MineFragment fragment) {
        return fragment.getHostActivity();
    }

    public static final void openActivity(MineFragment fragment, Class activityClass) {
        fragment.launchActivity(activityClass);
    }

    public static final class Factory {
        public final MineFragment create() {
            return new MineFragment();
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
