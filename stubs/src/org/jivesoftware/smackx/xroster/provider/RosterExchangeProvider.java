// Stand-in for org.jivesoftware.smackx.xroster.provider.RosterExchangeProvider (XEP-0093 roster
// exchange, in smack-legacy, which has no 4.0.x release on Maven Central). The chat SDK only
// registers it (XMPPConnectionManager) and reads no roster exchange: this keeps the element as a
// DefaultPacketExtension holding the jid and name of each <item>, under "jid<i>" and "name<i>".
package org.jivesoftware.smackx.xroster.provider;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class RosterExchangeProvider implements PacketExtensionProvider {

    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        DefaultPacketExtension extension = new DefaultPacketExtension(parser.getName(), parser.getNamespace());
        int depth = parser.getDepth();
        int items = 0;
        while (true) {
            int eventType = parser.next();
            // Group children of an item are not read here, unlike smack-legacy's provider, which
            // collects them into each RemoteRosterEntry.
            if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                extension.setValue("jid" + items, parser.getAttributeValue("", "jid"));
                extension.setValue("name" + items, parser.getAttributeValue("", "name"));
                items++;
            } else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                return extension;
            }
        }
    }
}
