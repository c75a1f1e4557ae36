package br.com.milador.player;

/**
 * Constants to represent playback status
 */
public class PlaybackStatus {
	/**
	 * Playback has not started
	 */
	public static final String IDLE = "PlaybackStatus_IDLE";
	/**
	 * Playback is in progress
	 */
	public static final String PLAYING = "PlaybackStatus_PLAYING";

	/**
	 * Playback has been paused
	 */
	public static final String PAUSED = "PlaybackStatus_PAUSED";

	/**
	 * Playback has been stopped
	 */
	public static final String STOPPED = "PlaybackStatus_STOPPED";
	
	public static final String ERROR = "PlaybackStatus_ERROR";

	/**
	 * Reported while ExoPlayer is buffering, before it reaches the ready state or after a seek.
	 */
	public static final String LOADING= "PlaybackStatus_LOADING";
}
