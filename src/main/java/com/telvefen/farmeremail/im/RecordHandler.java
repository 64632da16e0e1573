/*
 * Updates the recording UI from messages. What 1 picks one of voiceFrames for the voice icon from
 * arg1, and what 3 shows a toast only when arg1 is zero or less. Other codes are ignored.
 */
package com.telvefen.farmeremail.im;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class RecordHandler extends Handler {
    RecordHandler(final IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        default:
            break;

        case 1:
            // An arg1 of 1 or less shows frame 0, 2 to 5 show frame arg1 - 1, and 6 or more show
            // frame 6, so voiceFrames needs at least seven entries.
            if (msg.arg1 <= 1) {
                activity.voiceIcon.setImageDrawable(activity.voiceFrames[0]);
            } else {
                activity.voiceIcon.setImageDrawable(activity.voiceFrames[msg.arg1 >= 6 ? 6
                        : msg.arg1 - 1]);
            }
            break;

        case 3:
            if (msg.arg1 > 0) {
                break;
            }
            Toast.makeText(activity.getApplicationContext(), "\u5f55\u97f3\u65f6\u95f4\u592a\u77ed", 0).show();
            break;
        }
    }

    private final IMChatActivity activity;
}
