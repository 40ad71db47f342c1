// Stand-in for the IM SDK's TIMMessageListener: the real SDK ships only as Android-native libraries
// that don't load on the JVM. Returning true stops the messages from reaching later listeners.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
