package com.pelronex.core.arch.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelronex.core.arch.mvp.IView;

/**
 * Presenter base. The proxy attaches the view and model and detaches the view on destroy, so
 * getMvpView() is null once the view is gone.
 */
public class BasePresenter<V extends IView, M extends BaseModel> {
  private V mMvpView;
  private M mMvpModel;

  /**
   * savedState is the bundle this presenter filled in onSaveInstanceState, or null on first
   * creation.
   */
  public void onCreatePresenter(@Nullable Bundle savedState) {
  }

  public void onAttachMvpView(V view, M model) {
    this.mMvpView = view;
    this.mMvpModel = model;
  }

  public void onDetachMvpView() {
    this.mMvpView = null;
  }

  public void onSaveInstanceState(Bundle outState) {
  }

  public void onDestroyPresenter() {
  }

  public V getMvpView() {
    return mMvpView;
  }

  public M getMvpModel() {
    return mMvpModel;
  }
}
