package com.pelronex.core.arch;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelronex.core.arch.base.BaseModel;
import com.pelronex.core.arch.base.BasePresenter;
import com.pelronex.core.arch.mvp.IBase;
import com.pelronex.core.arch.mvp.IView;
import com.pelronex.core.arch.mvp.factory.PresenterMvpFactory;
import com.pelronex.core.di.component.AppComponent;

import javax.inject.Inject;

/**
 * Fragment counterpart of BaseActivity: injected through initInjector when attached, and its own
 * presenter factory, handing the proxy the injected presenter and model.
 */
public abstract class BaseFragment<V extends IView, P extends BasePresenter<V, M>, M extends BaseModel>
    extends AbstractFragment<V, P, M> implements IBase, PresenterMvpFactory<V, P, M> {

  @Inject protected P presenter;
  @Inject protected M model;

  protected Context mContext;
  protected Unbinder unbinder;

  /**
   * Builds the screen's component from the application's AppComponent and injects this fragment.
   */
  public abstract void initInjector(AppComponent appComponent);

  /**
   * Injection runs here, before onCreate, so the presenter and model exist before the view does.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
    initInjector(((IApp) getActivity().getApplication()).getAppComponent());
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return createView(inflater, container, savedInstanceState);
  }

  /**
   * Same order as IBaseActivity.onCreate: the factory is set before onAttachMvpView, and initData
   * runs last. Running here, after onCreateView, getView() already returns the layout.
   */
  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setCustomFactory();
    onAttachMvpView();
    bindView(view, savedInstanceState);
    initData();
  }

  @Override public View createView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(getContentLayout(), container, false);
    this.unbinder = ButterKnife.bind(this, view);
    return view;
  }

  /**
   * Unbinds only on detach, so a subclass's onDestroy can still reach its bound views.
   */
  @Override public void onDetach() {
    super.onDetach();
    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }
  }

  @Override public P createMvpPresenter() {
    return presenter;
  }

  @Override public M createMvpModel() {
    return model;
  }

  protected void setCustomFactory() {
    setPresenterFactory(this);
  }
}
