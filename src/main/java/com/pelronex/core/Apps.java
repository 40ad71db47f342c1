/*
 * Application class that initializes the shared utilities and routes each lifecycle callback to a
 * delegate. The delegate is created in attachBaseContext because the framework calls that before
 * onCreate, and the global component is read from the same delegate.
 */
package com.pelronex.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;

import com.pelronex.core.arch.IApp;
import com.pelronex.core.arch.delegate.AppDelegate;
import com.pelronex.core.arch.delegate.AppLifeCycles;
import com.pelronex.core.di.component.AppComponent;
import com.pelronex.core.utils.Utils;

public class Apps extends MultiDexApplication implements IApp {
  private AppLifeCycles mAppDelegate;

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    Utils.init(this);
    // Keeps any delegate already present instead of replacing it.
    if (mAppDelegate == null) {
      mAppDelegate = new AppDelegate(base);
    }
    this.mAppDelegate.attachBaseContext(base);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    if (mAppDelegate != null) {
      this.mAppDelegate.onCreate(this);
    }
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    if (mAppDelegate != null) {
      this.mAppDelegate.onTerminate(this);
    }
  }

  @NonNull @Override
  public AppComponent getAppComponent() {
    // Requires the delegate to also implement IApp, or the cast throws ClassCastException.
    return ((IApp) mAppDelegate).getAppComponent();
  }
}
