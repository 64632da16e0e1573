package com.telvefen.farmeremail.im;

/**
 * Contract for showing a message notification, with a flag that says whether a ticker text is
 * used.
 */
public interface NotificationShower {
	
    /**
     * Show the notification
     */
    public void showNotification(String message, boolean useTicker);
}
