/*
 * Stand-in for Firebase Realtime Database (see FirebaseDatabase): marks a class whose unknown
 * keys are left out when data is mapped onto it.
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
