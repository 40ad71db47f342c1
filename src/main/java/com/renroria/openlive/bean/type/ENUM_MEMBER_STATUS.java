package com.renroria.openlive.bean.type;

/**
 * 用户状态 (sm_member_status, see CourseDetail): 1 = 正常, a member who is in the class.
 */
public enum ENUM_MEMBER_STATUS {
    ENTER(1);

    private final int value;

    ENUM_MEMBER_STATUS(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
