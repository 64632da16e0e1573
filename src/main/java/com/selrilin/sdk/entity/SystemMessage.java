/*
 * Mutable holder of one message: the constructor fixes the sender and the time, which have no
 * setters, while packet id, type, title and content start null and are filled in through their
 * setters.
 */
package com.selrilin.sdk.entity;

/**
 * A message from a platform account (pubacct) or one carrying the system-message extension.
 */
public class SystemMessage {

	private String from;
	private long time;
	private String packetId;
	private String type;
	private String title;
	private String content;

	public SystemMessage(String from, long time) {
		this.from = from;
		this.time = time;
	}

	public String getFrom() {
		return from;
	}

	public long getTime() {
		return time;
	}

	public String getPacketId() {
		return packetId;
	}

	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
