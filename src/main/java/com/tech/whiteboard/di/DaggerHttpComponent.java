/*
 * Builds the injector that fills a WhiteBoardFragment's members from an AppComponent. A provider
 * asks the AppComponent for its repository manager and feeds the model factory, and the fragment
 * members injector combines that model provider with the presenter factory. The Builder must
 * receive an AppComponent before build, and initialize wires the providers once, in the
 * constructor; inject then only forwards to the members injector.
 */
package com.tech.whiteboard.di;

import com.pelronex.core.di.component.AppComponent;
import com.pelronex.core.integration.IRepositoryManager;
import com.tech.whiteboard.WhiteBoardFragment;
import com.tech.whiteboard.WhiteBoardFragment_MembersInjector;
import com.tech.whiteboard.mvp.model.WhiteBoardModel;
import com.tech.whiteboard.mvp.model.WhiteBoardModel_Factory;
import com.tech.whiteboard.mvp.presenter.WhiteBoardPresenter;
import com.tech.whiteboard.mvp.presenter.WhiteBoardPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger component implementation: the model is built from the AppComponent's repository manager,
 * and each inject call gives the fragment a new model and presenter (neither is scoped).
 */
public final class DaggerHttpComponent implements HttpComponent {
  /**
   * Reads the repository manager from the AppComponent at each get, not when the component is
   * built.
   */
  private Provider<IRepositoryManager> repositoryManagerProvider;

  private Provider<WhiteBoardModel> whiteBoardModelProvider;

  private MembersInjector<WhiteBoardFragment> whiteBoardFragmentMembersInjector;

  private DaggerHttpComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is made from the one before, so the repository provider must
   * exist before the model factory, and the model factory before the members injector.
   */
  private void initialize(final Builder builder) {
    this.repositoryManagerProvider =
        new com_pelronex_core_di_component_AppComponent_repositoryManager(builder.appComponent);
    this.whiteBoardModelProvider = WhiteBoardModel_Factory.create(repositoryManagerProvider);
    this.whiteBoardFragmentMembersInjector =
        WhiteBoardFragment_MembersInjector.create(
            whiteBoardModelProvider, WhiteBoardPresenter_Factory.create());
  }

  @Override
  public void inject(WhiteBoardFragment whiteBoardFragment) {
    // Sets the fragment's injected members from the providers wired in initialize.
    whiteBoardFragmentMembersInjector.injectMembers(whiteBoardFragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public HttpComponent build() {
      // AppComponent is the only required dependency, so leaving out the setter call fails here
      // with its name instead of later inside get.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerHttpComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // A null argument already fails here (checkNotNull), so build's check only catches a builder
      // whose setter was never called.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class com_pelronex_core_di_component_AppComponent_repositoryManager
      implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    com_pelronex_core_di_component_AppComponent_repositoryManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      // If the AppComponent yields null, resolution fails here, so a null repository manager never
      // reaches the model factory.
      return Preconditions.checkNotNull(
          appComponent.repositoryManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
