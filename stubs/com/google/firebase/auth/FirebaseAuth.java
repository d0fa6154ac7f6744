/*
 * Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: any
 * well-formed e-mail address signs in with any password, and the address alone makes the uid,
 * so one address is always one user.
 */
package com.google.firebase.auth;

import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return Tasks.forException(new Exception("Ugyldig e-postadresse: " + email));
        }
        String uid = UUID.nameUUIDFromBytes(email.toLowerCase().getBytes()).toString();
        currentUser = new FirebaseUser(email, uid);
        return Tasks.forResult(new AuthResult());
    }
}
