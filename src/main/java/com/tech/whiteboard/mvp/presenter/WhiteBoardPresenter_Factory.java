/*
 * Creates `WhiteBoardPresenter` instances, with one shared stateless factory returned by `create`.
 * Both `get` and `newWhiteBoardPresenter` build a new presenter on every call, so queue and upload
 * state are never shared between callers.
 */
package com.tech.whiteboard.mvp.presenter;

import dagger.internal.Factory;

public final class WhiteBoardPresenter_Factory implements Factory<WhiteBoardPresenter> {
  private static final WhiteBoardPresenter_Factory INSTANCE = new WhiteBoardPresenter_Factory();

  @Override
  public WhiteBoardPresenter get() {
    return new WhiteBoardPresenter();
  }

  public static WhiteBoardPresenter_Factory create() {
    return INSTANCE;
  }

  public static WhiteBoardPresenter newWhiteBoardPresenter() {
    return new WhiteBoardPresenter();
  }
}
