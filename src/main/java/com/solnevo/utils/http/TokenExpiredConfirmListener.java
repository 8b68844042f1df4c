package com.solnevo.utils.http;

import android.content.DialogInterface;

import com.solnevo.main.common.UserSession;

/**
 * Confirm button of the token-expired dialog in DataObserverImpl.tokenError; sends the user to
 * login via UserSession.gotoLogin, using one shared instance.
 */
final class TokenExpiredConfirmListener implements DialogInterface.OnClickListener {
    public static final TokenExpiredConfirmListener INSTANCE = new TokenExpiredConfirmListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserSession.INSTANCE.gotoLogin();
    }

    private TokenExpiredConfirmListener() {
        super();
    }
}
