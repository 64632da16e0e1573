/*
 * Runs when the chat SDK reports the result of a video send. It finds the matching row in the
 * activity's shared messages list, sets that row's send state and asks the activity's handler to
 * redraw. onError and onSuccess differ only in the state they write and in message.what, which is
 * 1 against 0.
 */
package com.telvefen.farmeremail.im;

import android.os.Message;

import com.selrilin.sdk.entity.CMMessage;
import com.selrilin.sdk.utils.CMChatListener.CMCallBack;
import com.telvefen.farmeremail.bean.EmailMessage;

import java.util.List;

/**
 * Send callback for a video row. It matches the row by the sizeBytes send time, marks state 1 on
 * failure or 0 on success, and posts "VideoMessage" so handleMessage redraws and scrolls.
 */
class VideoSendCallback extends CMCallBack
{
	/**
	 * Both callbacks read this activity's messages and handler on every call, so a list or handler
	 * swapped on the activity later is picked up.
	 */
	final IMChatActivity chatActivity;
	private final EmailMessage chatMessage;

	VideoSendCallback(IMChatActivity activity, EmailMessage message)
	{
		super();
		chatActivity = activity;
		this.chatMessage = message;
	}

	@Override
	public void onError(CMMessage cmMessage, String error)
	{
		Message message = Message.obtain();
		message.what = 1;
		message.obj = "VideoMessage";
		if ((this.chatActivity.messages != null) && (this.chatActivity.messages.size() > 0))
		{
			// The list is cast from a raw type. If no row matches, nothing changes, but the redraw
			// is still posted below.
			for (EmailMessage item : (List<EmailMessage>) this.chatActivity.messages)
			{
				// Two sends in the same millisecond share a key; only the first match is updated.
				if (item.getSizeBytes() == this.chatMessage.getSizeBytes())
				{
					item.setSendState(1);
					break;
				}
			}
		}
		if (this.chatActivity.handler != null)
		{
			this.chatActivity.handler.sendMessage(message);
		}
	}

	@Override
	public void onProgress(CMMessage cmMessage, int progress)
	{
	}

	@Override
	public void onSuccess(CMMessage cmMessage)
	{
		// obtain() hands back a Message with what set to 0, and here 0 means success.
		Message message = Message.obtain();
		message.obj = "VideoMessage";
		if ((this.chatActivity.messages != null) && (this.chatActivity.messages.size() > 0))
		{
			for (EmailMessage item : (List<EmailMessage>) this.chatActivity.messages)
			{
				if (item.getSizeBytes() == this.chatMessage.getSizeBytes())
				{
					item.setSendState(0);
					break;
				}
			}
		}
		if (this.chatActivity.handler != null)
		{
			this.chatActivity.handler.sendMessage(message);
		}
	}
}
