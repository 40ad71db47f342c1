// Stand-in for the IM SDK's TIMManager: the real SDK ships only as Android-native libraries that
// don't load on the JVM. The one client of this process, talking to the in-process IMServer.
// Callbacks and listeners run on the main looper; incoming messages arrive as online pushes
// through OnlinePushTask (IM core user or the proxy's handleMsg) and then reach every listener.
package com.tencent.imsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imcore.IMCore;
import com.tencent.imcore.IMCoreUser;
import com.tencent.imsdk.log.QLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final String TAG = "imsdk.TIMManager";
    private static final TIMManager INSTANCE = new TIMManager();

    private final IMMsfCoreProxy msfProxy = new IMMsfCoreProxy();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private TIMUserConfig userConfig = new TIMUserConfig();
    /** The logged-in user, null when logged out. */
    private volatile String identifier;
    private MsfPushCallback pushCallback;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        this.context = context.getApplicationContext();
        IMCoreWrapper.get().initIMCore();
        msfProxy.mode = 1;
        QLog.i(TAG, 1, "init|sdkAppId=" + config.sdkAppId + ", accountType=" + config.accountType);
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config != null ? config : new TIMUserConfig();
    }

    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        if (context == null) {
            IMServer.reply(6013, "sdk not initialized", null).answer(callBack);
            return;
        }
        if (!deviceOnline()) {
            IMServer.reply(6200, "network unavailable", null).answer(callBack);
            return;
        }
        if (identifier != null && identifier.equals(this.identifier)) {
            IMServer.reply(0, "", null).answer(callBack);
            return;
        }
        IMServer.Reply<Void> reply = IMServer.get().login(identifier, userSig);
        if (reply.code == 0) {
            // A login as another user ends the session of the previous one.
            endSession();
            this.identifier = identifier;
            pushCallback = new MsfPushCallback(msfProxy, identifier);
            IMCore.get().addUser(new IMCoreUser(identifier, new IMCoreUser.PushReceiver() {
                @Override
                public int onPush(byte[] pushData) {
                    return deliver(identifier, pushData);
                }
            }));
            onConnection(true);
        }
        reply.answer(callBack);
        if (reply.code == 0) {
            IMServer.get().flushPending(identifier);
        }
    }

    public void logout(TIMCallBack callBack) {
        String user = identifier;
        if (user != null) {
            IMServer.get().logout(user);
        }
        endSession();
        IMServer.reply(0, "", null).answer(callBack);
    }

    /** The logged-in user's id, "" when nobody is logged in. */
    public String getLoginUser() {
        String user = identifier;
        return user != null ? user : "";
    }

    String getIdentifier() {
        return identifier;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    private boolean deviceOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    private void endSession() {
        String user = identifier;
        if (user != null) {
            IMCore.get().removeUser(user);
        }
        identifier = null;
        pushCallback = null;
    }

    // ---- from the stand-in's server ----

    /** An online push for account: runs OnlinePushTask on the main looper, like the real SDK. */
    void onPush(String account, byte[] pushData) {
        MsfPushCallback callback = pushCallback;
        if (callback != null) {
            mainHandler().post(new OnlinePushTask(callback, account, pushData));
        }
    }

    /** Another terminal logged in with this session's account. */
    void onForceOffline() {
        endSession();
        final TIMUserStatusListener listener = userConfig.userStatusListener;
        if (listener != null) {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onForceOffline();
                }
            });
        }
    }

    void onConnection(final boolean up) {
        final TIMConnListener listener = userConfig.connListener;
        if (listener != null) {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (up) {
                        listener.onConnected();
                    } else {
                        listener.onDisconnected(6200, "connection to the server lost");
                    }
                }
            });
        }
    }

    /** Back to a fresh client: logged out, no message listeners (init and user config stay). */
    void reset() {
        endSession();
        listeners.clear();
    }

    /**
     * Turns a push for account into a message and hands it to the listeners in order until one
     * returns true. 0 when delivered, non-zero when it isn't for the logged-in user or unreadable.
     */
    int deliver(String account, byte[] pushData) {
        String user = identifier;
        PushPayload payload;
        try {
            payload = PushPayload.decode(pushData);
        } catch (IOException | RuntimeException e) {
            QLog.e(TAG, 1, "deliver|bad push: " + e);
            return 2;
        }
        if (user == null || !user.equals(account) || !user.equals(payload.account)) {
            return 1;
        }
        TIMMessage msg = new TIMMessage();
        for (byte[] data : payload.customData) {
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(data);
            msg.addElement(elem);
        }
        msg.conversation = new TIMConversation(payload.type, payload.peer);
        msg.sender = payload.sender;
        msg.seq = payload.seq;
        msg.time = payload.time;
        msg.self = user.equals(payload.sender);
        List<TIMMessage> msgs = new ArrayList<>();
        msgs.add(msg);
        for (TIMMessageListener listener : listeners) {
            if (listener.onNewMessages(msgs)) {
                break;
            }
        }
        return 0;
    }

    static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
