/*
 * Marker type for parameter objects that HttpManager flattens through Gson into request fields.
 */
package com.renroria.openlive.net;

public interface BaseParams {
}
