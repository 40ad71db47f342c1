/*
 * Holds one drawn stroke command (style, sender and origin tags, identifiers, timestamp and x/y
 * coordinates) in the shape that fastjson reads and writes. Lists of these are wrapped by
 * `SerialPoint.StrokeData` for upload and load. `toString` feeds the presenter's log lines.
 */
package com.tech.whiteboard.mvp.model.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class Point {
    private String Color;
    private String DashStyle;
    private float Width;
    private String from;
    private String m_type;
    private long oid;
    private String s_type;
    private String time;
    private int uid;
    private float x;
    private float y;

    /**
     * fastjson would name this key `color` from the getter name, so the annotation keeps the
     * capitalised `Color` key on serialization. `DashStyle` and `Width` below do the same.
     */
    @JSONField(name = "Color")
    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    @JSONField(name = "DashStyle")
    public String getDashStyle() {
        return DashStyle;
    }

    public void setDashStyle(String dashStyle) {
        DashStyle = dashStyle;
    }

    @JSONField(name = "Width")
    public float getWidth() {
        return Width;
    }

    public void setWidth(float width) {
        Width = width;
    }

    /**
     * The unannotated getters from here on produce JSON keys equal to their bean names, such as
     * `from`, `m_type`, `oid`, `s_type` and `uid`.
     */
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public String getS_type() {
        return s_type;
    }

    public void setS_type(String s_type) {
        this.s_type = s_type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * The presenter logs each pending batch through this via the list's `toString`. `oid` and
     * `uid` are printed in quotes even though they are numbers.
     */
    @Override
    public String toString() {
        return "Point{" +
                "Color='" + Color + '\'' +
                ", DashStyle='" + DashStyle + '\'' +
                ", Width=" + Width +
                ", from='" + from + '\'' +
                ", m_type='" + m_type + '\'' +
                ", oid='" + oid + '\'' +
                ", s_type='" + s_type + '\'' +
                ", time=" + time +
                ", uid='" + uid + '\'' +
                ", x=" + x +
                ", y=" + y +
                '}';
    }
}
