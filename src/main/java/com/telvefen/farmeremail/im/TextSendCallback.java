/*
 * Carries the SDK's answer for one single-chat text back to IMChatActivity. It sets the send state
 * of the first row whose sizeBytes equals its own message's, then posts "TextMessage" to the
 * activity's handler. Both the list and the handler are read from the activity when the callback
 * fires, and each is checked for null.
 */
package com.telvefen.farmeremail.im;

import android.os.Message;

import com.selrilin.sdk.entity.CMMessage;
import com.selrilin.sdk.utils.CMChatListener.CMCallBack;
import com.telvefen.farmeremail.bean.EmailMessage;

import java.util.List;

/**
 * Send callback for a single-chat text row. It matches the row by the sizeBytes send time and sets
 * state 1 on failure, 0 on success.
 */
class TextSendCallback extends CMCallBack
{
	final IMChatActivity chatActivity;
	private final EmailMessage chatMessage;

	TextSendCallback(IMChatActivity activity, EmailMessage message)
	{
		super();
		chatActivity = activity;
		this.chatMessage = message;
	}

	@Override
	public void onError(CMMessage cmMessage, String error)
	{
		Message message = Message.obtain();
		// what is set to 1 here; handleMessage redraws "TextMessage" only when what is 1.
		message.what = 1;
		message.obj = "TextMessage";
		if ((this.chatActivity.messages != null) && (this.chatActivity.messages.size() > 0))
		{
			for (EmailMessage item : (List<EmailMessage>) this.chatActivity.messages)
			{
				// Only the first equal key is marked; if two rows share a send time, the later one
				// keeps its old state.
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
		// On success the row is marked 0 before the post, so the row already holds its final state
		// when the handler runs.
		Message message = Message.obtain();
		message.obj = "TextMessage";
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
