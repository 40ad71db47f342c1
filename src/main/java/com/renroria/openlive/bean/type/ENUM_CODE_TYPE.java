package com.renroria.openlive.bean.type;

/**
 * Action code posted to the course action address (LiveMsgUtils.sendMsg).
 */
public enum ENUM_CODE_TYPE {
    /** 举手 */
    HAND_UP(1),
    /** 放下手 */
    HAND_DOWN(2),
    /** 进入教室 */
    ENTER_ROOM(3),
    /** 离开教室 */
    LEAVE_ROOM(4);

    private final int value;

    ENUM_CODE_TYPE(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
