/*
 * Carries an integer count as the text of an x element in the cmcc:offline:pushpull:count
 * namespace. toXML writes the number as plain text, and the nested Provider parses that text back
 * into an int.
 */
package com.selrilin.sdk.extentions;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OffinePushPull implements PacketExtension {

	public static final String ELEMENT_NAME = "x";

	public static final String NAMESPACE = "cmcc:offline:pushpull:count";

	private int count;

	public OffinePushPull(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toXML() {
		final StringBuilder builder = new StringBuilder();
		builder.append("<").append(getElementName());
		builder.append(" xmlns=\"").append(getNamespace()).append("\">");
		// No escaping is needed for a number, e.g. count 5 gives <x
		// xmlns="cmcc:offline:pushpull:count">5</x>.
		builder.append(count).append("</").append(getElementName()).append(">");
		return builder.toString();
	}

	public static class Provider implements PacketExtensionProvider {

		public Provider() {
		}

		@Override
		public PacketExtension parseExtension(XmlPullParser parser)
			throws IOException,
			XmlPullParserException {
			String count = parser.nextText();
			// The text must be a decimal int with no surrounding spaces. Anything else, such as an
			// empty element, makes Integer.valueOf throw NumberFormatException, which is not
			// caught here.
			return new OffinePushPull(Integer.valueOf(count).intValue());
		}
	}
}
