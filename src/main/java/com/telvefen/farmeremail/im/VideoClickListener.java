/*
 * Starts the video on a click while the cover image is visible, hiding the cover first. Clicks
 * while the cover is hidden do nothing, and VideoCompletionListener shows it again when playback
 * ends.
 */
package com.telvefen.farmeremail.im;

import android.view.View;
import android.widget.VideoView;

final class VideoClickListener implements View.OnClickListener {
    VideoClickListener(final IMChatVideoPlayer player, final VideoView videoView) {
        this.player = player;
        this.videoView = videoView;
    }

    @Override
    public final void onClick(final View v) {
        if (player.imageView.getVisibility() == View.VISIBLE) {
            player.imageView.setVisibility(View.GONE);
            videoView.start();
        }
    }

    private final IMChatVideoPlayer player;
    private final VideoView videoView;
}
