// Stand-in for the IM SDK's TIMGroupMemberInfo: the real SDK ships only as Android-native libraries
// that don't load on the JVM. One member of a group as the server lists it.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user;
    private final TIMGroupMemberRoleType role;

    TIMGroupMemberInfo(String user, TIMGroupMemberRoleType role) {
        this.user = user;
        this.role = role;
    }

    public String getUser() {
        return user;
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }
}
