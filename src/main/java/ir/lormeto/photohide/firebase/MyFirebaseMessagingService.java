/*
 * Turns each incoming Firebase message that has a notification part into a system notification
 * with the same title and body. Tapping the notification opens a store web page whose address ends
 * with this app's package name. The notification is removed once tapped.
 */
package ir.lormeto.photohide.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.lormeto.photohide.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages have no notification part, so they produce nothing.
        if (remoteMessage.getNotification() == null)
            return;
        String myPackageName=this.getPackageName();
        PendingIntent pIntent = PendingIntent.getActivity(
                this, 0, new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/"+myPackageName)), 0);
        Notification n  = new Notification.Builder(this)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(pIntent)
                .build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new message replace the previous notification rather than add
        // another.
        notificationManager.notify(0, n);
    }


}
