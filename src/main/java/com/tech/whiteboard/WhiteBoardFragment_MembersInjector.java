/*
 * Supplies the whiteboard fragment with its model and presenter. It keeps one provider for each,
 * and injectMembers takes a fresh instance from each provider and passes it to the base fragment's
 * injection helpers, the model first and then the presenter.
 */
package com.tech.whiteboard;

import com.pelronex.core.arch.BaseFragment_MembersInjector;
import com.tech.whiteboard.mvp.model.WhiteBoardModel;
import com.tech.whiteboard.mvp.presenter.WhiteBoardPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WhiteBoardFragment_MembersInjector implements MembersInjector<WhiteBoardFragment> {
  private final Provider<WhiteBoardModel> modelProvider;

  private final Provider<WhiteBoardPresenter> presenterProvider;

  public WhiteBoardFragment_MembersInjector(
      Provider<WhiteBoardModel> modelProvider, Provider<WhiteBoardPresenter> presenterProvider) {

    this.modelProvider = modelProvider;

    this.presenterProvider = presenterProvider;
  }

  /**
   * Static factory that gives the same result as calling the constructor with the two providers.
   */
  public static MembersInjector<WhiteBoardFragment> create(
      Provider<WhiteBoardModel> modelProvider, Provider<WhiteBoardPresenter> presenterProvider) {

    return new WhiteBoardFragment_MembersInjector(modelProvider, presenterProvider);
  }

  @Override
  public void injectMembers(WhiteBoardFragment instance) {

    BaseFragment_MembersInjector.injectModel(instance, modelProvider.get());

    BaseFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
  }
}
