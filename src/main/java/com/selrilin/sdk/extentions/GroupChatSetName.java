/*
 * Carries a new group name as the text of an x element in the set-natural-name namespace. toXML
 * escapes the name into that element, and the nested Provider reads the element's text back into a
 * new instance.
 */
package com.selrilin.sdk.extentions;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupChatSetName implements PacketExtension {

	public static final String ELEMENT_NAME = "x";

	public static final String NAMESPACE = "set-natural-name";

	private String groupName;

	public GroupChatSetName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	public String getGroupName() {
		return groupName;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public String toXML() {
		final StringBuilder builder = new StringBuilder();
		// Both tags use ELEMENT_NAME, so they always match. A name such as A&B is written as
		// A&amp;B.
		builder.append("<" + ELEMENT_NAME + " xmlns=\"" + getNamespace() + "\">")
				.append(StringUtils.escapeForXML(groupName)).append("</" + ELEMENT_NAME + ">");
		return builder.toString();
	}

	public static class Provider implements PacketExtensionProvider{
		
		@Override
		public PacketExtension parseExtension(XmlPullParser parser)
				throws IOException, XmlPullParserException {
			// Expects text-only content. After nextText the parser rests on the closing x tag.
			String groupName = parser.nextText();
			return new GroupChatSetName(groupName);
		}
	}
}
