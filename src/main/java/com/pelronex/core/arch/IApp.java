package com.pelronex.core.arch;

import android.support.annotation.NonNull;

import com.pelronex.core.di.component.AppComponent;

/**
 * Apps implements this by delegating to its AppLifeCycles delegate.
 */
public interface IApp {

  /**
   * 返回一个全局公用的 {@link AppComponent}, 可用于 Activity 等组件的依赖注入
   */
  @NonNull
  AppComponent getAppComponent();
}
