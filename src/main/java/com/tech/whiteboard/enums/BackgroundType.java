/*
 * Lists the forms a background source can take: file stream, bitmap or bytes.
 */
package com.tech.whiteboard.enums;

public enum BackgroundType {
    /**
     * 文件流
     */
    FILE,
    /**
     * bitmap
     */
    BITMAP,
    /**
     * 字节数组
     */
    BYTES
}
