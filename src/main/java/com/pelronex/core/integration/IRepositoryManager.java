package com.pelronex.core.integration;

/**
 * Hands out the network services of the app.
 */
public interface IRepositoryManager {

  /**
   * Returns the Retrofit implementation of the service interface, the same one on every call.
   */
  <T> T obtainRetrofitService(Class<T> service);
}
