package com.solnevo.utils.http;

import android.content.Context;

import com.solnevo.main.common.UserSession;
import com.solnevo.utils.DialogUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import me.elvis.common.progress.SVProgress;

/**
 * Answers DataObserver callbacks for one Context. Loading is shown and hidden through a single
 * lazily built SVProgress unless an optional DataObserverHook claims the call. Errors become
 * alerts via DialogUtils. A token error clears the saved token and asks the user what to do, with
 * TokenExpiredConfirmListener and TokenExpiredCancelListener handling the two buttons.
 */
public final class DataObserverImpl implements DataObserver {
    private final Context context;
    // The progress dialog is only created on first use
    private final Lazy progressLazy = LazyKt.lazy(new Function0() {
        @Override
        public Object invoke() {
            return createProgress();
        }

        public final SVProgress createProgress() {
            return new SVProgress(getContext());
        }
    });
    private DataObserverHook observerHook;

    public final Context getContext() {
        return this.context;
    }

    private SVProgress getProgress() {
        // getValue builds the dialog on the first call and returns that same instance afterwards,
        // so showLoading and hideLoading act on one dialog.
        Lazy progress = this.progressLazy;
        return (SVProgress) progress.getValue();
    }

    // A hook returning true has handled the loading indicator itself
    @Override
    public void showLoading() {
        if (this.observerHook == null || !this.observerHook.showLoading()) {
            getProgress().showWithStatus("加载中...");
        }

    }

    @Override
    public void hideLoading() {
        // The hook is asked again here, independently of showLoading, so it must claim both calls
        // to fully replace the dialog.
        if (this.observerHook == null || !this.observerHook.hideLoading())
            getProgress().dismiss();

    }

    @Override
    public void showError(String error) {
        DialogUtils.INSTANCE.showAlert(this.context, error);
    }

    @Override
    public void tokenError() {
        // The token is cleared before the dialog appears, so it stays cleared whichever button is
        // pressed.
        UserSession.INSTANCE.saveToken("");
        DialogUtils.INSTANCE.showConfirmWithCancel(this.context, "登录过期，请重新登录",
                TokenExpiredConfirmListener.INSTANCE, TokenExpiredCancelListener.INSTANCE);
    }

    /**
     * Passing null restores the default SVProgress behaviour.
     */
    public final void setObserverHook(DataObserverHook hooker) {
        this.observerHook = hooker;
    }

    public DataObserverImpl(Context context) {
        super();
        this.context = context;
    }
}
