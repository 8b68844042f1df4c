/*
 * Shows a message centered on screen through ToastUtil for the given activity.
 */
package com.solnevo.main.common;

import com.solnevo.adapter.BaseActivity;
import com.solnevo.utils.ToastUtil;

public final class ToastHelper {
    public static final void showToast(BaseActivity activity, String content) {
        ToastUtil.instance.showCenter(activity, content);
    }
}
