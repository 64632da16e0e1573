// Stand-in for org.jivesoftware.smackx.muc.packet.MUCNick of the vendor-patched Smack the chat SDK
// was built on (no Smack release has it): the group notice that a member changed his room nick,
// <x xmlns='http://jabber.org/protocol/muc#changenick'><item jid='..' nick='id nick' ...>
// <actor jid='..' nick='..'/></item></x>. Only what the SDK reads (CMPacketListener,
// MessageParserUtils) is kept; MUCNickProvider beside it builds it.
package org.jivesoftware.smackx.muc.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class MUCNick implements PacketExtension {
    public static final String ELEMENT = "x";
    public static final String NAMESPACE = "http://jabber.org/protocol/muc#changenick";

    private Item item;

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngelBracket();
        if (item != null) {
            xml.append(item.toXML());
        }
        xml.closeElement(this);
        return xml;
    }

    public static class Item {
        private final String affiliation;
        private final String role;
        private String jid;
        private String nick;
        private String actor;
        private String actorNick;

        public Item(String affiliation, String role) {
            this.affiliation = affiliation;
            this.role = role;
        }

        public String getAffiliation() {
            return affiliation;
        }

        public String getRole() {
            return role;
        }

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getActor() {
            return actor;
        }

        public void setActor(String actor) {
            this.actor = actor;
        }

        public String getActorNick() {
            return actorNick;
        }

        public void setActorNick(String actorNick) {
            this.actorNick = actorNick;
        }

        public CharSequence toXML() {
            XmlStringBuilder xml = new XmlStringBuilder();
            xml.halfOpenElement("item");
            xml.optAttribute("affiliation", affiliation);
            xml.optAttribute("role", role);
            xml.optAttribute("jid", jid);
            xml.optAttribute("nick", nick);
            if (actor == null && actorNick == null) {
                xml.closeEmptyElement();
            } else {
                xml.rightAngelBracket();
                xml.halfOpenElement("actor");
                xml.optAttribute("jid", actor);
                xml.optAttribute("nick", actorNick);
                xml.closeEmptyElement();
                xml.closeElement("item");
            }
            return xml;
        }
    }
}
