/*
 * Implements AppComponent by holding the one repository manager given to its builder. build
 * refuses to run until it is set, and repositoryManager() returns that same instance on every
 * call.
 */
package com.pelronex.core.di.component;

import com.pelronex.core.integration.IRepositoryManager;

import dagger.internal.Preconditions;

/**
 * Dagger component implementation: hands out the repository manager bound when it was built.
 */
public final class DaggerAppComponent implements AppComponent {
  private IRepositoryManager repositoryManager;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.repositoryManager = builder.repositoryManager;
  }

  @Override
  public IRepositoryManager repositoryManager() {
    return repositoryManager;
  }

  private static final class Builder implements AppComponent.Builder {
    private IRepositoryManager repositoryManager;

    @Override
    public AppComponent build() {
      // Building without setting the manager fails here, instead of handing out null later.
      if (repositoryManager == null) {
        throw new IllegalStateException(IRepositoryManager.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    @Override
    public Builder repositoryManager(IRepositoryManager repositoryManager) {
      // A null argument fails at once.
      this.repositoryManager = Preconditions.checkNotNull(repositoryManager);
      return this;
    }
  }
}
