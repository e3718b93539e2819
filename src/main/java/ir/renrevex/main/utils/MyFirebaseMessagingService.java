/*
 * Receives Firebase Cloud Messaging pushes and turns those with a notification payload into a
 * system notification that opens MainActivity. onMessageReceived logs the data map and returns
 * early when there is no notification part. Otherwise it passes the title, body and the data value
 * "action_key" to showNotification. That method wraps an Intent in a PendingIntent, creates the
 * channel on Android 8.0 and later, and posts under a fixed id.
 */
package ir.renrevex.main.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    private final String TAG = "FirebaseService";
    /**
     * Used by both the builder and the created channel; on Android 8.0 and later a notification
     * posted to a channel id that was never created is not shown, so the two must match.
     */
    private static final String CHANNEL_ID = "messages";

    @Override
    public void onNewToken(String s) {
        // The registration token is a credential; only note that it changed.
        Log.i( "NEW_TOKEN", "token refreshed" );
    }

    /**
     * Only messages that carry a notification payload are shown. A data-only message has no
     * notification (getNotification() is null), so it is only logged. "action_key" may be absent
     * from the data map, in which case a null extra is passed on.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> messageMap = remoteMessage.getData();
        Log.i("JSON_OBJECT_RECEIVED : " , new JSONObject(messageMap).toString());

        Log.d("JSON_OBJECT_RECEIVED : ","From : " + remoteMessage.getFrom());
        if (remoteMessage.getNotification() == null) return;
        Log.d("JSON_OBJECT_RECEIVED : ","Body : " + remoteMessage.getNotification().getBody());
        Log.d("JSON_OBJECT_RECEIVED : ","Location : " + remoteMessage.getNotification().getClickAction());
        Log.d("JSON_OBJECT_RECEIVED : ","Value : " + remoteMessage.getData().get("click_action"));

        showNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody(),remoteMessage.getData().get("action_key"));
    }

    private void showNotification(String title , String body , String messageValue){
        Intent i = new Intent(this,MainActivity.class);
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
        // finished so it comes to the front.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("action_key",messageValue);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses one
        // PendingIntent, and the newest action_key overwrites the extra. ONE_SHOT lets it fire
        // once, and IMMUTABLE is required when targeting Android 12 or later.
        PendingIntent pendingIntent =PendingIntent.getActivity(this,0,i,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSound = RingtoneManager.getDefaultUri((RingtoneManager.TYPE_NOTIFICATION));
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_ic_verified_18)
                .setColorized(true)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSound)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager)  getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating one again with the same id only
        // updates its name, so repeating this for each message changes nothing else.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Fixed id 0 makes each new notification replace the previous one instead of adding
        // another.
        notificationManager.notify(0,notificationBuilder.build());
    }

}
