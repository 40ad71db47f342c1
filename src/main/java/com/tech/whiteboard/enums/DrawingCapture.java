/*
 * Lists the two forms a captured drawing can take: bitmap or bytes.
 */
package com.tech.whiteboard.enums;

public enum DrawingCapture {
    BITMAP,
    BYTES
}
