package com.telvefen.farmeremail.im;

import android.os.Handler;

/**
 * Starts the chat connection and sets where its messages are delivered.
 */
public interface ChatConnectionController {
	
	public void start();
	
	/**
	 * Set the message handler.
	 * 
	 * @param handler The message handler.
	 */
	public void setHandler(Handler handler);
	
	/**
	 * Set the message callback.
	 * 
	 * @param callback The message callback.
	 */
	public void setCallback(MessageCallback callback);
}
