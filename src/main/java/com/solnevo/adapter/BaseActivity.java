/*
 * Common base for screens: builds the page inside a shared toolbar frame, runs the setup hooks,
 * and gives each screen one requester, one observer and one main-thread handler. Many methods are
 * aliases that return the same object or make the same call, so subclasses written against any of
 * the names share that state.
 */
package com.solnevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.solnevo.R;
import com.solnevo.annotation.Enabled;
import com.solnevo.utils.http.ApiRequester;
import com.solnevo.utils.http.DataObserverImpl;

/**
 * Base of the app's screens. onCreate shows getLayoutId() (below a toolbar with a back arrow,
 * unless the class is marked @Enabled(isEnabled = false)) and then runs the setup hooks.
 * Subclasses name their one setup hook differently, so every name is declared here and called
 * once, in the order below; each subclass overrides one of them.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected final BaseActivity mActivity = this;
    /**
     * Built with this activity, so the observer's dialogs belong to this screen; the requester
     * below is built from it, so this field must stay declared first.
     */
    private final DataObserverImpl dataObserver = new DataObserverImpl(this);
    /** The one requester and event bus of this screen, under every name the screens use. */
    protected final ApiRequester mRxBus = new ApiRequester(dataObserver);
    /**
     * Bound to the main looper, so whatever it posts runs on the main thread, whichever thread
     * posts it.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read by reflection, which works because Enabled is kept at runtime; an unmarked class
        // gets null and takes the toolbar branch.
        Enabled toolbarSetting = getClass().getAnnotation(Enabled.class);
        if (toolbarSetting != null && !toolbarSetting.isEnabled()) {
            setContentView(getLayoutId());
        } else {
            setContentView(R.layout.base_activity);
            // The page layout is inflated straight into base_content, below the toolbar; passing
            // the parent attaches it at once.
            getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(R.id.base_content));
            setSupportActionBar(getToolbar());
            // getSupportActionBar is non-null here only because setSupportActionBar ran on the
            // line before.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getToolbar().setNavigationOnClickListener(v -> onBackPressed());
        }
        // Each hook runs once, after the content view exists, so subclasses can find their views
        // in any of them; checkAppUpdate runs last.
        bindViews();
        initView();
        initViews();
        initPage();
        initData();
        setupViews();
        setCropImage();
        onCreate();
        checkAppUpdate();
    }

    protected void bindViews() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initPage() {
    }

    protected void initData() {
    }

    protected void setupViews() {
    }

    protected void setCropImage() {
    }

    protected void onCreate() {
    }

    protected void checkAppUpdate() {
    }

    /** Subclasses override these lookups to cache their views; here they look the id up directly. */
    public View findCachedView(int id) {
        return findViewById(id);
    }

    public View getViewById(int id) {
        return findViewById(id);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public BaseActivity getActivity() {
        return this;
    }

    public BaseActivity asBaseActivity() {
        return this;
    }

    public BaseActivity getActivityContext() {
        return this;
    }

    public Context getHostContext() {
        return this;
    }

    public BaseActivity getContext() {
        return this;
    }

    /** Null for screens marked @Enabled(isEnabled = false), whose layouts have no toolbar. */
    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }

    public void setStatusBarColor(int color) {
        // Window.setStatusBarColor exists only from Lollipop; on older versions the color is left
        // as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    public void launchActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public void startPage(Class<?> activityClass) {
        // startPage and openPage both delegate here, so an override of launchActivity changes all
        // three.
        launchActivity(activityClass);
    }

    public void openPage(Class<?> activityClass) {
        launchActivity(activityClass);
    }

    public ApiRequester getApiRequester() {
        // All four getters return the same requester, built with this screen.
        return mRxBus;
    }

    public ApiRequester getHttpManager() {
        return mRxBus;
    }

    public ApiRequester getHttpRequester() {
        return mRxBus;
    }

    public ApiRequester getEventBus() {
        return mRxBus;
    }

    /** The observer behind the requester: its loading and error display. */
    public DataObserverImpl getLoadingDialog() {
        return dataObserver;
    }

    public DataObserverImpl getDataObserver() {
        return dataObserver;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }
}
