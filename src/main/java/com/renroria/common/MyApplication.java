/*
 * Application entry point. On startup it initializes networking, Fresco, crash reporting, the
 * Tencent IM SDK and its listeners, the ActiveAndroid database and the SESSION preference store.
 * Static fields hold the current user, course type and course detail for the whole process. They
 * are only set and read through the static accessors. A lifecycle callback tracks the most
 * recently resumed activity, and the IM listeners act on it. A forced offline either posts an
 * OFFLINE message when a LiveRoomActivity is in front, or shows an offline dialog otherwise. A
 * reconnect inside the live room warns when the device is not on Wi-Fi. A single WorkerThread is
 * created lazily on request.
 */
package com.renroria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.pelronex.core.Apps;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.renroria.openlive.R;
import com.renroria.openlive.bean.CourseDetail;
import com.renroria.openlive.bean.User;
import com.renroria.openlive.model.WorkerThread;
import com.renroria.openlive.net.HttpManager;
import com.renroria.openlive.ui.LiveRoomActivity;
import com.renroria.openlive.utils.EventBusUtil;
import com.renroria.openlive.utils.NetUtil;
import com.renroria.openlive.utils.ToastUtil;
import com.renroria.openlive.view.MyDialog;
import com.tencent.bugly.imsdk.crashreport.CrashReport;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;

public class MyApplication extends Apps {

    /**
     * Process-wide state. It starts as null or 0 and stays that way until the setters are called.
     */
    private static User mUser;
    private static int mType;
    private static CourseDetail mCourseDetail;
    /**
     * Holds the last resumed activity, so dialogs and checks below target whatever is in front;
     * null once that activity is destroyed.
     */
    private Activity activitys;
    /**
     * Stays null until initWorkerThread runs.
     */
    private WorkerThread mWorkerThread;

    @Override
    public void onCreate() {
        super.onCreate();
        initNet();
        initFresco();
        initBugly();
        // The IM SDK is initialized before initUserStatus, so the user config is set on a
        // TIMManager that has already been initialized.
        initImSDK();
        initUserStatus();
        initSQL();
        // After this call, SESSION.getInstance() returns a loaded instance. Before it, getInstance
        // returns null.
        SESSION.init(this);
        // Only activities resumed after this registration are tracked in activitys.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public static void setCourseDetail(CourseDetail detail) {
        mCourseDetail = detail;
    }

    public static CourseDetail getCourseDetail() {
        return mCourseDetail;
    }

    public static void setUser(User user) {
        mUser = user;
    }

    public static User getCurrentUser() {
        return mUser;
    }

    public static void setType(int type) {
        mType = type;
    }

    public static int getType() {
        return mType;
    }

    private void initSQL() {
        ActiveAndroid.initialize(this);
    }

    private void initImSDK() {
        TIMSdkConfig config = new TIMSdkConfig(0 /* YOUR_IM_SDK_APP_ID */);
        config.setAccoutType("YOUR_IM_ACCOUNT_TYPE");
        TIMManager.getInstance().init(this, config);
    }

    private void initUserStatus() {
        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        // When no activity has resumed yet, or the last one was destroyed, a
                        // forced offline is dropped silently.
                        if (activitys != null) {
                            if (activitys instanceof LiveRoomActivity) {
                                Message mes = new Message();
                                mes.what = CustomMessageConstant.OFFLINE;
                                EventBusUtil.sendMessage(mes);
                            } else {
                                // The dialog is built on the tracked activity because it needs an
                                // activity context to show.
                                MyDialog mDialog = new MyDialog(activitys, MyDialog.OFFLINE);
                                mDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onUserSigExpired() {
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        // instanceof is false for null, so no separate null check is needed here.
                        if (activitys instanceof LiveRoomActivity) {
                            if (!NetUtil.isWifi(activitys.getApplicationContext())) {
                                ToastUtil.toastShow(activitys.getApplicationContext(), R.string.net_status_tip);
                            }
                        }
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                    }
                });
        TIMManager.getInstance().setUserConfig(userConfig);
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resume updates the reference, so it still points at an activity after it is paused;
            // its destruction clears it.
            activitys = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears the field only if it still points at this activity. A newer activity may
            // already have resumed before the old one is destroyed, and that reference must be
            // kept.
            if (activitys == activity) {
                activitys = null;
            }
        }
    };

    private void initNet() {
        HttpManager.init(this, HttpAddress.CONFIG);
    }

    public void initFresco() {
        Fresco.initialize(this, ImagePipelineConfigFactory.getImagePipelineConfig(this));
    }

    public void initBugly() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Prefixes the installed version name with "当前版本 v", so "2.3" becomes "当前版本 v2.3". If the name
     * is empty or the package lookup throws, it returns the fixed text instead.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "当前版本 v8.0.1";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName) || versionName.length() <= 0) {
                return versionName = "当前版本 v8.0.1";
            }
            versionName = "当前版本 v" + versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Being synchronized, together with the null check, makes only the first call create and start
     * the thread. waitForReady blocks the caller until the thread reports it is ready.
     */
    public synchronized void initWorkerThread() {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(getApplicationContext());
            mWorkerThread.start();
            mWorkerThread.waitForReady();
        }
    }

    /**
     * Returns null if initWorkerThread has not been called yet.
     */
    public synchronized WorkerThread getWorkerThread() {
        return mWorkerThread;
    }

    @Override
    public void onTerminate() {
        // Removes the callback registered in onCreate.
        unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        super.onTerminate();
    }
}
