/*
 * Fragment base that routes presenter creation, state saving and teardown through one proxy per
 * instance. The proxy's factory comes from the concrete subclass, and saved proxy state travels
 * inside the fragment's own bundle under a fixed key. The view is attached to the proxy only when
 * a subclass calls onAttachMvpView.
 */
package com.pelronex.core.arch;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelronex.core.arch.base.BaseModel;
import com.pelronex.core.arch.base.BasePresenter;
import com.pelronex.core.arch.mvp.IView;
import com.pelronex.core.arch.mvp.factory.PresenterMvpFactory;
import com.pelronex.core.arch.mvp.factory.PresenterMvpFactoryImpl;
import com.pelronex.core.arch.mvp.proxy.BaseMvpProxy;
import com.pelronex.core.arch.mvp.proxy.PresenterProxyInterface;
import com.pelronex.core.arch.support.SupportFragment;
import com.pelronex.core.utils.Logs;

public class AbstractFragment<V extends IView, P extends BasePresenter<V, M>, M extends BaseModel>
    extends SupportFragment implements PresenterProxyInterface<V, P, M> {
  private static final String PRESENTER_SAVE_KEY = "presenter_save_key";

  /**
   * Built during construction from getClass(), so the factory is derived from the concrete
   * subclass rather than from this base class.
   */
  private BaseMvpProxy<V, P, M> mProxy = //
      new BaseMvpProxy<>(PresenterMvpFactoryImpl.createFactory(getClass()));

  @Override @SuppressWarnings("unchecked") public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The bundle is null on first creation, so the proxy restores state only when the fragment is
    // recreated; the key matches the one written in onSaveInstanceState.
    if (savedInstanceState != null) {
      this.mProxy.onRestoreInstanceState(savedInstanceState.getBundle(PRESENTER_SAVE_KEY));
    }
  }

  @SuppressWarnings("unchecked")
  protected void onAttachMvpView() {
    Logs.i("perfect-mvp...onAttachMvpView...");
    // Nothing is attached unless the concrete fragment implements IView; onCreate here never calls
    // this method, so a subclass must.
    if (this instanceof IView) {
      ((BaseMvpProxy) this.mProxy).onCreate((IView) this);
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    this.mProxy.onDestroy();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Bundle bundle = this.mProxy.onSaveInstanceState();
    outState.putBundle(PRESENTER_SAVE_KEY, bundle);
  }

  @Override public void setPresenterFactory(PresenterMvpFactory<V, P, M> factory) {
    Logs.i("perfect-mvpV setPresenterFactory");
    this.mProxy.setPresenterFactory(factory);
  }

  @Override public PresenterMvpFactory<V, P, M> getPresenterFactory() {
    Logs.i("perfect-mvpV getPresenterFactory");
    return this.mProxy.getPresenterFactory();
  }

  @Override public P getMvpPresenter() {
    Logs.i("perfect-mvpV getMvpPresenter");
    return this.mProxy.getMvpPresenter();
  }

  @Override public M getMvpModel() {
    Logs.i("perfect-mvpV getMvpModel");
    return mProxy.getMvpModel();
  }
}
