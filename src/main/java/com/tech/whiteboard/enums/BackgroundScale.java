/*
 * Lists the ways a background image can be scaled to fit.
 */
package com.tech.whiteboard.enums;

public enum  BackgroundScale {
    CENTER_INSIDE,
    CENTER_CROP,
    FIT_XY,
    FIT_START,
    FIT_END
}
