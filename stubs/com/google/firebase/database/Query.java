/*
 * Stand-in for Firebase Realtime Database (see FirebaseDatabase): the children of a location,
 * ordered by one child's value and filtered on it, values compared as text.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final String path;
    private String orderBy;
    private String startAt = "";
    private String equalTo;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public Query orderByChild(String child) {
        Query query = new Query(database, path);
        query.orderBy = child;
        return query;
    }

    /** Called on the query that orderByChild made, so it changes no reference. */
    public Query startAt(String value) {
        startAt = value;
        return this;
    }

    public Query equalTo(String value) {
        equalTo = value;
        return this;
    }

    /** Reads once; the listener is called on the main thread after this call returns. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(read());
            }
        });
    }

    private DataSnapshot read() {
        DataSnapshot snapshot = new DataSnapshot(database.root).child(path);
        if (orderBy == null || !(snapshot.getValue() instanceof Map)) {
            return snapshot;
        }
        // Sorted by value, then by key
        TreeMap<String, Object> children = new TreeMap<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) snapshot.getValue()).entrySet()) {
            Object field = new DataSnapshot(child.getValue()).child(orderBy).getValue();
            String value = field == null ? "" : field.toString();
            if ((equalTo == null || equalTo.equals(value)) && value.compareTo(startAt) >= 0) {
                children.put(value + "\u0000" + child.getKey(), child.getValue());
            }
        }
        return new DataSnapshot(children);
    }
}
