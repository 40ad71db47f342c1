/*
 * Holds one stroke's drawing data: two ids, paint, path, a rectangle, tool, mode and a point. The
 * constructor is private, so objects come only from newInstance. Every setter returns this, so one
 * expression can fill all fields. Tool and mode start as PEN and DRAW when not set.
 */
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

    /**
     * Public fields that the chained setX and setY also write, so both routes change the same
     * point.
     */
    public float x, y;

    /**
     * Static slot that each newInstance call overwrites, so it holds only the latest object.
     */
    private static SketchPath sInstance;

    private SketchPath() {
    }

    /**
     * Builds a new object on every call rather than reusing the stored one. Two calls return two
     * distinct paths, and only the second stays in sInstance.
     */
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

    /**
     * Returns this, so a caller can write newInstance().setUid(1).setOid(2L) in one expression.
     */
    public SketchPath setUid(int uid) {
        this.uid = uid;
        return this;
    }

    public SketchPath setOid(long id) {
        this.oid = id;
        return this;
    }

    public SketchPath setPath(Path path) {
        this.mPath = path;
        return this;
    }

    public SketchPath setPaint(Paint paint) {
        this.mPaint = paint;
        return this;
    }

    public SketchPath setDrawingTool(DrawingTool drawingTool) {
        this.mDrawingTool = drawingTool;
        return this;
    }

    public SketchPath setDrawingMode(DrawingMode drawingMode) {
        this.mDrawingMode = drawingMode;
        return this;
    }

    public SketchPath setRectF(RectF rectF) {
        this.mRectF = rectF;
        return this;
    }


    public SketchPath setX(float x) {
        this.x = x;
        return this;
    }

    public SketchPath setY(float y) {
        this.y = y;
        return this;
    }

}
