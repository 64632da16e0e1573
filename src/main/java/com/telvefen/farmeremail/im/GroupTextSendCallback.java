/*
 * Reports the SDK result of a group text send by updating the matching row of
 * IMChatActivity.messages and notifying its handler with obj "TextMessage". The activity's list
 * and handler are shared state, read when the callback fires rather than at construction, so they
 * may be null then and are checked each time.
 */
package com.telvefen.farmeremail.im;

import android.os.Message;

import com.selrilin.sdk.entity.CMMessage;
import com.selrilin.sdk.utils.CMChatListener.CMCallBack;
import com.telvefen.farmeremail.bean.EmailMessage;

import java.util.List;

/**
 * Group text callback. Failure sets state 1 and posts what 1, so handleMessage redraws and
 * scrolls; success sets state 0 and posts what 0.
 */
class GroupTextSendCallback extends CMCallBack
{
	final IMChatActivity chatActivity;
	private final EmailMessage chatMessage;

	GroupTextSendCallback(IMChatActivity activity, EmailMessage message)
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
		message.obj = "TextMessage";
		// Search and post are independent: with no rows the handler still gets the message, and
		// with no handler the row is still marked.
		if ((this.chatActivity.messages != null) && (this.chatActivity.messages.size() > 0))
		{
			for (EmailMessage item : (List<EmailMessage>) this.chatActivity.messages)
			{
				// Matches by the send time; the first equal key wins.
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
		// Obtained messages start cleared, so what is 0 without being set.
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
