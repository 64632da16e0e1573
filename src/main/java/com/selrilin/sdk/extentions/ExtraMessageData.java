/*
 * Wraps one free-form string as the text of an x element in the jabber:x:message:extraData
 * namespace. toXML escapes the string into the element body, and the nested Provider reads that
 * text back with nextText to build a new instance.
 */
package com.selrilin.sdk.extentions;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExtraMessageData implements PacketExtension {

	public static final String ELEMENT_NAME = "x";

	public static final String NAMESPACE = "jabber:x:message:extraData";

	private String extraData;

	public ExtraMessageData(String extraData) {
		this.extraData = extraData;
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	public String getExtraData() {
		return extraData;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	@Override
	public CharSequence toXML() {
		final StringBuilder builder = new StringBuilder();
		builder.append("<").append(getElementName());
		builder.append(" xmlns=\"").append(getNamespace()).append("\">");
		// Escaping keeps markup characters from breaking the stanza, e.g. a<b is written as
		// a&lt;b.
		builder.append(StringUtils.escapeForXML(extraData));
		builder.append("</").append(getElementName()).append(">");
		return builder.toString();
	}

	public static class Provider implements PacketExtensionProvider{
		
		@Override
		public PacketExtension parseExtension(XmlPullParser parser)
				throws IOException, XmlPullParserException {
			// Called with the parser on the x start tag. nextText returns the text content and
			// expects no child elements, since a nested element makes it throw.
			String extraData=parser.nextText();
			return new ExtraMessageData(extraData);
		}
	}
}
