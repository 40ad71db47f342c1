// Stand-in for the IM SDK's native IM core user: the real SDK ships only as Android-native libraries
// that don't load on the JVM. A logged-in user's push entry; a fake user has no session behind it.
package com.tencent.imcore;

public class IMCoreUser {
    /** Takes one push for this user; 0 when accepted. */
    public interface PushReceiver {
        int onPush(byte[] pushData);
    }

    private final String identifier;
    private final PushReceiver receiver;

    public IMCoreUser(String identifier, PushReceiver receiver) {
        this.identifier = identifier;
        this.receiver = receiver;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean fake() {
        return receiver == null;
    }

    /** 0 when the push was taken; non-zero when this user can't take it. */
    public int manualPush(byte[] pushData) {
        return receiver == null ? 1 : receiver.onPush(pushData);
    }
}
