// Stand-in for the IM SDK's TIMConversationExt: the real SDK ships only as Android-native libraries
// that don't load on the JVM. Storage switch and read marks of one conversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMServer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Keeps the conversation's messages out of local storage. The stand-in client keeps no local
     * message store at all, so there is nothing to switch off.
     */
    public void disableStorage() {
    }

    /** Marks the conversation read on the server up to msg (all of it when msg is null). */
    public void setReadMessage(TIMMessage msg, TIMCallBack callBack) {
        IMServer.get().markRead(conversation, msg).answer(callBack);
    }
}
