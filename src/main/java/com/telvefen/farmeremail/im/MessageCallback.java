package com.telvefen.farmeremail.im;

import android.os.Message;

/**
 * UiMessageHandler calls this while holding this object's lock.
 */
public interface MessageCallback {
	
	/**
	 * @param message The message object.
	 */
	public void handle(Message message);		
}
