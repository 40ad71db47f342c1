package com.renroria.openlive.bean.type;

/**
 * 直播身份 (sm_member_type, see Member): 2 = 直播成员, the same value for teachers.
 */
public enum ENUM_MEMBER_TYPE {
    SPEAKER(2);

    private final int value;

    ENUM_MEMBER_TYPE(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
