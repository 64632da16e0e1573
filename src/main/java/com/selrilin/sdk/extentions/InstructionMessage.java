/*
 * Builds an Instruction element with a type child and a content child for control messages. The
 * type comes from a static field shared by every instance, while the content belongs to each
 * instance. toXML therefore writes whichever type was last assigned to that field.
 */
package com.selrilin.sdk.extentions;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class InstructionMessage implements PacketExtension {

	public static final String ELEMENT_NAME = "Instruction";

	public static final String NAMESPACE = "http://jabber.org/protocol/Instruction";

	private String content;

	/**
	 * Static, so assigning it changes the type of every InstructionMessage serialised afterwards.
	 * It starts as useless.
	 */
	public static Type type = Type.useless;

	public InstructionMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public XmlStringBuilder toXML() {
		final XmlStringBuilder builder = new XmlStringBuilder();
		builder.halfOpenElement(getElementName());
		builder.xmlnsAttribute(getNamespace());
		builder.rightAngelBracket();
		// Written through the enum constant's name, so the receiver can map it back with
		// fromString.
		builder.element("type", type.toString());
		builder.element("content", content);
		builder.closeElement(getElementName());
		return builder;
	}

	public enum Type {
		// ContactnewPhone 某个联系人新添加了手机号
		// contactNewNickName 某个联系人修改了昵称
		ContactnewPhone, contactNewNickName, useless;

		/**
		 * Maps a string to a Type by exact, case-sensitive constant name. Any failure, including
		 * null or a differently cased name such as contactnewphone, falls back to useless.
		 */
		public static Type fromString(String status) {
			Type type = useless;
			try {
				type = Type.valueOf(status);
			} catch (Exception e) {

			}
			return type;
		}
	}
}
