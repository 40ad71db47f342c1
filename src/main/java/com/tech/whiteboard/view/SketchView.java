/*
 * A shared whiteboard view that records the local user's finger strokes and eraser selections,
 * replays stroke commands from other users, and draws everything through a cache bitmap shrunk by
 * drawDensity. Touch points are divided into bitmap coordinates, kept in mOwnerMoveHistory, and
 * reported to the SketchEventListener multiplied back to view pixels. Remote SerialPoint lists are
 * replayed on a background thread into per-uid lists in mOthersSparseArray, or into the owner
 * history when the uid equals curUid. Each draw clears the cache, paints other users' strokes and
 * then the owner's on top, and scales the result up to the view. setUid should run before replay,
 * because curUid decides which list a point lands in.
 */
package com.tech.whiteboard.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.pelronex.core.arch.mvp.IView;
import com.pelronex.core.utils.EmptyUtils;
import com.pelronex.core.utils.Logs;
import com.pelronex.core.utils.RxScheduler;
import com.tech.whiteboard.R;
import com.tech.whiteboard.data.SketchPath;
import com.tech.whiteboard.enums.DrawingMode;
import com.tech.whiteboard.enums.DrawingTool;
import com.tech.whiteboard.mvp.model.entity.Point;
import com.tech.whiteboard.mvp.model.entity.SerialPoint;
import com.tech.whiteboard.utils.AutoSizeUtils;
import com.tech.whiteboard.utils.BitmapUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SketchView extends View implements View.OnTouchListener {
    /**
     * Outline color of the dashed eraser selection rectangle only; it is never used for erasing
     * pixels.
     */
    private static final String ERASER_COLOR = "#ACDDC9";
    /**
     * Start of the current gesture in bitmap coordinates; during an eraser drag it is the
     * rectangle's fixed corner.
     */
    public float downX, downY;
    public float touchX, touchY;
    /**
     * Previous handled touch point, updated at the end of onTouch only for DOWN, MOVE, UP and
     * CANCEL, so every MOVE can form a midpoint with it.
     */
    public float preX,preY;
    /**
     * Holds the string last given to setStrokeColor, including its leading '#'.
     */
    public String mColorStr = "#000000";
    /**
     * Template paint for local strokes; onTouchDown copies it, so changing it affects only strokes
     * started afterwards.
     */
    public Paint mStrokePaint;

    public Canvas tempCanvas;
    public Bitmap tempBitmap;
    /**
     * Touch coordinates are divided by this value, listener coordinates are multiplied by it, and
     * remote coordinates are converted into this reduced space.
     */
    public int drawDensity = 2;//绘制缓存位图的缩小倍数
    public DrawingMode mDrawingMode;
    private DrawingTool mDrawingTool = DrawingTool.PEN;
    private SketchPath mSketchPath;
    /**
     * Last remote stroke touched by replay, kept across calls so that "M" and "U" points for the
     * same uid and oid skip the list lookup.
     */
    private SketchPath mOthersSketchPath;
    private int mDrawColor;
    private boolean mAntiAlias;
    private boolean mDither;
    private Paint.Style mPaintStyle;
    public float mDrawWidth;
    private Paint.Cap mLineCap;
    private int mDrawAlpha;

    /**
     * Local stroke counter, incremented on each down so the first stroke gets 1; ids are unique
     * only among this view's own strokes.
     */
    private long oid;
    /**
     * Points whose uid equals this value go to mOwnerMoveHistory; it stays 0 until setUid is
     * called.
     */
    private int curUid;
    private String aspectRatio = "16:9";//宽高比
    /**
     * Local strokes in drawing order, plus the live rectangle while an eraser gesture is in
     * progress.
     */
    private List<SketchPath> mOwnerMoveHistory;
    private SketchEventListener mSketchEventListener;
    /**
     * Other users' strokes keyed by uid; a list is created the first time a uid is looked up.
     */
    private SparseArray<List<SketchPath>> mOthersSparseArray;

    public SketchView(Context context) {
        super(context);
        initVars();
        initAttributes(context, null);
    }

    public SketchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initVars();
        initAttributes(context, attrs);
    }

    public SketchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVars();
        initAttributes(context, attrs);
    }

    @TargetApi(21)
    public SketchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initVars();
        initAttributes(context, attrs);
    }

    /**
     * 按宽高比设置View的高宽
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth =View.MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        // The width is derived from the available height and the ratio and is kept if it fits the
        // screen width; otherwise the measured width stays and the height is derived from it
        // instead.
        int ratioWidth = AutoSizeUtils.getWidthSizeByRatio(getContext(),aspectRatio,measureHeight);
        if (ratioWidth<=AutoSizeUtils.getScreenWidth(getContext())){
            measureWidth = ratioWidth;
        }else {
            measureHeight = AutoSizeUtils.getHeightSizeByRatio(getContext(),aspectRatio,measureWidth);
        }

        setMeasuredDimension(measureWidth,measureHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawSketchPath(canvas);
        super.onDraw(canvas);
    }

    /**
     * 先将其他用户和自己的笔迹绘制到缩小的缓存位图，再将位图放大绘制到画布上
     */
    public synchronized void drawSketchPath(Canvas canvas) {
        if (tempBitmap==null||tempBitmap.getWidth()!=getWidth()/drawDensity||tempBitmap.getHeight()!=getHeight()/drawDensity){
            // The cache bitmap is created on the first draw, once the view has a size, at
            // 1/drawDensity of it: a 1280x720 view with drawDensity 2 gives a 640x360 bitmap. It
            // is made again when the view's size changes, and release() drops it so the next draw
            // rebuilds it.
            tempBitmap = Bitmap.createBitmap(getWidth()/drawDensity,getHeight()/drawDensity, Bitmap.Config.ARGB_4444);
            tempCanvas = new Canvas(tempBitmap);
        }
        // The whole image is repainted from the stroke lists on every draw, so the cache is wiped
        // to transparent first.
        clearCanvas(tempCanvas);
        tempCanvas.drawColor(Color.TRANSPARENT);
        // Other users are painted before the owner, so local strokes always appear on top.
        for(int i=0;i < mOthersSparseArray.size(); i++) {
            List<SketchPath> listSketchPath = mOthersSparseArray.valueAt(i);
            if (EmptyUtils.isNotEmpty(listSketchPath)){
                for (SketchPath sketchPath:listSketchPath){
                    setDrawingMode(sketchPath,tempCanvas);
                }
            }
        }
        //遍历自己的画笔集合，通过判断模式是什么（画笔或者橡皮）进行绘制
        for (SketchPath sketchPath:mOwnerMoveHistory){
            setDrawingMode(sketchPath,tempCanvas);
        }
        // Source is the whole cache and destination the whole view canvas, so paths and stroke
        // widths appear drawDensity times larger on screen.
        canvas.drawBitmap(tempBitmap,new Rect(0,0,tempCanvas.getWidth(),tempCanvas.getHeight()),
                new Rect(0,0,canvas.getWidth(),canvas.getHeight()),null);


    }



    /**
     * Reused buffer for the view's screen position, refilled on every touch event.
     */
    int [] location = new int[2];
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        getLocationOnScreen(location);
        // Example: raw x 500, view left edge at 100 and drawDensity 2 gives touchX 200 in
        // cache-bitmap space.
        touchX = (event.getRawX() - location[0])/drawDensity;
        touchY = (event.getRawY() - location[1])/drawDensity;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN://普通down事件
                onTouchDown();
                invalidate();
                onEvent(MotionEvent.ACTION_DOWN, touchX, touchY);
                break;

            case MotionEvent.ACTION_MOVE:

                onTouchMove();
                invalidate();
                // MOVE reports the midpoint of the previous and current points, the same point
                // onTouchMove ends the curve at, so remote replay follows the same shape.
                onEvent(MotionEvent.ACTION_MOVE, (touchX+preX) / 2, (touchY+preY) / 2);
                break;

            case MotionEvent.ACTION_UP://普通up事件
                onTouchUp();
                invalidate();
                onEvent(MotionEvent.ACTION_UP, touchX, touchY);
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is taken back: its stroke or eraser rectangle leaves the
                // history, and a stroke already sent is deleted for the others too.
                mOwnerMoveHistory.remove(mSketchPath);
                if (mSketchPath.getDrawingMode() == DrawingMode.DRAW) {
                    onEvent("dels", mSketchPath.getOid());
                }
                invalidate();
                break;

            default:
                // Any other action, such as a second pointer, is not consumed and leaves preX and
                // preY unchanged.
                return false;
        }
        preX=touchX;
        preY=touchY;
        return true;
    }

    private void initVars() {
        mOthersSparseArray = new SparseArray<>();
        // Copy-on-write lists let onTouchUp remove entries while iterating. The IO-thread replay
        // in setData and onDraw are synchronized, so a draw never sees a stroke half changed.
        mOwnerMoveHistory = new CopyOnWriteArrayList<>();
        this.setOnTouchListener(this);
    }

    /**
     * Drawing a paint with the CLEAR transfer mode sets every pixel of the given canvas to
     * transparent.
     */
    public void clearCanvas(Canvas canvas) {
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.SketchView, 0, 0);

        try {
            // Defaults apply when an attribute is absent: black, width 2, opaque alpha 255,
            // anti-alias and dither on.
            mDrawColor = attributes.getColor(R.styleable.SketchView_dv_draw_color, Color.BLACK);
            mDrawWidth = attributes.getFloat(R.styleable.SketchView_dv_draw_width, 2);

            mDrawAlpha = attributes.getInteger(R.styleable.SketchView_dv_draw_alpha, 255);

            mAntiAlias = attributes.getBoolean(R.styleable.SketchView_dv_draw_anti_alias, true);
            mDither = attributes.getBoolean(R.styleable.SketchView_dv_draw_dither, true);

            // 0 maps to FILL, 1 to FILL_AND_STROKE and 2 (the default) to STROKE; any other value
            // falls back to FILL.
            int style = attributes.getInteger(R.styleable.SketchView_dv_draw_style, 2);
            switch (style) {
                case 0:
                    mPaintStyle = Paint.Style.FILL;
                    break;
                case 1:
                    mPaintStyle = Paint.Style.FILL_AND_STROKE;
                    break;
                case 2:
                    mPaintStyle = Paint.Style.STROKE;
                    break;
                default:
                    mPaintStyle = Paint.Style.FILL;
                    break;
            }

            // 0 maps to BUTT, 1 (the default) to ROUND and 2 to SQUARE; any other value falls back
            // to BUTT.
            int corner = attributes.getInteger(R.styleable.SketchView_dv_draw_corners, 1);
            switch (corner) {
                case 0:
                    mLineCap = Paint.Cap.BUTT;
                    break;
                case 1:
                    mLineCap = Paint.Cap.ROUND;
                    break;
                case 2:
                    mLineCap = Paint.Cap.SQUARE;
                    break;
                default:
                    mLineCap = Paint.Cap.BUTT;
                    break;
            }

            // The tool and mode attributes are used as enum ordinals, so 0 selects the first
            // constant of each enum.
            int drawingTool = attributes.getInteger(R.styleable.SketchView_dv_draw_tool, 0);
            mDrawingTool = DrawingTool.values()[drawingTool];

            int drawMode = attributes.getInteger(R.styleable.SketchView_dv_draw_mode, 0);
            mDrawingMode = DrawingMode.values()[drawMode];
        } finally {
            attributes.recycle();
        }

        // Built after all attributes are read, because it copies the fields set above.
        mStrokePaint = getNewPaintParams();
    }

    /**
     * Paint made from the current field values, with rounded joins so that sharp turns in a stroke
     * are not cut off.
     */
    public Paint getNewPaintParams() {
        Paint paint = new Paint();
        paint.setColor(mDrawColor);
        paint.setStyle(mPaintStyle);
        paint.setDither(mDither);
        paint.setStrokeWidth(mDrawWidth);
        paint.setAlpha(mDrawAlpha);
        paint.setAntiAlias(mAntiAlias);
        paint.setStrokeCap(mLineCap);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /**
     * The color is expected without '#', for example "FF0000" becomes "#FF0000". setAlpha runs
     * after setColor, so any alpha in the string is replaced by mDrawAlpha.
     */
    public Paint getNewPaintParams(String color, float width) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#"+color));
        paint.setStyle(mPaintStyle);
        paint.setDither(mDither);
        paint.setStrokeWidth(width);
        paint.setAlpha(mDrawAlpha);
        paint.setAntiAlias(mAntiAlias);
        paint.setStrokeCap(mLineCap);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /**
     * Paths with no mode are skipped. Both modes draw the same way here, because the mode only
     * chose the tool and paint when the gesture started.
     */
    private void setDrawingMode(SketchPath sketchPath, Canvas canvas) {
        if (sketchPath.getDrawingMode() == null){
            return;
        }
        switch(sketchPath.getDrawingMode()) {
            case ERASER://橡皮擦
                setDrawTool(sketchPath,canvas);
                break;

            case DRAW://普通画笔模式
                setDrawTool(sketchPath,canvas);
                break;
        }
    }


    /**
     * PEN draws the stored path and RECTANGLE draws the stored rectangle; a null tool, path or
     * rectangle draws nothing.
     */
    private void setDrawTool(SketchPath sketchPath, Canvas canvas) {
        if (sketchPath.getDrawingTool() == null){
            return;
        }
        switch (sketchPath.getDrawingTool()){
            case PEN:
                if (sketchPath.getPath()!=null&&canvas!=null){
                    canvas.drawPath(sketchPath.getPath(),sketchPath.getPaint());
                }
                break;
            case RECTANGLE:
                if (sketchPath.getRectF()!=null){
                    canvas.drawRect(sketchPath.getRectF(), sketchPath.getPaint());
                }
                break;
        }
    }


    /**
     * Unlike getNewPaintParams(String, float), this expects the leading '#'; strokes already made
     * keep their copied paints.
     */
    public void setStrokeColor(String color) {
        mColorStr = color;
        mDrawColor  = Color.parseColor(color);
        mStrokePaint.setColor(mDrawColor);
    }

    public void setStrokeWidth(float width) {
        mDrawWidth  = width;
        mStrokePaint.setStrokeWidth(mDrawWidth);
    }

    /**
     * Empty input is ignored; a new ratio triggers a fresh measure through onMeasure and a redraw.
     */
    public void setAspectRatio(String aspectRatio) {
        if (!TextUtils.isEmpty(aspectRatio)){
            this.aspectRatio = aspectRatio;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Empty input returns at once. Otherwise the replay runs through RxScheduler.doOnIOThread with
     * the given view, and the second callback invalidates so the replayed strokes are drawn.
     */
    public void setData(IView iView, List<SerialPoint> allPoints, boolean containOwner) {
        if (EmptyUtils.isEmpty(allPoints)){
            return;
        }
        try{
            RxScheduler.doOnIOThread(iView,() -> lineSerialPointToSketchPath(allPoints,containOwner),
                () -> {
                invalidate();
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shares this view's monitor with drawSketchPath and release, so a replay and a draw never run
     * at the same time.
     */
    public synchronized void lineSerialPointToSketchPath( List<SerialPoint> lists, boolean containOwner) {
        if (EmptyUtils.isEmpty(lists)){
            return;
        }
        for (SerialPoint serialPoint:lists){
            linePointToPath(serialPoint.getStrokeData(),
                    serialPoint.getCanvasWidth(),serialPoint.getCanvasHeight(), containOwner);
        }
    }

    private void linePointToPath(SerialPoint.StrokeData strokeData, int srcCanvasWidth, int srcCanvasHeight, boolean consumeSelf) {
        if (EmptyUtils.isEmpty(strokeData)){
            return;
        }
        List<Point> cmdarr = strokeData.getCmdarr();
        if (EmptyUtils.isEmpty(cmdarr)){
            return;
        }
        for (Point point:cmdarr){
            // When containOwner is false, the local user's own points are skipped, since those
            // strokes already exist locally.
            if (!consumeSelf&&curUid==point.getUid()) continue;//处理其他用户的笔迹
            if (TextUtils.isEmpty(point.getM_type())) continue;
            Logs.i("others_point_"+point.getM_type()+",oid="+point.getOid());
            // Example: source width 1920, x 960, local width 1280, drawDensity 2 gives
            // 960*1280/1920/2 = 320, the middle of a 640-pixel cache bitmap.
            float x = convertToLocalSize(srcCanvasWidth,point.getX(),getWidth());
            float y = convertToLocalSize(srcCanvasHeight,point.getY(),getHeight());
            switch (point.getM_type()){
                case "D"://按下，新建一笔
                    Path singlePath = new Path();
                    singlePath.moveTo(x, y);
                    // "D" starts a new pen stroke at the converted point, with a paint from the
                    // point's color and width, and stores the point in x and y as the next curve's
                    // control point.
                    mOthersSketchPath = SketchPath.newInstance().setUid(point.getUid()).setOid(point.getOid())
                            .setPath(singlePath).setPaint(getNewPaintParams(point.getColor(),point.getWidth()))
                            .setDrawingMode(DrawingMode.DRAW).setDrawingTool(DrawingTool.PEN).setX(x).setY(y);
                    getSketchPathsByUid(point.getUid()).add(mOthersSketchPath);
                    break;
                case "M":
                    // "M" extends the stroke with the same uid and oid as a quadratic curve from
                    // the stored point to the new one; unknown strokes are ignored.
                    mOthersSketchPath = checkSketchPath(mOthersSketchPath, point);
                    if (mOthersSketchPath!=null){
                        mOthersSketchPath.getPath().quadTo(mOthersSketchPath.x,mOthersSketchPath.y,x,y);
                        mOthersSketchPath.x = x;
                        mOthersSketchPath.y = y;
                    }
                    break;
                case "U"://抬起，结束这一笔
                    // "U" closes the stroke with a straight segment to the final point.
                    mOthersSketchPath = checkSketchPath(mOthersSketchPath, point);
                    if (mOthersSketchPath!=null){
                        mOthersSketchPath.getPath().lineTo(x, y);
                    }
                    break;
                case "dels":
                    // "dels" removes one stroke by uid and oid, "del_ss" clears that uid's list,
                    // "del_os" clears everyone except that uid including the owner, and "del_as"
                    // clears all lists.
                    removePathByOid(point.getUid(), point.getOid());
                    break;
                case "del_ss":
                    removePathByUid(point.getUid(), false);
                    break;
                case "del_os":
                    removePathByUid(point.getUid(), true);
                    break;
                case "del_as":
                    mOwnerMoveHistory.clear();
                    mOthersSparseArray.clear();
                    break;
            }
        }
    }


    /**
     * Returns the owner history for curUid; for any other uid it returns that user's list,
     * creating and storing an empty one if needed, so it never returns null.
     */
    private List<SketchPath> getSketchPathsByUid(int uid){
        List<SketchPath> moveHistory;
        if (curUid==uid){
            moveHistory = mOwnerMoveHistory;
        }else {
            moveHistory = mOthersSparseArray.get(uid);
            if (moveHistory==null){
                moveHistory = new CopyOnWriteArrayList<>();
                mOthersSparseArray.put(uid, moveHistory);
            }
        }
        return moveHistory;
    }


    /**
     * Linear search of the uid's list; returns the first stroke with a matching oid, or null.
     */
    private SketchPath getSketchPathByUidAndOid(int uid,long oid) {
        List<SketchPath> sketchPaths = getSketchPathsByUid(uid);
        if (EmptyUtils.isEmpty(sketchPaths)){
            return null;
        }
        for (SketchPath sketchPath:sketchPaths){
            if (oid == sketchPath.getOid()){
                return sketchPath;
            }
        }
        return null;
    }


    /**
     * Reuses the given stroke only when it matches the point's uid and oid; otherwise it searches
     * that uid's list, which may return null.
     */
    private SketchPath checkSketchPath(SketchPath sketchPath, Point point) {
        boolean check = sketchPath==null||sketchPath.getOid()!=point.getOid()||sketchPath.getUid() != point.getUid();
        return check?getSketchPathByUidAndOid(point.getUid(), point.getOid()):sketchPath;
    }

    /**
     * With isOwner false, only the given uid's strokes are cleared. With true, the owner history
     * and every other user's list except uid are cleared.
     */
    private void removePathByUid(int uid, boolean isOwner) {
      if (!isOwner){
          List<SketchPath> sketchPaths = getSketchPathsByUid(uid);
          sketchPaths.clear();
      }else {
          mOwnerMoveHistory.clear();
          for (int i=0; i<mOthersSparseArray.size(); i++){
              int othersUid = mOthersSparseArray.keyAt(i);
              if (othersUid!=uid)getSketchPathsByUid(othersUid).clear();
          }
      }
    }


    /**
     * Removes only the first stroke with the given oid, then stops.
     */
    private void removePathByOid(int uid,long oid) {
        List<SketchPath> sketchPaths = getSketchPathsByUid(uid);
        if (EmptyUtils.isEmpty(sketchPaths)){
            return;
        }
        for (SketchPath sketchPath:sketchPaths){
            if (oid == sketchPath.getOid()) {
                sketchPaths.remove(sketchPath);
                return;
            }
        }
    }


    private void onTouchDown() {
        downX = touchX;
        downY = touchY;
        Logs.i("onTouch_Down_" + downX + ",_" + downY);
        //每次出现点击就需要创建一个实例
        oid++;
         // The paint is a copy, so changes to the eraser style below or later color and width
         // changes do not reach other strokes.
         mSketchPath = SketchPath.newInstance().setPaint(new Paint(mStrokePaint)).setOid(oid).setDrawingMode(mDrawingMode);
        if(mDrawingMode == DrawingMode.DRAW) {
            mSketchPath.setDrawingTool(mDrawingTool);
            //绘制第一个点
            Path singlePath = new Path();
            singlePath.moveTo(downX, downY);
            mSketchPath.setPath(singlePath);
        }else if(mDrawingMode == DrawingMode.ERASER) {
            // The eraser starts as a zero-size dashed rectangle at the down point and grows in
            // onTouchMove.
            mSketchPath.setDrawingTool(DrawingTool.RECTANGLE);
            //绘制第一个点
            RectF rectF = new RectF(downX, downY, downX, downY);
            mSketchPath.getPaint().setColor(Color.parseColor(ERASER_COLOR));
            mSketchPath.getPaint().setStyle(Paint.Style.STROKE);
            mSketchPath.getPaint().setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
            mSketchPath.setRectF(rectF);
        }
        // Added at once so the stroke or rectangle is drawn while the finger is still moving.
        mOwnerMoveHistory.add(mSketchPath);
    }

    /**
     * 画笔模式下以上一点与当前点的中点延伸路径，橡皮擦模式下更新选框
     */
    private void onTouchMove() {
             // Example: preX 10 and touchX 20 give x 15; the curve uses the previous point as
             // control point and ends at this midpoint, which smooths corners.
             float x = (touchX + preX) / 2;
             float y = (touchY + preY) / 2;
            Logs.i("onTouchMove");
                if (mDrawingMode == DrawingMode.DRAW) {//普通画笔模式
                    mSketchPath.getPath().quadTo(preX, preY, x, y);
                    Logs.i("onTouch_Move_" + x + ",_" + y);
                } else if (mDrawingMode == DrawingMode.ERASER) {//橡皮擦模式
                    RectF rectF = mSketchPath.getRectF();
                    // Normalised so left is not greater than right: down (50,40) and touch (30,60)
                    // give the rectangle (30,40,50,60).
                    float left = downX < touchX ? downX : touchX;
                    float top = downY < touchY ? downY : touchY;
                    float right = downX > touchX ? downX : touchX;
                    float bottom = downY > touchY ? downY : touchY;
                    rectF.set(left, top, right, bottom);
                }
    }

    /**
     * 橡皮擦模式下删除与选框重叠的笔迹
     */
    private void onTouchUp() {
        Logs.i("onTouch_Up_" + downX + ",_" + downY);
        if (mDrawingMode == DrawingMode.ERASER) {//橡皮擦模式
            // The rectangle is removed first so it is not tested against itself and disappears
            // when the finger lifts.
            mOwnerMoveHistory.remove(mSketchPath);
            for (SketchPath next : mOwnerMoveHistory) {
                RectF rectF = new RectF();
                // Overlap is judged on each stroke's bounding box, not on its exact line, so a
                // stroke whose box meets the rectangle is erased even if its line does not.
                next.getPath().computeBounds(rectF,true);
                if (isRectOverlap(rectF, mSketchPath.getRectF())) {
                    mOwnerMoveHistory.remove(next);
                    onEvent("dels",next.getOid());
                }
            }
        }
    }



    /**
     * 返回布尔值，判断两矩形是否出现重叠。
     */
    private boolean isRectOverlap(RectF rec1 ,RectF rec2){
        // Boxes that only share an edge count as overlapping: rec1.right equal to rec2.left is not
        // greater, so the result is true.
        return !((rec1.left > rec2.right)
                || (rec1.top > rec2.bottom)
                || (rec2.left > rec1.right)
                || (rec2.top > rec1.bottom));
    }

    /**
     * Renders the last cached image onto a full-size opaque white bitmap and shrinks it with
     * BitmapUtils. It reads tempBitmap and tempCanvas, which exist only after a draw and before
     * release.
     */
    public Bitmap createBitmapCapture() {
        Bitmap bitmap  = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.RGB_565);
        Canvas mCapturedCanvas = new Canvas(bitmap);
        mCapturedCanvas.drawColor(Color.rgb(255,255,255));
        // Turns on anti-aliasing and bitmap filtering, so the scaled-up cache is interpolated
        // rather than blocky.
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mCapturedCanvas.setDrawFilter(pfd);
        mCapturedCanvas.drawBitmap(tempBitmap,new Rect(0,0,tempCanvas.getWidth(),tempCanvas.getHeight()),
                new Rect(0,0,mCapturedCanvas.getWidth(),mCapturedCanvas.getHeight()),null);
        mCapturedCanvas.save();
        mCapturedCanvas.restore();
        return BitmapUtils.createBitmapThumbnail(bitmap,
                true,800,1280);
    }

    public void clearOwner() {
        // Tells the listener to clear this user's strokes (oid -1 marks no single stroke), then
        // clears them locally.
        onEvent("del_ss",-1L);
        mOwnerMoveHistory.clear();
        invalidate();
    }

    /**
     * Synchronized so it cannot drop the lists or recycle the bitmap while a draw or replay holds
     * the monitor.
     */
    public synchronized void release() {
        mOwnerMoveHistory.clear();
        mOthersSparseArray.clear();
        tempCanvas = null;
        if (tempBitmap!=null){
            tempBitmap.recycle();
            tempBitmap = null;
        }
        System.gc();
    }

    /**
     * Call before any replay; points recorded under a different uid are treated as other users.
     */
    public void setUid(int uid) {
        curUid = uid;
    }

    private void onEvent(int eventType, float x, float y) {
        // Touch events are sent only in DRAW mode, so eraser drags stay local; coordinates are
        // multiplied back to view pixels.
        if (mSketchEventListener!=null&&mDrawingMode == DrawingMode.DRAW) {
            mSketchEventListener.onTouchEvent(eventType, oid, x*drawDensity, y*drawDensity);
        }
    }

    /**
     * Sends command events such as "dels" and "del_ss" regardless of drawing mode.
     */
    private void onEvent(String eventType,long oid){
        if (mSketchEventListener!=null) {
            mSketchEventListener.onEvent(eventType,oid);
        }
    }

    public void setSketchEventListener(SketchEventListener sketchListener) {
        this.mSketchEventListener = sketchListener;
    }
    /**
     * onTouchEvent carries a stroke's MotionEvent actions in view pixels; onEvent carries deletion
     * commands with the affected oid.
     */
    public interface SketchEventListener{
        void onTouchEvent(int eventType,long oid,float x,float y);
        void onEvent(String eventType,long oid);
    }

    /**
     * floatValue*localValue/sourceValue/drawDensity，任一参数为0时返回原值
     */
    private float convertToLocalSize(int sourceValue, float floatValue, int localValue) {
        if (sourceValue==0||floatValue==0||localValue==0) return  floatValue;
        // Scales by local/source size and then divides by drawDensity, giving a coordinate in the
        // cache bitmap.
        return  floatValue*localValue/sourceValue/drawDensity;
    }
}
