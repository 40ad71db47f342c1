/*
 * Writes info and warning lines to the Android log under one tag.
 */
package com.pelronex.core.utils;

import android.util.Log;

/**
 * Log shorthands with one tag.
 */
public final class Logs {
  private static final String TAG = "Logs";

  private Logs() {
  }

  public static void i(String msg) {
    // A null message is logged as "null".
    Log.i(TAG, String.valueOf(msg));
  }

  public static void w(String msg) {
    Log.w(TAG, String.valueOf(msg));
  }
}
