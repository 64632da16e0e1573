/*
 * Packet extension for the stanza-id element with its id and by attributes. The nested Provider
 * builds it from the parsed attributes, and getGuid reads it back off a Message as a number.
 */
package com.selrilin.sdk.extentions;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * The id the server gives a routed message (XEP-0359 &lt;stanza-id xmlns='urn:xmpp:sid:0'
 * id='..' by='..'/&gt;). Its id is the message guid, a number.
 */
public class StanzaId implements PacketExtension {
    public static final String ELEMENT = "stanza-id";
    public static final String NAMESPACE = "urn:xmpp:sid:0";

    private final String id;
    private final String by;

    public StanzaId(String id, String by) {
        this.id = id;
        this.by = by;
    }

    /**
     * The guid the server stamped on the message, or 0 when it carries none.
     */
    public static long getGuid(Message message) {
        StanzaId stanzaId = (StanzaId) message.getExtension(ELEMENT, NAMESPACE);
        // A missing extension and a missing id both give 0. An id that is not a decimal long makes
        // Long.valueOf throw NumberFormatException. The cast assumes that this element was parsed
        // into a StanzaId.
        return stanzaId == null || stanzaId.id == null ? 0 : Long.valueOf(stanzaId.id);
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
        // A null id or by is left out rather than written empty.
        xml.optAttribute("id", id);
        xml.optAttribute("by", by);
        xml.closeEmptyElement();
        return xml;
    }

    public static class Provider extends EmbeddedExtensionProvider {

        @Override
        protected PacketExtension createReturnExtension(String currentElement,
                                                        String currentNamespace,
                                                        Map<String, String> attributeMap,
                                                        List<? extends PacketExtension> content) {
            // Attributes absent from the element arrive from the map as null.
            return new StanzaId(attributeMap.get("id"), attributeMap.get("by"));
        }
    }
}
