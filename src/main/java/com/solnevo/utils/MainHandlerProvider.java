/*
 * Zero-argument function object that builds a Handler bound to the main looper, so posted work
 * runs on the main thread; it serves as a lazy initializer.
 */
package com.solnevo.utils;

import android.os.Handler;
import android.os.Looper;

final class MainHandlerProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
  public static final MainHandlerProvider INSTANCE;

  @Override
  public Object invoke() {
    return this.createHandler();
  }

  public final Handler createHandler() {
    return new Handler(Looper.getMainLooper());
  }

  MainHandlerProvider() {
    super(0);
  }

  static {
    INSTANCE = new MainHandlerProvider();
  }
}
