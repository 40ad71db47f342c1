/*
 * Builds a new `WhiteBoardModel` on every `get()`, reading the repository manager from the
 * provider at that moment, so no model instance is cached here.
 */
package com.tech.whiteboard.mvp.model;

import com.pelronex.core.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WhiteBoardModel_Factory implements Factory<WhiteBoardModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public WhiteBoardModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public WhiteBoardModel get() {
    return new WhiteBoardModel(repositoryManagerProvider.get());
  }

  /**
   * Wraps the given provider in a new factory on each call.
   */
  public static WhiteBoardModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider) {
    return new WhiteBoardModel_Factory(repositoryManagerProvider);
  }
}
