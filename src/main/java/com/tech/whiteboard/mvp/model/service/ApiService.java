/*
 * Declares the three GET endpoints of the whiteboard server, with every argument sent as a query
 * parameter. The presenter calls `requestSerialNo` first and passes its raw string result as
 * `curseq` to `setmsg`. `getmsg` reads stored content back over a sequence range.
 */
package com.tech.whiteboard.mvp.model.service;

import com.tech.whiteboard.data.BaseEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Each path starts with this absolute URL, so Retrofit uses it instead of the client's base
     * URL.
     */
    String DOMAIN = "http://board.example/";

    @GET(DOMAIN + "getmsg")
    Observable<BaseEntity<String>> loadPointInfo(@Query("room") String roomId,
                                                 @Query("start_curseq") long startSeq,
                                                 @Query("end_curseq") long endSeq);

    /**
     * Returns a plain string, not a `BaseEntity`. The presenter forwards it unchanged as the
     * upload's `curseq`.
     */
    @GET(DOMAIN + "getserialnumber")
    Observable<String> requestSerialNo(@Query("room") String roomId);

    /**
     * `content` carries the JSON text of a whole list of `SerialPoint` batches as a query
     * parameter.
     */
    @GET(DOMAIN + "setmsg")
    Observable<BaseEntity<String>> uploadPointInfo(@Query("room") String roomId,
                                                   @Query("curseq") String curSeq,
                                                   @Query("content") String content);
}
