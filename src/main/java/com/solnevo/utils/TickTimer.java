/*
 * Repeating timer that, every |interval| milliseconds on the main thread, adds interval to a
 * running value and reports it to the listener. A negative interval counts down: start 60000 and
 * interval -1000 give 59000, 58000 and so on, once a second. The handler is created on first use.
 */
package com.solnevo.utils;

import android.os.Handler;

public final class TickTimer {
  private final long interval;
  private final TickListener callback;

  private long start;

  public TickTimer(long start, long interval,
      TickListener callback) {
    this.start = start;
    this.interval = interval;
    this.callback = callback;

    this.handlerLazy = kotlin.LazyKt.lazy(MainHandlerProvider.INSTANCE);
  }

  static final kotlin.reflect.KProperty[] delegates = {kotlin.jvm.internal.Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(TickTimer.class),
      "mHandler",
      "getMHandler()Landroid/os/Handler;"))};

  private final kotlin.Lazy handlerLazy;

  private Runnable task;

  public final void start() {
    task = new Runnable() {
      public final void run() {
        start += interval;
        callback.onTick(start);
        // Reposts through the task field, so cancel removes whichever runnable is pending.
        obtainHandler().postDelayed(task, Math.abs(interval));
      }
    };

    obtainHandler().postDelayed(task, Math.abs(interval));
  }

  public final void cancel() {
    obtainHandler().removeCallbacks(task);
  }

  private final Handler obtainHandler() {
    kotlin.Lazy lazy = this.handlerLazy;
    kotlin.reflect.KProperty property = delegates[0];
    return (Handler)lazy.getValue();
  }
}
