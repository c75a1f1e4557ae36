/*
 * A bound and started Android service that streams an audio URL through ExoPlayer, holds a Wi-Fi
 * lock while playing, reacts to audio focus changes and keeps itself in the foreground with a
 * notification. onCreate builds the player and, once an InternetCheck reports a connection, starts
 * the URL from GlobalValues. Every player callback goes through updateStatus, which maps ExoPlayer
 * states to PlaybackStatus strings, stores the result in status and posts it on the default
 * EventBus. isPlaying, onUnbind and playOrPause all read that field. play, pause and setVolume
 * need the player built in onCreate, and a play call that gets past preparing the stream rebuilds
 * the PlayerNotificationManager that keeps the service in the foreground.
 */
package br.com.milador.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import br.com.milador.GlobalValues;
import br.com.milador.R;
import br.com.milador.util.InternetCheck;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import org.greenrobot.eventbus.EventBus;

public class RadioService extends
		Service
		implements
		Player.Listener,
		AudioManager.OnAudioFocusChangeListener
{
	private String TAG = "TAG: RadioService";

	public static final String ACTION_PLAY = "radio.player.ACTION_PLAY";
	public static final String ACTION_PAUSE = "radio.player.ACTION_PAUSE";
	public static final String ACTION_STOP = "radio.player.ACTION_STOP";
	/**
	 * Used by both the generic foreground notification and the PlayerNotificationManager, so the
	 * player's notification replaces the generic one.
	 */
	public static final int NOTIFICATION_ID = 998877;


	//IBinder
	private final IBinder iBinder = new LocalBinder();

	//exoplayer
	private ExoPlayer exoPlayer;

	//streaming url
	private String streamUrl;

	//audio manager
	private AudioManager audioManager;

	//wifi manager
	private WifiManager.WifiLock wifiLock;

	//player status
	private String status;

	//handler
	private Handler handler;

	/**
	 * The same ID is used to create the channel in startMyOwnForeground and to build both
	 * notifications, so the two must match.
	 */
	private final String CHANNEL_ID = "br.com.milador.lider";

	@Override
	public IBinder onBind(Intent intent) {
		// Returns the same LocalBinder on each bind; clients reach the service object through
		// LocalBinder.getService.
		return iBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		//get the audio service
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		//request audio focus
		audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		//init wifi lock
		wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mcScPAmpLock");

		//initialize handler
		handler = new Handler();

		//create exoplayer instance
		exoPlayer = new ExoPlayer.Builder(/* context= */ getApplicationContext())
				.build();
		// Registering as listener sends every state change into updateStatus, which keeps status
		// and the EventBus subscribers in step.
		exoPlayer.addListener(this);

		// status starts as IDLE so that isPlaying and onUnbind have a value to compare before any
		// player callback arrives.
		status =  PlaybackStatus.IDLE;



		// Playback starts only if the connectivity check reports a connection; otherwise the
		// service stays idle until playOrPause is called.
		new InternetCheck(connected -> {
			if (connected) {
				// streamUrl is still null here, so playOrPause takes its else branch: isPlaying is
				// false while status is IDLE, and play is called with the configured URL.
				playOrPause(GlobalValues.getInstance().getUrlPlayer());
			}
		});

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.d(TAG, "onStartCommand: f: " + flags);
		// A foreground start must reach startForeground in time, whether or not a stream starts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startMyOwnForeground();
		}
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Stopping only when idle lets a stream that is loading, playing or paused outlive the
		// last client unbinding.
		if (status.equals(PlaybackStatus.IDLE)) {
			stopSelf();
		}

		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// pause runs before the player is released because it uses exoPlayer, and it also releases
		// the Wi-Fi lock.
		pause();
		audioManager.abandonAudioFocus(this);

		if (playerNotificationManager!= null) {
			playerNotificationManager.setPlayer(null);
		}
		if(exoPlayer != null)
		{
			exoPlayer.release();
			exoPlayer.removeListener(this);
			// Clearing the field makes later stop calls skip the player.
			exoPlayer = null;
		}

		super.onDestroy();
	}



	/**
	 * Called when AudioFocus is changed.  Stream will be stopped or started in
	 * response to the change in focus
	 * @param focusChange the type of focus change
	 */
	@Override
	public void onAudioFocusChange(int focusChange)
	{
		Log.d(TAG, "onAudioFocusChange: " + focusChange);
		// Loss stops rather than pauses, so regaining focus prepares the stream again from the
		// saved URL. Playback resumes only if the user has not paused it and nothing is already
		// playing.
		if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS)
		{
			//stop the stream when focus is lost
			stop();
		} else if(focusChange == AudioManager.AUDIOFOCUS_GAIN){
			if (!GlobalValues.getInstance().isPlayerPaused()) {
				if (exoPlayer != null) {
					if (!exoPlayer.isPlaying()) {
						// Resumes with the URL held in GlobalValues rather than the saved
						// streamUrl.
						play(GlobalValues.getInstance().getUrlPlayer());
					}
				}
			}
		}
	}

	@Override
	public void onPlaybackStateChanged(int playbackState) {

		// The current playWhenReady is read from the player because this callback only carries the
		// state.
		updateStatus(playbackState, exoPlayer.getPlayWhenReady());

	}

	@Override
	public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
		// Counterpart of the state callback: the current state is read from the player, so
		// toggling playWhenReady on a READY stream flips status between PLAYING and PAUSED.
		updateStatus(exoPlayer.getPlaybackState(),playWhenReady);
	}

	/**
	 * Example: STATE_READY with playWhenReady false gives PAUSED, and subscribers receive the
	 * string PlaybackStatus_PAUSED. The same string is posted again if the state is unchanged.
	 */
	private void updateStatus(int state, boolean playWhenReady) {
		Log.d(TAG, "onPlayerStateChanged: " + state);
		switch (state) {
			case Player.STATE_BUFFERING:
				status =  PlaybackStatus.LOADING;
				break;
			case Player.STATE_ENDED:
				status =  PlaybackStatus.STOPPED;
				break;
			case Player.STATE_IDLE:
				status =  PlaybackStatus.IDLE;
				break;
			case Player.STATE_READY:
				status = playWhenReady ? PlaybackStatus.PLAYING : PlaybackStatus.PAUSED;
				break;
			default:
				// Any state value not handled above falls back to IDLE.
				status =  PlaybackStatus.IDLE;
				break;
		}
		//broadcast the change in player status
		EventBus.getDefault().post(status);
	}

	@Override
	public void onPlayerError(PlaybackException error) {
		Log.d(TAG, "onPlayerError: " + error);
		// Errors are only logged before the default listener behaviour runs; this callback posts
		// no ERROR status.
		Player.Listener.super.onPlayerError(error);
	}


	/**
	 * Start/resume playback
	 *
	 * @param streamUrl the streaming address
     */
	public void play(String streamUrl)
	{
		Log.d(TAG, "play: ");

		try {
				// The URL is saved before anything can fail, so resume and playOrPause compare
				// against it even if preparing throws.
				this.streamUrl = streamUrl;
				//start the wifi lock
				if(wifiLock != null && !wifiLock.isHeld())
				{
					// The lock is acquired only when it is not already held, which matches the
					// isHeld check in wifiLockRelease and keeps acquire and release paired.
					wifiLock.acquire();
				}

				DefaultDataSource.Factory factory = new DefaultDataSource.Factory(this);

				ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(factory)
						.createMediaSource(MediaItem.fromUri(Uri.parse(streamUrl)));

				exoPlayer.setMediaSource(mediaSource);
				exoPlayer.prepare();
				// Set after prepare so the player starts as soon as it reaches READY, which
				// updateStatus reports as PLAYING.
				exoPlayer.setPlayWhenReady(true);



			// A new notification manager is built on every play call; the previous one is
			// detached from the player first.
			if (playerNotificationManager != null) {
				playerNotificationManager.setPlayer(null);
			}
			playerNotificationManager =
					new PlayerNotificationManager.Builder(this, NOTIFICATION_ID, CHANNEL_ID)
							.setMediaDescriptionAdapter(
									new PlayerNotificationManager.MediaDescriptionAdapter() {
								@Override
								public CharSequence getCurrentContentTitle(Player player) {
									// The notification title is fixed text, not taken from stream
									// metadata.
									return "AO VIVO";
								}

								@Nullable
								@Override
								public PendingIntent createCurrentContentIntent(Player player) {
									// No content intent is given, so tapping the notification
									// launches nothing.
									return null;
								}

								@Nullable
								@Override
								public CharSequence getCurrentContentText(Player player) {
									return getString(R.string.app_name);
								}

								@Nullable
								@Override
								public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
									// The icon is decoded and returned directly on each request;
									// the async callback is not used.
									return BitmapFactory.decodeResource(getResources(), R.drawable.notification_512);

								}
							})
							.setNotificationListener(new PlayerNotificationManager.NotificationListener() {
								@Override
								public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
									// When the player notification is cancelled, the service stops
									// itself as well.
									stopSelf();
								}

								@Override
								public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
									// From Android O a channel must exist; startMyOwnForeground
									// creates it. The player's notification then replaces its
									// own under the same ID.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
											startMyOwnForeground();
									}
									startForeground(notificationId, notification);

								}
							})
							.build();
				playerNotificationManager.setPriority(NotificationCompat.PRIORITY_LOW);
				playerNotificationManager.setSmallIcon(android.R.drawable.stat_sys_headset);
				playerNotificationManager.setUseNextAction(false);
				playerNotificationManager.setUseNextActionInCompactView(false);
				// The play/pause, stop, next, rewind and fast-forward buttons are all switched off
				// in this block.
				playerNotificationManager.setUsePlayPauseActions(false);
				playerNotificationManager.setUseStopAction(false);
				playerNotificationManager.setUseChronometer(false);
				playerNotificationManager.setUseRewindAction(false);
				playerNotificationManager.setUseFastForwardAction(false);
				// The player is attached last, after the notification is configured; this lets the
				// manager post notifications for it, which reach onNotificationPosted.
				playerNotificationManager.setPlayer(exoPlayer);

		}catch (Exception e){
			// Any failure during setup is posted to subscribers as ERROR, but the status field
			// itself is left unchanged.
			EventBus.getDefault().post(PlaybackStatus.ERROR);
		}

	}
	/**
	 * Package-private field that each play call replaces; stop and onDestroy detach it from the
	 * player.
	 */
	PlayerNotificationManager playerNotificationManager;

	@RequiresApi(Build.VERSION_CODES.O)
	private void startMyOwnForeground() {

		// Creating a channel that already exists with the same values does nothing, so this can
		// run on every start command and on every notification post.
		NotificationChannel channel = NotificationChannelHelper.create(CHANNEL_ID,
				"Radio",
				NotificationManager.IMPORTANCE_LOW);
		channel.setLightColor(Color.BLUE);
		channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(channel);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

		Notification notification = notificationBuilder.setOngoing(true)
				.setSmallIcon(R.drawable.notification_512)
				.setContentTitle("Radio Player")
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setCategory(Notification.CATEGORY_SERVICE)
				.build();
		// Puts the service in the foreground with a generic notification under NOTIFICATION_ID.
		startForeground(NOTIFICATION_ID, notification);
	}

	public void resume()
	{
		// Without an earlier play call there is nothing to resume, so nothing happens; otherwise
		// the source is rebuilt from the saved URL.
		if(streamUrl != null)
			play(streamUrl);
	}

	/**
	 * Clears playWhenReady so a READY player reports PAUSED, and releases the Wi-Fi lock; the
	 * media source stays prepared.
	 */
	public void pause()
	{
		//stop playback
		exoPlayer.setPlayWhenReady(false);
		wifiLockRelease();
	}

	/**
	 * After stop the media has to be prepared again, which is why playOrPause and focus gain
	 * restart through play.
	 */
	public void stop()
	{
		//stop the media player
		try {
			if (exoPlayer != null ) {
				exoPlayer.stop();
				wifiLockRelease();
				playerNotificationManager.setPlayer(null);
			}
		}catch (Exception e){

		}
	}


	/**
	 * LocalBinder used to return the service instance to the Activity for service binding
	 */
	public class LocalBinder extends Binder
	{
		/**
		 * Return the service instance
		 * @return service instance
		 */
		public RadioService getService ()
		{
			// Returns the enclosing service instance, so callers in the same process call its
			// methods directly.
			return RadioService.this;
		}
	}
	/**
	 * Toggles by URL. Example: with streamUrl A and status PLAYING, playOrPause(A) stops the
	 * stream, while playOrPause(B) stops A and then plays B.
	 */
	public void playOrPause(String streamingUrl)
	{
		Log.d(TAG, "playOrPause: ");
		// A null streamUrl, meaning play was never called, always takes the else branch.
		if(streamUrl != null && streamUrl.equals(streamingUrl))
		{
			if(!isPlaying()) {
				play(streamUrl);
			}
			else{
				stop();
			}
		}
		else
		{
			if(isPlaying())
				stop();

			play(streamingUrl);
		}
	}

	public void setVolume(float volume){
		// ExoPlayer expects a volume from 0 to 1.
		exoPlayer.setVolume(volume);
	}


	public String getStatus(){
		return status;
	}

	public boolean isPlaying()
	{
		// Based on the last reported status, not on the player, so LOADING and PAUSED both count
		// as not playing.
		return status.equals(PlaybackStatus.PLAYING);
	}


	private void wifiLockRelease() {

		if(wifiLock != null && wifiLock.isHeld())
		{
			wifiLock.release();
		}
	}

	@Override
	public void onRebind(Intent intent) {}
}
