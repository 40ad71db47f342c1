package com.pelronex.core.utils;

import android.app.Application;

/**
 * Keeps the Application so code without a context can reach it.
 */
public final class Utils {
  private static Application sApplication;

  private Utils() {
  }

  /**
   * Apps calls this from attachBaseContext.
   */
  public static void init(Application app) {
    sApplication = app;
  }

  public static Application getApp() {
    return sApplication;
  }
}
