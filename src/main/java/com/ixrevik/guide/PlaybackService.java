/*
 * Plays one audio track at a time in the background. The static helpers start the service and post
 * sticky StatusResult requests, so a request made before the service registers still reaches it.
 * Code 1 loads and prepares a path, 2 resumes and 3 pauses, and the last two act only on the
 * current track. Results go out as PlaybackEvent posts for state, buffering, errors and a
 * once-a-second progress tick. The state field is shared by the event thread, the player callbacks
 * and the progress thread.
 */
package com.ixrevik.guide;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import de.greenrobot.event.EventBus;

public class PlaybackService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {

	public static final String simpleName = PlaybackService.class
			.getSimpleName(), className = PlaybackService.class.getName();

	public static void playTrack(String path, int trackId) {
		ensureServiceRunning();
		StatusResult request = new StatusResult(1).setValue(trackId);
		request.message = path;
		EventBus.getDefault().postSticky(request);
	}

	public static void pauseTrack(int trackId) {
		ensureServiceRunning();
		EventBus.getDefault().postSticky(
				new StatusResult(3).setValue(trackId));
	}

	public static void ensureServiceRunning() {
		AppContext.appContext.startService(new Intent(AppContext.appContext,
				PlaybackService.class));

	}

	/**
	 * Posts the same code-3 request as pauseTrack.
	 */
	public static void pauseTrackOnce(int trackId) {
		ensureServiceRunning();
		EventBus.getDefault().postSticky(
				new StatusResult(3)
						.setValue(trackId));

	}

	private AudioManager audioManager;
	MediaPlayer mediaPlayer;
	int trackId;
	private int duration;
	Thread progressThread;
	private CancellableTask progressTask;
	// 0: playing, 1: paused, 2: ready
	int state;

	/**
	 * Splits milliseconds into fields, with hours taken modulo 24: 65000 gives 01:05 and 3725000
	 * gives 01:02:05.
	 */
	public static String formatTime(int ms) {
		if (ms == 0)
			return "00:00";
		int seconds = (ms / 1000) % 60;
		int minutes = (ms / 60000) % 60;
		int hours = (ms / 3600000) % 24;

		if (hours == 0)
			return String.format("%02d:%02d", minutes, seconds);
		else
			return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	private void resetPlayer() {
		// Progress polling stops before the player is reset, and the state becomes ready.
		stopProgress();
		if (mediaPlayer.isPlaying())
			mediaPlayer.stop();
		mediaPlayer.reset();
		state = 2;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void postState() {
		// For example, player state 1 (paused) is posted as state 3.
		PlaybackEvent result = new PlaybackEvent().setTrackId(trackId);
		// Map the player state to the event's state code
		switch (state) {
		case 0:
			result.state = 2;
			break;
		case 1:
			result.state = 3;
			break;
		case 2:
			result.state = 4;
			break;
		}
		EventBus.getDefault().post(result);
	}

	private void startProgress() {
		stopProgress();
		progressTask = new CancellableTask() {
			@Override
			public void run() {
				// Loops until cancelled and posts the current position as code 5 only while
				// playing, so a cancelled thread can still sleep up to one more second.
				while (!cancelled) {
					if (state == 0) {
						PlaybackEvent result = new PlaybackEvent(5).setTrackId(trackId);
						result.progress = mediaPlayer.getCurrentPosition();
						EventBus.getDefault().post(result);
					}
					try {
						Thread.sleep(1000);
					} catch (Exception e) {}
				}
			}
		};
		progressThread = new Thread(null, progressTask);
		progressThread.start();
	}

	private void stopProgress() {
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
	}

	public synchronized void resumePlayback() {
		// Starting is skipped when already playing, so a repeated resume posts nothing.
		if (state != 0) {
			mediaPlayer.start();
			state = 0;
			postState();
			startProgress();
		}
	}

	public synchronized void pausePlayback() {
		if (state == 0) {
			mediaPlayer.pause();
			state = 1;
			stopProgress();
			postState();
			// Audio focus is given back on every pause, including a pause caused by losing focus.
			audioManager.abandonAudioFocus(focusListener);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		PlaybackEvent result = new PlaybackEvent(6).setTrackId(trackId);
		result.bufferPercent = percent;
		EventBus.getDefault().post(result);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopProgress();
		state = 2;
		postState();
		audioManager.abandonAudioFocus(focusListener);
	}

	@Override
	public void onCreate() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		if (audioManager == null)
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// registerSticky delivers the latest sticky StatusResult posted before the service
		// existed.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Unregistering first keeps requests from reaching a player that is about to be released.
		resetPlayer();
		mediaPlayer.release();
		super.onDestroy();
	}

	public void onEventBackgroundThread(StatusResult event) {
		// Captured before trackId changes, so an error event names the requested track.
		final int requestedTrackId = event.value;
		try {
			if (event.code == 1) {
				if (audioManager.requestAudioFocus(focusListener,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
					throw new Exception("Audio focus failed");
				resetPlayer();
				String path = event.message;
				trackId = requestedTrackId;
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(path);
				// prepare blocks on this background thread and keeps the main thread free.
				mediaPlayer.prepare();
			} else if (event.code == 2 && requestedTrackId == trackId)
				resumePlayback();
			else if (event.code == 3 && requestedTrackId == trackId)
				pausePlayback();
		} catch (Exception e) {
			// Focus refusal, a bad path or a failing prepare all end here as a code-0 event.
			EventBus.getDefault().post(
					new PlaybackEvent(0).setTrackId(requestedTrackId).setError(e));
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		duration = mp.getDuration();
		PlaybackEvent result = new PlaybackEvent(1).setTrackId(trackId);
		result.progress = 0;
		result.duration = duration;
		EventBus.getDefault().post(result);
		// Playback starts as soon as the track is prepared.
		resumePlayback();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system restarts the service if it kills it.
		return START_STICKY;
	}

	AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			// Temporary and full focus loss both pause; other changes, including focus gain, leave
			// the player as it is.
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS:
				pausePlayback();
				break;
			default:
				break;
			}
		}
	};
}
