package com.solnevo.im;

import c.c.b.i;

import com.tencent.ilivesdk.ILiveCallBack;

/**
 * The logout outcome is discarded. Neither success nor failure changes app state.
 */
public final class LogoutCallback implements ILiveCallBack<Object> {
    @Override
    public void onError(String module, int errCode, String errMsg) {
        i.c(module, "module");
        i.c(errMsg, "errMsg");
    }

    @Override
    public void onSuccess(Object data) {
        i.c(data, "data");
    }

    LogoutCallback() {
    }
}
