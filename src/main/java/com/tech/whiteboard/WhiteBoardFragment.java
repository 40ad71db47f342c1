/*
 * A shared whiteboard screen that draws strokes in a SketchView and keeps them in sync by serial
 * number. Local touches become Point objects that are sent to the presenter. Remote changes are
 * announced over MQTT as a bare serial number, and the fragment then asks the presenter for the
 * points between its last requested serial and the announced one. mCurSerialNo, mMqttSerialNo and
 * isIdle are shared by the MQTT callback and the load callbacks, and together they decide when a
 * new range is fetched. The first completed load finishes setup by connecting MQTT and showing the
 * content area.
 */
package com.tech.whiteboard;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.pelronex.core.arch.BaseFragment;
import com.pelronex.core.di.component.AppComponent;
import com.pelronex.core.utils.EmptyUtils;
import com.pelronex.core.utils.Logs;
import com.pelronex.core.utils.RxScheduler;
import com.pelronex.core.utils.Utils;
import com.tech.whiteboard.di.DaggerHttpComponent;
import com.tech.whiteboard.enums.DrawingMode;
import com.tech.whiteboard.mqtt.MQTTHelper;
import com.tech.whiteboard.mvp.contract.WhiteBoardContract;
import com.tech.whiteboard.mvp.model.WhiteBoardModel;
import com.tech.whiteboard.mvp.model.entity.Point;
import com.tech.whiteboard.mvp.model.entity.SerialPoint;
import com.tech.whiteboard.mvp.presenter.WhiteBoardPresenter;
import com.tech.whiteboard.utils.AutoSizeUtils;
import com.tech.whiteboard.utils.BitmapUtils;
import com.tech.whiteboard.view.MutiRadioGroup;
import com.tech.whiteboard.view.SketchView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class WhiteBoardFragment extends BaseFragment<WhiteBoardContract.View, WhiteBoardPresenter, WhiteBoardModel> implements WhiteBoardContract.View {

    /**
     * COLORS and IDS are parallel arrays: the radio button at IDS[i] selects COLORS[i]. Both must
     * keep the same order and length.
     */
    private static final String[] COLORS = new String[]{"#000000", "#ffffff", "#ff1000", "#ffc510", "#66d552", "#326ed9"};
    private static final int[] IDS = new int[]{R.id.stroke_color_black
            , R.id.stroke_color_white, R.id.stroke_color_red
            , R.id.stroke_color_orange, R.id.stroke_color_green
            , R.id.stroke_color_blue};
    private static final int MAX_TRY_COUNT = 5;
    /**
     * Stroke widths offered by the width group. WIDTH_2 is the fallback for any id that is not the
     * 4 or 8 option.
     */
    private static final float WIDTH_2 = 2f;
    private static final float WIDTH_4 = 4f;
    private static final float WIDTH_8 = 8f;

    private MQTTHelper mHelper;
    //白板id
    private String topic;
    private int uid;
    //是否已经初始化了画板
    private boolean isInit = false;
    //标记是否处于空闲状态
    private boolean isIdle = true;
    //最新一条数据的事务id
    private long mCurSerialNo;
    //接受到的Mqtt消息上的事务id
    private long mMqttSerialNo;
    private int mTryCount;

    /**
     * Created once in initStrokePop and reused every time the pen is tapped again.
     */
    private PopupWindow strokePopupWindow;

    @BindView(R.id.ll_tools)
    LinearLayout llTools;
    @BindView(R.id.ll_toast)
    LinearLayout llToast;
    @BindView(R.id.draw_view)
    SketchView drawView;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.rb_eraser)
    RadioButton rbEraser;
    @BindView(R.id.rb_pen)
    RadioButton rbPen;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_save)
    TextView tvSave;


    /**
     * The arguments are read back in bindView. The ratio string is handed to
     * SketchView.setAspectRatio unchanged.
     */
    public static WhiteBoardFragment newInstance(String subId, int uid, String ratio) {
        Bundle args = new Bundle();
        args.putString("topic", subId);
        args.putInt("uid", uid);
        args.putString("ratio",ratio);
        WhiteBoardFragment fragment = new WhiteBoardFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getContentLayout() {
        return R.layout.fg_white_board;
    }

    @Override
    public void initInjector(AppComponent appComponent) {
        // Builds the component and injects the model and presenter into this fragment.
        DaggerHttpComponent.builder().appComponent(appComponent).build().inject(this);
    }




    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // Without arguments, topic stays null and no initial load happens. The popup and the
        // listeners are still set up.
        if (EmptyUtils.isNotEmpty(getArguments())) {
            this.topic = getArguments().getString("topic");
            this.uid = getArguments().getInt("uid");
            drawView.setUid(uid);
            drawView.setAspectRatio(getArguments().getString("ratio"));
            getMvpPresenter().setRoomId(topic);
            getMvpPresenter().setUid(uid);
            // The first request goes from serial 0 to -1. Because mCurSerialNo is still 0, the
            // reply is handled as the first load.
            loadPointData(mCurSerialNo, -1);
        }
        initStrokePop();
        initListener();
    }


    @Override
    public void initData() {
        // The helper is only created here. It connects in initSketchView after the first load
        // completes, so announcements are not handled before the initial data has been drawn. It
        // uses the topic read in bindView.
        mHelper = new MQTTHelper(mContext, topic, new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                Logs.w("connectionLost_" + cause);
                // A lost connection shows the close button, and onRestart hides it again.
                if (tvClose != null && tvClose.getVisibility() == View.GONE) {
                    tvClose.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                Logs.i("messageArrived_" + topic + ",message_" + message);
                String payload = new String(message.getPayload());
                // Only an all-digit payload updates mMqttSerialNo. Any other payload still triggers
                // onMessageArrived with the previously stored serial.
                if (TextUtils.isDigitsOnly(payload)) {
                    mMqttSerialNo = Long.parseLong(payload);
                }
                onMessageArrived();
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                Logs.i("deliveryComplete_" + token);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mTryCount = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            mHelper.disconnect();
        }
        if (drawView != null) {
            drawView.release();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Dismisses the stroke popup when the fragment is hidden, so it does not stay floating
        // over other content.
        if (hidden) {
            hidePopupWindow();
        }
    }

    /**
     * 从接口加载数据
     */
    private void loadPointData(long startSerialNo, long endSerialNo) {
        Logs.i("onLoadPoint_start_" + startSerialNo + ",end_" + endSerialNo + ",time_" + System.currentTimeMillis());
        getMvpPresenter().loadPointInfo(topic, startSerialNo, endSerialNo);
    }


    /**
     * 拉取数据成功回调
     */
    @Override
    public void onLoadPoint(final List<SerialPoint> list, long serialNo) {
        Logs.i("onLoadPoint_success_" + serialNo + ",time_" + System.currentTimeMillis());
        //初次加载数据
        boolean isFirstLoad = mCurSerialNo == 0;
        if (isFirstLoad) {
            mCurSerialNo = serialNo;
        }
        drawView.setData(this,list, isFirstLoad);
    }

    /**
     * 拉取数据失败回调
     */
    @Override
    public void onLoadFailed(long startSerialNo, long endSerialNo) {
        Logs.w("onLoadPoint_failed_" + startSerialNo + ",end_" + endSerialNo);
    }

    private void initSketchView() {
        if (mHelper != null) {
            mHelper.doConnect();
        }
        if (flContent != null) {
            flContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 拉取数据完成回调
     */
    @Override
    public void onLoadComplete() {
        // Marks the fragment idle and then tries the next range at once, in case MQTT announced
        // newer serials while the load was running. For example, with mCurSerialNo 45 and
        // mMqttSerialNo 48, it requests 45 to 48. isInit makes the MQTT connect and the content
        // reveal happen only on the first completion.
        isIdle = true;
        doPointTask(mCurSerialNo, mMqttSerialNo);
        if (!isInit) {
            isInit = true;
            initSketchView();
        }
    }

    @Override
    public int[] getDrawViewSize() {
        // Returns the view's current width and height, which are 0 until the view has been laid
        // out.
        return new int[]{drawView.getWidth(), drawView.getHeight()};
    }

    public void onRestart() {
        Logs.i("onRestart");
        if (tvClose != null && tvClose.getVisibility() == View.VISIBLE) {
            tvClose.setVisibility(View.GONE);
        }
    }


    private void initStrokePop() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_sketch_stroke, null);
        MutiRadioGroup colorGroup = view.findViewById(R.id.stroke_color_radio_group);
        RadioGroup widthGroup = view.findViewById(R.id.stroke_width_group);
        colorGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Finds the position of the checked id in IDS and uses it to pick the matching entry
            // of COLORS.
            String color = COLORS[EmptyUtils.indexOf(IDS, checkedId)];
            drawView.setStrokeColor(color);
        });

        // Any checked id other than the 4 or 8 option falls back to a width of 2.
        widthGroup.setOnCheckedChangeListener((group, checkedId) -> {
            float strokeWidth = WIDTH_2;
            if (checkedId == R.id.stroke_width_4) {
                strokeWidth = WIDTH_4;
            } else if (checkedId == R.id.stroke_width_8) {
                strokeWidth = WIDTH_8;
            }
            drawView.setStrokeWidth(strokeWidth);
        });

        strokePopupWindow = new PopupWindow(getActivity());
        strokePopupWindow.setContentView(view);
        // 设置宽度
        strokePopupWindow.setWidth(AutoSizeUtils.dp2px(Utils.getApp(), 108));
        // 设置高度
        strokePopupWindow.setHeight(AutoSizeUtils.dp2px(Utils.getApp(), 82));
        // 设置可以获取焦点
        strokePopupWindow.setFocusable(true);
        // 设置弹窗外可点击
        strokePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        strokePopupWindow.setAnimationStyle(R.style.pop_window_anim_style);
    }

    private void initListener() {
        // If the eraser was active, a tap on the pen switches back to drawing. A tap while already
        // drawing opens the stroke popup instead.
        rbPen.setOnClickListener(v -> {
            if (drawView.mDrawingMode != DrawingMode.DRAW) {
                drawView.mDrawingMode = DrawingMode.DRAW;
            } else {
                showParamsPopupWindow(rbPen);
            }
        });
        rbEraser.setOnClickListener(v -> drawView.mDrawingMode = DrawingMode.ERASER);
        tvClear.setOnClickListener(v -> drawView.clearOwner());
        tvSave.setOnClickListener(v -> saveBitmapToFile());
        tvClose.setOnClickListener(v -> exit());
        drawView.setSketchEventListener(new SketchView.SketchEventListener() {
            @Override
            public void onTouchEvent(int action, long oid, float x, float y) {
                Point point = new Point();
                point.setX(x);
                point.setY(y);
                //补充话者身份
                point.setUid(uid);
                // Only DOWN carries the stroke style: the color without its '#' (for example
                // "#ff1000" becomes "ff1000") and the width. MOVE and UP send only coordinates.
                // Any other action is sent with no type.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        point.setM_type("D");
                        point.setColor(drawView.mColorStr.replace("#", ""));
                        point.setWidth(drawView.mDrawWidth);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        point.setM_type("M");
                        break;
                    case MotionEvent.ACTION_UP:
                        point.setM_type("U");
                        break;
                }
                point.setOid(oid);
                getMvpPresenter().onEvent(point);
            }

            @Override
            public void onEvent(String type,long oid) {
                Point point = new Point();
                point.setOid(oid);

                //补充话者身份
                point.setUid(uid);
                point.setM_type(type);
                getMvpPresenter().onEvent(point);
            }
        });
    }

    private void onMessageArrived() {
        // A new range is fetched only when no load is running. Otherwise onLoadComplete picks up
        // the newer serial when the current load finishes.
        if (isIdle()) {
            doPointTask(mCurSerialNo, mMqttSerialNo);
        }
        // An announced serial below the current one triggers a one-step reload. For example, with
        // current 50 and an announcement of 47, the range 46 to 47 is loaded.
        if (mMqttSerialNo < mCurSerialNo) {
            Logs.i("mqtt error");
            loadPointData(mMqttSerialNo - 1, mMqttSerialNo);
        }
    }

    /**
     * 执行拉取任务
     */
    private void doPointTask(long startSerialNo, long endSerialNo) {
        // An empty or backward range means there is nothing to fetch, so the fragment stays idle.
        if (startSerialNo >= endSerialNo) {
            isIdle = true;
            return;
        }
        isIdle = false;
        loadPointData(startSerialNo, endSerialNo);
        // The serial is advanced as soon as the request is made, before the data arrives. isIdle
        // stays false until onLoadComplete runs, which keeps ranges from being requested while a
        // load is still in progress.
        mCurSerialNo = endSerialNo;
    }

    private boolean isIdle() {
        return isIdle;
    }

    private void showParamsPopupWindow(View v) {
        // Shows the popup below the pen button, shifted 16dp left and 10dp up.
        strokePopupWindow.showAsDropDown(v, AutoSizeUtils.dp2px(Utils.getApp(), -16f), AutoSizeUtils.dp2px(Utils.getApp(), -10f));
    }

    private void hidePopupWindow() {
        if (strokePopupWindow != null && strokePopupWindow.isShowing()) {
            strokePopupWindow.dismiss();
        }
    }

    private void saveBitmapToFile() {
        // The capture and the file write run on the IO thread. The save notice is then shown on
        // the UI thread and hidden after 5 seconds.
        RxScheduler.doOnIOThread(this, () -> {
            Bitmap bitmap = drawView.createBitmapCapture();
            BitmapUtils.saveBitmap2file(bitmap, getActivity());
        }, () -> {
            setLlToastState(View.VISIBLE);
            RxScheduler.doOnUIThreadDelay(() -> setLlToastState(View.GONE), 5L, TimeUnit.SECONDS);
        });
    }

    private void exit() {
        if (getActivity() != null) {
            // Hides the fragment without removing it, so MQTT stays connected. onHiddenChanged
            // dismisses the popup.
            getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    private void setLlToastState(int visibility) {
        // The null check covers the delayed hide running when the bound view reference is null.
        if (llToast != null) {
            llToast.setVisibility(visibility);
        }
    }

}
