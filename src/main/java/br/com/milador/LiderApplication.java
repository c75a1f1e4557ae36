/*
 * Initialises OneSignal push messaging once per process at application start and sends a tapped
 * notification into MainActivity. The opened handler passes the notification's launch URL as the
 * "openURL" extra, which MainActivity checks in onCreate to open the news screen.
 */
package br.com.milador;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

public class LiderApplication extends Application {

    // One Signal Config
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);

        OneSignal.setNotificationOpenedHandler(new LiderNotificationOpenedHandler());

        OneSignal.unsubscribeWhenNotificationsAreDisabled(true);
        // Completing the event with its own notification lets messages still be shown while the
        // app is in the foreground.
        OneSignal.setNotificationWillShowInForegroundHandler(notificationReceivedEvent -> notificationReceivedEvent.complete(notificationReceivedEvent.getNotification()));
    }

    private class LiderNotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenedResult result) {
            String launchURL = result.getNotification().getLaunchURL();

            Log.d("TAG", "LaunchURL: "+launchURL);
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // NEW_TASK is needed to start an activity from the application context; CLEAR_TASK
            // gives a fresh MainActivity whose onCreate reads the extra.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("openURL", launchURL);
            startActivity(intent);
        }
    }
}
