/*
 * Switches a voice message's icon between its animation and a still image as the playback
 * callbacks arrive. onStart stops the animation and puts a still icon on the text view; onStop
 * starts the animation again.
 */
package com.telvefen.farmeremail.im;

import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.MediaTag;

final class VoicePlayController implements ChatViewCallback {
    VoicePlayController(final IMChatActivity activity, final AnimationDrawable animation,
            final MediaTag voiceRecord, final TextView playIcon) {
        this.activity = activity;
        this.animation = animation;
        this.voiceRecord = voiceRecord;
        this.playIcon = playIcon;

    }

    @Override
    public final void onStart() {
        animation.stop();
        // iconType 0 puts the right-facing icon on the text's left side, and iconType 2 puts the
        // left-facing icon on its right side. Any other type keeps the current drawables.
        if (voiceRecord.iconType == 0) {
            playIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_voice_icon_right, 0, 0, 0);
        } else if (voiceRecord.iconType == 2) {
            playIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chat_voice_icon_left, 0);
        }
    }

    @Override
    public final void onStop() {
        animation.start();
    }

    private final IMChatActivity activity;
    private final AnimationDrawable animation;
    private final MediaTag voiceRecord;
    private final TextView playIcon;
}
