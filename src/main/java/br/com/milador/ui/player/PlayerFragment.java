package br.com.milador.ui.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.milador.GlobalValues;
import br.com.milador.R;
import br.com.milador.player.PlaybackStatus;
import br.com.milador.player.RadioManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The home destination: binds the radio, plays or stops it, sets its volume and follows the
 * status that RadioService posts on EventBus.
 */
public class PlayerFragment extends Fragment {
    private RadioManager radioManager;
    private Button button;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_player, container, false);
        radioManager = RadioManager.with(requireActivity());
        button = root.findViewById(R.id.button2);
        progressBar = root.findViewById(R.id.progressBar);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping a playing stream is the user's pause; network and audio focus changes
                // replay the stream only while it is not set.
                GlobalValues.getInstance().setPlayerPaused(radioManager.isPlaying());
                radioManager.playOrPause(GlobalValues.getInstance().getUrlPlayer());
            }
        });

        ((SeekBar) root.findViewById(R.id.seekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    radioManager.setVolume(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered before bind, which posts the current status when the service is already
        // connected.
        EventBus.getDefault().register(this);
        radioManager.bind();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(String status) {
        progressBar.setVisibility(PlaybackStatus.LOADING.equals(status) ? View.VISIBLE : View.INVISIBLE);
        boolean playing = PlaybackStatus.PLAYING.equals(status);
        button.setBackgroundResource(playing ? R.mipmap.stop_button : R.mipmap.play_button);
        button.setText(playing ? "Parar" : getString(R.string.action_play));
    }
}
