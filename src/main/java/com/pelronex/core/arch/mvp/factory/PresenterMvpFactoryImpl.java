/*
 * Finds a screen's presenter and model classes by walking up the view class's superclasses and
 * scanning their generic type arguments. The factory keeps only those two classes, so each create
 * call builds a new object through reflection.
 */
package com.pelronex.core.arch.mvp.factory;

import com.pelronex.core.arch.base.BaseModel;
import com.pelronex.core.arch.base.BasePresenter;
import com.pelronex.core.arch.mvp.IView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Default factory: reads the presenter and model classes from the view class's generic superclass
 * and builds them through their no-argument constructors. Screens that get their presenter and
 * model injected (BaseActivity, BaseFragment) replace it with themselves.
 */
public class PresenterMvpFactoryImpl<V extends IView, P extends BasePresenter<V, M>, M extends BaseModel>
    implements PresenterMvpFactory<V, P, M> {
  private final Class<P> mPresenterClass;
  private final Class<M> mModelClass;

  private PresenterMvpFactoryImpl(Class<P> presenterClass, Class<M> modelClass) {
    this.mPresenterClass = presenterClass;
    this.mModelClass = modelClass;
  }

  /**
   * Returns null when no concrete presenter class appears among the type arguments.
   */
  @SuppressWarnings("unchecked")
  public static <V extends IView, P extends BasePresenter<V, M>, M extends BaseModel> PresenterMvpFactoryImpl<V, P, M> createFactory(
      Class<?> viewClazz) {
    Class<P> presenterClass = null;
    Class<M> modelClass = null;
    // The walk stops after the first level that yields a presenter. For Screen extends
    // BaseActivity<V, LoginPresenter, LoginModel>, both classes come from Screen's own generic
    // superclass.
    for (Class<?> c = viewClazz; c != null && presenterClass == null; c = c.getSuperclass()) {
      Type type = c.getGenericSuperclass();
      if (!(type instanceof ParameterizedType)) {
        continue;
      }
      for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
        // Type variables and parameterized arguments are skipped; only concrete classes count.
        if (!(arg instanceof Class)) {
          continue;
        }
        Class<?> argClass = (Class<?>) arg;
        // Because of else-if, one argument fills at most one slot. The first match of each kind
        // wins.
        if (presenterClass == null && BasePresenter.class.isAssignableFrom(argClass)) {
          presenterClass = (Class<P>) argClass;
        } else if (modelClass == null && BaseModel.class.isAssignableFrom(argClass)) {
          modelClass = (Class<M>) argClass;
        }
      }
    }
    return presenterClass == null ? null : new PresenterMvpFactoryImpl<V, P, M>(presenterClass, modelClass);
  }

  @Override public P createMvpPresenter() {
    return newInstance(mPresenterClass);
  }

  @Override public M createMvpModel() {
    // With no model class found, this returns null instead of throwing.
    return mModelClass == null ? null : newInstance(mModelClass);
  }

  private static <T> T newInstance(Class<T> clazz) {
    try {
      Constructor<T> constructor = clazz.getDeclaredConstructor();
      // This lets private no-argument constructors be used. Any failure is rethrown unchecked with
      // the class name.
      constructor.setAccessible(true);
      return constructor.newInstance();
    } catch (Exception e) {
      throw new RuntimeException("Cannot create " + clazz.getName(), e);
    }
  }
}
