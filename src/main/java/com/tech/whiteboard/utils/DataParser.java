package com.tech.whiteboard.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tech.whiteboard.mvp.model.entity.SerialPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the data string of a getmsg answer: a JSON array of stored uploads in serial order,
 * [{"curseq":7,"content":[SerialPoint, ...]}, ...], where content is the JSON array the presenter
 * sent with setmsg.
 */
public class DataParser {
    public static final String KEY_CURSEQ = "curseq";
    public static final String KEY_CONTENT = "content";

    /**
     * The newest serial number seen by the last recording parse (0 when that parse found none).
     */
    public static volatile long sCurSerialNo;

    public static List<SerialPoint> parseDataToSerialPoints(String data, boolean record) {
        List<SerialPoint> result = new ArrayList<>();
        long newest = 0;
        if (!TextUtils.isEmpty(data)) {
            JSONArray entries = JSON.parseArray(data);
            for (int i = 0; i < entries.size(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                newest = Math.max(newest, entry.getLongValue(KEY_CURSEQ));
                JSONArray content = entry.getJSONArray(KEY_CONTENT);
                if (content != null) {
                    result.addAll(content.toJavaList(SerialPoint.class));
                }
            }
        }
        if (record) {
            sCurSerialNo = newest;
        }
        return result;
    }
}
