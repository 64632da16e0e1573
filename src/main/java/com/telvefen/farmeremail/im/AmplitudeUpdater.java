/*
 * Polls the owner's recorder on its own thread while the owner's sampling flag stays set, and
 * sends a level message with what 1 to the owner's amplitude handler every 100 ms. Any exception
 * ends the loop and is logged.
 */
package com.telvefen.farmeremail.im;

import android.os.Message;
import android.os.SystemClock;

final class AmplitudeUpdater implements Runnable {
	final VoiceRecorder owner;

	AmplitudeUpdater(VoiceRecorder voiceRecorder) {
		owner = voiceRecorder;
	}

	public final void run() {
		try {
			while (owner.sampling) {
				Message message = new Message();
				// getMaxAmplitude peaks at 32767, so this scale gives levels 0 to 5; for example,
				// a peak of 16384 gives 6*16384/32768 = 3.
				message.arg1 = (int) ((6D * owner.recorder.getMaxAmplitude()) / 32768D);
				message.what = 1;
				owner.amplitudeHandler.sendMessage(message);
				SystemClock.sleep(100L);
			}
		} catch (Exception e) {
			VoiceRecorder.logger.e((new StringBuilder()).append("voice ")
					.append(e.toString()).toString());
		}
	}
}
