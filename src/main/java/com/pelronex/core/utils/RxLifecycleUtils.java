package com.pelronex.core.utils;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import com.pelronex.core.arch.mvp.IView;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Ties streams to the lifecycle of a view.
 */
public final class RxLifecycleUtils {

  private RxLifecycleUtils() {
  }

  /**
   * Ends the stream (completes it and disposes upstream) when the view is destroyed. The view's
   * lifecycle comes from its LifecycleOwner side (support fragments and activities); a null view
   * or one without a lifecycle leaves the stream as it is.
   */
  public static <T> LifecycleTransformer<T> bindToLifecycle(IView view) {
    if (!(view instanceof LifecycleOwner)) {
      return RxLifecycle.bind(Observable.never());
    }
    return RxLifecycle.bind(destroyEvents(((LifecycleOwner) view).getLifecycle()));
  }

  /**
   * Emits once the lifecycle reaches ON_DESTROY, at once if it is already destroyed. The observer
   * is added and removed on the main thread, where the lifecycle moves.
   */
  private static Observable<Lifecycle.Event> destroyEvents(final Lifecycle lifecycle) {
    return Observable.<Lifecycle.Event>create(emitter -> {
      if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
        emitter.onNext(Lifecycle.Event.ON_DESTROY);
        return;
      }
      final GenericLifecycleObserver observer = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
          emitter.onNext(event);
        }
      };
      lifecycle.addObserver(observer);
      emitter.setCancellable(() -> lifecycle.removeObserver(observer));
    }).subscribeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread());
  }
}
