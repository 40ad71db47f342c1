package com.pelronex.core.utils;

import com.pelronex.core.arch.mvp.IView;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Runs small tasks on the IO thread or on the main thread. Errors are printed, not thrown.
 */
public final class RxScheduler {

  private RxScheduler() {
  }

  public static void doOnIOThread(Action ioTask) {
    Completable.fromAction(ioTask)
        .subscribeOn(Schedulers.io())
        .subscribe(() -> { }, Throwable::printStackTrace);
  }

  /**
   * Runs ioTask on the IO thread, then uiTask on the main thread. Both stop with the view: once
   * it is destroyed, pending work is dropped and uiTask does not run.
   */
  public static void doOnIOThread(IView view, Action ioTask, Action uiTask) {
    Observable.just(true)
        .observeOn(Schedulers.io())
        .doOnNext(ignored -> ioTask.run())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(RxLifecycleUtils.bindToLifecycle(view))
        .subscribe(ignored -> uiTask.run(), Throwable::printStackTrace);
  }

  public static void doOnUiThread(Action uiTask) {
    Completable.fromAction(uiTask)
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> { }, Throwable::printStackTrace);
  }

  public static void doOnUIThreadDelay(Action uiTask, long delay, TimeUnit unit) {
    Completable.timer(delay, unit, AndroidSchedulers.mainThread())
        .andThen(Completable.fromAction(uiTask))
        .subscribe(() -> { }, Throwable::printStackTrace);
  }
}
