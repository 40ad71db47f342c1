package com.pelronex.core.arch.delegate;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * The Application callbacks that Apps forwards to its delegate.
 */
public interface AppLifeCycles {

  void attachBaseContext(@NonNull Context base);

  void onCreate(@NonNull Application application);

  void onTerminate(@NonNull Application application);
}
