package com.renroria.openlive.net;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns request parameters into the ordered pair list that HttpManager writes out.
 */
public class SecuritySettings {

    /** One request parameter. */
    public static class Params {
        private final String key;
        private final String value;

        Params(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The pairs of params sorted by key, e.g. {b=2, a=1} gives a=1, b=2.
     */
    public static List<Params> sortedParams(Map<String, String> params) {
        List<Params> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            list.add(new Params(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    /**
     * As sortedParams(params), with the service name added as the "service" parameter, in key order
     * among the others.
     */
    public static List<Params> sortedParams(Map<String, String> params, String service) {
        TreeMap<String, String> all = new TreeMap<>(params);
        all.put("service", service);
        return sortedParams(all);
    }
}
