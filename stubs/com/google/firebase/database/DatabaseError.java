/*
 * Stand-in for Firebase Realtime Database (see FirebaseDatabase): an in-memory read is never
 * cancelled, so no error is ever made.
 */
package com.google.firebase.database;

public class DatabaseError {
}
