package com.solnevo.utils.http;

import android.content.DialogInterface;

import com.solnevo.main.common.UserSession;

/**
 * Cancel button of the token-expired dialog in DataObserverImpl.tokenError; calls
 * UserSession.startMain with 0 through one shared instance.
 */
final class TokenExpiredCancelListener implements DialogInterface.OnClickListener {
    public static final TokenExpiredCancelListener INSTANCE = new TokenExpiredCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserSession.INSTANCE.startMain(0);
    }

    private TokenExpiredCancelListener() {
        super();
    }
}
