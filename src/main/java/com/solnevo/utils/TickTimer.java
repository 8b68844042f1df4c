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

    this.handlerLazy = c.c_2.a((c.c.a.a_2) MainHandlerProvider.INSTANCE);
  }

  static final c.f.g[] delegates = {(c.f.g) c.c.b.r.a(new c.c.b.p(c.c.b.r.a(TickTimer.class),
      "mHandler",
      "getMHandler()Landroid/os/Handler;"))};

  private final c.b_2 handlerLazy;

  private Runnable task;

  public final void start() {
    final TickTimer timer = this;
    task = new Runnable() {
      public final void run() {
        timer.start += timer.interval;
        callback.onTick(start);
        obtainHandler().postDelayed(task, Math.abs(interval));
      }
    };

    obtainHandler().postDelayed(task, Math.abs(interval));
  }

  public final void cancel() {
    obtainHandler().removeCallbacks(task);
  }

  private final Handler obtainHandler() {
    c.b_2 lazy = this.handlerLazy;
    c.f.g property = delegates[0];
    return (Handler)lazy.getValue();
  }
}
