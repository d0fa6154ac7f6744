/*
 * Stand-in for Firebase Realtime Database, whose client and server are not served here: one
 * in-memory JSON tree per process, read and written through DatabaseReference and Query.
 */
package com.google.firebase.database;

import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** Keys sorted as text; values are String, Long, Double, Boolean or TreeMap. */
    final TreeMap<String, Object> root = new TreeMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The tree lives in memory only, so there is nothing to keep on disk. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
