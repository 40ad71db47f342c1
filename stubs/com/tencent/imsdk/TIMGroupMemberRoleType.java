// Stand-in for the IM SDK's TIMGroupMemberRoleType: the real SDK ships only as Android-native
// libraries that don't load on the JVM.
package com.tencent.imsdk;

public enum TIMGroupMemberRoleType {
    NotMember,
    Normal,
    Admin,
    Owner
}
