package br.com.milador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import br.com.milador.player.RadioManager;

import com.onesignal.FCMBroadcastReceiver;
import com.onesignal.NotificationOpenedReceiver;
import com.onesignal.OneSignal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Method;

/** Push notifications through the OneSignal SDK, and the news screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @After
    public void finish() {
        Host.finish();
    }

    @Test
    public void pushShownInForegroundOpensItsUrlInTheNewsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.start();
        // The SDK learns that the app is in the foreground only once its init completes, which
        // the placeholder app id never does; the host tells it, as a completed init would.
        Method setInForeground = OneSignal.class.getDeclaredMethod("setInForeground", boolean.class);
        setInForeground.setAccessible(true);
        setInForeground.invoke(null, true);

        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("custom", "{\"i\":\"3d6c2c9e-0000-4000-8000-000000000001\",\"u\":\"http://radio.example/noticias/1\"}");
        push.putExtra("title", "Rádio Exemplo");
        push.putExtra("alert", "Notícia nova");
        new FCMBroadcastReceiver().onReceive(app, push);
        // Without the app's will-show handler completing, the SDK would wait 25 s before showing it.
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(Host.runUntil(() -> notifications.getAllNotifications().stream().anyMatch(n -> n.contentIntent != null)));
        Host.finish();

        Notification shown = notifications.getAllNotifications().stream().filter(n -> n.contentIntent != null).findFirst().get();
        Robolectric.buildActivity(NotificationOpenedReceiver.class, shadowOf(shown.contentIntent).getSavedIntent()).create();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        MainActivity activity = Host.start(opened);
        assertEquals(R.id.nav_news, Host.destination(activity));
        assertEquals("http://radio.example/noticias/1", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        // The home screen, which binds the radio, was never shown, and MainActivity.onDestroy
        // unbinds it without a check, so the test binds it as the home screen does.
        RadioManager.with(activity).bind();
    }

    @Test
    public void newsFromTheDrawerShowsTheNewsPage() throws Exception {
        MainActivity activity = Host.start();
        Host.pick(activity, R.id.nav_news);
        assertEquals("http://radio.example/noticias/", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
