package com.pelronex.core.arch.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The steps a screen base runs in order: createView, then bindView, then initData.
 */
public interface IBase {

  View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

  View getView();

  int getContentLayout();

  void bindView(View view, Bundle savedInstanceState);

  void initData();
}
