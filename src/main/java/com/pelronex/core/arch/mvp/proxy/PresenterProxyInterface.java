/*
 * Declares what a screen hands to its proxy: swapping or reading the presenter factory, and
 * getting the presenter and model, which BaseMvpProxy creates lazily.
 */
package com.pelronex.core.arch.mvp.proxy;

import com.pelronex.core.arch.base.BaseModel;
import com.pelronex.core.arch.base.BasePresenter;
import com.pelronex.core.arch.mvp.IView;
import com.pelronex.core.arch.mvp.factory.PresenterMvpFactory;

/**
 * What a screen exposes of its presenter proxy.
 */
public interface PresenterProxyInterface<V extends IView, P extends BasePresenter<V, M>, M extends BaseModel> {

  void setPresenterFactory(PresenterMvpFactory<V, P, M> factory);

  PresenterMvpFactory<V, P, M> getPresenterFactory();

  P getMvpPresenter();

  M getMvpModel();
}
