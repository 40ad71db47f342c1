// Stand-in for the IM SDK's TIMConversation: the real SDK ships only as Android-native libraries
// that don't load on the JVM. A chat with a group or a user; sending goes to the stand-in's server.
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Stored on the server; members who are offline get it when they log in again. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        IMServer.get().send(this, msg, false).answer(callBack);
    }

    /** Reaches only the members online at this moment and is not kept for the others. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        IMServer.get().send(this, msg, true).answer(callBack);
    }
}
