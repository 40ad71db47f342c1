/*
 * Serializes a parameter object by reflection into a URL-encoded string of name=value pairs sorted
 * by field name. toString first refreshes resttime, then gathers the declared fields of the
 * runtime class and its direct superclass. It skips null or empty values and serialVersionUID and
 * appends each pair followed by '&'.
 */
package com.renroria.openlive.net;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Set;
import java.util.TreeMap;

/**
 * 网络请求参数基类，toString 按字段名排序拼接为编码后的参数串
 */
class HttpParams {
    private String resttime;
    private String sessionkey = "phpclient";
    private String restauth = "_restauth";

    @Override
    public String toString() {
        try {
            // Millisecond time cut to its first 10 digits, i.e. whole seconds for current clock
            // values; each toString call refreshes it.
            resttime = String.valueOf(new Date().getTime()).substring(0, 10);
            //获取子类定义的所有变量
            Field[] fields1 = getClass().getDeclaredFields();
            //获取基类定义的所有变量
            Field[] fields2 = getClass().getSuperclass().getDeclaredFields();
            int length1 = fields1.length;
            int length2 = fields2.length;
            //存放当前类与共同父类的名称和变量，利用TreeMap排序功能
            TreeMap<String, Field> treeMap = new TreeMap<>();
            for (int i = 0; i < length1; i++) {
                treeMap.put(fields1[i].getName(), fields1[i]);
            }
            // Runs second, so on a name clash the superclass field replaces the subclass one;
            // fields declared further up are not read.
            for (int i = 0; i < length2; i++) {
                treeMap.put(fields2[i].getName(), fields2[i]);
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (String key : treeMap.keySet()) {
                //private字段设置为可访问
                Field field = treeMap.get(key);
                field.setAccessible(true);
                Object value = field.get(this);
                if (value != null && !TextUtils.isEmpty(value.toString())) {
                    if (!field.getName().equals("serialVersionUID")) {
                        // URLEncoder leaves '*' untouched, so it becomes %2A; the result keeps a
                        // trailing '&', e.g.
                        // "restauth=_restauth&resttime=<seconds>&sessionkey=phpclient&".
                        stringBuilder.append(field.getName() + "=" + URLEncoder.encode(value.toString(), "UTF-8").replaceAll("\\*", "%2A") + "&");
                    }
                }
            }
            return stringBuilder.toString();
        } catch (IllegalAccessException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when reflective access or encoding throws.
        return null;
    }
}
