/*
 * Reacts to audio focus changes for the owner recorder: a focus loss stops a recording that is in
 * progress, and a focus gain is only logged.
 */
package com.telvefen.farmeremail.im;

import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	final VoiceRecorder owner;

	AudioFocusListener(VoiceRecorder voiceRecorder) {
		owner = voiceRecorder;
	}

	public final void onAudioFocusChange(int i) {
		if (i == -1) {
			VoiceRecorder.logger.e("AUDIOFOCUS_LOSS");
			// The active flag is static, so it is shared by every recorder instance.
			if (VoiceRecorder.recordingActive) {
				owner.stopRecording();
			}
		} else if (i == 1) {
			VoiceRecorder.logger.e("AUDIOFOCUS_GAIN");
		}
	}
}
