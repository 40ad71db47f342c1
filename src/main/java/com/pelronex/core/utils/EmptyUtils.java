package com.pelronex.core.utils;

import android.os.Bundle;
import android.util.SparseArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Null-or-empty checks over the usual containers.
 */
public final class EmptyUtils {

  private EmptyUtils() {
  }

  /**
   * True for null, and for an empty char sequence, array, collection, map, sparse array or bundle.
   */
  public static boolean isEmpty(Object obj) {
    if (obj == null) {
      return true;
    }
    if (obj instanceof CharSequence) {
      return ((CharSequence) obj).length() == 0;
    }
    if (obj.getClass().isArray()) {
      return Array.getLength(obj) == 0;
    }
    if (obj instanceof Collection) {
      return ((Collection) obj).isEmpty();
    }
    if (obj instanceof Map) {
      return ((Map) obj).isEmpty();
    }
    if (obj instanceof SparseArray) {
      return ((SparseArray) obj).size() == 0;
    }
    if (obj instanceof Bundle) {
      return ((Bundle) obj).isEmpty();
    }
    return false;
  }

  public static boolean isNotEmpty(Object obj) {
    return !isEmpty(obj);
  }

  /**
   * Position of the first element equal to value, or -1.
   */
  public static int indexOf(int[] array, int value) {
    if (array == null) {
      return -1;
    }
    for (int i = 0; i < array.length; i++) {
      if (array[i] == value) {
        return i;
      }
    }
    return -1;
  }
}
