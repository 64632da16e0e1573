/*
 * Records microphone audio into a timestamped AMR file under the cache path and plays stored voice
 * files. startRecording pairs either with stopRecording, which returns the length, or with cancel,
 * which also deletes the file. getRecordFilePath afterwards gives that file's path. The static
 * flags are shared by every instance, so starting playback on one recorder stops whatever another
 * instance is playing.
 */
package com.telvefen.farmeremail.im;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.selrilin.sdk.utils.MyLogger;
import com.telvefen.farmeremail.common.FileOpenUtil;

import java.io.File;

/**
 * Records voice messages with MediaRecorder into AMR files in the cache folder, and plays voice
 * files with MediaPlayer. While recording, AmplitudeUpdater posts level frames (what 1) to
 * amplitudeHandler. Only one voice plays at a time; currentPlayer names the recorder playing it.
 */
final class VoiceRecorder {
	static final MyLogger logger = MyLogger.getLogger("VoiceRecorder");
	/**
	 * Shared by all instances. It is true from a successful start until stopRecording runs.
	 */
	static boolean recordingActive = false;
	static boolean isPlaying = false;
	static VoiceRecorder currentPlayer = null;

	final IMChatActivity activity;
	final Handler amplitudeHandler;
	MediaRecorder recorder = null;
	/**
	 * Set only after start succeeds, just before the AmplitudeUpdater thread is launched.
	 * stopRecording clears it.
	 */
	boolean sampling = false;
	VoicePlayController playController = null;
	private MediaPlayer player = null;
	private File recordFile = null;
	private long startTime = 0;
	private AudioManager audioManager = null;
	private AudioFocusListener focusListener = null;

	VoiceRecorder(IMChatActivity activity, Handler handler) {
		this.activity = activity;
		amplitudeHandler = handler;
	}

	/**
	 * Starts a new recording; one still running is discarded first.
	 */
	final void startRecording(Context context) throws Exception {
		// cancel releases any earlier MediaRecorder in this instance and deletes its partial file,
		// so one instance never runs two recordings.
		cancel();
		recordFile = new File(FileOpenUtil.getCachePath(context), System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		// MediaRecorder needs the source, format, encoder and output file set in this order before
		// prepare and start. Out of order it throws IllegalStateException.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(recordFile.getAbsolutePath());
		recorder.prepare();
		recorder.start();
		// Transient focus asks other playback to pause for the recording. The listener is kept so
		// that stopRecording abandons this same request.
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		focusListener = new AudioFocusListener(this);
		audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		// elapsedRealtime is monotonic, so a wall-clock change during the recording does not skew
		// the length.
		startTime = SystemClock.elapsedRealtime();
		recordingActive = true;
		sampling = true;
		new Thread(new AmplitudeUpdater(this)).start();
	}

	/**
	 * Stops the recording and returns its length in whole seconds, so less than one second gives
	 * 0. Returns 0 when nothing is recording.
	 */
	final int stopRecording() {
		if (recorder == null) {
			return 0;
		}
		sampling = false;
		recordingActive = false;
		if (audioManager != null) {
			audioManager.abandonAudioFocus(focusListener);
		}
		// The time is taken before stop() runs. For example, 2950 ms gives 2.
		int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop throws when no audio was captured; the file is then unusable.
			logger.e("voice stop " + e.toString());
			seconds = 0;
		}
		// The recorder is released on both paths and the field is nulled, so a second stop returns
		// 0 early.
		recorder.release();
		recorder = null;
		return seconds;
	}

	/**
	 * Stops a running recording and deletes its file.
	 */
	final void cancel() {
		if (recorder != null) {
			stopRecording();
			if (recordFile != null) {
				recordFile.delete();
			}
		}
	}

	/**
	 * Path of the last recording, of the given length in seconds.
	 */
	final String getRecordFilePath(int length) {
		return recordFile.getAbsolutePath();
	}

	/**
	 * Plays a voice file, stopping any other voice first. The controller starts the bubble's
	 * animation (onStop) now and shows its static icon again (onStart) when playback stops.
	 */
	final void play(String path, VoicePlayController controller) {
		if (isPlaying) {
			// The player being stopped may be this same instance. Its earlier controller then gets
			// onStart before playController is replaced below.
			currentPlayer.stopPlaying();
		}
		playController = controller;
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.setOnCompletionListener(new PlaybackCompletionListener(this));
			player.prepare();
			player.start();
			// These flags are set only after start succeeds. On failure they stay false and null,
			// as the stop above or the earlier state left them.
			isPlaying = true;
			currentPlayer = this;
			controller.onStop();
		} catch (Exception e) {
			logger.e("voice play " + e.toString());
			player.release();
			player = null;
		}
	}

	/**
	 * Stops and releases the player and restores the bubble's static icon.
	 */
	final void stopPlaying() {
		// player is null when nothing plays or when play failed. Repeated calls then only reset
		// the flags and notify the controller again.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		isPlaying = false;
		currentPlayer = null;
		if (playController != null) {
			playController.onStart();
		}
	}
}
