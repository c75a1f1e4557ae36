/*
 * Drives MainActivity through Host, with one fresh app start per test, and checks it from the
 * outside. It covers destinations and titles as drawer items are picked, the intents that the
 * social and promotion items start, the network callback, and the notification prompt. Dialogs and
 * started activities are read back from Robolectric's shadows, and the main looper is idled after
 * each action so posted work has run before the assertions.
 */
package br.com.milador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.milador.player.PlaybackStatus;
import br.com.milador.player.RadioManager;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's screen, drawer, dialogs and network callback. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void finish() {
        // Stops the activity and service after each test, failed ones included, so the next
        // Host.start begins from an empty process.
        Host.finish();
    }

    @Test
    public void startsOnHomeAndTheDrawerNavigates() throws Exception {
        MainActivity activity = Host.start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertEquals(R.id.nav_home, Host.destination(activity));
        assertEquals("Ao vivo", activity.getSupportActionBar().getTitle().toString());

        Host.pick(activity, R.id.nav_prog);
        assertEquals(R.id.nav_prog, Host.destination(activity));
        assertEquals("Programação", activity.getSupportActionBar().getTitle().toString());
        // The drawer closes by animation, which moves on only as runUntil draws frames.
        assertTrue(Host.runUntil(() -> !drawer.isDrawerOpen(GravityCompat.START)));

        // up on a top-level destination opens the drawer
        assertTrue(activity.onSupportNavigateUp());
        // The destination stays the same, because opening the drawer is all that up does here.
        assertTrue(Host.runUntil(() -> drawer.isDrawerOpen(GravityCompat.START)));
        assertEquals(R.id.nav_prog, Host.destination(activity));
    }

    @Test
    public void socialItemsOpenTheirPages() throws Exception {
        MainActivity activity = Host.start();
        int[] items = {R.id.nav_face, R.id.nav_whats, R.id.nav_tw, R.id.nav_inst};
        String[] pages = {"https://www.facebook.com/example-radio/", "https://wa.me/5500000000000",
                "https://twitter.com/exampleradio", "https://www.instagram.com/exampleradio/"};
        for (int i = 0; i < items.length; i++) {
            Host.pick(activity, items[i]);
            // Each call takes the next recorded intent off the queue, so each pass checks only the
            // intent its own pick started.
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(pages[i], view.getDataString());
        }
        // Social items only start other apps and leave the navigation where it was.
        assertEquals(R.id.nav_home, Host.destination(activity));
    }

    @Test
    public void promotionDialogKeepsWhatWasTypedAndSendsTheEmail() throws Exception {
        MainActivity activity = Host.start();
        Host.pick(activity, R.id.nav_promo);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        field(dialog, R.id.txiName).setText("Ana");
        field(dialog, R.id.txiPhone).setText("11987654321");
        // The city is still empty, so this send is rejected with a toast.
        send(dialog);
        assertEquals("Dados inválidos. Tente novamente.", ShadowToast.getTextOfLatestToast());

        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The rejected dialog is replaced by a new one rather than reshown, yet the new one
        // carries over both typed fields.
        assertNotSame(dialog, again);
        assertEquals("Ana", field(again, R.id.txiName).getText().toString());
        assertEquals("(11) 98765-4321", field(again, R.id.txiPhone).getText().toString());
        field(again, R.id.txiCity).setText("Campinas");
        send(again);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual email intent, which carries the recipient, the subject and
        // a body with one "Label: value" line per field.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[] {"ouvinte@radio.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Promoção Rádio Exemplo", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Nome: Ana\nTelefone: (11) 98765-4321\nCidade: Campinas", email.getStringExtra(Intent.EXTRA_TEXT));

        // no app can send it
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.sendEmail("Ana", "1134567890", "Campinas");
        // Presses the positive button of the latest dialog, which leads to the send attempt that
        // now ends in the error toast.
        send(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Nenhum gerenciador de e-mail encontrado. Não foi possível enviar.", ShadowToast.getTextOfLatestToast());
    }

    private static EditText field(AlertDialog dialog, int id) {
        return ((TextInputLayout) dialog.findViewById(id)).getEditText();
    }

    private static void send(AlertDialog dialog) {
        // Idling the main looper runs whatever the click posted, so the toast or the next dialog
        // is in place before the caller asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lostNetworkStopsTheRadioAndShowsTheOfflineScreenUntilItIsBack() throws Exception {
        MainActivity activity = Host.start();
        RadioManager radio = RadioManager.with(activity);
        ViewFlipper flipper = activity.findViewById(R.id.view_flipper);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // This is the callback the activity registered, and the test calls it directly instead of
        // changing real networks.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        assertTrue(Host.runUntil(radio::isPlaying));

        // Wi-Fi goes while mobile data stays
        shadowOf(connectivity).setActiveNetworkInfo(connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
        // The callback gets a null network, so only the active network info set just before
        // decides the outcome. Here mobile data remains, so the radio keeps playing and flipper
        // child 0, the normal screen, stays shown.
        callback.onLost(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(radio.isPlaying());
        assertEquals(0, flipper.getDisplayedChild());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        callback.onLost(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(radio.isPlaying());
        // With no active network the radio stops and child 1, the offline screen, is shown.
        assertEquals(1, flipper.getDisplayedChild());

        callback.onAvailable(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, flipper.getDisplayedChild());
        assertTrue(Host.runUntil(radio::isPlaying));

        // a stream that the user stopped stays stopped
        ((Button) activity.findViewById(R.id.button2)).performClick();
        callback.onLost(null);
        callback.onAvailable(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The click set the player's paused flag, so onAvailable brings the screen back but does
        // not restart the stream.
        assertEquals(PlaybackStatus.IDLE, Host.radio.get().getStatus());
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test
    public void notificationPermissionIsAskedOnceWhateverTheAnswer() throws Exception {
        for (int answer : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // commit writes synchronously, so the start below sees empty preferences and behaves
            // as a first run.
            RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit().clear().commit();
            MainActivity activity = Host.start();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Ativar notificações?", shadowOf(ask).getTitle().toString());
            ask.getButton(answer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (answer == DialogInterface.BUTTON_POSITIVE) {
                // Only the positive answer leads to the system permission request.
                assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
            } else {
                assertNull(request);
            }
            Host.finish();

            // Clears the recorded dialogs so the check below sees only what the second start
            // shows.
            ShadowAlertDialog.reset();
            Host.start();
            // A second start with the same preferences asks nothing, whichever answer was given.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            Host.finish();
        }
    }
}
