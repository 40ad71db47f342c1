// Stand-in for the IM SDK's TIMMessage: the real SDK ships only as Android-native libraries that
// don't load on the JVM. Elements in order; the server fills sender, sequence and conversation.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    TIMConversation conversation;
    String sender;
    long seq;
    long time;
    // A message built here is our own until it comes from the server with another sender.
    boolean self = true;

    public TIMMessage() {
    }

    /** 0 when added; non-zero when there is no element to add. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public boolean isSelf() {
        return self;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
