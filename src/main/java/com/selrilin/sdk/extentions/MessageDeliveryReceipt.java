/*
 * Represents a received acknowledgement for a message, identified by the message id, in the
 * urn:cmcc:xmpp:receipts namespace. toXML writes it as an empty received element with an id
 * attribute, and getFrom retrieves it from an incoming packet. The nested Provider rebuilds it
 * from the parsed id attribute.
 */
package com.selrilin.sdk.extentions;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;

public class MessageDeliveryReceipt implements PacketExtension {

    public static final String ELEMENT = "received";

    public static final String NAMESPACE = "urn:cmcc:xmpp:receipts";
    private String id;

    public MessageDeliveryReceipt(String id) {
        this.id = id;
    }

    /**
     * Yields null when the packet carries no received element in this namespace.
     */
    public static MessageDeliveryReceipt getFrom(Packet packet) {
        return (MessageDeliveryReceipt)packet.getExtension(ELEMENT, NAMESPACE);
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        // The id is escaped because it sits inside an attribute value, e.g. an id of a&b becomes
        // a&amp;b.
        return "<received" + " xmlns='" + NAMESPACE + "'" + " id='"
            + StringUtils.escapeForXML(id) + "'/>";
    }

    public static class Provider extends EmbeddedExtensionProvider {

        @Override
        protected PacketExtension createReturnExtension(String currentElement,
                                                        String currentNamespace,
                                                        Map attributeMap,
                                                        List content) {
            // A missing id attribute yields a receipt whose id is null.
            return new MessageDeliveryReceipt((String)attributeMap.get("id"));
        }

    }
}
