// Stand-in for the IM SDK's TIMGroupManager: the real SDK ships only as Android-native libraries
// that don't load on the JVM. Group requests of the logged-in user, answered by the stand-in's server.
package com.tencent.imsdk;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Answers the new group's id; 10021 when the id is another group's, 10025 when you are in it. */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> callBack) {
        IMServer.get().createGroup(param.type, param.name, param.groupId).answer(callBack);
    }

    /** Group types here let anyone join, so the reason needs no approval; 10013 for a member. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        IMServer.get().joinGroup(groupId).answer(callBack);
    }

    public void quitGroup(String groupId, TIMCallBack callBack) {
        IMServer.get().quitGroup(groupId).answer(callBack);
    }

    public static class CreateGroupParam {
        final String type;
        final String name;
        String groupId;

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
