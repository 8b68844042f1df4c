/*
 * Initializer for RegionRepository's lazy helper: builds an AreaDbHelper on the application
 * context, so the helper holds no Activity. The lazy calls it once, on first use.
 */
package com.solnevo.utils.area;

import android.content.Context;

import kotlin.jvm.internal.Lambda;

import com.solnevo.MainApplication;

final class DbHelperProvider extends Lambda implements kotlin.jvm.functions.Function0 {
  public static final DbHelperProvider INSTANCE;

  @Override
  public Object invoke() {
    return this.createDbHelper();
  }

  public final AreaDbHelper createDbHelper() {
    Context context = MainApplication.Companion.getInstance();
    return new AreaDbHelper(context);
  }

  DbHelperProvider() {
    super(0);
  }

  static {
    INSTANCE = new DbHelperProvider();
  }
}
