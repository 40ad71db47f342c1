package com.pelronex.core.arch.base;

import com.pelronex.core.arch.mvp.IModel;
import com.pelronex.core.integration.IRepositoryManager;

/**
 * Model base: holds the repository manager that hands out the Retrofit services.
 */
public class BaseModel implements IModel {
  protected IRepositoryManager mRepositoryManager;

  public BaseModel(IRepositoryManager repositoryManager) {
    this.mRepositoryManager = repositoryManager;
  }
}
