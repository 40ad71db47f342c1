package com.tech.whiteboard.data;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.tech.whiteboard.enums.DrawingMode;
import com.tech.whiteboard.enums.DrawingTool;

public class SketchPath {

    private int uid;
    private long oid;
    private Paint mPaint;
    private Path mPath;
    private RectF mRectF;
    private DrawingTool mDrawingTool = DrawingTool.PEN;
    private DrawingMode mDrawingMode = DrawingMode.DRAW;

    public float x, y;

    private static SketchPath sInstance;

    private SketchPath() {
    }

    public static SketchPath newInstance() {
        sInstance = new SketchPath();
        return sInstance;
    }

    public int getUid() {
        return uid;
    }

    public long getOid() {
        return oid;
    }

    public Path getPath() {
        return mPath;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public RectF getRectF() {
        return mRectF;
    }


    public DrawingTool getDrawingTool() {
        return mDrawingTool;
    }

    public DrawingMode getDrawingMode() {
        return mDrawingMode;
    }

    public SketchPath setUid(int uid) {
        sInstance.uid = uid;
        return sInstance;
    }

    public SketchPath setOid(long id) {
        sInstance.oid = id;
        return sInstance;
    }

    public SketchPath setPath(Path path) {
        sInstance.mPath = path;
        return sInstance;
    }

    public SketchPath setPaint(Paint paint) {
        sInstance.mPaint = paint;
        return sInstance;
    }

    public SketchPath setDrawingTool(DrawingTool drawingTool) {
        sInstance.mDrawingTool = drawingTool;
        return sInstance;
    }

    public SketchPath setDrawingMode(DrawingMode drawingMode) {
        sInstance.mDrawingMode = drawingMode;
        return sInstance;
    }

    public SketchPath setRectF(RectF rectF) {
        sInstance.mRectF = rectF;
        return sInstance;
    }


    public SketchPath setX(float x) {
        sInstance.x = x;
        return sInstance;
    }

    public SketchPath setY(float y) {
        sInstance.y = y;
        return sInstance;
    }

}
