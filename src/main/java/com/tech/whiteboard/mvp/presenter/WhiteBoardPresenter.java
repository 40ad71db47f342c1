/*
 * Loads stored strokes for the view, and streams locally drawn points to the server in batches.
 * `onEvent` queues each point. When no upload chain is running, it snapshots the queue into a new
 * `SerialPoint` on an IO thread, requests a serial number, then uploads. When an upload finishes,
 * the chain restarts itself with whatever points arrived in the meantime. A failed upload resends
 * its batches together with any new points. The chain goes idle only when nothing is queued and
 * nothing is left to resend.
 */
package com.tech.whiteboard.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.pelronex.core.arch.base.BasePresenter;
import com.pelronex.core.net.BaseObserver;
import com.pelronex.core.utils.EmptyUtils;
import com.pelronex.core.utils.Logs;
import com.pelronex.core.utils.RxLifecycleUtils;
import com.pelronex.core.utils.RxScheduler;
import com.tech.whiteboard.data.BaseEntity;
import com.tech.whiteboard.mvp.contract.WhiteBoardContract;
import com.tech.whiteboard.mvp.model.WhiteBoardModel;
import com.tech.whiteboard.mvp.model.entity.Point;
import com.tech.whiteboard.mvp.model.entity.SerialPoint;
import com.tech.whiteboard.utils.DataParser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;

public class WhiteBoardPresenter extends BasePresenter<WhiteBoardContract.View, WhiteBoardModel> {
    /**
     * Starts at 0, so the first batch gets local number 1, the next 2, and so on.
     */
    private AtomicLong mAtomicLocalNum = new AtomicLong(0);
    private long uid;
    private String roomId;
    /**
     * `onEvent` appends here while `doUploadTask` copies and removes. The copy-on-write list lets
     * the snapshot iterate over a fixed copy while new points keep arriving.
     */
    private List<Point> mPointList = new CopyOnWriteArrayList<>();
    /**
     * `onEvent` starts a chain only while this is true. A running chain collects later points
     * itself and sets this back to true only when it finds no work left.
     */
    private boolean isIdle = true;
    private int width;
    private int height;

    @Inject
    WhiteBoardPresenter() {
    }

    /**
     * The response is parsed off the main thread. `end == -1` is passed to the parser as a flag.
     * `doFinally` calls the view's `onLoadComplete` whether the request succeeds or fails. For
     * example, `start` 10 with `end` -1 reports `DataParser.sCurSerialNo` to the view instead of
     * -1.
     */
    public void loadPointInfo(final String roomId, final long start, final long end) {
        getMvpModel().loadPointInfo(roomId, start, end)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(getMvpView()))
                .doFinally(() -> getMvpView().onLoadComplete())
                .observeOn(Schedulers.io())
                .flatMap(entity -> Observable.just(DataParser.parseDataToSerialPoints(entity.getData(),
                        end == -1)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<SerialPoint>>() {
                    @Override
                    public void onSuccess(List<SerialPoint> serialPoints) {
                        // The view may have detached before the parsed result arrives.
                        if (getMvpView() == null)
                            return;
                        getMvpView().onLoadPoint(serialPoints, end == -1 ? DataParser.sCurSerialNo : end);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        e.printStackTrace();
                        if (getMvpView() != null) {
                            getMvpView().onLoadFailed(start, end);
                        }
                    }
                });
    }

    /**
     * Runs in two steps: fetch a fresh serial number, then upload every batch in `serialPoints` as
     * one JSON string under that number. The JSON is built when the serial number arrives, not
     * when this method is called.
     */
    private void uploadPointToServer(String roomId, List<SerialPoint> serialPoints) {
        Logs.i("uploadPointToServer_" + System.currentTimeMillis());
        getMvpModel().requestSerialNo(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(getMvpView()))
                .flatMap((serialNo) -> getMvpModel().uploadPointInfo(roomId, serialNo, JSONObject.toJSONString(serialPoints)))//上传点
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseEntity<String>>() {
                    @Override
                    public void onSuccess(BaseEntity<String> entity) {
                        Logs.i("uploadPointToServer_success_" + entity.isSuccess() + "," + System.currentTimeMillis());
                        // On success the carried batches are dropped, and only points queued
                        // during the upload start the next round.
                        doUploadTask(mPointList);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        Logs.i("uploadPointToServer_failed_" + System.currentTimeMillis());
                        e.printStackTrace();
                        // After a failure, the unsent batches are carried into the next attempt,
                        // together with any new points that are waiting.
                        doUploadTask(serialPoints, mPointList);
                    }
                });
    }

    /**
     * Runs on the calling thread. The point is always queued first, so it is uploaded either by a
     * new chain or by the one already running.
     */
    public void onEvent(Point point) {
        mPointList.add(point);
        if (isIdle()) {
            doUploadTask(mPointList);
        }
    }

    private void doUploadTask(List<Point> pointList) {
        doUploadTask(null, pointList);
    }

    /**
     * Three cases. No new points and no failed batches ends the chain as idle. No new points but
     * failed batches resends them unchanged. Otherwise a new batch is built from the queued
     * points. For example, 2 failed batches plus 3 queued points produce an upload of 3 batches:
     * the 2 old ones and 1 new one holding the 3 points.
     */
    private void doUploadTask(List<SerialPoint> serialPoints, List<Point> pointList) {
        if (EmptyUtils.isEmpty(pointList)) {
            // With no new points, batches that failed are sent again as they are.
            if (EmptyUtils.isNotEmpty(serialPoints)) {
                uploadPointToServer(roomId, serialPoints);
                return;
            }
            isIdle = true;
            return;
        }
        isIdle = false;
        // `removeAll` drops exactly the snapshotted points. `Point` does not override `equals`, so
        // points added after the copy stay queued for the next round.
        final List<Point> temp = new ArrayList<>(pointList);
        pointList.removeAll(temp);
        // The failed list is copied rather than appended to, so the list still referenced by the
        // failed request is not changed.
        doPointTask(EmptyUtils.isEmpty(serialPoints) ? new ArrayList<>(1) : new ArrayList<>(serialPoints), temp);
    }

    private void doPointTask(List<SerialPoint> serialPoints, List<Point> temp) {
        Logs.i("doPointTask_" + temp.toString());
        // A zero size is read from the view on first use. Index 0 is the width and index 1 the
        // height, and both are kept for later batches.
        if (width == 0 || height == 0) {
            final int[] size = getMvpView().getDrawViewSize();
            width = size[0];
            height = size[1];
        }
        RxScheduler.doOnIOThread(() -> {
            Logs.i("doPointTaskStart_" + System.currentTimeMillis());
            final long oid = mAtomicLocalNum.incrementAndGet();
            serialPoints.add(SerialPoint.newInstance(roomId, uid, width, height, oid, temp));
            Logs.i("doPointTaskStart_end" + serialPoints.toString());
            // Control returns to the UI thread before the upload chain starts.
            RxScheduler.doOnUiThread(() -> uploadPointToServer(roomId, serialPoints));
        });
    }

    private boolean isIdle() {
        return isIdle;
    }

    /**
     * `uid` and `roomId` are read each time a batch is built or sent, so a change applies from the
     * next batch onward.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Setting the width or height to 0 makes the next batch read the size from the view again.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
