// Stand-in for the IM SDK's IM core wrapper: the real SDK ships only as Android-native libraries
// that don't load on the JVM. Tells whether the IM core has been started by TIMManager.init.
package com.tencent.imsdk;

import com.tencent.imcore.IMCore;

final class IMCoreWrapper {
    private static final IMCoreWrapper INSTANCE = new IMCoreWrapper();

    static IMCoreWrapper get() {
        return INSTANCE;
    }

    void initIMCore() {
        IMCore.get().init();
    }

    boolean isIMCoreInited() {
        return IMCore.get().isInited();
    }
}
