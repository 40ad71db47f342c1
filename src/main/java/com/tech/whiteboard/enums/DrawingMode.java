/*
 * Lists the drawing modes; SketchPath starts each stroke in DRAW.
 */
package com.tech.whiteboard.enums;

public enum DrawingMode {
    DRAW,
    TEXT,
    ERASER
}
