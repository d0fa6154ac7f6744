package no.belvezo.avfallskalender;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";


    /**
     * The body is empty, so messages delivered to this callback have no effect.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

    }



}
