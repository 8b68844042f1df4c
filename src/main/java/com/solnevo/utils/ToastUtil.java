/*
 * Shows short toasts, centred by default, either with a caller's context or with the application
 * instance when no context is at hand.
 */
package com.solnevo.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import com.solnevo.MainApplication;

public final class ToastUtil {
  public static final ToastUtil instance;

  private ToastUtil() {
  }

  public final void showCenter(Context ctx, String content) {
    Intrinsics.checkParameterIsNotNull(ctx, "ctx");
    Intrinsics.checkParameterIsNotNull(content, "content");
    this.showWithGravity(ctx, content, Gravity.CENTER);
  }

  public final void showWithGravity(Context ctx, String content, int gravity) {
    Intrinsics.checkParameterIsNotNull(ctx, "ctx");
    Intrinsics.checkParameterIsNotNull(content, "content");
    // LENGTH_SHORT is fixed for every toast shown here.
    Toast toast = Toast.makeText(ctx, content, Toast.LENGTH_SHORT);
    // Zero offsets place the toast exactly at the requested gravity.
    toast.setGravity(gravity, 0, 0);
    toast.show();
  }

  public final void showToast(String content) {
    Intrinsics.checkParameterIsNotNull(content, "content");
    // The application context lets callers outside any Activity show a centred toast.
    Context context = MainApplication.Companion.getInstance();
    this.showCenter(context, content);
  }

  static {
    instance = new ToastUtil();
  }
}
