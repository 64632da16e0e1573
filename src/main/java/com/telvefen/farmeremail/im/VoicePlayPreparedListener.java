/*
 * Once the player is prepared, reads its duration and calls sendVideo with the path and the length
 * rounded up to whole seconds.
 */
package com.telvefen.farmeremail.im;

import android.media.MediaPlayer;

final class VoicePlayPreparedListener implements MediaPlayer.OnPreparedListener {
    VoicePlayPreparedListener(final IMChatActivity activity, final MediaPlayer player,
            final String path) {
        this.activity = activity;
        this.player = player;
        this.path = path;
    }

    @Override
    public final void onPrepared(final MediaPlayer mp) {
        final long milliseconds = player.getDuration();
        // A duration of 2500 ms gives 2 s plus a 500 ms remainder and is sent as 3, while exactly
        // 3000 ms stays 3. The duration comes from the stored player, not from mp.
        final int seconds = (int) (milliseconds / 1000);
        final int remainder = (int) (milliseconds % 1000);
        activity.sendVideo(path, remainder > 0 ? seconds + 1 : seconds);
    }

    private final IMChatActivity activity;
    private final MediaPlayer player;
    private final String path;
}
