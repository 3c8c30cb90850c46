/*
 * Turns incoming Firebase Cloud Messaging messages into a local notification that opens
 * MainActivity, and receives refreshed registration tokens. onMessageReceived checks the two
 * payload kinds separately: a non-empty data map goes to scheduleJob, and a notification payload's
 * body goes to sendNotification, so one message can follow both paths. onNewToken passes each new
 * token to sendRegistrationToServer.
 */
package com.privavik.realearning.plugins;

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
import com.privavik.realearning.MainActivity;
import com.privavik.realearning.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
   private static final String TAG = "MyFirebaseMsgService";

   @Override
   public void onMessageReceived(RemoteMessage remoteMessage) {
      Log.d(TAG, "From: " + remoteMessage.getFrom());

      // Check if message contains a data payload.
      if (remoteMessage.getData().size() > 0) {
         Log.d(TAG, "Message data payload: " + remoteMessage.getData());
         scheduleJob();
      }

      // Check if message contains a notification payload.
      if (remoteMessage.getNotification() != null) {
         Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
         // Only the body is passed on; the payload's own title is dropped because sendNotification
         // always sets the fixed title "FCM message".
         sendNotification(remoteMessage.getNotification().getBody());
      }
   }

   @Override
   public void onNewToken(String token) {
      // Only the arrival is logged, not the token value.
      Log.d(TAG, "Refreshed token received");
      sendRegistrationToServer(token);
   }

   private void scheduleJob() {
   }

   private void handleNow() {
      Log.d(TAG, "Short lived task is done.");
   }

   private void sendRegistrationToServer(String token) {
   }

   private void sendNotification(String messageBody) {
      // FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and finishes the
      // activities above it, instead of stacking a new copy.
      Intent intent = new Intent(this, MainActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // Request code 0 is the same on every call, and FLAG_ONE_SHOT lets the system send this
      // PendingIntent only once.
      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
              PendingIntent.FLAG_ONE_SHOT);
      // This id must match the channel created below, or Android 8.0 and later will not show the
      // notification.
      String channelId = "FCM_CHANNELID";
      Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      NotificationCompat.Builder notificationBuilder =
              new NotificationCompat.Builder(this, channelId)
                      .setSmallIcon(R.drawable.app_logo)
                      .setContentTitle("FCM message")
                      .setContentText(messageBody)
                      .setAutoCancel(true)
                      .setSound(defaultSoundUri)
                      .setContentIntent(pendingIntent);

      NotificationManager notificationManager =
              (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

      // Since android Oreo notification channel is needed.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         NotificationChannel channel = new NotificationChannel(channelId,
                 "Channel human readable title",
                 NotificationManager.IMPORTANCE_DEFAULT);
         notificationManager.createNotificationChannel(channel);
      }

      // The fixed id 0 makes each new message replace the previous notification instead of adding
      // another.
      notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
   }
}
