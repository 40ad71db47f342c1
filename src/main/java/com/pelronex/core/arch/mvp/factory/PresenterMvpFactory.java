package com.pelronex.core.arch.mvp.factory;

import com.pelronex.core.arch.base.BaseModel;
import com.pelronex.core.arch.base.BasePresenter;
import com.pelronex.core.arch.mvp.IView;

/**
 * Supplies the presenter and model a proxy works with.
 */
public interface PresenterMvpFactory<V extends IView, P extends BasePresenter<V, M>, M extends BaseModel> {

  P createMvpPresenter();

  M createMvpModel();
}
