/*
 * Activity base that builds its screen from a layout resource and runs a fixed startup sequence in
 * onCreate. It inflates and binds the views, installs the content, sets the presenter factory and
 * attaches the MVP view, then runs bindView and initData.
 */
package com.pelronex.core.arch;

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

public abstract class IBaseActivity<V extends IView, P extends BasePresenter<V, M>, M extends BaseModel>
    extends AbstractMvpActivity<V, P, M> implements IBase {

  protected Unbinder unbinder;
  protected View mRootView;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mRootView = createView(null, null, savedInstanceState);
    setContentView(mRootView);
    // The factory is installed before onAttachMvpView hands the activity to the proxy; by default
    // setCustomFactory does nothing.
    setCustomFactory();
    onAttachMvpView();
    bindView(mRootView, savedInstanceState);
    initData();
  }

  @Override public View createView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // With a null container, inflate returns the layout's own root unattached, which
    // setContentView then installs.
    View view = this.getLayoutInflater().inflate(getContentLayout(), container);
    this.unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override public View getView() {
    return mRootView;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (unbinder != null) {
      this.unbinder.unbind();
    }
  }

  protected void setCustomFactory() {

  }
}
