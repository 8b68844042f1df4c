package com.solnevo.im;

import c.c.b.i;

import com.solnevo.data.model.BaseResponse;
import com.solnevo.data.model.GetImAccountRes;

/**
 * Rx consumer for the IM account query, shared as a singleton by loginIfNeeded.
 */
final class ImAccountConsumer<T> implements io.reactivex.c.f_2 {
    public static final ImAccountConsumer INSTANCE = new ImAccountConsumer<Object>();

    @Override
    public final void accept(Object p1) {
        // The cast is unchecked, so any other type throws ClassCastException.
        handleImAccountResponse((BaseResponse) p1);
    }

    public final void handleImAccountResponse(BaseResponse<GetImAccountRes> it) {
        i.b(it, "it");
        // Logs in only when code is "1" and data.login is 1. Every other response is ignored
        // without feedback.
        if (i.d(it.getCode(), "1")) {
            GetImAccountRes data = it.getData();
            i.b(data, "data");
            if (data.getLogin() == 1) {
                ImLoginManager imLoginManager = ImLoginManager.INSTANCE;
                String sdkAccount = data.getSdkAccount();
                i.b(sdkAccount, "data.sdkAccount");
                String sig = data.getSig();
                i.b(sig, "data.sig");
                imLoginManager.login(sdkAccount, sig);
            }
        }
    }

    ImAccountConsumer() {
    }
}
