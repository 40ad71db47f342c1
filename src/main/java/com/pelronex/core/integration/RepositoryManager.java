package com.pelronex.core.integration;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit over OkHttp with RxJava 2 calls. Plain strings and primitives go through the scalars
 * converter, everything else through Gson. Services name absolute URLs, so the base URL is only a
 * placeholder.
 */
public class RepositoryManager implements IRepositoryManager {
  private static final String BASE_URL = "http://localhost/";

  private final Retrofit mRetrofit;
  private final Map<Class<?>, Object> mRetrofitServiceCache = new HashMap<>();

  public RepositoryManager() {
    mRetrofit = new Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(new OkHttpClient())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build();
  }

  @SuppressWarnings("unchecked")
  @Override public synchronized <T> T obtainRetrofitService(Class<T> service) {
    T retrofitService = (T) mRetrofitServiceCache.get(service);
    if (retrofitService == null) {
      retrofitService = mRetrofit.create(service);
      mRetrofitServiceCache.put(service, retrofitService);
    }
    return retrofitService;
  }
}
