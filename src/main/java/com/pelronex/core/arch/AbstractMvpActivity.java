/*
 * Activity base that owns one proxy managing the presenter and model, with a factory derived from
 * the concrete activity class. onCreate restores any proxy state saved earlier, and
 * onSaveInstanceState writes it back under the same fixed key. onDestroy tears the proxy down, and
 * onAttachMvpView hands the activity to the proxy as its view.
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
import com.pelronex.core.arch.support.SupportActivity;
import com.pelronex.core.utils.Logs;

public abstract class AbstractMvpActivity<V extends IView, P extends BasePresenter<V, M>, M extends BaseModel>
    extends SupportActivity implements PresenterProxyInterface<V, P, M> {
  private static final String PRESENTER_SAVE_KEY = "presenter_save_key";

  /**
   * getClass() here returns the runtime subclass, so the default factory is built for the concrete
   * activity; setPresenterFactory can swap it later.
   */
  private BaseMvpProxy<V, P, M> mProxy = //
      new BaseMvpProxy<>(PresenterMvpFactoryImpl.createFactory(getClass()));

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logs.i("perfect-mvpV onCreate");
    Logs.i("perfect-mvpV onCreate mProxy = " + mProxy);
    Logs.i("perfect-mvpV onCreate this = " + this.hashCode());
    // Restoring here runs inside a subclass's super.onCreate, so in IBaseActivity the proxy has
    // its saved state before the factory is replaced and the view is attached.
    if (savedInstanceState != null) {
      this.mProxy.onRestoreInstanceState(savedInstanceState.getBundle(PRESENTER_SAVE_KEY));
    }
  }

  @SuppressWarnings("unchecked")
  protected void onAttachMvpView() {
    Logs.i("perfect-mvponAttachMvpView");
    // An activity that does not implement IView is never handed to the proxy.
    if (this instanceof IView) {
      ((BaseMvpProxy) this.mProxy).onCreate((IView) this);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    Logs.i("perfect-mvpV onDestroy = ");
    this.mProxy.onDestroy();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Logs.i("perfect-mvpV onSaveInstanceState");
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
