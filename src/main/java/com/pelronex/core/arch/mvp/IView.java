package com.pelronex.core.arch.mvp;

/**
 * The view side of an MVP pair.
 */
public interface IView {

  /**
   * Called once a load has finished, whether it succeeded or not.
   */
  void onLoadComplete();
}
