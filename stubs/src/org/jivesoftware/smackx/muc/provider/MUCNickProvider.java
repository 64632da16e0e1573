// Stand-in for org.jivesoftware.smackx.muc.provider.MUCNickProvider of the vendor-patched Smack the
// chat SDK was built on (no Smack release has it): parses the muc#changenick notice into MUCNick,
// reading the item's affiliation, role, jid and nick and its actor's jid and nick.
package org.jivesoftware.smackx.muc.provider;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.muc.packet.MUCNick;
import org.xmlpull.v1.XmlPullParser;

public class MUCNickProvider implements PacketExtensionProvider {

    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        MUCNick mucNick = new MUCNick();
        MUCNick.Item item = null;
        int depth = parser.getDepth();
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if ("item".equals(parser.getName())) {
                    item = new MUCNick.Item(parser.getAttributeValue("", "affiliation"),
                            parser.getAttributeValue("", "role"));
                    item.setJid(parser.getAttributeValue("", "jid"));
                    item.setNick(parser.getAttributeValue("", "nick"));
                    mucNick.setItem(item);
                } else if ("actor".equals(parser.getName()) && item != null) {
                    item.setActor(parser.getAttributeValue("", "jid"));
                    item.setActorNick(parser.getAttributeValue("", "nick"));
                }
            } else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                return mucNick;
            }
        }
    }
}
