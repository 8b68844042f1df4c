/*
 * Handles a failed IM account query by showing a toast that says the chat account query failed,
 * followed by the throwable's message.
 */
package com.solnevo.im;

import com.solnevo.utils.ToastUtil;

final class ImAccountErrorConsumer<T> implements io.reactivex.functions.Consumer {
    public static final ImAccountErrorConsumer INSTANCE = new ImAccountErrorConsumer<Object>();

    @Override
    public final void accept(Object value) {
        handleImAccountError((Throwable) value);
    }

    public final void handleImAccountError(Throwable it) {
        ToastUtil.instance.showToast("聊天账号查询失败，" + it.getMessage());
    }

    ImAccountErrorConsumer() {
    }
}
