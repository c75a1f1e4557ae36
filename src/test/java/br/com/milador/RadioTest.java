/*
 * Plays the stream through the home screen against a RadioService that Host connects. It checks
 * the status the service reports, the button and progress bar that follow that status, the paused
 * flag set by the user's stop, and the volume reaching the ExoPlayer. It also checks foreground
 * behaviour when no stream starts, and how audio focus changes stop and replay the stream.
 */
package br.com.milador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import br.com.milador.player.PlaybackStatus;
import br.com.milador.player.RadioService;

import com.google.android.exoplayer2.ExoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/** The home screen plays the stand-in's stream through RadioManager and RadioService. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    @After
    public void finish() {
        Host.finish();
    }

    @Test
    public void homeScreenPlaysStopsAndResumesTheStream() throws Exception {
        MainActivity activity = Host.start();
        RadioService service = Host.radio.get();
        Button button = activity.findViewById(R.id.button2);
        // the service starts the stream when it is created, and the screen follows its status
        assertTrue(Host.runUntil(() -> "Parar".contentEquals(button.getText())));
        assertEquals(PlaybackStatus.PLAYING, service.getStatus());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        // A playing service runs in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackStatus.IDLE, service.getStatus());
        assertEquals("Ouvir", button.getText().toString());
        // The click came while the stream was playing, so it counts as the user's pause.
        assertTrue(GlobalValues.getInstance().isPlayerPaused());

        button.performClick();
        // The second click came while the stream was stopped, so it clears the flag and restarts
        // the stream, LOADING first, which shows the progress bar.
        assertFalse(GlobalValues.getInstance().isPlayerPaused());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertTrue(Host.runUntil(() -> PlaybackStatus.PLAYING.equals(service.getStatus())));

        SeekBar volume = activity.findViewById(R.id.seekBar);
        // Progress 40 from the user becomes setVolume(40 / 100f), which is read back below as 0.4
        // on the player.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 40, true);
        // The service keeps its ExoPlayer in a private field, which is read here by reflection.
        Field player = RadioService.class.getDeclaredField("exoPlayer");
        player.setAccessible(true);
        assertEquals(0.4f, ((ExoPlayer) player.get(service)).getVolume(), 0.001f);
    }

    @Test
    public void aStartedServiceIsInTheForegroundWhileThereIsNoStream() {
        // the connection check never answers, so no stream starts, as when offline
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // With a no-op executor no AsyncTask ever runs, so the internet check never answers, and a
        // service started without the app still goes to the foreground.
        ServiceController<RadioService> started = Robolectric.buildService(RadioService.class).create().startCommand(0, 1);
        assertNotNull(shadowOf(started.get()).getLastForegroundNotification());
        started.destroy();
    }

    @Test
    public void audioFocusLossStopsAndRegainedFocusReplaysUnlessTheUserPaused() throws Exception {
        MainActivity activity = Host.start();
        RadioService service = Host.radio.get();
        // The listener of the most recent focus request, which is the one whose calls stop and
        // replay the service below.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(activity.getSystemService(AudioManager.class))
                .getLastAudioFocusRequest().listener;
        assertTrue(Host.runUntil(service::isPlaying));

        for (int loss : new int[] {AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT}) {
            focus.onAudioFocusChange(loss);
            // Both permanent and transient loss stop the stream at once, while gain replays it,
            // and the replay takes time to reach PLAYING.
            assertFalse(service.isPlaying());
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            assertTrue(Host.runUntil(service::isPlaying));
        }

        ((Button) activity.findViewById(R.id.button2)).performClick();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // Any replay the gain posted has run by now, so the IDLE check below shows it was
        // withheld.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackStatus.IDLE, service.getStatus());
    }
}
