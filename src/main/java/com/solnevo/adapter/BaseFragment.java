/*
 * Common base for fragments: remembers the host when attached, inflates the layout without
 * attaching it, runs the setup hooks once the view exists, and builds a requester the first time
 * one is asked for. The host fields are assigned in onAttach, so launchActivity and getPresenter
 * need the fragment to be attached first.
 */
package com.solnevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solnevo.utils.http.ApiRequester;
import com.solnevo.utils.http.DataObserverImpl;

/**
 * Base of the tab fragments. The view is inflated from getLayoutId(); once it exists the setup
 * hook runs. Subclasses name that hook loadData, initViews or setupViews, so all three are
 * declared here and called in turn.
 */
public abstract class BaseFragment extends Fragment {

    /** The host activity and its context; set when the fragment is attached. */
    protected FragmentActivity activity;
    protected Context hostContext;
    private ApiRequester presenter;

    public abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        hostContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; true would add it twice.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run after the view exists, so findView can be used inside them.
        loadData();
        initViews();
        setupViews();
    }

    public void loadData() {
    }

    public void initViews() {
    }

    public void setupViews() {
    }

    public <T extends View> T findView(int id) {
        // getView is null before onCreateView returns and after the view is destroyed, so calls
        // outside that span throw.
        return getView().findViewById(id);
    }

    /** MineFragment overrides this pair to cache its views; here the id is looked up directly. */
    public View findCachedView(int id) {
        return findView(id);
    }

    public void clearViewCache() {
    }

    public Context getHostContext() {
        return hostContext;
    }

    public Activity getHostActivity() {
        return activity;
    }

    public void launchActivity(Class<?> activityClass) {
        startActivity(new Intent(activity, activityClass));
    }

    /** Built on first use, with the host activity for its loading and error dialogs. */
    public ApiRequester getPresenter() {
        // Created once per fragment; later calls return the same instance.
        if (presenter == null) {
            presenter = new ApiRequester(new DataObserverImpl(activity));
        }
        return presenter;
    }
}
