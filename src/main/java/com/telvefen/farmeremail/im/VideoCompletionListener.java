/*
 * Shows the player's cover image again once playback completes, so the next click through
 * VideoClickListener starts the video again.
 */
package com.telvefen.farmeremail.im;

import android.media.MediaPlayer;
import android.view.View;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    VideoCompletionListener(IMChatVideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        player.imageView.setVisibility(View.VISIBLE);
    }

    private final IMChatVideoPlayer player;
}
