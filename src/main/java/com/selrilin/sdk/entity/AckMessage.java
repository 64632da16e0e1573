/*
 * Holds the recipient and message guid given at construction; afterwards only the sender can be
 * changed.
 */
package com.selrilin.sdk.entity;

public class AckMessage {
	
	public AckMessage(String to, long guid){
		this.to = to;
		this.guid = guid;
	}
	
	private long guid;//消息ID
	private String to;
	private String from;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getGuid() {
		return guid;
	}

	public String getTo() {
		return to;
	}
	
}
