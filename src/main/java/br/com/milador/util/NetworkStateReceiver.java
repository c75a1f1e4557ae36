package br.com.milador.util;

/**
 * Network state notifications. MainActivity implements the listener; its ConnectivityManager
 * callback calls it when a network is gained or lost.
 */
public class NetworkStateReceiver {

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }
}
