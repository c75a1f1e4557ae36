/*
 * Robolectric tests that load the week's schedule into the shared GlobalValues singleton and check
 * the schedule screen's day tabs, the settings printed to standard output, the player URL read
 * from the panel page, and the permission, network and running-service helpers. Tests that use the
 * network call stubs.StandIn.start first. That call does nothing after the first time, so its
 * local hosts stay up for the whole JVM. Any test that changes StandIn.panelPage or System.out
 * puts it back in a finally block, so later tests see the usual values.
 */
package br.com.milador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import br.com.milador.player.RadioService;
import br.com.milador.ui.prog.ProgModel;
import br.com.milador.util.Util;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The site's schedule and settings, the panel's player URL, the helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @After
    public void finish() {
        // Runs after every test, including failing ones.
        Host.finish();
    }

    @Test
    public void startFetchesTheWeekAndTheScheduleScreenShowsThePickedDay() throws Exception {
        MainActivity activity = Host.start();
        // The result of runUntil is asserted, so the test fails if the schedule never arrives.
        assertTrue(Host.runUntil(() -> !GlobalValues.getInstance().getModels().isEmpty()));
        ArrayList<ProgModel> models = GlobalValues.getInstance().getModels();
        Set<String> days = new HashSet<>();
        Set<String> titles = new HashSet<>();
        for (ProgModel model : models) {
            days.add(model.getDay());
            titles.add(model.getTitle());
        }
        // The stub schedule covers seven distinct days, and no two programs share a title.
        assertEquals(7, days.size());
        assertEquals(models.size(), titles.size());

        Host.pick(activity, R.id.nav_prog);
        ListView list = activity.findViewById(R.id.list);
        // The first tab is Monday (Segunda), which has two programs in the stub data.
        assertEquals(2, list.getCount());
        assertEquals("06:00 - 09:00  Bom Dia Segunda", list.getItemAtPosition(0));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tab index 3 is Thursday (Quinta), counting Monday as 0.
        tabs.getTabAt(3).select();
        assertEquals(1, list.getCount());
        assertEquals("06:00 - 09:00  Bom Dia Quinta", list.getItemAtPosition(0));

        // With no models, selecting a tab shows textView.
        GlobalValues.getInstance().setModels(new ArrayList<>());
        tabs.getTabAt(0).select();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView).getVisibility());
    }

    @Test
    public void requestDataPrintsTheSettings() throws Exception {
        stubs.StandIn.start();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures everything printed, decoding it as UTF-8 later, with autoflush on.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Util.requestData(RuntimeEnvironment.getApplication());
            // Waits for the wa.me line, because the settings may be printed after requestData
            // returns.
            assertTrue(Host.runUntil(() -> printed.toString().contains(">>> https://wa.me/")));
        } finally {
            // Restores stdout even on failure, so other tests print normally.
            System.setOut(out);
        }
        // Expects the Facebook, stream and WhatsApp lines in this order, each prefixed ">>> ".
        assertTrue(printed.toString().contains(">>> https://www.facebook.com/example-radio/\n"
                + ">>> http://radio-stream.example:9047\n>>> https://wa.me/5500000000000\n"));
    }

    @Test
    public void requestUrlPlayerStoresThePanelsUrlAndKeepsItWhenThePageHasNone() throws Exception {
        stubs.StandIn.start();
        GlobalValues.getInstance().setUrlPlayer("http://old.example/");
        Util.requestUrlPlayer();
        assertEquals("http://radio-stream.example:9047/", GlobalValues.getInstance().getUrlPlayer());

        String page = stubs.StandIn.panelPage;
        // A page with no 'url' line must leave the stored URL untouched.
        stubs.StandIn.panelPage = "<html>fora do ar</html>";
        try {
            GlobalValues.getInstance().setUrlPlayer("http://old.example/");
            Util.requestUrlPlayer();
            assertEquals("http://old.example/", GlobalValues.getInstance().getUrlPlayer());
        } finally {
            // Restores the shared page, since the StandIn servers outlive this test.
            stubs.StandIn.panelPage = page;
        }
    }

    @Test
    public void helpers() throws Exception {
        stubs.StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric denies the permission until it is granted.
        assertFalse(MainActivity.hasPermissions(app, Manifest.permission.POST_NOTIFICATIONS));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(MainActivity.hasPermissions(app, Manifest.permission.POST_NOTIFICATIONS));

        assertTrue(Util.hasInternet(app));
        // With no active network, hasInternet reports false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(Util.hasInternet(app));

        assertFalse(Util.isServiceRunning(app));
        ActivityManager.RunningServiceInfo radio = new ActivityManager.RunningServiceInfo();
        radio.service = new ComponentName(app, RadioService.class);
        // A running-service list that holds RadioService's component makes isServiceRunning true.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(radio));
        assertTrue(Util.isServiceRunning(app));
    }
}
