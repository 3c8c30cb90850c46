/*
 * Checks that a Firebase notification message handed to the app's messaging service ends up as
 * exactly one shown notification carrying its body, whose tap opens MainActivity. The service
 * class is found the way Firebase finds it, through the manifest's MESSAGING_EVENT filter, so a
 * change to that declaration fails here.
 */
package com.privavik.realearning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {

    @Test
    public void notificationMessageIsShownAndOpensMain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Exactly one service in the app's own package may answer the messaging action;
        // Robolectric then builds and creates that class by name.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(1, found.size());
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService(
                Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class)).create().get();

        // In Firebase's message format, gcm.n.e set to 1 marks the bundle as a notification
        // message, and gcm.n.body is its text.
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Double points today!");
        service.onMessageReceived(new RemoteMessage(message));

        // The shadow NotificationManager lists every posted notification, so any second
        // notification from the app would fail the size check.
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Double points today!", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
