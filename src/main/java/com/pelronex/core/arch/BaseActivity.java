/*
 * Activity base that acts as its own presenter factory: setCustomFactory registers this, and the
 * create methods return the injected presenter and model, or null if injection has not run yet.
 */
package com.pelronex.core.arch;

import com.pelronex.core.arch.base.BaseModel;
import com.pelronex.core.arch.base.BasePresenter;
import com.pelronex.core.arch.mvp.IView;
import com.pelronex.core.arch.mvp.factory.PresenterMvpFactory;

import javax.inject.Inject;

public abstract class BaseActivity<V extends IView, P extends BasePresenter<V, M>, M extends BaseModel>
    extends IBaseActivity<V, P, M> implements PresenterMvpFactory<V, P, M> {

  @Inject protected P presenter;
  @Inject protected M model;

  @Override public P createMvpPresenter() {
    return presenter;
  }

  @Override public M createMvpModel() {
    return model;
  }

  @Override protected void setCustomFactory() {
    setPresenterFactory(this);
  }
}
