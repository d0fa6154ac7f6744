/*
 * Stand-in for Firebase Realtime Database (see FirebaseDatabase): the data read at a location.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The children in the order the query gave them. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    public DataSnapshot child(String path) {
        Object child = value;
        for (String key : path.split("/+")) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(key) : null;
        }
        return new DataSnapshot(child);
    }

    /** String, Long, Double, Boolean, a Map of the children, or null where nothing is. */
    public Object getValue() {
        return value;
    }
}
