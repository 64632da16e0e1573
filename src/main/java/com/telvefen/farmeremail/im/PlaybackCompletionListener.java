/*
 * When playback finishes, tells the owner recorder to stop playing and then to stop recording, in
 * that order.
 */
package com.telvefen.farmeremail.im;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final VoiceRecorder owner;

	PlaybackCompletionListener(VoiceRecorder voiceRecorder) {
		owner = voiceRecorder;
	}

	public final void onCompletion(MediaPlayer mediaplayer) {
		owner.stopPlaying();
		owner.stopRecording();
	}
}
