package com.pelronex.core.arch.delegate;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.pelronex.core.arch.IApp;
import com.pelronex.core.di.component.AppComponent;
import com.pelronex.core.di.component.DaggerAppComponent;
import com.pelronex.core.integration.RepositoryManager;

/**
 * Does the Application's work for Apps: builds the AppComponent in onCreate and drops it in
 * onTerminate.
 */
public class AppDelegate implements AppLifeCycles, IApp {
  private AppComponent mAppComponent;

  public AppDelegate(@NonNull Context context) {
  }

  @Override public void attachBaseContext(@NonNull Context base) {
  }

  @Override public void onCreate(@NonNull Application application) {
    this.mAppComponent = DaggerAppComponent.builder()
        .repositoryManager(new RepositoryManager())
        .build();
  }

  @Override public void onTerminate(@NonNull Application application) {
    this.mAppComponent = null;
  }

  /**
   * Null until onCreate has run.
   */
  @NonNull @Override public AppComponent getAppComponent() {
    return mAppComponent;
  }
}
