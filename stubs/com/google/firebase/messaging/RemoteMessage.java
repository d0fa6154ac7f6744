/*
 * Stand-in for Firebase Cloud Messaging (see FirebaseMessagingService): a message as the push
 * service hands it over, its sender under "from" and its notification under "title" and "body".
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    /** Null for a message that carries no notification. */
    public Notification getNotification() {
        return bundle.containsKey("title") || bundle.containsKey("body") ? new Notification() : null;
    }

    public class Notification {

        public String getTitle() {
            return bundle.getString("title");
        }

        public String getBody() {
            return bundle.getString("body");
        }
    }
}
