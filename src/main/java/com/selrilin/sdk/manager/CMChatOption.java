/*
 * Holds two global flags for read and delivery acknowledgements; both start true, and this class
 * has no setter, so they stay true.
 */
package com.selrilin.sdk.manager;

/**
 * 此类是消息收发设置的类
 */
public class CMChatOption {

	private static boolean requireReadedAck = true;
	private static boolean requireDeliveredAck = true;

	public static boolean isRequireReadedAck() {
		return requireReadedAck;
	}

	public static boolean isRequireDeliveredAck() {
		return requireDeliveredAck;
	}

}
