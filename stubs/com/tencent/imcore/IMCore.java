// Stand-in for the IM SDK's native IM core: the real SDK ships only as Android-native libraries that
// don't load on the JVM. Holds the logged-in users that take pushes for their account.
package com.tencent.imcore;

import java.util.HashMap;
import java.util.Map;

public final class IMCore {
    private static final IMCore INSTANCE = new IMCore();

    private final Map<String, IMCoreUser> users = new HashMap<>();
    private boolean inited;

    public static IMCore get() {
        return INSTANCE;
    }

    public synchronized void init() {
        inited = true;
    }

    public synchronized boolean isInited() {
        return inited;
    }

    public synchronized void addUser(IMCoreUser user) {
        users.put(user.getIdentifier(), user);
    }

    public synchronized void removeUser(String identifier) {
        users.remove(identifier);
    }

    /** The logged-in user of that id, or a fake one (no session) for any other id. */
    public synchronized IMCoreUser getUser(String identifier) {
        IMCoreUser user = identifier == null ? null : users.get(identifier);
        return user != null ? user : new IMCoreUser(identifier, null);
    }
}
