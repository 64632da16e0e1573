/*
 * Applies the SDK's result for one sent photo to the chat list held by IMChatActivity and notifies
 * its handler with obj "ImageMessage". Each callback carries the EmailMessage it was made for and
 * uses only its sizeBytes key to find the row to mark. onProgress does nothing, so upload progress
 * never passes through this class.
 */
package com.telvefen.farmeremail.im;

import android.os.Message;

import com.selrilin.sdk.entity.CMMessage;
import com.selrilin.sdk.utils.CMChatListener.CMCallBack;
import com.telvefen.farmeremail.bean.EmailMessage;

import java.util.List;

/**
 * Image send callback. sendImages gives every photo its own instance and key; failure marks state
 * 1 with what 1, success marks 0.
 */
class ImageSendCallback extends CMCallBack
{
	final IMChatActivity chatActivity;
	private final EmailMessage chatMessage;

	ImageSendCallback(IMChatActivity activity, EmailMessage message)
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
		message.obj = "ImageMessage";
		// Rows are searched only when the list exists and is non-empty, but the handler message is
		// posted either way.
		if ((this.chatActivity.messages != null) && (this.chatActivity.messages.size() > 0))
		{
			for (EmailMessage item : (List<EmailMessage>) this.chatActivity.messages)
			{
				// Rows are found by the sizeBytes send time; the first equal key wins.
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
		// No what is set, so the cleared pooled message keeps 0.
		Message message = Message.obtain();
		message.obj = "ImageMessage";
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
