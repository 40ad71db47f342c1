package com.pelronex.core.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer that reduces a stream to onSuccess for each item and onFail for an error.
 */
public abstract class BaseObserver<T> implements Observer<T> {

  @Override public void onSubscribe(Disposable d) {
  }

  @Override public void onNext(T t) {
    onSuccess(t);
  }

  @Override public void onError(Throwable e) {
    onFail(e);
  }

  @Override public void onComplete() {
  }

  public abstract void onSuccess(T t);

  public abstract void onFail(Throwable e);
}
