/*
 * Holds process-wide state that screens share through one lazily created instance: the loaded
 * programme list, the stream URL handed to the player, and whether the user paused playback.
 * getInstance is synchronized, so two first calls at once cannot build two instances.
 */
package br.com.milador;

import br.com.milador.ui.prog.ProgModel;

import java.util.ArrayList;

public class GlobalValues {
    private static GlobalValues instance;
    private ArrayList<ProgModel> models = new ArrayList<>();
    private String urlPlayer = "http://radio-stream.example:9047";

    /**
     * MainActivity reads this flag when the network comes back: false means the stream is
     * restarted automatically.
     */
    private boolean isPlayerPaused = false;
    private GlobalValues(){}

    public static synchronized GlobalValues getInstance(){
        if(instance == null){
            instance = new GlobalValues();
        }
        return instance;
    }

    public ArrayList<ProgModel> getModels() {
        return models;
    }

    public void setModels(ArrayList<ProgModel> models) {
        this.models = models;
    }

    public String getUrlPlayer() {
        return urlPlayer;
    }

    public void setUrlPlayer(String urlPlayer) {
        this.urlPlayer = urlPlayer;
    }

    public boolean isPlayerPaused() {
        return isPlayerPaused;
    }

    public void setPlayerPaused(boolean playerPaused) {
        isPlayerPaused = playerPaused;
    }
}
