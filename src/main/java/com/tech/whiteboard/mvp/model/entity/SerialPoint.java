/*
 * Describes one upload batch: room, sender uid, canvas size when the batch was built, a local
 * sequence number, and a `StrokeData` holding the batch's points under the key `cmdarr`. The
 * presenter builds one per batch through `newInstance` and serialises a list of them as the
 * `content` of an upload. The view receives lists of this type when points are loaded.
 */
package com.tech.whiteboard.mvp.model.entity;

import java.util.List;

public class SerialPoint {
    private int canvasHeight;
    private int canvasWidth;
    private long localNum;
    private String roomid;
    private long senderUid;
    private StrokeData strokeData;

    /**
     * The `oid` argument is stored as `localNum`, and `width`/`height` as the canvas size.
     * `pointList` is stored as given, not copied. The presenter passes a fresh snapshot list, so
     * points queued later do not change a batch already built.
     */
    public static SerialPoint newInstance(String roomId, long uid, int width, int height, long oid, List<Point> pointList) {
        SerialPoint point = new SerialPoint();
        point.setRoomid(roomId);
        point.setSenderUid(uid);
        point.setLocalNum(oid);
        point.setCanvasWidth(width);
        point.setCanvasHeight(height);
        StrokeData strokeData = new StrokeData();
        strokeData.setCmdarr(pointList);
        point.setStrokeData(strokeData);
        return point;
    }

    /**
     * Nests the point list one level down, so the JSON reads `strokeData.cmdarr`.
     */
    public static class StrokeData {
        private List<Point> cmdarr;

        public List<Point> getCmdarr() {
            return cmdarr;
        }

        public void setCmdarr(List<Point> cmdarr) {
            this.cmdarr = cmdarr;
        }

        @Override
        public String toString() {
            return "StrokeData{" +
                    "cmdarr=" + cmdarr +
                    '}';
        }
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public long getLocalNum() {
        return localNum;
    }

    public void setLocalNum(long localNum) {
        this.localNum = localNum;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public long getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(long senderUid) {
        this.senderUid = senderUid;
    }

    public StrokeData getStrokeData() {
        return strokeData;
    }

    public void setStrokeData(StrokeData strokeData) {
        this.strokeData = strokeData;
    }

    /**
     * The presenter logs the whole list of batches through this before uploading.
     */
    @Override
    public String toString() {
        return "SerialPoint{" +
                "canvasHeight=" + canvasHeight +
                ", canvasWidth=" + canvasWidth +
                ", localNum=" + localNum +
                ", roomid='" + roomid + '\'' +
                ", senderUid='" + senderUid + '\'' +
                ", strokeData=" + strokeData +
                '}';
    }
}
