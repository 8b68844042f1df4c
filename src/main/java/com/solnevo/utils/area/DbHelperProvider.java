package com.solnevo.utils.area;

import android.content.Context;

import c.c.b.j;

import com.solnevo.MainApplication;

final class DbHelperProvider extends j implements c.c.a.a_2 {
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
    DbHelperProvider provider = new DbHelperProvider();
    INSTANCE = provider;
  }
}
