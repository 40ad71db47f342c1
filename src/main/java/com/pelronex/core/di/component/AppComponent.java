package com.pelronex.core.di.component;

import com.pelronex.core.integration.IRepositoryManager;

import dagger.BindsInstance;
import dagger.Component;

import javax.inject.Singleton;

/**
 * Application-wide component; screen components depend on it for the repository manager.
 */
@Singleton
@Component
public interface AppComponent {

  IRepositoryManager repositoryManager();

  @Component.Builder
  interface Builder {
    @BindsInstance
    Builder repositoryManager(IRepositoryManager repositoryManager);

    AppComponent build();
  }
}
