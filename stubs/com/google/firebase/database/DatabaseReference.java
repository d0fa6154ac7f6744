/*
 * Stand-in for Firebase Realtime Database (see FirebaseDatabase): a location in the tree.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, this.path + "/" + path);
    }

    /** Writes the value here, replacing what was there; null removes it. */
    public void setValue(Object value) {
        String[] keys = path.split("/+");
        TreeMap<String, Object> node = database.root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(node.get(keys[i]) instanceof TreeMap)) {
                node.put(keys[i], new TreeMap<String, Object>());
            }
            node = (TreeMap<String, Object>) node.get(keys[i]);
        }
        Object data = toData(value);
        if (data == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], data);
        }
    }

    /** An int is kept as Long, and an object as its public fields; null fields are left out. */
    private static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value instanceof Integer ? (Object) ((Integer) value).longValue() : value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        for (Field field : value.getClass().getFields()) {
            try {
                Object data = toData(field.get(value));
                if (data != null) {
                    map.put(field.getName(), data);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }
}
