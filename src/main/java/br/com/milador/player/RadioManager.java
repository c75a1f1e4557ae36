package br.com.milador.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.google.android.exoplayer2.util.Util;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton that starts and binds RadioService and forwards calls to it. The bound
 * service is held in a static field shared by all callers.
 */
public class RadioManager {

	private String TAG = "TAG: RadioManager";




	//class instance
	private static RadioManager instance = null;

	//service class instance
	private static RadioService service;

	private ServiceConnection serviceConnection;


	//context



	private Context context;
	private Intent intent;
	//service binding status flag
	private boolean serviceBound;

	/**
	 * Private constructor
	 * @param context
	 */
	private RadioManager(Context context)
	{
		this.context = context;

		serviceBound = false;
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder iBinder) {
				// Runs asynchronously after bindService. Until then service is null, and
				// playOrPause and setVolume, which do not check for null, need this to have run
				// first.
				service = ((RadioService.LocalBinder) iBinder).getService();
				serviceBound = true;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				serviceBound = false;
			}
		};

	}

	/**
	 * Create a new instance of the class.  Only one instance is allowed, so all requests after a new
	 * instance is created will return a reference to that object created.
	 * @param context the context
	 * @return RadioManager instance
     */
	public static RadioManager with(Context context)
	{
		// The first context passed is kept for the life of the process; contexts passed in later
		// calls are ignored.
		if(instance == null)
		{
			instance = new RadioManager(context);
		}

		return instance;
	}

	/**
	 * Get a reference to the service
	 * @return RadioService instance
     */
	public static RadioService getService()
	{
		return service;
	}

	/**
	 * Update the url being streamed and start/pause playback
	 * @param streamingUrl
     */
	public void playOrPause(String streamingUrl)
	{
		Log.d(TAG, "playOrPause: " + streamingUrl);

		service.playOrPause(streamingUrl);

	}

	/**
	 * Stop the player
     */
	public void stopPlayer()
	{
		if(service != null)
		{
			service.stop();
		}
	}




	public void setVolume(float volume){service.setVolume(volume);}


	/**
	 * Returns true if playing
	 * @return isPlaying
     */
	public boolean isPlaying()
	{
		if(service != null)
			return service.isPlaying();
		else
			return false;
	}

	/**
	 * Bind to the service
     */
	public void bind()
	{
		Log.d(TAG, "bind: ");

		//start the service
		intent = new Intent(context, RadioService.class);

		Util.startForegroundService(context, intent);

		//bind to the service
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

		// On the first bind the connection has not completed yet, so nothing is posted here; only
		// later binds report the current status immediately.
		if(service != null)
		{
			//inform subscribers immediately about the current status
			EventBus.getDefault().post(service.getStatus());
		}
	}

	/**
	 * Requires a prior bind, which is the only place intent is set.
	 */
	public void unbind() {
		context.unbindService(serviceConnection);
		context.stopService(intent);
	}
}
