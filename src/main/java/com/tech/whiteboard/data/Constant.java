/*
 * Defines short string codes for whiteboard event types, nested in EventType so callers write
 * Constant.EventType.EVENT_DOWN and so on.
 */
package com.tech.whiteboard.data;

public interface Constant {

    interface EventType {
        String EVENT_DOWN = "D";
        String EVENT_MOVE = "M";
        String EVENT_UP = "U";
        String EVENT_DEL_OID = "dels";
        String EVENT_DEL_UID = "del_ss";
        String EVENT_DEL_OS = "del_os";
        String EVENT_DEL_ALL = "del_as";
    }


}
