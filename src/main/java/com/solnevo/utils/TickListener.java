/*
 * Called by TickTimer on the main thread with each advanced time value.
 */
package com.solnevo.utils;

public interface TickListener {
  void onTick(long timeMillis);
}
