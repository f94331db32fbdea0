// Stand-in for Firebase's DataSnapshot: an immutable copy of the value at one path.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) { this.value = value; }

    // JSON as Firebase hands it out: Map (children in key order), List, String, Long, Double, Boolean, null.
    static Object fromJson(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new TreeMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String k = keys.next();
                Object v = fromJson(((JSONObject) json).opt(k));
                if (v != null) map.put(k, v);
            }
            return map.isEmpty() ? null : map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(fromJson(((JSONArray) json).opt(i)));
            return list;
        }
        if (json instanceof Integer) return ((Integer) json).longValue();
        return json == JSONObject.NULL ? null : json;
    }

    public Object getValue() { return value; }

    /**
     * A List value yields no children here, for child and getChildren alike, whereas Firebase
     * treats array elements as children keyed by index.
     */
    public DataSnapshot child(String path) {
        Object v = value;
        for (String segment : path.split("/"))
            if (!segment.isEmpty()) v = v instanceof Map ? ((Map<?, ?>) v).get(segment) : null;
        return new DataSnapshot(v);
    }

    public boolean hasChild(String path) { return child(path).value != null; }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map)
            for (Object child : ((Map<?, ?>) value).values()) children.add(new DataSnapshot(child));
        return children;
    }
}
