package com.pelronex.core.arch.mvp;

/**
 * Marker for the model side of an MVP pair.
 */
public interface IModel {
}
