/*
 * Hands the presenter's whiteboard requests to the Retrofit `ApiService` obtained from the
 * injected repository manager and returns each `Observable` unchanged. Threading, lifecycle
 * binding and error handling are left to the subscriber.
 */
package com.tech.whiteboard.mvp.model;

import com.pelronex.core.arch.base.BaseModel;
import com.pelronex.core.integration.IRepositoryManager;
import com.tech.whiteboard.data.BaseEntity;
import com.tech.whiteboard.mvp.contract.WhiteBoardContract;
import com.tech.whiteboard.mvp.model.service.ApiService;

import io.reactivex.Observable;

import javax.inject.Inject;

public class WhiteBoardModel extends BaseModel implements WhiteBoardContract.Model {

    @Inject
    public WhiteBoardModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * The room id and the start/end sequence numbers pass straight through as the `room`,
     * `start_curseq` and `end_curseq` query parameters.
     */
    @Override
    public Observable<BaseEntity<String>> loadPointInfo(String roomId, long start, long end) {
        return mRepositoryManager.obtainRetrofitService(ApiService.class).loadPointInfo(roomId, start, end);
    }

    @Override
    public Observable<String> requestSerialNo(String roomId) {
        return mRepositoryManager.obtainRetrofitService(ApiService.class).requestSerialNo(roomId);
    }

    /**
     * The `msgId` argument becomes the `curseq` query parameter and `value` becomes `content`.
     */
    @Override
    public Observable<BaseEntity<String>> uploadPointInfo(String roomId, String msgId, String value) {
        return mRepositoryManager.obtainRetrofitService(ApiService.class).uploadPointInfo(roomId, msgId, value);
    }
}
