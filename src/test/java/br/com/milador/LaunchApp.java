/*
 * Runs the app under Robolectric with native graphics and waits until the stream plays and the
 * schedule has loaded. It then prints the action bar title, the current destination's label, the
 * drawer's item titles, the player status with the play button's text, and the programme count,
 * and saves the drawn window as a PNG.
 */
package br.com.milador;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import androidx.navigation.Navigation;

import br.com.milador.player.RadioService;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric with the stand-ins running, prints what the screen shows and
 * saves the window as target/screen.png. Asserts nothing; run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        MainActivity activity = Host.start();
        RadioService radio = Host.radio.get();
        // runUntil gives up after about 10 s and its result is ignored here, so the report is
        // printed even if playing or loading never happens.
        Host.runUntil(radio::isPlaying);
        Host.runUntil(() -> !GlobalValues.getInstance().getModels().isEmpty());

        System.out.println("Title:       " + activity.getSupportActionBar().getTitle());
        System.out.println("Destination: " + Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getLabel());
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < drawer.size(); i++) {
            // Titles are joined with ", ", with no separator before the first.
            items.append(i == 0 ? "" : ", ").append(drawer.getItem(i).getTitle());
        }
        System.out.println("Drawer:      " + items);
        System.out.println("Player:      " + radio.getStatus() + ", button \"" + ((Button) activity.findViewById(R.id.button2)).getText() + "\"");
        System.out.println("Schedule:    " + GlobalValues.getInstance().getModels().size() + " programmes");

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the view has because Host.start
        // leaves the activity resumed and visible.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // FileOutputStream needs the target directory to exist, and the try block closes the
        // stream even if compress fails.
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screen:      target/screen.png");
        Host.finish();
    }
}
