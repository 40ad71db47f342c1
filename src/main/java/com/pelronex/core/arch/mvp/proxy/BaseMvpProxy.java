package com.pelronex.core.arch.mvp.proxy;

import android.os.Bundle;

import com.pelronex.core.arch.base.BaseModel;
import com.pelronex.core.arch.base.BasePresenter;
import com.pelronex.core.arch.mvp.IView;
import com.pelronex.core.arch.mvp.factory.PresenterMvpFactory;
import com.pelronex.core.utils.Logs;

/**
 * Owns a screen's presenter and model: creates them from the factory on first use, attaches the
 * view, keeps the presenter's saved state and detaches on destroy.
 */
public class BaseMvpProxy<V extends IView, P extends BasePresenter<V, M>, M extends BaseModel>
    implements PresenterProxyInterface<V, P, M> {
  private static final String PRESENTER_KEY = "presenter_key";

  private PresenterMvpFactory<V, P, M> mFactory;
  private P mPresenter;
  private M mModel;
  private Bundle mBundle;
  private boolean mIsAttachedView;

  public BaseMvpProxy(PresenterMvpFactory<V, P, M> presenterMvpFactory) {
    this.mFactory = presenterMvpFactory;
  }

  /**
   * Takes effect only while the presenter has not been created yet.
   */
  @Override public void setPresenterFactory(PresenterMvpFactory<V, P, M> presenterFactory) {
    this.mFactory = presenterFactory;
  }

  @Override public PresenterMvpFactory<V, P, M> getPresenterFactory() {
    return mFactory;
  }

  @Override public P getMvpPresenter() {
    if (mFactory != null && mPresenter == null) {
      mPresenter = mFactory.createMvpPresenter();
      if (mPresenter != null) {
        mPresenter.onCreatePresenter(mBundle == null ? null : mBundle.getBundle(PRESENTER_KEY));
      }
    }
    Logs.i("perfect-mvp Proxy getMvpPresenter = " + mPresenter);
    return mPresenter;
  }

  @Override public M getMvpModel() {
    if (mFactory != null && mModel == null) {
      mModel = mFactory.createMvpModel();
    }
    return mModel;
  }

  /**
   * Attaches the view (and the model) to the presenter once.
   */
  public void onCreate(V mvpView) {
    getMvpPresenter();
    Logs.i("perfect-mvp Proxy onCreate");
    if (mPresenter != null && !mIsAttachedView) {
      mPresenter.onAttachMvpView(mvpView, getMvpModel());
      mIsAttachedView = true;
    }
  }

  private void onDetachMvpView() {
    Logs.i("perfect-mvp Proxy onDetachMvpView");
    if (mPresenter != null && mIsAttachedView) {
      mPresenter.onDetachMvpView();
      mIsAttachedView = false;
    }
  }

  public void onDestroy() {
    Logs.i("perfect-mvp Proxy onDestroy");
    if (mPresenter != null) {
      onDetachMvpView();
      mPresenter.onDestroyPresenter();
      mPresenter = null;
    }
  }

  /**
   * The presenter's own state goes under PRESENTER_KEY of the returned bundle.
   */
  public Bundle onSaveInstanceState() {
    Logs.i("perfect-mvp Proxy onSaveInstanceState");
    Bundle bundle = new Bundle();
    getMvpPresenter();
    if (mPresenter != null) {
      Bundle presenterBundle = new Bundle();
      mPresenter.onSaveInstanceState(presenterBundle);
      bundle.putBundle(PRESENTER_KEY, presenterBundle);
    }
    return bundle;
  }

  public void onRestoreInstanceState(Bundle savedInstanceState) {
    Logs.i("perfect-mvp Proxy onRestoreInstanceState");
    this.mBundle = savedInstanceState;
  }
}
