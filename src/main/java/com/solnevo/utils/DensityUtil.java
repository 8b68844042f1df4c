/*
 * Converts density-independent pixels to physical pixels for a given context, through one shared
 * instance.
 */
package com.solnevo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import kotlin.jvm.internal.Intrinsics;

public final class DensityUtil {
  public static final DensityUtil instance;

  private DensityUtil() {
  }

  public final int dp2px(Context context, float dp) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Resources resources=context.getResources();
    Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
    DisplayMetrics metrics=resources.getDisplayMetrics();
    // Scales by the display density and adds 0.5 before truncating, so 10 dp at density 2.75 gives
    // 27.5 + 0.5 = 28.
    return (int)(dp * metrics.density + 0.5F);
  }

  static {
    instance = new DensityUtil();
  }
}
