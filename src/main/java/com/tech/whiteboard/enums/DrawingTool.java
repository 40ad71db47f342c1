/*
 * Lists the shape tools a stroke can use; SketchPath defaults to PEN.
 */
package com.tech.whiteboard.enums;

public enum DrawingTool {
    PEN,
    LINE,
    ARROW,
    RECTANGLE,
    CIRCLE,
    ELLIPSE
}
