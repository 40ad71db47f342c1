/*
 * Checks that WhiteBoardPresenter sends a batch again when its first serial request fails, even
 * though no new point arrives. The model is overridden so that requestSerialNo fails on the first
 * call and returns "7" after that, while uploadPointInfo records each value. The view does nothing
 * except report a 640 by 360 canvas. One down point is posted through onEvent. The test waits for
 * one upload and expects two serial requests.
 */
package com.tech.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renroria.openlive.AppTestBase;
import com.tech.whiteboard.data.BaseEntity;
import com.tech.whiteboard.mvp.contract.WhiteBoardContract;
import com.tech.whiteboard.mvp.model.WhiteBoardModel;
import com.tech.whiteboard.mvp.model.entity.Point;
import com.tech.whiteboard.mvp.model.entity.SerialPoint;
import com.tech.whiteboard.mvp.presenter.WhiteBoardPresenter;
import com.tech.whiteboard.mvp.presenter.WhiteBoardPresenter_Factory;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** WhiteBoardPresenter's batched upload when the service fails once and nothing new is drawn. */
public class UploadRetryTest extends AppTestBase {

    @Test
    public void failedBatchIsSentAgain() {
        // Counts serial requests; only the first, at count 0, gets an IOException.
        AtomicInteger serialCalls = new AtomicInteger();
        // The list allows writes from another thread while the test polls it.
        List<String> uploaded = new CopyOnWriteArrayList<>();
        WhiteBoardModel model = new WhiteBoardModel(null) {
            @Override
            public Observable<String> requestSerialNo(String roomId) {
                return serialCalls.getAndIncrement() == 0 ? Observable.error(new IOException("unreachable"))
                        : Observable.just("7");
            }

            @Override
            public Observable<BaseEntity<String>> uploadPointInfo(String roomId, String msgId, String value) {
                uploaded.add(value);
                // Each upload is answered with an empty BaseEntity.
                return Observable.just(new BaseEntity<>());
            }
        };
        WhiteBoardContract.View view = new WhiteBoardContract.View() {
            @Override
            public void onLoadPoint(List<SerialPoint> serialPoints, long serialNo) {
            }

            @Override
            public void onLoadFailed(long start, long end) {
            }

            @Override
            public int[] getDrawViewSize() {
                return new int[]{640, 360};
            }

            @Override
            public void onLoadComplete() {
            }
        };
        WhiteBoardPresenter presenter = WhiteBoardPresenter_Factory.newWhiteBoardPresenter();
        // The view and model are attached before the room id is set and any point is posted.
        presenter.onAttachMvpView(view, model);
        presenter.setRoomId("137886");
        Point down = new Point();
        down.setM_type("D");
        presenter.onEvent(down);

        waitUntil(() -> uploaded.size() == 1);
        // Two requests were made: the one that failed and the one that led to the upload.
        assertEquals(2, serialCalls.get());
        // The uploaded JSON carries the down point's type; the value is also the assertion's
        // failure message.
        assertTrue(uploaded.get(0), uploaded.get(0).contains("\"m_type\":\"D\""));
    }
}
