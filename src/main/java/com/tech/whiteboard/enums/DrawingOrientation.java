/*
 * Lists the two drawing orientations, portrait and landscape.
 */
package com.tech.whiteboard.enums;

public enum DrawingOrientation {
    PORTRAIT,
    LANDSCAPE
}
