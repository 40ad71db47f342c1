// Stand-in for the IM SDK's TIMGroupManagerExt: the real SDK ships only as Android-native libraries
// that don't load on the JVM. Group lists of the logged-in user, answered by the stand-in's server.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.IMServer;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    /** The groups the logged-in user belongs to. */
    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callBack) {
        IMServer.get().groupList().answer(callBack);
    }

    /** The members with their roles; 10010 for no such group, 10007 when you are not in it. */
    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        IMServer.get().groupMembers(groupId).answer(callBack);
    }
}
