/*
 * Dagger members injector for BaseActivity that holds one provider each for the model and the
 * presenter. injectMembers pulls a value from each and writes it straight into the activity's
 * protected fields, which is possible because both classes share a package.
 */
package com.pelronex.core.arch;

import com.pelronex.core.arch.base.BaseModel;
import com.pelronex.core.arch.base.BasePresenter;
import com.pelronex.core.arch.mvp.IView;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector<V extends IView, P extends BasePresenter<V, M>, M extends BaseModel>
    implements MembersInjector<BaseActivity<V, P, M>> {
  private final Provider<M> modelProvider;
  private final Provider<P> presenterProvider;

  public BaseActivity_MembersInjector(Provider<M> modelProvider, Provider<P> presenterProvider) {
    this.modelProvider = modelProvider;
    this.presenterProvider = presenterProvider;
  }

  public static <V extends IView, P extends BasePresenter<V, M>, M extends BaseModel> MembersInjector<BaseActivity<V, P, M>> create(
      Provider<M> modelProvider, Provider<P> presenterProvider) {
    return new BaseActivity_MembersInjector<V, P, M>(modelProvider, presenterProvider);
  }

  /**
   * The model is fetched and assigned before the presenter; each call asks the providers again, so
   * whether instances are reused depends on their scope.
   */
  @Override public void injectMembers(BaseActivity<V, P, M> instance) {
    injectModel(instance, modelProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Static so a single field can be set without going through the providers.
   */
  public static <V extends IView, P extends BasePresenter<V, M>, M extends BaseModel> void injectModel(
      BaseActivity<V, P, M> instance, M model) {
    instance.model = model;
  }

  public static <V extends IView, P extends BasePresenter<V, M>, M extends BaseModel> void injectPresenter(
      BaseActivity<V, P, M> instance, P presenter) {
    instance.presenter = presenter;
  }
}
