/*
 * Parses an IQ query of item elements into a SilenceItems collection, adding one Item per item
 * element with its jid and name attributes, and stops at the closing query tag.
 */
package com.selrilin.sdk.extentions;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SilenceItemsProvider implements IQProvider {
    @Override
    public IQ parseIQ(XmlPullParser parser) throws IOException,
        XmlPullParserException {
        SilenceItems silenceItems = new SilenceItems();

        boolean done = false;

        String jid = "";
        String name = "";
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG
                && "item".equals(parser.getName())) {

                // Attributes are read at the start tag and held until the matching end tag.
                // getAttributeValue gives null for a missing attribute.
                jid = parser.getAttributeValue("", "jid");
                name = parser.getAttributeValue("", "name");

            } else if (eventType == XmlPullParser.END_TAG
                && "item".equals(parser.getName())) {

                // Building the item at the end tag means each item element yields one entry, using
                // the values read at its own start tag.
                SilenceItems.Item item = new SilenceItems.Item(
                    jid);
                item.setName(name);
                silenceItems.addItem(item);

            } else if (eventType == XmlPullParser.END_TAG
                && "query".equals(parser.getName())) {
                // Reaching the closing query tag is the only exit, so the parser must start inside
                // the query element.
                done = true;
            }
        }
        return silenceItems;
    }
}
