/*
 * Handles a successful IM account query. When the response code is "1" and the data's login flag
 * equals 1, it passes the returned SDK account and sig to ImLoginManager.login; any other code or
 * flag does nothing. One shared instance is handed to subscribe.
 */
package com.solnevo.im;

import kotlin.jvm.internal.Intrinsics;

import com.solnevo.data.model.BaseResponse;
import com.solnevo.data.model.GetImAccountRes;

final class ImAccountConsumer<T> implements io.reactivex.functions.Consumer {
    public static final ImAccountConsumer INSTANCE = new ImAccountConsumer<Object>();

    @Override
    public final void accept(Object value) {
        // The raw cast throws ClassCastException if the stream delivers anything other than a
        // BaseResponse.
        handleImAccountResponse((BaseResponse) value);
    }

    public final void handleImAccountResponse(BaseResponse<GetImAccountRes> it) {
        Intrinsics.checkExpressionValueIsNotNull(it, "it");
        if (Intrinsics.areEqual(it.getCode(), "1")) {
            GetImAccountRes data = it.getData();
            Intrinsics.checkExpressionValueIsNotNull(data, "data");
            if (data.getLogin() == 1) {
                ImLoginManager imLoginManager = ImLoginManager.INSTANCE;
                String sdkAccount = data.getSdkAccount();
                Intrinsics.checkExpressionValueIsNotNull(sdkAccount, "data.sdkAccount");
                String sig = data.getSig();
                Intrinsics.checkExpressionValueIsNotNull(sig, "data.sig");
                imLoginManager.login(sdkAccount, sig);
            }
        }
    }

    ImAccountConsumer() {
    }
}
