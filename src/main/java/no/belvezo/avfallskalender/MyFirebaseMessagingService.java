/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * logs the sender and, when the message carries a notification payload, posts its title and body
 * on the CHANNEL_ID channel.
 */
package no.belvezo.avfallskalender;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    private static final String CHANNEL_ID = "avfallskalender";


    /**
     * Logs the message and shows its notification's title and body as an Android notification.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Messages without a notification payload are only logged.
        if (notification != null) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Android 8.0 and later need a channel to exist before a notification can use it;
            // creating one with an existing id does not make a second, so this runs for every
            // message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(notification.getTitle())
                    .setContentText(notification.getBody())
                    .setAutoCancel(true);
            // The fixed id 0 makes each new notification replace the one before it.
            manager.notify(0, builder.build());
        }
    }



}
