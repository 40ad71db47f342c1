package com.renroria.openlive.bean.type;

/**
 * Course type returned by api/shuangshi/getcoursetype; it picks the join, detail and action
 * addresses (HttpAddress). 0, the value before any lookup, is neither.
 */
public enum ENUM_COURSE_TYPE {
    /** 设备课程 (api/ecourse, api/einteract) */
    DEVICE(1),
    /** 用户课程 (api/shuangshi) */
    USER(2);

    private final int value;

    ENUM_COURSE_TYPE(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
