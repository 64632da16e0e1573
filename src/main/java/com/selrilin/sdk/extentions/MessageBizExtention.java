/*
 * Marks a message with an empty message-biz element whose namespace is chosen by the caller, such
 * as one of the sms or voicemail constants.
 */
package com.selrilin.sdk.extentions;

import org.jivesoftware.smack.packet.PacketExtension;

public class MessageBizExtention implements PacketExtension {

	public static final String TYPE_SMS = "sms";

	public static final String TYPE_VOICEMAIL = "voicemail";

	private String nameSpace;

	public MessageBizExtention(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	@Override
	public String getElementName() {
		return "message-biz";
	}

	@Override
	public String getNamespace() {
		return nameSpace;
	}

	@Override
	public String toXML() {
		// Writes a self-closing element, so the extension carries nothing beyond its namespace.
		return "<message-biz xmlns='" + nameSpace + "'/>";
	}
}
