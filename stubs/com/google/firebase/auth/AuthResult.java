/*
 * Stand-in for Firebase Authentication (see FirebaseAuth): what a sign-in hands back; the
 * signed-in user is FirebaseAuth's current user.
 */
package com.google.firebase.auth;

public class AuthResult {
}
