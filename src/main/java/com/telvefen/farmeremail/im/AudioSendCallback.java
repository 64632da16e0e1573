/*
 * Carries the chat SDK's send result for one voice message back into IMChatActivity's list and
 * handler. The callback keeps the message it was created for. When the SDK answers, it marks the
 * first list row with the same sizeBytes key, then always posts a message, even when no row
 * matched. Progress reports are ignored.
 */
package com.telvefen.farmeremail.im;

import android.os.Message;

import com.selrilin.sdk.entity.CMMessage;
import com.selrilin.sdk.utils.CMChatListener.CMCallBack;
import com.telvefen.farmeremail.bean.EmailMessage;

import java.util.List;

/**
 * Send callback for a voice row. It finds the row by the send time stored in sizeBytes, sets state
 * 1 on failure or 0 on success, then posts "AudioMessage" to the handler.
 */
class AudioSendCallback extends CMCallBack
{
	final IMChatActivity chatActivity;
	private final EmailMessage chatMessage;

	AudioSendCallback(IMChatActivity activity, EmailMessage message)
	{
		super();
		chatActivity = activity;
		this.chatMessage = message;
	}

	@Override
	public void onError(CMMessage cmMessage, String error)
	{
		Message message = Message.obtain();
		// what 1 makes handleMessage redraw; on success it stays 0, so only a scroll follows.
		message.what = 1;
		message.obj = "AudioMessage";
		// A null or empty list skips the search, but the message is still posted; a null handler
		// skips only the post, after the row is already marked.
		if ((this.chatActivity.messages != null) && (this.chatActivity.messages.size() > 0))
		{
			// The unchecked cast expects every list entry to be an EmailMessage; any other type
			// throws ClassCastException partway through the loop.
			for (EmailMessage item : (List<EmailMessage>) this.chatActivity.messages)
			{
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
		Message message = Message.obtain();
		message.obj = "AudioMessage";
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
