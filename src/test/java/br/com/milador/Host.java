package br.com.milador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.Navigation;

import br.com.milador.player.RadioManager;
import br.com.milador.player.RadioService;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Android's part of running the app under Robolectric, for the tests and the launcher: a fresh
 * process for each start, RadioService connected when the app binds it, the main looper run in
 * real time, and everything stopped at the end.
 */
final class Host {
    static ServiceController<RadioService> radio;
    static ActivityController<MainActivity> activity;

    /** Starts the stand-ins and MainActivity (resumed and visible) with the given intent. */
    static MainActivity start(Intent intent) throws Exception {
        stubs.StandIn.start();
        // a new process: the app's singletons start empty
        clear(RadioManager.class, "instance");
        clear(RadioManager.class, "service");
        clear(GlobalValues.class, "instance");
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName();
        Intent bind = new Intent(app, RadioService.class);
        radio = Robolectric.buildService(RadioService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, RadioService.class), radio.get().onBind(bind));
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return activity.get();
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    static MainActivity start() throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Runs the main looper, its clock in step with real time, until the condition holds (10 s at most). */
    static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (activity != null) {
                // a frame: drawing is what moves the drawer's animation on
                activity.get().getWindow().getDecorView().draw(new Canvas());
            }
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    static int destination(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    /** Picks a drawer item as a user does: opens the drawer and taps the item. */
    static void pick(MainActivity activity, int item) throws InterruptedException {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        runUntil(() -> drawer.isDrawerOpen(GravityCompat.START));
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void finish() {
        if (activity != null) {
            activity.pause().stop().destroy();
            radio.destroy();
            activity = null;
        }
    }
}
