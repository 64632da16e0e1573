/*
 * Pair of start and stop callbacks for a chat view, with no arguments and no results.
 */
package com.telvefen.farmeremail.im;

public interface ChatViewCallback {

	public void onStart();
	
	public void onStop();	
}
