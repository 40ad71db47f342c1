package com.tech.whiteboard.mvp.contract;

import com.pelronex.core.arch.mvp.IModel;
import com.pelronex.core.arch.mvp.IView;
import com.tech.whiteboard.data.BaseEntity;
import com.tech.whiteboard.mvp.model.entity.SerialPoint;

import io.reactivex.Observable;

import java.util.List;

public interface WhiteBoardContract {

    interface View extends IView {
        /**
         * serialNo echoes the range end that was requested; for a load with end == -1 the presenter
         * passes the latest serial number instead of end.
         */
        void onLoadPoint(List<SerialPoint> serialPoints, long serialNo);

        void onLoadFailed(long start, long end);

        int[] getDrawViewSize();
    }

    interface Model extends IModel {
        /**
         * end == -1 marks an open-ended load, which the presenter treats as the catch-up up to the
         * current serial number.
         */
        Observable<BaseEntity<String>> loadPointInfo(String roomId, long start, long end);

        Observable<String> requestSerialNo(String roomId);

        /**
         * msgId is a serial number taken from requestSerialNo and value is the JSON of the batched
         * SerialPoints.
         */
        Observable<BaseEntity<String>> uploadPointInfo(String roomId, String msgId, String value);
    }
}
