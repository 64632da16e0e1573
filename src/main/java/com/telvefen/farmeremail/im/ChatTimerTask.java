/*
 * Counts recording seconds: each run adds one while a recorder exists and reposts itself one
 * second later until the count reaches 180.
 */
package com.telvefen.farmeremail.im;

final class ChatTimerTask implements Runnable {
    ChatTimerTask(final IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.voiceRecorder != null){
            activity.recordSeconds = activity.recordSeconds + 1;
            if(activity.recordSeconds < 180){
                activity.messageHandler.postDelayed(this, 1000);
            }
        }
    }
    
    private final IMChatActivity activity;
}
